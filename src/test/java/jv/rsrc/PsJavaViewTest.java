package jv.rsrc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jv.object.PsConfig;

/** A resource file read by PsJavaView, as the viewer reads its javaview-rsrc parameter. */
public class PsJavaViewTest {
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@After
	public void resetMonitor() {
		// The monitor type is static, and reading a resource file with a monitor size changes it.
		// It is reset so later tests see the large monitor again.
		PsJavaView.m_monitorType = PsJavaView.MONITOR_LARGE;
	}

	@Test
	public void resourceFileGivesWindowSizesAndNames() throws Exception {
		PsConfig.init(null, null, null);
		File file = m_folder.newFile("rsrc.xml");
		FileWriter writer = new FileWriter(file);
		// FileWriter uses the platform charset rather than the declared ISO-8859-1. The two agree
		// here because the text is plain ASCII.
		writer.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
			+"<javaview-rsrc>\n"
			+"\t<license type=\"academic\"><licensee><firstname>Ada</firstname></licensee></license>\n"
			+"\t<windows><monitor size=\"800x600\"/></windows>\n"
			+"\t<user><lastname>Babbage</lastname></user>\n"
			+"\t<display><width>500</width><height>400</height></display>\n"
			+"</javaview-rsrc>\n");
		writer.close();
		PsJavaView rsrc = new PsJavaView();
		assertTrue(rsrc.read(file.getPath()));
		// Sizes of the control window and the console for a monitor of 800x600.
		assertArrayEquals(new int[] {0, 0, 320, 600}, rsrc.getWindowSize(PsJavaView.WINDOW_CONTROL));
		assertArrayEquals(new int[] {0, 0, 500, 350}, rsrc.getWindowSize(PsJavaView.WINDOW_CONSOLE));
		// The license, licensee, user and display values land in static fields of PsJavaView, not
		// in the instance that read them.
		assertEquals("academic", PsJavaView.m_licenseType);
		assertEquals("Ada", PsJavaView.m_licenseeFirstName);
		assertEquals("Babbage", PsJavaView.m_userLastName);
		assertEquals(500, PsJavaView.m_displayWidth);
	}

	/** The resources panel shown in a frame of its own shows again after it was hidden. */
	@Test
	public void infoPanelShowsAgainAfterHiding() {
		PsConfig.init(null, null, null);
		PsJavaView_IP panel = new PsJavaView_IP();
		panel.setSize(600, 400);
		panel.setVisible(true);
		// Showing the panel puts it into a frame of its own, which becomes its parent.
		Frame frame = (Frame)panel.getParent();
		panel.setVisible(false);
		// Hiding the panel hides its frame too, and showing the panel again must show the frame.
		assertFalse(frame.isVisible());
		panel.setVisible(true);
		assertTrue(frame.isVisible());
		// Disposing the frame keeps its window from outliving the test.
		frame.dispose();
	}
}
