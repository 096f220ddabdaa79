package jv.project;

import jv.vecmath.PdVector;

/**
 * Interface of listeners which a display informs about picking, marking
 * and dragging of vertices and locations in the display.
 *
 * @see		PvPickEvent
 */
public interface PvPickListenerIf {
	/** Name of the listener. */
	public String getName();
	/** A location in the display was picked. */
	public void pickDisplay(PvPickEvent pos);
	/** A location in the display is being dragged. */
	public void dragDisplay(PvPickEvent pos);
	/** Initial pick of a location in the display. */
	public void pickInitial(PvPickEvent pos);
	/** Initial pick is being dragged. */
	public void dragInitial(PvPickEvent pos);
	/** A vertex of a geometry was picked. */
	public void pickVertex(PgGeometryIf geom, int index, PdVector vertex);
	/** A vertex of a geometry is being dragged. */
	public void dragVertex(PgGeometryIf geom, int index, PdVector vertex);
	/** Vertices within the mark box of the event were marked. */
	public void markVertices(PvPickEvent markBox);
	/** Vertices within the mark box of the event were unmarked. */
	public void unmarkVertices(PvPickEvent markBox);
}
