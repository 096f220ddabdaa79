package jv.project;

import java.util.Vector;

import jv.anim.PsAnimation;
import jv.object.PsObject;

/**
 * Base class of projects of the viewer. A project owns a list of geometries
 * and shows them in its displays: each geometry of the project is added to
 * every display of the project. The viewer sets its current display into the
 * project, and starts and stops the project when it is selected.
 *
 * @see		PjProject_IP
 * @see		jv.viewer.PvViewer
 */
public class PjProject extends PsObject {
	/** Viewer which holds this project. */
	protected PvViewerIf		m_viewer;
	/** Currently selected display of this project. */
	protected PvDisplayIf		m_display;
	/** Displays of this project. */
	protected Vector			m_displayList	= new Vector();
	/** Geometries of this project. */
	protected Vector			m_geometryList	= new Vector();
	/** Currently selected geometry of this project. */
	protected PgGeometryIf		m_geometry;
	/** Animation of this project, if any. */
	protected PsAnimation		m_anim;
	/** Fit displays when geometries are loaded. */
	protected boolean			m_bAutoFit		= true;
	/** Parameters handed over by the viewer, pairs of name and value. */
	protected String[][]		m_parameter;

	/** Create a project with given name. */
	public PjProject(String name) {
		setName(name);
	}
	/** Set the viewer which holds this project. */
	public void setViewer(PvViewerIf viewer) {
		m_viewer = viewer;
	}
	/** Set parameters of the viewer, e.g. applet parameters as pairs of name and value. */
	public void setParameter(String[][] parm) {
		m_parameter = parm;
	}
	/** Start the project, e.g. when it is selected in the viewer: repaint its displays. */
	public void start() {
		for (int i=0; i<m_displayList.size(); i++) {
			PvDisplayIf disp = (PvDisplayIf)m_displayList.elementAt(i);
			disp.update(disp);
		}
	}
	/** Stop the project, e.g. when another project is selected: stop its animation. */
	public void stop() {
		if (m_anim != null)
			m_anim.stop();
	}
	/** Remove all geometries from the displays and release the displays. */
	public void dispose() {
		stop();
		removeGeometries();
		m_displayList.removeAllElements();
		m_display = null;
	}

	/** Get the currently selected display. */
	public PvDisplayIf getDisplay() {
		return m_display;
	}
	/** Add a display to the project and select it; the geometries of the project are added to it. */
	public void setDisplay(PvDisplayIf disp) {
		if (disp == null)
			return;
		if (!hasDisplay(disp)) {
			m_displayList.addElement(disp);
			for (int i=0; i<m_geometryList.size(); i++)
				disp.addGeometry((PgGeometryIf)m_geometryList.elementAt(i));
			if (m_geometry != null)
				disp.selectGeometry(m_geometry);
		}
		m_display = disp;
	}
	/** Select a display of the project. */
	public boolean selectDisplay(PvDisplayIf disp) {
		if (!hasDisplay(disp))
			return false;
		m_display = disp;
		return true;
	}
	/** Determine whether the display belongs to the project. */
	public boolean hasDisplay(PvDisplayIf disp) {
		return m_displayList.contains(disp);
	}
	/** Remove a display from the project, the display keeps the geometries it shows. */
	public boolean removeDisplay(PvDisplayIf disp) {
		if (!m_displayList.removeElement(disp))
			return false;
		if (m_display == disp)
			m_display = m_displayList.isEmpty() ? null : (PvDisplayIf)m_displayList.firstElement();
		return true;
	}
	/** Fit the geometries into each display of the project. */
	public void fitDisplays() {
		for (int i=0; i<m_displayList.size(); i++)
			((PvDisplayIf)m_displayList.elementAt(i)).fit();
	}
	/** Determine whether displays are fitted when geometries are loaded. */
	public boolean isEnabledAutoFit() {
		return m_bAutoFit;
	}

	/** Add a geometry to the project and to each of its displays, and repaint them. */
	public void addGeometry(PgGeometryIf geom) {
		addGeometry(geom, true);
	}
	/** Add a geometry to the project and to each of its displays, repainting them if bUpdate is set. */
	public void addGeometry(PgGeometryIf geom, boolean bUpdate) {
		if (geom == null)
			return;
		if (!m_geometryList.contains(geom))
			m_geometryList.addElement(geom);
		for (int i=0; i<m_displayList.size(); i++) {
			PvDisplayIf disp = (PvDisplayIf)m_displayList.elementAt(i);
			disp.addGeometry(geom);
			if (bUpdate)
				disp.update(disp);
		}
	}
	/** Remove a geometry from the project and from its displays. */
	public void removeGeometry(PgGeometryIf geom) {
		if (geom == null || !m_geometryList.removeElement(geom))
			return;
		for (int i=0; i<m_displayList.size(); i++)
			((PvDisplayIf)m_displayList.elementAt(i)).removeGeometry(geom);
		if (m_geometry == geom)
			m_geometry = null;
	}
	/** Remove all geometries of the project from the project and its displays. */
	public void removeGeometries() {
		while (!m_geometryList.isEmpty())
			removeGeometry((PgGeometryIf)m_geometryList.lastElement());
	}
	/** Select a geometry of the project in each display. */
	public void selectGeometry(PgGeometryIf geom) {
		m_geometry = geom;
		for (int i=0; i<m_displayList.size(); i++)
			((PvDisplayIf)m_displayList.elementAt(i)).selectGeometry(geom);
	}
	/** Get the selected geometry, or the first geometry if none is selected. */
	public PgGeometryIf getGeometry() {
		if (m_geometry == null && !m_geometryList.isEmpty())
			return (PgGeometryIf)m_geometryList.firstElement();
		return m_geometry;
	}
	/** Get the geometry with given index. */
	public PgGeometryIf getGeometry(int ind) {
		return (PgGeometryIf)m_geometryList.elementAt(ind);
	}
	/** Get the number of geometries of the project. */
	public int getNumGeometries() {
		return m_geometryList.size();
	}

	/** Determine whether the project has an animation. */
	public boolean hasAnimation() {
		return m_anim != null;
	}
	/** Get the animation of the project. */
	public PsAnimation getAnimation() {
		return m_anim;
	}
}
