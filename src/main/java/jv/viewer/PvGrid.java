package jv.viewer;

import java.awt.Color;

import jv.number.PuDouble;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;

/**
 * Geometry class to generate a rectangular surface grid in a prescribed
 * coordinate system.
 * @see jv.vecmath.PdVector
 * @see jv.project.PgJvxSrc
 */
public final class PvGrid extends PgJvxSrc {
	// Parameter range

	protected PuDouble m_uMin, m_vMin;
	protected PuDouble m_uMax, m_vMax;
	/**
	 * The default domain is [-20, 20] in both directions, with 9 lines and no subdivision.
	 */
	private double m_defUMin = -20, m_defVMin = -20;
	private double m_defUMax = 20, m_defVMax = 20;

	// Discretization values

	protected int m_numULines, m_numVLines;
	protected int m_numUSub, m_numVSub;
	private int m_numUDiscr, m_numVDiscr;
	private int m_defNumULines = 9, m_defNumVLines = 9;
	private int m_defNumUSub = 0, m_defNumVSub = 0;

	// Orientation vectors

	protected PdVector m_origin;
	protected PdVector m_uDir;
	protected PdVector m_vDir;
	protected PdVector m_normal;
	protected PdVector m_defOrigin = new PdVector(0, 0, 0);
	protected PdVector m_defUDir = new PdVector(1, 0, 0);
	protected PdVector m_defVDir = new PdVector(0, 1, 0);

	/**
	 * Sets grid orientation by defining origin and directional vectors.
	 * @param origin starting point of surface grid.
	 * @param uDir first grid direction.
	 * @param vDir second grid direction, the normal is computed as cross
	 *            product of uDir and vDir.
	 */
	public void setOrientation(PdVector origin, PdVector uDir, PdVector vDir) {
		// Only the vectors and the normal change here. Vertices keep their positions until
		// compute() runs.
		m_origin.copy(origin);
		m_uDir.copy(uDir);
		m_vDir.copy(vDir);

		// Update normal for rendering
		m_normal.cross(m_uDir, m_vDir);
	}

	/**
	 * The vectors and parameters must exist before init(), which copies the defaults into them and
	 * computes the grid.
	 */
	public PvGrid(int dim) {
		super(dim);
		m_origin = new PdVector(dim);
		m_uDir = new PdVector(dim);
		m_vDir = new PdVector(dim);
		m_normal = new PdVector(dim);
		m_uMin = new PuDouble("uMin", this);
		m_vMin = new PuDouble("vMin", this);

		m_uMax = new PuDouble("uMax", this);
		m_vMax = new PuDouble("vMax", this);

		init();
	}

	/**
	 * Sets default size of the surface grid covering given parameter domain.
	 * @param uMin minimal u-value of default grid.
	 * @param vMin minimal v-value of default grid.
	 * @param uMax maximal u-value of default grid.
	 * @param vMax maximal v-value of default grid.
	 */
	public void setDefSize(double uMin, double vMin, double uMax, double vMax) {
		// This only stores the defaults. They take effect at the next init().
		m_defUMin = uMin;
		m_defVMin = vMin;
		m_defUMax = uMax;
		m_defVMax = vMax;

	}

	/**
	 * Sets minimal parameter value in first direction.
	 * @param uMin parameter value in first direction.
	 */
	public void setUMin(double uMin) {
		m_uMin.setValue(uMin);
	}

	/**
	 * Sets minimal parameter value in second direction.
	 * @param vMin parameter value in second direction.
	 */
	public void setVMin(double vMin) {
		m_vMin.setValue(vMin);
	}

	/**
	 * Sets discretization of surface grid.
	 * @param uLines number of lines in u-direction.
	 * @param vLines number of lines in v-direction.
	 * @param uSub number of subdivision per u-cell.
	 * @param vSub number of subdivision per v-cell.
	 */
	public void setDiscr(int uLines, int vLines, int uSub, int vSub) {
		// Initialize discretization parameters
		m_numUSub = uSub;
		m_numVSub = vSub;
		// setNumULines and setNumVLines read m_numUSub and m_numVSub, so the subdivisions must be
		// stored first.
		setNumULines(uLines);
		setNumVLines(vLines);
	}

	/**
	 * Gets minimal parameter value in first direction.
	 * @return parameter value in first direction.
	 */
	public double getUMin() {

		return m_uMin.getValue();

	}

	/**
	 * Gets minimal parameter value in second direction.
	 * @return parameter value in second direction.
	 */
	public double getVMin() {

		return m_vMin.getValue();

	}

	protected void setNumULinesFromPanel(int aNum) {

		m_numULines = aNum;
		m_numUDiscr = (m_numULines - 1) * (m_numUSub + 1) + 1;

	}

	protected void setNumVLinesFromPanel(int aNum) {

		m_numVLines = aNum;
		m_numVDiscr = (m_numVLines - 1) * (m_numVSub + 1) + 1;

	}

	/**
	 * Sets number of (linear) grid lines in first parameter direction.
	 * @param aNum number of lines.
	 */
	public void setNumULines(int aNum) {

		m_numULines = aNum;
		// This counts points per direction including subdivisions. For example, 9 lines with 2
		// subdivisions per cell give 8 * 3 + 1 = 25.
		m_numUDiscr = (m_numULines - 1) * (m_numUSub + 1) + 1;

	}

	/**
	 * Provides number of (linear) grid lines in first parameter direction.
	 * @return number of lines.
	 */
	public int getNumULines() {

		return m_numULines;
	}

	/**
	 * Sets size of surface grid and the bounds of its parameters.
	 * @param uMin minimal parameter value in first direction.
	 * @param vMin minimal parameter value in second direction.
	 * @param uMax maximal parameter value in first direction.
	 * @param vMax maximal parameter value in second direction.
	 */
	public void setSize(double uMin, double vMin, double uMax, double vMax) {
		// Set the parameter limits
		m_uMin.setBounds(uMin - 2 * (uMax - uMin), uMin + 2 * (uMax - uMin),
				0.1, 1);
		// Each bound range is the value plus or minus twice the domain width. For [-20, 20], uMin
		// may range over [-100, 60] and uMax over [-60, 100]. If min equals max, the range shrinks
		// to a single point.
		m_uMin.setValue(uMin);
		m_vMin.setBounds(vMin - 2 * (vMax - vMin), vMin + 2 * (vMax - vMin),
				0.1, 1);
		m_vMin.setValue(vMin);
		m_uMax.setBounds(uMax - 2 * (uMax - uMin), uMax + 2 * (uMax - uMin),
				0.1, 1);
		m_uMax.setValue(uMax);
		m_vMax.setBounds(vMax - 2 * (vMax - vMin), vMax + 2 * (vMax - vMin),
				0.1, 1);
		m_vMax.setValue(vMax);

	}

	/**
	 * Sets number of (linear) grid lines in second parameter direction.
	 * @param aNum number of lines.
	 */
	public void setNumVLines(int aNum) {

		m_numVLines = aNum;
		m_numVDiscr = (m_numVLines - 1) * (m_numVSub + 1) + 1;

	}

	/**
	 * Provides number of (linear) grid lines in second parameter direction.
	 * @return number of lines.
	 */
	public int getNumVLines() {

		return m_numVLines;
	}

	/**
	 * Initializes grid attributes.
	 */
	public void init() {
		// Everything is rebuilt from the def* fields, so changes made by setDefSize or setDefDiscr
		// take effect here.
		super.init();

		// Set the default parameter limits
		m_uMin.setDefBounds(m_defUMin - 2 * (m_defUMax - m_defUMin),
				m_defUMin + 2 * (m_defUMax - m_defUMin), 0.1, 1);
		m_uMin.setDefValue(m_defUMin);
		m_uMin.init();
		m_vMin.setDefBounds(m_defVMin - 2 * (m_defVMax - m_defVMin),
				m_defVMin + 2 * (m_defVMax - m_defVMin), 0.1, 1);
		m_vMin.setDefValue(m_defVMin);
		m_uMin.init();
		m_uMax.setDefBounds(m_defUMax - 2 * (m_defUMax - m_defUMin),
				m_defUMax + 2 * (m_defUMax - m_defUMin), 0.1, 1);
		m_uMax.setDefValue(m_defUMax);
		m_uMax.init();
		m_vMax.setDefBounds(m_defVMax - 2 * (m_defVMax - m_defVMin),
				m_defVMax + 2 * (m_defVMax - m_defVMin), 0.1, 1);
		m_vMax.setDefValue(m_defVMax);
		m_vMax.init();

		// Initialize default parameter values
		setSize(m_defUMin, m_defVMin, m_defUMax, m_defVMax);
		setDiscr(m_defNumULines, m_defNumVLines, m_defNumUSub, m_defNumVSub);

		// Initialize vectors
		m_origin.copy(m_defOrigin);
		m_uDir.copy(m_defUDir);
		m_vDir.copy(m_defVDir);
		// Update normal for rendering
		m_normal.cross(m_uDir, m_vDir);

		setGlobalVertexColor(Color.blue);
		setGlobalEdgeColor(Color.gray);
		setGlobalElementColor(Color.white);
		// compute() comes last because it reads the values, line counts and vectors set above.
		compute();
	}

	//	--------------------------------------------------------
	// Computation
	//	--------------------------------------------------------

	/**
	 * Main computation of surface grid.
	 */
	public void compute() {
		// Set size of data
		setNumVertices(m_numULines * m_numVLines);
		double uMin = m_uMin.getValue();
		double vMin = m_vMin.getValue();
		// The step between lines is (max - min) / (lines - 1). For the defaults this is 40 / 8 =
		// 5, giving u = -20, -15, ..., 20. At least two lines per direction are needed.
		double uFac = (m_uMax.getValue() - uMin) / (-1 + m_numULines);
		double vFac = (m_vMax.getValue() - vMin) / (-1 + m_numVLines);
		double u, v;
		int ind = 0;
		// The vertex index is i * numVLines + j, with v running fastest. makeQuadrConn assumes the
		// same numULines by numVLines layout.
		for (int i = 0; i < m_numULines; i++) {
			u = uMin + uFac * i;
			for (int j = 0; j < m_numVLines; j++) {
				v = vMin + vFac * j;
				// Each vertex is origin + u * uDir + v * vDir, computed component by component up
				// to m_dim.
				for (int k = 0; k < m_dim; k++)
					m_vertex[ind].m_data[k] = m_origin.m_data[k] + u
							* m_uDir.m_data[k] + v * m_vDir.m_data[k];
				ind++;
			}
		}

		makeQuadrConn(m_numULines, m_numVLines, false, false);

		assureVertexNormals();
		// All vertices lie in the plane of uDir and vDir, so each one gets the same normal.
		PdVector.setConstant(m_vertexNormal, m_normal);

	}

	/**
	 * Sets default discretization of surface grid.
	 * @param uLines number of lines in u-direction.
	 * @param vLines number of lines in v-direction.
	 * @param uSub number of subdivision per u-cell.
	 * @param vSub number of subdivision per v-cell.
	 */
	public void setDefDiscr(int uLines, int vLines, int uSub, int vSub) {
		m_defNumUSub = uSub;
		m_defNumVSub = vSub;

		m_defNumULines = uLines;
		m_defNumVLines = vLines;
	}
	/**
	 * Sets grid size as given.
	 * @param uMax maximal parameter value in first direction.
	 */
	public void setUMax(double uMax) {
		m_uMax.setValue(uMax);
	}

	/**
	 * Sets grid size as given.
	 * @param vMax maximal parameter value in second direction.
	 */
	public void setVMax(double vMax) {
		m_vMax.setValue(vMax);
	}

	/**
	 * Gets grid size as given.
	 * @return maximal parameter value in first direction.
	 */
	public double getUMax() {

		return m_uMax.getValue();

	}

	/**
	 * Gets grid size as given. <br>
	 * @return maximal parameter value in second direction.
	 */
	public double getVMax() {

		return m_vMax.getValue();

	}
}
