package jv.vecmath;

import java.io.Serializable;

import jv.number.PuComplex;
import jv.number.PuString;
import jv.object.PsDebug;

/**
 * This class implements a two-dimensional complex matrix with
 * {@link jv.number.PuComplex} entries and standard matrix operations. <br>
 * The implementation is in general not optimized for speed, but rather aims at
 * providing a handy interface for small-sized matrix manipulation.
 * The matrix data is publicly accessible.
 */
public class PcMatrix implements Serializable {

	/** The i-size (rows) of the matrix. */
	protected int m_iSize = 0;

	/** The j-size (columns) of the matrix. */
	protected int m_jSize = 0;

	/**
	 * The data of the matrix. The outer index of this field indicates the row,
	 * and the inner index the column.
	 */
	public PuComplex[][] m_data;

	/*
	 **********************************************************************************
	 * Constructors
	 **********************************************************************************/

	/**
	 * Default constructor, creates an empty matrix.
	 */
	public PcMatrix() {}

	/**
	 * Constructor which sets the size.
	 * 
	 * @param aSize
	 *            size of matrix
	 */
	public PcMatrix(int aSize) {
		setSize(aSize, aSize);
	}

	/**
	 * Constructor which sets the size of both i- and j-direction.
	 * 
	 * @param iSize
	 *            i-size
	 * @param jSize
	 *            j-size
	 */
	public PcMatrix(int iSize, int jSize) {
		setSize(iSize, jSize);
	}

	/*
	 **********************************************************************************
	 * API
	 **********************************************************************************/

	/**
	 * Add a matrix to 'this'. Sets this = this + mat.
	 * 
	 * @param mat
	 *            given matrix
	 */
	public void add(PcMatrix mat) {
		// Sizes are not checked. The loops run over the size of 'this', so mat needs at least as
		// many rows and columns.
		for (int i = 0; i < m_iSize; i++)
			for (int j = 0; j < m_jSize; j++)
				m_data[i][j].add(mat.m_data[i][j]);
	}

	/**
	 * Set this as sum of two matrices. Sets this = mat1 + mat2.
	 * 
	 * @param mat1
	 *            the first argument to be added
	 * @param mat2
	 *            the second argument to be added
	 */
	public void add(PcMatrix mat1, PcMatrix mat2) {
		for (int i = 0; i < m_iSize; i++)
			for (int j = 0; j < m_jSize; j++) {
				m_data[i][j].copy(mat1.m_data[i][j]);
				m_data[i][j].add(mat2.m_data[i][j]);
			}
	}

	/**
	 * Return a shortified string representation of 'this'.
	 * 
	 * @return formated string representation of 'this'
	 */
	public String toShortString() {
		StringBuffer strBuf = new StringBuffer("");

		if (m_data != null) {
			for (int i = 0; i < m_iSize; i++) {
				strBuf.append("\t [" + PuString.intToString(i, 3) + "] = {");
				for (int j = 0; j < m_jSize; j++) {
					strBuf.append(" " + m_data[i][j].toString());
				}
				strBuf.append("\n");
			}
			strBuf.append("}\n");
		}
		else {
			strBuf.append("\t m_data = null\n");
		}
		return strBuf.toString();
	}
	
	/**
	 * This implementation only works for 2x2 matrices. It calculates the solutions 
	 * of the quadratic equation det(M-l*E)=0 for the eigenvalues l<sub>0/1</sub>,
	 * where M is this matrix and E is the identity matrix.
	 * 
	 * @return array containing two complex eigenvalues. <br>
	 * 		   Returns null if 'this' is not square 2x2.
	 */
	public PuComplex[] eigenvalues(){
		if (m_jSize != m_iSize || m_iSize != 2) {
			PsDebug.warning("only implemented for 2x2");
			return null;
		}
		PuComplex[] ret = new PuComplex[2];
		// one = (a00-a11)^2/4 + a10*a01, and the eigenvalues are (a00+a11)/2 ± sqrt(one). Example:
		// [[2,1],[1,2]] gives one = (4+4-8)/4 + 1 = 1 and part1 = 2, so the eigenvalues are 3 and
		// 1.
		PuComplex one = new PuComplex(m_data[0][0]);
		one.sqr();
		one.add(PuComplex.sqr(m_data[1][1]));
		one.sub(PuComplex.mult(PuComplex.mult(m_data[0][0], m_data[1][1]), 2.0));
		one.div(4.0);
		one.add(PuComplex.mult(m_data[1][0], m_data[0][1]));
		one.sqrt();
		PuComplex part1 = new PuComplex();
		part1.copy(m_data[0][0]);
		part1.add(m_data[1][1]);
		part1.div(2.0);
		ret[0] = PuComplex.add(part1, one);
		ret[1] = PuComplex.sub(part1, one);
		return ret;
	}
		  
	/**
	 * Transpose this matrix.
	 */
	public void transpose() {
		// A non-square matrix cannot be transposed in place. A new array holding the same entry
		// objects replaces m_data, so a reference to the old array keeps the old layout.
		if (m_iSize != m_jSize) {
			PuComplex[][] data = new PuComplex[m_jSize][m_iSize];
			for (int i = 0; i < m_iSize; i++)
				for (int j = 0; j < m_jSize; j++)
					data[j][i] = m_data[i][j];
			int size = m_iSize;
			m_iSize = m_jSize;
			m_jSize = size;
			m_data = data;
			return;
		}
		// For a square matrix, values are swapped across the diagonal through tmp. j starts at
		// i+1, so each pair is swapped once, and the entry objects stay in place.
		PuComplex tmp = new PuComplex();
		for (int i = 0; i < m_iSize; i++)
			for (int j = i + 1; j < m_jSize; j++) {
				tmp.copy(m_data[i][j]);
				m_data[i][j].copy(m_data[j][i]);
				m_data[j][i].copy(tmp);
			}
	}
	
	/**
	 * Subtract a matrix from 'this'. Sets this = this - mat.
	 * 
	 * @param mat
	 *            given matrix
	 */
	public void sub(PcMatrix mat) {
		for (int i = 0; i < m_iSize; i++)
			for (int j = 0; j < m_jSize; j++)
				m_data[i][j].sub(mat.m_data[i][j]);
	}

	/**
	 * Set this as difference between two matrices. Sets this = mat1 - mat2.
	 * 
	 * @param mat1
	 *            the minuend
	 * @param mat2
	 *            the subtrahend
	 */
	public void sub(PcMatrix mat1, PcMatrix mat2) {
		for (int i = 0; i < m_iSize; i++)
			for (int j = 0; j < m_jSize; j++) {
				m_data[i][j].copy(mat1.m_data[i][j]);
				m_data[i][j].sub(mat2.m_data[i][j]);
			}
	}

	/**
	 * Create a new matrix with the size and data of the given matrix.
	 * 
	 * @param mat
	 *            matrix to be copied
	 * @return new copy, or null if the argument or its data is missing
	 */
	public static PcMatrix copyNew(PcMatrix mat) {
		if (mat == null) {
			PsDebug.warning("missing argument");
			return null;
		}
		if (mat.m_data == null) {
			PsDebug.warning("missing argument data mat.m_data", mat);
			return null;
		}
		
		// The new matrix allocates its own entries and copy writes into them, so the result shares
		// no entry object with mat.
		PcMatrix newMatrix = new PcMatrix(mat.m_iSize, mat.m_jSize);
		newMatrix.copy(mat);
		return newMatrix;
	}

	/**
	 * Copy the data of another matrix to 'this'. The argument matrix must have
	 * the same size as 'this'.
	 * 
	 * @param mat
	 *            matrix to be copied
	 */
	public void copy(PcMatrix mat) {
		// Calls copy on the entries 'this' already holds, so no PuComplex object of mat is put
		// into m_data.
		for (int i = 0; i < m_iSize; i++)
			for (int j = 0; j < m_jSize; j++)
				m_data[i][j].copy(mat.m_data[i][j]);
	}
	
	/**
	 * For the given eigenvalue l this method returns a corresponding eigenvector,
	 * i.e. a vector in the null space of (M-lE), where M is 'this' and E the identity.
	 * Implementation for 2x2 matrices.
	 * 
	 * @param l
	 *            eigenvalue
	 * @return array of two complex entries, whose first entry is 1, or (0 1)<sup>T</sup>
	 * 		   if every eigenvector has a vanishing first entry. <br>
	 * 		   Returns (1 0)<sup>T</sup> with a warning if M-lE vanishes or its
	 * 		   first column vanishes.<br>
	 * 		   Returns null if M-lE does not have rank one after elimination,
	 * 		   which means 'l' is not an eigenvalue.
	 */
	public PuComplex[] aEigenvector(PuComplex l) {
		PuComplex[] ret = new PuComplex[2];
		// 0) initialise
		PcMatrix MlE = new PcMatrix(2);
		// Only the top-left 2x2 block of 'this' is read, and 'this' is not changed. MlE = M - l*E.
		MlE.m_data[0][0].copy(PuComplex.sub(m_data[0][0], l));
		MlE.m_data[0][1].copy(m_data[0][1]);
		MlE.m_data[1][0].copy(m_data[1][0]);
		MlE.m_data[1][1].copy(PuComplex.sub(m_data[1][1], l));
		
		// 1) check near-zero
		boolean zero[][] = new boolean[2][2];
		boolean allzero = true;
		for (int i=0; i<2; i++)
			for (int j=0; j<2; j++)
				if (MlE.m_data[i][j].abs() < 1E-10) zero[i][j] = true;
				else {
					allzero = false;
					zero[i][j] = false;
				}
		if (allzero) {
			PsDebug.warning("eigenspace=CxC, eigenvalue="+l.toString());
			ret[0] = new PuComplex(1.0,0.0);
			ret[1] = new PuComplex(0.0,0.0);
			return ret;
		}
		
		// 2) check zero first column
		if (zero[0][0] && zero[1][0]) {
			// With a vanishing first column, (1 0)^T lies in the null space.
			PsDebug.warning("eigenspace=Cx{0}, eigenvalue="+l.toString());
			ret[0] = new PuComplex(1.0,0.0);
			ret[1] = new PuComplex(0.0,0.0);
			return ret;
		}
		
		// 3) zero pivot
		if (zero[0][0]) {
			// swap rows r1<->r2
			MlE.m_data[0][0].copy(MlE.m_data[1][0]);
			// The old a00 was near zero, so after the swap the entry below the pivot is set to an
			// exact zero.
			MlE.m_data[1][0].set(0.0,0.0);
			PuComplex buf = new PuComplex(MlE.m_data[0][1]);
			MlE.m_data[0][1].copy(MlE.m_data[1][1]);
			MlE.m_data[1][1].copy(buf);
		}
		
		// 4) Gaussian elimination of the second row
		// r2 -> (r2-r1*(a21/a11))
		PuComplex botrig = new PuComplex();
		// botrig = a11 - a01*a10/a00 is the second row after elimination. a00 is non-zero here,
		// either as it was or because the swap brought in the non-zero a10.
		botrig.copy(MlE.m_data[0][1]);
		botrig.mult(MlE.m_data[1][0]);
		botrig.div(MlE.m_data[0][0]);
		botrig.mult(-1.0);
		botrig.add(MlE.m_data[1][1]);
		
		// the eliminated second row must vanish
		if (botrig.abs() > 1E-3) {
			// A residual up to 1E-3 counts as zero, which is looser than the 1E-10 zero test, so
			// an eigenvalue with rounding error still yields a vector. Above that, M-lE has rank
			// two.
			PsDebug.warning("eigenspace degenerated, eigenvalue="+l.toString()+"; botrig="+botrig.toString()+"\n\t"+MlE.toShortString());
			return null;
		}
		
		// 5) assemble some eigenvector
		if (MlE.m_data[0][1].abs() < 1E-10) {
			ret[0] = new PuComplex(0.0,0.0);
			ret[1] = new PuComplex(1.0,0.0);
			return ret;
		}
		// Otherwise x = 1 and y = -a00/a01. Example: M = [[2,1],[1,2]] with l = 3 gives MlE =
		// [[-1,1],[1,-1]], botrig = -1 - 1*1/(-1) = 0, and the vector (1 1)^T.
		ret[0] = new PuComplex(1.0,0.0);
		ret[1] = PuComplex.div(MlE.m_data[0][0], MlE.m_data[0][1]);
		ret[1].mult(-1.0);
		
		return ret;
	}

	/**
	 * Set this as product of two matrices. Sets this = mat1 * mat2.
	 * Issues a warning and does nothing if 'this' is equal to mat1 or mat2.
	 * 
	 * @param mat1
	 *            the first argument to be multiplied.
	 * @param mat2
	 *            the second argument to be multiplied.
	 */
	public void mult(PcMatrix mat1, PcMatrix mat2) {
		// Entries of 'this' are zeroed before the sums read the arguments, so an argument that is
		// 'this' would be read after being overwritten.
		if (this == mat1 || this == mat2) {
			PsDebug.warning("'this' must be different from argument");
			return;
		}
			
		// Check sizes.
		int iSize = mat1.m_iSize;
		int jSize = mat2.m_jSize;
		// The inner size comes from mat1 alone. mat2 must have at least kSize rows, which is not
		// checked.
		int kSize = mat1.m_jSize;
		if (m_iSize != iSize || m_jSize != jSize)
			setSize(iSize, jSize);
			
		for (int i = 0; i < iSize; i++)
			for (int j = 0; j < jSize; j++) {
				m_data[i][j].set(0.0, 0.0);
				for (int k = 0; k < kSize; k++)
					m_data[i][j].add(PuComplex.mult(mat1.m_data[i][k], mat2.m_data[k][j]));
			}
	}

	/**
	 * Returns the i-size of matrix.
	 * 
	 * @return i-size
	 */
	public int getISize() {
		return m_iSize;
	}

	/**
	 * Returns the j-size of matrix.
	 * 
	 * @return j-size
	 */
	public int getJSize() {
		return m_jSize;
	}

	/**
	 * Multiplies the matrix with a scalar. Sets this = this * scalar.
	 * 
	 * @param scalar
	 *            argument to be multiplied.
	 */
	public void multScalar(PuComplex scalar) {
		for (int i = 0; i < m_iSize; i++)
			for (int j = 0; j < m_jSize; j++)
				m_data[i][j].mult(scalar);
	}

	/**
	 * Set this as product of a matrix with a scalar. Sets this = mat * scalar.
	 * 
	 * @param mat
	 *            matrix to be multiplied
	 * @param scalar
	 *            scalar factor
	 */
	public void multScalar(PcMatrix mat, PuComplex scalar) {
		for (int i = 0; i < m_iSize; i++)
			for (int j = 0; j < m_jSize; j++) {
				m_data[i][j].copy(mat.m_data[i][j]);
				m_data[i][j].mult(scalar);
			}
	}

	/**
	 * Returns the matrix size if the matrix is square.
	 * 
	 * @return the i/j-size, or -1 if the matrix is not square
	 */
	public int getSize() {
		if (m_iSize == m_jSize)
			return m_iSize;
		else
			return -1;
	}

	/**
	 * Set matrix size and allocate memory. The size is set to a square matrix
	 * of same size in i- and j-direction.
	 * 
	 * @param aSize
	 *            new size for both directions
	 */
	public void setSize(int aSize) {
		setSize(aSize, aSize);
	}

	/**
	 * Set matrix size and allocate memory. This is only done if the old size of
	 * the matrix does not match the given size.
	 * 
	 * @param iSize
	 *            i-size
	 * @param jSize
	 *            j-size
	 */
	public void setSize(int iSize, int jSize) {
		// Existing data survives only when both sizes are unchanged. Any change allocates fresh
		// zero entries and drops the old ones.
		if (m_iSize != iSize || m_jSize != jSize) {
			m_iSize = iSize;
			m_jSize = jSize;
			m_data = new PuComplex[m_iSize][m_jSize];
			for (int i = 0; i < m_iSize; i++)
				for (int j = 0; j < m_jSize; j++) {
					m_data[i][j] = new PuComplex(0.0, 0.0);
				}
		}
	}

	/**
	 * Create a copy of 'this'.
	 * 
	 * @return new copy of 'this'.
	 */
	public Object clone() {
		// Returns null when m_data is null, as for a default-constructed matrix.
		return PcMatrix.copyNew(this);
	}

	/**
	 * Set matrix to identity matrix.
	 */
	public void setIdentity() {
		// Set all entries to zero
		for (int i = 0; i < m_iSize; i++)
			for (int j = 0; j < m_jSize; j++)
				m_data[i][j].set(0.0, 0.0);
		// Set diagonal entries to one.
		int k = Math.min(m_iSize, m_jSize);
		// For a non-square matrix, only the first min(iSize, jSize) diagonal entries are set to
		// one.
		for (int i = 0; i < k; i++)
			m_data[i][i].set(1.0, 0.0);
	}

	/**
	 * Set all matrix entries to same value.
	 * 
	 * @param aValue
	 *            constant value of all entries
	 */
	public void setConstant(PuComplex aValue) {
		for (int i = 0; i < m_iSize; i++)
			for (int j = 0; j < m_jSize; j++)
				m_data[i][j].copy(aValue);
	}

	/**
	 * Checks if matrix is square.
	 * 
	 * @return true, if the matrix is square
	 */
	public boolean isSquare() {
		if (m_iSize != m_jSize)
			return false;
		else
			return true;
	}

	/**
	 * Left multiply 'this' with a matrix. Sets this = mat * this.
	 * 
	 * @param mat
	 *            quadratic matrix len(mat) = height(this)
	 */
	public void leftMult(PcMatrix mat) {
		if (mat == null || mat.m_iSize != mat.m_jSize || mat.m_iSize != m_iSize) {
			PsDebug.warning("argument not square or incompatible sizes");
			return;
		}
			
		int iSize = mat.m_iSize;
		// The product goes into tmp first because every output entry reads a whole column of
		// 'this'. Writing in place would feed updated entries into later sums.
		PuComplex[][] tmp = new PuComplex[iSize][m_jSize];
		for (int i = 0; i < iSize; i++)
			for (int j = 0; j < m_jSize; j++) {
				tmp[i][j] = new PuComplex(0.0, 0.0);
				for (int k = 0; k < m_iSize; k++)
					tmp[i][j].add(PuComplex.mult(mat.m_data[i][k], m_data[k][j]));
			}

		// New PuComplex objects replace the old entries, so entry objects taken from m_data before
		// the call are no longer part of the matrix.
		for (int i = 0; i < iSize; i++)
			for (int j = 0; j < m_jSize; j++)
				m_data[i][j] = tmp[i][j];
	}

	/**
	 * Right multiply 'this' with a matrix. Sets this = this * mat.
	 * 
	 * @param mat
	 *            quadratic matrix len(mat) = width(this)
	 */
	public void rightMult(PcMatrix mat) {
		if (mat == null || mat.m_iSize != mat.m_jSize || mat.m_iSize != m_jSize) {
			PsDebug.warning("argument not square or incompatible sizes");
			return;
		}
			
		// creation of temporary i*j matrix
		int jSize = mat.m_jSize;
		PuComplex[][] tmp = new PuComplex[m_iSize][jSize];
		for (int i = 0; i < m_iSize; i++)
			for (int j = 0; j < jSize; j++) {
				tmp[i][j] = new PuComplex(0.0, 0.0);
				for (int k = 0; k < m_jSize; k++)
					tmp[i][j].add(PuComplex.mult(m_data[i][k], mat.m_data[k][j]));
			}

		// As in leftMult, the old entry objects are replaced by new ones.
		for (int i = 0; i < m_iSize; i++)
			for (int j = 0; j < jSize; j++)
				m_data[i][j] = tmp[i][j];
	}

	/**
	 * Return a string representation of 'this'.
	 * 
	 * @return formated string representation of 'this'.
	 */
	public String toString() {
		StringBuffer strBuf = new StringBuffer("");
		strBuf.append("PcMatrix \n");
		strBuf.append("\t m_iSize = " + m_iSize);
		strBuf.append(", m_jSize = " + m_jSize);
		if (m_data != null) {
			for (int i = 0; i < m_iSize; i++) {
				strBuf.append("\t [" + PuString.intToString(i, 3) + "] = {");
				// Only the first entry of each row is printed; toShortString lists all entries.
				strBuf.append(" " + m_data[i][0].toString());
			}
			strBuf.append("}\n");
		}
		else {
			strBuf.append("\t m_data = null\n");
		}
		return strBuf.toString();
	}
	
}
