package jv.viewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.io.Serializable;

import jv.object.PsDebug;
import jv.object.PsObject;
import jv.objectGui.PsImage;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.project.PvGeometryIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuProj;

/**
 * Container and painter of one geometry within a display. The geometry hands its data
 * and show flags to this container in its method <code>paint(PvGeometryIf)</code>.
 * The scene projects the vertices with <code>projectItems</code> into screen coordinates,
 * sorts the items (vertices, elements and polygon segments) by depth and draws each item
 * with <code>drawItem</code>. Faces are drawn into a z-buffer or pixel array if the display
 * requests it, or if they are textured.
 *
 * @see		PvScene
 * @see		PvDisplay
 */
public class PvGeometry implements PvGeometryIf, Serializable {
	/** Scale of screen coordinates, e.g. during PostScript export; 1 on screen. */
	public static int			PS_ZOOM = 1;
	/** Image of the scene must be created from the image source. */
	public static final int		MIS_IMAGE_REQUIRED = 1;
	/** Image of the scene exists and is refreshed from the image source. */
	public static final int		MIS_IMAGE_REDRAW = 2;

	/** Number of state keys. */
	protected static final int	NUM_STATES = 128;
	/** Pick distance of vertices in pixels. */
	protected static final int	PICK_DIST = 5;
	/** Length in pixels of a unit vector of a geometry drawn at a fixed screen position. */
	protected static final int	AXIS_LENGTH = 40;

	// Fields which the scene assigns before projection and drawing.
	/** Direction of light in view coordinates. */
	protected PdVector			m_lightDir = new PdVector(0., 0., 1., 0.);
	protected Color				m_backColor = Color.lightGray;
	protected boolean			m_bShowDepthcue;
	protected boolean			m_bShowEdgeAura;
	protected boolean			m_bShowEdgeOnce;
	protected boolean			m_bEnableClip;
	protected double			m_clipNear;
	protected double			m_clipFar;
	protected Dimension			m_dispSize = new Dimension();
	protected PvScene			m_scene;
	protected boolean			m_bEnableZBuffer;
	protected boolean			m_bNewZBuffer;
	/** Scanline boundaries (x, z) of a face during rasterization, two per row. */
	protected PiVector[]		m_faceDestBnd;
	/** Texture coordinates at the scanline boundaries of a face. */
	protected PdVector[]		m_faceTextureBnd;

	// Item structure which the scene reads for sorting.
	protected boolean			m_useVertices;
	protected boolean			m_useUnusedVertices;
	protected boolean			m_useElements;
	protected boolean			m_usePolygons;
	/** Screen coordinates of vertices: x, y in pixels and depth z which grows towards the viewer. */
	protected PiVector[]		m_vertexTrans;

	// Holding
	protected PgGeometryIf		m_geometry;
	protected PvDisplay			m_display;
	protected String			m_name;
	protected String			m_title;
	protected boolean			m_bVisible = true;
	protected int				m_drawingOrder;
	protected int				m_dim;
	protected PdMatrix			m_modelMat;
	protected PdMatrix			m_ambientMat;
	protected PdMatrix			m_ambientInvMat;
	protected int				m_ambientSpace;
	protected int				m_ambientProj;
	protected PiVector			m_position;
	protected boolean			m_bDisplayBndBox;
	protected boolean[]			m_state = new boolean[NUM_STATES];
	protected boolean[]			m_dispState = new boolean[NUM_STATES];
	protected PiVector[]		m_labelAttr;

	// Vertices
	protected int				m_numVertices;
	protected PdVector[]		m_vertex;
	protected Color[]			m_vertexColor;
	protected PdVector[]		m_vertexNormal;
	protected PdVector[]		m_vertexTexture;
	protected int				m_vertexSize = 3;
	protected Color				m_gVertexColor = Color.red;
	protected Color				m_vertexTagColor = Color.magenta;
	protected double			m_vertexNormalSize = 1.;
	protected double			m_vertexNormalLength = 1.;
	protected Color				m_vertexNormalColor = Color.red;

	// Vector fields, indexed by field
	protected int				m_numFields;
	protected int[]				m_vecNum = new int[0];
	protected PdVector[][]		m_vec = new PdVector[0][];
	protected boolean[]			m_vecElem = new boolean[0];
	protected boolean[]			m_vecShow = new boolean[0];
	protected boolean[]			m_vecArrow = new boolean[0];
	protected boolean[]			m_vecColors = new boolean[0];
	protected Color[]			m_vecColor = new Color[0];
	protected double[]			m_vecLength = new double[0];
	protected double[]			m_vecSize = new double[0];

	// Polygons
	protected int				m_numPolygons;
	protected PiVector[]		m_polygon;
	protected Color[]			m_polygonColor;
	protected PdVector[]		m_polygonNormal;
	protected double			m_polygonSize = 1.;
	protected Color				m_gPolygonColor = Color.black;
	protected Color				m_polygonTagColor = Color.magenta;
	protected double			m_polygonNormalSize = 1.;
	protected double			m_polygonNormalLength = 1.;
	protected Color				m_polygonNormalColor = Color.red;

	// Edges and boundaries
	protected double			m_edgeSize = 1.;
	protected Color				m_edgeColor = Color.black;
	protected Color				m_edgeTagColor = Color.red;
	protected double			m_bndSize = 1.;
	protected Color				m_bndColor = Color.blue;
	protected Color				m_bndTagColor = Color.red;

	// Elements
	protected int				m_numElements;
	protected PiVector[]		m_element;
	protected PiVector[]		m_neighbour;
	protected Color[]			m_elementColor;
	protected Color[]			m_elementBackColor;
	protected PdVector[]		m_elementNormal;
	protected PdVector[][]		m_elementTexture;
	protected Color				m_gElementColor = new Color(200, 255, 0);
	protected Color				m_gElementBackColor = new Color(255, 200, 0);
	protected Color				m_elementTagColor = Color.magenta;
	protected double			m_elementNormalSize = 1.;
	protected double			m_elementNormalLength = 1.;
	protected Color				m_elementNormalColor = Color.yellow;

	// Texture image
	protected int[]				m_texPixels;
	protected int				m_texWidth;
	protected int				m_texHeight;
	protected transient Image	m_texImage;

	// Pixel arrays of the scene image (new z-buffer)
	protected transient int[]	m_misPix;
	protected transient int[]	m_misZero;
	protected int				m_misWidth;
	protected int				m_misHeight;

	// Items and projection
	protected int[]				m_unused;
	protected int				m_numUnused;
	protected int[]				m_segPoly;
	protected int[]				m_segStart;
	protected int				m_numSegments;
	protected int				m_numExtra;
	protected double[][]		m_pos;
	protected double[][]		m_eye;
	protected boolean[]			m_clip;
	protected double[][]		m_T = new double[3][4];
	protected double[][]		m_E = new double[3][4];
	protected int				m_zMin;
	protected int				m_zMax;
	protected int				m_zBias = 1;
	private PdVector			m_tmpL, m_tmpP;

	// Raster state of the current item
	private transient int[]		m_rPix;
	private transient int[][]	m_rZ;
	private int					m_rW, m_rH, m_rStride;
	/** Whether the edge aura is drawn, which tests depth but does not write it. */
	private transient boolean	m_bAura;
	private transient Graphics	m_rG;
	private boolean				m_bRasterLines;
	private int					m_runX, m_runY, m_runLen, m_runRgb;

	/** Create a container for geometries with vertices of given dimension. */
	public PvGeometry(int dim) {
		m_dim = dim;
		m_ambientSpace = dim == 1 ? 0 : dim == 2 ? 1 : dim == 4 ? 6 : dim == 5 ? 9 : 3;
	}

	//################################ Holding ################################

	/** Set the geometry and fetch its data. */
	public void setGeometry(PgGeometryIf geom) {
		m_geometry = geom;
		if (geom == null)
			return;
		m_dim = geom.getDimOfVertices();
		m_name = geom.getName();
		update(geom);
	}
	/** Get the geometry painted by this container. */
	public PgGeometryIf getGeometry() { return m_geometry; }
	/** Set the display which shows this container. */
	public void setDisplay(PvDisplay display) { m_display = display; }

	/** Refresh the data by letting the geometry paint into this container. */
	public boolean update(Object event) {
		if (m_geometry == null)
			return false;
		m_name = m_geometry.getName();
		return fetch(m_geometry);
	}
	/** Refresh the data from the given jvx geometry. */
	public boolean update(PgJvxSrc jvx) {
		if (jvx == null)
			return false;
		if (jvx == m_geometry)
			m_name = jvx.getName();
		return fetch(jvx);
	}
	/** Let the source paint into this container and build the item structure. */
	private boolean fetch(PgGeometryIf src) {
		int[] oldPix = m_texPixels;
		m_texPixels = null;
		src.paint(this);
		m_title = src.getTitle();
		if (m_title == null || m_title.length() == 0)
			m_title = src.getName();
		if (m_texPixels == null && (m_state[71] || m_state[72])) {
			Image img = src.getTextureImage();
			if (img != null && img == m_texImage && oldPix != null)
				m_texPixels = oldPix;
			else if (img != null && img.getWidth(null) > 0 && img.getHeight(null) > 0) {
				m_texImage		= img;
				m_texWidth		= img.getWidth(null);
				m_texHeight		= img.getHeight(null);
				m_texPixels		= PsImage.getPixels(img);
			}
		}
		buildItems();
		return true;
	}
	/** Determine which items are drawn, and allocate the projection arrays. */
	protected void buildItems() {
		m_numVertices	= m_vertex == null ? 0 : Math.min(m_numVertices, m_vertex.length);
		m_numElements	= m_element == null ? 0 : Math.min(m_numElements, m_element.length);
		m_numPolygons	= m_polygon == null ? 0 : Math.min(m_numPolygons, m_polygon.length);
		boolean bShowV	= isOn(50) || isOn(51);
		boolean bExtraV	= isOn(60) || isOn(80) || isOn(81) || hasVectors(false);
		m_useElements	= m_numElements > 0 && (isOn(56) || isOn(52) || isOn(58) || isOn(87) || isOn(62)
								|| isOn(83) || isOn(84) || hasVectors(true));
		m_usePolygons	= m_numPolygons > 0 && (isOn(54) || isOn(64) || isOn(82));
		// Vertices of filled elements are drawn on top of their elements, only unused ones are items.
		m_useUnusedVertices = bShowV && !bExtraV && m_useElements && isOn(56);
		m_useVertices	= !m_useUnusedVertices && m_numVertices > 0 && (bShowV || bExtraV);
		m_numUnused = 0;
		if (m_useUnusedVertices) {
			boolean[] used = new boolean[m_numVertices];
			for (int j=0; j<m_numElements; j++)
				for (int k=0; k<m_element[j].m_data.length; k++)
					if (m_element[j].m_data[k] >= 0 && m_element[j].m_data[k] < m_numVertices)
						used[m_element[j].m_data[k]] = true;
			m_unused = new int[m_numVertices];
			for (int i=0; i<m_numVertices; i++)
				if (!used[i])
					m_unused[m_numUnused++] = i;
		}
		m_numSegments = 0;
		if (m_usePolygons) {
			for (int p=0; p<m_numPolygons; p++)
				if (m_polygon[p] != null && m_polygon[p].m_data != null)
					m_numSegments += Math.max(0, m_polygon[p].m_data.length-1);
			m_segPoly	= new int[m_numSegments];
			m_segStart	= new int[m_numSegments];
			int s = 0;
			for (int p=0; p<m_numPolygons; p++) {
				if (m_polygon[p] == null || m_polygon[p].m_data == null)
					continue;
				for (int k=0; k<m_polygon[p].m_data.length-1; k++, s++) {
					m_segPoly[s]	= p;
					m_segStart[s]	= k;
				}
			}
		}
		m_numExtra = (isOn(69) || isOn(70)) && m_numVertices > 0 ? 1 : 0;
		m_vertexTrans = PiVector.realloc(m_vertexTrans, m_numVertices, 3);
		if (m_pos == null || m_pos.length != m_numVertices) {
			m_pos	= new double[m_numVertices][3];
			m_eye	= new double[m_numVertices][3];
			m_clip	= new boolean[m_numVertices];
		}
	}
	/** Check whether a vector field based on elements or on vertices is shown. */
	private boolean hasVectors(boolean bElem) {
		for (int f=0; f<m_numFields; f++)
			if (m_vecShow[f] && m_vecElem[f] == bElem && m_vec[f] != null && m_vecNum[f] > 0)
				return true;
		return false;
	}

	/** Get name of the geometry at the last update. */
	public String getName() { return m_name; }
	/** Check visibility in the display. */
	public boolean isVisible() { return m_bVisible; }
	public void setVisible(boolean flag) { m_bVisible = flag; }
	/** Get drawing order: -1 drawn before, 0 sorted with the other geometries, 1 drawn after. */
	public int getDrawingOrder() { return m_drawingOrder; }
	/** Set drawing order: -1 drawn before, 0 sorted with the other geometries, 1 drawn after. */
	public void setDrawingOrder(int order) { m_drawingOrder = order; }
	/** Draw geometry at a fixed screen position with fixed size, e.g. a coordinate frame. */
	public void setPosition(int x, int y) { m_position = new PiVector(x, y); }
	/** Display shows its own bounding box, then the geometry does not draw its box. */
	public void showBndBox(boolean flag) { m_bDisplayBndBox = flag; }
	/** Check whether the title is shown. */
	public boolean isShowingTitle() { return isOn(86); }
	/** Check whether a texture is shown by vertex texture coordinates. */
	public boolean isShowingVertexTexture() { return isOn(71) && m_vertexTexture != null && m_texPixels != null; }
	/** Check whether a texture is shown by element texture coordinates. */
	public boolean isShowingElementTexture() { return isOn(72) && m_elementTexture != null && m_texPixels != null; }

	/** Set a show flag given by the geometry. */
	public void setState(int key, boolean flag) {
		if (key < 0 || key >= NUM_STATES) {
			PsDebug.warning("invalid key = "+key);
			return;
		}
		m_state[key] = flag;
	}
	/** Get a show flag as given by the geometry. */
	public boolean getState(int key) {
		return key >= 0 && key < NUM_STATES && m_state[key];
	}
	/** Set a show flag from the display, which holds in addition to the flag of the geometry. */
	public void setStateFromDisplay(int key, boolean flag) {
		if (key < 0 || key >= NUM_STATES) {
			PsDebug.warning("invalid key = "+key);
			return;
		}
		m_dispState[key] = flag;
	}
	/** Check whether a flag is on, either by the geometry or by the display. */
	protected boolean isOn(int key) { return m_state[key] || m_dispState[key]; }

	public void setLabelAttributes(PiVector[] attr) { m_labelAttr = attr; }
	/** Get ambient space mode, see PgGeometryIf.AMBIENT_SPACES. */
	public int getAmbientSpace() { return m_ambientSpace; }
	public void setAmbientSpace(int space) { m_ambientSpace = space; }
	/** Get projection of the ambient space, see PgGeometryIf.AMBIENT_PROJECTIONS. */
	public int getAmbientProjection() { return m_ambientProj; }
	public void setAmbientProjection(int projection) { m_ambientProj = projection; }
	/** Get ambient matrix, or null. */
	public PdMatrix getAmbientMatrix() { return m_ambientMat; }
	/** Get inverse ambient matrix, or null. */
	public PdMatrix getAmbientInvMatrix() { return m_ambientInvMat; }
	/** Check whether an ambient matrix is set. */
	public boolean hasAmbientMatrix() { return m_ambientMat != null; }
	/** Set ambient matrix and its inverse (copied); null removes both. */
	public void setAmbientMatrix(PdMatrix matrix, PdMatrix invMatrix) {
		m_ambientMat	= matrix == null ? null : PdMatrix.copyNew(matrix);
		m_ambientInvMat	= matrix == null || invMatrix == null ? null : PdMatrix.copyNew(invMatrix);
	}
	/** Get model matrix, or null. */
	public PdMatrix getModelMatrix() { return m_modelMat; }
	/** Check whether a model matrix is set. */
	public boolean hasModelMatrix() { return m_modelMat != null; }
	/** Set model matrix (copied) of this container and its geometry; null removes it. */
	public void setModelMatrix(PdMatrix matrix) {
		m_modelMat = matrix == null ? null : PdMatrix.copyNew(matrix);
		if (m_geometry != null)
			m_geometry.setModelMatrix(matrix);
	}

	//################################ Receiving ################################
	// Setters of PvGeometryIf: the geometries hand their data and attributes for drawing.

	public void setNumVertices(int num) { m_numVertices = num; }
	public void setVertices(PdVector[] vertex) { m_vertex = vertex; }
	public void setVertexColors(Color[] color) { m_vertexColor = color; }
	public void setVertexNormals(PdVector[] normal) { m_vertexNormal = normal; }
	public void setVertexTextures(PdVector[] texture) { m_vertexTexture = texture; }
	public void setGlobalVertexSize(int size) { m_vertexSize = size; }
	public void setGlobalVertexColor(Color color) { m_gVertexColor = color; }
	public void setGlobalVertexTagColor(Color color) { m_vertexTagColor = color; }
	public void setGlobalVertexNormalSize(double size) { m_vertexNormalSize = size; }
	public void setGlobalVertexNormalLength(double length) { m_vertexNormalLength = length; }
	public void setGlobalVertexNormalColor(Color color) { m_vertexNormalColor = color; }

	/** Set number of vector fields, keeping the data of the remaining fields. */
	public void setNumVectorFields(int num) {
		if (num < 0)
			return;
		if (num > m_vecNum.length) {
			m_vecNum	= (int[])grow(m_vecNum, new int[num]);
			m_vec		= (PdVector[][])grow(m_vec, new PdVector[num][]);
			m_vecElem	= (boolean[])grow(m_vecElem, new boolean[num]);
			m_vecShow	= (boolean[])grow(m_vecShow, new boolean[num]);
			m_vecArrow	= (boolean[])grow(m_vecArrow, new boolean[num]);
			m_vecColors	= (boolean[])grow(m_vecColors, new boolean[num]);
			Color[] c	= new Color[num];
			double[] l	= new double[num], s = new double[num];
			for (int f=m_vecColor.length; f<num; f++) {
				c[f] = Color.blue;
				l[f] = 1.;
				s[f] = 1.;
			}
			m_vecColor	= (Color[])grow(m_vecColor, c);
			m_vecLength	= (double[])grow(m_vecLength, l);
			m_vecSize	= (double[])grow(m_vecSize, s);
		}
		m_numFields = num;
	}
	private static Object grow(Object src, Object dest) {
		System.arraycopy(src, 0, dest, 0, java.lang.reflect.Array.getLength(src));
		return dest;
	}
	/** Assure that the vector field exists. */
	private boolean assureField(int field) {
		if (field < 0)
			return false;
		if (field >= m_numFields)
			setNumVectorFields(field+1);
		return true;
	}
	public void setNumVectors(int field, int num, int dim) {
		if (assureField(field))
			m_vecNum[field] = num;
	}
	public void setVectorList(int field, PdVector[] vector) {
		if (assureField(field))
			m_vec[field] = vector;
	}
	public void setVectors(int field, PdVector[] vector) { setVectorList(field, vector); }
	public void setElementBased(int field, boolean flag) {
		if (assureField(field))
			m_vecElem[field] = flag;
	}
	public void setVectorElementBased(int field, boolean flag) { setElementBased(field, flag); }
	public void showVectorField(int field, boolean flag) {
		if (assureField(field))
			m_vecShow[field] = flag;
	}
	public void showVectorArrows(int field, boolean flag) {
		if (assureField(field))
			m_vecArrow[field] = flag;
	}
	public void showVectorColors(int field, boolean flag) {
		if (assureField(field))
			m_vecColors[field] = flag;
	}
	public void setGlobalVectorColor(int field, Color color) {
		if (assureField(field))
			m_vecColor[field] = color;
	}
	public void setGlobalVectorLength(int field, double length) {
		if (assureField(field))
			m_vecLength[field] = length;
	}
	public void setGlobalVectorSize(int field, double size) {
		if (assureField(field))
			m_vecSize[field] = size;
	}

	public void setNumPolygons(int num) {
		m_numPolygons = num;
		if (m_polygon == null || m_polygon.length < num)
			m_polygon = new PiVector[num];
	}
	public void setPolygons(PiVector[] polygon) { m_polygon = polygon; }
	/** Set a polygon, the number of polygons must have been set before. */
	public void setPolygon(int index, PiVector polygon) {
		if (m_polygon == null || index < 0 || index >= m_polygon.length) {
			PsDebug.warning("index out of range = "+index);
			return;
		}
		m_polygon[index] = polygon;
	}
	public void setPolygonColors(Color[] color) { m_polygonColor = color; }
	public void setPolygonNormals(PdVector[] normal) { m_polygonNormal = normal; }
	public void setGlobalPolygonSize(double size) { m_polygonSize = size; }
	public void setGlobalPolygonColor(Color color) { m_gPolygonColor = color; }
	public void setGlobalPolygonTagColor(Color color) { m_polygonTagColor = color; }
	public void setGlobalPolygonNormalSize(double size) { m_polygonNormalSize = size; }
	public void setGlobalPolygonNormalLength(double length) { m_polygonNormalLength = length; }
	public void setGlobalPolygonNormalColor(Color color) { m_polygonNormalColor = color; }

	public void setGlobalEdgeSize(double size) { m_edgeSize = size; }
	public void setGlobalEdgeColor(Color color) { m_edgeColor = color; }
	public void setGlobalEdgeTagColor(Color color) { m_edgeTagColor = color; }
	public void setGlobalBndSize(double size) { m_bndSize = size; }
	public void setGlobalBndColor(Color color) { m_bndColor = color; }
	public void setGlobalBndTagColor(Color color) { m_bndTagColor = color; }

	public void setNumElements(int num) { m_numElements = num; }
	public void setElements(PiVector[] element) { m_element = element; }
	public void setNeighbours(PiVector[] neighbour) { m_neighbour = neighbour; }
	public void setElementColors(Color[] color) { m_elementColor = color; }
	public void setElementBackColors(Color[] color) { m_elementBackColor = color; }
	public void setElementNormals(PdVector[] normal) { m_elementNormal = normal; }
	public void setElementTextures(PdVector[][] texture) { m_elementTexture = texture; }
	public void setGlobalElementColor(Color color) { m_gElementColor = color; }
	public void setGlobalElementBackColor(Color color) { m_gElementBackColor = color; }
	public void setGlobalElementTagColor(Color color) { m_elementTagColor = color; }
	public void setGlobalElementNormalSize(double size) { m_elementNormalSize = size; }
	public void setGlobalElementNormalLength(double length) { m_elementNormalLength = length; }
	public void setGlobalElementNormalColor(Color color) { m_elementNormalColor = color; }
	/** Set pixels of the texture image with given width and height. */
	public void setTexture(int[] pixels, int width, int height) {
		if (pixels == null || width <= 0 || height <= 0 || pixels.length < width*height)
			return;
		m_texPixels	= pixels;
		m_texWidth	= width;
		m_texHeight	= height;
	}

	//################################ Access for scene and display ################################

	/** Get dimension of vertices of the geometry. */
	public int getDimOfVertices() { return m_geometry != null ? m_geometry.getDimOfVertices() : m_dim; }
	/** Get number of vertices, elements, polygons, and the elements and polygons themselves. */
	public int getNumVertices() { return m_numVertices; }
	public int getNumElements() { return m_numElements; }
	public PiVector[] getElements() { return m_element; }
	public int getNumPolygons() { return m_numPolygons; }
	public PiVector[] getPolygons() { return m_polygon; }
	/** Get indices of vertices which are not used by elements, valid if m_useUnusedVertices. */
	public int[] getUnusedVertices() { return m_unused; }
	/** Get number of vertices which are not used by elements. */
	public int getNumUnusedVertices() { return m_numUnused; }
	/** Get number of items: vertices or unused vertices, elements, polygon segments, bounding box. */
	public int getNumItems() {
		return (m_useVertices ? m_numVertices : m_useUnusedVertices ? m_numUnused : 0)
			+ (m_useElements ? m_numElements : 0) + (m_usePolygons ? m_numSegments : 0) + m_numExtra;
	}
	/** Get minimal depth of projected vertices. */
	public int getZMin() { return m_zMin; }
	/** Get maximal depth of projected vertices. */
	public int getZMax() { return m_zMax; }

	/** Get bounding box of the vertices, transformed by the model matrix if any. */
	public PdVector[] getBounds() {
		if (m_numVertices == 0)
			return null;
		PdVector[] box = {new PdVector(3), new PdVector(3)};
		box[0].setConstant(Double.MAX_VALUE);
		box[1].setConstant(-Double.MAX_VALUE);
		double[] p = new double[3], q = new double[3];
		double[][] m = m_modelMat != null && m_modelMat.getSize() == 4 ? m_modelMat.m_data : null;
		for (int i=0; i<m_numVertices; i++) {
			if (m_vertex[i] == null)
				continue;
			toR3(m_vertex[i], p);
			for (int k=0; k<3; k++) {
				q[k] = m == null ? p[k] : m[k][0]*p[0]+m[k][1]*p[1]+m[k][2]*p[2]+m[k][3];
				box[0].m_data[k] = Math.min(box[0].m_data[k], q[k]);
				box[1].m_data[k] = Math.max(box[1].m_data[k], q[k]);
			}
		}
		return box[0].m_data[0] > box[1].m_data[0] ? null : box;
	}

	/** Get vertex of the geometry. */
	public PdVector getVertex(int ind) { return m_geometry == null ? null : m_geometry.getVertex(ind); }
	/** Set vertex of the geometry, the vector is cut to the dimension of vertices. */
	public boolean setGeometryVertex(int ind, PdVector vertex) {
		if (m_geometry == null || vertex == null)
			return false;
		return m_geometry.setVertex(ind, fitDim(vertex));
	}
	/** Add a vertex to the geometry, return its index. */
	public int addGeometryVertex(PdVector vertex) {
		if (m_geometry == null || vertex == null)
			return -1;
		return m_geometry.addVertex(fitDim(vertex));
	}
	/** Add an element to the geometry, return its index. */
	public int addGeometryElement(PiVector element) {
		if (m_geometry == null || element == null)
			return -1;
		return m_geometry.addElement(element);
	}
	private PdVector fitDim(PdVector v) {
		PdVector w = PdVector.copyNew(v);
		w.setSize(getDimOfVertices());
		return w;
	}

	/**
	 * Find the projected vertex nearest to the screen position within a few pixels,
	 * tag it as selected and return its index, or -1.
	 */
	public int pickVertex(int x, int y) {
		int best = -1, bestDist = PICK_DIST*PICK_DIST+1, bestZ = Integer.MIN_VALUE;
		for (int i=0; i<m_numVertices; i++) {
			if (m_clip[i])
				continue;
			int[] v = m_vertexTrans[i].m_data;
			int d = (v[0]-x)*(v[0]-x)+(v[1]-y)*(v[1]-y);
			if (d < bestDist || d == bestDist && v[2] > bestZ) {
				best		= i;
				bestDist	= d;
				bestZ		= v[2];
			}
		}
		if (best != -1 && m_geometry != null)
			m_geometry.setTagVertex(best, PsObject.IS_SELECTED);
		return best;
	}
	/** Remove the selection tag of a picked vertex. */
	public void releaseVertex(int ind) {
		if (m_geometry != null && ind >= 0 && ind < m_numVertices)
			m_geometry.clearTagVertex(ind, PsObject.IS_SELECTED);
	}
	/** Tag all vertices whose projection lies in the screen rectangle. */
	public void tagVertices(int x, int y, int width, int height) { tagRect(x, y, width, height, true); }
	/** Untag all vertices whose projection lies in the screen rectangle. */
	public void untagVertices(int x, int y, int width, int height) { tagRect(x, y, width, height, false); }
	private void tagRect(int x, int y, int width, int height, boolean bTag) {
		if (m_geometry == null)
			return;
		for (int i=0; i<m_numVertices; i++) {
			int[] v = m_vertexTrans[i].m_data;
			if (m_clip[i] || v[0] < x || v[0] > x+width || v[1] < y || v[1] > y+height)
				continue;
			if (bTag)
				m_geometry.setTagVertex(i, PsObject.IS_SELECTED);
			else
				m_geometry.clearTagVertex(i, PsObject.IS_SELECTED);
		}
	}
	/** Get indices of tagged vertices. */
	public PiVector getTaggedVertices() {
		int[] ind = new int[m_numVertices];
		int num = 0;
		for (int i=0; m_geometry != null && i<m_numVertices; i++)
			if (m_geometry.hasTagVertex(i, PsObject.IS_SELECTED))
				ind[num++] = i;
		PiVector tagged = new PiVector(num);
		System.arraycopy(ind, 0, tagged.m_data, 0, num);
		return tagged;
	}
	/** Remove the selection tag of all vertices. */
	public void untagAllVertices() {
		if (m_geometry != null)
			for (int i=0; i<m_numVertices; i++)
				m_geometry.clearTagVertex(i, PsObject.IS_SELECTED);
	}

	/** Keep the pixel arrays of the scene image into which faces are written. */
	public void setMIS(int width, int height, int[] pixels, int[] zeroPixels) {
		m_misWidth	= width;
		m_misHeight	= height;
		m_misPix	= pixels;
		m_misZero	= zeroPixels;
	}
	/** Release the pixel arrays of the scene image. */
	public void clearMIS() {
		m_misPix	= null;
		m_misZero	= null;
		m_misWidth	= 0;
		m_misHeight	= 0;
	}

	//################################ Projecting ################################

	/**
	 * Transform vertices into screen coordinates m_vertexTrans and view coordinates.
	 * @param projectView	projection times view matrix of the camera
	 * @param proj			projection matrix
	 * @param view			view matrix
	 * @param model			model matrix of the geometry, or null
	 */
	public void projectItems(PdMatrix projectView, PdMatrix proj, PdMatrix view, PdMatrix model) {
		if (m_vertexTrans == null || m_vertexTrans.length < m_numVertices)
			buildItems();
		double[][] md = model != null && model.getSize() == 4 ? model.m_data : null;
		if (m_position == null) {
			mult(m_T, projectView.m_data, md);
			mult(m_E, view.m_data, md);
		} else {
			// Fixed position and size on screen, rotated with the view.
			double[][] v = view.m_data;
			double s = Math.sqrt(v[0][0]*v[0][0]+v[0][1]*v[0][1]+v[0][2]*v[0][2]);
			mult(m_E, v, md);
			for (int k=0; k<4; k++) {
				for (int i=0; i<3; i++)
					m_E[i][k] = k == 3 ? 0. : m_E[i][k]/(s > 0. ? s : 1.);
				m_T[0][k] = AXIS_LENGTH*PS_ZOOM*m_E[0][k];
				m_T[1][k] = -AXIS_LENGTH*PS_ZOOM*m_E[1][k];
				m_T[2][k] = 1000.*m_E[2][k];
			}
			m_T[0][3] = m_position.m_data[0]*PS_ZOOM;
			m_T[1][3] = m_position.m_data[1]*PS_ZOOM;
		}
		m_zMin = Integer.MAX_VALUE;
		m_zMax = Integer.MIN_VALUE;
		double[] s = new double[3];
		for (int i=0; i<m_numVertices; i++) {
			if (m_vertex[i] == null)
				continue;
			toR3(m_vertex[i], m_pos[i]);
			apply(m_E, m_pos[i], m_eye[i]);
			apply(m_T, m_pos[i], s);
			int[] t = m_vertexTrans[i].m_data;
			for (int k=0; k<3; k++)
				t[k] = (int)Math.round(s[k]);
			m_zMin = Math.min(m_zMin, t[2]);
			m_zMax = Math.max(m_zMax, t[2]);
			m_clip[i] = m_bEnableClip && m_position == null && (t[2] > m_clipNear || t[2] < m_clipFar);
		}
		if (m_zMin > m_zMax)
			m_zMin = m_zMax = 0;
		m_zBias = Math.max(1, (m_zMax-m_zMin)/256);
	}
	/** Rows 0..2 of a*m with 4x4 matrices, m null means identity. */
	private static void mult(double[][] dest, double[][] a, double[][] m) {
		for (int i=0; i<3; i++)
			for (int k=0; k<4; k++)
				dest[i][k] = m == null ? a[i][k] : a[i][0]*m[0][k]+a[i][1]*m[1][k]+a[i][2]*m[2][k]+a[i][3]*m[3][k];
	}
	private static void apply(double[][] m, double[] p, double[] dest) {
		for (int i=0; i<3; i++)
			dest[i] = m[i][0]*p[0]+m[i][1]*p[1]+m[i][2]*p[2]+m[i][3];
	}
	/** Project a point of 3-space to screen coordinates. */
	private int[] project(double[] p) {
		double[] s = new double[3];
		apply(m_T, p, s);
		return new int[] {(int)Math.round(s[0]), (int)Math.round(s[1]), (int)Math.round(s[2])};
	}
	/** Get family of the ambient space: 0 euclidean, 1 hyperbolic, 2 spherical. */
	private int getFamily() {
		switch (m_ambientSpace) {
		case 2: case 4: case 7: case 10:	return 1;
		case 5: case 8: case 11:			return 2;
		default:							return 0;
		}
	}
	/**
	 * Map a vertex into 3-space: apply the ambient matrix (homogeneous, in Lorentz coordinates
	 * for hyperbolic vertices in Klein coordinates, on the sphere for spherical vertices),
	 * project with the ambient projection and take the first three coordinates.
	 */
	protected void toR3(PdVector v, double[] out) {
		double[] d = v.m_data;
		int n = d.length, fam = getFamily();
		boolean bMat = m_ambientMat != null && m_ambientMat.getSize() == n+1;
		if (fam != 0 || bMat) {
			if (m_tmpL == null || m_tmpL.getSize() != n+1) {
				m_tmpL = new PdVector(n+1);
				m_tmpP = new PdVector(n);
			}
			double[] l = m_tmpL.m_data, p = m_tmpP.m_data;
			System.arraycopy(d, 0, p, 0, n);
			if (fam == 0) {
				System.arraycopy(d, 0, l, 0, n);
				l[n] = 1.;
			} else if (fam == 1)
				PuProj.klein2Lorentz(m_tmpL, m_tmpP);
			else
				PuProj.stereoInvR3_to_S3(m_tmpL, m_tmpP);
			if (bMat) {
				double[][] a = m_ambientMat.m_data;
				double[] h = new double[n+1];
				for (int i=0; i<=n; i++)
					for (int k=0; k<=n; k++)
						h[i] += a[i][k]*l[k];
				System.arraycopy(h, 0, l, 0, n+1);
			}
			if (fam == 0) {
				double w = Math.abs(l[n]) > 1.e-12 ? l[n] : 1.;
				for (int k=0; k<n; k++)
					p[k] = l[k]/w;
			} else if (fam == 2)
				PuProj.stereographic(m_tmpP, m_tmpL);
			else if (m_ambientProj == 1)
				PuProj.lorentz2Poincare(m_tmpP, m_tmpL);
			else if (m_ambientProj == 2)
				PuProj.lorentz2Uhm(m_tmpP, m_tmpL);
			else
				PuProj.lorentz2Klein(m_tmpP, m_tmpL);
			d = p;
		}
		for (int k=0; k<3; k++)
			out[k] = k < n ? d[k] : 0.;
	}

	//################################ Drawing ################################

	/**
	 * Draw an item of this geometry: a vertex, an element, a polygon segment or the bounding box.
	 * @param g			graphics
	 * @param item		index of item within this geometry
	 * @param heightFac	relative depth in [0,1] with 1 nearest, used for depth cueing
	 * @param height	depth of the item used for sorting
	 */
	public void drawItem(Graphics g, int item, double heightFac, double height) {
		if (m_vertexTrans == null || item < 0)
			return;
		prepareRaster(g);
		int nv = m_useVertices ? m_numVertices : m_useUnusedVertices ? m_numUnused : 0;
		int ne = m_useElements ? m_numElements : 0;
		int ns = m_usePolygons ? m_numSegments : 0;
		if (item < nv)
			drawVertex(g, m_useVertices ? item : m_unused[item], heightFac, true);
		else if (item < nv+ne)
			drawElement(g, item-nv, nv, heightFac, height);
		else if (item < nv+ne+ns)
			drawSegment(g, item-nv-ne, heightFac);
		else if (item == nv+ne+ns && m_numExtra > 0)
			drawBox(g, heightFac);
		flushRun();
	}

	/** Draw a vertex with its normal, vectors and label. */
	protected void drawVertex(Graphics g, int i, double fac, boolean bExtras) {
		if (m_clip[i] || m_vertex[i] == null)
			return;
		int[] p = m_vertexTrans[i].m_data;
		boolean bTag = isOn(51) && m_vertex[i].hasTag(PsObject.IS_SELECTED);
		if (isOn(50) || bTag) {
			Color c = bTag ? m_vertexTagColor : vertexColor(i, m_gVertexColor);
			point(g, p, m_vertexSize, cue(c, fac));
		}
		if (!bExtras)
			return;
		if (isOn(60) && m_vertexNormal != null && i < m_vertexNormal.length)
			drawVector(g, m_pos[i], m_vertexNormal[i], m_vertexNormalLength, m_vertexNormalSize, isOn(61),
				cue(m_vertexNormalColor, fac));
		for (int f=0; f<m_numFields; f++)
			if (m_vecShow[f] && !m_vecElem[f] && m_vec[f] != null && i < Math.min(m_vecNum[f], m_vec[f].length))
				drawVector(g, m_pos[i], m_vec[f][i], m_vecLength[f], m_vecSize[f], m_vecArrow[f],
					cue(m_vecColors[f] ? vertexColor(i, m_vecColor[f]) : m_vecColor[f], fac));
		if (isOn(80) || isOn(81)) {
			String name = m_vertex[i].getName();
			if (name == null && (isOn(81) || isOn(85)))
				name = String.valueOf(i);
			if (name != null)
				drawLabel(g, name, p[0], p[1], 2);
		}
	}
	private Color vertexColor(int i, Color def) {
		return isOn(90) && m_vertexColor != null && i < m_vertexColor.length && m_vertexColor[i] != null ?
			m_vertexColor[i] : def;
	}

	/** Draw a filled element shaded by the light, with edges, normal, vectors and labels. */
	protected void drawElement(Graphics g, int j, int nv, double fac, double height) {
		PiVector elem = m_element[j];
		if (elem == null || elem.m_data == null || elem.m_data.length == 0)
			return;
		int[] ind = elem.m_data;
		int n = ind.length;
		for (int k=0; k<n; k++)
			if (ind[k] < 0 || ind[k] >= m_numVertices || m_clip[ind[k]])
				return;
		// Normal in view coordinates by Newell's method, the viewer looks along -z.
		double nx = 0., ny = 0., nz = 0.;
		for (int k=0; k<n; k++) {
			double[] p = m_eye[ind[k]], q = m_eye[ind[(k+1)%n]];
			nx += (p[1]-q[1])*(p[2]+q[2]);
			ny += (p[2]-q[2])*(p[0]+q[0]);
			nz += (p[0]-q[0])*(p[1]+q[1]);
		}
		boolean bFront = nz >= 0.;
		boolean bTag = isOn(57) && elem.hasTag(PsObject.IS_SELECTED);
		if (isOn(56) && n >= 3 && (bFront || isOn(68))) {
			double len = Math.sqrt(nx*nx+ny*ny+nz*nz);
			double[] l = m_lightDir.m_data;
			double shade = len > 0. ? 0.3+0.7*Math.abs(nx*l[0]+ny*l[1]+nz*l[2])/len : 1.;
			int rgb = shade(elementColor(j, bFront, bTag).getRGB(), shade, fac);
			boolean bElemTex = isOn(72) && m_elementTexture != null && j < m_elementTexture.length
				&& m_elementTexture[j] != null && m_elementTexture[j].length >= n;
			boolean bTex = PS_ZOOM == 1 && m_texPixels != null && !bTag && (bElemTex || isOn(71) && m_vertexTexture != null);
			if (bTex || m_bRasterLines) {
				double[][] tex = null;
				if (bTex) {
					tex = new double[n][];
					for (int k=0; k<n; k++) {
						PdVector t = bElemTex ? m_elementTexture[j][k] :
							ind[k] < m_vertexTexture.length ? m_vertexTexture[ind[k]] : null;
						tex[k] = t == null || t.m_data.length < 2 ? new double[2] : t.m_data;
					}
				}
				for (int k=1; k<n-1; k++)
					rasterTriangle(ind[0], ind[k], ind[k+1], tex == null ? null : new double[][] {tex[0], tex[k], tex[k+1]},
						rgb, shade, fac);
				flushRun();
			} else {
				int[] xs = new int[n], ys = new int[n];
				for (int k=0; k<n; k++) {
					xs[k] = m_vertexTrans[ind[k]].m_data[0];
					ys[k] = m_vertexTrans[ind[k]].m_data[1];
				}
				g.setColor(new Color(rgb));
				g.fillPolygon(xs, ys, n);
			}
		}
		// Edges: neighbour m lies across the edge (m+1, m+2).
		boolean bShowBnd = isOn(58) || isOn(87);
		PiVector nbs = m_neighbour != null && j < m_neighbour.length ? m_neighbour[j] : null;
		for (int m=0; m<(n == 2 ? 1 : n); m++) {
			int a = ind[(m+1)%n], b = ind[(m+2)%n];
			int nb = nbs != null && nbs.m_data != null && m < nbs.m_data.length ? nbs.m_data[m] : -2;
			Color c;
			double size;
			if (nb == -1 && bShowBnd) {
				boolean bTagBnd = isOn(59) && m_vertex[a].hasTag(PsObject.IS_SELECTED) && m_vertex[b].hasTag(PsObject.IS_SELECTED);
				c		= bTagBnd ? m_bndTagColor : m_bndColor;
				size	= m_bndSize;
			} else if (isOn(52)) {
				if (m_bShowEdgeOnce && m_scene != null && nb >= 0 && nb < m_numElements && nb != j) {
					double nbHeight = m_scene.getHeightOfElementInCurrentGeometry(nv+nb);
					if (nbHeight > height)
						continue;	// the neighbour is drawn later and draws the edge, at equal height the order is open
				}
				if (isOn(53) && m_vertex[a].hasTag(PsObject.IS_SELECTED) && m_vertex[b].hasTag(PsObject.IS_SELECTED))
					c = m_edgeTagColor;
				else if (isOn(93) && isOn(90) && m_vertexColor != null && a < m_vertexColor.length && b < m_vertexColor.length
						&& m_vertexColor[a] != null && m_vertexColor[b] != null)
					c = new Color((m_vertexColor[a].getRed()+m_vertexColor[b].getRed())/2,
						(m_vertexColor[a].getGreen()+m_vertexColor[b].getGreen())/2,
						(m_vertexColor[a].getBlue()+m_vertexColor[b].getBlue())/2);
				else if (isOn(93))
					c = elementColor(j, true, false);
				else
					c = m_edgeColor;
				size = m_edgeSize;
			} else
				continue;
			edge(g, m_vertexTrans[a].m_data, m_vertexTrans[b].m_data, width(size), cue(c, fac));
			if (isOn(83)) {
				int[] pa = m_vertexTrans[a].m_data, pb = m_vertexTrans[b].m_data;
				drawLabel(g, String.valueOf(m), (pa[0]+pb[0])/2, (pa[1]+pb[1])/2, 3);
			}
		}
		if (m_useUnusedVertices && (bFront || isOn(68)))
			for (int k=0; k<n; k++)
				drawVertex(g, ind[k], fac, false);
		// Element normal, element based vectors and label at the center.
		boolean bVec = hasVectors(true);
		if (!bVec && !isOn(62) && !isOn(84))
			return;
		double[] center = new double[3];
		for (int k=0; k<n; k++)
			for (int l=0; l<3; l++)
				center[l] += m_pos[ind[k]][l]/n;
		if (isOn(62) && m_elementNormal != null && j < m_elementNormal.length)
			drawVector(g, center, m_elementNormal[j], m_elementNormalLength, m_elementNormalSize, isOn(63),
				cue(m_elementNormalColor, fac));
		for (int f=0; bVec && f<m_numFields; f++)
			if (m_vecShow[f] && m_vecElem[f] && m_vec[f] != null && j < Math.min(m_vecNum[f], m_vec[f].length))
				drawVector(g, center, m_vec[f][j], m_vecLength[f], m_vecSize[f], m_vecArrow[f],
					cue(m_vecColors[f] ? elementColor(j, true, false) : m_vecColor[f], fac));
		if (isOn(84)) {
			int[] c = project(center);
			drawLabel(g, elem.getName() != null ? elem.getName() : String.valueOf(j), c[0], c[1], 3);
		}
	}
	/** Get colour of an element front or back side. */
	private Color elementColor(int j, boolean bFront, boolean bTag) {
		if (bTag)
			return m_elementTagColor;
		if (!bFront) {
			if (isOn(100) && m_elementBackColor != null && j < m_elementBackColor.length && m_elementBackColor[j] != null)
				return m_elementBackColor[j];
			if (isOn(99))
				return m_gElementBackColor;
		}
		if (isOn(94) && m_elementColor != null && j < m_elementColor.length && m_elementColor[j] != null)
			return m_elementColor[j];
		if (isOn(90) && m_vertexColor != null) {
			int[] ind = m_element[j].m_data;
			int r = 0, gr = 0, b = 0, num = 0;
			for (int k=0; k<ind.length; k++) {
				if (ind[k] >= m_vertexColor.length || m_vertexColor[ind[k]] == null)
					continue;
				r	+= m_vertexColor[ind[k]].getRed();
				gr	+= m_vertexColor[ind[k]].getGreen();
				b	+= m_vertexColor[ind[k]].getBlue();
				num++;
			}
			if (num > 0)
				return new Color(r/num, gr/num, b/num);
		}
		return m_gElementColor;
	}

	/** Draw a segment of a polygon, with arrows, normal and labels of the polygon. */
	protected void drawSegment(Graphics g, int s, double fac) {
		int p = m_segPoly[s], k = m_segStart[s];
		PiVector poly = m_polygon[p];
		int[] ind = poly.m_data;
		int a = ind[k], b = ind[k+1];
		if (a < 0 || b < 0 || a >= m_numVertices || b >= m_numVertices || m_clip[a] || m_clip[b])
			return;
		int[] pa = m_vertexTrans[a].m_data, pb = m_vertexTrans[b].m_data;
		if (isOn(54)) {
			Color c;
			if (isOn(55) && poly.hasTag(PsObject.IS_SELECTED))
				c = m_polygonTagColor;
			else if (isOn(92) && m_polygonColor != null && p < m_polygonColor.length && m_polygonColor[p] != null)
				c = m_polygonColor[p];
			else
				c = vertexColor(a, m_gPolygonColor);
			c = cue(c, fac);
			int w = width(m_polygonSize);
			edge(g, pa, pb, w, c);
			if (k == 0 && isOn(88))
				arrow(g, pb, pa, w, c);
			if (k == ind.length-2 && isOn(89))
				arrow(g, pa, pb, w, c);
			if (isOn(83))
				drawLabel(g, String.valueOf(k), (pa[0]+pb[0])/2, (pa[1]+pb[1])/2, 3);
		}
		if (k != 0)
			return;
		// Names are shown with the indices flag as for vertices, e.g. the title of a ruler.
		if (isOn(82) || isOn(80)) {
			String name = poly.getName();
			if (name == null && (isOn(82) || isOn(85)))
				name = String.valueOf(p);
			if (name != null)
				drawLabel(g, name, pa[0], pa[1], 3);
		}
		if (isOn(64) && m_polygonNormal != null && p < m_polygonNormal.length) {
			double[] center = new double[3];
			for (int l=0; l<ind.length; l++)
				for (int d=0; d<3; d++)
					center[d] += m_pos[ind[l]][d]/ind.length;
			drawVector(g, center, m_polygonNormal[p], m_polygonNormalLength, m_polygonNormalSize, isOn(65),
				cue(m_polygonNormalColor, fac));
		}
	}

	/** Draw the bounding box and the center of the geometry. */
	protected void drawBox(Graphics g, double fac) {
		if (isOn(69) && !m_bDisplayBndBox) {
			double[] min = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
			double[] max = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
			for (int i=0; i<m_numVertices; i++)
				for (int k=0; k<3; k++) {
					min[k] = Math.min(min[k], m_pos[i][k]);
					max[k] = Math.max(max[k], m_pos[i][k]);
				}
			int[][] c = new int[8][];
			for (int i=0; i<8; i++)
				c[i] = project(new double[] {(i&1) == 0 ? min[0] : max[0], (i&2) == 0 ? min[1] : max[1],
					(i&4) == 0 ? min[2] : max[2]});
			Color col = cue(Color.gray, fac);
			for (int i=0; i<8; i++)
				for (int bit=1; bit<8; bit<<=1)
					if ((i & bit) == 0)
						line(g, c[i], c[i|bit], 1, col);
		}
		if (isOn(70) && m_geometry != null && m_geometry.getCenter() != null) {
			double[] p = new double[3];
			toR3(m_geometry.getCenter(), p);
			int[] c = project(p);
			int r = 4*PS_ZOOM;
			Color col = cue(m_edgeColor, fac);
			line(g, new int[] {c[0]-r, c[1], c[2]}, new int[] {c[0]+r, c[1], c[2]}, 1, col);
			line(g, new int[] {c[0], c[1]-r, c[2]}, new int[] {c[0], c[1]+r, c[2]}, 1, col);
		}
	}

	/** Draw the title of the geometry in the upper left corner. */
	public void drawTitle(Graphics g) {
		if (m_title == null || m_title.length() == 0)
			return;
		PiVector a = m_labelAttr != null && m_labelAttr.length > 5 ? m_labelAttr[5] : null;
		int x = a != null && a.getSize() > 1 ? a.m_data[0] : 4, y = a != null && a.getSize() > 1 ? a.m_data[1] : 4;
		g.setColor(labelColor());
		g.drawString(m_title, x*PS_ZOOM, y*PS_ZOOM+g.getFontMetrics().getAscent());
	}
	/** Draw a label at screen position with offset and adjustment of the label attribute of given type. */
	private void drawLabel(Graphics g, String text, int x, int y, int type) {
		PiVector a = m_labelAttr != null && m_labelAttr.length > type ? m_labelAttr[type] : null;
		int[] d = a != null ? a.m_data : null;
		FontMetrics fm = g.getFontMetrics();
		int hAdj = d != null && d.length > 2 ? d[2] : 0, vAdj = d != null && d.length > 3 ? d[3] : 0;
		x += (d != null && d.length > 0 ? d[0] : 0)*PS_ZOOM-(hAdj+1)*fm.stringWidth(text)/2;
		y += -(d != null && d.length > 1 ? d[1] : 0)*PS_ZOOM+(vAdj+1)*fm.getAscent()/2;
		g.setColor(labelColor());
		g.drawString(text, x, y);
	}
	private Color labelColor() {
		return m_backColor != null && m_backColor.getRed()+m_backColor.getGreen()+m_backColor.getBlue() < 300 ?
			Color.white : Color.black;
	}

	/** Draw a vector from a base point in 3-space, scaled by length. */
	private void drawVector(Graphics g, double[] base, PdVector dir, double length, double size, boolean bArrow, Color c) {
		if (dir == null || dir.m_data == null)
			return;
		double[] end = new double[3];
		for (int k=0; k<3; k++)
			end[k] = base[k]+length*(k < dir.m_data.length ? dir.m_data[k] : 0.);
		int[] a = project(base), b = project(end);
		int w = width(size);
		line(g, a, b, w, c);
		if (bArrow)
			arrow(g, a, b, w, c);
	}
	private static int width(double size) { return Math.max(1, (int)Math.round(size)); }
	/** Mix colour with the background by the relative depth if depth cueing is on. */
	private Color cue(Color c, double fac) {
		return m_bShowDepthcue ? new Color(shade(c.getRGB(), 1., fac)) : c;
	}
	/** Scale rgb by shade and mix with background by depth cue, return opaque rgb. */
	private int shade(int rgb, double shade, double fac) {
		double t = m_bShowDepthcue ? 0.3+0.7*Math.max(0., Math.min(1., fac)) : 1.;
		int bg = m_backColor != null ? m_backColor.getRGB() : 0;
		int res = 0xFF000000;
		for (int sh=0; sh<=16; sh+=8) {
			double c = ((rgb >> sh) & 0xFF)*shade, b = (bg >> sh) & 0xFF;
			res |= Math.max(0, Math.min(255, (int)(b+t*(c-b)))) << sh;
		}
		return res;
	}

	/** Draw an edge with an aura in background colour if enabled. */
	private void edge(Graphics g, int[] a, int[] b, int w, Color c) {
		if (m_bShowEdgeAura) {
			m_bAura = true;
			line(g, a, b, w+2, m_backColor);
			m_bAura = false;
		}
		line(g, a, b, w, c);
	}
	private void line(Graphics g, int[] a, int[] b, int w, Color c) {
		if (m_bRasterLines) {
			int rgb = c.getRGB() | 0xFF000000, n = Math.max(Math.abs(b[0]-a[0]), Math.abs(b[1]-a[1]));
			for (int i=0; i<=n; i++) {
				double t = n == 0 ? 0. : i/(double)n;
				disc((int)Math.round(a[0]+t*(b[0]-a[0])), (int)Math.round(a[1]+t*(b[1]-a[1])),
					(int)(a[2]+t*(b[2]-a[2]))+m_zBias, w, rgb);
			}
			return;
		}
		g.setColor(c);
		if (w <= 1)
			g.drawLine(a[0], a[1], b[0], b[1]);
		else
			PvThickGraphics.drawLine(g, w, a[0], a[1], b[0], b[1]);
	}
	/** Draw an arrow head at b pointing away from a. */
	private void arrow(Graphics g, int[] a, int[] b, int w, Color c) {
		double dx = b[0]-a[0], dy = b[1]-a[1], l = Math.sqrt(dx*dx+dy*dy);
		if (l < 1.)
			return;
		double h = Math.min(l/2., (6+2*w)*PS_ZOOM);
		dx /= l;
		dy /= l;
		int[] p = {(int)(b[0]-h*dx+0.4*h*dy), (int)(b[1]-h*dy-0.4*h*dx), b[2]};
		int[] q = {(int)(b[0]-h*dx-0.4*h*dy), (int)(b[1]-h*dy+0.4*h*dx), b[2]};
		if (m_bRasterLines) {
			line(g, p, b, w, c);
			line(g, q, b, w, c);
			return;
		}
		g.setColor(c);
		g.fillPolygon(new int[] {b[0], p[0], q[0]}, new int[] {b[1], p[1], q[1]}, 3);
	}
	private void point(Graphics g, int[] p, int size, Color c) {
		if (size <= 0)
			return;
		if (m_bRasterLines) {
			disc(p[0], p[1], p[2]+2*m_zBias, size, c.getRGB() | 0xFF000000);
			return;
		}
		int s = size*PS_ZOOM;
		g.setColor(c);
		if (size <= 2)
			g.fillRect(p[0]-s/2, p[1]-s/2, s, s);
		else
			g.fillOval(p[0]-s/2, p[1]-s/2, s, s);
	}

	//################################ Rasterizing ################################

	/** Choose the raster target of this item: pixel array of the scene image, z-buffer, or graphics. */
	private void prepareRaster(Graphics g) {
		m_rG = g;
		m_runLen = 0;
		boolean bPix = PS_ZOOM == 1 && m_bNewZBuffer && m_misPix != null
			&& (m_bEnableZBuffer || m_scene != null && m_scene.m_bUseTexture);
		m_rPix		= bPix ? m_misPix : null;
		m_rW		= bPix ? m_misWidth : m_dispSize.width;
		m_rH		= bPix ? m_misHeight : m_dispSize.height;
		m_rStride	= m_misWidth;
		m_rZ		= PS_ZOOM == 1 && m_bEnableZBuffer && m_display != null ? m_display.getZBuffer() : null;
		if (m_rZ != null && m_rZ.length > 1) {
			m_rH = Math.min(m_rH, m_rZ.length-1);
			m_rW = Math.min(m_rW, m_rZ[0].length);
		} else
			m_rZ = null;
		m_bRasterLines = bPix || m_rZ != null;
	}
	/** Write a pixel with depth test, pixels for graphics are collected in horizontal runs. */
	private void plot(int x, int y, int z, int rgb) {
		if (x < 0 || y < 0 || x >= m_rW || y >= m_rH)
			return;
		if (m_rZ != null) {
			if (z < m_rZ[y][x])
				return;
			if (!m_bAura)
				m_rZ[y][x] = z;
		}
		if (m_rPix != null) {
			m_rPix[y*m_rStride+x] = rgb;
			return;
		}
		if (m_runLen > 0 && y == m_runY && x == m_runX+m_runLen && rgb == m_runRgb) {
			m_runLen++;
			return;
		}
		flushRun();
		m_runX		= x;
		m_runY		= y;
		m_runRgb	= rgb;
		m_runLen	= 1;
	}
	private void flushRun() {
		if (m_runLen == 0)
			return;
		m_rG.setColor(new Color(m_runRgb));
		m_rG.fillRect(m_runX, m_runY, m_runLen, 1);
		m_runLen = 0;
	}
	/** Plot a filled disc of given diameter. */
	private void disc(int x, int y, int z, int size, int rgb) {
		if (size <= 1) {
			plot(x, y, z, rgb);
			return;
		}
		int r = size/2;
		for (int dy=-r; dy<=r; dy++)
			for (int dx=-r; dx<=r; dx++)
				if (dx*dx+dy*dy <= r*r+r)
					plot(x+dx, y+dy, z, rgb);
	}
	/**
	 * Rasterize a triangle of vertices with depth, in flat colour or with texture coordinates tex
	 * per corner. The scanline boundaries are collected in m_faceDestBnd and m_faceTextureBnd.
	 */
	private void rasterTriangle(int a, int b, int c, double[][] tex, int rgb, double shade, double fac) {
		int[][] v = {m_vertexTrans[a].m_data, m_vertexTrans[b].m_data, m_vertexTrans[c].m_data};
		int y0 = Math.max(0, Math.min(v[0][1], Math.min(v[1][1], v[2][1])));
		int y1 = Math.min(m_rH-1, Math.max(v[0][1], Math.max(v[1][1], v[2][1])));
		if (y0 > y1)
			return;
		int rows = y1-y0+1;
		if (m_faceDestBnd == null || m_faceDestBnd.length < 2*rows || m_faceDestBnd[0].getSize() < 2)
			m_faceDestBnd = PiVector.realloc(null, 2*rows, 4);
		if (m_faceTextureBnd == null || m_faceTextureBnd.length < 2*rows || m_faceTextureBnd[0].getSize() < 2)
			m_faceTextureBnd = PdVector.realloc(null, 2*rows, 3);
		for (int r=0; r<rows; r++) {
			m_faceDestBnd[2*r].m_data[0]	= Integer.MAX_VALUE;
			m_faceDestBnd[2*r+1].m_data[0]	= Integer.MIN_VALUE;
		}
		for (int e=0; e<3; e++) {
			int[] p = v[e], q = v[(e+1)%3];
			double[] tp = tex == null ? null : tex[e], tq = tex == null ? null : tex[(e+1)%3];
			if (p[1] == q[1]) {
				setBnd(p[1]-y0, rows, p[0], p[2], tp);
				setBnd(q[1]-y0, rows, q[0], q[2], tq);
				continue;
			}
			for (int y=Math.max(y0, Math.min(p[1], q[1])); y<=Math.min(y1, Math.max(p[1], q[1])); y++) {
				double t = (y-p[1])/(double)(q[1]-p[1]);
				double[] tt = tp == null ? null : new double[] {tp[0]+t*(tq[0]-tp[0]), tp[1]+t*(tq[1]-tp[1])};
				setBnd(y-y0, rows, (int)Math.round(p[0]+t*(q[0]-p[0])), (int)Math.round(p[2]+t*(q[2]-p[2])), tt);
			}
		}
		for (int r=0; r<rows; r++) {
			int[] left = m_faceDestBnd[2*r].m_data, right = m_faceDestBnd[2*r+1].m_data;
			if (left[0] > right[0])
				continue;
			double[] tl = m_faceTextureBnd[2*r].m_data, tr = m_faceTextureBnd[2*r+1].m_data;
			double dx = right[0]-left[0];
			for (int x=Math.max(0, left[0]); x<=Math.min(m_rW-1, right[0]); x++) {
				double s = dx > 0. ? (x-left[0])/dx : 0.;
				int col = rgb;
				if (tex != null)
					col = shade(texel(tl[0]+s*(tr[0]-tl[0]), tl[1]+s*(tr[1]-tl[1])), shade, fac);
				plot(x, y0+r, (int)(left[1]+s*(right[1]-left[1])), col);
			}
		}
	}
	/** Widen the scanline boundary of a row by a point with depth and texture coordinates. */
	private void setBnd(int r, int rows, int x, int z, double[] t) {
		if (r < 0 || r >= rows)
			return;
		if (x < m_faceDestBnd[2*r].m_data[0]) {
			m_faceDestBnd[2*r].m_data[0] = x;
			m_faceDestBnd[2*r].m_data[1] = z;
			if (t != null)
				System.arraycopy(t, 0, m_faceTextureBnd[2*r].m_data, 0, 2);
		}
		if (x > m_faceDestBnd[2*r+1].m_data[0]) {
			m_faceDestBnd[2*r+1].m_data[0] = x;
			m_faceDestBnd[2*r+1].m_data[1] = z;
			if (t != null)
				System.arraycopy(t, 0, m_faceTextureBnd[2*r+1].m_data, 0, 2);
		}
	}
	/** Get texture pixel at texture coordinates, repeating the image; v grows upwards. */
	private int texel(double u, double v) {
		int x = (int)Math.floor(u*m_texWidth) % m_texWidth, y = (int)Math.floor((1.-v)*m_texHeight) % m_texHeight;
		return m_texPixels[(y < 0 ? y+m_texHeight : y)*m_texWidth+(x < 0 ? x+m_texWidth : x)];
	}
}
