package jv.loader;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsUpdateIf;
import jv.objectGui.GuiStackLayout;
import jv.project.PjProject_IP;

/**
* Info panel for importing models into JavaView.
*/ 
final public class PjImportModel_IP	extends          PjProject_IP 
								 	implements ActionListener,
											   ItemListener  {
	/* Initialize constants. */
	protected static int NUM_ROWS = 10;

	// Used variables.

	/** Parent model. */
	protected PjImportModel m_import;

	/** List of possible subdirectories. */
	protected String[]      m_subDir;

	/** List of possible categories. */
	protected List 	        m_lCategory;

	/** List of models in selected category. */
	protected List		    m_lEntry;

	/** Text field with selected entry. */
	protected TextField     m_tSelectedEntry;

	/** Label showing directory in which model is located. */
	protected Label	m_lCurrDir;

/**
* Constructor, initializes the interface unless called from a subclass.
*/
public PjImportModel_IP() {
	// Subclasses skip this so they can finish their own setup before calling init themselves.
	if (getClass() == PjImportModel_IP.class)
		init();
}

/**
* ItemStateChanged listener method for event handling.
*/
public void itemStateChanged(ItemEvent event) {
	PsDebug.notify("called");
	Object source = event.getSource();
	// The entry list mixes model files and subdirectories, so a subdirectory name has to be told
	// apart from a model name.
	if (source==m_lEntry && m_lEntry.getItemCount() > 0) {
		PsDebug.notify("number of items = "+m_lEntry.getItemCount());
		String sel = m_lEntry.getSelectedItem();
		boolean isCategory = false;
		if (m_subDir != null) {

			for (int i=0; i<m_subDir.length; i++) {
				if (m_subDir[i].equals(sel)) {
					// The category list is refilled with the current directory's subdirectories
					// before selectCategory searches it for sel.
					readCategories(m_import.getBaseDir()+
						m_import.getCategory()+PjImportModel.DIR_LIST);
					// This must come before selectCategory, which drops the last path segment of
					// the stored category to find the parent. Example: category "a/", sel "b"
					// gives "a/b/", and selectCategory("b/") then rebuilds "a/" + "b/".
					m_import.setCategory(m_import.getCategory()+sel+'/');
					selectCategory(sel + '/');
					isCategory = true;
					break;
				}
			}
		}
		// Only model names reach the text field; choosing a subdirectory leaves it unchanged.
		if (isCategory == false)
			m_tSelectedEntry.setText(sel);
		PsDebug.notify("selected Model = "+m_tSelectedEntry.getText());
	} else {
		if (source == m_lCategory) {
			PsDebug.notify("select category");
			String cat = m_lCategory.getSelectedItem();
			// ".." is passed without a slash because selectCategory checks for exactly "..".
			if (cat.equals("..")) 
				selectCategory(cat);
			else
				selectCategory(cat + '/');
		}
	}
}

/**
* Attach a parent to this user interface.
* @param   parent parent model.
*/
public void setParent(PsUpdateIf parent)	{
	super.setParent(parent);
	// The parent must be a PjImportModel. Categories are read from the base directory, then the
	// stored category is selected.
	m_import = (PjImportModel) parent;
	readCategories(m_import.getBaseDir() + PjImportModel.DIR_LIST);
	selectCategory(m_import.getCategory());
}

/*
* @param  object  gets notified of changes in this object.
*/
public boolean update(Object object)	{
	if (m_project == null) {
		PsDebug.warning("missing parent, setParent not called");
		return false;
	}
	if (object == m_project) {
		String impCat = m_import.getCategory();
		if (impCat == null) {
			PsDebug.warning("missing model category in project");
			return false;
		}
		String currCat = m_lCategory.getSelectedItem();
		// The list is reloaded only when the stored category does not start with the selected
		// item.
		if (currCat == null || !impCat.startsWith(currCat)) 
			selectCategory(m_import.getCategory());
		return true;
	} else
		return super.update(object);
}

/**
* ActionPerformed listener method for event handling.
*/
public void actionPerformed(ActionEvent event) {
	PsDebug.notify("called");
	Object source = event.getSource();
	if (source == m_lEntry || source == m_tSelectedEntry) {
		String sel = m_tSelectedEntry.getText();
		if ("".compareTo(sel) != 0)
		{
			PsDebug.notify("selected = "+sel);
			if (m_subDir != null) {
				for (int i=0; i<m_subDir.length; i++) {
					// Subdirectory names are never loaded as models; descending into them happens
					// in itemStateChanged.
					if (m_subDir[i].equals(sel)) {
						return;
					}
				}
			}
			String modelName = m_import.getBaseDir()+m_import.getCategory()+sel;
			// The confirm state is set before load is called.
			m_import.setConfirm(PjImportModel.CONFIRM_CLICKED);
			m_import.load(modelName);
		} else {
			PsDebug.notify("no Model selected");
		}
	}
}

/**
* Select the given category and read in its list of models.
*/
private void selectCategory(String category) {
	if (category.equals("..")) {
		String currCat = m_import.getCategory();
		// At the top level (null or empty category) ".." does nothing.
		if (currCat != null && currCat.length() != 0) {
			// Worked example: "a/b/" becomes "a/b", then "a", and the parent prefix is "".
			// Categories are read from the base directory and the category becomes "a/". From "a/"
			// it becomes "".
			currCat = currCat.substring(0, currCat.length()-1);
			int endOfUp = currCat.lastIndexOf('/');
			// Math.max stops substring getting -1 when there is no '/' left.
			currCat = currCat.substring(0, Math.max(0, endOfUp));
			endOfUp = currCat.lastIndexOf('/');
			String currUp = currCat.substring(0, endOfUp+1);
			readCategories(m_import.getBaseDir()+currUp+
				PjImportModel.DIR_LIST);
			m_import.setCategory(currCat.length() == 0 ? "" : currCat+'/');
			readModels(m_import.getBaseDir()+m_import.getCategory()+
				PjImportModel.DIR_LIST);
		}
		return;
	}
     int ind = getIndex(m_lCategory, category);

	// If the category is not in the list, the stored category and model list are left unchanged.
	if (ind == -1) {
		PsDebug.warning("category not found in list.");
		return;
	} 
	m_lCategory.select(ind);		

	String currCat = m_import.getCategory();
	// Categories are stored with a trailing '/', which is removed so lastIndexOf finds the parent
	// separator. Example: "a/b/" with "c/" gives parent "a/" and category "a/c/". An empty
	// category gives "c/".
	if (currCat.length()>0) 
		currCat = currCat.substring(0, currCat.length()-1);
	int endOfUp = currCat.lastIndexOf('/');
	String currUp = currCat.substring(0, endOfUp+1);
	m_import.setCategory(currUp+category);
	readModels(m_import.getBaseDir()+m_import.getCategory()+
		PjImportModel.DIR_LIST);
}

/**
* Find requested entry in given list.
* @param  list  list in which entry is searched.
* @param  entry entry which is searched for.
* @return index of found entry.
*/
private int getIndex(List list, String entry) {
     String entries[] = list.getItems();
     String base;
	// Returns -1 for an empty list or a null entry.
	if (entries == null || entries.length == 0 || entry == null) {
		return -1;
	}
     // List items hold names without the trailing '/', so "b/" matches item "b".
     if (entry.endsWith("/")) {
          base = entry.substring(0, entry.length()-1);
     } else {
          base = entry;
     }
     for (int i=0; i<entries.length; i++) {
		if (entries[i] == null)
			continue;
          // Returns the first match; null items are skipped.
          if (base.equals(entries[i])) {
               return i;
          }
     }
     return -1;
}

/**
* Get currently selected entry.
*/
public String getSelection() {
    return m_tSelectedEntry.getText();
}

/**
* Read in list of categories.
* @param  modelName file name of associated text file with model list.
*/
private void readCategories(String modelName) {
	try {
		// A read failure only logs a warning; the category list keeps whatever the loader left in
		// it.
		if (!PgLoader.readDirs(m_lCategory, modelName))
			return;
	} catch (IOException e) {
		PsDebug.warning("failed reading model list\n" + 
			"\t file = " + modelName);
	}
}

/**
* Initialize the interface.
*/
public void init() {
	super.init();
	addTitle(PsConfig.getMessage("ImportModelsOfJavaView"));

	// Create panel for model files list.
	Panel pBody = new Panel();
	pBody.setLayout(new GuiStackLayout(0));
	Panel pLeft = new Panel();
	pLeft.setLayout(new BorderLayout());
	pLeft.add("North", new Label(PsConfig.getMessage("Category")));
     // Single-selection lists.
     m_lCategory = new List(NUM_ROWS, false);
	m_lCategory.addItemListener(this);
	pLeft.add("Center", m_lCategory);
	Panel pBottom = new Panel();
	pBottom.setLayout(new GridLayout(2, 1));
	pBottom.add(new Label(PsConfig.getMessage("Directory")+": ", Label.LEFT));
	pBottom.add(new Label(PsConfig.getMessage("Selection")+": ", Label.LEFT));
	pLeft.add("South", pBottom);
	pBody.add("Left Fill", pLeft);

	Panel pRight = new Panel();
	pRight.setLayout(new BorderLayout());
	pRight.add("North", new Label(PsConfig.getMessage("Model")));
     m_lEntry = new List(NUM_ROWS, false);
	// Double-click or Enter on an entry loads it through actionPerformed; a single selection goes
	// through itemStateChanged.
	m_lEntry.addActionListener(this);
	m_lEntry.addItemListener(this);
	pRight.add("Center", m_lEntry);
	Panel pBottom1 = new Panel();
	pBottom1.setLayout(new GridLayout(2, 1));
	m_lCurrDir = new Label();
	pBottom1.add(m_lCurrDir);
	m_tSelectedEntry = new TextField(25);
	m_tSelectedEntry.addActionListener(this);
	pBottom1.add(m_tSelectedEntry);
	pRight.add("South", pBottom1);
	pBody.add("Right Fill*2", pRight);
	add(pBody);
}

/**
* Read in list of model files from file.
* @param  modelName file name of associated text file with model list.
*/
private void readModels(String modelName)	{
	// The directory label is set before reading, so it changes even when reading fails.
	m_lCurrDir.setText(m_import.getBaseDir()+m_import.getCategory());

	try {
		if (!PgLoader.readAll(m_lEntry, modelName))
			return;
		// m_subDir is refreshed only after readAll succeeds; otherwise the previous subdirectory
		// names stay.
		m_subDir = PgLoader.readDirs(modelName);
	} catch (IOException e) {
		PsDebug.warning("failed reading model list\n" + 
			"\t file = " + modelName);
	}
}

}
