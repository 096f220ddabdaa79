package jv.viewer;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jv.number.PdColor;
import jv.number.PuInteger;
import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsMainFrame;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.project.PvCameraEvent;
import jv.project.PvCameraIf;
import jv.project.PvCameraListenerIf;
import jv.project.PvDisplayIf;
import jv.project.PvGeometryIf;
import jv.project.PvPickEvent;
import jv.project.PvPickListenerIf;
import jv.project.PvViewerIf;
import jv.thirdParty.ruler.PgAxes;
import jv.thirdParty.ruler.PjAxes;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuReflect;

/**
 * This class represents a renderer (display) for several geometry containers.
 * <br>
 * A display can only have one selected geometry at any time. Events are handled
 * for the selected geometry, and almost all functions act on the selected
 * geometry. Other registered geometries are not transformed or deleted.
 */
public final class PvDisplay extends Canvas
        implements PvDisplayIf, Runnable, KeyListener, MouseListener, MouseMotionListener, ActionListener, Serializable {

    /**
     * Constants for mouse states.
     */
    private static final int MOUSE_PICKED = 101;
    private static final int MOUSE_DRAGGED = 102;
    private static final int MOUSE_RELEASED = 103;

    /**
     * Constants for key events.
     */
    protected static final int KEY_0 = KeyEvent.VK_0;
    protected static final int KEY_1 = KeyEvent.VK_1;
    protected static final int KEY_2 = KeyEvent.VK_2;
    protected static final int KEY_3 = KeyEvent.VK_3;
    protected static final int KEY_4 = KeyEvent.VK_4;
    protected static final int KEY_5 = KeyEvent.VK_5;
    protected static final int KEY_6 = KeyEvent.VK_6;
    protected static final int KEY_7 = KeyEvent.VK_7;
    protected static final int KEY_8 = KeyEvent.VK_8;
    protected static final int KEY_9 = KeyEvent.VK_9;
    protected static final int KEY_A = KeyEvent.VK_A;
    protected static final int KEY_B = KeyEvent.VK_B;
    protected static final int KEY_C = KeyEvent.VK_C;
    protected static final int KEY_D = KeyEvent.VK_D;
    protected static final int KEY_E = KeyEvent.VK_E;
    protected static final int KEY_F = KeyEvent.VK_F;
    protected static final int KEY_G = KeyEvent.VK_G;
    protected static final int KEY_H = KeyEvent.VK_H;
    protected static final int KEY_I = KeyEvent.VK_I;
    protected static final int KEY_J = KeyEvent.VK_J;
    protected static final int KEY_K = KeyEvent.VK_K;
    protected static final int KEY_L = KeyEvent.VK_L;
    protected static final int KEY_M = KeyEvent.VK_M;
    protected static final int KEY_N = KeyEvent.VK_N;
    protected static final int KEY_O = KeyEvent.VK_O;
    protected static final int KEY_P = KeyEvent.VK_P;
    protected static final int KEY_Q = KeyEvent.VK_Q;
    protected static final int KEY_R = KeyEvent.VK_R;
    protected static final int KEY_S = KeyEvent.VK_S;
    protected static final int KEY_T = KeyEvent.VK_T;
    protected static final int KEY_U = KeyEvent.VK_U;
    protected static final int KEY_V = KeyEvent.VK_V;
    protected static final int KEY_W = KeyEvent.VK_W;
    protected static final int KEY_X = KeyEvent.VK_X;
    protected static final int KEY_Y = KeyEvent.VK_Y;
    protected static final int KEY_Z = KeyEvent.VK_Z;

    /**
     * Modes of interaction with mouse and keys.
     */
    public static final int M_MODE_ORBIT = 0;
    /**
     * Each mode is the previous one plus one, so values 0 to 15 index m_majorModeMessage.
     * Inserting a mode means inserting its message at the same position.
     */
    public static final int M_MODE_SCALE = M_MODE_ORBIT + 1;
    public static final int M_MODE_SCALE_RECT = M_MODE_SCALE + 1;
    public static final int M_MODE_TRANS = M_MODE_SCALE_RECT + 1;
    public static final int M_MODE_TRANS_Z = M_MODE_TRANS + 1;
    public static final int M_MODE_PICK = M_MODE_TRANS_Z + 1;
    public static final int M_MODE_INITIAL_PICK = M_MODE_PICK + 1;
    public static final int M_MODE_HIGHLIGHT = M_MODE_INITIAL_PICK + 1;
    public static final int M_MODE_DISPLAY_PICK = M_MODE_HIGHLIGHT + 1;
    public static final int M_MODE_MARK = M_MODE_DISPLAY_PICK + 1;
    public static final int M_MODE_MARK_ELEMENTS = M_MODE_MARK + 1;
    public static final int M_MODE_UNMARK = M_MODE_MARK_ELEMENTS + 1;
    public static final int M_MODE_ADD = M_MODE_UNMARK + 1;
    public static final int M_MODE_DELETE = M_MODE_ADD + 1;
    public static final int M_MODE_DUPLICATE = M_MODE_DELETE + 1;
    protected static final int M_MODE_ADD_ELEMENT = M_MODE_DUPLICATE + 1;

    public String m_defBackgroundImage = "images/JavaViewLogo.gif";
    public String m_backgroundImage = m_defBackgroundImage;

    /**
     * Display strings for major information The current major mode can be
     * selected for mouse button 0. (The list must be aligned with above
     * constants of major and minor modes).
     */
    protected static final String m_majorModeMessage[] = { PsConfig.getMessage("MODE_ORBIT"), // 0
            PsConfig.getMessage("MODE_SCALE"), // 1
            PsConfig.getMessage("MODE_SCALE_RECT"), // 2
            PsConfig.getMessage("MODE_TRANS"), // 3
            PsConfig.getMessage("MODE_TRANS_Z"), // 4
            PsConfig.getMessage("MODE_PICK"), // 5
            PsConfig.getMessage("MODE_INITIAL_PICK"), // 6
            PsConfig.getMessage("MODE_HIGHLIGHT"), // 7
            PsConfig.getMessage("MODE_DISPLAY_PICK"), // 8
            PsConfig.getMessage("MODE_MARK"), // 9
            PsConfig.getMessage("MODE_MARK_ELEMENTS"), // 10
            PsConfig.getMessage("MODE_UNMARK"), // 11
            PsConfig.getMessage("MODE_ADD"), // 12
            PsConfig.getMessage("MODE_DELETE"), // 13
            PsConfig.getMessage("MODE_DUPLICATE"), // 14
            PsConfig.getMessage("MODE_ADD_ELEMENT") // 15
    };

    /**
     * Display strings for minor information The current minor mode can be
     * selected with a key plus optional shift or control key and is only valid
     * while pressing the key. (The list must be aligned with above constants of
     * major and minor modes).
     */
    protected static final int M_MODE_RESET = 0;
    /**
     * These values index m_minorModeMessage.
     */
    protected static final int M_MODE_CENTER = 1;
    protected static final int M_MODE_FOCUS = 2;
    protected static final int M_MODE_START = 3;
    protected static final int M_MODE_STOP = 4;

    protected static final String m_minorModeMessage[] = { PsConfig.getMessage("MODE_RESET"), // 0
            PsConfig.getMessage("MODE_CENTER"), // 1
            PsConfig.getMessage("MODE_FOCUS"), // 2
            PsConfig.getMessage("MODE_START"), // 3
            PsConfig.getMessage("MODE_STOP"), // 4
    };

    /**
     * Some default switches
     */
    protected static final boolean M_SWITCH_GRID = true;
    protected static final boolean M_SWITCH_DCUE = false;
    protected static final boolean M_SWITCH_HIDD = false;

    /**
     * Flags to detect mouse events of the display canvas.
     */
    protected boolean m_bMouseInside = false;
    protected boolean m_bMouseDown = false;

    /**
     * String name to identify display.
     */
    protected String m_name;

    /**
     * Flag for enabled viewer update
     */
    protected boolean m_bIsEnabledUpdate = true;

    /**
     * The surrounding applet.
     */
    private transient Applet m_applet;

    /**
     * The surrounding frame.
     */
    protected transient Frame m_frame;

    /**
     * Parent object of this display.
     */
    protected transient PsUpdateIf m_parent;

    /**
     * Optional viewer owning this display.
     */
    protected transient PvViewerIf m_viewer;

    /**
     * All cameras with default camera names.
     */
    protected Hashtable m_camera;

    /**
     * The currently selected camera.
     */
    protected PvCamera m_currentCamera;

    /**
     * Control panel of the current camera.
     */
    protected transient PsPanel m_cameraPanel = null;

    /**
     * Information panel of this display.
     */
    protected transient PsPanel m_infoPanel = null;

    /**
     * Scene container: list or tree of geometries.
     */
    protected PvScene m_scene;

    /**
     * Holds all viewing parameters for the selected geometry.
     */
    protected PvGeometry m_currentGeom;
    private String m_currentFrameName;

    /**
     * Selected geometry with associated item in geom panel. This is the
     * currently selected geometry in the scene. This is the model geometry with
     * all data and interface for data access but without view information.
     */
    protected PgGeometryIf m_geomIf;

    /**
     * Flag whether the display has already been centered.
     */
    protected boolean m_bCentered;

    /**
     * Some flags for special geometries.
     */
    protected static final String GEOM_AXES = "axes frame";
    protected static final String GEOM_AXES_0 = "x-axis";
    protected static final String GEOM_AXES_1 = "y-axis";
    protected static final String GEOM_AXES_2 = "z-axis";
    protected static final String GEOM_BNDBOX = "bndbox";
    protected static final String GEOM_FRAME = "frame";
    protected static final String GEOM_XY_GRID = "xy-grid";

    /**
     * Special geometries that have to handled with care, e.g. to avoid any
     * accidental modification.
     */
    protected Hashtable m_specialGeom;

    /**
     * Curent mode of interaction with mouse and keys
     */
    protected int m_mode = M_MODE_ORBIT;

    /**
     * Current mode of interaction with mouse and keys
     */
    protected int m_modeMajor = M_MODE_ORBIT;

    /**
     * Default mode of interaction with mouse and keys
     */
    protected int m_defModeMajor = M_MODE_ORBIT;

    /**
     * Local transformation flag
     */
    protected boolean m_bLocalTransform;

    /**
     * Some transformation camera in case that the ambient geometry is moved not
     * the camera.
     */
    protected PvModelCamera m_modelCamera;

    /**
     * Transformation mode: 0 moves the camera, 1 the model, 2 the ambient space.
     */
    protected int m_transformationMode;

    /**
     * Current dimension which is the dimension of the global geometries.
     */
    protected int m_ambientDim;

    /**
     * Ambient space of the current geometry.
     */
    protected int m_ambientSpace = 3;

    /**
     * Ambient projection of the current geometry.
     */
    protected int m_ambientProj = 0;

    /**
     * Listeners notified about camera changes.
     */
    protected transient Vector m_cameraListener;

    /**
     * Listeners notified about pick events.
     */
    protected transient Vector m_pickListener;
    /**
     * When set, this listener receives pick and mark events instead of the listeners in
     * m_pickListener.
     */
    protected transient PvPickListenerIf m_pickFocus;

    /**
     * Local pick vertex for interactive pick mode
     */
    protected int m_pickedVertex;
    /**
     * This is the transformed, screen-space position of the picked vertex, copied from
     * m_vertexTrans on mouse down. Entry 2 is the depth reused while dragging, so the vertex keeps
     * its distance to the camera.
     */
    protected PiVector m_pick = new PiVector(3);

    /**
     * Rectangular mark region (x0, y0, x1, y1) in view coordinates
     */
    protected PiVector m_markBox = new PiVector(4);

    protected PdVector worldPick = new PdVector(4);
    /**
     * width holds the pixel x. height holds the pixel y counted from the bottom row, i.e.
     * m_nHeight - 1 - y. With m_nHeight 300, the top row y = 0 is stored as 299. Every reader
     * converts back with the same expression.
     */
    protected Dimension m_currLoc = new Dimension();
    protected double m_currNormLoc[] = new double[2];

    /**
     * Fit mode of the background image.
     */
    protected int m_imageFitMode;
    protected transient Image m_backImage;
    private transient Image m_image;
    /**
     * One row per pixel row plus a final clear row; null while z-buffering is off.
     */
    private transient int[][] m_zBuffer;
    protected int m_nHeight = -1;
    protected int m_nWidth = -1;
    /**
     * This is static and shared by all displays. The first display to be sized sets it, and later
     * displays start their size controls from it.
     */
    protected static Dimension m_defSize = new Dimension(300, 300);

    /**
     * Width and height of window which some geometries need
     */
    protected PuInteger m_height; /* Height of panel */
    protected PuInteger m_width; /* Width of panel */

    private transient Graphics m_g;

    /**
     * Several tags specifying paint flags of the scene.
     */
    protected int m_sceneFlags;
    protected static float PS_ZOOM = 1000.f;
    /**
     * Color flags.
     */
    protected PdColor m_foregroundColor;
    protected PdColor m_backgroundColor;

    /**
     * Switches for painters
     */
    protected boolean m_bShowBackface;
    protected boolean m_bShowBackImage;
    protected boolean m_bShowCopyright;
    protected boolean m_bShowDepthcue;
    protected boolean m_bShowEdgesOnce;
    protected boolean m_bShowEdgeAura;
    protected boolean m_bShowGrid = false;
    protected boolean m_bEnableSorting;
    protected boolean m_bEnableTag;
    protected boolean m_bEnableZBuffer;
    private boolean m_bSaveEnableZBuffer;
    protected boolean m_bEnableNewZBuffer;
    protected boolean m_bEnableFastZBuffer;

    /**
     * Auto-rotation thread
     */
    protected transient volatile Thread m_thread;
    protected boolean m_bEnableAnimation;
    /**
     * True while an offscreen paint runs. The animation loop and initial-pick drags skip their
     * work meanwhile.
     */
    protected boolean m_bDrawing = false;

    /**
     * Mouse events and mouse shift constraint.
     */
    private static final int MOUSE_X_CONSTRAINT = 1;
    private static final int MOUSE_Y_CONSTRAINT = 2;

    private int m_mouseShiftConstraint;
    protected boolean m_bMouseShiftConstraint = false;
    private int xUp, yUp;
    private int xDown, yDown;
    private boolean bDrag = false;

    /**
     * Parameters for animation.
     */
    protected PuInteger m_sleep; // Thread sleep time
    protected boolean m_bFpsEnabled = false; // flag for frames/sec calculation
    private long m_period = 2; // calc fps every 2 sec
    private int m_pCount; // number of paint calls

    /**
     * Local variables for display. Popup menu for this panel
     */
    protected transient PopupMenu m_popup;

    /**
     * Menu items for this panel
     */
    protected transient MenuItem[] m_menuItem;

    /**
     * Prev key event
     */
    private int m_prevKey = -1;

    /**
     * Copyright information.
     */
    private String m_copyright;
    private int m_copyrightLength;

    /**
     * A coordinate frame for showing and local transformation.
     */
    protected PgJvxSrc m_coordFrame;

    /**
     * Coordinate axes geometry.
     */
    protected PgAxes m_axes;

    /**
     * One early event occurs right after the first mouse button press for which
     * the current event is skipped
     */
    private boolean m_bFirstAfterPick = true;

    /**
     * Flag to remind vertex picking in geomendmode
     */
    private boolean m_bSaveShowingVertices;
    private boolean m_bSaveShowingBndbox = false;
    private boolean m_bIsGlowingBndbox = false;

    /**
     * Indicies of new element
     */
    private PiVector m_newElement;

    ////////////////////////////////
    //
    // Some more Setting Features
    //
    ////////////////////////////////
    /**
     * Find the state of back image display.
     *
     * @return boolean
     */
    public boolean isShowingBackImage() {
        return m_bShowBackImage;
    }

    /**
     * Set the state of back image display.
     *
     * @param aFlag boolean
     */
    public void showBackImage(boolean aFlag) {
        m_bShowBackImage = aFlag;
    }

    /**
     * Get background image.
     *
     * @return Image
     */
    public Image getBackgroundImage() {
        return m_backImage;
    }

    /**
     * Check clip mode for current view.
     */
    @Override
    public boolean isEnabledClip() {
        return (m_currentCamera.m_bEnableClip);
    }

    /**
     * Check clip mode for current view.
     */
    public boolean isClip() {
        return isEnabledClip();
    }

    /**
     * Fit the display to the size of the scene, i.e. zoom the scene to the size
     * of its bounding box and center it. This function is applied when pressing
     * 'F'.
     */
    public void fit() { // <===== FIT
        if (m_scene == null) {
            PsDebug.notify("missing geometry");
            return;
        }
        // Fitting needs a sized display; before the first resize m_nHeight is -1.
        if (m_nHeight <= 0) {
            PsDebug.notify("display has no height = " + m_nHeight);
            return;
        }
        PdVector[] bndBox = m_scene.getBounds();
        if (bndBox == null) {
            PsDebug.notify("missing bndBox");
            return;
        }
        // The size to fit is the bounding box diagonal: a box from (0, 0, 0) to (2, 2, 1) gives 3.
        m_currentCamera.fit(PdVector.dist(bndBox[0], bndBox[1]));

        // The camera center is at the bounding box center.
        PdVector center = new PdVector(3);
        center.blend(0.5, bndBox[0], 0.5, bndBox[1]);
        m_currentCamera.setInterest(center);
        // Update camera panel also.
        m_currentCamera.updatePanels(m_currentCamera);

        // Fit to model geometry also if active and different
        if (getTransformationMode() != 0) {
            // This keeps the model camera's view in step with the moved camera while the model is
            // being transformed.
            m_modelCamera.setCurrentView(m_currentCamera.m_view, m_currentCamera.m_viewInv);
        }

        // Listener for navigational panels for all moving display windows
        updateCameraListener(MOUSE_PICKED);
    }

    /**
     * Check depth-cueing.
     */
    public boolean isShowingDepthcue() {
        // Depth-cueing is reported only for projection mode 0; the stored flag is kept for other
        // cameras.
        if (m_currentCamera.getProjectionMode() == 0) {
            return m_bShowDepthcue;
        } else {
            return false;
        }
    }

    /**
     * Set depth-cueing state for all geometries.
     */
    public void showDepthcue(boolean aFlag) {
        m_bShowDepthcue = aFlag;
    }

    /**
     * Draw generic 2D image into the background of the displayed 3D geometry.
     *
     * @param anImage Image
     */
    public void setBackgroundImage(Image anImage) {
        if (anImage == null) {
            m_backImage = null;
            showBackImage(false);
            return;
        }
        m_backImage = anImage;
        showBackImage(true);
    }

    /**
     * Draw generic 2D image into the background of the displayed 3D geometry.
     *
     * @param fileName java.lang.String
     */
    public void setBackgroundImage(String fileName) {
        Image image;
        // Applets resolve the name against the code base; applications treat it as a file path.
        if (!PsConfig.isApplication()) {
            image = PsConfig.getApplet().getImage(PsConfig.getApplet().getCodeBase(), fileName);
        } else {
            image = Toolkit.getDefaultToolkit().getImage(fileName);
        }

        if (image == null) {
            if (!PsConfig.isApplication()) {
                fileName = PsConfig.getApplet().getCodeBase() + fileName;
            }
            PsDebug.warning("failed loading image = " + fileName);
            return;
        }
        setBackgroundImage(image);
        // Keep old file name when current image is unretrievable.
        m_backgroundImage = fileName;
    }

    /**
     * Set enabled model for all special geometries.
     *
     * @param state an new model state.
     */
    protected void setEnabledModelOfSpecials(boolean state) {
        // Set current model for local frame if shown.
        if (isShowingFrame()) {
            setEnabledModelOfSpecial((PgGeometryIf) m_specialGeom.get(GEOM_FRAME), state);
        }

    }

    //////////////////////////////////////////
    //
    // MouseListener Interface
    //
    //////////////////////////////////////////
    /**
     * Perform a job when mouse button was released.
     *
     * @param event MouseEvent
     */
    @Override
    public void mouseReleased(MouseEvent event) {  // <======= MOUSE UP
        // This undoes the switch made in mousePressed. It runs before the popup check, so the
        // z-buffer also comes back when the release opens a popup.
        if (m_bEnableFastZBuffer && m_bEnableZBuffer != m_bSaveEnableZBuffer) {
            m_bEnableZBuffer = m_bSaveEnableZBuffer;
            repaint();
        }
        if (event.isPopupTrigger()) {
            PsDebug.notify("event is popup trigger.");
            return;
        }
        int x = event.getX();
        int y = event.getY();
        m_markBox.m_data[2] = x;
        m_markBox.m_data[3] = y;
        m_currLoc.width = x;
        m_currLoc.height = m_nHeight - 1 - y;

        if (Math.abs(xUp - xDown) <= 2 || Math.abs(yUp - yDown) <= 2) {
            bDrag = false;
        }
        xUp = x;
        yUp = y;

        m_bMouseDown = false;
        if (m_mode == M_MODE_INITIAL_PICK) {
            bDrag = false;
        } else if (m_mode == M_MODE_DISPLAY_PICK) {
            bDrag = false;
        } else if (m_mode == M_MODE_PICK) {
            // The picked vertex is released only outside tag mode.
            if (m_currentGeom != null && !isEnabledTags()) {
                m_currentGeom.releaseVertex(m_pickedVertex);

                if (m_geomIf != null) {
                    m_geomIf.update(m_geomIf);
                }
            }

            bDrag = false;
        } else if (m_mode == M_MODE_DELETE) {
            // Delete nearest geometry on click.
            PvPickEvent pick = getPickEvent(x, y);

            // A pick on empty space hits only the backplane and carries no geometry, so nothing is
            // deleted. A hit on the current geometry makes removeGeometry select a replacement.
            if (pick == null) {
                return;
            }
            PgGeometryIf geom = pick.getGeometry();

            if (geom == null) {
                return;
            }
            removeGeometry(geom);
            update(this);
        } else if (m_mode == M_MODE_MARK) {
            if (m_currentGeom != null) {
                // Equal press and release corners count as a click, which handles only the nearest
                // vertex. A drag is normalized so the size is positive in any direction: press
                // (50, 80) and release (20, 30) give origin (20, 30) and size 30 x 50.
                if (m_markBox.m_data[0] == m_markBox.m_data[2] && m_markBox.m_data[1] == m_markBox.m_data[3]) {
                    // Mark vertex on click: keep m_markBox constant.
                    m_currentGeom.pickVertex(x, y);
                } else {
                    // Mark vertices within m_markBox (rectangular domain).
                    m_currentGeom.tagVertices(Math.min(m_markBox.m_data[0], x), Math.min(m_markBox.m_data[1], y),
                            Math.abs(x - m_markBox.m_data[0]), Math.abs(y - m_markBox.m_data[1]));
                }
            }
            if (m_geomIf != null) {
                m_geomIf.update(m_geomIf);
            }
            bDrag = false;
            repaint();

            // Listener for navigational panels for all moving display windows.
            // Send 2D and 3D coordinates of current marked vertex if imposed.
            PvPickEvent markBox = new PvPickEvent(3);
            // Listeners get the box both in pixels and as world corners plus the view direction
            // from markBox2World.
            markBox.setGeometry(m_geomIf);
            markBox.setMarkBox(m_markBox);
            markBox.setMarkBoxWorld(markBox2World(m_markBox));

            // Send event information to graphical widgets.
            if (m_pickFocus != null) {
                m_pickFocus.markVertices(markBox);
            } else if (m_pickListener != null) {
                for (Enumeration e = m_pickListener.elements(); e.hasMoreElements();) {
                    ((PvPickListenerIf) e.nextElement()).markVertices(markBox);
                }
            }

            // Reset rect region mark to be disabled for dragging.
            m_markBox.setConstant(0);
        } else if (m_mode == M_MODE_MARK_ELEMENTS) {
            bDrag = false;
        } else if (m_mode == M_MODE_FOCUS) {
            // Scale rect actively - zoom to rect region.
            bDrag = false;

            // Fit mark box onto screen
            PdVector[] worldBox = markBox2World(m_markBox);

            // Camera center is at the box center.
            PdVector center = PdVector.blendNew(0.5, worldBox[0], 0.5, worldBox[2]);
            // Corners 0 and 2 of the world box are diagonal: their midpoint becomes the interest
            // point and their distance the size to fit.
            m_currentCamera.setInterest(center);
            // Diagonals under 1e-4, such as a click without a drag, skip the zoom.
            double dist = PdVector.dist(worldBox[0], worldBox[2]);
            if (dist < 1e-4) {
                PsDebug.warning("mark box too small, no zoom");
                return;
            }
            m_currentCamera.fit(dist);
            if (getTransformationMode() != 0) {
                m_modelCamera.setCurrentView(m_currentCamera.m_view, m_currentCamera.m_viewInv);
            }
            // Listener for navigational panels for all moving display windows
            updateCameraListener(MOUSE_RELEASED);
            repaint();

            // Reset rect region mark to be disabled for dragging.
            m_markBox.setConstant(0);
        } else if (m_mode == M_MODE_UNMARK) {
            if (m_currentGeom != null) {
                if (m_markBox.m_data[0] == m_markBox.m_data[2] && m_markBox.m_data[1] == m_markBox.m_data[3]) {
                    // Unmark vertex on click: keep m_markBox constant.
                    int pickedVertex = m_currentGeom.pickVertex(x, y);
                    if (pickedVertex != -1) {
                        m_currentGeom.releaseVertex(pickedVertex);
                    }
                } else {
                    // End unmark vertices within dragged rectangle m_markBox.
                    m_currentGeom.untagVertices(Math.min(m_markBox.m_data[0], x), Math.min(m_markBox.m_data[1], y),
                            Math.abs(x - m_markBox.m_data[0]), Math.abs(y - m_markBox.m_data[1]));
                }
            }

            if (m_geomIf != null) {
                m_geomIf.update(m_geomIf);
            }
            bDrag = false;
            repaint();

            // Listener for navigational panels for all moving display windows.
            // Send 2D and 3D coordinates of current marked vertex if imposed.
            PvPickEvent markBox = new PvPickEvent(3);
            markBox.setGeometry(m_geomIf);
            markBox.setMarkBox(m_markBox);
            markBox.setMarkBoxWorld(markBox2World(m_markBox));

            // Send event information to graphical widgets.
            if (m_pickFocus != null) {
                m_pickFocus.unmarkVertices(markBox);
            } else if (m_pickListener != null) {
                for (Enumeration e = m_pickListener.elements(); e.hasMoreElements();) {
                    ((PvPickListenerIf) e.nextElement()).unmarkVertices(markBox);
                }
            }

            // Reset rect region mark to be disabled for dragging.
            m_markBox.setConstant(0);
        }
    }

    /**
     * Draw a pick box into the window which is invoked in the mark, unmark and
     * focus modes. Uses image co-ordinates of viewer (z-axis goes into screen,
     * origin at top left corner).
     *
     * @param g Current image graphics.
     */
    private void drawPickBox(Graphics g) {
        if (m_markBox != null && m_markBox.getSize() >= 4) {
            if (m_markBox.getSize() < 4) {
                PsDebug.warning("mark box too small, size = " + m_markBox.getSize());
                return;
            }

            // Fit window onto mark box
            int[] data = m_markBox.m_data;

            g.drawLine(data[0], data[1], data[2], data[1]);
            g.drawLine(data[2], data[1], data[2], data[3]);
            g.drawLine(data[2], data[3], data[0], data[3]);
            g.drawLine(data[0], data[3], data[0], data[1]);
        } else {
            PsDebug.warning("missing mark box.");
        }
    }

    /**
     * Set size of the window that contains the display.
     *
     * @param width int
     * @param height int
     */
    public void setSizeWithinFrame(int width, int height) {
        // Zero is accepted; only negative sizes are refused.
        if (height < 0 || width < 0) {
            PsDebug.warning("value <= 0");
            return;
        }

        // Only a PsMainFrame is resized. Inside an applet or any other frame this does nothing.
        Frame parentFrame = hasParentFrame();
        if (parentFrame == null) {
            return;
        }

        Dimension parentDim = parentFrame.getSize();
        int wMargin;
        int hMargin;

        // If we have size information from a former
        // resize operation or upon initialization we
        // use it to determine window margins.
        if (m_nWidth >= 0 && m_nHeight >= 0) {
            // The margins come from the last known sizes. A 316 x 339 frame around a 300 x 300
            // display gives 16 and 39, so a request of 400 x 300 sets the frame to 416 x 339.
            // Before the first sizing, the frame insets are used instead.
            wMargin = parentDim.width - m_nWidth;
            hMargin = parentDim.height - m_nHeight;
        } else { // here we get size information from insets
            Insets insets = parentFrame.getInsets();
            wMargin = insets.left + insets.right;
            hMargin = insets.top + insets.bottom;
        }

        // Resize frame to hold displays with given size
        parentFrame.setSize(wMargin + width, hMargin + height);

        // We need to adjust image size to resized display.
        resizeImage();

        parentFrame.validate();
    }

    @Override
    public Color getBackgroundColor() {
        return m_backgroundColor.getColor();
    }

    @Override
    public void setBackgroundColor(Color aColor) {
        m_backgroundColor.setColor(aColor);
        super.setBackground(m_backgroundColor.getColor());
    }

    ////////////////////////////////
    //
    // PvDisplayIf Interface
    //
    ////////////////////////////////
    /**
     * Test paint tag for current geometry.
     */
    @Override
    public boolean hasPaintTag(int flags) {
        // This is true when any bit of flags is set, not all of them: hasPaintTag(3) is true with
        // only bit 1 set.
        if ((m_sceneFlags & flags) != 0) {
            return (true);
        }
        return (false);
    }

    /**
     * The main rendering routine. Draws background, background image, the scene
     * and optional decorations into the given graphics.
     *
     * @param g Graphics
     */
    protected void paintGeom(Graphics g) { // <==== DRAW

        // This counts paints for the frames-per-second estimate in run().
        m_pCount++;

        if (!hasPaintTag(1)) {
            return; // required for postscript export
        }
        boolean bPSExport = hasPaintTag(8);
        int currPsZoom = 1;
        if (bPSExport) {
            currPsZoom = (int) PS_ZOOM;
        }
        if (hasPaintTag(8192)) {
            if (hasPaintTag(2) && !bPSExport) {
                // Clear background.
                g.setColor(m_backgroundColor.getColor());
                g.fillRect(0, 0, m_nWidth, m_nHeight);
                g.setColor(m_foregroundColor.getColor());
            }
            if (m_bShowBackImage && m_backImage != null) {
                int backWidth = m_backImage.getWidth(this);
                int backHeight = m_backImage.getHeight(this);

                switch (m_imageFitMode) {
                    case 0:
                        // Align in center and size of background image
                        g.drawImage(m_backImage, (m_nWidth - backWidth) / 2, (m_nHeight - backHeight) / 2, backWidth, backHeight, null, this);
                        break;
                    case 1:
                        // Paint background image as series.
                        int numHor = 1 + m_nWidth / backWidth;
                        // Enough tiles are drawn to cover the window: width 300 with a 128 pixel
                        // wide image gives 1 + 2 = 3 columns.
                        int numVer = 1 + m_nHeight / backHeight;
                        for (int j = 0; j < numVer; j++) {
                            for (int i = 0; i < numHor; i++) {
                                g.drawImage(m_backImage, i * backWidth, j * backHeight, backWidth, backHeight, null, this);
                            }
                        }
                        break;
                    case 2:
                        // Fill entire window as background image.
                        g.drawImage(m_backImage, 0, 0, m_nWidth, m_nHeight, this);
                        break;
                }
            }
        }

        Cursor savedCursor = null;
        // Old z-buffer rendering shows a wait cursor while painting; the cursor is restored at the
        // end.
        if (isEnabledZBuffer() && !isEnabledNewZBuffer()) {
            savedCursor = getCursor();
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }

        // While dragging in fast mode the live flag is off, but the saved flag still forces a
        // clear, so the buffer stays allocated and reset for the first full paint after release.
        if (isEnabledZBuffer() || m_bEnableFastZBuffer && m_bSaveEnableZBuffer) {
            resetZBuffer();
        }

        synchronized (m_scene) {
            if (m_scene != null && m_currentGeom != null) {
                m_scene.paint(g, this);
            }
        }

        // A glowing bndbox lasts for a single paint.
        if (m_bIsGlowingBndbox) {
            glowBndbox(false);
        }

        // Draw copyright if demanded.
        if (isShowingCopyright()) {
            g.setFont(PsConfig.getFont(PsConfig.FONT_TEXT));
            g.setColor(Color.black);
            // The text is centered using the width measured in the constructor and placed 10
            // pixels above the bottom. A 300 pixel display and a 200 pixel string put it at x =
            // 50, y = 290.
            g.drawString(m_copyright, currPsZoom * (m_width.getValue() - m_copyrightLength) / 2, currPsZoom * (m_height.getValue() - 10));
        }
        if (hasPaintTag(4) && !bPSExport) {
            PsPanel.drawBorder(this, g, 2);
        }

        if (hasPaintTag(256) && !bPSExport) {
            drawInfo(g);
        }
        if (hasPaintTag(16) && !bPSExport) {
            drawCross(g, 2, currPsZoom * m_currLoc.width, currPsZoom * (m_nHeight - 1 - m_currLoc.height));
        }

        // Draw rect region if imposed as intermediate result
        if ((m_mode == M_MODE_MARK || m_mode == M_MODE_UNMARK || m_mode == M_MODE_FOCUS) && m_bMouseDown) {
            // The drag rectangle is drawn only while the button is held in mark, unmark or focus
            // mode.
            drawPickBox(g);
        }

        if (isEnabledZBuffer() && !isEnabledNewZBuffer()) {
            setCursor(savedCursor);
        }
    }

    /**
     * Find the state of Axes display.
     *
     * @return boolean
     */
    @Override
    public boolean isShowingAxes() {
        return hasPaintTag(1024);
    }

    /**
     * Set the state of axes display.
     *
     * @param aFlag boolean
     */
    @Override
    public void showAxes(boolean aFlag) {
        // First create axes if not yet existent.
        if (aFlag) {
            if (!hasAxes()) {
                getAxes();
            }

            // Register axes in geometry list.
            PgGeometryIf[] axis = m_axes.getAxes();
            // Each axis is registered as a special geometry under "axes frame_0", "_1" and "_2",
            // the keys getTransMatrix reads.
            for (int i = 0; i < axis.length; i++) {
                addGeometry(axis[i], 1);
                m_specialGeom.put(GEOM_AXES + "_" + String.valueOf(i), axis[i]);
            }
            addGeometry(m_axes, 1);
            m_specialGeom.put(GEOM_AXES, m_axes);
            updateCameraListener(MOUSE_PICKED);
        } else // Remove axes.
        if (m_specialGeom.containsKey(GEOM_AXES)) {
            PgGeometryIf[] axis = m_axes.getAxes();
            if (axis != null) {
                for (int i = 0; i < axis.length; i++) {
                    String specialName = GEOM_AXES + "_" + String.valueOf(i);
                    removeGeometry(axis[i]);
                    m_specialGeom.remove(specialName);
                }
            }
            removeGeometry(m_axes);
            m_specialGeom.remove(GEOM_AXES);
        }

        setPaintTag(1024, aFlag);
        update(this);
    }

    /**
     * Return axes geometry for data entry.
     *
     * @return Coordinate axes geometry.
     */
    public PgAxes getAxes() {
        if (m_axes == null) { // Check whether to create new axes.
            PjAxes pjAxes = null;

            // Create special axes object. Note that the axes is not painted
            // unless showAxes(boolean) is called.
            if (!m_specialGeom.containsKey(GEOM_AXES)) {
                // The axes are created at most once and follow the camera as a camera listener,
                // but they are not painted until showAxes(true).
                pjAxes = new PjAxes(3);
                m_axes = pjAxes.getAxes();
                m_axes.showTitles(true);
                m_axes.setName(PsConfig.getMessage("Axes"));
                pjAxes.setScene(m_scene);
                addCameraListener(pjAxes);
                pjAxes.update(m_scene);
            } // else existing axes geometry is returned.
        }
        return m_axes;
    }

    /**
     * Set axes for default axes.
     *
     * @param axes Coordinate axes geometry.
     */
    public void setAxes(PgAxes axes) {
        // Shown axes are removed first so the old geometries do not stay registered as specials.
        if (m_axes != null) {
            showAxes(false);
        }
        m_axes = axes;
    }

    /**
     * Returns current ambient space for cloning and flipping vectors and matrices
     * of current geometry.
     *
     * @return ambient space type.
     */
    public int getAmbientSpace() {
        if (m_currentGeom != null) {
            // Reading pulls the current geometry's space into the display and updates
            // m_ambientDim.
            if (m_ambientSpace != m_currentGeom.getAmbientSpace()) {
                setAmbientSpace(m_currentGeom.getAmbientSpace());
            }
        }
        return m_ambientSpace;
    }

    /**
     * Sets current ambient space for cloning and flipping vectors and matrices of
     * current geometry. Additionally updates ambient dimension for transforming
     * geometry.
     *
     * @param mode ambient space type.
     */
    public void setAmbientSpace(int mode) {
        // The container and its geometry receive the same space so they stay equal.
        if (m_currentGeom != null) {
            if (m_currentGeom.getAmbientSpace() != mode) {
                m_currentGeom.setAmbientSpace(mode);
                if (m_geomIf != null) {
                    m_geomIf.setAmbientSpace(mode);
                }
            }
        }

        // Ambient dimension by mode: 0 gives 1; 1 and 2 give 2; 6 to 8 give 4; 9 to 11 give 5;
        // every other value gives 3.
        switch (mode) {
            case 0:
                m_ambientDim = 1;
                break;
            case 1:
            case 2:
                m_ambientDim = 2;
                break;
            case 6:
            case 7:
            case 8:
                m_ambientDim = 4;
                break;
            case 9:
            case 10:
            case 11:
                m_ambientDim = 5;
                break;
            default:
                m_ambientDim = 3;
                break;
        }
        m_ambientSpace = mode;
    }

    /**
     * Enable updating for viewer. Updating is required for most changes in
     * appearance and in data, but may slow down the action. Some behaviour can be
     * obtained only by disabling automatic updates of viewer display. These are
     * primarily changes of parameters and very complex changes of a geometry.
     * Note: This is not to be confused with disabling geometry containers.
     *
     * @param flag Update state flag.
     */
    public void setEnabledUpdate(boolean flag) {
        m_bIsEnabledUpdate = flag;
    }

    /**
     * Return local transform status of geometries.
     *
     * @return boolean
     */
    public boolean isEnabledLocalTransform() {
        return m_bLocalTransform;
    }

    /**
     * Convert world coordinates to model coordinates by right multiplication with
     * inverse of ModelMatrix.
     */
    private void getModelFromWorld(PvGeometry geom, PdVector base, PdVector dir) {
        if (geom == null) {
            return;
        }
        getModelFromWorld(geom.getGeometry(), base, dir);
    }

    private void getModelFromWorld(PgGeometryIf geom, PdVector base, PdVector dir) {
        if (geom == null) {
            return;
        }
        // Only geometries with a model matrix are transformed. The inverse is rebuilt on every
        // call, and base and dir are changed in place into the geometry's own coordinates.
        if (geom.hasModelMatrix()) {
            PdMatrix modelInv = new PdMatrix(4);
            modelInv.invert34(geom.getModelMatrix());

            if (base != null) {
                base.leftMultMatrix(modelInv);
            }
            if (dir != null) {
                dir.leftMultMatrix(modelInv);
            }
        }

        // Note this is only correct for display plane normal (0,0,+-1).
        if (geom.getDimOfVertices() == 2 && base != null && dir != null) {
            // For 2D geometries, fac is chosen so that base + fac * dir has a third entry of zero.
            // For example, base (1, 2, 5) with dir (0, 0, -1) gives fac 5 and base (1, 2, 0). A
            // dir with a near-zero third entry only produces a warning and uses fac 0.
            double fac = 0;
            if (Math.abs(dir.getEntry(2)) > 1.0e-9) {
                fac = -base.getEntry(2) / dir.getEntry(2);
            } else {
                PsDebug.warning("horizontal pick direction");
            }
            base.blendBase(base, fac, dir);
        }
    }

    /**
     * Convert world coordinates to pixel coordinates by right multiplication with
     * CurrentCamera TransformationMatrix m_currentCamera.m_trans.<br>
     * The viewport image will then have origin (0,0) at the top left corner.
     */
    private int[] getPixelFromWorld(PdVector vertex) {
        PdVector base = PdVector.copyNew(vertex);
        // The vector is padded to homogeneous form with w = 1 so the camera translation applies:
        // (1, 2) becomes (1, 2, 0, 1). A vector of length 4 is used as is, including its w.
        int len = base.getSize();
        if (len != 4) {
            base.setSize(4);
            for (int i = len; i < 4; i++) {
                base.setEntry(i, 0.);
            }
            base.setEntry(3, 1.);
        }
        base.leftMultMatrix(m_currentCamera.m_trans);
        // The int cast truncates toward zero instead of rounding: 12.9 becomes 12 and -0.5 becomes
        // 0.
        int[] proj = { (int) base.getEntry(0), (int) base.getEntry(1), (int) base.getEntry(2) };
        return proj;
    }

    /**
     * Return the geometry of the model. Get geometry data objects of all viewed
     * geometries in the display canvas excluding the special ones.
     *
     * @return Geometry list of the model.
     */
    @Override
    public PgGeometryIf[] getGeometries() {
        PvGeometry[] geomList = getGeometryContainers();
        if (geomList == null || geomList.length == 0) {
            return null;
        }

        PgGeometryIf[] ifList = new PgGeometryIf[geomList.length];
        if (ifList == null || ifList.length == 0) {
            return null;
        }

        int ind = 0;
        // First in list should be selected i.e. current geometry
        // if ifList has several non-special geometry objects.
        // Note that the current geometry itself could be a special one.
        PgGeometryIf sg = getSelectedGeometry();
        // The selected geometry goes first when it is not special.
        if (sg != null && (m_specialGeom.contains(sg) == false) && ind < ifList.length) {
            ifList[ind++] = getSelectedGeometry();
        }

        // Add all non-special geometries that do not match the selected one.
        for (int i = 0; i < geomList.length; i++) {
            PgGeometryIf geom = geomList[i].getGeometry();
            if (geom != ifList[0] && ind < ifList.length) {
                ifList[ind++] = geom;
            }
        }
        return ifList;
    }

    @Override
    public boolean isShowingFrame() {
        return (hasPaintTag(512));
    }

    /**
     * Show the local coordinate system.
     *
     * @param aFlag boolean
     */
    @Override
    public void showFrame(boolean aFlag) {
        if (aFlag) {
            if (!m_specialGeom.containsKey(GEOM_FRAME)) {
                // Create special geometry frame.
                m_coordFrame = new PgJvxSrc();
                m_coordFrame.setName(PsConfig.getMessage("CoordinateFrame"));
                m_coordFrame.showVertices(true);
                m_coordFrame.showPolygons(true);
                m_coordFrame.showPolygonEndArrow(true);
                m_coordFrame.setDefaultLabelEnabled(false);
                m_coordFrame.showIndices(true);
                m_coordFrame.setGlobalPolygonSize(1.f);
                m_coordFrame.setGlobalPolygonColor(Color.black);

                // The vertices are sized from the current ambient dimension before the frame is
                // registered.
                updateCoordFrame(m_ambientDim, m_ambientSpace, m_ambientProj);

                // Register new geometry.
                addGeometry(m_coordFrame, 1);
                m_specialGeom.put(GEOM_FRAME, m_coordFrame);

                PvGeometry geom = m_scene.getGeometry(m_coordFrame);
                geom.setPosition(100, 100);
            }
        } else if (m_specialGeom.containsKey(GEOM_FRAME)) {
            // Unregister special geometry frame.
            removeGeometry((PgGeometryIf) m_specialGeom.get(GEOM_FRAME));
            m_specialGeom.remove(GEOM_FRAME);
        }

        setPaintTag(512, aFlag);
        update(this);
    }

    /**
     * Get the frame for this component.
     *
     * @return frame.
     */
    @Override
    public Frame getFrame() {
        return m_frame;
    }

    /**
     * Install given frame. Use this to deviate the internal default display frame
     * to other external frames.
     *
     * @param frame Frame to used for display.
     */
    @Override
    public void setFrame(Frame frame) {
        m_frame = frame;
    }

    /**
     * Register a picking listener so that the display callbacks will be made
     * whenever a pick on the display came up.
     *
     * @param listener picking listener
     */
    @Override
    public void addPickListener(PvPickListenerIf listener) {
        // The list is created on first use, and a listener already present is refused with a
        // warning.
        if (m_pickListener == null) {
            m_pickListener = new Vector();
        } else {
            // Check whether listener has not been added yet
            if (hasPickListener(listener)) {
                PsDebug.warning("listener = " + listener.getName() + " of listener already used.");
                return;
            }
        }
        m_pickListener.addElement(listener);
    }

    /**
     * Check show state of copyright.
     *
     * @return boolean
     */
    public boolean isShowingCopyright() {
        return m_bShowCopyright;
    }

    /**
     * Set show state of copyright.
     *
     * @param aFlag boolean
     */
    public void showCopyright(boolean aFlag) {
        m_bShowCopyright = aFlag;
    }

    /**
     * Initiation of the display: resets transformations, appearance, painters
     * and modes to their default values.
     */
    @Override
    public void init() {
        // Disable any earlier changed stuff
        stop(); // stop auto-rotation

        // Initiate default transformation parameters.
        m_bLocalTransform = false;
        m_bMouseShiftConstraint = false;

        // Reset transformation matrices to default values. Set initial
        // to work on cameras not on model.
        setEnabledUpdate(true);
        // Camera mode drops any model camera before the camera is selected.
        setTransformationMode(0);

        m_pickedVertex = -1;
        m_pick.set(0, 0, 0);

        // Change apperance to default
        setForegroundColor(Color.black);

        if (!PsConfig.isApplication() && PsConfig.getApplet() != null && PsConfig.getApplet().getBackground() != null) {
            setBackgroundColor(PsConfig.getApplet().getBackground());
        } else {
            setBackgroundColor(Color.lightGray);
        }

        // Select perspective camera.
        selectCamera(0);

        // Reset all painters.
        m_sceneFlags = 0;

        // 8199 = 8192 + 4 + 2 + 1: clear screen, border, background fill, and the painting switch
        // that paint, update and paintGeom test first. Bit 8 is left out, so the camera transform
        // is not scaled.
        setPaintTag(8199, true);
        setEnabledFastZBuffer(true);

        setEnabledZBuffer(false);
        setEnabledNewZBuffer(false);
        setEnabledAnimation(false);

        setImageFitMode(1);
        showBackImage(false);
        showBndBox(false);
        showDepthcue(true);
        showEdgeAura(false);
        showEdgesOnce(true);
        showFrame(false);
        showAxes(false);
        showGrid(false);
        setEnabledPainters(true);

        setEnabledClip(false);

        m_sleep.setDefBounds(0, 100, 1, 5); // do not make too fast
        m_sleep.setDefValue(40);
        m_sleep.setEnabled(false);
        m_sleep.init();

        setCurrentMajorMode(m_defModeMajor);

        // Clear special geometry table.
        m_specialGeom.clear();

        // Center and repaint.
        if (m_currentGeom != null) {
            m_currentCamera.init();
            fit();
            repaint();
        }
    }

    /**
     * Remove geometry from display. The caller updates or repaints the scene
     * appropriately.
     *
     * @param aGeom Geometry to be removed from display.
     * @return boolean True if the deletion was successful, false if the geometry
     * was not in display list.
     */
    @Override
    public boolean removeGeometry(PgGeometryIf aGeom) {
        // A null geometry counts as removed.
        if (aGeom == null) {
            return true;
        }
        PsDebug.notify("called, geometry name = " + aGeom.getName());

        if (!containsGeometry(aGeom)) {
            if (aGeom != null) {
                PsDebug.message("geometry=" + aGeom.getName() + " not registered in listener");
            }
            return false;
        }

        // Geometry will be removed from scene and also from list of selected
        // geometries.
        aGeom.removeDisplay(this);

        PvGeometry geom = m_scene.getGeometry(aGeom);
        // The scene returns the container that is now current. If it differs, the selection
        // follows it.
        PvGeometry newCurrentGeom = m_scene.removeGeometry(geom);

        // Select the new current geometry if it changed.
        if (m_currentGeom != newCurrentGeom) {
            if (newCurrentGeom != null && newCurrentGeom.getGeometry() != null) {
                selectGeometry(newCurrentGeom.getGeometry());
            } else {
                selectGeometry(null);
            }
        }
        return (true);
    }

    /**
     * Returns handle on currently selected geometry.
     */
    @Override
    public PgGeometryIf getSelectedGeometry() {
        if (m_currentGeom == null) {
            return null;
        }
        return m_currentGeom.getGeometry();
    }

    /**
     * Should be called whenever the panel has to shown i.e. after creation or
     * whenever switching from an other panel.
     *
     * @return Control panel of current camera.
     */
    public PsPanel getCameraPanel() {

        // Reset camera panel to current camera if it is not yet created or
        // if it's language has changed.
        if (m_cameraPanel == null || !m_cameraPanel.getLanguage().equals(PsConfig.getLanguage())) {
            // The panel is rebuilt when the language has changed. It stays null without a current
            // camera.
            if (m_currentCamera != null) {
                m_cameraPanel = m_currentCamera.getInfoPanel();
            }
        }
        // else we keep the current panel m_cameraPanel.

        return m_cameraPanel;
    }

    //////////////////////////////////////////////////
    //
    // Runnable Interface: Thread for scene animation
    //
    //////////////////////////////////////////////////
    /**
     * Runnable thread for autorotate function.
     */
    @Override
    public void run() {
        double initTime = 0; // starting time in msec
        double fps = 0; // frames per second

        if (m_bFpsEnabled) {
            m_pCount = 0;
            initTime = new Date().getTime();
        }

        // The loop ends once m_thread no longer refers to this thread. stop() nulls it, and the
        // field is volatile so the change is seen here. An old loop also exits at its next check
        // if start() has already made a new thread.
        while (m_thread == Thread.currentThread()) { // !stop thread

            // A step is skipped while a paint into the offscreen image is running.
            if (!m_bDrawing) {
                if (getTransformationMode() == 0) {
                    m_currentCamera.mouseAnimate();
                } else {
                    m_modelCamera.mouseAnimate();
                }
                // switch off paintflag to disable call to centering during animation
                boolean bPaintAll = hasPaintTag(1);
                // Painting is switched off while listeners are told, so paint and update return at
                // once during that call. The previous state is restored afterwards.
                setPaintTag(1, false);

                updateCameraListener(MOUSE_PICKED);

                setPaintTag(1, bPaintAll);
            }

            // This is checked again so that a thread stopped during the step does not sleep.
            if (m_thread != Thread.currentThread()) {
                return;
            }
            try {
                // init bounds the delay between 0 and 100 milliseconds, with default 40.
                Thread.sleep((long) m_sleep.getValue());
            } catch (InterruptedException e) {
            }
            if (m_bFpsEnabled) { // estimate frames per second
                double currTime = new Date().getTime();
                if ((currTime - initTime) > (m_period * 1000L)) {
                    // The new rate is averaged with the previous estimate: 50 paints in 2.5 s give
                    // 20, and a previous estimate of 0 yields 10. The label truncates to two
                    // decimals, so 12.3456 shows 12.34.
                    fps = (fps + (m_pCount / ((currTime - initTime) / 1000.))) / 2.;
                    if (m_infoPanel != null && m_infoPanel.isShowing()) {
                        ((PvDisplay_IP) m_infoPanel).m_lFps.setText(String.valueOf((float) (int) (fps * 100) / 100.));
                    }
                    initTime = currTime; // reset
                    m_pCount = 0;
                } // end if
            } // end if
        } // end while
    }

    /**
     * Checks whether reset clears screen.
     */
    public boolean isEnabledClearScreen() {
        return hasPaintTag(8192);
    }

    /**
     * Set transformation matrices to default values. Use this if you do not want
     * to transform back your object from the former position.
     */
    @Override
    public void resetTransformModel() {

        PdMatrix idMat = new PdMatrix(4);
        idMat.setIdentity();

        // The m_modelCamera matrices must fill identity
        // and must get the same cameras as those.
        if (m_modelCamera != null) {
            // The model camera takes the current view, and its model and ambient matrices become
            // identity, as do the current geometry's.
            m_modelCamera.setCurrentView(m_currentCamera.m_view, m_currentCamera.m_viewInv);
            m_modelCamera.setModelMatrix(idMat);
            m_modelCamera.getAmbientMatrix().setIdentity();
            m_modelCamera.getAmbientInvMatrix().setIdentity();
        }
        if (m_currentGeom != null && m_currentGeom.hasModelMatrix()) {
            m_currentGeom.setModelMatrix(idMat);
        }
        if (m_currentGeom != null && m_currentGeom.hasAmbientMatrix()) {
            m_currentGeom.getAmbientMatrix().setIdentity();
            m_currentGeom.getAmbientInvMatrix().setIdentity();
        }
        setEnabledLocalTransform(false);
    }

    /**
     * Switch tag mode.
     */
    @Override
    public void setEnabledTags(boolean aFlag) {
        m_bEnableTag = aFlag;
    }

    /**
     * Draw cross at defined location.
     */
    private void drawCross(Graphics g, int size, int xPos, int yPos) {
        g.drawLine(xPos - size, yPos, xPos + size, yPos);
        g.drawLine(xPos, yPos - size, xPos, yPos + size);
    }

    /**
     * Stop the auto-rotation thread.
     */
    @Override
    public void stop() {
        // Only the reference is cleared; the thread is not interrupted. It ends at its next check,
        // at most one sleep later.
        if (m_thread != null) {
            m_thread = null;
        }

        if (m_bFpsEnabled) {
            m_bFpsEnabled = false;
            if (m_infoPanel != null && m_infoPanel.isShowing()) {
                ((PvDisplay_IP) m_infoPanel).m_cFps.setState(m_bFpsEnabled);
                ((PvDisplay_IP) m_infoPanel).m_lFps.setText(PsConfig.getMessage("lFps"));
                m_sleep.setEnabled(false);
            }
        }
    }

    /**
     * Check tag of rendering mode.
     *
     * @return boolean
     */
    protected boolean isEnabledNewZBuffer() {
        return m_bEnableNewZBuffer;
    }

    /**
     * Check tag of rendering mode.
     */
    public boolean isEnabledPainters() {
        return m_bEnableSorting;
    }

    /**
     * Return parent object.
     */
    @Override
    public PsUpdateIf getFather() {
        return(m_parent);
    }

    /**
     * Returns type of current camera.
     */
    protected int getCurrentCameraType() {
        if (m_currentCamera == null) {
            PsDebug.warning("current camera missing.");
            return 0;
        }
        return m_currentCamera.getProjectionMode();
    }

    ////////////////////////////////
    //
    // MouseListener Interface
    //
    ////////////////////////////////
    /**
     * Perform a job when mouse cursor entered the panel. Request the focus to
     * receive mouse input.
     *
     * @param event MouseEvent
     */
    @Override
    public void mouseEntered(MouseEvent event) { // <============= MOUSE EVENTS

        m_bMouseInside = true;
        requestFocus();
    }

    /**
     * Actions of the popup menu.
     *
     * @param event ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();

        // Switch mouse keyboard mode.
        if (source == m_menuItem[0]) {
            setCurrentMajorMode(PvDisplay.M_MODE_ORBIT);
        } else if (source == m_menuItem[1]) {
            setCurrentMajorMode(PvDisplay.M_MODE_SCALE);
        } else if (source == m_menuItem[2]) {
            setCurrentMajorMode(PvDisplay.M_MODE_TRANS);
        } else if (source == m_menuItem[3]) {
            setCurrentMajorMode(PvDisplay.M_MODE_INITIAL_PICK);
        } else if (source == m_menuItem[4]) { // New Display.
            if (m_viewer != null) {
                m_viewer.newDisplay();
            } else {
                // Without a viewer, a standalone window is built and given this display's
                // geometries, selection, camera type and the four special decorations.
                PvDisplay disp = new PvDisplay(m_applet, m_frame);
                PsMainFrame frame = new PsMainFrame(disp, "JavaView", null);
                disp.setFrame(frame);
                // Copy currently viewed geometries from this display to new one.
                PgGeometryIf[] geom = getGeometries();
                if (geom != null) {
                    for (int i = 0; i < geom.length; i++) {
                        disp.addGeometry(geom[i]);
                    }
                    PgGeometryIf currGeom = getSelectedGeometry();
                    if (currGeom != null && disp.containsGeometry(currGeom)) {
                        disp.selectGeometry(currGeom); // Selected geometry for transformations.
                    }
                }
                disp.selectCamera(getCurrentCameraType()); // Type of camera used.
                disp.showGrid(isShowingGrid());
                disp.showBndBox(isShowingBndBox());
                disp.showFrame(isShowingFrame());
                disp.showAxes(isShowingAxes());
                // Set frame size and location and show it.
                frame.setBounds(new Rectangle(50, 50, 400, 300));
                frame.setVisible(true);
            }
        } else if (source == m_menuItem[5]) { // EPS.
            if (m_viewer != null) {
                m_viewer.showDialog(46);
            }
        } else if (source == m_menuItem[6]) { // Console.
            if (m_viewer != null) {
                m_viewer.showDialog(25);
            }
        } else if (source == m_menuItem[7]) { // Control panel.
            if (m_viewer != null) {
                m_viewer.showDialog(24);
            }
        } else if (source == m_menuItem[8]) { // Help.
            if (m_viewer != null) {
                m_viewer.showDialog(26);
            } else {
                Applet applet = PsConfig.getApplet();
                if (!PsConfig.isApplication() && applet != null) {

                    // First try to access help page in jars directory.
                    boolean bFoundHelp = false;
                    // openStream serves as a test that the page exists. On any failure, help.html
                    // in the code base is tried next.
                    try {
                        URL viewerHelp = new URL(PsConfig.getCodeBase() + "jars/help.html");
                        viewerHelp.openConnection();
                        viewerHelp.openStream();

                        applet.getAppletContext().showDocument(viewerHelp, "Help on Viewer");
                        bFoundHelp = true;
                    } catch (MalformedURLException exc) {
                        PsDebug.warning("MalformedURLException when accessing viewer help");
                    } catch (IOException exc) {
                        PsDebug.warning("IOException, could not open connection");
                    } catch (Exception exc) {
                        PsDebug.warning("file not found = " + "jars/help.html");
                    }
                    // Now try help page in code base if first page could not be opened.
                    if (!bFoundHelp) {
                        try {
                            URL viewerHelp = new URL(PsConfig.getCodeBase() + "help.html");
                            viewerHelp.openConnection();
                            viewerHelp.openStream();

                            applet.getAppletContext().showDocument(viewerHelp, "Help on Viewer");
                        } catch (MalformedURLException exc) {
                            PsDebug.warning("MalformedURLException when accessing viewer help");
                        } catch (IOException exc) {
                            PsDebug.warning("IOException, could not open connection");
                        } catch (Exception exc) {
                            PsDebug.warning("file not found = " + "jars/help.html");
                        }
                    }
                }
            }
        } else if (source == m_menuItem[9]) { // About
            Dialog about = new PsAboutDialog(PsConfig.getFrame());
            int[] m_aboutSize = { 10, 10, 400, 450 };
            about.setLocation(m_aboutSize[0], m_aboutSize[1]);
            about.setSize(m_aboutSize[2], m_aboutSize[3]);
            about.validate();
            about.setModal(true);
            about.setVisible(true);

        } else if (source == m_menuItem[10]) { // Exit display.
            if (m_viewer != null) {
                m_viewer.removeDisplay(this);
            } else {
                Frame frame = hasParentFrame();
                if (frame != null) {
                    frame.dispose();
                }
            }
        } else if (source == m_menuItem[11]) { // Exit viewer.
            if (m_viewer != null) {
                m_viewer.destroy();
            } else {
                // With no viewer owning the display, this exits the JVM.
                System.exit(0);
            }
        }
    }

    ////////////////////////////////
    //
    // Various Methods
    //
    ////////////////////////////////

    /**
     * Start the auto-rotation thread if not yet running.
     */
    @Override
    public void start() {
        // run() of this display executes on the new thread. A call while a thread is running does
        // nothing.
        if (m_thread == null) {
            m_thread = new Thread(this, "JavaView: Auto-Rotation");
            m_thread.setPriority(Thread.NORM_PRIORITY);
            m_thread.start();
        }
    }

    /**
     * Returns the four corners of the window mark box and the viewing direction
     * in world coordinates.
     */
    private PdVector[] markBox2World(PiVector markBox) {
        // Corners go in screen order: 0 is (min x, min y) at top left, 1 top right, 2 (max x, max
        // y) bottom right, 3 bottom left, all at depth 0. Corners 0 and 2 are diagonal, which the
        // focus mode relies on. Index 4 receives the viewing direction.
        PdVector[] worldBox = PdVector.realloc(null, 5, 4);
        worldBox[0].set(Math.min(markBox.m_data[0], markBox.m_data[2]),
                Math.min(markBox.m_data[1], markBox.m_data[3]), 0, 1.);

        worldBox[1].set(Math.max(markBox.m_data[0], markBox.m_data[2]),
                Math.min(markBox.m_data[1], markBox.m_data[3]), 0, 1.);

        worldBox[2].set(Math.max(markBox.m_data[0], markBox.m_data[2]),
                Math.max(markBox.m_data[1], markBox.m_data[3]), 0, 1.);

        worldBox[3].set(Math.min(markBox.m_data[0], markBox.m_data[2]),
                Math.max(markBox.m_data[1], markBox.m_data[3]), 0, 1.);

        // Add viewing direction.
        worldBox[4].set(0, 0, -1000, 0);

        // The viewing direction at index 4 has w = 0, so only the non-translational part of the
        // inverse transform acts on it. After the transform every entry is cut to 3 components.
        for (int i = 0; i < worldBox.length; i++) {
            worldBox[i].leftMultMatrix(m_currentCamera.m_transInv);
            worldBox[i].setSize(3);
        }
        return worldBox;
    }

    @Override
    public String getName() {
        return (m_name);
    }

    @Override
    public void setName(String aName) {
        m_name = aName;
    }

    @Override
    public Image getImage() {
        return (m_image);
    }

    /**
     * Check width and height and resize image if necessary.
     *
     * @return True if image has widht and height > 0, otherwise false.
     */
    private boolean resizeImage() { // <======= RESIZE GEOM

        // Check and initiate display width and height.
        Dimension dim = getSize();

        // Display not yet fully loaded.
        // Repaint will occur later, do not try to draw without proper size.
        if (dim.width == 0 || dim.height == 0) {
            return false;
        }

        // Don't reupdate same size.
        if (m_image != null && dim.width == m_nWidth && dim.height == m_nHeight) {
            return true;
        }

        // m_nHeight is -1 only before the first successful sizing. The first real size of any
        // display therefore becomes the static default used by later displays' width and height
        // controls.
        if (m_nHeight == -1) { // store default size of initial
            m_defSize = dim; // display: used for all later displays.
        }

        m_nHeight = dim.height;
        m_height.setValue(dim.height);
        m_nWidth = dim.width;
        m_width.setValue(dim.width);
        boolean bHasParent = (hasParentFrame() != null);
        // The size controls are editable only inside a PsMainFrame, the only frame
        // setSizeWithinFrame resizes.
        m_height.setEnabled(bHasParent);
        m_width.setEnabled(bHasParent);

        // Initiate current camera resize.
        m_currentCamera.resizeImage(m_nWidth, m_nHeight);

        // Same for model camera if used.
        if (getTransformationMode() != 0) {
            m_modelCamera.resizeImage(m_nWidth, m_nHeight);
        }

        // Create empty image.
        m_image = createImage(m_nWidth, m_nHeight);

        if (isEnabledZBuffer()) {
            assureZBuffer(m_nWidth, m_nHeight);
        }

        // createImage returns null while the component is not displayable. The size fields are
        // already updated by then.
        if (m_image == null) {
            return false;
        }
        m_g = m_image.getGraphics();

        // Update frame title and center on first display.
        if (m_currentGeom != null) {
            setFrameTitle(m_currentGeom.getGeometry().getName());

            // The first sizing with a geometry present fits and centers once. setAutoCenter(false)
            // suppresses this.
            if (!m_bCentered) {
                m_bCentered = true;
                fit();
                center();
            }
        }

        // The new image is painted at once, with m_bDrawing set so the animation loop skips its
        // step.
        m_bDrawing = true;
        paintGeom(m_g);
        m_bDrawing = false;
        return true;
    }

    /**
     * Switch clip mode for current camera.
     */
    public void setEnabledClip(boolean aFlag) {
        m_currentCamera.m_bEnableClip = aFlag;
    }

    /**
     * Divide the scene into a half space of invisible and visible objects which
     * allows to look into objects. Same as setEnabledClip(boolean).
     *
     * @param aFlag boolean
     */
    public void enableClip(boolean aFlag) {
        setEnabledClip(aFlag);
    }

    public double getNearClip() {
        return m_currentCamera.m_nearClip.getValue();
    }

    public void setNearClip(double dist) {
        m_currentCamera.m_nearClip.setValue(dist);
    }

    public void releasePickFocus() {
        m_pickFocus = null;
    }

    /**
     * Check if camera exists.
     *
     * @return boolean
     */
    @Override
    public boolean hasCamera(int type) {
        if (type < 0 || PvDisplayIf.CAMERA_NAME.length <= type) {
            PsDebug.warning("camera type out of range = " + type);
            return false;
        }
        if (m_camera.get(PvDisplayIf.CAMERA_NAME[type]) == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Remove given camera.
     *
     * @return true if camera was removed.
     */
    @Override
    public boolean removeCamera(int type) {
        if (type < 0 || PvDisplayIf.CAMERA_NAME.length <= type) {
            return false;
        }
        if ((m_camera.remove(PvDisplayIf.CAMERA_NAME[type])) == null) {
            return false;
        }
        return true;
    }

    /**
     * Returns the current foreground color of the graphic.
     *
     * @return Color
     */
    @Override
    public Color getForegroundColor() {
        return m_foregroundColor.getColor();
    }

    /**
     * Sets the color in which the graphic is displayed.
     *
     * @param aColor Color
     */
    @Override
    public void setForegroundColor(Color aColor) {
        m_foregroundColor.setColor(aColor);
        super.setForeground(m_foregroundColor.getColor());
    }

    /**
     * Set paint tag of the scene.
     *
     * @param flags bitwise ORed flags defining switch values.
     * @param val Boolean value for flags.
     */
    @Override
    public void setPaintTag(int flags, boolean val) {
        // The three branches are chained with else-if. A mask containing bit 8 skips the repaint
        // for bit 1 and the hiding for 0x800, and a mask containing bit 1 skips the hiding. Set
        // such bits in separate calls when each side effect is needed.
        if (val) {
            m_sceneFlags |= flags;
            // Bit 8 multiplies the camera transform by PS_ZOOM (1000), which matches the
            // currPsZoom factor paintGeom uses for text and cross positions. PvGeometry.PS_ZOOM is
            // static, so the change reaches every display.
            if ((flags & 8) != 0) {
                if (m_currentCamera != null) {
                    m_currentCamera.m_trans.multScalar(PS_ZOOM);
                }
                PvGeometry.PS_ZOOM = (int) PS_ZOOM;
            } else if ((flags & 1) != 0) {
                repaint();
            } else if ((flags & 0x800) != 0) {
                // 0x800 is the same bit as 2048 in setCurrentGeometry. Setting it hides, in one
                // pass, every visible geometry except the current one and the special ones. Later
                // selections then hide the geometry that was current before.
                PvGeometryIf[] geom = getGeometryContainers();
                if (geom == null) {
                    PsDebug.notify("empty geometry list in display");
                    return;
                }
                for (int i = 0; i < geom.length; i++) {
                    // Hide all visible geometries except the current and special ones.
                    if (geom[i].isVisible()) {
                        PgGeometryIf g = geom[i].getGeometry();
                        if (geom[i] != m_currentGeom && !m_specialGeom.contains(g)) {
                            geom[i].setVisible(false);
                            g.setVisible(false);
                        }
                    }
                }
            }
        } else {
            // The scaling is undone only while bit 8 is currently set, so clearing it twice does
            // not divide the transform by 1000 a second time.
            if (hasPaintTag(8) && (flags & 8) != 0) {
                if (m_currentCamera != null) {
                    m_currentCamera.m_trans.multScalar(1.0 / PS_ZOOM);
                }
                PvGeometry.PS_ZOOM = 1;
            }
            // Apart from bit 8, clearing has no side effects; a repaint is left to the caller.
            m_sceneFlags &= ~flags;
        }
    }

    /**
     * Sets the father (parent) object.
     *
     * @param father java.lang.Object
     */
    @Override
    public void setParent(PsUpdateIf father) {
        m_parent = father;
    }

    ////////////////////////////////
    //
    // Constructors and Initiatives
    //
    ////////////////////////////////
    /**
     * Constructor without applet and frame.
     */
    public PvDisplay() {
        this(null, null);
    }

    /**
     * Constructor for a display owned by a viewer.
     *
     * @param viewer Owning viewer.
     */
    public PvDisplay(PvViewerIf viewer) {
        this(viewer.getApplet(), viewer.getFrame());
        m_viewer = viewer;
    }

    /**
     * Constructor with applet and frame.
     *
     * @param applet Parent applet.
     * @param frame Parent frame.
     */
    public PvDisplay(Applet applet, Frame frame) {
        m_frame = frame;
        m_applet = applet;

        // Create hashtables for tracking special geometries.
        m_specialGeom = new Hashtable(3);

        // Create hashtables of camera and initiate default camera.
        m_camera = new Hashtable(4);
        // Camera type 0 exists before init, which selects it and uses it throughout.
        addCamera("Perspective", new PvCamera(this, 0));

        // Initiate some viewing parameters.
        m_foregroundColor = new PdColor(PsConfig.getMessage("foregroundColor"), this);
        m_backgroundColor = new PdColor(PsConfig.getMessage("backgroundColor"), this);

        // Create copyright text.
        m_copyright = PsConfig.getCopyright() + ", " + PsConfig.getProgram() + " v." + PsConfig.getVersion();

        // Determine length of copyright string.
        Font copyrightFont = PsConfig.getFont(PsConfig.FONT_TEXT);
        FontMetrics fontMetrics = getFontMetrics(copyrightFont);
        m_copyrightLength = fontMetrics.stringWidth(m_copyright);

        // Initiate global geometry container.
        m_scene = new PvScene();

        // Initiate animation time request.
        m_sleep = new PuInteger(PsConfig.getMessage("sleep"), this);

        // Initiate height.
        m_height = new PuInteger(PsConfig.getMessage("height"), this);
        m_height.setDefBounds(0, 1024, 1, 10);
        m_height.setDefValue(m_defSize.height);
        m_height.init();

        // Initiate width.
        m_width = new PuInteger(PsConfig.getMessage("width"), this);
        m_width.setDefBounds(0, 1280, 1, 10);
        m_width.setDefValue(m_defSize.width);
        m_width.init();

        // This sets m_ambientDim for the default ambient space 3.
        setAmbientSpace(m_ambientSpace);

        // Enable mouse and mouse motion events.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

        // enable listeners
        addKeyListener(this);
        addMouseListener(this);
        addMouseMotionListener(this);

        // init runs last because it needs the camera, scene, colors, delay and size controls
        // created above.
        init();
    }

    /**
     * Paint for viewer.
     */
    @Override
    public void paint(Graphics g) {
        // paint only copies the offscreen image; resizeImage redraws it only when the size
        // changed. update(Graphics) redraws first.
        if (!hasPaintTag(1)) {
            return;
        }
        m_bDrawing = true;
        if (resizeImage()) {
            if (m_image != null) {
                g.drawImage(m_image, 0, 0, this);
            }
        }
        m_bDrawing = false;
    }

    ///////////////////////////////
    //
    // Internal Events for Display
    //
    ///////////////////////////////
    /**
     * Process popup menu event.
     *
     * @param event MouseEvent
     */
    @Override
    public void processMouseEvent(MouseEvent event) { // <===== POPUP MENU

        // The popup is rebuilt on every trigger because m_popup is set back to null after showing.
        // Items 5 to 7 and 9 need a viewer, item 10 a PsMainFrame, and item 11 a standalone
        // application.
        if (event.isPopupTrigger()) {
            if (m_popup == null) {
                m_popup = new PopupMenu(PsConfig.getMessage("pTitle"));
                // Item indices must match the checks in actionPerformed.
                m_menuItem = new MenuItem[20];
                m_menuItem[0] = new MenuItem(PsConfig.getMessage("pOrbit"));
                m_menuItem[1] = new MenuItem(PsConfig.getMessage("pScale"));
                m_menuItem[2] = new MenuItem(PsConfig.getMessage("pTranslate"));
                m_menuItem[3] = new MenuItem(PsConfig.getMessage("pPick"));
                m_menuItem[4] = new MenuItem(PsConfig.getMessage("pDisplay"));
                m_menuItem[5] = new MenuItem(PsConfig.getMessage("pEPS"));
                m_menuItem[6] = new MenuItem(PsConfig.getMessage("pConsole"));
                m_menuItem[7] = new MenuItem(PsConfig.getMessage("pControl"));
                m_menuItem[8] = new MenuItem(PsConfig.getMessage("pHelp"));
                m_menuItem[9] = new MenuItem(PsConfig.getMessage("pAbout"));
                m_menuItem[10] = new MenuItem(PsConfig.getMessage("pClose"));
                m_menuItem[11] = new MenuItem(PsConfig.getMessage("pExit"));

                // Add(caller) as action listener of all menu items.
                for (int i = 0; i < m_menuItem.length; i++) {
                    if (m_menuItem[i] != null) {
                        m_menuItem[i].addActionListener(this);
                    }
                }

                m_popup.add(m_menuItem[0]);
                m_popup.add(m_menuItem[1]);
                m_popup.add(m_menuItem[2]);
                m_popup.addSeparator();
                m_popup.add(m_menuItem[4]);
                if (m_viewer != null) {
                    m_popup.add(m_menuItem[5]);
                    m_popup.add(m_menuItem[6]);
                    m_popup.add(m_menuItem[7]);
                }
                m_popup.addSeparator();
                m_popup.add(m_menuItem[8]);
                if (m_viewer != null) {
                    m_popup.add(m_menuItem[9]);
                }
                if (this.hasParentFrame() != null) {
                    m_popup.add(m_menuItem[10]);
                }
                if (PsConfig.isApplication()) {
                    m_popup.add(m_menuItem[11]);
                }
                this.add(m_popup);
            }

            // Show the popup menu at ( x , y ).
            m_popup.show(this, event.getX(), event.getY());
            m_popup = null;

        }
        // The event is always passed on so the registered MouseListener methods still run.
        super.processMouseEvent(event); // To activate panel functionalities.
    }

    /**
     * Return the nearest intersection point with registered geometries along the
     * viewing ray from current pixel location of mouse pointer.
     */
    public PvPickEvent getPickEvent(int x, int y) {
        PdVector[] worldData = getWorldFromPixel(x, y, 10000);

        PdVector base = (PdVector) worldData[0].clone();
        PdVector dir = (PdVector) worldData[1].clone();
        PdVector base3 = new PdVector(3);
        PdVector dir3 = new PdVector(3);

        PvPickEvent pickPos = null; // Best info on geometry picking.

        // Display picking always uses the backplane.
        if (m_mode != M_MODE_DISPLAY_PICK) {
            // Test current geometry first.
            if (m_geomIf != null && m_geomIf.isVisible()) {
                // The current geometry is tested first and wins whenever it is hit.
                getModelFromWorld(m_geomIf, base, dir);
                base3.copyArray(base);
                dir3.copyArray(dir);
                dir3.normalize();
                pickPos = m_geomIf.intersectionWithLine(base3, dir3);
                if (pickPos != null) {
                    pickPos.setGeometry(m_geomIf);
                }
            }
            // Take current world coordinates of view
            // and move them to model so we can compare
            // the different geometries.
            if (pickPos == null) {
                // Other visible geometries are tried in list order, each with a fresh copy of the
                // world ray because getModelFromWorld changes base and dir in place. The first hit
                // is kept.
                PgGeometryIf[] geom = getGeometries();
                if (geom != null) {
                    for (int i = 0; i < geom.length; i++) {
                        if (geom[i] != m_geomIf && geom[i].isVisible()) {
                            base.copyArray(worldData[0]);
                            dir.copyArray(worldData[1]);
                            getModelFromWorld(geom[i], base, dir);
                            base3.copyArray(base);
                            dir3.copyArray(dir);
                            dir3.normalize();
                            pickPos = geom[i].intersectionWithLine(base3, dir3);
                            if (pickPos != null) {
                                pickPos.setGeometry(geom[i]);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Pick nothing or backplane only.
        if (pickPos == null) {
            // Create artificial return for pick event.
            PsDebug.notify("no geometry hit, use backplane");
            // A miss returns the ray start at depth 10000 with distance 0 and no geometry, so
            // callers always receive an event.
            worldData[0].setSize(3);
            worldData[1].setSize(3);
            worldData[1].normalize();
            pickPos = new PvPickEvent(3);
            pickPos.setVertex(worldData[0]);
            pickPos.setDistance(0.);
            pickPos.setViewBase(worldData[0]);
            pickPos.setViewDir(worldData[1]);
        }
        pickPos.setLocation(new Point(x, y));
        return pickPos;
    }

    ///////////////////////////
    //
    // Utility methods
    //
    ///////////////////////////
    /**
     * A function for all mouse-button-down actions.
     */
    protected void setCurrentMajorMode(int mode) {
        m_modeMajor = mode; // current mode for mouse actions
        setMinorMode(mode);

        if (m_currentCamera != null) {
            m_currentCamera.setMode(m_modeMajor);
        }
        if (getTransformationMode() != 0) {
            m_modelCamera.setMode(m_modeMajor);
        }
        PsDebug.showStatus(m_majorModeMessage[m_modeMajor]);
    }

    /**
     * Transform image coordinates to world coordinates.
     *
     * @param i_x x coordinate of pixel.
     * @param i_y y coordinate of pixel.
     */
    private PdVector[] getWorldFromPixel(int i_x, int i_y, int i_z) {
        // i_z is the depth in transformed camera space. Picking and camera listeners use 10000,
        // adding a vertex uses 0, and dragging uses the picked vertex's own depth. The direction
        // has w = 0, so the inverse transform does not translate it.
        PdVector base = new PdVector(i_x, i_y, i_z, 1);
        PdVector dir = new PdVector(0., 0., -1000., 0.);
        // Without a camera, the raw pixel values are returned as world data.
        if (m_currentCamera != null) {
            base.leftMultMatrix(m_currentCamera.m_transInv);
            dir.leftMultMatrix(m_currentCamera.m_transInv);
        }
        return new PdVector[] { base, dir };
    }

    /**
     * Return Geometries in geometry container scene.
     */
    protected PvGeometry[] getAllGeometryContainers() {
        return(m_scene.getGeometries());
    }

    /**
     * Draw the nearest geometry point and some coordinates around the pick point.
     * Use image co-ordinates of the viewer (z-axis goes into screen).
     *
     * @param g Graphics
     */
    private void drawInfo(Graphics g) { // <==== PICK INFO

        int x = m_currLoc.width;
        int y = m_nHeight - 1 - m_currLoc.height;
        String info = "";
        PdVector vert = null;
        PgGeometryIf geom = null;

        PvPickEvent pickPos = getPickEvent(x, y);
        geom = pickPos.getGeometry();
        vert = pickPos.getVertex();
        info += "Nearest Position = ";

        if (vert != null) {
            for (int i = 0; i < vert.getSize(); i++) {
                info += "\n  " + (float) vert.getEntry(i);
            }
        } else {
            info += "null";
        }

        // Include picked index information for a geometry.
        info += "\nDistance = " + pickPos.getDistance();
        if (geom != null) {
            info += "\nGeometry = " + geom.getName();
            if (pickPos.getElementInd() != -1) {
                info += "\nElement  = " + pickPos.getElementInd();
            }
            if (pickPos.getVertexInd() != -1) {
                info += "\nClose to Vertex = " + pickPos.getVertexInd();
            }
        }

        String[] infoArr = PuString.splitString(info, '\n');

        // Set font of the info.
        g.setFont(PsConfig.getFont(PsConfig.FONT_FIXED));

        FontMetrics fm = g.getFontMetrics();
        int height = fm.getHeight();
        // The box is at least 20 digit widths wide.
        int width = 20 * fm.charWidth('0'); // tab width
        for (int i = 0; i < infoArr.length; i++) {
            width = Math.max(width, fm.stringWidth(infoArr[i]));
        }
        int xOff = 7; // move back background
        int yOff = 7;
        int indent = 3;
        // The box is pushed left and up to stay inside the window: with width 300 and a 160 pixel
        // text width, x is at most 300 - 160 - 6 - 7 - 5 = 122.
        int xPos = Math.min(x, m_nWidth - width - 2 * indent - xOff - 5);
        int yPos = Math.min(y, m_nHeight - infoArr.length * height - 2 * indent - yOff - 5);

        // Print text on white box.
        g.setColor(Color.white);
        g.fillRect(xPos + xOff, yPos + yOff, width + 2 * indent, infoArr.length * height + 2 * indent);
        g.setColor(Color.black);
        for (int i = 0; i < infoArr.length; i++) {
            g.drawString(infoArr[i], xPos + xOff + indent, yPos + yOff + indent + (i + 1) * height);
        }

        // Draw pick position if imposed.
        if (vert != null) {
            // Check for model transformations.
            if (geom != null && geom.hasModelMatrix()) {
                // Pick vertices come in model coordinates; the model matrix maps them to world
                // before the marker is projected.
                PdMatrix model = geom.getModelMatrix();
                vert.setSize(4);
                vert.setEntry(3, 1);
                vert.leftMultMatrix(model);
            }

            int[] proj = getPixelFromWorld(vert);
            g.setColor(Color.red);
            g.drawOval(proj[0] - 5, proj[1] - 5, 10, 10);

            drawCross(g, 5, proj[0], proj[1]);
        }
    }

    /**
     * Convert a viewport position to normalized device coordinates.<br>
     * For JavaView standard camera: Camera is transformed into [-1,1]x[-1,1].
     *
     * @param norm Structure to receive normalized device coords.
     * @param x Horizontal window coordinates measured from left border.
     * @param y Vertical window coordinates measured from top border.
     * @param width Horizontal window size.
     * @param height Vertical window size.
     */
    protected static void normalizedCoordsFromViewport(double[] norm, int x, int y, int width, int height) {

        // First get x- and y-coordinate shifted to pixel center.
        double xPos = x + 0.5;
        // y is flipped so it grows upwards, and both coordinates are moved to the pixel center.
        double yPos = (height - 1.) - y - 0.5;

        // Find smaller of window width and height.
        double min = Math.min(width, height);

        // Check dims, return data in any case.
        if (min < 1e-10) {
            // A zero-size window returns the origin instead of dividing by zero.
            norm[1] = 0;
            norm[0] = 0;
        } else {
            // The shorter side maps to about [-1, 1] and the longer side extends in proportion.
            // For width 300 and height 200: y = 0 gives yPos 198.5 and norm[1] = 2/199 * 198.5 -
            // 199/200 = 0.99997, and y = 199 gives -1.00003. x = 0 gives -1.490 and x = 299 gives
            // 1.515.
            norm[0] = (2. / (min - 1.)) * xPos - (width - 1.) / min;
            norm[1] = (2. / (min - 1.)) * yPos - (height - 1.) / min;
        }
    }

    //////////////////
    //
    // Painter Switches
    //
    //////////////////
    /**
     * Set show mode of edges for the geometry. Edges are either drawn all once
     * per element or per element side.
     *
     * @param aFlag flag for drawing edges once.
     */
    public void showEdgesOnce(boolean aFlag) {
        m_bShowEdgesOnce = aFlag;
    }

    /**
     * Check whether each edge is drawn once over all elements or once per
     * element.
     *
     * @return flag for drawing edges once.
     */
    public boolean isShowingEdgesOnce() {
        return(m_bShowEdgesOnce);
    }

    /**
     * Switch on auto-center. When this is active the geometry will be centered
     * when the display is first sized.
     *
     * @param flag
     */
    public void setAutoCenter(boolean flag) {
        // This works by clearing m_bCentered, so the next resizeImage fits and centers once.
        m_bCentered = !flag;
    }

    /**
     * Add a camera selection listener so that any camera changes will be made
     * known.
     *
     * @param listener camera listener
     */
    @Override
    public void addCameraListener(PvCameraListenerIf listener) {
        if (m_cameraListener == null) {
            m_cameraListener = new Vector();
        } else {
            // Check whether listener has not been added yet
            if (hasCameraListener(listener)) {
                PsDebug.warning("listener = " + listener.getName() + " of listener already used.");
                return;
            }
        }
        m_cameraListener.addElement(listener);
    }

    /**
     * Computes number of registered non-special geometries.
     *
     * @return number of registered geometries
     */
    public int getNumGeometries() {
        PgGeometryIf[] geom = getGeometries();
        if (geom == null) {
            return 0;
        }
        return(geom.length);
    }

    /**
     * Gets geometry data objects of all viewed geometries in the display canvas
     * including the special ones.
     *
     * @return Geometry list of the model.
     */
    protected PgGeometryIf[] getAllGeometries() {
        PvGeometry[] geomList = getAllGeometryContainers();
        if (geomList == null) {
            return null;
        }

        PgGeometryIf[] ifList = new PgGeometryIf[geomList.length];
        for (int i = 0; i < geomList.length; i++) {
            ifList[i] = geomList[i].getGeometry();
        }
        return ifList;
    }

    /**
     * Switch local transform status of geometries.
     *
     * @param flag New status for local transformations.
     */
    public void setEnabledLocalTransform(boolean flag) {
        m_bLocalTransform = flag;
    }

    /**
     * Check for a parent Frame.
     *
     * @return JavaView frame or null.
     */
    protected Frame hasParentFrame() {
        Container parentFrame = this.getParent();
        while (parentFrame != null) {
            // The first Frame up the containment chain decides. A PsMainFrame is returned; any
            // other Frame, or no Frame at all, gives null.
            if (parentFrame instanceof PsMainFrame) {
                return (Frame) parentFrame;
            } else if (parentFrame instanceof Frame) {
                return null;
            } else {
                parentFrame = parentFrame.getParent();
            }
        }
        return (Frame) parentFrame;
    }

    /**
     * Send camera information to the camera listeners.
     *
     * @param state Mouse state.
     */
    protected void updateCameraListener(int state) {
        if (m_currentCamera == null) {
            return;
        }

        // Listener for navigational panels for all moving display windows
        if (m_cameraListener != null) {
            PvCameraEvent cameraEvent = new PvCameraEvent(this, 3);
            cameraEvent.setCamera(m_currentCamera);
            // Listeners receive the pointer in top-down pixels and its world point at depth 10000,
            // cut to 3 entries.
            cameraEvent.setLocation(new Point(m_currLoc.width, m_nHeight - 1 - m_currLoc.height));
            PdVector[] worldData = getWorldFromPixel(m_currLoc.width, m_nHeight - 1 - m_currLoc.height, 10000);
            worldData[0].setSize(3);
            cameraEvent.setVertex(worldData[0]);

            // Send event information to graphical widgets.
            for (Enumeration e = m_cameraListener.elements(); e.hasMoreElements();) {
                // MOUSE_PICKED maps to pickCamera and MOUSE_DRAGGED to dragCamera. MOUSE_RELEASED
                // notifies no one; any other state warns first.
                if (state == MOUSE_PICKED) {
                    ((PvCameraListenerIf) e.nextElement()).pickCamera(cameraEvent);
                } else if (state == MOUSE_DRAGGED) {
                    ((PvCameraListenerIf) e.nextElement()).dragCamera(cameraEvent);
                } else {
                    if (state != MOUSE_RELEASED) {
                        PsDebug.warning("unknown state = " + state);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Check whether to show bndbox of current geometry.
     *
     * @return boolean
     */
    @Override
    public boolean isShowingBndBox() {
        return(hasPaintTag(128));
    }

    /**
     * Set show state of bndbox display
     */
    @Override
    public void showBndBox(boolean aFlag) {
        if (aFlag) {
            if (!m_specialGeom.containsKey(GEOM_BNDBOX)) {
                // Create special geometry bndbox.
                PgJvxSrc bndbox = new PgJvxSrc();
                bndbox.setDimOfVertices(3);
                bndbox.setName(PsConfig.getMessage("BoundingBox"));
                bndbox.showElements(false);
                bndbox.showEdges(true);
                bndbox.setGlobalEdgeSize(1.f);
                bndbox.setGlobalEdgeColor(Color.blue);

                bndbox.setDimOfVertices(3);
                bndbox.setNumVertices(8);
                bndbox.setDimOfElements(3);
                bndbox.setNumElements(6);
                // Six quadrilaterals are built over the eight corners set in recomputeBndBox. The
                // first face uses vertices 0 to 3 and the last uses 4 to 7.
                bndbox.getElement(0).set(0, 3, 2, 1);
                bndbox.getElement(1).set(0, 1, 5, 4);
                bndbox.getElement(2).set(1, 2, 6, 5);
                bndbox.getElement(3).set(2, 3, 7, 6);
                bndbox.getElement(4).set(3, 0, 4, 7);
                bndbox.getElement(5).set(4, 5, 6, 7);

                // Register new geometry.
                addGeometry(bndbox, 1);
                m_specialGeom.put(GEOM_BNDBOX, bndbox);
            }
            recomputeBndBox();
        } else if (m_specialGeom.containsKey(GEOM_BNDBOX)) {
            // Unregister special geometry bndbox.
            removeGeometry((PgGeometryIf) m_specialGeom.get(GEOM_BNDBOX));
            m_specialGeom.remove(GEOM_BNDBOX);
        }
        setPaintTag(128, aFlag);
        update(this);
    }

    /**
     * Create panel with information about the current display.
     *
     * @return Information panel.
     */
    public PsPanel getInfoPanel() {
        // The panel is rebuilt when the language has changed, so labels follow the current
        // language.
        if (m_infoPanel == null || !m_infoPanel.getLanguage().equals(PsConfig.getLanguage())) {
            m_infoPanel = new PvDisplay_IP();
            m_infoPanel.setParent(this);
            m_infoPanel.update(this);
        }
        return m_infoPanel;
    }

    /**
     * Check whether display already has this geometry.
     *
     * @param aGeom Geometry to be tested.
     * @return boolean
     */
    @Override
    public boolean containsGeometry(PgGeometryIf aGeom) {
        if (aGeom == null) {
            PsDebug.warning("missing argument");
            return false;
        }
        return(m_scene.containsGeometry(aGeom));
    }

    ///////////////////////////
    //
    // Key Listeners
    //
    ///////////////////////////
    /**
     * Perform a job when a key has been pressed.
     *
     * @param event KeyEvent
     */
    @Override
    public void keyPressed(KeyEvent event) { // <========= KEY PRESSED

        // Ctrl combinations are handled only here. They never change the mode or reach the
        // cameras.
        if (event.isControlDown()) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            int key = event.getKeyCode();
            switch (key) {
                case 9: { // TAB (cyclic through geometries)
                    PgGeometryIf geom = getSelectedGeometry();
                    PvGeometryIf[] geomList = getGeometryContainers();

                    // Find index of current geometry.
                    if (geomList == null) {
                        return;
                    }
                    int ind = -1;
                    for (int i = 0; i < geomList.length; i++) {
                        if (geom == geomList[i].getGeometry()) {
                            ind = i;
                            break;
                        }
                    }
                    // Advance to next not selected and not special geometry.
                    if (ind != -1) {
                        for (int j = 0; j < geomList.length; j++) {
                            // The list is walked cyclically, starting after the current entry:
                            // with 3 containers and current index 2 the order is 0, 1, 2. The
                            // current geometry and special ones are skipped.
                            PgGeometryIf g = geomList[(ind + j + 1) % geomList.length].
                                    getGeometry();
                            // Use next non-special container.
                            if (g != geom && !(m_specialGeom.contains(g))) {
                                selectGeometry(g); // Does not repaint.
                                update(this);
                                return;
                            }
                        }
                    }
                    // Ensure selection of any geometry.
                    if (geomList.length > 0 && geomList[0] != null) {
                        // If the current geometry was not found, for instance because nothing is
                        // selected, the first container is selected instead.
                        PgGeometryIf g = geomList[0].getGeometry();
                        if (g != geom) {
                            selectGeometry(g); // Does not repaint.
                            update(this);
                            return;
                        }
                    }
                }
                break;
            } // end switch
            return;
        } // end if (event.isControlDown())

        // Call common method for all cameras
        m_currentCamera.mousePressed(m_currLoc.width, m_nHeight - 1 - m_currLoc.height);
        if (getTransformationMode() != 0) {
            m_modelCamera.mousePressed(m_currLoc.width, m_nHeight - 1 - m_currLoc.height);
        }

        int key = event.getKeyCode();

        // Ignore key repeat.
        if (key == m_prevKey) {
            // A held key repeats keyPressed with the same code. Repeats are ignored until
            // keyReleased resets m_prevKey.
            return;
        }

        m_prevKey = key;

        if (event.isShiftDown()) {
            switch (key) {
                case KEY_A: // SHIFTed
                    showEdgeAura(!isShowingEdgeAura());
                    break;

                case KEY_B: // SHIFTed
                    showBndBox(!isShowingBndBox());

                    break;

                case KEY_C: // SHIFTed : Show cross.
                    setPaintTag(16, !hasPaintTag(16));
                    break;

                case KEY_D: // SHIFTed: Toggle depth-cueing.
                    showDepthcue(!isShowingDepthcue());
                    break;

                case KEY_E: // SHIFTed
                    showEdgeAura(!isShowingEdgeAura());
                    break;

                case KEY_F: // SHIFTed
                    showFrame(!isShowingFrame());
                    break;

                case KEY_G:
                    showGrid(!isShowingGrid());
                    break;

                case KEY_H: // Help //
                    if (hasPaintTag(256)) {
                        PsDebug.showStatus(m_majorModeMessage[getMajorMode()]);
                        setPaintTag(256, false);
                    } else {
                        PsDebug.showStatus(m_majorModeMessage[M_MODE_HIGHLIGHT]);
                        setPaintTag(256, true);
                    }
                    break;

                case KEY_I: // SHIFTed
                    showBackImage(!isShowingBackImage());
                    break;

                case KEY_L: // SHIFTed
                    setPaintTag(4, !hasPaintTag(4));
                    break;

                case KEY_M: // SHIFTed
                    showMagnet(!isShowingMagnet());
                    break;

                case KEY_P: // SHIFTed, Painters
                    setEnabledPainters(!isEnabledPainters());
                    break;

                case KEY_R: // SHIFTed
                    showCopyright(!isShowingCopyright());
                    break;

                case KEY_T: // SHIFTed, Tag mode
                    setEnabledTags(!isEnabledTags());
                    PsDebug.showStatus("tag mode = " + isEnabledTags());
                    break;

                case KEY_X: // SHIFTed
                    showAxes(!isShowingAxes());
                    break;

                case KEY_Y: // SHIFTed
                    setEnabledFastZBuffer(!isEnabledFastZBuffer());
                    break;

                case KEY_Z: // SHIFTed: switch z-buffer on/off for accurate display.
                    setEnabledZBuffer(!isEnabledZBuffer());
                    break;

                // Unknown shifted keys return before the mode update at the end, so cameras keep
                // their mode and nothing repaints.
                default:
                    return; // ignore event from keys beyond this list
            } // end switch
            update(this);

        } // end if (event.isShiftDown())

        // shift not down
        else {

            switch (key) {
                case KeyEvent.VK_BACK_SPACE: // DELETE
                case KeyEvent.VK_DELETE: { // ALSO
                    setMinorMode(M_MODE_DELETE);
                    PsDebug.showStatus(m_majorModeMessage[M_MODE_DELETE]);
                }
                break;

                case KEY_A: { // Add vertices
                    setMinorMode(M_MODE_ADD);
                    glowVertices(true);
                    showMagnet(true);
                    PsDebug.showStatus(m_majorModeMessage[m_mode]);
                }
                break;

                case KEY_C: // Center
                    PsDebug.showStatus(m_minorModeMessage[M_MODE_CENTER]);
                    center();
                    repaint();
                    break;

                case KEY_D: // Duplicate geometries by reflection at tagged vertices
                {
                    setMinorMode(M_MODE_DUPLICATE);
                    PsDebug.showStatus(m_majorModeMessage[m_mode]);

                    if (m_currentGeom == null) {
                        PsDebug.warning("missing selected geometry");
                        break;
                    }

                    PiVector pickedVertexInd = m_currentGeom.getTaggedVertices();

                    if (pickedVertexInd == null || pickedVertexInd.getSize() == 0) {
                        PsDebug.warning("missing selected vertices");
                        break;
                    }
                    // Get tagged points.
                    int size = pickedVertexInd.getSize();
                    PdVector[] tagVertex = new PdVector[size];
                    for (int i = 0; i < size; i++) {
                        tagVertex[i] = m_currentGeom.getVertex(pickedVertexInd.getEntry(i));
                    }

                    // Reset marked vertices.
                    m_currentGeom.untagAllVertices();

                    // Create transformation matrix depending on number of vertices.
                    PdMatrix mat = null;
                    boolean bOrient = true;
                    // One tagged vertex gives a point reflection, two a rotation about the line
                    // through them, three a reflection in their plane. Other counts leave mat null
                    // and nothing is duplicated. The tags are cleared before this switch in every
                    // case.
                    switch (size) {
                        case 1: // Point reflection.
                            mat = PuReflect.pointReflect(tagVertex[0]);
                            bOrient = true;
                            break;
                        case 2: { // Rotation about line.
                            PdVector dir = PdVector.subNew(tagVertex[1], tagVertex[0]);
                            mat = PuReflect.rotateLine(tagVertex[0], dir);
                            bOrient = false;
                        }
                        break;
                        case 3: // Plane reflection.
                            mat = PuReflect.planeReflect(tagVertex[0], tagVertex[1], tagVertex[2]);
                            bOrient = false;
                            break;
                        default: // Ignore all other tagged vertex numbers.
                            PsDebug.warning("too many selected vertices");
                            break;
                    }

                    // Add duplicates of all geometries as new geometries.
                    if (mat != null) {
                        PvGeometry[] container = getGeometryContainers();
                        if (container != null) {
                            // The container list is taken before the loop, so duplicates added
                            // here are not duplicated again.
                            for (int i = 0; i < container.length; i++) {
                                if (container[i].isVisible()) {
                                    PgGeometryIf geom = container[i].getGeometry();

                                    // Test if transform reverses orientation.
                                    // Note this only
                                    // checks upper 3x3 matrix ignoring translational part.
                                    boolean bVector = (mat.det33() < 0); // <0 reverse orientation
                                    // A point reflection in 3D and a plane reflection both have
                                    // determinant -1 and give bVector true. A rotation about a
                                    // line has +1.
                                    PgGeometryIf newGeom = geom.reflect(mat, bOrient, bVector);
                                    addGeometry(newGeom);
                                }
                            }
                            update(this);
                        }
                    }
                }
                break;

                // This starts collecting vertex indices. mousePressed appends every picked or
                // added vertex, and releasing E turns them into one element.
                case KEY_E: // Add a new element from picked vertices.
                    if (m_currentGeom == null) {
                        PsDebug.warning("missing selected geometry");
                        break;
                    }
                    setMinorMode(M_MODE_ADD_ELEMENT);
                    m_newElement = new PiVector();
                    glowVertices(true);
                    PsDebug.showStatus(m_majorModeMessage[m_mode]);
                    break;

                case KEY_F: // Fit
                    PsDebug.showStatus(m_minorModeMessage[M_MODE_FOCUS]);
                    fit();
                    repaint();
                    break;

                case KEY_H: // Help //
                    if (hasPaintTag(256)) {
                        PsDebug.showStatus(m_majorModeMessage[getMajorMode()]);
                        setPaintTag(256, false);
                    } else {
                        PsDebug.showStatus(m_majorModeMessage[M_MODE_HIGHLIGHT]);
                        setPaintTag(256, true);
                    }
                    break;

                case KEY_I: // Initial Pick
                    setMinorMode(M_MODE_INITIAL_PICK);
                    PsDebug.showStatus(m_majorModeMessage[m_mode]);
                    break;

                case KEY_M: // Mark vertices
                    setMinorMode(M_MODE_MARK);
                    PsDebug.showStatus(m_majorModeMessage[m_mode]);
                    break;

                case KEY_O: // Orbit
                {
                    setMinorMode(M_MODE_ORBIT);
                    PsDebug.showStatus(m_majorModeMessage[m_mode]);
                }
                break;

                case KEY_P: // pick mode, move the point and magnet on the nearest vertex
                    setMinorMode(M_MODE_PICK);
                    showMagnet(true);
                    PsDebug.showStatus(m_majorModeMessage[m_mode]);
                    break;

                case KEY_Q: // stands for 'quit' geometry animation.
                {
                    PsDebug.showStatus(m_minorModeMessage[M_MODE_STOP]);
                    setEnabledAnimation(false);
                    stop();
                    update(this);
                }
                break;

                case KEY_R: // Reset to start state
                {
                    init();
                    PsDebug.showStatus(m_minorModeMessage[M_MODE_RESET]);
                }
                break;

                case KEY_S:
                    setMinorMode(M_MODE_SCALE);
                    PsDebug.showStatus(m_majorModeMessage[m_mode]);
                    break;

                case KEY_T:
                    setMinorMode(M_MODE_TRANS);
                    PsDebug.showStatus(m_majorModeMessage[m_mode]);
                    break;

                case KEY_U: // unmark marked vertices
                    setMinorMode(M_MODE_UNMARK);
                    PsDebug.showStatus(m_majorModeMessage[m_mode]);
                    break;

                case KEY_W: // Start auto-rotation
                {
                    PsDebug.showStatus(m_minorModeMessage[M_MODE_START]);
                    setEnabledAnimation(true);
                    this.start();
                    update(this);
                }
                break;

                case KEY_X:
                    setMinorMode(M_MODE_FOCUS);
                    PsDebug.showStatus(m_majorModeMessage[m_mode]);
                    break;

                case KEY_Y: // Switch z-buffer rendering type
                    setEnabledNewZBuffer(!isEnabledNewZBuffer());
                    PsDebug.showStatus("new z-buffered rendering = " + isEnabledNewZBuffer());
                    break;

                case KEY_Z: // Translate in z direction
                    setMinorMode(M_MODE_TRANS_Z);
                    PsDebug.showStatus(m_majorModeMessage[m_mode]);
                    break;

                // Unlisted keys return before the mode update, but m_prevKey has already been set
                // to them.
                default:
                    return; // ignore event from keys beyond this list
            } // end switch (key)
        } // end if (event.isShiftDown()) ... else ...

        PsDebug.notify("Pressed key = " + key);

        // update mode to current
        if (m_currentCamera != null) {
            // The minor mode set above is pushed to the cameras; keyReleased pushes the major mode
            // back.
            m_currentCamera.setMode(m_mode);
        }
        if (getTransformationMode() != 0) {
            m_modelCamera.setMode(m_mode);
        }
        bDrag = false;
        repaint();
    }

    /**
     * Selects given geometry from geometry container list of current display.
     *
     * @param geom geometry to be selected
     */
    private synchronized void setCurrentGeometry(PvGeometry geom) {
        if (geom == null) {
            m_currentGeom = null;
            m_geomIf = null;
        } else {
            // Hide formerly current geometry.
            if (hasPaintTag(2048) && m_currentGeom != null && m_currentGeom != geom) {
                // With paint tag 2048 only the current geometry stays visible: the previous one is
                // hidden unless it is special.
                PgGeometryIf g = m_currentGeom.getGeometry();
                // Do not hide special geometries.
                if (!(m_specialGeom.contains(g))) {
                    if (g.isVisible()) {
                        g.setVisible(false);
                    }
                    if (m_currentGeom.isVisible()) {
                        m_currentGeom.setVisible(false);
                    }
                }
            }

            // Select given geometry.
            m_currentGeom = geom;

            // Show selected geometry.
            if (!m_currentGeom.isVisible()) {
                m_currentGeom.setVisible(true);
            }
            m_geomIf = geom.getGeometry();
        }

        // The bndbox follows the newly current geometry.
        if (m_currentGeom != null && isShowingBndBox()) {
            recomputeBndBox();
        }

        // Eventually update frame title of JavaViewer
        if (geom == null) {
            setFrameTitle(null);
        } else {
            setFrameTitle(m_geomIf.getName());
        }
    }

    /**
     * Activate pick focus of a pick listener. The focused listener is then
     * notified instead of all other pick listeners.
     */
    @Override
    public void requestPickFocus(PvPickListenerIf listener) {
        m_pickFocus = listener;
    }

    /**
     * Enable auto-rotation.
     *
     * @param aFlag
     */
    @Override
    public void setEnabledAnimation(boolean aFlag) {
        m_bEnableAnimation = aFlag;
        if (!m_bEnableAnimation) {
            stop();
        }
    }

    ///////////////////////////////
    //
    // Mouse Motion listener
    //
    ///////////////////////////////
    /**
     * This function should be called if window is active. It increments the
     * rotation of the current camera.
     *
     * @return Success flag.
     */
    @Override
    public boolean incrementAutoRotation() {

        m_currentCamera.mouseAnimateGeometry();

        // Listener for navigational panels for all moving display windows
        updateCameraListener(MOUSE_PICKED);

        return true;
    }

    /**
     * Returns all cameras.
     */
    @Override
    public PvCameraIf[] getCameras() {
        PvCameraIf[] camera = new PvCameraIf[m_camera.size()];
        int ind = 0;
        for (Enumeration enumeration = m_camera.elements(); enumeration.hasMoreElements();) {
            camera[ind++] = (PvCameraIf) enumeration.nextElement();
        }

        return (camera);
    }

    /**
     * Gets current value of ambient space projection.
     *
     * @return current ambient projection type.
     */
    public int getAmbientProjection() {
        if (m_currentGeom != null) {
            m_ambientProj = m_currentGeom.getAmbientProjection();
        }
        return(m_ambientProj);
    }

    /**
     * Sets current value of ambient space projection.
     */
    public void setAmbientProjection(int mode) {
        if (m_currentGeom != null) {
            m_currentGeom.setAmbientProjection(mode);
            if (m_geomIf != null) {
                m_geomIf.setAmbientProjection(mode);
            }
        }
        m_ambientProj = mode;
    }

    /**
     * Rescale background image to fit into current size.
     */
    private void scaleBackgroundImage(int width, int height) {
        if (m_backImage == null) {
            return;
        }

        double dispAspect = (0.5 + width) / height;
        double imageWidth = m_backImage.getWidth(null);
        double imageHeight = m_backImage.getHeight(null);
        double imageAspect = (0.5 + imageWidth) / imageHeight;
        int newImageWidth, newImageHeight;
        // The limiting side is fixed and -1 lets getScaledInstance keep the proportions. A 400 x
        // 300 display (aspect 1.33) with an 800 x 400 image (2.0) gives height 300 and width 600.
        if (dispAspect < imageAspect) {
            newImageWidth = -1;
            newImageHeight = height;
        } else {
            newImageWidth = width;
            newImageHeight = -1;
        }
        m_backImage = m_backImage.getScaledInstance(newImageWidth, newImageHeight, Image.SCALE_FAST);
    }

    ///////////////////////////
    //
    // KeyListener
    //
    //////////////////////////
    /**
     * Enable or disable clearing of the background.
     *
     * @param aFlag
     */
    @Override
    public void setEnabledClearScreen(boolean aFlag) {
        setPaintTag(8192, aFlag);
        update(this);
    }

    ///////////////////////////
    //
    // MouseEvent Interface
    //
    ///////////////////////////
    /**
     * Perform a job when mouse cursor left the panel area. Stop mouse input.
     *
     * @param event MouseEvent
     */
    @Override
    public void mouseExited(MouseEvent event) {
        m_bMouseInside = false;
    }

    /**
     * Returns the edge aura mode of geometry.
     *
     * @return boolean
     */
    public boolean isShowingEdgeAura() {
        return m_bShowEdgeAura;
    }

    /**
     * Turn edge aura on and off.
     */
    public void showEdgeAura(boolean aFlag) {
        m_bShowEdgeAura = aFlag;
    }

    @Override
    public Dimension getSize() {
        Dimension size = super.getSize();
        return size;
    }

    /**
     * Check z-buffering.
     */
    public boolean isEnabledZBuffer() {
        return m_bEnableZBuffer;
    }

    /**
     * Check, whether fast z-buffering is used or not.
     */
    public boolean isEnabledFastZBuffer() {
        return m_bEnableFastZBuffer;
    }

    /**
     * Switch tag of rendering mode: new or old zBuffer rendering.
     *
     * @param aFlag boolean
     */
    protected void setEnabledNewZBuffer(boolean aFlag) {
        m_bEnableNewZBuffer = aFlag;
    }

    /**
     * Set default panel width and height.
     *
     * @param size Hold information about current size.
     */
    public static void setDefaultSize(Dimension size) {
        m_defSize.height = size.height;
        m_defSize.width = size.width;
    }

    /**
     * Enable/disable painters.
     *
     * @param aFlag Flag turning painters on or off.
     */
    public void setEnabledPainters(boolean aFlag) {
        m_bEnableSorting = aFlag;
    }

    /**
     * Updates view set according to mode of interaction.
     *
     * @param mode current mode of display interaction
     */
    private void setMinorMode(int mode) { // set cursor to current mode
        m_mode = mode; // minor mode for mouse actions
        switch (m_mode) {
            case M_MODE_ORBIT:
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                break;
            case M_MODE_SCALE:
                setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
                break;
            case M_MODE_TRANS:
                setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                break;
            case M_MODE_TRANS_Z:
                setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
                break;
            case M_MODE_FOCUS:
            case M_MODE_INITIAL_PICK:
            case M_MODE_DISPLAY_PICK:
            case M_MODE_PICK:
            case M_MODE_ADD:
            case M_MODE_ADD_ELEMENT:
            case M_MODE_MARK:
            case M_MODE_UNMARK:
                setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
                break;
            default:
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                break;
        }
    }

    /**
     * Check tag for a grid representing floor of scene.
     *
     * @return boolean
     */
    @Override
    public boolean isShowingGrid() {
        return(m_bShowGrid);
    }

    /**
     * Set show state of the xy-grid.
     *
     * @param aFlag boolean
     */
    @Override
    public void showGrid(boolean aFlag) {
        m_bShowGrid = aFlag;
        if (m_bShowGrid) {
            if (!m_specialGeom.containsKey(GEOM_XY_GRID)) {
                PvGrid grid = new PvGrid(3);
                grid.setName(PsConfig.getMessage(GEOM_XY_GRID));
                // The grid uses drawing order -1, unlike the other special geometries.
                addGeometry(grid, -1);
                m_specialGeom.put(GEOM_XY_GRID, grid);
            }
        } else if (m_specialGeom.containsKey(GEOM_XY_GRID)) {
            removeGeometry((PgGeometryIf) m_specialGeom.get(GEOM_XY_GRID));
            m_specialGeom.remove(GEOM_XY_GRID);
        }
        update(this);
    }

    /**
     * Not used.
     *
     * @param event KeyEvent
     */
    @Override
    public void keyTyped(KeyEvent event) {
    }

    /**
     * Perform a job when mouse cursor it moved.
     *
     * @param event MouseEvent
     */
    @Override
    public void mouseMoved(MouseEvent event) {
        int x = event.getX();
        int y = event.getY();
        // Unsized displays and unchanged positions are ignored.
        if (!updatePosition(x, y)) {
            return;
        }
        m_currLoc.width = x;
        m_currLoc.height = m_nHeight - 1 - y;

        // Continue rotation after dragging if animation is enabled.
        if (bDrag) {
            // After a camera drag, the first movement once the button is up restarts the animation
            // thread if animation is enabled. bDrag is cleared in either case, so this happens
            // once per drag.
            if (Math.abs(xUp - x) > 0 || Math.abs(yUp - y) > 0) {
                if (isEnabledAnimation()) {
                    this.start();
                }
            }
            bDrag = false;
        }
        if (hasPaintTag(256)) {
            repaint();
        }

        // Magnet mode on
        if (m_currentGeom != null && hasPaintTag(4096)) {
            boolean bRepaint = false;

            // In magnet mode the previous nearest vertex is released before picking again, so at
            // most one vertex is marked. A repaint happens only when something changed.
            if (m_pickedVertex != -1) {
                m_currentGeom.releaseVertex(m_pickedVertex);
                bRepaint = true;
            }

            m_pickedVertex = m_currentGeom.pickVertex(x, y);

            PsDebug.notify("magnet mode, vertex = " + m_pickedVertex);

            if (m_pickedVertex != -1) {
                bRepaint = true;
            }
            if (bRepaint) {
                repaint();
            }
        }
    }

    /**
     * Check pick listener.
     *
     * @return boolean
     */
    public boolean hasPickListener(PvPickListenerIf listener) {
        if (m_pickListener == null) {
            return false;
        } else {
            return(m_pickListener.contains(listener));
        }
    }

    /**
     * Remove picking listener.
     *
     * @return boolean
     */
    public boolean removePickListener(PvPickListenerIf listener) {
        if (m_pickListener == null) {
            return false;
        } else {
            return(m_pickListener.removeElement(listener));
        }
    }

    /**
     * Center display on whole scene.
     */
    public void center() { // <=== CENTER
        if (m_scene == null) {
            PsDebug.notify("missing m_scene");
            return;
        }
        // This works like fit, but the zoom is left unchanged.
        PdVector[] bndBox = m_scene.getBounds();
        if (bndBox == null) {
            PsDebug.notify("missing bndBox");
            return;
        }

        // The camera center is at the bounding box center.
        PdVector center = new PdVector(3);
        center.blend(0.5, bndBox[0], 0.5, bndBox[1]);
        m_currentCamera.setInterest(center);
        m_currentCamera.updatePanels(m_currentCamera);

        if (getTransformationMode() != 0) {
            m_modelCamera.setCurrentView(m_currentCamera.m_view, m_currentCamera.m_viewInv);
        }

        // Listener for navigational panels for all moving display windows
        updateCameraListener(MOUSE_PICKED);
    }

    /////////////////////////////
    //
    // MouseMotionListener
    //
    /////////////////////////////
    /**
     * Actions related to key release events. These are mainly resets for holding
     * keys. When the user has finished with the current mode he frees the
     * corresponding key and the mode switches back to the default mode.
     *
     * @param event java.awt.event.KeyEvent
     */
    @Override
    public void keyReleased(KeyEvent event) { // KEY RELEASED
        // Releasing shift alone does not reset m_prevKey or the mode.
        if (event.getKeyCode() == KeyEvent.VK_SHIFT) {
            return;
        }
        // Any other key release returns to the major mode, so a minor mode lasts only while its
        // key is held.
        m_prevKey = -1; // Reset double key press indicator.
        setMinorMode(m_modeMajor); // switch back to default mode
        m_currentCamera.mousePressed(m_currLoc.width, m_nHeight - 1 - m_currLoc.height);
        if (m_currentCamera != null) {
            m_currentCamera.setMode(m_mode);
        }
        if (getTransformationMode() != 0) {
            m_modelCamera.setMode(m_mode);
        }
        PsDebug.showStatus(m_majorModeMessage[m_mode]);
        bDrag = false;
        if (!event.isShiftDown()) {
            switch (event.getKeyCode()) {
                case KeyEvent.VK_P:
                    // Only force mode to unselected - no reselection here.
                    showMagnet(false);
                    break;

                case KeyEvent.VK_M:
                case KeyEvent.VK_U:
                    repaint();
                    break;

                case KeyEvent.VK_A: {
                    glowVertices(false);
                    showMagnet(false);
                }
                break;

                case KeyEvent.VK_X:
                    repaint();
                    break;

                case KeyEvent.VK_E:
                    if (m_currentGeom == null) {
                        PsDebug.warning("missing selected geometry");
                        break;
                    }
                    // Releasing E with nothing collected adds no element. m_newElement is dropped
                    // in both cases, so mousePressed stops collecting.
                    if (m_newElement != null && m_newElement.getSize() > 0) {
                        m_currentGeom.addGeometryElement(m_newElement);
                        m_currentGeom.untagAllVertices();
                        m_geomIf.update(m_geomIf);
                    }
                    m_newElement = null;
                    glowVertices(false);
                    break;
            }
        }
    }

    /**
     * Returns the current far clipping plane.
     *
     * @return double
     */
    public double getFarClip() {
        return m_currentCamera.m_farClip.getValue();
    }

    /**
     * Set far clipping plane.
     *
     * @param dist Clipping distance.
     */
    public void setFarClip(double dist) {
        m_currentCamera.m_farClip.setValue(dist);
    }

    /**
     * Select given geometry as current one from geometry container list.
     *
     * @param aGeom geometry to be selected
     * @return success flag
     */
    @Override
    public boolean selectGeometry(PgGeometryIf aGeom) { // <======= SELECT GEOM
        // Note geometry may be null to deselect.
        if (aGeom != null) {
            // Null is accepted and deselects. A geometry not registered in this display is
            // refused.
            if (!containsGeometry(aGeom)) {
                return false;
            }
        }
        setCurrentGeometry(m_scene.getGeometry(aGeom));

        if (m_currentGeom != null) {
            // Choose from current mode the data set of the geometry
            if (getTransformationMode() == 1) {
                // A geometry without the matrix that the transformation mode needs switches the
                // display back to camera mode.
                if (m_currentGeom.hasModelMatrix()) {
                    m_modelCamera.setModelMatrix(m_currentGeom.getModelMatrix());
                } else {
                    setTransformationMode(0);
                }
            } else if (getTransformationMode() == 2) {
                if (m_currentGeom.hasAmbientMatrix()) {
                    m_modelCamera.setAmbientMatrix(m_currentGeom.getAmbientMatrix(), m_currentGeom.getAmbientInvMatrix());
                } else {
                    setTransformationMode(0);
                }
            }
            setAmbientSpace(m_currentGeom.getAmbientSpace());
            setAmbientProjection(m_currentGeom.getAmbientProjection());

            // Update coordinate frame if necessary.
            if (isShowingFrame() && m_ambientDim != m_coordFrame.getDimOfVertices()) {
                // The frame is rebuilt only when the ambient dimension changed.
                updateCoordFrame(m_ambientDim, m_ambientSpace, m_ambientProj);
                update(m_coordFrame);
            }
        }

        // The viewer is told even when aGeom is null.
        if (m_viewer != null) {
            m_viewer.setGeometry(aGeom);
        }

        m_scene.selectGeometry(m_currentGeom); // can be null
        m_currentCamera.updatePanels(m_currentCamera);
        return true;
    }

    //////////////////////////////////////////
    //
    // Camera Settings
    //
    //////////////////////////////////////////
    /**
     * Remove all geometries except the special ones.
     */
    @Override
    public void removeGeometries() {
        PsDebug.notify("called.");
        PvGeometry[] geomList = getGeometryContainers();
        if (geomList == null) {
            return;
        }

        for (int i = 0; i < geomList.length; i++) {
            PgGeometryIf geom = geomList[i].getGeometry();
            geom.removeDisplay(this);
            m_scene.removeGeometry(geomList[i]);
        }

        m_currentGeom = null;
    }

    /**
     * Check whether auto-rotation is enabled.
     *
     * @return boolean
     */
    public boolean isEnabledAnimation() {
        return m_bEnableAnimation;
    }

    /**
     * Get location of the parent frame.
     *
     * @return Location of parent frame, or origin if there is no parent frame.
     */
    public Point getPosition(int xPos, int yPos) {
        Frame parentFrame = hasParentFrame();
        if (parentFrame == null) {
            return new Point(0, 0);
        }
        return parentFrame.getLocation();
    }

    /**
     * Change drawing order of a registered geometry by reinserting it into the
     * scene.
     *
     * @param order New drawing order.
     * @param aGeom Registered geometry.
     */
    public void setDrawingOrder(int order, PgGeometryIf aGeom) {
        PsDebug.notify("called, geometry name = " + aGeom.getName());
        if (!containsGeometry(aGeom)) {
            if (aGeom != null) {
                PsDebug.warning("geometry=" + aGeom.getName() + " not registered in listener");
            }
            return;
        }
        PvGeometry geom = m_scene.getGeometry(aGeom);
        // The container is re-added after its order changes, so it is never in the scene under the
        // old order and the new one at once.
        m_scene.removeGeometry(geom);
        geom.setDrawingOrder(order);
        m_scene.addGeometry(geom);
    }

    /**
     * Set location of the parent frame if there is one.
     */
    public void setPosition(int xPos, int yPos) {
        Frame parentFrame = hasParentFrame();
        if (parentFrame == null) {
            return;
        }
        parentFrame.setLocation(xPos, yPos);
    }

    /**
     * Returns the current camera.
     */
    public PvCameraIf getCamera() {
        return m_currentCamera;
    }

    /**
     * Returns camera of given type, or the current camera if type is out of range.
     */
    public PvCameraIf getCamera(int type) {
        // Out-of-range types fall back to the current camera. A valid type whose camera was never
        // created returns null.
        if (type < 0 || PvDisplayIf.CAMERA_NAME.length <= type) {
            PsDebug.warning("camera type out of range = " + type);
            return m_currentCamera;
        }
        return (PvCamera) m_camera.get(PvDisplayIf.CAMERA_NAME[type]);
    }

    /**
     * Select camera of given type, creating it if not yet existent.
     *
     * @param type Camera type.
     * @return true if camera type is valid.
     */
    public boolean selectCamera(int type) {
        if (type < 0 || PvDisplayIf.CAMERA_NAME.length <= type) {
            return false;
        }
        // Missing cameras are created on demand.
        if (getCamera(type) == null) {
            addCamera(PvDisplayIf.CAMERA_NAME[type], new PvCamera(this, type));
        }
        m_currentCamera = (PvCamera) getCamera(type);
        m_currentCamera.resizeImage(m_nWidth, m_nHeight);
        m_currentCamera.setMode(m_mode);
        if (getTransformationMode() != 0) {
            m_modelCamera.setCurrentView(m_currentCamera.m_view, m_currentCamera.m_viewInv);
        }

        // Attach existing camera panel to new camera.
        if (m_cameraPanel != null) {
            // An existing camera panel moves to the new camera.
            if (!m_currentCamera.hasInspector("Info")) {
                m_currentCamera.addInspector("Info", m_cameraPanel);
            } else {
                m_cameraPanel.setParent(m_currentCamera);
                m_cameraPanel.update(m_currentCamera);
            }
        }
        updateCameraListener(MOUSE_PICKED);
        return true;
    }

    /**
     * Check whether axes have been created.
     */
    public boolean hasAxes() {
        if (m_axes == null) {
            return false;
        }
        return true;
    }

    protected int getAmbientDim() {
        return m_ambientDim;
    }

    public int getImageFitMode() {
        return m_imageFitMode;
    }

    public void setImageFitMode(int mode) {
        m_imageFitMode = mode;
    }

    /**
     * Temporarily show vertices of the current geometry unless they are already
     * shown.
     *
     * @param state boolean
     */
    private void glowVertices(boolean state) {
        if (m_currentGeom == null) {
            return;
        }
        // The previous show state is read only when switching on. If vertices were already shown,
        // neither call changes them, so switching off does not hide vertices the user had turned
        // on.
        if (state) {
            m_bSaveShowingVertices = m_currentGeom.getState(50);
        }
        if (m_bSaveShowingVertices) {
            return;
        }
        m_currentGeom.setStateFromDisplay(50, state);
        m_geomIf.update(null);
        repaint();
    }

    /**
     * Update the display with respect to the given event object.
     *
     * @param event Object that changed.
     * @return false if event could not be handled.
     */
    public boolean update(Object event) {
        PsDebug.notify("called");
        // With updates disabled, every event counts as handled and nothing repaints.
        if (!isEnabledUpdate()) {
            return true;
        }
        // Changes of the animation delay need no repaint.
        if (event == m_sleep) {
            return true;
        }
        PvGeometry[] geom = getAllGeometryContainers();
        if (geom != null && geom.length > 0) {
            for (int i = 0; i < geom.length; i++) {
                if (geom[i].getGeometry() != event) {
                    continue;
                }
                PsDebug.notify("event==geometry: updating PvGeometry+repaint");
                // When a container's name no longer starts with its geometry's name, the info
                // panel is refreshed if it is showing.
                if (!geom[i].getName().startsWith(geom[i].getGeometry().getName()) && m_infoPanel != null
                        && m_infoPanel.isShowing()) {
                    m_infoPanel.update(this);
                }
                // The container and scene updates run under the same scene lock that paintGeom
                // takes, so the scene paint does not run between them.
                synchronized (m_scene) {
                    geom[i].update(event);
                    if (m_currentGeom == geom[i]) {
                        if (isShowingBndBox()) {
                            recomputeBndBox();
                        }
                        if (m_geomIf == null) {
                            setFrameTitle(null);
                        } else {
                            setFrameTitle(m_geomIf.getName());
                        }
                        if (m_currentGeom.getAmbientSpace() != m_ambientSpace) {
                            setAmbientSpace(m_currentGeom.getAmbientSpace());
                        }
                        if (m_currentGeom.getAmbientProjection() != m_ambientProj) {
                            setAmbientProjection(m_currentGeom.getAmbientProjection());
                        }
                        if (m_cameraPanel != null && m_cameraPanel.isShowing()) {
                            m_cameraPanel.update(m_currentCamera);
                        }
                    }
                    m_scene.update(geom[i]);
                }
                repaint();
                return true;
            }
        }
        if (event == this) {
            PsDebug.notify("update forward to IP");
            if (m_infoPanel != null && m_infoPanel.isShowing()) {
                m_infoPanel.update(this);
            }
        } else if (event == m_infoPanel) {
            PsDebug.notify("event=infoPanel: repaint");
        } else if (event == m_currentCamera) {
            PsDebug.notify("event=camera: repaint");
            updateCameraListener(MOUSE_PICKED);
        } else if (event == m_backgroundColor) {
            PsDebug.notify("event=m_backgroundColor: repaint");
        } else if (event == m_foregroundColor) {
            PsDebug.notify("event=m_foregroundColor: repaint");
        } else if (event == m_height || event == m_width) {
            PsDebug.notify("change size");
            // Editing the width or height controls resizes the surrounding frame.
            setSizeWithinFrame(m_width.getValue(), m_height.getValue());
        } else if (event != null) {
            // An unknown non-null event returns false without repainting; null falls through to a
            // repaint.
            PsDebug.warning("could not handle event = ???\n\tmissing implementation of update(Object)");
            return false;
        }
        repaint();
        return true;
    }

    public boolean isEnabledUpdate() {
        return m_bIsEnabledUpdate;
    }

    /**
     * Repaint the offscreen image and draw it.
     */
    @Override
    public void update(Graphics g) {
        // Overriding update keeps AWT from clearing the canvas before painting. The scene goes
        // into the offscreen image first, so the window changes with a single drawImage.
        if (!hasPaintTag(1)) {
            return;
        }
        m_bDrawing = true;
        if (resizeImage()) {
            paintGeom(m_g);
            if (m_image != null) {
                g.drawImage(m_image, 0, 0, this);
            }
        }
        m_bDrawing = false;
    }

    /**
     * Get transformation matrix of given type. Also assigns the current model and
     * ambient matrices to the current geometry and to the special geometries.
     *
     * @param type Matrix type.
     * @return Requested matrix or null.
     */
    public PdMatrix getTransMatrix(int type) {
        // Before returning, the model camera's matrices are copied into the current geometry and
        // the special geometries, so every matrix type reads in step with them.
        boolean bIsCameraTransform = (getTransformationMode() == 0);
        if (!bIsCameraTransform && m_currentGeom != null) {
            m_currentGeom.setModelMatrix(m_modelCamera.getModelMatrix());
            if (getTransformationMode() == 2) {
                m_currentGeom.setAmbientMatrix(m_modelCamera.getAmbientMatrix(), m_modelCamera.getAmbientInvMatrix());
                m_currentGeom.setAmbientProjection(m_ambientProj);
            }
        }
        setEnabledModelOfSpecials(!bIsCameraTransform);
        boolean state = true;
        if (isShowingBndBox()) {
            setEnabledModelOfSpecial((PgGeometryIf) m_specialGeom.get(GEOM_BNDBOX), state);
        }
        if (isShowingAxes()) {
            setEnabledModelOfSpecial((PgGeometryIf) m_specialGeom.get(GEOM_AXES), state);
            setEnabledModelOfSpecial((PgGeometryIf) m_specialGeom.get(GEOM_AXES + "_0"), state);
            setEnabledModelOfSpecial((PgGeometryIf) m_specialGeom.get(GEOM_AXES + "_1"), state);
            setEnabledModelOfSpecial((PgGeometryIf) m_specialGeom.get(GEOM_AXES + "_2"), state);
        }
        // Types 0 and 1 return the same matrix, as do 16 and 32. Model and ambient types return
        // null in camera mode, because no model camera exists then.
        switch (type) {
            case 0:
            case 1:
                return m_currentCamera.m_trans;
            case 2:
                return m_currentCamera.m_proj;
            case 4:
                return m_currentCamera.m_view;
            case 8:
                if (m_modelCamera != null) {
                    return m_modelCamera.getModelMatrix();
                }
                return null;
            case 16:
            case 32:
                return m_currentCamera.m_transInv;
            case 64:
                return m_currentCamera.m_projInv;
            case 128:
                return m_currentCamera.m_viewInv;
            case 256:
                if (m_modelCamera != null) {
                    return m_modelCamera.getModelInvMatrix();
                }
                return null;
            case 512:
                if (m_modelCamera != null) {
                    return m_modelCamera.getAmbientMatrix();
                }
                return null;
            case 1024:
                if (m_modelCamera != null) {
                    return m_modelCamera.getAmbientInvMatrix();
                }
                return null;
            default:
                PsDebug.warning("unknown matrix type.");
                return null;
        }
    }

    /**
     * Copy given matrix into camera matrix of given type.
     *
     * @param type Matrix type.
     * @param mat Matrix to copy.
     */
    public void setTransMatrix(int type, PdMatrix mat) {
        // Only camera matrices can be set. The values are copied into the camera rather than
        // stored by reference.
        switch (type) {
            case 0:
            case 1:
                m_currentCamera.m_trans.copy(mat);
                break;
            case 2:
                m_currentCamera.m_proj.copy(mat);
                break;
            case 4:
                m_currentCamera.m_view.copy(mat);
                break;
            case 16:
            case 32:
                m_currentCamera.m_transInv.copy(mat);
                break;
            case 64:
                m_currentCamera.m_projInv.copy(mat);
                break;
            case 128:
                m_currentCamera.m_viewInv.copy(mat);
                break;
            default:
                PsDebug.warning("unknown matrix type.");
                break;
        }
        updateCameraListener(MOUSE_PICKED);
    }

    /**
     * Set title of parent frame containing the name of the current geometry.
     */
    private void setFrameTitle(String title) {
        // A name equal to the current one does not retitle the frame; null always does.
        if (title != null && m_currentFrameName != null && m_currentFrameName.equals(title)) {
            return;
        }
        m_currentFrameName = title;
        Frame frame = hasParentFrame();
        if (frame == null) {
            return;
        }
        if (m_currentFrameName != null) {
            frame.setTitle(PsConfig.getProgram() + " v" + PsConfig.getVersion() + ": " + m_currentFrameName);
        } else {
            frame.setTitle(PsConfig.getProgram() + " v" + PsConfig.getVersion() + ": ");
        }
    }

    public String getBackgroundImageFile() {
        return m_backgroundImage;
    }

    /**
     * Rebuild coordinate frame for given ambient dimension.
     */
    private void updateCoordFrame(int ambientDim, int ambientSpace, int ambientProj) {
        if (m_coordFrame == null) {
            PsDebug.warning("missing coordinate frame, must call showFrame(true) before.");
            return;
        }
        m_coordFrame.setAmbientSpace(ambientSpace);
        m_coordFrame.setAmbientProjection(ambientProj);
        m_coordFrame.setDimOfVertices(ambientDim);
        // There is one vertex per axis plus vertex 0 as origin, and one two-point polygon per
        // axis. For dimension 3 the polygons are (0,1), (0,2) and (0,3).
        m_coordFrame.setNumVertices(ambientDim + 1);
        m_coordFrame.setDimOfPolygons(2);
        m_coordFrame.setNumPolygons(ambientDim);
        // Seven labels cover the largest dimension setAmbientSpace produces, which is 5.
        String[] label = { "X", "Y", "Z", "T", "U", "V", "W" };
        // Vertex 0 is the origin, each polygon is an axis from the origin.
        for (int i = 0; i < ambientDim; i++) {
            PdVector v = m_coordFrame.getVertex(i + 1);
            v.setEntry(i, 1.);
            v.setName(label[i]);
            m_coordFrame.getPolygon(i).set(0, i + 1);
        }
    }

    public boolean hasCameraListener(PvCameraListenerIf listener) {
        if (m_cameraListener == null) {
            return false;
        }
        return m_cameraListener.contains(listener);
    }

    public boolean removeCameraListener(PvCameraListenerIf listener) {
        if (m_cameraListener == null) {
            return false;
        }
        return m_cameraListener.removeElement(listener);
    }

    /**
     * Adjust bounding box geometry to the bounds of the current geometry.
     */
    private void recomputeBndBox() {
        PgJvxSrc bndbox = (PgJvxSrc) m_specialGeom.get(GEOM_BNDBOX);
        // With no current geometry nothing happens, and the bndbox is never fitted to itself.
        if (m_currentGeom == null || m_currentGeom.getGeometry() == bndbox) {
            return;
        }
        PdVector[] box = m_currentGeom.getBounds();
        if (box == null) {
            return;
        }
        if (bndbox.isShowingBackface()) {
            bndbox.showBackface(false);
        }
        // Vertices 0 to 3 lie on the face with the lower third coordinate and 4 to 7 above them in
        // the same order, matching the faces built in showBndBox. For bounds (0,0,0) to (1,2,3),
        // vertex 2 is (1,2,0) and vertex 5 is (1,0,3).
        bndbox.setVertex(0, box[0]);
        bndbox.setVertex(1, new PdVector(box[1].m_data[0], box[0].m_data[1], box[0].m_data[2]));
        bndbox.setVertex(2, new PdVector(box[1].m_data[0], box[1].m_data[1], box[0].m_data[2]));
        bndbox.setVertex(3, new PdVector(box[0].m_data[0], box[1].m_data[1], box[0].m_data[2]));
        bndbox.setVertex(4, new PdVector(box[0].m_data[0], box[0].m_data[1], box[1].m_data[2]));
        bndbox.setVertex(5, new PdVector(box[1].m_data[0], box[0].m_data[1], box[1].m_data[2]));
        bndbox.setVertex(6, box[1]);
        bndbox.setVertex(7, new PdVector(box[0].m_data[0], box[1].m_data[1], box[1].m_data[2]));
        bndbox.makeElementNormals();
        if (m_scene != null) {
            PvGeometry bnd = m_scene.getGeometry(bndbox);
            if (bnd != null) {
                bnd.update(bndbox);
            }
        }
    }

    /**
     * Assign current model and ambient matrices to a special geometry, or remove
     * them if state is false.
     */
    private void setEnabledModelOfSpecial(PgGeometryIf specialGeom, boolean state) {
        if (specialGeom == null) {
            return;
        }
        PvGeometry specialContainer = m_scene.getGeometry(specialGeom);
        if (specialContainer == null) {
            return;
        }
        // false strips the special geometry's matrices so it follows the camera only.
        if (!state) {
            specialContainer.setModelMatrix(null);
            specialContainer.setAmbientMatrix(null, null);
            return;
        }
        PdMatrix ambMat = null;
        PdMatrix ambInvMat = null;
        PdMatrix modMat;
        // Take matrices from current geometry, otherwise from model camera.
        if (m_currentGeom != null) {
            // Matrices come from the current geometry when there is one, otherwise from the model
            // camera. Ambient matrices are used only in mode 2.
            if (getTransformationMode() == 2) {
                ambMat = m_currentGeom.getAmbientMatrix();
                ambInvMat = m_currentGeom.getAmbientInvMatrix();
            }
            modMat = m_currentGeom.getModelMatrix();
        } else {
            if (m_modelCamera == null) {
                return;
            }
            if (getTransformationMode() == 2) {
                ambMat = m_modelCamera.getAmbientMatrix();
                ambInvMat = m_modelCamera.getAmbientInvMatrix();
            }
            modMat = m_modelCamera.getModelMatrix();
        }
        specialContainer.setModelMatrix(modMat);
        if (getTransformationMode() == 2) {
            specialContainer.setAmbientMatrix(ambMat, ambInvMat);
            specialContainer.setAmbientProjection(m_ambientProj);
        } else {
            specialContainer.setAmbientMatrix(null, null);
        }
        PgGeometryIf geomIf = specialContainer.getGeometry();
        if (geomIf == null) {
            return;
        }
        // The container and its geometry get the same matrices.
        geomIf.setModelMatrix(modMat);
        if (getTransformationMode() == 2) {
            geomIf.setAmbientMatrix(ambMat, ambInvMat);
            geomIf.setAmbientProjection(m_ambientProj);
        } else {
            geomIf.setAmbientMatrix(null, null);
        }
    }

    /**
     * Register a geometry in the display.
     *
     * @param aGeom Geometry to be added.
     * @return false if geometry is missing.
     */
    public boolean addGeometry(PgGeometryIf aGeom) {
        return addGeometry(aGeom, 0);
    }

    /**
     * Register a geometry in the display with given drawing order.
     */
    private boolean addGeometry(PgGeometryIf aGeom, int drawingOrder) {
        if (aGeom == null) {
            PsDebug.warning("missing geometry.");
            return false;
        }
        PsDebug.notify("called, geometry = " + aGeom.getName());
        // Adding a registered geometry again does nothing but still reports success.
        if (containsGeometry(aGeom)) {
            PsDebug.notify("geometry already registered in display.");
            return true;
        }
        // Drawing order is 0 for ordinary geometries, 1 for bndbox, axes and frame, and -1 for the
        // grid.
        aGeom.addDisplay(this);
        PvGeometry geom = new PvGeometry(aGeom.getDimOfVertices());
        geom.setDrawingOrder(drawingOrder);
        geom.setDisplay(this);
        geom.setGeometry(aGeom);
        m_scene.addGeometry(geom);
        if (m_scene.m_numGeometries == 0 && drawingOrder != 0) {
            setCurrentGeometry(geom);
        }
        // The first ordinary geometry becomes current and is fitted unless the display has already
        // been centered.
        if (m_scene.m_numGeometries == 1 && drawingOrder == 0) {
            setCurrentGeometry(geom);
            if (!m_bCentered) {
                fit();
            }
        }
        return true;
    }

    public boolean isEnabledTags() {
        return m_bEnableTag;
    }

    /**
     * Animate with given axis as rotation axis and rotation angle. Note: Do not
     * call this function in loop to update image: it is not updated during
     * animation sleep. This has to be done in caller.
     *
     * @param axis Rotation axis.
     * @param angle Rotation angle.
     */
    public void setAutoRotation(PdVector axis, double angle) {

        // If makeRotation fails, the inverse matrices are left as they were.
        if (!PuReflect.makeRotation(m_currentCamera.m_incrView, axis, angle)) {
            return;
        }

        // The increment is a rotation, so its inverse is its transpose.
        if (getTransformationMode() == 0) {
            m_currentCamera.m_incrViewInv.transpose(m_currentCamera.m_incrView);
        } else {
            m_modelCamera.m_incrModelInv.transpose(m_currentCamera.m_incrView);
        }
    }

    /**
     * Check whether the mouse position has changed.
     *
     * @return true if the position differs from the current location.
     */
    protected boolean updatePosition(int x, int y) {
        if (m_nWidth == 0 || m_nHeight == 0) {
            return false;
        }

        // The comparison uses the flipped form stored in m_currLoc.
        if (m_currLoc.width == x && m_currLoc.height == m_nHeight - 1 - y) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Not used.
     *
     * @param event MouseEvent
     */
    @Override
    public void mouseClicked(MouseEvent event) {
    }

    /**
     * Performs all actions scheduled for a mouse down event.
     *
     * @param event MouseEvent
     */
    @Override
    public void mousePressed(MouseEvent event) { // <======================== MOUSE DOWN
        // Save z-buffer state, since in fast zbuffer mode
        // m_bEnableZBuffer is set to false while dragging.
        if (m_bEnableFastZBuffer && m_bEnableZBuffer) {
            // In fast mode the user's z-buffer setting is parked in m_bSaveEnableZBuffer for the
            // length of the drag. mouseReleased restores it and repaints.
            m_bSaveEnableZBuffer = m_bEnableZBuffer;
            m_bEnableZBuffer = false;
        }

        m_bFirstAfterPick = true;
        m_bMouseShiftConstraint = false;
        if (event.isPopupTrigger()) {
            return;
        }

        m_pickedVertex = -1;
        bDrag = false;
        if (m_viewer != null) {
            m_viewer.selectDisplay(this);
        }

        int x = event.getX();
        int y = event.getY();

        // Presses are ignored before the pointer has entered the canvas, before the first sizing,
        // and outside the image.
        if (!m_bMouseInside || m_nWidth == 0 || m_nHeight == 0) {
            return;
        }
        if (x < 0 || y < 0 || m_nWidth <= x || m_nHeight <= y) {
            return;
        }

        m_currLoc.width = x;
        m_currLoc.height = m_nHeight - 1 - y;
        m_bMouseDown = true;
        xDown = x; // Init a mousedown location.
        yDown = y;
        m_markBox.m_data[0] = x; // Reset rect region mark to disabled for
        m_markBox.m_data[1] = y; // dragging and enabled for motion events.
        m_markBox.m_data[2] = x;
        m_markBox.m_data[3] = y;

        // Stop animation if in running state.
        if (m_thread != null) {
            // A press stops auto-rotation; mouseMoved may restart it after a camera drag.
            stop();
        }

        // Call common method for all cameras,
        // i.e. initiates dragging-increment references
        m_currentCamera.mousePressed(x, y);

        // Same for model camera if currently used.
        if (getTransformationMode() != 0) {
            m_modelCamera.mousePressed(x, y);
        }

        // Listener for navigational panels for all moving display windows
        updateCameraListener(MOUSE_PICKED);

        // Pick geometry if ctrl pressed.
        if (event != null && event.isControlDown()) {
            // Ctrl-click selects the visible geometry whose intersection lies nearest along the
            // view ray. Misses and hidden geometries get Double.MAX_VALUE so they never win. If
            // nothing is hit, handling continues with the current mode.
            PvGeometry[] geom = getAllGeometryContainers();
            if (geom == null || geom.length == 0) {
                return;
            }
            PdVector dist = new PdVector(geom.length);
            for (int i = 0; i < geom.length; i++) {
                if (geom[i].isVisible()) {
                    // A fresh ray is built for each geometry because getModelFromWorld changes
                    // base and dir in place.
                    PdVector[] worldData = getWorldFromPixel(x, y, 10000);

                    getModelFromWorld(geom[i], worldData[0], worldData[1]);
                    worldData[0].setSize(3);
                    worldData[1].setSize(3);
                    worldData[1].normalize();

                    PvPickEvent pickPos = geom[i].getGeometry().intersectionWithLine(worldData[0], worldData[1]);

                    if (pickPos == null) {
                        dist.setEntry(i, Double.MAX_VALUE);
                    } else {
                        dist.setEntry(i, pickPos.getDistance());
                    }
                } else {
                    // Hidden geometries are never picked.
                    dist.setEntry(i, Double.MAX_VALUE);
                }
            }
            int minInd = dist.indexOfMin();
            if (dist.getEntry(minInd) != Double.MAX_VALUE) {
                selectGeometry(geom[minInd].getGeometry()); // Does not repaint.
                update(this);
                return;
            }
        }

        // ===========================================================
        if (m_mode == M_MODE_ADD || m_mode == M_MODE_ADD_ELEMENT) {
            // Assure draggable point on event.
            if (m_currentGeom == null) {
                return;
            }

            // Get new vertex.
            m_pickedVertex = m_currentGeom.pickVertex(x, y);
            // Clicking an existing vertex reuses it. Anywhere else, a vertex is added at depth 0
            // of the transformed space.
            if (m_pickedVertex == -1) {
                // Add new vertex in 3d space into geometry.
                PdVector[] worldData = getWorldFromPixel(x, y, 0);

                getModelFromWorld(m_currentGeom, worldData[0], worldData[1]);

                m_pickedVertex = m_currentGeom.addGeometryVertex(worldData[0]);

                PsDebug.showStatus("new vertex[" + m_pickedVertex + "] = (" + worldData[0].m_data[0] + ","
                        + worldData[0].m_data[1] + "," + worldData[0].m_data[2] + "," + worldData[0].m_data[3]);
            } else {
                m_pick.copyArray(m_currentGeom.m_vertexTrans[m_pickedVertex]); // acquire
            }

            // This is only non-null while E is held. A vertex clicked twice is appended twice.
            if (m_newElement != null) {
                m_newElement.addEntry(m_pickedVertex);
            }
            if (m_geomIf != null) {
                m_geomIf.update(m_geomIf);
            }
            repaint();

        } else if (m_mode == M_MODE_INITIAL_PICK) {
            // Pick initial location.
            if (m_pickListener == null || m_pickListener.size() == 0) {
                return;
            }
            PvPickEvent pickPos = getPickEvent(x, y);

            // Send event information to graphical widgets.
            if (m_pickFocus != null) {
                // A listener holding the pick focus receives the event alone; otherwise every
                // listener is told, in registration order.
                m_pickFocus.pickInitial(pickPos);
            } else if (m_pickListener != null) {
                for (Enumeration e = m_pickListener.elements(); e.hasMoreElements();) {
                    ((PvPickListenerIf) e.nextElement()).pickInitial(pickPos);
                }
            }
        } else if (m_mode == M_MODE_DISPLAY_PICK) {
            // General pick of display.
            if (m_pickListener == null || m_pickListener.size() == 0) {
                return;
            }
            PvPickEvent pickPos = getPickEvent(x, y);

            // Send event information to graphical widgets.
            if (m_pickFocus != null) {
                m_pickFocus.pickDisplay(pickPos);
            } else if (m_pickListener != null) {
                for (Enumeration e = m_pickListener.elements(); e.hasMoreElements();) {
                    ((PvPickListenerIf) e.nextElement()).pickDisplay(pickPos);
                }
            }
        } // Mark or unmark geometry elements.
        else if (m_mode == M_MODE_MARK_ELEMENTS) {
            if (m_currentGeom == null) {
                return;
            }

            PvPickEvent pickPos = getPickEvent(x, y);

            int elemInd = pickPos.getElementInd();
            if (elemInd == -1) {
                return;
            }

            // Toggle tag of picked element.
            PiVector elem = m_geomIf.getElement(elemInd);
            if (elem == null) {
                return;
            }
            // The element's tag is toggled, so clicking the same element twice restores it.
            if (elem.hasTag(1)) {
                elem.clearTag(1);
            } else {
                elem.setTag(1);
            }

            m_geomIf.update(m_geomIf);
            bDrag = false;
            repaint();
        } else if (m_mode == M_MODE_PICK) {
            if (m_currentGeom == null) {
                return;
            }

            m_pickedVertex = m_currentGeom.pickVertex(x, y);

            PsDebug.notify("pick mode, vertex = " + m_pickedVertex);

            // With no vertex under the cursor nothing is acquired, and later drags return early
            // because m_pickedVertex stays -1.
            if (m_pickedVertex == -1) {
                return;
            }
            m_pick.copyArray(m_currentGeom.m_vertexTrans[m_pickedVertex]); // acquire

            PdVector vert = m_currentGeom.getVertex(m_pickedVertex);

            // Send event information to graphical widgets.
            if (m_pickFocus != null) {
                m_pickFocus.pickVertex(m_geomIf, m_pickedVertex, vert);
            } else if (m_pickListener != null) {
                for (Enumeration e = m_pickListener.elements(); e.hasMoreElements();) {
                    ((PvPickListenerIf) e.nextElement()).pickVertex(m_geomIf, m_pickedVertex, vert);
                }
            }
            repaint();
        } else if (m_mode == M_MODE_MARK) {
            // Reset of pick box.
        } else if (m_mode == M_MODE_FOCUS) {
            // Reset of pick box. Implementation continues in mouseReleased().
        } else if (m_mode == M_MODE_UNMARK) {
            // Reset of pick box.
        }
    }

    /**
     * Perform actions for the event when mouse is dragged.
     *
     * @param event MouseEvent
     */
    @Override
    public void mouseDragged(MouseEvent event) { // <======================== MOUSE DRAG
        // The first drag event after each press is dropped after a sleep of m_sleep milliseconds.
        // mousePressed sets the flag again every time.
        if (m_bFirstAfterPick) {
            m_bFirstAfterPick = false;
            PsDebug.notify("event skipped since first after pick.");
            // Sleep to avoid high speed calls.
            try {
                Thread.sleep(m_sleep.getValue());
            } catch (InterruptedException e) {
            }
            return;
        }

        if (event.isPopupTrigger()) {
            PsDebug.notify("event is popup trigger.");
            return;
        }

        int x = event.getX();
        int y = event.getY();

        if (!updatePosition(x, y)) { // watch out changes
            PsDebug.notify("failed to update position: (" + x + "," + y + ")");
            return;
        }

        // ===================================================================
        // Shift constraint of mouse dragging.
        // Decide which constraint direction to choose for locking
        // mouse movement if imposed.
        if (event.isShiftDown()) {
            // The lock direction is chosen once per drag, from the total movement since the press.
            // Moving 10 pixels right and 3 down locks y to yDown. A tie counts as horizontal.
            // mousePressed clears m_bMouseShiftConstraint.
            if (!m_bMouseShiftConstraint) {
                m_mouseShiftConstraint = (Math.abs(x - xDown) >= Math.abs(y - yDown))
                        ? MOUSE_Y_CONSTRAINT : MOUSE_X_CONSTRAINT;
                m_bMouseShiftConstraint = true;
            }
            // Impose constraint to all modes but not the ones requiring arbitrary
            // mouse movement.
            if (m_bMouseShiftConstraint && m_mode != M_MODE_MARK && m_mode != M_MODE_UNMARK
                    && m_mode != M_MODE_MARK_ELEMENTS && m_mode != M_MODE_FOCUS) {
                // Rectangle modes are excluded from the lock so the mark box can still grow in
                // both directions.
                if (m_mouseShiftConstraint == MOUSE_Y_CONSTRAINT) {
                    y = yDown;
                } else {
                    x = xDown;
                }
            }
        }

        m_markBox.m_data[2] = x; // Reset rect region mark.
        m_markBox.m_data[3] = y; // Reset rect region mark.
        m_currLoc.width = x;
        m_currLoc.height = m_nHeight - 1 - y;
        normalizedCoordsFromViewport(m_currNormLoc, x, y, m_nWidth, m_nHeight);

        // ===========================================================
        // === dragging new vertex ===
        if (m_mode == M_MODE_ADD || m_mode == M_MODE_ADD_ELEMENT) {
            // Assure draggable point on event.
            if (m_pickedVertex == -1 || m_currentGeom == null) {
                return;
            }
            // The depth is taken from m_pick so the vertex moves in a plane parallel to the
            // screen.
            PdVector[] worldData = getWorldFromPixel(x, y, m_pick.getEntry(2));
            getModelFromWorld(m_currentGeom, worldData[0], worldData[1]);

            // Moves current selected point.
            m_currentGeom.setGeometryVertex(m_pickedVertex, worldData[0]);
            if (m_geomIf != null) {
                m_geomIf.update(m_geomIf);
            }

            PsDebug.showStatus("move vertex[" + m_pickedVertex + "] = (" + worldData[0].m_data[0] + ","
                    + worldData[0].m_data[1] + "," + worldData[0].m_data[2] + "," + worldData[0].m_data[3]);
            repaint();
        } // === display picking ===
        else if (m_mode == M_MODE_DISPLAY_PICK) {
            if (m_pickListener != null && m_pickListener.size() > 0) {
                PvPickEvent pickPos = getPickEvent(x, y);

                // Send event information to graphical widgets.
                if (m_pickFocus != null) {
                    m_pickFocus.dragDisplay(pickPos);
                } else if (m_pickListener != null) {
                    for (Enumeration e = m_pickListener.elements(); e.hasMoreElements();) {
                        ((PvPickListenerIf) e.nextElement()).dragDisplay(pickPos);
                    }
                }
            }
        } else if (m_mode == M_MODE_INITIAL_PICK) {
            if (m_bDrawing) {
                return;
            }
            if (m_pickListener != null && m_pickListener.size() > 0) {
                PvPickEvent pickPos = getPickEvent(x, y);
                // Send event information to graphical widgets.
                if (m_pickFocus != null) {
                    m_pickFocus.dragInitial(pickPos);
                } else if (m_pickListener != null) {
                    for (Enumeration e = m_pickListener.elements(); e.hasMoreElements();) {
                        ((PvPickListenerIf) e.nextElement()).dragInitial(pickPos);
                    }
                }
            }
        } else if (m_mode == M_MODE_PICK) {
            if (m_pickedVertex == -1 || m_currentGeom == null) {
                return;
            }
            if (!m_currentGeom.isVisible()) {
                return;
            }

            // This means that moving point stays at same(!) distance to camera.
            PdVector[] worldData = getWorldFromPixel(x, y, m_pick.getEntry(2));

            getModelFromWorld(m_currentGeom, worldData[0], worldData[1]);

            // Shift all tagged vertices according to the change of position of
            // the picked vertex if tag mode is enabled.
            PiVector pickedVertexInd = null;
            // In tag mode all tagged vertices move together. The picked vertex itself moves only
            // if it is also tagged.
            if (isEnabledTags() && (pickedVertexInd = m_currentGeom.getTaggedVertices()) != null
                    && pickedVertexInd.getSize() != 0) {
                // Pick offset of motion.
                PdVector offset = PdVector.copyNew(worldData[0]);

                // Set offset to be a difference vector.
                offset.setSize(m_currentGeom.getDimOfVertices());
                // The offset is the new position minus the picked vertex's position before
                // anything moves, cut to the vertex dimension so the homogeneous entry of
                // worldData is left out. Adding it to every tagged vertex shifts the group
                // rigidly.
                offset.sub(m_currentGeom.getVertex(m_pickedVertex));

                // Shift all tagged vertices.
                int size = pickedVertexInd.getSize();
                for (int i = 0; i < size; i++) {
                    int vertInd = pickedVertexInd.getEntry(i);
                    PdVector v = m_currentGeom.getVertex(vertInd);
                    v.add(offset);
                    m_currentGeom.setGeometryVertex(vertInd, v);
                }
            } // Move current dragged point only.

            else {
                m_currentGeom.setGeometryVertex(m_pickedVertex, worldData[0]);
            }

            // Send event information to graphical widgets.
            if (m_pickFocus != null) {
                m_pickFocus.dragVertex(m_geomIf, m_pickedVertex, worldData[0]);
            } else if (m_pickListener != null) {
                for (Enumeration e = m_pickListener.elements(); e.hasMoreElements();) {
                    ((PvPickListenerIf) e.nextElement()).dragVertex(m_geomIf, m_pickedVertex, worldData[0]);
                }
            }

            // Update current geometry to owner(s).
            if (m_geomIf != null) {
                m_geomIf.update(m_geomIf);
            }

        } // select rect region
        else if (m_mode == M_MODE_MARK || m_mode == M_MODE_MARK_ELEMENTS || m_mode == M_MODE_UNMARK
                || m_mode == M_MODE_FOCUS) {

        } // === camera or model transformation ===
        else {
            // Mode 0 drags the camera and other modes drag the model camera. The shift lock flag
            // is passed on as well.
            if (getTransformationMode() == 0) {
                m_currentCamera.mouseDragged(x, y, m_bMouseShiftConstraint);
                m_currentCamera.updatePanels(m_currentCamera);
            } else {
                m_modelCamera.mouseDragged(x, y, m_bMouseShiftConstraint);
                m_modelCamera.updatePanels(m_modelCamera);
            }
            // Listener for navigational panels for all moving display windows
            updateCameraListener(MOUSE_DRAGGED);
            // This marks a camera drag so that mouseMoved can restart auto-rotation after the
            // release.
            bDrag = true;
        }
        repaint();
    }

    /**
     * Check whether magnet is currently set by some vertex.
     *
     * @return boolean
     */
    public boolean isShowingMagnet() {
        return(hasPaintTag(4096));
    }

    /**
     * Show current nearest vertex of current geometry by magnetic stickers.
     *
     * @param aFlag boolean
     */
    public void showMagnet(boolean aFlag) {
        if (!aFlag && m_pickedVertex != -1 && m_currentGeom != null) {
            m_currentGeom.releaseVertex(m_pickedVertex);
        }
        m_pickedVertex = -1;
        setPaintTag(4096, aFlag);
    }

    /**
     * Add a new camera to viewer setting.
     *
     * @param aName Name of new camera.
     * @return Index of new camera.
     */
    public int addCamera(String aName, PvCamera aCamera) {
        if (aName == null || aCamera == null) {
            PsDebug.warning("missing arguments", this);
            return -1;
        }

        // Assure maching name/type.
        int key = -1;
        // Only names listed in CAMERA_NAME are accepted; the returned index is the camera type.
        for (int i = 0; i < PvDisplayIf.CAMERA_NAME.length; i++) {
            if (PvDisplayIf.CAMERA_NAME[i].equals(aName)) {
                key = i;
                break;
            }
        }

        // Check if type identifyer of camera is in range.
        if (key == -1) {
            return -1;
        }

        m_camera.put(aName, aCamera);
        aCamera.setParent(this);
        aCamera.setName(aName);
        return key;
    }

    /**
     * Enable/disable glow effect of bndbox for current geometry.
     *
     * @param state boolean
     */
    private void glowBndbox(boolean state) {
        if (m_bIsGlowingBndbox == state) {
            return;
        }

        // Save previous state of bndbox display.
        if (state) {
            // As with vertices, a bndbox the user had already shown is left alone on both calls.
            m_bSaveShowingBndbox = isShowingBndBox();
        }
        m_bIsGlowingBndbox = state;

        // Do not change bndbox if it was shown before.
        if (m_bSaveShowingBndbox) {
            return;
        }
        showBndBox(state);
        repaint();
    }

    /**
     * Set the major mode of user interaction with display. The mode stays as
     * default mode once a key is released.
     */
    @Override
    public void setMajorMode(int mode) {
        m_defModeMajor = mode;
        setCurrentMajorMode(m_defModeMajor);
    }

    /**
     * Get current mode.
     *
     * @return current mode
     */
    @Override
    public int getMajorMode() {
        return (m_mode);
    }

    /**
     * Return type of transformation mode.
     *
     * @return Transform mode
     */
    protected int getTransformationMode() {
        return m_transformationMode;
    }

    /**
     * Set type of transformation mode to current camera or current geometry model.
     *
     * @param mode Transform mode
     */
    protected void setTransformationMode(int mode) {
        m_transformationMode = mode;
        // Mode 0 discards the model camera. Code that uses m_modelCamera checks
        // getTransformationMode() != 0 first.
        if (m_transformationMode == 0) {
            m_modelCamera = null;
            return;
        }
        // An existing model camera is reused when switching between modes 1 and 2.
        if (m_modelCamera == null) {
            m_modelCamera = new PvModelCamera(this);
        }
        m_modelCamera.setTransformationMode(m_transformationMode);
        m_modelCamera.resizeImage(m_nWidth, m_nHeight);
        m_modelCamera.setCurrentView(m_currentCamera.m_view, m_currentCamera.m_viewInv);

        if (m_currentGeom == null) { // then transformation matrices are identity
            return;
        }

        // Choose transformation matrices if current default is not camera.
        if (m_transformationMode != 0) {
            m_modelCamera.setModelMatrix(m_currentGeom.getModelMatrix());
        }

        // Choose ambient matrices if current default is ambient.
        if (m_transformationMode == 2) {
            m_modelCamera.setAmbientMatrix(m_currentGeom.getAmbientMatrix(), m_currentGeom.getAmbientInvMatrix());
        }

        // Update coordinate frame if necessary.
        if (isShowingFrame() && m_ambientDim != m_coordFrame.getDimOfVertices()) {
            updateCoordFrame(m_ambientDim, m_ambientSpace, m_ambientProj);
            update(m_coordFrame);
        }
    }

    /**
     * Enable or disable z-buffering.
     *
     * @param aFlag boolean
     */
    public void setEnabledZBuffer(boolean aFlag) {
        m_bEnableZBuffer = aFlag;
        // Keeping the saved copy equal to the new setting means the release in fast mode restores
        // the value chosen last, not an older one.
        m_bSaveEnableZBuffer = m_bEnableZBuffer;
        if (aFlag) {
            assureZBuffer(m_nWidth, m_nHeight);
        } else {
            m_zBuffer = null;
        }
    }

    /**
     * Return internal zbuffer. Do not change values without knowing exact purpose.
     */
    protected int[][] getZBuffer() {
        return m_zBuffer;
    }

    /**
     * Clear zbuffer values. Copies clear row over all other rows.
     */
    protected void resetZBuffer() {
        assureZBuffer(m_nWidth, m_nHeight);

        // Every row is overwritten from the clear row at index m_nHeight, so each row costs one
        // System.arraycopy instead of a loop over its pixels.
        for (int i = 0; i < m_nHeight; i++) {
            System.arraycopy(m_zBuffer[m_nHeight], 0, m_zBuffer[i], 0, m_nWidth);
        }
    }

    /**
     * Enable fast z-buffering, i.e. z-buffering is switched off while the mouse
     * is pressed.
     *
     * @param aFlag boolean
     */
    public void setEnabledFastZBuffer(boolean aFlag) {
        m_bEnableFastZBuffer = aFlag;
    }

    /**
     * Allocate z-buffer of given size with an extra last row holding the clear
     * values.
     */
    private void assureZBuffer(int width, int height) {
        // A display that has not been sized yet (width or height -1 or 0) leaves the buffer
        // untouched, so it may still be null after this call.
        if (width <= 0 || height <= 0) {
            return;
        }
        // The buffer is reallocated only when the row count or width changed; otherwise the
        // existing rows keep their values. The extra row at index height is filled with
        // Integer.MIN_VALUE as the clear pattern, so a 300 x 200 display gets int[201][300].
        if (m_zBuffer == null || m_zBuffer.length != height + 1 || m_zBuffer[0].length != width) {
            m_zBuffer = new int[height + 1][width];
            for (int i = 0; i < width; i++) {
                m_zBuffer[height][i] = Integer.MIN_VALUE;
            }
        }
    }

    /**
     * Get minimum size of display.
     */
    @Override
    public Dimension getMinimumSize() {
        Dimension dim = super.getPreferredSize();
        // Minimum and preferred sizes are both fixed at 350 x 350.
        dim.width = 350;
        dim.height = 350;
        return(dim);
    }

    /**
     * Get preferred size of display.
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        dim.width = 350;
        dim.height = 350;
        return(dim);
    }

    /**
     * Return list of geometry containers for all non-special registered geometries.
     */
    protected PvGeometry[] getGeometryContainers() {
        PvGeometry[] geomList = getAllGeometryContainers();
        if (geomList == null) {
            return null;
        }

        // This assumes every entry of m_specialGeom is also registered in the scene, so the
        // non-special count is the total minus the special ones. It returns null rather than an
        // empty array when there are none.
        int num = geomList.length - m_specialGeom.size();
        if (num == 0) {
            return null;
        }
        if (num < 0) {
            PsDebug.warning("special geometries not unregistered.");
            return null;
        }
        PvGeometry[] regGeom = new PvGeometry[num];
        int ind = 0;
        for (int i = 0; i < geomList.length; i++) {
            if (m_specialGeom.contains(geomList[i].getGeometry()) == false) {
                regGeom[ind++] = geomList[i];
            }
        }
        return regGeom;
    }
}
