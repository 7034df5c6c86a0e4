/*
 * Pairs two values with item-wise equality through ObjectUtil and an XOR-combined hash, so
 * instances can key hash maps.
 */
package calrotor.shared.core.functional;

import calrotor.shared.core.util.ObjectUtil;

/**
 * Immutable tuple with two elements.
 */
public final class Tuple2<T1, T2>
{
	private final T1 mItem1;
	private final T2 mItem2;

	public Tuple2( T1 item1, T2 item2 )
	{
		mItem1 = item1;
		mItem2 = item2;
	}

	public T1 getItem1()
	{
		return mItem1;
	}

	public T2 getItem2()
	{
		return mItem2;
	}


	@Override
	public int hashCode()
	{
		// XOR makes the hash order-independent: (a, b) and (b, a) collide, and two items with
		// equal hashes give 0.
		return ObjectUtil.hashCode( mItem1 ) ^ ObjectUtil.hashCode( mItem2 );
	}

	@Override
	public boolean equals( Object o )
	{
		boolean result = false;
		if( ( o != null ) && ( o instanceof Tuple2<?, ?> ) )
		{
			Tuple2<?, ?> tuple = (Tuple2<?, ?>) o;
			if( ObjectUtil.equal( getItem1(), tuple.getItem1() ) && ObjectUtil.equal( getItem2(), tuple.getItem2() ) )
			{
				result = true;
			}
		}

		return result;
	}
}
