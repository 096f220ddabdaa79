package jv.geom;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.loader.PgFileDialog;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.GuiStackLayout;
import jv.project.PvDisplayIf;
import jv.project.PvViewerIf;
import jv.vecmath.PiVector;

/**
* Interactive panel for texture parameters.
*/

public class PgTexture_IP extends PsPanel implements ActionListener, ItemListener {

	/**
	* Texture to send apply events to.
	*/
	protected PgTexture			m_texture;				// Father texture.

	/**
	* Panel with texture size controls.
	*/
	protected Panel						m_pSize;
	protected Checkbox				m_cShowImage;		// Selection of show image option.
	protected TextField				m_tImage;				// Text field with image file name.
	protected String					m_fileName;			// Work variable for loading file.
	protected String					m_dirName;
	protected Button					m_bBrowse;			// Button for loading/changing file name.
	protected Choice					m_cImageFit;		// Choice of how image is attached to surface.
	protected Button					m_bReset;				// Reset button.
	
	protected PvDisplayIf			m_display;
	protected PgElementSet			m_texGeom;			// Connectivity for texture coordinates.
	protected PgElementSet			m_imgGeom;			// Quadrilateral rendered with texture.

	/**
	* Internal flag to prevent double recursive call of the update method.
	* At some point the texture geometry is changed based on the parents
	* texture coordinates changes. Repeating cleanly the updates causes
	* an infinite recursion otherwise.
	*/
	private boolean m_bUpdateFromHere = false;
	
  /**
	* Panel dealing with texture parameters.
	*/
	public PgTexture_IP () {
		// Only an exact PgTexture_IP builds its controls here. Subclasses call init() after their
		// own construction.
		if (getClass() == PgTexture_IP.class)
			init();
	}


  /**
	* Method to handle check box and choice menu items.
	*/
	public void itemStateChanged(ItemEvent event) {
		Object source = event.getSource();
		PsDebug.notify("entered");
		if (source == m_cImageFit) {
		} else if (source == m_cShowImage) {
			if (m_cShowImage.getState()) {						// Add show texture controls.
				// Show texture so as to support the modification of the texture parameters m_uMin, ...
				PgElementSet srcGeom = (PgElementSet)m_texture.getFather();
				// Without texture coordinates there is nothing to show, so no display is opened
				// and the texture is not notified.
				if (!srcGeom.hasVertexTextures() && !srcGeom.hasElementTextures())
					return;

				updateTextureGeometry(srcGeom);
				
				// Assign the geometry with texture coordinates.
				m_texGeom.showVertexTexture(false);
				m_texGeom.setTexture(null);
				m_texGeom.showElementTexture(false);
				m_texGeom.showElements(false);	// Don't fill the elements of the texture coordinates.
				m_texGeom.showEdges(true);  		// Show connectivity for texture coordinates.
				
				// A 2D unit square with 2 by 2 vertices carries the image. Its texture coordinates
				// come from the bounding box.
				m_imgGeom = new PgElementSet(2);
				m_imgGeom.setName("TexImage of "+srcGeom.getName());
				m_imgGeom.computePlane(2, 2, 0., 0., 1., 1.);
				m_imgGeom.makeVertexTextureFromBndBox(0, 1);
				m_imgGeom.setTexture((PgTexture)m_texture.clone());
				m_imgGeom.showVertexTexture(true);

				PvViewerIf viewer = (PvViewerIf)PsConfig.getViewer();
				m_display = viewer.newDisplay("Texture", true);
				m_display.addGeometry(m_texGeom);
				m_display.addGeometry(m_imgGeom);
				m_display.setBackgroundColor(Color.red);
				m_display.setDrawingOrder(-1, m_imgGeom);
				m_display.selectCamera(1);
				m_display.getFrame().setVisible(true);
			} else {
				// Hide texture manipulation option.
				PvViewerIf viewer = (PvViewerIf)PsConfig.getViewer();
				// Remove the display only if the viewer still holds it.
				if (viewer.hasDisplay(m_display))
					viewer.removeDisplay(m_display);
				m_display = null;
				m_texGeom = null;
				m_imgGeom = null;
			} // end if
		}
		// The texture is notified for every item change, including the fit choice.
		m_texture.update(this);
	}

  /**
	* Method to store the texture and to add the panels of its bounding box values.
	*/
	public void setParent(PsUpdateIf texture) {
		super.setParent(texture);							// Store father.
		m_texture = (PgTexture) texture;			// Store father for communication with children.
		
		// m_pSize is created in init(), so init() must run before setParent. Each call adds the
		// four bound panels again.
		m_pSize.add(m_texture.m_uMin.getInfoPanel());
		m_pSize.add(m_texture.m_vMin.getInfoPanel());
		m_pSize.add(m_texture.m_uMax.getInfoPanel());
		m_pSize.add(m_texture.m_vMax.getInfoPanel());

	}

  /**
	* Method to construct the texture coordinate mesh and to update it.
	*/
	protected void updateTextureGeometry(PgElementSet srcGeom) {
		// The mesh is built once and then reused. Vector fields and texture arrays are stripped
		// because its vertices are the texture coordinates themselves.
		if (m_texGeom == null) {
			m_texGeom = (PgElementSet)srcGeom.clone();
			m_texGeom.setParent(this);
			m_texGeom.removeAllVectorFields();
			m_texGeom.setElementTextures(null);
			m_texGeom.setVertexTextures(null);
		}
		m_texGeom.setName("TexCoords of "+srcGeom.getName());
		// The mesh vertices have the dimension of the texture coordinates, for example 2 for
		// (u,v).
		m_texGeom.setDimOfVertices(srcGeom.getDimOfTextures());

		// Set up the texture coordinates meshes.
		if (srcGeom.hasVertexTextures()) {
			m_texGeom.setNumVertices(srcGeom.getNumVertices());
			m_texGeom.setVertices(srcGeom.getVertexTextures());
			m_texGeom.copyConnectivity(srcGeom);
		} else if (srcGeom.hasElementTextures()) {
			// With element textures each element corner has its own coordinate, so the vertex
			// count is the total of all element indices.
			m_texGeom.setNumVertices(srcGeom.getNumElementIndices());
			m_texGeom.setVertices(srcGeom.getVertexTextures());
			m_texGeom.setNumElements(srcGeom.getNumElements());

			// Create consecutive vertex indices for texture coordinates.
			PiVector[] texElement = m_texGeom.getElements();
			// Corners are numbered consecutively, so no two corners share a vertex. Two triangles
			// get 0,1,2 and 3,4,5.
			int noe = srcGeom.getNumElements();
			int num = 0;
			for (int k=0; k<noe; k++) {
				int elemSize = texElement[k].getSize();
				for (int kk=0; kk<elemSize; kk++)
					texElement[k].m_data[kk] = num++;
			} // end for (int k=0; k<noe; k++) {
		} else {											// Obviously no texture coordinates yet.
			// Callers must check for null after this call.
			m_texGeom = null;
		} // end if (srcGeom.hasVertexTextures()) {
	}

  /**
	* Method to update the panel. 
	* Updates title, image name and the texture geometries, or propagates
	* changed texture coordinates to the source geometry.
	* @param object Source of change to be used to see where change is coming from
	* to react accordingly.
	*/
	public boolean update(Object object) {
		PsDebug.notify("isShowing = "+isShowing());
		if (m_texture == null) {
			PsDebug.warning("missing texture");
			return false;
		}
		if (m_bUpdateFromHere)
			return true;				// Ignore to prevent recursion.

		if (object == m_texture) {
			String title = m_texture.getName();
			if (title != null && getTitle() != null && !title.equals(getTitle()) )
				setTitle(title);

			String imgName = m_texture.getImageName();
			if (imgName != null && !imgName.equals(m_tImage.getText()))
				m_tImage.setText(m_texture.getImageName());


			if (m_imgGeom != null) {								// Only need to update 4 vertices.
				m_imgGeom.setTexture(m_texture);		// Reset size of the vertices as well.
				m_imgGeom.update(m_imgGeom);
			}
			PgElementSet srcGeom = (PgElementSet)m_texture.getFather();
			// Check if we now have some new texture coordinates (e.g. after loading).
			if (srcGeom != null && (srcGeom.hasVertexTextures() || srcGeom.hasElementTextures())) {	// We have texture coordinates.
				updateTextureGeometry(srcGeom);
				if (m_texGeom != null) {
					// m_texGeom has this panel as parent, so its update comes back here as object
					// == m_texGeom. The flag makes that call return at once instead of writing
					// coordinates back to the source and restarting the cycle.
					m_bUpdateFromHere = true;
					m_texGeom.update(null);
					m_bUpdateFromHere = false;
				} // end if m_texGeom != null
			} // end if (srcGeom != null)
			return true;
		} else if (object == m_texGeom) {		// Propagate texture coordinates changes to source.
			// Since the vertices of the geometry changed update also the original texture 
			// coordinates accordingly.
			PgElementSet srcGeom = (PgElementSet)m_texture.getFather();
			// Edited mesh vertices become the source's vertex texture coordinates.
			srcGeom.setVertexTextures(m_texGeom.getVertices());
			srcGeom.update(srcGeom);
			return true;
		}
		return super.update(object);
	}


  /**
	* Method to handle buttons and the text field in the panel.
	* @param event Source of action.
	*/
	public void actionPerformed(ActionEvent event) {
		PsDebug.notify("entered");
		if (m_texture == null)
			return;
		Object source = event.getSource();
		if (source == m_tImage) {							// Set image file name in text field.
			m_fileName = m_tImage.getText();
			m_fileName = m_fileName.trim();
			m_texture.setImageName(m_fileName);
			Image img = m_texture.loadImage(this);
			// After a failed load the name is cleared, so the texture keeps no name of an unloaded
			// file.
			if (img == null) {
				m_texture.setImageName(null);
				return;
			}// end if // load failed
			m_texture.update(m_texture);

		} else if (source == m_bBrowse) {			// Browse for new file.
			// Outside an application the file name is taken from the text field instead of from a
			// file dialog.
			if (!PsConfig.isApplication()) {
				m_fileName = m_tImage.getText();
				m_fileName = m_fileName.trim();
			} else {
				FileDialog fd = new PgFileDialog(PsConfig.getFrame(), PsConfig.getMessage("OpenImage"), FileDialog.LOAD);
				if (m_dirName == null)
					m_dirName = PsConfig.getCodeBase() + "images";
				fd.setDirectory(m_dirName);
				fd.setVisible(true);
				String fileName = fd.getFile();
				// FileDialog.getFile returns null when the dialog is cancelled.
				if (fileName == null) {
					PsDebug.notify("dialog cancelled");
					return;
				} // end if (fileName == null) 
				PsDebug.notify("file = "+fileName);
				m_dirName = fd.getDirectory();
				PsDebug.notify("dir  = "+m_dirName);
				m_fileName = m_dirName + fileName;
				m_fileName = m_fileName.trim();
				m_tImage.setText(m_fileName);
			} // end if (!PsConfig.isApplication())

			m_texture.setImageName(m_fileName);
			Image img = m_texture.loadImage(this);
			if (img == null)
				return;
			m_texture.update(m_texture);

		} else if (source == m_bReset) {
			// Reset sets the bounds back to the full image size, or to the 1280 by 1024 default
			// without an image.
			m_texture.init();
			m_texture.update(m_texture);
		} // end if

	}


  /**												 
	* Create panel for setting image, fit, and texture coordinates.
	* Send apply events to parent texture.
	*/	
	public void init() {
		super.init();

		PsPanel pTexImage = new PsPanel();
		pTexImage.setLayout(new GridLayout(3, 2));
		pTexImage.addTitle(PsConfig.getMessage("textureImage"));
		// Define show option.
		m_cShowImage = new Checkbox(PsConfig.getMessage("ShowTexture"));
		m_cShowImage.addItemListener(this);
		pTexImage.add(m_cShowImage);
		pTexImage.add(new Label(PsConfig.getMessage("Tiling")));
		m_cImageFit = new Choice();
		m_cImageFit.addItemListener(this);
		m_cImageFit.addItem(PsConfig.getMessage("cCenter"));
		m_cImageFit.addItem(PsConfig.getMessage("cTesselate"));
		m_cImageFit.addItem(PsConfig.getMessage("cResize"));
		// The fit choice is disabled, and its events are ignored in itemStateChanged.
		m_cImageFit.setEnabled(false);
		pTexImage.add(m_cImageFit);

		Panel textPanel = new Panel();
		textPanel.setLayout(new GuiStackLayout(0,0));
		textPanel.add("WIDE*2", new Label(PsConfig.getMessage("ImageFile")));
		m_bBrowse = new Button(PsConfig.getMessage("Load"));
		m_bBrowse.addActionListener(this);
		textPanel.add("FILL*1", m_bBrowse);
		pTexImage.add(textPanel);
		m_tImage = new TextField();
		m_tImage.addActionListener(this);
		pTexImage.add(m_tImage);
		add(pTexImage);

		addSubTitle(PsConfig.getMessage("textureSize"));
		m_pSize = new Panel();
		// Four rows, one for each bound panel added in setParent.
		m_pSize.setLayout(new GridLayout(4,1));
		add(m_pSize);

		Panel pBottomButtons = new Panel();
		pBottomButtons.setLayout(new FlowLayout());
		add(pBottomButtons);
		m_bReset = new Button(PsConfig.getMessage("bReset"));
		m_bReset.addActionListener(this);
		pBottomButtons.add(m_bReset);
	}
}
