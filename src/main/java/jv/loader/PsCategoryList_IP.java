package jv.loader;

import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.GuiStackLayout;

/**
 * Graphical interface with a list of categories.
 */ 
public class PsCategoryList_IP	extends          PsPanel 
							   	implements ActionListener,
											   ItemListener {
	/* Initialize constants. */
	protected static int NUM_ROWS = 10;

	// Used variables.

	/** Array for storing category names. */
	protected String[]      m_category;

	/** Array for storing items in categories. */
	protected String[][]    m_entry;

	/** List of categories. */
	protected List 	    	m_lCategory;

	/** List of models in selected category. */
	protected List		    m_lEntry;

	/** Text field with selected entry. */
	protected TextField     m_tSelectedEntry;

	/** Index of current category. */
	protected int		    m_currCatInd = 0;

/**
 * Constructor, initializes the interface unless called from a subclass.
 */
public PsCategoryList_IP() {
	if (getClass() == PsCategoryList_IP.class)
		init();
}

/**
 * ItemStateChanged listener method for event handling.
 */
public void itemStateChanged(ItemEvent event) {
	PsDebug.notify("called");
	Object source = event.getSource();
	if (source==m_lEntry && m_lEntry.getItemCount() > 0) {
		PsDebug.notify("number of items = "+m_lEntry.getItemCount());
		// The text field mirrors the selected entry.
		m_tSelectedEntry.setText(m_lEntry.getSelectedItem());
		PsDebug.notify("selected Model = "+m_tSelectedEntry.getText());
	} else {
		if (source == m_lCategory) {
			PsDebug.notify("select category");
			selectCategory(m_lCategory.getSelectedIndex());
		}
	}
}

public void setParent(PsUpdateIf parent)	{
	super.setParent(parent);
}

/**
 * category and entry are parallel arrays, where entry[i] holds the items of category[i]. Both are
 * kept as passed in. The first category is shown at once.
 */
public void setCategories(String[] category, String[][] entry)	{
	m_category = category;
	m_entry = entry;
	m_lCategory.removeAll();
	for (int i=0; i<m_category.length; i++) {
		m_lCategory.add(m_category[i]);
	}
	selectCategory(0);
}

/**
 * ActionPerformed listener method for event handling.
 */
public void actionPerformed(ActionEvent event)	{
	PsDebug.notify("called");
	Object source = event.getSource();
	if (source == m_lEntry || source == m_tSelectedEntry) {
		// Actions here only log the selection; nothing is loaded.
		if ("".compareTo(m_tSelectedEntry.getText()) != 0)
			PsDebug.notify("selected = "+m_tSelectedEntry.getText());
		else
			PsDebug.notify("no Model selected");
	}
}

public void selectCategory(int ind) {
	if (m_entry == null)
		return;
	// The index is stored before the bounds check, so getSelectedCategory returns this index even
	// when the entry list is left unchanged.
	m_currCatInd = ind;
	// An index past the end, including index 0 of an empty array, keeps the previous entries.
	if (ind >= m_entry.length)
		return;
	m_lEntry.removeAll();
	for (int j=0; j<m_entry[ind].length; j++) {
		m_lEntry.add(m_entry[ind][j]);
	}	
}

public String getSelectedEntry()	{
	return m_tSelectedEntry.getText(); 
}

/**
 * Initialize the interface.
 */
public void init() 	{
	super.init();
	addTitle("");

	// Create panel for model category names.
	Panel pHeader = new Panel();
	pHeader.setLayout(new GuiStackLayout(0));
	pHeader.add("Left Fill", new Label(PsConfig.getMessage("Category")));
	pHeader.add("Right Fill", new Label(PsConfig.getMessage("Project")));
	add(pHeader);

	// Create panel for model files list.
	Panel pLists = new Panel();
	pLists.setLayout(new GuiStackLayout(0));
	m_lCategory = new List(NUM_ROWS, false);
	m_lCategory.addItemListener(this);
	pLists.add("Left Fill", m_lCategory);
    m_lEntry = new List(NUM_ROWS, false);
	m_lEntry.addActionListener(this);
	m_lEntry.addItemListener(this);
	pLists.add("Right Fill*2", m_lEntry);
	add(pLists);

	// Panel for current selected entry.
	Panel	m_selectPanel = new Panel();
	m_selectPanel.setLayout(new GuiStackLayout(0));
	m_selectPanel.add("Left Fill", new Label("Selection: ", Label.LEFT));
	// Create text field for selected entry.
	m_tSelectedEntry = new TextField(25);
	m_tSelectedEntry.addActionListener(this);
	m_selectPanel.add("Right Fill*2", m_tSelectedEntry);
	add(m_selectPanel);
}

public String getSelectedCategory() {
	// m_currCatInd is the last index passed to selectCategory, and 0 before any selection.
	return m_category[m_currCatInd];
}

}
