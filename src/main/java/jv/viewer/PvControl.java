/*
 * Runs an inspector frame that shows one of seven inspector panels at a time in a card layout,
 * each supplied by the current project, geometry or display. The setters for project, geometry and
 * display drop cards that belong to the old owner and, while the frame is on screen, switch to a
 * card that is still valid through showPanel. Panels are fetched lazily by assurePanelAtPosition
 * and cached by array position in m_oldPanel, and m_bPanelOutside marks panels lent out by
 * getPanel until releasePanel takes them back. Menu actions reach actionPerformed and go to the
 * owning viewer, to showPanel or to local dialogs.
 */
package jv.viewer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsMainFrame;
import jv.object.PsPanel;
import jv.object.PsUtil;
import jv.project.PgGeometryIf;
import jv.project.PjProject;
import jv.project.PvDisplayIf;

/** 
 * Inspector window containing control elements inspecting the current object. 
*/
final class PvControl extends PsMainFrame
	implements ActionListener
{
	/**
	 * Number of inspector positions. It sizes both per-position arrays and is the modulus
	 * setVisible uses when it steps through positions looking for a usable panel.
	 */
	private static final int NUM_PANELS = 7;
	/**
	 * Array positions of the inspector cards. Each one also indexes m_panelName, and that entry is
	 * the CardLayout key of the card.
	 */
	private static final int PROJECT_ARR = 0;	
	private static final int INFO_ARR = 1;	
	private static final int MATERIAL_ARR = 2;	
	private static final int TEXTURE_ARR = 3;
	private static final int CONFIG_ARR = 4;	
	private static final int CAMERA_ARR = 5;	
	private static final int DISPLAY_ARR = 6;	

	/**
	 * Card names in position order. addInspectorPanel registers a card under these names and
	 * m_crd.show selects it by the same name, so the order must match the position constants.
	 */
	protected static final String[] m_panelName = {
		"Project", "Info", "Material",
		 "Texture", "Config", "Camera", "Display"};

	/**
	 * Panel currently added to m_inspector at each position, or null. addInspectorPanel and
	 * removeInspectorPanel keep this array in step with the container's children.
	 */
	protected Panel[] 		m_oldPanel  	= new Panel[NUM_PANELS];
	/**
	 * True while the panel at a position is lent out by getPanel. showPanel refuses such positions
	 * and setVisible skips them.
	 */
	protected boolean[] 	m_bPanelOutside = new boolean[NUM_PANELS];

	protected CardLayout 	m_crd;
	protected Panel			m_inspector;
	/**
	 * A position, not a panel id, naming the card that is shown, or that will be shown when the
	 * frame next appears.
	 */
	protected int			m_currentPanel_Id;
	protected Panel			m_currentPanel;
	/**
	 * Set in the constructor and cleared by the first setVisible(true), which does the one-time
	 * choice of panel and the sizing of the frame.
	 */
	private boolean			m_firstShowing;
	protected PvControlMenu	m_menuBar;


	protected PvViewer m_viewer;
	protected PjProject m_project;
	protected PgGeometryIf m_geometry;
	protected PvDisplayIf m_display;

	/** Set the project to inspect. */
	protected void setProject(PjProject aProject) {
		// A null project only disables a menu entry and clears the field. Cached cards stay in
		// place; removeProject is the method that clears them.
		if (aProject == null) {
			enableMenu(21, false);
			m_project =  null;
			return;
		}
		// Passing the same project again returns early, so the menu and the card are not rebuilt.
		if (m_project==aProject) return;
			enableMenu(21, true);
		m_project = aProject;
		// The current position moves to PROJECT_ARR. The card is added and shown only while the
		// frame is on screen; otherwise setVisible builds it later.
		m_currentPanel_Id = 0;
		if (isShowing()) {
			// If an older project card sits at position 0, addInspectorPanel removes it before
			// adding the new project's info panel.
			addInspectorPanel(m_currentPanel_Id, 
						 				  m_project.getInfoPanel());
			// set registered panel visible
			m_crd.show(m_inspector, m_panelName[m_currentPanel_Id]);
		}
		// The enabled state of this menu entry follows whether the new project has an animation.
		enableMenu(40, 
				   m_project.hasAnimation());
	}

	/** Get the display to inspect. */
	protected PvDisplayIf getDisplay() {
		return	m_display;
	}

	/** Set the display to inspect. */
	protected void setDisplay(PvDisplayIf aDisplay)
	{
		if (m_display==aDisplay) {
			return;
		}
		m_display = aDisplay;
		// The camera and display cards came from the old display, so both are removed first. If
		// one of them was on screen, showPanel then finds an empty slot and fetches a fresh card
		// from the new display through assurePanelAtPosition.
		removeInspectorPanel(DISPLAY_ARR);
		if (isShowing() &&	m_currentPanel_Id==DISPLAY_ARR) 
			showPanel(17);
		removeInspectorPanel(CAMERA_ARR);
		if (isShowing() && m_currentPanel_Id==CAMERA_ARR) 
			showPanel(16);
	}

	/** Add inspecting panel to inspector window. */
	private void addInspectorPanel(int panelPos, Panel aPanel) {
		// A null panel is ignored, leaving the position as it was.
		if (aPanel==null) return;
		// Adding the panel that is already cached is logged and skipped, so the container never
		// receives it twice.
		if (m_oldPanel[panelPos]==aPanel) {
			PsDebug.notify("***************trying to add same panel*************");
			return;
		}
		// Any previous panel at this position is taken out of the container before the new one
		// goes in, so each card name stays bound to a single panel.
		if (m_oldPanel[panelPos]!=null) {
			m_inspector.remove(m_oldPanel[panelPos]);
			m_oldPanel[panelPos] = aPanel;
		} else m_oldPanel[panelPos] = aPanel;
		m_inspector.add(m_panelName[panelPos], aPanel);
		// validate lays out the container again after its children change.
		m_inspector.validate();
	}

	/** Constructor also assigning the parent viewer.
	* @param aViewer parent viewer.
	*/
	public PvControl(PvViewer aViewer) 
	{
		// The title joins the program name, the version and the localised "Control" message.
		super(  PsConfig.getProgram()
			  + " v" + PsConfig.getVersion() 
			  + "" + " - " + PsConfig.getMessage("Control"), null);
		m_viewer = aViewer;
		// The viewer receives key events from the frame; init also registers it on the inspector
		// panel, so m_viewer must be set before init runs.
		addKeyListener(m_viewer);
		m_firstShowing = true;
		m_currentPanel_Id = PROJECT_ARR;
		init();
	}

	/** Show/hide the inspector window. */
	public void setVisible(boolean flag)
	{
		// Only the first request to show picks a panel, fills the method menu and sets bounds.
		// Later calls, and every hide, go straight to the superclass.
		if (flag && m_firstShowing) {
			m_firstShowing = false;
			PsDebug.notify("panel = "+m_panelName[m_currentPanel_Id]);	
			m_currentPanel = assurePanelAtPosition(m_currentPanel_Id);
			// If the panel is missing or lent out, the loop moves to other positions until one has
			// a panel that is not outside, disabling the menu item of each position it leaves. The
			// step grows each round: starting at 0, i=1 gives 1, i=2 gives (1+2)%7=3, i=3 gives
			// (3+3)%7=6.
			if (m_currentPanel == null ||m_bPanelOutside[m_currentPanel_Id]){
				for (int i=1; i<=NUM_PANELS; i++) {
				// disable panel
					enablePanel(PvViewer.getPanelId(
									m_panelName[m_currentPanel_Id]), false);
					m_currentPanel_Id = (m_currentPanel_Id + i) % NUM_PANELS;		
					m_currentPanel = assurePanelAtPosition(m_currentPanel_Id);
					if (m_currentPanel!=null && 
									 !m_bPanelOutside[m_currentPanel_Id]) break;
				}
				// If no position yields a panel, an error is logged and the frame stays hidden
				// while m_firstShowing is already false.
				if (m_currentPanel==null) {
					PsDebug.error("missing panel = "
								  +m_panelName[m_currentPanel_Id], this);
					return;
				}
			}
			if (m_geometry != null) {
				m_geometry.fillMethodMenu(m_menuBar.m_mMethod);
			}
			addInspectorPanel(m_currentPanel_Id, m_currentPanel);
			m_crd.show(m_inspector, m_panelName[m_currentPanel_Id]);
			// pack lays out the frame first. Location and size are then taken from the viewer's
			// m_controlSize as x, y, width and height.
			pack();
			setLocation(m_viewer.m_controlSize[0], 
							  m_viewer.m_controlSize[1]);
			setSize(m_viewer.m_controlSize[2],
							m_viewer.m_controlSize[3]);
			super.setVisible(true);
		}
		else super.setVisible(flag);
	}

	/** Return panel associated to given position or null if not existing. */
	private Panel assurePanelAtPosition(int panelPos) {
		Panel panel = null;
		// A cached panel is returned first, so an owner is asked for a panel only when the
		// position is empty. The panel is returned without being added to the container.
		if (m_oldPanel[panelPos]!=null) return m_oldPanel[panelPos];
		// Each position needs its owner: the project for 0, the geometry for 1 to 4 and the
		// display for 5 and 6. A missing owner gives null. The geometry cards come from
		// assureInspector with a name and a suffix string.
		switch(panelPos) {
			case PROJECT_ARR:
				if (m_project==null) return null;
				panel = m_project.getInfoPanel();
				break;
			case INFO_ARR:
				if (m_geometry == null) return null;
				panel = m_geometry.assureInspector(
									"Info", "_IP");
				break;
			case MATERIAL_ARR:
				if (m_geometry == null) return null;
				panel = m_geometry.assureInspector(
									"Material", "_MP");
				break;
			case TEXTURE_ARR:
				if (m_geometry == null) return null;
				panel = m_geometry.assureInspector(
									"Texture", "_TP");
				break;
			case CONFIG_ARR:
				if (m_geometry == null) return null;
				panel = m_geometry.assureInspector(
									"Control", "_CP");
				break;
			case CAMERA_ARR:
				if (m_display==null) return null;
				panel = m_display.getCameraPanel();
				break;
			case DISPLAY_ARR:
				if (m_display==null) return null;
				panel= m_display.getInfoPanel();
				break;
			// An unknown position is logged and gives null.
			default:
				PsDebug.warning("index of panel = "+panelPos+" not found");
				return null;
		}
		if (panel==null) {
			return null;
		}
		return panel;
	}

	/** If a project is removed, it will try to remove the registered panels.
	*/
	protected void removeProject(PjProject aProject) {
		// Only the registered project is removed; any other project just logs a warning.
		if (aProject == null) return;
		if (m_project != aProject) {
			PsDebug.warning("project = "+aProject.getName()+" not registered");
			return;
		}

		// Clears the project card and the four geometry cards. The camera and display cards are
		// kept because they belong to the display.
		removeInspectorPanel(INFO_ARR);
		removeInspectorPanel(MATERIAL_ARR);
		removeInspectorPanel(TEXTURE_ARR);
		removeInspectorPanel(CONFIG_ARR);
		removeInspectorPanel(PROJECT_ARR);
		m_oldPanel[INFO_ARR] = null;
		m_oldPanel[MATERIAL_ARR] = null;
		m_oldPanel[TEXTURE_ARR] = null;
		m_oldPanel[CONFIG_ARR] = null;
		m_oldPanel[PROJECT_ARR] = null;

		// The method menu is emptied and the geometry dropped because its cards were just
		// discarded.
		if (m_menuBar!=null && m_menuBar.m_mMethod!=null) 
			m_menuBar.m_mMethod.removeAll();
		m_project = null;
		m_geometry = null;
	}

	/** Set language for all texts within control panel.
	 * @param lang string representing language or country (en, de, fr,..).
	 */
	private void setLanguage(String lang)
	{
		// The global language is set before the new menu bar is built, so the new labels use it.
		PsConfig.setLanguage(lang);

		// A fresh menu bar replaces the old one, and its method menu is filled again from the
		// current geometry.
		m_menuBar = new PvControlMenu(this);
		if (m_geometry != null) {
			m_geometry.fillMethodMenu(m_menuBar.m_mMethod);
		}	
		setMenuBar(m_menuBar);

		// Every cached card is removed, so the next showPanel fetches each one again from its
		// owner.
		if (hasInspectorPanel(PROJECT_ARR))
			removeInspectorPanel(PROJECT_ARR);
		if (hasInspectorPanel(INFO_ARR))
			removeInspectorPanel(INFO_ARR);
		if (hasInspectorPanel(MATERIAL_ARR))
			removeInspectorPanel(MATERIAL_ARR);
		if (hasInspectorPanel(TEXTURE_ARR))
			removeInspectorPanel(TEXTURE_ARR);
		if (hasInspectorPanel(CONFIG_ARR))
			removeInspectorPanel(CONFIG_ARR);
		if (hasInspectorPanel(CAMERA_ARR))
			removeInspectorPanel(CAMERA_ARR);
		if (hasInspectorPanel(DISPLAY_ARR))
			removeInspectorPanel(DISPLAY_ARR);

		// is active
		if (!isVisible()) return;
			
		// The current position is turned back into its panel id, the reverse of getPanelPosition,
		// so that showPanel adds the card again and shows it.
		if (m_currentPanel_Id==PROJECT_ARR) 
			showPanel(10);
		else if (m_currentPanel_Id==INFO_ARR)
			showPanel(12);
		else if (m_currentPanel_Id==MATERIAL_ARR)
			showPanel(13);
		else if (m_currentPanel_Id==TEXTURE_ARR)
			showPanel(14);
		else if (m_currentPanel_Id==CONFIG_ARR)
			showPanel(15);
		else if (m_currentPanel_Id==CAMERA_ARR)
			showPanel(16);
		else if (m_currentPanel_Id==DISPLAY_ARR)
			showPanel(17);
	}

	/** Fired by any item change. 
	 * @param event informer (not used).
	 */
	public boolean update(Object event)
	{
		// Forwards this frame to the viewer, not the event, and returns false when there is no
		// viewer.
		if (m_viewer!=null)
			return m_viewer.update(this);
		return false;
	}

	/** Fired by any press of button or other action.
	 * @param event action event of the menu item.
	 */
	public void actionPerformed(ActionEvent event)
	{
		String arg = event.getActionCommand();
		Object source = event.getSource();
		// Sources are compared by identity with the items of the current menu bar. setLanguage
		// replaces that bar, so with none there is nothing to match.
		if (m_menuBar==null) return;
		// File_New menu.
		if (source == m_menuBar.m_mFile_New_Project) {
			// Dialog numbers are passed unchanged to the viewer's showDialog.
			m_viewer.showDialog(27);
		} else if (source == m_menuBar.m_mFile_New_Geometry) {
			m_viewer.showDialog(29);
		} else if (source == m_menuBar.m_mFile_New_Display) {
			m_viewer.newDisplay();
		// File_Add menu.
		} else if (source == m_menuBar.m_mFile_Add_Project) {
			m_viewer.showDialog(28);
		} else if (source == m_menuBar.m_mFile_Add_Geometry) {
			m_viewer.showDialog(30);
		// File_Import menu.
		} else if (source == m_menuBar.m_mFile_Import_VGP) {
			m_viewer.showDialog(31);
		} else if (source == m_menuBar.m_mFile_Import_DISK) {
			m_viewer.showDialog(32);
		// File_Import menu.
		} else if (source == m_menuBar.m_mFile_Import_Deserialize) {
			m_viewer.deserialize();
		// File_Export menu.
		} else if (source == m_menuBar.m_mFile_Export_BYU) {
			m_viewer.showDialog(33);
		} else if (source == m_menuBar.m_mFile_Export_FE) {
			m_viewer.showDialog(34);
		} else if (source == m_menuBar.m_mFile_Export_JVX) {
			m_viewer.showDialog(35);
		} else if (source == m_menuBar.m_mFile_Export_JVX_SMALL) {
			m_viewer.showDialog(351);
		} else if (source == m_menuBar.m_mFile_Export_MGS) {
			m_viewer.showDialog(36);
		} else if (source == m_menuBar.m_mFile_Export_MPL) {
			m_viewer.showDialog(37);
		} else if (source == m_menuBar.m_mFile_Export_OBJ) {
			m_viewer.showDialog(38);
		} else if (source == m_menuBar.m_mFile_Export_OFF) {
			m_viewer.showDialog(39);
		} else if (source == m_menuBar.m_mFile_Export_VRML) {
			m_viewer.showDialog(40);
		} else if (source == m_menuBar.m_mFile_Export_GIF) {
			m_viewer.showDialog(41);
		} else if (source == m_menuBar.m_mFile_Export_GIF_ANIM) {
			m_viewer.showDialog(42);
		} else if (source == m_menuBar.m_mFile_Export_PPM) {
			m_viewer.showDialog(43);
		} else if (source == m_menuBar.m_mFile_Export_PPM_ANIM) {
			m_viewer.showDialog(44);
		// File_Export_Serialize menu.
		} else if (source == m_menuBar.m_mFile_Export_Serialize_Applet 
			   	|| source == m_menuBar.m_mFile_Export_Serialize_Display
			   	|| source == m_menuBar.m_mFile_Export_Serialize_Geometry 
			   	|| source == m_menuBar.m_mFile_Export_Serialize_Project) {
			// The four serialize items share one call and are told apart by their action command
			// string.
			m_viewer.serialize(arg);
		} else if (source == m_menuBar.m_mFILE_PRINT_EPS) {
			m_viewer.showDialog(46);
		} else if (source == m_menuBar.m_mFILE_PRINT_PS) {
			m_viewer.showDialog(47);
		} else if (source == m_menuBar.m_mFile_Export_JVD) {
			m_viewer.showDialog(48);
		// File menu.
		} else if (source == m_menuBar.m_mFile_Submit) {
			m_viewer.submit();
		} else if (source == m_menuBar.m_mFile_Close) {
			// Close only hides this frame; Exit hands over to the viewer's destroy.
			setVisible(false);
		} else if (source == m_menuBar.m_mFile_Exit) {
			m_viewer.destroy();
		// Inspector menu.
		} else if (source == m_menuBar.m_mInspector_Project) {
			// Inspector items map to panel ids 10 and 12 to 17. showPanel returns false without
			// switching when that panel is lent out.
			showPanel(10);
		} else if (source == m_menuBar.m_mInspector_Object_Info) {
			showPanel(12);
		} else if (source == m_menuBar.m_mInspector_Object_Material) {
			showPanel(13);
		} else if (source == m_menuBar.m_mInspector_Object_Texture) {
			showPanel(14);
		} else if (source == m_menuBar.m_mInspector_Object_Config) {
			showPanel(15);
		} else if (source == m_menuBar.m_mInspector_Camera) {
			showPanel(16);
		} else if (source == m_menuBar.m_mInspector_Display) {
			showPanel(17);
		// Window menu.
		} else if (source == m_menuBar.m_mWindow_Animation) {
			m_viewer.showDialog(23);
		} else if (source == m_menuBar.m_mWindow_Console) {
			m_viewer.showDialog(25);
		} else if (source == m_menuBar.m_mHelp_Garbage) {
			// Free memory is logged before and after System.gc, which only requests a collection,
			// so the two values may be equal.
			Runtime rt = Runtime.getRuntime();
			PsDebug.message("free memory (before gc) = "
							+ String.valueOf(rt.freeMemory()));
			System.gc();				
			PsDebug.message("free memory (after gc)  = "
							+ String.valueOf(rt.freeMemory()));
		} else if (source == m_menuBar.m_mWindow_Network) {
			PsDebug.warning("network viewer not implemented yet.");
		// Help menu.
		} else if (source == m_menuBar.m_mHelp_Rsrc) {
			m_viewer.showDialog(20);
		} else if (source == m_menuBar.m_mHelp_About) {
			m_viewer.showDialog(21);
		} else if (source == m_menuBar.m_mHelp_Applet) {
			m_viewer.showDialog(22);
		} else if (source == m_menuBar.m_mHelp_Language_English) {
			setLanguage("en");
		} else if (source == m_menuBar.m_mHelp_Language_German) {
			setLanguage("de");
		} else if (source == m_menuBar.m_mHelp_Language_French) {
			setLanguage("fr");
		} else if (source == m_menuBar.m_mHelp_Language_Portuguese) {
			setLanguage("pt");
		} else if (source == m_menuBar.m_mHelp_Viewer) {
			m_viewer.showDialog(26);
		} else if (source == m_menuBar.m_mHelp_Fonts) {
			if (!PsConfig.isApplication()) {
				try {
					// The connection and stream are opened before showing, so an unreachable page
					// raises IOException and is logged instead of displayed in the "SystemFonts"
					// window.
					URL fonts=new URL(PsConfig.getCodeBase()+"jars/systemFonts.html");
					fonts.openConnection();
					fonts.openStream();
					PsConfig.getApplet().getAppletContext().showDocument(fonts,"SystemFonts");
				} catch (MalformedURLException exc) {
					PsDebug.warning("MalformedURLException when accessing HTML font page.");
				} catch (IOException exc) {
					PsDebug.warning("IOException, no connection to HTML font page.");				
				}
			} else {
				// In an application the font canvas class is loaded by name. A null result is
				// logged and ends the action.
				Component sf=(Component)PsUtil.newInstance("jvx.thirdParty.fonts.SystemFonts");
				if(sf==null) {
					PsDebug.warning("could not create font canvas.\n\t Probably, class is not contained in current archive.");
					return;
				}
				PsDialog dialog = new PsDialog(PsConfig.getFrame(),
												PsConfig.getMessage("fontExample"),
												true);
				dialog.setLayout(new BorderLayout());
				dialog.setSize(400,700);
				dialog.add("Center",sf);
				dialog.add("South", dialog.getBottomButtons(2));
				dialog.setVisible(true);
			}
		} else if (source == m_menuBar.m_mHelp_SystemProp) {
			// Create dialog.
			PsDialog dialog = new PsDialog(PsConfig.getFrame(), "System Properties and Applet Parameters",true);

			// The property dialog puts a scroll pane around a panel with two single-column grids:
			// keys on the left, values on the right.
			ScrollPane pane=new ScrollPane();
			Panel panel=new Panel();
			panel.setFont(PsConfig.getFont(PsConfig.FONT_FIXED));
			panel.setLayout(new BorderLayout());

			// Getting Java system properties.
			Hashtable prop=PsConfig.getProperties();
			Panel pLeft=new Panel();
			// Both grids get one row per property and are filled in the same enumeration pass, so
			// each key stays level with its value.
			pLeft.setLayout(new GridLayout(prop.size(),1));
			Panel pRight=new Panel();
			pRight.setLayout(new GridLayout(prop.size(),1));
			Enumeration keys=prop.keys();
			while (keys.hasMoreElements()) {
				String propKey=(String)keys.nextElement();
				TextField tVal;
				// The line separator is shown as an escaped backslash-n, since the raw character
				// would not be visible. Every value gets a trailing newline.
				if(propKey.equals("line.separator")) {
					tVal=new TextField("\\n\n");
				} else {
					tVal=new TextField(String.valueOf(prop.get(propKey))+"\n");
				}
				pLeft.add(new Label(propKey));
				pRight.add(tVal);
			} panel.add("North", new Label("Note, property values are currently not editable."));
			panel.add("West",pLeft);
			panel.add("Center",pRight);
			pane.add(panel);
			dialog.setLayout(new BorderLayout());
			dialog.add("Center",pane);
			dialog.add("South", dialog.getBottomButtons(2));
			dialog.setSize(500,600);
			dialog.setVisible(true);
		} else {	
			// An unmatched source is only logged with its command string.
			PsDebug.notify("arg="+arg.toString());
		}
	}


	/** Puts a panel back into inspection and returns it.
	* Enables the corresponding menu item. */
	protected Panel releasePanel(int aPanel)
	{
		// Gives a panel back to inspection by clearing its outside flag and enabling its menu
		// item. It does not add the panel to the container; showPanel does that later. If no panel
		// is available it returns null and changes nothing.
		Panel panel = assurePanelAtPosition(getPanelPosition(aPanel));
		if (panel==null) return null;
		enablePanel(aPanel, true);
		m_bPanelOutside[getPanelPosition(aPanel)] = false;
		return panel;
	}

	/** Set the geometry to inspect. */
	protected void setGeometry(PgGeometryIf geom)
	{
		// With no geometry, the four geometry cards are removed. If one of them was on screen, the
		// frame switches to the camera card (id 16), and the method menu is emptied.
		if (geom == null) {
			enableMenu(22, false);
			// remove all panels
			removeInspectorPanel(INFO_ARR);
			removeInspectorPanel(MATERIAL_ARR);
			removeInspectorPanel(TEXTURE_ARR);
			removeInspectorPanel(CONFIG_ARR);
			// leave removed geometry panels
			if (isShowing()) {
				if (m_currentPanel_Id==INFO_ARR 
								 	|| m_currentPanel_Id==MATERIAL_ARR
									|| m_currentPanel_Id==TEXTURE_ARR
									|| m_currentPanel_Id==CONFIG_ARR)
					showPanel(16);
				if (m_menuBar.m_mMethod !=null) {
					m_menuBar.m_mMethod.removeAll();
				}
			}
			m_geometry = null;
			return;
		}
		// Passing the same geometry again returns early.
		if (m_geometry==geom) return;
		enableMenu(22, true);
		m_geometry = geom;
		// The method menu is cleared and filled again from the new geometry.
		if (m_menuBar.m_mMethod !=null) {
			m_menuBar.m_mMethod.removeAll();
			m_geometry.fillMethodMenu(m_menuBar.m_mMethod);
		}
		// The old geometry's cards are removed so that assurePanelAtPosition asks the new geometry
		// for them.
		removeInspectorPanel(INFO_ARR);
		removeInspectorPanel(MATERIAL_ARR);
		removeInspectorPanel(TEXTURE_ARR);
		removeInspectorPanel(CONFIG_ARR);
		// The menu items of the four geometry cards follow the new geometry's isConfigurable
		// answers.
		enableMenu(223,
							m_geometry.isConfigurable(7));
		enableMenu(220,
							m_geometry.isConfigurable(4));
		enableMenu(221,
							m_geometry.isConfigurable(5));
		enableMenu(222,
							m_geometry.isConfigurable(6));
		// is active
		if (isShowing()) {
			// The current card is shown again so it is rebuilt from its owner. Project, camera and
			// display cards are tried only if their owner exists.
			boolean success = false;
			if (m_currentPanel_Id==INFO_ARR) {
				success = showPanel(12);
			} else if (m_currentPanel_Id==MATERIAL_ARR) {
				success = showPanel(13);
			} else if (m_currentPanel_Id==TEXTURE_ARR) {
				success = showPanel(14);
			} else if (m_currentPanel_Id==CONFIG_ARR) {
				success = showPanel(15);
			} else if (m_project!=null && m_currentPanel_Id==PROJECT_ARR) {
				success = showPanel(10);
			} else if (m_display!=null && m_currentPanel_Id==CAMERA_ARR) {
				success = showPanel(16);
			} else if (m_display!=null && m_currentPanel_Id==DISPLAY_ARR) {
				success = showPanel(17);
			} else {
				PsDebug.warning("missing panel["+m_currentPanel_Id+"] in geom = "
								+geom.getName());
			}
			// If showing again fails or no branch matched, the camera card is tried as a fallback.
			if (!success) success = showPanel(16);
		}
	}

	/** Enable the given menu.
	 * @param menuId id of menu.<BR>
	 * @param cond true for enabling.
	 */
	protected void enableMenu(int menuId, boolean cond)
	{
		// Does nothing while no menu bar exists.
		if (m_menuBar != null) {
			m_menuBar.enableMenu(menuId, cond);
		}
	}

	/** Initialize frame. */
	public void init() 
	{
		setFont(PsConfig.getFont(PsConfig.FONT_TEXT));
			// fill array with default values
		for (int i=0; i<NUM_PANELS; i++) {
			m_bPanelOutside[i] = false;
		}
		// The inspector panel uses a CardLayout and fills the centre of the frame; cards are added
		// to it later by addInspectorPanel.
		m_inspector = new Panel();
		m_inspector.addKeyListener(m_viewer);
		add("Center", m_inspector);
		// create card layout
		m_crd = new CardLayout();
		m_inspector.setLayout(m_crd);

		m_menuBar = new PvControlMenu(this);
		setMenuBar(m_menuBar);
	}

	/** Puts a panel temporarily out of inspection and returns it. 
	* Disables the corresponding menu item. */
	public Panel getPanel(int aPanel) 
	{
		// Lends a panel out by fetching or building it, disabling its menu item and marking it
		// outside. It stays registered in m_oldPanel. If no panel is available it returns null and
		// changes nothing.
		Panel panel = assurePanelAtPosition(getPanelPosition(aPanel));
		if (panel == null) return null;
		enablePanel(aPanel, false);
		m_bPanelOutside[getPanelPosition(aPanel)] = true;
		return	panel;
	} 

	/** Enable registered panel. */
	protected boolean enablePanel(int aPanel, boolean cond) 
	{
		// get the menu item to disable
		switch (aPanel) {
		// Maps a panel id to its menu id. An unknown id is logged and returns false without
		// touching any menu.
		case 10:
			enableMenu(21, cond);
			break;
		case 12:
			enableMenu(220, cond);
			break;
		case 13:
			enableMenu(221, cond);
			break;
		case 14:
			enableMenu(222, cond);
			break;
		case 15:
			enableMenu(223, cond);
			break;
		case 16:
			enableMenu(23, cond);
			break;
		case 17:
			enableMenu(24, cond);
			break;
		default:
			PsDebug.notify("panel not found = "+aPanel);
			return false;
		}
		return true;
	}

	/** Show registered panel. */
	public boolean showPanel(int panelId) 
	{	
		// A lent-out panel is refused, and the current position stays unchanged.
		if (m_bPanelOutside[getPanelPosition(panelId)]) return false;
			// The current position is updated even while hidden, so the frame later opens on this
			// card.
			m_currentPanel_Id = getPanelPosition(panelId);
		if (isShowing()) {
			m_currentPanel = assurePanelAtPosition(m_currentPanel_Id);
			// If no panel is available it returns false, with the current position already moved.
			if (m_currentPanel==null) return false;
			boolean isParent = true;
			Component prevParent = m_currentPanel.getParent();
			// A panel showing inside another container gets its menu item enabled again and a
			// warning is logged. Adding it to m_inspector moves it out of its old AWT parent, so
			// that parent is validated afterwards.
			if (m_currentPanel.isShowing() 
										&& m_inspector!=prevParent) {
				isParent = false;
				enablePanel(panelId, true);
				PsDebug.warning(
					"Requested panel is not associated to control window",
					m_currentPanel);
			}
			addInspectorPanel(m_currentPanel_Id,m_currentPanel);
			m_crd.show(m_inspector, m_panelName[m_currentPanel_Id]);
			if (!isParent) prevParent.validate();
			// update panel for non-changed father
			((PsPanel)m_currentPanel).update(((PsPanel)m_currentPanel).getFather());
		}
		return true;
	} 

	/** Removes an added external panel
	*/
	private void removeInspectorPanel(int panelPos) 
	{
		// Does nothing for an empty position, so callers may remove any position without checking
		// first.
		if (m_oldPanel[panelPos] == null) return;
		m_inspector.remove(m_oldPanel[panelPos]);
		m_oldPanel[panelPos] = null;
	}
	
	/** Check if panel at given position exists.
	 */
	private boolean hasInspectorPanel(int panelPos) {
		// Reports whether a card is cached at the position.
		if (m_oldPanel[panelPos] == null) return false;
		return true;
	}

	/** Map the menu id of an inspector panel to its array position, or -1 if unknown. */
	private static int getPanelPosition(int panelId) {
		// Id 11 has no mapping. For example, 16 maps to CAMERA_ARR, which is 5; any unknown id is
		// logged and gives -1.
		if (panelId == 10)
			return PROJECT_ARR;
		if (panelId == 12)
			return INFO_ARR;
		if (panelId == 13)
			return MATERIAL_ARR;
		if (panelId == 14)
			return TEXTURE_ARR;
		if (panelId == 15)
			return CONFIG_ARR;
		if (panelId == 16)
			return CAMERA_ARR;
		if (panelId == 17)
			return DISPLAY_ARR;
		PsDebug.notify("panel not found = "+panelId);
		return -1;
	}
}
