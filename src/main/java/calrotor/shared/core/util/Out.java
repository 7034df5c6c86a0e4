/*
 * Mutable box with one public field, which is null when built without an argument.
 */
package calrotor.shared.core.util;

public class Out<T> {
	
	public T obj;
	
	public Out(T obj)
	{
		this.obj = obj;
	}
	
	public Out()
	{
		this.obj = null;
	}
}
