/*
 * Empty class with a public no-argument constructor and no state.
 */
package calrotor.shared.core.util;

public class Null {
	
	public Null()
	{
		
	}
}
