/*
 * Four-value tuple compared item by item through ObjectUtil, hashed by XOR of the four item
 * hashes.
 */
package calrotor.shared.core.functional;

import calrotor.shared.core.util.ObjectUtil;

/**
 * Immutable tuple with four elements.
 */
public final class Tuple4<T1, T2, T3, T4>
{
	private final T1 mItem1;
	private final T2 mItem2;
	private final T3 mItem3;
	private final T4 mItem4;

	public Tuple4( T1 item1, T2 item2, T3 item3, T4 item4)
	{
		mItem1 = item1;
		mItem2 = item2;
		mItem3 = item3;
		mItem4 = item4;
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

	public T4 getItem4()
	{
		return mItem4;
	}


	@Override
	public int hashCode()
	{
		// Order-independent and self-cancelling: item hashes h, h, k, k give 0, and any
		// permutation of the same items gives the same hash.
		return ObjectUtil.hashCode( mItem1 ) ^ ObjectUtil.hashCode( mItem2 ) ^ ObjectUtil.hashCode( mItem3 ) ^ ObjectUtil.hashCode( mItem4 );
	}

	@Override
	public boolean equals( Object o )
	{
		boolean result = false;
		// Only another Tuple4 can be equal; a Tuple3 or Tuple2 with the same leading items never
		// is.
		if( ( o != null ) && ( o instanceof Tuple4<?, ?, ?, ?> ) )
		{
			Tuple4<?, ?, ?, ?> tuple = (Tuple4<?, ?, ?, ?>) o;
			if( ObjectUtil.equal( getItem1(), tuple.getItem1() ) &&
			    ObjectUtil.equal( getItem2(), tuple.getItem2() ) &&
			    ObjectUtil.equal( getItem3(), tuple.getItem3() ) &&
			    ObjectUtil.equal( getItem4(), tuple.getItem4() ) )
			{
				result = true;
			}
		}

		return result;
	}
}
