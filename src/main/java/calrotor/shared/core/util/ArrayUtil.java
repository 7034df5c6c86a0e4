/*
 * Static array helpers; membership and element-wise equality both compare through
 * ObjectUtil.equal, so one equality rule applies to each.
 */
package calrotor.shared.core.util;

import java.util.Arrays;
import java.util.List;

public final class ArrayUtil {
	
	private ArrayUtil()
	{
		throw new IllegalStateException("Should not happen");
	}
	
	public static <T> boolean contains(T[] arr, T item){
		for (int i = 0; i < arr.length; i++)
			if (ObjectUtil.equal(arr[i], item))
				return true;
		return false;
	}
	
	public static <T> boolean sequenceEqual(T[] arr1, T[] arr2){
		boolean equal = false;
		// Arrays of different length are unequal without comparing any element, and two empty
		// arrays are equal.
		if (arr1.length == arr2.length)
		{
			equal = true;
			for (int i = 0; i < arr1.length; i++)
			{
				if (!ObjectUtil.equal(arr1[i], arr2[i]))
				{
					equal = false;
					break;
				}
			}
		}
		
		return equal;
	}
	
	public static <T> List<T> toList(T[] arr){
		return Arrays.asList(arr);
	}
}
