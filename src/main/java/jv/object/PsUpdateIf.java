package jv.object;

/**
 * Interface of objects which take part in the update chain: an object informs its
 * parent about changes by calling <code>parent.update(this)</code>, and the parent
 * answers whether it could handle the event.
 */
public interface PsUpdateIf {
	/**
	 * Handle an update event, usually sent by a child with <code>update(this)</code>.
	 * @param	event	object which has changed, or null to propagate upward.
	 * @return			true if the event was handled.
	 */
	boolean update(Object event);
	/** Get the parent of this object in the update chain. */
	PsUpdateIf getFather();
	/** Get the name of this object. */
	String getName();
}
