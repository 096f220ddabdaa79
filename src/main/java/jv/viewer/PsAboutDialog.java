/*
 * Builds the About dialog for the application. The constructor passes the parent frame, a
 * localized title and true to PsDialog, then calls init, which lays out a BorderLayout. North
 * shows program, version, homepage and email; center holds a credits panel with author names in a
 * grid above a read-only text area listing contributors; south gets the bottom buttons. All texts
 * and fonts come from PsConfig.
 */
package jv.viewer;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;

import jv.object.PsConfig;
import jv.object.PsDialog;
import jv.object.PsStackLayout;

/**
 * Dialog to display infos about application.
 */
final class PsAboutDialog extends PsDialog {

	//////////////////////////////////////////////////////////////////////////
    //
	// constructors
	//
	//////////////////////////////////////////////////////////////////////////

	/**
	 * Definition of the constructor and initialization of some parameters.
	 */
	public PsAboutDialog(Frame aFrame) {
		super(aFrame, PsConfig.getMessage("aboutJavaView"), true);
		init();
	}

    //////////////////////////////////////////////////////////////////////////
    //
    // public methods
    //
    //////////////////////////////////////////////////////////////////////////

	/**
	 * Initialize the about dialog contents.
	 */
	public void init() {

		super.init();

		// Infos divided in two main parts: labels and text info area.
		// (plus bottom button panel).
		setLayout(new BorderLayout());
		Panel pHeader = new Panel();
		pHeader.setLayout(new PsStackLayout(2));
		Label lProgram = new Label(PsConfig.getProgram()+"\u00A9  " +PsConfig.getMessage("Version")+" "+PsConfig.getVersion(), Label.CENTER);
		lProgram.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		pHeader.add(lProgram);
		Label lHomepage = new Label(PsConfig.getHomepage(), Label.CENTER);
		pHeader.add(lHomepage);
		Label lEmail = new Label(PsConfig.getEmail(), Label.CENTER);
		pHeader.add(lEmail);
		// An empty label adds a blank spacer row under the email line.
		pHeader.add(new Label(""));
		add("North", pHeader);

		// Credits area.
		Panel pCredits = new Panel();
		pCredits.setLayout(new BorderLayout());
		Panel pPeople = new Panel();
		pPeople.setLayout(new PsStackLayout(2));

		// Authors.
		Label lAuthors = new Label(PsConfig.getMessage("Authors"), Label.CENTER);
		lAuthors.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		pPeople.add(lAuthors);
		Panel pAuthor = new Panel(new GridLayout(2, 2));
		// With two rows set, GridLayout ignores the column count and derives it from the number of
		// names, so three authors give a 2x2 grid and five give two rows of three.
		for (int i=0; i < PsConfig.AUTHOR.length; i++) {
            pAuthor.add(new Label(PsConfig.AUTHOR[i], Label.CENTER));
		}
		pPeople.add(pAuthor);
		pPeople.add(new Label(""));

		// Additional contributors.
		Label lContributors = new Label(PsConfig.getMessage("Contributors"), Label.CENTER);
		lContributors.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		pPeople.add(lContributors);
		pCredits.add("North", pPeople);

		// Text area for contributors and thanks.
		TextArea tTextArea = new TextArea("", 10, 80);
		tTextArea.setEditable(false);
		String[] contributor = PsConfig.getContributors();
		// A null contributor list leaves the text area empty instead of failing.
		if (contributor != null)
		for (int i=0; i < contributor.length; i++) {
			tTextArea.append(contributor[i]+"\n");
		}
		pCredits.add("Center", tTextArea);

		add("Center", pCredits);

		// Ok button in south.
		add("South", getBottomButtons(2));
		// pack sizes the dialog from the preferred sizes of everything added above, so it must
		// come after the last add.
		pack();
    }

}
