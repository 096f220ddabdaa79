package jv.anim;

import java.util.Enumeration;
import java.util.Vector;

import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsDialog;
import jv.object.PsObject;

/**
 * Drives a time bar and notifies registered time listeners; it can also step the time on its own
 * thread until stop() is called.
 */
public class PsAnimation extends PsObject implements Runnable{
//________________________________________
// public constants
/** Constant for forward animation. */
	public final static int FORWARD		= 0;
/**	Constant for backward animation. */
	public final static int REWIND		= 1;
	public final static int FAST_FORWARD= 2;
	public final static int FAST_REWIND	= 3;
/** Constant for one way animation. */
	public final static int ONE_WAY		= 0;
/**	Constant for endless loop animation. */
	public final static int LOOP		= 1;
	public final static int BACK_FORTH	= 2;
//________________________________________
// protected members
	/** list containing animated  members */
	protected Vector m_dynamicList;
	/** time describing current location of animation */
	protected double m_globalTime;
	/** local time of animation */
	protected PuDouble m_currentTime;
	/** speed of animation (0 = forward, 1=backward, 2=fast forward, 3=fast 					  backward) */
	protected int m_speed;
	/** parameter describing animation loop type (0=one way, 1=loop, 2=forth and 		* back) */
	protected int m_repeat;
	/** flag telling whether animation is synchronized with other animations */
	protected boolean m_syncFlag = true;
	/** flag telling whether keyframe keys shall be enabled */
	protected boolean m_enableKeys = false;
	/** animation panel position */
	protected int m_position[] = {100, 100, 400, 250};
	/** dialog up-date panel */
	protected transient PsDialog m_animDialog;
	/** animation thread if started in thread mode */
	protected transient volatile Thread m_thread;
//________________________________________
// private members
	/** time increment between one step */
	private double m_timeIncr;
	/** sleep interval between steps */
	private long m_sleepInterval;
//_______________________________________
// public methods
/** Stops animation thread. */
	public void stop() {
		if (m_thread != null) {
			// Clearing m_thread is the only stop signal. The running thread may still finish its
			// current step.
			PsDebug.notify("Animation stopped");
			m_thread = null;
		} else
			PsDebug.notify("Animation is not running");
	}
//______________________________________________________________________________
// public methods
/**
 * Sets the time interval of the animation.
 * @param aMin mininum time.
 * @param aMax maximum time.
 * @param aLineIncr line increment.
 * @param aPageIncr page increment.
 */
	public void setTimeInterval(double aMin, double aMax, double aLineIncr, double aPageIncr) {
		// m_timeIncr is read from the bar only in start(). A running animation keeps its old step
		// until start() is called again.
		m_currentTime.setBounds(aMin, aMax, aLineIncr, aPageIncr);
	}
//______________________________________________________________________________
// public methods
/**
 * Sets the time interval of the animation.
 * @param aMin mininum time.
 * @param aMax maximum time.
 */
	public void setTimeInterval(double aMin, double aMax) {
		m_currentTime.setBounds(aMin, aMax);
	}
//______________________________________________________________________________
// public methods
/** Animation constructor */
	public PsAnimation() {
		setTag(HAS_INFO_PANEL);
		m_currentTime = new PuDouble(PsConfig.getMessage("currentTime"), this);
		// Default range and steps. FORWARD then moves 1 per step, 100 steps end to end, and
		// FAST_FORWARD moves 5, 20 steps.
		m_currentTime.setDefBounds(0, 100, 1, 5);
		m_currentTime.setDefValue(0);
	// Subclasses call init() from their own constructors.
		if (getClass() == PsAnimation.class)
			init();
	}
//______________________________________________________________________________
// public methods
/** Set loop type for animation */
	public void setRepeat(int repeat) {
		m_repeat = repeat;
	}
//______________________________________________________________________________
// public methods
/**
 * Query the time incremement of time bar; used in class PuTime to set increments
 * properly.
 * @return increment of time bar.
 */
	public double getTimeStepIncr() {
		return m_currentTime.getLineIncr();
	}
//______________________________________________________________________________
// public methods
/** Query the lower bound of the animation time shown in the time bar. */
	public double getMinTime() {
		return (m_currentTime.getMin());
	}
//______________________________________________________________________________
// public methods
/**
 * Get current time of the animation, time default value.
 * @return Current time of animation. Default time value in [min, max].
 */
	public double getTime() {
		return (m_currentTime.getValue());
	}
//______________________________________________________________________________
// public methods
/**
 * Set current time of the animation, and graphical components of animation.
 * @param newTime new time for the animation
 */
	public void setTime(double newTime) {
	// Return if the new value equals the old one.
		if (newTime == m_currentTime.getValue())
			return;

	// TODO Shall we enable the time bar for update, even when synchronization is
	// off?
	// If not just set time and return.
		m_globalTime = newTime;
	// If time bar time is not synchronized, return.
		if (!m_syncFlag)
			return;
		boolean success;

	// Set time of animation listeners, but not of time bar.
	// Ignore warning when animation listeners do not react to time setting.
		success = setTime(new PsTimeEvent(m_globalTime));

		// The time bar follows only when the listeners report success.
		if (success)
			m_currentTime.setValue(m_globalTime);
	}
//______________________________________________________________________________
// protected methods
/**
 * Set new time of the animation, this method is called by update method
 * to react on changes of time bar.
 * @param timeEvent event carrying the new time for the animation.
 */
	protected boolean setTime(PsTimeEvent timeEvent) {
		PsDebug.notify("time = "+timeEvent.getTime());

		// No listeners counts as success, so the time bar still moves.
		if (m_dynamicList == null)
			return true;

	// Get enumeration list of registrated animations and set their new time.
		Enumeration e = m_dynamicList.elements();
		// Every listener gets the same event, in registration order.
		while (e.hasMoreElements()) {
			PsTimeListenerIf dynamic = (PsTimeListenerIf)e.nextElement();
		// Set new time value.
			dynamic.setTime(timeEvent);
		}
		return true;
	}
//______________________________________________________________________________
// public methods
/** Query the upper bound of the animation time shown in the time bar. */
	public double getMaxTime() {
		return (m_currentTime.getMax());
	}
//______________________________________________________________________________
// public methods
/**
 * Update method of the animation takes changes in time bar and updates
 * the animation correspondingly to time bar setting.
 */
	public boolean update(Object event) {
	// If time bar has been changed.
		if (event == m_currentTime) {
		// Query time value of time bar.
			double newTime = m_currentTime.getValue();
		// Set new time and save global time.
			m_globalTime = newTime;
			// Goes straight to the listeners, bypassing the sync flag and the equality check, and
			// does not write back into the bar.
			return setTime(new PsTimeEvent(m_globalTime));
		}
		if (event == m_animDialog)
			return true;
		return super.update(event);
	}
//______________________________________________________________________________
// public methods
/** Querries the sleep interval between steps.
 * @return the current sleep interval between steps in milliseconds.
 */
	public long getSleepInterval() {
		return m_sleepInterval;
	}
//______________________________________________________________________________
// public methods
/** Sets the sleep interval between steps.
 * @param newInterval the new sleep interval between steps in milliseconds.
 */
	public void setSleepInterval(long newInterval) {
		m_sleepInterval = newInterval;
	}
//______________________________________________________________________________
// public methods
/** Returns page increment for one step of animation.
 * @return time increment for one step of animation.
 */
	public double getTimePageIncr() {
		return m_currentTime.getPageIncr();
	}
//______________________________________________________________________________
// public methods
/** Starts animation forward, running in a thread.
 */
	public void start() {
		start(FORWARD);
	}
//______________________________________________________________________________
// public methods
/** Starts animation according to a given state; i.e. forward, backward,
 * fast forward or fast backward, running in a thread.
 */
	public void start(int speed) {
		// The speed is applied even when a thread already runs, so a second start() only changes
		// the direction or step size.
		setSpeed(speed);
		// At most one animation thread is created per animation.
		if (m_thread == null) {
			m_thread = new Thread(this,"JavaView: Animation");
			m_thread.start();
			PsDebug.notify("Animation started");
		} else
			PsDebug.notify("Animation is running");
	}
//______________________________________________________________________________
// public methods
/** Query whether a mapping is registrated for the animation.
 * @return true if listener is contained in animation list, otherwise return false.
 */
	public boolean hasTimeListener(PsTimeListenerIf listener) {
		if (m_dynamicList == null)
			return false;
		else
			return (m_dynamicList.contains(listener));
	}
//______________________________________________________________________________
// public methods
/**
 * Deregistrates a mapping for animation.
 * @param listener
 * @return true if animation listener is removed.
 */
	public boolean removeTimeListener(PsTimeListenerIf listener) {
		if (m_dynamicList == null)
			return false;
		else
			return (m_dynamicList.removeElement(listener));
	}
//______________________________________________________________________________
// public methods
/**
 * Set geometry window position.
 * @param position position and dimension of window. Can be set even though no Java
 * 	window is visible. According values are used when getAnimationPanel() is called.
 */
	public void setPosition(int[] position) {
	// If position is empty return.
		if (position == null || position.length < 4) {
			// Four values are needed: x, y, width, height. Extra entries are ignored.
			PsDebug.warning("missing or incomplete position");
			return;
		}

	// Copy without reference.
		for (int i=0; i<4; i++)
			m_position[i] = position[i];

	// If animation panel already exists, change position.
		if (m_animDialog != null) {
			m_animDialog.setLocation(m_position[0], m_position[1]);
			m_animDialog.setSize(m_position[2], m_position[3]);
		}
	}
//______________________________________________________________________________
// public methods
	public void synchronize(boolean flag) {
		if (m_syncFlag == flag)
			return;
		// On re-enabling, listeners are brought to the time stored while sync was off.
		m_syncFlag = flag;

	// Set movement animations to current global time.
		if (m_syncFlag)
			setTime(m_globalTime);
	}
//______________________________________________________________________________
// public methods
/** Adds another Dynamic to the animation.
 * @return true if added, false if listener is already registered.
 */
	public boolean addTimeListener(PsTimeListenerIf listener) {
	// Create container for keyframe owners to retrieve time events.
		if (m_dynamicList == null)
			m_dynamicList = new Vector();
		else if (hasTimeListener(listener)) {
			PsDebug.warning("name = "+listener.getName()+" of listener already used.");
			return false;
		}
	// Register project as animation object.
		m_dynamicList.addElement(listener);
		// The listener gets a back-reference to this animation.
		listener.setAnimation(this);
		return true;
	}
//______________________________________________________________________________
// public methods
/**
 * If application has set several projects for animation, this method shall be 
 * called to keep only one project enabled for keyframe animation. All other 
 * projects keep static and generate just time events.
 * @param flag true enables keyframe step buttons for this project, all others are 
 *	disabled for keyframe animation.
 */
	public void enableKeys(boolean flag) {
		if (m_enableKeys == flag)
			return;
		m_enableKeys = flag;
		// Lets the open panels show or remove their keyframe buttons.
		updatePanels(this);
	}
//______________________________________________________________________________
// public methods
	public void run() {
		// The loop runs only while m_thread is this thread. stop() or a new thread ends it at the
		// next check.
		while ( m_thread == Thread.currentThread() ) {
		// Query current value of time bar.
			double newTime = m_currentTime.getValue();
		// Animated object goes forward.
			newTime += m_timeIncr;

		// If move has passed of at the end of the time interval stop animation.
			if (newTime > m_currentTime.getMax() - 1.e-10) {
				if (m_repeat == ONE_WAY) {
					setTime(m_currentTime.getMax());
					stop();
					return;
				}
			// In loop mode jump to max time if only slightly beyond it,
			// otherwise wrap around to min time.
				else if (m_repeat == LOOP) {
				// LOOP first lands exactly on max, then wraps on the next step. With range 0..100
				// and step 1, the times run 99, 100, 0.
				if (newTime < m_currentTime.getMax() + 1.e-10)
					newTime = m_currentTime.getMax();
				else
					newTime = m_currentTime.getMin();
			}
		// If one should travel back and forth switch direction of time increment.
			else if (m_repeat == BACK_FORTH) {
				newTime = m_currentTime.getMax();
				m_timeIncr *= -1.0;
			}

		}
			else if (newTime < m_currentTime.getMin() + 1.e-10) {
				if (m_repeat == ONE_WAY) {
					setTime(m_currentTime.getMin());
					stop();
					return;
				}
			// In loop mode jump to min time if only slightly below it,
			// otherwise wrap around to max time.
				else if (m_repeat == LOOP) {
			// Set new time.
				if (newTime > m_currentTime.getMin() - 1.e-10)
					newTime = m_currentTime.getMin();
				else
					newTime = m_currentTime.getMax();
			}
		// If one should travel back and forth switch direction of time increment.
			else if (m_repeat == BACK_FORTH) {
				newTime = m_currentTime.getMin();
				m_timeIncr *= -1.0;
			}
		}
	// Set new time for animation.
		setTime(newTime);
		PsDebug.notify("current time = "+newTime);
	// Zyklisch.
		if (m_thread != Thread.currentThread())
			return;
		// The pause is in milliseconds. An interrupt only cuts it short; the loop keeps going
		// until m_thread changes.
		try {Thread.sleep(m_sleepInterval);} catch (InterruptedException e) {}
	}
	}
//______________________________________________________________________________
// public methods
/**
 * Initiates parameters of Animation when calling 'new'.
 */
	public void init() {
		super.init();
	// Initialize all basic parameters.
		m_speed = FORWARD;
		// BACK_FORTH matches the checkbox that the panel preselects.
		m_repeat = BACK_FORTH;
		m_syncFlag = true;;
		m_globalTime = 0;
		// 50 ms between steps. With the default step 1 over 0..100, one pass takes about 5 seconds
		// plus the update time.
		m_sleepInterval = 50;
		m_currentTime.init();
	}
//______________________________________________________________________________
// public methods
/**
 * Query animation dialog; creates dialog if not existent.
 * @return up-date panel.
 */
	public PsDialog getAnimationPanel() {
	// Return animation panel if already done before.
		if (m_animDialog != null)
			return m_animDialog;
	// Create animation panel.
		m_animDialog = new PsDialog(PsConfig.getFrame(), PsConfig.getMessage("AnimationPanel"), false);
		if (m_animDialog == null)
			{PsDebug.warning("failed allocating animation dialog."); return null;}

	// Add info panel.
		m_animDialog.add("Center", getInfoPanel());
	// Add control panel for animation control.
		m_animDialog.add("South", m_animDialog.getBottomButtons(16));
		// The stored position and size below override the packed size.
		m_animDialog.pack();
	// Set position and size of dialog given by animation.
		m_animDialog.setLocation(m_position[0], m_position[1]);
		m_animDialog.setSize(m_position[2], m_position[3]);

	// Register animation panel for this animation.
		m_animDialog.setParent(this);
	// Update animation panel for the first time.
		m_animDialog.update(this);
		return m_animDialog;
	}
//______________________________________________________________________________
// public methods
/**
 * Set animation dialog update.
 * @param panel panel to act as animation up-date panel.
 */
	public void setAnimationPanel(PsDialog panel) {
		m_animDialog = panel;
	}
//______________________________________________________________________________
// protected methods
/**
 * Sets the speed of animation.
 * @param newSpeed speeds can be one of following constants: FORWARD, REWIND, 			FAST_FORWARD, FAST_REWIND.
 */
	protected void setSpeed(int newSpeed) {
		m_speed = newSpeed;
		switch (m_speed) {
	// For forward animation.
			case FORWARD:
				m_timeIncr = m_currentTime.getLineIncr();
				break;
		// For backward animation.
			case REWIND:
				m_timeIncr = -m_currentTime.getLineIncr();
				break;
		// For fast forward animation.
			case FAST_FORWARD:
				m_timeIncr = m_currentTime.getPageIncr();
				break;
		// For fast backward animation.
			case FAST_REWIND:
				m_timeIncr = -m_currentTime.getPageIncr();
				break;
			// An unknown speed keeps the previous increment.
			default:
				break;
		}
	}
//______________________________________________________________________________
// public methods
/** Query thread state of animation.  */
	public boolean isRunning() {
		// Stays true from start() until stop(), including the automatic stop at the end of
		// ONE_WAY.
		if (m_thread != null)
			return true;
		else
			return false;
	}
//______________________________________________________________________________
// public methods
/**
 * Returns whether a animation dialog has been set or not.
 */
	public boolean hasAnimationPanel() {
		if (m_animDialog != null)
			return true;
		else
			return false;
	}
}
