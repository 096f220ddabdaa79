package jv.project;

import java.awt.Point;

import jv.vecmath.PdBary;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Event sent by a display to its pick listeners when a vertex or a location
 * of the display is picked, marked or dragged. A geometry fills the event
 * in its intersection with a viewing ray.
 *
 * @see		PvPickListenerIf
 * @see		PgGeometryIf#intersectionWithLine(PdVector, PdVector)
 */
public class PvPickEvent {
	/** Dimension of the vectors of the event. */
	protected int				m_dim;
	/** Geometry which was picked. */
	protected PgGeometryIf		m_geometry;
	/** Picked position in model coordinates. */
	protected PdVector			m_vertex;
	/** Index of the picked vertex, or -1. */
	protected int				m_vertexInd		= -1;
	/** Index of the picked element, or -1. */
	protected int				m_elementInd	= -1;
	/** Index of the sub element, e.g. triangle of a polygonal element, or -1. */
	protected int				m_elementSubInd	= -1;
	/** Barycentric coordinates of the picked position within the element. */
	protected PdBary			m_bary;
	/** Distance of the picked position from the base of the viewing ray. */
	protected double			m_distance;
	/** Normal of the geometry at the picked position. */
	protected PdVector			m_normal;
	/** Base of the viewing ray. */
	protected PdVector			m_viewBase;
	/** Direction of the viewing ray. */
	protected PdVector			m_viewDir;
	/** Pixel location in the display. */
	protected Point				m_location;
	/** Marked rectangle in pixels: x0, y0, x1, y1. */
	protected PiVector			m_markBox;
	/** Corners of the marked rectangle in world coordinates. */
	protected PdVector[]		m_markBoxWorld;

	/** Create an event with vectors of given dimension. */
	public PvPickEvent(int dim) {
		m_dim = dim;
	}
	public PgGeometryIf getGeometry() { return m_geometry; }
	public void setGeometry(PgGeometryIf geom) { m_geometry = geom; }
	public PdVector getVertex() { return m_vertex; }
	public void setVertex(PdVector vertex) { m_vertex = vertex; }
	public int getVertexInd() { return m_vertexInd; }
	public void setVertexInd(int ind) { m_vertexInd = ind; }
	public int getElementInd() { return m_elementInd; }
	public void setElementInd(int ind) { m_elementInd = ind; }
	public void setElementSubInd(int ind) { m_elementSubInd = ind; }
	public void setBary(PdBary bary) { m_bary = bary; }
	public double getDistance() { return m_distance; }
	public void setDistance(double dist) { m_distance = dist; }
	public void setNormal(PdVector normal) { m_normal = normal; }
	public void setViewBase(PdVector base) { m_viewBase = base; }
	public void setViewDir(PdVector dir) { m_viewDir = dir; }
	public void setLocation(Point loc) { m_location = loc; }
	public void setMarkBox(PiVector box) { m_markBox = box; }
	public void setMarkBoxWorld(PdVector[] box) { m_markBoxWorld = box; }
}
