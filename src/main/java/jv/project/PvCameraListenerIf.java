package jv.project;

/**
 * Interface of listeners which a display informs when its camera is picked
 * or dragged.
 *
 * @see		PvCameraEvent
 */
public interface PvCameraListenerIf {
	/** Name of the listener. */
	public String getName();
	/** The camera was picked. */
	public void pickCamera(PvCameraEvent pos);
	/** The camera is being dragged. */
	public void dragCamera(PvCameraEvent pos);
}
