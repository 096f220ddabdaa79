package jv.anim;

import java.io.Serializable;

/**
 * Event carrying a time value.
 */
public final class PsTimeEvent implements Serializable {

	/** event data  */
	protected double	m_time;	  // time of event

	/**
	 * Constructor for an event at time <code>time</code>.
	 */
	public PsTimeEvent(double time) {
		// The time is stored as given, with no range check.
		setTime(time);
	}

	/**
	 * Get the time of event.
	 */
	public double getTime() {
		return m_time;
	}

	/**
	 * Set the time of event.
	 */
	public void setTime(double time) {
		m_time = time;
	}

}
