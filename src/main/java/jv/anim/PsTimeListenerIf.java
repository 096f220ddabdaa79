package jv.anim;

/**
 * Interface of objects which are driven by the time of an animation.
 * An animation sends its time events to all registered time listeners.
 *
 * @see		PsAnimation#addTimeListener(PsTimeListenerIf)
 */
public interface PsTimeListenerIf {
	/** Name of the listener. */
	public String getName();
	/** Set the animation which drives this listener. */
	public void setAnimation(PsAnimation anim);
	/** Get the animation which drives this listener. */
	public PsAnimation getAnimation();
	/** Determine whether an animation is assigned. */
	public boolean hasAnimation();
	/** Receive a new time from the animation. */
	public boolean setTime(PsTimeEvent timeEvent);
}
