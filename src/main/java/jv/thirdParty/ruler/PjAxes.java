package jv.thirdParty.ruler;

import jv.object.PsDebug;
import jv.object.PsObject;
import jv.project.PgGeometry;
import jv.project.PvCameraEvent;
import jv.project.PvCameraListenerIf;
import jv.vecmath.PdVector;
import jv.viewer.PvScene;

/**
 * Job to display axes around a geometry or the whole scene. The axes are
 * reconfigured whenever the input or the camera view direction changes.
 */
public final class PjAxes extends PsObject implements PvCameraListenerIf 
{
	protected PdVector			m_viewVect;	// current view direction of the camera.

	protected PgAxes			m_axes;		// Axes Geometry.
	protected PgGeometry		m_geom;		// Input geometry.
	protected PvScene			m_scene;	// Input scene.

/**
 * Constructor creating axes of given dimension.
 */
	public PjAxes(int dim) 
	{	super();
		setName("Variable Axes");
		m_axes = new PgAxes(dim);
		// Until a camera event arrives, the axes are configured for a view along the negative z
		// axis.
		m_viewVect = new PdVector(0., 0., -1.);
		init();
	}
	

/**
 * Drag event adjusts the axes to the new view direction.
 */
    public void dragCamera(PvCameraEvent pos) 
	{
		pickCamera(pos);
	}

/**
 * Reconfigure the axes when the geometry or scene changes.
 * @param event object that has changed.
 */
    public boolean update(Object event) 
	{	
	// A null event is ignored instead of reaching the superclass.
	if(event == null) return true;
	PsDebug.notify("called");		

		if (event == m_geom) 
		{	m_axes.configure(m_geom.getBounds(), m_viewVect);
			return m_axes.update(m_axes);
		}
		else if (event == m_scene)
		{	m_axes.configure(m_scene.getBounds(), m_viewVect);
			return m_axes.update(m_axes);
		}
		else if(event == m_axes)
		{	// we can simply pass call to base class if no own update is required.
			return super.update(null);
		}
		else
			return super.update(event);
    }

/**
 * Scene setter to connect axes to new scene.
 * @param scene new scene.
 */
	public void setScene(PvScene scene)
	{	m_scene = scene;
		// The scene must not be null. A previously set scene stays registered, so detach it with
		// removeScene first.
		m_scene.addUpdateListener(this);
	}
 
/**
 * Camera method to pick settings from camera.
 */
    public void pickCamera(PvCameraEvent pos) 
	{	m_viewVect.copy(pos.getViewDir());
		// With both inputs set, the geometry bounds win. With neither, the new view direction is
		// still kept for later updates.
		if(m_geom != null)
			m_axes.configure(m_geom.getBounds(), m_viewVect);
		else if(m_scene != null)
			m_axes.configure(m_scene.getBounds(), m_viewVect);
		else
			return;
		m_axes.update(m_axes);
	}


/**
 * Geometry setter to connect axes to new geometry.
 * @param geom new geometry input.
 */
	public void setGeometry(PgGeometry geom)
	{	m_geom = geom;
		m_geom.addUpdateListener(this);
	}

	public PgAxes getAxes() 
	{	return m_axes;
	}

/**
 * Default setup of job.
 */ 
	public void init() 
	{	super.init();
		m_axes.init();
		m_axes.showTitles(true);
		m_axes.setMode(2);
	}

/**
 * Remove Scene.
 * @param scene scene to remove.
 */
	public void removeScene(PvScene scene)
	{	if(m_scene != scene)
		{	PsDebug.warning("scene was not registered.");
			return;
		}
		scene.removeUpdateListener(this);
		m_scene = null;
	}

/**
 * Remove Geometry.
 * @param geom geometry to remove.
 */
	public void removeGeometry(PgGeometry geom)
	{	if(m_geom != geom)
		{	PsDebug.warning("geometry was not registered.");
			return;
		}
		geom.removeUpdateListener(this);
		m_geom = null;
	}
}
