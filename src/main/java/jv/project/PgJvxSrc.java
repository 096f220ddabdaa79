package jv.project;

import java.awt.Color;
import java.awt.Image;

import jv.number.PdColor;
import jv.number.PuString;
import jv.object.PsDebug;
import jv.vecmath.P_Vector;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuData;

/**
* This class defines a general linear simplicial complex. A linear simplicial
* complex is comprised of a set of vertices (points in R^D) and a set of
* simplices. Simplices are defined as lists of vertex indices. The indices
* are the positions of the vertices in the vertex list. Besides elements the
* complex may contain polygons and edges.
* In addition, data easing rendering of the simplicial complex can be
* specified in this class.
* @see          PgGeometry
*/
public class PgJvxSrc extends PgGeometry {
	/**
	 * Type of geometry, use constants of PgGeometry class.
	 */
	protected int		m_geomType;

	// General Flags
	protected boolean   m_bDefaultLabelEnabled;
	protected boolean   m_bShowIndices;			// General flag, whether vertex, vector and polygon indices shall be shown.
	protected boolean	m_bShowVertexLabels;	// Flag defining whether vertex indices shall be rendered.
	protected boolean	m_bShowPolygonLabels;	// Flag defining whether polygon indices or tags shall be rendered.
	protected boolean	m_bShowEdgeLabels;		// Flag defining whether edge indices or tags shall be rendered.
	protected boolean	m_bShowElementLabels;	// Flag defining whether element indices or tags shall be rendered.
	protected boolean	m_bShowOutline;			// Shows simple outline of geometry, independent of primitive type

	//Switch to control the visibility of individual geometric primitive set.
	protected boolean   m_bShowBackface;		// Flag defining whether backface shall be shown.

	// Vertex data
	protected int       m_numVertices;			// Number of vertices.
	/**
	 * Capacity of the vertex array. Optional per-vertex arrays are sized to it, and m_numVertices
	 * never exceeds it.
	 */
	protected int		m_maxNumVertices;		// Maximum Number of vertices.
	protected PdVector  m_vertex[];				// Vertices.
	protected String    m_vertexFunction[][];	// Vertex functions.
	protected Color		m_vertexColor[];		// Vertex colors.
	protected PdVector  m_vertexNormal[];		// Vertex normals.

	// Vertex rendering flags
	protected boolean   m_bShowVertices;		// Flag defining whether vertices shall be rendered.
	protected boolean   m_bShowTaggedVertices;	// Flag defining whether tagged vertices shall be rendered.
	protected boolean   m_bShowVertexNormals;	// Flag defining whether vertex normals shall be rendered.
	protected boolean   m_bShowVertexNormalArrow; // Flag defining whether vertex normal tip follows normal direction.
	protected boolean   m_bShowVertexColors;	// Flag defining whether vertex Colors shall be used for rendering.

	// Vertex render attributes
	protected double    m_globalVertexSize;     // Global vertex size.
	protected Color     m_globalVertexColor;  	// Global vertex color.
	protected Color     m_globalVertexTagColor;	// Global vertex tag color.
	protected double    m_globalVertexNormalLength;// Global vertex normal length factor.
	protected double    m_globalVertexNormalSize;// Global vertex normal size parameter.
	protected Color     m_globalVertexNormalColor;// Global vertex normal color.

	// Vector data
	protected int       m_numVectorFields;		// Number of vector fields.
	private int         m_dimOfVectors[];  		// Dimensions of vector fields
	protected PdVector  m_vector[][];			// One or several vector fields defined at vertices or elements.
	protected Color     m_vectorColor[][];  	// One or several color fields defined at vertices or elements.
	protected String    m_vectorName[];     	// Name of vector fields.

	// Vector rendering attributes
	protected boolean   m_bShowVectorField[];  // Flags defining whether each vector field shall be rendered.
	protected boolean   m_bShowVectorArrow[];	// Flags defining whether vector tips shall be rendered as arrows.
	protected boolean   m_vectorIsElementBased[]; // Flag defining whether a vector field is element based.
	protected double    m_globalVectorLength[]; // Global vector length factor.
	protected double	m_globalVectorSize[]; 	// Global vector size parameter.
	protected boolean   m_bShowVectorColors[];	// Flag defining whether vector field shall be plotted with global vector colors or with vector field colors, if available.
	protected Color     m_globalVectorColor[];  // Global vector colors.

	// Texture rendering flags
	protected int		m_dimOfTextures;		// Dimension of the enclosing real space of vertex texture coordinates.
	protected boolean   m_bShowVertexTexture;	// Flag defining whether vertex textures shall be used for rendering.
	protected boolean   m_bShowElementTexture;	// Flag defining whether element textures shall be used for rendering.
	protected String    m_textureImageName;		// File name of a texture image.
	protected Image     m_textureImage;			// Texture image
	protected PdVector  m_vertexTexture[];		// Vertex texture coordinates.

	// Polygon data
	protected int       m_numPolygons;			// Number of polygons.
	/**
	 * Capacity of the polygon array. Polygon colors and normals are sized to it, and m_numPolygons
	 * never exceeds it.
	 */
	protected int		m_maxNumPolygons;		// Maximum number of polygons.
	protected int		m_dimOfPolygons;		// Dimension of polygons (>2) if all the same and -1 else.
	protected PiVector  m_polygon[];			// Polygons.
	protected Color		m_polygonColor[];		// Polygon colors.
	protected PdVector  m_polygonNormal[];		// Polygon Normals.
	// Polygon rendering flags
	protected boolean   m_bShowPolygons;		// Flag defining whether polygons are rendered.
	protected boolean   m_bShowTaggedPolygons;	// Flag defining whether tagged polygons shall be shown.
	protected boolean   m_bShowPolygonNormals;	// Flag defining whether polygon normals shall be rendered.
	protected boolean   m_bShowPolygonNormalArrow; // Flag defining whether polygon normal tip follows normal direction.
	protected boolean   m_bShowPolygonColors;	// Flag defining whether polygon colors shall be used for rendering.
	protected boolean   m_bShowPolygonStartArrow; // Flag defining whether arrows at polygon start shall be rendered.
	protected boolean   m_bShowPolygonEndArrow;	// Flag defining whether arrows at polygon end shall be rendered.
	// Polygon render attributes
	protected Color     m_globalPolygonColor;  		// Global polygon edge color.
	protected Color     m_globalPolygonTagColor;	// Global color to emphasize tagged Polygon Edges.
	protected double    m_globalPolygonSize;     	// Global polygon edge thickness.
	protected double    m_globalPolygonNormalLength;// Global polygon normal length factor.
	protected double    m_globalPolygonNormalSize;	// Global polygon normal size parameter.
	protected Color     m_globalPolygonNormalColor; // Global polygon normal color.

	// Edge data
	protected int       m_numEdges;				// Number of Edges.
	protected PiVector  m_edge[];				// Edge data.
	protected boolean   m_bShowEdges;			// Flags to control the rendering of the edges of elements.
	protected boolean   m_bShowTaggedEdges;		// Variable to tell whether tagged edges shall be shown.
	protected boolean   m_bShowEdgeColors;	// Flag defining whether edge colors shall be used for rendering.
	/**
	 * Unlike the other color arrays, this one is sized to m_numEdges rather than to a capacity.
	 */
	protected Color 	m_edgeColor[];			// Edge colors.
	protected Color     m_globalEdgeColor;  	// Global edge color, whenever Edge colors are not available.
	protected Color     m_globalEdgeTagColor;	// Global color to emphasize tagged Edges.
	protected double    m_globalEdgeSize;     	// Global edge size parameter.

	// Boundary data
	protected boolean   m_bShowBoundaries;	// Flag defining whether boundaries shall be shown without elements.
	protected boolean   m_bShowTaggedBoundaries;// Flag defining whether tagged boundaries shall be shown.
	protected Color		m_globalBndColor;       // Color to show element boundaries.
	protected Color		m_globalBndTagColor;	// Global color to emphasize tagged boundaries.
	protected double	m_globalBndSize;        // Size to show element boundaries.

	// Element data
	protected int       m_dimOfElements;		// Number of vertices of each element if all the same, or -1 if elements are general.
	/**
	 * setElements and setElement cap an element at this many entries and report the cut.
	 */
	protected int		m_maxDimOfElements = 300;	// Maximal dimension of an element, larger elements are truncated.
	protected int		m_numElements;			// Number of elements in simplicial complex.
	/**
	 * Capacity of the element arrays. Element colors, back colors, normals, textures and
	 * neighbours are sized to it, and m_numElements never exceeds it.
	 */
	protected int		m_maxNumElements;		// Maximum Number of elements in simplicial complex.
	protected PiVector 	m_element[];        	// Simplices of the geometry.
	protected Color 	m_elementColor[];		// Element colors.
	protected PdVector  m_elementNormal[];		// Element Normals.
	protected PdVector  m_elementTexture[][];	// Element texture coordinates.
	// Element rendering flags
	protected boolean   m_bShowElements;		// Flag defining whether polygons or simplices are rendered.
	protected boolean   m_bShowTaggedElements;	// Flag defining whether tagged simplices are rendered.
	protected boolean   m_bShowElementNormals;	// Flag defining whether Element normals shall be rendered.
	protected boolean   m_bShowElementNormalArrow; // Flag defining whether Element normal tip follows normal direction.
	protected boolean   m_bShowElementColors;	// Flag defining whether element colors shall be used for rendering.
	// Element render attributes
	protected Color     m_globalElementColor;  	// Color of the outside of an element.
	protected Color     m_globalElementTagColor;// Color of tagged elements.
	protected Color     m_globalElementBackColor; // Color of the inside of an element.
	protected Color     m_elementBackColor[];		// Element back colors.
	protected boolean   m_bShowElementBackColor;// Flag defining whether element backcolor shall be shown.
	protected boolean   m_bShowElementBackColors; // Flag defining whether element backcolors shall be shown.
	protected double    m_globalElementNormalLength;// Global element normal length factor.
	protected double    m_globalElementNormalSize;  // Global element normal size parameter.
	protected Color     m_globalElementNormalColor; // Global element normal color.

	// Element neighbour data
	protected PiVector  m_neighbour[];			// Index of adjacent element across the opposite edge of the same subindex. Its value is -1 for a boundary edge.

	/**
	 *	Cloning.
	 *	Besides the geometry object itself, the vertex, polygon, element
	 *	and edge data arrays are cloned.
	 */
	public Object clone()
	{
		try {
			// Arrays that are cloned below are fresh copies for the clone, so resizing or editing
			// them does not touch this geometry. java.awt.Color is immutable, so cloning only the
			// color arrays, not the colors, is enough.
			PgJvxSrc clo = (PgJvxSrc)super.clone();
			if(clo == null)
				return null;
			// clone the geometry
			if(m_vertex != null) 
				clo.m_vertex = (PdVector []) P_Vector.clone(m_vertex);
			if(m_vertexColor != null)
				clo.m_vertexColor = m_vertexColor.clone();
			if(m_vertexFunction != null)
				clo.m_vertexFunction= PuString.clone(m_vertexFunction);
			// clone the normals
			if( m_vertexNormal != null)
				clo.m_vertexNormal = (PdVector []) P_Vector.clone(m_vertexNormal);
			if( m_vertexTexture != null)
				clo.m_vertexTexture = (PdVector []) P_Vector.clone(m_vertexTexture);
			if(	m_polygon != null)
				clo.m_polygon = (PiVector []) P_Vector.clone(m_polygon);
			if(	m_polygonColor != null)
				clo.m_polygonColor = m_polygonColor.clone();
			if(	m_polygonNormal != null)
				clo.m_polygonNormal = (PdVector []) P_Vector.clone(m_polygonNormal);

			if(	m_element != null)
				clo.m_element = (PiVector []) P_Vector.clone(m_element);
			if(	m_elementColor != null)
				clo.m_elementColor = m_elementColor.clone();
			if(	m_elementBackColor != null)
				clo.m_elementBackColor = m_elementBackColor.clone();
			if(	m_elementNormal != null)
				clo.m_elementNormal = (PdVector []) P_Vector.clone(m_elementNormal);
			if(	m_elementTexture != null)
				clo.m_elementTexture = (PdVector [][]) P_Vector.clone(m_elementTexture);
			if(	m_neighbour != null)
				clo.m_neighbour = (PiVector []) P_Vector.clone(m_neighbour);

			if(	m_edge != null)
				clo.m_edge = (PiVector []) P_Vector.clone(m_edge);
			if(	m_edgeColor != null)
				clo.m_edgeColor = m_edgeColor.clone();

			// Any Throwable, including CloneNotSupportedException, is rethrown unchanged rather
			// than wrapped, although clone declares no checked exception.
			return clo;
		} catch(Throwable e) { throw rethrow(e); }

	}

	/**
	 * Initialization.
	 */
	public PgJvxSrc()
	{
		// Create 3-dim. objects by default.
		this(3);
		// init runs after the dimension is set, so the arrays it reallocates use 3 components.
		init();
	}

	/**
	 * Initialization.
	 */
	protected PgJvxSrc(int dim) {
		super(dim);
		// A new geometry starts with simplex dimension 1. setNumElements switches to 2.
		setDimOfSimplex(1);	// Initialize only as polygon complex.
		m_dim = dim;
	}

	/**
	 * Clean up everything.
	 */
	public void init() {
		// The optional vertex, polygon and element arrays are set to null before the capacities
		// drop to 0. That way the setMaxNum methods skip reallocating them, and they end up null
		// rather than empty.
		super.init();
		m_geomType = (-1);
		m_vertexColor = null;
		m_vertexNormal = null;
		m_vertexFunction = null;
		m_vertexTexture = null;
		m_bShowVertices = false;
		m_bShowTaggedVertices = true;
		m_bShowVertexNormals = false;
		m_bShowVertexNormalArrow = false;
		m_bShowVertexColors = false;
		// Dropping the capacity to 0 also clamps the vertex count to 0. The polygon and element
		// calls below do the same.
		setMaxNumVertices(0);

		m_bDefaultLabelEnabled= false;
		m_bShowIndices = false;
		this.m_bShowVertexLabels = false;
		this.m_bShowPolygonLabels = false;
		this.m_bShowEdgeLabels = false;
		this.m_bShowElementLabels = false;

		m_polygonColor   = null;
		m_polygonNormal  = null;
		m_bShowPolygons  = false;
		m_bShowTaggedPolygons = true;
		m_bShowPolygonStartArrow = false;
		m_bShowPolygonEndArrow = false;
		m_bShowPolygonNormals = false;
		m_bShowPolygonNormalArrow = false;
		m_bShowPolygonColors 	= false;
		m_dimOfPolygons	  = (-1);
		setMaxNumPolygons( 0 );

		m_elementNormal  = null;
		m_elementColor   = null;
		m_elementTexture = null;
		m_bShowElements   = true;
		m_bShowTaggedElements   = true;
		m_bShowBackface = true;
		m_bShowElementNormals = false;
		m_bShowElementNormalArrow = false;
		m_bShowElementColors = false;
		m_bShowElementBackColor = false;
		m_bShowElementBackColors = false;
		m_dimOfElements  = (-1);
		setMaxNumElements( 0 );

		m_edgeColor = null;
		m_bShowOutline = false;
		m_bShowEdges = true;
		m_bShowTaggedEdges = true;
		m_bShowEdgeColors = false;

		m_bShowBoundaries = false;
		m_bShowTaggedBoundaries = true;
		m_bShowVertexTexture = false;
		m_bShowElementTexture = false;

		m_globalVertexSize       = 2;
		m_globalVertexColor		= Color.red;
		m_globalVertexTagColor	= Color.magenta;
		m_globalVertexNormalSize  = 1;
		m_globalVertexNormalLength= 2;
		m_globalVertexNormalColor = Color.yellow;

		m_numVectorFields = 0;
		m_vector = null;
		m_bShowVectorField = null;
		m_bShowVectorArrow = null;
		m_globalVectorColor = null;
		m_globalVectorLength = null;
		m_globalVectorSize = null;

		// Texture coordinates default to two components per vertex. assureVertexTextures and
		// assureElementTextures allocate with this size.
		m_dimOfTextures = 2;

		m_globalPolygonColor      = Color.black;
		m_globalPolygonTagColor   = Color.red;
		m_globalPolygonSize       = 1;
		m_globalPolygonNormalSize = 1;
		m_globalPolygonNormalLength  = 2;
		m_globalPolygonNormalColor = Color.yellow;

		m_globalElementColor      = new Color(100, 230, 255);
		m_globalElementBackColor  = new Color(100, 230, 255);
		m_globalElementTagColor   = Color.magenta;
		m_globalElementNormalSize   = 1;
		m_globalElementNormalLength   = 2;
		m_globalElementNormalColor  = Color.yellow;

		m_globalEdgeColor      = Color.black;
		m_globalEdgeTagColor   = Color.red;
		m_globalEdgeSize       = 1;

		m_globalBndColor   = Color.blue;
		m_globalBndTagColor= Color.magenta;
		m_globalBndSize    = 3;
	}
	
	/**
	 * Return the loaded texture image.
	 */
	public Image getTextureImage() {
		return m_textureImage;
	}
    
	/**
	 * Set the loaded texture image.
	 */
	public void setTextureImage(Image aTexture) {
		m_textureImage = aTexture;
	}
	
	/**
	 * Set a display state, the vertex visibility is handled here.
	 */
	public void setState(int aState, boolean aFlag) {
		// State 50 is handled here so that it updates m_bShowVertices, which paint sends back
		// under the same key. Every other state goes to the superclass.
		switch (aState) {
			case 50:
				this.showVertices(aFlag); 
				break;
			default:
				super.setState(aState, aFlag);
		}
	}
	
	/**
	 * Get method for the list of polygon normals.
	 */
	public PdVector[] getPolygonNormals() {
		return m_polygonNormal;
	}
	/**
	 * Assure array of polygon normals.
	 */
	public void assurePolygonNormals() {
		if(m_polygonNormal == null || m_polygonNormal.length != m_maxNumPolygons)
			m_polygonNormal = PdVector.realloc(m_polygonNormal, m_maxNumPolygons, m_dim);
	}
	
	/**
	 * Set method for a list of polygon normals.
	 */
	public void setPolygonNormals(PdVector[] aNormalList) {
		if(aNormalList == null) {
			m_polygonNormal = null;
			return;
		}
		if(aNormalList.length < m_numPolygons) {
			PsDebug.warning("void length of normal array");
			return;
		}
		// The normal array is reallocated only when it is null or shorter than the polygon count.
		// An existing longer array is kept.
		if(m_polygonNormal == null || m_numPolygons > m_polygonNormal.length)
			assurePolygonNormals();
		PdVector.copy(m_polygonNormal, 0, aNormalList, 0, m_numPolygons);
	}

	/**
	 * Get method for the flag to control the visibility of the polygon normal.
	 */
	public boolean isShowingPolygonNormals() {
		return m_bShowPolygonNormals;
	}
	/**
	 * Set method for the flag to control the visibility of the polygon normal.
	 */
	public void showPolygonNormals(boolean aFlag) {
		if(m_bShowPolygonNormals != aFlag) {
			m_bShowPolygonNormals = aFlag;
		}
	}

	/**
	 * Compute simplex normals as normals to a side of the star.
 	 */
	public boolean makeElementNormals() {
		// Computes one unit normal per element by averaging the normalized normals of every corner
		// triangle (j, j+1, j+2) taken cyclically around the element. Returns false without
		// touching m_elementNormal when there are no elements or when vertices have 1 or 2
		// coordinates, because a cross product needs three.
		if (m_numElements < 1)
			return false;
		if (m_dim == 1 || m_dim == 2) {
			String wrn = "normals not computed since vertex dimension = " + m_dim;
			PsDebug.warning(wrn);
			return false;
		}
		assureElementNormals();

		PdVector v1 = new PdVector(m_dim);
		PdVector v2 = new PdVector(m_dim);
		PdVector n = new PdVector(m_dim);

		// The normals are summed in place below, so they must start at zero; otherwise a second
		// call would add onto the normals of the first.
		PdVector.setConstant(m_elementNormal, 0);
		for (int i=0; i<m_numElements; i++) {
			int numEdges = m_element[i].getSize();
			for (int j=0; j<numEdges; j++) {
				// The indices wrap with % numEdges, so a triangle uses all three cyclic corner
				// triples and a quadrilateral uses four.
				PdVector vertex1 = m_vertex[m_element[i].m_data[j]];
				PdVector vertex2 = m_vertex[m_element[i].m_data[(j + 1) % numEdges]];
				PdVector vertex3 = m_vertex[m_element[i].m_data[(j + 2) % numEdges]];
				v1.sub(vertex1, vertex2);
				v2.sub(vertex3, vertex2);
				// The result is v2 x v1, taken at the middle vertex. For the corners (0,0,0),
				// (1,0,0), (0,1,0): v1 = (-1,0,0) and v2 = (-1,1,0), which gives n = (0,0,1). So
				// counterclockwise order seen from +z gives a normal pointing to +z.
				n.cross(v2, v1);
				// A corner triple that is degenerate, with coincident or collinear points, is
				// skipped when normalize reports failure. The final loop normalizes the sum again,
				// so each corner counts with equal weight, whatever its area.
				if (n.normalize()) m_elementNormal[i].add(n);
			}
		}
		// normalize the accumulated normals:
		for (int i=0; i<m_numElements; i++) m_elementNormal[i].normalize();
		return true;
	}

	/**
	 * Access Edge i of the geometry.
	 * @param anIndex index of queried Edge.
	 * @return queried Edge, null if index is out of array bounds.
	 */
	public PiVector getEdge(int anIndex) {
		if (anIndex < 0 || anIndex >= m_numEdges)
			return null;
		else return m_edge[anIndex];
	}

	/**
	 * Change Edge i of the geometry.
	 * @param anIndex index of Edge to replace.
	 * @param aEdge Edge to place in Edge list of the geometry.
	 * @return true if insertion was successful.
	 */
	public boolean setEdge(int anIndex, PiVector aEdge) {
		if (anIndex < 0 || aEdge == null) {
			String ErrorMsg = "index out of range, corrupt argument";
			PsDebug.error(ErrorMsg, this);
			return false;
		}
		// Enlarge the edge array if the index exceeds the current number of edges.
		if (anIndex >= m_numEdges) {
			// An index at or past the count grows the list to anIndex+1 edges, and addEdge relies
			// on that. Edges between the old count and anIndex are created by the reallocation and
			// are not filled here.
			String ErrorMsg = "index=" + anIndex +" > "+ m_numEdges+"=m_numEdges, bad programming style";
			PsDebug.warning(ErrorMsg, this);
			setNumEdges(anIndex+1, -1);
		}
		m_edge[anIndex].copy(aEdge);
		return true;
	}

	/**
	 * Insert new edge to array of edges.
	 * @param anEdge new edge.
	 * @return index of appended edge.
	 */
	public int addEdge(PiVector anEdge) {
		// The append goes through setEdge at index m_numEdges, which grows the count by one. The
		// new index is read back afterwards.
		setEdge(m_numEdges, anEdge);
		return m_numEdges-1;
	}

	/**
	 * Get the number of edges in the geometry.
	 */
	public int getNumEdges() {
		return m_numEdges;
	}

	/**
	 * Set the number of edges in the geometry.
	 * @param aNumEdges number of edges to set.
	 * @param dimOfEdges size of each edge, or -1 to keep the sizes of existing edges.
	 */
	public void setNumEdges(int aNumEdges, int dimOfEdges) {
		if (m_numEdges == aNumEdges)
			return;
		// A size of -1 reallocates without a fixed edge size, keeping the sizes of existing edges.
		if (dimOfEdges > -1)
			m_edge = PiVector.realloc(m_edge, aNumEdges, dimOfEdges);
		else
			m_edge = PiVector.realloc(m_edge, aNumEdges);
		m_numEdges = aNumEdges;
		// Edge colors are sized to the edge count, not to a capacity, so they follow every count
		// change, but only if colors exist.
		if (m_edgeColor != null) assureEdgeColors();
	}

	/**
	 * Get method for the global vector field color.
	 * @return global vector field color.
	 */
	public Color getGlobalVectorColor(int ind) {
		// ind must lie in [0, getNumVectorFields()). The per-field getters and setters here do no
		// range check, so any other index throws ArrayIndexOutOfBoundsException.
		return (m_globalVectorColor[ind]);
	}

	/**
	 * Set method for the global vector field color.
	 * @param aColor global vector field color.
	 */
	public boolean setGlobalVectorColor(int ind, Color aColor) {
		m_globalVectorColor[ind] = aColor;
		return true;
	}

	/**
	 * Get method for the global vector field size.
	 */
	public double getGlobalVectorSize(int ind) {
		return m_globalVectorSize[ind];
	}

	/**
	 * Set method for the global vector field size.
	 */
	public boolean setGlobalVectorSize(int ind, double aSize) {
		m_globalVectorSize[ind] = aSize;
		return true;
	}

	/**
	 * Get method for the global boundary tag color.
	 */
	public Color getGlobalBndTagColor() {
		return m_globalBndTagColor;
	}
	
	/**
	 * Set method for the global boundary tag color.
	 */
	public void setGlobalBndTagColor(Color c) {
		if(m_globalBndTagColor != c) {
			m_globalBndTagColor = c;
		}
	}
	/**
	 * Get method for the flag to control the visibility of element backcolor.
	 */
	public boolean isShowingElementBackColor() {
		return m_bShowElementBackColor;
	}
	/**
	 * Set method for the flag to control the visibility of element backcolor.
	 */
	public void showElementBackColor(boolean aFlag) {
		if(m_bShowElementBackColor != aFlag) {
			m_bShowElementBackColor = aFlag;
		}
	}

	/**
	 * Check whether Vertex has given Tag.
	 * @param anIndex index of vertex in list.
	 * @param aTag number of flag.
	 * @return whether flag is set to true or false.
	 */
	public boolean hasTagVertex(int anIndex, int aTag) {
		// Out-of-range indices return false, which is the same as an unset tag.
		if(anIndex < 0 || anIndex > m_numVertices - 1) {
			String ErrorMsg = "index="+anIndex+" out of range";
			PsDebug.warning(ErrorMsg);
			return false;
		}
		else
			return m_vertex[anIndex].hasTag(aTag);
	}
	/**
	 * Append a vertex to the list.
	 * @param vertex new vertex to append.
	 * @return index of appended vertex.
	 */
	public int addVertex(PdVector vertex) {
		// The count is raised first because setVertex accepts only indices below m_numVertices.
		setNumVertices(m_numVertices+1);
		setVertex(m_numVertices-1, vertex);
		return m_numVertices-1;
	}

	/**
	 * Get the number of vertices in the geometry.
	 */
	public int getNumVertices() {
		return m_numVertices;
	}

	/**
	 * Get method for the flag to control the visibility of the polygon normal arrow.
	 */
	public boolean isShowingPolygonNormalArrow() {
		return m_bShowPolygonNormalArrow;
	}
	/**
	 * Set method for the flag to control the visibility of the polygon normal arrow.
	 */
	public void showPolygonNormalArrow(boolean aFlag) {
		if(m_bShowPolygonNormalArrow != aFlag) {
			m_bShowPolygonNormalArrow = aFlag;
		}
	}

	/**
	 * Get method for the flag to control the visibility of the backface.
	 */
	public boolean isShowingBackface() {
		return m_bShowBackface;
	}

	/**
	 * Set method for the flag to control the visibility of the backface.
	 * Element normals are computed if the backface is hidden and no normals exist.
	 */
	public void showBackface(boolean aFlag) {
		m_bShowBackface = aFlag;
		// Hiding back faces uses element normals, so they are computed once here if there are
		// none. If makeElementNormals fails, for example with no elements or with 2D vertices, the
		// normals stay null.
		if (!m_bShowBackface && m_elementNormal == null)
			makeElementNormals();
	}

	/**
	 * Create the elements of a regular grid of uDiscr times vDiscr vertices,
	 * as triangles if the elements have dimension 3, otherwise as quadrilaterals.
	 * @param uDiscr number of vertices in u-direction.
	 * @param vDiscr number of vertices in v-direction.
	 * @param uClosed whether the grid is closed in u-direction.
	 * @param vClosed whether the grid is closed in v-direction.
	 */
	public void makeQuadrConn(int uDiscr, int vDiscr, boolean uClosed, boolean vClosed) {
		// Grids with fewer than 2 vertices in either direction leave the elements unchanged.
		if (uDiscr < 2 || vDiscr < 2)
			return;
		// Vertex (i,j) is expected at index i*vDiscr+j, so v runs fastest. A closed direction gets
		// one extra interval that wraps back to row or column 0 through the % below. For example,
		// uDiscr=3 and uClosed gives 3 u-intervals, and for i=2 the next row is ip=0.
		int numUIntervals = uDiscr-1;
		int numVIntervals = vDiscr-1;
		if (uClosed)
			numUIntervals++;
		if (vClosed)
			numVIntervals++;
		int ind = 0;
		// Triangles are made only when the elements already have size 3. Each grid cell then
		// splits into two triangles. For uDiscr=3, vDiscr=2, cell (0,0) gives (0,2,1) and (1,2,3),
		// and both run in the same order as the quadrilateral (0,2,3,1).
		if (m_dimOfElements == 3) {
			setNumElements(2*numUIntervals*numVIntervals);
			for (int i=0; i<numUIntervals; i++) {
				int ip = (i+1) % uDiscr;
				for (int j=0; j<numVIntervals; j++) {
					int jp = (j+1) % vDiscr;
					m_element[ind].m_data[0] = i*vDiscr+j;
					m_element[ind].m_data[1] = ip*vDiscr+j;
					m_element[ind].m_data[2] = i*vDiscr+jp;
					ind++;
					m_element[ind].m_data[0] = i*vDiscr+jp;
					m_element[ind].m_data[1] = ip*vDiscr+j;
					m_element[ind].m_data[2] = ip*vDiscr+jp;
					ind++;
				}
			}
			return;
		}
		// The size is set before setNumElements so that newly allocated element slots are created
		// with four entries.
		setDimOfElements(4);
		setNumElements(numUIntervals*numVIntervals);
		for (int i=0; i<numUIntervals; i++) {
			int ip = (i+1) % uDiscr;
			for (int j=0; j<numVIntervals; j++) {
				int jp = (j+1) % vDiscr;
				m_element[ind].m_data[0] = i*vDiscr+j;
				m_element[ind].m_data[1] = ip*vDiscr+j;
				m_element[ind].m_data[2] = ip*vDiscr+jp;
				m_element[ind].m_data[3] = i*vDiscr+jp;
				ind++;
			}
		}
	}

	/**
	 * Get the bounds of the vertices in the ambient space.
	 * @return lower and upper limits, null if there are no vertices.
	 */
	public PdVector[] getAmbientBounds() {
		// An empty geometry has no bounds and returns null, so callers must check for null before
		// indexing the result.
		if(m_numVertices == 0)
			return null;
		PdVector[] BndBox = super.getAmbientBounds();
		PdVector.min(BndBox[0], m_vertex, m_numVertices);
		PdVector.max(BndBox[1], m_vertex, m_numVertices);
		return BndBox;
	}

	/**
	 * Reflect the geometry with an affine matrix.
	 * Vertices and normals are transformed. Unless bOrient is set, the
	 * orientation of elements and of element texture coordinates is inverted.
	 * Unless bVector is set, the transformed normals are flipped.
	 * @param mat affine matrix of size dimension+1.
	 * @return reflected geometry, null if the matrix is missing or has wrong size.
	 */
	public PgGeometry reflect(PdMatrix mat, boolean bOrient, boolean bVector) {
		// The matrix must be a homogeneous affine matrix of size dimension+1. For 3D vertices that
		// is 4x4.
		if (mat == null || mat.getSize() != getDimOfVertices()+1) {
			PsDebug.warning("missing or wrong transformation matrix mat = " + mat);
			return null;
		}
		// The loops below use this geometry's counts to index the arrays of the reflected copy
		// that super.reflect returns.
		PgJvxSrc reflGeom = (PgJvxSrc)super.reflect(mat, bOrient, bVector);
		PdVector[] vertex = getVertices();
		PdVector[] reflVertex = reflGeom.getVertices();
		// Passing true applies the translation part to the points. Normals below pass false, so
		// they are only rotated and scaled.
		for (int i=0; i<m_numVertices; i++)
			reflVertex[i].leftMultAffin(mat, vertex[i], true);
		if (m_vertexNormal != null) {
			PdVector[] normal = getVertexNormals();
			PdVector[] reflNormal = reflGeom.getVertexNormals();
			for (int i=0; i<m_numVertices; i++) {
				reflNormal[i].leftMultAffin(mat, normal[i], false);
				// Unless bVector is set, the normals are negated. They are renormalized in every
				// case because the linear part may scale them.
				if (!bVector)
					reflNormal[i].multScalar(-1.);
				reflNormal[i].normalize();
			}
		}
		if (!bOrient) {
			PiVector[] reflElement = reflGeom.getElements();
			// The vertex order inside each element is reversed, which flips its orientation.
			for (int i=0; i<m_numElements; i++)
				reflElement[i].invert();
		}
		if (m_elementNormal != null) {
			PdVector[] normal = getElementNormals();
			PdVector[] reflNormal = reflGeom.getElementNormals();
			for (int i=0; i<m_numElements; i++) {
				reflNormal[i].leftMultAffin(mat, normal[i], false);
				if (!bVector)
					reflNormal[i].multScalar(-1.);
				reflNormal[i].normalize();
			}
		}
		if (!bOrient && m_elementTexture != null) {
			PdVector[][] reflTex = reflGeom.getElementTextures();
			for (int i=0; i<m_numElements; i++) {
				// Texture coordinates are reversed in the same way, so each coordinate stays with
				// its vertex after the element's order was reversed. For len=3 only entries 0 and
				// 2 swap; the middle entry stays.
				int len = reflTex[i].length;
				int nop = len/2;
				// reverse order of texture coordinates of element
				for (int k=0; k<nop; k++) {
					PdVector tmp = reflTex[i][k];
					reflTex[i][k] = reflTex[i][len-1-k];
					reflTex[i][len-1-k] = tmp;
				}
			}
		}
		return reflGeom;
	}

	/**
	 * Get Method for the list of vertex colors.
	 */
	public Color[] getVertexColors() {
		return m_vertexColor;
	}

	/**
	 * Get Method for the list of edge colors.
	 */
	public Color[] getEdgeColors() {
		return m_edgeColor;
	}

	/**
	 * Get Method for the list of element colors.
	 */
	public Color[] getElementColors() {
		return m_elementColor;
	}

	/**
	 * Assure array of vertex colors.
	 */
	public void assureVertexColors() {
		if(m_vertexColor == null || m_vertexColor.length != m_maxNumVertices)
			m_vertexColor = PdColor.realloc(m_vertexColor, m_maxNumVertices);
	}

	/**
	 * Assure array of edge colors.
	 */
	public void assureEdgeColors() {
		if(m_edgeColor == null || m_edgeColor.length != m_numEdges)
			m_edgeColor = PdColor.realloc(m_edgeColor, m_numEdges);
	}

	/**
	 * Assure array of element colors.
	 */
	public void assureElementColors() {
		if(m_elementColor == null || m_elementColor.length != m_maxNumElements)
			m_elementColor = PdColor.realloc(m_elementColor, m_maxNumElements);
	}

	/**
	 * Set method for a list of vertex colors.
	 */
	public void setVertexColors(Color[] aVertexColorList) {
		if(aVertexColorList == null) {
			m_vertexColor = null;
			return;
		}
		if(aVertexColorList.length < m_numVertices) {
			PsDebug.warning("void length of argument array");
			return;
		}
		// This always calls assureVertexColors, so the color array is also resized if its length
		// differs from the vertex capacity.
		assureVertexColors();
		PdColor.copy(m_vertexColor, 0, aVertexColorList, 0, m_numVertices);
	}

	/**
	 * Set method for a list of edge colors.
	 */
	public void setEdgeColors(Color[] color) {
		if(color == null) {
			m_edgeColor = null;
			return;
		}
		if(color.length < m_numEdges) {
			PsDebug.warning("void length of color array");
			return;
		}
		if(m_edgeColor == null || m_numEdges > m_edgeColor.length)
			assureEdgeColors();
		PdColor.copy(m_edgeColor, 0, color, 0, m_numEdges);
	}

	/**
	 * Set method for a list of element colors.
	 */
	public void setElementColors(Color[] color) {
		if(color == null) {
			m_elementColor = null;
			return;
		}
		if(color.length < m_numElements) {
			PsDebug.warning("void length of color array");
			return;
		}
		if(m_elementColor == null || m_numElements > m_elementColor.length)
			assureElementColors();
		PdColor.copy(m_elementColor, 0, color, 0, m_numElements);
	}

	/**
	 * Get method for the flag to control the visibility of vertex colors.
	 */
	public boolean isShowingVertexColors() {
		return m_bShowVertexColors;
	}

	/**
	 * Set method for the flag to control the visibility of vertex colors.
	 */
	public void showVertexColors(boolean aFlag) {
		m_bShowVertexColors = aFlag;
	}

	/**
	 * Get method for the flag to control the visibility of edge colors.
	 */
	public boolean isShowingEdgeColors() {
		return m_bShowEdgeColors;
	}

	/**
	 * Set method for the flag to control the visibility of edge colors.
	 */
	public void showEdgeColors(boolean aFlag) {
		m_bShowEdgeColors = aFlag;
	}

	/**
	 * Get method for the flag to control the visibility of arrows at polygon start.
	 */
	public boolean isShowingPolygonStartArrow() {
		return m_bShowPolygonStartArrow;
	}

	/**
	 * Set method for the flag to control the visibility of arrows at polygon start.
	 */
	public void showPolygonStartArrow(boolean aFlag) {
		m_bShowPolygonStartArrow = aFlag;
	}

	/**
	 * Get method for the flag to control the visibility of element colors.
	 */
	public boolean isShowingElementColors() {
		return m_bShowElementColors;
	}

	/**
	 * Set method for the flag to control the visibility of element colors.
	 */
	public void showElementColors(boolean aFlag) {
		m_bShowElementColors = aFlag;
	}

	/**
	 * Get method for the flag to control the use of vertex textures.
	 */
	public boolean isShowingVertexTexture() {
		return m_bShowVertexTexture;
	}

	/**
	 * Get method for the flag to control the use of element textures.
	 */
	public boolean isShowingElementTexture() {
		return m_bShowElementTexture;
	}

	/**
	 * Set method for the flag to control the use of vertex textures.
	 */
	public void showVertexTexture(boolean aFlag) {
		m_bShowVertexTexture = aFlag;
	}

	/**
	 * Set method for the flag to control the use of element textures.
	 */
	public void showElementTexture(boolean aFlag) {
		m_bShowElementTexture = aFlag;
	}

	/**
	 * Get method for the dimension of the vectors of a vector field.
	 */
	public int getDimOfVectors(int ind) {
		return m_dimOfVectors[ind];
	}

	/**
	 * Get method for the vectors of a vector field.
	 */
	public PdVector[] getVectors(int ind) {
		return m_vector[ind];
	}

	/**
	 * Set method for the vectors of a vector field.
	 */
	public void setVectors(int ind, PdVector[] list) {
		if (ind < 0 || m_numVectorFields <= ind) {
			PsDebug.warning("index out of bounds, ind=" + ind);
			return;
		}
		if (list == null) {
			PsDebug.warning("missing list of vectors of vector field[" + ind + "].");
			return;
		}
		// The list may be longer than the field, but only the field's current number of vectors is
		// copied. Use setNumVectors first to change that number.
		if (list.length < m_vector[ind].length) {
			PsDebug.warning("length of argument list smaller than known size");
			return;
		}
		PdVector.copy(m_vector[ind], 0, list, 0, m_vector[ind].length);
	}

	/**
	 * Get method for the colors of a vector field.
	 */
	public Color[] getVectorFieldColors(int ind) {
		return m_vectorColor[ind];
	}
	
	/**
	 * Get method for the list of vertex normals.
	 */
	public PdVector[] getVertexNormals() {
		return m_vertexNormal;
	}
	/**
	 * Get method for the list of simplex normals.
	 */
	public PdVector[] getElementNormals() {
		return m_elementNormal;
	}

	/**
	 * Assure array of vertex normals.
	 */
	public void assureVertexNormals() {
		if(m_vertexNormal == null || m_vertexNormal.length != m_maxNumVertices)
			m_vertexNormal = PdVector.realloc(m_vertexNormal, m_maxNumVertices, m_dim);
	}
	/**
	 * Assure array of simplex normals.
	 */
	public void assureElementNormals() {
		if (m_elementNormal == null || m_elementNormal.length != m_maxNumElements)
			m_elementNormal = PdVector.realloc(m_elementNormal, m_maxNumElements, m_dim);
	}

	/**
	 * Set method for a list of vertex normals.
	 */
	public void setVertexNormals(PdVector[] aNormalList) {
		if(aNormalList == null) {
			m_vertexNormal = null;
			return;
		}
		if(aNormalList.length < m_numVertices) {
			PsDebug.warning("void length of argument array");
			return;
		}
		assureVertexNormals();
		PdVector.copy(m_vertexNormal, 0, aNormalList, 0, m_numVertices);
	}
	/**
	 * Set method for a list of simplex normals.
	 */
	public void setElementNormals(PdVector[] aNormalList) {
		if(aNormalList == null) {
			m_elementNormal = null;
			return;
		}
		if(aNormalList.length < m_numElements) {
			PsDebug.warning("void length of normal array");
			return;
		}
		if(m_elementNormal == null || m_numElements > m_elementNormal.length)
			assureElementNormals();
		PdVector.copy(m_elementNormal, 0, aNormalList, 0, m_numElements);
	}
	/**
	 * Get method for the flag to control the visibility of vertex normal.
	 */
	public boolean isShowingVertexNormals() {
		return m_bShowVertexNormals;
	}

	/**
	 * Set method for the flag to control the visibility of the vertex normal.
	 */
	public void showVertexNormals(boolean aFlag) {
		if(m_bShowVertexNormals != aFlag) {
			m_bShowVertexNormals = aFlag;
		}
	}
	/**
	 * Get method for the flag to control the visibility of the element normal.
	 */
	public boolean isShowingElementNormals() {
		return m_bShowElementNormals;
	}
	/**
	 * Set method for the flag to control the visibility of the simplex normal.
	 */
	public void showElementNormals(boolean aFlag) {
		if(m_bShowElementNormals != aFlag) {
			m_bShowElementNormals = aFlag;
		}
	}

	/**
	 * Update the state of the display's concerning the geometry.
	 * @see jv.object.PsObject#paint
	 */
	public void paint(PvGeometryIf w) {
		super.paint(w);


		w.setState(85, m_bDefaultLabelEnabled);

		w.setState(80, isShowingIndices());
		w.setState(81, isShowingVertexLabels());
		w.setState(83, isShowingEdgeLabels());
		w.setState(82, isShowingPolygonLabels());
		w.setState(84, isShowingElementLabels());

		// Key 50 is the same key that setState maps to showVertices.
		w.setState(50, m_bShowVertices);
		w.setState(51, m_bShowTaggedVertices);
		// The vertex size is a double here but is passed as an int, so fractions are dropped. For
		// example, 2.7 draws as 2.
		w.setGlobalVertexSize( (int) m_globalVertexSize);
		w.setGlobalVertexColor(m_globalVertexColor);
		w.setGlobalVertexTagColor(m_globalVertexTagColor);
		w.setNumVertices(m_numVertices);
		w.setVertices(m_vertex);
		w.setVertexColors(m_vertexColor);
		w.setVertexNormals(m_vertexNormal);
		w.setGlobalVertexNormalSize(m_globalVertexNormalSize);
		w.setGlobalVertexNormalLength(m_globalVertexNormalLength);
		w.setGlobalVertexNormalColor(m_globalVertexNormalColor);
		// The color, texture and normal-visibility keys carry the data flags, but the color and
		// texture flags are true only when the array exists. That way the display is never asked
		// to use a null color or texture list.
		w.setState(90, m_bShowVertexColors && m_vertexColor != null);
		w.setState(60, m_bShowVertexNormals);
		w.setState(61, m_bShowVertexNormalArrow);

		w.setVertexTextures(m_vertexTexture);
		w.setState(71, m_vertexTexture != null && m_bShowVertexTexture);
		
		// Vector fields
		w.setNumVectorFields(m_numVectorFields);
		for (int i= 0; i < m_numVectorFields; i++) {
			// An element-based field holds one vector per element, otherwise one per vertex, so
			// its length is told with the matching count.
			if (m_vectorIsElementBased[i]) {
				w.setNumVectors(i, m_numElements, m_dimOfVectors[i]);
			}
			else {
				w.setNumVectors(i, m_numVertices, m_dimOfVectors[i]);
			}
			w.setVectorList(i, m_vector[i]);
			w.setElementBased(i, m_vectorIsElementBased[i]);
			w.showVectorField(i, m_bShowVectorField[i]);
			w.showVectorArrows(i, m_bShowVectorArrow[i]);
			w.showVectorColors(i, m_bShowVectorColors[i]);
			w.setGlobalVectorColor(i, m_globalVectorColor[i]);
			w.setGlobalVectorLength(i, m_globalVectorLength[i]);
			w.setGlobalVectorSize(i, m_globalVectorSize[i]);
		}

		// Polygons
		// Polygon attributes
		w.setState(54, m_bShowPolygons);
		w.setState(55, m_bShowTaggedPolygons);
		w.setGlobalPolygonSize(m_globalPolygonSize);
		w.setGlobalPolygonColor(m_globalPolygonColor);
		w.setNumPolygons(m_numPolygons);
		w.setPolygons(m_polygon);
		w.setPolygonColors(m_polygonColor);
		w.setPolygonNormals(m_polygonNormal);
		w.setGlobalPolygonNormalSize(m_globalPolygonNormalSize);
		w.setGlobalPolygonNormalLength(m_globalPolygonNormalLength);
		w.setGlobalPolygonNormalColor(m_globalPolygonNormalColor);
		w.setState(88, m_bShowPolygonStartArrow);
		w.setState(89, m_bShowPolygonEndArrow);
		w.setState(92, m_bShowPolygonColors && m_polygonColor != null);
		w.setState(64, m_bShowPolygonNormals);
		w.setState(65, m_bShowPolygonNormalArrow);
		w.setState(68, m_bShowBackface);


		// Edges
		// Collect rendering data.
		w.setState(87, m_bShowOutline);
		w.setState(52, m_bShowEdges);
		w.setState(53, m_bShowTaggedEdges);
		w.setState(93, m_bShowEdgeColors);
		// The global edge attributes are pushed only when edges or the outline are shown. The
		// boundary attributes follow the same rule below.
		if(m_bShowEdges || m_bShowOutline) {
			w.setGlobalEdgeSize(m_globalEdgeSize);
			w.setGlobalEdgeColor(m_globalEdgeColor);
			w.setGlobalEdgeTagColor(m_globalEdgeTagColor);
		}

		// Boundaries
		// Collect rendering data.
		w.setState(58, m_bShowBoundaries);
		w.setState(59, m_bShowTaggedBoundaries);
		if(m_bShowBoundaries || m_bShowOutline) {
			w.setGlobalBndSize(m_globalBndSize);
			w.setGlobalBndColor(m_globalBndColor);
			w.setGlobalBndTagColor(m_globalBndTagColor);
		}


		// Elements
		// Collect rendering data.
		w.setState(56, m_bShowElements);
		w.setState(57,   true);
		w.setNumElements(m_numElements);
		w.setElements(m_element);
		w.setNeighbours(m_neighbour);
		w.setState(94, isShowingElementColors() && m_elementColor != null);
		w.setElementColors(m_elementColor);
		w.setState(99, m_bShowElementBackColor);
		w.setState(100, m_bShowElementBackColors);
		w.setElementBackColors(m_elementBackColor);
		w.setState(62, m_bShowElementNormals);
		w.setState(63, m_bShowElementNormalArrow);
		w.setElementNormals(m_elementNormal);
		w.setGlobalElementNormalSize(m_globalElementNormalSize);
		w.setGlobalElementNormalLength(m_globalElementNormalLength);
		w.setGlobalElementNormalColor(m_globalElementNormalColor);
		w.setState(72, m_elementTexture != null && m_bShowElementTexture);
		w.setElementTextures(m_elementTexture);
		w.setGlobalElementColor(m_globalElementColor);
		w.setGlobalElementBackColor(m_globalElementBackColor);
		w.setGlobalElementTagColor(m_globalElementTagColor);
	}
	/**
	 * Clear tag of Vertex.
	 * @param aTag tag number.
	 */
	public void clearTagVertex(int anIndex, int aTag) {
		if(anIndex < 0 || anIndex > m_numVertices - 1) {
			String ErrorMsg = "index="+anIndex+" out of range";
			PsDebug.warning(ErrorMsg);
			return;
		}
		m_vertex[anIndex].clearTag(aTag);
	}
	/**
	 * Access vertex with given index to the geometry data.
	 * @param anIndex vertex index.
	 * @return vertex.
	 */
	public PdVector getVertex(int anIndex) {

	    // Indices are checked against the count, not the capacity, so slots between m_numVertices
	    // and m_maxNumVertices are rejected.
	    if(anIndex < 0 || anIndex > m_numVertices - 1) {
	        PsDebug.warning("index out of range");
	        return null;
	    }
		else
			return m_vertex[anIndex];
	}
	/**
	 * Change vertex with given index in geometry data.
	 * @param anIndex vertex index.
	 * @param aVertex new vertex.
	 */
	public boolean setVertex(int anIndex, PdVector aVertex) {
		if(anIndex < 0 ||  anIndex > m_numVertices - 1) {
			String ErrorMsg = "index="+anIndex+" out of range";
			PsDebug.warning(ErrorMsg);
			return false;
		}
		if (aVertex == null) {
			String ErrorMsg = "missing argument";
			PsDebug.warning(ErrorMsg);
			return false;
		}
		m_vertex[anIndex].copy(aVertex);
		return true;
	}

	public Color getGlobalPolygonTagColor() {
		return m_globalPolygonTagColor;
	}

	/**
	 * Get method for the flag to control the visibility of the vector field.
	 */
	public boolean isShowingVectorField(int ind) {
		return m_bShowVectorField[ind];
	}

	/**
	 * Set method for the flag to control the visibility of the vector field.
	 */
	public void showVectorField(int ind, boolean aFlag) {
		if(m_bShowVectorField[ind] != aFlag) {
			m_bShowVectorField[ind] = aFlag;
		}
	}

	/**
	 * Set method for the global polygon tag color.
	 */
	public void setGlobalPolygonTagColor(Color c) {
		if(m_globalPolygonTagColor != c) {
			m_globalPolygonTagColor = c;
		}
	}
	/**
	 * Get method for global color of boundary.
	 */
	public Color getGlobalBndColor() {
		return m_globalBndColor;
	}

	/**
	 * Set method for global color of boundary.
	 */
	public void setGlobalBndColor(Color c) {
		if(m_globalBndColor != c) {
			m_globalBndColor = c;
		}
	}
	/**
	 * Get method for the flag to control the visibility of the vertex normal arrow.
	 */
	public boolean isShowingVertexNormalArrow() {
		return m_bShowVertexNormalArrow;
	}
	/**
	 * Set method for the flag to control the visibility of the vertex normal arrow.
	 */
	public void showVertexNormalArrow(boolean aFlag) {
		if(m_bShowVertexNormalArrow != aFlag) {
			m_bShowVertexNormalArrow = aFlag;
		}
	}
	/**
	 * Get method for the flag to control the visibility of the element normal arrow.
	 */
	public boolean isShowingElementNormalArrow() {
		return m_bShowElementNormalArrow;
	}
	/**
	 * Set method for the flag to control the visibility of the element normal arrow.
	 */
	public void showElementNormalArrow(boolean aFlag) {
		if(m_bShowElementNormalArrow != aFlag) {
			m_bShowElementNormalArrow = aFlag;
		}
	}

	/**
	 * Get method for the function of vertex points.
	 */
	public String[][] getVertexFunctions() {
		return m_vertexFunction;
	}

	/**
	 * Set method for the function of vertex points.
	 */
	public void setVertexFunctions(String[][] vertex) {
		// The list must cover every current vertex. Each vertex is resized to its number of
		// function strings, and m_dim becomes the common count, or -1 if the counts differ.
		if(vertex == null || vertex.length == 0 || vertex.length < m_numVertices) {
			PsDebug.warning("void length of argument vertex array");
			return;
		}
		int dim = vertex[0].length;
		int dimSav = dim;
		for(int i=0; i< m_numVertices; i++) {
			dim = vertex[i].length;
			m_vertex[i].setSize(dim);
			if(dimSav != -1 && dim != dimSav)
				dimSav = -1;
		}
		// set or change dimension of vertices
		m_dim = dimSav;
		// The given array itself is stored, not copied, so later changes to it are seen here.
		m_vertexFunction = vertex;
	}

	/**
	 * Get method for the flag to control the visibility of vertex and polygon indices.
	 */
	public boolean isShowingIndices() {
		return m_bShowIndices;
	}
	/**
	 * Set method for the flag to control the visibility of vertex and polygon indices.
	 */
	public void showIndices(boolean aFlag) {
		if(m_bShowIndices != aFlag) {
			m_bShowIndices = aFlag;
		}
	}


	/**
	 * Get method for the Jvx object.
	 * @return this object.
	 */
	public PgJvxSrc getJvx() {
		return this;
	}

	/**
	 * Copy the data of the given Jvx object into this geometry.
	 * @param jvx object to copy.
	 */
	public void setJvx(PgJvxSrc  jvx) {
		copy(jvx);
	}


	/**
	 * Ask the number of elements in the geometry.
	 * @return number of elements.
	 */
	public int getNumElements() {
		return m_numElements;
	}


	/**
	 * Set the number of elements in the geometry.
	 * The element topology data are set correspondingly.
	 * @param numElements number of elements to set.
	 */
	public void setNumElements(int numElements) {
		// Like setNumVertices, this raises the capacity when needed but never lowers it.
		setDimOfSimplex(2);
		if(numElements > m_maxNumElements)
			setMaxNumElements(numElements);
		m_numElements = numElements;
	}



	/**
	 * Insert new polygon to array of polygons.
	 * @param polygon new polygon.
	 */
	public int addPolygon(PiVector polygon) {
		// Like addEdge, this appends through setPolygon at index m_numPolygons, which grows the
		// count by one.
		setPolygon(m_numPolygons,polygon );
		return m_numPolygons-1;
	}



	/**
	 * Get method for the flag to control the visibility of simplicial outline.
	 */
	public boolean isShowingOutline() {
		return m_bShowOutline;
	}



	/**
	 * Set method for the flag to control the visibility of simplicial outline.
	 */
	public void showOutline(boolean aFlag) {
		if(m_bShowOutline != aFlag) {
			m_bShowOutline = aFlag;
		}
	}



	/**
	 * Insert new element to array of elements.
	 * @param element new element.
	 */
	public int addElement(PiVector element) {
		setNumElements(m_numElements+1);
		setElement(m_numElements-1, element);
		return m_numElements-1;
	}

	/**
	 * Get method for the number of vectors.
	 * @return number of vectors.
	 */
	public int getNumVectors(int ind) {
		return (m_vector[ind].length);
	}
	
	/**
	 * Set method for the number of vectors.
	 */
	public void setNumVectors(int ind, int num, int dimOfVectors) {
		// The field is reallocated to num vectors of the given size. How long the vector array is,
		// not a separate count, gives the field's number of vectors, as getNumVectors shows.
		m_dimOfVectors[ind] = dimOfVectors;
		m_vector[ind] = PdVector.realloc(m_vector[ind], num, dimOfVectors);
	}

	/**
	 * Get method for the flag to control the visibility of the vector field colors.
	 */
	public boolean isShowingVectorColors(int ind) {
		return (m_bShowVectorColors[ind]);
	}

	/**
	 * Set method for the flag to control visibility of vector field colors.
	 */
	public void showVectorColors(int ind, boolean aFlag) {
		if(m_bShowVectorColors[ind] != aFlag) {
			m_bShowVectorColors[ind] = aFlag;
		}
	}	

	/**
	 * Assure array of color vectors.
	 */
	public void assureVectorColors(int ind) {
		if (ind < 0 || m_numVectorFields <= ind) {
			PsDebug.warning("index out of bounds, ind=" + ind);
			return;
		}
		// The colors are kept exactly as long as the field's vector array.
		if (m_vectorColor[ind] == null || m_vectorColor[ind].length != m_vector[ind].length)
			m_vectorColor[ind] = PdColor.realloc(m_vectorColor[ind], m_vector[ind].length);
	}

	/**
	 * Set method for a list of colors.
	 */
	public void setVectorColors(int ind, Color[] list) {
		if (ind < 0 || m_numVectorFields <= ind) {
			PsDebug.warning("index out of bounds, ind=" + ind);
			return;
		}
		// Passing null removes the field's colors and also turns off showing them, so paint never
		// requests colors that are gone.
		if (list == null) {
			m_vectorColor[ind] = null;
			m_bShowVectorColors[ind] = false;
			return;
		}
		else if (list != null && list.length < m_vector[ind].length) {
			PsDebug.warning("color array is too small");
			return;
		}
		assureVectorColors(ind);
		PdColor.copy(m_vectorColor[ind], 0, list, 0, m_vector[ind].length);
	}
	
	/**
	 * Get method for the global vertex pickView color.
	 * @return global vertex pickView color.
	 */
	public Color getGlobalVertexColor() {
		return m_globalVertexColor;
	}

	/**
	 * Get method for the global vertex normal pickView color.
	 * @return global vertex normal pickView color.
	 */
	public Color getGlobalVertexNormalColor() {
		return m_globalVertexNormalColor;
	}

	/**
	 * Set method for the global vertex pickView color.
	 * @param aColor new global vertex pickView color.
	 */
	public void setGlobalVertexColor(Color aColor) {
		m_globalVertexColor = aColor;
	}

	/**
	 * Set method for the global vertex normal pickView color.
	 * @param aColor new global vertex normal pickView color.
	 */
	public void setGlobalVertexNormalColor(Color aColor) {
		m_globalVertexNormalColor = aColor;
	}


	/**
	 * Get method for the global edge color.
	 * @return global edge color.
	 */
	public Color getGlobalEdgeColor() {
		return m_globalEdgeColor;
	}


	/**
	 * Get method for the list of vertex textures.
	 */
	public PdVector[] getVertexTextures() {
		return m_vertexTexture;
	}



	/**
	 * Get method for the texture coordinates of all elements.
	 */
	public PdVector[][] getElementTextures() {
		return m_elementTexture;
	}



	/**
	 * Assure array of vertex textures.
	 */
	public void assureVertexTextures() {
		if(m_vertexTexture == null || m_vertexTexture.length != m_maxNumVertices)
			m_vertexTexture = PdVector.realloc(m_vertexTexture, m_maxNumVertices, m_dimOfTextures);
	}



	/**
	 * Assure array of simplex texture coordinates.
	 */
	public void assureElementTextures() {

		// One coordinate list per element slot up to the capacity. Each list is as long as its
		// element and has m_dimOfTextures components.
		m_elementTexture = (PdVector[][])PuData.realloc(PdVector[].class, m_elementTexture, m_maxNumElements);


		for (int i = 0; i < m_maxNumElements; i++)
			m_elementTexture[i] =
				PdVector.realloc(
					m_elementTexture[i],
					m_element[i].getSize(),
					m_dimOfTextures);
	}



	/**
	 * Set method for global edge color.
	 * @param aColor new global edge color.
	 */
	public void setGlobalEdgeColor(Color aColor) {
		m_globalEdgeColor = aColor;
	}
	/**
	 * Get method for global simplex pickView color.
	 * @return global simplex pickView color.
	 */
	public Color getGlobalElementColor(){
		return m_globalElementColor;
	}
	/**
	 * Ask the number of vector fields in the geometry.
	 * @return number of vector fields.
	 */
	public int getNumVectorFields() {
		return m_numVectorFields;
	}
    
	/**
	 * Set the number of vector fields of the geometry.
	 * Associated data are adjusted correspondingly.
	 * @param num number of vector fields to set.
	 */
	public void setNumVectorFields(int num) {
		// Fields below the smaller of the old and new counts keep their data by reference. New
		// fields start with no vectors, no colors, shown, without arrows or field colors, and with
		// size 1, length 1 and yellow. For example, going from 2 to 3 fields keeps fields 0 and 1
		// and initializes field 2. Shrinking drops the trailing fields.
		if (num == m_numVectorFields) return;

		// Set a number of vector fields.
		PdVector[][] newVector = new PdVector[num][];
		int i;
		for (i= 0; i < Math.min(num, m_numVectorFields); i++)
			newVector[i]= m_vector[i];
		for (i= Math.min(num, m_numVectorFields); i < num; i++)
			newVector[i]= new PdVector[0];
		m_vector= newVector;
		
		// Allocate colors of those vectors.
		Color[][] newColor = new Color[num][];
		for (i= 0; i < Math.min(num, m_numVectorFields); i++)
			newColor[i]= m_vectorColor[i];
		m_vectorColor= newColor;
		
		// Set rendering attributes of vector fields.
		m_dimOfVectors      = PuData.realloc(m_dimOfVectors, num);
		m_vectorName        = PuData.realloc(m_vectorName, num);
		m_bShowVectorField  = PuData.realloc(m_bShowVectorField, num);
		m_bShowVectorArrow  = PuData.realloc(m_bShowVectorArrow, num);
		m_bShowVectorColors = PuData.realloc(m_bShowVectorColors, num);
		if (num > m_numVectorFields)
			for (i= m_numVectorFields; i<num; i++) {
				m_bShowVectorField[i]  = true;
				m_bShowVectorArrow[i]  = false;
				m_bShowVectorColors[i] = false;
			}
		
		// Set geometric attributes of vector fields.
		m_vectorIsElementBased = PuData.realloc(m_vectorIsElementBased, num);
		m_globalVectorLength = PuData.realloc(m_globalVectorLength, num);
		m_globalVectorSize   = PuData.realloc(m_globalVectorSize, num);
		m_globalVectorColor  = PdColor.realloc(m_globalVectorColor, num);

		for (i= m_numVectorFields; i < num; i++) {
			m_globalVectorSize[i] = 1.;
			m_globalVectorLength[i] = 1.;
			m_globalVectorColor[i] = Color.yellow;
		}
		// The count is updated last because the loops above use the old count to tell kept fields
		// from new ones.
		m_numVectorFields = num;
	}

	/**
	 * Get method for global simplex normal arrow pickView color.
	 * @return global simplex normal arrow pickView color.
	 */
	public Color getGlobalElementNormalColor() {
		return m_globalElementNormalColor;
	}
	/**
	 * Set method for global simplex pickView color.
	 * @param aColor new global simplex pickView color.
	 */
	public void setGlobalElementColor(Color aColor) {
	    m_globalElementColor = aColor;
	}
	/**
	 * Set method for global simplex normal arrow pickView color.
	 * @param aColor new global simplex normal arrow pickView color.
	 */
	public void setGlobalElementNormalColor(Color aColor) {
		m_globalElementNormalColor = aColor;
	}
	/**
	 * Get method for global boundary width.
	 */
	public double getGlobalBndSize() {
		return m_globalBndSize;
	}

	/**
	 * Set method for global boundary width.
	 */
	public void setGlobalBndSize(double bndSize) {
		m_globalBndSize = bndSize;
	}

	/**
	 * Set method for a list of vertex texture coordinates.
	 */
	public void setVertexTextures(PdVector[] aVertexTextureList) {
		if(aVertexTextureList == null) {
			m_vertexTexture = null;
			return;
		}
		if(aVertexTextureList.length < m_numVertices) {
			PsDebug.warning("void length of argument array");
			return;
		}
		assureVertexTextures();
		PdVector.copy(m_vertexTexture, 0, aVertexTextureList, 0, m_numVertices);
	}



	/**
	 * Set method for a list of element texture coordinates.
	 * The information for all vertex texture coordinates is required.
	 */
	public void setElementTextures(PdVector[][] texCoords) {
		if (texCoords == null) {
			m_elementTexture = null;
			return;
		}
		if (texCoords.length < m_numElements) {
			PsDebug.warning("void length of tex array");
			return;
		}
		int i;
		// All lists are checked before anything is allocated or copied. A single list that is null
		// or of the wrong length leaves the current textures unchanged.
		for (i = 0; i < m_numElements; i++)
			if (texCoords[i] == null
				|| texCoords[i].length != m_element[i].getSize()) {
				PsDebug.warning("void length of texCoords[" + i + "]");
				return;
			}
		// The copy allocates through assureElementTextures, which reads m_element[i] for every
		// slot up to the capacity.
		assureElementTextures();
		for (i = 0; i < m_numElements; i++)
			PdVector.copy(
				m_elementTexture[i],
				0,
				texCoords[i],
				0,
				m_element[i].getSize());

	}



	/**
	 * Get method for the flag to control the visibility of the vertex labels.
	 */
	public boolean isShowingVertexLabels() {
		return m_bShowVertexLabels;
	}
	
	/**
	 * Get method for the flag to control the visibility of the edge labels.
	 */
	public boolean isShowingEdgeLabels() {
		return m_bShowEdgeLabels;
	}
	
	/**
	 * Get method for the flag to control the visibility of the element labels.
	 */
	public boolean isShowingElementLabels() {
		return m_bShowElementLabels;
	}
	
	/**
	 * Set method for the flag to control the visibility of the labels.
	 */
	public void showVertexLabels(boolean aFlag) {
		if(m_bShowVertexLabels != aFlag) {
			m_bShowVertexLabels = aFlag;
		}
	}	
	
	/**
	 * Set method for the flag to control the visibility of the edge labels.
	 */
	public void showEdgeLabels(boolean aFlag) {
		if(m_bShowEdgeLabels != aFlag) {
			m_bShowEdgeLabels = aFlag;
		}
	}
	
	/**
	 * Set method for the flag to control the visibility of the element labels.
	 */
	public void showElementLabels(boolean aFlag) {
		if(m_bShowElementLabels != aFlag) {
			m_bShowElementLabels = aFlag;
		}
	}

	/**
	 * Get method for the flag to control the visibility of vector arrows.
	 */
	public boolean isShowingVectorArrows(int ind) {
		return m_bShowVectorArrow[ind];
	}

	/**
	 * Interchange the visibility of local vector tips.
	 */
	public void showVectorArrows(int ind, boolean flag)
	{
		m_bShowVectorArrow[ind] = flag;
	}	

	/**
	 * Get method for the list of simplices.
	 * @return list of simplices.
	 */
	public PiVector[] getElements() {
		return m_element;
	}
	
	/**
	 * Sets the dimension for all elements of the geometry.
	 * @param aSize dimension to set.
	 */
	public void setDimOfElements(int aSize) {
		if(aSize == m_dimOfElements)
			return;
		// Only -1 or a size of at least 3 is accepted. Smaller values leave both the elements and
		// m_dimOfElements unchanged.
		if(aSize != -1 && aSize < 3) {
			String ErrorMsg = "argument aSize="+aSize+" out of range.";
			PsDebug.warning(ErrorMsg);
			return;
		}
		// set dimension in all available elements not only m_numElements of them.
		m_dimOfElements = aSize;
		if(aSize == -1) {
			for(int i=m_numElements;i<m_maxNumElements;i++) {
				m_element[i].setSize(0);
				m_neighbour[i].setSize(0);
			}
		}
		else {
			// A fixed size resizes every slot up to the capacity, used or not, so that later
			// growth of m_numElements finds correctly sized slots. All neighbour information is
			// reset to -1, meaning boundary.
			for(int i=0;i<m_maxNumElements;i++) {
				m_element[i].setSize(aSize);
				m_neighbour[i].setSize(aSize);
				m_neighbour[i].setConstant(-1);
			}
		}
	}

	/**
	 * Set maximal number of elements in geometry.
	 * @param numElements new  number ofelements for which enough memory shall
	 * be allocated.
	 */
    protected void setMaxNumElements(int numElements) {
		if (m_maxNumElements == numElements) return;
		// The element array is reallocated first because assureNeighbours and
		// assureElementTextures below read the sizes of m_element[i] for every slot up to the new
		// capacity.
		m_maxNumElements = numElements;
		if(m_dimOfElements > -1)
			m_element = PiVector.realloc(m_element, numElements, m_dimOfElements);
		else
			m_element = PiVector.realloc(m_element, numElements);
		assureNeighbours();
		// Optional per-element arrays are resized only if they already exist, so a null array
		// stays null and nothing is allocated for data never set.
		if (m_elementNormal != null) assureElementNormals();
		if (m_elementColor != null) assureElementColors();
		if (m_elementBackColor != null) assureElementBackColors();
		// When shrinking, the count is clamped so that m_numElements never exceeds
		// m_maxNumElements.
		if (m_maxNumElements < m_numElements) {
			m_numElements = m_maxNumElements;
		}
		if (m_elementTexture != null) assureElementTextures();
	}



	/**
	 * Get method for name of texture image.
	 */
	public String getTextureImageName() {
		return m_textureImageName;
	}

	/**
	 * Set method for name of texture image.
	 */
	public void setTextureImageName(String aFileName) {
		m_textureImageName = aFileName;
	}

	/**
	 * Set method for the list of simplices.
	 * Elements larger than the maximal element dimension are truncated.
	 */
	public void setElements(PiVector[] element)
	{
		// An empty or null list is accepted silently only when there are no elements. Otherwise
		// the list must hold at least m_numElements entries.
		if((element == null || element.length == 0) && m_numElements == 0)
			return;
		if(element == null || element.length < m_numElements) {
			PsDebug.warning("void length of element array");
			return;
		}
		// maxElemDim stays 0 unless some element exceeds m_maxDimOfElements, and only then is the
		// truncation reported after copying.
		int maxElemDim = 0;	// maximal element dimension
		int dim = 0;		// dimension of actual elements
		int dimSav = element[0].getSize();
		for(int i=0;i< m_numElements; i++) {
			if(element[i].m_data == null)
				dim = 0;
			else {
				dim = element[i].m_data.length;
				if (dim > m_maxDimOfElements) {
					maxElemDim = dim;
					dim = m_maxDimOfElements;
				}
			}
			// The target slots are resized first so that the copy below fits each element's size.
			// Elements beyond the limit keep only their first m_maxDimOfElements entries.
			if(m_element[i].m_data == null || m_element[i].m_data.length != dim)
				m_element[i].setSize(dim);
			// dimSav ends up as the common size of all active elements, or -1 once any two sizes
			// differ. For example, sizes 3,3,4 give -1.
			if(dimSav != -1 && dim != dimSav)
				dimSav = -1;
		}
		// set dimension of all elements
		if (m_dimOfElements != dimSav)
			setDimOfElements(dimSav);
		PiVector.copy(m_element, 0, element, 0, m_numElements);
		// With mixed sizes setDimOfElements does not touch the active slots, so the neighbour
		// slots are brought to the new element sizes here.
		if(m_dimOfElements == -1)
			assureNeighbours();
		if (maxElemDim > 0) {
			String msg = "maximal dimension of an element = " + maxElemDim
						+ " truncated to size = " + m_maxDimOfElements;
			PsDebug.error(msg);
		}
		return;
	}
	/**
	 * Get method for the flag to control the visibility of geometric elements.
	 */
	public boolean isShowingElements() {
		return m_bShowElements;
	}
	/**
	 * Set method for the flag to control the visibility of geometric elements.
	 */
	public void showElements(boolean aFlag) {
		if(m_bShowElements != aFlag) {
			m_bShowElements = aFlag;
		}
	}

	/**
	 * Set vector to vertex or element based.
	 */
	public void setVectorElementBased(int ind, boolean flag) {
		m_vectorIsElementBased[ind] = flag;
	}
	
	/**
	 * Get method for the flag to control the visibility of polygon labels.
	 */
	public boolean isShowingPolygonLabels() {
		return m_bShowPolygonLabels;
	}
	/**
	 * Set method for the flag to control the visibility of polygon labels.
	 */
	public void showPolygonLabels(boolean aFlag) {
		if(m_bShowPolygonLabels != aFlag) {
			m_bShowPolygonLabels = aFlag;
		}
	}

	/**
	 * Copy contents from another geometry.
	 * @param Jvx geometry to copy.
	 */
	public void copy(PgJvxSrc Jvx) {
	    // Copying a geometry onto itself returns at once.
	    if(Jvx == this)
			return;

		PsDebug.warning("missing implementation of PgJvxSrc#copy(PgJvxSrc)");

		super.copy(Jvx);
	}



	/**
	 * Get method for the flag to control the visibility of element boundaries.
	 */
	public boolean isShowingBoundaries() {
		return m_bShowBoundaries;
	}
	/**
	 * Set method for the flag to control the visibility of element boundaries.
	 */	
	public void showBoundaries(boolean aFlag) {
		if(m_bShowBoundaries != aFlag) {
			m_bShowBoundaries = aFlag;
		}
	}



	/**
	 * Get method for the flag to control the visibility of polygon arrows.
	 */
	public boolean isShowingPolygonEndArrow() {
		return m_bShowPolygonEndArrow;
	}
	/**
	 * Set method for the flag to control the visibility of polygon arrows.
	 */
	public void showPolygonEndArrow(boolean aFlag) {
		if(m_bShowPolygonEndArrow != aFlag) {
			m_bShowPolygonEndArrow = aFlag;
		}
	}
	/**
	 * Get method for the global vertex tag color.
	 * @return global vertex tag color.
	 */
	public Color getGlobalVertexTagColor() {
		return m_globalVertexTagColor;
	}

	/**
	 * Set method for the global vertex tag color.
	 * @param aColor new global vertex tag color.
	 */
	public void setGlobalVertexTagColor(Color aColor) {
		if (m_globalVertexTagColor != aColor) {
			m_globalVertexTagColor = aColor;
		}
	}

	/**
	 * Get method for global polygon pickView color.
	 * @return global polygon pickView color.
	 */
	public Color getGlobalPolygonColor(){
		return m_globalPolygonColor;
	}
	/**
	 * Get method for global polygon normal arrow pickView color.
	 * @return global polygon normal arrow pickView color.
	 */
	public Color getGlobalPolygonNormalColor() {
		return m_globalPolygonNormalColor;
	}
	/**
	 * Set method for global polygon pickView color.
	 * @param aColor new global polygon pickView color.
	 */
	public void setGlobalPolygonColor(Color aColor) {
		m_globalPolygonColor= aColor;
	}

	/**
	 * Set method for global polygon normal pickView color.
	 * @param aColor new global polygon normal pickView color.
	 */
	public void setGlobalPolygonNormalColor(Color aColor) {
		m_globalPolygonNormalColor= aColor;
	}



	/**
	 * Get method for the global edge tag color.
	 * @return global edge tag color.
	 */
	public Color getGlobalEdgeTagColor() {
		return m_globalEdgeTagColor;
	}

	/**
	 * Set method for the global edge tag color.
	 * @param aColor new global edge tag color.
	 */
	public void setGlobalEdgeTagColor(Color aColor) {
		if (m_globalEdgeTagColor != aColor) {
			m_globalEdgeTagColor = aColor;
		}
	}
	/**
	 * Get method for global simplex backcolor.
	 * @return global simplex backcolor.
	 */
	public Color getGlobalElementBackColor(){
		return m_globalElementBackColor;
	}
	
	/**
	 * Get method for global simplex tag color.
	 * @return global simplex tag color.
	 */
	public Color getGlobalElementTagColor(){
		return m_globalElementTagColor;
	}
	/**
	 * Set method for global simplex backcolor.
	 * @param aColor new global simplex backcolor.
	 */
	public void setGlobalElementBackColor(Color aColor) {
	    m_globalElementBackColor = aColor;
	}
	
	/**
	 * Set method for global simplex tag color.
	 * @param aColor new global simplex tag color.
	 */
	public void setGlobalElementTagColor(Color aColor) {
	    m_globalElementTagColor = aColor;
	}
	
	/**
	 * Sets the dimension of the element with given index.
	 * If the elements then differ in size the global element dimension is set to -1.
	 * @param ind index of element.
	 * @param aSize dimension to set.
	 */
	protected void setDimOfElement(int ind, int aSize) {
		// If the global size already equals aSize, the slot is assumed to have that size and
		// nothing changes.
		if(m_dimOfElements == aSize)
			return;		// nothing to be done
		if(ind < 0 || m_numElements <= ind) {
			String ErrorMsg = "index out of range, ind = "+ind;
			PsDebug.warning(ErrorMsg);
			return;
		}
		if(aSize < 3) {
			String ErrorMsg = "argument aSize="+aSize+" out of range.";
			PsDebug.warning(ErrorMsg);
			return;
		}
		// A single element defines the common size. With more elements, a differing size turns the
		// global size to -1. This element's neighbour entries are reset to -1 in either case.
		if(m_numElements == 1)
			setDimOfElements(aSize);
		else if(m_dimOfElements != -1) {
			PsDebug.notify("m_dimOfElements != aSize = "+aSize);
			setDimOfElements(-1);
		}
		m_element[ind].setSize(aSize);
		m_neighbour[ind].setSize(aSize);
		m_neighbour[ind].setConstant(-1);
	}

	/**
	 * Access an element of the geometry.
	 * @param anIndex index of queried element.
	 * @return queried element, null if index is out of array bounds.
	 */
	public PiVector getElement(int anIndex) {
		if (anIndex < 0 || anIndex >= m_numElements)
			return null;
		else return m_element[anIndex];
	}


	/**
	 * Change an element of the geometry.
	 * @param anIndex index of element to replace.
	 * @param newElem element to place in element list of the geometry.
	 * @return whether action could be performed.
	 */
	public boolean setElement(int anIndex, PiVector newElem) {
		// Unlike setEdge and setPolygon, this never grows the list; the index must already be
		// below m_numElements. addElement raises the count first for that reason.
		if (anIndex < 0 || anIndex > m_numElements-1) {
			String ErrorMsg = "index="+anIndex+" out of range";
			PsDebug.error(ErrorMsg, this);
			return false;
		}
		if (newElem == null) {
			PsDebug.warning("missing argument", this);
			return false;
		}
		// An oversized element is reported and its slot limited to m_maxDimOfElements entries.
		int elemLen = newElem.getSize();
		if (elemLen > m_maxDimOfElements) {
			String msg = "maximal dimension of element = " + elemLen
						+ " truncated to size = " + m_maxDimOfElements;
			elemLen =  m_maxDimOfElements;
			PsDebug.error(msg);
		}
		// The slot is resized before copying. This may switch the whole geometry to mixed sizes
		// through setDimOfElement.
		setDimOfElement(anIndex, elemLen);
		m_element[anIndex].copy(newElem);
		return true;
	}



	/**
	 * Get Method for the list of neighbours.
	 * @return list of neighbours.
	 */
	public PiVector[] getNeighbours() {
		return m_neighbour;
	}

	/**
	 * Get Method for the flag to control the global vector field length.
	 * @return global vector field length.
	 */
	public double getGlobalVectorLength(int ind) {
		return (m_globalVectorLength[ind]);
	}

	/**
	 * Set method for the global vector field length.
	 * @param length global vector field length.
	 */
	public boolean setGlobalVectorLength(int ind, double length) {
		if (m_globalVectorLength[ind] != length) {
			m_globalVectorLength[ind] = length;
		}
		return true;
	}	

	/**
	 * Assure array of neighbours.
	 * The length of each neighbour PiVec is adjusted to the size of the
	 * corresponding m_element. The entries are all initialized with -1,
	 * indicating boundary condition.
	 */
	public void assureNeighbours() {
		boolean bInit = false;
		// A rebuild is needed when the array does not match the capacity, or when any slot's
		// neighbour size differs from its element size.
		if(m_neighbour == null || m_neighbour.length != m_maxNumElements)
			bInit = true;
		else
			for(int i=0; i<m_maxNumElements; i++)
				if(m_neighbour[i].m_data == null || m_element[i].m_data == null || m_neighbour[i].m_data.length != m_element[i].m_data.length) {
					bInit = true;
					break;
				}

		// A rebuild resets every entry to -1, so existing adjacency is kept only when all sizes
		// already match.
		if(!bInit)
			return;
		// With mixed element sizes each neighbour slot is sized to its own element. Otherwise all
		// slots get the common size.
		if(m_dimOfElements == -1) {
			m_neighbour = PiVector.realloc(m_neighbour, m_maxNumElements);
			for(int i=0; i<m_maxNumElements;i++)
				m_neighbour[i].setSize(m_element[i].getSize());
		} else
			m_neighbour = PiVector.realloc(m_neighbour, m_maxNumElements, m_dimOfElements);

		for(int i=0; i<m_maxNumElements;i++)
			m_neighbour[i].setConstant(-1);
	}

	/**
	 * Set method for a list of neighbours.
	 */
	public void setNeighbours(PiVector[] neighbour) {
		if(neighbour == null) {
			m_neighbour = null;
			return;
		}
		if(neighbour.length < m_numElements) {
			PsDebug.warning("void length of neighbour array");
			return;
		}
		// assureNeighbours sizes the slots to their elements first, which may reset them to -1, so
		// that the copy targets have the right lengths.
		assureNeighbours();
		PiVector.copy(m_neighbour, 0, neighbour, 0, m_numElements);
	}

	/**
	 * Set the vertex dimension.
	 * @param dim dimension to set.
	 */
	public void setDimOfVertices(int dim) {
		// Only the recorded dimension changes here. Existing vertices keep their sizes.
		m_dim = dim;
	}	

	/**
	 * Ask for the list of vertices.
	 * @return list of vertices.
	 */
	public PdVector[] getVertices() {
		return m_vertex;
	}
    
    /**
	 * Get method for the list of edges.
	 * @return list of edges.
	 */
	public PiVector[] getEdges() {
		return m_edge;
	}



	/**
	 * Set maximal number of vertices in geometry.
	 * @param numVertices new number of vertices for which enough memory
	 *                    shall be allocated.
	 */
    protected void setMaxNumVertices(int numVertices) {
		if (m_maxNumVertices == numVertices) return;
		m_maxNumVertices = numVertices;
		// Vertices are allocated with m_dim components. This happens before the optional arrays
		// below are brought to the new capacity.
		m_vertex = PdVector.realloc(m_vertex, m_maxNumVertices, m_dim);
		// When shrinking, the count is clamped so that m_numVertices never exceeds the capacity.
		if (m_numVertices > m_maxNumVertices) {
			m_numVertices = m_maxNumVertices;
		}
		if (m_vertexColor != null) assureVertexColors();
		if (m_vertexNormal != null) assureVertexNormals();
		if (m_vertexTexture != null) assureVertexTextures();
	}



	/**
	 * Set the number of vertices in the geometry.
	 * @param numVertices number of vertices to set.
	 */
	public void setNumVertices(int numVertices) {
		// The capacity only grows here. Lowering the count keeps the capacity and the data in the
		// unused slots.
		if(numVertices > m_maxNumVertices)
			setMaxNumVertices(numVertices);
		m_numVertices = numVertices;
	}

	/**
	 * Set the list of vertices.
	 * The vertex dimension is set to the common size of the vertices, or -1
	 * if the sizes differ.
	 * @param vertex list of vertices to set.
	 */
	public void setVertices(PdVector[] vertex) {
		// An empty list is accepted silently only when there are no vertices.
		if((vertex == null || vertex.length == 0) && m_numVertices == 0) {
			return;
		}
		if(vertex == null || vertex.length == 0 || vertex.length < m_numVertices) {
			PsDebug.warning("void length of argument vertex array");
			return;
		}
		int dim = 0;
		// m_dim becomes the common size of the given vertices, or -1 once sizes differ. For
		// example, sizes 3,3,2 give -1.
		int dimSav = vertex[0].getSize();
		for(int i=0; i< m_numVertices; i++) {
			if(vertex[i].m_data == null)
				dim = 0;
			else
				dim = vertex[i].m_data.length;
			// Each target vertex is resized before copying so that the copy keeps the source size.
			// Only the first m_numVertices entries are used.
			if(m_vertex[i].m_data == null || m_vertex[i].m_data.length != dim)
				m_vertex[i].setSize(dim);
			if(dimSav != -1 && dim != dimSav)
				dimSav = -1;
		}
		// set or change dimension of vertex
		m_dim = dimSav;
		PdVector.copy(m_vertex, 0, vertex, 0, m_numVertices);
	}
    
	/**
	 * Set the list of edges.
	 * @param edge list of edges to set.
	 */
	public void setEdges(PiVector[] edge) {
		// The edge list is never grown here. The count stays as it is, and only the first
		// m_numEdges edges are copied.
		if(edge == null || edge.length == 0 || edge.length < m_numEdges) {
			PsDebug.warning("void length of edge array");
			return;
		}
		PiVector.copy(m_edge, 0, edge, 0, m_numEdges);
	}

	/**
	 * Get method for the flag to control the visibility of the vertices.
	 */
	public boolean isShowingVertices() {
		return m_bShowVertices;
	}

	/**
	 * Set method for the flag to control visibility of vertices.
	 */
	public void showVertices(boolean aFlag) {
		if(m_bShowVertices != aFlag) {
			m_bShowVertices = aFlag;
		}
	}
	/**
	 * Create colors for elements depending on coordinate position.
	 */
	public boolean makeElementColorsFromXYZ() {
		// Each element gets a color from the position of its center inside the bounding box. Each
		// of the first three coordinates gives one channel, (center - min) / (max - min). For
		// example, an x range of [0,4] and a center at x=1 give red 0.25. With fewer than three
		// coordinates the remaining channels are 0.
		if (m_numElements == 0)
			return true;

		// The colors are only allocated, not shown. Use showElementColors to display them.
		assureElementColors();
		Color[] color = getElementColors();
		PdVector[] bnd = getAmbientBounds();
		double[]  diag = PdVector.subNew(bnd[1], bnd[0]).m_data;
		PdVector vec = new PdVector(m_dim);
		PdVector center= new PdVector(m_dim);
		for (int i = 0; i < m_numElements; i++) {
			vec.sub(PgGeometry.getCenterOfElement(center, m_vertex, m_element[i].m_data), bnd[0]);
			if (m_dim == 1)
				color[i] =
					new Color((float) (vec.m_data[0] / diag[0]), 0, 0);
			else
				if (m_dim == 2)
					color[i] =
						new Color(
							(float) (vec.m_data[0] / diag[0]),
							(float) (vec.m_data[1] / diag[1]),
							0);
			else
				if (m_dim >= 3)
					color[i] =
						new Color(
							(float) (vec.m_data[0] / diag[0]),
							(float) (vec.m_data[1] / diag[1]),
							(float) (vec.m_data[2] / diag[2]));
		}
		return true;
	}
    
	/**
	 * Get method for the flag to control the visibility of geometric edges.
	 */
	public boolean isShowingEdges() {
		return m_bShowEdges;
	}

	/**
	 * Set method for the flag to control the visibility of geometric edges.
	 */
	public void showEdges(boolean aFlag) {
		if(m_bShowEdges != aFlag) {
			m_bShowEdges = aFlag;
		}
	}

	/**
	 * Access the type of this geometry.
	 * @return type of the geometry.
	 */
	public int getType()
	{
		return m_geomType;
	}
	/**
	 * Set the type of this geometry.
	 * @param type type of the geometry.
	 */
	public void setType(int type)
	{
		m_geomType= type;
	}
	/**
	 * Access to polygon data.
	 * @param anIndex index of wanted polygon.
	 * @return polygon at queried index position.
	 */
	public PiVector getPolygon(int anIndex) {
		if (anIndex < 0 || anIndex >= m_numPolygons)
			return null;
		else return m_polygon[anIndex];
	}
	/**
	 * Change polygon data.
	 * @param anIndex index of wanted polygon.
	 * @param aPolygon new polygon.
	 * @return whether action could be performed or array was extended.
	 */
	public boolean setPolygon(int anIndex, PiVector aPolygon) {
		if (anIndex < 0) {
			String ErrorMsg = "index out of range, corrupt argument";
			PsDebug.error(ErrorMsg, this);
			return false;
		}
		if (aPolygon == null) {
			String ErrorMsg = "missing argument";
			PsDebug.warning(ErrorMsg, this);
			return false;
		}
		// As with edges, writing past the end grows the polygon count to anIndex+1 with a warning.
		if (anIndex >= m_numPolygons) {
			String ErrorMsg = "index=" + anIndex +" >= "+ m_numPolygons+"=m_numPolygons, bad programming style";
			PsDebug.warning(ErrorMsg, this);
			setNumPolygons(anIndex+1);
		}
		int size = aPolygon.getSize();
        // The slot is resized first because polygons may differ in length. Any polygon whose
        // length differs from m_dimOfPolygons turns the common size to -1. The value -1 also holds
        // from the start, since init sets it.
        m_polygon[anIndex].setSize(size);
		m_polygon[anIndex].copy(aPolygon);
        // check validity of global dimension
        if(m_dimOfPolygons != size)
        	m_dimOfPolygons = -1;
		return true;
	}

	/**
	 * Create new array containing the lower and upper limits of occupied
	 * three dimensional space along the coordinate axis.
	 * @return lower and upper limits, null if there are no vertices.
	 */
	public PdVector[] getBounds() {
		if(m_numVertices == 0 )
			return null;
		PdVector[] BndBox = super.getBounds();
		PdVector.min(BndBox[0], m_vertex, m_numVertices);
		PdVector.max(BndBox[1], m_vertex, m_numVertices);
		// Coordinates past the vertex dimension, up to the third, are set to 0. A 2D geometry thus
		// gets a flat z range of [0,0].
		for(int i=m_dim;i<3;i++) {
			BndBox[0].m_data[i] = 0;
			BndBox[1].m_data[i] = 0;
		}
		return BndBox;
	}

	/**
	 * Get method if vector field is element based.
	 * @param ind Index of the chosen vector field.
	 */
	public boolean isVectorElementBased(int ind) {
		return m_vectorIsElementBased[ind];
	}


	/**
	 * Set vector to vertex or element based.
	 */
	public void setElementBased(int ind, boolean flag) {
		setVectorElementBased(ind, flag);
	}
	/**
	 * Get Method for the list of polygon colors.
	 */
	public Color[] getPolygonColors() {
		return m_polygonColor;
	}

	/**
	 * Get Method for the list of element backcolors.
	 */
	public Color[] getElementBackColors() {
		return m_elementBackColor;
	}
	/**
	 * Assure array of polygon colors.
	 */
	public void assurePolygonColors() {
		if(m_polygonColor == null || m_polygonColor.length != m_maxNumPolygons)
			m_polygonColor = PdColor.realloc(m_polygonColor, m_maxNumPolygons);
	}
	/**
	 * Assure array of element backside colors.
	 */
	public void assureElementBackColors() {
		if(m_elementBackColor == null || m_elementBackColor.length != m_maxNumElements)
			m_elementBackColor = PdColor.realloc(m_elementBackColor, m_maxNumElements);
	}

	/**
	 * Set method for a list of polygon colors.
	 */
	public void setPolygonColors(Color[] color) {
		if(color == null) {
			m_polygonColor = null;
			return;
		}
		if(color.length < m_numPolygons) {
			PsDebug.warning("void length of color array");
			return;
		}
		if(m_polygonColor == null || m_numPolygons > m_polygonColor.length)
			assurePolygonColors();
		PdColor.copy(m_polygonColor, 0, color, 0, m_numPolygons);
	}
    
    /**
	 * Set method for a list of element backside colors.
	 */
	public void setElementBackColors(Color[] color) {
		if(color == null) {
			m_elementBackColor = null;
			return;
		}
		if(color.length < m_numElements) {
			PsDebug.warning("void length of color array");
			return;
		}
		if(m_elementBackColor == null || m_numElements > m_elementBackColor.length)
			assureElementBackColors();
		PdColor.copy(m_elementBackColor, 0, color, 0, m_numElements);
	}
	
	/**
	 * Get method for the flag to control the visibility of the polygon colors.
	 */
	public boolean isShowingPolygonColors() {
		return m_bShowPolygonColors;
	}
	/**
	 * Set method for the flag to control the visibility of polygon colors.
	 */
	public void showPolygonColors(boolean aFlag) {
		if(m_bShowPolygonColors != aFlag) {
			m_bShowPolygonColors = aFlag;
		}
	}
	
	
	/**
	 * Get method for the flag to control the visibility of element backside colors.
	 */
	public boolean isShowingElementBackColors() {
		return m_bShowElementBackColors;
	}
	/**
	 * Set method for the flag to control the visibility of element backside colors.
	 */
	public void showElementBackColors(boolean aFlag) {
		if(m_bShowElementBackColors != aFlag) {
			m_bShowElementBackColors = aFlag;
		}
	}
	
	/**
	 * Get method for the global vertex width
	 * @return global vertex width parameter.
	 */
	public double getGlobalVertexSize() {
		return m_globalVertexSize;
	}

	/**
	 * Get method for the global vertex normal size.
	 * @return global vertex normal size parameter.
	 */
	public double getGlobalVertexNormalSize() {
		return m_globalVertexNormalSize;
	}



	/**
	 * Set method for the global vertex size.
	 * @param aSize global vertex size parameter.
	 */
	public void setGlobalVertexSize(double aSize) {
		if (m_globalVertexSize != aSize) {
			m_globalVertexSize = aSize;
		}
	}

    /**
     * Set method for global vertex normal size.
     * @param aSize global vertex normal size parameter.
     */
	public void setGlobalVertexNormalSize(double aSize) {
		if (m_globalVertexNormalSize != aSize) {
			m_globalVertexNormalSize = aSize;
		}
	}
    
    /**
	 * Get method for the global edge size.
	 * @return global edge size parameter.
	 */
	public double getGlobalEdgeSize() {
		return m_globalEdgeSize;
	}



	/**
	 * Set method for the global edge size.
	 * @param aSize global edge size parameter.
	 */
	public void setGlobalEdgeSize(double aSize) {
		if (m_globalEdgeSize != aSize) {
			m_globalEdgeSize = aSize;
		}
	}
    
    
	/**
	 * Get method for the global element normal size.
	 * @return global element normal size parameter.
	 */
	public double getGlobalElementNormalSize() {
		return m_globalElementNormalSize;
	}
	/**
	 * Set method for global simplex normal size.
	 * @param aSize global simplex normal size parameter.
	 */
	public void setGlobalElementNormalSize(double aSize) {
		if (m_globalElementNormalSize != aSize) {
			m_globalElementNormalSize = aSize;
		}
	}
	/**
	 * Set tag of Vertex.
	 * @param aTag tag number.
	 */
	public void setTagVertex(int anIndex, int aTag) {
		if(anIndex < 0 || anIndex > m_numVertices - 1) {
			String ErrorMsg = "index="+anIndex+" out of range";
			PsDebug.warning(ErrorMsg);
			return;
		}
		m_vertex[anIndex].setTag(aTag);
	}
	/**
	 * Get method for the global polygon normal length.
	 * @return global polygon normal length.
	 */
	public double getGlobalPolygonNormalLength() {
		return m_globalPolygonNormalLength;
	}
	/**
	 * Set method for the global polygon normal arrow length.
	 * @param aScale global polygon normal arrow length.
	 */
	public void setGlobalPolygonNormalLength(double aScale) {
		if (m_globalPolygonNormalLength != aScale) {
			m_globalPolygonNormalLength = aScale;
		}
	}
	
	public PiVector[] getPolygons() {
		return m_polygon;
	}
	
	public void setDimOfPolygons(int aSize) {
		// A size of -1 only records mixed sizes and leaves every polygon slot as it is.
		if(aSize > -1) {
			for(int i=0;i<m_maxNumPolygons;i++)
				m_polygon[i].setSize(aSize);
		}
		m_dimOfPolygons = aSize;
	}

	/**
	 * Set maximal number of polygons in geometry.
	 * @param numPolygons new number of polygons for which enough memory
	 * shall be allocated.
	 */
    protected void setMaxNumPolygons(int numPolygons) {
		if (m_maxNumPolygons == numPolygons) return;
		m_maxNumPolygons = numPolygons;
		if(m_dimOfPolygons > -1)
			m_polygon = PiVector.realloc(m_polygon, m_maxNumPolygons, m_dimOfPolygons);
		else
			m_polygon = PiVector.realloc(m_polygon, m_maxNumPolygons);
		if (m_polygonColor != null) assurePolygonColors();
		if (m_polygonNormal != null) assurePolygonNormals();
		// When shrinking, the polygon count is clamped to the new capacity.
		if (m_numPolygons > m_maxNumPolygons) {
			m_numPolygons = m_maxNumPolygons;
		}
	}
	/**
	 * Get method for global polygon width.
	 */
	public double getGlobalPolygonSize() {
		return m_globalPolygonSize;
	}
	/**
	 * Get method for global polygon normal size.
	 */
	public double getGlobalPolygonNormalSize() {
		return m_globalPolygonNormalSize;
	}

	/**
	 * Set method for global polygon width.
	 */
	public void setGlobalPolygonSize(double pickSize) {
		if(m_globalPolygonSize != pickSize) {
			m_globalPolygonSize = pickSize;
		}
	}
	/**
	 * Set method for global polygon normal size.
	 */
	public void setGlobalPolygonNormalSize(double pickSize) {
		m_globalPolygonNormalSize = pickSize;
	}
	/**
	 * Set method for a list of polygons.
	 * An invalid list removes all polygons.
	 */
	public void setPolygons(PiVector[] polygon) {
		if(polygon == null || polygon.length == 0 || polygon.length < m_numPolygons) {
			// An invalid list does not just warn. It drops the polygon capacity to 0, which also
			// clamps m_numPolygons to 0.
			setMaxNumPolygons(0);
			return;
		}
		// Each slot takes the size of its source polygon before copying, so the polygons may have
		// different lengths.
		for(int i=0; i< m_numPolygons; i++)
	    	m_polygon[i].setSize(polygon[i].getSize());
		PiVector.copy(m_polygon, 0, polygon, 0, m_numPolygons);
	}

	/**
	 * Get method for the flag to control the visibility of polygons.
	 */
	public boolean isShowingPolygons() {
		return m_bShowPolygons;
	}

	/**
	 * Set method for the flag to control the visibility of polygons.
	 */
	public void showPolygons(boolean aFlag) {
		m_bShowPolygons = aFlag;
	}
	
	/**
	 * Get method for the number of polygons in the geometry.
	 * @return number of polygons.
	 */
	public int getNumPolygons() {
		return m_numPolygons;
	}



	/**
	 * Set the number of polygons in the geometry.
	 * @param numPolygons number of polygons to set.
	 */
	public void setNumPolygons(int numPolygons) {
		// Polygon counts set the simplex dimension to 1 and element counts set it to 2, so
		// whichever of setNumPolygons and setNumElements runs last decides it.
		setDimOfSimplex(1);
		if(numPolygons > m_maxNumPolygons)
			setMaxNumPolygons(numPolygons);
		m_numPolygons = numPolygons;
	}
	
	
	/**
	 * Get method for the flag to control the creation of default labels.
	 */
	public boolean isDefaultLabelEnabled() {
		return m_bDefaultLabelEnabled;
	}
	/**
	 * Set method for the flag to control the creation of default labels.
	 */
	public void setDefaultLabelEnabled(boolean aFlag) {
		if(m_bDefaultLabelEnabled != aFlag) {
			m_bDefaultLabelEnabled = aFlag;
		}
	}
	
	public double getGlobalVertexNormalLength() {
		return m_globalVertexNormalLength;
	}
	
	/**
	 * Set method for global vertex normal scaling factor.
	 */
	public void setGlobalVertexNormalLength(double aScale) {
		if (m_globalVertexNormalLength != aScale) {
			m_globalVertexNormalLength = aScale;
		}
	}

	public double getGlobalElementNormalLength() {
		return m_globalElementNormalLength;
	}



	/**
	 * Set method for global simplex normal scaling factor.
	 */
	public void setGlobalElementNormalLength(double aScale) {
		if (m_globalElementNormalLength != aScale) {
			m_globalElementNormalLength = aScale;
		}
	}


	/**
	 * Get method for the name of the vector field of index idx.
	 * @param idx index of vector field.
	 * @return name of the vector field.
	 */
	public String getVectorFieldName(int idx) {
		return (m_vectorName[idx]);
	}

	/**
	 * Set method for vector field names.
	 * @param idx index of vector field.
	 * @param vectorName name of the vector field.
	 */
	public void setVectorFieldName(int idx, String vectorName) {
		m_vectorName[idx] = vectorName;
	}

	// Rethrows any throwable without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to the erased type parameter is unchecked, so checked exceptions pass through
		// as they are. The method never returns; callers write throw rethrow(e) only so the
		// compiler sees the path end.
		throw (T) thrown;
	}
}
