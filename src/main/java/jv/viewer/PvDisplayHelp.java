package jv.viewer;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;

import jv.object.PsConfig;
import jv.object.PsDialog;

/**
 * Window to display keyboard and mouse short cut description.
 * @use This class is intended to be used internally but may be useful
 *      occasionally.
 */

final class PvDisplayHelp extends PsDialog {

	/**
	 * Constructs help window for a linked viewer.
	 * @param frame main frame of the viewer.
	 */
	public PvDisplayHelp(Frame frame) {
		super(frame, "JavaView: " + PsConfig.getMessage("ViewerHelp"), false);

		// Subclasses call init() themselves.
		if (getClass() == PvDisplayHelp.class) {
			init();
		}
	}

	/**
	 * Initialization of help window.
	 */
	public void init() {
		// super.init() runs first. The BorderLayout set afterwards is the one the North, Center
		// and South regions below depend on.
		super.init();

		setLayout(new BorderLayout());

		Panel m_pHeader = new Panel();
		m_pHeader.setLayout(new GridLayout(2, 1));

		Panel pan = new Panel();
		pan.setLayout(new GridLayout(2, 1));
		Label lab = new Label(PsConfig.getMessage("KeyboardShortcuts"),
				Label.LEFT);
		lab.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		pan.add(lab);
		lab = new Label(PsConfig.getMessage("WhileFocus"), Label.LEFT);
		pan.add(lab);
		m_pHeader.add(pan);

		add("North", m_pHeader);

		TextArea explanation = new TextArea();
		explanation.setEditable(false);
		// The shortcut description comes from the message table, and the user cannot edit it.
		explanation.setText(PsConfig.getMessage("explanation"));

		add("Center", explanation);

		add("South", getBottomButtons(2));
	}


}
