package jv.vecmath;

import java.io.Serializable;

import jv.number.PuString;
import jv.object.PsDebug;

/**
* d Matrix
* 
* Extern representations: M.m_data[index_i][index_j], M(index_i,index_j)
* double[][] m_data, int m_iSize,m_jSize
* if (m_iSize==m_jSize) Square matrix.
* 
*/
public class PdMatrix implements Serializable
{

	/**
	 * Matrix size, set to the number of rows; meaningful if matrix is square.
	 */
	private int m_size = 0;

	/**
	 * Number of rows.
	 */
	protected int m_iSize = 0;

	/**
	 * Number of columns.
	 */
	protected int m_jSize = 0;

	/* 
	 * Matrix components.
	 */
	public double[][] m_data;

	// Class methods.
   
	/**
	* Temporary initialization / space allocation:
	* Should be replaced by persistent data scheme.
	*/
	public static PdMatrix[] realloc(PdMatrix data[], int arraySize) {
		// Check if size fits.
		if(data != null && data.length == arraySize) return data;
	
		// Allocate space.
		PdMatrix[] newData = new PdMatrix[arraySize];
		
		// Set new data.
		int commonSize;
		if(data == null) commonSize = 0;
		else commonSize = Math.min(data.length, arraySize);
		int i;
		// The first commonSize slots keep the same matrix objects, not copies. Added slots get
		// empty 0x0 matrices.
		for(i = 0; i<commonSize; i++)
			newData[i] = data[i];
		for(i = commonSize; i<arraySize; i++)
			newData[i] = new PdMatrix();

		return newData;
	}

	/**
	* Check if number of rows equals number of columns.
	*/
	public boolean isSquare() {
		if(m_iSize != m_jSize)
			return false;
		return true;
	}

	/**
	* Set this to m*this.
	*/
	public void leftMult(PdMatrix m) {
		if(m == null
			|| m.m_iSize != m.m_jSize
			|| m.m_iSize != m_iSize) {
			PsDebug.warning("argument not square or incompatible sizes");
			return;
		}
		int iSize = m.m_iSize;
		// The result goes into tmp first. Writing m_data in place would change rows of this that
		// later products still need.
		double[][] tmp = new double[iSize][m_jSize];
		int i, j, k;
		for(i = 0; i < iSize; i++) {
			for(j = 0; j < m_jSize; j++) {
				tmp[i][j] = 0.;
				for(k = 0; k < m_iSize; k++)
					tmp[i][j] += m.m_data[i][k] * m_data[k][j];
			}
		}
		
		for(i = 0; i < iSize; i++) {
			for(j = 0; j < m_jSize; j++) {
				m_data[i][j] = tmp[i][j];
			}
		}
	}

	/**
	 * Get a clone of Matrix entries.
	 * @return double[iSize][jSize] matrix.
	 */
	public double[][] getEntries() {
		double newData[][] = new double[m_iSize][];
		for(int i = 0; i < m_iSize; i++) {
			// Each row is cloned, so changes to the returned array do not reach m_data.
			newData[i] = m_data[i].clone();
		}
		return newData;
	}

	/**
	* Set this to this*m.
	*/
	public void rightMult(PdMatrix m) {
		if(m == null
			|| m.m_iSize != m.m_jSize
			|| m.m_iSize != m_jSize) {
			PsDebug.warning("argument not square or incompatible sizes");
			return;
		}
		int jSize = m.m_jSize; 
		// The result goes into tmp first, because every entry of a row depends on the whole
		// original row of this.
		double[][] tmp = new double[m_iSize][jSize];
		int i, j, k; 
		for(i = 0; i < m_iSize; i++) {
			for(j = 0; j < jSize; j++) {
				tmp[i][j] = 0.;
				for(k = 0; k < m_jSize; k++)
					tmp[i][j] += m_data[i][k] * m.m_data[k][j];
			}
		}
		
		for(i = 0; i < m_iSize; i++) {
			for(j = 0; j < jSize; j++) {
				m_data[i][j] = tmp[i][j];
			}
		}
	}

	/**
	* Set this to a copy of m whose top left square submatrix is replaced by its inverse.
	* @param m PdMatrix whose submatrix is inverted.
	* @param aSubSize Size of submatrix.
	* @return true if matrix was successfully inverted.
	*/
	public boolean invertTopLeft(PdMatrix m, int aSubSize) {
		// Both matrices must have at least aSubSize rows. m_size counts rows even for a matrix
		// that is not square.
		if(m_size < aSubSize || m.m_size < aSubSize) {
			PsDebug.warning("method 'invertTopLeft' not applicable", this);
			return false;
		}
		
		PdMatrix tmp = new PdMatrix(aSubSize);
		int i, j;
		for(i = 0; i < aSubSize; i++)
			for(j = 0; j < aSubSize; j++)
				tmp.m_data[i][j] = m.m_data[i][j];
		if(!tmp.invert()) {
			PsDebug.error("matrix singular", this);
			// On a singular block this ends as the identity, not as a copy of m.
			this.setIdentity();
			return false;
		}
		// copy uses the sizes of this, so entries of m outside this's shape are ignored.
		copy(m);
		for(i = 0; i < aSubSize; i++)
			for(j = 0; j < aSubSize; j++)
				m_data[i][j] = tmp.m_data[i][j];
			
		return true;
	}

	/**
	* Compute determinant, implemented for matrices up to size 3.
	* Larger sizes return 1.
	*/
	public double det() {
		double m[][] = m_data;
		// m_size is the row count, so only the top left square block of the data is read.
		switch(m_size) {
			case 1 : 
				return m[0][0];
			case 2 : 
				return (m[0][0] * m[1][1] - m[0][1] * m[1][0]);
			case 3 : 
				return (   m[0][0] * (m[1][1] * m[2][2] - m[2][1] * m[1][2])
						 - m[0][1] * (m[1][0] * m[2][2] - m[2][0] * m[1][2])
						 + m[0][2] * (m[1][0] * m[2][1] - m[2][0] * m[1][1])
					  );
			default :
				PsDebug.warning("not implemented for m_size>3");
		}
		return 1.;
	}

	/**
	* Get entry 
	*/
	public double getEntry(int i, int j) {
		// An index out of range gives 0 rather than an exception.
		if(i< 0 || m_iSize <= i) {
			PsDebug.warning("index i out of range, index=" + i);
			return 0.;
		}
		if(j< 0 || m_jSize <= j) {
			PsDebug.warning("index j out of range, index=" + j);
			return 0.;
		}
		return m_data[i][j];
	}

	/**
	* Set matrix entry 
	*/
	public void setEntry(int i, int j, double value) {
		if(m_iSize<=i || m_jSize<=j) {
			// Growing goes through setSize, which allocates a new zero-filled array. The old
			// entries are copied back, and new cells stay 0. For example, setting (3,1) on a 2x2
			// matrix gives a 4x2 matrix.
			double[][] oldData = m_data;
			int oldISize = m_iSize;
			int oldJSize = m_jSize;
			setSize(Math.max(m_iSize, i + 1), Math.max(m_jSize, j + 1));
			for(int k = 0; k < oldISize; k++)
				for(int l = 0; l < oldJSize; l++)
					m_data[k][l] = oldData[k][l];
		}
		m_data[i][j] = value;
	}

	/**
	* Add m to the actual value of this.
	*/
	public void add(PdMatrix m) {
		for(int i = 0; i < m_iSize; i++)
			for(int j = 0; j < m_jSize; j++)
				m_data[i][j] += m.m_data[i][j];
	}

	/**
	* Add m1 and m2 and put result in this.
	*/
	public void add(PdMatrix m1, PdMatrix m2) {
		for(int i = 0; i < m_iSize; i++)
			for(int j = 0; j < m_jSize; j++)
				m_data[i][j] = m1.m_data[i][j] + m2.m_data[i][j];
	}

	/**
	* Short representation of matrix (formatted).
	*/
	public String toShortString() {
		StringBuffer strBuf = new StringBuffer("");
		if(m_data != null) {
			for(int i = 0; i<m_iSize; i++) {
				strBuf.append("\t [" + PuString.intToString(i, 3) + "] = {");
				strBuf.append(" " + m_data[i][0]);
				for(int j = 1; j<m_jSize; j++) {
					strBuf.append(", " + m_data[i][j]);
				}
				strBuf.append("}\n");
			}
		}
		else {
			strBuf.append("\t m_data = null\n");
		}
		return strBuf.toString();
	
	}

	/**
	* Set matrix as adjoint of vector, i.e. the product transposed(v) * v.
	*/
	public boolean adjoint(PdVector v) {
		// Set matrix dimension according to vector size.
		if(m_size != v.m_data.length) setSize(v.m_data.length);
		for(int i = 0; i < m_size; i++)
			for(int j = 0; j < m_size; j++)
				m_data[i][j] = v.m_data[i] * v.m_data[j];
		return true;
		
	}

	/**
	* Set matrix as adjoint of two vectors, i.e. the product transposed(v) * w.
	*/
	public boolean adjoint(PdVector v, PdVector w) {
		// Set matrix dimension according to vector size.
		if(m_size != v.m_data.length) setSize(v.m_data.length);
		// The size comes from v only, so w needs at least as many entries as v.
		for(int i = 0; i < m_size; i++)
			for(int j = 0; j < m_size; j++)
				m_data[i][j] = v.m_data[i] * w.m_data[j];
		return true;
		
	}

	/**
	* Set diagonal of matrix to given values.
	*/
	public void setDiagonal(PdVector diag) {
		if(diag == null) {
			PsDebug.warning("missing argument vector");
			return;
		}
		if(diag.getSize() < m_size) {
			PsDebug.warning("vector too small");
			return;
		}
		// Only the diagonal is written. Off-diagonal entries keep their values.
		for(int i = 0; i<m_size; i++) {
			m_data[i][i] = diag.m_data[i];
		}
	}

	/**
	* Create new copies of all matrices of the array.
	*/
	public static PdMatrix[] copyNew(PdMatrix[] data) {
		if(data == null) {
			PsDebug.warning("missing argument");
			return null;
		}
		return copyNew(data, data.length);
	}

	/**
	* Create new copies of the first size matrices of the array.
	*/
	public static PdMatrix[] copyNew(PdMatrix[] data, int size) {
		if(data == null) {
			PsDebug.warning("missing argument");
			return null;
		}
		PdMatrix[] newData = new PdMatrix[size];
		// Each new matrix is allocated with the source's sizes before copy, because copy writes
		// only into existing storage.
		for(int i = 0; i<size; i++) {
			newData[i] = new PdMatrix(data[i].m_iSize, data[i].m_jSize);
			newData[i].copy(data[i]);
		}
		return newData;
	}

	/**
	* Create a new copy of the matrix.
	*/
	public static PdMatrix copyNew(PdMatrix mat) {
		if(mat == null) {
			PsDebug.warning("missing argument");
			return null;
		}
		
		// Create matrix and copy data.
		PdMatrix newMatrix = new PdMatrix(mat.m_iSize, mat.m_jSize);
		newMatrix.copy(mat);
        
		return newMatrix;
	}

	/**
	* Multiply m1 and m2 and store result in this.
	*/
	public void mult(PdMatrix m1, PdMatrix m2) {
		// m_data is written while m1 and m2 are still being read, so neither may be this.
		if(this == m1 || this == m2) {
			PsDebug.warning("'this' must be different from argument");
			return;
		}
		int iSize = m1.m_iSize;
		int jSize = m2.m_jSize;
		int kSize = m1.m_jSize;
		
		// Check size of matrix...
		if(m_iSize != iSize || m_jSize != jSize)
			setSize(iSize, jSize);
		
		for(int i = 0; i < iSize; i++) {
			for(int j = 0; j < jSize; j++) {
				m_data[i][j] = 0.;
				for(int k = 0; k < kSize; k++)
					m_data[i][j] += m1.m_data[i][k] * m2.m_data[k][j];
			}
		}
	}

	/**
	* Invert the matrix (use inverse routines for 2x2, 3x3 matrices).
	* @return true if matrix is not singular.
	*/
	public boolean invert() {
		// Work on a copy because invert(PdMatrix) resets this to the identity before it reads the
		// argument.
		PdMatrix tmp = new PdMatrix(m_size);
		tmp.copy(this);
		return invert(tmp);
	}

	/**
	* Invert given matrix and set result into this (use inverse routines for
	* 2x2, 3x3 matrices).
	* @return true if matrix is not singular.
	*/
	public boolean invert(PdMatrix m) {
		double det = 1;

		// The determinant is used only for sizes 1 to 3. For a 4x4 matrix det stays 1, and
		// singularity is found by the pivot test instead.
		if(1 <= m_size && m_size <= 3) {
			det = m.det();
			if(det == 0.0) {
				PsDebug.error("matrix singular", m);
				setIdentity();
				return false;
			}
		}
		
		// This overwrites this before the entries of m are read, so m must not be this. invert()
		// passes a copy for that reason. In the 4x4 case, the identity is the start of the
		// augmented side that the row operations turn into the inverse.
		setIdentity();
		
		switch(m_size) {
			// set inverse for 1x1 matrix
			case 1 : 
				m_data[0][0] = 1.0 / det;
				break;
					
							// 2x2 matrices
			case 2 : 
						// Adjugate over determinant. For example, {{2,1},{1,1}} has det 1 and
						// gives {{1,-1},{-1,2}}.
						m_data[0][0] =  m.m_data[1][1] / det;
						m_data[0][1] = -m.m_data[0][1] / det;
						m_data[1][0] = -m.m_data[1][0] / det;
						m_data[1][1] =  m.m_data[0][0] / det;
					return true;
					
				//-- 3x3 matrices
			case 3 : 
				m_data[0][0] = (m.m_data[1][1] * m.m_data[2][2] - m.m_data[2][1] * m.m_data[1][2]) / det;
				m_data[0][1] = (m.m_data[0][2] * m.m_data[2][1] - m.m_data[0][1] * m.m_data[2][2]) / det;
				m_data[0][2] = (m.m_data[0][1] * m.m_data[1][2] - m.m_data[0][2] * m.m_data[1][1]) / det;
				
				m_data[1][0] = (m.m_data[1][2] * m.m_data[2][0] - m.m_data[1][0] * m.m_data[2][2]) / det;
				m_data[1][1] = (m.m_data[0][0] * m.m_data[2][2] - m.m_data[0][2] * m.m_data[2][0]) / det;
				m_data[1][2] = (m.m_data[0][2] * m.m_data[1][0] - m.m_data[0][0] * m.m_data[1][2]) / det;
				
				m_data[2][0] = (m.m_data[1][0] * m.m_data[2][1] - m.m_data[1][1] * m.m_data[2][0]) / det;
				m_data[2][1] = (m.m_data[0][1] * m.m_data[2][0] - m.m_data[0][0] * m.m_data[2][1]) / det;
				m_data[2][2] = (m.m_data[0][0] * m.m_data[1][1] - m.m_data[0][1] * m.m_data[1][0]) / det;
				break;
				
			// use Gauss elimination for 4x4 matrix
			case 4 : 
				final int nmax = 4;
				int i, j, k, max_row;
				double[] r = new double[nmax];
				double[][] tmp = new double[nmax][nmax];
				for(i = 0; i < nmax; i++)
					for(j = 0; j < nmax; j++)
						tmp[i][j] = m.m_data[i][j];
				// Gauss-Jordan elimination with partial pivoting. Every row swap and row operation
				// on tmp is repeated on m_data. When the loop ends, tmp is diagonal and m_data
				// holds the inverse up to row scaling.
				for(i = 0; i < nmax; i++) {
					// search for maximum element in column i
					max_row = i;
					for(j = i+1; j < nmax; j++) {
						if(Math.abs(tmp[j][i]) > Math.abs(tmp[max_row][i]))
							max_row = j;
					}
				
					// A zero at the pivot is the largest absolute value left in the column, so
					// column i is zero from row i down and the matrix is singular.
					if(tmp[max_row][i] == 0.0)		// singular matrix
					  return false;
					
					// swap rows
					if(max_row != i) {
						for(j = 0; j < nmax; j++) {
							r[j] = tmp[max_row][j];
							tmp[max_row][j] = tmp[i][j];
							tmp[i][j] = r[j];
						}
						for(j = 0; j < nmax; j++) {
							r[j] = m_data[max_row][j];
							m_data[max_row][j] = m_data[i][j];
							m_data[i][j] = r[j];
						}
					}
					// eliminate column i
					for(j = 0; j < nmax; j++) 
						r[j] = tmp[j][i] / tmp[i][i];
					
					// Rows above the pivot are cleared as well as rows below it, so no back
					// substitution is needed. Row i is skipped, and its own factor r[i] (always 1)
					// goes unused.
					for(j = 0; j < i; j++) {
						for(k = 0; k < nmax; k++) {
							tmp[j][k] -= tmp[i][k] * r[j];
						}
						for(k = 0; k < nmax; k++) {
							m_data[j][k] -= m_data[i][k] * r[j];
						}
					}
					for(j = i+1; j < nmax; j++) {
						for(k = 0; k < nmax; k++) {
							tmp[j][k] -= tmp[i][k] * r[j];
						}
						for(k = 0; k < nmax; k++) {
							m_data[j][k] -= m_data[i][k] * r[j];
						}
					}
				}
				// Divide each row by its remaining diagonal entry of tmp to finish the inverse.
				for(i = 0; i < nmax; i++) {
					for(j = 0; j < nmax; j++) {
						m_data[i][j] /= tmp[i][i];
					}
				}
				return true;
		
			default : // Sizes above 4 are not supported.
				PsDebug.error("method 'invert' not completed", this);
				return false;
		}
		return true;
	}

	/**
	* Get j size of Matrix.
	*/
	public int getJSize() {
		return m_jSize;
	}

	/**
	* Get size of Matrix. If number of rows not equal number of columns -1
	* is returned.
	*/
	public int getSize() {
		if(m_iSize==m_jSize) return m_iSize; 
		else return -1;
	}

	/**
	* Change size of matrix to be squared of size 'aSize': All entries are set to 0.
	*/
	public void setSize(int aSize) {
		setSize(aSize, aSize);
	}

	/**
	* Change size of matrix, all entries are set to 0.
	*/
	public void setSize(int iSize, int jSize) {
		// An unchanged size keeps the existing array and its entries. Only a real change allocates
		// a new zero-filled array. m_size is set to the row count even when the matrix is not
		// square.
		if(m_iSize==iSize && m_jSize==jSize)return;
			
		m_size = iSize;
		m_iSize	   = iSize;
		m_jSize	   = jSize;
		m_data	   = new double[m_iSize][m_jSize];
	}

	/**
	* set columns using given vector list.
	* A copy of aVector list components is made.
	*/
	public void setColumns(PdVector[] aVector) {
		// Copy vector to columns.
		if(aVector == null || aVector.length<m_jSize) {
			PsDebug.warning("missing vector list, or invalid number of columns");
			return;
		}
		for(int j = 0; j<m_jSize; j++) {
			setColumn(j, aVector[j]);
		}
	}

	public Object clone() {
		return copyNew(this);
	}

	/**
	* Set matrix as identity-matrix.
	*/
	public void setIdentity() {
		int i, j;
		for(i = 0; i < m_size; i++) {
			for(j = 0; j < m_size; j++) {
				m_data[i][j] = 0.;
			}
		}
		for(i = 0; i < m_size; i++) {
			m_data[i][i] = 1.;
		}
	}

	/**
	* Get the dimension of the subspace spanned by the given space of points.
	* Point sets with one or 4 points of dimension 1,2,3 are most relevant.
	* Calculation of space dimension is done by calculating the determinant
	* of the matrix of difference vectors try some basic cases.
	*/
	public static int getSpaceDim(double[][] point) {
		int i, j;
		int numPoints = point.length;

		// Special cases.
		if(numPoints <= 1) 
			return 0;
		// Only the first four points are used, and the last of them becomes the reference point.
		if(numPoints > 4) {
			PsDebug.error("not implemented for more than four points");
			numPoints = 4;
		}

		// Compute difference vectors.
		double d[][] = new double[numPoints-1][];
		int pointDim = point[0].length;
		for(i = 0; i < numPoints-1; i++) {
			d[i] = new double[pointDim];
			for(j = 0; j < pointDim; j++) {
				d[i][j] = point[i][j] - point[numPoints-1][j];
			}
		}
		
		// Compute determinant of this matrix.
		PdMatrix matrix = new PdMatrix(numPoints-1, pointDim);
		// The data array is replaced directly. det reads only the first numPoints-1 columns of the
		// difference vectors. For example, three points (0,0), (1,0), (0,1) give difference rows
		// {0,-1} and {1,-1}, det 1, so the result is 2.
		matrix.m_data = d; 
		if(numPoints-1 <= pointDim && matrix.det() != 0.) {
			// Is of maximal possible size.
			return (numPoints-1);
		}
		else {
			// Is smaller or equal than numPoints-1, but we don't know...
			PsDebug.warning("dimension could be greater than zero, but is not maximal"
				+", anyway zero returned");
			// Zero is returned whenever the determinant test fails or there are more difference
			// vectors than coordinates.
			return 0;
		}
	}

	/**
	 * Compute determinant of the top left 3x3 submatrix.
	 */
	public double det33() {
		double m[][] = m_data;
		if(m_size < 3) {
			PsDebug.warning("not implemented for m_size<3");
			return 1.;
		}
		return (   m[0][0] * (m[1][1] * m[2][2] - m[2][1] * m[1][2])
				 - m[0][1] * (m[1][0] * m[2][2] - m[2][0] * m[1][2])
				 + m[0][2] * (m[1][0] * m[2][1] - m[2][0] * m[1][1])
			);
	}

	/**
	* set this to scalar*PdMatrix.
	*/
	public void multScalar(double scalar) {
		for(int i = 0; i < m_iSize; i++)
			for(int j = 0; j < m_jSize; j++)
				m_data[i][j] *= scalar;
	}

	/**
	* set this to scalar*PdMatrix.
	* this must not be 'm'
	*/
	public void multScalar(PdMatrix m, double scalar) {
		for(int i = 0; i < m_iSize; i++) {
			for(int j = 0; j < m_jSize; j++) {
				m_data[i][j] = m.m_data[i][j] * scalar;
			}
		}
	}

	/**
	* copy matrix from entries.
	*/
	public void set(double[][] x) {
		if(x==null || x.length==0) {
			setSize(0, 0);
			return;
		}
		if(x[0]==null) {
			setSize(x.length, 0);
			return;
		}
		setSize(x.length, x[0].length);
		for(int i = 0; i < x.length; i++) {
			// On a mismatched or null row, copying stops. Earlier rows keep their values and later
			// ones stay zero.
			if(x[i]==null || x[i].length != x[0].length) {
				PsDebug.warning("non-matrix double array");
				return;
			}
			for(int j = 0; j < x[0].length; j++)
				m_data[i][j] = x[i][j];
		}
	}

	/**
	* print components in readable format.
	*/
	public String toString() {
		StringBuffer strBuf = new StringBuffer("");
		strBuf.append("PdMatrix \n");
		strBuf.append("\t m_iSize = " + m_iSize);
		strBuf.append(", m_jSize = " + m_jSize);
		strBuf.append(", m_size  = " + m_size + "\n");
		if(m_data != null) {
			for(int i = 0; i<m_iSize; i++) {
				strBuf.append("\t [" + PuString.intToString(i, 3) + "] = {");
				strBuf.append(" " + m_data[i][0]);
				for(int j = 1; j<m_jSize; j++) {
					strBuf.append(", " + m_data[i][j]);
				}
				strBuf.append("}\n");
			}
		}
		else {
			strBuf.append("\t m_data = null\n");
		}
		return strBuf.toString();
	}

  	 
   //---PdMatrix---
	/**
	* Constructs and initializes a PdMatrix.
	* <p>WARNING: Since we allow access to PdMatrix's internal data for
	* efficiency, you should not assume that the size or values of the
	* PdMatrix will persist between separate calls to public methods.
	*/
	public PdMatrix() {
		// do nothing
	}

	/**
	* Constructs and initializes PdMatrix to have dimension size x size
	* <p>WARNING: Since we allow access to PdMatrix's internal data for
	* efficiency, you should not assume that the size or values of the
	* PdMatrix will persist between separate calls to public methods.
	*/
	public PdMatrix(int aSize) {
		setSize(aSize, aSize);
	}

	/**
	* Constructs and initializes the PdMatrix to have dimension iSize x jSize.
	* <p>WARNING: Since we allow access to PdMatrix's internal data for
	* efficiency, you should not assume that the size or values of the
	* PdMatrix will persist between separate calls to public methods.
	*/
	public PdMatrix(int iSize, int jSize) {
		setSize(iSize, jSize);
	}

	/**
	* Constructs and initializes the PdMatrix using entries.
	*/
	public PdMatrix(double[][] x) {
		this();
		set(x);
	}

	/**
	* Expand original PdMatrix, where every entry will be expanded as
	* entry * Id_d,
	* where Id_d denotes identity matrix of size dim x dim
	*<br> Hence mat must be a square matrix  n x n
	*<br> and matExpand will be a square matrix of size n*dim x n*dim
	*
	* Original matrix must be square matrix of size n x n
	*
	*<br> Original matrix
	*<br>		mat                     p0      p1        p2
	*<br>
	*<br>		p0                      m0      m1        m2
	*<br>		p1                      m3      m4        m5
	*<br>		p2                      m6      m7        m8
	*<br>
	* With dim = 3, the expanded matrix result will be
	*<br>
	*<br>		   matExpand    p0_0    p0_1    p0_2    p1_0    p1_1 ...
	*
	*<br>		p0_0            m0       0       0       m1       0 ...
	*<br>		p0_1             0      m0       0        0      m1 ...
	*<br>		p0_2             0       0      m0        0       0 ...
	*<br>		p1_0            m3       0       0       m4       0 ...
	*<br>		p1_1             0      m3       0        0      m4 ...
	*<br>		...
	*<br>
	*
	* <p>WARNING: Since we allow access to PdMatrix's internal data for
	* efficiency, you should not assume that the size or values of the
	* PdMatrix will persist between separate calls to public methods.
	*@param   mat    matrix to be expanded
	*@param   dim    dimension to define size of expanded matrix
	*
	*@return Id_dim x dim expanded matrix
	*/
	public static PdMatrix expandComponents(PdMatrix mat, int dim) {
		if(mat == null) {
			PsDebug.warning("missing argument matrix");
			return null;
		}
		if(mat.m_iSize != mat.m_jSize) {
			PsDebug.warning("argument matrix not square");
			return null;
		}

		int size = mat.getSize();
		PdMatrix matExpand = new PdMatrix(size * dim);

		// Entry (i,j) is placed along the diagonal of the dim x dim block that starts at (i*dim,
		// j*dim). Off-diagonal entries of that block stay zero from allocation. For example, with
		// dim 3, entry (1,0) lands at (3,0), (4,1) and (5,2).
		for(int i = 0; i < size; i++) {
			int ipos = i * dim;
			for(int j = 0; j < size; j++) {
				int jpos = j * dim;
				for(int k = 0; k < dim; k++) {
						double tNum = mat.m_data[i][j];
						matExpand.m_data[ipos + k][jpos + k] = tNum;
				}
			}
		}

		return matExpand;
    }

	// Instance methods.

	/**
	* transpose the Matrix, i.e. for (i,j,...n) values
	* of index i and index j swapped.
	*/   
	public void transpose() {
		int i, j;
		double tmp;
		if(m_iSize != m_jSize) {
			// A non-square matrix needs a new array with swapped dimensions. setSize only updates
			// the sizes here, and its freshly allocated array is replaced.
			double[][] data = new double[m_jSize][m_iSize];
			for(i = 0; i < m_iSize; i++)
				for(j = 0; j < m_jSize; j++)
					data[j][i] = m_data[i][j];
			setSize(m_jSize, m_iSize);
			m_data = data;
			return;
		}
		// Swap only across the upper triangle, so each pair is exchanged once. Visiting both
		// triangles would swap every pair back.
		for(i = 0; i < m_size; i++) {
			for(j = i + 1; j < m_size; j++) {
				tmp = m_data[i][j];
				m_data[i][j] = m_data[j][i];
				m_data[j][i] = tmp;
			}
		}
	}

	/**
	* transpose the Matrix
	*/
	public void transpose(PdMatrix m) {
		// Both triangles are written from m in one pass, and the loops use the size of this.
		for(int i = 0; i < m_size; i++) {
			m_data[i][i] = m.m_data[i][i];
			for(int j = i + 1; j < m_size; j++) {
				m_data[i][j] = m.m_data[j][i];
				m_data[j][i] = m.m_data[i][j];
			}
		}
	}

	/**
	* Subtract m from the actual value of this.
	*/
	public void sub(PdMatrix m) {
		for(int i = 0; i < m_iSize; i++)
			for(int j = 0; j < m_jSize; j++)
				m_data[i][j] -= m.m_data[i][j];
	}

	/**
	* Subtract m2 from m1 and put result in this.
	*/
	public void sub(PdMatrix m1, PdMatrix m2) {
		for(int i = 0; i < m_iSize; i++)
			for(int j = 0; j < m_jSize; j++)
				m_data[i][j] = m1.m_data[i][j] - m2.m_data[i][j];
	}

	/**
	* Copy original matrices: m_data has to be of proper size.
	*/
	public static boolean copy(PdMatrix[] dataDest, int destInd, PdMatrix[] dataSrc, int srcInd, int size) {
		// Only the destination length is checked. Each destination matrix must already have the
		// source's size.
		if(dataDest == null
			|| dataDest.length < destInd+size) {
			PsDebug.error("missing space in dataDest", dataSrc);
			return false;
		}

		for(int i = 0; i<size; i++) {
			dataDest[destInd+i].copy(dataSrc[srcInd+i]);
		}

		return true;
	}

	/**
	* Set the whole matrix to a copy of passed matrix.
	* Memory for type double[][] must already been allocated
	* with same size as argument matrix!
	*/
	public void copy(PdMatrix m) {
		for(int i = 0; i < m_iSize; i++)
			for(int j = 0; j < m_jSize; j++)
				m_data[i][j] = m.m_data[i][j];
	}

	/**
	 * Get i size of Matrix.
	 */
	public int getISize() {
		return m_iSize;
	}

	/**
	* set row using given vector. A copy of vector is made.
	*/
	public void setRow(int aRow, PdVector aVector) {
		if(aRow>=m_iSize || aRow<0 || aVector.getSize()!=m_jSize) {
			PsDebug.error("invalid row or vector size", this);
			return;
		}
		for(int i = 0; i<m_jSize; i++) {
			m_data[aRow][i] = aVector.m_data[i];
		}
	}

	public void setConstant(double aValue) {
		for(int i = 0; i<m_iSize; i++)
			for(int j = 0; j<m_jSize; j++)
				m_data[i][j] = aValue;
	}

	/**
	* inverts a 4x4 matrix, which is a combination of
	* rotation, translation and scale
	*/
	public boolean invert34(PdMatrix m) {
		// After this call, the top left 3x3 block holds the inverse R⁻¹ and the rest is copied
		// from m, including row 3.
		if(!invertTopLeft(m, 3)) {
			PsDebug.error("matrix singular", this);
			setIdentity();
			return false;
		}
		// The translation column becomes -R⁻¹·t. For example, if R is the identity and t=(1,2,3),
		// the column becomes (-1,-2,-3).
		for(int i = 0; i<3; i++) {
			m_data[i][3] = 0.;
			for(int j = 0; j<3; j++)
				m_data[i][3] -= m_data[i][j] * m.m_data[j][3];
		}
		return true;
	}

	/**
	* set rows using given vector list.
	* A copy of aVector list components is made.
	*/
	public void setRows(PdVector[] aVector) {
		// Copy vector to rows.
		if(aVector == null || aVector.length < m_iSize) {
			PsDebug.warning("missing vector list, or invalid number of rows");
			return;
		}
		for(int i = 0; i<m_iSize; i++){
			setRow(i, aVector[i]);
		}
	}

	/**
	* Temporary initialization / space allocation:
	* Should be replaced by persistent data scheme.
	*/
	public static PdMatrix[] realloc(PdMatrix data[],
				  int arraySize, int iSize, int jSize) {
	
		data = realloc(data, arraySize);
		for(int i = 0; i<arraySize; i++) {
			// Matrices that already have the requested size keep their entries. Resized ones are
			// zero-filled.
			if(data[i].m_iSize!=iSize || data[i].m_jSize!=jSize)
				data[i].setSize(iSize, jSize);
		}
		return data;
	}

	/**
	* set column using given vector. A copy of vector is made.
	*/
	public void setColumn(int aColumn, PdVector aVector) {
		if(aColumn>=m_jSize || aColumn<0 || aVector.getSize()!=m_iSize) {
			PsDebug.error("invalid Column or vector size", this);
			return;
		}
		for(int i = 0; i<m_iSize; i++) {
			m_data[i][aColumn] = aVector.m_data[i];
		}
	}

}
