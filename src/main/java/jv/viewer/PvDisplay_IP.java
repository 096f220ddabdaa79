package jv.viewer;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.loader.PgFileDialog;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.GuiStackLayout;
import jv.objectGui.PsImage;
import jv.project.PgGeometryIf;
import jv.project.PvGeometryIf;

/**
	Input panel for organization of 3D display. <br>

	The update method synchronizes the components of this
	input panel with the state of the display.

	@see PvDisplay
	@see jv.object.PsPanel
*/

public final class PvDisplay_IP extends PsPanel implements ActionListener, ItemListener {
	// Components.
	/** Link to related display.	*/
	protected PvDisplay			m_display;

	/** Panel for color info panels.	*/
	protected Panel					m_pColor;
	/** Panel for size info panels.	*/
	protected Panel					m_pSize;

	/** Checkbox for animation.			*/
	protected Checkbox			m_cAnimation;
	/** Checkbox for axes.				*/
	protected Checkbox			m_cAxes;
	/** Checkbox for back image.		*/
	protected Checkbox			m_cBackImage;
	/** Checkbox for bndbox.				*/
	protected Checkbox			m_cBndbox;
	/** Checkbox for clearScreen.		*/
	protected Checkbox			m_cClearScreen;
	/** Checkbox for depthcue.			*/
	protected Checkbox			m_cDepthcue;
	/** Checkbox for edgeAura.			*/
	protected Checkbox			m_cEdgeAura;
	/** Checkbox for edgesOnce.			*/
	protected Checkbox			m_cEdgesOnce;
	/** Checkbox for frame.				*/
	protected Checkbox			m_cFrame;
	/** Checkbox for grid.				*/
	protected Checkbox			m_cGrid;
	/** Checkbox for painters.			*/
	protected Checkbox			m_cPainters;
	/** Checkbox for z-buffer.			*/
	protected Checkbox			m_cZBuffer;

	/** Checkbox for fps.					*/
	protected Checkbox			m_cFps;
	/** Label for fps time.				*/
	protected Label				m_lFps;
	/** Panel for fps components.		*/
	protected PsPanel				m_pFps;

	/** Button group for selection mode between multiple and single selection.	*/
	protected CheckboxGroup		m_gSelectionMode;
	/** Checkbox for single selection mode.									*/
	protected Checkbox			m_cSingle;
	/** Checkbox for multiple selection mode.								*/
	protected Checkbox			m_cMultiple;

	/** List of visible geometries.										*/
	protected List					m_listVisible;

	/** List of selected geometries.										*/
	protected List					m_listSelect;

	/** Delete mode.															*/
	protected boolean				m_deleteMode	= false;
	/** Color at delete button.												*/
	private Color					m_deleteColor;
	/** Duplicate mode.														*/
	protected boolean				m_duplicateMode = false;
	/** Color at duplicate button.											*/
	private Color					m_duplicateColor;

	/** Text field for entry of image file name.						*/
	protected TextField			m_tImage;
	/** Last entered image file.												*/
	protected String				m_fileName;
	/** Dialog directory name for loading images.						*/
	protected String				m_dirName;
	/** Button for browse mode to retrieve a file name.				*/
	protected Button				m_bBrowse;
	/** Choice button for placement of an image at viewer area.		*/
	protected Choice				m_cImageFit;

	/** Button for centering geometries.									*/
	protected Button				m_bCenter;
	/** Button for fitting geometries to viewer.							*/
	protected Button				m_bFit;
	/** Button to merge all visible geometries in display to one.	*/
	protected Button				m_bMerge;
	/** Button to duplicate a geometry.										*/
	protected Button				m_bDuplicate;
	/** Button to delete a geometry.										*/
	protected Button				m_bDelete;
	/** Button to reset display.												*/
	protected Button				m_bReset;
	//---------------------------------------------

	/**
		duplicate geometry
	*/
	private void duplicateGeom(PgGeometryIf geom) {
		// test if not allowed to duplicate
		if(m_display.m_specialGeom.contains(geom)) {
			PsDebug.warning("not allowed to duplicate special geometry");
			return;
		}
		PsDebug.notify("duplicating geometry from display = "+geom.getName());
		// duplicate geometry
		PgGeometryIf tmp;
		tmp= (PgGeometryIf)geom.clone();
		// The clone's name starts with the object counter read from the clone. For example, a
		// count of 12 on geometry "torus" gives "Clone12-torus".
		tmp.setName("Clone"+((PsObject)tmp).getNumObjects()+"-"+geom.getName());
		m_display.addGeometry(tmp);
		m_display.selectGeometry(tmp);
		m_display.update(m_display);
		// disable duplicate mode in display
		m_duplicateMode = false;
		// reset button to old state.
		m_bDuplicate.setBackground(m_duplicateColor);
		m_bDuplicate.setLabel(PsConfig.getMessage("bDuplicate"));

	}
	//---------------------------------------------

	/**
		delete geometry
	*/
	private void deleteGeom(PgGeometryIf aGeom) {
		PsDebug.notify("deleting geometry from display = "+aGeom.getName());
		if(aGeom == null) return;
			// deleting special geometry
		if(m_display.m_specialGeom.get("xy-grid") == aGeom) {
			m_display.showGrid(false);
		}
		else if(m_display.m_specialGeom.get("bndbox") == aGeom) {
			m_display.showBndBox(false);
		}
		else if(m_display.m_specialGeom.get("frame") == aGeom) {
			m_display.showFrame(false);
		}
		else {
			m_display.removeGeometry(aGeom);
			m_display.update(m_display);
		}
		// disable delete mode in display
		m_deleteMode = false;
			// reset button to old state.
		m_bDelete.setBackground(m_deleteColor);
		m_bDelete.setLabel(PsConfig.getMessage("bDelete"));
	}
	//---------------------------------------------

	/**
		Constructor initializes all components.
	*/
	public PvDisplay_IP() {
		// init() runs here only when the object is exactly this class. A subclass must call init()
		// itself, after its own fields exist. The class lookup is cached in ownClass on first use.
		if(getClass()==(ownClass != null ? ownClass : (ownClass = classForName("jv.viewer.PvDisplay_IP"))))
			init();
	}
	//---------------------------------------------

	/**
		Event handler.

		@param	e		event to be handled.
	*/
	public void itemStateChanged(ItemEvent e) {
		PsDebug.notify("entered");
		if(m_display==null)
			return;

		Object	obj = e.getSource();

		if(obj==m_cAnimation) {
			PsDebug.notify("switch Animation");
			m_display.setEnabledAnimation(
				m_cAnimation.getState());
			// The animation flag alone does not run anything, so the display is started or stopped
			// to follow the checkbox.
			if(m_cAnimation.getState())
				m_display.start();
			else
				m_display.stop();
		}
		else if(obj==m_cAxes) {
			PsDebug.notify("switch Axes");
			m_display.showAxes(m_cAxes.getState());
			m_display.update(m_display.m_currentCamera);
		}
		else if(obj==m_cBackImage) {
			PsDebug.notify("switch BackImage");
			boolean state = m_cBackImage.getState();
			m_display.showBackImage(state);
			if(state) {
				String str = "";
				// Try reloading image.
				if(loadImage(m_display.getBackgroundImageFile()) != null) {
					str = m_display.getBackgroundImageFile();
				}
				m_tImage.setText(str);
			}
			// Enable/disable further entry fields.
			m_cImageFit.setEnabled(state);
			if (m_bBrowse != null) {
				m_bBrowse.setEnabled(state);
			}
			m_tImage.setEnabled(state);
			// Update display.
			m_display.update(m_display.m_currentCamera);
		} else if (obj==m_cBndbox) {
			PsDebug.notify("switch bndbox");
			m_display.showBndBox(m_cBndbox.getState());
			m_display.update(m_display.m_currentCamera);
		}
		else if(obj==m_cClearScreen) {
			PsDebug.notify("switch clear screen");
			m_display.setEnabledClearScreen(
				m_cClearScreen.getState());
			m_display.update(m_display.m_currentCamera);
		}
		else if(obj==m_cDepthcue) {
			PsDebug.notify("switch depthcue");
			m_display.showDepthcue(m_cDepthcue.getState());
			m_display.update(m_display.m_currentCamera);
		}
		else if(obj==m_cEdgeAura) {
			PsDebug.notify("switch edges aura");
			m_display.showEdgeAura(m_cEdgeAura.getState());
			m_display.update(m_display.m_currentCamera);
		}
		else if(obj==m_cEdgesOnce) {
			PsDebug.notify("switch edges once");
			m_display.showEdgesOnce(m_cEdgesOnce.getState());
			m_display.update(m_display.m_currentCamera);
		}
		else if(obj==m_cFrame) {
			PsDebug.notify("switch frame");
			m_display.showFrame(m_cFrame.getState());
			m_display.update(m_display.m_currentCamera);
		} else if(obj==m_cGrid) {
			PsDebug.notify("switch grid");
			m_display.showGrid(m_cGrid.getState());
			m_display.update(m_display.m_currentCamera);
		}
		else if(obj==m_cPainters) {
			PsDebug.notify("switch painters");
			m_display.setEnabledPainters(m_cPainters.getState());
			m_display.update(m_display.m_currentCamera);
		}
		else if(obj==m_cZBuffer) {
			PsDebug.notify("switch z-buffer");
			m_display.setEnabledZBuffer(m_cZBuffer.getState());
			m_display.update(m_display.m_currentCamera);
		}
		else if(obj==m_cFps) {
			// The sleep control is enabled only while frame-rate mode is on, and the display is
			// started or stopped to match.
			m_display.m_bFpsEnabled = m_cFps.getState();
			m_display.m_sleep.setEnabled(m_cFps.getState());
			m_lFps.setText(PsConfig.getMessage("lFps"));
			if(m_display.m_bFpsEnabled)
				m_display.start();
			else
				m_display.stop();
		}
		else if(obj==m_cSingle) {
			// The panel treats paint tag 2048 as single-selection mode (see update()). Returning
			// early when the tag is already set avoids reselecting when the radio group reports
			// the button it already shows.
			if(m_display.hasPaintTag(2048))
				return;
			m_display.setPaintTag(2048, true);
			if(m_display.m_currentGeom != null) {
				m_display.selectGeometry(m_display.m_currentGeom.getGeometry());
			}
			m_display.update(m_display);
		}
		else if(obj==m_cMultiple) {
			// Mirror of the single-selection case: only act when the display is actually leaving
			// single-selection mode.
			if(m_display.hasPaintTag(2048) == false)
				return;
			m_display.setPaintTag(2048, false);
			if(m_display.m_currentGeom != null) {
				m_display.selectGeometry(m_display.m_currentGeom.getGeometry());
			}
		}
		else if(obj==m_cImageFit) {
			// The choice index is passed on as the fit mode: 0 center, 1 tesselate, 2 resize, in
			// the order items are added in init().
			m_display.setImageFitMode(m_cImageFit.getSelectedIndex());
			m_display.update(m_display.m_currentCamera);
		}
		else if (obj==m_listVisible) {
			// AWT lists report the clicked row as an Integer index in the item, not as its text.
			// The index is used to address the geometry container array directly.
			int index = (Integer)e.getItem();
			PsDebug.notify("selected index = "+index+" in listVisible");
			if(index < 0 || m_listVisible.getItemCount()<=index) return;
			// Rows map to containers by position. This only holds because update() rebuilds both
			// lists in the order of getAllGeometryContainers().
			PvGeometryIf geom[] = m_display.getAllGeometryContainers();
			// if currentEvent is deleting
			if(m_deleteMode) deleteGeom(geom[index].getGeometry());
			// if currentEvent is duplicating
			else if(m_duplicateMode) duplicateGeom(geom[index].getGeometry());
			// no current-event
			else {
			switch(e.getStateChange()) {
				case ItemEvent.SELECTED:
					PsDebug.notify("show geometry = "+geom[index].getGeometry().getName());
					// In single-selection mode, clicking a row in the visible list selects that
					// geometry instead of showing it.
					if(m_display.hasPaintTag(2048)) {
						m_display.selectGeometry(geom[index].getGeometry());
						m_display.update(m_display);
					} else {
						geom[index].getGeometry().setVisible(true);
						geom[index].setVisible(true);
						m_display.update(this);
					}
					break;
				case ItemEvent.DESELECTED:
					PsDebug.notify("hide geometry = "+geom[index].getGeometry().getName());
					geom[index].getGeometry().setVisible(false);
					geom[index].setVisible(false);
					m_display.update(this);
					break;
			}
			}
		}
		else if (obj==m_listSelect) {
			int index = (Integer)e.getItem();
			PsDebug.notify("selected index = "+index+" in listSelect");
			if(index < 0 || m_listSelect.getItemCount()<=index) return;
			PvGeometryIf geom[] = m_display.getAllGeometryContainers();
			// if currentEvent is deleting
			if(m_deleteMode) deleteGeom(geom[index].getGeometry());
			// if currentEvent is duplicating
			else if(m_duplicateMode) duplicateGeom(geom[index].getGeometry());
			// no current-event
			else {
			switch(e.getStateChange()) {
				case ItemEvent.SELECTED:
					PsDebug.notify("select geometry = "+geom[index].getGeometry().getName());
					m_display.selectGeometry(geom[index].getGeometry());
					m_display.update(this);
					break;
			}
			}
		}
	}
	//---------------------------------------------

	/**
		Set display to which this is an input panel.
		@param parent	parent to be set.
	*/
	public void setParent(PsUpdateIf parent) {
		// init() must already have run, because the color, size and fps panels it fills are
		// created there.
		super.setParent(parent);
		m_display	= (PvDisplay)parent;
		// Set title of this panel.
		setTitle(m_display.getName());

		// Add input panels to background color and foreground color.
		m_pColor.add(m_display.m_backgroundColor.getInfoPanel());
		m_pColor.add(m_display.m_foregroundColor.getInfoPanel());
		// Add input panels to width and height of display.
		m_pSize.add(m_display.m_width.getInfoPanel());
		m_pSize.add(m_display.m_height.getInfoPanel());

		// The sleep control goes into the fps panel only when that panel exists.
		if(m_pFps != null) {
			m_pFps.add(m_display.m_sleep.getInfoPanel());
		}
	}
	//---------------------------------------------

	/**
		Try to load an image specified by the image file name fileName.
		If loading fails and this runs as an application, the file name
		is tried relative to the code base.
		If successfully loaded the image is set as background image
		of the display and shown.

		@param fileName	name of image file.
		@return			loaded image, or null if loading failed.
	*/
	private Image loadImage(String fileName) {
		Image img = PsImage.getImage(fileName);
		boolean bOk = PsImage.loadImage(this, img);
		if (bOk == false) {	// Cannot load from file, try relative to code base.
			if (PsConfig.isApplication()) {
				// The fallback prefixes the code base with no separator added. A relative name
				// like "images/a.gif" therefore resolves under the code base.
				img = PsImage.getImage(PsConfig.getCodeBase()+fileName);
				bOk = PsImage.loadImage(this, img);
			}
		}
		if (bOk == false) {
			PsDebug.warning("failed loading image = " + fileName);
			return null;
		}
		// A successful load already installs and shows the image. Callers only need to record the
		// file name and repaint.
		m_display.setBackgroundImage(img);
		m_display.showBackImage(true);
		return img;
	}
	//---------------------------------------------
	/**
		Catches and handles update event on PvDisplay.
		If the display has changed, all components of this
		panel are updated accordingly.
	*/
	public boolean update(Object event) {
		PsDebug.notify("isShowing = " + isShowing());
		String str	= "";

		if(m_display==null) {
			PsDebug.warning("missing display");
			return false;
		}

		// Update from display.
		if(event == m_display) {
			// Update title name.
			str = m_display.getName();
			if (str!=null && getTitle()!=null && !str.equals(getTitle()))
				setTitle(str);
			// Each control is changed only when it differs from the display, so an unchanged
			// display leaves the panel untouched.
			if(m_cBackImage.getState()!=m_display.isShowingBackImage()) {
				boolean state= m_display.isShowingBackImage();
				m_cBackImage.setState(state);
				if(state) {
					m_tImage.setText(m_display.getBackgroundImageFile());
				}
				// Enable/disable further entry fields.
				m_cImageFit.setEnabled(state);
				if (m_bBrowse!=null)
					m_bBrowse.setEnabled(state);
				m_tImage.setEnabled(state);
			}
			// The choice position equals the fit mode, so the mode can be selected directly by
			// index.
			if(m_cImageFit.getSelectedIndex()!=m_display.getImageFitMode()) {
				m_cImageFit.select(m_display.getImageFitMode());
			}
			if(m_cAnimation.getState()!=m_display.isEnabledAnimation())
				m_cAnimation.setState(m_display.isEnabledAnimation());

			if(m_cAxes.getState()!=m_display.isShowingAxes())
				m_cAxes.setState(m_display.isShowingAxes());

			if(m_cBndbox.getState()!=m_display.isShowingBndBox())
				m_cBndbox.setState(m_display.isShowingBndBox());

			if(m_cClearScreen.getState()!=m_display.isEnabledClearScreen()) {
				m_cClearScreen.setState(m_display.isEnabledClearScreen());
			}

			if (m_cDepthcue.getState() != m_display.isShowingDepthcue()) {
				m_cDepthcue.setState(m_display.isShowingDepthcue());
			}

			if(m_cEdgeAura.getState()!=m_display.isShowingEdgeAura()) {
				m_cEdgeAura.setState(m_display.isShowingEdgeAura());
			}

			if(m_cEdgesOnce.getState()!=m_display.isShowingEdgesOnce()) {
				m_cEdgesOnce.setState(m_display.isShowingEdgesOnce());
			}

			if(m_cFrame.getState()!=m_display.isShowingFrame())
				m_cFrame.setState(m_display.isShowingFrame());

			if(m_cGrid.getState()!=m_display.isShowingGrid())
				m_cGrid.setState(m_display.isShowingGrid());
			if(m_cPainters.getState()!=m_display.isEnabledPainters())
				m_cPainters.setState(m_display.isEnabledPainters());

			if(m_cZBuffer.getState()!=m_display.isEnabledZBuffer())
				m_cZBuffer.setState(m_display.isEnabledZBuffer());

			if((m_pFps!= null) && (m_cFps.getState()!=m_display.m_bFpsEnabled)) {
				m_cFps.setState(m_display.m_bFpsEnabled);
			}


			PvGeometryIf geom[]
						= m_display.getAllGeometryContainers();
			PgGeometryIf selectedGeom = m_display.getSelectedGeometry();
			boolean singleSelectMode = m_display.hasPaintTag(2048);
			// The radio group is driven from the display's tag, so changes made elsewhere show up
			// here.
			if(singleSelectMode && m_gSelectionMode.getSelectedCheckbox() != m_cSingle) {
				m_gSelectionMode.setSelectedCheckbox(m_cSingle);
			} else if((singleSelectMode==false) && (m_gSelectionMode.getSelectedCheckbox() == m_cSingle)) {
				m_gSelectionMode.setSelectedCheckbox(m_cMultiple);
			}
			// check perfect equality of geometry list
			boolean equality = true;
			int geomLen = 0;
			int numItems = m_listVisible.getItemCount();
			if(geom!=null) geomLen = geom.length;
			if(numItems == geomLen) {
				for (int i=0; i<geomLen; i++) {
					String nameItem = m_listVisible.getItem(i);
					if(nameItem==null || nameItem.equals(geom[i].getGeometry().getName())==false) {
						equality = false;
						break;
					}
				}
			} else equality = false;
			// reset all items in list if not equal
			if(equality == false) {
				// Both lists are always cleared and filled together, so they keep the same length
				// and order as the containers.
				if(numItems>0) {
					m_listVisible.removeAll();
					m_listSelect.removeAll();
				}
				for (int i=0; i<geomLen; i++) {
					m_listVisible.add(geom[i].getGeometry().getName());
					m_listSelect.add(geom[i].getGeometry().getName());
				}
			}
			// update visibility of all geometries
			for (int i=0; i<geomLen; i++) {
				// A visible row is selected or deselected only on mismatch. This keeps the
				// multi-select list equal to each container's visibility.
				if(geom[i].isVisible()!= m_listVisible.isIndexSelected(i)) {
					if(geom[i].isVisible()) m_listVisible.select(i);
					else m_listVisible.deselect(i);
				}
				// update selected
				if(geom[i].getGeometry() == selectedGeom) {
					m_listSelect.select(i);
				}
			}
			return true;
		}
		return super.update(event);
	}
	//---------------------------------------------

	/**
		Event handler.

		@param	event		event to be handled.
	*/
	public void actionPerformed(ActionEvent event) {
		PsDebug.notify("entered");
		if(m_display==null)
			return;

		Object	obj = event.getSource();

		if(obj==m_tImage) {
			m_fileName = m_tImage.getText();
			// Surrounding blanks are removed so a pasted or padded name still loads.
			m_fileName = m_fileName.trim();
			if (loadImage(m_fileName) == null) {
				return;
			}
			m_display.setBackgroundImage(m_fileName);
			m_display.update(m_display.m_currentCamera);
		
		} else if(obj==m_bBrowse) {
			// Outside an application no dialog is opened, and the name typed in the text field is
			// used.
			if (PsConfig.isApplication() == false) {
				m_fileName = m_tImage.getText();
				m_fileName = m_fileName.trim();
			} else {
				FileDialog fd = new PgFileDialog(PsConfig.getFrame(), PsConfig.getMessage("OpenImage"), FileDialog.LOAD);
				// The first dialog opens in the "images" folder under the code base. Later dialogs
				// reopen the last directory chosen.
				if (m_dirName == null) {
					m_dirName = PsConfig.getCodeBase() + "images";
				}
				fd.setDirectory(m_dirName);
				fd.setVisible(true);
				String file = fd.getFile();
				// A cancelled dialog returns a null file name, and nothing is loaded.
				if (file == null) {
					PsDebug.notify("dialog cancelled");
					return;
				}
				PsDebug.notify("file = "+file);
				m_dirName = fd.getDirectory();
				PsDebug.notify("dir  = "+m_dirName);
				m_fileName = m_dirName + file;
				m_fileName = m_fileName.trim();
				m_tImage.setText(m_fileName);
			}
			if(loadImage(m_fileName)==null) {
				return;
			}
			m_display.setBackgroundImage(m_fileName);
			m_display.update(m_display.m_currentCamera);
		}
		else if(obj==m_bCenter) {
			PsDebug.notify("center");
			m_display.center();
			m_display.update(m_display.m_currentCamera);
		}
		else if(obj==m_bFit) {
			PsDebug.notify("fit");
			m_display.fit();
			m_display.update(m_display.m_currentCamera);
		} else if(obj==m_bMerge) {
			PsDebug.notify("merge");
			PgGeometryIf geoms[] = m_display.getGeometries();
			PgGeometryIf master = null;
			// search first visible geometry and make it master
			for(int i=0; i<geoms.length; i++) {
				if(geoms[i].isVisible()) {
					master = geoms[i];
					break;
				}
			}
			// return if no visible geometry
			if(master == null) {
				PsDebug.warning("missing visible geometry.");
				return;
			}
			// merge all visible geometries to master
			for(int i=0; i<geoms.length; i++) {
				if(geoms[i].isVisible()==false || geoms[i]==master) {
					continue;
				} else {
					master.merge(geoms[i]);
					m_display.removeGeometry(geoms[i]);
				}
			}
			// The master is updated once after all merges, not after each one.
			master.update(master);
			m_display.selectGeometry(master);
			m_display.update(m_display);
		} else if(obj==m_bDuplicate) {
			PsDebug.notify("duplicate");
			if(m_duplicateMode) {
				// reset button to old state.
				m_duplicateMode = false;
				m_bDuplicate.setBackground(m_duplicateColor);
				m_bDuplicate.setLabel(PsConfig.getMessage("bDuplicate"));
			} else {
				// change state of button.
				m_duplicateMode = true;
				// The current background is saved before turning red so both exit paths can
				// restore it. The next list click then acts as the duplicate target.
				m_duplicateColor = m_bDuplicate.getBackground();
				m_bDuplicate.setBackground(Color.red);
				m_bDuplicate.setLabel(PsConfig.getMessage("ClickGeom"));
			}
		} else if(obj==m_bDelete) {
			PsDebug.notify("delete");
			if(m_deleteMode) {
				// reset button to old state.
				m_deleteMode = false;
				// reset button to old state.
				m_bDelete.setBackground(m_deleteColor);
				m_bDelete.setLabel(PsConfig.getMessage("bDelete"));
			} else {
				// change state of button.
				m_deleteMode = true;
				// The current background is saved before turning red, and deleteGeom or a second
				// press restores it.
				m_deleteColor = m_bDelete.getBackground();
				m_bDelete.setBackground(Color.red);
				m_bDelete.setLabel(PsConfig.getMessage("ClickGeom"));
			}
		}
		else if(obj==m_bReset) {
			// After the display is reinitialised, update(m_display) pulls every control back in
			// line before the repaint.
			m_display.init();
			update(m_display);
			m_display.update(m_display.m_currentCamera);
		}
	}
	//---------------------------------------------


	/**
		Get class by name, throwing NoClassDefFoundError if not found.

		@param	className		name of class to be looked for.
	*/
	private static Class classForName(String className)
	{
		try {
			// The checked exception is turned into an error so the lookup can be used inside the
			// constructor's condition.
			return Class.forName(className);
		}catch(ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
    }
	//-------------------------------------------------

	private static Class ownClass;

	/**
		Initialization of panel contents.
	*/
	public void init() {
		super.init();
		// Set border type.
		setBorderType(3);

		// Set title of this panel.
		addTitle("");

		// Panels to contain backColor and foreColor info panels.
		m_pColor	= new Panel();
		// Two rows hold the background and foreground color panels added in setParent().
		m_pColor.setLayout(new GridLayout(2, 1));
		add(m_pColor);

		// Panels to contain size info panels.
		m_pSize	= new Panel();
		// Two rows hold the width and height panels added in setParent().
		m_pSize.setLayout(new GridLayout(2, 1));
		add(m_pSize);

		addLine(1);

		// Panel for back image.
		PsPanel pBackImage	= new PsPanel();
		// A 3 by 2 grid holds the checkbox, label, fit choice, file row and text field.
		pBackImage.setLayout(new GridLayout(3, 2));
		pBackImage.addTitle(PsConfig.getMessage("BackImage"));
		m_cBackImage		= new Checkbox(
			PsConfig.getMessage("Show"));
		m_cBackImage.addItemListener(this);
		pBackImage.add(m_cBackImage);
		pBackImage.add(new Label(PsConfig.getMessage("Display")));
		m_cImageFit	= new Choice();
		m_cImageFit.addItemListener(this);
		m_cImageFit.addItem(PsConfig.getMessage("cCenter"));
		m_cImageFit.addItem(PsConfig.getMessage("cTesselate"));
		m_cImageFit.addItem(PsConfig.getMessage("cResize"));
		// The image controls start disabled because the back image checkbox starts unchecked.
		m_cImageFit.setEnabled(false);
		pBackImage.add(m_cImageFit);
		Panel pp = new Panel();
		pp.setLayout(new GuiStackLayout(0, 0));
		pp.add("WIDE*2", new Label(PsConfig.getMessage("ImageFile")));
		m_bBrowse = new Button(PsConfig.getMessage("Load"));
		m_bBrowse.addActionListener(this);
		pp.add("FILL*1", m_bBrowse);
		m_bBrowse.setEnabled(false);
		pBackImage.add(pp);
		m_tImage	= new TextField();
		m_tImage.addActionListener(this);
		m_tImage.setEnabled(false);
		pBackImage.add(m_tImage);
		add(pBackImage);

		addLine(1);

		// Display flags.
		addSubTitle(PsConfig.getMessage("displayTitle"));
		Panel pFlags = new PsPanel();
		// The 5 by 2 grid fits the ten flag checkboxes added below.
		pFlags.setLayout(new GridLayout(5, 2));
		add(pFlags);
		m_cAnimation		= new Checkbox(
			PsConfig.getMessage("cAnimation"));
		m_cAnimation.addItemListener(this);
		pFlags.add(m_cAnimation);
		m_cAxes			= new Checkbox(
			PsConfig.getMessage("cAxes"));
		m_cAxes.addItemListener(this);
		pFlags.add(m_cAxes);
		m_cBndbox			= new Checkbox(
			PsConfig.getMessage("cBndbox0"));
		m_cBndbox.addItemListener(this);
		pFlags.add(m_cBndbox);
		m_cDepthcue		= new Checkbox(
			PsConfig.getMessage("cDepthcue"));
		m_cDepthcue.addItemListener(this);
		pFlags.add(m_cDepthcue);
		m_cFrame			= new Checkbox(
			PsConfig.getMessage("cFrame"));
		m_cFrame.addItemListener(this);
		pFlags.add(m_cFrame);
		m_cGrid			= new Checkbox(
			PsConfig.getMessage("cGrid"));
		m_cGrid.addItemListener(this);
		pFlags.add(m_cGrid);
		m_cPainters		= new Checkbox(
			PsConfig.getMessage("cPainters"));
		m_cPainters.addItemListener(this);
		pFlags.add(m_cPainters);
		// Edges-once checkbox is created but not added to the panel.
		m_cEdgesOnce	= new Checkbox(
			PsConfig.getMessage("cEdgesOnce"));
		m_cEdgesOnce.addItemListener(this);
		m_cEdgeAura		= new Checkbox(
			PsConfig.getMessage("cEdgeAura"));
		m_cEdgeAura.addItemListener(this);
		pFlags.add(m_cEdgeAura);
		m_cClearScreen	= new Checkbox(
			PsConfig.getMessage("cClearScreen"));
		m_cClearScreen.addItemListener(this);
		pFlags.add(m_cClearScreen);
		m_cZBuffer = new Checkbox(PsConfig.getMessage("cZBuffer")+" (beta)");
		m_cZBuffer.addItemListener(this);
		pFlags.add(m_cZBuffer);

		addLine(1);

		m_pFps = new PsPanel();
		m_pFps.setLayout(new GridLayout(2, 1));
		Panel pFps = new Panel();
		pFps.setLayout(new GridLayout(1, 2));
		m_cFps = new Checkbox(PsConfig.getMessage("cFps"));
		m_cFps.addItemListener(this);
		m_cFps.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		m_cFps.setState(false);
		pFps.add(m_cFps);
		m_lFps = new Label(PsConfig.getMessage("lFps"));
		pFps.add(m_lFps);
		m_pFps.add(pFps);

		addLine(1);

		// Add panel with geometries.
		PsPanel pGeometries = new PsPanel();
		pGeometries.setInsetSize(0);
		add(pGeometries);

		// Geometry list header.
		PsPanel pHeader = new PsPanel();
		pHeader.setInsetSize(0);
		pHeader.setLayout(new GridLayout(1, 2));
		pHeader.addSubTitle(PsConfig.getMessage("lGeometries"));
		Panel pSelectionMode= new Panel();
		pSelectionMode.setLayout(new GridLayout(1, 2));
		m_gSelectionMode = new CheckboxGroup();
		// Single and multiple share one group, and multiple starts selected. update() later sets
		// the group from the display's tag.
		m_cSingle = new Checkbox(PsConfig.getMessage("cSingle"), m_gSelectionMode, false);
		m_cSingle.addItemListener(this);
		pSelectionMode.add(m_cSingle);
		m_cMultiple = new Checkbox(PsConfig.getMessage("cMultiple"), m_gSelectionMode, true);
		m_cMultiple.addItemListener(this);
		pSelectionMode.add(m_cMultiple);
		pHeader.add(pSelectionMode);
		pGeometries.add(pHeader);

		Panel pGeoms = new Panel();
		pGeoms.setLayout(new GridLayout(1, 2));
		Panel sel = new Panel();
		sel.setLayout(new BorderLayout());
		Label lSel = new Label(PsConfig.getMessage("lSel"));
		sel.add("North", lSel);
		// The selection list allows one row at a time, and the visibility list allows several.
		m_listSelect	= new List(5, false);
		m_listSelect.addItemListener(this);
		sel.add("Center", m_listSelect);
		pGeoms.add(sel);

		Panel vis = new Panel();
		vis.setLayout(new BorderLayout());
		Label lVis = new Label(PsConfig.getMessage("lVis"));
		vis.add("North", lVis);
		m_listVisible	= new List(5, true);
		m_listVisible.addItemListener(this);
		vis.add("Center", m_listVisible);
		pGeoms.add(vis);

		pGeometries.add(pGeoms);

		Panel pBottomButtons= new Panel();
		pBottomButtons.setLayout(new FlowLayout());
		add(pBottomButtons);

		m_bMerge = new Button(PsConfig.getMessage("bMerge"));
		m_bMerge.addActionListener(this);
		pBottomButtons.add(m_bMerge);

		m_bDuplicate = new Button(PsConfig.getMessage("bDuplicate"));
		m_bDuplicate.addActionListener(this);
		pBottomButtons.add(m_bDuplicate);

		m_bDelete = new Button(PsConfig.getMessage("bDelete"));
		m_bDelete.addActionListener(this);
		pBottomButtons.add(m_bDelete);

		Panel pBottomButtons2 = new Panel();
		pBottomButtons2.setLayout(new FlowLayout());
		add(pBottomButtons2);
		m_bCenter			= new Button(
			PsConfig.getMessage("bCenter"));
		m_bCenter.addActionListener(this);
		pBottomButtons2.add(m_bCenter);

		m_bFit			= new Button(
			PsConfig.getMessage("bFit"));
		m_bFit.addActionListener(this);
		pBottomButtons2.add(m_bFit);

		m_bReset			= new Button(
			PsConfig.getMessage("bReset"));
		m_bReset.addActionListener(this);
		pBottomButtons2.add(m_bReset);
	}
	//-----------------------------------------------------------------


}
