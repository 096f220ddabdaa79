package jv.geom;

import java.awt.Color;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.objectGui.PsImage;
import jv.project.PgJvxSrc;
import jv.project.PvGeometryIf;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuVectorGeom;

/**
 * Class for arrays of elements described by an array of element descriptors (an
 * integer array) representing Simplices.
 */
public class PgElementSet extends PgPointSet {
	///////////////////////////////////////////////////////////////////////
	//
	//	ELEMENT ARRAY
	//
	///////////////////////////////////////////////////////////////////////

	/**
	 * Number of valid elements.
	 */
	protected int m_numElements;

	/**
	 * Maximum number of elements in element arrays.
	 */
	protected int m_maxNumElements;

	/**
	 * Element descriptions as vertex index arrays.
	 * The vertex indices in each element are with respect to the vertex array.
	 */
	protected PiVector[] m_element;

	/**
	 * Element colors.
	 */
	protected Color[] m_elementColor;

	/**
	 * Color of backface of element.
	 */
	protected Color[] m_elementBackColor;

	/**
	 * Element normals.
	 */
	protected PdVector[] m_elementNormal;

	/**
	 * Neighbour relationship.
	 * For each element it holds the indices of the neighbouring elements,
	 * or -1 if the element lies on the boundary.
	 */
	protected PiVector[] m_neighbour;

	///////////////////////////////////////////////////////////////////////
	//
	//	BOUNDARIES
	//
	///////////////////////////////////////////////////////////////////////

	/**
	 * Switch determining whether boundaries are painted.
	 */
	protected boolean m_bShowBoundaries;

	/**
	 * Switch determining whether tagged boundaries are painted.
	 */
	protected boolean m_bShowTaggedBoundaries;

	/**
	 * The globally used boundary color.
	 */
	protected PdColor m_globalBndColor;

	/**
	 * The globally used tag color for boundaries.
	 */
	protected PdColor m_globalBndTagColor;

	/**
	 * The globally used boundary line size.
	 */
	protected PuDouble m_globalBndSize;

	/**
	 * Saved element array.
	 */
	protected PiVector[] m_elementSaved;

	/** Saved number of vertices. */
	protected int m_savedNumVertices;

	/**
	 * Switch determining whether the texture is painted on the faces.
	 */
	protected boolean m_bShowElementTexture;

	/** Texture coordinates for each vertex of each element.
	 */
	protected PdVector[][] m_elementTexture;

	///////////////////////////////////////////////////////////////////////
	//
	// BORDERS - EDGES
	//
	///////////////////////////////////////////////////////////////////////

	/**
	 * Switch show whether outline is painted.
	 */
	protected boolean m_bShowOutline;

	/**
	 * Switch determines whether edges are painted.
	 */
	protected boolean m_bShowEdges;

	/**
	 * Switch determines whether tagged edges are painted.
	 */
	protected boolean m_bShowTaggedEdges;

	/**
	 * Switch determining whether edge colors are shown.
	 */
	protected boolean m_bShowEdgeColors;

	/**
	 * The globally used edge color used for all edges if not overruled.
	 */
	protected PdColor m_globalEdgeColor;

	/**
	 * The globally used tag edge color.
	 */
	protected PdColor m_globalEdgeTagColor;

	/**
	 * The globally used edge size.
	 */
	protected PuDouble m_globalEdgeSize;

	///////////////////////////////////////////////////////////////////////
	//
	//	ELEMENT SHOW - COLOR - NORMALS
	//
	///////////////////////////////////////////////////////////////////////

	/**
	 * Switch determining whether elements are painted.
	 */
	protected boolean m_bShowElements;

	/**
	 * Switch indicating whether tagged elements are shown.
	 */
	protected boolean m_bShowTaggedElements;

	/**
	 * Switch determining whether backface of elements is shown.
	 */
	protected boolean m_bShowBackface;

	/**
	 * Switch determining whether element normals are painted.
	 */
	protected boolean m_bShowElementNormals;

	/**
	 * Switch determining whether element normal is painted with arrow tip.
	 */
	protected boolean m_bShowElementNormalArrow;

	/**
	 * The globally used element normal display length.
	 */
	protected PuDouble m_globalElementNormalLength;

	/**
	 * The globally used element normal display size.
	 */
	protected PuDouble m_globalElementNormalSize;

	/**
	 * The globally used element normal color.
	 */
	protected PdColor m_globalElementNormalColor;

	/**
	 * Switch determining whether the element colors are used for drawing the elements.
	 */
	protected boolean m_bShowElementColors;

	/**
	 * The globally used face color of all elements.
	 */
	protected PdColor m_globalElementColor;

	/**
	 * The globally used tag color for element tags.
	 */
	protected PdColor m_globalElementTagColor;

	/**
	 * The globally used face color of backfaces.
	 */
	protected PdColor m_globalElementBackColor;

	/**
	 * Switch determining whether the global backface color is shown.
	 */
	protected boolean m_bShowElementBackColor;

	/**
	 * Switch determining whether the element backfaces colors are painted.
	 */
	protected boolean m_bShowElementBackColors;

	/**
	 * Constructs an element set of vertex dimension 3.
	*/
	public PgElementSet() {
		this(3);
	}

	/**
	 * Constructs an element set of a vertex dimension given by <i>aVertexDim</i>.
	 * @param	aVertexDim	 vertex dimension of the element set if different from 3.
	*/
	public PgElementSet(int aVertexDim) {
		super(aVertexDim);
		setTag(6);
		setDimOfSimplex(2);

		// Initially no element array is installed.
		m_element     = new PiVector[0];
		m_neighbour   = new PiVector[0];
		m_elementSaved = null;
		m_elementTexture = null;

		// Global element and edge settings.
		m_globalElementColor = new PdColor(PsConfig.getMessage("Face"), this);
		m_globalElementBackColor = new PdColor(PsConfig.getMessage("FaceBack"), this);
		m_globalElementTagColor = new PdColor(PsConfig.getMessage("FaceTag"), this);
		m_globalElementNormalLength = new PuDouble(PsConfig.getMessage("globalElementNormalLength"), this);
		m_globalElementNormalSize = new PuDouble(PsConfig.getMessage("globalElementNormalSize"), this);
		m_globalElementNormalColor = new PdColor(PsConfig.getMessage("globalElementNormalColor"), this);

		m_globalEdgeColor = new PdColor(PsConfig.getMessage("Edge"), this);
		m_globalEdgeTagColor = new PdColor(PsConfig.getMessage("EdgeTag"), this);
		m_globalEdgeSize = new PuDouble(PsConfig.getMessage("EdgeSize"), this);
		m_globalBndColor = new PdColor(PsConfig.getMessage("Boundary"), this);
		m_globalBndTagColor = new PdColor(PsConfig.getMessage("BoundaryTag"), this);
		m_globalBndSize = new PuDouble(PsConfig.getMessage("BoundarySize"), this);
		
		// Initialize all adjustable attributes of the class.
		if (this.getClass() == PgElementSet.class)
			init();
	}

	/**
	 * Computes the volume of the cone spanned by the element <i>elemInd</i> and the origin,
	 * i.e. the element area times the distance of the origin to the element plane divided by three.
	 * @param elemInd element index.
	 * @return volume, or 0 if the element has less than three vertices.
	*/
	public double getVolumeOfElement(int elemInd) {
		PdVector[] v = getElementVertices(elemInd);
		if(v == null || v.length<3) return 0.0;
		PdVector origin = new PdVector(m_dim);
		PdVector normal = new PdVector(m_dim);
		origin.setConstant(0.);
		normal.normalOfPlane(v[0], v[1], v[2]);
		double dist = PuVectorGeom.distOfPointToPlane(origin, v[0], normal);
		double area = PdVector.area(v);
		return area*dist/3.;
	}

	///////////////////////////////////////////////////////////////////////
	//
	// COLOR
	//
	///////////////////////////////////////////////////////////////////////

	/**
	 * Makes the element colors by mean of the vertex colors ignoring transparency information.
	 * If vertex colors are available it averages the vertex colors for each
	 * element and takes them as element colors for each element. The result is
	 * stored to the element colors.
	 * @return true: The element colors are set.
	 *         false: No vertex colors are set in geometry.
	*/
	public boolean makeElementFromVertexColors() {
	
		if(!hasVertexColors()) {
			// missing vertex colors
			PsDebug.warning("missing vertex colors");
			return false;
		}
		// Check for number of elements.
		if(m_numElements == 0) {
			return true;
		
		} else {
			assureElementColors();
			for(int i = 0; i<m_numElements; i++) {
				float red = 0;
				float green = 0;
				float blue = 0;
				int elemLen = m_element[i].getSize();
				for(int j = 0; j<elemLen; j++) {
					red += m_vertexColor[m_element[i].m_data[j]].getRed();
					green += m_vertexColor[m_element[i].m_data[j]].getGreen();
					blue += m_vertexColor[m_element[i].m_data[j]].getBlue();
				}
				red /= (float)elemLen;
				green /= (float)elemLen;
				blue /= (float)elemLen;
				setElementColor(i, new Color((int)red, (int)green, (int)blue));
			}
			return true;
		}
	}

	/**
	 * Makes vertex colors by the element colors ignoring transparency.
	 * If element colors are available it averages the element colors for each
	 * vertex and takes them as vertex colors for each vertex.
	 * @return true: The vertex colors are initialized.
	 *         false: No element colors are set in geometry.
	*/
	public boolean makeVertexFromElementColors() {
		if(!hasElementColors()) {
			// missing element colors
			PsDebug.warning("missing element colors");
			return false;
		}
		if(m_numVertices == 0 || m_numElements ==0) {
			return true;
		} else {
			assureVertexColors();
			PdVector[] color = PdVector.realloc(null, m_numVertices, 3);
			int[] colNum = new int[m_numVertices];
			for(int i = 0; i<m_numElements; i++) {
				int elemLen = m_element[i].getSize();
				for(int j = 0; j<elemLen; j++) {
					int vertInd = m_element[i].m_data[j];
					color[vertInd].m_data[0] += m_elementColor[i].getRed();
					color[vertInd].m_data[1] += m_elementColor[i].getGreen();
					color[vertInd].m_data[2] += m_elementColor[i].getBlue();
					colNum[vertInd]++;
				}
			}
			for(int i = 0; i<m_numVertices; i++) {
				color[i].multScalar(1./colNum[i]);
				// Averaged components are in the range 0..255.
				setVertexColor(i, new Color((int)color[i].m_data[0],
								(int)color[i].m_data[1],
								(int)color[i].m_data[2]));
			}
			return true;
		}
	}
	///////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////////////
	//
	// ELEMENT NORMALS
	//
	//////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the assigned element normal lengths.
	 * @return element normal length.
	 */
	public double getGlobalElementNormalLength() {
		return m_globalElementNormalLength.getValue();
	}

	/**
	 * Sets a specified element normal length as the assigned element normal length.
	 * @param length element normal length.
	 */
	public void setGlobalElementNormalLength(double length) {
		m_globalElementNormalLength.setValue(length);
	}

///////////////////////////////////////////////////////////////////////

	/**
	 * Constructs a surface from a quadrilaterial patch.
	 * @param quadr quadrilateral (array of 4 vertices) to be converted to a surface.
	 * @param uDiscr number of discretization points in u-direction.
	 * @param vDiscr number of discretization points in v-direction.
	 */
	public void buildQuadr(PdVector[] quadr, int uDiscr, int vDiscr) {
		if(quadr==null || quadr.length<4) {
			PsDebug.warning("no initial vertices or wrong number");
			return;
		}
		int uSub = 0;
		int vSub = 0;
		int nov = (1+(uDiscr-1)*(uSub+1))*(1+(vDiscr-1)*(vSub+1));
		int noePerPatch = 4 + 2*uSub + 2*vSub - 2;
		int noe = (uDiscr-1)*(vDiscr-1)*noePerPatch;
		this.setNumVertices(nov);
		this.setNumElements(noe);

		PdVector p = new PdVector(m_dim);
		PdVector q = new PdVector(m_dim);

		double u,v;
		int ind = 0;
		for(int i = 0; i<uDiscr; i++) {
			u = i/(uDiscr-1.);
			p.blend(1.-u, quadr[0], u, quadr[1]);
			q.blend(1.-u, quadr[3], u, quadr[2]);
			for(int j = 0; j<vDiscr; j++) {
				v = j/(vDiscr-1.);
				m_vertex[ind++].blend(1.-v, p, v, q);
			}
		}
		makeQuadrConn(uDiscr, vDiscr);
		makeQuadrBnd(uDiscr, vDiscr);
	}

	///////////////////////////////////////////////////////////////////////
	//
	// ELEMENT SHOW - COLOR - NORMALS
	//
	///////////////////////////////////////////////////////////////////////

	/**
	 * Returns the array of element normals.
	 * @return element normals, may be null.
	 */
	public PdVector[] getElementNormals() {
		return m_elementNormal;
	}

	/**
	 * Indicates whether elements normals are shown.
	 * Returns m_bShowElementNormals.
	 * @return true if element normals are painted.
	 */
	public boolean isShowingElementNormals() {
		return m_bShowElementNormals;
	}

	/**
	 * Lets paint element normals if <i>flag</i> is true.
	 * It sets m_bShowElementNormals to <i>flag</i>.
	 * @param flag true to show element normals and false to avoid further showing of element normals.
	 */
	public void showElementNormals(boolean flag) {
		m_bShowElementNormals = flag;
	}

	/**
	 * Assures that array of element normals is allocated to maximum number.
	 * It reallocates array if it does not have maximum number of length.
	 */
	public void assureElementNormals() {
		// Reallocate if size does not match with maximum size.
		if(m_elementNormal==null || m_elementNormal.length!= m_maxNumElements)
			m_elementNormal = PdVector.realloc(m_elementNormal, m_maxNumElements, m_dim);
	}

	/**
	 * Sets element normals.
	 * The given array must hold at least the number of elements, otherwise nothing is set.
	 * If the array is null on input null is set to the array of element normals.
	 * @param	normal   Array of normal vectors to be set.
	 */
	public void setElementNormals(PdVector[] normal) {
		if(normal == null) {
			m_elementNormal = null;
			return;
		}
		if(normal.length < m_numElements) {
			PsDebug.warning("void length of normal array");
			return;
		}
		if(m_elementNormal==null || m_numElements>m_elementNormal.length) {
			assureElementNormals();
		}
		PdVector.copy(m_elementNormal, 0, normal, 0, m_numElements);
	}

	/**
	 * Sets the vertex normals of all vertices on boundary edges to zero.
	 * @return true if successful, false if vertex normals are missing.
	 */
	public boolean resetBoundaryNormals() {
		if(!hasVertexNormals()) {
			PsDebug.warning("missing vertex normals");
			return false;
		}
		int elemLen;
		for(int i = 0; i<m_numElements; i++) {
			elemLen = m_element[i].getSize();
			for(int j = 0; j<elemLen; j++) {
				if(m_neighbour[i].m_data[j] == -1) {
					// element edge on a boundary
					m_vertexNormal[m_element[i].m_data[(j+1)%elemLen]].setConstant(0.);
					m_vertexNormal[m_element[i].m_data[(j+2)%elemLen]].setConstant(0.);
				}
			}
		}
		return true;
	}

	/**
	 * Returns the global boundary color.
	 * @return boundary color.
	 */
	public Color getGlobalBndColor() {
		return m_globalBndColor.getColor();
	}

	/**
	 * Sets the global boundary color.
	 * @param color boundary color.
	 */
	public void setGlobalBndColor(Color color) {
		m_globalBndColor.setColor(color);
	}

	/**
	 * Passes display switches and element data of the geometry to the display context.
	 * @param dc display context.
	 */
	public void paint(PvGeometryIf dc) {
		super.paint(dc);
		dc.setState(83, isShowingEdgeLabels());
		dc.setState(84, isShowingElementLabels());
		dc.setState(68, m_bShowBackface);
		dc.setState(87, m_bShowOutline);
		dc.setState(52, m_bShowEdges);
		dc.setState(53, m_bShowTaggedEdges);
		dc.setState(93, m_bShowEdgeColors);
		if(m_bShowEdges || m_bShowOutline) {
			if(m_globalEdgeSize != null)
				dc.setGlobalEdgeSize(m_globalEdgeSize.getValue());
			if(m_globalEdgeColor != null)
				dc.setGlobalEdgeColor(m_globalEdgeColor.getColor());
			if(m_globalEdgeTagColor != null)
				dc.setGlobalEdgeTagColor(m_globalEdgeTagColor.getColor());
		}
		dc.setState(58, m_bShowBoundaries);
		dc.setState(59, m_bShowTaggedBoundaries);
		if(m_bShowBoundaries || m_bShowOutline) {
			if(m_globalBndSize != null)
				dc.setGlobalBndSize(m_globalBndSize.getValue());
			if(m_globalBndColor != null)
				dc.setGlobalBndColor(m_globalBndColor.getColor());
			if(m_globalBndColor != null)
				dc.setGlobalBndTagColor(m_globalBndTagColor.getColor());
		}
		dc.setState(56, m_bShowElements);
		dc.setState(57, m_bShowTaggedElements);
		dc.setState(94, m_bShowElementColors);
		dc.setState(99, m_bShowElementBackColor);
		dc.setState(100, m_bShowElementBackColors);
		dc.setNumElements(m_numElements);
		dc.setElements(m_element);
		if(isConforming())
			dc.setNeighbours(m_neighbour);
		else
			dc.setNeighbours(null);
		dc.setElementColors(m_elementColor);
		dc.setElementBackColors(m_elementBackColor);
		dc.setState(62, m_bShowElementNormals);
		dc.setState(63, m_bShowElementNormalArrow);
		dc.setElementNormals(m_elementNormal);
		if(m_globalElementNormalSize != null)
			dc.setGlobalElementNormalSize(m_globalElementNormalSize.getValue());
		if(m_globalElementNormalLength != null)
			dc.setGlobalElementNormalLength(m_globalElementNormalLength.getValue());
		if(m_globalElementNormalColor != null)
			dc.setGlobalElementNormalColor(m_globalElementNormalColor.getColor());
		dc.setState(72, m_bShowElementTexture);
		if(m_bShowElementTexture && m_texture != null) {
			dc.setTexture(PsImage.getPixels(m_texture.getImage()), m_texture.getWidth(), m_texture.getHeight());
			dc.setElementTextures(m_elementTexture);
		}
		if(m_globalElementColor != null)
			dc.setGlobalElementColor(m_globalElementColor.getColor());
		if(m_globalElementBackColor != null)
			dc.setGlobalElementBackColor(m_globalElementBackColor.getColor());
		if(m_globalElementTagColor != null)
			dc.setGlobalElementTagColor(m_globalElementTagColor.getColor());
	}

	/**
	 * Marks the element with index <i>ind</i> and removes all marked elements.
	 * @param ind index of element to be removed.
	 * @return result of removeMarkedElements().
	 */
	public int[] removeElement(int ind) {
		m_element[ind].setTag(2);
		return removeMarkedElements();
	}

	/**
	 * Sets a tag on the element with index <i>anIndex</i>.
	 * @param anIndex element index.
	 * @param aTag tag to be set.
	 */
	public void setTagElement(int anIndex, int aTag) {
		if(anIndex < 0 || anIndex > m_numElements-1) {
			PsDebug.warning("index=" + anIndex + " out of range");
			return;
		}
		m_element[anIndex].setTag(aTag);
	}

	/**
	 * Returns the color of the element with index <i>anIndex</i>.
	 * @param anIndex element index.
	 * @return element color, or null if index is out of range.
	 */
	public Color getElementColor(int anIndex) {
		if(anIndex < 0 || anIndex >= m_numElements)
			return null;
		return m_elementColor[anIndex];
	}

	/**
	 * Sets the color of the element with index <i>anIndex</i>.
	 * @param anIndex element index.
	 * @param aColor new element color.
	 * @return true if the color was set.
	 */
	public boolean setElementColor(int anIndex, Color aColor) {
		if(anIndex < 0 || anIndex >= m_numElements) {
			PsDebug.warning("index=" + anIndex + " out of range");
			return false;
		}
		if(aColor == null) {
			PsDebug.warning("missing argument");
			return false;
		}
		if(m_elementColor == null || anIndex >= m_elementColor.length)
			assureElementColors();
		m_elementColor[anIndex] = aColor;
		return true;
	}

	/**
	 * Returns the area of the element with index <i>elemInd</i>.
	 * @param elemInd element index.
	 * @return area of the element.
	 */
	public double getAreaOfElement(int elemInd) {
		PdVector[] v = getElementVertices(elemInd);
		double area = PdVector.area(v);
		return area;
	}

	/**
	 * Indicates whether element normals are painted with arrow tip.
	 * @return true if arrow tips are painted.
	 */
	public boolean isShowingElementNormalArrow() {
		return m_bShowElementNormalArrow;
	}

	/**
	 * Lets paint element normals with arrow tip if <i>flag</i> is true.
	 * @param flag true to show arrow tips.
	 */
	public void showElementNormalArrow(boolean flag) {
		m_bShowElementNormalArrow = flag;
	}

	/**
	 * Returns the normal of the element with index <i>anIndex</i>.
	 * @param anIndex element index.
	 * @return element normal, or null if index is out of range.
	 */
	public PdVector getElementNormal(int anIndex) {
		if(anIndex < 0 || anIndex >= m_numElements)
			return null;
		return m_elementNormal[anIndex];
	}

	/**
	 * Copies the given normal to the element with index <i>anIndex</i>.
	 * @param anIndex element index.
	 * @param aNormal new element normal.
	 * @return true if the normal was set.
	 */
	public boolean setElementNormal(int anIndex, PdVector aNormal) {
		if(anIndex < 0 || anIndex >= m_numElements) {
			PsDebug.warning("index=" + anIndex + " out of range");
			return false;
		}
		if(aNormal == null) {
			PsDebug.warning("missing argument");
			return false;
		}
		if(m_elementNormal == null || anIndex >= m_elementNormal.length)
			assureElementNormals();
		m_elementNormal[anIndex].copy(aNormal);
		return true;
	}

	/**
	 * Returns the saved number of vertices.
	 * @return saved number of vertices.
	 */
	public int getSavedNumVertices() {
		return m_savedNumVertices;
	}

	/**
	 * Sets the saved number of vertices.
	 * @param num saved number of vertices.
	 */
	public void setSavedNumVertices(int num) {
		m_savedNumVertices = num;
	}

	/**
	 * Gets back the JVX representation of the geometry.
	 * @return JVX representation of the geometry.
	*/
	public PgJvxSrc getJvx() {
		PgJvxSrc jvx = super.getJvx();
		jvx.showEdgeLabels(isShowingEdgeLabels());
		jvx.showElementLabels(isShowingElementLabels());
		jvx.showBackface(isShowingBackface());
		jvx.showOutline(isShowingOutline());
		jvx.setType(33);
		jvx.showElements(isShowingElements());
		jvx.setDimOfElements(getDimOfElements());
		jvx.setNumElements(getNumElements());
		jvx.setElements(getElements());
		jvx.setNeighbours(getNeighbours());
		jvx.showElementColors(isShowingElementColors());
		jvx.setElementColors(getElementColors());
		jvx.showElementBackColors(isShowingElementBackColors());
		jvx.setElementBackColors(getElementBackColors());
		
		jvx.setGlobalElementColor(getGlobalElementColor());
		jvx.setGlobalElementTagColor(getGlobalElementTagColor());
		jvx.setGlobalElementBackColor(getGlobalElementBackColor());
		jvx.showElementBackColor(isShowingElementBackColor());
		
		if(hasElementNormals()) {
			jvx.showElementNormals(isShowingElementNormals());
			jvx.setElementNormals(getElementNormals());
		} else jvx.showElementNormals(false);
		jvx.showElementNormalArrow(isShowingElementNormalArrow());
	
		jvx.setGlobalElementNormalColor(getGlobalElementNormalColor());
		jvx.setGlobalElementNormalLength(getGlobalElementNormalLength());
		jvx.setGlobalElementNormalSize(getGlobalElementNormalSize());

		if(hasElementTextures()) {
			jvx.showElementTexture(isShowingElementTextures());
			jvx.setElementTextures(getElementTextures());
		} else jvx.showElementTexture(false);

		jvx.showEdges(isShowingEdges());
		if(hasEdgeColors()) {
			jvx.showEdgeColors(isShowingEdgeColors());
			jvx.setEdgeColors(getEdgeColors());
		} else jvx.showEdgeColors(false);
		jvx.setGlobalEdgeColor(getGlobalEdgeColor());
		jvx.setGlobalEdgeTagColor(getGlobalEdgeTagColor());
		jvx.setGlobalEdgeSize(getGlobalEdgeSize());

		jvx.showBoundaries(isShowingBoundaries());
		jvx.setGlobalBndColor(getGlobalBndColor());
		jvx.setGlobalBndTagColor(getGlobalBndTagColor());
		jvx.setGlobalBndSize(getGlobalBndSize());
		return jvx;
	}

	/**
	 * Sets the element set from the data representation JVX.
	 * @param jvx data representation of the element set to be set.
	*/
	public void setJvx(PgJvxSrc jvx) {
		super.setJvx(jvx);

		// Switches.
		showEdgeLabels(jvx.isShowingEdgeLabels());
		showElementLabels(jvx.isShowingElementLabels());
		showOutline(jvx.isShowingOutline());
		showBackface(jvx.isShowingBackface());
		showElements(jvx.isShowingElements());

		// Element array and neighbours.
		int dim = PiVector.getSameSize(jvx.getElements(), jvx.getNumElements());
		setDimOfElements(dim);
		setNumElements(jvx.getNumElements());
		setElements(jvx.getElements());
		if(jvx.getNeighbours() != null)
			setNeighbours(jvx.getNeighbours());
		else
			makeNeighbour();
		
		// Element colors.
		if(jvx.getGlobalElementColor() != null)
			setGlobalElementColor(jvx.getGlobalElementColor());
		if(jvx.getGlobalElementTagColor() != null)
			setGlobalElementTagColor(jvx.getGlobalElementTagColor());
		setElementColors(jvx.getElementColors());
		showElementColors(jvx.isShowingElementColors());
		setElementBackColors(jvx.getElementBackColors());
		showElementBackColors(jvx.isShowingElementBackColors());
		setGlobalElementBackColor(jvx.getGlobalElementBackColor());
		showElementBackColor(jvx.isShowingElementBackColor());
		
		// Set element normals.
		showElementNormals(jvx.isShowingElementNormals());
		showElementNormalArrow(jvx.isShowingElementNormalArrow());
		if(jvx.getElementNormals() != null)
			setElementNormals(jvx.getElementNormals());
		else
			makeElementNormals();
		
		if(jvx.getVertexNormals() == null)
			makeVertexNormals();

		if(jvx.getGlobalElementNormalColor() != null)
			setGlobalElementNormalColor(jvx.getGlobalElementNormalColor());
		if(jvx.getGlobalElementNormalLength() != 0.)
			setGlobalElementNormalLength((double)jvx.getGlobalElementNormalLength());
		if(jvx.getGlobalElementNormalSize() != 0.)
			setGlobalElementNormalSize((double)jvx.getGlobalElementNormalSize());
		
		// Element texture.
		setElementTextures(jvx.getElementTextures());
		showElementTexture(jvx.isShowingElementTexture());

		// Edges and edge arrays.
		showEdges(jvx.isShowingEdges());
		if(jvx.getEdges() != null)
			setEdges(jvx.getEdges());
		if(jvx.getEdgeColors() != null) {
			setEdgeColors(jvx.getEdgeColors());
			showEdgeColors(true);
		} else
			showEdgeColors(false);
		
		if(jvx.getGlobalEdgeColor() != null)
			setGlobalEdgeColor(jvx.getGlobalEdgeColor());
		if(jvx.getGlobalEdgeTagColor() != null)
			setGlobalEdgeTagColor(jvx.getGlobalEdgeTagColor());
		if(jvx.getGlobalEdgeSize() != 0.)
			setGlobalEdgeSize((double)jvx.getGlobalEdgeSize());

		// Boundaries and boundary arrays.
		showBoundaries(jvx.isShowingBoundaries());
		if(jvx.getGlobalBndColor() != null)
			setGlobalBndColor(jvx.getGlobalBndColor());
		if(jvx.getGlobalBndTagColor() != null)
			setGlobalBndTagColor(jvx.getGlobalBndTagColor());
		if(jvx.getGlobalBndSize() != 0.)
			setGlobalBndSize((double)jvx.getGlobalBndSize());
		
		// Element based vector fields.
		if(jvx.getNumVectorFields() > 0) {
			PdVector[] vector;
			int numFields = jvx.getNumVectorFields();
			for(int k = 0; k<numFields; k++) {
				if(jvx.isVectorElementBased(k)) {
					vector    = jvx.getVectors(k);
					if(vector == null || vector.length == 0) continue;
					int numVectors = vector.length;
					PgVectorField vf = new PgVectorField(jvx.getDimOfVectors(k));
					vf.setName(jvx.getVectorFieldName(k));
					vf.setGeometry(this);
					vf.setBasedOn(1);
					vf.setNumVectors(numVectors);
					if(vf.setVectors(vector))
						addVectorField(vf);

					showVectorArrow(jvx.isShowingVectorArrows(k));
					if(jvx.getGlobalVectorSize(k) != 0.)
						setGlobalVectorSize((double)jvx.getGlobalVectorSize(k));
					if(jvx.getGlobalVectorLength(k) != 0.)
						setGlobalVectorLength((double)jvx.getGlobalVectorLength(k));
					if(jvx.getGlobalVectorColor(k) != null)
						setGlobalVectorColor(jvx.getGlobalVectorColor(k));
				}
			}
		}
	}
}
