package jv.objectGui;

import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsUpdateIf;

/**
* PsMethodMenu defines a list of method menus.
*/
public abstract class PsMethodMenu
	extends Vector
	implements ActionListener, ItemListener, PsUpdateIf
{
	protected String				m_language;
	protected String				m_name;
	/**
	 * Transient, so the parent is not serialized with the menu; clone() also clears it, so a copy
	 * must be attached again with init or setParent.
	 */
	private transient PsObject		m_parent;
	/**
	 * Submenus are kept here, apart from the top-level menus held in the Vector itself, so getMenu
	 * can find them by label while the Vector holds only top-level menus.
	 */
	Vector							m_subMenu = new Vector();

/* 
* Constructor.
*/
public PsMethodMenu() {
	// The language is read once here; getLanguage returns this stored value.
	m_language = PsConfig.getLanguage();
}
/**
* Adds a top-level menu with the given label, or returns the existing one.
*/
public Menu addMenu(String aLabel) {

	if(aLabel == null) {
		PsDebug.warning("missing argument label");
		return null;
	}

	// check, if menu already exists
	Menu menu = getMenu(aLabel);
	// Labels act as keys across top-level menus and submenus, so an existing menu with this label
	// is returned unchanged.
	if(menu != null)
		return menu;

	// create and add new menu

	PsDebug.notify("creating menu "+aLabel);
	menu = new Menu(aLabel);
	menu.setFont(PsConfig.getFont(PsConfig.FONT_MENU));
	addElement(menu);
	return menu;
}
/**
* Adds a submenu with label aLabel to the menu with label parentLabel.
*/
public Menu addMenu(String parentLabel, String aLabel) {

	Menu parentMenu = getMenu(parentLabel);
	if(parentMenu == null) {
		PsDebug.warning("parent menu does not exist, name = "+parentLabel);
		return null;
	}

	if(aLabel == null) {
		PsDebug.warning("missing argument label");
		return null;
	}

	// check, if menu already exists
	Menu menu = getMenu(aLabel);
	// An existing menu with this label is returned as is, even if it hangs under a different
	// parent, and parentMenu gets no second child.
	if(menu != null)
		return menu;

	// create and add new menu
	PsDebug.notify("creating menu "+aLabel);
	menu = new Menu(aLabel);
	menu.setFont(PsConfig.getFont(PsConfig.FONT_MENU));
	parentMenu.add(menu);
	// Registering the submenu here lets getMenu find it; it is not added to the Vector, so it
	// never counts as a top-level menu.
	m_subMenu.addElement(menu);
	return menu;
}
/**
* Method bridge to interface
*/
public boolean applyMethod(String method) {
// INSERT YOUR COMMANDS HERE
	return false;
}
/**
* addMenuItem adds a menu choice to a menu
*/
public MenuItem addMenuItem(String menuName, String itemName) {
	if(menuName == null || itemName == null) {
		PsDebug.warning("missing argument");
		return null;
	}

	// check, if menuItem already was added
	MenuItem item = getMenuItem(menuName, itemName);
	if(item != null) {
		return item;
	}

	// create and add new menuItem
	Menu menu = getMenu(menuName);
	if(menu == null) {
		PsDebug.warning("missing menu = "+menuName);
		return null;
	}
	item = new MenuItem(itemName);
	// Plain items report through actionPerformed, checkbox items through itemStateChanged.
	item.addActionListener(this);
	item.setFont(PsConfig.getFont(PsConfig.FONT_MENU));
	menu.add(item);

	return item;
}
/**
* Add a CheckboxMenuItem
*/
public CheckboxMenuItem addMenuItem(String menuName, String itemName, boolean state) {
	if(menuName == null || itemName == null) {
		PsDebug.warning("missing argument");
		return null;
	}

	// check, if menuItem already was added
	CheckboxMenuItem item = (CheckboxMenuItem) getMenuItem(menuName, itemName);
	// An existing item keeps its listener and only takes the new state.
	if(item != null) {
		item.setState(state);
		return item;
	}

	// create and add new menuItem
	Menu menu = getMenu(menuName);
	if(menu == null) {
		PsDebug.warning("missing menu = "+menuName);
		return null;
	}
	item = new CheckboxMenuItem(itemName, state);
	item.addItemListener(this);
	item.setFont(PsConfig.getFont(PsConfig.FONT_MENU));
	menu.add(item);

	return item;
}
/**
* getMenu returns a menu of the menuList with a special name.
*/
public Menu getMenu(String aLabel) {

	if(aLabel == null) {
		PsDebug.warning("missing argument label");
		return null;
	}

	// test, if menu of such a name as argument exists in Vector
	int noi = size();
	// Top-level menus are searched before submenus, so on a label clash the top-level menu is
	// returned.
	for(int i=0; i<noi; i++) {
		Menu item = (Menu) elementAt(i);
		if(aLabel.equals(item.getLabel()))
			return item;
	}
	noi = m_subMenu.size();
	for(int i=0; i<noi; i++) {
		Menu item = (Menu) m_subMenu.elementAt(i);
		if(aLabel.equals(item.getLabel()))
			return item;
	}

	// Only a notice, not a warning, since addMenu calls this to test whether a menu exists.
	PsDebug.notify("menu not found = "+aLabel);
	return null;
}
/**
* Obtain a particular menuItem within a menu.
*/
public MenuItem getMenuItem(String menuName, String itemName) {

	if(menuName == null || itemName == null) {
		PsDebug.warning("missing argument");
		return null;
	}

	// check, if menuItem already was added
	Menu menu = getMenu(menuName);
	if(menu == null)
		return null;
	int noi = menu.getItemCount();
	// Only direct children are searched; a submenu is itself a MenuItem, so a submenu whose label
	// equals itemName is returned too.
	for(int i=0; i<noi; i++) {
		MenuItem item = menu.getItem(i);
		if(itemName.equals(item.getLabel()))
			return item;
	}

	return null;
}
/**
* Get name of method menu.
*/
public String getName() {
	// Never returns null; an unnamed menu yields an empty string.
	if(m_name == null)
		return "";
	return m_name;
}
/**
* 
* UpdateIf implementation.
*/
public PsUpdateIf getFather() {
	return m_parent;
}
/**
* Obtain the current language being used. Interface is made
* available to all methods and derived classes.
* @return language string
*/
public String getLanguage() {
	return m_language;
}
/**
* getIndexOfMethod returns index of menu item's name in the
* menuList stated as argument.
*/
public static int getIndexOfMethod(String [] aMethodList, String aMethod) {
	// Returns the first match, or -1 for a null or empty list; aMethod must not be null when the
	// list has entries.
	if(aMethodList != null && aMethodList.length > 0)
		for(int i=0; i<aMethodList.length; i++)
			if(aMethod.equals(aMethodList[i]))
				return i;

	PsDebug.notify("method not found = "+aMethod);
	return -1;
}
/**
* Check for a particular menuItem within a menu.
*/
public boolean hasMenuItem(String menuName, String itemName) {

	MenuItem item = getMenuItem(menuName, itemName);
	if(item == null)
		return false;
	return true;
}
/**
* Check if a particular menu is under menuList.
*/
public boolean hasMenu(String aLabel) {

	Menu menu = getMenu(aLabel);
	if(menu == null)
		return false;

	return true;
}
/**
* Attach the method menu to its parent object.
*/
public void init(PsObject anObject) {

	m_parent = anObject;
}
/**
* Return a copy of the method object. The copy does not include
* the references to this and the father and is thus independent
* from the source. It must be attached to a new father for
* initialization.
*/
public Object clone() {

	// super.clone copies the Vector and the m_subMenu reference shallowly; clearing the elements
	// and giving the copy its own m_subMenu keeps the two menu lists apart.
	PsMethodMenu clone = (PsMethodMenu)super.clone();

	if(clone == null) {
		return null;
	}
	clone.m_parent = null;
	clone.removeAllElements();
	clone.m_subMenu = new Vector();

	return clone;
}
/**
* Remove a top-level menu.
*/
public void removeMenu(String aLabel) {

	if(aLabel == null) {
		PsDebug.warning("missing argument label");
		return;
	}

	Menu menu = getMenu(aLabel);
	removeElement(menu);
}
/**
* Remove a menuItem from a menu.
*/
public void removeMenuItem(String menuName, String itemName) {

	if(menuName == null || itemName == null) {
		PsDebug.warning("missing argument");
		return;
	}

	if(!hasMenuItem(menuName, itemName)) {
		PsDebug.notify("missing menuItem");
		return;
	}

	Menu menu = getMenu(menuName);
	MenuItem item = getMenuItem(menuName, itemName);
	item.removeActionListener(this);
	menu.remove(item);
}
/**
* Set the parent, which must be a PsObject.
*/
public void setParent(PsUpdateIf aParent) {
	// Throws ClassCastException unless aParent is a PsObject.
	m_parent = (PsObject)aParent;
}
/**
* Set name of method menu.
*/
public void setName(String aName) {

	if(aName == null) {
		PsDebug.warning("missing name");
		return;
	}
	m_name = aName;
}
/**
* Applies the method given by the chosen item label and updates the parent.
*/
public void itemStateChanged(ItemEvent event) {

	// Events that arrive before init or setParent, or on an unattached clone, are ignored.
	if(m_parent == null) {
		return;
	}
	// Keyword for update is string form of chosen label.
	String label = (String)event.getItem();

	// For a checkbox item the event item is its label, which applyMethod receives as the method
	// name.
	applyMethod(label);
	// Let parent update itself.
	m_parent.update(m_parent);
}
/**
* Method bridge to interface
*/
public void actionPerformed(java.awt.event.ActionEvent event) {

	if(m_parent == null) {
		return;
	} 

	// Keyword for update is command of event.
	String arg = event.getActionCommand();
	// The action command defaults to the item label, so the label selects the method.
	applyMethod(arg);
	// Let parent update itself.
	m_parent.update(m_parent);
}

/**
 * Accepts only an update coming from the parent itself; every other event is declined.
 */
public boolean update(Object event) {

	if(event != null && event == m_parent)
		return true;

	return false;
}
}
