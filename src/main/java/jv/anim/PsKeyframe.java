package jv.anim;

import java.util.Enumeration;
import java.util.Vector;

import jv.object.PsDebug;
import jv.project.PgGeometry;

/**
 * Animation based on components.
 */
public class PsKeyframe extends PgGeometry implements PsKeyframeIf, PsTimeListenerIf {

	/** animation parameters */
	protected double			m_currentTime;	// current time for timed object
	protected PgGeometry		m_inter;		// interpolated position in between keys
	/**
	 * Keys are kept in ascending time order; getKey, getNextKey and the insertion logic in addKey
	 * all rely on that order.
	 */
	protected Vector			m_list;			// key frames of animation
	protected String			m_className;	// allowed class of key frame objects
	protected boolean			m_bShowKeysOnly;// only display key objects

	/** animation <code>PsAnimation</code> to associate the keyframe with */
	protected PsAnimation		m_anim = null;


/********************************************************************************
 **
 **	animation dynamics
 **
 ********************************************************************************/

	/**
	 *	Set an animation dynamic, used to synchronize with an animation holding
	 * this keyframe object.
	 */
	public void setAnimation(PsAnimation anAnimation) {
		m_anim = anAnimation;
	}

	/**
	 *	Get the animation dynamic.
	 */
	public PsAnimation getAnimation() {
		return m_anim;
	}

	/**
	 * Check whether keyframe object has an animation-dynamic connected
	 */
	public boolean hasAnimation(){
		if ( m_anim != null)
			return true;
		else return false;
	}

	/**
	 * Set the keyframe object to the time of the event <code>timeEvent</code>
	 * and update the interpolated geometry.
	 */
	public boolean setTime(PsTimeEvent timeEvent) {
		// Returns true even when setTime(double) reports false, e.g. for an empty key list.
		double time = timeEvent.getTime();
		setTime(time);
		if(m_inter != null) {
			m_inter.update(m_inter);
		}
		return true;
	}

/********************************************************************************
 **
 **	Accessor methods
 **
 ********************************************************************************/

	/**
	 * Get the interpolated geometry.
	 */
	public PgGeometry getDynamic() {
		return m_inter;
	}

	/**
	 * Set the interpolated geometry and make this object its parent.
	 */
	public void setDynamic(PgGeometry geom) {
		m_inter = geom;
		// geom must not be null, since setParent is called on it directly.
		m_inter.setParent(this);
	}


/********************************************************************************
 **
 **	PgGeometry derived
 **
 ********************************************************************************/

	/**
	 * Get current object at time <code>time</code>.
	 * Return <code>null</code> if no object found.
	 */
	public PgGeometry getObject(double time) {
		PsKey key = getKey(time);
		if (key == null) {
			return null;
		} else return key.getObject();

	}

	/**
	 * Add new key of class <code>PgGeometry</code> with time reference
	 * <code>time</code> to key list.
	 * Return index of the key, or -1 on failure.
	 * @param object  PgGeometry object given as one keyframe to be added to animation.
	 * @param time  time for this keyframe
	 */
	public int addKey(PgGeometry object, double time) {
		PsKey		key,prevKey,nextKey;
		int			ind;
		// object must not be null, because its class name is read before any check.
		String		objClassName = object.getClass().getName();

		// The first key fixes the allowed class; m_inter is cloned from it unless it already has
		// exactly that class.
		if (getNumOfKeys() == 0) {// add first key
			if (m_inter == null || !m_inter.getClass().getName().equals(objClassName))
				setDynamic((PgGeometry)object.clone());
			// If the clone yields null, the key is not stored and the list stays empty.
			if (m_inter == null) {
				PsDebug.warning("could not allocate class = "+objClassName);
				return -1;
			}
			m_inter.setName("Interpol of " + getName());
			key = new PsKey(time, object);
			m_list.addElement(key);
			m_className = objClassName;
			return 0;
		} else {// all other keys
			// Class names must match exactly, so a subclass of the first key's class is rejected.
			if (!m_className.equals(objClassName)) {
				PsDebug.warning("try to add wrong class = " + objClassName + "\n\t current class type = " +
								m_className);
				return -1;
			}
			// get previous key
			prevKey = getKey(time);

			// check if this key exists already
			if (prevKey != null && (Math.abs(prevKey.getTime() - time) < 1e-10)) {
				// copy data to existing key
				prevKey.setObject(object);
				// A key within 1e-10 of time is overwritten in place; its index stays the same
				// because the order cannot change.
				prevKey.setTime(time);
				return m_list.indexOf(prevKey);
			}
			// create new key
			key = new PsKey(time, object);
			// no previous key means the new key comes first
			if (prevKey == null) {
				// insert as first element
				m_list.insertElementAt(key, 0);
				// getKey returns null only when time lies before every key, so the new key goes in
				// front.
				return 0;
			} else {// get key after this and insert in front
				// nextKey is the first key later than time + 1e-10.
				nextKey = getNextKey(time);
				if (nextKey == null) {// add at end
					m_list.addElement(key);
					return getNumOfKeys() - 1;
				} else {// insert at correct index
					// Inserting in front of nextKey keeps the list sorted. Example: keys at 0, 1,
					// 2 and a new key at 1.5 give nextKey 2 at index 2, so the new key is inserted
					// at index 2.
					ind = m_list.indexOf(nextKey);
					m_list.insertElementAt(key, ind);
					return ind;
				}
			}
		}
	}

	/**
	 * Set animation object to time <code>time</code>.
	 * Return <code>ok</code> result
	 */
	public boolean setTime(double time) {
		double		tp,tn,dist;
		PsKey		prev, next;
		int			nextIndex;

		// With no keys there is nothing to copy, and m_inter may still be null.
		if (getNumOfKeys() == 0) {
			PsDebug.notify("empty list of keys");
			return false;
		}
		// check if animation already at this time
		if (Math.abs(m_currentTime - time) < 1e-10) return true;
		// try to find key with same time stamp
		prev = getKey(time);
		// An exact key match is copied without blending.
		if (prev != null && (Math.abs(prev.getTime() - time) < 1e-10)) {
			m_inter.copy(prev.getObject());
			m_currentTime = prev.getTime();
			return true;
		}
		// get next key
		next = getNextKey(time);
		// if no previous key exists use next key
		if (prev == null) {
			// prev is null only when time is before the first key. The list is not empty, so next
			// exists and the time is clamped to the first key.
			m_inter.copy(next.getObject());
			m_currentTime = next.getTime();
			return true;
		}
		// if no next key exists  use prev. key
		if (next == null) {
			// Past the last key the time is clamped to the last key.
			m_inter.copy(prev.getObject());
			m_currentTime = prev.getTime();
			return true;
		}
		// compute weight factors,0<tn<1,0<tp<1
		dist = next.getTime() - prev.getTime();
		// The weights sum to 1. Example: prev at 2, next at 6 and time 3 give dist 4, tp 0.75 and
		// tn 0.25.
		tp = (next.getTime() - time) / dist;
		tn = (time - prev.getTime()) / dist;
		// interpolate/ key point object
		if (!m_bShowKeysOnly) {
			m_inter.blend(tp, prev.getObject(), tn, next.getObject());
			// Only the blend keeps the requested time; every other branch snaps m_currentTime to a
			// key time.
			m_currentTime = time;
		} else {// select shape according to its weight
			nextIndex = getIndexOfKey(next);
			// find  if a frame is near prev or next
			if ((tp * (getNumOfKeys() - nextIndex)) >= (tn * nextIndex)) {// use previous key as weight index is higher
				m_inter.copy(prev.getObject());
				m_currentTime = prev.getTime();
			} else {
				m_inter.copy(next.getObject());
				m_currentTime = next.getTime();
			}
		}
		return true;
	}

	/**
	 * Forwards update events to the super class, except events coming from
	 * the interpolated geometry, which are consumed here.
	 * @param event a change object passed from derived child classes of PsObject.
	 */
	public boolean update( Object event) {
		PsDebug.notify("called");
		// Events whose source is m_inter are consumed here and are not passed to the super class.
		if((m_inter==null) || (event != m_inter)){
			return super.update(event);
		}else return true;
	}


/********************************************************************************
 **
 **	keys maintenance methods
 **
 ********************************************************************************/

	/**
	 *	Get number of keys of the animation.
	 */
	public int getNumOfKeys() {
		if (m_list == null) {
			return 0;
		} else {
			return m_list.size();
		}
	}


	/**
	 * Get time of last key.
	 */
	public double getTimeOfLastKey() {
		// Needs at least one key; Vector.elementAt throws on an empty list.
		return getKey(getNumOfKeys() - 1).getTime();
	}

	/**
	 * Get time of first key.
	 */
	public double getTimeOfFirstKey() {
		return getKey(0).getTime();
	}

	/**
	 * Get time of previous key.
	 */
	public double getTimeOfPreviousKey() {
		// If m_currentTime sits on a key other than the first, the earlier key's time is returned,
		// otherwise the time of the key at or before m_currentTime. While m_currentTime is still
		// +infinity, this is the last key's time.
		if (Math.abs(getKey(m_currentTime).getTime() - m_currentTime) < 1e-10 && (getIndexOfKey(getKey(m_currentTime)) != 0))
			return getKey(getIndexOfKey(getKey(m_currentTime)) - 1).getTime();
		else return getKey(m_currentTime).getTime();
	}

	/**
	 * Get time of next key.
	 */
	public double getTimeOfNextKey() {
		// At or after the last key, this falls back to the last key's time.
		if ((getNextKey(m_currentTime) != null))
			return getNextKey(m_currentTime).getTime();
		else return getTimeOfLastKey();
	}

	/**
	 * Get the object of the key at the specified index.
	 */
	public PgGeometry getObject(int ind) {
		PsKey key = getKey(ind);
		if (key == null) return null;
		else return key.getObject();
	}

	/**
	 * Get the key at time <code>time</code>, or else the last key before it.
	 * @param time  access key by its key time step
	 */
	protected PsKey getKey(double time) {
		// Linear scan that stops at the first key later than time. It returns null only when time
		// precedes every key or the list is empty.
		PsKey key, lastKey = null;
		Enumeration e;

		e = m_list.elements();
		while (e.hasMoreElements()) {
			key = (PsKey)e.nextElement();
			if (Math.abs(key.getTime() - time) < 1e-10)
				return key;
			else if (key.getTime() < time)
				lastKey = key;
			else {
				return lastKey;
			}
		}
		return lastKey;
	}

	/**
	 * Get next key following the time stamp <code>time</code>.
	 */
	protected PsKey getNextKey(double time) {
		PsKey key;
		Enumeration e;

		e = m_list.elements();
		while (e.hasMoreElements()) {
			key = (PsKey)e.nextElement();
			// A key within 1e-10 of time counts as equal and is skipped.
			if (key.getTime() > (time + 1e-10)) {
				return key;
			}
		}
		return null;
	}

	/**
	 * Get index of the object at the specified key.
	 */
	protected int getIndexOfKey(PsKey key) {
		return m_list.indexOf(key);
	}

	/**
	 * Get the key at index <code>ind</code>.
	 */
	protected PsKey getKey(int ind) {
		// Vector.elementAt throws for an index outside 0..size-1.
		PsKey key = (PsKey)m_list.elementAt(ind);
		return key;
	}


	/**
	 * Enable to only display key objects instead of interpolated shapes.
	 * @param flag  if true only key objects are displayed
	 */
	public void setEnabledKeysOnly(boolean flag) {
		m_bShowKeysOnly = flag;
	}

	/**
	 * Check if only key objects are displayed.
	 */
	public boolean isEnabledKeysOnly() {
		return m_bShowKeysOnly;
	}



	/**
	 * Remove the key with time <code>time</code> from the key list.
	 * @param time  time of the key to be removed
	 */
	public void removeKey(double time) {
		PsKey key = getKey(time);
		// Only a key matching time within 1e-10 is removed; the nearest earlier key is left alone.
		if (key == null || Math.abs(key.getTime() - time) > 1e-10) {
			PsDebug.notify("no matching key found.");
			return;
		}
		m_list.removeElement(key);
	}

	/**
	 * Remove the key at index <code>ind</code> from the key list.
	 * @param ind  index of the key to be removed
	 */
	public void removeKey(int ind) {
		m_list.removeElementAt(ind);
	}

	/**
	 * Initialize this component.
	 */
	public void init() {
		super.init();
		// Empties the existing Vector instead of replacing it.
		m_list.setSize(0);
		// +infinity ensures the first setTime call never takes the "already at this time"
		// shortcut.
		m_currentTime = Double.POSITIVE_INFINITY;
		// The next first key passed to addKey clones a fresh interpolated geometry.
		m_inter = null;
		m_className = null;
		m_bShowKeysOnly = false;
	}

/********************************************************************************
 **
 **	construction related
 **
 ********************************************************************************/

	/**
	 * Constructor for class <code>PsKeyframe</code>.
	 * Automatically call init().
	 * Derived classes should preferably call this constructor and use the method <code>init()</code>
	 * for initializing correctly the whole class hierarchy.
	 */
	public PsKeyframe() {
		super();
		m_list = new Vector();
		// m_list must exist before init, which empties it. Subclasses call init themselves.
		if (getClass() == PsKeyframe.class) init();
	}

	/**
	 * Construct a new name when a name for a the animation object is set.
	 */
	public void setName(String name) {
		super.setName(name);
		// Uses the same "Interpol of " prefix that addKey applies.
		if (m_inter != null) m_inter.setName("Interpol of " + name);
	}

}
