package jv.anim;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;

/**
 * Info panel of an animation: playback buttons, loop-type choice, time display and optional
 * keyframe step buttons.
 */
public class PsAnimation_IP extends PsPanel
				implements ActionListener, ItemListener{
//________________________________________
// protected members
/** animation of the animation panel. */
	protected PsAnimation m_anim;
/** Button cOneWay selects loop type one way loop. */
	protected Checkbox m_cOneWay;
/** Button cLoop selects loop type loop. */
	protected Checkbox m_cLoop;
/** Button cBackForth selects loop type back and forth loop. */
	protected Checkbox m_cBackForth;
	/** Button for selecting animation speeds. */
	protected Button
			m_bRewind, m_bStart, m_bStop, m_bForward;
	/** Buttons for step by step animation of keys. */
	protected Button
		m_bFirstKey, m_bPreviousKey, m_bNextKey, m_bLastKey;
/** panel for current time label. */
	protected Panel m_labelPanel;
/** panel for key buttons. */
	protected Panel m_pKeyButtonPanel;
//______________________________________________________________________________
// public methods
	public PsAnimation_IP() {
	// Subclasses call init() from their own constructors.
		if (getClass() == PsAnimation_IP.class)
			init();
	}
//______________________________________________________________________________
// public methods
/** Listen to state changes. */
	public void itemStateChanged(ItemEvent event) {
		Object source = event.getSource();

	// Set the loop type for the animation.
		if (source == m_cOneWay)
			m_anim.setRepeat(PsAnimation.ONE_WAY);
		else if (source == m_cLoop)
			m_anim.setRepeat(PsAnimation.LOOP);
		else if (source == m_cBackForth)
			m_anim.setRepeat(PsAnimation.BACK_FORTH);
	}
//______________________________________________________________________________
// public methods
/** Sets parent to get information from. @param anAnim parent animation. */
	public void setParent(PsUpdateIf anAnim) {
		super.setParent(anAnim);
		// Re-attaching the same animation rebuilds nothing.
		if (anAnim != null && anAnim == m_anim)
			return;

		// The parent must be a PsAnimation or null. Other types fail on this cast.
		m_anim = (PsAnimation)anAnim;
		if (m_anim == null) {
			setTitle(PsConfig.getMessage("NoAnimationAttached"));
			PsDebug.notify("hide, since missing animation");
			// Without an animation the panel is hidden, since every control acts on m_anim.
			setVisible(false);
			return;
		}

	// If keyframe animation are enabled, show respective buttons, otherwise delete 				them.
		enableKeys(m_anim.m_enableKeys);

	// Set title and all other information.
		setTitle(m_anim.getName());

	// Add time variable to the panel.
		m_labelPanel.removeAll();
		m_labelPanel.add(m_anim.m_currentTime.getInfoPanel());
	}
//______________________________________________________________________________
// public methods
/**
 * Up-date method of the animation panel.
 * @param event event object to be taken into account for up-date
 **/
	public boolean update(Object event) {
		PsDebug.notify("called");

		if (m_anim == null) {
			PsDebug.warning("missing animation");
			return false;
		}

	// Up-date animation panel if this has changed.
		if (event == m_anim) {
			setTitle(m_anim.getName());
			// An unknown loop type leaves the checkbox selection unchanged.
			if (m_anim.m_repeat == PsAnimation.ONE_WAY)
				m_cOneWay.setState(true);
			else if (m_anim.m_repeat == PsAnimation.LOOP)
				m_cLoop.setState(true);
			else if (m_anim.m_repeat == PsAnimation.BACK_FORTH)
				m_cBackForth.setState(true);

			enableKeys(m_anim.m_enableKeys);
		}

		return super.update(event);
	}
//______________________________________________________________________________
// public methods
/**
 * Handles the button actions.
 * @param event the event variable.
 */
	public void actionPerformed( ActionEvent event ) {
		Object source = event.getSource();

	// Animated object goes fast backwards.
		if (source==m_bRewind) {
			// Playback buttons pass a speed to start(), which also retargets an already running
			// thread.
			m_anim.start(PsAnimation.FAST_REWIND);
			return;
		}
	// Animated object goes forward.
		if (source == m_bStart) {
			m_anim.start(PsAnimation.FORWARD);
			return;
		}
	// Animated object stops.
		if (source == m_bStop) {
			m_anim.stop();
			return;
		}
	// Animated object goes fast forward.
		if (source == m_bForward) {
			m_anim.start(PsAnimation.FAST_FORWARD);
			return;
		}
	// Check buttons for keyframe animation.
		if (!m_anim.m_enableKeys)
			return;
		if (m_anim.m_dynamicList == null)
			return;
		// Keyframe times come from the first registered listener only, and only if it implements
		// PsKeyframeIf.
		Object key = m_anim.m_dynamicList.elementAt(0);
		if (!(key instanceof PsKeyframeIf))
			return;
		PsKeyframeIf keyIf = (PsKeyframeIf)key;

	// Scroll to first keyframe.
		if (source == m_bFirstKey) {
			m_anim.setTime(keyIf.getTimeOfFirstKey());
			return;
		}
	// Scroll to previous keyframe.
		if (source == m_bPreviousKey) {
			m_anim.setTime(keyIf.getTimeOfPreviousKey());
			return;
		}
	// Scroll to next keyframe.
		if (source == m_bNextKey) {
			m_anim.setTime(keyIf.getTimeOfNextKey());
			return;
		}
	// Scroll to last keyframe.
		if (source == m_bLastKey) {
			m_anim.setTime(keyIf.getTimeOfLastKey());
			return;
		}
	}
//______________________________________________________________________________
// protected methods
/**
 * Enables/disables panel for keyframe animation. in this method the keyframe 
 * buttons are shown if flag is true, they are deleted if flag is false.
 * @param flag true generates buttons, false disables buttons.
 */
	protected void enableKeys(boolean flag) {
		if (flag) {
			// m_bFirstKey marks that all four key buttons exist, so repeated enabling never adds
			// duplicates.
			if (m_bFirstKey == null) {
				m_bFirstKey = new Button(PsConfig.getMessage("bFirstKey"));
				m_bFirstKey.addActionListener(this);
				m_pKeyButtonPanel.add(m_bFirstKey);

				m_bPreviousKey = new Button(PsConfig.getMessage("bPreviousKey"));
				m_bPreviousKey.addActionListener(this);
				m_pKeyButtonPanel.add(m_bPreviousKey);

				m_bNextKey = new Button(PsConfig.getMessage("bNextKey"));
				m_bNextKey.addActionListener(this);
				m_pKeyButtonPanel.add(m_bNextKey);

				m_bLastKey = new Button(PsConfig.getMessage("bLastKey"));
				m_bLastKey.addActionListener(this);
				m_pKeyButtonPanel.add(m_bLastKey);
			}
	// Remove keyframe buttons.
		} else {
			if (m_bFirstKey != null) {
				// m_pKeyButtonPanel holds only the key buttons, so clearing it removes exactly
				// them.
				m_pKeyButtonPanel.removeAll();
				m_bFirstKey = null;
				m_bPreviousKey = null;
				m_bNextKey = null;
				m_bLastKey = null;
			}
		}
	}
/** Initializes the panel.  */
	public void init() {
		super.init();
	// Add control panel.
		setLayout(new GridLayout(5, 1));

// Add End buttons to the panel.
		Panel pControlButtons = new Panel();
		pControlButtons.setLayout(new GridLayout(1,4));

		m_bRewind = new Button(PsConfig.getMessage("bRewind"));
		m_bRewind.addActionListener(this);
		pControlButtons.add(m_bRewind);
		m_bStart = new Button(PsConfig.getMessage("bStart"));
		m_bStart.addActionListener(this);
		pControlButtons.add(m_bStart);
		m_bStop = new Button(PsConfig.getMessage("bStop"));
		m_bStop.addActionListener(this);
		pControlButtons.add(m_bStop);
		m_bForward = new Button(PsConfig.getMessage("bForward"));
		m_bForward.addActionListener(this);
		pControlButtons.add(m_bForward);

		m_pKeyButtonPanel = new Panel();
		m_pKeyButtonPanel.setLayout(new GridLayout(1,4));

		m_labelPanel = new Panel();
		m_labelPanel.setLayout(new GridLayout(1,1));

	// Set up checkbox panel.
	// Create checkboxes.
		Panel pCheckbox = new Panel();
		pCheckbox.setLayout(new GridLayout(1,3));
		add(pCheckbox);
		// The group keeps the three loop types mutually exclusive.
		CheckboxGroup gCheckbox = new CheckboxGroup();
	// Add checkbox for one way animation.
		m_cOneWay = new Checkbox(PsConfig.getMessage("cOneWay"),
								gCheckbox, false);
		m_cOneWay.addItemListener(this);
		pCheckbox.add(m_cOneWay);
	// Add checkbox for loop animation.
		m_cLoop = new Checkbox(PsConfig.getMessage("cLoop"),
								gCheckbox, false);
		m_cLoop.addItemListener(this);
		pCheckbox.add(m_cLoop);
	// Add checkbox for back and forth animation.
		m_cBackForth = new Checkbox(PsConfig.getMessage("cBackForth"),
								gCheckbox, true);
		m_cBackForth.addItemListener(this);
		pCheckbox.add(m_cBackForth);

	// Add component to panel.
		addTitle(PsConfig.getMessage("NoAnimationAttached"));
		add(m_labelPanel);
		add(pControlButtons);
		add(m_pKeyButtonPanel);
		// Adding pCheckbox a second time moves it to the last row, because an AWT component has
		// only one place in a container.
		add(pCheckbox);
	}
}
