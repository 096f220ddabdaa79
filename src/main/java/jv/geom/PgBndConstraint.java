package jv.geom;

import java.util.BitSet;

import jv.object.PsObject;
import jv.vecmath.PdVector;

/**
 * Class PgBndConstraint handles boundary constraints like straight lines, planes,
 * circles, helices or polygons.
 */

public class PgBndConstraint extends PsObject {
	
	/** Dimension of the constraint vectors. */
	protected int m_dim;
	
	/** Set if the boundary constraints are a function in 3D. */
	public static final int FIX_CURVE			= 3;
	/** Set if the boundary constraints is represented by a straight line. */
	public static final int FIX_STRAIGHT		= 4;
	/** Set if the boundary constraints is represented by a plane in 3D. */
	public static final int FIX_PLANE			= 5;
	/** Set if the boundary constraints is represented by line made of edges, i.e. piecewise straight. */
	public static final int FIX_THREAD			= 6;
	
	/** Set if the boundary constraints is represented by edge straight. */
	public static final int EDGE_STRAIGHT	 	= 7;
	/** Set if the boundary constraints is represented by edge circle. */
	public static final int EDGE_CIRCLE			= 8;
	/** Set if the boundary constraints is represented by edge spiral. */
	public static final int EDGE_HELIX			= 9;
	/** Set if the boundary constraints is represented by edge spline. */
	public static final int EDGE_SPLINE			= 10;

	/** Set if the boundary constraints is represented by circle in 3d. */
	public static final int FIX_CIRCLE			= 11;
	/** Set if the boundary constraints is represented by helix in 3d. */
	public static final int FIX_HELIX			= 12;
	/** Set if the boundary constraints is represented by polygon. */
	public static final int FIX_POLYGON			= 13;

	/**
	 * Shape flags as a bit set, read and written through hasShape, setShape and clearShape. It may
	 * be null after setShape(null), and all three accessors allow for that.
	 */
	protected BitSet m_shape;
	/**
	 * Initial capacity only, used when setShape(int) has to create the set. BitSet still grows
	 * past it for larger indices.
	 */
	protected static final int m_numShapeBits	= 32;
	
	/** Start point. */
	public PdVector m_start;
	/** End point. */
	public PdVector m_end;
	/** Location vector, center point of elliptic part. */
	public PdVector m_vec1;
	/** Second vector, radius vector of elliptic part. */
	public PdVector m_vec2;
	/** Direction vector, e.g. normal direction of circle. */
	public PdVector m_dir;
	/** Start direction at start point. */
	public PdVector m_startDir;
	/** End direction at end point. */
	public PdVector m_endDir;
	
/**
 * All seven vectors are allocated here with the given dimension. This lets copy() write into them
 * in place instead of replacing them.
 */
public PgBndConstraint(int dim) {
		m_dim		= dim;
		m_shape		= new BitSet();
		m_start		= new PdVector(dim); 
		m_end		= new PdVector(dim); 
		m_vec1		= new PdVector(dim); 
		m_vec2		= new PdVector(dim); 
		m_dir		= new PdVector(dim); 
		m_startDir	= new PdVector(dim); 
		m_endDir	= new PdVector(dim); 
		// Only the exact class calls init() here. A subclass constructor body has not run yet at
		// this point, so an overridden init() would see its fields uninitialized; subclasses call
		// init() themselves.
		if (getClass() == PgBndConstraint.class)
		init();
	}

public void clearShape(int aBit ) {
	if (m_shape == null)
		return;
	m_shape.clear(aBit);
}
/**
 * Deep copy: the shape set and every vector are cloned, so the clone shares no mutable state with
 * this object. A null from super.clone() is passed on.
 */
public Object clone() {
	PgBndConstraint clone = (PgBndConstraint)super.clone();
	if (clone == null)
		return null;
	clone.m_shape		= m_shape == null ? null : (BitSet)m_shape.clone();
	clone.m_start		= (PdVector) m_start.clone(); 
	clone.m_end			= (PdVector) m_end.clone(); 
	clone.m_vec1		= (PdVector) m_vec1.clone(); 
	clone.m_vec2		= (PdVector) m_vec2.clone(); 
	clone.m_dir			= (PdVector) m_dir.clone(); 
	clone.m_startDir	= (PdVector) m_startDir.clone(); 
	clone.m_endDir		= (PdVector) m_endDir.clone(); 
	return clone;
}
/**
 * Vectors are overwritten in place, so references to them held elsewhere stay attached to this
 * object. The shape set is replaced by a clone of the source's. For a non-PgBndConstraint argument
 * only the base part is copied.
 */
public void copy(PsObject anObj) {
	super.copy(anObj);
	if (!(anObj instanceof PgBndConstraint))
		return;
	
	PgBndConstraint bndConstr = (PgBndConstraint)anObj;
	m_shape		= bndConstr.m_shape == null ? null : (BitSet)bndConstr.m_shape.clone();
	m_start		.copy(bndConstr.m_start); 
	m_end		.copy(bndConstr.m_end); 
	m_vec1		.copy(bndConstr.m_vec1); 
	m_vec2		.copy(bndConstr.m_vec2); 
	m_dir		.copy(bndConstr.m_dir); 
	m_startDir	.copy(bndConstr.m_startDir); 
	m_endDir	.copy(bndConstr.m_endDir); 
}
public boolean hasShape(int aBit) {
	if (m_shape == null)
		return false;
	return m_shape.get(aBit);
}
/**
 * Initializes non transient variables. Must always be called by PsConfig
 * before the state of the object is restored.
 * Child classes must overwrite the method and call super.init() first
 */
public void init() {
	super.init();
}
public void setShape(int aBit) 	{
	if (m_shape == null)
		m_shape	= new BitSet(m_numShapeBits);
	m_shape.set(aBit);
}
/**
 * Stores the given set itself, not a copy, so later changes by the caller show up here. Null is
 * accepted.
 */
public void setShape(BitSet shape)	{
	m_shape	= shape;
}
public String toString() {
	StringBuffer strBuf= new StringBuffer("");
	strBuf.append(super.toString());
	strBuf.append("\t ******* PgBndConstraint ***********\n");
	if (m_shape != null)
		strBuf.append("\t Shape = "+m_shape.toString());
	else
		strBuf.append("\t Shape = null");

	if (m_start != null)
		strBuf.append("\t Start = "+m_start.toShortString());
	else
		strBuf.append("\t Start = null");
	if (m_end != null)
		strBuf.append("\t End = "+m_end.toShortString());
	else
		strBuf.append("\t End = null");
	if (m_vec1 != null)
		strBuf.append("\t Vec1 = "+m_vec1.toShortString());
	else
		strBuf.append("\t Vec1 = null");
	if (m_vec2 != null)
		strBuf.append("\t Vec2 = "+m_vec2.toShortString());
	else
		strBuf.append("\t Vec2 = null");
	if (m_dir != null)
		strBuf.append("\t Dir = "+m_dir.toShortString());
	else
		strBuf.append("\t Dir = null");
	if (m_startDir != null)
		strBuf.append("\t StartDir = "+m_startDir.toShortString());
	else
		strBuf.append("\t StartDir = null");
	if (m_endDir != null)
		strBuf.append("\t EndDir = "+m_endDir.toShortString());
	else
		strBuf.append("\t EndDir = null");
	return strBuf.toString();
}

}
