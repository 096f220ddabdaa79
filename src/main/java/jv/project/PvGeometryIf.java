package jv.project;

import java.awt.Color;

import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Interface of the rendering context of a geometry within a display.
 * In its paint method a geometry hands over its data and visualization
 * attributes to the context, which uses them for drawing.
 * The show flags are set with <code>setState(int, boolean)</code> by the
 * numeric keys which the geometries use in their paint methods.
 *
 * @see		PgGeometry#paint(PvGeometryIf)
 * @see		PvDisplayIf
 */
public interface PvGeometryIf {
	/** Get the geometry which is painted into this context. */
	public PgGeometryIf getGeometry();
	/** Determine visibility of geometry in the display. */
	public boolean isVisible();
	/** Set visibility of geometry in the display. */
	public void setVisible(boolean flag);
	/** Set a show flag or state of given key. */
	public void setState(int key, boolean flag);
	/** Set label attributes of vertices, edges, elements and polygons. */
	public void setLabelAttributes(PiVector[] attr);
	/** Set the space in which the geometry lives. */
	public void setAmbientSpace(int space);
	/** Set the projection from ambient space into 3d. */
	public void setAmbientProjection(int projection);
	/** Set the ambient matrix and its inverse. */
	public void setAmbientMatrix(PdMatrix matrix, PdMatrix invMatrix);
	/** Set the model matrix of the geometry. */
	public void setModelMatrix(PdMatrix matrix);

	// Vertices
	public void setNumVertices(int num);
	public void setVertices(PdVector[] vertex);
	public void setVertexColors(Color[] color);
	public void setVertexNormals(PdVector[] normal);
	public void setVertexTextures(PdVector[] texture);
	public void setGlobalVertexSize(int size);
	public void setGlobalVertexColor(Color color);
	public void setGlobalVertexTagColor(Color color);
	public void setGlobalVertexNormalSize(double size);
	public void setGlobalVertexNormalLength(double length);
	public void setGlobalVertexNormalColor(Color color);

	// Vector fields
	public void setNumVectorFields(int num);
	/** Set number and dimension of vectors of a vector field. */
	public void setNumVectors(int field, int num, int dim);
	public void setVectorList(int field, PdVector[] vector);
	public void setVectors(int field, PdVector[] vector);
	/** Vector field is based on elements instead of vertices. */
	public void setElementBased(int field, boolean flag);
	public void setVectorElementBased(int field, boolean flag);
	public void showVectorField(int field, boolean flag);
	public void showVectorArrows(int field, boolean flag);
	public void showVectorColors(int field, boolean flag);
	public void setGlobalVectorColor(int field, Color color);
	public void setGlobalVectorLength(int field, double length);
	public void setGlobalVectorSize(int field, double size);

	// Polygons
	public void setNumPolygons(int num);
	public void setPolygons(PiVector[] polygon);
	public void setPolygon(int index, PiVector polygon);
	public void setPolygonColors(Color[] color);
	public void setPolygonNormals(PdVector[] normal);
	public void setGlobalPolygonSize(double size);
	public void setGlobalPolygonColor(Color color);
	public void setGlobalPolygonTagColor(Color color);
	public void setGlobalPolygonNormalSize(double size);
	public void setGlobalPolygonNormalLength(double length);
	public void setGlobalPolygonNormalColor(Color color);

	// Edges and boundaries
	public void setGlobalEdgeSize(double size);
	public void setGlobalEdgeColor(Color color);
	public void setGlobalEdgeTagColor(Color color);
	public void setGlobalBndSize(double size);
	public void setGlobalBndColor(Color color);
	public void setGlobalBndTagColor(Color color);

	// Elements
	public void setNumElements(int num);
	public void setElements(PiVector[] element);
	public void setNeighbours(PiVector[] neighbour);
	public void setElementColors(Color[] color);
	public void setElementBackColors(Color[] color);
	public void setElementNormals(PdVector[] normal);
	public void setElementTextures(PdVector[][] texture);
	public void setGlobalElementColor(Color color);
	public void setGlobalElementBackColor(Color color);
	public void setGlobalElementTagColor(Color color);
	public void setGlobalElementNormalSize(double size);
	public void setGlobalElementNormalLength(double length);
	public void setGlobalElementNormalColor(Color color);
	/** Set the pixels of the texture image of the geometry. */
	public void setTexture(int[] pixels, int width, int height);
}
