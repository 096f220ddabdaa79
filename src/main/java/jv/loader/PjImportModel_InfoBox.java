package jv.loader;

import java.awt.Button;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsUpdateIf;
import jv.project.PjProject_IP;

/**
 * Info panel for loading a model into JavaView.
 */ 
public class PjImportModel_InfoBox	extends          PjProject_IP 
							implements ActionListener	{

	// Used variables.
	/** Parent model. */
	protected PjImportModel m_importModel;
	/** Name of selected file to load. */	
	protected String 	m_fileName;
	/** Name of selected directory to load. */	
	protected String 	m_dirName;
	
	/** Text field with selected model. */
	protected TextField	m_tSelectedModel;

	/** Button opening the model selection dialog. */
	protected Button		m_bLoad;

	/** Button for browsing local files. */
	protected Button		m_bBrowse;

	/** Dialog for selecting a model. */
	protected PjImportModel_Dialog m_dialog;

/**
 * Constructor, initializes the interface unless called from a subclass.
 */
public PjImportModel_InfoBox() {
	// Subclasses skip this so they can finish their own setup before calling init themselves.
	if (getClass() == PjImportModel_InfoBox.class)
		init();
}

/**
 * Attach a parent to this user interface.
 * @param  parent parent object
 */
public void setParent(PsUpdateIf parent)	{
	super.setParent(parent);
	// Casts m_project, so the project must be a PjImportModel.
	m_importModel = (PjImportModel) m_project;
	m_tSelectedModel.setText(m_importModel.m_fullFileName);

	m_fileName = (new File(m_importModel.m_fullFileName)).getName();
	// Keeps only the part after the last '/'. Example: "models/x/foo.jvx" gives "foo.jvx". With no
	// '/', lastIndexOf gives -1 and the whole name is kept.
	String fileName = m_fileName.substring(m_fileName.lastIndexOf('/')+1, 
		m_fileName.length());
	setTitle(PsConfig.getMessage("LoadModel")+": "+fileName);
	
}

/*
* @param object  gets notified of changes in this object.
*/
public boolean update(Object object) {
	if (m_project == null) {
		PsDebug.warning("missing parent, setParent not called");
		return false;
	}
	if (object == m_project) {
		m_tSelectedModel.setText(m_importModel.m_fullFileName);

		m_fileName = (new File(m_importModel.m_fullFileName)).getName();
		String fileName = m_fileName.substring(m_fileName.lastIndexOf('/')+1,
			m_fileName.length());
		setTitle(PsConfig.getMessage("LoadModel")+": "+fileName);
	}
	// This is always forwarded to the superclass, even after handling the own project.
	return super.update(object);
}

/**
 * ActionPerformed listener method for event handling.
 * @param  event action event.
 */
public void actionPerformed(ActionEvent event)	{
	PsDebug.notify("called");
	Object source = event.getSource();
     if (source == m_tSelectedModel) {
		     if ("".compareTo(m_tSelectedModel.getText()) != 0) 
		     {
			     PsDebug.notify("selected = "+m_tSelectedModel.getText());
			     m_fileName = m_tSelectedModel.getText();
			     // Surrounding whitespace typed into the field is removed before loading.
			     m_fileName = m_fileName.trim();
			
			     // The title changes only when load reports success.
			     if (m_importModel.load(m_fileName)) {
					      m_fileName = (new File(m_importModel.m_fullFileName)).getName();
					      String fileName = m_fileName.substring(m_fileName.lastIndexOf('/')+1, 
						m_fileName.length());
					      setTitle(PsConfig.getMessage("LoadModel")+": "+fileName);
			      }
		      }
		     PsDebug.notify("no Model selected");
	} else
	     if (source == m_bLoad) {
	     	// The dialog is created once and reused; later clicks show it again and call update on
	     	// the model with itself.
	     	if (m_dialog != null) {
	     		m_dialog.setVisible(true);
	     		m_importModel.update(m_importModel);
	     		return;
	     	}
		     m_dialog = new PjImportModel_Dialog(PsConfig.getFrame());
		     m_dialog.setParent(m_importModel);
		     m_dialog.setBounds(50, 50, 400, 400);
		     m_dialog.setVisible(true);
	      } else
		        if (source == m_bBrowse) {
			    // Always true, so the file dialog always opens in LOAD mode.
			    boolean m_load = true;
			    FileDialog fd = new PgFileDialog(PsConfig.getFrame(), 
				PsConfig.getMessage("OpenGeometry"), 
				    m_load ? FileDialog.LOAD : FileDialog.SAVE);
			    // The first browse starts in "models" under the code base; later browses start in
			    // the last directory chosen.
			    if (m_dirName == null)
				    m_dirName = PsConfig.getCodeBase() + "models";
			    fd.setDirectory(m_dirName);
			    fd.setVisible(true);
			    String fileName = fd.getFile();
			    // FileDialog.getFile returns null when the dialog is cancelled.
			    if (fileName == null) {
				    PsDebug.notify("dialog cancelled");
				    return;
			    }
			    PsDebug.notify("file = "+fileName);
			    m_dirName = fd.getDirectory();
			    PsDebug.notify("dir  = "+m_dirName);
			    m_fileName = m_dirName + fileName;
			    m_fileName = m_fileName.trim();
			    if (m_importModel.load(m_fileName)) {
					      m_tSelectedModel.setText(m_importModel.m_fullFileName);
  
					      m_fileName = (new File(m_importModel.m_fullFileName)).getName();
					      String fileName2 = m_fileName.substring(m_fileName.lastIndexOf('/')+1,
						  m_fileName.length());
					      setTitle(PsConfig.getMessage("LoadModel")+": "+fileName2);
			    }
		}
}

/**
 * Get text field with currently selected entry.
 * @return name of selected model.
 */
public String getSelection() {
	return m_tSelectedModel.getText();
}

/**
 * Initialize the interface.
 */
public void init()	{
     super.init();		
     addTitle("");			

      m_dirName = null;
     // Create text field for selected model.
     m_tSelectedModel = new TextField(25);
     m_tSelectedModel.addActionListener(this);
     add(m_tSelectedModel);

     // Create panel for buttons.
	Panel	m_pBottomButtons = new Panel();
	m_pBottomButtons.setLayout(new FlowLayout(FlowLayout.CENTER));


     m_bLoad = new Button(PsConfig.getMessage("SelectModel"));
     m_bLoad.addActionListener(this);

     m_pBottomButtons.add(m_bLoad);

     // The browse button exists only in applications; otherwise m_bBrowse stays null and its
     // branch in actionPerformed never matches.
     if (PsConfig.isApplication()) {
     	 PsDebug.notify("application, try to setup file dialog");
     	 m_bBrowse = new Button(PsConfig.getMessage("BrowseComputer"));
     	 m_bBrowse.addActionListener(this);
     	 m_pBottomButtons.add(m_bBrowse);
     } 
	add(m_pBottomButtons);
}
}
