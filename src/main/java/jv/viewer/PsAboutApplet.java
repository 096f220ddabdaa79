package jv.viewer;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsDialog;

/**
 * Dialog to display infos about applet.
 * A proper applet info will be displayed only if derived applet overwrites
 * getAppletInfo.
 */
final class PsAboutApplet extends PsDialog {

    //////////////////////////////////////////////////////////////////////////
    //
    // constructors
    //
    //////////////////////////////////////////////////////////////////////////

	/**
	 * Definition of the constructor and initialization of some parameters.
	 * Contents are only initialized here if this class is not subclassed.
	 */
	public PsAboutApplet(Frame aFrame) {
		super(aFrame, PsConfig.getMessage("aboutApplet"), true);
		// Only the exact class runs init here; a subclass is expected to call init itself once its
		// own state is set, so contents are never built twice or before the subclass is ready.
		if(getClass() == PsAboutApplet.class)
			init();
	}

    //////////////////////////////////////////////////////////////////////////
    //
    // public methods
    //
    //////////////////////////////////////////////////////////////////////////

	/**
	 * Initialize the about applet dialog contents.
	 */
	public void init() {
		// Get applet infos.
		String info = null;
		// No applet is registered when running as an application, and Applet.getAppletInfo returns
		// null unless overridden; both cases fall back to the localized message.
		if (PsConfig.getApplet() != null)
			info = PsConfig.getApplet().getAppletInfo();
		if (info == null) {
            PsDebug.warning("missing applet info");
			info = PsConfig.getMessage("missingAppletInfo");
		}

		// Space divided in two main parts: labels and text info area 
		// (plus bottom button panel).
		// Labels part is divided in 4 lines.
		setLayout(new BorderLayout());
		Panel pHeader = new Panel();
		pHeader.setLayout(new GridLayout(4, 1));
		Label lProgram = new Label(PsConfig.getProgram()+"\u00A9 " +
		                           PsConfig.getMessage("and"), Label.CENTER);
		lProgram.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		pHeader.add(lProgram);
		lProgram = new Label(PsConfig.getProject(), Label.CENTER);
		lProgram.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		pHeader.add(lProgram);
		Label lVersion = new Label(PsConfig.getMessage("Version") +" "+  
		                           PsConfig.getVersion(), Label.CENTER);
		pHeader.add(lVersion);
		// Empty label fills the fourth row of the 4x1 grid.
		pHeader.add(new Label("", Label.CENTER));
		add("North", pHeader);

		// Add applet infos to info area.
		TextArea tTextArea = new TextArea(info, 10, 80);
		tTextArea.setEditable(false);
		add("Center", tTextArea);

		// Add Ok button.
		add("South", getBottomButtons(2));
    }

}
