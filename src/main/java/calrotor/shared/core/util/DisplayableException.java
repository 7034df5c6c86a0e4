/*
 * Abstract checked exception base that takes only a message, with no cause.
 */
package calrotor.shared.core.util;

public abstract class DisplayableException extends Exception {
	
	private static final long serialVersionUID = 7777385934942044343L;
	
	public DisplayableException(String message)
	{
		super(message);
	}
	
	
}
