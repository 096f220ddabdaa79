package jv.rsrc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Author info written as XML node is read back with its affiliation. */
public class PsAuthorInfoTest {

	@Test
	public void xmlNodeKeepsOrganizationAndAddress() {
		PsAuthorInfo info = new PsAuthorInfo();
		info.setNumAuthors(1);
		info.setInfo(0, PsAuthorInfo.LAST_NAME, "Lovelace");
		info.setInfo(0, PsAuthorInfo.ORGANIZATION, "Analytical Engines");
		info.setInfo(0, PsAuthorInfo.ADDRESS, "12 St James Square\nLondon");
		PsAuthorInfo read = new PsAuthorInfo();
		read.setXmlNode(info.getXmlNode());
		assertEquals(1, read.getNumAuthors());
		assertEquals("Lovelace", read.getInfo(0, PsAuthorInfo.LAST_NAME));
		assertEquals("Analytical Engines", read.getInfo(0, PsAuthorInfo.ORGANIZATION));
		assertEquals("12 St James Square\nLondon", read.getInfo(0, PsAuthorInfo.ADDRESS));
	}
}
