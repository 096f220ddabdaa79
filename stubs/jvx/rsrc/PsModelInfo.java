// Stand-in for jvx.rsrc.PsModelInfo (the maker's model submission archive, jvx.jar): File > Submit only tells that submission is not available.
package jvx.rsrc;

import java.awt.Label;

import jv.object.PsDialog;
import jv.project.PgGeometryIf;
import jv.project.PvDisplayIf;
import jv.viewer.PvViewer;

/**
 * Model submission dialog of File > Submit. Submission is not available in this
 * program: the dialog names the selected geometry and says so.
 */
public class PsModelInfo {
	/**
	 * Open a modeless dialog about submitting the selected geometry of the viewer.
	 * @param	bShow	show the dialog at once
	 * @param	viewer	viewer whose selected geometry would be submitted
	 */
	public void showDialog(boolean bShow, PvViewer viewer) {
		PvDisplayIf disp = viewer==null ? null : viewer.getSelectedDisplay();
		PgGeometryIf geom = disp==null ? null : disp.getSelectedGeometry();
		String geomName = geom==null ? "none" : geom.getName();
		PsDialog dialog = new PsDialog(viewer==null ? null : viewer.getFrame(), "Submit Model", false);
		dialog.add(dialog.setHeader("Submit Model"));
		dialog.add(new Label("Selected geometry: " + geomName));
		dialog.add(new Label("Submission of models is not available in this program."));
		dialog.add(dialog.getBottomButtons(PsDialog.BUTTON_CLOSE));
		dialog.pack();
		dialog.setVisible(bShow);
	}
}
