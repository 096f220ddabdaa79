package jv.geom;

import java.awt.Color;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.project.PvGeometryIf;
import jv.vecmath.P_Vector;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuVectorGeom;

/**
* PgVectorField is a an adminstrator for storing vectors in various dimension time based (velocity) 
*	or space based (force, magnetic, electrical, gravitation, gradient) in 2d, 3d and higher dimensions.
*	The PgVectorField serves as a model object in models following the model-view-controller paradigm as
* implemented in a Java view.
* @see jv.geom.PgElementSet
* @see jv.geom.PgPointSet
*/
public class PgVectorField extends PgGeometry { 
	
	/**
	 * Vector field based on a point set.
	 */
	protected PgPointSet m_basePoints;

	/**
	 * Vector field based on an element set.
	 */
	protected PgElementSet m_surface;

	/**
	 * Indicates that the number of vectors is given by the number of vertices defined by the geometry.
	 */
	public static final int VERTEX_BASED = 0;
	
	/**
	 * Indicates  that the number of vectors is given by the number of elements defined by the geometry.
	 */
	public static final int ELEMENT_BASED = 1;
    
	/**
	 * Vertex based or element based flag.
	 */
	protected int m_basedOn;
    
	/**
	 * Dimension of vectors.
	 */
	protected int					m_dimOfVectors;

	/**
	 * Current number of vectors.
	 */
	protected int					m_numVectors;

	/**
	 * Maximum number of vectors.
	 */
	protected int					m_maxNumVectors;

	/**
	 * List of vectors along vertices or elements.
	 */
	protected PdVector[]	m_vector;

	/**
	 * Colors set for vectors.
	 */
	protected Color[]				m_vectorColor;


    /**
     * Draw vectors with arrows.
     */
    protected boolean        m_bShowVectorArrow;
	
	//global_vector_attributes 	

  /**
   * Color used for global vector drawing.
   */
  protected PdColor m_globalVectorColor;

  /**
   * Scale factor for vector length.
   */
  protected PuDouble m_globalVectorLength;

 
	/**
	* Size of vectors .
	*/
	protected PuDouble m_globalVectorSize;

	/**
	 * Show colors of vectors.
	 */
	protected boolean m_bShowVectorColors = false;
	
	/**
	* Index into geometry list of viewer.
	*/
	protected int 	m_index = -1;

//---------------------------------------------------------------------------
//
//		Methods
//
//---------------------------------------------------------------------------


/**
* @return	array of vertices.
*/
public jv.vecmath.PdVector[] getVertices()
{
	// Returns null, with a warning, until a base geometry has been set.
	if(m_basePoints != null)
		return m_basePoints.getVertices();
	else {
		PsDebug.warning("missing base points.");
		return null;
	}
}


  /**
   * Retrieve whether vector field adds vectors to vertices or elements.
   * @see 	#VERTEX_BASED
   * @see 	#ELEMENT_BASED
   * @return  entity (vertices or elements) on which vectors are based     
   */
  public int getBasedOn() {
  		return m_basedOn;
  }
  
  /**
   * Define whether add vectors to vertices or elements.
   * @see 	#VERTEX_BASED
   * @see 	#ELEMENT_BASED
   * @param 	newBasedOn entity (vertices or elements) on which vectors are based     
   */
  public void setBasedOn(int newBasedOn) {
  		if(m_basedOn == newBasedOn)
  			return;
		m_basedOn = newBasedOn; 		 
				
		// Without an element set only the flag changes; the vector count stays as it was.
		if(m_surface != null) {
			if (m_basedOn == ELEMENT_BASED)
				setNumVectors(m_surface.getNumElements());
			else
				setNumVectors(m_surface.getNumVertices());
		}	
  }
  
	
	/**
		* Retrieve the size used for global vector drawing.
		*	@return  	Global vector size
		*/
	public double getGlobalVectorSize() { 
		return m_globalVectorSize.getValue();
	}

	/**
		* Defines the size used for global vector drawing.
		*	@param scale new vector size
		*/
	public void setGlobalVectorSize(double scale) {
		m_globalVectorSize.setValue(scale);
	}




	


	/**
	* merge this geometry with geom b
	* @returns true if merge was successful
	*/
	public boolean merge(PgGeometryIf aField)
	{
		if(! super.merge(aField))
			return false; // failed super class merge
		// This is checked after super.merge, so the superclass part may already be merged when
		// false is returned.
		if(!( aField instanceof PgVectorField))
			return false; // wrong geometry
		PgVectorField vf = (PgVectorField)aField;
		int oldNov = m_numVectors;
		int newNov = m_numVectors + vf.m_numVectors;
		// Storage grows before the copy, and the incoming vectors land at indices oldNov onward.
		// For example, 4 vectors merged with 3 give 7, with the new ones at 4 to 6.
		this.setNumVectors(newNov);
		PdVector.copy(m_vector, oldNov, vf.m_vector, 0, vf.m_numVectors);
		if(vf.m_vectorColor != null) {
			// assure we have vector colors
			assureVectorColors();
			// Colors are ensured after the resize, so the color array covers the new capacity.
			PdColor.copy(m_vectorColor,oldNov,vf.m_vectorColor,0,vf.m_numVectors);
		}
		return true;
	}

	/**
	* Compute a gradient vector field to a given piecewise linear scalar function.
	* @param domain domain triangulation. If the elements are not already triangles
	*			then the domain will be automatically triangulated by the 'triangulate' method.
	* @param image piecewise linear function (scalar). Should have the same number of 
	*			vertices as the 'domain'.
	* @return true on success - false otherwise.
	*/
	public boolean computeGradient(PgElementSet domain, PgPointSet image)
	{
		if(domain == null || image == null) {
			PsDebug.warning("missing argument");
			return false;
		}
		
		// check.
		if(m_dim != domain.getDimOfVertices()) {
			PsDebug.warning("domain and vf have different dimension.");
			return false;
		}

		// This runs on the caller's domain itself, before the vertex count check, so the domain
		// may change even when the method returns false.
		if(domain.getDimOfElements() != 3)
			PgElementSet.triangulate(domain);
		int nov = domain.getNumVertices();
		if(nov != image.getNumVertices()) {
			PsDebug.warning("domain and image have different number of vertices.");
			return false;
		}
		
		// alright we can compute the gradient.
		int noe = domain.getNumElements();
		// Must come before setGeometry, which reads m_basedOn to size the field by elements
		// instead of vertices.
		setBasedOn(ELEMENT_BASED);
		setGeometry(domain);
		// setGeometry resizes only when the count differs; this call makes sure the field always
		// ends with one vector per element.
		setNumVectors(noe); 

		PiVector element[] = domain.getElements();
		PdVector vertex[]  = domain.getVertices();

		// local variables.		
		double ctg[] = new double[3];
		// Scratch vectors are allocated once and overwritten for every element.
		PdVector edge[]  = PdVector.realloc(null, 3, m_dim);
		PdVector gradFi[]= PdVector.realloc(null, 3, m_dim);
		int i,k;
		for(i = 0; i < noe; i++) {
			int elem[] = element[i].m_data;
			// The area is not checked; an element of zero area gives infinite or NaN components
			// through the 1/(2*area) factor.
			double area = domain.getAreaOfElement(i);
			PuVectorGeom.ctg(ctg,vertex[elem[0]],vertex[elem[1]],vertex[elem[2]]);
			// Edge k is the edge opposite corner k, spanned by corners k+1 and k+2 modulo 3; the
			// gradient formula below indexes edges this way.
			for(k = 0; k < 3; k++)
				edge[k].sub(vertex[elem[(k+2)%3]],vertex[elem[(k+1)%3]]);
			// compute gradient
			// we start from wk  = (1/ 2*area)*(ctgV2*edgeU21-ctgV1*edgeU32)	k=0,1,2
			//=====================================================================================
			for(k = 0; k < 3; k++) {
				// gradFi[k] becomes the gradient of corner k's linear hat function. It is built
				// from the two edges meeting at that corner, weighted by the ctg values of the
				// other two corners and divided by twice the element area.
				gradFi[k].blend(ctg[(k+1)%3],edge[(k+1)%3],-ctg[(k+2)%3],edge[(k+2)%3]);  
				gradFi[k].multScalar(1./(2.*area));
			}							
			// now compute vector value.
			m_vector[i].setConstant(0.);
			for(k = 0; k < 3; k++) {							
				// Only the first coordinate of each image vertex is read as the scalar value.
				// Scaling gradFi[k] in place is harmless, since blend rebuilds it for the next
				// element.
				gradFi[k].multScalar(image.m_vertex[elem[k]].m_data[0]);
				m_vector[i].add(gradFi[k]);
			}			
		}
		return true;
	}

	/**
	* Retrieve the scaling factor for global vector drawing.
   * @return scale
	*/
	public double getGlobalVectorLength() { 
		return m_globalVectorLength.getValue();
	}
	
	/**
	 * Defines the scaling factor for global vector drawing.
	 * @param 	scale new vector scale
	 */
	public void setGlobalVectorLength(double scale) {
		m_globalVectorLength.setValue(scale);
	}	


	/**
	* Project the vector with given element index into the plane of its element.
	*/
	protected void project(int elemInd)
	{
		// Below three dimensions every vector already lies in its element's plane, so it is left
		// unchanged.
		if(m_dim < 3) return; // nothing to be done in 2-dim.
		PdVector dir = m_vector[elemInd];

		double eps = 1.e-10;
		// Requires m_surface. Only the first three vertices of the element are used, so it is
		// treated as the triangle they span.
		PiVector elem[] 	= m_surface.getElements();
		PdVector vertex[]	= m_surface.getVertices();
		PdVector vert[] = new PdVector[3];
		for(int i = 0; i < 3; i++)
			vert[i] = new PdVector(m_dim);


		for(int j = 0; j < 3; j++) {
			// Each copy is resized to its vertex's own size first, so the edges have the dimension
			// of the surface vertices.
			vert[j].setSize( vertex[elem[elemInd].m_data[j]].getSize());
			vert[j].copy( vertex[elem[elemInd].m_data[j]] );
		}
		vert[1].sub( vert[0] );
		vert[2].sub( vert[0] );

		// These zeros are overwritten in both branches below: by crossNew in 3d and by blend
		// otherwise.
		PdVector n = new PdVector(m_dim);
		for(int j = 0; j < m_dim; j++) 
			n.m_data[j] = 0.;

		if(m_dim == 3) {
			n  = PdVector.crossNew(vert[1], vert[2]);
			double absval = n.length();
			// A degenerate element returns early and leaves the vector unchanged. eps is an
			// absolute bound, so very small elements are treated the same way.
			if(absval < eps) {
				PsDebug.warning("elements degenerated in element set");
				return;
			}
			// project vector on normal.
			n.multScalar(1./absval);
			// This removes the normal component, giving dir - (n.dir)n. A unit normal (0,0,1) and
			// dir (1,2,3) give s = 3 and the result (1,2,0).
			double s = PdVector.dot(n,dir);
			n.multScalar(- s);
			n.add(dir);
		} else {
			// project vector onto the plane spanned by the two edges.
			double l1 = vert[1].length();
			if(l1 < eps) {
				PsDebug.warning("elements degenerated in element set");
				return;
			}
			// The two edges are turned into an orthonormal basis of the element plane, and the
			// result is the sum of dir's components along both.
			vert[1].multScalar(1./l1);
			vert[2].orthogonalize(vert[1]);
			double l2 = vert[2].length();
			if(l2 < eps) {
				PsDebug.warning("elements degenerated in element set");
				return;
			}
			vert[2].multScalar(1./l2);
			n.blend(PdVector.dot(dir, vert[1]), vert[1], PdVector.dot(dir, vert[2]), vert[2]);
		}
		// dir is the stored vector itself, so the result overwrites m_vector[elemInd] in place.
		dir.copy(n);
	}

	/**
	 * Update event from child objects.
   * @param  event  Object causing the update   
   * @return true on success, false on failure     
	 */
	public boolean update(Object event) {
		PsDebug.notify("called");
		if(event == null) 
			return super.update(event);

		// Geometry changes first re-sync count and dimension and then notify with null; attribute
		// changes notify with this field as the event.
		if(event == m_surface) {
			setGeometry(m_surface);
			return super.update(null);
		} else
		if(event == m_basePoints) {
			setGeometry(m_basePoints);
			return super.update(null);
		} else
		if(event == m_globalVectorSize) {
			PsDebug.notify("called with event=m_globalVectorSize");
			return super.update(this);
		} else
		if(event == m_globalVectorLength) {
			PsDebug.notify("called with event=m_globalVectorLength");
			return super.update(this);
		} else
		if(event == m_globalVectorColor) {
			PsDebug.notify("called with event=m_globalVectorColor");
			return super.update(this);
		}
		return super.update(event);
	}

	/**
	* Move the vectors of this element based vector field into the planes of their elements.
	*/
	public void makeTangent() {
		if(m_basedOn == VERTEX_BASED) {
			PsDebug.warning("vector field is vertex based");
			return;
		}

		// Each index is used as an element index of m_surface, so the vector count must not exceed
		// the number of elements.
		for(int i = 0; i < m_numVectors; i++) {
			this.project(i);
		}
	}



	  /**
	   * Retrieve global color used for vector field drawing; i.e. if no vector color or  
	   * multi-color options are used.
	   * @return current global vector color.
	   */
	  public Color getGlobalVectorColor() {
		  return m_globalVectorColor.getColor();
	  }

	  /**
	   * Define global color used for vector field drawing; i.e. if no vector 
	   * color or multi-color options are used.
	   * @param color global color for vector field drawing.
	   */
	  public void setGlobalVectorColor(Color color) {
	  	  m_globalVectorColor.setColor(color);
	  }
  

	

	/**
	* Assure that we have a m_vectorColor array of maximum length. 
	*/
	public void assureVectorColors()
	{
		// Sized to the capacity, not the count, to stay in step with setMaxNumVectors.
		if(m_vectorColor == null || m_vectorColor.length != m_maxNumVectors)
			m_vectorColor = PdColor.realloc(m_vectorColor,m_maxNumVectors);
	}

    /**
     * Retrieve vector colors.
     * @return array of vector colors. May be null if no colors are set.
     */
    public Color[] getVectorColors() {
		return  m_vectorColor;
    }

    /**
    * Define vector colors.
    * @param	colorList array of colors copied for all vectors, or null to remove the colors.
    */
    public void setVectorColors(Color[] colorList) {
		if(colorList == null) {
			m_vectorColor = null;
			return;
		}
		// A short array is rejected and the existing colors are kept; otherwise only the first
		// m_numVectors colors are copied.
		if(colorList.length < m_numVectors) {
			PsDebug.warning("void length of argument array");
			return;
		}
		assureVectorColors();
		PdColor.copy(m_vectorColor,0,colorList, 0,m_numVectors);
    }




  /**
   * Retrieve current number of vectors.
   * @return  current number of vectors.
   */
  public int getNumVectors() {
		return m_numVectors;
  }

	/**
	* Resizes number of vectors.
	* @param 		aNumVectors new number of vectors.
	*/
	public void setNumVectors(int aNumVectors){
		// Capacity only grows here. A smaller count keeps the allocated vectors and colors, which
		// are reused when the count grows again.
		if ( aNumVectors > m_maxNumVectors ) {
			setMaxNumVectors( aNumVectors );
		}
		m_numVectors = aNumVectors;
	}


	/**
	 * Clone this vector field geometry. 
	 * @return   new vector field geometry.
	 */
	public Object clone(){
		try {
			PgVectorField clone = (PgVectorField)super.clone();
			if(clone == null) return null;
			// The clone is not attached to the original's base geometry; setGeometry has to be
			// called on it.
			clone.m_basePoints		= null;
			clone.m_surface				= null;
			// Attribute objects are cloned and re-parented so their change events reach the clone,
			// not the original.
			clone.m_globalVectorSize = (PuDouble) m_globalVectorSize.clone();
			clone.m_globalVectorLength = (PuDouble) m_globalVectorLength.clone();
			clone.m_globalVectorColor  = (PdColor ) m_globalVectorColor.clone();
			clone.m_globalVectorSize.setParent(clone);
			clone.m_globalVectorLength.setParent(clone);
			clone.m_globalVectorColor.setParent(clone);
			if(m_vector != null)
				clone.m_vector  = (PdVector[]) P_Vector.clone(m_vector);
			if(m_vectorColor != null)
				clone.m_vectorColor = m_vectorColor.clone();
			return (Object) clone;
		}
		catch(Throwable e) {
			// Any throwable, including checked ones from super.clone, propagates unwrapped; the
			// throw keyword only satisfies the compiler, since rethrow never returns.
			throw rethrow(e);
		}
	}

	/**
	 * Rethrows the given throwable without wrapping it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call, and the erased cast does nothing at run
		// time, so the original throwable is thrown without a checked declaration.
		throw (T) thrown;
	}


	public String toString(){
		StringBuffer strBuf = new StringBuffer("");

		strBuf.append(super.toString());
		strBuf.append("\t ******* PgVectorField ***********\n");
		strBuf.append("\t m_numVectors = "+m_numVectors+"\n");
		strBuf.append("\t ******* m_vector *******\n");
		if(m_vector != null && m_numVectors > 0) {
			for(int i = 0; i < m_numVectors; i++) {
				strBuf.append("\t [" + i
							 + "] = " + m_vector[i].toShortString());
			}
		} else {
			strBuf.append("\t m_vector = null");
		}

		return strBuf.toString();
	}
	


//---------------------------------------------------------------------------
//
//		Methods
//
//---------------------------------------------------------------------------

/**
* Standard vector field constructor
*/
public PgVectorField(int aVectorDim) {
	this(aVectorDim, VERTEX_BASED);
}

/**
* Standard vector field constructor
*/
public PgVectorField(int aVectorDim, int basedOn) {
	super(aVectorDim);
	setTag(HAS_INFO_PANEL);

	m_dimOfVectors		= aVectorDim;
	m_basedOn					= basedOn;
	// Attribute objects are created before init, which sets their defaults.
	m_globalVectorColor	= new PdColor(PsConfig.getMessage("globalVectorColor"), this);
	m_globalVectorLength	= new PuDouble(PsConfig.getMessage("globalVectorLength"), this);
	m_globalVectorSize	 	= new PuDouble(PsConfig.getMessage("globalVectorSize"), this);

	// init runs only for the exact class, so a subclass constructor must call it after setting up
	// its own fields.
	if(getClass() == PgVectorField.class) init();
}


/**
* PvGeometryIf in Viewer gets passed to allow specialized paint
* methods of geometry in viewer.
*/
public void paint(PvGeometryIf dc) {
	// in principle just copy relevant geometry data to the viewer.
	dc.setNumVectors(m_index,m_numVectors, m_dimOfVectors);
	// m_index starts at -1 until setIndex is called. The whole vector array is passed, and
	// m_numVectors tells the viewer how many entries are valid.
	dc.setVectors(m_index,m_vector);
	dc.setVectorElementBased(m_index, (m_basedOn == ELEMENT_BASED));
	dc.showVectorField(m_index, this.isVisible());
	dc.showVectorArrows(m_index, m_bShowVectorArrow);
	dc.showVectorColors(m_index, m_bShowVectorColors);
	
	// set global attributes
	dc.setGlobalVectorColor(m_index,m_globalVectorColor.getColor());
	dc.setGlobalVectorLength(m_index,m_globalVectorLength.getValue());
	dc.setGlobalVectorSize(m_index,m_globalVectorSize.getValue());
}

/*
* Clear various tags for given vector.
*/
public void clearTagVector(int anIndex, int aTag)
{
	if( anIndex < 0 || anIndex > m_numVectors-1 ) {
		PsDebug.warning("index=" + anIndex + " out of range");
		return;
	}
	m_vector[anIndex].clearTag(aTag);
}


/**
 * Retrieve vector with given index.
 * @param anIndex index of vector.
 * @return vector stored at given index.
*/
public jv.vecmath.PdVector getVector(int anIndex)
{
	if( anIndex < 0 || anIndex > m_numVectors-1 ) {
		PsDebug.warning("index out of range");
		return null;
	}		
	return m_vector[anIndex];
}

/*
* Redefine vector with given index.
*/
public boolean setVector(int anIndex, jv.vecmath.PdVector aVector)
{
	if( anIndex < 0 || anIndex > m_numVectors-1 ) {
		PsDebug.warning("index=" + anIndex + " out of range");
		return false;
	}		
    if(aVector == null) {
	    PsDebug.warning("missing argument");
	    return false;
    }
	m_vector[anIndex].copy(aVector);
	return true;
}

/**
* Redefine vector in two dimension.
*	Vector itself and tag flag will remain the same.
*/
public void setVector(int anIndex, double x, double y)
{
	if( anIndex < 0 ) {
		PsDebug.warning("index out of range, corrupt argument");
		return;
	}	
	// The geometry dimension m_dim is checked here, not the size of the stored vector.
	if(m_dim != 2) {
		PsDebug.error("wrong vector dimension", this);
		return;
	}
	// An index past the end grows the field to anIndex+1 vectors rather than failing.
	if( anIndex > m_numVectors-1 ) {
		PsDebug.warning("index=" + anIndex + " > " + m_numVectors + "=m_numVectors, bad programming style", this);
		setNumVectors( anIndex+1);
	}		
	m_vector[anIndex].set(x, y);
}

/**
* Redefine vector in three dimension.
*	Vector itself and tag flag will remain the same.
*/
public void setVector(int anIndex, double x, double y, double z)
{
	if( anIndex < 0 ) {
		PsDebug.warning("index out of range, corrupt argument");
		return;
	}	
	if(m_dim != 3) {
		PsDebug.error("wrong vector dimension", this);
		return;
	}
	if( anIndex > m_numVectors-1 ) {
		PsDebug.warning("index=" + anIndex + " > " + m_numVectors + "=m_numVectors, bad programming style", this);
		setNumVectors( anIndex+1);
	}		
	m_vector[anIndex].set(x, y, z);
}


/**
 * Blend two vector fields a and b in the form s*a + t*b
 * @param 	s prefactor of a.
 * @param	a first vector field.
 * @param 	t prefactor of b.
 * @param	b second vector field.
 * @return true on success,
 */
public boolean blend(double s, PgVectorField a, double t, PgVectorField b) {
  if(a == null || b == null)  {
	PsDebug.warning("missing argument");
	return false;
  }
  // Factors below 1e-10 in magnitude are snapped to exactly zero.
  if( Math.abs(s) < 1.E-10 ) s = 0;
  if( Math.abs(t) < 1.E-10 ) t = 0;

  // The dimension is taken from a before the count checks, so it changes even when false is
  // returned.
  m_dim = a.m_dim;
  if( a.m_numVectors == 0 ) {
	PsDebug.warning("empty first argument");
	return false;
  } else
	if( a.m_numVectors != b.m_numVectors ) {
	  PsDebug.warning("wrong second argument");
	  return false;
	}
  //
  this.setVisible(a.isVisible());
  m_globalVectorColor.blend(s,a.m_globalVectorColor,t,b.m_globalVectorColor);
  m_globalVectorSize.blend(s,a.m_globalVectorSize,t,b.m_globalVectorSize);
  m_globalVectorLength.blend(s,a.m_globalVectorLength,t,b.m_globalVectorLength);

  // we have to be more specialized for the rest.
  setNumVectors(a.m_numVectors);
  int i;
  if( a.m_vector != null && b.m_vector != null) {
	  for( i=0; i < m_numVectors; i++ ) {
		if( a.m_vector != null && b.m_vector != null )
			m_vector[i].blend(s, a.m_vector[i], t, b.m_vector[i]);
	  }
  }

   // blend vectorColor
   if( a.m_vectorColor != null && b.m_vectorColor !=null) {
	 // Colors are blended only when both fields have them; otherwise this field's colors stay as
	 // they were. Here the array is sized to the count, not the capacity.
	 m_vectorColor = PdColor.realloc(m_vectorColor,m_numVectors);
	 for ( i = 0; i < m_numVectors; i++ )
	   if(  a.m_vectorColor != null && b.m_vectorColor !=null)
		 m_vectorColor[i] = PdColor.blend(s,a.m_vectorColor[i],t,b.m_vectorColor[i]);
   }
   return true;
}


/**
 * Set the tag of a vector.
 * Tags allow to categorie vectors in classes for filtering 
 *  while for example interpolating to other vector fields.
 *
 * @param anIndex index of vector.
 * @param aTag tag value to be set.
 */
public void setTagVector(int anIndex, int aTag)
{
	if( anIndex < 0 || anIndex > m_numVectors-1 ) {
		PsDebug.warning("index=" + anIndex + " out of range");
		return;
	}
	m_vector[anIndex].setTag(aTag);
}

/**
	* Tag given vector as removed.
 	* @param anIndex index of vector.
 	* @return true on success. false in case anIndex is not within the range
 	*				allowed i.e. between 0 and m_numVectors-1
*/
public boolean removeVector(int anIndex)
{
	// The vector is only tagged; it stays in the array and the count is unchanged.
	if( anIndex < 0 || anIndex > m_numVectors-1 ) {
		PsDebug.warning("index=" + anIndex + " out of range");
		return false;
	}		
	// mark vector with the removal tag.
	m_vector[anIndex].setTag(2);
	return true;
}

 
  /**
  * Define underlying geometry of vector field.
  * @param geom   geometry on vectors are given from (e.g. point set or element set).
  */
  public void setGeometry(PgPointSet geom) {
  	  m_basePoints	= geom;
  	// geom must be non-null. A plain point set replaces m_basePoints but leaves any earlier
  	// m_surface in place.
  	int newNumVectors = geom.getNumVertices();
	int newDim		= geom.getDimOfVertices();
	if(geom instanceof PgElementSet ) {
	  m_surface = (PgElementSet)geom;
	  if( m_basedOn == ELEMENT_BASED) 
	    newNumVectors = m_surface.getNumElements();
	}
	
	// Dimension and count are updated only when the count changes; a geometry with a new dimension
	// but the same count keeps the old dimension.
	if( newNumVectors != m_numVectors) {
	  this.setDimOfVertices(newDim);
	  this.setNumVectors(newNumVectors);
	}
  }

	/**
	 * Copy geometry from another geometry.
	 * @param aGeom   Object to be cloned.
	 */
	public void copy(PgGeometry aGeom) {
		super.copy(aGeom);
		if(!(aGeom instanceof PgVectorField)) return;
		PgVectorField vec = (PgVectorField) aGeom;
		// The base geometry is shared by reference with the source, while the colors get a new
		// array.
		m_basePoints	 	= vec.m_basePoints;
		m_surface				= vec.m_surface;
		m_basedOn				= vec.m_basedOn;
		m_dimOfVectors	= vec.m_dimOfVectors;
		m_numVectors 		= vec.m_numVectors;
		m_maxNumVectors = vec.m_maxNumVectors;
		if(vec.m_vector != null)
			m_vector = PdVector.copyNew(vec.m_vector);
		else
			m_vector =  null;
		if(vec.m_vectorColor != null) {
			m_vectorColor = new Color[vec.m_vectorColor.length];
			PdColor.copy(m_vectorColor, 0, vec.m_vectorColor, 0, vec.m_vectorColor.length);
		} else
			m_vectorColor = null;
		m_bShowVectorArrow = vec.m_bShowVectorArrow;
		m_globalVectorColor.copy(vec.m_globalVectorColor);
		m_globalVectorLength.copy(vec.m_globalVectorLength);
		m_globalVectorSize.copy(vec.m_globalVectorSize);
		m_bShowVectorColors = vec.m_bShowVectorColors;
	}

	/**
	* Set index of geometry in viewer list.
	* @param ind index between 0 and length of geometry array.
	*/
	protected void setIndex(int ind)
	{	m_index = ind;
	}














	protected int getMaxNumVectors() {
		return m_maxNumVectors;
	}

	protected void setMaxNumVectors(int aNumVectors) {
		if (m_maxNumVectors == aNumVectors) return;

		// New vectors get m_dimOfVectors entries, and colors are reallocated only when present.
		m_vector		= PdVector.realloc(m_vector, aNumVectors, m_dimOfVectors);
		if(m_vectorColor != null)
		  m_vectorColor  = PdColor.realloc(m_vectorColor,aNumVectors);

		m_maxNumVectors = aNumVectors;
		// Shrinking the capacity below the count truncates the count too.
		if (m_maxNumVectors < m_numVectors) {
			m_numVectors = m_maxNumVectors;
		}
	}


	public jv.vecmath.PdVector[] getVectors(){
		return m_vector;
	}
	


	public int getDimOfVectors(){
		return m_dimOfVectors;
	}


	public void init() {

		// Init superclass attributes
		super.init();

		// Creation management
		m_numVectors		= 0;
		// Everything starts empty; vectors exist only after setNumVectors or setGeometry.
		m_maxNumVectors = 0;
		m_vector		= null;
		m_vectorColor	= null;
		m_globalVectorColor.setColor(Color.yellow);
		m_globalVectorLength.setDefValue(2.0);
		m_globalVectorLength.setDefBounds(0.0,10,0.1,1.0);
		m_globalVectorLength.init();
		m_globalVectorSize.setDefValue(1.0);
		m_globalVectorSize.setDefBounds(1.0,10,1,2);
		m_globalVectorSize.init();
	}


	/**
	* Define vectors of this vector field.
	* Please note that this method copies the entire array of vectors into the object memory
	* so that the given argument array can be freed after method terminated. 
	* This also adjusts the dimension of the vectors; the number of vectors remains unchanged.
	* @param aVectorList 		array of vectors to be used.
	* @return true on success, false otherwise. Failure occures mostly in case that the given array is not large enough
	*/
	public boolean setVectors(PdVector[] aVectorList) {
		// The list may be longer than the field; only the first m_numVectors entries are used, and
		// the count never changes.
		if(aVectorList == null || aVectorList.length == 0 || aVectorList.length < m_numVectors) {
			PsDebug.warning("void length of argument vector array");
			return false;
		}
		// This is taken from entry 0 even when m_numVectors is 0, so an empty field adopts that
		// size.
		int 	dimSav = aVectorList[0].getSize();
		int i, dim;
		for (i = 0; i < m_numVectors; i++) {
			dim = aVectorList[i].getSize();
			// Each stored vector takes the size of its source before the copy.
			m_vector[i].setSize(dim);
			if(dimSav != -1 && dim != dimSav) 
				dimSav = -1;
		}
		// This holds the common size, or -1 when sizes differ; sizes 3, 3 and 2 give -1.
		m_dimOfVectors = dimSav;
		PdVector.copy(m_vector, 0, aVectorList, 0, m_numVectors);
		return true;
	}

}
