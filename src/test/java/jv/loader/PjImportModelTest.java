package jv.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ItemEvent;

import org.junit.Test;

import jv.geom.PgElementSet;
import jv.object.PsConfig;

/** Browse models: the panel of PjImportModel lists the categories of models/_modelList.xml and loads a model. */
public class PjImportModelTest {

	@Test
	public void browseListsCategoriesAndLoadsModel() {
		PsConfig.init(null, null, null);
		PjImportModel project = new PjImportModel();
		PjImportModel_IP panel = new PjImportModel_IP();
		panel.setParent(project);
		// The lists come from models/_modelList.xml relative to the working directory, with ".."
		// always first.
		assertArrayEquals(new String[] {"..", "byu", "jvx"}, panel.m_lCategory.getItems());
		assertEquals("byu", panel.m_lCategory.getSelectedItem());
		assertArrayEquals(new String[] {"Brezel_96.byu"}, panel.m_lEntry.getItems());
		// Load the selected model as the OK button of the dialog does.
		assertTrue(project.load(project.getBaseDir()+project.getCategory()+panel.m_lEntry.getItem(0)));
		// Brezel_96.byu has 768 vertices.
		assertEquals(768, ((PgElementSet)project.getGeometry()).getNumVertices());
		// ".." of a first-level category returns to the top list.
		panel.m_lCategory.select(0);
		// AWT's List.select fires no item event, so the listener is called by hand.
		panel.itemStateChanged(new ItemEvent(panel.m_lCategory, ItemEvent.ITEM_STATE_CHANGED, "..", ItemEvent.SELECTED));
		assertEquals("", project.getCategory());
		assertArrayEquals(new String[] {"..", "byu", "jvx"}, panel.m_lCategory.getItems());
	}
}
