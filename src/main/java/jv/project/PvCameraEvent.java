package jv.project;

import java.awt.Point;
import java.util.EventObject;

import jv.vecmath.PdVector;

/**
 * Event sent by a display to its camera listeners when its camera is picked
 * or dragged.
 *
 * @see		PvCameraListenerIf
 */
public class PvCameraEvent extends EventObject {
	/** Dimension of the vectors of the event. */
	protected int				m_dim;
	/** Camera of the display. */
	protected PvCameraIf		m_camera;
	/** Pixel location in the display. */
	protected Point				m_location;
	/** Location in world coordinates. */
	protected PdVector			m_vertex;

	/** Create an event of a display with vectors of given dimension. */
	public PvCameraEvent(Object source, int dim) {
		super(source);
		m_dim = dim;
	}
	public void setCamera(PvCameraIf camera) { m_camera = camera; }
	public void setLocation(Point loc) { m_location = loc; }
	public void setVertex(PdVector vertex) { m_vertex = vertex; }
	/** Get the view direction of the camera. */
	public PdVector getViewDir() { return m_camera.getViewDir(); }
}
