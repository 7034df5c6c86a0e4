/*
 * One-method interface: implementers provide dispose, taking no arguments and returning nothing.
 */
package calrotor.shared.core.util;

public interface Disposable {
	public void dispose();
}
