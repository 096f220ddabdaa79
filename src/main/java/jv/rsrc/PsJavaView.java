/*
 * Holds JavaView resource settings (license, licensee, user, monitor class, window visibility,
 * fonts, camera and display options) in static fields that every instance shares, so loading
 * through one object changes the values seen through all others. The constructor resets most
 * fields to defaults. read loads an XML file through PsXmlLoader and passes it to setXml, which
 * walks the javaview-rsrc node, copies values into the fields and sends font settings to PsConfig.
 * getXml and fillRsrcTree build a tree from the fields, writing only the license and user
 * sections. getWindowSize picks a per-window layout row from tables indexed by the current monitor
 * type.
 */
package jv.rsrc;

import jv.loader.PsXmlLoader;
import jv.number.PdColor;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.vecmath.PdVector;

/**
* PsJavaView is a data object holding information about JavaView such as
* license, user, window layout and display settings.
* The information can be loaded from a XML resource file and
* converted to a XML naming tree.
*/
	
public final class PsJavaView extends PsObject{

    /**
     * Stays null until setXml reads the version entry; the constructor does not reset it.
     */
    public static String	m_version = null;	
	public static String	m_licenseType;
	/**
	 * Read from the license usage attribute in setXml and written back by fillRsrcTree; the
	 * constructor leaves it alone, so it keeps its last loaded value.
	 */
	public static String	m_licenseUsage 		= null;
	public static String	m_licenseId;
	public static String	m_licenseExpire;
	public static String	m_licenseeFirstName;
	public static String	m_licenseeLastName;
	public static String	m_licenseeOrganization;
	public static String	m_licenseeEmail;
	public static String	m_licenseeUrl;
	public static String	m_userFirstName;
	public static String	m_userLastName;
	public static String	m_userOrganization;
	public static String	m_userEmail;
	public static String	m_userUrl;

	// Set the user monitor dimensions:

	// MONITOR_XLARGE	1600x1200
	// MONITOR_LARGE	1280x1024
	// MONITOR_XCGA		1024x768
	// MONITOR_VGA		800x600
	// MONITOR_DOS		640x480
	// MONITOR_PALM		320x240
	// MONITOR_USER         user def.

	public static int       MONITOR_XLARGE = 0;
	public static int	MONITOR_LARGE  = 1;
	public static int       MONITOR_XCGA   = 2;
	public static int       MONITOR_VGA    = 3;
	public static int       MONITOR_DOS    = 4;
	public static int       MONITOR_PALM   = 5;
        public static int       MONITOR_USER   = 6;
        /**
         * Row index into every size table below. setXml sets it from the monitor size attribute,
         * and getWindowSize needs it within 0 to 6, the row count of each table.
         */
        public static int       m_monitorType  = MONITOR_LARGE;
	
	/**
	 * Replaced only when the monitor node has a mouse attribute, so an absent attribute keeps the
	 * previous value.
	 */
	public static String	m_monitorMouse = null;

	/**
	 * One row per monitor type in MONITOR_* order, each holding the width and height listed above;
	 * the user row repeats the 320 by 240 values.
	 */
	protected static int[][] m_monitorSize = {
	    {1600, 1200}, {1280, 1024}, {1024, 768}, {800, 600},
	    {640, 480},   {320, 240},   {320, 240}
	};
	/**
	 * Each window table has seven rows in MONITOR_* order and four entries per row; getWindowSize
	 * returns a copy of the row for the current monitor type.
	 */
	protected static int[][] m_controlSize = {
	    {5, 5, 390, 680}, {5, 5, 390, 680}, {5, 5, 390, 680},
	    {0, 0, 320, 600}, {0, 0, 250, 480}, {0, 0, 250, 240},
	    {0, 0, 250, 240}
	};
	protected static int[][] m_aboutSize = {
	    {10, 10, 400, 450}, {10, 10, 400, 450}, {10, 10, 400, 450},
	    {0, 0, 400, 450}, {0, 0, 400, 450}, {0, 0, 320, 240},
	    {0, 0, 320, 240}
	};
	protected static int[][] m_helpSize = {
	    {10, 10, 400, 450}, {10, 10, 400, 450}, {10, 10, 400, 450},
	    {0, 0, 400, 450}, {0, 0, 400, 450}, {0, 0, 320, 240},
	    {0, 0, 320, 240}
	};
	protected static int[][] m_consoleSize = {
	    {10, 10, 500, 350}, {10, 10, 500, 350}, {10, 10, 500, 350},
	    {0, 0, 500, 350}, {0, 0, 500, 350}, {0, 0, 320, 240},
	    {0, 0, 320, 240}
	};
	protected static int[][] m_animationSize = {
	    {10, 10, 400, 300}, {10, 10, 400, 300}, {10, 10, 400, 300},
	    {0, 0, 400, 300}, {0, 0, 400, 300}, {0, 0, 320, 240},
	    {0, 0, 320, 240}
	};
	protected static int[][] m_newProjectSize = {
	    {10, 10, 400, 350}, {10, 10, 400, 350}, {10, 10, 400, 350},
	    {0, 0, 400, 350}, {0, 0, 400, 350}, {0, 0, 320, 240},
	    {0, 0, 320, 240}
	};
	protected static int[][] m_importModelSize = {
	    {10, 10, 400, 400}, {10, 10, 400, 400}, {10, 10, 400, 400},
	    {0, 0, 400, 400}, {0, 0, 400, 400}, {0, 0, 320, 240},
	    {0, 0, 320, 240}
	};
	protected static int[][] m_exportBounds = {
	    {10, 10, 400, 600}, {10, 10, 400, 600}, {10, 10, 400, 600},
	    {0, 0, 400, 600}, {0, 0, 400, 480}, {0, 0, 320, 240},
	    {0, 0, 320, 240}
	};

	/**
	 * Identifiers accepted by getWindowSize, each selecting one size table; any other value makes
	 * it warn and return null.
	 */
	public static final int MONITOR			= 0;
	public static final int WINDOW_CONTROL		= 1;
	public static final int WINDOW_ABOUT		= 2;
	public static final int WINDOW_HELP		= 3;
	public static final int WINDOW_CONSOLE		= 4;
	public static final int WINDOW_ANIMATION	= 5;
	public static final int WINDOW_NEW_PROJECT	= 6;
	public static final int WINDOW_IMPORT_MODEL = 7;
	public static final int WINDOW_EXPORT_MODEL = 8;

	/**
	 * Initial visibility strings. Whenever the matching window node exists, setXml overwrites each
	 * one with the attribute value it finds, without a null check.
	 */
	public static String	m_viewerScreen = "multiple";
	public static String	m_viewerVisible = "show";
	public static String	m_controlVisible = "hide";
	public static String	m_consoleVisible = "hide";

	/**
	 * Camera state is filled by setXml from the display/camera subtree. The view and interest
	 * vectors have three entries, are created by the constructor and are updated in place.
	 */
	public static String	m_cameraProjection = null;
	public static PdVector	m_view;
	public static PdVector	m_interest;
	public static double	m_cameraDistance;
	public static double	m_cameraRoll;

	/**
	 * Transform settings are replaced only when a transform node exists under camera;
	 * m_transformEnable starts false.
	 */
	public static boolean	m_transformEnable = false;
	public static String	m_transformAmbient = null;
	public static String	m_transformProjection = null;

	/**
	 * Clipping is off after construction; near and far are set only by setXml from a clipping
	 * node.
	 */
	public static boolean	m_cameraClip;
	public static double	m_cameraClipNear;
	public static double	m_cameraClipFar;

	/**
	 * Set by setXml from the display height and width entries; the constructor does not touch
	 * them.
	 */
	public static int 	m_displayHeight;
	public static int 	m_displayWidth;

	public static boolean   m_displayAutorotate;
	public static boolean   m_displayBackside;
	public static boolean   m_displayBackimage;
	public static boolean   m_displayDepth;
	public static boolean   m_displayEdgeAura;
	public static boolean   m_displayXYGrid;
	public static boolean   m_displaySorting;

	public static PdColor	m_background;
	public static PdColor	m_foreground;

	/**
	 * Set by setXml to the resource file name reported by the source.
	 */
	protected static String  m_title;

	/**
	* Default constructor, resets the static resources to their defaults.
	*/
	public PsJavaView()	{
		// All these assignments go to static fields, so constructing any instance discards values
		// loaded earlier through another instance. Fields not assigned here, such as m_version,
		// m_licenseUsage and m_monitorType, keep their current values.
		m_licenseType 		= "non-profit";
		m_licenseId 		= "100.100.10";
		m_licenseExpire 	= "unlimited";
		m_licenseeFirstName 	= "unknown";
		m_licenseeLastName 	= "unknown";
		m_licenseeOrganization 	= "unknown";
		m_licenseeEmail 	= "unknown";
		m_licenseeUrl 		= "unknown";
		m_userFirstName 	= "unknown";
		m_userLastName 		= "unknown";
		m_userOrganization 	= "unknown";
		m_userEmail 		= "unknown";
		m_userUrl 		= "unknown";
		// Fresh vectors and colors are allocated here. setXml writes into them with setEntry, so
		// it relies on a constructor having run first.
		m_view = new PdVector(3);
		m_interest = new PdVector(3);
		m_background = new PdColor();
		m_foreground = new PdColor();
		m_cameraClip = false;
		m_displayAutorotate = false;
		m_displayBackside   = true;
		m_displayBackimage  = false;
		m_displayDepth      = true;
		m_displayEdgeAura   = false;
		m_displayXYGrid     = false;
		m_displaySorting    = true;
	    // init runs last, after every default above is in place.
	    if (this.getClass() == PsJavaView.class)
		init();
	}

    /**
     * Returns a four-entry array for a window identifier, taken from the table row that
     * m_monitorType selects. For example, WINDOW_CONTROL with m_monitorType 3 (MONITOR_VGA) gives
     * {0, 0, 320, 600}, and with MONITOR_XLARGE it gives {5, 5, 390, 680}.
     */
    public int[] getWindowSize(int window) {
	int[] dim;
	switch (window) {
	case MONITOR:
	    dim = m_monitorSize[m_monitorType];
	    break;
	case WINDOW_CONTROL:
	    dim = m_controlSize[m_monitorType];
	    break;
	case WINDOW_ABOUT:
	    dim = m_aboutSize[m_monitorType];
	    break;
	case WINDOW_HELP:
	    dim = m_helpSize[m_monitorType];
	    break;
	case WINDOW_CONSOLE:
	    dim = m_consoleSize[m_monitorType];
	    break;
	case WINDOW_ANIMATION:
	    dim = m_animationSize[m_monitorType];
	    break;
	case WINDOW_NEW_PROJECT:
	    dim = m_newProjectSize[m_monitorType];
	    break;
	case WINDOW_IMPORT_MODEL:
	    dim = m_importModelSize[m_monitorType];
	    break;
	case WINDOW_EXPORT_MODEL:
	    dim = m_exportBounds[m_monitorType];
	    break;
	// Unknown identifiers get null rather than an exception, so callers must check the result.
	default:
	    PsDebug.warning("unknown window identifier = " + window);
	    return null;
	}
	// return a copy of the window size
	int [] dimCopy = new int[4];
	// Copying keeps callers from changing the shared static tables through the returned array.
	dimCopy[0] = dim[0];
	dimCopy[1] = dim[1];
	dimCopy[2] = dim[2];
	dimCopy[3] = dim[3];
	return dimCopy;
    }

    public void showInfoPanel() {
	// Each call creates a new panel, links it to this object as parent and fills it from this
	// object, then shows it at a fixed position and size.
	PsJavaView_IP info_panel=new PsJavaView_IP();
	info_panel.setParent(this);
	info_panel.update(this);
	info_panel.setLocation(20, 5);
	info_panel.setSize(600, 400);
	info_panel.setVisible(true);
    }

    /**
     * Initialization hook, empty in this class.
     */
    public void init() {
    }

	/**
	* Read JavaView resources from XML typed disk file.
	*/
	public boolean read(String rsrcFile)	{
		// A null file name is rejected before any loading, and the method returns false.
		if (rsrcFile == null) {
			PsDebug.warning("missing argument file name.");
			return false;
		}
		// PsXmlLoader returns null when the file cannot be read, and that is reported as false.
		PsXmlSrc src = PsXmlLoader.read(rsrcFile);
		if (src == null)	{
			PsDebug.warning("could not read rsrc file = " + rsrcFile);
			return false;
		}
		// True only means the file was loaded. setXml reports a missing root node only as a
		// warning and then leaves the fields unchanged.
		setXml(src);
		return true;
	}

/**************************************************************************
	* Utility methods.
	**************************************************************************/

	
	/**
	* Parses font description node of XML Document.
	*/
	private boolean parseFont(int osId, PsXmlNode font)	{

		// Set font type (candidates are: text, fixed, header2, header4, menu).
		String type = font.getContent();
		// The node content picks the font type, and name, style and size come from attributes. A
		// node with content fixed and attributes name Courier, style bold and size 12 leads to
		// setFont(osId, 1, "Courier", 1, 12). Any invalid part returns false before setFont, so
		// nothing is stored for that node.
		if (type == null)	{
			PsDebug.warning("missing font type");
			return false;
		}
		// Type indices are 0 text, 1 fixed, 2 menu, 3 header2 and 4 header4, matched without
		// regard to case.
		int iType = 0;
		if (type.equalsIgnoreCase("text"))
			iType = 0;
		else if (type.equalsIgnoreCase("fixed"))
			iType = 1;
		else if (type.equalsIgnoreCase("menu"))
			iType = 2;
		else if (type.equalsIgnoreCase("header2"))
			iType = 3;
		else if (type.equalsIgnoreCase("header4"))
			iType = 4;
		else	{
			PsDebug.warning("invalid font type");
			return false;
		}
		// Set font name ( examples: Helvetica, Dialog, Courier ...) or null for default
		String name = font.getAttribute("name");
		// An empty name becomes null, which the note below treats as the default font.
		if (name != null && name.equals(""))
			name = null;
		// Set font style is one out of (Font.PLAIN, Font.BOLD, Font.ITALIC);
		// default is used if arg style <0.
		int iStyle = -1;
		String style = font.getAttribute("style");
		if (style != null)	{
			// Style values 0, 1 and 2 stand for plain, bold and italic, matching the AWT Font
			// constants; an empty or missing style leaves -1 for the default.
			if (style.equalsIgnoreCase("bold"))
				iStyle = 1;
			else if (style.equalsIgnoreCase("plain"))
				iStyle = 0;
			else if (style.equalsIgnoreCase("italic"))
				iStyle = 2;
			else if (style.equalsIgnoreCase(""))
				iStyle = -1;
			else	{
				PsDebug.warning("invalid font style = " + style);
				return false;
			}
		}
		// Set font size, use -1 for default.
		int iSize = -1;
		String size = font.getAttribute("size");
		// A missing or empty size keeps -1, the default. Otherwise the text must parse as a
		// decimal integer, so 12 is accepted while 12pt makes the node invalid.
		if (size != null)	{
			if (size.equals(""))
				iSize = -1;
			else	{
				try { iSize = Integer.parseInt(size); }
				catch (NumberFormatException nfe)	{
					PsDebug.warning("invalid font size = " + size);
					return false;
				}
			}
		}

		// Reached only when type, style and size are all valid.
		PsConfig.setFont(osId, iType, name, iStyle, iSize);
		return true;
	}


	/**
	* Returns resources as XML naming tree.
	*/
	public PsXmlSrc getXml()	{
		// Builds a new document and lets fillRsrcTree add the javaview-rsrc root and the license
		// and user sections when the fresh source has no root node yet.
		PsXmlSrc src = new PsXmlSrc();
		src.setDocName("javaview-rsrc");
		src.setDocType("http://www.javaview.de/rsrc/jv-rsrc.dtd");
		return fillRsrcTree(src);
	}

	/**
	* Set XML resource associated with this object to source.
	*/
	public void setXml(PsXmlSrc src)	{
		if (src == null)	{
			PsDebug.warning("missing resource.");
			return;
		}
		// Both a null source and a missing root end the method early with a warning, leaving every
		// field as it was.
		PsXmlNode root = src.getRootNode();
		if (root == null)	{
			PsDebug.warning("missing root node.");
			return;
		}
		m_title = src.getRsrcFile();

		// The javaview-rsrc node may be the root itself or a resource node below it.
		PsXmlNode javaview = "javaview-rsrc".equals(root.getType()) ? root : PsXmlSrc.getRsrcNode(root, "javaview-rsrc");
		if (javaview == null)	{
			// When it is missing, the tree is first filled from the current license and user
			// fields, and the lookup under root is repeated.
			fillRsrcTree(src);
			javaview = PsXmlSrc.getRsrcNode(root, "javaview-rsrc");
		}

		// Each section below is applied only if its node is present, so a partial file updates
		// only the fields it names.
		m_version = PsXmlSrc.getRsrc(javaview, "version");

		// Get license information.
		PsXmlNode license = PsXmlSrc.getRsrcNode(javaview, "license");
		if (license != null)	{
			// Attributes and entries of a present license node are assigned as found, with no
			// fallback to the constructor defaults.
			m_licenseType = license.getAttribute("type");
			m_licenseUsage = license.getAttribute("usage");
			m_licenseId = PsXmlSrc.getRsrc(license, "license-id");
			m_licenseExpire = PsXmlSrc.getRsrc(license, "license-expire");
			PsXmlNode licensee = PsXmlSrc.getRsrcNode(license, "licensee");
			if (licensee != null)	{
				m_licenseeFirstName = PsXmlSrc.getRsrc(licensee, "firstname");
				m_licenseeLastName = PsXmlSrc.getRsrc(licensee, "lastname");
				m_licenseeOrganization = PsXmlSrc.getRsrc(licensee, "organization");
				m_licenseeEmail = PsXmlSrc.getRsrc(licensee, "email");
				m_licenseeUrl = PsXmlSrc.getRsrc(licensee, "url");
			}
		}

		// Get windows information.
		PsXmlNode windows = PsXmlSrc.getRsrcNode(javaview, "windows");
		if (windows != null)	{
			PsXmlNode monitor = PsXmlSrc.getRsrcNode(windows, "monitor");
			if (monitor != null)	{
				String size = monitor.getAttribute("size");
				if (size != null) {
				    // Matching uses only the leading width, so 1024x768 and 1024 both select
				    // MONITOR_XCGA. A size such as 1920x1080 falls through to MONITOR_USER, whose
				    // rows hold the 320 by 240 values.
				    if (size.startsWith("1600"))
					m_monitorType = MONITOR_XLARGE;
				    else if (size.startsWith("1280"))
					m_monitorType = MONITOR_LARGE;
				    else if (size.startsWith("1024"))
					m_monitorType = MONITOR_XCGA;
				    else if (size.startsWith("800"))
					m_monitorType = MONITOR_VGA;
				    else if (size.startsWith("640"))
					m_monitorType = MONITOR_DOS;
				    else if (size.startsWith("320"))
					m_monitorType = MONITOR_PALM;
				    else
					m_monitorType = MONITOR_USER;
				}
				String mouse = monitor.getAttribute("mouse");
				if (mouse != null)
				    m_monitorMouse = mouse;
			}
			PsXmlNode viewer = PsXmlSrc.getRsrcNode(windows, "viewer");
			if (viewer != null)	{
				// The viewer node's show attribute goes to m_viewerScreen and its visible
				// attribute to m_viewerVisible.
				m_viewerScreen = viewer.getAttribute("show");
				m_viewerVisible = viewer.getAttribute("visible");
			}
			PsXmlNode control = PsXmlSrc.getRsrcNode(windows, "control");
			if (control != null)
				m_controlVisible = control.getAttribute("visible");
			PsXmlNode console = PsXmlSrc.getRsrcNode(windows, "console");
			if (console != null)
				m_consoleVisible = console.getAttribute("visible");

			// Set fonts of operating system;
			// os ids: 0 = Windows, 1 = Irix, 2 = Solaris, 3 = Linux.
			PsXmlNode osFonts = PsXmlSrc.getRsrcNode(windows, "fonts");
			if (osFonts != null)	{
				// Read default fonts first.
				PsXmlNode[] font = osFonts.getChildren("font");
				if (font != null)	{
					for (int i = 0; i < font.length; i++)
						parseFont(PsConfig.getOSId(), font[i]);
				}
				// Read fonts of Windows system.
				PsXmlNode winFonts = PsXmlSrc.getRsrcNode(osFonts, "oswin");
				if (winFonts != null)	{
					font = winFonts.getChildren("font");
					if (font != null)	{
						for (int i = 0; i < font.length; i++)
							parseFont(0, font[i]);
					}
				}
				// Read fonts of Irix system.
				PsXmlNode irixFonts = PsXmlSrc.getRsrcNode(osFonts, "osirix");
				if (irixFonts != null)	{
					font = irixFonts.getChildren("font");
					if (font != null)	{
						for (int i = 0; i < font.length; i++)
							parseFont(1, font[i]);
					}
				}
				// Read fonts of Solaris system.
				PsXmlNode solarisFonts = PsXmlSrc.getRsrcNode(osFonts, "ossolaris");
				if (solarisFonts != null)	{
					font = solarisFonts.getChildren("font");
					if (font != null)	{
						for (int i = 0; i < font.length; i++)
							parseFont(2, font[i]);
					}
				}
				// Read fonts of Linux system.
				PsXmlNode linuxFonts = PsXmlSrc.getRsrcNode(osFonts, "oslinux");
				if (linuxFonts != null)	{
					font = linuxFonts.getChildren("font");
					if (font != null)	{
						for (int i = 0; i < font.length; i++)
							parseFont(3, font[i]);
					}
				}
			}
		}

		// Get user information.
		PsXmlNode user = PsXmlSrc.getRsrcNode(javaview, "user");
		if (user != null)	{
			m_userFirstName = PsXmlSrc.getRsrc(user, "firstname");
			m_userLastName = PsXmlSrc.getRsrc(user, "lastname");
			m_userOrganization = PsXmlSrc.getRsrc(user, "organization");
			m_userEmail = PsXmlSrc.getRsrc(user, "email");
			m_userUrl = PsXmlSrc.getRsrc(user, "url");
		}
		// Get display information.
		PsXmlNode display = PsXmlSrc.getRsrcNode(javaview, "display");
		if (display != null)	{
			PsXmlNode camera = PsXmlSrc.getRsrcNode(display, "camera");
			if (camera != null)	{
				m_cameraProjection = PsXmlSrc.getRsrc(camera, "projection");
				PsXmlNode view = PsXmlSrc.getRsrcNode(camera, "viewpoint");
				if (view != null)	{
					// Coordinates are written into the existing vector made by the constructor,
					// not into a new one.
					m_view.setEntry(0, PsXmlSrc.getRsrcAsDouble(view, "x"));
					m_view.setEntry(1, PsXmlSrc.getRsrcAsDouble(view, "y"));
					m_view.setEntry(2, PsXmlSrc.getRsrcAsDouble(view, "z"));
				}
				PsXmlNode interest = PsXmlSrc.getRsrcNode(camera, "interest");
				if (interest != null)	{
					m_interest.setEntry(0, PsXmlSrc.getRsrcAsDouble(interest, "x"));
					m_interest.setEntry(1, PsXmlSrc.getRsrcAsDouble(interest, "y"));
					m_interest.setEntry(2, PsXmlSrc.getRsrcAsDouble(interest, "z"));
				}
				// Distance and roll are read whenever a camera node exists, even if those entries
				// are absent; the value then depends on what getRsrcAsDouble returns for a missing
				// entry.
				m_cameraDistance = PsXmlSrc.getRsrcAsDouble(camera, "distance");
				m_cameraRoll = PsXmlSrc.getRsrcAsDouble(camera, "roll");

				PsXmlNode transform = PsXmlSrc.getRsrcNode(camera, "transform");
				if (transform != null)	{
					m_transformEnable = PsXmlSrc.getRsrcAsBoolean(transform, "enable");
					m_transformAmbient = PsXmlSrc.getRsrc(transform, "ambient");
					m_transformProjection = PsXmlSrc.getRsrc(transform, "projection");
				}
				PsXmlNode clipping = PsXmlSrc.getRsrcNode(camera, "clipping");
				if (clipping != null)	{
					m_cameraClip = PsXmlSrc.getRsrcAsBoolean(clipping, "enable");
					m_cameraClipNear = PsXmlSrc.getRsrcAsDouble(clipping, "near");
					m_cameraClipFar = PsXmlSrc.getRsrcAsDouble(clipping, "far");
				}
			}

			// The size and flag entries are read whenever the display node exists, and they
			// replace the constructor defaults with whatever the getRsrcAs methods yield.
			m_displayHeight	= PsXmlSrc.getRsrcAsInteger(display, "height");
			m_displayWidth	= PsXmlSrc.getRsrcAsInteger(display, "width");
			m_displayAutorotate	= PsXmlSrc.getRsrcAsBoolean(display, "autorotate");
			m_displayBackimage	= PsXmlSrc.getRsrcAsBoolean(display, "backimge");
			m_displayXYGrid	= PsXmlSrc.getRsrcAsBoolean(display, "xygrid");
			m_displayBackside	= PsXmlSrc.getRsrcAsBoolean(display, "backside");
			m_displayDepth	= PsXmlSrc.getRsrcAsBoolean(display, "depth");
			m_displaySorting	= PsXmlSrc.getRsrcAsBoolean(display, "sorting");
			m_displayEdgeAura	= PsXmlSrc.getRsrcAsBoolean(display, "edgeaura");

			PsXmlNode background = PsXmlSrc.getRsrcNode(display, "background");
			if (background != null)	{
				// Color channels r, g and b go into entries 0, 1 and 2 of the existing PdColor;
				// the foreground below uses the same layout.
				m_background.setEntry(0, PsXmlSrc.getRsrcAsInteger(background, "r"));
				m_background.setEntry(1, PsXmlSrc.getRsrcAsInteger(background, "g"));
				m_background.setEntry(2, PsXmlSrc.getRsrcAsInteger(background, "b"));
			}
			PsXmlNode foreground = PsXmlSrc.getRsrcNode(display, "foreground");
			if (foreground != null)	{
				m_foreground.setEntry(0, PsXmlSrc.getRsrcAsInteger(foreground, "r"));
				m_foreground.setEntry(1, PsXmlSrc.getRsrcAsInteger(foreground, "g"));
				m_foreground.setEntry(2, PsXmlSrc.getRsrcAsInteger(foreground, "b"));
			}
		}
	}


	/**
	* Converts data associated with this object to XML naming tree.
	*/
	protected PsXmlSrc fillRsrcTree(PsXmlSrc src)	{

		// A source without a root gets a new javaview-rsrc root. An existing root is reused as the
		// parent of the sections, whatever its type.
		PsXmlNode javaview = src.getRootNode();
		if (javaview == null)	{
			javaview = new PsXmlNode("javaview-rsrc");
			src.setRootNode(javaview);
		}

		// Set license information.
		PsXmlNode license = PsXmlSrc.assureChild(javaview, "license");
		// Clearing children before adding keeps repeated calls from piling up duplicate license
		// entries; the user section below is cleared the same way.
		license.removeChildren();
		license.addAttribute("type", m_licenseType);
		license.addAttribute("usage", m_licenseUsage);
		license.addChild("license-id", m_licenseId);
		license.addChild("license-expire", m_licenseExpire);
		// assureChild returns the licensee node below license, creating it when absent, and its
		// children are then rebuilt from the licensee fields.
		PsXmlNode licensee = PsXmlSrc.assureChild(license, "licensee");
		licensee.removeChildren();
		licensee.addChild("firstname",	m_licenseeFirstName);
		licensee.addChild("lastname",	m_licenseeLastName);
		licensee.addChild("organization",	m_licenseeOrganization);
		licensee.addChild("email",	m_licenseeEmail);
		licensee.addChild("url",		m_licenseeUrl);

		// Set user information.
		PsXmlNode user = PsXmlSrc.assureChild(javaview, "user");
		user.removeChildren();
		user.addChild("firstname",	m_userFirstName);
		user.addChild("lastname",	m_userLastName);
		user.addChild("organization",	m_userOrganization);
		user.addChild("email",	m_userEmail);
		user.addChild("url",		m_userUrl);

		// The same source object is returned, now holding the rebuilt license and user sections.
		return src;
	}

}
