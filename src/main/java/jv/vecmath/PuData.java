package jv.vecmath;

import java.io.Serializable;
import java.lang.reflect.Array;

/**
 * Static helper methods for reallocating, copying and printing arrays.
 */
public class PuData implements Serializable
{
	/** Reallocate a double vector to a different size - simpler version. The values of
	 * the aux vector are used in prior order.
	 * @param v auxiliary vector with orginal values.
	 * @param size new Vector size.
	 */
	public static double[] realloc(double[] v, int size)
	{	if(v == null)
			return new double[size];
		// A size of 0 gives null rather than an empty array, but only for a non-null v; a null v
		// with size 0 has already returned an empty array above.
		if(size == 0)
			return null;
		// An equal length returns v itself, not a copy, so later writes through either reference
		// affect both.
		if(v.length == size)
			return v;
		double values[] = new double[size];
		// Shrinking drops the tail and growing leaves zeros in the new slots; for example length 4
		// to size 2 keeps only v[0] and v[1].
		int commonSize=Math.min(v.length , size);
		for(int i = 0; i<commonSize; i++)
			values[i] = v[i];
		return values;
	}

	/** Reallocate a float vector to a different size - simpler version. The values of
	 * the aux vector are used in prior order.
	 * @param v auxiliary vector with orginal values.
	 * @param size new Vector size.
	 */
	public static float[] realloc(float[] v, int size)
	{	if(v == null)
			return new float[size];
		if(size == 0)
			return null;
		if(v.length == size)
			return v;
		float values[] = new float[size];
		int commonSize=Math.min(v.length , size);
		for(int i = 0; i<commonSize; i++)
			values[i] = v[i];
		return values;
	}
	
	/** Reallocate an int vector to a different size - simpler version. The values of
	 * the aux vector are used in prior order.
	 * @param v auxiliary vector with orginal values.
	 * @param size new vector size.
	 */
	public static int[] realloc(int[] v, int size)
	{	if(v == null)
			return new int[size];
		if(size == 0)
			return null;
		if(v.length == size)
			return v;
		int values[] = new int[size];
		int commonSize=Math.min(v.length , size);
		for(int i = 0; i<commonSize; i++)
			values[i] = v[i];
		return values;
	}

	/** Reallocate an boolean vector to a different size - simpler version. The values of
	 * the aux vector are used in prior order.
	 * @param v auxiliary vector with orginal values.
	 * @param size new vector size.
	 */
	public static boolean[] realloc(boolean[] v, int size)
	{	if(v == null)
			return new boolean[size];
		// Unlike the double, float and int versions there is no size-0 branch, so size 0 yields an
		// empty array.
		if(v.length == size)
			return v;
		boolean values[] = new boolean[size];
		int commonSize=Math.min(v.length , size);
		for(int i = 0; i<commonSize; i++)
			values[i] = v[i];
		return values;
	}

	/** Reallocate an String vector to a different size - simpler version. The values of
	 * the aux vector are used in prior order.
	 * @param v auxiliary vector with orginal values.
	 * @param size new vector size.
	 */
	public static String[] realloc(String[] v, int size)
	{	if(v == null)
			return new String[size];
		// Size 0 yields an empty array here, and new slots hold null.
		if(v.length == size)
			return v;
		String values[] = new String[size];
		int commonSize=Math.min(v.length , size);
		for(int i = 0; i<commonSize; i++)
			values[i] = v[i];
		return values;
	}

	/** Reallocate an Object vector to a different size - simpler version. The values of
	 * the aux vector are used in prior order.
	 * @param componentType the class type of the components in the returned Object array.
	 * @param v auxiliary vector with orginal values.
	 * @param size new vector size.
	 */
	@SuppressWarnings("unchecked")
	public static Object[] realloc(Class componentType, Object[] v, int size)
	{	if(v == null)
			return (Object[]) Array.newInstance(componentType,size);
		// The new array has componentType as its element type, so copying an element of another
		// type throws ArrayStoreException.
		if(v.length == size)
			return v;
		Object values[] = (Object[]) Array.newInstance(componentType,size);
		int commonSize=Math.min(v.length , size);
		for(int i = 0; i<commonSize; i++)
			values[i] = v[i];
		return values;
	}

	/** Reallocate a double vector to a different size - extended version. The values of
	 * the aux vector are used in prior order, new entries get the clear value.
	 * @param v auxiliary vector with orginal values.
	 * @param size new vector size.
	 * @param clearValue clear value for new entries.
	 */
	public static double[] realloc(double[] v, int size, double clearValue)
	{	double values[];
		int commonSize;
		// commonSize is taken from v before reallocation and marks the first new slot; for length
		// 3 and size 5, indices 3 and 4 get clearValue. When shrinking or at equal length the fill
		// loop does nothing.
		if(v == null)
			commonSize = 0;
		else
			commonSize=Math.min(v.length , size);
		// For a non-null v and size 0 this is null, and the fill loop then runs zero times.
		values = realloc(v,size);
		for(int i = commonSize; i<size; i++)
			values[i] = clearValue;
		return values;
	}

	/** Reallocate an float vector to a different size - extended version. The values of
	 * the aux vector are used in prior order, new entries get the clear value.
	 * @param v auxiliary vector with orginal values.
	 * @param size new vector size.
	 * @param clearValue clear value for new entries.
	 */
	public static float[] realloc(float[] v, int size, float clearValue)
	{	float values[];
		int commonSize;
		if(v == null)
			commonSize = 0;
		else
			commonSize=Math.min(v.length , size);
		values = realloc(v,size);
		for(int i = commonSize; i<size; i++)
			values[i] = clearValue;
		return values;
	}

	/** Reallocate an int vector to a different size - extended version. The values of
	 * the aux vector are used in prior order, new entries get the clear value.
	 * @param v auxiliary vector with orginal values.
	 * @param size new vector size.
	 * @param clearValue clear value for new entries.
	 */
	public static int[] realloc(int[] v, int size, int clearValue)
	{	int values[];
		int commonSize;
		if(v == null)
			commonSize = 0;
		else
			commonSize=Math.min(v.length , size);
		values = realloc(v,size);
		for(int i = commonSize; i<size; i++)
			values[i] = clearValue;
		return values;
	}

	/** Reallocate a boolean vector to a different size - extended version. The values of
	 * the aux vector are used in prior order, new entries get the clear value.
	 * @param v auxiliary vector with orginal values.
	 * @param size new vector size.
	 * @param clearValue clear value for new entries.
	 */
	public static boolean[] realloc(boolean[] v, int size, boolean clearValue)
	{	boolean values[];
		int commonSize;
		if(v == null)
			commonSize = 0;
		else
			commonSize=Math.min(v.length , size);
		values = realloc(v,size);
		for(int i = commonSize; i<size; i++)
			values[i] = clearValue;
		return values;
	}

	/** Reallocate a string vector to a different size - extended version. The values of
	 * the aux vector are used in prior order, new entries get the clear value.
	 * @param v auxiliary vector with orginal values.
	 * @param size new vector size.
	 * @param clearValue clear value for new entries.
	 */
	public static String[] realloc(String[] v, int size, String clearValue)
	{	String values[];
		int commonSize;
		if(v == null)
			commonSize = 0;
		else
			commonSize=Math.min(v.length , size);
		values = realloc(v,size);
		for(int i = commonSize; i<size; i++)
			values[i] = clearValue;
		return values;
	}

	/** Convenience method for generating string representation as a white space separated
	 * string.
	 * @return String the generated String representation;
	 */
	public static String toString(double data[])
	{
		// A null or empty array gives null, not an empty string.
		if(data == null || data.length == 0)
			return null;
		// The first value seeds the buffer so spaces fall only between values: {1.0, 2.5} gives
		// "1.0 2.5".
		StringBuffer strBuf = new StringBuffer(data[0]+"");
		for(int i=1; i<data.length; i++)
			strBuf.append(" "+data[i]);
		return strBuf.toString();
	}
	
	/**
	 * Convenience method for generating string representation as a white space separated
	 * string.
	 * @return String the generated String representation;
	 */
	public static String toString(float data[])
	{
		if(data == null || data.length == 0)
			return null;
		StringBuffer strBuf = new StringBuffer(data[0]+"");
		for(int i=1; i<data.length; i++)
			strBuf.append(" "+data[i]);
		return strBuf.toString();
	}
	
	/**
	 * Convenience method for generating string representation of an integer array.
	 * @return String the generated String representation;
	 */
	public static String toString(int data[])
	{
		if(data == null || data.length == 0)
			return null;
		StringBuffer strBuf = new StringBuffer(data[0]+"");
		for(int i=1; i<data.length; i++)
			strBuf.append(" "+data[i]);
		return strBuf.toString();
	}
	
	/**
	 * Copy the first entries of a double vector into a new vector of the given size.
	 * @param v auxiliary vector with orginal values.
	 * @param size new Vector size.
	 */
	public static double[] copy(double[] v, int size)
	{	double values[] = new double[size];
		// Unlike realloc this always makes a new array and never pads: v must hold at least size
		// entries or an ArrayIndexOutOfBoundsException is thrown, and a null v fails unless size
		// is 0.
		for(int i = 0; i<size; i++)
			values[i] = v[i];
		return values;
	}

	/**
	 * Copy the first entries of a float vector into a new vector of the given size.
	 * @param v auxiliary vector with orginal values.
	 * @param size new Vector size.
	 */
	
	public static float[] copy(float[] v, int size)
	{	float values[] = new float[size];
		for(int i = 0; i<size; i++)
			values[i] = v[i];
		return values;
	}
	
	/**
	 * Copy the first entries of an int vector into a new vector of the given size.
	 * @param v auxiliary vector with orginal values.
	 * @param size new Vector size.
	 */
	
	public static int[] copy(int[] v, int size)
	{	int values[] = new int[size];
		for(int i = 0; i<size; i++)
			values[i] = v[i];
		return values;
	}
}
