package jv.viewer;

import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;

import jv.object.PsConfig;
import jv.object.PsDebug;

/**
 * Menu class for control panel. This class is intended as composite and is not
 * visible outside.
 * 
 * @use This class is intended to be used internally but may be useful
 *      occasionally.
 */
class PvControlMenu extends MenuBar {

	/** Reference to main control panel. */
	protected PvControl m_control;

	// --------------------------------------------------------------------------
	// File-Menu

	protected Menu m_mFile;
	protected Menu m_mFile_New;
	protected MenuItem m_mFile_New_Project;
	protected MenuItem m_mFile_New_Geometry;
	protected MenuItem m_mFile_New_Display;
	protected Menu m_mFile_Add;
	protected MenuItem m_mFile_Add_Project;
	protected MenuItem m_mFile_Add_Geometry;

	protected Menu m_mFile_Import;
	protected MenuItem m_mFile_Import_VGP;
	protected MenuItem m_mFile_Import_DISK;
	protected MenuItem m_mFile_Import_Deserialize;

	protected Menu m_mFile_Export;
	protected MenuItem m_mFile_Export_BYU;
	protected MenuItem m_mFile_Export_FE;
	protected MenuItem m_mFile_Export_JVX;
	protected MenuItem m_mFile_Export_JVX_SMALL;
	protected MenuItem m_mFile_Export_MGS;
	protected MenuItem m_mFile_Export_MPL;
	protected MenuItem m_mFile_Export_OBJ;
	protected MenuItem m_mFile_Export_OFF;
	protected MenuItem m_mFile_Export_VRML;
	protected MenuItem m_mFile_Export_GIF;
	protected MenuItem m_mFile_Export_GIF_ANIM;
	protected MenuItem m_mFile_Export_PPM;
	protected MenuItem m_mFile_Export_PPM_ANIM;
	protected Menu m_mFile_Export_Serialize;
	protected MenuItem m_mFile_Export_Serialize_Applet;
	protected MenuItem m_mFile_Export_Serialize_Display;
	protected MenuItem m_mFile_Export_Serialize_Geometry;
	protected MenuItem m_mFile_Export_Serialize_Project;
	protected MenuItem m_mFILE_PRINT_EPS;
	protected MenuItem m_mFILE_PRINT_PS;
	protected MenuItem m_mFile_Export_JVD;

	protected MenuItem m_mFile_Submit;
	protected MenuItem m_mFile_Close;
	protected MenuItem m_mFile_Exit;

	// ----------------------------------------
	// Inspector

	protected Menu m_mInspector;

	protected MenuItem m_mInspector_Project;

	protected Menu m_mInspector_Object;

	protected MenuItem m_mInspector_Object_Info;
	protected MenuItem m_mInspector_Object_Material;
	protected MenuItem m_mInspector_Object_Texture;
	protected MenuItem m_mInspector_Object_Config;

	protected MenuItem m_mInspector_Camera;
	protected MenuItem m_mInspector_Display;

	// ----------------------------------------
	// Method

	protected Menu m_mMethod;

	// --------------------------------------------------------------------------
	// Windows

	protected Menu m_mWindow;
	protected MenuItem m_mWindow_Animation;
	protected MenuItem m_mWindow_Console;
	protected MenuItem m_mWindow_Network;

	// --------------------------------------------------------------------------
	// Help

	protected Menu m_mHelp;

	protected Menu m_mHelp_Language;
	protected MenuItem m_mHelp_Language_English;
	protected MenuItem m_mHelp_Language_German;
	protected MenuItem m_mHelp_Language_French;
	protected MenuItem m_mHelp_Language_Portuguese;

	protected MenuItem m_mHelp_Viewer;
	protected MenuItem m_mHelp_SystemProp;
	protected MenuItem m_mHelp_Fonts;
	protected MenuItem m_mHelp_Garbage;
	protected MenuItem m_mHelp_Rsrc;
	protected MenuItem m_mHelp_Applet;
	protected MenuItem m_mHelp_About;

	/**
	 * Creates the menu bar and registers the given control as listener of its items.
	 * @param control main control class.
	 */
	public PvControlMenu(PvControl control) {
		// m_control must be set before init(), because newMenuItem registers it as action listener
		// on every item. AWT ignores a null listener, so items created before this would not
		// react.
		m_control = control;

		// The bar gets the menu font here, and the add methods below give each menu and item the
		// same font.
		setFont(PsConfig.getFont(PsConfig.FONT_MENU));
		init();
	}

	/**
	 * Adds a menu to the menu bar using the menu font.
	 * @param menu menu to add.
	 * @return added menu.
	 */
	public Menu add(Menu menu) {
		// Overrides MenuBar.add, so every top-level menu gets the menu font, including those made
		// by newMenu(MenuBar, String).
		menu.setFont(PsConfig.getFont(PsConfig.FONT_MENU));
		return super.add(menu);
	}

	/**
	 * Adds a menu button.
	 * @param menu parent menu.
	 * @param button menu button to add to menu.
	 * @return added button.
	 */
	public MenuItem add(Menu menu, MenuItem button) {
		// Menu is a MenuItem, so submenus also pass through here and get the menu font.
		button.setFont(PsConfig.getFont(PsConfig.FONT_MENU));
		return menu.add(button);
	}
	/**
	 * Checks whether a menubar entry is enabled.
	 * @param id item identifier to check.
	 * @return true if the entry is enabled, false if disabled or unknown.
	 */
	public boolean isMenuEnabled(int id) {
		// The ids here must match those in enableMenu. Ids 3, 4, 14 and 22 address a whole menu or
		// submenu rather than a single item.
		switch (id) {

			// --------------------------------------------------------------------------
			// File menu entries

			case 100:
				return m_mFile_New_Project.isEnabled();

			case 101:
				return m_mFile_New_Geometry.isEnabled();

			case 110:
				return m_mFile_Add_Project.isEnabled();

			case 111:
				return m_mFile_Add_Geometry.isEnabled();

			case 14:
				return m_mFile_Export.isEnabled();

			// --------------------------------------------------------------------------
			// Inspector menu entries

			case 22:
				return m_mInspector_Object.isEnabled();

			case 21:
				return m_mInspector_Project.isEnabled();

			case 24:
				return m_mInspector_Display.isEnabled();

			case 23:
				return m_mInspector_Camera.isEnabled();

			// --------------------------------------------------------------------------
			// Window entries

			case 4:
				return m_mWindow.isEnabled();

			case 40:
				return m_mWindow_Animation.isEnabled();

			case 41:
				return m_mWindow_Console.isEnabled();

			case 42:
				return m_mWindow_Network.isEnabled();

			// --------------------------------------------------------------------------
			// Object inspector entries

			case 220:
				return m_mInspector_Object_Info.isEnabled();

			case 221:
				return m_mInspector_Object_Material.isEnabled();

			case 222:
				return m_mInspector_Object_Texture.isEnabled();

			case 223:
				return m_mInspector_Object_Config.isEnabled();

			case 3:
				return m_mMethod.isEnabled();

			// --------------------------------------------------------------------------
			// Help menu entries

			case 54:
				// The resource item is created only in application mode and is null otherwise.
				// This check avoids a NullPointerException and reports the entry as disabled.
				if (PsConfig.isApplication())
					return m_mHelp_Rsrc.isEnabled();
				return false;
		}
		// Unknown ids, and items with no case here such as New Display, are logged and reported as
		// disabled.
		PsDebug.notify("menu not found = " + id);
		return false;
	}

	/**
	 * Creates a menu with title given by message id and adds it to the menu bar.
	 * @param parent target menu bar containing the menu.
	 * @param id message identifier of the menu title.
	 * @return menu
	 */
	private Menu newMenu(MenuBar parent, String id) {
		// When parent is this menu bar, the call resolves to the overriding add(Menu) above, which
		// applies the menu font.
		Menu menu = new Menu(PsConfig.getMessage(id));
		parent.add(menu);
		return menu;
	}
	/**
	 * Creates a sub menu with title given by message id.
	 * @param parent target menu containing the sub menu.
	 * @param id message identifier of the menu title.
	 * @return menu
	 */
	private Menu newMenu(Menu parent, String id) {
		Menu menu = new Menu(PsConfig.getMessage(id));
		// Submenus get the menu font through add(Menu, MenuItem) but no action listener.
		add(parent, menu);
		return menu;
	}

	/**
	 * Creates a menu item with given message id.
	 * @param parent target menu containing item.
	 * @param id menu item identifier, used as name of created menu item.
	 * @return menu item
	 */
	private MenuItem newMenuItem(Menu parent, String id) {
		// The id is a message key, and the label is the localized text for that key.
		MenuItem item = new MenuItem(PsConfig.getMessage(id));
		item.addActionListener(m_control);
		add(parent, item);
		return item;
	}

	/**
	 * Enables/disables a menubar entry.
	 * @param id item identifier to activate/deactivate.
	 * @param enabled flag to switch activation.
	 */
	public void enableMenu(int id, boolean enabled) {
		// This must cover the same ids as isMenuEnabled. Ids 3, 4, 14 and 22 switch a whole menu
		// or submenu.
		switch (id) {

			// --------------------------------------------------------------------------
			// File menu entries

			case 100:
				m_mFile_New_Project.setEnabled(enabled);
				break;

			case 101:
				m_mFile_New_Geometry.setEnabled(enabled);
				break;

			case 110:
				m_mFile_Add_Project.setEnabled(enabled);
				break;

			case 111:
				m_mFile_Add_Geometry.setEnabled(enabled);
				break;

			case 14:
				m_mFile_Export.setEnabled(enabled);
				break;

			// --------------------------------------------------------------------------
			// Inspector menu entries

			case 22:
				m_mInspector_Object.setEnabled(enabled);
				break;

			case 21:
				m_mInspector_Project.setEnabled(enabled);
				break;

			case 24:
				m_mInspector_Display.setEnabled(enabled);
				break;

			case 23:
				m_mInspector_Camera.setEnabled(enabled);
				break;

			// --------------------------------------------------------------------------
			// Window entries

			case 4:
				m_mWindow.setEnabled(enabled);
				break;

			case 40:
				m_mWindow_Animation.setEnabled(enabled);
				break;

			case 41:
				m_mWindow_Console.setEnabled(enabled);
				break;

			case 42:
				m_mWindow_Network.setEnabled(enabled);
				break;

			// --------------------------------------------------------------------------
			// Object inspector entries

			case 220:
				m_mInspector_Object_Info.setEnabled(enabled);
				break;

			case 221:
				m_mInspector_Object_Material.setEnabled(enabled);
				break;

			case 222:
				m_mInspector_Object_Texture.setEnabled(enabled);
				break;

			case 223:
				m_mInspector_Object_Config.setEnabled(enabled);
				break;

			case 3:
				m_mMethod.setEnabled(enabled);
				break;

			// --------------------------------------------------------------------------
			// Help menu entries

			case 54:
				// m_mHelp_Rsrc is null outside application mode, so the call is skipped there.
				if (PsConfig.isApplication())
					m_mHelp_Rsrc.setEnabled(enabled);
				break;

			default :
				// Unknown ids are only logged, and no entry changes.
				PsDebug.notify("menu not found = " + id);
				break;
		}
	}

	/**
	 * Creates the menubar with all entries.
	 */
	protected void init() {

		// -----------------------
		// File menu
		// -----------------------

		m_mFile = newMenu(this, "mFile");

		// Entries appear in the menus in the order they are created here. New Project and Add
		// Project start disabled and are switched with ids 100 and 110.
		m_mFile_New = newMenu(m_mFile, "mFile_New");
		m_mFile_New_Project = newMenuItem(m_mFile_New, "mFile_New_Project");
		m_mFile_New_Project.setEnabled(false);
		m_mFile_New_Geometry = newMenuItem(m_mFile_New, "mFile_New_Geometry");
		m_mFile_New_Display = newMenuItem(m_mFile_New, "mFile_New_Display");

		m_mFile_Add = newMenu(m_mFile, "mFile_Add");
		m_mFile_Add_Project = newMenuItem(m_mFile_Add, "mFile_Add_Project");
		m_mFile_Add_Project.setEnabled(false);
		m_mFile_Add_Geometry = newMenuItem(m_mFile_Add, "mFile_Add_Geometry");

		// An AWT menu item labelled "-" is drawn as a separator. It gets no action listener.
		add(m_mFile, new MenuItem("-"));

		m_mFile_Import = newMenu(m_mFile, "mFile_Import");
		m_mFile_Import_VGP = newMenuItem(m_mFile_Import, "mFile_Import_VGP");
		m_mFile_Import_DISK = newMenuItem(m_mFile_Import, "mFile_Import_DISK");
		// Outside application mode, disk import stays visible but disabled.
		if (!PsConfig.isApplication()) {
			m_mFile_Import_DISK.setEnabled(false);
		}
		m_mFile_Import_Deserialize = newMenuItem(m_mFile_Import, "mFile_Import_Deserialize");

		m_mFile_Export = newMenu(m_mFile, "mFile_Export");
		m_mFile_Export_BYU = newMenuItem(m_mFile_Export, "mFile_Export_BYU");
		m_mFile_Export_FE = newMenuItem(m_mFile_Export, "mFile_Export_FE");
		m_mFile_Export_JVX = newMenuItem(m_mFile_Export, "mFile_Export_JVX");
		m_mFile_Export_JVX_SMALL = newMenuItem(m_mFile_Export, "mFile_Export_JVX_SMALL");
		m_mFile_Export_MGS = newMenuItem(m_mFile_Export, "mFile_Export_MGS");
		m_mFile_Export_MPL = newMenuItem(m_mFile_Export, "mFile_Export_MPL");
		m_mFile_Export_OBJ = newMenuItem(m_mFile_Export, "mFile_Export_OBJ");
		m_mFile_Export_OFF = newMenuItem(m_mFile_Export, "mFile_Export_OFF");
		m_mFile_Export_VRML = newMenuItem(m_mFile_Export, "mFile_Export_VRML");

		// The image and serialization exports are created only in application mode. Otherwise
		// these fields stay null and must not be dereferenced.
		if (PsConfig.isApplication()) {

			add(m_mFile_Export, new MenuItem("-"));

			m_mFile_Export_GIF = newMenuItem(m_mFile_Export, "mFile_Export_GIF");
			m_mFile_Export_GIF_ANIM = newMenuItem(m_mFile_Export, "mFile_Export_GIF_ANIM");
			m_mFile_Export_PPM = newMenuItem(m_mFile_Export, "mFile_Export_PPM");
			m_mFile_Export_PPM_ANIM = newMenuItem(m_mFile_Export, "mFile_Export_PPM_ANIM");

			m_mFile_Export_Serialize = newMenu(m_mFile_Export, "mFile_Export_Serialize");
			m_mFile_Export_Serialize_Display = newMenuItem(m_mFile_Export_Serialize, "mFile_Export_Serialize_Display");
			m_mFile_Export_Serialize_Geometry = newMenuItem(m_mFile_Export_Serialize, "mFile_Export_Serialize_Geometry");
		}

		add(m_mFile_Export, new MenuItem("-"));
		m_mFILE_PRINT_EPS = newMenuItem(m_mFile_Export, "mFILE_PRINT_EPS");
		m_mFILE_PRINT_PS = newMenuItem(m_mFile_Export, "mFILE_PRINT_PS");

		add(m_mFile_Export, new MenuItem("-"));
		m_mFile_Export_JVD = newMenuItem(m_mFile_Export, "mFile_Export_JVD");

		add(m_mFile, new MenuItem("-"));

		m_mFile_Submit = newMenuItem(m_mFile, "mFile_Submit");
		m_mFile_Close = newMenuItem(m_mFile, "mFile_Close");
		// m_mFile_Exit likewise stays null outside application mode.
		if (PsConfig.isApplication()) {
			m_mFile_Exit = newMenuItem(m_mFile, "mFile_Exit");
		}

		// -----------------------
		// Inspector menu
		// -----------------------

		m_mInspector = newMenu(this, "mInspector");

		m_mInspector_Project = newMenuItem(m_mInspector, "mInspector_Project");

		m_mInspector_Object = newMenu(m_mInspector, "mInspector_Object");
		m_mInspector_Object_Info = newMenuItem(m_mInspector_Object, "mInspector_Object_Info");
		m_mInspector_Object_Material = newMenuItem(m_mInspector_Object, "mInspector_Object_Material");
		m_mInspector_Object_Texture = newMenuItem(m_mInspector_Object, "mInspector_Object_Texture");
		// Texture and Config start disabled and are switched with ids 222 and 223.
		m_mInspector_Object_Texture.setEnabled(false);
		m_mInspector_Object_Config = newMenuItem(m_mInspector_Object, "mInspector_Object_Config");
		m_mInspector_Object_Config.setEnabled(false);

		m_mInspector_Camera = newMenuItem(m_mInspector, "mInspector_Camera");
		m_mInspector_Display = newMenuItem(m_mInspector, "mInspector_Display");

		// -----------------------
		// Method menu
		// -----------------------

		m_mMethod = newMenu(this, "mMethod");

		// -----------------------
		// Window menu
		// -----------------------

		m_mWindow = newMenu(this, "mWindow");
		m_mWindow_Animation = newMenuItem(m_mWindow, "mWindow_Animation");
		m_mWindow_Console = newMenuItem(m_mWindow, "mWindow_Console");
		m_mWindow_Network = newMenuItem(m_mWindow, "mWindow_Network");
		// Network starts disabled and is switched with id 42.
		m_mWindow_Network.setEnabled(false);

		// -----------------------
		// Help menu
		// -----------------------

		m_mHelp = newMenu(this, "mHelp");

		m_mHelp_Language = newMenu(m_mHelp, "mHelp_Language");
		// While the submenu is disabled its language items cannot be chosen, although each one has
		// the control as listener.
		m_mHelp_Language.setEnabled(false);

		m_mHelp_Language_English = newMenuItem(m_mHelp_Language, "mHelp_Language_English");
		m_mHelp_Language_German = newMenuItem(m_mHelp_Language, "mHelp_Language_German");
		m_mHelp_Language_French = newMenuItem(m_mHelp_Language, "mHelp_Language_French");
		m_mHelp_Language_Portuguese = newMenuItem(m_mHelp_Language, "mHelp_Language_Portuguese");

		m_mHelp_Viewer = newMenuItem(m_mHelp, "mHelp_Viewer");
		m_mHelp_Fonts = newMenuItem(m_mHelp, "mHelp_Fonts");
		m_mHelp_Garbage = newMenuItem(m_mHelp, "mHelp_Garbage");
		m_mHelp_SystemProp = newMenuItem(m_mHelp, "mHelp_SystemProp");

		add(m_mHelp, new MenuItem("-"));
		// Rsrc exists only in application mode and starts disabled. Id 54 switches it only there.
		if (PsConfig.isApplication()) {
			m_mHelp_Rsrc = newMenuItem(m_mHelp, "mHelp_Rsrc");
			m_mHelp_Rsrc.setEnabled(false);
		}
		m_mHelp_Applet = newMenuItem(m_mHelp, "mHelp_Applet");
		m_mHelp_About = newMenuItem(m_mHelp, "mHelp_About");

	}

}
