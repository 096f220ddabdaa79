package jv.object;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Tests of the English messages that PsConfig hands to menus. */
public class PsConfigTest {

	@Test
	public void menuLabelsAreEnglishWords() {
		// Initialisation of the application as PvViewer does it, without applet.
		PsConfig.init(null, null, null);
		// Without an applet, the language defaults to English.
		assertEquals("en", PsConfig.getLanguage());
		// Titles of the File menu and its Export sub menu in PvControlMenu.
		assertEquals("File", PsConfig.getMessage("mFile"));
		assertEquals("Export", PsConfig.getMessage("mFile_Export"));
	}

	@Test
	public void missingLanguageFallsBackToEnglish() {
		PsConfig.init(null, null, null);
		// No German messages are shipped, so the English texts stay in use.
		PsConfig.setLanguage("de");
		// Setting a language that has no messages leaves the language at "en".
		assertEquals("en", PsConfig.getLanguage());
		assertEquals("Close", PsConfig.getMessage("mFile_Close"));
	}
}
