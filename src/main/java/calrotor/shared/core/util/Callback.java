/*
 * Names a Continuation whose failure side takes an Exception.
 */
package calrotor.shared.core.util;

public interface Callback<T> extends Continuation<T, Exception>{
	
}
