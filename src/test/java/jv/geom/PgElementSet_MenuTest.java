/*
 * Builds a plane grid of four quadrilaterals, fills a method menu from it, and fires menu items
 * the way a user click would, checking the geometry after each one. Items are found by their
 * configured message text rather than by key. Checkbox items are toggled and then their item
 * listeners are called; all other items call their action listeners. The order of steps matters:
 * flipping is checked on a triangle made by the earlier triangulation, and removal only deletes
 * elements that the earlier mark step tagged.
 */
package jv.geom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import org.junit.Test;

import jv.object.PsConfig;

/** The method menu of an element set, fired as the menu does. */
public class PgElementSet_MenuTest {
	/**
	 * Searches depth first, descending into submenus at their position, and returns the first item
	 * whose label equals the message for the key, or null.
	 */
	private static MenuItem item(Menu menu, String key) {
		String label = PsConfig.getMessage(key);
		for (int i=0; i<menu.getItemCount(); i++) {
			MenuItem it = menu.getItem(i);
			MenuItem f = it instanceof Menu ? item((Menu)it, key) : label.equals(it.getLabel()) ? it : null;
			if (f != null)
				return f;
		}
		return null;
	}
	private static void fire(Menu menu, String key) {
		MenuItem it = item(menu, key);
		// The key is the failure message, so a renamed or missing item shows which key failed.
		assertNotNull(key, it);
		if (it instanceof CheckboxMenuItem) {
			CheckboxMenuItem box = (CheckboxMenuItem)it;
			// The state is flipped before the listeners run, so they see the new state, and the
			// event reports SELECTED or DESELECTED to match.
			box.setState(!box.getState());
			for (ItemListener l : box.getItemListeners())
				l.itemStateChanged(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box.getLabel(),
					box.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
		} else for (ActionListener l : it.getActionListeners())
			l.actionPerformed(new ActionEvent(it, ActionEvent.ACTION_PERFORMED, it.getActionCommand()));
	}

	/** Colors, triangulation, flipping, backfaces and removal of marked elements act as the items are named. */
	@Test
	public void menuItemsChangeGeometry() {
		PsConfig.init(null, null, null);
		PgElementSet es = new PgElementSet(3);
		es.computePlane(3, 3, 0., 0., 2., 2.);
		es.makeNeighbour();
		// Triangulation splits each of the four quads into two triangles: eight elements, with the
		// total area of the 2x2 square unchanged.
		Menu menu = es.fillMethodMenu(new Menu());

		fire(menu, "MakeElementColorFromXYZ");
		assertTrue(es.hasElementColors() && es.isShowingElementColors());

		fire(menu, "Triangulate");
		assertEquals(8, es.getNumElements());
		assertEquals(3, es.getDimOfElements());
		assertEquals(4., es.getArea(), 1.e-12);

		// The vertex indices are cloned before the flip, so the old order is kept for the
		// comparison.
		int[] elem = es.getElement(0).m_data.clone();
		fire(menu, "FlipOrientation");
		assertArrayEquals(new int[] {elem[2], elem[1], elem[0]}, es.getElement(0).m_data);

		boolean back = es.isShowingBackface();
		fire(menu, "cBackface");
		assertEquals(!back, es.isShowingBackface());

		fire(menu, "MarkAllElements");
		fire(menu, "RemoveMarkedElements");
		assertEquals(0, es.getNumElements());
	}
}
