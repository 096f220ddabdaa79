package jv.viewer;

import com.wolfram.jlink.StdLink;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jv.anim.PsAnimation;
import jv.anim.PsTimeListenerIf;
import jv.loader.PSGr;
import jv.loader.PgFileDialog;
import jv.loader.PgLoader;
import jv.loader.PjImportModel;
import jv.loader.PjImportModel_Dialog;
import jv.loader.PsCategoryList_IP;
import jv.loader.PsXmlLoader;
import jv.loader.PvDisplayOption;
import jv.number.PdColor;
import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsConsole;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsMainFrame;
import jv.object.PsObject;
import jv.object.PsUpdateIf;
import jv.object.PsUtil;
import jv.project.PgGeometryIf;
import jv.project.PjProject;
import jv.project.PvDisplayIf;
import jv.project.PvViewerIf;
import jv.rsrc.PsJavaView;
import jv.vecmath.PdVector;

import jvx.rsrc.PsModelInfo;

/** Applet context class
* The JavaView main class. This class implements the PvViewerIf
* interface and provides the link between projects and displays.
*/

public final class PvViewer extends PsObject implements PvViewerIf,
       KeyListener, WindowListener, Serializable
{

	/**
	 * Rows are category, menu name and class name. Names are looked up through PsConfig.getMessage
	 * and keyed by that text, so the same class may appear under two names.
	 */
	private static final String[][] PROJECTS =
	{
		{PsConfig.getMessage("Curves"), PsConfig.getMessage("ClassicCurves"),
									"vgp.curve.surface.PjSurfCurve"},
		{PsConfig.getMessage("Curves"), PsConfig.getMessage("Geodesics"),
									"vgp.curve.geodesic.PjGeodesic"},
		{PsConfig.getMessage("Curves"), PsConfig.getMessage("TorusKnots"),
									"vgp.tutor.torusknot.PjTorusKnot"},
		{PsConfig.getMessage("Curves"), PsConfig.getMessage("CycloidCurves"),
									"vgp.curve.cycloid.PjCycloid"},
		{PsConfig.getMessage("Curves"), PsConfig.getMessage("ElasticCurves"),
									"vgp.curve.elastic.PjElasticCurve"},
		{PsConfig.getMessage("Games"), PsConfig.getMessage("Game of Life"),
									"vgp.game.life.PjLife"},
		{PsConfig.getMessage("Games"), PsConfig.getMessage("Minesweeper"),
									"vgp.game.mines.PjMinesweeper"},
		{PsConfig.getMessage("Images"), PsConfig.getMessage("MandelbrotSet"),
									"vgp.tutor.fractal.PjFractalImage"},
		{PsConfig.getMessage("Images"), PsConfig.getMessage("TexturedCube"),
									"vgp.tutor.texture.PjTextureCube"},
		{PsConfig.getMessage("Maps"), PsConfig.getMessage("ConformalMaps"),
									"vgp.discrete.conformal.PjConformal"},
		{PsConfig.getMessage("Maps"), PsConfig.getMessage("ConjugateMaps"),
									"vgp.discrete.conjugate.PjConjugate"},
		{PsConfig.getMessage("Maps"), PsConfig.getMessage("HarmonicMaps"),
									"vgp.discrete.harmonic.PjHarmonic"},
		{PsConfig.getMessage("Models"), PsConfig.getMessage("BrowseModels"),
									"jv.loader.PjImportModel"},
		{PsConfig.getMessage("Models"), PsConfig.getMessage("ModelFromURL"),
									"vgp.tutor.model.PjModel"},
		{PsConfig.getMessage("Models"), PsConfig.getMessage("KeyframeAnimation"),
									"vgp.tutor.key.PjKeyframe"},
		{PsConfig.getMessage("Numeric"), PsConfig.getMessage("ODESolver"),
									"vgp.tutor.ode.PjExprOde"},
		{PsConfig.getMessage("Numeric"), PsConfig.getMessage("EnergyMinimization"),
									"vgp.discrete.harmonic.PjHarmonic"},
		{PsConfig.getMessage("Numeric"), PsConfig.getMessage("RootFinder"),
									"vgp.tutor.rootFinder.PjRootFinder"},
		{PsConfig.getMessage("Surfaces"), PsConfig.getMessage("ClassicSurfaces"),
									"vgp.surface.common.PjSurface"},
		{PsConfig.getMessage("Surfaces"), PsConfig.getMessage("DiscreteCatenoid"),
									"vgp.discrete.catenoid.PjCatenoid"},
		{PsConfig.getMessage("Surfaces"), PsConfig.getMessage("Weierstrass"),
									"vgp.minimal.weier.PjWeierstrass"},
		{PsConfig.getMessage("Surfaces"), PsConfig.getMessage("ParametrizedSurface"),
									"vgp.tutor.parm.PjParmSurface"},
		{PsConfig.getMessage("Surfaces"), PsConfig.getMessage("PlatonicSolids"),
									"vgp.discrete.platonic.PjPlatonic"},
		{PsConfig.getMessage("Tutor"), PsConfig.getMessage("FirstProject"),
									"vgp.tutor.firstProject.MyProject"},
		{PsConfig.getMessage("Tutor"), PsConfig.getMessage("LSystem"),
									"vgp.tutor.lsystem.PjLSystem"},
		{PsConfig.getMessage("Tutor"), PsConfig.getMessage("CameraEvents"),
									"vgp.tutor.eventCamera.PjEventCamera"},
		{PsConfig.getMessage("Tutor"), PsConfig.getMessage("PickEvents"),
									"vgp.tutor.pick.PjPickEvent"},
		{PsConfig.getMessage("Tutor"), PsConfig.getMessage("PolygonSet"),
									"vgp.tutor.polygonSet.PjPolygonSet"},
		{PsConfig.getMessage("Tutor"), PsConfig.getMessage("RivaraBisection"),
									"vgp.tutor.rivara.PjRivara"},
		{PsConfig.getMessage("Tutor"), PsConfig.getMessage("ScalarField"),
									"vgp.tutor.height.PjHeight"},
		{PsConfig.getMessage("Tutor"), PsConfig.getMessage("TextureMaps"),
									"vgp.tutor.texture.PjTexturedSurface"},
		{PsConfig.getMessage("Tutor"), PsConfig.getMessage("4DCube"),
									"vgp.tutor.transform.PjTransform"},
		{PsConfig.getMessage("Tutor"), PsConfig.getMessage("VectorField"),
									"vgp.tutor.vectorField.PjVectorField"},
		{PsConfig.getMessage("Vector"), PsConfig.getMessage("TangentialFields"),
									"vgp.vector.vectorField.PjVectorField"},
		{PsConfig.getMessage("Vector"), PsConfig.getMessage("HodgeDecomposition"),
									"vgp.vector.hodge.PjHodge"},
		{PsConfig.getMessage("Vector"), PsConfig.getMessage("LineIntegralConv"),
									"vgp.vector.lic.PjLIC"},
	};

	/**
	 * Rows are category, menu name and class name, as in PROJECTS.
	 */
	private static final String[][] GEOMETRIES =
	{
		{PsConfig.getMessage("Geometry"), PsConfig.getMessage("Point Set"),
									"jv.geom.PgPointSet"},
		{PsConfig.getMessage("Geometry"), PsConfig.getMessage("Polygon"),
									"jv.geom.PgPolygon"},
		{PsConfig.getMessage("Geometry"), PsConfig.getMessage("Polygon Set"),
									"jv.geom.PgPolygonSet"},
		{PsConfig.getMessage("Geometry"), PsConfig.getMessage("Element Set"),
									"jv.geom.PgElementSet"},
	};

	protected PsJavaView m_jvRsrc;

	/** Java Applet Context */
	protected Applet m_applet;

	/** Main frame if application */
	protected Frame m_frame;

	/**
	 * Rows from getParameterInfo: column 0 is the lowercased label, column 2 the value.
	 */
	protected String m_parm[][];

	/** Vector of all displays. */
	protected Vector m_displayVector;

	/** Main Display. */
	protected PvDisplayIf m_mainDisplay;

	/** Current display. */
	protected PvDisplayIf m_display;

	/** Control panel. */
	protected PvControl m_control;

	protected boolean m_controlShow = false;

	/** Help display. */
	protected transient PvDisplayHelp m_help;

	/** Model import dialog.  */
	protected transient PjImportModel_Dialog m_importModelDialog;

	/** Position of control panel. */
	protected int m_controlSize[] = {5, 5, 370, 680};

	/** About Dialog size. */
	protected int m_aboutSize[] = {10, 10, 400, 450};

	/** Help Dialog size. */
	protected int m_helpSize[] = {10, 10, 400, 450};

	/** Console Dialog size. */
	protected int m_consoleSize[] = {10, 10, 500, 350};

	/** Animation Dialog size. */
	protected int m_animationSize[] = {10, 10, 400, 300};

	/** New project Dialog size. */
	protected int m_newProjectSize[] = {10, 10, 400, 350};

	/** Import model Dialog size. */
	protected int m_importModelSize[] = {10, 10, 400, 400};

	/** Export Dialog size. */
	protected int m_exportBounds[] = {10, 10, 400, 600};

	/** Directory for image export */
	protected String m_imageDirName = null;

	/** Directory for model import */
	protected String m_importDirName = null;

	/** Directory for model export */
	protected String m_exportDirName = null;

	/** Directory for serialization */
	protected String m_serialDirName = null;

	/**
	* Hashtable of geometry categories.
	* Contains geometry names (keys) and categories (values)
	*/
	protected Hashtable m_geometryCategory;

	/**
	* Hashtable of registered geometry classes.
	* Contains geometry names (keys) and class names (values).
	*/
	protected Hashtable m_geometryClass;

	/**
	* Hashtable of project categories.
	* Contains project names (keys) and categories (values)
	*/
	protected Hashtable m_projectCategory;

	/*
	* Hashtable of all project instances.
	* Contains project names (keys) and project instances (values)
	*/
	protected Hashtable m_projectList;

	/**
	* Hashtable of registered project classes.
	* Contains project names (keys) and class names (values).
	*/
	protected Hashtable m_projectClass;

	/**
	* Hashtable of possible project parameters.
	* Contains project names (keys) and list of project parameters
	* (values).
	*/
	protected Hashtable m_projectParms;

	/** Current viewer project. */
	protected PjProject m_currentProject;

	/** Current viewer geometry. */
	protected PgGeometryIf m_currentGeometry;

	/** Panel to show after panel and GUI creation. */
	private int m_showPanel=-1;

	/**
	 * True only while showDialog is running.
	 */
	private boolean m_bShowingDialog=false;

	/** Has been started flag. */
	private boolean m_bStarted=false;

	/** Vector of all frames. */
	protected Vector m_frameVector;

	/**
	 * Valid only once m_bIsArchiveTestedJvx is set.
	 */
	protected boolean m_bHasArchiveJvx = false;
	private boolean m_bIsArchiveTestedJvx = false;

	/** Construct viewer object. */
	public PvViewer(Applet applet, Frame frame)
	{	m_applet  = applet;
		m_frame   = frame;

		// These tables must exist before init(), which registers the built-in projects through
		// addProject.
		m_projectCategory = new Hashtable();
		m_projectClass	= new Hashtable();
		m_projectList	= new Hashtable();
		m_projectParms	= new Hashtable();

		setName(PsConfig.getMessage("ViewerOf")+" "+PsConfig.getProgram());

		/* Init package default values. */
		PsConfig.init(applet, this, frame);
		// The display default size follows the frame in application mode, otherwise the applet.
		if ( frame != null )
			PvDisplay.setDefaultSize( frame.getSize() );
		else if ( applet != null )
			PvDisplay.setDefaultSize( applet.getSize() );

		/* Print parameters for debugging. */
		if ( PsDebug.isNotify() ) printParameter();

		// The console is opened before init() so messages from initialization are visible.
		if ( "Show".equalsIgnoreCase(getParameter("Console")) ) {
			// Show console for debugging.
			showDialog(25);
		}

		/* Initialize viewer. */
		init();
	}
/** Construct viewer object without applet and frame, marked as started. */
public PvViewer() {
	// Marked started so projects selected later start immediately.
	this(null, null);
	m_bStarted=true;
}
/** Add frame. */
protected boolean addFrame(Frame frame) {
	// A frame is registered at most once, and the viewer becomes its window listener so activation
	// and closing are tracked.
	if ( hasFrame(frame) ) {
		PsDebug.warning("frame already used.");
		return false;
	}
	m_frameVector.addElement(frame);
	// Register as main window listener.
	frame.addWindowListener(this);
	return true;
}
/** Register geometry class with given name and category. */
public boolean addGeometry(String category, String name,
																String className)
{
	if (name==null || className==null) {
		PsDebug.warning("missing name or class");
		return false;
	}

	/* Update hashtables. */
	if (m_geometryCategory==null) m_geometryCategory = new Hashtable();
	if (m_geometryClass==null) m_geometryClass = new Hashtable();

	// Names are unique: the first registration wins and later ones return false. A null category
	// becomes "Default".
	if (m_geometryClass.containsKey(name)) {
		PsDebug.warning("geometry name already exists, name = "+name+"\n\t"+
								"existing name belong to class = "+
								(String)m_geometryClass.get(name));
		return false;
	}

	if (category==null) category = "Default";
	m_geometryCategory.put(name, category);
	m_geometryClass.put(name, className);

	/* Activate menu if not yet active. */
	enableMenu(101, true);
	enableMenu(111, true);

	return true;
}
/** Register project class with given name. */
public boolean addProject(String name, String className, String parmList[]) {
	return addProject(null, name, className, parmList);
}
/** Add project instance to project list. */
public boolean addProject(PjProject aProject) {
	if (aProject==null) {
		PsDebug.warning("missing project");
		return false;
	}
	// The project is bound to this viewer even if the name check below fails.
	aProject.setViewer(this);
	String name = aProject.getName();
	if (name==null) {
		PsDebug.warning("missing project name");
		return false;
	}
	m_projectList.put(name, aProject);
	return true;
}
/** Register project class with given name and category. */
public boolean addProject(String category, String name,
																String className, String parmList[])
{
	/* Update hash tables. */
	if (name==null || className==null) {
		PsDebug.warning("missing name or class");
		return false;
	}

	// As with geometries, a duplicate name keeps the first class and returns false.
	if (m_projectClass.containsKey(name)) {
		PsDebug.warning("project name already exists, name = "+name+"\n\t"+
								"existing name belong to class = "+
								(String)m_projectClass.get(name));
		return false;
	}

	if (category==null) category = "Default";
	m_projectCategory.put(name, category);
	m_projectClass.put(name, className);

	// Activate menu if not yet active.
	enableMenu(100, true);
	enableMenu(110, true);

	if (parmList!=null) m_projectParms.put(name, parmList);

	return true;
}
/** Enable or disable menu item of control panel. */
public void enableMenu(int menuId, boolean cond) {
	if (m_control!=null) m_control.enableMenu(menuId, cond);
}
private PvDisplayIf getDisplayOfFrame(Frame frame) {
	// Looks at the frame's direct children and one level inside an applet child; the first display
	// found wins.
	Component compList[] = frame.getComponents();
	for (int i=0; i<compList.length; i++) {
		if (compList[i] instanceof PvDisplayIf)
			return (PvDisplayIf)compList[i];
		else if (compList[i] instanceof Applet) {
			Component appletCompList[] =
											((Applet)compList[i]).getComponents();
			for (int j=0; j<appletCompList.length; j++) {
				if (appletCompList[j] instanceof PvDisplayIf)
					return (PvDisplayIf)appletCompList[j];
			}
		}
	}
	return null;
}
/** Check if given name already exists in project list. */
public boolean hasProject(String name) {
	return m_projectList.containsKey(name);
}
/** Remove project with given name from project list and dispose it. */
public boolean removeProject(String aName) {
	if ( aName == null ) {
		PsDebug.warning("missing project name");
		return false;
	}

	if ( m_currentProject == null ) {
		PsDebug.notify("empty current project");
		return false;
	}

	PjProject proj = getProject(aName);
	if ( proj == null ) {
		PsDebug.warning("missing project = "+aName);
		return false;
	}

	// Removing the current project detaches it from the control panel before disposing it.
	if ( m_currentProject == proj ) {
		if ( m_control != null ) m_control.removeProject(m_currentProject);
		m_currentProject = null;
	}
	m_projectList.remove(aName);
	proj.dispose();
	return true;
}
/** Main window listener. */
public void windowOpened(WindowEvent event) { }
/** Main window listener. */
public void windowIconified(WindowEvent event) { }
/** Main window listener. */
public void windowDeiconified(WindowEvent event) { }
/**
* Main window listener.
* Called if a frame is activated, for instance by clicking on the
* frame's title bar. The display of the frame becomes the current display.
*/
public void windowActivated(WindowEvent event) {
	// Activating the control panel, or any activation while showDialog runs, is ignored. Otherwise
	// the display inside the activated frame becomes current.
	if (!(event.getSource() instanceof Frame)) return;
	Frame frame = (Frame)event.getSource();

	// Check source frame.
	if ( (frame == m_control) || m_bShowingDialog ) {
		return;
	}

	// Get display.
	PvDisplayIf disp = getDisplayOfFrame(frame);
	if ( disp == null ) return;
	else selectDisplay(disp);
}
/** Main window listener. */
public void windowDeactivated(WindowEvent event) { }
/** Key listener. */
public void keyTyped(KeyEvent event) {
}
/** Key listener. */
public void keyReleased(KeyEvent event) {
}
/** Key listener. */
public void keyPressed(KeyEvent event) {
	// F1 to F4 act regardless of modifiers; letter keys act only with Ctrl held.
	int key = event.getKeyCode();

	// Switch F-key pressed (no simultaneous modifiers!).
	switch (key) {
		case KeyEvent.VK_F1:
			showDialog(24);
			return;

		case KeyEvent.VK_F2:
			hideDialog(24);
			return;

		case KeyEvent.VK_F3:
			showDialog(25);
			return;

		case KeyEvent.VK_F4:
			showDialog(23);
			return;

		default:
	}

	// Switch character key pressed (ignore if no control down).
	if (!(event.isControlDown())) return;

	// Ctrl+Shift+P releases the project panel instead of opening it, and Ctrl+Shift+X ends the
	// viewer. Unlisted keys return without touching focus.
	switch (key) {
		case KeyEvent.VK_I:
			showPanel(12);
			enablePanel(12, true);
			showDialog(24);
			break;

		case KeyEvent.VK_M:
			showPanel(13);
			enablePanel(13, true);
			showDialog(24);
			break;

		case KeyEvent.VK_O:
			// File dialog only in application mode.
			if ( PsConfig.isApplication() )
				showDialog(32);
			else
				showDialog(31);
			break;

		case KeyEvent.VK_P:
			// Extra if shift down: close project panel.
			if ( event.isShiftDown() && (m_control != null) ) {
				m_control.releasePanel(10);
			}
			// Opens a project panel.
			else {
				showPanel(10);
				enablePanel(10, true);
				showDialog(24);
			}
			break;

		case KeyEvent.VK_C:
			showPanel(16);
			showDialog(24);
			break;

		case KeyEvent.VK_S:
			showDialog(24);
			break;

		case KeyEvent.VK_A:
			showDialog(23);
			break;

		case KeyEvent.VK_T:
			showPanel(14);
			enablePanel(14, true);
			showDialog(24);
			break;

		case KeyEvent.VK_D:
			showDialog(25);
			break;

		case KeyEvent.VK_V:
			showPanel(17);
			showDialog(24);
			break;

		case KeyEvent.VK_X:
			// Shift exit
			if ( event.isShiftDown() ) {
				 destroy();
			}
			break;

		default:
			return;
	}

	// After a handled shortcut, focus goes back to the current display so further keys reach this
	// listener. This assumes the display is a PvDisplay.
	if ( m_display != null ) ((PvDisplay)m_display).requestFocus();
} // end keyPressed(.,.)
private void removeControl() {
	m_control.removeWindowListener(this);
	m_control.dispose();
	m_control = null;
}
/** Main window listener. */
public void windowClosed(WindowEvent event) {
}
/**
* Main window listener.
* Called if this window is requested to close.
*/
public void windowClosing(WindowEvent event) {
	// In application mode the program ends once the last registered frame is closed and the
	// control panel is gone or hidden.
	if (!(event.getSource() instanceof Frame)) return;
	Frame frame = (Frame)event.getSource();

	// Check source frame.
	if (frame == m_control) {
		removeControl();
	} else {
		Enumeration e = m_frameVector.elements();
		while (e.hasMoreElements()) {
			if (frame == (Frame)e.nextElement()) {
				removeFrame(frame);
				break;
			}
		}
	}

	// Check if other frames remain.
	if (PsConfig.isApplication() &&
			getNumFrames()==0 &&
			(m_control == null || !m_control.isShowing()))
	{
		destroy();
	}
}
public boolean hasDisplay(PvDisplayIf disp) {
	if (m_displayVector==null) return false;
	return m_displayVector.contains(disp);
}
public boolean removeDisplay(PvDisplayIf disp) {
	if ( disp == null ) {
		PsDebug.warning("missing argument display");
		return false;
	}
	if ( !hasDisplay(disp) ) {
		PsDebug.warning("display with name = "+disp.getName()+" not found.");
		return false;
	}
	// If the display's frame is registered, removeFrame drops the display from the vector and the
	// frame is disposed. A frameless display is only removed from the vector.
	Frame frame = disp.getFrame();
	if (hasFrame(frame)) {
		removeFrame(frame);
		frame.dispose();
	} else {
		m_displayVector.removeElement(disp);
	}
	return true;
}
/**
* Update notification.
* Events of the current project are consumed, others are passed to the superclass.
*/
public boolean update(Object obj) {
	// Updates from the current project are consumed here and are not passed to the superclass.
	PsDebug.notify("called");

	// Check source object.
	if (obj == m_currentProject) {
		PsDebug.notify("event = m_currentProjec): called");
		return true;
	}
	return super.update(obj);

}
/** Start activity of viewer and apply display parameters. */
public void start() {
	// Display parameters below act on m_mainDisplay, so a display must have been selected before
	// start is called. The camera update is sent once at the end if any parameter was applied.
	m_bStarted = true;
	if ( m_currentProject != null ) m_currentProject.start();
	// Open dialog boxes depending in parameters
	String parm = getParameter("Animation");
	if  ( parm != null && parm.equalsIgnoreCase("Show") ) {
		showDialog(23);
	}
	parm = getParameter("Panel");
	if ( parm != null ) showPanel(getPanelId(parm));
	parm = getParameter("Control");
	if ( parm != null && parm.equalsIgnoreCase("Show") ) {
		showDialog(24);
	}

	boolean bRepaint = false;
	if ( (parm=getParameter("Axes")) != null ) {
		m_mainDisplay.showAxes(parm.equalsIgnoreCase("Show"));
		bRepaint = true;
	}
	if ( (parm=getParameter("Background")) != null ) {
		m_mainDisplay.setBackgroundColor(PdColor.parseColor(parm));
		bRepaint = true;
	}
	if ( (parm=getParameter("BackgroundImage")) != null ) {
		m_mainDisplay.setBackgroundImage(parm);
		m_mainDisplay.showBackImage(true);
		bRepaint = true;
	}
	if ( (parm = getParameter("Border")) != null ) {
		m_mainDisplay.setPaintTag(4,
								                          parm.equalsIgnoreCase("Show"));
		bRepaint = true;
	}
	if ( (parm=getParameter("BoundingBox")) != null ) {
		m_mainDisplay.showBndBox(parm.equalsIgnoreCase("Show"));
		bRepaint = true;
	}
	if ( (parm=getParameter("Copyright")) != null ) {
		((PvDisplay)m_mainDisplay).showCopyright(parm.equalsIgnoreCase("Show"));
		bRepaint = true;
	}
	if ( (parm=getParameter("Depthcue")) != null ) {
		m_mainDisplay.showDepthcue(parm.equalsIgnoreCase("Show"));
		bRepaint = true;
	}
	if ( (parm=getParameter("EdgeAura")) != null ) {
		m_mainDisplay.showEdgeAura(parm.equalsIgnoreCase("Show"));
		bRepaint = true;
	}
	if ( (parm=getParameter("Frame")) != null ) {
		m_mainDisplay.showFrame(parm.equalsIgnoreCase("Show"));
		bRepaint = true;
	}

	if ( (parm=getParameter("Sorting")) != null ) {
		m_mainDisplay.setEnabledPainters(parm.equalsIgnoreCase("Show"));
		bRepaint = true;
	}
	if ( (parm=getParameter("Interest")) != null ) {
		PdVector interest = PsXmlLoader.parsePdVector(parm);
		if ( interest != null ) m_mainDisplay.getCamera().setInterest(interest);
		bRepaint = true;
	}

	if ( (parm=getParameter("ViewDir")) != null ) {
		PdVector viewDir = PsXmlLoader.parsePdVector(parm);
		if ( viewDir != null ) m_mainDisplay.getCamera().setViewDir(viewDir);
		bRepaint = true;
	}
	if ( (parm=getParameter("UpDir")) != null ) {
		PdVector upDir = PsXmlLoader.parsePdVector(parm);
		// UpDir is used only when normalize() reports success.
		if ( upDir != null && upDir.normalize() )
			m_mainDisplay.getCamera().setUpVector(upDir);
		bRepaint = true;
	}
	if ( (parm=getParameter("Roll")) != null ) {
		// Roll or Distance equal to 0 leaves the camera unchanged, yet still triggers the repaint.
		double roll = PgLoader.parseDouble(parm);
		if ( roll != 0 )
			m_mainDisplay.getCamera().setRoll(roll);
		bRepaint = true;
	}
	if ( (parm=getParameter("Distance")) != null ) {
		double dist = PgLoader.parseDouble(parm);
		if ( dist != 0 )
			m_mainDisplay.getCamera().setDist(dist);
		bRepaint = true;
	}
	if ( (parm=getParameter("ZBuffer")) != null ) {
		m_mainDisplay.setEnabledZBuffer(parm.equalsIgnoreCase("Show"));
		bRepaint = true;
	}
	if ( (parm=getParameter("FastZBuffer")) != null ) {
		((PvDisplay)m_mainDisplay).setEnabledFastZBuffer(
											parm.equalsIgnoreCase("Show"));
		bRepaint = true;
	}
	if ( (parm=getParameter("NewZBuffer")) != null ) {
		((PvDisplay)m_mainDisplay).setEnabledNewZBuffer(
											parm.equalsIgnoreCase("Show"));
		bRepaint = true;
	}
	// Any AutoRotate value sets the rotation axis (from RotDir, or the y-axis when RotDir is
	// absent) with a step of pi/50, i.e. 3.6 degrees. Only "Show" enables and starts the
	// animation. An unparsable RotDir leaves the axis unset.
	if ( (parm=getParameter("AutoRotate")) != null ) {
		String rot;
		if ( (rot=getParameter("RotDir")) != null ) {
			PdVector rotDir = PsXmlLoader.parsePdVector(rot);
			if ( rotDir != null )
				m_mainDisplay.setAutoRotation(rotDir, Math.PI/50.);
		}
		else {
			m_mainDisplay.setAutoRotation(new
				PdVector(0,1,0),Math.PI/50.);
		}
		if ( parm.equalsIgnoreCase("Show") ) {
			m_mainDisplay.setEnabledAnimation(true);
			m_mainDisplay.start();
		}
	}

	if ( bRepaint ) m_mainDisplay.update(m_mainDisplay.getCamera());
}
/** Check if PsModelInfo is present. */
protected boolean hasArchive(String archive) {
	// The result is computed once and cached whatever archive name is passed. Only the presence of
	// jvx.rsrc.PsModelInfo is tested.
	if (m_bIsArchiveTestedJvx)
		return m_bHasArchiveJvx;
	m_bIsArchiveTestedJvx = true;
	Object test = PsUtil.newInstance("jvx.rsrc.PsModelInfo");
	m_bHasArchiveJvx = test!=null;
	return m_bHasArchiveJvx;
}
/** Check if frame belongs to frame vector. */
private boolean hasFrame(Frame frame) {
	return m_frameVector!=null && m_frameVector.contains(frame);
}
/** Remove frame and its display from viewer. */
protected boolean removeFrame(Frame frame) {
	if ( !hasFrame(frame) ) {
		PsDebug.warning("frame not found.");
		return false;
	}
	PvDisplayIf disp = getDisplayOfFrame(frame);
	if (disp!=null) m_displayVector.removeElement(disp);

	// Deregister frame from main window listener.
	frame.removeWindowListener(this);
	// Remove from frame vector.
	m_frameVector.removeElement(frame);
	return true;
}
/**
* Get specific parameter.
* First checks the parameter info of the applet, whose values are taken
* from the HTML page in applet mode and from system properties otherwise.
* Then checks the HTML page directly in applet mode, or the system
* properties in application mode.
*/
public String getParameter(String parmLabel) {
	// Lookup is case-insensitive. On the first call the applet's parameter info is cached in
	// m_parm, its labels are lowercased in place, and column 2 is overwritten with the page value
	// in applet mode or the system property in application mode. Column 2 therefore holds the
	// value, and what getParameterInfo supplied is kept when nothing overrides it. Values from
	// m_parm are trimmed; values read directly from the page or the properties are not.
	parmLabel = parmLabel.toLowerCase();
	String tmp;
	/* Check applet info first. */
	if ( m_parm == null &&
			  m_applet != null &&
			  (m_parm=m_applet.getParameterInfo())!=null )
	{
		// Change label to lower case.
		for (int i=0; i<m_parm.length; i++)
			m_parm[i][0] = m_parm[i][0].toLowerCase();

		if (!PsConfig.isApplication()) {
			for (int i=0; i<m_parm.length; i++) {
				tmp = m_applet.getParameter(m_parm[i][0]);
				if (tmp!=null) m_parm[i][2] = tmp;
			}
		} else {
			for (int i=0; i<m_parm.length; i++) {
				tmp = System.getProperty(m_parm[i][0]);
				if (tmp!=null) m_parm[i][2] = tmp;
			}
		}
	}
	/* Check in applet info list if this contains a value. */
	if ( m_parm != null ) {
		for (int i=0; i<m_parm.length; i++) {
			if ( m_parm[i][0].equalsIgnoreCase(parmLabel) ) {
				return m_parm[i][2].trim();
			}
		}
	}

	PsDebug.notify("parameter = "+parmLabel+" not in applet info");

	/* Check directly in HTML page. */
	if ( !PsConfig.isApplication() && m_applet != null ) {
		tmp = m_applet.getParameter(parmLabel);
		if (tmp!=null) {
			PsDebug.notify("Parameter = "+parmLabel+", Value = "+tmp+
										 " found in HTML page");
			return tmp;
		}
	}

	/* Check in system properties. */
	if ( PsConfig.isApplication() ) {
		tmp = System.getProperty(parmLabel);
		if (tmp!=null) {
			PsDebug.notify("Parameter = "+parmLabel+", Value = "+tmp+
										 " found in argument list");
			return tmp;
		}
	}

	PsDebug.notify("missing parameter = "+parmLabel);
	return null;
}
/** Show model submission dialog. */
protected void submit() {
	Object obj = PsUtil.newInstance("jvx.rsrc.PsModelInfo");
	if (obj==null) {
		PsDebug.warning
			("missing class PsModelInfo, probably jvx.jar not available.");
		return;
	}
	PsModelInfo sub = (PsModelInfo)obj;
	sub.showDialog(true, this);
}
/** Get geometry instance. */
public PgGeometryIf getGeometry(String name) {
	PgGeometryIf geometry = null;
	String className = (String)m_geometryClass.get(name);
	if (className!=null) geometry = (PgGeometryIf)PsUtil.newInstance(className);
	if (geometry==null) {
		PsDebug.warning("could not create instance of "+name, this);
		return null;
	}
	return geometry;
}
/** Print parameter list for debug. */
public void printParameter() {
	// The dummy lookup only fills the m_parm cache.
	if ( m_parm == null ) getParameter("Nothing");
	if ( m_parm == null ) {
		PsDebug.message("empty parameter list.");
		return;
	}

	PsDebug.message("parameter list:");
	for (int i=0; i<m_parm.length; i++) {
		PsDebug.message("\t Parameter = "+m_parm[i][0]+
									", Value = "+getParameter(m_parm[i][0]));
	}
}
/**
* Initialize viewer: read resource file if given and register
* default projects and geometries.
*/
public void init() {
	super.init();

	m_displayVector = new Vector();
	m_frameVector = new Vector();
	Frame frame = PsConfig.getFrame();
	if (frame!=null) addFrame(frame);

	/* Read jvRsrc file if available. */
	String rsrcFileName = getParameter("javaview-rsrc");
	// The resource file name is relative to the code base. Window sizes from it replace the
	// defaults only if the file reads successfully.
	if ( rsrcFileName != null && !rsrcFileName.equals("") ) {
		rsrcFileName = PsConfig.getCodeBase()+rsrcFileName;
		PsDebug.notify("using rsrc file = "+rsrcFileName);
		m_jvRsrc = new PsJavaView();
		if ( m_jvRsrc.read(rsrcFileName) ) {
			m_aboutSize		= m_jvRsrc.getWindowSize(2);
			m_animationSize = m_jvRsrc.getWindowSize(5);
			m_consoleSize	= m_jvRsrc.getWindowSize(4);
			m_controlSize	= m_jvRsrc.getWindowSize(1);
			m_exportBounds	= m_jvRsrc.getWindowSize(8);
			m_helpSize		= m_jvRsrc.getWindowSize(3);
			m_importModelSize = m_jvRsrc.getWindowSize(7);
			m_newProjectSize= m_jvRsrc.getWindowSize(6);
		}
	}

	/* Enable menu for adding or new projects. For application
		 or if explicitly stated in applet param. */
	String menuNew = getParameter("menu-new-project");
	// Built-in projects are registered in application mode, or in applets only when
	// "menu-new-project" is "enable". Geometries are always registered.
	if ( PROJECTS != null && (PsConfig.isApplication() ||
			( menuNew != null && menuNew.equalsIgnoreCase("enable") ) ) )
	{
		for ( int i=0; i<PROJECTS.length; i++ ) {
			addProject(PROJECTS[i][0], PROJECTS[i][1], PROJECTS[i][2], null);
		}
	}

	if ( GEOMETRIES != null  ) {
		for ( int i=0; i<GEOMETRIES.length; i++ ) {
			addGeometry(GEOMETRIES[i][0], GEOMETRIES[i][1], GEOMETRIES[i][2]);
		}
	}
}
/** Get control panel, create it if not yet existing. */
private PvControl getControl() {
	// Created lazily. The new panel gets this viewer as window and key listener and is
	// synchronized with the current display, project and geometry. Without a geometry it takes the
	// display's selection.
	if (m_control==null) {
		m_control = new PvControl(this);
		if (m_control==null) {
			PsDebug.error("missing control panel", this);
			return null;
		}
		// Menu 15 is disabled when the jvx archive is absent.
		if (!hasArchive("jvx")) enableMenu(15, false);
		// Register as main window listener.
		m_control.addWindowListener(this);
		m_control.addKeyListener(this);

		if (m_display!=null) m_control.setDisplay(m_display);
		m_control.setProject(m_currentProject);
		if (m_currentGeometry==null && m_display!=null) {
			PsDebug.notify("missing geometry, registered from display.");
			setGeometry(m_display.getSelectedGeometry());
		}
		m_control.setGeometry(m_currentGeometry);

		if ( m_projectClass != null && m_projectClass.size()>0 ) {
			String tmp = getParameter("menu-new-project");
			// Unlike init, a missing "menu-new-project" parameter enables the project menus here,
			// provided projects are registered.
			if ( tmp == null ||	"enable".equalsIgnoreCase(tmp) ) {
				// Enable project menu.
				enableMenu(100, true);
				enableMenu(110, true);
			}
		}
		if ( m_jvRsrc != null ) {
			// Enable Local Help.
			enableMenu(54, true);
		}
		// Applies the panel requested by showPanel before the control existed.
		if (m_showPanel!=-1) m_control.showPanel(m_showPanel);
	}
	return m_control;
}
/** Select first panel to be shown. */
public boolean showPanel(int aPanel) {
	// Remembered so a control panel created later opens on this panel.
	m_showPanel = aPanel;
	if (m_control!=null) return m_control.showPanel(aPanel);
	return true;
}
/** Enable panel. */
public boolean enablePanel(int aPanel, boolean cond) {
	if (m_control!=null) return m_control.enablePanel(aPanel, true);
	return true;
}
/** Get panel reference. */
public Panel getPanel(int aPanel) {
	if (m_control==null) m_control = getControl();
	return m_control.getPanel(aPanel);
}
/** Remove all frames and end application. */
public void destroy() {
	// stop() runs first, so projects, control and help are shut down before the frames are
	// disposed.
	stop();
	if (m_currentProject!=null) m_currentProject.dispose();
	if (PsConfig.getFrame()!=null) PsConfig.getFrame().dispose();
	if (m_frameVector!=null) {
		Frame frame;
		Enumeration e = m_frameVector.elements();
		while (e.hasMoreElements()) {
			frame = (Frame)e.nextElement();
			frame.setVisible(false);
			frame.dispose();
		}
	}
	PsDebug.disposeConsole();
	if (PsConfig.isApplication()) {
		try {
			// When Java runs under a J/Link connection to Mathematica, the JVM stays alive. If the
			// J/Link classes are not on the classpath, the NoClassDefFoundError is swallowed and
			// the application exits.
			if (StdLink.getLink()!=null) return;
		}
		catch (java.lang.NoClassDefFoundError ex) { }
		System.exit(0);
	}
}
/** Terminate activity of viewer. */
public void stop() {
	// Clearing the current project means a later start() has no project to restart until
	// selectProject is called again.
	m_bStarted=false;
	if (m_help!=null) {
		m_help.dispose();
		m_help = null;
	}
	if (m_control!=null) {
		m_control.dispose();
		m_control = null;
	}
	if (m_currentProject!=null) {
		m_currentProject.stop();
		m_currentProject = null;
	}
	PsDebug.notify("regular stop");
	if (PsDebug.hasConsole()) PsDebug.getConsole().setVisible(false);
}
/** Get viewer frame for public use. */
public Frame getFrame() {
	return m_frame;
}
/** Get number of existing frames. */
public int getNumFrames() {
	return m_frameVector.size();
}
/** Get number of existing displays. */
private int getNumDisplays() {
	if (m_displayVector==null) return 0;
	return m_displayVector.size();
}
/** Scene displayed in given frame becomes selected. */
protected boolean selectFrame(Frame frame) {
	if ( !hasFrame(frame) ) {
		PsDebug.warning("frame not found.");
		return false;
	}
	PvDisplayIf disp = getDisplayOfFrame(frame);
	if (disp!=null && hasDisplay(disp)) {
		selectDisplay(disp);
	}
	return true;
}
/** Get current project. */
public PjProject getCurrentProject() {
	return m_currentProject;
}
/** Select specific geometry. */
public void setGeometry(PgGeometryIf geom) {
	if (geom==null) PsDebug.notify("setting null geometry.");
	m_currentGeometry = geom;
	if (m_control!=null) m_control.setGeometry(geom);
}
/** Get hashtable of registered project classes. */
public Hashtable getProjectClasses() {
	return m_projectClass;
}
/** Get hashtable of project instances. */
public Hashtable getProjectInstances() {
	return m_projectList;
}
/** Get applet. */
public Applet getApplet() {
	return m_applet;
}
/** Create new display in its own frame, return its name. */
public String newDisplay() {
	// Copy calling display for partial initialization.
	PvDisplayIf prevDisp = m_display;

	// Create new display from calling hierarchy.
	PvDisplayIf	disp = newDisplay(null);
	if (disp==null) return null;

	// Replace display in project if existing.
	if (m_currentProject!=null) {
		// Preserve selected display.
		PvDisplayIf selDisp = m_currentProject.getDisplay();
		m_currentProject.setDisplay(disp);
		if (selDisp!=null) m_currentProject.selectDisplay(selDisp);
	}
	// Otherwise copy geometries of previous display.
	else if (prevDisp!=null) {
		// Geometries are copied from the previous display only when no project is current;
		// otherwise the project is pointed at the new display and its selected display is
		// restored.
		PgGeometryIf geom[] = prevDisp.getGeometries();
		if (geom!=null) {
			for (int i=0; i<geom.length; i++) disp.addGeometry(geom[i]);
			if (m_currentGeometry!=null && disp.containsGeometry(m_currentGeometry)) {
				disp.selectGeometry(m_currentGeometry);
			}
		}
	}

	// Copy camera.
	if (prevDisp!=null) {
		// Camera type, grid, bounding box and frame settings are copied from the previous display,
		// which must be a PvDisplay.
		disp.selectCamera(((PvDisplay)prevDisp).getCurrentCameraType());
		disp.showGrid(((PvDisplay)prevDisp).isShowingGrid());

		disp.showBndBox(prevDisp.isShowingBndBox());
		disp.showFrame(prevDisp.isShowingFrame());
	}
	disp.update(disp);
	return disp.getName();
}
/** Create display with given name in a new visible frame. */
public PvDisplayIf newDisplay(String name) {
	PvDisplayIf	disp = newDisplay(name, true);
	Frame frame = disp.getFrame();
	// The display just created by newDisplay(name, true) is already counted, so numDisp is the
	// number of earlier displays. Extra frames are tiled in rows of three 400x300 cells: numDisp=1
	// goes to (5,5), numDisp=3 to (805,5) and numDisp=4 to (5,305). The first display goes to
	// (50,50).
	int numDisp = getNumDisplays()-1;
	if (numDisp>0) {
		frame.setBounds(new Rectangle(5+400*((numDisp-1)%3),
					5+300*((numDisp-1)/3), 400, 300));
	}
	else frame.setBounds(new Rectangle(50, 50, 400, 300));
	frame.setVisible(true);
	return disp;
}
/**
* Create display with given title and a main frame containing it.
* @param name Name of display
* @param bFrame Flag telling if a frame is to be created.
*/
public PvDisplayIf newDisplay(String name, boolean bFrame) {
	int numDisp = getNumDisplays();
	// The default name uses the count before adding, e.g. "DisplayAWT2" when two displays exist.
	if (name==null) name = "DisplayAWT"+String.valueOf(numDisp);

	// Create new display.
	PvDisplayIf disp = new PvDisplay(this);
	addDisplay(name, disp);
	selectDisplay(disp);

	// Create frame for display.
	if (bFrame) {
		PsMainFrame frame = new PsMainFrame((Component)disp, name, null);
		frame.pack();
		disp.setFrame(frame);
		// Register frame.
		addFrame(frame);
	}
	return disp;
}
/** Register display in viewer. */
public boolean addDisplay(String name, PvDisplayIf disp) {
	// Parameter check.
	if (disp==null) {
		PsDebug.warning("missing argument display");
		return false;
	}
	// Instance variable check.
	if (m_displayVector==null) {
		PsDebug.error("missing instance variable m_displayVector.", this);
		return false;
	}
	// Warn if already registered.
	if (hasDisplay(disp))
		PsDebug.warning("display with name = "+name+" already registered.");

	// Perform registration.
	disp.setParent(this);
	disp.addKeyListener(this);
	disp.setName(name);
	// Add display to display vector.
	m_displayVector.addElement(disp);
	return true;
}
/**
* Set current display.
* For the very first call the given display becomes main display.
*/
public boolean selectDisplay(PvDisplayIf disp) {
	// Parameter check.
	if (disp==null) {
		PsDebug.warning("missing argument display");
		return false;
	}
	if ( !hasDisplay(disp) ) {
		PsDebug.warning("display with name = "+disp.getName()+" not found.");
		return false;
	}

	m_display = disp;
	if ( (m_control != null) && (m_control.getDisplay() != m_display) )
						m_control.setDisplay(m_display);
	if ( (m_display.getSelectedGeometry() != null) &&
				(m_display.getSelectedGeometry() != m_currentGeometry) )
					setGeometry(m_display.getSelectedGeometry());
	// First time only: make main display.
	if (m_mainDisplay==null) m_mainDisplay = m_display;
	return true;
}
/** Get all registered displays. */
public PvDisplayIf[] getDisplays() {
	if (m_displayVector==null) return null;
	// Returns a snapshot array; later registrations do not change it.
	PvDisplayIf disp[] = new PvDisplayIf[m_displayVector.size()];
	int ind=0;
	Enumeration e = m_displayVector.elements();
	while (e.hasMoreElements())  disp[ind++] = (PvDisplayIf)e.nextElement();
	return disp;
}
/** Get current display, create one if not yet existing. */
public PvDisplayIf getDisplay() {
	// The first call without a display creates "DisplayAWT", attaches it to the current project if
	// needed and selects it, which also makes it the main display.
	if (m_display==null) {
		// Create new display.
		m_display = new PvDisplay(this);
		addDisplay("DisplayAWT", m_display);
		if (m_currentProject!=null && !m_currentProject.hasDisplay(m_display))
			m_currentProject.setDisplay(m_display);
		selectDisplay(m_display);
	}
	return m_display;
}
/** Get selected display. */
public PvDisplayIf getSelectedDisplay() {
	return m_display;
}
/** Open dialog box. */
public boolean showDialog(int aDialog) {
	/* Try to search controlSize and set relative position. */
	PgFileDialog fd=null;
	String fileName=null;
	String ext=null;
	Point pos;
	// A visible control panel anchors all dialogs, and its live size is copied back into
	// m_controlSize so later placements follow the user's resizing. When it is hidden, the stored
	// x and y are used instead.
	if ( m_control != null && m_control.isShowing() ) {
		pos = m_control.getLocation();
		Dimension size = m_control.getSize();
		m_controlSize[2] = size.width;
		m_controlSize[3] = size.height;
	}
	else pos = new Point(m_controlSize[0], m_controlSize[1]);

	// While set, windowActivated ignores frame activations, so opening a dialog does not switch
	// the current display. Every return path below must clear it again.
	m_bShowingDialog = true;

	switch (aDialog) {

		/* Object Info Dialog. */
		case 20:
			if ( m_jvRsrc != null ) m_jvRsrc.showInfoPanel();
			break;

		/* About Dialog. */
		case 21:
			Dialog info = new PsAboutDialog(PsConfig.getFrame());
			info.setLocation(pos.x+m_aboutSize[0], pos.y+m_aboutSize[1]);
			info.setSize(m_aboutSize[2], m_aboutSize[3]);
			info.validate();
			info.setModal(true);
			info.setVisible(true);
			break;

		/* About Applet Dialog. */
		case 22:
			Dialog infoApplet;
			infoApplet = new PsAboutApplet(PsConfig.getFrame());
			infoApplet.setLocation(pos.x+m_aboutSize[0]+20, pos.y+m_aboutSize[1]+20);
			infoApplet.setSize(m_aboutSize[2], m_aboutSize[3]);
			infoApplet.validate();
			infoApplet.setModal(true);
			infoApplet.setVisible(true);
			break;

		/* Show animation dialog. */
		case 23:
			Dialog animationPanel = null;
			if ((m_currentProject!=null) && (m_currentProject.hasAnimation()))
				animationPanel=m_currentProject.getAnimation().getAnimationPanel();
			if (animationPanel==null && m_currentGeometry!=null) {
				// Search first ancestor that is a time listener.
				PsUpdateIf upd = m_currentGeometry;
				while (upd!=null && !(upd instanceof PsTimeListenerIf))
					upd = upd.getFather();
				if (upd!=null) {
					PsTimeListenerIf tl = (PsTimeListenerIf)upd;
					if (tl.hasAnimation())
						animationPanel = tl.getAnimation().getAnimationPanel();
				}
			}

			// A found panel is placed so its bottom edge lines up with the control panel's bottom.
			// With the control at y=5, height 680 and a panel height of 300, y becomes 385.
			if (animationPanel==null) {
				PsDebug.warning("missing animation");
				m_bShowingDialog = false;
				return false;
			}
			/* Place below control panel. */
			animationPanel.setLocation(pos.x, pos.y+m_controlSize[3]-
									   m_animationSize[3]);
			animationPanel.setSize(m_animationSize[2], m_animationSize[3]);
			animationPanel.setVisible(true);
			break;

		/* Show control panel. */
		case 24:
			if (m_control==null) {
				m_control = getControl();
				if (m_control==null) {
					PsDebug.warning("missing control panel");
					m_bShowingDialog = false;
					return false;
				}
			}
			m_control.setVisible(true);

			if (PsConfig.isApplication() && (m_display!=null)) {
				Frame frame = m_display.getFrame();
				if (frame!=null) frame.toFront();
			}
			break;

		/* Show Console. */
		case 25:
			boolean bJustCreated = PsDebug.hasConsole();
			PsConsole console = PsDebug.getConsole();

			if (console==null) {
				PsDebug.error("missing console panel", this);
				m_bShowingDialog = false;
				return false;
			}
			if (!bJustCreated) {
				if ( m_control != null && m_control.isShowing() ) {
					console.setLocation(pos.x, pos.y + m_controlSize[3]);
				}
				else console.setLocation(m_consoleSize[0], m_consoleSize[1]);
				console.setSize(m_consoleSize[2], m_consoleSize[3]);
			}
			console.setVisible(true);

			if (PsConfig.isApplication() && (m_display!=null)) {
				Frame frame = m_display.getFrame();
				if (frame!=null) frame.toFront();
			}
			break;

		/* Applet help. */
		case 26:
			// Show HTML help page in applet mode.
			if ( !PsConfig.isApplication() && m_applet != null ) {
				// In applet mode the help page is opened in the browser. Opening a stream first
				// makes a missing page throw, so control falls to the popup instead.
				try {
					URL viewerHelp = new URL(PsConfig.getCodeBase()+
																			"jars/help.html");
					viewerHelp.openConnection();
					viewerHelp.openStream();
					m_applet.getAppletContext().showDocument(viewerHelp, "Help on Viewer");
					break;
				}
				catch (Exception exc) {
					PsDebug.warning("file not found = "+
												"jars/help.html");
				}
			}
			/* Help popup. */
			if (m_help==null) m_help = new PvDisplayHelp(PsConfig.getFrame());
			m_help.setLocation(pos.x + m_consoleSize[2]/2,
												 pos.y + m_consoleSize[3]/5);
			m_help.setSize(m_helpSize[2], m_helpSize[3]);
			m_help.setVisible(true);
			break;

		/* Add project dialog. */
		case 28: // No break.
		/* New project dialog. */
		case 27: // No break.
			// Create dialog instance.
			PsDebug.notify("add project");
			// Case 28 falls through to here and keeps the existing projects. Only case 27 removes
			// all projects and extra displays before selecting the new one.
			String[] cat = getCategories(m_projectCategory);
			String[][] entry = getEntries(m_projectCategory, cat);
			if ( entry == null ) {
				PsDebug.warning("no registered projects");
				break;
			}
			PsCategoryList_IP projIP = new PsCategoryList_IP();
			projIP.setCategories(cat, entry);
			PsDialog dialog;
			if ( aDialog == 28 ) {
				projIP.setTitle("Project is added to current scene");
				dialog = new PsDialog(PsConfig.getFrame(),
															"Select Add Project", true);
			}
			else {
				projIP.setTitle("New project replaces current scene");
				dialog = new PsDialog(PsConfig.getFrame(),
															"Select New Project", true);
			}
			dialog.setLayout(new BorderLayout());
			dialog.add("Center", projIP);
			dialog.add("South", dialog.getBottomButtons(5));
			dialog.setLocation(pos.x + m_newProjectSize[0],
												 pos.y + m_newProjectSize[1]);
			dialog.setSize(m_newProjectSize[2], m_newProjectSize[3]);
			dialog.validate();
			dialog.setVisible(true);

			// Retrieve project.
			int userAction = dialog.getUserAction();
			// Any user action other than 4 leaves the scene unchanged.
			if ( userAction != 4 ) break;
			String selectedProj = projIP.getSelectedEntry();
			PsDebug.notify("project selected = "+selectedProj);

			if ( selectedProj == null || selectedProj.equals("") ) {
				m_bShowingDialog = false;
				return false;
			}

			// Remove all projects from viewer.
			if ( aDialog == 27 ) {
				Enumeration e = m_projectList.keys();
				while (e.hasMoreElements() )
					removeProject((String)e.nextElement());
				// Remove all displays different from main display.
				if (m_displayVector!=null) {
					// Iterates over a copy because removeDisplay removes entries from
					// m_displayVector. The main display is kept but emptied and reset; every other
					// display is removed along with its frame.
					Enumeration e1 = ((Vector)m_displayVector.clone()).elements();
					while (e1.hasMoreElements()) {
						PvDisplayIf disp = (PvDisplayIf)e1.nextElement();
						if (m_mainDisplay!=null && m_mainDisplay==disp) {
							selectDisplay(disp);
							m_mainDisplay.removeGeometries();
							m_mainDisplay.setMajorMode(0);
							m_mainDisplay.init();
						}
						else removeDisplay(disp);
					}
				}
			} // end if (NEW)

			if (!selectProject(selectedProj)) {
				m_bShowingDialog = false;
				return false;
			}
			if (PsConfig.isApplication()) {
				Frame frame;
				Enumeration e = m_frameVector.elements();
				while (e.hasMoreElements()) {
					frame = (Frame)e.nextElement();
					PvDisplayIf disp = getDisplayOfFrame(frame);
					if (disp!=null && disp == m_mainDisplay) {
						frame.setTitle(PsConfig.getProgram()+" v"+
											PsConfig.getVersion()+": "+m_currentProject.getName());
					}
				}
			}
			break; // end case (ADD_PROJECT | NEW_PROJECT);

		/* Add geometry dialog. */
		case 30: // No break
		/* New geometry dialog. */
		case 29: // No break
			// Create dialog instance.
			PsDebug.notify("add geometry");
			cat = getCategories(m_geometryCategory);
			entry = getEntries(m_geometryCategory, cat);
			if ( entry == null ) {
				PsDebug.warning("no registered geometrys");
				break;
			}
			projIP = new PsCategoryList_IP();
			projIP.setCategories(cat, entry);
			if ( aDialog == 30 ) {
				projIP.setTitle("Empty geometry is added to current scene");
				dialog = new PsDialog(PsConfig.getFrame(),
															"Select Add Geometry", true);
			}
			else {
				projIP.setTitle("New geometry replaces current scene");
				dialog = new PsDialog(PsConfig.getFrame(),
															"Select New Geometry", true);
			}

			dialog.setLayout(new BorderLayout());
			dialog.add("Center", projIP);
			dialog.add("South", dialog.getBottomButtons(5));
			dialog.setLocation(pos.x + m_newProjectSize[0],
												 pos.y + m_newProjectSize[1]);
			dialog.setSize(m_newProjectSize[2], m_newProjectSize[3]);
			dialog.validate();
			dialog.setVisible(true);

			// Retrieve geometry.
			userAction = dialog.getUserAction();
			if ( userAction != 4 ) break;
			selectedProj = projIP.getSelectedEntry();
			PsDebug.notify("geometry selected = "+selectedProj);

			if ( selectedProj == null || selectedProj.equals("") ) {
				m_bShowingDialog = false;
				return false;
			}

			/* Get geometry instance. */
			PgGeometryIf geom = getGeometry(selectedProj);
			if ( geom == null ) {
				PsDebug.warning("failed to create geometry.");
				m_bShowingDialog = false;
				return false;
			}

			/* Must add and dislay geometry. */
			if (m_display==null) {
				PsDebug.warning("missing display.");
				newDisplay(geom.getName());
			}
			// Remove old geometries.
			if (aDialog==29) {
				// A new geometry (29) first clears the geometries of every project and of the
				// current display; adding (30) keeps them.
				Enumeration e = m_projectList.keys();
				while (e.hasMoreElements()) {
					PjProject proj = getProject((String)e.nextElement());
					proj.removeGeometries();
				}
				m_display.removeGeometries();
			}
			// Update project.
			if (m_currentProject!=null) {
				m_currentProject.setParent(geom);
				m_currentProject.addGeometry(geom);
			}
			// Update display.
			m_display.addGeometry(geom);
			m_display.selectGeometry(geom);
			m_display.update(m_display);
			break; // end case ADD_GEOMETRY | NEW_GEOMETRY

		/* Import Model Dialog. */
		case 31:
			PsDebug.notify("import model into current project's geometry");
			// Do not recreate dialog if still showing.
			if (m_importModelDialog!=null && m_importModelDialog.isShowing())
				break;

			PjImportModel impModel = new PjImportModel();
			m_importModelDialog = new PjImportModel_Dialog(PsConfig.getFrame());
			m_importModelDialog.setParent(impModel);
			m_importModelDialog.update(impModel);
			m_importModelDialog.setLocation(pos.x+m_importModelSize[0], pos.y+m_importModelSize[1]);
			m_importModelDialog.setSize(m_importModelSize[2], m_importModelSize[3]);

			// With a current project the dialog is non-modal and the import goes to the project.
			// Without one it is modal so the result can be checked: a cancel removes the imported
			// geometries from the display, and the display is fitted only when it holds a single
			// geometry.
			if (m_currentProject!=null) {
				impModel.setParentProject(m_currentProject);
				m_importModelDialog.setVisible(true);
			}
			else if (m_display!=null && impModel.getGeometry()!=null) {
				m_importModelDialog.setModal(true);
				impModel.setDisplay(m_display);
				m_importModelDialog.setVisible(true);
				impModel.removeDisplay(m_display);
				if (impModel.getConfirm()==PjImportModel.CONFIRM_CANCEL) {
					int numGeom = impModel.getNumGeometries();
					for (int i=0; i<numGeom; i++)
						m_display.removeGeometry(impModel.getGeometry(i));
					// Repaint.
					m_display.update(m_display);
				}
				else {
					m_display.selectGeometry(impModel.getGeometry(0));
				}
				if (m_display.getNumGeometries()==1) {
					m_display.fit();
				}
			}
			else {
				PsDebug.warning("no project or display available to add geometry.");
				m_bShowingDialog = false;
				return false;
			}
			break; // case IMPORT_MODEL

		/* Import from disk. */
		case 32:
			if (m_importDirName==null) {
				m_importDirName = PsConfig.getCodeBase()+"models/";
			}
			fd = new PgFileDialog(PsConfig.getFrame(), "Open Geometry",
																FileDialog.LOAD);
			fd.setDirectory(m_importDirName);
			fd.setVisible(true);
			fileName = fd.getFile();
			if (fileName==null) { // Cancelled
				PsDebug.notify("dialog cancelled");
				break;
			}
			m_importDirName = fd.getDirectory();
			fileName = m_importDirName + fileName;
			fileName.trim();
			// Files ending in "jvd" configure the current display from their first option set
			// instead of adding geometry.
			if (fileName.endsWith("jvd")) {
				// Read render display file.
				BufferedReader in = PsUtil.open(fileName);
				if (in==null) {
					PsDebug.warning("could not open file = "+fileName);
					break;
				}
				PvDisplayOption option[]=PgLoader.loadDisplay(in, "jvd");
				try {in.close();} catch (java.io.IOException ex){}
				if (option==null) {
					PsDebug.warning("error when reading file = "+fileName);
					break;
				}
				if (m_display!=null) {
					option[0].configure(m_display);
					m_display.update(m_display);
				}
			}
			else {
				// Read geometry and add to display.
				PjImportModel pjImportDisk = new PjImportModel();
				if (m_currentProject!=null)
					pjImportDisk.setParentProject(m_currentProject);
				// Loaded geometry goes to the current project when there is one. It is added to
				// the display directly only without a project.
				if (pjImportDisk.load(fileName) && m_currentProject==null &&
						m_display!=null) {

					int numGeom = pjImportDisk.getNumGeometries();
					for (int i=0; i<numGeom; i++)
						m_display.addGeometry(pjImportDisk.getGeometry(i));
					if (numGeom!=0)
						m_display.selectGeometry(pjImportDisk.getGeometry(0));
					if (m_display.getNumGeometries()==1) m_display.fit();
					m_display.update(m_display);
				}
			}
			break;

		/* Export geometry dialogue in JVX, BYU, FE, MGS, MPL, OBJ, OFF and VRML format. */
		case 33: // No break.
		case 34: // No break.
		case 35: // No break.
		case 351: // No break.
		case 36: // No break.
		case 37: // No break.
		case 38: // No break.
		case 39: // No break.
		case 40: // No break.
		case 48: // No break.

			// Store value for final case.
			if (aDialog==33) {
				ext = "byu";
			}
			else if (aDialog==34) {
				ext = "fe";
			}
			else if (aDialog==35) {
				ext = "jvx";
			}
			else if (aDialog==351) { // Store as small size
				ext = "jvx";
			}
			else if (aDialog==36) {
				ext = "mgs";
			}
			else if (aDialog==37) {
				ext = "mpl";
			}
			else if (aDialog==38) {
				ext = "obj";
			}
			else if (aDialog==39) {
				ext = "off";
			}
			else if (aDialog==40) {
				ext = "wrl";
			}
			else if (aDialog==48) {
				ext = "jvd";
			}
			else
				ext = "jvx";

			// Applets get no file dialog and export under the default name.
			if ( !PsConfig.isApplication() ) {
				// Do not use File Dialog.
				fileName = null;
			}
			else {
				if ( m_exportDirName == null )
					m_exportDirName = PsConfig.getCodeBase()+"models/";

				fd = new PgFileDialog(PsConfig.getFrame(), "Save",
																FileDialog.SAVE);
				fd.setDirectory(m_exportDirName);
				fd.setExtension(ext);
				fd.setVisible(true);

				fileName = fd.getFullFileName();
				if ( fileName == null ) {
					PsDebug.notify("dialog cancelled");
					m_bShowingDialog = false;
					return false;
				}
				// Always take current directory for Application.
				m_exportDirName = fd.getDirectory();
			}

			// Set default name for applet mode.
			if (fileName==null) fileName = "javaview."+ext;

			export(aDialog, fileName);

			break; // end case EXPORT_[Geometry;Dialog]

		/* Export image dialogue in GIF, PPM, EPS, PS format. */
		case 41: // No break.
		case 42: // No break.
		case 43: // No break.
		case 44: // No break.
			if ( !PsConfig.isApplication() ) {
				PsDebug.warning("cannot export image in applet mode.");
				m_bShowingDialog = false;
				return false;
			}
		// Cases 41 to 44 fall through to here only in application mode. Cases 46 and 47 also run
		// in applet mode, where no file dialog is shown and the name falls back to "javaview."
		// plus the extension.
		case 46: // No break.
		case 47:
			// Set defaults.
			if (aDialog==41) {
				ext = "gif";
			}
			else if (aDialog==42) {
				ext = "001.gif";	// Initial name for animation.
			}
			else if (aDialog==43) {
				ext = "ppm";
			}
			else if (aDialog==44) {
				ext = "001.ppm";	// Initial name for animation.
			}
			else if (aDialog==47) {
				ext = "ps";
			}
			else if (aDialog==46) {
				ext = "eps";
			}
			else ext = "ppm";

			if ( m_imageDirName == null )
				m_imageDirName = PsConfig.getCodeBase()+"images/";

			if ( PsConfig.isApplication() ) {
				fd = new PgFileDialog(PsConfig.getFrame(),
															"Save Image", FileDialog.SAVE);
				fd.setDirectory(m_imageDirName);
				fd.setExtension(ext);
				fd.setVisible(true);

				fileName = fd.getFullFileName();
				if ( fileName == null ) {
					PsDebug.notify("dialog cancelled");
					m_bShowingDialog = false;
					return false;
				}
				m_imageDirName = fd.getDirectory();
			}

			// Set default name for applet mode.
			if (fileName==null) fileName = "javaview."+ext;

			// Single image.
			if (aDialog!=42 &&
					aDialog!=44) {
				m_bShowingDialog = false;
				return export(aDialog, fileName);
			} // end if (single image)

			// Image series.
			else {
				// Get animation.
				PsAnimation anim = null;
				if ((m_currentProject!=null) && (m_currentProject.hasAnimation()))
					anim = m_currentProject.getAnimation();
				if (anim==null && m_currentGeometry!=null) {
					// Search first ancestor that is a time listener.
					PsUpdateIf upd = m_currentGeometry;
					while (upd!=null && !(upd instanceof PsTimeListenerIf))
						upd = upd.getFather();
					if (upd!=null) {
						PsTimeListenerIf tl = (PsTimeListenerIf)upd;
						anim = tl.getAnimation();
					}
				}
				if (anim!=null && anim.isRunning()) anim.stop();

				// Init and get number of images.
				double time = 0.0;
				double timeIncr = 1.0;
				int numImages=100;
				if (anim!=null) {
					double minTime=anim.getMinTime();
					double maxTime=anim.getMaxTime();
					timeIncr = anim.getTimePageIncr();
					time = minTime;
					// One image per page increment, endpoints included: with min time 0, max time
					// 10 and increment 0.5 this gives 1+20 = 21 images. More than 999 is refused
					// because the file names below carry a three-digit counter.
					numImages = 1+(int)((maxTime-minTime)/timeIncr);
					if (numImages> 999) {
						PsDebug.warning("too many images, "+
									"999 < num = "+numImages);
						m_bShowingDialog = false;
						return false;
					}
				}
				else if (m_display==null) {
					PsDebug.warning("missing display");
					m_bShowingDialog = false;
					return false;
				}
				// Separate base name from name and extension.
				if (aDialog==42) ext = "gif";
				else ext = "ppm";
				// fd is always set here, because the series cases 42 and 44 return early in applet
				// mode. If the chosen name still ends in the proposed counter "001", the base name
				// is taken once more so the counter is not written twice.
				String fileBaseName = PsUtil.getFileBaseName(fd.getFile());
				if (fileBaseName.endsWith("001")){
					fileBaseName = PsUtil.getFileBaseName(fileBaseName);
				}
				// Loop over images.
				for (int i=0; i<numImages; i++) {
					// Update animation.
					if (anim!=null) {anim.setTime(time); time+=timeIncr;}
					else if (m_display!=null)
						m_display.incrementAutoRotation();

					// Counters are padded to three digits and start at 1: i=0 gives ".001.", i=9
					// gives ".010.", i=99 gives ".100.", so files sort in frame order up to the
					// 999 limit.
					if (i<9) {
							fileName = fileBaseName+".00"+(i+1)+"."+ext;
					}
					else if (i<99) {
							fileName = fileBaseName+".0"+(i+1)+"."+ext;
					}
					else {
							fileName = fileBaseName+"."+(i+1)+"."+ext;
					}
					if (!export(aDialog, m_imageDirName+"/"+fileName)) {
						PsDebug.warning("error during animation export.");
						m_bShowingDialog = false;
						return false;
					}
				} // end for (images)

			} // end if (multiple images)
			break; // end case EXPORT_[GIF|PPM|EPS|PS]_SERIES

		/* Fallback */
		default:
			PsDebug.warning("invalid dialog index = "+aDialog);
			m_bShowingDialog = false;
			return false;
	}
	m_bShowingDialog = false;
	return true;
} // end showDialog(int)
public PsDialog getDialog(int aDialog) {
	PsDialog d=null;
	// Only the animation panel (23) and console (25) can be fetched.
	switch (aDialog) {
		/* Get animation panel. */
		case 23:
			d = null;
			if ((m_currentProject!=null) && (m_currentProject.getAnimation()!=null))
				d = m_currentProject.getAnimation().getAnimationPanel();
			break;
		/* Get console panel. */
		case 25:
			d = PsDebug.getConsole();
			break;
		/* Fallback */
		default:
			PsDebug.warning("invalid dialog index");
			d=null;
			break;
	}
	return d;

}

/**
 * Returns the distinct category values, sorted, or null for an empty table: {A→Curves, B→Games,
 * C→Curves} gives [Curves, Games].
 */
private static String[] getCategories(Hashtable cat) {
	// Check argument.
	if ( cat == null || cat.size() == 0 ) return null;

	int numEntries = cat.size();
	String[] catTmp = new String[numEntries];
	int numCat = 0;
	Enumeration e = cat.elements();
	while ( e.hasMoreElements() ) {
		String currCat = (String)e.nextElement();
		boolean bContains = false;
		for (int j=0; j<numCat; j++) {
			if (catTmp[j].equals(currCat)) {
				bContains = true;
				break;
			}
		}
		if (!bContains) catTmp[numCat++] = currCat;
	}
	if ( numCat == 0 ) return null;
	else {
		String[] category = new String[numCat];
		for (int j=0; j<numCat; j++) category[j] = catTmp[j];
		PuString.sort(category);
		return category;
	}
}

/**
 * For each category in the given order, collects the sorted names mapped to it. A category with no
 * names gets an empty array. Returns null when either argument is null.
 */
private static String[][] getEntries(Hashtable cat, String[] category) {
	// Check argument.
	if ( cat != null && category != null ) {
		int numCat = category.length;
		String[][] entry = new String[numCat][];
		int numEntries = cat.size();
		for (int i=0; i<numCat; i++) {
			String entryTmp[] = new String[numEntries];
			int numEntriesPerCat = 0;
			Enumeration e = cat.keys();
			while ( e.hasMoreElements() ) {
				String currEntry = (String)e.nextElement();
				String currCat = (String)cat.get(currEntry);
				if (!currCat.equals(category[i])) continue;
				entryTmp[numEntriesPerCat++] = currEntry;
			}
			entry[i] = new String[numEntriesPerCat];
			if ( numEntriesPerCat != 0 ) {
				for (int j=0; j<numEntriesPerCat; j++)
					entry[i][j] = entryTmp[j];
				PuString.sort(entry[i]);
			}
		}
		return entry;
	}
	else return null;
}
/** Hide dialog box or particular panel. */
public boolean hideDialog(int aDialog) {
	switch (aDialog) {

		/* Hide animation dialog. */
		case 23: // No break.
			Dialog animationPanel = null;
			if ( (m_currentProject != null) &&
					 (m_currentProject.getAnimation() != null) )
			{
				animationPanel = m_currentProject.getAnimation().getAnimationPanel();
			}
			// A missing animation panel counts as success.
			if (animationPanel==null) return true;
			animationPanel.setVisible(false);
			break;

		/* Hide control panel. */
		case 24:
			m_controlShow = false;
			if (m_control!=null) m_control.setVisible(false);
			break;

		/* Hide console panel. */
		case 25:
			if (PsDebug.hasConsole()) {
				PsDebug.getConsole().setVisible(false);
			}
			break;

		/* Applet help. */
		case 26:
			if (m_help!=null) m_help.setVisible(false);
			break;

		/* Fallback */
		default:
			PsDebug.notify("invalid dialog index");
			return false;
	}
	return true;
}
/** Get project instance with given name, create it if not yet existing. */
public PjProject getProject(String name) {
	// Projects are created from their registered class on first request and cached by name. An
	// unregistered name, or a class that cannot be instantiated, yields null.
	PjProject project = (PjProject)m_projectList.get(name);
	if (project==null) {
		String className = (String)m_projectClass.get(name);
		if (className!=null) project = (PjProject)PsUtil.newInstance(className);
		if (project==null) {
			PsDebug.warning("could not create instance of "+name, this);
			return null;
		}
		project.setViewer(this);
		m_projectList.put(name, project);
	}
	return project;
}
/** Select project with given name as current project. */
public boolean selectProject(String aName) {
	if (aName==null) {
		PsDebug.warning("missing project name");
		return false;
	}

	// Selecting the already current project is a no-op and does not restart it. Otherwise the
	// previous project is stopped before switching.
	if (m_currentProject!=null) {
		if (aName.equals(m_currentProject.getName()))
			return true;
		// Stop current project.
		m_currentProject.stop();
	}

	PjProject newProject = getProject(aName);
	if (newProject==null) {
		PsDebug.error("could not find project "+aName, this);
		return false;
	}
	// New projects receive the applet's parameter info.
	if (m_applet!=null) newProject.setParameter(m_applet.getParameterInfo());

	m_currentProject = newProject;

	// Register viewer as parent.
	m_currentProject.setParent(this);

	if (m_display!=null) {
		// Keep previously selected display.
		if (m_currentProject.hasDisplay(m_display))
			m_currentProject.selectDisplay(m_display);
		else
			m_currentProject.setDisplay(m_display);
	}
	// A project is started only when the viewer itself has been started, so selection before
	// start() leaves it idle.
	if (m_bStarted) m_currentProject.start(); // propagate start from applet

	if (m_control!=null) m_control.setProject(m_currentProject);
	return true;
}
protected void serialize(String name) {
	Object obj = null;
	// The object is chosen by comparing the name with the localized menu labels; an unknown name
	// does nothing.
	if ( name.equalsIgnoreCase(PsConfig.getMessage("mFile_Export_Serialize_Display")) ) {
		obj = getDisplay();
	} else
	if ( name.equalsIgnoreCase(PsConfig.getMessage("mFile_Export_Serialize_Geometry")) ) {
		obj = getDisplay().getSelectedGeometry();
	} else
	if ( name.equalsIgnoreCase(PsConfig.getMessage("mFile_Export_Serialize_Applet")) ) {
		obj = getApplet();
	} else
	if ( name.equalsIgnoreCase(PsConfig.getMessage("mFile_Export_Serialize_Project")) ) {
		obj = m_currentProject;
	} else return;

	if ( obj == null ) {
		PsDebug.warning("missing object to serialize.");
		return;
	}

	// Only for applications (and not applets).
	if (!PsConfig.isApplication()) return;

	PgFileDialog fd = new PgFileDialog(PsConfig.getFrame(),
														"Serialization", FileDialog.SAVE);
	// Proposes the object's class name with ".ser". The directory is shared with model export
	// through m_exportDirName.
	fd.setFile(obj.getClass().getName()+".ser");
	if ( m_exportDirName == null )
			m_exportDirName = PsConfig.getCodeBase()+"dev/models/serialized/";
	fd.setDirectory(m_exportDirName);
	fd.setExtension("ser");
	fd.setVisible(true);
	String fileName = fd.getFullFileName();

	if ( fileName == null ) {
		PsDebug.notify("dialog cancelled");
		return;
	}

	// Always take current directory for Application.
	m_exportDirName = fd.getDirectory();

	FileOutputStream out;

	try {
		out = new FileOutputStream(fileName);
		ObjectOutputStream s = new ObjectOutputStream(out);
		s.writeObject(obj);
		s.flush();
		s.close();
		out.close();

	} catch (NotSerializableException io) {
		PsDebug.message(io.toString());
	} catch (IOException io) {
		PsDebug.message(io.toString());
	}
} // end serialize(String)

protected void deserialize() {
	PgFileDialog fd = new PgFileDialog(PsConfig.getFrame(),
														"Load Serialized Object", FileDialog.LOAD);
	if ( m_serialDirName == null )
			m_serialDirName = PsConfig.getCodeBase()+"dev/models/serialized/";
	fd.setDirectory(m_serialDirName);
	fd.setExtension("ser");
	fd.setVisible(true);
	String fileName = fd.getFullFileName();

	if ( fileName == null ) {
		PsDebug.notify("dialog cancelled.");
		return;
	}

	// Always take current directory for Application.
	m_serialDirName = fd.getDirectory();

	FileInputStream in;
	Object obj = null;

	try {
		in = new FileInputStream(fileName);
		ObjectInputStream s = new ObjectInputStream(in);
		obj = s.readObject();
	} catch (Exception ex) {
		PsDebug.message(ex.toString());
	}

	if ( obj == null ) {
		PsDebug.warning("object not loaded.");
		return;
	}

	String name = fd.getFile();
	if ( obj instanceof PvDisplay ) {
		PvDisplayIf disp = (PvDisplayIf)obj;
		disp.setName(name);
		/* Update references. */
		PvDisplay dv = (PvDisplay)disp;
		// The loaded display is linked to this viewer, and its color, sleep and size properties
		// are parented to it again before it is registered, selected and given a new frame.
		dv.m_viewer = this;
		dv.m_backgroundColor.setParent(dv);
		dv.m_foregroundColor.setParent(dv);
		dv.m_sleep.setParent(dv);
		dv.m_width.setParent(dv);
		dv.m_height.setParent(dv);
		addDisplay(name, disp);
		selectDisplay(disp);

		PsMainFrame frame = new PsMainFrame(name, null);
		frame.add("Center", (Component)disp);
		disp.setFrame(frame);
		frame.pack();
		frame.setBounds(new Rectangle(50, 50, 400, 300));
		frame.setVisible(true);
		// Register frame.
		addFrame(frame);
	}
	else if ( obj instanceof PgGeometryIf ) {
		// Geometries are cloned before being added to the current display, and take the file name
		// as their name.
		PgGeometryIf geom = (PgGeometryIf)((PsObject)obj).clone();
		geom.setName(name);
		PvDisplayIf disp = getDisplay();
		disp.addGeometry(geom);
		disp.selectGeometry(geom);
		disp.update(disp);
	}
	else if ( obj instanceof Applet ) {
		Applet applet = (Applet)obj;
		applet.setName(name);

		Frame frame = new PsMainFrame(applet, name, null);
		applet.init();
		String osName = System.getProperty("os.name");
		if ( osName != null ) {
			if ( osName.toLowerCase().startsWith("win") )
				frame.setBounds(new Rectangle(420, 5, 640, 550));
			else
				frame.setSize(640, 550);
		}
		frame.setVisible(true);
	}
	else if ( obj instanceof PjProject ) {
		PjProject proj = (PjProject)obj;
		// The file name becomes the project name. addProject replaces any instance already stored
		// under that name.
		proj.setName(name);
		addProject(proj);
		selectProject(name);
	}
} // end deserialize()
/** Export geometries, display options or image of current display to file. */
public boolean export(int aDialog, String fileName){
	if (m_display==null) return false;
	// Only OFF (39) and display (48) exports carry display options. For every other format null is
	// passed to PgLoader, clearing options left from an earlier export.
	PvDisplayOption dispOption=null;

	// Store display options for OFF and display export.
	switch (aDialog) {
		case 39:
			if (m_display!=null) {
				dispOption = new PvDisplayOption();
				dispOption.setOptions(m_display);
			}
			break;

		case 48:
			if (m_display!=null) {
				dispOption = new PvDisplayOption();
				dispOption.setOptions(m_display);
			}
			break;

		default:
	}

	// Select type.
	switch (aDialog) {
		case 33: // No break.
		case 34: // No break.
		case 35: // No break.
		case 351: // No break.
		case 36: // No break.
		case 37: // No break.
		case 38: // No break.
		case 39: // No break.
		case 40:
			PgLoader.setDisplayOption(dispOption);
			// Only code 351 writes the reduced JVX form.
			PgLoader.setEnabledSmallSize(351==aDialog);
			PgLoader.save(m_display.getGeometries(), fileName);
			break;

		case 48:
			PgLoader.saveDisplay(new PvDisplayOption[]{dispOption}, fileName);
			break;

		// The border is switched off and the display repainted before the image is grabbed, so the
		// border is not part of the file; afterwards the border is switched on again.
		case 41: // No break.
		case 42: // No break.
		case 43: // No break.
		case 44:
			// Disable border display.
			m_display.setPaintTag(4, false);
			((PvDisplay)m_display).update(m_display.getGraphics());

			Image dispImage = m_display.getImage();

			PgLoader.save(dispImage, fileName);

			// Reset border.
			m_display.setPaintTag(4, true);
			((PvDisplay)m_display).update(m_display.getGraphics());
			break;

		case 47: // No break.
		case 46:
			String geomName = null;
			if ( m_currentGeometry != null )
				geomName = m_currentGeometry.getName();
			else
				geomName = PsConfig.getProgram();

			// Provide PSGr object with PS and EPS switchable code.
			Dimension size = m_display.getSize();

			PSGr ps = new PSGr(m_display.getGraphics(), geomName,
																		size.width, size.height);

			PvDisplay disp = (PvDisplay)m_display;
			// Disable border display.
			boolean bIsShowingBorder = disp.hasPaintTag(4);
			// Border and new-z-buffer states are saved here and restored after painting into PSGr.
			boolean bIsEnabledNewZBuffer = disp.isEnabledNewZBuffer();
			disp.setPaintTag(4, false);
			// Zoom out if no shading.
			if (!disp.isEnabledZBuffer() && !disp.m_scene.m_bUseTexture &&
					!(disp.isShowingBackImage() &&
					disp.getBackgroundImage()!=null)) {
				// Paint tag 8 and PS_ZOOM apply only without z-buffer, texture or a shown
				// background image, and are undone after painting.
				disp.setPaintTag(8, true);
				ps.setZoom(PvDisplay.PS_ZOOM);
			}
			if (disp.isEnabledZBuffer() || disp.m_scene.m_bUseTexture)
				disp.setEnabledNewZBuffer(true);

			// Paint using PostScript graphics.
			disp.paintGeom(ps);

			// Reset removed features.
			if (disp.isEnabledZBuffer() || disp.m_scene.m_bUseTexture)
				disp.setEnabledNewZBuffer(bIsEnabledNewZBuffer);
			if (!disp.isEnabledZBuffer() && !disp.m_scene.m_bUseTexture &&
					!(disp.isShowingBackImage() &&
					disp.getBackgroundImage()!=null)) {
				ps.setZoom(1.f);
				disp.setPaintTag(8, false);
			}
			disp.setPaintTag(4, bIsShowingBorder);

			String data = ps.toString();
			// Only PS (47) gets a trailing "showpage"; EPS output is left without it.
			if (aDialog==47) {
				data += "showpage";
			}
			PgLoader.save(data, fileName);
			break;

		default:
			PsDebug.warning("invalid dialog index = "+aDialog);
			return false;
	}
	return true;
}
/**
* Generate image with certain size.
* Uses the export() method to create an image with a fixed size.
* After creation reresizes the display to the previous size.
* @param aDialog Keyword for export type.
* @param fileName Export file name.
*	@param width Image width.
*	@param height Image height, if -1 then keep aspect ratio.
*/
public boolean export(int aDialog, String fileName, int width, int height) {
	PvDisplayIf disp = getDisplay();
	if ( disp == null ) return false;

	Dimension currDim = disp.getSize();
	// A height of -1 keeps the current aspect ratio: width 800 on a 400x300 display gives height
	// 600. The display is set back to its old size after the export.
	if (height==-1) height = (int)((float)width*(float)currDim.height/
															  (float)currDim.width);
	disp.setSizeWithinFrame(width, height);

	boolean val = export(aDialog, fileName);

	disp.setSizeWithinFrame(currDim.width, currDim.height);

	return val;
}
/**
  * Export data to string in given format.
  * Returns null for invalid formats.
  */
public String export(int aDialog) {
	// Codes 351 and 48 have no string form and end in the invalid-index warning.
	String ext=null;
	switch (aDialog) {
		case 33:
			ext = "byu";
			break;
		case 34:
			ext = "fe";
			break;
		case 35:
			ext = "jvx";
			break;
		case 36:
			ext = "mgs";
			break;
		case 37:
			ext = "mpl";
			break;
		case 38:
			ext = "obj";
			break;
		case 39:
			ext = "off";
			break;
		case 40:
			ext = "wrl";
			break;
		default:
	}

	// Model export.
	if (ext!=null) {
		// Only visible geometries of the current display are exported. Without a display the
		// current geometry alone is used.
		PgGeometryIf visibleGeom[]=null;

		if (m_display!=null) {
			PgGeometryIf geom[] = m_display.getGeometries();
			if (geom==null) return null;
			int numVisible=0;
			for (int i=0; i<geom.length; i++)
				if (geom[i].isVisible()) numVisible++;
			visibleGeom = new PgGeometryIf[numVisible];
			int ind=0;
			for (int i=0; i<geom.length; i++)
				if (geom[i].isVisible()) visibleGeom[ind++] = geom[i];
		}
		else visibleGeom = new PgGeometryIf[]{m_currentGeometry};
		return PgLoader.saveToString(visibleGeom, ext);
	}

	// Postscript image.
	switch (aDialog) {
		case 46:
			ext = "eps";
			break;
		case 47:
			ext = "ps";
			break;
		default:
			PsDebug.warning("invalid dialog index = "+aDialog);
			return null;
	}
	if (ext!=null) {
		String geomName = null;
		if ( m_currentGeometry!=null ) geomName = m_currentGeometry.getName();
		else geomName = PsConfig.getProgram();

		// Provide PSGr object with switchable PS and EPS code.
		Dimension size = m_display.getSize();
		PSGr ps = new PSGr(m_display.getGraphics(), geomName,
																		size.width, size.height);
		PvDisplay disp = (PvDisplay)m_display;
		// Clipping while paint to PostScript not yet ready.
		if (!disp.isEnabledClip()) {
				// Zoom out if no shading.
			if (!disp.isEnabledZBuffer() && !disp.m_scene.m_bUseTexture) {
				disp.setPaintTag(8, true);
				ps.setZoom(PvDisplay.PS_ZOOM);
			}
			// Paint using PostScript graphics.
			Color backColor = disp.getBackgroundColor();
			// The background is forced to white for the PostScript string and restored afterwards.
			// With clipping enabled the zoom step is skipped.
			disp.setBackgroundColor(Color.white);
			disp.paintGeom(ps);
			disp.setBackgroundColor(backColor);
			// Reset removed features.
			if (!disp.isEnabledZBuffer() && !disp.m_scene.m_bUseTexture) {
				ps.setZoom(1.f);
				disp.setPaintTag(8, false);
			}
		} else {
			PsDebug.warning("PostScript export temporarily does not print high "+
				"resolution when clipping enabled.\n\tDisable clipping in "+
				"->Panel->Camera->Clipping and print again.");
			disp.paintGeom(ps);
		}
		String data = ps.toString();
		if (aDialog==47) {
			data += "showpage";
		}
		return data;
	}
	return null;
}
protected static int getPanelId(String aPanel) {
	// Names are matched case-insensitively. Unknown names give -1, which leaves no panel pending.
	if ("Project".equalsIgnoreCase(aPanel)) return 10;
	else
	if ("Info".equalsIgnoreCase(aPanel)) return 12;
	else
	if ("Material".equalsIgnoreCase(aPanel)) return 13;
	else
	if ("Config".equalsIgnoreCase(aPanel)) return 15;
	else
	if ("Texture".equalsIgnoreCase(aPanel)) return 14;
	else
	if ("Camera".equalsIgnoreCase(aPanel)) return 16;
	else
	if ("Display".equalsIgnoreCase(aPanel)) return 17;
	else {
		PsDebug.warning("panel not found = "+aPanel);
		return -1;
	}
}
	/** Read applet specific project list and register projects. */
public void addProjects() {
	int cnt=1;
	String proj;
	while ((proj = getParameter("Project"+cnt))!=null) {
		cnt++;
		StringTokenizer parser = new StringTokenizer(proj, ";");
		// Parameters "Project1", "Project2", … are read consecutively up to the first missing
		// number. Each value is "title;class;parm;…", so "Knot; a.B; x; y" registers title "Knot",
		// class "a.B" and the two parameters "x" and "y". A value needs at least the title and
		// class tokens.
		int numOfParms = parser.countTokens()-2;
		String[] pParm = new String[numOfParms];
		String pTitle = parser.nextToken();
		pTitle = pTitle.trim();
		String pClass = parser.nextToken();
		pClass = pClass.trim();
		for (int i=0; i<numOfParms; i++) {
			pParm[i] = parser.nextToken();
			pParm[i] = pParm[i].trim();
		}
		addProject(pTitle, pClass, pParm);
		PsDebug.notify("found project"+cnt+" = "+pTitle+"; "+pClass);
	}

	// "Select" names the project made current after registration.
	if ((proj = getParameter("Select"))!=null) {
		PsDebug.notify("select project"+proj);
		selectProject(proj);
	}
}
}
