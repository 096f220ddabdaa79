package jv.rsrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jv.object.PsConfig;

/** Author info written as XML node is read back with its affiliation. */
public class PsAuthorInfoTest {

	@Test
	public void xmlNodeKeepsOrganizationAndAddress() {
		PsAuthorInfo info = new PsAuthorInfo();
		info.setNumAuthors(1);
		info.setInfo(0, PsAuthorInfo.LAST_NAME, "Lovelace");
		info.setInfo(0, PsAuthorInfo.ORGANIZATION, "Analytical Engines");
		// The address holds a newline, which must survive the round trip through the XML node
		// unchanged.
		info.setInfo(0, PsAuthorInfo.ADDRESS, "12 St James Square\nLondon");
		PsAuthorInfo read = new PsAuthorInfo();
		read.setXmlNode(info.getXmlNode());
		assertEquals(1, read.getNumAuthors());
		assertEquals("Lovelace", read.getInfo(0, PsAuthorInfo.LAST_NAME));
		assertEquals("Analytical Engines", read.getInfo(0, PsAuthorInfo.ORGANIZATION));
		assertEquals("12 St James Square\nLondon", read.getInfo(0, PsAuthorInfo.ADDRESS));
	}

	/** The info panel of a model with more authors than the panel's index choice holds updates. */
	@Test
	public void infoPanelUpdatesWithElevenAuthors() {
		// The configuration is initialised before the panel is built.
		PsConfig.init(null, null);
		PsAuthorInfo info = new PsAuthorInfo();
		// Eleven authors are more than the panel's index choice holds, and update must still
		// return true.
		info.setNumAuthors(11);
		for (int a=0; a<11; a++)
			info.setInfo(a, PsAuthorInfo.LAST_NAME, "Author"+a);
		PsAuthorInfo_IP panel = new PsAuthorInfo_IP();
		panel.setParent(info);
		assertTrue(panel.update(info));
		// The panel's update leaves the author count of the model unchanged.
		assertEquals(11, info.getNumAuthors());
	}
}
