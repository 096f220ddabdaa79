package jv.project;

import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuItem;
import java.util.Enumeration;
import java.util.Vector;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsPanel;
import jv.object.PsUtil;
import jv.objectGui.PsMethodMenu;
import jv.rsrc.PsAuthorInfo;
import jv.rsrc.PsGeometryInfo;
import jv.vecmath.P_Vector;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Class for general geometries in the class hierarchy.
 * It provides common properties and methods for all geometries as
 * title, authors, geometry info, center, visibility, ambient space, ambient
 * projection, display attributes (bndBox, center visible), label attributes,
 * main methods (update, copy, reflect, blend, paint, fillMethodMenu, clone).
 * The class has no geometry entries (like lists of vertices, cells, elements
 * etc.). This geometry gets only their its display attributes.<p>
 * These attributes are passed on to the registered displays.
 **/
public class PgGeometry extends PsObject implements PgGeometryIf, Cloneable {

	/** Version string of the geometry. */
	protected String	m_version = "0.10";

	/** Version type of geometry. The entry is transfered to jvx-file format. 
	 */
	protected String	m_versionType = "dump";
	
	/** Title string of geometry. */
	protected String	m_title;
		
	/** Authors of the geometry. */
	protected PsAuthorInfo	m_authorInfo;
	
	/** Geometry info of the geometry. */
	protected PsGeometryInfo	m_geometryInfo;

	/** Dimension of vertices in ambient space. */
	protected int		m_dim;
	
	/** Dimension of element in local geometry. */
	protected int 		m_dimOfSimplex = 0;

	/** Visibility of geometry pass this attribute on to the displays. */
	protected boolean	m_bShowing;
	
	/** Display title flag. */
	protected boolean	m_bShowTitle;
	
	/** Display Bounding box flag. */
	protected boolean	m_bShowBndBox;

	/** Display center flag of the geometry. */
	protected boolean	m_bShowCenter;
	
	/** Center of the geometry and pass this attribute on to the displays. */
	protected PdVector	m_center;
	
	/** Ambient space, e.g. the dimension of the renderer. */
	protected int		m_ambientSpace = 3;
	
	/** Ambient projection mode, can be applied by the renderer. */
	protected int		m_ambientProj = 0;
	
	/** Model matrix of the geometry, in renderer of the displays used as modelling matrix.
	 * Set null if no model matrix will be applied.
	 */
	protected PdMatrix 	m_modelMatrix = null;

	/** Ambient matrix of the geometry and its inverse. The ambient matrix is useful for projection of
	 * the geometry. Can be ignored by the renderer.
	 */
	protected PdMatrix m_ambientMatrix;
	protected PdMatrix m_ambientInvMatrix;
	
	/** Methodmenu of the geometry. */
	protected transient PsMethodMenu m_methodMenu;
	
	/** List of registered user interface appearance or paint components. */
	protected Vector m_displayList;
	
	/** Display attributes for labels, one per label type.
	 * The entries of an attribute are the horizontal and vertical offset measured in the
	 * image plane, the horizontal and vertical adjustment, and the font.
	 */
	protected PiVector[] m_labelAttribute; 

	/**
	 * Construct empty geometry and set the default label attributes.
	 */
	public PgGeometry() {
		m_bShowing=true;
			
		// Initialize member variables.
		m_methodMenu = null;
		m_displayList = null;
		m_center = null;
		
		// Set default label attributes.
		m_labelAttribute = PiVector.realloc(null, 6, 4);
		setLabelAttribute(0, 0, 0, 0, 0, 1); // Module      
		setLabelAttribute(1, 4, 4, 0, 0, 1); // Geometry Type
		setLabelAttribute(2,-10,10, 0, 0, 1); // Vertex Info  
		setLabelAttribute(3,-3, 5, 0, 0, 1); // Element Info 
		setLabelAttribute(4,-3, 5, 0, 0, 1); // Normal Info  
		setLabelAttribute(5, 4, 4, 0, 0, 3); // Info Texts (Name, Description)
	}
	
	/** 
	 * Constructor with a given dimension of vertices.
	 */
	public PgGeometry(int aDim)	{
		// The default constructor runs first, so label attributes exist before the dimension is
		// set. Since m_dim starts at 0, aDim 0 returns early and leaves ambient space 3.
		this();
		setDimOfVertices(aDim);
	}

	/** Initialize the display flags of the geometry. */
	public void init() {
		// Only the display flags are reset. Center, matrices, title and labels keep their values.
		super.init();
		m_bShowing = true;
		m_bShowBndBox = false;
		m_bShowCenter = false;
		m_bShowTitle = false;
	}

	/** Copy title, center and label attributes of another geometry.
	 * @param geom geometry to copy from.
	 */
	public void copy(PgGeometry geom) {
		super.copy(geom);
		// A null title in the source does not clear this geometry's title.
		if ( geom.getTitle() != null )
			setTitle(geom.getTitle());
		// geom.getCenter() creates a center on the source if it had none. The values are copied
		// into this geometry's own vector.
		setCenter(geom.getCenter());
		// Only as many label types as the source has are copied.
		PiVector.copy(m_labelAttribute, 0, geom.m_labelAttribute, 0, geom.m_labelAttribute.length);
	}
	
// Geometry get/set methods

	/** Get the version string of the geometry. */
	public String getVersion() {
		return m_version;
	}

	/** Set the version string of the geometry. */
	public void setVersion(String version) {
		m_version = version;
	}

	/** Get the version type of the geometry. */
	public String getVersionType() {
		return m_versionType;
	}

	/** Set the version type of the geometry. */
	public void setVersionType(String versionType) {
		m_versionType = versionType;
	}

	/** Get a string identifier of the geometry.
	 * The string shall be short and without blanks to be useful as a key.
	 * @return identifier string.
	 */
	public String getTitle()	{
		return m_title;
	}

	/** Set a string identifier of the geometry.
	 * The string shall be short and has no blanks to be useful as a key.
	 * @param title identifier string.
	 */
	public void setTitle(String title)	{
		m_title = title;
	}

	/** Get the author info, same as getAuthorInfo(). */
	public PsAuthorInfo getAuthors() {
		return m_authorInfo;
	}

	/** Set the author info, same as setAuthorInfo(). */
	public void setAuthors(PsAuthorInfo author) {
		m_authorInfo = author;
	}

	/** Get an author info about authors of userdata.
	 * The string contains the authors, associated year, organization, and further information. 
	 * @return info about the author of the userdata.
	 */
	public PsAuthorInfo getAuthorInfo()	{
		return m_authorInfo;
	}

	/** Set the author info about the user data.
	 * The string shall contain the authors, the associated organizations, years, and further information. 
	 * @param authorInfo info about the author of the userdata.
	 */
	public void setAuthorInfo(PsAuthorInfo authorInfo)	{
		m_authorInfo = authorInfo;
	}

	/** Get the geometry info of the geometry.<br> 
	 * @return structure with geometry info, description and reference.
	 */
	public PsGeometryInfo getGeometryInfo()	{
		return m_geometryInfo;
	}

	/** Set geometry info of the geometry.
	 * @param geometryInfo structure with geometry info, description and reference.
	 */
	public void setGeometryInfo(PsGeometryInfo geometryInfo)	{
		m_geometryInfo = geometryInfo;
	}

	/** Get dimension of vertices in ambient space (e.g. 3 for 3d)
	 * @return dim dimension of vertices.
	 */
	public int getDimOfVertices()	{
		return m_dim;
	}

	/** Set dimension of vertices in ambient space (e.g. 3 for 3d)
	 * and choose the matching ambient space.
	 * @param dim dimension of vertices.
	 */
	protected void setDimOfVertices(int dim)	{
		// An unchanged dimension returns early, so the ambient space and projection set earlier
		// stay as they are.
		if ( m_dim == dim )
			return;
		m_dim = dim;
		// Each vertex dimension selects a fixed ambient space mode. Every dimension not listed,
		// including 3, selects mode 3.
		switch ( m_dim )
        {   case 1:
                setAmbientSpace(0);  break;
			case 2:
	        	setAmbientSpace(1);  break;
			case 4:
		    	setAmbientSpace(6);  break;
			case 5:
		    	setAmbientSpace(9);  break;
			default:
		    	setAmbientSpace(3);
        }
		// Every real change of dimension resets the ambient projection to mode 0.
		setAmbientProjection(0);
	}

	/** Get the dimension of simplices.
	 * return dimension of element in geometry.
	 */
	public int getDimOfSimplex() {
		return m_dimOfSimplex;
	}

	/** Set the dimension of the Simplices.
	 * @param dim dimension of Simplices.
	 */
	public void setDimOfSimplex(int dim) {
		m_dimOfSimplex = dim;
	}

	/** Get the texture image, not available in this class.
	 * @return null.
	 */
	public Image getTextureImage() {
		return null;
	}

	/** Set the texture image, must be implemented by subclasses. */
	public void setTextureImage(Image img) {
		PsDebug.warning("missing implementation of method in subclass.");
	}

	/** Get the name of the texture image, not available in this class.
	 * @return null.
	 */
	public String getTextureImageName() {
		return null;
	}

	/** Set the name of the texture image, must be implemented by subclasses. */
	public void setTextureImageName(String name) {
		PsDebug.warning("missing implementation of method in subclass.");
	}

	/** Set a state of the geometry, this class knows no keys.
	 * @param aKey key of the state.
	 * @param aState new value of the state.
	 */
	public void setState(int aKey, boolean aState) {
		PsDebug.warning("invalid key = "+aKey);
	}

	/** Intersect the geometry with a line, not available in this class.
	 * @param base base point of the line.
	 * @param dir direction of the line.
	 * @return null.
	 */
	public PvPickEvent intersectionWithLine(PdVector base, PdVector dir) {
		return null;
	}
	
// Geometry element methods
	
	/** Add a vertex to the geometry container.<br>
	 * Usually the vertex is appended at the end of the list 
	 * but some containers may not preserve the order.  
	 * @param aVertex new vertex to add to the geometry.
	 * @return        new index of added vertex, -1 if not successfull.
	 * @see PvGeometryIf
	 */
	public int addVertex(PdVector aVertex)	{
		return -1;
	}
	
	/** Add an element to the geometry container.<br>
	 * Usually the element is appended at the end of the list, but some containers
	 * may not preserve the order.  
	 * @param anElement new element to add to the geometry.
	 * @return          new index of added element, -1 if not successfull.
	 * @see PvGeometryIf
	 */
	public int addElement(PiVector anElement)	{
		return -1;
	}
		
	/** Add a polygon to the geometry container.<br>
     * Usually the polygon is appended at the end of the list, but some containers
	 * may not preserve the order.  
	 * @param aPolygon new polygon to add to the geometry.
	 * @return         new index of added polygon, -1 if not successfull.
	 * @see PvGeometryIf
     */
	public int addPolygon(PiVector aPolygon)	{
		return -1;
	}
	
	/** Remove an indexed vertex from the geometry.<br>
	 * Usually all elements referring to the removed vertex are removed too.
	 * Some containers may preserve another order then the previous list.
	 * @param anIndex the index of the vertex to delete.
	 * @return        mapping of indices.
	 * @see PvGeometryIf
	 */
	public int[] removeVertex(int anIndex)	{
		return null;
	}
		
	/** Remove an indexed element from the geometry.<br> 
	 * Usually Some containers may preserve another order then the previous list.
	 * @param anIndex the index of the element to delete.
	 * @return        mapping of indices.
	 * @see PvGeometryIf
	 */
	public int[] removeElement(int anIndex)	{
		return null;
	}
	
	/** Remove an indexed polygon from the geometry.<br>
	 * Some containers may preserve another order then the previous list.
	 * @param anIndex the index of the polygon to delete.
	 * @return        mapping of indices
	 * @see PvGeometryIf
	 */
	public int[] removePolygon(int anIndex)	{
		return null;
	}
	
	/** Access to the vertex of an index.
	 * @param anIndex index of vertex.
	 * @return value of vertex
	 * @see PvGeometryIf
	 */
	public PdVector getVertex(int anIndex)	{
		return null;
	}
	
	/** Access to the element of an index.
	 * @param anIndex index of element.
	 * @return value of element
	 * @see PvGeometryIf
	 */
	public PiVector getElement(int anIndex)	{
		return null;
	}

	/** Access to the polygon of an index.
	 * @param anIndex index of polygon.
	 * @return value of polygon
	 * @see PvGeometryIf
	 */
	public PiVector getPolygon(int anIndex)	{
		return null;
	}
	
	/** Set a vertex of an index.
	 * @param anIndex  index of vertex.
	 * @param aVertex  value of vertex
	 * @return success if the operation is allowed on the geometry.
	 * @see PvGeometryIf
	 */
	public boolean setVertex(int anIndex, PdVector aVertex)	{
		return false;
	}
	
	/** Set an element of an index.
	 * @param anIndex index of element.
	 * @param anElement  value of element
	 * @return success if the operation is allowed on the geometry.
	 * @see PvGeometryIf
	 */
	public boolean setElement(int anIndex, PiVector anElement) {
		return false;
	}
	
	/** Set a polygon of an index to the geometry.
	 * @param anIndex  index of polygon.
	 * @param aPolygon value of polygon
	 * @return success if the operation is allowed on the geometry.
	 * @see PvGeometryIf
	 */
	public boolean setPolygon(int anIndex, PiVector aPolygon)	{
		return false;
	}
	
	/** Set the tag of an element.
	 * @param index index of element
	 * @param aTag tag to set.	 
	 * @see PvGeometryIf
	 */
	public void setTagElement(int index, int aTag)	{
	}
	
    /** Clear the tag of an element.
     * @param index index of element
     * @param aTag tag to clear.	 
	 * @see PvGeometryIf
     */
    public void clearTagElement(int index, int aTag)	{
    }

	/** Return true if an element has the tag.
	 * @param index index of element
	 * @param aTag tag to compare the element with.	 
	 * @see PvGeometryIf
	 */
	public boolean hasTagElement(int index, int aTag)	{
		return false;
	}


	/** Set the tag of a polygon.
	 * @param index index of polygon
	 * @param aTag tag to set.	 
	 * @see PvGeometryIf
	 */
	public void setTagPolygon(int index, int aTag)	{
	}
	
    /** Clear the tag of a polygon.
     * @param index index of polygon
     * @param aTag tag to clear.	 
	 * @see PvGeometryIf
     */
    public void clearTagPolygon(int index, int aTag)	{
    }

	/** Return true if a polygon has the tag.
	 * @param index index of polygon
	 * @param aTag tag to compare the polygon with.	 
	 * @see PvGeometryIf
	 */
	public boolean hasTagPolygon(int index, int aTag)	{
		return false;
	}
	
	
	/** Set the tag of a vertex.
	 * @param index index of vertex
	 * @param aTag tag to set.	 
	 * @see PvGeometryIf
	 */
	public void setTagVertex(int index, int aTag)	{
	}
	
    /** Clear the tag of a vertex.
     * @param index index of vertex
     * @param aTag tag to clear.	 
	 * @see PvGeometryIf
     */
    public void clearTagVertex(int index, int aTag)	{
    }

	/** Return true if a vertex has the tag.
	 * @param index index of vertex
	 * @param aTag tag to compare the vertex with.	 
	 * @see PvGeometryIf
	 */
	public boolean hasTagVertex(int index, int aTag)	{
		return false;
	}
	
	/** Get the absolute (diameter) size of geometry via calculation of the bounding box.
	 * @return the absolute (diameter) size of geometry.
	 */
	public double getDiameter()	{
		// The diameter is the distance between the two corners of the bounding box, e.g. (0,0,0)
		// and (3,4,0) give 5. A null box gives 0.
		PdVector[] bndBox = getBounds();
		if ( bndBox == null )
			return 0.;
		return PdVector.dist(bndBox[0], bndBox[1]);
	}

	/**
	 * Set the center of bounding box of the geometry.
	 * @param aCenter center of the geometry.
	 */
	public void setCenter(PdVector aCenter)	{
		if ( aCenter == null )	{
			PsDebug.warning("missing argument.");
			return;
		}
		// The center vector is allocated with m_dim entries on first use. Later calls copy into
		// the same vector.
		if ( m_center == null )
			m_center = new PdVector(m_dim);
		m_center.copy(aCenter);
	}

	/**
	 * Return center of bounding box representing geometry.
	 * @return center of geometry, created if not yet available.
	 */
	public PdVector getCenter()	{
		if (m_center == null )
			m_center = new PdVector(m_dim);
		// This returns the stored vector itself, so changes made by the caller move the geometry's
		// center.
		return m_center;
	}

	/**
	 * Set/clear visibility of geometry.
	 * @param flag visibility of the geometry, if true it gets displayed
	 *                        otherwise it is hidden.
	 */
	public void setVisible(boolean flag)	{
		m_bShowing = flag;
	}

	/**
	 * Return display property of geometry true is returned if the
	 * geometry shall be displayed, otherwise false is given.
	 * @return visibility of geometry.
	 */
	public boolean isVisible()	{
		return m_bShowing;
	}

	/** 
	 * Set/clear the flag for the display of geometry center.
	 * @param showCenter if true the center will be shown as point
	 */
	public void showCenter(boolean showCenter)	{
		m_bShowCenter = showCenter;
	}
	
	/** 
	 * Return true if geometry center is displayed.
	 */
	public boolean isShowingCenter()	{
		return m_bShowCenter;
	}

	/** 
	 * Set/clear the flag for the display of geometry title.
	 * @param showTitle if true the title will be shown as caption
	 */
	public void showTitle(boolean showTitle)	{
		m_bShowTitle = showTitle;
	}
	
	/** 
	 * Return true if geometry title is displayed.
	 */
	public boolean isShowingTitle()	{
		return m_bShowTitle;
	}

	/** 
	 * Set/clear the flag for the display of geometry bounding Box.
	 * @param showBndBox if true the geometry bounding box will be shown as box.
	 */
	public void showBndBox(boolean showBndBox)	{
		m_bShowBndBox = showBndBox;
	}
	
	/** 
	 * Return true if bounding Box of geometry is displayed.
	 */
	public boolean isShowingBndBox()	{
		return m_bShowBndBox;
	}

	/** Get the ambient space preferred for projection.<br>
	 * @return projection space
	 */
	public int getAmbientSpace() {
		return m_ambientSpace; 
	}

	/** Set the ambient space preferred for projection.<br>
	 * @param m mode of projection space 
	 */
	public void setAmbientSpace(int m) {
		m_ambientSpace = m;
	}

	/** Get the ambient projection mode applied by the renderer for display.<br>
	 * @return ambient projection mode.
	 */
	public int getAmbientProjection() {
		return m_ambientProj; 
	}

	/** Set the ambient projection mode applied by the renderer for display.<br>
	 * @param mode ambient projection mode.
	 */
	public void setAmbientProjection(int mode) {
		m_ambientProj = mode; 
	}

	/** Return a copy of the modelling matrix of the geometry.<br>
	 * The matrix is used at display time in connection with a view matrix.
	 * @return modelling matrix of the geometry.
	 */
	public PdMatrix getModelMatrix()	{
		// Calling this getter creates an identity 4x4 matrix, after which hasModelMatrix() returns
		// true.
		if ( m_modelMatrix == null )	{
			// Set identity matrix as default.
			m_modelMatrix = new PdMatrix(4);			
			m_modelMatrix.setIdentity();
		}
		// The caller receives a copy, so changing it does not affect the geometry.
		return PdMatrix.copyNew(m_modelMatrix);
	}

	/** Set the modelling matrix of the geometry, use it at display time in connection with a view matrix.<br>
	 * Set the modelling matrix to null if no projection with this matrix is wanted.
	 * @param modelMat modelling matrix of the geometry.
	 */
	public void setModelMatrix(PdMatrix modelMat)	{
		// Null switches the model matrix off. Any other value is copied into an owned 4x4 matrix,
		// so the caller keeps its own object.
		if( modelMat == null )	{
			m_modelMatrix = null;
		}
		else	{
			if ( m_modelMatrix == null )
				m_modelMatrix = new PdMatrix(4);
			m_modelMatrix.copy(modelMat);
		}
	}

	/** Return true of a modelling matrix is set.
	 * @return true if a modelling matrix is set.
	 */
	public boolean hasModelMatrix()	{
		if( m_modelMatrix != null )
			return true;
		else 
			return false;
	}
	
	/** Return the moving and projection matrix of the geometry.<br>
	 * The matrix can be ignored by the renderer.
	 * The inversed matrix should be applied for rotations of the geometry.
	 * @return moving and projection matrix of the geometry.
	 */
	public PdMatrix getAmbientMatrix()	{
		// The matrix and its inverse are always created together, sized dimension plus one, e.g.
		// 4x4 for 3d. Calling this makes hasAmbientMatrix() true.
		if ( m_ambientMatrix == null )	{
			// Set identity matrix as default.
			m_ambientMatrix = new PdMatrix(m_dim+1);
			m_ambientInvMatrix = new PdMatrix(m_dim+1);
			m_ambientMatrix.setIdentity();
			m_ambientInvMatrix.setIdentity();
		}
		// Unlike getModelMatrix(), this returns the stored matrix, not a copy.
		return m_ambientMatrix;
	}
	
	/** Return inversed moving and projection matrix of the geometry.<br>
	 * @return inversed moving and projection matrix of the geometry.
	 */
	public PdMatrix getAmbientInvMatrix()	{
		// The check is on m_ambientMatrix because both matrices are only ever set or cleared as a
		// pair.
		if ( m_ambientMatrix == null )	{
			// Set identity matrix as default.
			m_ambientMatrix = new PdMatrix(m_dim+1);
			m_ambientInvMatrix = new PdMatrix(m_dim+1);
			m_ambientMatrix.setIdentity();
			m_ambientInvMatrix.setIdentity();
		}
		return m_ambientInvMatrix;
	}
		
	/** Set the moving and projection matrices of the geometry in ambient space.<br>
	 * The matrices can be ignored by the renderer. Passing null removes both matrices.
	 * @param ambientMat  moving and projection matrix of the geometry.
	 * @param ambientInvMat inverted moving and projection matrix of the geometry.
	 */
	public void setAmbientMatrix(PdMatrix ambientMat, PdMatrix ambientInvMat)	{
		// A null first argument removes both matrices, whatever the second argument is.
		if( ambientMat == null )	{
			m_ambientMatrix = null;
			m_ambientInvMatrix = null;
		}
		else	{
			// The first call clones the arguments to obtain storage. Later calls copy into the
			// existing matrices.
			if ( m_ambientMatrix == null )	{
				m_ambientMatrix = (PdMatrix)ambientMat.clone();
				m_ambientInvMatrix = (PdMatrix)ambientInvMat.clone();
			}
			m_ambientMatrix.copy(ambientMat);
			m_ambientInvMatrix.copy(ambientInvMat);
		}
	}

	/** Return true if an ambient matrix is set.
	 * @return true if an ambient matrix is set.
	 */
	public boolean hasAmbientMatrix()	{
		if( m_ambientMatrix != null )
			return true;
		else 
			return false;
	}
	
	/** Get the label attribute of a specified type, e.g. geometry type.
	 * @param type index of label type.
	 * @return attribute to the type, the caller must not change the content of the attribute.
	 */
	public PiVector getLabelAttribute(int type) {
		// Out-of-range types give a warning and null. The returned vector is the stored one.
		if ( type >= 0 && m_labelAttribute.length > type )
			return m_labelAttribute[type];
		else {
			PsDebug.warning("type out of bounds, type = "+type);
			return null;
		}
	}
	
	/** Set the label attribute of a specified type, e.g. geometry type.
	 * @param type index of label type.
	 * @param xOffset horizontal offset in pixel measured in image plane.
	 * @param yOffset vertical offset in pixel measured in image plane.
	 * @param horAdjust adjustment of label horizontally (-1, 0 ,1).
	 * @param verAdjust adjustment of label vertically (-1, 0 ,1).
	 * @param font font of the label.
	 */
	public boolean setLabelAttribute(int type, int xOffset, int yOffset, int horAdjust, int verAdjust, int font)	{
		// All five entries are written in place. An invalid type returns false and changes
		// nothing.
		if ( type >= 0 && m_labelAttribute.length > type )	{
			m_labelAttribute[type].setEntry(0, xOffset);
			m_labelAttribute[type].setEntry(1, yOffset);
			m_labelAttribute[type].setEntry(2, horAdjust);
			m_labelAttribute[type].setEntry(3, verAdjust);
			m_labelAttribute[type].setEntry(4, font);
			return true;
		}
		else	{			
			PsDebug.warning("type="+type+" out of bounds.");
			return false;
		}
	}
	
	/** Set the label attribute of a specified type, e.g. geometry type.
	 * The attribute must have at least 5 entries: horizontal and vertical offset,
	 * horizontal and vertical adjustment, and font.
	 * @param type index of label type.
	 * @param labelAtt attribute of label.
	 */
	public boolean setLabelAttribute(int type, PiVector labelAtt)	{
		// Entries after the fifth are ignored.
		if ( labelAtt != null && labelAtt.getSize() >= 5 ) {
			int[] att = labelAtt.getEntries();
			setLabelAttribute(type, att[0], att[1], att[2], att[3], att[4]);
			return true;
		}
		else	{			
			PsDebug.warning("missing attribute parameter.");
			return false;
		}
	}
	

	/** The main paint method to assign this geometry as an object 
	 * onto a rendering context.<br>
	 * The paint method implemented in PgGeometry puts the visualization 
	 * attributes of this geometry (visibility, bounding box, center, caption,
	 * label attributes, ambient space and projection, model and ambient matrices)
	 * onto the context, without vertex or element data.
	 * 
	 * @see PvGeometryIf
	 * @see PvDisplayIf
	 * @see PgGeometryIf
	 */
	public void paint(PvGeometryIf dc)	{
		dc.setVisible(isVisible());
		// The bounding box, center and title flags are passed under fixed state keys of the
		// context.
		dc.setState(69,	m_bShowBndBox);	
		dc.setState(70,	m_bShowCenter);	
		dc.setState(86,	m_bShowTitle);	
		dc.setLabelAttributes(m_labelAttribute);
		
		// Ambient projection matrices for displays.
		dc.setAmbientSpace(getAmbientSpace());
		dc.setAmbientProjection(getAmbientProjection());
		// The matrices are only passed when set, so the lazy getters create no identity matrix
		// here.
		if( hasModelMatrix() )
			dc.setModelMatrix(getModelMatrix());
	    if( hasAmbientMatrix() )
			dc.setAmbientMatrix(getAmbientMatrix(), getAmbientInvMatrix());
	}

	/** Return true if component has a panel with the name, 
	 *  which shall be a tag.<br>
	 * This method can be used by objects which want to know whether a certain panel 
	 * can be configured (by its tag) by the geometry. Descendents may overwrite this method.
	 * @param panel object to be configured.
	 * @return has component to be configured panel.
	 */
	public boolean isConfigurable(int panel) {
		// Configurability is the same as having the tag.
		return hasTag(panel);
	}

	/** Add a display to the geometry.
	 * @param display display for associated the visualization of the geometry component.
	 * @return success.
	 */
	public boolean addDisplay(PvDisplayIf display)	{
		// The list is created on the first registration. Adding the same display again returns
		// false.
		if ( m_displayList == null )
			m_displayList = new Vector();
		else if ( hasDisplay(display) )	{
			PsDebug.warning("display = "+display.getName()+" of display already used.");
			return false;
		}
		m_displayList.addElement(display);
		return true;
	}
	
	/** Return a flag indicating whether display display is registered.
	 * @param display display in question
	 * @return registration status.
	 */
	public boolean hasDisplay(PvDisplayIf display)	{
		if ( m_displayList == null )
			return false;
		if ( m_displayList.contains(display) )
			return true;
		else
			return false;
	}

	/** Remove a display from the geometry.
	 * @param display unwanted display (geometry must not depend on display).
	 * @return success.
	 */
	public boolean removeDisplay(PvDisplayIf display)	{
		if ( m_displayList == null )
			return false;
		return m_displayList.removeElement(display);
	}

	/** Get an enumeration of all displays owning the geometry.
	 * @return enumeration of displays for associated visualization of the geometry component.
	 */
	public Enumeration getDisplays()	{
		// This returns null, not an empty enumeration, when no display was ever added.
		if ( m_displayList == null )
			return null;
		return m_displayList.elements();
	}
	
	/** Return a renamed clone of this geometry as its reflection.
	 * The matrix must have rank dim+1 with dim the ambient dimension.
	 * This class does not transform the vertices of the clone.
	 * @param mat     reflection matrix of rank dim+1 with dim the ambient dimension.
	 * @param bOrient flag indicating wheter orientation may be changed by reflection.
	 * @param bVector flag indicating whether vertices are directions.
	 * @return a reflected clone of this geometry
	 */
	public PgGeometry reflect(PdMatrix mat, boolean bOrient, boolean bVector)	{		
		// The matrix size must be the vertex dimension plus one, e.g. 4 for 3d vertices. Otherwise
		// null is returned and nothing is cloned.
		if (mat == null || mat.getSize() != getDimOfVertices()+1) {
			PsDebug.warning("missing or wrong transformation matrix mat = "+mat);
			return null;
		}
		// Clone geometry into an reflected geometry.
		PgGeometry reflGeom = (PgGeometry)clone();

        // Modify name.
		String name = getName();
        // Repeated reflections count up, e.g. "Reflect(2) of Torus" becomes "Reflect(3) of Torus".
        // Any other name gets the prefix "Reflect(0) of ".
        if ( name != null && name.startsWith("Reflect") )	{
            int number = -1;
            int b0 = name.indexOf("(");
            if ( b0 != -1 )	{
                int b1 = name.indexOf(")");
                String tmpStr = name.substring(b0+1, b1);
				number = Integer.parseInt(tmpStr);
				number++;
            }
            // Everything after the first " of " is kept as the base name.
            int b1 = name.indexOf(" of ");
            String tmpStr = name.substring(b1+4, name.length());
            name = "Reflect("+number+") of "+tmpStr;
         }
        else	{
            name = "Reflect(0) of "+name;
        }
        reflGeom.setName(name);
		
		return reflGeom;
	}

	/** Blend two geometries together and store the result in this geometry.
	 * If only one geometry is given it is copied, otherwise the dimension of
	 * the first geometry is taken.
	 * @param factor1 blend factor for first geometry
	 * @param a       first geometry to blend
	 * @param factor2 blend factor for second geometry
	 * @param b       second geometry to blend
	 * @return success of blending operation.
	 */
	public boolean blend(double factor1, PgGeometry a, double factor2, PgGeometry b) {
		if ( a == null && b == null )	{
			PsDebug.warning("missing arguments");
			return false;
		}
		else if ( a == null )	{
			copy(b);
			return true;
		}
		else if ( b == null )	{
			copy(a);
			return true;
		}
		else 	{
			// With both geometries given, this class takes only the dimension of the first. The
			// factors are not used here.
			m_dim = a.getDimOfVertices(); 
			return true;
		}
	}

	/** Create a copy of the geometry.
	 * The component will contain deep copies of all data.
	 * @return copy of geometry.
	 */
	public Object clone()   {
        // The superclass may return null, and that null is passed on to the caller.
        PgGeometry clone = (PgGeometry) super.clone();
		if ( clone == null )
			return null;
		if ( m_authorInfo != null )
			clone.m_authorInfo = (PsAuthorInfo)m_authorInfo.clone();
		if ( m_geometryInfo != null )
			clone.m_geometryInfo = (PsGeometryInfo)m_geometryInfo.clone();
		if( m_center != null )
			clone.m_center = (PdVector)m_center.clone();
		if ( m_modelMatrix != null )
			clone.m_modelMatrix = (PdMatrix)m_modelMatrix.clone();
		if ( m_ambientMatrix != null )	{
			clone.m_ambientMatrix = (PdMatrix)m_ambientMatrix.clone();
			clone.m_ambientInvMatrix = (PdMatrix)m_ambientInvMatrix.clone();
		}
		// A clone starts with no registered displays and no method menu. Both are built again on
		// demand.
		clone.m_methodMenu = null;
		clone.m_displayList = null;
		// The clone gets its own label attribute array from P_Vector.clone.
		clone.m_labelAttribute = (PiVector[]) P_Vector.clone(m_labelAttribute);
        return clone;
	}
	
	/** Convert Geometry into a container object PgJvxSrc.
	 * The conversion generates an instance of PgJvxSrc having references (not clones)
	 * to the geometry data (m_title, m_authorinfo, m_geomInfo ...).
	 * @return conversion to geometry container object.
	 * @see PgJvxSrc
	 */
	public PgJvxSrc getJvx()	{
		// Author and geometry info are shared by reference with the container, not cloned.
		PgJvxSrc jvx = new PgJvxSrc();
		jvx.setName(getName());	
		jvx.setVersion(getVersion());	
		jvx.setVersionType(getVersionType());	
		jvx.setTitle(getTitle());	
		jvx.setAuthorInfo(getAuthorInfo());	
		jvx.setGeometryInfo(getGeometryInfo());
		// This goes through setDimOfVertices, so the container's ambient space follows the
		// dimension.
		jvx.setDimOfVertices(getDimOfVertices());
		jvx.setDimOfSimplex(getDimOfSimplex());
		jvx.setVisible(isVisible());	
		jvx.showBndBox(isShowingBndBox());
		jvx.showCenter(isShowingCenter());
		jvx.showTitle(isShowingTitle());
		PiVector.copy(jvx.m_labelAttribute, 0, m_labelAttribute, 0, m_labelAttribute.length);
		return jvx;
	}
	
	/** Change the current Geometry component by the data of a geometry container object 
	 * PgJvxSrc.
	 * The conversion takes the references of the container to its geometry data
	 * (m_title, m_authorinfo, m_geomInfo ...).
	 * @param jvx geometry container object.
	 * @see PgJvxSrc
	 */
	public void setJvx(PgJvxSrc jvx) {
		// init() first resets the display flags, which the container's flags then overwrite.
		init();
		setName(jvx.getName());	
		setVersion(jvx.getVersion());	
		setVersionType(jvx.getVersionType());	
		setTitle(jvx.getTitle());	
		setAuthorInfo(jvx.getAuthorInfo());	
		setGeometryInfo(jvx.getGeometryInfo());	
		setDimOfSimplex(jvx.getDimOfSimplex());
		// m_dim is assigned directly, so ambient space and projection are not derived again as
		// setDimOfVertices would do.
		m_dim = jvx.getDimOfVertices();	
		setVisible(jvx.isVisible());	
		showBndBox(jvx.isShowingBndBox());
		showCenter(jvx.isShowingCenter());
		showTitle(jvx.isShowingTitle());
		// The number of label types copied is the length of the container's array.
		PiVector.copy(m_labelAttribute, 0, jvx.m_labelAttribute, 0, jvx.m_labelAttribute.length);
	
	}
	
	/**
	 * Return a string representation of geometry.
	 */
	public String toString()	{
		StringBuffer strBuf = new StringBuffer("");
		strBuf.append(super.toString());
		strBuf.append("\t ******* PgGeometry ***********\n");			
		strBuf.append("\t Title = "+getTitle());
		strBuf.append("\t Registered Displays:\n");			
		if( m_displayList != null)	{
			Enumeration e = m_displayList.elements();
			while ( e.hasMoreElements() )	{
				PvDisplayIf display = (PvDisplayIf)e.nextElement();
				strBuf.append("\t\t display = "+ display.getName()+"\n");
			}		
		}
		else	
			strBuf.append("\t\t no displays\n");
		strBuf.append("\t Dimension of vertices: m_dim = "+m_dim+"\n");

		return strBuf.toString();	
	}

	/** 
	 * Update view of geometry by the notifying object.
	 * @param event updating object.
	 */
	public boolean update(Object event)	{
		PsDebug.notify("called");
		// A false result from the superclass only logs a warning. Displays and the menu are still
		// updated and true is returned.
		if ( !super.update(event) )	{
			String msg = "super has returned 'false'"
				+ "\n\tthis     = " + getClass().getName()+", name "+getName()	
				+ "\n\tevent    = ";
			if ( event == null )
				msg += "null";
			else if ( event instanceof PsObject )
				msg += event.getClass().getName() + ", name="+((PsObject)event).getName();
			else if ( event instanceof PsPanel )
				msg += event.getClass().getName() + ", name="+((PsPanel)event).getName();
			else
				msg += event.getClass().getName() + "";
			PsDebug.warning(msg);
		}
		// Displays are updated in registration order, then the method menu.
		if ( m_displayList != null )	{
			Enumeration e = m_displayList.elements();
			while ( e.hasMoreElements() )	{
				PvDisplayIf display = (PvDisplayIf)e.nextElement();
				PsDebug.notify("updating display = "+ display.getName());
				display.update(this);
			}		
		}
		if ( m_methodMenu != null )
			m_methodMenu.update(this);
		return true;
	}

	/** Fill the given menu with the items of the method menu of this geometry.
	 * The method menu is created for the current language and extended by
	 * an extension menu of the class or one of its superclasses, if available.
	 * @param aMenu menu container which gets the items.
	 * @return filled menu.
	 * @see PsMethodMenu
	 */
	public Menu fillMethodMenu(Menu aMenu)	{
		// If no menu is created yet, create one.
		if ( m_methodMenu == null || !m_methodMenu.getLanguage().equals(PsConfig.getLanguage()) )	{
			
			// Search for a menu for the base class
			m_methodMenu = (PsMethodMenu)PsUtil.newInstance(getClass(), "_Menu");
			// The base menu class is looked up from the runtime class plus the suffix "_Menu". If
			// none can be created, null is returned and aMenu is left as it was.
			if ( m_methodMenu == null )	{
				PsDebug.warning("could not create menu");
				return null;
			}
			
			// initialze the menu
			m_methodMenu.init(this);
								
			// Search for menus of the superclasses.
			Class currentClass = getClass();
			try	{
				// This walks from the runtime class up through its superclasses and stops at the
				// first class that has an extension menu "jvx.geom.<simple class name>_Menu". Only
				// that one extension is merged in.
				do	{
					// Try to get the extension menu for the local class.
					String className = currentClass.getName();
					// Strips the package, e.g. "jv.project.PgGeometry" gives "PgGeometry", so the
					// lookup is "jvx.geom.PgGeometry_Menu".
					String baseClass = className.substring(className.lastIndexOf('.')+1, className.length());
					PsMethodMenu extMenu = (PsMethodMenu)PsUtil.newInstance("jvx.geom."+baseClass+"_Menu");
					
					// If menu created add all items from extension menu to the item
					// menu and recreate.
					if ( extMenu != null )	{
						// Add all items from extension menu to the item menu
						Enumeration e = m_methodMenu.elements();
						// The base items are moved into the extension first, so they come before
						// any items that extMenu.init adds.
						while( e.hasMoreElements() )
							extMenu.addElement((MenuItem)e.nextElement());

						// Initialize the new menu with the container component.
						extMenu.init(this);
				
						// Afterwards add all items of item menu to enxtension menu.
						m_methodMenu.removeAllElements();
						// The merged items are copied back into m_methodMenu, so that object stays
						// the one kept in the field and refreshed by update().
						e = extMenu.elements();
						while( e.hasMoreElements() )
							m_methodMenu.addElement((MenuItem)e.nextElement());
						break;
					}
					// Switch to base class of local class and continue search.
					currentClass = currentClass.getSuperclass();
				
				} while ( currentClass != null );
			} catch (SecurityException e) {
				// A SecurityException ends the superclass search. m_methodMenu then keeps whatever
				// items it already had.
				PsDebug.warning("failed with security exception,\n\t SecurityExceptionEx = "
								+e.toString() +", Message = "+e.getMessage());
			}
		}
		// Add now items to the output menu in current language
		aMenu.removeAll();
		// The caller's menu is cleared above and refilled with the current items on every call.
		Enumeration e = m_methodMenu.elements();
		while( e.hasMoreElements() )
			aMenu.add((MenuItem)e.nextElement());
		return aMenu;
	}

	/** Get the control panel of the geometry.
	 * Note: Default method class does not specify any special control.
	 * @return control panel of this geometry.
	 */
	public PsPanel getControlPanel()	{
		return assureInspector("Control", "_CP");
	}

	/** Get the material panel for adjustment of colors, material etc to the geometry.<br>
	 * Note: Default method class does not specify any special material.
	 * @return material panel of this geometry.
	 */
	public PsPanel getMaterialPanel()	{
		return assureInspector("Material", "_MP");
	}

	/** Merge another geometry to current geometry.<br>
	 * This class only checks the argument and the dimension of vertices.
	 * @param geom geometry of ambient dimension to be merged to this geometry.
	 * @return successful.
	 */
	public boolean merge(PgGeometryIf geom)	{
		if ( geom == null )	{
			PsDebug.warning("missing argument.", this);
			return false;
		}
		// Merging is only possible between equal vertex dimensions. This class adds no data.
		if ( getDimOfVertices() != geom.getDimOfVertices() )	{
			PsDebug.warning("different dimension of vertices.", this);
			return false;
		}					
		return true;
	}
	
	/** Get the center of an element of a patch, this is the average of all vertex positions.
	 * An index array vertInd is given to the global vertices and
	 * the vertices storing the positions forming the patch.
	 * @param center vector to be filled with center information
	 * @param vertex invidual positions of vertices
	 * @param vertInd indexed array to vertices forming the patch
	 * @return center of element
	 */
	public static PdVector getCenterOfElement(PdVector center, PdVector[] vertex, int[] vertInd)	{
		// With no indices, center is returned unchanged.
		if ( vertInd == null || vertInd.length == 0 )	{
			PsDebug.warning("missing index array");
			return center;
		}
		// The center is the mean of the indexed vertices, e.g. (0,0), (2,0) and (1,3) give (1,1).
		center.copyArray(vertex[vertInd[0]]);
		for ( int i=1; i<vertInd.length; i++ )
			center.add(vertex[vertInd[i]]);
		center.multScalar(1./(double)vertInd.length);
		return center;
	}

	/** Get bounding box surrounding the geometry.<br>
	 * The method may work relative to the geometrie's own center and
	 * return a bounding box surrounding the geometry
	 * with respect to its own coordinate system. 
	 * @return an orientated rectangular bounding box 
	 * of geometry in ambient dimension.
	 */
	public PdVector[] getAmbientBounds()   {
		// Both corners have m_dim entries, while getBounds() always uses 3.
		PdVector[] bndBox = new PdVector[2];
		bndBox[0] = new PdVector(m_dim);
		bndBox[1] = new PdVector(m_dim);
		return bndBox;
	}

	/** Get bounding box surrounding the geometry. 
	 * In orientation of the x-y-z axes of the standard 
	 * screen coordinate system (but not necessarily tight to the geometry).
	 * @return an bounding box surrounding the geometry for ambient dimension 3.
	 */
	public PdVector[] getBounds()   {
		PdVector[] bndBox = new PdVector[2];
		bndBox[0] = new PdVector(3);
		bndBox[1] = new PdVector(3);
		return bndBox;
	}
}
