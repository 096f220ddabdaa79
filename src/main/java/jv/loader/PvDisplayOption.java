package jv.loader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;

import jv.number.PdColor;
import jv.object.PsDebug;
import jv.project.PvCameraIf;
import jv.project.PvDisplayIf;
import jv.vecmath.P_Vector;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuData;
import jv.vecmath.PuVectorGeom;

/**
*This class provides an information object for a display panel, including settings of all cameras.
*In addition the location and size of the display window are stored.
*The information can be retrieved from and applied to display panels.
*/
public class PvDisplayOption extends P_Vector {
	// Simple options
	final static public int	SHOW_ANTIALIAS = 1;
	/**
	 * Each SHOW_ value is used as a tag index by setOption and getOption, so the values must stay
	 * distinct.
	 */
	final static public int	SHOW_AUTOROTATE= 2;
	final static public int	SHOW_AXES = 3;
	final static public int	SHOW_AXES_LABEL= 4;
	final static public int	SHOW_BACKGROUND_IMAGE= 5;
	final static public int	SHOW_BORDER= 7;
	final static public int	SHOW_BOUNDING_BOX = 8;
	final static public int	SHOW_CENTER = 9;
	final static public int	SHOW_CROSS = 10;
	final static public int	SHOW_DEPTHCUE=  11;
	final static public int	SHOW_DRAWING= 12;
	final static public int	SHOW_EDGE_AURA= 13;
	final static public int	SHOW_FOREGROUND_IMAGE= 14;
	final static public int	SHOW_FRAME= 15;
	final static public int	SHOW_INFO= 16;
	final static public int	SHOW_LIGHTING= 17;
	final static public int	SHOW_MAGNET= 18;
	final static public int	SHOW_SINGLE= 19;
	final static public int	SHOW_SORTING= 20;
	final static public int	SHOW_VISIBLE= 21;
	final static public int	SHOW_XY_GRID= 22;
	final static public int	SHOW_XZ_GRID= 23;
	final static public int	SHOW_YZ_GRID= 24;
	final static public int	SHOW_ZBUFFER= 25;
	
	// Light Types
	final static public int LIGHT_BULB		= 1;
	final static public int LIGHT_RGB_CUBE	= 2;
	final static public int LIGHT_HUE		= 3;
	final static public int LIGHT_SPOT		= 4;
	final static public int LIGHT_SUN		= 5;

	protected String			m_version = "0.90";
	protected String			m_versionType = "dump";
	protected String			m_title;
	protected String			m_abstract;		// A descriptive explanation
	protected int				m_dim;			// Problem dimension
	protected String[]			m_axesLabel;	// Labels for axes

	// Camera data
	protected int				m_numCameras;
	/**
	 * Holds a projection type as returned by getProjectionMode, not an index into the camera
	 * arrays.
	 */
	protected int				m_currentCamera; // type of active camera
	protected int[]				m_cameraProjection;
	protected PdVector[]		m_cameraPosition;
	protected PdVector[]		m_cameraInterest;
	protected double[]			m_cameraRoll;
	protected double[]			m_cameraFieldOfView;
	protected boolean[]			m_cameraEnableTransform;
	protected int[]				m_cameraAmbient; // ambient radiation contribution
	protected int[]				m_cameraPerspective; // perspective handling
	protected boolean[]			m_cameraEnableClip;
	protected double[]			m_cameraNearClip;
	protected double[]			m_cameraFarClip;
	
	protected int				m_numLights;
	protected Color				m_ambientLight;
	protected int[]				m_lightType;
	protected PdVector[]		m_lightPosition;
	protected PdVector[]		m_lightInterest;
	protected Color[]			m_lightColor;

	protected Color				m_backgroundColor;
	protected String			m_backgroundImageRepeat;
	protected String			m_backgroundImage;
	protected Color				m_foregroundColor;
	protected String			m_foregroundImageRepeat;
	protected String			m_foregroundImage;
	protected Point				m_windowPosition;	// Window coordinaten
	protected Dimension			m_windowSize;		// Window size
	protected PdVector			m_viewCenter;		// Scene center
	protected PiVector			m_axesEdge;			// Position of outside axes

/**
*Set camera perspective with index of display camera. 
*@param ind  index of camera of display.
*@param perspective the new perspective;
*/
public void setCameraPerspective(int ind, int perspective) {
	if (!assureCameraIndex(ind)) return;
	m_cameraPerspective[ind] = perspective;
}
/**
*Get camera roll of camera with index ind in degrees. 
*@param ind  index of camera.
*@return roll of camera in degrees.
*/
public double getCameraRoll(int ind) {
	// Getters do not grow the arrays, so ind must be below getNumCameras(). On a new object the
	// arrays are still null.
	return m_cameraRoll[ind];
}
/**
*Set camera roll of camera with index ind in degrees. 
*@param ind  index of camera.
*@param roll new roll of camera in degrees;
*/
public void setCameraRoll(int ind, double roll) {
	if (!assureCameraIndex(ind)) return;
	m_cameraRoll[ind] = roll;
}
/**
*Enable or disable transformation of the object with index of display camera. 
*@param ind  index of camera.
*@param v enable state
*/
public void setEnabledCameraTransform(int ind, boolean v) {
	if (!assureCameraIndex(ind)) return;
	m_cameraEnableTransform[ind] = v;
}
/**
*Get filename of background image.
*@return filename of background image or null if no background image is set.
*/
public String getBackgroundImage() {
	return m_backgroundImage;
}
/**
*Set filename of the background image.
*/
public void setBackgroundImage(String image) {
	m_backgroundImage = image;
}
public boolean isEnabledCameraClip(int ind) {
	return m_cameraEnableClip[ind];
}
/**
 * Options are kept as tags of the P_Vector base, with the SHOW_ constant as tag index.
 */
protected boolean getOption(int flag) {
	return hasTag(flag);
}
public void setOption(int flag, boolean val) {
	if (val)
		setTag(flag);
	else
		clearTag(flag);
}
/**
*Returns the version of the option file format.
*@return version of option file format.
*/
public String getVersion() {
	return m_version;
}
/**
*Set version of the option file format.
*@param version version of option file format.
*/
public void setVersion(String version) {
	m_version = version;
}
/**
*Get position of coordinate axes in all 3 dimensions.
*@return vector with edge information.
*/
public PiVector getAxesEdge() {
	return m_axesEdge;
}
/**
*Returns how ambient component of light is handles for a camera.
*@param ind Camera index.
*@return tag of ambient handling.
*/
public int getCameraAmbient(int ind) {
	return m_cameraAmbient[ind];
}
/**
*Set how ambient component of light is handles for a camera.
*@param ind Camera index.
*@param ambient Tag of ambient handling.
*/
public void setCameraAmbient(int ind, int ambient) {
	if (!assureCameraIndex(ind)) return;
	m_cameraAmbient[ind] = ambient;
}
/**
*Get background color of display.
*@return background color of display.
*/
public Color getBackgroundColor() {
	return m_backgroundColor;
}
/**
*Set background color of display.
*/
public void setBackgroundColor(Color color) {
	m_backgroundColor = color;
}
/**
*Set position of coordinate axes in all 3 dimensions.
*@param edges vector with edge information.
*/
public void setAxesEdge(PiVector edges) {
	m_axesEdge = edges;
}
/**
*Get type constant of current camera.
*@return type of camera which is activated by display.
*/
public int getCurrentCamera() {
	return m_currentCamera;
}
/**
*Set current camera by type from cameras.
*@param type of camera which shall be activated by display upon load.
*/
public void setCurrentCamera(int type) {
	m_currentCamera = type;
}
/**
*Returns number of lights in option file.
*@return number of stored lights.
*/
public int getNumLights() {
	return m_numLights;
}
/**
*Set number of lights.
*@param num new number of lights.
*/
public void setNumLights(int num) {
	// The light arrays are parallel and are resized together to m_numLights. A negative count is
	// rejected, and an unchanged count returns early.
	if (num < 0) {
		PsDebug.warning("number = "+num+" < 0");
		return;
	}
	if (num == m_numLights) return;
	m_numLights		  = num;
	m_lightType		  = PuData.realloc(m_lightType, m_numLights);
	m_lightPosition	  = PdVector.realloc(m_lightPosition, m_numLights);
	m_lightInterest	  = PdVector.realloc(m_lightInterest, m_numLights);
	m_lightColor	  = PdColor.realloc(m_lightColor, m_numLights);
}

/**
*Compute the 4x4 transformation matrix of a camera from its position, interest and roll.
*@param ind Camera index.
*@return camera matrix.
*/
public PdMatrix	getCameraMatrix(int ind) {
		PdVector interest = getCameraInterest( ind );
		PdVector position = getCameraPosition( ind );
		PdVector viewDir  = PdVector.subNew( interest, position );
		viewDir.normalize();
		// The world z axis is the preferred up direction. The stored roll is then applied around
		// the view direction relative to it.
		PdVector upVector = new PdVector(0.,0.,1.);
		PdVector wDir	  = new PdVector(3);
		PdVector upDir	  = upVector.orthogonalPart( null, viewDir );
		// When the view direction is parallel to the world z axis, the orthogonal part of the up
		// vector is zero and cannot be normalized. The up vector is then tilted and tried again.
		// Example: position (0,0,5) and interest (0,0,0) give viewDir (0,0,-1). Up (0,0,1) has no
		// orthogonal part, but after adding 1 to y, (0,1,1) yields upDir (0,1,0).
		if (!upDir.normalize()) {
			PsDebug.notify("upVector parallel to line of view, modify 1");
			upVector.m_data[1] += 1.;
			upDir = upVector.orthogonalPart( null, viewDir );
			if (!upDir.normalize()) { 
				PsDebug.notify("upVector parallel to line of view, modify 2");
				upVector.m_data[2] += 1.;
				upDir = upVector.orthogonalPart( null, viewDir );
				if (!upDir.normalize()) {
					PsDebug.notify("upVector parallel to line of view, modify 3");
					upVector.m_data[2] += 1.;
					upDir = upVector.orthogonalPart( null, viewDir );
				}
			}
		}
		upVector.copy( upDir );
		// Roll is stored in degrees and converted to radians here. upVector holds the unrolled up
		// direction as the source of the rotation, and the result goes into upDir.
		PuVectorGeom.rotatePointAroundVector( upDir, upVector, viewDir, m_cameraRoll[ind]*Math.PI/180.);
		wDir.cross( viewDir, upDir );
		// Rows 0 to 2 hold the side, up and backward axes, each scaled by the camera distance. Row
		// 3 holds the interest point as translation, with 1 in the last entry. setCameraMatrix
		// relies on exactly this layout.
		PdMatrix trans = new PdMatrix(4);
		double fac = PdVector.dist( position, interest );
		for (int i=0; i<3; ++i) {
			trans.m_data[0][i] = fac*wDir.m_data[i];
			trans.m_data[1][i] = fac*upDir.m_data[i];
			trans.m_data[2][i] =-fac*viewDir.m_data[i];
			trans.m_data[3][i] = interest.m_data[i];
		}
		trans.m_data[3][3] = 1.;
		return trans;
	}

	/**
	 * Inverse of getCameraMatrix. trans must use its row layout, with row 2 being the backward
	 * axis scaled by the camera distance and row 3 the interest point.
	 */
	public void	setCameraMatrix(int ind, PdMatrix trans) {
		PdVector interest   = new PdVector(3);
		PdVector viewDir	= new PdVector(3);
		PdVector upDir	    = new PdVector(3);
		PdVector wDir		= new PdVector(3);
		PdVector projZDir	= new PdVector(3);
		for (int i=0; i<3; ++i) {
			wDir.m_data[i]	 	 = trans.m_data[0][i];
	  		upDir.m_data[i]		 = trans.m_data[1][i];
   	  		viewDir.m_data[i]	 =-trans.m_data[2][i];
  	 		interest.m_data[i]	 = trans.m_data[3][i];
   			// Column 2 collects the z components of the side, up and backward axes. After its own
   			// third entry is cleared, its angle to the up axis measures the roll.
   			projZDir.m_data[i]	 = trans.m_data[i][2];
		}
		// Row 2 negated is the view direction with length equal to the camera distance, so
		// interest minus it gives back the camera position. No separate length is needed.
		setCameraPosition( ind, PdVector.subNew( interest, viewDir ));
		setCameraInterest( ind, interest );
		/* Compute roll in degrees. Rotate wanted direction into xz-plane with projZDir
		*  to recover current roll.
		*/
		projZDir.setEntry( 2, 0. );
		projZDir.normalize();
		// Arc cosine yields only 0 to 180 degrees. Example: projZDir (0,1,0) gives roll 0, and
		// (1,0,0) gives 90.
		double roll = Math.acos( projZDir.getEntry(1) )*180./Math.PI;
		setCameraRoll( ind, roll );
		// Arc cosine gives only the magnitude, recover the sign of the roll.
		PdMatrix check = getCameraMatrix( ind );
		if (check.m_data[0][2]*trans.m_data[0][2] < 0.)
			setCameraRoll( ind, -roll );
	}
	
public boolean isEnabledCameraTransform(int ind) {
	return m_cameraEnableTransform[ind];
}
/**
*Returns distance of clipping plane of the ellipsoid or the farthest part of that plane,
*if clipping is enabled for this camera.
*@param ind Camera index.
*@return distance of far clip plane to interest point.
*/
public double getCameraFarClip(int ind) {
	return m_cameraFarClip[ind];
}
/**
*Returns field of view for a camera.
*@param ind Camera index.
*@return field of view angle.
*/
public double getCameraFieldOfView(int ind) {
	return m_cameraFieldOfView[ind];
}
/**
*Set field of view for a camera.
*@param ind Camera index.
*@param angle new field of view angle.
*/
public void setCameraFieldOfView(int ind, double angle) {
	if (!assureCameraIndex(ind)) return;
	m_cameraFieldOfView[ind] = angle;
}
/**
*Set distance of far clipping plane of the ellipsoid or the farthest part of that plane,
*if clipping is enabled.
*@param ind Camera index.
*@param dist distance of far clip plane to interest point.
*/
public void setCameraFarClip(int ind, double dist) {
	if (!assureCameraIndex(ind)) return;
	m_cameraFarClip[ind] = dist;
}

/**
*Returns position of a camera.
*@param ind Camera index.
*@return position position.
*/
public PdVector getCameraPosition(int ind) {
	return m_cameraPosition[ind];
}
/**
*Set position of a camera.
*@param ind Camera index.
*@param position position.
*/
public void setCameraPosition(int ind, PdVector position) {
	if (!assureCameraIndex(ind)) return;
	// The stored vector object is kept and filled through copy. setLightPosition instead replaces
	// the reference with the caller's vector.
	m_cameraPosition[ind].copy(position);
}
public Color getAmbientLight() {
	return m_ambientLight;
}
/**
*Set the color of the ambient light.
*@param color of ambient light.
*/
public void setAmbientLight(Color color) {
	m_ambientLight = color;
}
/**
*Returns position of a light.
*@param ind Light index.
*@return position position.
*/
public PdVector getLightPosition(int ind) {
	return m_lightPosition[ind];
}
/**
*Set position of a light source.
*@param ind Light index.
*@param position position.
*/
public void setLightPosition(int ind, PdVector position) {
	if (!assureLightIndex(ind)) return;
	// The caller's vector itself is stored, so later changes to it also change this light.
	m_lightPosition[ind] = position;
}
/**
*Configure the display with the object variables.
*@param disp display to be configured.
*/
public void configure(PvDisplayIf disp) {
	if (disp == null) {
		PsDebug.warning("missing display");
		return;
	}
	// Updates stay disabled while the settings are applied. They are enabled again only after
	// cameras, window and title are set.
	disp.setEnabledUpdate(false);
	disp.setAutoCenter(false);
	// The paint tag values passed here must match the ones read in setOptions, or these options do
	// not carry over between the two methods.
	disp.setPaintTag(64, getOption(SHOW_ANTIALIAS));
	disp.setEnabledAnimation(getOption(SHOW_AUTOROTATE));
	if (getBackgroundColor() != null)
		disp.setBackgroundColor(getBackgroundColor());
	disp.showBackImage(getOption(SHOW_BACKGROUND_IMAGE));
	if (getBackgroundImage() != null)
		disp.setBackgroundImage(getBackgroundImage());
	disp.showBndBox(getOption(SHOW_BOUNDING_BOX));
	disp.setPaintTag(4, getOption(SHOW_BORDER));
	disp.setPaintTag(16384, getOption(SHOW_CENTER));
	disp.setPaintTag(16, getOption(SHOW_CROSS));
	disp.showDepthcue(getOption(SHOW_DEPTHCUE));
	disp.setPaintTag(1, getOption(SHOW_DRAWING));
	disp.showEdgeAura(getOption(SHOW_EDGE_AURA));
	if (getForegroundColor() != null)
		disp.setForegroundColor(getForegroundColor());
	disp.showFrame(getOption(SHOW_FRAME));
	disp.setPaintTag(256, getOption(SHOW_INFO));
	disp.showMagnet(getOption(SHOW_MAGNET));
	disp.setPaintTag(2048, getOption(SHOW_SINGLE));
	disp.setEnabledPainters(getOption(SHOW_SORTING));
	disp.showGrid(getOption(SHOW_XY_GRID));
	disp.setEnabledZBuffer(getOption(SHOW_ZBUFFER));
	// Display cameras are addressed by projection type. Two entries with the same projection
	// therefore configure the same display camera, and the later entry wins.
	for (int i = 0; i < m_numCameras; i++) {
		PvCameraIf camera = null;
		// A camera of a projection type the display does not have yet is requested through
		// selectCamera before getCamera reads it.
		if (!disp.hasCamera(m_cameraProjection[i])) {
			disp.selectCamera(m_cameraProjection[i]);
		}
		camera = disp.getCamera(m_cameraProjection[i]);
		camera.setInterest	(m_cameraInterest [i]);
		camera.setPosition	(m_cameraPosition [i]);
		camera.setFieldOfView(m_cameraFieldOfView[i]);
		camera.setRoll		(m_cameraRoll	  [i]);
		camera.setEnabledClip(isEnabledCameraClip(i));
		camera.setNearClip	(getCameraNearClip    (i));
		camera.setFarClip	(getCameraFarClip     (i));
		camera.update(camera);
	}
	// m_currentCamera holds a projection type, not an index into the camera arrays. Selecting it
	// after the loop makes it the active camera, whatever the loop selected last.
	disp.selectCamera(getCurrentCamera());
	Frame frame = disp.getFrame();
	if (frame != null) {
		Point pos = getWindowPosition();
		if (pos != null)
			frame.setLocation(pos);
	}
	Dimension dim = getWindowSize();
	if (dim != null)
		disp.setSizeWithinFrame(dim.width, dim.height);
	disp.setName(getTitle());
	disp.setEnabledUpdate(true);
	// Axes are switched on only after updates are enabled again. Keep this step after
	// setEnabledUpdate(true).
	disp.showAxes(getOption(SHOW_AXES));
}
/**
*Returns projection mode, i.e. parallel or perspective view.
*@param ind Camera index.
*@return projection mode of a camera.
*/
public int getCameraProjection(int ind) {
	return m_cameraProjection[ind];
}
/**
*Set projection mode, i.e. parallel or perspective view for a camera.
*@param ind Camera index.
*@param projection projection mode.
*/
public void setCameraProjection(int ind, int projection) {
	if (!assureCameraIndex(ind)) return;
	m_cameraProjection[ind] = projection;
}
/**
*Returns the abstract of the file with more description of the scene.
*@return descriptive abstract.
*/
public String getAbstract() {
	return m_abstract;
}
/**
*Set the abstract of the file with more description of the scene.
*@param abstr abstract (sence itself).
*/
public void setAbstract(String abstr) {
	m_abstract = abstr;
}
/**
*Returns the initial location of window.
*@return location of the display window.
*/
public Point getWindowPosition() {
	return m_windowPosition;
}
/**
*Set the initial location of window.
*@param x window position.
*@param y window position.
*/
public void setWindowPosition(int x, int y) {
	m_windowPosition = new Point( x, y );
}
/**
*Returns the initial size of window.
*@return size of the display window.
*/
public Dimension getWindowSize() {
	return m_windowSize;
}
/**
*Set the initial size of window.
*@param width window width.
*@param height window height.
*/
public void setWindowSize(int width, int height) {
	m_windowSize = new Dimension(width, height);
}
/**
*Get labelings for coordinate axes.
*@return array with labels for axes.
*/
public String[] getAxesLabel() {
	return m_axesLabel;
}
/**
*Sets labels for coordinate axes.
*@param labels array with labels for axes.
*/
public void setAxesLabel(String[] labels) {
	m_axesLabel = labels;
}
/**
*Extract option from the display.
*@param disp display to relate to.
*/
public void setOptions(PvDisplayIf disp) {
	if (disp == null) {
		PsDebug.warning("missing display");
		return;
	}
	setOption(SHOW_ANTIALIAS,			disp.hasPaintTag(64));
	setOption(SHOW_AUTOROTATE,			disp.isEnabledAnimation());
	setOption(SHOW_AXES,				disp.isShowingAxes());
	setBackgroundColor(					disp.getBackgroundColor());
	setOption(SHOW_BACKGROUND_IMAGE,	disp.isShowingBackImage());
	setOption(SHOW_BOUNDING_BOX,		disp.isShowingBndBox());
	setOption(SHOW_BORDER,				disp.hasPaintTag(4));
	setOption(SHOW_CENTER,				disp.hasPaintTag(16384));
	setOption(SHOW_CROSS,				disp.hasPaintTag(16));
	setOption(SHOW_DEPTHCUE,			disp.isShowingDepthcue());
	setOption(SHOW_DRAWING,				disp.hasPaintTag(1));
	setOption(SHOW_EDGE_AURA,			disp.isShowingEdgeAura());
	setForegroundColor(					disp.getForegroundColor());
	setOption(SHOW_FRAME,				disp.isShowingFrame());
	setOption(SHOW_INFO,				disp.hasPaintTag(256));
	setOption(SHOW_MAGNET,				disp.isShowingMagnet());
	setOption(SHOW_SINGLE,				disp.hasPaintTag(2048));
	setOption(SHOW_SORTING,				disp.isEnabledPainters());
	setOption(SHOW_XY_GRID,				disp.isShowingGrid());
	setOption(SHOW_ZBUFFER,				disp.isEnabledZBuffer());
	// The camera arrays are resized to the display's camera count. Entry i follows the order of
	// disp.getCameras().
	PvCameraIf[] camera					= disp.getCameras();
	int numCameras						= camera.length;
	setNumCameras						(numCameras);
	for (int i = 0; i < numCameras; i++) {
		setCameraProjection		(i, camera[i].getProjectionMode());
		setCameraPosition		(i, camera[i].getPosition());
		setCameraInterest		(i, camera[i].getInterest());
		setCameraAngle	    	(i, camera[i].getFieldOfView());
		setCameraRoll	    	(i, camera[i].getRoll());
		setEnabledCameraClip	(i, camera[i].isEnabledClip());
		setCameraNearClip	(i, camera[i].getNearClip());
		setCameraFarClip	(i, camera[i].getFarClip());
	}
	PvCameraIf currentCamera = disp.getCamera();
	// Stored as projection type, which configure later passes to selectCamera. Without a current
	// camera the previous value is kept.
	if (currentCamera != null)
		setCurrentCamera(currentCamera.getProjectionMode());
	Frame frame = disp.getFrame();
	if (frame != null) {
		// If the frame reports no location, (-1, -1) is stored. Without any frame the previous
		// position is kept.
		Point pos = frame.location();
		if (pos != null)
			setWindowPosition(pos.x, pos.y);
		else
			setWindowPosition(-1, -1);
	}
	setTitle(disp.getName());
	// The size is taken from the display, not from the frame. This matches setSizeWithinFrame in
	// configure.
	Dimension dispSize = disp.getSize();
	setWindowSize       (dispSize.width, dispSize.height);
}
/**
*Returns the title of the scene.
*@return title of the project/scene.
*/
public String getTitle() {
	return m_title;
}
/**
*Set the title of the scene.
*@param title name of the project/scene.
*/
public void setTitle(String title) {
	m_title = title;
}
/**
*Returns the version of this option file (dump, save, load version).
*@return the version type of this option file.
*/
public String getVersionType() {
	return m_versionType;
}
/**
*Set the version of this option file (dump, save, load version).
*@param versionType the version type of this option file.
*/
public void setVersionType(String versionType) {
	m_versionType = versionType;
}
/**
*Returns direction of interest of a camera.
*@param ind Camera index.
*@return interest position.
*/
public PdVector getCameraInterest(int ind) {
	return m_cameraInterest[ind];
}
/**
*Set direction of interest of a camera.
*@param ind Camera index.
*@param interest interest position.
*/
public void setCameraInterest(int ind, PdVector interest) {
	if (!assureCameraIndex(ind)) return;
	// The stored interest vector object is kept and filled through copy, so the caller's vector is
	// not held.
	m_cameraInterest[ind].copy(interest);
}
/**
*Set wether clipping of near and far clipping plane is enabled or not.
*@param ind Camera index.
*@param v enable flag.
*/
public void setEnabledCameraClip(int ind, boolean v) {
	if (!assureCameraIndex(ind)) return;
	m_cameraEnableClip[ind] = v;
}
/**
*Returns distance of clipping plane of the ellipsoid or the nearest part of that plane,
*if clipping is enabled for this camera.
*@param ind Camera index.
*@return distance of near clip plane to interest point.
*/
public double getCameraNearClip(int ind) {
	return m_cameraNearClip[ind];
}
/**
*Set distance of nearest clipping plane of the ellipsoid or the nearest part of that plane,
*if clipping is enabled.
*@param ind Camera index.
*@param dist distance of near clip plane to interest point.
*/
public void setCameraNearClip(int ind, double dist) {
	if (!assureCameraIndex(ind)) return;
	m_cameraNearClip[ind] = dist;
}

/**
*Returns type of a light.
*@param ind Light index.
*@return light type from LIGHT_TYPE.
*/
public int getLightType(int ind) {
	return m_lightType[ind];
}
/**
*Set type of a light.
*@param ind Light index.
*@param type light type from LIGHT_TYPE.
*/
public void setLightType(int ind, int type) {
	if (!assureLightIndex(ind)) return;
	m_lightType[ind] = type;		
}
/**
*Returns orientation of a light.
*@param ind Light index.
*@return orientation (or interest point).
*/
public PdVector getLightInterest(int ind) {
	return m_lightInterest[ind];
}
/**
*Set direction of a light.
*@param ind Light index.
*@param direction direction position.
*/
public void setLightInterest(int ind, PdVector direction) {
	if (!assureLightIndex(ind)) return;
	// Like setLightPosition, this keeps the caller's vector rather than the stored one.
	m_lightInterest[ind] = direction;
}
/**
*Get the name of the repetition drawing mode of the foreground image.
*@return foreground image drawing mode as a String.
*/
public String getForegroundImageRepeat() {
	return m_foregroundImageRepeat;
}
/**
*Set the name of the repetition drawing mode of the foreground image.
*@param repeat foreground image drawing mode as a String.
*/
public void setForegroundImageRepeat(String repeat) {
	m_foregroundImageRepeat = repeat;
}
/**
*Get filename of foreground image.
*@return filename of foreground image or null if no foreground image is set.
*/
public String getForegroundImage() {
	return m_foregroundImage;
}
public void setForegroundImage(String image) {
	m_foregroundImage = image;
}
/**
*Get the numer of cameras in file.
*@return the numer of cameras.
*/
public int getNumCameras() {
	return m_numCameras;
}
/**
*Set number of cameras.
*@param num new number of cameras.
*/
public void setNumCameras(int num) {
	// All camera arrays are parallel and are resized together to m_numCameras. Position and
	// interest vectors get m_dim components. A negative count is rejected with a warning, and an
	// unchanged count returns without reallocation.
	if (num < 0) {
		PsDebug.warning("num = "+num+" < 0");
		return;
	}
	if (num == m_numCameras) return;
	m_numCameras		  = num;
	m_cameraProjection	  = PuData.realloc		(m_cameraProjection		 , m_numCameras			);
	m_cameraPosition	  = PdVector.realloc		(m_cameraPosition		 , m_numCameras, m_dim	);
	m_cameraInterest	  = PdVector.realloc		(m_cameraInterest		 , m_numCameras, m_dim	);
	m_cameraFieldOfView	  = PuData.realloc		(m_cameraFieldOfView	 , m_numCameras			);
	m_cameraRoll	  	  = PuData.realloc		(m_cameraRoll	 		 , m_numCameras			);
	m_cameraEnableTransform=PuData.realloc		(m_cameraEnableTransform , m_numCameras			);
	m_cameraAmbient		  = PuData.realloc		(m_cameraAmbient	     , m_numCameras			);
	m_cameraPerspective	  = PuData.realloc		(m_cameraPerspective  	 , m_numCameras			);
	m_cameraEnableClip	  = PuData.realloc		(m_cameraEnableClip		 , m_numCameras			);
	m_cameraNearClip	  = PuData.realloc		(m_cameraNearClip		 , m_numCameras			);
	m_cameraFarClip	  	  = PuData.realloc		(m_cameraFarClip		 , m_numCameras			);
}
/**
*Get the name of the repetition drawing mode of the background image.
*@return background image drawing mode as a String.
*/
public String getBackgroundImageRepeat() {
	return m_backgroundImageRepeat;
}
/**
*Set the name of the repetition drawing mode of the background image.
*@param repeat background image drawing mode as a String.
*/
public void setBackgroundImageRepeat(String repeat) {
	m_backgroundImageRepeat = repeat;
}
/**
*Constructs default display option with no cameras, no lights, and default settings for 
*display style options.
*/
public PvDisplayOption() {
	setOption(SHOW_ANTIALIAS,	false);
	setOption(SHOW_AUTOROTATE,	false);
	setOption(SHOW_AXES,		false);
	setOption(SHOW_AXES_LABEL,	false);
	setOption(SHOW_BACKGROUND_IMAGE,	false);
	setOption(SHOW_BOUNDING_BOX,	false);
	setOption(SHOW_BORDER,		true);
	setOption(SHOW_CENTER,		false);
	setOption(SHOW_CROSS,		false);
	setOption(SHOW_DEPTHCUE,	true);
	setOption(SHOW_DRAWING,		true);
	setOption(SHOW_EDGE_AURA,	false);
	setOption(SHOW_FOREGROUND_IMAGE,	false);
	setOption(SHOW_FRAME,	false);
	setOption(SHOW_INFO,	false); 
	setOption(SHOW_LIGHTING,	false);
	setOption(SHOW_MAGNET,		false);
	setOption(SHOW_SINGLE,		false);
	setOption(SHOW_SORTING,		true);
	setOption(SHOW_VISIBLE, 	true);
	setOption(SHOW_XY_GRID,		false);
	setOption(SHOW_XZ_GRID,		false);
	setOption(SHOW_YZ_GRID,		false);
	setOption(SHOW_ZBUFFER,		false);
	// m_dim must hold the dimension before any camera is allocated, since setNumCameras sizes
	// position and interest vectors with it.
	m_dim = 3;
	String[] axes = new String[3];
	axes[0] = "x";
	axes[1] = "y";
	axes[2] = "z";
	m_axesLabel = axes;
}

/**
*Returns the color of a light in the file.
*@param ind Light index.
*@return color.
*/
public Color getLightColor(int ind) {
	return m_lightColor[ind];
}
/**
*Set the color of the light.
*@param ind Light index.
*@param color color of the light.
*/
public void setLightColor(int ind, Color color) {
	if (!assureLightIndex(ind)) return;
	m_lightColor[ind] = color;
}
/**
*Get foreground color of display.
*@return foreground color of display.
*/
public Color getForegroundColor() {
	return m_foregroundColor;
}
/**
*Set foreground color of display.
*/
public void setForegroundColor(Color color) {
	m_foregroundColor = color;
}

//===================================================================
// private methods
//===================================================================
/**
*This method checks whether the given index refers to an existing camera. If not the cameras
*are re-allocated to accomodate this index.
*@param ind index to check.
*@return true if index is not negative and refers to a camera after re-allocation.
*/
private boolean assureCameraIndex(int ind) {
	if (ind < 0) {
		PsDebug.warning("index = "+ind+" < 0");
		return false;
	}
	if (ind < m_numCameras) return true;
	// A setter with an index past the end grows all camera arrays to ind+1. Example: with no
	// cameras, setCameraRoll(4, 30.) creates five cameras.
	setNumCameras(ind+1);
	return true;
}
/**
*This method checks whether the given index refers to an existing light. If not the lights
*are re-allocated to accomodate this index.
*@param ind index to check.
*@return true if index is not negative and refers to a light after re-allocation.
*/
private boolean assureLightIndex(int ind) {
	if (ind < 0) {
		PsDebug.warning("index = "+ind+" < 0");
		return false;
	}
	if (ind < m_numLights) return true;
	// A setter with an index past the end grows all light arrays to ind+1. Example: with no
	// lights, setLightColor(2, c) creates three lights.
	setNumLights(ind+1);
	return true;
}

/**
*Return view angle of a camera, same as getCameraFieldOfView().
*@param ind Camera index.
*@return view angle.
*/
public double getCameraAngle(int ind) {
	// Alias of getCameraFieldOfView. Both read the same array entry.
	return getCameraFieldOfView(ind);
}
/**
*Set view angle of a camera, same as setCameraFieldOfView().
*@param ind Camera index.
*@param angle view angle.
*/
public void setCameraAngle(int ind, double angle) {
	setCameraFieldOfView(ind, angle);
}

/**
*Returns perspective handling of a camera.
*@param ind Camera index.
*@return perspective of the camera.
*/
public int getCameraPerspective(int ind) {
	return m_cameraPerspective[ind];
}
}
