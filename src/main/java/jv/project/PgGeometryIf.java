package jv.project;

import java.awt.Image;
import java.awt.Menu;

import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Interface of geometries which can be shown in a display. Displays,
 * the viewer and the loaders access geometries through this interface.
 *
 * @see		PgGeometry
 * @see		PvDisplayIf
 * @see		PvGeometryIf
 */
public interface PgGeometryIf extends PsUpdateIf {
	/**
	 * Names of the ambient spaces selectable in a space mode, indexed by mode.
	 * Modes 0 to 11 combine the ambient dimension 1 to 5 with the euclidean,
	 * hyperbolic and spherical family.
	 */
	public static final String[][] AMBIENT_SPACES = {
		{"Euclidean"},
		{"Euclidean", "Hyperbolic"}, {"Euclidean", "Hyperbolic"},
		{"Euclidean", "Hyperbolic", "Spherical"}, {"Euclidean", "Hyperbolic", "Spherical"},
		{"Euclidean", "Hyperbolic", "Spherical"}, {"Euclidean", "Hyperbolic", "Spherical"},
		{"Euclidean", "Hyperbolic", "Spherical"}, {"Euclidean", "Hyperbolic", "Spherical"},
		{"Euclidean", "Hyperbolic", "Spherical"}, {"Euclidean", "Hyperbolic", "Spherical"},
		{"Euclidean", "Hyperbolic", "Spherical"}
	};
	/** Names of the projections available in the ambient space modes, indexed by mode. */
	public static final String[][] AMBIENT_PROJECTIONS = {
		{"Orthogonal"}, {"Orthogonal"}, {"Klein", "Poincare", "Upper Half"},
		{"Orthogonal"}, {"Klein", "Poincare", "Upper Half"}, {"Stereographic"},
		{"Orthogonal"}, {"Klein", "Poincare", "Upper Half"}, {"Stereographic"},
		{"Orthogonal"}, {"Klein", "Poincare", "Upper Half"}, {"Stereographic"}
	};

	public void setName(String name);
	public String getTitle();
	public boolean isVisible();
	public void setVisible(boolean flag);
	public boolean isShowingTitle();
	public int getDimOfVertices();
	public PdVector getCenter();
	public PdVector[] getBounds();
	/** Hand the data of the geometry to a rendering context. */
	public void paint(PvGeometryIf dc);
	public Object clone();
	public boolean merge(PgGeometryIf geom);
	public PgGeometry reflect(PdMatrix mat, boolean bOrient, boolean bVector);
	public PvPickEvent intersectionWithLine(PdVector base, PdVector dir);

	public PdVector getVertex(int anIndex);
	public boolean setVertex(int anIndex, PdVector aVertex);
	public int addVertex(PdVector aVertex);
	public PiVector getElement(int anIndex);
	public int addElement(PiVector anElement);
	public void setTagVertex(int index, int aTag);
	public void clearTagVertex(int index, int aTag);
	public boolean hasTagVertex(int index, int aTag);

	public int getAmbientSpace();
	public void setAmbientSpace(int mode);
	public int getAmbientProjection();
	public void setAmbientProjection(int mode);
	public PdMatrix getModelMatrix();
	public void setModelMatrix(PdMatrix modelMat);
	public boolean hasModelMatrix();
	public PdMatrix getAmbientMatrix();
	public PdMatrix getAmbientInvMatrix();
	public void setAmbientMatrix(PdMatrix ambientMat, PdMatrix ambientInvMat);
	public boolean hasAmbientMatrix();

	public Image getTextureImage();
	public String getTextureImageName();
	public void setTextureImageName(String name);
	public PgJvxSrc getJvx();

	public boolean addDisplay(PvDisplayIf display);
	public boolean removeDisplay(PvDisplayIf display);
	public boolean isConfigurable(int panel);
	public PsPanel assureInspector(String type, String subType);
	public Menu fillMethodMenu(Menu aMenu);
}
