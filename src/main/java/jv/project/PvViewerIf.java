package jv.project;

import java.applet.Applet;
import java.awt.Frame;

import jv.object.PsViewerIf;

/**
 * Interface of the viewer which links projects, geometries and displays.
 * Displays and panels call the viewer through this interface.
 *
 * @see		jv.viewer.PvViewer
 */
public interface PvViewerIf extends PsViewerIf {
	/** Get the applet of the viewer, or null in an application. */
	public Applet getApplet();
	/** Get the main frame of the viewer. */
	public Frame getFrame();
	/** Create a new display in a new frame and return its name. */
	public String newDisplay();
	/** Create a new display with given name, optionally within a new frame. */
	public PvDisplayIf newDisplay(String name, boolean bFrame);
	/** Determine whether the display is registered in the viewer. */
	public boolean hasDisplay(PvDisplayIf disp);
	/** Remove a display from the viewer. */
	public boolean removeDisplay(PvDisplayIf disp);
	/** Select a display as the current display of the viewer. */
	public boolean selectDisplay(PvDisplayIf disp);
	/** Select a geometry as the current geometry of the viewer. */
	public void setGeometry(PgGeometryIf geom);
	/** Show a dialog of given id. */
	public boolean showDialog(int aDialog);
	/** Destroy the viewer and its windows. */
	public void destroy();
}
