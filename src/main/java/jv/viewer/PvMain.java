package jv.viewer;

import java.awt.Component;
import java.awt.Dimension;

import jv.loader.PgLoader;
import jv.object.PsMainFrame;
import jv.project.PgGeometry;
import jv.project.PvDisplayIf;

/**
 * Start of the viewer as an application. Arguments name=value become parameters
 * of the viewer, a bare argument is the model file which is loaded into the display,
 * for example <code>java jv.viewer.PvMain models/byu/Brezel_96.byu Axes=Show</code>.
 */
public class PvMain {
	public static void main(String[] args) {
		PsMainFrame frame = new PsMainFrame((Component)null, args);
		frame.setSize(640, 550);
		PvViewer viewer = new PvViewer(null, frame);
		PvDisplayIf disp = viewer.getDisplay();
		frame.add((Component)disp, "Center");
		disp.setFrame(frame);
		String model = viewer.getParameter("model");
		if (model != null) {
			PgGeometry[] geom = PgLoader.load(model);
			if (geom != null && geom.length > 0) {
				for (int i=0; i<geom.length; i++)
					disp.addGeometry(geom[i]);
				disp.selectGeometry(geom[0]);
			}
		}
		frame.setVisible(true);
		// Size the display now: its first sizing fits and centers the scene, which must precede the camera parameters of start.
		Dimension dim = disp.getSize();
		disp.setSizeWithinFrame(dim.width, dim.height);
		viewer.start();
	}
}
