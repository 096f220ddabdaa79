package jv.vecmath;

import jv.number.PuString;
import jv.object.PsDebug;

/**
 * Integer Vector Implementation. This class can be used in all applications
 * where an n-dimensional integer vector is needed. Base class is P_Vector.
 * <p>
 * 
 * @see P_Vector
 * @see PuMath
 */
public class PiVector extends P_Vector {
	
	/**
	 * Array of vector entries.
	 */
	public int m_data[];
	
	/** Dummy constructor */
    public PiVector() { };
	
	/**
	 * Empty vector of size aSize.
	 * 
	 * @param aSize
	 *            number of vector entries
	 */
	public PiVector(int aSize) {
		m_data = new int[aSize];
	}

	/**
	 * Blend base method
	 * replace this vector by blend of the form
	 *    m_data = v.m_data + a * w.m_data
	 *
	 * @param v
	 *    base vector
	 * @param a
	 *    blending factor of vector w
	 * @param w
	 *    vector to blend
	 */
	public void blendBase(PiVector v, int a, PiVector w) {
	    // Allocate new memory if vector empty.	
		if (m_data == null)
			setSize(v.m_data.length);
		// Only v is compared with this length; w must have at least as many entries, or the loop
		// throws after earlier entries have been written.
		if (m_data.length != v.m_data.length) {
			PsDebug.warning("different size of this and argument");
			return;
		}
		
		for (int i=0; i<m_data.length; i++) {
			// Example: v=(1,2), a=3, w=(4,5) gives (13,17). Overflow wraps silently.
			m_data[i] = v.m_data[i] + a * w.m_data[i];
		}
	}
	
	/**
	 * 2D vector of given x and y value.
	 * 
	 * @param aValX
	 *            x value
	 * @param aValY
	 *            y value
	 */
	public PiVector(int aValX, int aValY) {
		this(2);
		m_data[0] = aValX;
		m_data[1] = aValY;
	}

	/**
	 * 3D vector of given x, y, and z value.
	 * 
	 * @param aValX
	 *            x value
	 * @param aValY
	 *            y value
	 * @param aValZ
	 *            z value
	 */
	public PiVector(int aValX, int aValY, int aValZ) {
		this(3);
		m_data[0] = aValX;
		m_data[1] = aValY;
		m_data[2] = aValZ;
	}

	/**
	 * 4D vector of given x, y, z,  and w value.
	 * 
	 * @param aValX
	 *            x value
	 * @param aValY
	 *            y value
	 * @param aValZ
	 *            z value
	 * @param aValW
	 *            w value
	 */
	public PiVector(int aValX, int aValY, int aValZ, int aValW) {
		this(4);
		m_data[0] = aValX;
		m_data[1] = aValY;
		m_data[2] = aValZ;
		m_data[3] = aValW;
	}

	/**
	 * Copy constructor of integer vector.
	 * 
	 * @param x
	 *            data array
	 */
	public PiVector(int x[]) {
		// this() leaves m_data null, so set allocates exactly x.length entries. A null x leaves
		// m_data null.
		this();
		set(x);
	}

	/**
	 * @return Array of data.
	 */
	public int[] getEntries() {
		// Returns a copy, so changes to it do not reach this vector. m_data must be allocated.
		return m_data.clone();
	}

	/**
	 * @return One data entry.
	 * @param ind
	 *            Index of entry.
	 */
	public int getEntry(int ind) {
		// An out-of-range index returns 0 after a warning, which looks the same as a stored zero.
		if (ind < 0 || m_data.length <= ind) {
			PsDebug.warning("index out of range, index=" + ind);
			return 0;
		}
		return m_data[ind];
	}

	/**
	 * Set first entry.
	 * 
	 * @param val
	 *            Value of first entry.
	 */
	public void setFirstEntry(int val) {
		if ((m_data == null) || (m_data.length == 0)) {
			PsDebug.warning("empty vector.");
		} else {
			m_data[0] = val;
		}
	}

	/**
	 * Get first entry.
	 * 
	 * @return Value of first entry.
	 */
	public int getFirstEntry() {
		if ((m_data == null) || (m_data.length == 0)) {
			PsDebug.warning("empty vector.");
			return 0;
		} else {
			return m_data[0];
		}
	}

	/**
	 * Set last entry.
	 * 
	 * @param val
	 *            Value of last entry.
	 */
	public void setLastEntry(int val) {
		if ((m_data == null) || (m_data.length == 0)) {
			PsDebug.warning("empty vector.");
		} else {
			m_data[m_data.length - 1] = val;
		}
	}

	/**
	 * Get last entry.
	 * 
	 * @return Value of last entry.
	 */
	public int getLastEntry() {
		if ((m_data == null) || (m_data.length == 0)) {
			PsDebug.warning("empty vector.");
			return 0;
		} else {
			return m_data[m_data.length - 1];
		}
	}

	/** Get maximum entry. */
	public int max() {
		// An empty vector returns -Integer.MAX_VALUE.
		int max = -Integer.MAX_VALUE;
		for (int i = 0; i < m_data.length; i++) {
			if (m_data[i] > max) {
				max = m_data[i];
			}
		}
		return max;
	}

	/** Get minimum entry. */
	public int min() {
		// An empty vector returns Integer.MAX_VALUE.
		int min = Integer.MAX_VALUE;
		for (int i = 0; i < m_data.length; i++) {
			if (m_data[i] < min) {
				min = m_data[i];
			}
		}
		return min;
	}

	/** Get maximum absolute value. */
	public double maxAbs() {
		// The result is a double; an empty vector returns -Integer.MAX_VALUE.
		double max = -Integer.MAX_VALUE;
		for (int i = 0; i < m_data.length; i++) {
			if (Math.abs(m_data[i]) > max) {
				max = Math.abs(m_data[i]);
			}
		}
		return max;
	}

	/** Get index of maximum entry. */
	public int indexOfMax() {
		// An empty vector returns index 0, although no entry exists. The strict comparison keeps
		// the first index on ties.
		int ind = 0;
		int max = Integer.MIN_VALUE;
		for (int i = 0; i < m_data.length; i++) {
			if (m_data[i] > max) {
				max = m_data[i];
				ind = i;
			}
		}
		return ind;
	}

	/** Get index of minimum entry. */
	public int indexOfMin() {
		int ind = 0;
		int min = Integer.MAX_VALUE;
		for (int i = 0; i < m_data.length; i++) {
			if (m_data[i] < min) {
				min = m_data[i];
				ind = i;
			}
		}
		return ind;
	}

	/** Get index of maximum absolute value. */
	public int indexOfAbsMax() {
		int ind = 0;
		// Starting at 0 means an all-zero vector returns index 0.
		int max = 0;
		for (int i = 0; i < m_data.length; i++) {
			if (Math.abs(m_data[i]) > max) {
				max = Math.abs(m_data[i]);
				ind = i;
			}
		}
		return ind;
	}

	/** Get index of minimum absolute value. */
	public int indexOfAbsMin() {
		int ind = 0;
		// The strict comparison keeps the first index on ties.
		int min = Integer.MAX_VALUE;
		for (int i = 0; i < m_data.length; i++) {
			if (Math.abs(m_data[i]) < min) {
				min = Math.abs(m_data[i]);
				ind = i;
			}
		}
		return ind;
	}

	/**
	 * Get index of first occurrence of aValue.
	 * Returns -1 if no such value is found.
	 */
	public int getIndexOf(int aValue) {
		for (int i = 0; i < m_data.length; i++) {
			if (m_data[i]==aValue)
				return i;
		}
		return -1;
	}

	/** Set one entry of this vector. */
	public void setEntry(int i, int value) {
		// The vector grows to i+1 entries when needed. A negative i throws.
		if ((m_data == null) || (m_data.length <= i)) {
			setSize(i+1);
		}
		m_data[i] = value;
	}

	/** Add an entry to the end of this vector. */
	public int addEntry(int val) {
		// ind is the new size, not the index of the new entry; a vector of size 3 stores val at
		// index 3 and returns 4.
		int ind = getSize() + 1;
		setSize(ind);
		m_data[ind - 1] = val;
		return ind;
	}

	/**
	 * Change values oldValue to newValue. Checks only the first usedSize
	 * entries. Returns number of values changed.
	 */
	public int changeValue(int usedSize, int oldValue, int newValue) {
		int count = 0;
		// usedSize must not exceed the vector length.
		for (int i = 0; i < usedSize; i++) {
			if (m_data[i] == oldValue) {
				m_data[i] = newValue;
				count++;
			}
		}
		return count;
	}

	/**
	 * Change values oldValue to newValue. Returns number of values changed.
	 */
	public int changeValue(int oldValue, int newValue) {
		int count = 0;
		for (int i = 0; i < m_data.length; i++) {
			if (m_data[i] == oldValue) {
				m_data[i] = newValue;
				count++;
			}
		}
		return count;
	}

	/**
	 * Generate string to print data.
	 */
	public String toString() {
		StringBuffer strBuf = new StringBuffer("");
		strBuf.append(super.toString() + "\n");
		strBuf.append("\t ******* PiVector ***********\n");
		int size = getSize();
		strBuf.append("\t size\t = " + size + "\n");
		// A size of 0 covers both an unallocated and a zero-length array; both print as null.
		if (size > 0) {
			strBuf.append("\t m_data = (" + m_data[0]);
			for (int i = 1; i < size; i++)
				strBuf.append(", " + m_data[i]);
			strBuf.append(")\n");
		} else {
			strBuf.append("\t m_data = null");
		}
		return strBuf.toString();
	}

	/**
	 * Generate short string with entries and attribute bits.
	 */
	public String toShortString() {
		StringBuffer strBuf = new StringBuffer("");
		int size = getSize();
		if (m_data == null || size == 0) {
			strBuf.append("{ m_data = null} \t");
		} else {
			strBuf.append("{ " + PuString.intToString(m_data[0], 6));
			for (int j = 1; j < size; j++)
				strBuf.append(", " + PuString.intToString(m_data[j], 6));
			strBuf.append("} \t");
		}
		strBuf.append("Attr = ");
		if (m_bits == null) {
			strBuf.append("{ } \t");
		} else {
			// Each entry of m_bits is cast to int and printed with width 4.
			strBuf.append("{ " + PuString.intToString((int) m_bits[0], 4));
			for (int j = 1; j < m_bits.length; j++)
				strBuf.append("\t " + PuString.intToString((int) m_bits[j], 4));
			strBuf.append("} \t");
		}
		strBuf.append("\n");
		return strBuf.toString();
	}

	/**
	 * Get maximum entries of vectors in array of vectors.
	 * 
	 * @param max
	 *            maximum values consisting of those in array
	 * @param aVecArray
	 *            array of vectors
	 * @param arrayLength
	 *            number of vectors among whose maximum entries are searched
	 */
	public static final boolean max(
		PiVector max,
		PiVector aVecArray[],
		int arrayLength) {

		// Only the first arrayLength vectors are searched. Only aVecArray[0] is tested for null;
		// later entries up to arrayLength must also be non-null.
		if ((aVecArray == null) || (aVecArray.length == 0) || (aVecArray.length< arrayLength) || (aVecArray[0] == null)) {
			PsDebug.warning("null pointer argument or array too small");
			return false;
		}
		if ((max == null) || (max.m_data == null)) {
			PsDebug.warning("missing max argument");
			return false;
		}

		// Take minimum value in max-vector as start.
		max.setConstant(Integer.MIN_VALUE);
		// Every position starts at Integer.MIN_VALUE, so any entry replaces it. Positions beyond a
		// shorter input keep the start value: max of length 3 over (1,5) and (4,2) gives
		// (4,5,MIN_VALUE).
		for (int pi = 0; pi < arrayLength; pi++) {
			// k only runs over the length common to max and the current input vector.
			for (int k = Math.min(max.m_data.length, aVecArray[pi].m_data.length) - 1; k >= 0; k--) {
				if (max.m_data[k] < aVecArray[pi].m_data[k]) {
					max.m_data[k] = aVecArray[pi].m_data[k];
				}
			}
		}
		return true;
	}

	/**
	 * Get minimum entries of vectors in array of vectors.
	 * 
	 * @param min
	 *            minimum values consisting of those in array
	 * @param aVecArray
	 *            array of vectors
	 * @param arrayLength
	 *            number of vectors among whose minimum entries are searched
	 */
	public static final boolean min(
		PiVector min,
		PiVector aVecArray[],
		int arrayLength) {

		if ((aVecArray == null) || (aVecArray.length == 0) || (aVecArray.length< arrayLength) || (aVecArray[0] == null)) {
			PsDebug.warning("null pointer argument or array too small");
			return false;
		}
		if ((min == null) || (min.m_data == null)) {
			PsDebug.warning("missing min argument");
			return false;
		}

		// Take maximum value in min-vector as start.
		min.setConstant(Integer.MAX_VALUE);
		// Same as in max with the roles reversed: positions no input reaches keep
		// Integer.MAX_VALUE.
		for (int pi = 0; pi < arrayLength; pi++) {
			for (int k = Math.min(min.m_data.length, aVecArray[pi].m_data.length) - 1; k >= 0; k--) {
				if (min.m_data[k] > aVecArray[pi].m_data[k]) {
					min.m_data[k] = aVecArray[pi].m_data[k];
				}
			}
		}
		return true;
	}

	/**
	 * Check whether all vector entries are unique, i.e. whether there exist no
	 * two vector positions with the same value.
	 * 
	 * @return true if vector does not have double entries
	 */
	public boolean hasUniqueEntries() {
		if (this == null || m_data == null || getSize() <= 1) {
			return true;
		}

		// Sort vector and check sorted position, Do not change this vector.
		PiVector s = new PiVector(this.getSize());
		// sort writes an ordered copy into s and leaves this vector unchanged, so equal values
		// become neighbours, e.g. (3,1,3) sorts to (1,3,3) and fails at i=1.
		sort(s);
		for (int i = 0; i < this.getSize() - 1; i++) {
			if (s.m_data[i] == s.m_data[i + 1]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reallocate vector of vectors.
	 * 
	 * @param data
	 *            old data, contents preserved in reallocated part
	 * @param aNVec
	 *            new number of vectors
	 * @param aVecDim
	 *            new vector dimension
	 * @return data a reallocated vector
	 */
	public static final PiVector[] realloc(
		PiVector[] data,
		int aNVec,
		int aVecDim) {
		// When the length already matches, the same array is returned and only the vector
		// dimensions are adjusted. Otherwise the kept vectors are the same objects, since
		// System.arraycopy copies references. Vectors past aNVec are dropped.
		if ((data == null) || (data.length != aNVec)) {
			PiVector[] newData = new PiVector[aNVec];
			int nvec = 0;
			if (data != null) {
				nvec = Math.min(data.length, aNVec);
				System.arraycopy(data, 0, newData, 0, nvec);
			}
			for (int i = 0; i < nvec; i++) {
				// Every kept entry must be non-null here.
				if (newData[i].m_data == null || newData[i].m_data.length != aVecDim) {
					newData[i].setSize(aVecDim);
				}
			}
			for (int i = nvec; i < aNVec; i++) {
				newData[i] = new PiVector(aVecDim);
			}
			return newData;
		} else {
			for (int i = 0; i < data.length; i++) {
				if (data[i].m_data==null || data[i].m_data.length != aVecDim) {
					data[i].setSize(aVecDim);
				}
			}
			return data;
		}
	}

	/**
	 * Reallocate vector of vectors to new size..
	 * 
	 * @param data
	 *            old data, contents preserved in reallocated part
	 * @param aNVec
	 *            new number of vectors
	 * @return data a reallocated vector
	 */
	public static final PiVector[] realloc(PiVector[] data, int aNVec) {
		if ((data == null) || (data.length != aNVec)) {
			PiVector[] newData = new PiVector[aNVec];
			int nvec = 0;
			if (data != null) {
				nvec = Math.min(data.length, aNVec);
				System.arraycopy(data, 0, newData, 0, nvec);
			}
			for (int i = nvec; i < aNVec; i++) {
				// New slots get vectors whose m_data is null.
				newData[i] = new PiVector();
			}
			return newData;
		} else {
			return data;
		}
	}

	/** Get dot product with v. */
	public int dot(PiVector v) {
		int sum = 0;
		for (int i = 0; i < m_data.length; i++) {
			// v must have at least as many entries as this vector. The sum is plain int arithmetic
			// and wraps on overflow.
			sum += m_data[i] * v.m_data[i];
		}
		return sum;
	}

	/** Get dot product of vector. */
	public static int dot(PiVector v, PiVector w) {
		int sum = 0;
		for (int i = 0; i < v.m_data.length; i++) {
			sum += v.m_data[i] * w.m_data[i];
		}
		return sum;
	}

	/** Get length, truncated to int. */
	public int length() {
		int sum = 0;
		for (int i = 0; i < m_data.length; i++) {
			sum += m_data[i] * m_data[i];
		}
		// Squares are summed in int and the root is truncated: (3,4) gives 5, (1,1) gives 1.
		return (int) Math.sqrt(sum);
	}

	/** Get square of length. */
	public int sqrLength() {
		int sum = 0;
		for (int i = 0; i < m_data.length; i++) {
			sum += m_data[i] * m_data[i];
		}
		return sum;
	}

	/** Get distance to v, truncated to int. */
	public int dist(PiVector v) {
		int sum = 0;
		for (int i = 0; i < m_data.length; i++) {
			int diff = m_data[i] - v.m_data[i];
			sum += diff * diff;
		}
		return (int) Math.sqrt(sum);
	}

	/** Get square of distance to v. */
	public int sqrDist(PiVector v) {
		int sum = 0;
		for (int i = 0; i < m_data.length; i++) {
			int diff = m_data[i] - v.m_data[i];
			sum += diff * diff;
		}
		return sum;
	}

	/** Set length to 1. */
	public boolean normalize() {
		// Division is integer division by the truncated length, so (5,0) becomes (1,0) but (3,4)
		// becomes (0,0). A zero-length vector is left unchanged and false is returned.
		int fak = length();
		if (fak == 0) {
			return false;
		}
		for (int i = 0; i < m_data.length; i++) {
			m_data[i] /= fak;
		}
		return true;
	}

	/** Normalize. */
	public void normalize(PiVector m) {
		int fak = m.length();
		if (fak == 0) {
			this.copy(m);
			return;
		} else {
			for (int i = 0; i < m_data.length; i++) {
				m_data[i] = m.m_data[i] / fak;
			}
		}
	}

	/** Set length to aLength. */
	public void setLength(int aLength) {
		int fak = length();
		if (fak == 0) {
			return;
		}
		// The ratio is taken in double and each product is truncated toward zero: (3,4) with
		// aLength 10 gives ratio 2 and (6,8).
		double ratio = (double) aLength / fak;
		for (int i = 0; i < m_data.length; i++) {
			m_data[i] = (int) (m_data[i] * ratio);
		}
	}

	/** Standard add method. */
	public void add(PiVector m) {
		// Allocate new memory if vector empty.	
		if (m_data == null)
			setSize(m.m_data.length);
		if (m_data.length != m.m_data.length) {
			PsDebug.warning("different size of this and argument");
			return;
		}

		for (int i=0; i<m_data.length; i++) {
			m_data[i] += m.m_data[i];
		}
	}

	/** Standard add method. */
	public void add(int aVal) {
		// An unallocated vector is left as is, unlike add(PiVector), which allocates.
		if (m_data == null)
			return;
		for (int i = 0; i < m_data.length; i++) {
			m_data[i] += aVal;
		}
	}

	/**
	 * Add method
	 * add two vectors sum = m1 + m2
	 *
	 * @param m1
	 *             vector to add
	 * @param m2
	 *             vector to add
	 */
	public void add(PiVector m1, PiVector m2) {
		// Allocate new memory if vector empty.	
		if (m_data == null)
			setSize(m1.m_data.length);
		// Only m1 is compared; m2 must have at least as many entries as this vector.
		if (m_data.length != m1.m_data.length) {
			PsDebug.warning("different size of this and argument");
			return;
		}
		
		for (int i=0; i<m_data.length; i++) {
			m_data[i] = m1.m_data[i] + m2.m_data[i];
		}
	}

	/** Standard sub method. */
	public void sub(PiVector m) {
		// Allocate new memory if vector empty.	
		if (m_data == null)
			setSize(m.m_data.length);
		if (m_data.length != m.m_data.length) {
			PsDebug.warning("different size of this and argument");
			return;
		}

		for (int i=0; i<m_data.length; i++) {
			m_data[i] -= m.m_data[i];
		}
	}

	/** Standard sub method. */
	public void sub(PiVector m1, PiVector m2) {
		// Allocate new memory if vector empty.	
		if (m_data == null)
			setSize(m1.m_data.length);
		// Only m1 is compared; m2 must have at least as many entries as this vector.
		if (m_data.length != m1.m_data.length) {
			PsDebug.warning("different size of this and argument");
			return;
		}
		
		for (int i=0; i<m_data.length; i++) {
			m_data[i] = m1.m_data[i] - m2.m_data[i];
		}
	}

	/**
	 * Subtract two vectors.
	 * @return new vector m1 - m2.
	 * @param m1, m2
	 *            Vectors to subtract.
	 */
	public static PiVector subNew(PiVector m1, PiVector m2) {
		if (m1 == null || m2 == null) {
			PsDebug.notify("missing argument");
			return null;
		} else {
			int size1 = m1.getSize();
			int size2 = m2.getSize();
			if (size1 != size2) {
				PsDebug.notify("different size of argument vectors");
				size1 = Math.min(size1, size2);
			}
			// The result has the shorter of the two sizes.
			PiVector v = new PiVector(size1);
			v.sub(m1, m2);
			return v;
		}
	}

	/**
	 * Blend two vectors.
	 * @return new vector v sum a * v + b * w.
	 * @param v, w
	 *            Vectors to blend.
	 */
	public static PiVector blendNew(int a, PiVector v, int b, PiVector w) {
		// The result takes its size from v.
		PiVector bv = new PiVector(v.getSize());
		bv.blend(a, v, b, w);
		return bv;
	}

	/**
	 * Blend method
	 * Blend two vectors to this vector sum= a * v + b * w.
	 * @param v, w
	 *            Vectors to blend.
	 */
	public void blend(int a, PiVector v, int b, PiVector w) {
		// Allocate new memory if vector empty.	
		if (m_data == null)
			setSize(v.m_data.length);
		if (m_data.length != v.m_data.length) {
			PsDebug.warning("different size of this and argument");
			return;
		}
		
		for (int i=0; i<m_data.length; i++) {
			m_data[i] = a * v.m_data[i] + b * w.m_data[i];
		}
	}

	/**
	 * Compares this object with the specified Object for equality.
	 * Returns true if and only if the argument is a Vector component with the
	 * same values as this object
	 */
	public boolean equals(int aData[]) {
		int size = getSize();
		// A null array equals an unallocated or empty vector.
		if (aData == null && size == 0) {
			return true;
		} else if (aData == null) {
			return false;
		} else if (size != aData.length) {
			return false;
		}

		// The sizes are equal here, so every index is compared once.
		for (int i = size - 1; i >= 0; i--) {
			if (m_data[i] != aData[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Compares this object with the specified Object for equality.
	 * Returns true if and only if the argument is a Vector component with the
	 * same values as this object
	 */
	public boolean equals(PiVector v) {
		if (v == null && getSize() == 0) {
			return true;
		} else if (v == null) {
			return false;
		} else {
			// A v whose m_data is null equals an empty vector through equals(int[]).
			return equals(v.m_data);
		}
	}

	/**
	 * Get common size of the first used vectors in an array.
	 * 
	 * @return size of the vectors if all tested vectors have equal size,
	 *         -1 otherwise or if array is empty
	 * @param vecArray
	 *            array of vectors
	 * @param used
	 *            number of vectors which are tested
	 */
	public static int getSameSize(PiVector vecArray[], int used) {
		if ((vecArray == null) || (vecArray.length == 0)) {
			return -1;
		}
		if (vecArray[0] == null) {
			return -1;
		}
		// used is clamped to the array length with a warning. Entries 1 to used-1 must be
		// non-null, and a used of 1 or less returns the size of the first vector.
		if (vecArray.length < used) {
			PsDebug.warning("used vectors larger than array size.");
			used = vecArray.length;
		}

		int len = vecArray[0].getSize();
		for (int pi = 1; pi < used; pi++) {
			if (len != vecArray[pi].getSize()) {
				return -1;
			}
		}
		return len;
	}

	/** Multiply all entries by scalar s. */
	public void multScalar(int s) {
		for (int i = 0; i < m_data.length; i++) {
			m_data[i] *= s;
		}
	}

	/** Set this vector to v multiplied by scalar s. */
	public void multScalar(PiVector v, int s) {
		for (int i = 0; i < m_data.length; i++) {
			m_data[i] = v.m_data[i] * s;
		}
	}

	/** Copy vector c to m. Vector must have same size. */
	public void copy(PiVector c) {
		if (c == null) {
			PsDebug.warning("missing argument vector");
			return;
		}
		if (c.m_data == null) {
			PsDebug.warning("missing data of argument vector");
			return;
		}

		// Entries are copied first, then super.copy copies the state held by the base class.
		this.copyArray(c);
		super.copy(c);
	}

	/** Copy first aSize entries of anArray, remaining entries are set to zero. */
	public void copy(int[] anArray, int aSize) {
		if (anArray == null) {
			PsDebug.warning("null vector 'm' passed\n");
			return;
		}
		// Allocate new memory if vector empty.	
		if (m_data == null)
			setSize(aSize);
		// Entries past aSize are zeroed. With m_data of length 5 and aSize 3, three entries are
		// copied and two are set to 0. anArray must hold at least len entries.
		int len = Math.min(m_data.length, aSize);
		System.arraycopy(anArray, 0, m_data, 0, len);
		for (int i = len; i < m_data.length; i++) {
			m_data[i] = 0;
		}
	}

	/** Copy size many entries of vector c to this vector. */
	public void copyArray(PiVector c) {
		if (c == null) {
			PsDebug.warning("missing argument vector");
			return;
		}
		if (c.m_data == null) {
			PsDebug.warning("missing data of argument vector");
			return;
		}

		int size = c.m_data.length;
		// Allocate new memory if vector empty.	
		if (m_data == null)
			setSize(size);

		// If this vector is longer than c, its extra entries are zeroed and only c.m_data.length
		// entries are copied. Otherwise size is cut to this length, so only the first
		// m_data.length entries of c are taken.
		if (m_data.length > size) {
			// Reset bigger entries to zero.
			for (int i = size; i < m_data.length; i++) {
				m_data[i] = 0;
			}
		}else {
			size = m_data.length;
		}

		// The cases fall through on purpose: size 3 also copies entries 1 and 0, and the break
		// after case 1 keeps the default from running. Size 0 and sizes above 3 use
		// System.arraycopy.
		switch (size) {
			case 3 : m_data[2] = c.m_data[2];
			case 2 : m_data[1] = c.m_data[1];
			case 1 : m_data[0] = c.m_data[0];
		    break;
			default: System.arraycopy(c.m_data, 0, m_data, 0, size);
		}
	}

	/** Copy required number of vectors from dataA to dataB. */
	public static boolean copy(
		PiVector dataB[],
		int destInd,
		PiVector dataA[],
		int sourceInd,
		int numberCopied) {
		// Only the destination bounds are checked. dataA must hold sourceInd+numberCopied vectors,
		// and every target vector in dataB must be non-null.
		if (dataB==null || dataB.length < destInd+numberCopied) {
			PsDebug.error("missing space in dataDest", dataA);
			return false;
		}
		for (int i = 0; i < numberCopied; i++) {
			dataB[destInd + i].copy(dataA[sourceInd + i]);
		}
		return true;
	}

	/** Copy required number of entries from argument to this vector. */
	public boolean copy(
		int destInd,
		PiVector dataA,
		int sourceInd,
		int numberCopied) {
		// Allocate new memory if vector empty.	
		if (m_data == null)
			setSize(destInd + numberCopied);
		// Only this vector is checked; System.arraycopy throws if dataA.m_data is too short.
		if (m_data.length < destInd + numberCopied) {
			PsDebug.error("missing space in this", this);
			return false;
		}

		System.arraycopy(
			dataA.m_data,
			sourceInd,
			m_data,
			destInd,
			numberCopied);
		return true;
	}

	/**
	 * Generate new vector which is a copy of m.
	 * 
	 * @return Copy to m.
	 */
	public static PiVector copyNew(PiVector m) {
		if (m == null) {
			PsDebug.warning("missing argument vector");
			return null;
		}
		if (m.m_data == null) {
			PsDebug.warning("v.m_data==null", m);
			return null;
		}

		// dest.copy also transfers the base class state through super.copy.
		PiVector dest = new PiVector(m.m_data.length);
		dest.copy(m);
		return dest;
	}

	/** Generate new array with copies of all vectors in dataB. */
	public static PiVector[] copyNew(PiVector dataB[]) {
		if (dataB == null) {
			PsDebug.warning("missing argument");
			return null;
		}

		return PiVector.copyNew(dataB, dataB.length);
	}

	/** Generate new array with copies of the first newSize vectors in dataB. */
	public static PiVector[] copyNew(PiVector dataB[], int newSize) {
		if (dataB == null) {
			PsDebug.warning("missing argument");
			return null;
		}
		PiVector dataA[] = new PiVector[newSize];
		// newSize must not exceed dataB.length. A null entry or an entry without data yields null
		// in the result.
		for (int i = 0; i < newSize; i++) {
			dataA[i] = copyNew(dataB[i]);
		}
		return dataA;
	}

	/** Generate new array of vectors from array of arrays of entries. */
	public static PiVector[] copyNew(int dataB[][]) {
		if (dataB == null) {
			PsDebug.warning("missing argument");
			return null;
		}

		int newSize = dataB.length;
		PiVector dataA[] = new PiVector[newSize];
		for (int i = 0; i < newSize; i++) {
			// A null row gives a vector whose m_data stays null, because set warns and returns.
			dataA[i] = new PiVector(dataB[i]);
		}
		return dataA;
	}

	/** Get size of this vector. */
	public int getSize() {
		if (m_data == null) {
			return 0;
		} else
			return m_data.length;
	}

	/** Get entries of vector array of vectors. */
	public static int[][] getEntries(PiVector[] v) {
		if (v == null)
			return null;
		int[][] data = new int[v.length][];
		for (int i = 0; i < v.length; i++) {
			data[i] = v[i].getEntries();
		}
		return data;
	}

	/**
	 * Set all entries of a vector to a constant value.
	 * 
	 * @param v
	 *            destination vector
	 * @param val
	 *            constant value
	 */
	public static void setConstant(PiVector v, int val) {
		if ((v == null) || (v.m_data == null))
			return;
		for (int i = v.getSize() - 1; i >= 0; i--) {
			v.m_data[i] = val;
		}
	}

	/** Set to constant. */
	public void setConstant(int aVal) {
		if (m_data == null)
			return;
		for (int i = m_data.length - 1; i >= 0; i--) {
			m_data[i] = aVal;
		}
	}

	/**
	 * Set all vectors in array to the entries of dataB.
	 * 
	 * @param vecArray
	 *            destination vector array
	 * @param dataB
	 *            source vector
	 */
	public static void setConstant(PiVector vecArray[], PiVector dataB) {
		if (dataB == null)
			return;
		setConstant(vecArray, dataB.m_data);
	}

	/**
	 * Set all vectors in array to the entries in dataB.
	 * 
	 * @param vecArray
	 *            destination vector array
	 * @param dataB
	 *            source array of vector entries
	 */
	public static void setConstant(PiVector vecArray[], int dataB[]) {
		if ((vecArray == null) || (vecArray.length == 0) || (vecArray[0] == null))
			return;
		// Only the first vector's length is compared with dataB; every vector in the array must be
		// non-null and hold at least dim entries.
		if (vecArray[0].m_data.length != dataB.length) {
			PsDebug.notify("arrays have different length");
			return;
		}
		int dim = Math.min(vecArray[0].m_data.length, dataB.length);
		for (int i = 0; i < vecArray.length; i++) {
			for (int k = 0; k < dim; k++) {
				vecArray[i].m_data[k] = dataB[k];
			}
		}
	}

	/**
	 * Set vectors to constant value val.
	 * 
	 * @param vecArray
	 *            destination vector array
	 * @param val
	 *            constant value
	 */
	public static void setConstant(PiVector vecArray[], int val) {
		if ((vecArray == null) || (vecArray.length == 0) || (vecArray[0] == null))
			return;
		// Only vecArray[0] is tested for null, yet every element is used.
		for (int i = 0; i < vecArray.length; i++) {
			vecArray[i].setConstant(val);
		}
	}

	/**
	 * Set size of vector. Automatically reset number of data to aSize.
	 * 
	 * @param aSize
	 *            number of vector entries
	 * @return aSize
	 */
	public int setSize(int aSize) {
		if (m_data == null) {
			// A fresh array is zero-filled.
			m_data = new int[aSize];
		} else if (m_data.length != aSize) {
			m_data = PuData.realloc(m_data, aSize);
		}
		return aSize;
	}

	/**
	 * Generate clone of this vector.
	 * 
	 * @return Clone
	 */
	public Object clone() {
		// Returns null when m_data is null, because copyNew does.
		return copyNew(this);
	}

	/**
	 * Reverse the order of the first usedSize entries.
	 */
	public void invert(int usedSize) {
		// usedSize/2 swaps; with an odd count the middle entry stays. (1,2,3,4,5) with usedSize 4
		// becomes (4,3,2,1,5).
		int nop = usedSize / 2;
		for (int i = 0; i < nop; i++) {
			int val = m_data[i];
			m_data[i] = m_data[usedSize - 1 - i];
			m_data[usedSize - 1 - i] = val;
		}
	}

	/**
	 * Reverse the order of all entries.
	 */
	public void invert() {
		int nop = m_data.length / 2;
		for (int i = 0; i < nop; i++) {
			int val = m_data[i];
			m_data[i] = m_data[m_data.length - 1 - i];
			m_data[m_data.length - 1 - i] = val;
		}
	}

	/**
	 * Shift vector elements by on left or right cyclically.
	 * 
	 * @param num Number of elements to shift, +1 for right, -1 for left.
	 */
	public void shift(int num) {
		// Only single-step shifts are supported.
		if (num != 1 && num != -1) {
			PsDebug.warning("method allows num==1 or num=-1");
			return;
		}
		int length = m_data.length;
		int sav = m_data[0];
		int prevInd, ind = 0;
		for (int k = 0; k < length - 1; k++) {
			// With num=1 each position takes its left neighbour, going backwards around the ring.
			// For (a,b,c), num=1 gives (c,a,b) and num=-1 gives (b,c,a). An empty vector throws at
			// m_data[0].
			prevInd = (ind - num + length) % length;
			m_data[ind] = m_data[prevInd];
			ind = prevInd;
		}
		m_data[ind] = sav;
	}

	/**
	 * Sort this vector. Vector data are not changed.
	 * 
	 * @param sortedOut
	 *            Vector to hold sorted vector.
	 */
	public void sort(PiVector sortedOut) {
		int size = this.getSize();
		if (sortedOut == null) {
			sortedOut = new PiVector(size);
		}
		if (sortedOut.getSize() != size) {
			sortedOut.setSize(size);
		}
		int data[] = null; // Array of output data
		// Fewer than 10 entries are bubble sorted on a copy in sortedOut; larger vectors are
		// sorted through PuMath.heapsort and an index array.
		if (size < 10) {
			data = sortedOut.m_data;
			for (int i = 0; i < size; i++) {
				data[i] = m_data[i];
			}
			for (int i = size - 1; i > 0; i--) {
				for (int j = 0; j < i; j++) {
					if (data[j] > data[j + 1]) {
						int d = data[j + 1];
						data[j + 1] = data[j];
						data[j] = d;
					}
				}
			}
		} else {
			int sorted[] = new int[size]; // Array of sorted indices.
			// sorted is used as a permutation: entry i of the result is m_data[sorted[i]].
			PuMath.heapsort(size, m_data, sorted);
			for (int i = 0; i < size; i++) {
				sortedOut.m_data[i] = m_data[sorted[i]];
			}
		}
	}

	/**
	 * Sort this vector.
	 */
	public void sort() {
		int size = this.getSize();
		int data[] = null; // Array of output data
		if (size < 10) {
			data = m_data;
			for (int i = size - 1; i > 0; i--) {
				for (int j = 0; j < i; j++) {
					if (data[j] > data[j + 1]) {
						int d = data[j + 1];
						data[j + 1] = data[j];
						data[j] = d;
					}
				}
			}
		} else {
			int sorted[] = new int[size]; // Array of sorted indices.
			// Sorting goes through a copy because m_data is overwritten entry by entry from the
			// permutation, and reading m_data[sorted[i]] after earlier writes would pick up values
			// that were already moved.
			data = new int[size];
			for (int i = 0; i < size; i++) {
				data[i] = m_data[i];
			}
			PuMath.heapsort(size, data, sorted);
			for (int i = 0; i < size; i++) {
				m_data[i] = data[sorted[i]];
			}
		}
	}

	/** Left multiply matrix to this vector, this = mat * this. */
	public void leftMultMatrix(PdMatrix mat) {
		int size = m_data.length;
		if (mat.m_iSize != mat.m_jSize || mat.m_iSize != size) {
			PsDebug.warning("argument not square or incompatible sizes");
			return;
		}
		// The result goes to a separate buffer so every row reads the original entries; writing
		// into m_data during the loop would feed updated values into later rows.
		int[] data = new int[size];

		for (int i = 0; i < size; i++) {
			data[i] = 0;
			for (int j = 0; j < size; j++) {
				data[i] += mat.m_data[i][j] * m_data[j];
			}
		}
		for (int i = 0; i < size; i++) {
			m_data[i] = data[i];
		}
	}

	/**
	 * Left Multiply matrix to vector. This routine does not transpose the
	 * matrix.
	 * 
	 * @param m
	 *            Matrix to multiply
	 **/
	public void leftMultMatrix(PdMatrix m, PiVector vec) {
		// this and vec must differ because m_data[i] is reset and accumulated while vec is still
		// being read.
		if (this == vec) {
			PsDebug.warning("'this' must be different from argument");
			return;
		}
		if (m_data.length != m.m_iSize) {
			setSize(m.m_iSize);
		}

		for (int i = 0; i < m_data.length; i++) {
			m_data[i] = 0;
			for (int j = 0; j < m.m_jSize; j++)
				m_data[i] += m.m_data[i][j] * vec.m_data[j];
		}
	}

	/**
	 * Right Multiply matrix to vector, this = this * mat.
	 *
	 * @param mat
	 *            Matrix to multiply
	 **/
	public void rightMultMatrix(PdMatrix mat) {

		int size = m_data.length;
		if (mat.m_iSize != mat.m_jSize || mat.m_iSize != size) {
			PsDebug.warning("argument not square or incompatible sizes");
			return;
		}
		int[] data = new int[size];

		for (int j = 0; j < size; j++) {
			data[j] = 0;
			for (int i = 0; i < size; i++) {
				data[j] += m_data[i] * mat.m_data[i][j];
			}
		}
		for (int i = 0; i < size; i++) {
			m_data[i] = data[i];
		}
	}

	/**
	 * Right Multiply matrix to vector. Calling vecOut.rightMultMatrix(vec, m);
	 * results in vecOut = vec * m.
	 * 
	 * @param mat
	 *            Matrix to multiply
	 **/
	public void rightMultMatrix(PiVector vec, PdMatrix mat) {
		if (this == vec) {
			PsDebug.warning("'this' must be different from argument");
			return;
		}
		// The result length is the column count of mat.
		if (m_data.length != mat.m_jSize) {
			setSize(mat.m_jSize);
		}

		for (int j = 0; j < mat.m_jSize; j++) {
			m_data[j] = 0;
			for (int i = 0; i < mat.m_iSize; i++)
				m_data[j] += vec.m_data[i] * mat.m_data[i][j];
		}
	}

	/** Set vector to given values. */
	public void set(int x) {
		// This only grows the vector; a longer vector keeps its entries past index 0. The other
		// short set methods behave the same.
		if (m_data == null || m_data.length < 1) {
			setSize(1);
		}
		m_data[0] = x;
	}

	/** Set vector to given values. */
	public void set(int x, int y) {
		if (m_data == null || m_data.length < 2) {
			setSize(2);
		}
		m_data[0] = x;
		m_data[1] = y;
	}

	/** Set vector to given values. */
	public void set(int x, int y, int z) {
		if (m_data == null || m_data.length < 3) {
			setSize(3);
		}
		m_data[0] = x;
		m_data[1] = y;
		m_data[2] = z;
	}

	/** Set vector to given values. */
	public void set(int x, int y, int z, int w) {
		if (m_data == null || m_data.length < 4) {
			setSize(4);
		}
		m_data[0] = x;
		m_data[1] = y;
		m_data[2] = z;
		m_data[3] = w;
	}

	/** Set data vector. */
	public void set(int[] data) {
		if (data == null) {
			PsDebug.warning("missing argument array.");
			return;
		}
		set(data, 0, data.length);
	}

	/** Set data vector. */
	public void set(int[] data, int length) {
		set(data, 0, length);
	}

	/** Set data vector. */
	public void set(int[] data, int offset, int length) {
		// Example: with data of length 5, offset 2 and length 3 are accepted, length 4 is
		// rejected.
		if (data == null || data.length < offset + length) {
			PsDebug.warning("argument array too small.");
			return;
		}
		// Unlike set(x,y), this resizes to exactly length entries.
		if (m_data == null || m_data.length != length) {
			setSize(length);
		}
		for (int i = 0; i < length; i++) {
			m_data[i] = data[offset + i];
		}
	}

	/** Set data vector. */
	public void set(PiVector data, int offset, int length) {
		if (data == null || data.getSize() < offset + length) {
			PsDebug.warning("argument array too small.");
			return;
		}
		if (m_data == null || m_data.length != length) {
			setSize(length);
		}
		for (int i = 0; i < length; i++) {
			m_data[i] = data.m_data[offset + i];
		}
	}


}
