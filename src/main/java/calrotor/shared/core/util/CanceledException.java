/*
 * A DisplayableException built from a message alone, with no cause.
 */
package calrotor.shared.core.util;

public class CanceledException extends DisplayableException {
	
	private static final long serialVersionUID = 4991221325981263020L;
	
	public CanceledException(String message)
	{
		super(message);
	}
	
}
