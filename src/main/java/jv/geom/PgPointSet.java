package jv.geom;

import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.project.PvGeometryIf;
import jv.project.PvPickEvent;
import jv.vecmath.P_Vector;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;

/**
 * Set of vertices in a space of arbitrary dimension, the base class of all
 * point based geometries like polygons, polygon sets and element sets.
 * Each vertex may carry a normal, a color and texture coordinates, and
 * vector fields may be attached to the vertices.
 * @see PgPolygon
 * @see PgPolygonSet
 * @see PgElementSet
 * @see PgVectorField
 */
public class PgPointSet extends PgGeometry {

	/** Number of used vertices. */
	protected int			m_numVertices;
	/** Number of allocated vertices. */
	protected int			m_maxNumVertices;
	/** Vertices, the first m_numVertices are used. */
	protected PdVector[]	m_vertex;
	/** Optional vertex normals, allocated for m_maxNumVertices. */
	protected PdVector[]	m_vertexNormal;
	/** Optional vertex colors, allocated for m_maxNumVertices. */
	protected Color[]		m_vertexColor;
	/** Optional vertex texture coordinates, allocated for m_maxNumVertices. */
	protected PdVector[]	m_vertexTexture;
	/** Dimension of colors, 3 for RGB and 4 for RGBA. */
	protected int			m_dimOfColors;
	/** Dimension of texture coordinates. */
	protected int			m_dimOfTextures;
	/** Dimension of normals and vectors. */
	protected int			m_dimOfVectors;
	/** Texture image mapped with the texture coordinates. */
	protected PgTexture		m_texture;
	/** Vector fields attached to this geometry. */
	protected Vector		m_vectorField;

	/**
	 * Show flags. copy takes all of them over, and setState switches those that have a numeric
	 * key.
	 */
	protected boolean		m_bShowVertices;
	protected boolean		m_bShowTaggedVertices;
	protected boolean		m_bShowVertexNormals;
	protected boolean		m_bShowVertexNormalArrow;
	protected boolean		m_bShowVertexColors;
	protected boolean		m_bShowVertexTexture;
	protected boolean		m_bShowVertexLabels;
	protected boolean		m_bShowIndices;
	protected boolean		m_bDefaultLabelEnabled;
	protected boolean		m_bShowVectorField;
	protected boolean		m_bShowVectorArrow;
	protected boolean		m_bShowTransparency;

	/**
	 * Global display attributes with this point set as parent. Their changes come back through
	 * update.
	 */
	protected PuDouble		m_globalVertexSize;
	protected PdColor		m_globalVertexColor;
	protected PdColor		m_globalVertexTagColor;
	protected PuDouble		m_globalVertexNormalLength;
	protected PuDouble		m_globalVertexNormalSize;
	protected PdColor		m_globalVertexNormalColor;
	protected PuDouble		m_globalVectorLength;
	protected PuDouble		m_globalVectorSize;
	protected PdColor		m_globalVectorColor;
	/** Transparency of the geometry, 0 is opaque. */
	protected PuDouble		m_transparency;

	/** Construct a point set in 3-space. */
	public PgPointSet() {
		this(3);
	}

	/** Construct a point set with vertices of given dimension. */
	public PgPointSet(int aVertexDim) {
		super(aVertexDim);
		setTag(HAS_INFO_PANEL);
		setTag(HAS_MATERIAL_PANEL);
		setDimOfSimplex(0);
		m_globalVertexSize			= new PuDouble(PsConfig.getMessage("globalVertexSize"), this);
		m_globalVertexColor			= new PdColor(PsConfig.getMessage("globalVertexColor"), this);
		m_globalVertexTagColor		= new PdColor(PsConfig.getMessage("globalVertexTagColor"), this);
		m_globalVertexNormalLength	= new PuDouble(PsConfig.getMessage("globalVertexNormalLength"), this);
		m_globalVertexNormalSize	= new PuDouble(PsConfig.getMessage("globalVertexNormalSize"), this);
		m_globalVertexNormalColor	= new PdColor(PsConfig.getMessage("globalVertexNormalColor"), this);
		m_globalVectorLength		= new PuDouble(PsConfig.getMessage("globalVectorLength"), this);
		m_globalVectorSize			= new PuDouble(PsConfig.getMessage("globalVectorSize"), this);
		m_globalVectorColor			= new PdColor(PsConfig.getMessage("globalVectorColor"), this);
		m_transparency				= new PuDouble(PsConfig.getMessage("cTransparency"), this);
		// Subclasses call init themselves. Calling it here would run an overridden init before the
		// subclass fields are initialized.
		if (getClass() == PgPointSet.class)
			init();
	}

	/** Reset to an empty point set with default display attributes. */
	public void init() {
		super.init();
		// Gives setMaxNumVertices(0) an array to work on. It returns at once while storage is
		// empty and already of size 0; otherwise it cuts the arrays down to length 0.
		if (m_vertex == null)
			m_vertex = new PdVector[0];
		// The optional arrays are dropped before the storage is cut, so setMaxNumVertices does not
		// reallocate them.
		m_vertexNormal	= null;
		m_vertexColor	= null;
		m_vertexTexture	= null;
		setMaxNumVertices(0);
		m_numVertices	= 0;
		m_dimOfColors	= 3;
		m_dimOfTextures	= 2;
		// Normals and vectors have at least three components, so a planar point set with m_dim 2
		// still gets 3-vectors.
		m_dimOfVectors	= Math.max(3, m_dim);
		m_texture		= null;
		m_vectorField	= null;

		m_bShowVertices			= true;
		m_bShowTaggedVertices	= true;
		m_bShowVertexNormals	= false;
		m_bShowVertexNormalArrow= false;
		m_bShowVertexColors		= false;
		m_bShowVertexTexture	= false;
		m_bShowVertexLabels		= false;
		m_bShowIndices			= false;
		m_bDefaultLabelEnabled	= true;	// labels show indices where vertices have no names
		m_bShowVectorField		= true;
		m_bShowVectorArrow		= false;
		m_bShowTransparency		= false;

		// Arguments are minimum, maximum, line step, page step and value. For example, vertex size
		// ranges over 1 to 10 with value 2, and transparency over 0 to 1 with value 0.5.
		initDouble(m_globalVertexSize, 1., 10., 1., 2., 2.);
		m_globalVertexColor.setColor(Color.red);
		m_globalVertexTagColor.setColor(Color.magenta);
		initDouble(m_globalVertexNormalLength, 0., 5., 0.1, 1., 1.);
		initDouble(m_globalVertexNormalSize, 1., 10., 1., 2., 1.);
		m_globalVertexNormalColor.setColor(Color.yellow);
		initDouble(m_globalVectorLength, 0., 10., 0.1, 1., 2.);
		initDouble(m_globalVectorSize, 1., 10., 1., 2., 1.);
		m_globalVectorColor.setColor(Color.yellow);
		initDouble(m_transparency, 0., 1., 0.01, 0.1, 0.5);
	}

	private static void initDouble(PuDouble d, double min, double max, double line, double page, double value) {
		d.setDefBounds(min, max, line, page);
		d.setDefValue(value);
		d.init();
	}

	/** Rethrow any throwable unchanged, used by clone methods of subclasses. */
	@SuppressWarnings("unchecked")
	protected static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is unchecked, so a checked exception leaves as itself without a throws clause
		// when T is inferred as RuntimeException. The method never returns; its return type lets
		// callers write throw rethrow(e).
		throw (T) thrown;
	}

// Vertices

	/** Get the number of used vertices. */
	public int getNumVertices() {
		return m_numVertices;
	}

	/**
	 * Set the number of vertices. Existing vertices are kept, storage is
	 * enlarged if needed.
	 */
	public void setNumVertices(int numVertices) {
		// Zero is allowed and empties the set. A smaller count keeps the allocated storage, and
		// only a larger one reallocates.
		if (numVertices < 0) {
			PsDebug.warning("negative number of vertices = "+numVertices);
			return;
		}
		if (numVertices > m_maxNumVertices)
			setMaxNumVertices(numVertices);
		m_numVertices = numVertices;
	}

	/**
	 * Allocate storage for the given number of vertices and of their
	 * normals, colors and textures if these exist.
	 */
	protected void setMaxNumVertices(int numVertices) {
		// Returns early only if the size matches and the vertex array exists, so a null vertex
		// array is always allocated.
		if (m_maxNumVertices == numVertices && m_vertex != null)
			return;
		m_maxNumVertices = numVertices;
		m_vertex = PdVector.realloc(m_vertex, numVertices, m_dim);
		// Shrinking the storage also cuts the number of used vertices.
		if (m_numVertices > numVertices)
			m_numVertices = numVertices;
		// Absent optional arrays stay absent, and existing ones follow the new size with their own
		// dimensions.
		if (m_vertexNormal != null)
			m_vertexNormal = PdVector.realloc(m_vertexNormal, numVertices, m_dimOfVectors);
		if (m_vertexColor != null)
			m_vertexColor = PdColor.realloc(m_vertexColor, numVertices);
		if (m_vertexTexture != null)
			m_vertexTexture = PdVector.realloc(m_vertexTexture, numVertices, m_dimOfTextures);
	}

	/**
	 * Set the dimension of the vertices, coordinates of the vertices are kept
	 * as far as possible.
	 */
	public void setDimOfVertices(int dim) {
		if (dim < 1) {
			PsDebug.warning("dimension out of range, dim = "+dim);
			return;
		}
		super.setDimOfVertices(dim);
		// All allocated vertices get the new size, not only the used ones, so vertices reused by a
		// later setNumVertices already have dimension dim.
		if (m_vertex != null)
			for (int i=0; i<m_vertex.length; i++)
				m_vertex[i].setSize(dim);
	}

	/** Get the array of vertices, its length may exceed the number of vertices. */
	public PdVector[] getVertices() {
		// The stored array itself is returned, so changes by the caller act on this point set.
		return m_vertex;
	}

	/** Copy the first m_numVertices vertices from the given array. */
	public void setVertices(PdVector[] vertex) {
		// Only m_numVertices entries are copied and the number of vertices is not changed, so it
		// must be set first.
		if (vertex == null || vertex.length < m_numVertices) {
			PsDebug.warning("missing or too short argument array");
			return;
		}
		PdVector.copy(m_vertex, 0, vertex, 0, m_numVertices);
	}

	/** Get the vertex of given index, null if index is out of range. */
	public PdVector getVertex(int anIndex) {
		if (anIndex < 0 || anIndex >= m_numVertices) {
			PsDebug.warning("index="+anIndex+" out of range");
			return null;
		}
		return m_vertex[anIndex];
	}

	/** Copy the given vertex into the vertex of given index. */
	public boolean setVertex(int anIndex, PdVector aVertex) {
		if (anIndex < 0 || anIndex >= m_numVertices) {
			PsDebug.warning("index="+anIndex+" out of range");
			return false;
		}
		if (aVertex == null) {
			PsDebug.warning("missing argument");
			return false;
		}
		m_vertex[anIndex].copy(aVertex);
		return true;
	}

	/** Append a vertex and return its index. */
	public int addVertex(PdVector aVertex) {
		if (aVertex == null) {
			PsDebug.warning("missing argument");
			return -1;
		}
		// When the storage is full it grows to exactly the new count.
		setNumVertices(m_numVertices+1);
		setVertex(m_numVertices-1, aVertex);
		return m_numVertices-1;
	}

	/**
	 * Remove a vertex, subclasses remove the structures referring to it too.
	 * @return mapping of old to new vertex indices, -1 for the removed vertex.
	 */
	public int[] removeVertex(int anIndex) {
		if (anIndex < 0 || anIndex >= m_numVertices) {
			PsDebug.warning("index="+anIndex+" out of range");
			return null;
		}
		m_vertex[anIndex].setTag(PsObject.IS_DELETED);
		return removeMarkedVertices();
	}

	/**
	 * Remove all vertices with tag IS_DELETED together with their normals,
	 * colors, textures and vectors of vertex based vector fields.
	 * @return mapping of old to new vertex indices, -1 for removed vertices.
	 */
	public int[] removeMarkedVertices() {
		// Maps old to new indices. Example: deleting vertices 1 and 3 of five gives {0,-1,1,-1,2}
		// with num 3.
		int[] index = new int[m_numVertices];
		int num = 0;
		for (int i=0; i<m_numVertices; i++)
			index[i] = m_vertex[i].hasTag(PsObject.IS_DELETED) ? -1 : num++;
		// If nothing is tagged, the identity map is returned and the storage stays unchanged.
		if (num == m_numVertices)
			return index;
		compact(m_vertex, index, num);
		// The removed vertex objects now sit at num and behind, and their deletion tag is cleared
		// before the storage is cut down.
		for (int i=num; i<m_numVertices; i++)
			m_vertex[i].clearTag(PsObject.IS_DELETED);
		compact(m_vertexNormal, index, num);
		compact(m_vertexColor, index, num);
		compact(m_vertexTexture, index, num);
		for (int i=0; i<getNumVectorFields(); i++) {
			PgVectorField vf = getVectorField(i);
			if (vf.getBasedOn() != PgVectorField.VERTEX_BASED || vf.getNumVectors() != m_numVertices)
				continue;
			compact(vf.getVectors(), index, num);
			compact(vf.getVectorColors(), index, num);
			vf.setNumVectors(num);
		}
		PsDebug.notify("number of removed vertices = "+(m_numVertices-num));
		setNumVertices(num);
		// Cuts all allocated arrays to exactly num, so the has-checks stay true for the attributes
		// that existed.
		setMaxNumVertices(num);
		return index;
	}

	/** Move kept entries to their new index and removed ones behind them. */
	private static void compact(Object[] data, int[] index, int num) {
		// Arrays shorter than the map, null ones included, are skipped. Entries beyond the length
		// of the map are left as they are.
		if (data == null || data.length < index.length)
			return;
		// A copy is needed because kept entries move to lower slots and would overwrite entries
		// not yet read. Example: {a,b,c,d,e} with map {0,-1,1,-1,2} becomes {a,c,e,b,d}.
		Object[] old = data.clone();
		int removed = num;
		for (int i=0; i<index.length; i++)
			data[index[i] >= 0 ? index[i] : removed++] = old[i];
	}

	/** Set a tag of a vertex. */
	public void setTagVertex(int anIndex, int aTag) {
		if (getVertex(anIndex) != null)
			m_vertex[anIndex].setTag(aTag);
	}

	/** Clear a tag of a vertex. */
	public void clearTagVertex(int anIndex, int aTag) {
		if (getVertex(anIndex) != null)
			m_vertex[anIndex].clearTag(aTag);
	}

	/** Check whether a vertex has a tag. */
	public boolean hasTagVertex(int anIndex, int aTag) {
		return getVertex(anIndex) != null && m_vertex[anIndex].hasTag(aTag);
	}

// Vertex normals

	/** Get the dimension of normals and vectors. */
	public int getDimOfVectors() {
		return m_dimOfVectors;
	}

	/** Set the dimension of normals and vectors, resizes the vertex normals. */
	public void setDimOfVectors(int aSize) {
		// Zero is accepted. Normals in all allocated slots are resized, used or not.
		if (aSize < 0)
			return;
		m_dimOfVectors = aSize;
		if (m_vertexNormal != null)
			for (int i=0; i<m_vertexNormal.length; i++)
				m_vertexNormal[i].setSize(aSize);
	}

	/** Allocate vertex normals for all vertices if missing. */
	public void assureVertexNormals() {
		// Normals count as present only when their array has the allocated length, not the used
		// count. hasVertexNormals relies on the same rule, as do the color and texture checks.
		if (m_vertexNormal == null || m_vertexNormal.length != m_maxNumVertices)
			m_vertexNormal = PdVector.realloc(m_vertexNormal, m_maxNumVertices, m_dimOfVectors);
	}

	/** Check whether vertex normals exist for all vertices. */
	public boolean hasVertexNormals() {
		return m_vertexNormal != null && m_vertexNormal.length == m_maxNumVertices;
	}

	/** Get the array of vertex normals, may be null. */
	public PdVector[] getVertexNormals() {
		return m_vertexNormal;
	}

	/** Copy the given vertex normals, null removes the normals. */
	public void setVertexNormals(PdVector[] normal) {
		if (normal == null) {
			m_vertexNormal = null;
			return;
		}
		// A too short array leaves the present normals unchanged.
		if (normal.length < m_numVertices) {
			PsDebug.warning("too short argument array");
			return;
		}
		assureVertexNormals();
		PdVector.copy(m_vertexNormal, 0, normal, 0, m_numVertices);
	}

	/** Get the normal of a vertex, null if missing. */
	public PdVector getVertexNormal(int anIndex) {
		if (m_vertexNormal == null || anIndex < 0 || anIndex >= m_numVertices)
			return null;
		return m_vertexNormal[anIndex];
	}

	/** Copy the normal of a vertex, normals are allocated if missing. */
	public boolean setVertexNormal(int anIndex, PdVector aNormal) {
		if (anIndex < 0 || anIndex >= m_numVertices || aNormal == null) {
			PsDebug.warning("index="+anIndex+" out of range or missing argument");
			return false;
		}
		assureVertexNormals();
		m_vertexNormal[anIndex].copy(aNormal);
		return true;
	}

// Vertex colors

	/** Set the dimension of colors, 3 for RGB or 4 for RGBA. */
	public void setDimOfColors(int aSize) {
		// Only the number is stored. Colors are Color objects, so no array is resized.
		if (aSize >= 0)
			m_dimOfColors = aSize;
	}

	/** Allocate vertex colors for all vertices if missing. */
	public void assureVertexColors() {
		if (m_vertexColor == null || m_vertexColor.length != m_maxNumVertices)
			m_vertexColor = PdColor.realloc(m_vertexColor, m_maxNumVertices);
	}

	/** Check whether vertex colors exist for all vertices. */
	public boolean hasVertexColors() {
		return m_vertexColor != null && m_vertexColor.length == m_maxNumVertices;
	}

	/** Get the array of vertex colors, may be null. */
	public Color[] getVertexColors() {
		return m_vertexColor;
	}

	/** Copy the given vertex colors, null removes the colors. */
	public void setVertexColors(Color[] color) {
		if (color == null) {
			m_vertexColor = null;
			return;
		}
		if (color.length < m_numVertices) {
			PsDebug.warning("too short argument array");
			return;
		}
		assureVertexColors();
		PdColor.copy(m_vertexColor, 0, color, 0, m_numVertices);
	}

	/** Get the color of a vertex, null if missing. */
	public Color getVertexColor(int anIndex) {
		if (m_vertexColor == null || anIndex < 0 || anIndex >= m_numVertices)
			return null;
		return m_vertexColor[anIndex];
	}

	/** Set the color of a vertex, colors are allocated if missing. */
	public boolean setVertexColor(int anIndex, Color aColor) {
		if (anIndex < 0 || anIndex >= m_numVertices || aColor == null) {
			PsDebug.warning("index="+anIndex+" out of range or missing argument");
			return false;
		}
		assureVertexColors();
		// Color objects cannot be changed, so the reference is stored without copying.
		m_vertexColor[anIndex] = aColor;
		return true;
	}

// Vertex textures

	/** Get the dimension of texture coordinates. */
	public int getDimOfTextures() {
		return m_dimOfTextures;
	}

	/** Set the dimension of texture coordinates. */
	public void setDimOfTextures(int aSize) {
		// Dimensions below 1 are ignored. Existing texture coordinates are reallocated to the new
		// dimension.
		if (aSize < 1)
			return;
		m_dimOfTextures = aSize;
		if (m_vertexTexture != null)
			m_vertexTexture = PdVector.realloc(m_vertexTexture, m_maxNumVertices, aSize);
	}

	/** Allocate vertex texture coordinates for all vertices if missing. */
	public void assureVertexTextures() {
		if (m_vertexTexture == null || m_vertexTexture.length != m_maxNumVertices)
			m_vertexTexture = PdVector.realloc(m_vertexTexture, m_maxNumVertices, m_dimOfTextures);
	}

	/** Check whether texture coordinates exist for all vertices. */
	public boolean hasVertexTextures() {
		return m_vertexTexture != null && m_vertexTexture.length == m_maxNumVertices;
	}

	/** Get the array of vertex texture coordinates, may be null. */
	public PdVector[] getVertexTextures() {
		return m_vertexTexture;
	}

	/** Copy the given texture coordinates, null removes them. */
	public void setVertexTextures(PdVector[] texture) {
		if (texture == null) {
			m_vertexTexture = null;
			return;
		}
		if (texture.length < m_numVertices) {
			PsDebug.warning("too short argument array");
			return;
		}
		assureVertexTextures();
		PdVector.copy(m_vertexTexture, 0, texture, 0, m_numVertices);
	}

	/** Get the texture, may be null. */
	public PgTexture getTexture() {
		return m_texture;
	}

	/** Set the texture, null removes it. */
	public void setTexture(PgTexture texture) {
		m_texture = texture;
		if (texture != null)
			texture.setParent(this);
	}

	private PgTexture assureTexture() {
		if (m_texture == null)
			setTexture(new PgTexture());
		return m_texture;
	}

	/** Get the image of the texture, null if missing. */
	public Image getTextureImage() {
		return m_texture == null ? null : m_texture.getImage();
	}

	/** Set the image of the texture, a texture is created if missing. */
	public void setTextureImage(Image img) {
		assureTexture().setImage(img);
	}

	/** Get the file name of the texture image, null if missing. */
	public String getTextureImageName() {
		return m_texture == null ? null : m_texture.getImageName();
	}

	/** Set the file name of the texture image, a texture is created if missing. */
	public void setTextureImageName(String name) {
		assureTexture().setImageName(name);
	}

// Vector fields

	/** Get the number of vector fields. */
	public int getNumVectorFields() {
		return m_vectorField == null ? 0 : m_vectorField.size();
	}

	/** Get the vector field of given index, null if out of range. */
	public PgVectorField getVectorField(int ind) {
		if (ind < 0 || ind >= getNumVectorFields())
			return null;
		return (PgVectorField)m_vectorField.elementAt(ind);
	}

	/** Get the first vector field, null if there is none. */
	public PgVectorField getVectorField() {
		return getVectorField(0);
	}

	/**
	 * Attach a vector field to this geometry.
	 * @return index of the vector field, -1 if not added.
	 */
	public int addVectorField(PgVectorField vf) {
		if (vf == null) {
			PsDebug.warning("missing vector field");
			return -1;
		}
		if (m_vectorField == null)
			m_vectorField = new Vector();
		else if (m_vectorField.contains(vf))
			return m_vectorField.indexOf(vf);
		vf.setGeometry(this);
		vf.setParent(this);
		// The index equals the position in the list, and paint sets it again before painting.
		vf.setIndex(m_vectorField.size());
		m_vectorField.addElement(vf);
		return m_vectorField.size()-1;
	}

	/** Remove all vector fields. */
	public void removeAllVectorFields() {
		// Each field is detached from this parent before the list is dropped.
		for (int i=getNumVectorFields()-1; i>=0; i--)
			getVectorField(i).setParent(null);
		m_vectorField = null;
	}

	/** Show or hide all vector fields. */
	public void showVectorField(boolean flag) {
		m_bShowVectorField = flag;
		for (int i=0; i<getNumVectorFields(); i++)
			getVectorField(i).setVisible(flag);
	}

	/** Check whether vector fields are shown. */
	public boolean isShowingVectorField() {
		return m_bShowVectorField;
	}

	/** Show arrow tips at the vectors of all vector fields. */
	public void showVectorArrow(boolean flag) {
		m_bShowVectorArrow = flag;
		for (int i=0; i<getNumVectorFields(); i++)
			getVectorField(i).m_bShowVectorArrow = flag;
	}

	/** Check whether vectors are shown with arrow tips. */
	public boolean isShowingVectorArrow() {
		return m_bShowVectorArrow;
	}

	/** Same as showVectorArrow. */
	public void showVectorArrows(boolean flag) {
		showVectorArrow(flag);
	}

	/** Same as isShowingVectorArrow. */
	public boolean isShowingVectorArrows() {
		return m_bShowVectorArrow;
	}

	/** Get the global vector color. */
	public Color getGlobalVectorColor() {
		return m_globalVectorColor.getColor();
	}

	/** Set the global vector color, also of all vector fields. */
	public void setGlobalVectorColor(Color color) {
		m_globalVectorColor.setColor(color);
		applyVectorGlobals();
	}

	/** Get the global vector length factor. */
	public double getGlobalVectorLength() {
		return m_globalVectorLength.getValue();
	}

	/** Set the global vector length factor, also of all vector fields. */
	public void setGlobalVectorLength(double length) {
		m_globalVectorLength.setValue(length);
		applyVectorGlobals();
	}

	/** Get the global vector size. */
	public double getGlobalVectorSize() {
		return m_globalVectorSize.getValue();
	}

	/** Set the global vector size, also of all vector fields. */
	public void setGlobalVectorSize(double size) {
		m_globalVectorSize.setValue(size);
		applyVectorGlobals();
	}

	private void applyVectorGlobals() {
		for (int i=0; i<getNumVectorFields(); i++) {
			PgVectorField vf = getVectorField(i);
			// Every field takes all three global values, replacing values set on a single field.
			vf.setGlobalVectorColor(m_globalVectorColor.getColor());
			vf.setGlobalVectorLength(m_globalVectorLength.getValue());
			vf.setGlobalVectorSize(m_globalVectorSize.getValue());
		}
	}

// Show flags

	/** Check the show flag of vertices. */
	public boolean isShowingVertices() { return m_bShowVertices; }
	/** Show vertices. */
	public void showVertices(boolean flag) { m_bShowVertices = flag; }
	/** Check the show flag of tagged vertices. */
	public boolean isShowingTaggedVertices() { return m_bShowTaggedVertices; }
	/** Show tagged vertices. */
	public void showTaggedVertices(boolean flag) { m_bShowTaggedVertices = flag; }
	/** Check the show flag of vertex normals. */
	public boolean isShowingVertexNormals() { return m_bShowVertexNormals; }
	/** Show vertex normals. */
	public void showVertexNormals(boolean flag) { m_bShowVertexNormals = flag; }
	/** Check the show flag of vertex normal arrow. */
	public boolean isShowingVertexNormalArrow() { return m_bShowVertexNormalArrow; }
	/** Show vertex normal arrow. */
	public void showVertexNormalArrow(boolean flag) { m_bShowVertexNormalArrow = flag; }
	/** Check the show flag of vertex colors. */
	public boolean isShowingVertexColors() { return m_bShowVertexColors; }
	/** Show vertex colors. */
	public void showVertexColors(boolean flag) { m_bShowVertexColors = flag; }
	/** Check the show flag of vertex texture. */
	public boolean isShowingVertexTexture() { return m_bShowVertexTexture; }
	/** Show vertex texture. */
	public void showVertexTexture(boolean flag) { m_bShowVertexTexture = flag; }
	/** Check the show flag of vertex labels. */
	public boolean isShowingVertexLabels() { return m_bShowVertexLabels; }
	/** Show vertex labels. */
	public void showVertexLabels(boolean flag) { m_bShowVertexLabels = flag; }
	/** Check the show flag of indices. */
	public boolean isShowingIndices() { return m_bShowIndices; }
	/** Show indices. */
	public void showIndices(boolean flag) { m_bShowIndices = flag; }
	/** Check whether default labels are enabled. */
	public boolean isDefaultLabelEnabled() { return m_bDefaultLabelEnabled; }
	/** Enable default labels. */
	public void setDefaultLabelEnabled(boolean flag) { m_bDefaultLabelEnabled = flag; }

	/** Set a show flag by the numeric key used in paint. */
	public void setState(int aKey, boolean flag) {
		// The keys are the same numbers that paint hands to the display. Unknown keys go to the
		// superclass.
		switch (aKey) {
			case 50: showVertices(flag); break;
			case 51: showTaggedVertices(flag); break;
			case 60: showVertexNormals(flag); break;
			case 61: showVertexNormalArrow(flag); break;
			case 71: showVertexTexture(flag); break;
			case 80: showIndices(flag); break;
			case 81: showVertexLabels(flag); break;
			case 85: setDefaultLabelEnabled(flag); break;
			case 90: showVertexColors(flag); break;
			default: super.setState(aKey, flag);
		}
	}

// Global vertex attributes

	/** Get global vertex size. */
	public double getGlobalVertexSize() { return m_globalVertexSize.getValue(); }
	/** Set global vertex size. */
	public void setGlobalVertexSize(double size) { m_globalVertexSize.setValue(size); }
	/** Get global vertex color. */
	public Color getGlobalVertexColor() { return m_globalVertexColor.getColor(); }
	/** Set global vertex color. */
	public void setGlobalVertexColor(Color color) { m_globalVertexColor.setColor(color); }
	/** Get global vertex tag color. */
	public Color getGlobalVertexTagColor() { return m_globalVertexTagColor.getColor(); }
	/** Set global vertex tag color. */
	public void setGlobalVertexTagColor(Color color) { m_globalVertexTagColor.setColor(color); }
	/** Get global vertex normal length. */
	public double getGlobalVertexNormalLength() { return m_globalVertexNormalLength.getValue(); }
	/** Set global vertex normal length. */
	public void setGlobalVertexNormalLength(double length) { m_globalVertexNormalLength.setValue(length); }
	/** Get global vertex normal size. */
	public double getGlobalVertexNormalSize() { return m_globalVertexNormalSize.getValue(); }
	/** Set global vertex normal size. */
	public void setGlobalVertexNormalSize(double size) { m_globalVertexNormalSize.setValue(size); }
	/** Get global vertex normal color. */
	public Color getGlobalVertexNormalColor() { return m_globalVertexNormalColor.getColor(); }
	/** Set global vertex normal color. */
	public void setGlobalVertexNormalColor(Color color) { m_globalVertexNormalColor.setColor(color); }

// Bounding box

	/**
	 * Get the bounding box of the vertices in the ambient dimension.
	 * @return {min, max}, null if there are no vertices.
	 */
	public PdVector[] getAmbientBounds() {
		// Only the used vertices enter the box, and an empty set has no box.
		if (m_numVertices == 0)
			return null;
		PdVector[] bnd = super.getAmbientBounds();
		PdVector.min(bnd[0], m_vertex, m_numVertices);
		PdVector.max(bnd[1], m_vertex, m_numVertices);
		return bnd;
	}

	/**
	 * Get the bounding box of the vertices in 3-space, missing coordinates are 0.
	 * @return {min, max}, null if there are no vertices.
	 */
	public PdVector[] getBounds() {
		PdVector[] amb = getAmbientBounds();
		if (amb == null)
			return null;
		PdVector[] bnd = super.getBounds();
		bnd[0].copyArray(amb[0]);
		bnd[1].copyArray(amb[1]);
		return bnd;
	}

	/** Get the center of the bounding box, the origin if there are no vertices. */
	public PdVector getCenterOfBndBox() {
		PdVector[] bnd = getAmbientBounds();
		if (bnd == null)
			return new PdVector(m_dim);
		// Example: a box from (0,0,0) to (2,4,6) has center (1,2,3).
		return PdVector.blendNew(0.5, bnd[0], 0.5, bnd[1]);
	}

	/** Get the center of the bounding box of the vertices, the origin if there are none. */
	public PdVector getCenter() {
		return getCenterOfBndBox();
	}

	/** Translate all vertices such that the center of the bounding box moves to the given point. */
	public void setCenterOfBndBox(PdVector center) {
		if (center == null || m_numVertices == 0)
			return;
		// The translation is taken once before any vertex moves. Computing the center inside the
		// loop would change it while the vertices move.
		PdVector trans = new PdVector(m_dim);
		trans.copyArray(center);
		trans.sub(getCenterOfBndBox());
		for (int i=0; i<m_numVertices; i++)
			m_vertex[i].add(trans);
	}

	/** Return the coordinate normalized into [0,1] by the bounding box, 0 for a flat box. */
	private static double normalize(double val, PdVector[] bnd, int k) {
		// Coordinates beyond the box dimension and flat extents give 0. Others are clamped, so 3
		// in a box from 2 to 6 gives 0.25.
		if (k >= bnd[0].getSize())
			return 0.;
		double diag = bnd[1].m_data[k]-bnd[0].m_data[k];
		if (diag <= 0.)
			return 0.;
		return Math.min(1., Math.max(0., (val-bnd[0].m_data[k])/diag));
	}

	private static double coord(PdVector v, int k) {
		// Missing coordinates count as 0, so a planar vertex has z equal to 0.
		return k < v.getSize() ? v.m_data[k] : 0.;
	}

// Makers

	/** Make vertex colors with red, green and blue from the normalized x, y and z coordinates. */
	public boolean makeVertexColorsFromXYZ() {
		PdVector[] bnd = getAmbientBounds();
		// An empty set returns true without allocating colors.
		if (bnd == null)
			return true;
		assureVertexColors();
		for (int i=0; i<m_numVertices; i++) {
			PdVector v = m_vertex[i];
			m_vertexColor[i] = new Color((float)normalize(coord(v, 0), bnd, 0),
				(float)normalize(coord(v, 1), bnd, 1), (float)normalize(coord(v, 2), bnd, 2));
		}
		return true;
	}

	/** Make vertex colors by a ramp from red (bottom) to blue (top) over the last coordinate up to z. */
	public boolean makeVertexColorsFromZ() {
		PdVector[] bnd = getAmbientBounds();
		if (bnd == null)
			return true;
		// Uses z, or the last coordinate of lower dimensional vertices: y for dimension 2, x for
		// dimension 1.
		int k = Math.min(2, m_dim-1);
		assureVertexColors();
		for (int i=0; i<m_numVertices; i++) {
			float c = (float)normalize(coord(m_vertex[i], k), bnd, k);
			// Example: c 0.25 gives (0.75, 0, 0.25).
			m_vertexColor[i] = new Color(1-c, 0, c);
		}
		return true;
	}

	/** Make vertex colors by a hue from blue (bottom) to red (top) over the last coordinate up to z. */
	public boolean makeVertexColorsFromZHue() {
		PdVector[] bnd = getAmbientBounds();
		if (bnd == null)
			return true;
		int k = Math.min(2, m_dim-1);
		assureVertexColors();
		for (int i=0; i<m_numVertices; i++) {
			float c = (float)normalize(coord(m_vertex[i], k), bnd, k);
			// Hue 2/3 is blue at the bottom and hue 0 is red at the top, so c 0.5 gives hue 1/3,
			// green.
			m_vertexColor[i] = Color.getHSBColor(2f/3f*(1-c), 1, 1);
		}
		return true;
	}

	/**
	 * Make vertex colors by a hue over the length of the vectors of the first
	 * vertex based vector field.
	 * @return false if there is no vertex based vector field.
	 */
	public boolean makeColorFromVectorLength() {
		PgVectorField vf = null;
		for (int i=0; i<getNumVectorFields() && vf == null; i++)
			if (getVectorField(i).getBasedOn() == PgVectorField.VERTEX_BASED)
				vf = getVectorField(i);
		// Needs one vector per used vertex from the first vertex based field. Later fields are not
		// searched when that one is too short.
		if (vf == null || vf.getNumVectors() < m_numVertices) {
			PsDebug.warning("missing vertex based vector field");
			return false;
		}
		PdVector[] vec = vf.getVectors();
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (int i=0; i<m_numVertices; i++) {
			double len = vec[i].length();
			min = Math.min(min, len);
			max = Math.max(max, len);
		}
		assureVertexColors();
		for (int i=0; i<m_numVertices; i++) {
			// Equal lengths give 0 everywhere, so all vertices are blue. With lengths from 1 to 3,
			// a vector of length 2 gets c 0.5.
			double c = max > min ? (vec[i].length()-min)/(max-min) : 0.;
			m_vertexColor[i] = Color.getHSBColor((float)(2./3.*(1.-c)), 1, 1);
		}
		return true;
	}

	/**
	 * Make texture coordinates from the normalized position of the vertices in two
	 * coordinates of the bounding box.
	 * @param xInd coordinate giving the first texture coordinate.
	 * @param yInd coordinate giving the second texture coordinate.
	 */
	public boolean makeVertexTextureFromBndBox(int xInd, int yInd) {
		if (xInd < 0 || yInd < 0) {
			PsDebug.warning("negative coordinate index");
			return false;
		}
		PdVector[] bnd = getAmbientBounds();
		if (bnd == null)
			return true;
		// At least two texture coordinates are needed, and any further ones are set to 0.
		if (m_dimOfTextures < 2)
			setDimOfTextures(2);
		assureVertexTextures();
		for (int i=0; i<m_numVertices; i++) {
			PdVector v = m_vertex[i];
			m_vertexTexture[i].setConstant(0.);
			// An index beyond the vertex dimension yields 0.
			m_vertexTexture[i].m_data[0] = normalize(coord(v, xInd), bnd, xInd);
			m_vertexTexture[i].m_data[1] = normalize(coord(v, yInd), bnd, yInd);
		}
		return true;
	}

	/**
	 * Make texture coordinates from the angle around and the height along an axis.
	 * @param center point on the axis.
	 * @param axis direction of the axis.
	 */
	public boolean makeVertexTextureFromCylinder(PdVector center, PdVector axis) {
		if (center == null || axis == null || m_numVertices == 0)
			return false;
		PdVector dir = new PdVector(m_dim);
		dir.copyArray(axis);
		if (!dir.normalize()) {
			PsDebug.warning("axis of length 0");
			return false;
		}
		PdVector e1 = PdVector.normalToVectorNew(dir);
		PdVector e2 = new PdVector(m_dim);
		// e2 is computed only in 3-space. Otherwise it stays zero and every angle is 0 or π.
		if (m_dim == 3)
			e2.cross(dir, e1);
		PdVector d = new PdVector(m_dim);
		double[] h = new double[m_numVertices];
		double hMin = Double.MAX_VALUE, hMax = -Double.MAX_VALUE;
		if (m_dimOfTextures < 2)
			setDimOfTextures(2);
		assureVertexTextures();
		for (int i=0; i<m_numVertices; i++) {
			d.copyArray(m_vertex[i]);
			d.sub(center);
			h[i] = d.dot(dir);
			hMin = Math.min(hMin, h[i]);
			hMax = Math.max(hMax, h[i]);
			double angle = Math.atan2(d.dot(e2), d.dot(e1));
			m_vertexTexture[i].setConstant(0.);
			// atan2 lies in [-π,π], so the first coordinate lies in [0,1], with 0.5 on the side of
			// e1.
			m_vertexTexture[i].m_data[0] = 0.5+angle/(2.*Math.PI);
		}
		// Heights are normalized in a second pass because their range is known only after all
		// vertices. Example: with heights from -1 to 3, height 1 maps to 0.5. Equal heights all
		// get 0.
		for (int i=0; i<m_numVertices; i++)
			m_vertexTexture[i].m_data[1] = hMax > hMin ? (h[i]-hMin)/(hMax-hMin) : 0.;
		return true;
	}

	/**
	 * Make texture coordinates from longitude and latitude around a center.
	 * @param center center of the sphere.
	 */
	public boolean makeVertexTextureFromSphere(PdVector center) {
		if (center == null || m_numVertices == 0)
			return false;
		// Works in the first three coordinates whatever the vertex dimension.
		PdVector d = new PdVector(3);
		PdVector c = new PdVector(3);
		c.copyArray(center);
		if (m_dimOfTextures < 2)
			setDimOfTextures(2);
		assureVertexTextures();
		for (int i=0; i<m_numVertices; i++) {
			d.copyArray(m_vertex[i]);
			d.sub(c);
			double len = d.length();
			m_vertexTexture[i].setConstant(0.);
			m_vertexTexture[i].m_data[0] = 0.5+Math.atan2(d.m_data[1], d.m_data[0])/(2.*Math.PI);
			// Latitude runs from 0 at the south pole over 0.5 at the equator to 1 at the north
			// pole. A vertex at the center gets 0.5.
			m_vertexTexture[i].m_data[1] = len == 0. ? 0.5 : 1.-Math.acos(d.m_data[2]/len)/Math.PI;
		}
		return true;
	}

// Modeling

	/** Reverse the orientation, a point set only negates its vertex normals. */
	public void flipOrientation() {
		if (m_vertexNormal == null)
			return;
		for (int i=0; i<m_numVertices; i++)
			m_vertexNormal[i].multScalar(-1.);
	}

	/**
	 * Project all vertices radially onto a sphere, vertex normals become the
	 * radial directions if they exist.
	 */
	public void projectToSphere(PdVector center, double radius) {
		if (center == null) {
			PsDebug.warning("missing center");
			return;
		}
		PdVector c = new PdVector(m_dim);
		c.copyArray(center);
		PdVector d = new PdVector(m_dim);
		for (int i=0; i<m_numVertices; i++) {
			d.sub(m_vertex[i], c);
			// A vertex at the center has no direction and keeps its position and normal.
			if (!d.normalize())
				continue;
			// The vertex becomes c plus radius times the unit direction d.
			m_vertex[i].blend(1., c, radius, d);
			if (m_vertexNormal != null)
				m_vertexNormal[i].copyArray(d);
		}
	}

	/** Set the vertices on a regular grid of numULines x numVLines, vertex i*numVLines+j. */
	private boolean assureGrid(int numULines, int numVLines, int minDim) {
		// At least two lines per direction are needed because the parameters divide by the number
		// of lines minus 1. Vertex (i,j) has index i*numVLines+j, so on a 3 x 4 grid (2,1) is
		// vertex 9. Zeroing leaves all coordinates beyond z at 0.
		if (numULines < 2 || numVLines < 2 || m_dim < minDim) {
			PsDebug.warning("invalid discretization or vertex dimension = "+m_dim);
			return false;
		}
		setNumVertices(numULines*numVLines);
		for (int i=0; i<m_numVertices; i++)
			m_vertex[i].setConstant(0.);
		return true;
	}

	private void setGridVertex(int ind, double x, double y, double z) {
		double[] v = m_vertex[ind].m_data;
		v[0] = x;
		v[1] = y;
		// The z value is dropped for planar vertices.
		if (v.length > 2)
			v[2] = z;
	}

	/** Compute vertices of a plane grid over [uMin,uMax]x[vMin,vMax]. */
	public void computePlane(int numULines, int numVLines, double uMin, double vMin, double uMax, double vMax) {
		if (!assureGrid(numULines, numVLines, 2))
			return;
		// Example: uMin 0, uMax 1 and 5 lines give u values 0, 0.25, 0.5, 0.75 and 1.
		for (int i=0; i<numULines; i++)
			for (int j=0; j<numVLines; j++)
				setGridVertex(i*numVLines+j, uMin+i*(uMax-uMin)/(numULines-1), vMin+j*(vMax-vMin)/(numVLines-1), 0.);
	}

	/** Compute vertices of a sphere, u is the longitude and v the latitude. */
	public void computeSphere(int numULines, int numVLines, double radius) {
		if (!assureGrid(numULines, numVLines, 3))
			return;
		for (int i=0; i<numULines; i++) {
			// u reaches 2π, so the first and last u lines coincide. All vertices with j 0, and all
			// with the last j, lie at the poles.
			double u = 2.*Math.PI*i/(numULines-1);
			for (int j=0; j<numVLines; j++) {
				double v = -Math.PI/2.+Math.PI*j/(numVLines-1);
				setGridVertex(i*numVLines+j, radius*Math.cos(v)*Math.cos(u), radius*Math.cos(v)*Math.sin(u), radius*Math.sin(v));
			}
		}
	}

	/** Compute vertices of a torus, u runs around the hole and v around the tube. */
	public void computeTorus(int numULines, int numVLines, double radius, double thick) {
		if (!assureGrid(numULines, numVLines, 3))
			return;
		for (int i=0; i<numULines; i++) {
			double u = 2.*Math.PI*i/(numULines-1);
			for (int j=0; j<numVLines; j++) {
				double v = 2.*Math.PI*j/(numVLines-1);
				// v 0 is the outer equator with radius radius+thick. The first and last lines
				// coincide in both directions.
				double r = radius+thick*Math.cos(v);
				setGridVertex(i*numVLines+j, r*Math.cos(u), r*Math.sin(u), thick*Math.sin(v));
			}
		}
	}

	/** Compute vertices of a cylinder around the z-axis, centered at the origin. */
	public void computeCylinder(int numULines, int numVLines, double radius, double length) {
		if (!assureGrid(numULines, numVLines, 3))
			return;
		// z runs from -length/2 to length/2.
		for (int i=0; i<numULines; i++) {
			double u = 2.*Math.PI*i/(numULines-1);
			for (int j=0; j<numVLines; j++)
				setGridVertex(i*numVLines+j, radius*Math.cos(u), radius*Math.sin(u), length*((double)j/(numVLines-1)-0.5));
		}
	}

	/** Compute vertices of a disk, u is the angle and v runs from the center to the boundary. */
	public void computeDisk(int numULines, int numVLines, double radius) {
		if (!assureGrid(numULines, numVLines, 2))
			return;
		for (int i=0; i<numULines; i++) {
			double u = 2.*Math.PI*i/(numULines-1);
			for (int j=0; j<numVLines; j++) {
				double r = radius*j/(numVLines-1);
				// The y coordinate is negated, so u turns clockwise in the xy-plane. All vertices
				// with j 0 sit at the center.
				setGridVertex(i*numVLines+j, r*Math.cos(u), -r*Math.sin(u), 0.);
			}
		}
	}

	/** Compute vertices of a snail shell, a tube winding around the z-axis and shrinking. */
	public void computeSnail(int numULines, int numVLines, double numWindings) {
		if (!assureGrid(numULines, numVLines, 3))
			return;
		for (int i=0; i<numULines; i++) {
			double u = 2.*Math.PI*numWindings*i/(numULines-1);
			// s shrinks by the factor 0.6 per winding, giving 0.36 after two. The height term
			// 1.5*(1-s) rises toward 1.5.
			double s = Math.pow(0.6, u/(2.*Math.PI));
			for (int j=0; j<numVLines; j++) {
				double v = 2.*Math.PI*j/(numVLines-1);
				double r = s*(1.+0.6*Math.cos(v));
				setGridVertex(i*numVLines+j, r*Math.cos(u), r*Math.sin(u), s*0.6*Math.sin(v)+1.5*(1.-s));
			}
		}
	}

	/**
	 * Compute vertices of a surface of revolution by rotating the meridian around
	 * the z-axis; a meridian in the plane gives radius and height.
	 */
	public void computeRotation(PgPolygon meridian, int numULines) {
		if (meridian == null) {
			PsDebug.warning("missing meridian");
			return;
		}
		// The meridian needs at least two vertices, one per v line.
		int numVLines = meridian.getNumVertices();
		if (!assureGrid(numULines, numVLines, 3))
			return;
		PdVector[] m = meridian.getVertices();
		for (int i=0; i<numULines; i++) {
			double u = 2.*Math.PI*i/(numULines-1);
			double cu = Math.cos(u), su = Math.sin(u);
			for (int j=0; j<numVLines; j++) {
				double x = coord(m[j], 0);
				// A planar meridian gives radius x and height y. A spatial one is rotated as a
				// whole about the z-axis.
				if (m[j].getSize() < 3)
					setGridVertex(i*numVLines+j, x*cu, x*su, coord(m[j], 1));
				else
					setGridVertex(i*numVLines+j, x*cu-m[j].m_data[1]*su, x*su+m[j].m_data[1]*cu, m[j].m_data[2]);
			}
		}
	}

// Picking

	/**
	 * Pick the vertex nearest to a ray within a small distance relative to the
	 * size of the geometry.
	 * @param base base point of the ray.
	 * @param dir direction of the ray.
	 * @return event with the picked vertex, or null if no vertex is near.
	 */
	public PvPickEvent intersectionWithLine(PdVector base, PdVector dir) {
		if (base == null || dir == null || m_numVertices == 0)
			return null;
		// Picking uses the first three coordinates only.
		PdVector b = new PdVector(3), d = new PdVector(3), p = new PdVector(3);
		b.copyArray(base);
		d.copyArray(dir);
		if (!d.normalize())
			return null;
		double diam = getDiameter();
		// The tolerance is 2 percent of the diameter, e.g. 0.5 for diameter 10, or 0.1 when the
		// diameter is 0.
		double tol = diam > 0. ? 0.02*diam : 0.1;
		int minInd = -1;
		double minDist = tol, minT = 0.;
		for (int i=0; i<m_numVertices; i++) {
			p.copyArray(m_vertex[i]);
			p.sub(b);
			double t = p.dot(d);
			// Removes the component along the ray, leaving the perpendicular offset of the vertex.
			// Vertices behind the base point are candidates too, and on ties the lower index wins.
			p.blendBase(p, -t, d);
			double dist = p.length();
			if (dist < minDist) {
				minDist = dist;
				minInd = i;
				minT = t;
			}
		}
		if (minInd == -1)
			return null;
		PvPickEvent event = new PvPickEvent(m_dim);
		event.setVertex((PdVector)m_vertex[minInd].clone());
		event.setVertexInd(minInd);
		// The distance stored is the parameter along the ray, not the offset from it.
		event.setDistance(minT);
		event.setViewBase(base);
		event.setViewDir(dir);
		return event;
	}

// Paint and update

	/** Hand the vertices, their attributes, show flags and vector fields to the display. */
	public void paint(PvGeometryIf dc) {
		super.paint(dc);
		// These keys match the cases of setState.
		dc.setState(85, m_bDefaultLabelEnabled);
		dc.setState(80, m_bShowIndices);
		dc.setState(81, m_bShowVertexLabels);
		dc.setState(50, m_bShowVertices);
		dc.setState(51, m_bShowTaggedVertices);
		// The vertex size is truncated, so 2.7 is sent as 2.
		dc.setGlobalVertexSize((int)m_globalVertexSize.getValue());
		dc.setGlobalVertexColor(m_globalVertexColor.getColor());
		dc.setGlobalVertexTagColor(m_globalVertexTagColor.getColor());
		dc.setNumVertices(m_numVertices);
		dc.setVertices(m_vertex);
		dc.setVertexColors(m_vertexColor);
		// Colors, normals and textures are reported as shown only when their arrays exist.
		dc.setState(90, m_bShowVertexColors && m_vertexColor != null);
		dc.setVertexNormals(m_vertexNormal);
		dc.setGlobalVertexNormalSize(m_globalVertexNormalSize.getValue());
		dc.setGlobalVertexNormalLength(m_globalVertexNormalLength.getValue());
		dc.setGlobalVertexNormalColor(m_globalVertexNormalColor.getColor());
		dc.setState(60, m_bShowVertexNormals && m_vertexNormal != null);
		dc.setState(61, m_bShowVertexNormalArrow);
		boolean bTexture = m_bShowVertexTexture && m_vertexTexture != null;
		dc.setState(71, bTexture);
		// The display takes the image of the texture by getTextureImage().
		dc.setVertexTextures(m_vertexTexture);
		int numVF = getNumVectorFields();
		dc.setNumVectorFields(numVF);
		for (int i=0; i<numVF; i++) {
			PgVectorField vf = getVectorField(i);
			// Keeps the index of each field equal to its position in the list.
			vf.setIndex(i);
			vf.paint(dc);
		}
	}

	/** Update displays, reacting on changes of the global attributes, texture and vector fields. */
	public boolean update(Object event) {
		if (event == null)
			return super.update(null);
		// Changes of the vector globals are pushed to all vector fields before the displays
		// update.
		if (event == m_globalVectorColor || event == m_globalVectorLength || event == m_globalVectorSize) {
			applyVectorGlobals();
			return super.update(null);
		}
		// Events from this set's own attributes, texture or vector fields are passed on as null,
		// as a change of this geometry itself.
		if (event == m_globalVertexSize || event == m_globalVertexColor || event == m_globalVertexTagColor
			|| event == m_globalVertexNormalLength || event == m_globalVertexNormalSize
			|| event == m_globalVertexNormalColor || event == m_transparency
			|| event == m_texture
			|| (m_vectorField != null && m_vectorField.contains(event)))
			return super.update(null);
		return super.update(event);
	}

// Copy, clone, merge, blend, reflect

	/** Deep copy of the point set including global attributes, texture and vector fields. */
	public Object clone() {
		PgPointSet clone = (PgPointSet)super.clone();
		if (clone == null)
			return null;
		if (m_vertex != null)
			clone.m_vertex = (PdVector[])P_Vector.clone(m_vertex);
		if (m_vertexNormal != null)
			clone.m_vertexNormal = (PdVector[])P_Vector.clone(m_vertexNormal);
		// Color objects cannot be changed, so a shallow copy of the array is enough.
		if (m_vertexColor != null)
			clone.m_vertexColor = m_vertexColor.clone();
		if (m_vertexTexture != null)
			clone.m_vertexTexture = (PdVector[])P_Vector.clone(m_vertexTexture);
		if (m_texture != null)
			clone.setTexture((PgTexture)m_texture.clone());
		// Each global attribute is cloned and given the clone as parent, so its updates reach the
		// clone.
		clone.m_globalVertexSize			= (PuDouble)cloneChild(m_globalVertexSize, clone);
		clone.m_globalVertexColor			= (PdColor)cloneChild(m_globalVertexColor, clone);
		clone.m_globalVertexTagColor		= (PdColor)cloneChild(m_globalVertexTagColor, clone);
		clone.m_globalVertexNormalLength	= (PuDouble)cloneChild(m_globalVertexNormalLength, clone);
		clone.m_globalVertexNormalSize		= (PuDouble)cloneChild(m_globalVertexNormalSize, clone);
		clone.m_globalVertexNormalColor		= (PdColor)cloneChild(m_globalVertexNormalColor, clone);
		clone.m_globalVectorLength			= (PuDouble)cloneChild(m_globalVectorLength, clone);
		clone.m_globalVectorSize			= (PuDouble)cloneChild(m_globalVectorSize, clone);
		clone.m_globalVectorColor			= (PdColor)cloneChild(m_globalVectorColor, clone);
		clone.m_transparency				= (PuDouble)cloneChild(m_transparency, clone);
		// Cleared so addVectorField builds a new list for the clone and never adds to the list of
		// this set.
		clone.m_vectorField = null;
		for (int i=0; i<getNumVectorFields(); i++)
			clone.addVectorField((PgVectorField)getVectorField(i).clone());
		return clone;
	}

	private static PsObject cloneChild(PsObject obj, PgPointSet parent) {
		PsObject clone = (PsObject)obj.clone();
		clone.setParent(parent);
		return clone;
	}

	/** Copy vertices, their attributes, show flags, global attributes, texture and vector fields. */
	public void copy(PgGeometry geom) {
		super.copy(geom);
		// Copying from itself stops after the superclass part.
		if (!(geom instanceof PgPointSet) || geom == this)
			return;
		PgPointSet ps = (PgPointSet)geom;
		// The dimension is set before the count so newly allocated vertices get the source
		// dimension.
		setDimOfVertices(ps.m_dim);
		m_dimOfColors	= ps.m_dimOfColors;
		m_dimOfTextures	= ps.m_dimOfTextures;
		m_dimOfVectors	= ps.m_dimOfVectors;
		setNumVertices(ps.m_numVertices);
		PdVector.copy(m_vertex, 0, ps.m_vertex, 0, m_numVertices);
		// Only complete attribute arrays are taken; otherwise this set drops its own.
		setVertexNormals(ps.hasVertexNormals() ? ps.m_vertexNormal : null);
		setVertexColors(ps.hasVertexColors() ? ps.m_vertexColor : null);
		setVertexTextures(ps.hasVertexTextures() ? ps.m_vertexTexture : null);
		m_bShowVertices			= ps.m_bShowVertices;
		m_bShowTaggedVertices	= ps.m_bShowTaggedVertices;
		m_bShowVertexNormals	= ps.m_bShowVertexNormals;
		m_bShowVertexNormalArrow= ps.m_bShowVertexNormalArrow;
		m_bShowVertexColors		= ps.m_bShowVertexColors;
		m_bShowVertexTexture	= ps.m_bShowVertexTexture;
		m_bShowVertexLabels		= ps.m_bShowVertexLabels;
		m_bShowIndices			= ps.m_bShowIndices;
		m_bDefaultLabelEnabled	= ps.m_bDefaultLabelEnabled;
		m_bShowVectorField		= ps.m_bShowVectorField;
		m_bShowVectorArrow		= ps.m_bShowVectorArrow;
		m_bShowTransparency		= ps.m_bShowTransparency;
		m_globalVertexSize.copy(ps.m_globalVertexSize);
		m_globalVertexColor.copy(ps.m_globalVertexColor);
		m_globalVertexTagColor.copy(ps.m_globalVertexTagColor);
		m_globalVertexNormalLength.copy(ps.m_globalVertexNormalLength);
		m_globalVertexNormalSize.copy(ps.m_globalVertexNormalSize);
		m_globalVertexNormalColor.copy(ps.m_globalVertexNormalColor);
		m_globalVectorLength.copy(ps.m_globalVectorLength);
		// Only vertex based fields with exactly one vector per old vertex are compacted, and other
		// fields keep their vectors. The check compares with the old count, so it must run before
		// setNumVertices(num).
		m_globalVectorSize.copy(ps.m_globalVectorSize);
		m_globalVectorColor.copy(ps.m_globalVectorColor);
		m_transparency.copy(ps.m_transparency);
		// Texture and vector fields are cloned, never shared with the source.
		setTexture(ps.m_texture == null ? null : (PgTexture)ps.m_texture.clone());
		removeAllVectorFields();
		for (int i=0; i<ps.getNumVectorFields(); i++)
			addVectorField((PgVectorField)ps.getVectorField(i).clone());
	}

	/**
	 * Append the vertices of another point set with their normals, colors and
	 * textures; vertex based vector fields are extended.
	 */
	public boolean merge(PgGeometryIf geom) {
		if (!super.merge(geom))
			return false;
		if (!(geom instanceof PgPointSet)) {
			PsDebug.warning("argument is no point set");
			return false;
		}
		PgPointSet ps = (PgPointSet)geom;
		int oldNum = m_numVertices;
		int num = ps.m_numVertices;
		// These flags are read before setNumVertices, which may raise m_maxNumVertices. After that
		// the optional arrays would be shorter than the storage and every has-check would report
		// false.
		boolean bNormals = (oldNum == 0 || hasVertexNormals()) && ps.hasVertexNormals();
		boolean bColors = hasVertexColors() || ps.hasVertexColors();
		boolean bTextures = (oldNum == 0 || hasVertexTextures()) && ps.hasVertexTextures();
		setNumVertices(oldNum+num);
		PdVector.copy(m_vertex, oldNum, ps.m_vertex, 0, num);
		if (bNormals) {
			assureVertexNormals();
			PdVector.copy(m_vertexNormal, oldNum, ps.m_vertexNormal, 0, num);
		} else
			m_vertexNormal = null;
		if (bColors) {
			// bOld is read before assureVertexColors, which makes hasVertexColors true. It decides
			// whether the old vertices get this set's global color. Example: 3 uncolored vertices
			// merged with 2 colored ones give colors 0 to 2 the global vertex color and 3 to 4 the
			// colors of the argument.
			boolean bOld = hasVertexColors();
			assureVertexColors();
			for (int i=0; i<oldNum && !bOld; i++)
				m_vertexColor[i] = getGlobalVertexColor();
			for (int i=0; i<num; i++)
				m_vertexColor[oldNum+i] = ps.hasVertexColors() ? ps.m_vertexColor[i] : ps.getGlobalVertexColor();
		}
		if (bTextures) {
			assureVertexTextures();
			PdVector.copy(m_vertexTexture, oldNum, ps.m_vertexTexture, 0, num);
		} else
			m_vertexTexture = null;
		// Fields are matched by position in the lists. Appended vectors are copied only from a
		// vertex based field at the same position with enough vectors.
		for (int i=0; i<getNumVectorFields(); i++) {
			PgVectorField vf = getVectorField(i);
			if (vf.getBasedOn() != PgVectorField.VERTEX_BASED)
				continue;
			vf.setNumVectors(oldNum+num);
			PgVectorField other = ps.getVectorField(i);
			if (other != null && other.getBasedOn() == PgVectorField.VERTEX_BASED && other.getNumVectors() >= num)
				PdVector.copy(vf.getVectors(), oldNum, other.getVectors(), 0, num);
		}
		return true;
	}

	/**
	 * Blend two point sets with the same number of vertices, this = s*a + t*b,
	 * with their normals, colors, textures and vector fields if both have them.
	 */
	public boolean blend(double s, PgGeometry ag, double t, PgGeometry bg) {
		if (!(ag instanceof PgPointSet) || !(bg instanceof PgPointSet)) {
			PsDebug.warning("arguments are no point sets");
			return false;
		}
		PgPointSet a = (PgPointSet)ag;
		PgPointSet b = (PgPointSet)bg;
		// Checked before super.blend so nothing changes on a mismatch.
		if (a.m_numVertices != b.m_numVertices) {
			PsDebug.warning("different number of vertices");
			return false;
		}
		if (!super.blend(s, a, t, b))
			return false;
		setDimOfVertices(a.m_dim);
		setNumVertices(a.m_numVertices);
		for (int i=0; i<m_numVertices; i++)
			m_vertex[i].blend(s, a.m_vertex[i], t, b.m_vertex[i]);
		if (a.hasVertexNormals() && b.hasVertexNormals()) {
			assureVertexNormals();
			// Blended normals are normalized again. For example, blending orthogonal unit normals
			// with s and t 0.5 gives length about 0.71 before that.
			for (int i=0; i<m_numVertices; i++) {
				m_vertexNormal[i].blend(s, a.m_vertexNormal[i], t, b.m_vertexNormal[i]);
				m_vertexNormal[i].normalize();
			}
		}
		if (a.hasVertexColors() && b.hasVertexColors()) {
			assureVertexColors();
			for (int i=0; i<m_numVertices; i++)
				m_vertexColor[i] = PdColor.blend(s, a.m_vertexColor[i], t, b.m_vertexColor[i]);
		}
		if (a.hasVertexTextures() && b.hasVertexTextures()) {
			assureVertexTextures();
			for (int i=0; i<m_numVertices; i++)
				m_vertexTexture[i].blend(s, a.m_vertexTexture[i], t, b.m_vertexTexture[i]);
		}
		// Only fields at positions present in all three sets are blended.
		int numVF = Math.min(getNumVectorFields(), Math.min(a.getNumVectorFields(), b.getNumVectorFields()));
		for (int i=0; i<numVF; i++)
			getVectorField(i).blend(s, a.getVectorField(i), t, b.getVectorField(i));
		return true;
	}

	/**
	 * Return a reflected clone, vertices, normals and vertex based vectors
	 * are transformed by the affine matrix.
	 */
	public PgGeometry reflect(PdMatrix mat, boolean bOrient, boolean bVector) {
		PgPointSet refl = (PgPointSet)super.reflect(mat, bOrient, bVector);
		if (refl == null)
			return null;
		for (int i=0; i<m_numVertices; i++)
			refl.m_vertex[i].leftMultAffin(mat, m_vertex[i], true);
		// Normals and vectors are transformed only when their dimension matches the vertex
		// dimension.
		if (m_vertexNormal != null && m_dimOfVectors == m_dim) {
			for (int i=0; i<m_numVertices; i++) {
				refl.m_vertexNormal[i].leftMultAffin(mat, m_vertexNormal[i], false);
				// Normals are negated when bVector is false.
				if (!bVector)
					refl.m_vertexNormal[i].multScalar(-1.);
				refl.m_vertexNormal[i].normalize();
			}
		}
		for (int k=0; k<getNumVectorFields(); k++) {
			PgVectorField vf = getVectorField(k);
			PgVectorField rvf = refl.getVectorField(k);
			if (vf.getDimOfVectors() != m_dim)
				continue;
			for (int i=0; i<vf.getNumVectors(); i++)
				rvf.getVectors()[i].leftMultAffin(mat, vf.getVectors()[i], false);
		}
		return refl;
	}

// Exchange with PgJvxSrc

	/** Convert into a PgJvxSrc container of type 30 holding the vertex data. */
	public PgJvxSrc getJvx() {
		PgJvxSrc jvx = super.getJvx();
		jvx.setType(30);
		jvx.setDefaultLabelEnabled(m_bDefaultLabelEnabled);
		jvx.showIndices(m_bShowIndices);
		jvx.showVertexLabels(m_bShowVertexLabels);
		jvx.showVertices(m_bShowVertices);
		jvx.setNumVertices(m_numVertices);
		if (m_numVertices > 0)
			jvx.setVertices(m_vertex);
		// Attribute arrays are exported only when complete, and reported as shown only then.
		if (hasVertexColors())
			jvx.setVertexColors(m_vertexColor);
		jvx.showVertexColors(m_bShowVertexColors && hasVertexColors());
		if (hasVertexNormals())
			jvx.setVertexNormals(m_vertexNormal);
		jvx.showVertexNormals(m_bShowVertexNormals && hasVertexNormals());
		jvx.showVertexNormalArrow(m_bShowVertexNormalArrow);
		if (hasVertexTextures())
			jvx.setVertexTextures(m_vertexTexture);
		jvx.showVertexTexture(m_bShowVertexTexture && hasVertexTextures());
		if (m_texture != null) {
			jvx.setTextureImageName(m_texture.getImageName());
			jvx.setTextureImage(m_texture.getImage());
		}
		jvx.setGlobalVertexSize(getGlobalVertexSize());
		jvx.setGlobalVertexColor(getGlobalVertexColor());
		jvx.setGlobalVertexTagColor(getGlobalVertexTagColor());
		jvx.setGlobalVertexNormalColor(getGlobalVertexNormalColor());
		jvx.setGlobalVertexNormalLength(getGlobalVertexNormalLength());
		jvx.setGlobalVertexNormalSize(getGlobalVertexNormalSize());
		int numVF = getNumVectorFields();
		jvx.setNumVectorFields(numVF);
		for (int i=0; i<numVF; i++) {
			PgVectorField vf = getVectorField(i);
			jvx.setVectorFieldName(i, vf.getName());
			jvx.setVectorElementBased(i, vf.getBasedOn() == PgVectorField.ELEMENT_BASED);
			jvx.setNumVectors(i, vf.getNumVectors(), vf.getDimOfVectors());
			if (vf.getNumVectors() > 0)
				jvx.setVectors(i, vf.getVectors());
			if (vf.getVectorColors() != null)
				jvx.setVectorColors(i, vf.getVectorColors());
			jvx.showVectorColors(i, vf.m_bShowVectorColors);
			jvx.showVectorField(i, vf.isVisible());
			jvx.showVectorArrows(i, vf.m_bShowVectorArrow);
			jvx.setGlobalVectorColor(i, vf.getGlobalVectorColor());
			jvx.setGlobalVectorLength(i, vf.getGlobalVectorLength());
			jvx.setGlobalVectorSize(i, vf.getGlobalVectorSize());
		}
		return jvx;
	}

	/**
	 * Take the vertex data, show flags, global attributes, texture and vertex
	 * based vector fields of a PgJvxSrc container.
	 */
	public void setJvx(PgJvxSrc jvx) {
		super.setJvx(jvx);
		// Reset after super.setJvx, as in init.
		m_dimOfVectors = Math.max(3, m_dim);
		showIndices(jvx.isShowingIndices());	// default labels stay, no file holds them
		showVertexLabels(jvx.isShowingVertexLabels());
		showVertices(jvx.isShowingVertices());
		int num = jvx.getNumVertices();
		PdVector[] vertex = jvx.getVertices();
		// A positive common size replaces the vertex dimension before storage is allocated;
		// otherwise the current dimension stays.
		int dim = PdVector.getSameSize(vertex, num);
		if (dim > 0 && dim != m_dim)
			setDimOfVertices(dim);
		setNumVertices(num);
		if (num > 0)
			setVertices(vertex);
		setVertexColors(jvx.getVertexColors());
		showVertexColors(jvx.isShowingVertexColors());
		setVertexNormals(jvx.getVertexNormals());
		showVertexNormals(jvx.isShowingVertexNormals());
		showVertexNormalArrow(jvx.isShowingVertexNormalArrow());
		PdVector[] tex = jvx.getVertexTextures();
		// The texture dimension comes from the first texture vector and is set before allocation.
		if (tex != null && tex.length > 0 && tex[0].getSize() > 0)
			setDimOfTextures(tex[0].getSize());
		if (tex != null)
			assureVertexTextures();	// subclasses store textures per vertex only if they have some
		setVertexTextures(tex);
		showVertexTexture(jvx.isShowingVertexTexture());
		if (jvx.getTextureImageName() != null)
			setTextureImageName(jvx.getTextureImageName());
		if (jvx.getTextureImage() != null)
			setTextureImage(jvx.getTextureImage());
		// A zero or null value in the container counts as unset, and the current value stays.
		if (jvx.getGlobalVertexSize() != 0.)
			setGlobalVertexSize(jvx.getGlobalVertexSize());
		if (jvx.getGlobalVertexColor() != null)
			setGlobalVertexColor(jvx.getGlobalVertexColor());
		if (jvx.getGlobalVertexTagColor() != null)
			setGlobalVertexTagColor(jvx.getGlobalVertexTagColor());
		if (jvx.getGlobalVertexNormalColor() != null)
			setGlobalVertexNormalColor(jvx.getGlobalVertexNormalColor());
		if (jvx.getGlobalVertexNormalLength() != 0.)
			setGlobalVertexNormalLength(jvx.getGlobalVertexNormalLength());
		if (jvx.getGlobalVertexNormalSize() != 0.)
			setGlobalVertexNormalSize(jvx.getGlobalVertexNormalSize());
		for (int k=0; k<jvx.getNumVectorFields(); k++) {
			PdVector[] vec = jvx.getVectors(k);
			// Element based fields and fields with fewer vectors than vertices are not taken.
			if (jvx.isVectorElementBased(k) || vec == null || vec.length < m_numVertices)
				continue;
			PgVectorField vf = new PgVectorField(jvx.getDimOfVectors(k));
			vf.setName(jvx.getVectorFieldName(k));
			vf.setGeometry(this);
			vf.setNumVectors(m_numVertices);
			if (!vf.setVectors(vec))
				continue;
			if (jvx.getVectorFieldColors(k) != null)
				vf.setVectorColors(jvx.getVectorFieldColors(k));
			vf.m_bShowVectorColors = jvx.isShowingVectorColors(k);
			vf.m_bShowVectorArrow = jvx.isShowingVectorArrows(k);
			vf.setVisible(jvx.isShowingVectorField(k));
			if (jvx.getGlobalVectorColor(k) != null)
				vf.setGlobalVectorColor(jvx.getGlobalVectorColor(k));
			if (jvx.getGlobalVectorLength(k) != 0.)
				vf.setGlobalVectorLength(jvx.getGlobalVectorLength(k));
			if (jvx.getGlobalVectorSize(k) != 0.)
				vf.setGlobalVectorSize(jvx.getGlobalVectorSize(k));
			addVectorField(vf);
		}
	}

	/** Return a string with the vertex data. */
	public String toString() {
		StringBuffer buf = new StringBuffer(super.toString());
		buf.append("\t ******* PgPointSet ***********\n");
		buf.append("\t m_numVertices = "+m_numVertices+", m_maxNumVertices = "+m_maxNumVertices+"\n");
		for (int i=0; i<m_numVertices; i++)
			buf.append("\t ["+i+"] = "+m_vertex[i].toShortString());
		buf.append("\t vertex normals = "+hasVertexNormals()+", colors = "+hasVertexColors()
			+", textures = "+hasVertexTextures()+", vector fields = "+getNumVectorFields()+"\n");
		return buf.toString();
	}
}
