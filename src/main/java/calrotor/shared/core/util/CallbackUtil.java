/*
 * Wraps a Callback as a Runnable that calls success(null); a null callback gives null.
 */
package calrotor.shared.core.util;

public final class CallbackUtil {
	
	CallbackUtil(){}
	
	public static <T> Runnable toSuccessRunnable(final Callback<T> callback)
	{
		return callback == null ? null : new Runnable() { @Override
			public void run() { callback.success(null); }};
	}
}
