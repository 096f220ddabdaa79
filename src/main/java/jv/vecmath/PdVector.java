package jv.vecmath;

import jv.number.PuString;
import jv.object.PsDebug;

/**
 * This class defines a vector of arbitrary length.
 * @see		PdMatrix
 */

public class PdVector			extends P_Vector {

/**
 * Array of data.
 */
	public double[] m_data;

/**
 * Constructs an empty vector.
 */
	public PdVector() { };

/**
 * Construct vector for an array of given size.
 * @param aSize 	size of array.
 */
	public PdVector(int aSize) { 
		m_data = new double[aSize];
	}

/**
 * Construct vector with one entry.
 * @param x	first component of vector
 */
	public PdVector(double x) {
		this(1);
		m_data[0] = x;
	}

/**
 * Construct vector with two entries.
 * @param x	first component of vector
 * @param y	second component of vector
 */
	public PdVector(double x, double y) {
		this(2);
		m_data[0] = x;
		m_data[1] = y;
	}

/**
 * Construct vector with three entries.
 * @param x	first component of vector
 * @param y	second component of vector
 * @param z	third component of vector
 */
	public PdVector(double x, double y, double z) {
		this(3);
		m_data[0] = x;
		m_data[1] = y;
		m_data[2] = z;
	}

/**
 * Construct vector with four entries.
 * @param x	first component of vector
 * @param y	second component of vector
 * @param z	third component of vector
 * @param w	fourth component of vector
 */
	public PdVector(double x, double y, double z, double w) {
		this(4);
		m_data[0] = x;
		m_data[1] = y;
		m_data[2] = z;
		m_data[3] = w;
	}

/**
 * Construct new vector initialized with another vector.
 * The other vector is given as array of values.
 * @param x	array of real values to be set in the new vector.
 */
	public PdVector(double[] x) {
		this();
		set(x);
	}

/**
 * Set entries of a vector by given array.
 * @param x	new array of values.
 * @param len specified length of the of vector.
 */
	public void set(int[] x, int len) {
		set(x, 0, len);
	}

/**
 * Set entries of a vector by given array.
 * @param x	new array of values.
 */
	public void set(int[] x) {
		if(x == null) {
			PsDebug.warning("missing argument array.");
			return;
		}
		set(x, 0, x.length);
	}

/**
 * Set entries of a vector by given array.
 * The given array is starts at index from and is restricted to len entries.
 * @param x	new array of values.
 * @param from starting index in new array.
 * @param len length of array to be converted.
 */
	public void set(int[] x, int from, int len) {
		// The range from..from+len-1 must lie inside x; otherwise the vector is left unchanged.
		if(x == null || x.length < from+len) {
			PsDebug.warning("argument array too small.");;
			return;
		}
		// The vector is resized to exactly len entries, so it may shrink as well as grow.
		if(m_data == null || m_data.length != len)
			setSize(len);
		for(int i=0; i<len; i++)
			m_data[i] = x[from+i];
	}
	
/**
 * Set entries of a vector by given array.
 * @param x	new array of values given.
 * @param len specified length of the of vector.
 */
	public void set(double[] x, int len) {
		set(x, 0, len);
	}

/**
 * Set entries of a vector by given array.
 * @param x	new array of values.
 */
	public void set(double[] x) {
		if(x == null) {
			PsDebug.warning("missing argument array.");
			return;
		}
		set(x, 0, x.length);
	}

/**
 * Set entries of a vector by given array.
 * The given array is starts at index from and is restricted to len entries.
 * @param x	new array of values.
 * @param from starting index in new array.
 * @param len length of array to be converted.
 */
	public void set(double[] x, int from, int len) {
		if(x == null || x.length < from+len) {
			PsDebug.warning("argument array too small.");;
			return;
		}
		if(m_data == null || m_data.length != len)
			setSize(len);
		for(int i=0; i<len; i++)
			m_data[i] = x[from+i];
	}

/**
 * Set entries by given vector.
 * The given vector is starting at index from and is restricted to length len.
 * @param x	new array of values.
 * @param len index restriction.
 */
	public void set(PdVector x, int from, int len) {
		if(x == null || x.getSize() < from+len) {
			PsDebug.warning("argument array too small.");;
			return;
		}
		if(m_data == null || m_data.length != len)
			setSize(len);
		for(int i=0; i<len; i++)
			m_data[i] = x.m_data[from+i];
	}

/**
 * Set real value of first entry.
 * @param x	value of first entry.
 */
	public void set(double x) {
		// The vector only grows when it is too short; longer vectors keep their remaining entries.
		if(m_data == null || m_data.length < 1)
			setSize(1);
		m_data[0] = x;
	}

/**
 * Set real values of entry 1 and 2.
 * @param x	value of first entry.
 * @param y	value of second entry.
 */
	public void set(double x, double y) {
		if(m_data == null || m_data.length < 2)
			setSize(2);
		m_data[0] = x;
		m_data[1] = y;
	}

/**
 * Set real values of entry 1, 2 and 3.
 * @param x	value of first entry.
 * @param y	value of second entry.
 * @param z	value of third entry.
 */
	public void set(double x, double y, double z) {
		if(m_data == null || m_data.length < 3)
			setSize(3);
		m_data[0] = x;
		m_data[1] = y;
		m_data[2] = z;
	}

/**
 * Set real values of entry 1, 2, 3 and 4.
 * Note that for vectors with lengths larger 4, only these entries are set to
 * the new values, the other remain unchanged.
 * @param x	value of first entry.
 * @param y	value of second entry.
 * @param z	value of third entry.
 * @param w	value of fourth entry.
 */
	public void set(double x, double y, double z, double w) {
		if(m_data == null || m_data.length < 4)
			setSize(4);
		m_data[0] = x;
		m_data[1] = y;
		m_data[2] = z;
		m_data[3] = w;
	}
	
/**
 * Get real values of an entry with given index.
 * @return specified entry.
 */
	public double getEntry(int ind)	{
		// Out-of-range indices give 0 with a warning, so a 0 result does not prove that the entry
		// exists.
		if(ind < 0 || m_data.length <= ind) {
			PsDebug.warning("index out of range, index="+ind);
			return 0;
		}
		return m_data[ind];
	}

/**
 * Set real value of an entry with given index.
 * If the given index is larger than the current size of entry a, then as new
 * size the given index+1 is used and the last entry is set to the new value.
 * @param ind	index of entry.
 * @param val	value of entry.
 */
	public void setEntry(int ind, double val) {
		// Writing past the end grows the vector to ind+1 entries; for ind=5 on length 3, the new
		// length is 6.
		if(m_data.length <= ind)
			setSize(ind+1);
		m_data[ind] = val;
	}

/**
 * Set real value of an entry with given index.
 * If the given index is larger than the current size of entry a, then as new
 * size the given index+1 is used and the last entry is set to the new value.
 * @param ind	index of entry.
 * @param val	value of entry.
 */
	public void setEntry(int ind, int val) {
		setEntry(ind, (double)val);
	}
	
/**
 * Get real value of first entry of vector.
 * This is only reasonable for vector of length of 1 or larger.
 */
	public double getFirstEntry()	{
		if(m_data == null || m_data.length==0) {
			PsDebug.warning("empty vector.");
			return 0;
		}
		else
			return m_data[0]; 
	}

/**
 * Set real value of first entry of vector.
 * This is only reasonable for vector of length of 1 or larger.
 */
	public void setFirstEntry(double val)	{
		if(m_data == null || m_data.length==0) {
			PsDebug.warning("empty vector.");
			return;
		}
		else
			m_data[0] = val; 
	}

/**
 * Get real value of last entry of vector.
 * This is only reasonable for vector of length of 1 or larger.
 */
	public double getLastEntry()	{
		if(m_data == null || m_data.length==0) {
			PsDebug.warning("empty vector.");
			return 0;
		}
		else
			return m_data[m_data.length-1];
	}

/**
 * Set real value of last entry of vector.
 * This is only reasonable for vector of length of 1 or larger.
 */
	public void setLastEntry(double val)	{
		if(m_data == null || m_data.length==0) {
			PsDebug.warning("empty vector.");
			return;
		}
		else
			m_data[m_data.length-1] = val;
	}
	
/**
 * Add a new value at end of the current vector.
 * The vector is enlarged by one entry and the new value is set.
 * @param val new entry of vector.
 * @return size of array after adding new value.
 */
	public int addEntry(double val) {
		// Every call reallocates through setSize, growing by exactly one entry.
		int size = setSize(getSize()+1);
		m_data[size-1] = val;
		return size;
	}

/**
 * Convert vector into an array of values.
 */
	public double[] getEntries() {
		// Returns a copy, so changes to the result do not affect this vector.
		return m_data.clone();
	}

/**
 * Convert array of vectors into an array of value arrays.
 */
	public static double[][] getEntries(PdVector[] vecArray) {
		if(vecArray == null)
			return null;
		final int n = vecArray.length;
		double[][] data = new double[n][];
		for(int i=0; i<n; i++)
			data[i] = vecArray[i].getEntries();
		return data;
	}
	
/**
 * Allocate a new vector with the same size and values as this vector.
 */
	public Object clone()	{ return copyNew(this); }

/**
 * Create new vectors from an array of value arrays.
 * @param data	array of value arrays.
 * @return new array of vectors.
 */
	public static PdVector[] copyNew(double[][] data) {
		if(data == null) {
			PsDebug.warning("missing argument");
			return null;
		}
		int size = data.length;
		PdVector[] newData = new PdVector[size];
		for(int i=0; i<size; i++)
			newData[i] = new PdVector(data[i]);
		return newData;
	}

/**
 * Create a copy of an array of vectors.
 * @param data	array of vectors.
 * @return new array of copied vectors.
 */
	public static PdVector[] copyNew(PdVector[] data) {
		if(data == null) {
			PsDebug.warning("missing argument");
			return null;
		}
		return copyNew(data, data.length);
	}

/**
 * Create a copy of the first size vectors of an array of vectors.
 * @param data	array of vectors.
 * @param size	number of vectors to copy.
 * @return new array of copied vectors.
 */
	public static PdVector[] copyNew(PdVector[] data, int size) {
		if(data == null) {
			PsDebug.warning("missing argument");
			return null;
		}
		PdVector[] newData = new PdVector[size];
		for(int i=0; i<size; i++)
			newData[i] = copyNew(data[i]);
		return newData;
	}

/**
 * Create a copy of given vector.
 * @param v	vector to be copied.
 * @return new vector with same size and values.
 */
	public static PdVector copyNew(PdVector v) {
		if(v == null) {
			PsDebug.warning("missing argument vector");
			return null;
		}
		if(v.m_data == null) {
			PsDebug.warning("missing data of argument vector.");
			return null;
		}
		// The new vector has the source length, so copy transfers every entry plus the superclass
		// attributes.
		PdVector newVector = new PdVector(v.m_data.length);
		newVector.copy(v);
		return newVector;
	}

/**
 * Copy values from a given array into this array.
 * If the given array is larger than the actual length of this array, then only
 * the first "actual length" number of values are copied.  If the length of the
 * given array is smaller than the actual length of this array, then the given
 * array is interpreted as to be padded with 0.
 * @param anArray	array if values.
 */
	public void copy(double[] anArray, int aSize) {
		if(anArray == null) {
			PsDebug.warning("null vector 'anArray' passed");
			return;
		}
		// An unallocated vector takes exactly aSize entries.
		if(m_data == null)
			setSize(aSize);
		// Copies min(own length, aSize) values and zeroes the rest. For example, with length 5 and
		// aSize 3, entries 0..2 are copied and entries 3..4 become 0.
		int len = Math.min(m_data.length, aSize);
		System.arraycopy(anArray, 0, m_data, 0, len);
		for(int i=len; i<m_data.length; i++)
			m_data[i] = 0;
	}

/**
 * Copy values from a given array into this array.
 * If the given array is larger than the actual length of this array, then only
 * the first "actual length" number of values are copied. If the length of the
 * given array is smaller than the actual length of this array, then the given
 * array is interpreted as to be padded with 0.
 * @param anArray	array if values.
 */
	public void copy(double[] anArray, int srcPos, int aSize) {
		if(anArray == null) {
			PsDebug.warning("null vector 'anArray' passed");
			return;
		}
		// The source range srcPos..srcPos+aSize-1 must lie inside anArray; otherwise nothing
		// changes.
		if(anArray.length < srcPos+aSize) {
			PsDebug.warning("ind+size is bigger than array");
			return;
		}
		if(m_data == null)
			setSize(aSize);
		int len = Math.min(m_data.length, aSize);
		System.arraycopy(anArray, srcPos, m_data, 0, len);
		for(int i=len; i<m_data.length; i++)
			m_data[i] = 0;
	}

/**
 * Copy values from a given vector into this vector.
 * If the given vector is larger than the actual length of this vector, then only
 * the first "actual length" number of values are copied.  If the length of the
 * given array is smaller than the actual length of this vector, then the given
 * vector is interpreted as to be padded with 0.
 * @param v	vector to be copied.
 */
	public void copy(PdVector v) {
		if(v == null) {
			PsDebug.warning("missing argument vector");
			return;
		}
		if(v.m_data == null) {
			PsDebug.warning("missing data of argument vector");
			return;
		}
		// Copy vector data.
		copyArray(v);
		// Call copy of superclass for vector attributes.
		super.copy(v);
	}

/**
 * Copy size values from vector, starting at srcInd, into this vector at destInd.
 * @return false if this vector has not enough space.
 */
	public boolean copy(int destInd, PdVector dataSrc, int srcInd, int size) {
		// An unallocated vector is sized to exactly fit the destination range; an allocated one is
		// never enlarged here.
		if(m_data == null)
			setSize(destInd+size);
		if(m_data.length < destInd+size) {
			PsDebug.warning("missing space in this");
			return false;
		}
		System.arraycopy(dataSrc.m_data, srcInd, m_data, destInd, size);
		return true;
	}

/**
 * Copy values from one array to another.
 * @param dataDest destination area of vector array.
 * @param destInd starting index of destination area.
 * @param dataSrc source area of vector array.
 * @param srcInd starting index of source area.
 */
	public static boolean copy(PdVector[] dataDest, int destInd,
								PdVector[] dataSrc, int srcInd, int size) {
		if(dataDest == null || dataDest.length < destInd+size) {
			PsDebug.warning("missing space in dataDest", dataSrc);
			return false;
		}
		// Destination vectors must already exist. Their contents are overwritten in place and no
		// new vectors are created.
		for(int i=0; i<size; i++)
			dataDest[destInd+i].copy(dataSrc[srcInd+i]);
		return true;
	}

/**
 * Copy just the vector entries and not the attributes of the superclass.
 * This method is used in copy(PdVector).
 */
	public void copyArray(PdVector v) {
		if(v == null) {
			PsDebug.warning("missing argument vector");
			return;
		}
		if(v.m_data == null) {
			PsDebug.warning("missing data of argument vector");
			return;
		}
		int argLen = v.m_data.length;
		if(m_data == null)
			setSize(argLen);
		// A longer destination gets zeros beyond the source length; a shorter one is filled only
		// up to its own length.
		if(m_data.length > argLen) {
			for(int i=argLen; i<m_data.length; i++)
				m_data[i] = 0;
		}
		else
			argLen = m_data.length;
		// Optimize copying for small vectors.
		switch(argLen) {
			case 3:	m_data[2] = v.m_data[2];
			case 2:	m_data[1] = v.m_data[1];
			case 1:	m_data[0] = v.m_data[0];
			break;
			// Handle general case.
			default:
				System.arraycopy(v.m_data, 0, m_data, 0, argLen);
			break;
		}
	}

/**
 * Output this array to string buffer.
 * @return string represnting this array.
 */
	public String toString() {
		StringBuffer strBuf = new StringBuffer("");
		strBuf.append(super.toString());
		strBuf.append("\t ******* PdVector ***********\n");
		int size = getSize();
		strBuf.append("\t size\t = "+size+"\n");
		if(size > 0) {
			strBuf.append("\t m_data = ("+m_data[0]);
			for(int i=1; i<size; i++)
				strBuf.append(", "+m_data[i]);
			strBuf.append(")\n");
		}
		else
			strBuf.append("\t m_data = null\n");
		return strBuf.toString();
	}

/**
 * Output entries and attribute bits of this vector in a short form.
 * @return short string representing this vector.
 */
	public String toShortString() {
		StringBuffer strBuf = new StringBuffer("");
		int size = getSize();
		if(m_data != null && size != 0) {
			strBuf.append("{ "+String.valueOf(m_data[0]));
			for(int j=1; j<size; j++)
				strBuf.append(", "+String.valueOf(m_data[j]));
			strBuf.append("} \t");
		}
		else
			strBuf.append("{ m_data = null} \t");
		strBuf.append("Attr = ");
		if(m_bits != null) {
			strBuf.append("{ "+PuString.intToString((int)m_bits[0], 4));
			for(int j=1; j<m_bits.length; j++)
				strBuf.append("\t "+PuString.intToString((int)m_bits[j], 4));
			strBuf.append("} \t");
		}
		else
			strBuf.append("{ } \t");
		strBuf.append("\n");
		return strBuf.toString();
	}

/**
 * Compute vector of normal of a plane, which is given by three points.
 * normal = (p - q) x (p - r)
 * @param p	first point of plane.
 * @param q	second point of plane.
 * @param r	third point of plane.
 * @return true if the normal could be computed.
 * @see #cross
 */
	public boolean normalOfPlane(PdVector p, PdVector q, PdVector r) {
		// The normal is (p-q) x (p-r). For collinear points the cross product is zero and
		// normalize returns false.
		PdVector v = subNew(p, q);
		PdVector w = subNew(p, r);
		if(!cross(v, w))
			return false;
		return normalize();
	}
	
/**
 * Create new vector as cross product of two given 3D vectors.
 * @param v	first vector.
 * @param w	second vector.
 * @return new vector being the cross product of the two given vectors.
 * @see #cross
 */
	public static PdVector crossNew(PdVector v, PdVector w) {
		// The result is allocated with length 3, as cross requires.
		PdVector cv = new PdVector(3);
		cv.cross(v, w);
		return cv;
	}

/**
 * Create a new vector perpendicular to given input vector.
 */
	public static PdVector normalToVectorNew(PdVector v) {
		PdVector normal = new PdVector(v.getSize());
		normal.normalToVector(v);
		return normal;
	}
	
/**
 * Check if all non-null vectors of given vector array have the same size.
 * @param vecArray vector array.
 * @param numUsed number of used vectors.
 * @return return size of vectors if all have same size, otherwise return -1.
 */
	public static int getSameSize(PdVector[] vecArray, int numUsed) {
		if(vecArray == null || vecArray.length == 0)
			return -1;
		// A null first vector, like an empty or null array, gives -1.
		if(vecArray[0] == null) 
			return -1;
		// numUsed larger than the array is clamped to the array length instead of failing.
		if(vecArray.length < numUsed) {
			PsDebug.warning("used vectors larger than array size.");
			numUsed = vecArray.length;
		}
		int len = vecArray[0].getSize();
		for(int i=1; i<numUsed; i++)
			if(len != vecArray[i].getSize()) {
				len = -1;
				break;
			}
		return len;
	}

/**
 * Check if given vector is entrywise equal to this vector.
 * @param vec input vector.
 * @return true if given vector is equal to this vector.
 */
	public boolean equals(PdVector vec) {
		if(vec == null) {
			if(getSize() == 0)
				return true;
		}
		return equals(vec.m_data);
	}

/**
 * Check if given vector is within given toleranced of this vector.
 * @param vec input vector.
 * @param eps range of toleranced.
 * @return true if given vector is within range this vector.
 */
	public boolean equals(PdVector vec, double eps) {
		if(vec == null) {
			if(getSize() == 0)
				return true;
		}
		if(getSize() != vec.getSize())
			return false;
		// Compares squared distance with eps*eps, which avoids a square root. For eps=0.1, a
		// squared distance of 0.01 still counts as equal.
		if(sqrDist(this, vec) > eps*eps)
			return false;
		else
			return true;
	}

/**
 * Check if given array of values is of same size and entrywise equal to this vector.
 * @param list input array of values.
 * @return true if given array of values is equal to this vector.
 */
	public boolean equals(double[] list) {
		int len;
		len = getSize();
		if(list == null) {
			if(len == 0)
				return true;
			else
				return false;	
		}
		if(len != list.length)
			return false;
		// The countdown reuses len as the index and compares exactly, so any difference, even in
		// the last bit, makes the result false.
		for(--len; len>=0; len--)
			if(m_data[len] != list[len])
				return false;
		return true;
	}
	
/**
 * Set vector constant.
 * @param aValue	constant value.
 */
	public void setConstant(double aValue) {
		if(m_data == null)
			return;
		for(int i=m_data.length-1; i>=0; i--)
			m_data[i] = aValue;
	}

/**
 * Set constant value vector. Static version if null vector are in already in use.
 * @param v			vector to be set.
 * @param aValue	constant value.
 */
	public static void setConstant(PdVector v, double aValue) {
		if(v == null || v.m_data == null)
			return;
		for(int i=v.getSize()-1; i>=0; i--)
			v.m_data[i] = aValue;
	}
	
/**
 * Set constant vector in array of vectors.
 * @param aVecArray		vector array to be set.
 * @param aValue		constant value.
 */
	public static void setConstant(PdVector[] aVecArray, double aValue) {
		// A null first vector skips the whole array, even if later entries exist.
		if(aVecArray == null || aVecArray.length == 0 || aVecArray[0] == null)
			return;
		for(int i=0; i<aVecArray.length; i++)
			aVecArray[i].setConstant(aValue);
	}

/**
 * Set constant vector in array of vectors.
 * @param aVecArray		vector array to be set.
 * @param data			constant value.
 */
	public static void setConstant(PdVector[] aVecArray, double[] data) {
		if(aVecArray == null || aVecArray.length == 0 || aVecArray[0] == null)
			return;
		// Every vector is assumed to have the length of the first one; only that length is
		// compared with data.
		if(aVecArray[0].m_data.length != data.length) {
			PsDebug.warning("arrays have different length");
			return;
		}
		int len = Math.min(aVecArray[0].m_data.length, data.length);
		for(int i=0; i<aVecArray.length; i++) 
			for(int j=0; j<len; j++)
				aVecArray[i].m_data[j] = data[j];
	}

/**
 * Set constant vector in array of vectors.
 * @param aVecArray		vector array to be set.
 * @param aVector		vector.
 */
	public static void setConstant(PdVector[] aVecArray, PdVector aVector) {
		if(aVector == null || aVector.m_data == null) 
			return;
		setConstant(aVecArray, aVector.m_data);
	}
	
/**
 * Set size of this vector, keeping existing entries.
 * @param aSize	new size of vector.
 * @return new size.
 */
	public int setSize(int aSize) {
		// An unallocated vector gets a fresh array. Otherwise the array is only replaced when the
		// length actually changes.
		if(m_data == null)
			m_data = new double[aSize];
		else if(m_data.length != aSize)
			m_data = PuData.realloc(m_data, aSize);
		return aSize;
	}
	
/**
 * Get size of vector.
 * @return total length of vector.
 */
	public int getSize() {
		if(m_data == null)
			return 0;
		return m_data.length;
	}

/**
 * Return index of the maximum of all entries.
 */
	public int indexOfMax() {
		int index = 0;
		// For an empty vector the loop does nothing and index 0 is returned.
		double max = Double.NEGATIVE_INFINITY;
		for(int i=0; i<m_data.length; i++)
			if(m_data[i] > max) {
				max   = m_data[i];
				index = i;
			}
		return index;
	}

/**
 * Return index of the minimum of all entries.
 */
	public int indexOfMin() {
		int index = 0;
		double min = Double.MAX_VALUE;
		for(int i=0; i<m_data.length; i++)
			if(m_data[i] < min) {
				min   = m_data[i];
				index = i;
			}
		return index;
	}

/**
 * Return index of the maximum of the absolute values of all entries.
 */
	public int indexOfAbsMax() {
		int index = 0;
		// Starting at 0 means an all-zero vector reports index 0.
		double max = 0;
		for(int i=0; i<m_data.length; i++)
			if(Math.abs(m_data[i]) > max) {
				max   = Math.abs(m_data[i]);
				index = i;
			}
		return index;
	}

/**
 * Return index of the minimum of the absolute values of all entries.
 */
	public int indexOfAbsMin() {
		int index = 0;
		double min = Double.MAX_VALUE;
		for(int i=0; i<m_data.length; i++)
			if(Math.abs(m_data[i]) < min) {
				min   = Math.abs(m_data[i]);
				index = i;
			}
		return index;
	}

/**
 * Compute entrywise maximum of the first arrayLength vectors of an array.
 * @param max			vector receiving the maximum.
 * @param aVecArray		array of vectors.
 * @param arrayLength	number of vectors to consider.
 * @return true if successful.
 */
	public static final boolean max(PdVector max, PdVector[] aVecArray, int arrayLength) {
		// arrayLength may not exceed the array length. The first vector must exist, and max must
		// already have data.
		if(aVecArray == null || aVecArray.length == 0 || aVecArray.length < arrayLength || aVecArray[0] == null) {
			PsDebug.warning("null pointer argument or array too small");
			return false;
		}
		if(max == null || max.m_data == null) {
			PsDebug.warning("missing max argument");
			return false;
		}
		// With no vectors to consider, max is zeroed and false is returned.
		if(arrayLength == 0) {
			max.setConstant(0.);
			return false;
		}
		// Starting from negative infinity lets any real entry replace the start value. Entries of
		// max beyond a shorter vector's length keep the start value.
		max.setConstant(Double.NEGATIVE_INFINITY);
		for(int i=0; i<arrayLength; i++)
			for(int k=Math.min(max.m_data.length, aVecArray[i].m_data.length)-1; k>=0; k--)
				if(max.m_data[k] < aVecArray[i].m_data[k])
					max.m_data[k] = aVecArray[i].m_data[k];
		return true;
	}

/**
 * Return the maximum of all entries.
 */
	public double max() {
		double max = -Double.MAX_VALUE;
		for(int i=0; i<m_data.length; i++)
			if(m_data[i] > max)
				max = m_data[i];
		return max;
	}

/**
 * Compute entrywise minimum of the first arrayLength vectors of an array.
 * @param min			vector receiving the minimum.
 * @param aVecArray		array of vectors.
 * @param arrayLength	number of vectors to consider.
 * @return true if successful.
 */
	public static final boolean min(PdVector min, PdVector[] aVecArray, int arrayLength) {
		if(aVecArray == null || aVecArray.length == 0 || aVecArray.length < arrayLength || aVecArray[0] == null) {
			PsDebug.warning("null pointer argument or array too small");
			return false;
		}
		if(min == null || min.m_data == null) {
			PsDebug.warning("missing min argument");
			return false;
		}
		// Mirror of max: every real entry is at most Double.MAX_VALUE, so the first compared
		// vector sets each covered entry.
		min.setConstant(Double.MAX_VALUE);
		for(int i=0; i<arrayLength; i++)
			for(int k=Math.min(min.m_data.length, aVecArray[i].m_data.length)-1; k>=0; k--)
				if(min.m_data[k] > aVecArray[i].m_data[k])
					min.m_data[k] = aVecArray[i].m_data[k];
		return true;
	}

/**
 * Return the minimum of all entries.
 */
	public double min() {
		double min = Double.MAX_VALUE;
		for(int i=0; i<m_data.length; i++)
			if(m_data[i] < min)
				min = m_data[i];
		return min;
	}

/**
 * Return the maximum of the absolute values of all entries.
 */
	public double maxAbs() {
		double max = Double.NEGATIVE_INFINITY;
		for(int i=0; i<m_data.length; i++)
			if(Math.abs(m_data[i]) > max)
				max = Math.abs(m_data[i]);
		return max;
	}

/**
 * Replace all entries with given old value by new value, up to given size.
 * @return number of changed entries.
 */
	public int changeValue(int usedSize, double oldValue, double newValue) {
		int count = 0;
		for(int k=0; k<usedSize; k++)
			if(m_data[k] == oldValue) {
				m_data[k] = newValue;
				count++;
			}
		return count;
	}

/**
 * Replace all entries with given old value by new value.
 * @return number of changed entries.
 */
	public int changeValue(double oldValue, double newValue) {
		int count = 0;
		for(int k=0; k<m_data.length; k++)
			if(m_data[k] == oldValue) {
				m_data[k] = newValue;
				count++;
			}
		return count;
	}
	
/**
 * Reallocate array of vectors according to the two given sizes. Optionally a new
 * array and new vectors are allocated, optionally available vectors or vectors
 * are adapted to the given size by reallocating the coordiante arrays.
 * @param data vaeltor array to be realloctaed. If the given length coincides,
 * 				then the existing array is just returned, without changing
 * 				anything on the entries.
 * @param arraySize new size of array.
 * @param vectorSize new dimension for each vector.
 * @return reallocated array.
 */
	public static PdVector[] realloc(PdVector[] data, int arraySize, int vectorSize) {
		// A matching array length is reused as is; only vectors of the wrong dimension are resized
		// in place.
		if(data != null && data.length == arraySize) {
			// Array has needed size, only adjust the vector sizes.
			for(int j=0; j<data.length; j++)
				if(data[j].m_data == null || data[j].m_data.length != vectorSize)
					data[j].setSize(vectorSize);
			return data;
		}
		// Allocate new array of Vectors.
		PdVector[] newData = new PdVector[arraySize];
		int i;
		int commonSize;
		
		// Copy old data to new array.
		if(data == null)
			commonSize = 0;
		else {
			commonSize = Math.min(data.length, arraySize);
			// Only references are copied, so the first commonSize vectors are shared with the old
			// array. Resizing them below also changes the vectors seen through data.
			System.arraycopy(data, 0, newData, 0, commonSize);
		}
		// Realloc existing old vectors.
		for(i=0; i<commonSize; i++)
			if(newData[i].m_data == null || newData[i].m_data.length != vectorSize)
				newData[i].setSize(vectorSize);
		// Create new vectors.
		for(i=commonSize; i<arraySize; i++)
			newData[i] = new PdVector(vectorSize);
		return newData;
	}

/**
 * Reallocate array of vectors according to the given size. Optionally a new
 * array and new vectors are allocated.
 * @param data vaeltor array to be realloctaed. If the given length coincides,
 * 				then the existing array is just returned, without changing
 * 				anything on the entries.
 * @param arraySize new size of array.
 * @return reallocated array.
 */
	public static PdVector[] realloc(PdVector[] data, int arraySize) {
		if(data != null && data.length == arraySize) {
			// A matching length returns the same array object, and the vectors inside keep their
			// sizes.
			return data;
		}
		// Allocate new array of Vectors.
		PdVector[] newData = new PdVector[arraySize];
		int i;
		int commonSize;
		
		// Copy old data to new array.
		if(data == null)
			commonSize = 0;
		else {
			commonSize = Math.min(data.length, arraySize);
			System.arraycopy(data, 0, newData, 0, commonSize);
		}
		// Create new vectors.
		for(i=commonSize; i<arraySize; i++)
			newData[i] = new PdVector();
		return newData;
	}

/**
 * Compute orientation of given set of vectors.
 * @param v vector array to be tested.
 * @return orientation.
 */
	public static double getOrientation(PdVector[] v) {
		int dim = v.length;
		PdMatrix mat = new PdMatrix(dim);
		for(int i=0; i<dim; i++) {
			// Each vector must have at least dim entries. Only its first dim entries become row i
			// of the matrix.
			if(v[i] == null || v[i].getSize() < dim) {
				PsDebug.warning("missing or invalid vector v["+i+"]");
				return 0;
			}
			for(int j=0; j<dim; j++)
				mat.m_data[i][j] = v[i].m_data[j];
		}
		// The sign of the determinant gives the orientation: rows (1,0),(0,1) give 1, and swapping
		// them gives -1.
		return mat.det();
	}

/**
 * Set this vector as cross product of two other vectors.
 * The pairs of vector lengths (3,3), (2,3), (3,2), (2,2) are supported.
 * Note that (2,2) case returns a vector of size 3 because the crossProduct
 * of two 2D vectors is a vector pointing in z direction.
 * @param v,w vectors to be used for cross product.
 * @return true if the cross product could be computed.
 */
	public boolean cross(PdVector v, PdVector w) {
		// No cross product is defined for size other than three.
		if(m_data.length != 3)
			return false;

		int vSize = v.getSize();
		int wSize = w.getSize();
		if(vSize == 3 && wSize == 3) {
			// The result must already have length 3, since the size check above rejects anything
			// else. This is the standard 3D cross product; for example, (1,0,0) x (0,1,0) gives
			// (0,0,1).
			m_data[0] =  v.m_data[1]*w.m_data[2] - v.m_data[2]*w.m_data[1];
			m_data[1] = -v.m_data[0]*w.m_data[2] + v.m_data[2]*w.m_data[0];
			m_data[2] =  v.m_data[0]*w.m_data[1] - v.m_data[1]*w.m_data[0];
		}
		else if(vSize == 2 && wSize == 3) {
			// A 2D v is treated as (v0,v1,0), so every term with v's third entry drops out of the
			// 3D formula.
			m_data[0] =  v.m_data[1]*w.m_data[2];
			m_data[1] = -v.m_data[0]*w.m_data[2];
			m_data[2] =  v.m_data[0]*w.m_data[1] - v.m_data[1]*w.m_data[0];
		}
		else if(vSize == 3 && wSize == 2) {
			// A 2D w is treated as (w0,w1,0), so every term with w's third entry drops out.
			m_data[0] = -v.m_data[2]*w.m_data[1];
			m_data[1] =  v.m_data[2]*w.m_data[0];
			m_data[2] =  v.m_data[0]*w.m_data[1] - v.m_data[1]*w.m_data[0];
		}
		else if(vSize == 2 && wSize == 2) {
			set(0, 0,  v.m_data[0]*w.m_data[1] - v.m_data[1]*w.m_data[0]);	
		}
		else {
			// Any size pair other than (3,3), (2,3), (3,2) or (2,2) leaves this vector unchanged.
			PsDebug.error("wrong dimension of arguments: vSize = "+vSize+" wSize = "+wSize, this);
			return false;
		}
		return true;
	}

/**
 * Compute dot product of the two given vectors.
 * @param v,w vectors to be used for the dot product.
 * @return dot product of the two vectors.
 */
	public static double dot(PdVector v, PdVector w)	{
		double sum = 0.0;
		for(int i=0; i<v.m_data.length; i++)
			sum += v.m_data[i] * w.m_data[i];
		return sum;
	}

/**
 * Compute dot product of this vector with given vector.
 * @param v vector to be used for the dot product.
 * @return dot product of the two vectors.
 */
	public double dot(PdVector v)	{
		double sum = 0.0;
		for(int i=0; i<m_data.length; i++)
			sum += m_data[i] * v.m_data[i];
		return sum;
	}

/**
 * Compute square of length of vector.
 * @return square of length of this vector.
 */
	public double sqrLength()	{
		double sum = 0.0;
		for(int i=0; i<m_data.length; i++)
			sum += m_data[i] * m_data[i];
			return sum;
	}

/**
 * This method gives back the length of a vector.
 * @return length of this vector.
 */
	public double length()  { return length(m_data.length, m_data); }

/**
 * Static version of length method.
 * This method gives back the length of a vector.
 * @param num length of vector.
 * @param data array of entries of vector.
 * @return length of the vector represented by data.
 */
	public static double length(int num, double data[])	{
		double sum = 0.0;
		for(int i=0; i<num; i++)
			sum += data[i] * data[i];
		return(Math.sqrt(sum));
	}

/**
 * Compute distance of two vectors.
 */
	public static double dist(PdVector v, PdVector w) {
		double sum = 0.0;
		for(int i=0; i<v.m_data.length; i++) {
			double tmp = v.m_data[i] - w.m_data[i];
			sum += tmp*tmp;
		}
		return Math.sqrt(sum);
	}

/**
 * Compute distance of this vector to given vector.
 */
	public double dist(PdVector v) {
		double sum = 0.0;
		for(int i=0; i<m_data.length; i++) {
			double tmp = m_data[i] - v.m_data[i];
			sum += tmp*tmp;
		}
		return Math.sqrt(sum);
	}

/**
 * Compute squared distance of two vectors.
 */
	public static double sqrDist(PdVector v, PdVector w) {
		double sum = 0.0;
		for(int i=0; i<v.m_data.length; i++) {
			double tmp = v.m_data[i] - w.m_data[i];
			sum += tmp*tmp;
		}
		return sum;
	}

/**
 * Compute squared distance of this vector to given vector.
 */
	public double sqrDist(PdVector v) {
		double sum = 0.0;
		for(int i=0; i<m_data.length; i++) {
			double tmp = m_data[i] - v.m_data[i];
			sum += tmp*tmp;
		}
		return sum;
	}

/**
 * Compute area of the triangle with given vertices using Heron's formula.
 */
	public static double area(PdVector p, PdVector q, PdVector r) {
		double a = dist(q, r);
		double b = dist(r, p);
		double c = dist(p, q);
		double s = (a+b+c)/2.;
		double area = s*(s-a)*(s-b)*(s-c);
		// Rounding can make the Heron product slightly negative for degenerate triangles, and the
		// square root would then be NaN. For sides 3,4,5: s=6, product 6*3*2*1=36, area 6.
		if(area < 0.)
			return 0.;
		return Math.sqrt(area);
	}

/**
 * Compute area of a polygon by summing the triangles of a fan around the first vertex.
 */
	public static double area(PdVector[] p) {
		if(p == null) {
			PsDebug.warning("missing points");
			return 0.;
		}
		if(p.length < 3) {
			PsDebug.warning("array must have length >=3", p);
			return 0.;
		}
		double area = 0.;
		// Fan triangulation around p[0]: triangle (p[0], p[j-1], p[j]) for j=2..length-1. Each
		// triangle adds its unsigned Heron area.
		for(int j=2; j<p.length; j++) {
			double a = dist(p[j-1], p[j]);
			double b = dist(p[j], p[0]);
			double c = dist(p[0], p[j-1]);
			double s = (a+b+c)/2.;
			double tmp = s*(s-a)*(s-b)*(s-c);
			// Non-positive products from degenerate fan triangles add nothing rather than NaN.
			if(tmp > 0.)
				area += Math.sqrt(tmp);
		}
		return area;
	}

/**
 * Normalize vector to unit length.
 * Checks first if vector length is almost 0.0, if so returns immediately without
 * change. Otherwise it modifies the vector so it will have a unit length.
 * @return true if normalization was successful.
 */
	public boolean normalize()	{
		double length = length();
		// Vectors shorter than 1e-10 are left untouched, to avoid dividing by (nearly) zero.
		if(length < 1.0e-10)
			return false;
		for(int k=0; k < m_data.length; k++ )
			m_data[k] /= length;
		return true;
	}

/**
 * Normalize vector to unit length vector and copy into this vector.
 * If the length of the argument is almost 0.0, the argument is copied
 * unchanged and false is returned.
 * @return true if normalization was successful.
 */
	public boolean normalize(PdVector v)	{
		double length = v.length();
		// For a near-zero argument the entries are copied unscaled, so this vector still reflects
		// the input.
		if(length < 1.0e-10) {
			copy(v);
			return false;
		}
		// Normalize given argument vector and save into this vector.
		for(int i=0; i<m_data.length; i++)
			m_data[i] = v.m_data[i] / length;
		return true;
	}

/**
 * This method changes length of a non-zero vector to given input value.
 * @param aLength new length of this vector.
 * @return true if modification was successful.
 */
	public boolean setLength(double aLength) {
		double fac = length();
		if(fac == 0)
			return false;
		// The current length is divided by the target, and each entry is then divided by that
		// factor. For (3,4) and aLength 10, fac=5/10=0.5, giving (6,8).
		fac = fac / aLength;
		for(int i=0; i<m_data.length; i++)
			m_data[i] /= fac;
		return true;
	}

/**
 * Set this vector to a unit vector orthogonal to given vector.
 * @param v	vector to create normal for.
 * @see #normalize
 */
	public void normalToVector(PdVector v) {
		setSize(v.getSize());
		// The size is set just before this, so every entry is defined before the largest one is
		// cleared.
		setConstant(1);
		// The start vector has 0 where v has its largest absolute entry, and v is nonzero there.
		// So the start is never a multiple of a nonzero v, and the orthogonal part does not
		// vanish. For v=(0,0,2) the start is (1,1,0), and normalizing gives about (0.707,0.707,0).
		m_data[v.indexOfAbsMax()] = 0;
		orthonormalize(v);
	}

/** 
 * Orthogonalize this vector with respect to vector e.
 * @param e	vector to othogonalize this vector with.
 * @see #orthonormalize
 */
	public void orthogonalize(PdVector e) {
		orthogonalPart(this, e);
	}

/**
 * Orthonormalize this vector to a given vector.
 * @param e	vector to orthonormalize this vector with.
 * @see #normalize
 */
	public void orthonormalize(PdVector e) {
		orthogonalize(e);
		normalize();
	}

/** 
 * Return orthogonal part of this vector with respect to vector e.
 * @param vCompl is the orthogonalized part of input vector. If null a new
 * 				 vector is allocated, which is then return in this argument.
 *				 inlcuded in the call for allocation reasons inside
 *				 the angleWithOrientation method.
 * @param e	vector to orthogonalize this vector with.
 * @see #orthonormalize
 * @see #angleWithOrientation
 */
	public PdVector orthogonalPart(PdVector vCompl, PdVector e) {
		if(vCompl == null)
			vCompl = new PdVector(getSize());
		// skp/sqrLen is the projection coefficient onto e. For this=(1,1) and e=(2,0) it is
		// 2/4=0.5, which gives (1,1)-0.5*(2,0)=(0,1).
		double skp = dot(this, e);
		double sqrLen = e.sqrLength();
		// For a zero e the dot product is already 0, so skipping the division leaves vCompl equal
		// to this vector.
		if(sqrLen > 0.)
			skp /= sqrLen;
		// vCompl may be this vector itself, as orthogonalize passes it. Each entry of blendBase
		// reads only the same index, so overwriting in place is consistent.
		vCompl.blendBase(this, -skp, e);
		return vCompl;
	}

/**
 * Compute signed angles at the vertices of a closed polygon.
 * @param angle	array receiving the angle at each vertex.
 * @param p		vertices of the polygon.
 * @param len	number of vertices.
 * @return sum of the angles.
 */
	public static double angleWithOrientation(double[] angle, PdVector[] p, int len) {
		if(angle == null || p == null) {
			PsDebug.warning("missing angle or vertex array.");
			return 0.;
		}
		if(angle.length < len || p.length < len) {
			PsDebug.warning("angle or vertex array too small.");
			return 0.;
		}
		if(p.length < 1 || p[0] == null) {
			PsDebug.warning("empty polygon, no vertex found.");
			return 0.;
		}
		int dim = p[0].getSize();
		PdVector[] av = new PdVector[len];
		PdVector jp = new PdVector(dim);
		PdVector jn = new PdVector(dim);
		int i;
		for(i=0; i<len; i++) {
			// Edge i runs from p[i] to p[(i+1)%len], so the last edge closes the polygon back to
			// p[0]. A zero-length edge stays zero, because normalize leaves it unchanged.
			av[i] = subNew(p[(i+1)%len], p[i]);
			av[i].normalize();
		}
		// bSign is the orientation applied to the current vertex angle. It flips whenever the
		// previous and next edges, each taken orthogonal to the current edge, point to the same
		// side.
		boolean bSign = true;
		double sum = 0.;
		for(i=0; i<len; i++) {
			// Adding len before taking the modulus keeps the index non-negative; for i=0 the
			// previous edge is the last one.
			int ip = (i-1+len)%len;
			angle[i] = dot(av[ip], av[i]);
			// Rounding can push the dot product of two unit vectors slightly outside [-1,1].
			// Math.acos would then return NaN, so the value is clamped.
			if(angle[i] < -1.)
				angle[i] = -1.;
			else if(angle[i] > 1.)
				angle[i] = 1.;
			angle[i] = Math.acos(angle[i]);
			if(!bSign)
				angle[i] = -angle[i];
			sum += angle[i];
			int in = (i+1+len)%len;
			// jp and jn are reused as output buffers across iterations, so only two helper vectors
			// are allocated for the whole polygon.
			jp = av[ip].orthogonalPart(jp, av[i]);
			jn = av[in].orthogonalPart(jn, av[i]);
			// Orientation changes if previous and next edge lie on the same side.
			if(dot(jn, jp) > 0.)
				bSign = !bSign;
		}
		// If the summed angles are negative, every angle is negated so that the returned sum is
		// never negative.
		if(sum < 0.) {
			for(i=0; i<len; i++)
				angle[i] = -angle[i];
			sum = -sum;
			return sum;
		}
		return sum;
	}

/**
 * Compute angle in radians between two vectors, signed by the orientation
 * of their cross product relative to given orientation vector.
 */
	public static double angleWithOrientation(PdVector v, PdVector w, PdVector orient) {
		double vlen = v.length();
		double wlen = w.length();
		if(vlen == 0. || wlen == 0.) {
			PsDebug.notify("vector with zero length");
			return 0.;
		}
		double angle = dot(v, w)/vlen/wlen;
		if(angle < -1.)
			angle = -1.;
		else if(angle > 1.)
			angle = 1.;
		angle = Math.acos(angle);
		PdVector normal = crossNew(v, w);
		// The cross product is built by crossNew into a length-3 vector, so this signed version is
		// meaningful for 3D (or 2D) arguments.
		if(dot(normal, orient) < 0.)
			angle = -angle;
		return angle;
	}

/**
 * Compute angle in degrees between p-q and p-r.
 */
	public static double angle(PdVector p, PdVector q, PdVector r) {
		PdVector v = subNew(p, q);
		PdVector w = subNew(p, r);
		return angle(v, w);
	}

/**
 * Compute interior angles in radians of the triangle with given vertices.
 */
	public static void angle(double[] angle, PdVector p, PdVector q, PdVector r) {
		// Unlike angle(p,q,r), this version returns radians.
		angle(angle, new PdVector[] {p, q, r});
	}

/**
 * Compute interior angles in radians at the vertices of a closed polygon.
 */
	public static void angle(double[] angle, PdVector[] p) {
		int len = p.length;
		PdVector[] av = new PdVector[len];
		int i;
		for(i=0; i<len; i++) {
			av[i] = subNew(p[(i+1)%len], p[i]);
			av[i].normalize();
		}
		for(i=0; i<len; i++) {
			angle[i] = dot(av[(i-1+len)%len], av[i]);
			if(angle[i] < -1.)
				angle[i] = -1.;
			else if(angle[i] > 1.)
				angle[i] = 1.;
			// The angle between consecutive edge directions is the turning angle; the interior
			// angle is PI minus it. For a square the edges meet at dot 0, acos gives PI/2, and the
			// interior angle is PI/2.
			angle[i] = Math.PI - Math.acos(angle[i]);
		}
	}

/**
 * Compute angle in degrees between two vectors.
 */
	public static double angle(PdVector v, PdVector w) {
		double vlen = v.length();
		double wlen = w.length();
		if(vlen == 0. || wlen == 0.) {
			PsDebug.notify("vector with zero length");
			return 0.;
		}
		double angle = dot(v, w)/vlen/wlen;
		if(angle < -1.)
			angle = -1.;
		else if(angle > 1.)
			angle = 1.;
		// Converted to degrees. For example, perpendicular vectors give acos(0)*180/PI = 90.
		angle = Math.acos(angle)*180./Math.PI;
		return angle;
	}

/**
 * Compute the three rotation angles which map the given 3D frame to the standard frame.
 * @return array of the three angles, or null for invalid arguments.
 */
	public static double[] frameToStandardFrame(PdVector first, PdVector second, PdVector third) {
		if(first == null || second == null || third == null ||
			first.getSize() != 3 || second.getSize() != 3 || third.getSize() != 3) {
			PsDebug.warning("wrong argument(s)");
			return null;
		}
		PdVector first2 = new PdVector(3);
		PdVector third2 = new PdVector(3);
		PdVector xaxis = new PdVector(1., 0., 0.);
		PdVector yaxis = new PdVector(0., 1., 0.);
		PdVector zaxis = new PdVector(0., 0., 1.);
		// third2 becomes third minus its y component, which is the projection of third into the
		// xz-plane. For example, third=(1,2,1) gives third2=(1,0,1).
		third2.set(0., 1., 0.);
		third2.multScalar(-dot(third2, third));
		third2.add(third);
		// Signed angle from the projected third vector to the z-axis, with the sign taken relative
		// to the y-axis. It is the rotation about y that brings the projection onto z.
		double firstangle = angleWithOrientation(third2, zaxis, yaxis);
		double cos = Math.cos(firstangle);
		double sin = Math.sin(firstangle);
		double[] dat = first.m_data;
		// Rotates first about the y-axis by firstangle; y stays unchanged and x and z mix through
		// cos and sin.
		first2.set(cos*dat[0]+sin*dat[2], dat[1], -sin*dat[0]+cos*dat[2]);
		dat = third.m_data;
		// third is rotated by the same angle, so third2 now lies in the yz-plane.
		third2.set(cos*dat[0]+sin*dat[2], dat[1], -sin*dat[0]+cos*dat[2]);
		// The second angle turns third2 onto the z-axis about the x-axis.
		double secondangle = angleWithOrientation(third2, zaxis, xaxis);
		cos = Math.cos(secondangle);
		sin = Math.sin(secondangle);
		dat = first2.m_data;
		// Rotation about the x-axis; the x entry stays fixed. dat still refers to first2's old
		// array while set writes into it. Each right-hand side is evaluated before set runs, so
		// all old values are read first.
		first2.set(dat[0], cos*dat[1]-sin*dat[2], sin*dat[1]+cos*dat[2]);
		dat = third2.m_data;
		third2.set(dat[0], cos*dat[1]-sin*dat[2], sin*dat[1]+cos*dat[2]);
		// After both rotations third lies on z, and the last angle about z brings first2 onto the
		// x-axis.
		double thirdangle = angleWithOrientation(first2, xaxis, zaxis);
		double[] ret = {firstangle, secondangle, thirdangle};
		return ret;
	}

/**
 * Reverse order of components of this vector.
 * The length might not be changed.
 */
	public void invert() {
		// Swaps pairs from both ends; for odd lengths the middle entry stays where it is.
		final int nop = m_data.length/2;
		double tmp;
		for(int k=0; k<nop; k++) {
			tmp = m_data[k];
			m_data[k] = m_data[m_data.length-1-k];
			m_data[m_data.length-1-k] = tmp;
		}
	}

/**
 * Reverse order of components up to given index.
 * The length might not be changed.
 */
	public void invert(int usedSize) {
		final int nop = usedSize/2;
		double tmp;
		for(int k=0; k<nop; k++) {
			tmp = m_data[k];
			m_data[k] = m_data[usedSize-1-k];
			m_data[usedSize-1-k] = tmp;
		}
	}

/**
 * Sort entries of this vector in ascending order and store them in given vector.
 * @param vecOut vector receiving the sorted entries.
 */
	public void sort(PdVector vecOut) {
		int size = getSize();
		if(vecOut == null)
			vecOut = new PdVector(size);
		if(vecOut.getSize() != size)
			vecOut.setSize(size);
		// Use bubble sort for short vectors.
		if(size < 10) {
			double[] data = vecOut.m_data;
			for(int i=0; i<size; i++)
				data[i] = m_data[i];
			for(int i=size-1; i>0; i--)
				for(int j=0; j<i; j++)
					if(data[j] > data[j+1]) {
						double d = data[j+1];
						data[j+1] = data[j];
						data[j] = d;
					}
			return;
		}
		int[] index = new int[size];
		PuMath.heapsort(size, m_data, index);
		for(int i=0; i<size; i++)
			vecOut.m_data[i] = m_data[index[i]];
	}

/**
 * Sort entries of this vector in ascending order.
 */
	public void sort() {
		int size = getSize();
		// Use bubble sort for short vectors.
		if(size < 10) {
			for(int i=size-1; i>0; i--)
				for(int j=0; j<i; j++)
					if(m_data[j] > m_data[j+1]) {
						double d = m_data[j+1];
						m_data[j+1] = m_data[j];
						m_data[j] = d;
					}
			return;
		}
		int[] index = new int[size];
		double[] data = new double[size];
		// heapsort works on this copy, and the index array then reorders the copied values back
		// into m_data.
		for(int i=0; i<size; i++)
			data[i] = m_data[i];
		PuMath.heapsort(size, data, index);
		for(int i=0; i<size; i++)
			m_data[i] = data[index[i]];
	}

/**
 * Create new vector being the sum of the two given vectors.
 * Returned vector has same size as the smaller vector.
 * Uses add(PdVector, PdVector) to compute sum.
 * @param m1	first vector.
 * @param m2	second vector.
 * @return new vector as sum of the two given vectors.
 */
	public static PdVector addNew(PdVector m1, PdVector m2) {
		if(m1 == null || m2 == null) {
			PsDebug.notify("missing argument");
			return null;
		}
		int minSize = m1.getSize();
		int size2   = m2.getSize();
		if(minSize != size2) {
			PsDebug.notify("different size of argument vectors");
			// The result takes the shorter length when the sizes differ.
			minSize = Math.min(minSize, size2);
		}
		PdVector v = new PdVector(minSize);
		v.add(m1, m2);
		return v;
	}

/**
 * Increment this vector by given input vector.
 * @param m	vector to be added to this vector.
 * @see #subNew
 */
	public void add(PdVector m) {
		if(m_data == null)
			setSize(m.m_data.length);
		// this is sized from m only when unallocated; on a length mismatch nothing is added.
		if(m_data.length != m.m_data.length) {
			PsDebug.warning("different size of this and argument");
			return; }
		for(int i=0; i<m_data.length; i++)
			m_data[i] += m.m_data[i];
	}

/**
 * Increment this vector by given constant value.
 * @param val	value to be added to this vector.
 * @see #add(PdVector)
 */
	public void add(double val) {
		if(m_data == null)
			return;
		for(int i=0; i<m_data.length; i++)
			m_data[i] += val;
	}

/**
 * Set this vector as sum of the two given vectors.
 * @param m1,m2	vector to be added.
 */
	public void add(PdVector m1, PdVector m2) {
		if(m_data == null)
			setSize(m1.m_data.length);
		if(m_data.length != m1.m_data.length) {
			PsDebug.warning("different size of this and argument");
			return; }
		for(int i=0; i<m_data.length; i++)
			m_data[i] = m1.m_data[i] + m2.m_data[i];
	}
	
/**
 * Create new vector being the difference of the two given vectors.
 * Returned vector has same size as the smaller vector.
 * Uses subtraction on entries.
 * @param m1,m2 vectors.
 * @return new vector as difference between the two given vectors (m1 - m2).
 * @see #add(PdVector)
 */
	public static PdVector subNew(PdVector m1, PdVector m2) {
		if(m1 == null || m2 == null) {
			PsDebug.notify("missing argument");
			return null;
		}
		int minSize = m1.getSize();
		int size2   = m2.getSize();
		if(minSize != size2) {
			PsDebug.notify("different size of argument vectors");
			minSize = Math.min(minSize, size2);
		}
		PdVector v = new PdVector(minSize);
		v.sub(m1, m2);
		return v;
	}

/**
 * Decrement this vector by given input vector.
 * @param m	vector to be subtracted from this vector.
 * @see #subNew
 */
	public void sub(PdVector m) {
		if(m_data == null)
			setSize(m.m_data.length);
		if(m_data.length != m.m_data.length) {
			PsDebug.notify("different size of this and argument");
			return; }
		for(int i=0; i<m_data.length; i++)
			m_data[i] -= m.m_data[i];
	}

/**
 * Set this vector as difference of the two given vectors (m1 - m2).
 * Uses subtraction on entries.
 * @param m1,m2 vectors.
 * @see #add(PdVector)
 */
	public void sub(PdVector m1, PdVector m2) {
		if(m_data == null)
			setSize(m1.m_data.length);
		if(m_data.length != m1.m_data.length) {
			PsDebug.notify("different size of this and argument");
			return; }
		for(int i=0; i<m_data.length; i++)
			m_data[i] = m1.m_data[i] - m2.m_data[i];
	}

/**
 * Blend entries of this vector by two given vectors.
 * result = a*v.m_data + b*w.m_data
 */
	public void blend(double a, PdVector v, double b, PdVector w) {
		if(m_data == null)
			setSize(v.m_data.length);
		if(m_data.length != v.m_data.length || m_data.length != w.m_data.length) {
			PsDebug.warning("different size of this and argument");
			return; }
		for(int i=0; i<m_data.length; i++)
			m_data[i] = a*v.m_data[i] + b*w.m_data[i];
	}

/**
 * Set this vector to the first vector plus a multiple of the second vector.
 * result = v.m_data + b*w.m_data
 */
	public void blendBase(PdVector v, double b, PdVector w) {
		if(m_data == null)
			setSize(v.m_data.length);
		if(m_data.length != v.m_data.length || m_data.length != w.m_data.length) {
			PsDebug.warning("different size of this and argument");
			return; }
		for(int i=0; i<m_data.length; i++)
			m_data[i] = v.m_data[i] + b*w.m_data[i];
	}
	
/**
 * Create new vector by blending two given vectors with factors a and b.
 * New vector has the size of the first vector.
 * @param a,v	first vector with factor.
 * @param b,w	second vector with factor.
 * @return new vector blending the given vectors with the given weights.
 * @see #blend
 */
	public static PdVector blendNew(double a, PdVector v, double b, PdVector w) {
		PdVector bv = new PdVector(v.getSize());
		bv.blend(a, v, b, w);
		return bv;
	}

/**
 * Multiply vector entries by given constant.
 * @param scalar	input scalar.
 * @see #multScalar
 */
	public void multScalar(double scalar) {
		for(int i=0; i<m_data.length; i++)
			m_data[i] *= scalar;
	}
	
/**
 * Set this vector as scalar multiple of given vector.
 * Both vectors must have the same size.
 * @param v			vector to be multiplied with input factor.
 * @param scalar	input scalar.
 * @see #multScalar
 */
	public void multScalar(PdVector v, double scalar) {
		for(int i=0; i<m_data.length; i++)
			m_data[i] = v.m_data[i] * scalar;
	}

/**
 * Compute projection of this vector with respect to two other vectors.
 * The projected part is given by the orthonormal base vectors e1 and e2.
 */
	public PdVector projectOntoONB(PdVector e1, PdVector e2) {
		PdVector proj = new PdVector(m_data.length);
		double skp1 = dot(this, e1);	
		double skp2 = dot(this, e2);	
		for(int i=0; i<m_data.length; i++) {
			// Assumes e1 and e2 are orthonormal. For this=(1,2,3), e1=(1,0,0) and e2=(0,1,0), the
			// projection is (1,2,0).
			proj.m_data[i] = skp1*e1.m_data[i] + skp2*e2.m_data[i];
		}
		return proj;
	}

/**
 * Compute orthogonal part of this vector with respect to an orthonormal base.
 * An ONS is given by two vectors e1 e2 which are assumed to be orthonormal.
 */
	public PdVector orthogonalPartWrtONB(PdVector e1, PdVector e2) {
		PdVector compl = new PdVector(m_data.length);
		double skp1 = dot(this, e1);	
		double skp2 = dot(this, e2);	
		for(int i=0; i<m_data.length; i++) {
			// This is this minus its ONB projection, e.g. (1,2,3) gives (0,0,3).
			compl.m_data[i] = m_data[i] - skp1*e1.m_data[i] - skp2*e2.m_data[i];
		}
		return compl;
	}

/**
 * Set this vector to be a point of a stereographic projection
 * of a unit sphere.
 */
	public void invStereoProj(double x, double y) {
		// Only length-3 vectors are written; any other size leaves this vector unchanged.
		if(m_data.length != 3) return;
		// Inverse stereographic projection onto the unit sphere. (0,0) maps to (0,0,1), and (1,0)
		// gives h=2 and maps to (1,0,0).
		double h = 1+x*x+y*y;
		m_data[0] = 2*x/h;
		m_data[1] = 2*y/h;
		m_data[2] = (2-h)/h;		
  	}

/**
 * Multiply given vector with affine matrix and store result in this vector.
 * The matrix must be square with one more row than this vector.
 * @param m			affine matrix.
 * @param v			vector to multiply, must be different from this vector.
 * @param bPoint	if true, the translational part of the matrix is added.
 */
	public void leftMultAffin(PdMatrix m, PdVector v, boolean bPoint) {
		int size = m_data.length;
		if(m.m_iSize != m.m_jSize || m.m_iSize-1 != size) {
			PsDebug.warning("argument not square or incompatible sizes");
			return;
		}
		// The output entries are overwritten before v is fully read, so aliasing this with v would
		// mix old and new values.
		if(this == v) {
			PsDebug.warning("this must be different from argument");
			return;
		}
		// The matrix has size+1 columns. For a point the last column is the translation and seeds
		// the result; a direction starts from 0 and is not translated.
		if(bPoint) {
			for(int i=0; i<size; i++)
				m_data[i] = m.m_data[i][size];
		}
		else
			setConstant(0.);
		for(int i=0; i<size; i++)
			for(int j=0; j<size; j++)
				m_data[i] += m.m_data[i][j] * v.m_data[j];
	}

/**
 * Multiply this vector from the left with a square matrix.
 * this = m * this
 * @param m matrix to multiply with.
 */
	public void leftMultMatrix(PdMatrix m) {
		if(m.m_iSize != m.m_jSize || m.m_iSize != m_data.length) {
			PsDebug.warning("argument not square or incompatible sizes");
			return;
		}
		// Each output entry needs all old entries, so results are gathered in tmp and only copied
		// back at the end.
		double[] tmp = new double[m_data.length];
		for(int i=0; i<m_data.length; i++) {
			tmp[i] = 0;
			for(int j=0; j<m_data.length; j++)
				tmp[i] += m.m_data[i][j] * m_data[j];
		}
		for(int i=0; i<m_data.length; i++)
			m_data[i] = tmp[i];
	}

/**
 * Multiply given vector from the left with matrix, save result in this vector.
 * this = m * v, where v must be different from this vector.
 * @param m matrix to multiply with.
 * @param v vector to be multiplied.
 */
	public void leftMultMatrix(PdMatrix m, PdVector v) {
		// m_data is cleared row by row while v is read, so v must not share this array.
		if(this == v) {
			PsDebug.warning("this vector must be different from argument vector");
			return;
		}
		if(m_data.length != m.m_iSize)
			setSize(m.m_iSize);
		for(int i=0; i<m.m_iSize; i++) {
			m_data[i] = 0;
			for(int j=0; j<v.m_data.length; j++)
				m_data[i] += m.m_data[i][j] * v.m_data[j];
		}
	}

/**
 * Multiply this vector from the right with a square matrix.
 * this = this * m
 * @param m			Matrix to multiply with.
 */
	public void rightMultMatrix(PdMatrix m) {
		if(m.m_iSize != m.m_jSize || m.m_iSize != m_data.length) {
			PsDebug.warning("argument not square or incompatible sizes");
			return;
		}
		// Column j of the product uses every old entry, so a temporary array is needed for the
		// same reason as in leftMultMatrix.
		double[] tmp = new double[m_data.length];
		for(int j=0; j<m_data.length; j++) {
			tmp[j] = 0;
			for(int i=0; i<m_data.length; i++)
				tmp[j] += m_data[i] * m.m_data[i][j];
		}
		for(int i=0; i<m_data.length; i++)
			m_data[i] = tmp[i];
	}

/**
 * Multiply given vector from the right with matrix, save result in this vector.
 * this = v * m, where v must be different from this vector.
 * @param v			vector to be multiplied.
 * @param m			Matrix to multiply with.
 */
	public void rightMultMatrix(PdVector v, PdMatrix m) {
		if(this == v) {
			PsDebug.warning("this vector must be different from argument vector");
			return;
		}
		if(m_data.length != m.m_jSize)
			setSize(m.m_jSize);
		for(int j=0; j<m.m_jSize; j++) {
			m_data[j] = 0;
			for(int i=0; i<m.m_iSize; i++)
				m_data[j] += v.m_data[i] * m.m_data[i][j];
		}
	}
}
