package jv.loader;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUtil;
import jv.project.PgGeometry;
import jv.project.PgJvxSrc;
import jv.project.PjProject;

/**
 *  PjImportModel is a class for providing a sample input interface
 *  for front projects.
 */
public class PjImportModel extends PjProject {

	///////////////////////////////////////////////////////////////////////////
	// Variables

	/** Parent project.*/
	protected PjProject	m_parentProject;
	/** Geometry list.*/
	protected PgGeometry[]	m_geomList;

	/** Number of supported models.*/
	protected static final int m_numModels 	= 15;

	public static int FULL_INFO_PANEL 		= 0;
	public static int SMALL_INFO_PANEL 		= 1;

	/** Type of info panel.*/
	protected int			m_infoPanelType 	= FULL_INFO_PANEL;

	/** Name of directory list.*/
	public static String	DIR_LIST	= "_modelList.xml";

	/** Default base directory OBSOLETE.*/
	protected String 	m_defBaseDir 		= "models/";
	/** Base directory (installation directory).*/
	protected String 	m_baseDir;
	/** Default Category OBSOLETE.*/
	protected String 	m_defCategory 		= "byu/";
	/** Category (sub-directory).*/
	protected String 	m_category;
	/** Default file name.*/
	protected String 	m_defFileName 	= "Brezel_96.byu";
	/** File name.*/
	protected String 	m_fileName;
	/** Full file name consists of base directory, category and file name.*/
	protected String 	m_fullFileName= "models/byu/Brezel_96.byu";

	public static int CONFIRM_OK 		= 0;
	public static int CONFIRM_CANCEL 	= 1;
	public static int CONFIRM_CLICKED 	= 2;
	/** Flag set if model is placed in dialog to be OK or to be canceled.*/
	protected int			m_confirm;


	///////////////////////////////////////////////////////////////////////////
	// Constructors

	/** Constructor.
	 */
	public PjImportModel() {
		super("Import Model");
		m_infoPanelType 	= FULL_INFO_PANEL;
		// The list has to exist before init, which initialises and adds m_geomList[0].
		m_geomList			= new PgGeometry[1];
		m_geomList[0]		= new PgJvxSrc();
		m_geomList[0].setName("Import Geometry");
		// Invoke the init method if the object is from this class, not a child.
		if (getClass() == PjImportModel.class) {
			init();
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// Methods

	/** Get confirmation flag for dialog. Flag can be:
	 *    CONFIRM_OK, CONFIRM_CANCEL or
	 *    CONFIRM_CLICKED.
	 */
	public int getConfirm() {
		return m_confirm;
	}

	/** Set category (sub-directory of base directory).
	 */
	public void setCategory(String category) {
		this.m_category = category;
	}

	/** Set base directory.
	 */
	public void setBase(String baseDir) {
		this.m_baseDir = baseDir;
	}

	/** Set file name to import.
	 */
	public void setFileName(String fullFileName) {
		this.m_fullFileName = fullFileName;
	}

	/** Set confirm flag.
	 * @param choice value for confirmation (CONFIRM_OK, CONFIRM_CANCEL
	 * or CONFIRM_CLICKED).
	 */
	protected void setConfirm(int	choice) {
		this.m_confirm = choice;

		// check whether geometries have been added to parent project
		if (m_parentProject == null || m_geomList == null || m_geomList.length <= 0) return;
		if (m_confirm == CONFIRM_CANCEL) {
			// Cancel removes every geometry of this list from the parent project, undoing
			// setParentProject.
			for (int i=0; i<m_geomList.length; i++)
				m_parentProject.removeGeometry(m_geomList[i]);
		} else if (m_confirm == CONFIRM_OK) {
			// make sure the first element is selected
			m_parentProject.selectGeometry(m_geomList[0]);
		}
	}

	/** Set parent project and add the geometries to it.
	 */
	public void setParentProject(PjProject project) {
		this.m_parentProject = project;
		if (m_parentProject == null) return;
		// add geometries to parent project
		for (int i=0; i<m_geomList.length; i++)
			m_parentProject.addGeometry(m_geomList[i]);
	}

	/** Set type of info panel: FULL_INFO_PANEL or SMALL_INFO_PANEL.
	 */
	public void setTypeOfInfoPanel(int infoType) {
		m_infoPanelType= infoType;
	}

	/** Get Base directory.
	 */
	public String getBaseDir() {
		return m_baseDir;
	}

	/** Get category (sub-diretory of base directory).
	 */
	public String getCategory() {
		return m_category;
	}

	/** Get model file name.
	 */
	public String getFileName() {
		return m_fullFileName;
	}

	/** Get info panel. This InfoPanel is used to select models from
	 *  a list inside the applet or application.
	 *
	 * @return panel with module inspectors
	 */
	public PsPanel getInfoPanel() {
		// Opening the panel marks the state as cancelled, so the geometries leave the parent until
		// the dialog confirms with OK.
		setConfirm(CONFIRM_CANCEL);
		// check whether parent has already defined an info panel.
		if (hasInspector("Info")) return super.getInfoPanel();
		// otherwise check type of info panel.
		if (m_infoPanelType == FULL_INFO_PANEL) {
			return super.getInfoPanel();
		} else if (m_infoPanelType == SMALL_INFO_PANEL) {
			// check whether a special panel demanded
			PsPanel infoPanel= (PsPanel)PsUtil.newInstance(getClass(), "_InfoBox");
			if (infoPanel == null) return null;
			addInspector("Info", infoPanel);
			return infoPanel;
		} else {
			PsDebug.warning("unknown panel type.");
			return null;
		}
	}

	/** Load model (standard model or specific file).
	 */
	public boolean load(String fullFileName) {
		if (fullFileName == null) {
			PsDebug.warning("missing fullFileName");
			return false;
		}
		PsDebug.notify("loading = "+ fullFileName);

		// The loader gets a separate array, because the loops below compare new entries with the
		// old ones still held in m_geomList.
		PgGeometry[] geomArr= new PgGeometry[m_geomList.length];
		for (int i=0; i<m_geomList.length; i++) 
			geomArr[i]= m_geomList[i];
		// load geometry list
		geomArr= PgLoader.load(geomArr, fullFileName);
		// On failure m_geomList and m_fullFileName stay as they were.
		if (geomArr == null || geomArr.length == 0 || geomArr[0] == null) {
			PsDebug.warning("loading failed");
			return false;
		} else {
			PvDisplayOption dispOption= PgLoader.getDisplayOption();
			if (dispOption != null) {
				if (m_display != null) dispOption.configure(m_display);
				else if (m_parentProject != null && m_parentProject.getDisplay() != null)
					dispOption.configure(m_parentProject.getDisplay());
			}
		}

		// update geometries
		m_fullFileName= fullFileName;
		int i;
		// remove old geometries which do not occur in new list
		for (i=Math.min(geomArr.length, m_geomList.length); i<m_geomList.length; i++) {
			if (m_geomList[i] != null) {
				removeGeometry(m_geomList[i]);
				if (m_parentProject != null)
					m_parentProject.removeGeometry(m_geomList[i]);
			}
		}
		// replace old geometries by new geometries
		for (i=0; i<Math.min(geomArr.length, m_geomList.length); i++) {
			// A different object replaces the old one in both projects; the same object was reused
			// by the loader and only needs an update.
			if (geomArr[i] != m_geomList[i]) {
				removeGeometry(m_geomList[i]);
				// replace old geometry by new one in parent project
				if (m_parentProject != null) {
					m_parentProject.removeGeometry(m_geomList[i]);
					if (geomArr[i] != null) {
						m_parentProject.addGeometry(geomArr[i]);
					}
				}
				// finally add new geometry to this project
				addGeometry(geomArr[i]);
			} else { // geomArr[i] == m_geomList[i]
				// Normally, the geometry is already in this project, only 
				// updating is required. But in case a geometry is 
				// newly loaded (not yet added to parent project) it has to
				// be added here.
				addGeometry(geomArr[i]);
				geomArr[i].update(geomArr[i]);
			} // if (geomArr[i] != m_geomList[i])
		} // for (i=0; ...
		// add remaining new geometries to old geometry list
		for (i=Math.min(geomArr.length, m_geomList.length); i<geomArr.length; i++) {
			if (m_parentProject != null && geomArr[i] != null) 
				m_parentProject.addGeometry(geomArr[i]);
			addGeometry(geomArr[i], false);
		}

		// update project
		if (m_display != null) m_display.update(m_display);
		// set geometry list equal to newly loaded list
		m_geomList= geomArr; 
		// m_geomList now holds the loaded list, so the first new geometry is selected here and in
		// the parent.
		if (m_geomList[0] != null) {
			selectGeometry(m_geomList[0]);
			if (m_parentProject != null) {
				m_parentProject.selectGeometry(m_geomList[0]);
				if (m_parentProject.isEnabledAutoFit())
					m_parentProject.fitDisplays();
			}
		}

		// refit geometry
		if (isEnabledAutoFit())
			fitDisplays();
		update(this);
		return true;
	}


	/** Called after loading of applet.
	 */
	public void start() {
		// Load model selected previously
		if (m_fullFileName != null) {
			PsDebug.notify("file field = " + m_fullFileName);
			// Without a prior selection this reloads the default path in m_fullFileName.
			load(m_fullFileName);
		}
		super.start();
	}

	/** Default initialization.
	 */
	public void init() {
		super.init();
		// determine default installation directory
		this.m_baseDir= PsConfig.getCodeBase();
		// A separator is appended when the code base does not end with "/", so that the default
		// sub-directory joins to it correctly.
		if(!m_baseDir.endsWith("/")) m_baseDir+=PsConfig.getFileSeparator();
		this.m_baseDir += this.m_defBaseDir;
		// determine category (sub-directory)
		this.m_category= m_defCategory;
		// determine file name
		this.m_fileName= m_defFileName;
		// add default geometry to project
		m_geomList[0].init();
		// The default geometry starts confirmed, so setConfirm has not yet removed anything from a
		// parent.
		this.m_confirm= CONFIRM_OK;

		addGeometry(m_geomList[0]);
		selectGeometry(this.m_geomList[0]);
	}
}
