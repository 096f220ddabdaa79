/*
 * Lets the user edit a PgAxes object through checkboxes, a mode choice, two style radio buttons
 * and a Reset button. The constructor builds the widgets through init; setParent must come after
 * it, since it stores the parent as the axes, fills the mode choice and fills the two hash
 * subpanels that init creates. Widget events write into the axes and then call its update with the
 * axes itself, while update copies the axes' state back into the widgets. Until setParent runs,
 * m_gAxes is null and both listeners return at once.
 */
package jv.thirdParty.ruler;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * A panel to control the form of the axes.
 */

public class PgAxes_CP extends PsPanel 
							   implements 
							   ActionListener, 
							   ItemListener {
							 
	/** Axes under control. */
  protected PgAxes m_gAxes;

	/**
	 * Item position equals the mode number passed to setMode; setParent adds the nine items.
	 */
	protected Choice 	m_cMode = new Choice();
	protected Checkbox m_cShowXYGrid;
	protected Checkbox m_cShowYZGrid;
	protected Checkbox m_cShowZXGrid;
  /**
   * Groups m_cFixedMode and m_cDynamicMode so exactly one is selected; m_currentCB records which
   * one m_pHash was last switched for.
   */
  protected CheckboxGroup 	m_cbg;
	protected Checkbox 			 m_cFixedMode;
	protected Checkbox 			 m_cDynamicMode;
  protected Checkbox 			 m_currentCB;
	/* Ruler settings */
	protected Checkbox 			 m_cMajor;
	protected Checkbox 			 m_cMinor;
	protected Checkbox 			 m_cLabels;
	protected Checkbox 			 m_cName;
	/* Bottom buttons */
	protected Button 				 m_bReset = new Button("Reset");
	/* Unchanging and dynamically changing subpanels */
	protected Panel 		m_pFixed;
	protected Panel 		m_pDynamic;
	/**
	 * Shows only one of m_pFixed or m_pDynamic at a time, chosen by showModePanels.
	 */
	protected Panel 		m_pHash;
	protected Panel 		m_pBottomButtons;


/**
 * Construct a new panel and initialize it.
 */
public PgAxes_CP() {
  // Runs init only when the object is exactly this class, so a subclass constructor must call init
  // itself; the Class object is looked up once and kept in cachedClass.
  if (getClass().equals(
    cachedClass != null ? cachedClass : (cachedClass = loadClass("jv.thirdParty.ruler.PgAxes_CP"))))
  init();
}

/**
 * Each branch pushes one widget change into the axes, then falls through to the single update call
 * at the end; an unknown source or mode index returns without it.
 */
public void itemStateChanged(ItemEvent e) {
  if (m_gAxes == null) return;
	Object source = e.getSource();
	if (source == m_cShowXYGrid) {
		m_gAxes.showXYGrid(m_cShowXYGrid.getState());
	}
	else if (source == m_cShowYZGrid) {
		m_gAxes.showYZGrid(m_cShowYZGrid.getState());
	}
	else if (source == m_cShowZXGrid) {
		m_gAxes.showZXGrid(m_cShowZXGrid.getState());
	}
	else if (source == m_cMajor) {
		m_gAxes.showMajorHashings(m_cMajor.getState());
	}
	else if (source == m_cMinor) {
		m_gAxes.showMinorHashings(m_cMinor.getState());
	}
	else if (source == m_cLabels) {
		m_gAxes.showLabels(m_cLabels.getState());
	}
	else if (source == m_cName) {
		m_gAxes.showTitles(m_cName.getState());
	} 
	else if (source == m_cFixedMode) {
		m_gAxes.showFixedMode(true);
	}
	else if (source == m_cDynamicMode) {
		m_gAxes.showFixedMode(false);  
	}
	else if (source == m_cMode) {
		// Indices 0 to 2 keep all three grid boxes, while 3 to 8 keep just one plane; for example
		// index 7 calls setMode(7), shows only ShowYZGrid and unchecks and hides the XY and ZX
		// boxes.
		switch (m_cMode.getSelectedIndex()) {
			case 0: 
				m_gAxes.setMode(0);
	      setGridCheckBoxesVisible(true, true, true);
				break;
			case 1:  
				m_gAxes.setMode(1);
	      setGridCheckBoxesVisible(true, true, true);
				break;
			case 2:
				m_gAxes.setMode(2);
	      setGridCheckBoxesVisible(true, true, true);
				break;
			case 3:
				m_gAxes.setMode(3);
	      setGridCheckBoxesVisible(true, false, false);
				break;
			case 4:
				m_gAxes.setMode(4);
	      setGridCheckBoxesVisible(false, true, false);
				break;
			case 5:
				m_gAxes.setMode(5);
	      setGridCheckBoxesVisible(false, false, true);
				break;
			case 6:
				m_gAxes.setMode(6);
	      setGridCheckBoxesVisible(true, false, false);
				break;
			case 7:
				m_gAxes.setMode(7);
	      setGridCheckBoxesVisible(false, true, false);
				break;
			case 8:
				m_gAxes.setMode(8);
	      setGridCheckBoxesVisible(false, false, true);
				break;
			default:
				return;
		}
	} 
	else return;
	// Passes the axes as its own event so it reacts to the change just made.
	m_gAxes.update(m_gAxes);
}

public void setParent(PsUpdateIf parent) {
  super.setParent(parent);
  // Throws ClassCastException if the parent is not a PgAxes.
  m_gAxes =(PgAxes) parent;
	m_cMode.addItem("Centered Axis");
	m_cMode.addItem("Cornered Axis");
	m_cMode.addItem("Bounding Box Axis");
	m_cMode.addItem("Centered XY Axis");
	m_cMode.addItem("Centered YZ Axis");
	m_cMode.addItem("Centered ZX Axis");
	m_cMode.addItem("Cornered XY Axis");
	m_cMode.addItem("Cornered YZ Axis");
	m_cMode.addItem("Cornered ZX Axis");
	// Makes the choice match the axes' current mode.
	m_cMode.select(m_gAxes.getMode());
  // Cleared before adding, so a repeated setParent does not stack info panels; the dynamic panel
  // holds the hashing counts and the fixed panel the hash units.
  m_pDynamic.removeAll();
  m_pDynamic.add(m_gAxes.m_numMajorHashings.getInfoPanel());
  m_pDynamic.add(m_gAxes.m_numMinorHashings.getInfoPanel());
  m_pFixed.removeAll();
  m_pFixed.add(m_gAxes.m_majorHashUnits.getInfoPanel());
  m_pFixed.add(m_gAxes.m_minorHashUnits.getInfoPanel());
	validate();
}

/**
 * Copies the axes' flags into the checkboxes, calling setState only where they differ, and returns
 * true once handled; a null axes only logs a warning.
 */
public boolean update(Object event) {
  if (m_gAxes == null)
    {  PsDebug.warning("missing domain");
    return true;
  }
  if (m_gAxes == event) { 
		if (m_cShowXYGrid.getState() != m_gAxes.isShowingXYGrid())
			m_cShowXYGrid.setState(m_gAxes.isShowingXYGrid());
		if (m_cShowYZGrid.getState() != m_gAxes.isShowingYZGrid())
			m_cShowYZGrid.setState(m_gAxes.isShowingYZGrid());
		if (m_cShowZXGrid.getState() != m_gAxes.isShowingZXGrid())
			m_cShowZXGrid.setState(m_gAxes.isShowingZXGrid());
		if (m_cMajor.getState() != m_gAxes.isShowingMajorHashings())
			m_cMajor.setState(m_gAxes.isShowingMajorHashings());
		if (m_cMinor.getState() != m_gAxes.isShowingMinorHashings())
			m_cMinor.setState(m_gAxes.isShowingMinorHashings());
		if (m_cLabels.getState() != m_gAxes.isShowingLabels())
			m_cLabels.setState(m_gAxes.isShowingLabels());
		if (m_cName.getState() != m_gAxes.isShowingTitles())
			m_cName.setState(m_gAxes.isShowingTitles());
		// Because m_currentCB starts as null, the first update always calls showModePanels, which
		// then places m_pFixed since Origin-Fixed starts selected.
		if (m_cbg.getSelectedCheckbox() != m_currentCB) {
			m_currentCB = m_cbg.getSelectedCheckbox();
			showModePanels(m_currentCB);
		}
    return true;
  }
  // -----------Parent-----------------
  return super.update(event);
}

public void actionPerformed(ActionEvent e) {
  PsDebug.notify("entered");
  if (m_gAxes == null) return;
  Object source = e.getSource();

	// Reselects the axes' mode, re-initializes the axes, then refreshes the checkboxes through
	// update.
	if (source == m_bReset) {
		m_cMode.select(m_gAxes.getMode());
		m_gAxes.init(); 
		update(m_gAxes);
	}
}

/**
 * Swaps the subpanel inside m_pHash; removing one that is not a child does nothing in AWT, and
 * validate redoes the layout.
 */
protected void showModePanels(Checkbox currentCB) {
	if (currentCB == m_cFixedMode) {
		m_pHash.remove(m_pDynamic);
		m_pHash.add(m_pFixed);
	}
	else {
		m_pHash.remove(m_pFixed);
		m_pHash.add(m_pDynamic);
	}
	validate();
}

/**
 * Hidden boxes are unchecked first; visible ones keep their state.
 */
private void setGridCheckBoxesVisible(boolean xygrid, boolean yzgrid, boolean zxgrid) {
	if (!xygrid) m_cShowXYGrid.setState(xygrid);
	if (!yzgrid) m_cShowYZGrid.setState(yzgrid);
	if (!zxgrid) m_cShowZXGrid.setState(zxgrid);
	m_cShowXYGrid.setVisible(xygrid);
	m_cShowYZGrid.setVisible(yzgrid);
	m_cShowZXGrid.setVisible(zxgrid);
}

/** Load class from given string. */
static private Class loadClass(String name)  {
  // A missing class is rethrown as NoClassDefFoundError with the same message.
  try {
      return Class.forName(name);
  } catch (ClassNotFoundException e) {
    throw new NoClassDefFoundError(e.getMessage());
  }
}

/**
 * Null until the first constructor call fills it.
 */
private static Class cachedClass;

/**
 * Create the Panel.
 */
public void init() {
  super.init();
	Panel pGrids;
	Panel pAxes;
	Panel pStyle;
	Panel pGlobalRulerModes;
	Label lTitle;
  // Adds rows top to bottom: title, grid boxes, mode choice, axis style, ruler toggles, hash area,
  // then the Reset button.
  addTitle("Customize Axis with Grids");
  addLine(1);
	pGrids = new PsPanel();
	pGrids.setLayout(new GridLayout(1, 3));
	add(pGrids);
	m_cShowXYGrid = new Checkbox("ShowXYGrid");
	m_cShowXYGrid.addItemListener(this);
	pGrids.add(m_cShowXYGrid);
	m_cShowYZGrid = new Checkbox("ShowYZGrid");
	m_cShowYZGrid.addItemListener(this);
	pGrids.add(m_cShowYZGrid);
	m_cShowZXGrid = new Checkbox("ShowZXGrid");
	m_cShowZXGrid.addItemListener(this);
	pGrids.add(m_cShowZXGrid);
	pAxes = new PsPanel();
	pAxes.setLayout(new GridLayout(1, 2));
	add(pAxes);
	m_cMode.addItemListener(this);
	pAxes.add(m_cMode);
  pStyle = new Panel();
	pStyle.setLayout(new GridLayout(1, 3));
	add(pStyle);
	lTitle = new Label("Global Axis Style:");
	pStyle.add(lTitle); 
	m_cbg = new CheckboxGroup();
	// Origin-Fixed starts selected.
	m_cFixedMode = new Checkbox("Origin-Fixed", m_cbg, true);
	m_cFixedMode.addItemListener(this);
	pStyle.add(m_cFixedMode);
	m_cDynamicMode = new Checkbox("Partitioned", m_cbg, false);
	m_cDynamicMode.addItemListener(this);
	pStyle.add(m_cDynamicMode);
  // Reset so the next update from the axes places the matching subpanel.
  m_currentCB = null;
	pGlobalRulerModes = new PsPanel();
	pGlobalRulerModes.setLayout(new GridLayout(1, 4));
	add(pGlobalRulerModes);
	m_cName = new Checkbox("Name"); 
	m_cName.addItemListener(this);
  pGlobalRulerModes.add(m_cName);
	m_cLabels = new Checkbox("Labels"); 
	m_cLabels.addItemListener(this);
	pGlobalRulerModes.add(m_cLabels);
	m_cMajor = new Checkbox("Major |");
	m_cMajor.addItemListener(this);
  pGlobalRulerModes.add(m_cMajor);
	m_cMinor = new Checkbox("Minor |"); 
	m_cMinor.addItemListener(this);
	pGlobalRulerModes.add(m_cMinor);
	// Left empty here; showModePanels adds one subpanel after the first update.
	m_pHash = new PsPanel();
	m_pHash.setLayout(new GridLayout(1, 1));
	add(m_pHash);
	// Created without being added; setParent fills these two and showModePanels puts one into
	// m_pHash.
	m_pDynamic = new PsPanel();
	m_pDynamic.setLayout(new GridLayout(2, 1));
	m_pFixed = new PsPanel();
	m_pFixed.setLayout(new GridLayout(2, 1));
  // ---------------- Bottom Buttons --------------------
  addLine(1);
	m_pBottomButtons = new Panel();
	m_pBottomButtons.setLayout(new FlowLayout(FlowLayout.CENTER));
	m_bReset.addActionListener(this);
	m_pBottomButtons.add(m_bReset);
	add(m_pBottomButtons);
}

}
