package jv.vecmath;

import jv.number.PuString;
import jv.object.PsDebug;

/**
 * This class implements a barycentric coordinate vector of doubles. It may be
 * used to express a point in a simplex as an affine combination of the
 * vertices of the simplex.
 * <p>
 * A point in a triangle can be expressed in terms of the vertices of this
 * triangle as basis: P = L1*P1 + L2*P2 + L3*P3, with L1+L2+L3 = 1. The point
 * lies inside the triangle if all three entries are non-negative.
 * 
 * @see jv.vecmath.PdVector
 */

public class PdBary extends P_Vector {

	/**
	 * Array of double coordinates.
	 */
	public double[] m_data;

	// Work vectors used by getBary.
	private static PdVector[] m_c = null;

	/**
	 * m_c and m_jc are static, so all calls of getBary share them. They are resized to the
	 * dimension of the latest call.
	 */
	private static PdVector[] m_jc = null;

	/*
	 **********************************************************************************
	 * Constructors
	 **********************************************************************************/

	/**
	 * Default constructor.
	 */
	public PdBary() {
		super();
	}

	/**
	 * Constructor for the size.
	 * 
	 * @param aSize
	 *            vector size
	 */
	public PdBary(int aSize) {
		m_data = new double[aSize];
	}

	/**
	 * Constructor creates barycentric coordinate vector from two parameters.
	 * 'x' and 'y' as barycentric coordinates describe a point P on a segment
	 * by the affine combination P = x*P1 + y*P2, with x+y = 1.
	 * 
	 * @param x
	 *            first entry of the barycentric vector
	 * @param y
	 *            second entry of the barycentric vector
	 */
	public PdBary(double x, double y) {
		this(2);
		m_data[0] = x;
		m_data[1] = y;
	}

	/**
	 * Constructor creates barycentric coordinate vector from three parameters.
     * 'x', 'y' and 'z' as barycentric coordinates describe a point P in a
     * triangle by the affine combination P = x*P1 + y*P2 + z*P3, 
     * with x+y+z = 1.
	 * 
	 * @param x
	 *            first entry of the barycentric vector
	 * @param y
	 *            second entry of the barycentric vector
	 * @param z
	 *            third entry of the barycentric vector
	 */
	public PdBary(double x, double y, double z) {
		this(3);
		m_data[0] = x;
		m_data[1] = y;
		m_data[2] = z;
	}

	/**
	 * Constructor creates barycentric coordinate vector from four parameters.
     * 'x', 'y', 'z' and 'w' as barycentric coordinates describe a point P in a
     * tetrahedron by the affine combination 
     * P = x*P1 + y*P2 + z*P3 + w*P4, with x+y+z+w = 1.
	 * 
	 * @param x
	 *            first entry of the barycentric vector
	 * @param y
	 *            second entry of the barycentric vector
	 * @param z
	 *            third entry of the barycentric vector
	 * @param w
	 *            forth entry of the barycentric vector
	 */
	public PdBary(double x, double y, double z, double w) {
		this(4);
		m_data[0] = x;
		m_data[1] = y;
		m_data[2] = z;
		m_data[3] = w;
	}

	/*
	 **********************************************************************************
	 * API
	 **********************************************************************************/

	/**
	 * Return a short string representation of 'this'.
	 * 
	 * @return formated string representation of 'this'.
	 */
	public String toShortString() {
		StringBuffer strBuf = new StringBuffer("");
		int size = getSize();

		// An empty but non-null array also prints as null.
		if (m_data != null && size != 0) {
			strBuf.append("{ "+String.valueOf(m_data[0]));
			for (int j = 1; j < size; j++) {
				strBuf.append(", "+String.valueOf(m_data[j]));
			}
			strBuf.append("} " + "\t");
		}
		else
			strBuf.append("{ m_data = null} " + "\t");

		strBuf.append("Attr = ");
		if (m_bits != null) {
			strBuf.append("{ " + PuString.intToString((int) m_bits[0], 4));
			for (int j = 1; j < m_bits.length; j++) {
				strBuf.append("\t " + PuString.intToString((int) m_bits[j], 4));
			}
			strBuf.append("} " + "\t");
		}
		else
			strBuf.append("{ } " + "\t");
		strBuf.append("\n");
		return strBuf.toString();
	}

	/**
	 * Return one of the entries of 'this'.
	 * 
	 * @param ind
	 *            index of entry
	 * @return value of entry as double
	 */
	public double getEntry(int ind) {
		if (ind >= 0 && m_data != null && m_data.length > ind)
			return m_data[ind];
		else {
			// return 0. instead of an exception.
			PsDebug.warning("index out of range, index=" + ind);
			return 0.;
		}
	}

	/**
	 * Set one entry of the barycentric vector to some value.
	 * 
	 * @param ind
	 *            index of entry for change
	 * @param value
	 *            new value to be set
	 */
	public void setEntry(int ind, double value) {
		// An index at or past the end first grows the vector to ind+1 entries.
		if (m_data == null || m_data.length <= ind)
			setSize(ind + 1);
		m_data[ind] = value;
	}
	
	/**
	 * Get a copy of the entries of this barycentric vector.
	 * 
	 * @return entries of barycentric coordinate vector
	 */
	public double[] getEntries() {
		// Returns a copy, so changes by the caller do not reach m_data.
		return m_data.clone();
	}

	/**
	 * Returns the index of the vertex the point lies on, i.e. the index of
	 * the entry equal to 1 after validation.
	 * 
	 * @return index of vertex, or -1
	 */
	public int isOnVertex() {
		if (m_data == null)
			return -1;
		// validate() rescales m_data in place, so this query changes the stored entries. Only an
		// entry exactly equal to 1 after that counts.
		validate();
		for (int i = 0; i < m_data.length; i++) {
			if (m_data[i] == 1.) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Returns the index of the first zero entry after validation, i.e. the
	 * face opposite to this vertex contains the point. For two entries the
	 * result of isOnVertex() is returned.
	 * 
	 * @return index of first zero entry, or -1
	 */
	public int isOnFace(){
		if (m_data == null)
			return -1;
		// For a segment, a zero entry means the point is on the other vertex, so the vertex test
		// is used instead.
		if (m_data.length == 2)
			return isOnVertex();
		validate();
		for (int i = 0; i < m_data.length; i++) {
			if (m_data[i] == 0.) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns associated index of edge (opposite vertex) if point is on an
	 * edge,
	 * -1 otherwise.
	 * 
	 * @return index of edge
	 */
	public int isOnEdge() {
		if (m_data == null)
			return -1;
		// For a segment or a triangle, isOnFace already gives the edge, named by its opposite
		// vertex.
		if (m_data.length <= 3) {
			return isOnFace();
		}

		validate();
		int count = 0;
		for (int i = 0; i < m_data.length; i++) {
			if (m_data[i] == 0.) {
				count++;
			}
		}
		
		if (count == 2)
			return 1;
		
		return -1;
	}

	/**
	 * Return the first vertex of the edge given by isOnEdge() method.
	 * 
	 * @return index of first vertex of edge given by isOnEdge(), or -1
	 */
	public int getFirstVertexOfEdge() {
		int ind = isOnEdge();
		if (ind == -1)
			return -1;

		// case of lines
		if (m_data.length < 3) {
			return ind;
		}

		// case of triangles
		if (m_data.length == 3) {
			// isOnEdge has already validated m_data, so the exact comparisons with 0 see cleaned
			// entries. The edge is the cyclically adjacent pair of non-zero entries: (0.4, 0, 0.6)
			// gives first vertex 2, and getSecondVertexOfEdge gives 0.
			for (int i = 0; i < m_data.length; i++)
				if (m_data[i] != 0. && m_data[(i + 1) % m_data.length] != 0.)
					return i;
		}

		// otherwise the first non-zero entry
		for (int i = 0; i < m_data.length; i++) {
			if (m_data[i] != 0.) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Return the second vertex of the edge given by isOnEdge() method.
	 * 
	 * @return index of second vertex of edge given by isOnEdge(), or -1
	 */
	public int getSecondVertexOfEdge() {
		int ind = isOnEdge();
		if (ind == -1)
			return -1;

		// case of lines
		if (m_data.length < 3) {
			// For a segment the second vertex is always index 1.
			return 1;
		}

		// case of triangles
		if (m_data.length == 3) {
			for (int i = 0; i < m_data.length; i++)
				if (m_data[i] != 0. && m_data[(i + 1) % m_data.length] != 0.)
					return (i + 1) % m_data.length;
		}

		// otherwise the last non-zero entry
		for (int i = m_data.length - 1; i >= 0; i--) {
			if (m_data[i] != 0.) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Clean up the barycentric coordinate vector: tiny entries are set to
	 * zero and the entries are normalised so that their sum is one.
	 */
	public void validate() {
		if (m_data == null)
			return;
		double sum = 0.;
		// eliminate tiny entries and set to zero
		for (int i = 0; i < m_data.length; i++) {
			// Entries below 1E-10 in magnitude become exact zeros and are left out of the sum.
			// This lets the == 0. tests in isOnFace and isOnEdge match them.
			if (Math.abs(m_data[i]) < 1.E-10)
				m_data[i] = 0.;
			else
				sum += m_data[i];
		}

		// normalise barycentric entries to unity
		if (Math.abs(sum - 1.) < 1.E-10)
			return;
		// Only non-zero entries are divided, so zeros stay exactly zero. Example: (1, 1, 1E-12)
		// becomes (0.5, 0.5, 0).
		for (int i = 0; i < m_data.length; i++)
			if (m_data[i] != 0.)
				m_data[i] /= sum;
	}

	/**
	 * Copy the data of another barycentric coordinate vector to 'this'.
	 * 
	 * @param vec
	 *            vector to be copied
	 */
	public void copy(PdBary vec) {
		if (vec == null) {
			PsDebug.warning("missing argument");
			return;
		}
		// The base-class state is copied first, even when vec has no data.
		super.copy(vec);
		if (vec.m_data == null) {
			m_data = null;
			return;
		}
		// Reallocates only on a size mismatch. The loop then overwrites every entry.
		if (m_data == null || m_data.length != vec.getSize())
			setSize(vec.getSize());
		for (int i = 0; i < m_data.length; i++)
			m_data[i] = vec.m_data[i];
	}

	/**
	 * Copy the data of another barycentric vector to a new barycentric vector.
	 * 
	 * @param v pdBary to be copied.
	 * @return A new copy, or null if the argument or its data is missing.
	 */
	public static PdBary copyNew(PdBary v) {
		if (v == null) {
			PsDebug.warning("missing argument vector");
			return null;
		}
		if (v.m_data == null) {
			PsDebug.warning("missing data of argument vector.");
			return null;
		}
		PdBary newBary = new PdBary(v.getSize());
		newBary.copy(v);
		return newBary;
	}

	/**
	 * Compute the point given by a barycentric coordinate vector in a triangle.
	 * Sets p[i] = bary[0] * v0[i] + bary[1] * v1[i] + bary[2] * v2[i].
	 * 
	 * @param p
	 *            point resulting from barycentric coordinates and
	 *            vertices.
	 * @param bary
	 *            barycentric coordinates.
	 * @param v0
	 *            first vertex of triangle
	 * @param v1
	 *            second vertex of triangle
	 * @param v2
	 *            third vertex of triangle
	 */
	public static void getVertex(PdVector p, PdBary bary, PdVector v0, PdVector v1, PdVector v2) {
		// The dimension is taken from v0. p, v1 and v2 need at least that many entries, and bary
		// at least three. Nothing is resized.
		int dim = v0.getSize();

		double[] b = bary.m_data;
		for (int i = 0; i < dim; i++) {
			p.m_data[i] = b[0] * v0.m_data[i] + b[1] * v1.m_data[i] + b[2] * v2.m_data[i];
		}
	}
	
	/**
	 * Compute the barycentric coordinates of a point with respect to a
	 * triangle. The opposite of getVertex.
	 * 
	 * @param bary
	 *            resulting barycentric coordinate.
	 * @param p
	 *            point whose barycentric coordinates are computed.
	 * @param v0
	 *            first vertex of triangle
	 * @param v1
	 *            second vertex of triangle
	 * @param v2
	 *            third vertex of triangle
	 */
	public static void getBary(PdBary bary, PdVector p, PdVector v0, PdVector v1, PdVector v2) {
		PdVector v[] = new PdVector[3];
		v[0] = v0;
		v[1] = v1;
		v[2] = v2;

		int i, dim;

		// Allocate data if necessary.
		if (m_c == null) {
			m_c = new PdVector[3];
			for (i = 0; i < 3; i++)
				m_c[i] = new PdVector(3);
		}
		if (m_jc == null) {
			m_jc = new PdVector[3];
			for (i = 0; i < 3; i++)
				m_jc[i] = new PdVector(3);
		}
		dim = v0.getSize();
		// m_c and m_jc are always resized together, so checking m_c[0] covers both.
		if (m_c[0].getSize() != dim)
			for (i = 0; i < 3; i++) {
				m_c[i].setSize(dim);
				m_jc[i].setSize(dim);
			}

		// Edge vectors opposite to each vertex.
		for (i = 0; i < 3; i++) {
			// m_c[i] = v[i+2] - v[i+1] (indices mod 3), the edge opposite vertex i.
			m_c[i].copy(v[(i + 2) % 3]);
			m_c[i].sub(v[(i + 1) % 3]);
		}
		// i2 runs 2, 0, 1, which is (i+2) mod 3, so m_c[i2] = v[i+1] - v[i]. m_jc[i] is the part
		// of that vector orthogonal to edge i, pointing from vertex i towards the edge.
		int i2 = 2;
		double cSqrNorm, skp;
		for (i = 0; i < 3; i++) {
			cSqrNorm = m_c[i].sqrLength();
			skp = PdVector.dot(m_c[i], m_c[i2]);
			// Component of m_c[i2] orthogonal to edge m_c[i], used to get the sign.
			m_jc[i].blend(1., m_c[i2], -skp / cSqrNorm, m_c[i]);
			i2++;
			if (i2 == 3)
				i2 = 0;
		}

		// Signed areas of the subtriangles.
		double sum = 0;
		for (i = 0; i < 3; i++) {
			// The area alone says nothing about the side. Its sign comes from which side of edge i
			// the point lies on, measured along m_jc[i].
			bary.m_data[i] = PdVector.area(p, v[(i + 1) % 3], v[(i + 2) % 3]);
			// m_c[0] is reused as scratch here. m_jc is complete by now, so the edge vectors in
			// m_c are no longer read.
			m_c[0].copy(p);
			m_c[0].sub(v[(i + 1) % 3]);
			if (PdVector.dot(m_jc[i], m_c[0]) < 0) {
				bary.m_data[i] = -bary.m_data[i];
			}
			sum += bary.m_data[i];
		}

		// Dividing by the sum fixes the overall sign and scale, so only the relative signs of the
		// three areas matter, and the result sums to one.
		for (i = 0; i < 3; i++) {
			bary.m_data[i] /= sum;
		}
	}

	/**
	 * Get barycentric coordinate vector of a point with respect to a segment.
	 * The opposite of getVertex.
	 * 
	 * @param bary
	 *            return argument for barycentric coordinate vector.
	 * @param p
	 *            point described by the barycentric vector.
	 * @param v0
	 *            first vertex of segment
	 * @param v1
	 *            second vertex of segment
	 */
	public static void getBary(PdBary bary, PdVector p, PdVector v0, PdVector v1) {
		PdVector[] v = new PdVector[2];
		v[0] = v0;
		v[1] = v1;

		double sum = 0;
		for (int i = 0; i < 2; i++) {
			// bary[i] = (v_i - v_j)·(p - v_j), with j the other vertex, and the two terms always
			// add up to |v1 - v0|^2. Example in one dimension: v0 = 0, v1 = 2 and p = 0.5 give 3
			// and 1, so the result is (0.75, 0.25). A point off the line gets the coordinates of
			// its projection onto the line.
			bary.m_data[i] = PdVector.dot(PdVector.subNew(v[i], v[(i + 1) % 2]),
					PdVector.subNew(p, v[(i + 1) % 2]));
			sum += bary.m_data[i];
		}
		for (int i = 0; i < 2; i++) {
			bary.m_data[i] /= sum;
		}
	}

	/**
	 * Create a copy of 'this'.
	 * 
	 * @return copy of 'this' as duplicate.
	 */
	public Object clone() {
		return PdBary.copyNew(this);
	}

	/**
	 * Returns the size of the barycentric coordinate vector.
	 * 
	 * @return size of vector
	 */
	public int getSize() {
		if (m_data == null)
			return 0;
		else
			return m_data.length;
	}

	/**
	 * Set the size of the barycentric coordinate vector.
	 * 
	 * @param aSize
	 *            new size of vector.
	 * @return actual size of vector
	 */
	public int setSize(int aSize) {
		if (m_data == null || m_data.length != aSize)
			m_data = PuData.realloc(m_data, aSize);
		return aSize;
	}

	/**
	 * Returns a string representation of 'this'.
	 * 
	 * @return formated string representation of 'this'
	 */
	public String toString() {
		StringBuffer strBuf = new StringBuffer("");
		strBuf.append(super.toString());
		strBuf.append("\t ******* PdBary *********\n");

		int size = getSize();
		strBuf.append("\t size\t = " + size + "\n");

		if (size > 0) {
			strBuf.append("\t m_data = (" + m_data[0]);
			for (int i = 1; i < size; i++) {
				strBuf.append(", " + m_data[i]);
			}
			strBuf.append(")\n");
		}
		else
			strBuf.append("\t m_data = null\n");
		return strBuf.toString();
	}

	/**
	 * Check whether the point specified by the barycentric vector lies inside
	 * the simplex, i.e. all entries are non-negative after validation.
	 * 
	 * @return true if the point is inside
	 */
	public boolean isInside() {
		if (m_data == null)
			return false;
		// validate() rewrites m_data. Entries within 1E-10 of zero become zero, so tiny negative
		// rounding errors still count as inside.
		validate();
		for (int i = 0; i < m_data.length; i++)
			if (m_data[i] < 0)
				return false;			
		return true;
	}

}
