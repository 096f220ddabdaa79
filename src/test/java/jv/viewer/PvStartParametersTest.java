package jv.viewer;

import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.awt.Toolkit;

import org.junit.After;
import org.junit.Test;

import jv.object.PsConfig;
import jv.project.PvCameraIf;

/** Start parameters of the camera hold in the shown window. */
public class PvStartParametersTest {

	@After
	public void clearParameters() {
		// The start puts its arguments into the system properties.
		System.getProperties().remove("model");
		System.getProperties().remove("interest");
		System.getProperties().remove("distance");
	}

	/** Interest and Distance are not undone by the fit of the display's first sizing. */
	@Test
	public void cameraParametersHoldAfterFirstPaint() throws Exception {
		PvMain.main(new String[] {"models/byu/Brezel_96.byu", "Interest=1 0 0", "Distance=20"});
		PvViewer viewer = (PvViewer)PsConfig.getViewer();
		// Let the window be painted.
		Toolkit.getDefaultToolkit().sync();
		// The sleep gives the first sizing time to happen. The empty invokeAndWait then waits
		// until the events queued before it have run.
		Thread.sleep(500);
		EventQueue.invokeAndWait(new Runnable() { public void run() {} });
		PvCameraIf camera = viewer.getDisplay().getCamera();
		// The distance and interest must be the start values, not those of the fit to the model.
		assertEquals(20., camera.getDist(), 1e-9);
		assertEquals(1., camera.getInterest().getEntry(0), 1e-9);
		assertEquals(0., camera.getInterest().getEntry(1), 1e-9);
		assertEquals(0., camera.getInterest().getEntry(2), 1e-9);
		viewer.getFrame().dispose();
	}
}
