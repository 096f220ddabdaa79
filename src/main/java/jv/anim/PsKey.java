package jv.anim;

import jv.object.PsObject;
import jv.project.PgGeometry;

/**
 * Keyframe pairing a time with a geometry that carries the data for that moment.
 */
public class PsKey extends PsObject {
//________________________________________
// protected members
/** time of the keyframe */
	protected double m_time;
/**
 *	Pointer to object that is assoziated with this keyframe.
 *	Depending on the assoziation, the object may carry information like
 *	position, scale, color or whatever is part of the keyframe. The information
 *	given by the object is transfered to related objects by the keyframe.
 */
	protected PgGeometry m_object;
//______________________________________________________________________________
// public methods
	public PsKey(double time, PgGeometry object) {
		super();
	// Set name.
		setName("Key at "+time);

		m_time = time;
		// Only the reference is kept, so later changes to the geometry show through.
		m_object = object;
	// Subclasses call init() from their own constructors.
		if (getClass() == PsKey.class)
			init();
	}
//______________________________________________________________________________
// public methods
/** Query time value of the keyframe. */
	public double getTime() {
		return m_time;
	}
//______________________________________________________________________________
// public methods
/** Set time value of the keyframe. */
	public void setTime(double time) {
		// The name keeps the time given at construction.
		m_time = time;
	}
//______________________________________________________________________________
// public methods
/** Set assoziated geometry of the keyframe. */
	public void setObject(PgGeometry object) {
		m_object = object;
	}
//______________________________________________________________________________
// public methods
/**
 * Initialization method of the keyframe.
 */
	public void init() {
		super.init();
	}
//______________________________________________________________________________
// public methods
/** Return assoziated object of the keyframe. */
	public PgGeometry getObject() {
		return m_object;
	}
}
