/*
 * Maps each element of a list or array through a Func1 into a new ArrayList, keeping source order
 * and keeping null results as entries.
 */
package calrotor.shared.core.util;

import calrotor.shared.core.functional.Func1;

import java.util.ArrayList;
import java.util.List;

public final class ListUtil {
	
	private ListUtil()
	{
		throw new IllegalStateException("Should not happen");
	}
	
	public static <T, Tout> List<Tout> map(List<T> list, Func1<T, Tout> mapper) {
	    List<Tout> ret = new ArrayList<Tout>();
	    for (T item : list) {
	        Tout mappedValue = mapper.invoke(item);
	        ret.add(mappedValue);
	    }
	    return ret;
	}

	/**
	 * Array form of the mapping above; an empty array gives an empty list.
	 */
	public static <T, Tout> List<Tout> map(T[] list, Func1<T, Tout> mapper) {
	    List<Tout> ret = new ArrayList<Tout>();
	    for (T item : list) {
	        Tout mappedValue = mapper.invoke(item);
	        ret.add(mappedValue);
	    }
	    return ret;
	}
}
