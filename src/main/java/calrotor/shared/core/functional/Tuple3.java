/*
 * Triple of values compared item by item through ObjectUtil, with a hash formed by XOR of the
 * three item hashes.
 */
package calrotor.shared.core.functional;

import calrotor.shared.core.util.ObjectUtil;

/**
 * Immutable tuple with three elements.
 */
public final class Tuple3<T1, T2, T3>
{
	private final T1 mItem1;
	private final T2 mItem2;
	private final T3 mItem3;

	public Tuple3( T1 item1, T2 item2, T3 item3 )
	{
		mItem1 = item1;
		mItem2 = item2;
		mItem3 = item3;
	}

	public T1 getItem1()
	{
		return mItem1;
	}

	public T2 getItem2()
	{
		return mItem2;
	}

	public T3 getItem3()
	{
		return mItem3;
	}


	@Override
	public int hashCode()
	{
		// XOR ignores order and cancels pairs: if item1 and item2 hash to the same value, the
		// result equals item3's hash alone.
		return ObjectUtil.hashCode( mItem1 ) ^ ObjectUtil.hashCode( mItem2 ) ^ ObjectUtil.hashCode( mItem3 );
	}

	@Override
	public boolean equals( Object o )
	{
		boolean result = false;
		// Type arguments are erased, so tuples with different declared types are equal when their
		// items are.
		if( ( o != null ) && ( o instanceof Tuple3<?, ?, ?> ) )
		{
			Tuple3<?, ?, ?> tuple = (Tuple3<?, ?, ?>) o;
			if( ObjectUtil.equal( getItem1(), tuple.getItem1() ) &&
			    ObjectUtil.equal( getItem2(), tuple.getItem2() ) &&
			    ObjectUtil.equal( getItem3(), tuple.getItem3() ) )

			{
				result = true;
			}
		}

		return result;
	}
}
