package jv.objectGui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Panel;
import java.util.Hashtable;

import jv.object.PsDebug;
import jv.object.PsPanel;

public class PsTabPanel extends PsPanel {
	protected PsTabsHeader m_tabHeader;
	protected CardLayout m_cardLayout;
	protected Panel m_cardPanel;
	protected Hashtable m_tabHash;
	private static Class tabPanelClass;

/**
* Add a component to this panel.
*/
public void addPanel(String name, PsPanel panel) {

	if(hasPanel(name)) {
		PsDebug.warning("duplicate panel name = "+name);
		return;
	}
	// The name is the key in the header, the card layout and m_tabHash alike; all three must stay
	// in step.
	m_tabHeader.addPanel(name, null);
	m_cardPanel.add(name, panel);
	m_tabHash.put(name, panel);
}
/**
* Show or hide a card (panel in cardLayout).
*/
public void setVisible(String name) {
	if(!hasPanel(name)) {
		PsDebug.warning("panel not found, name = "+name);
		return;
	}

	// Display corresponding label in tab header.
	m_tabHeader.show(name);

	// Update panel before displaying.
	PsPanel panel = getPanel(name);
	// The panel is refreshed before its card is shown, so it appears with current values.
	panel.update(panel.getFather());

	if(m_parent != null)
		m_parent.update(this);

	m_cardLayout.show(m_cardPanel, name);
}
/**
* Validate the card panel and show the current panel.
*/
public void validate() {
	m_cardPanel.validate();
	// Every validation re-shows the current tab, which refreshes that panel and notifies the
	// parent.
	String current = getCurrentPanel();
	if(current != null)
		setVisible(current);

	super.validate();
}
public PsTabPanel() {

	setLayout(new BorderLayout());
	m_tabHeader = new PsTabsHeader(this);
	add("North", m_tabHeader);
	m_cardLayout = new CardLayout();
	m_cardPanel = new Panel();
	m_cardPanel.setLayout(m_cardLayout);
	add("Center", m_cardPanel);
	m_tabHash = new Hashtable();
	// Only initialize here if not created as part of a subclass.
	if(getClass() == (tabPanelClass != null ? tabPanelClass : (tabPanelClass = loadClass("jv.objectGui.PsTabPanel"))))
		init();
}
public String getCurrentPanel() {

	return m_tabHeader.getCurrentPanel();
}
/**
 * Turns the checked ClassNotFoundException into an error, so the constructor's class test needs no
 * try block.
 */
private static Class loadClass(String s) {
	try {
		return Class.forName(s);
	} catch(ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
}
/**
* Show a card (panel on top of cardLayout).
*/
protected void showFromHeader(String name) {
	// Unlike setVisible, the header has already moved its selection, so it is not told to show the
	// tab again.
	if(!hasPanel(name)) {
		PsDebug.warning("panel not found, name = "+name);
		return;
	}

	// Update panel before displaying.
	PsPanel panel = getPanel(name);
	panel.update(panel.getFather());

	if(m_parent != null)
		m_parent.update(this);

	m_cardLayout.show(m_cardPanel, name);
}
/**
* Remove all panels and tabs.
*/
public void init() {

	// Nothing is cleared while no panel is registered; the header is then not reset either.
	if(m_tabHash.size() <= 0)
		return;

	// remove all panels
	m_tabHash.clear();
	m_cardPanel.removeAll();
	// remove tab header
	m_tabHeader.init();
}
public PsPanel getPanel(String name) {
	return (PsPanel)m_tabHash.get(name);
}
public boolean hasPanel(String name) {
	return m_tabHash.containsKey(name);
}
public boolean hasPanel(PsPanel panel) {
	return m_tabHash.contains(panel);
}
public void removePanel(String name) {
	if(m_tabHash.size() == 0)
		return;

	Panel panel = getPanel(name);
	if(panel == null)
		return;

	m_tabHash.remove(name);
	m_cardPanel.remove(panel);
	m_tabHeader.removePanel(name);
}
}
