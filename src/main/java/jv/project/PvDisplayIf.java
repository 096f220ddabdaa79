/*
 * Declares what callers need from a display that shows geometries through cameras: adding,
 * selecting, ordering and removing geometries, choosing and removing cameras, reading clip
 * distances and transformation matrices, and toggling drawing options in matching query and setter
 * pairs. Pick, camera and key listeners are registered here, and init, start and stop drive its
 * lifecycle. Because it extends PsUpdateIf, a display also joins the update mechanism, with
 * setParent naming the object it reports to.
 */
package jv.project;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyListener;

import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;

/**
 * Interface of displays which show geometries. The viewer, projects,
 * panels and loaders talk to a display through this interface.
 *
 * @see		jv.viewer.PvDisplay
 * @see		PgGeometryIf
 */
public interface PvDisplayIf extends PsUpdateIf {
	/** Names of the cameras of a display, indexed by camera type: perspective, and orthogonal views from top, front and right. */
	public static final String[] CAMERA_NAME = {"Perspective", "Top", "Front", "Right"};

	public void setParent(PsUpdateIf father);
	/**
	 * The boolean results of addGeometry, removeGeometry and selectGeometry give the caller the
	 * outcome of the request, while containsGeometry only asks about membership.
	 */
	public boolean addGeometry(PgGeometryIf aGeom);
	public boolean containsGeometry(PgGeometryIf aGeom);
	public void fit();
	public Color getBackgroundColor();
	public PvCameraIf getCamera();
	/**
	 * The int type taken by getCamera, hasCamera, selectCamera and removeCamera uses the same
	 * camera numbering as CAMERA_NAME, so type 0 is the perspective camera.
	 */
	public PvCameraIf getCamera(int type);
	public PsPanel getCameraPanel();
	public PvCameraIf[] getCameras();
	public double getFarClip();
	public Color getForegroundColor();
	public Frame getFrame();
	public PgGeometryIf[] getGeometries();
	public Image getImage();
	public PsPanel getInfoPanel();
	public int getMajorMode();
	public double getNearClip();
	public int getNumGeometries();
	public PgGeometryIf getSelectedGeometry();
	public Dimension getSize();
	public PdMatrix getTransMatrix(int type);
	public boolean hasCamera(int type);
	/**
	 * Paint tags travel as int flags: setPaintTag switches the given flags on or off according to
	 * val, and hasPaintTag tests them.
	 */
	public boolean hasPaintTag(int flags);
	public boolean incrementAutoRotation();
	public void init();
	public boolean isEnabledAnimation();
	public boolean isEnabledClip();
	public boolean isEnabledPainters();
	public boolean isEnabledZBuffer();
	public boolean isShowingAxes();
	public boolean isShowingBackImage();
	public boolean isShowingBndBox();
	public boolean isShowingDepthcue();
	public boolean isShowingEdgeAura();
	public boolean isShowingEdgesOnce();
	public boolean isShowingFrame();
	public boolean isShowingGrid();
	public boolean isShowingMagnet();
	public void removeGeometries();
	public boolean selectCamera(int type);
	public boolean selectGeometry(PgGeometryIf aGeom);
	public void setAutoCenter(boolean flag);
	/**
	 * The axis is a vector and the angle a double per step, and incrementAutoRotation is the
	 * matching call that advances the rotation and reports a boolean.
	 */
	public void setAutoRotation(PdVector axis, double angle);
	public void setBackgroundColor(Color aColor);
	public void setBackgroundImage(String fileName);
	public void setDrawingOrder(int order, PgGeometryIf aGeom);
	public void setEnabledAnimation(boolean aFlag);
	public void setEnabledPainters(boolean aFlag);
	public void setEnabledUpdate(boolean flag);
	public void setEnabledZBuffer(boolean aFlag);
	public void setForegroundColor(Color aColor);
	public void setFrame(Frame frame);
	public void setMajorMode(int mode);
	public void setName(String aName);
	public void setPaintTag(int flags, boolean val);
	public void setSizeWithinFrame(int width, int height);
	public void showAxes(boolean aFlag);
	public void showBackImage(boolean aFlag);
	public void showBndBox(boolean aFlag);
	public void showDepthcue(boolean aFlag);
	public void showEdgeAura(boolean aFlag);
	public void showFrame(boolean aFlag);
	public void showGrid(boolean aFlag);
	public void showMagnet(boolean aFlag);
	public void start();
	/**
	 * Pick listeners receive PvPickEvent objects, and requestPickFocus names one listener to get
	 * the picks. Camera listeners receive PvCameraEvent objects.
	 */
	public void addPickListener(PvPickListenerIf listener);
	public void requestPickFocus(PvPickListenerIf listener);
	public void addCameraListener(PvCameraListenerIf listener);
	public boolean removeGeometry(PgGeometryIf aGeom);
	public void resetTransformModel();
	public void setEnabledTags(boolean aFlag);
	public void setEnabledClearScreen(boolean aFlag);
	public boolean removeCamera(int type);
	public void stop();
	public void addKeyListener(KeyListener listener);
	public Graphics getGraphics();
}
