package jv.anim;

/**
 * Interface of keyframe animations whose keys are located at discrete
 * times. The animation panel steps between keys through this interface.
 *
 * @see		PsKeyframe
 * @see		PsAnimation_IP
 */
public interface PsKeyframeIf {
	/** Time of the first key. */
	public double getTimeOfFirstKey();
	/** Time of the last key. */
	public double getTimeOfLastKey();
	/** Time of the key before the current time. */
	public double getTimeOfPreviousKey();
	/** Time of the key after the current time. */
	public double getTimeOfNextKey();
}
