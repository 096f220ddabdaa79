/*
 * Builds an AWT panel that edits one camera and its display: projection view, view direction,
 * interest point, distance, roll, transformation mode, ambient space and projection, clipping, and
 * center, fit and reset buttons. init creates the widgets, and setParent must follow it to bind
 * the PvCamera, take its display and insert the camera's roll and clip editors. Widget events in
 * itemStateChanged and actionPerformed, and edits from the child vector and number editors routed
 * into update, write into the camera or display and then call update on it. update with the camera
 * as event copies camera and display state back into the widgets. m_spaceMode mirrors the
 * display's ambient space mode between these paths.
 */
package jv.viewer;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jv.number.PdVector_IP;
import jv.number.PuDouble;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.project.PgGeometryIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;

/**
 * The class <code>PvCamera_IP</code> is a graphical interactive editor to change viewing
 * parameters.
 *
 * @see PvCamera
 */

public class PvCamera_IP extends PsPanel 
						 implements ActionListener, ItemListener {

	/** Linked camera. */
	protected PvCamera m_camera;
	/** Linked display.*/
	protected PvDisplay m_disp;
	
	// components for perspective:
	/**
	 *  Group of radio buttons for choice between perspective and parallel projection
	 * onto the screen.
	 */
	protected CheckboxGroup m_gProjection;
	/** Choice of projection: perspective. */
	protected Checkbox m_rPerspective;
	/** Choice of projection: top. */	
	protected Checkbox m_rTop;
	/** Choice of projection: front. */
	protected Checkbox m_rFront;
	/** Choice of projection: right. */
	protected Checkbox m_rRight;

	/** Components for orientation of camera.*/
	protected PsPanel m_pOrient;

   	/* Panel holding the roll control of the camera. */
   	protected Panel m_pOrient2;
   	/**  Is orient enabled. */
   	protected Checkbox m_cOrient;
   	/** Is camera local. */
   	protected Checkbox m_cLocal;

   	// components to set the transformation mode
	/**  Group of radio buttons for choice between camera, model and ambient transformation. */
	protected CheckboxGroup m_gTransform;
	/**  Orient camera. */
	protected Checkbox m_rCameraTransform;
	/**  Orient model. */
	protected Checkbox m_rModelTransform;
	/**  Orient ambient model. */
	protected Checkbox m_rAmbientTransform;
	/**
	 * Space of ambient model.
	 * Default to 3D.
	 */
	protected int m_spaceMode = 3;
	/**
	 * Selected ambient model.
	 */
	protected Choice m_cAmbient;
	/**
	 * Label of ambient model selection.
	 */
	protected Label m_lAmbient;
	/**
	 * Selected ambient projection.
	 */
	protected Choice m_cProj;
	/**
	 * Label of ambient projection selection.
	 */
	protected Label m_lProj;

	/** Default camera view direction vector. */
	protected PdVector m_viewDir;
	/** Interactive panel to edit vector of view direction. */
	protected PdVector_IP m_pViewDir;
	/** Interest point. */
	protected PdVector m_interest;
	/** Interactive panel to edit interest point. */
	protected PdVector_IP m_pInterest;
	/** Euclidean distance from home position of camera to interest point. */
	protected PuDouble m_dist;
	/** Interactive panel to edit euclidian distance.*/
	protected PsPanel m_pDist;

	/*  clipping */
	/** Clipping panel. */
	protected Panel m_pClip;
	/** Enable clipping. */
	protected Checkbox m_cClip;

	/** Center display on render geometry. */
	protected Button m_bCenter;
	/** Zoom such that display fits on frame. */
	protected Button m_bFit;
	/** Set transformation matrix to identity. */
	protected Button m_bReset;	
	/** Reset all view parameters. */	
	protected Button m_bResetAll;	
    /**
     * Class object of PvCamera_IP, looked up by the first constructor call and then reused to test
     * whether an instance is exactly this class.
     */
    private static Class cachedClass;
    
	/**
	 * Brings the ambient choices in line with the display's ambient space mode. The family list is
	 * rebuilt only when spaceMode differs from m_spaceMode. The projection list is refilled only
	 * when it is empty, which happens after that rebuild or on the first call after init. Finally
	 * the selected projection follows the display's index unless that index lies outside the list.
	 */
	private void setAmbientSpace(int spaceMode) {

		// Check for new ambient model.
		if(spaceMode != m_spaceMode) {
			// Both lists are cleared here, so the projection list below is refilled with the
			// entries for the new mode.
			m_cAmbient.removeAll();
			m_cProj.removeAll();

			for(int i = 0; i < PgGeometryIf.AMBIENT_SPACES[spaceMode].length; i++)
				m_cAmbient.add(PgGeometryIf.AMBIENT_SPACES[spaceMode][i]);

			// Select the entry of the ambient space family.
			switch(spaceMode) {
			// Modes 0, 1, 3, 6 and 9 select family entry 0, modes 2, 4, 7 and 10 select entry 1,
			// and modes 5, 8 and 11 select entry 2. This is the inverse of the mapping in
			// itemStateChanged, so mode 7, for example, selects entry 1.
			case 0:
			case 1:
			case 3:
			case 6:
			case 9:
				m_cAmbient.select(0);
				break;
			case 2:
			case 4:
			case 7:
			case 10:
				m_cAmbient.select(1);
				break;
			case 5:
			case 8:
			case 11:
				m_cAmbient.select(2);
				break;
			}
			// Stored only after the lists are rebuilt, so a later call with the same mode skips
			// the rebuild.
			m_spaceMode=spaceMode;
		}

		// Check for new ambient projection.
		if(m_cProj.getItemCount()==0) {
			// The list is empty right after init and after the rebuild above.
			for(int i = 0; i < PgGeometryIf.AMBIENT_PROJECTIONS[spaceMode].length; i++)
				m_cProj.add(PgGeometryIf.AMBIENT_PROJECTIONS[spaceMode][i]);
		}
		int projMode=m_disp.getAmbientProjection();
		if(m_cProj.getSelectedIndex()!=projMode) {
			// If the display reports projection 3 but the list has only two entries, only a
			// warning is issued and the old selection stays.
			if(m_cProj.getItemCount()>projMode) {
				m_cProj.select(projMode);
			} else {
				PsDebug.warning("ambient projection not updated");
			}
		}
	}

	/** Constructor for later init. */
	public PvCamera_IP() {
		// init runs only when the object is exactly PvCamera_IP. A subclass constructor reaches
		// this test with a different class, so the subclass must call init itself.
		if(this.getClass()==(cachedClass!=null ? cachedClass :
			(cachedClass = classForName("jv.viewer.PvCamera_IP"))))

			init();
	}

	/**
	 * Handles checkbox and choice changes, and does nothing until setParent has bound a camera.
	 * The projection radios select cameras 0 to 3 on the display and call m_camera.update(null).
	 * The local and transformation controls set modes 0 to 2 and call m_camera.update(m_camera),
	 * which refreshes this panel.
	 */
	public void itemStateChanged(ItemEvent ev) {

		if(m_camera==null) return;

		Object source=ev.getSource();
		if(source==m_rPerspective) {
			PsDebug.notify("perspective");
			m_disp.selectCamera(0);
			m_camera.update(null);
		} else if(source==m_rTop) {
			PsDebug.notify("ortho xy");
			m_disp.selectCamera(1);
			m_camera.update(null);
		} else if(source==m_rFront) {
			PsDebug.notify("ortho xz");
			m_disp.selectCamera(2);
			m_camera.update(null);
		} else if(source==m_rRight) {
			PsDebug.notify("ortho yz");
			m_disp.selectCamera(3);
			m_camera.update(null);
		} else if(source==m_cOrient) {
			PsDebug.notify("orient");
			// A single state enables or disables the view direction, interest, distance and roll
			// editors together.
			m_pViewDir.setEnabled(m_cOrient.getState());
			m_pInterest.setEnabled(m_cOrient.getState());
			m_dist.setEnabled(m_cOrient.getState());
			m_camera.m_roll.setEnabled(m_cOrient.getState());
		} else if(source==m_cLocal) {
			PsDebug.notify("local");
			m_disp.setEnabledLocalTransform(m_cLocal.getState());
			m_camera.update(m_camera);
		} else if(source==m_rCameraTransform) {
			PsDebug.notify("camera transform");
			m_disp.setTransformationMode(0);
			m_camera.update(m_camera);
		} else if(source==m_rModelTransform) {
			PsDebug.notify("model transform");
			m_disp.setTransformationMode(1);
			m_camera.update(m_camera);
		} else if(source==m_rAmbientTransform) {
			PsDebug.notify("ambient model transform");
			m_disp.setTransformationMode(2);
			m_camera.update(m_camera);
		} else if(source==m_cAmbient) {
			PsDebug.notify("ambient space");
			int ind = m_cAmbient.getSelectedIndex();
			int ambDim = m_disp.getAmbientDim();

			// Map the selected family and the ambient dimension to a space mode.
			switch(ind) {
			// The selected family and the display's ambient dimension give the space mode, for
			// example family 1 with dimension 4 gives mode 7. The method returns early when the
			// current mode already belongs to the chosen family, so picking the same family again
			// changes nothing. Families 0 and 1 cover dimensions 2 to 5, family 2 covers only 3 to
			// 5, and any other dimension leaves m_spaceMode unchanged.
			case 0:
				if(m_spaceMode==0 ||
				   m_spaceMode==1 ||
				   m_spaceMode==3 ||
				   m_spaceMode==6 ||
				   m_spaceMode==9 ) return;
				if(ambDim==2) m_spaceMode=1;
				else if(ambDim==3) m_spaceMode=3;
				else if(ambDim==4) m_spaceMode=6;
				else if(ambDim==5) m_spaceMode=9;
				break;

			case 1:
				if(m_spaceMode==2 ||
				   m_spaceMode==4 ||
				   m_spaceMode==7 ||
				   m_spaceMode==10 ) return;
				if(ambDim==2) m_spaceMode=2;
				else if(ambDim==3) m_spaceMode=4;
				else if(ambDim==4) m_spaceMode=7;
				else if(ambDim==5) m_spaceMode=10;
				break;

			case 2:
				if(m_spaceMode==5 ||
				   m_spaceMode==8 ||
				   m_spaceMode==11 ) return;
				if(ambDim==3) m_spaceMode=5;
				else if(ambDim==4) m_spaceMode=8;
				else if(ambDim==5) m_spaceMode=11;
				break;
			}

			// The display receives the new mode before the projection list is rebuilt from the
			// same mode.
			m_disp.setAmbientSpace(m_spaceMode);
			m_cProj.removeAll();
			for(int i = 0; i < PgGeometryIf.AMBIENT_PROJECTIONS[m_spaceMode].length; i++)
				m_cProj.add(PgGeometryIf.AMBIENT_PROJECTIONS[m_spaceMode][i]);

			// A projection index that no longer fits the new list is reset to 0, for example index
			// 2 against a two-entry list. The choice then shows whatever index the display holds.
			if(m_disp.getAmbientProjection()>=m_cProj.getItemCount()) {
				m_disp.setAmbientProjection(0);
			}
			m_cProj.select(m_disp.getAmbientProjection());

			m_disp.update(m_disp);
		} else if(source==m_cProj) {
			PsDebug.notify("ambient proj");
			m_disp.setAmbientProjection(m_cProj.getSelectedIndex());
			m_disp.update(m_disp);
		} else if(source==m_cClip) {
			PsDebug.notify("switch clipping");
			m_disp.setEnabledClip(m_cClip.getState());
			// Both clip editors take their enabled state from the camera's m_bEnableClip flag,
			// which is read after setEnabledClip has run.
			m_camera.m_nearClip.setEnabled(m_camera.m_bEnableClip);
			m_camera.m_farClip.setEnabled(m_camera.m_bEnableClip);
			PdVector[] bndBox = m_camera.getBounds();
			if(m_cClip.getState() && bndBox!=null) {
				double far, near;
				// The smaller z coordinate of the two bounding box corners goes into far and the
				// larger into near.
				if(bndBox[1].m_data[2]<bndBox[0].m_data[2]) {
					far=bndBox[1].m_data[2];
					near=bndBox[0].m_data[2];
				} else {
					far=bndBox[0].m_data[2];
					near=bndBox[1].m_data[2];
				}
				// Both clip editors get the same range, widened by half the z span on each side.
				// For corner z values 1 and 5 the span is 4, so the range runs from -1 to 7; near
				// then starts at 5 and far at 1.
				m_camera.m_nearClip.setBounds(far-(-far+near)/2.,near+(-far+near)/2.,0.02,1.);
				m_camera.m_farClip.setBounds(far-(-far+near)/2.,near+(-far+near)/2.,0.02,1.);
				m_camera.m_nearClip.setValue(near);
				m_camera.m_farClip.setValue(far);
			}
			m_camera.update(null);
		}
	}

	/**
	 * The method <CODE>setParent</CODE> sets initially the parent camera
	 * and updates the panel accordingly.
	 *
	 * @param             camera the new parent.
	 */
	public void setParent(PsUpdateIf camera) {

	   	// Without a camera the panel stays unbound, so the event handlers keep returning early.
	   	if(camera==null) {
			PsDebug.warning("missing camera");
			return;
	   	}
		// Set parent camera.
		super.setParent(camera);
		// The parent must be a PvCamera, otherwise the cast throws ClassCastException. The display
		// is always taken from the camera.
		m_camera  = (PvCamera)camera;
		m_disp	  = m_camera.m_display;

		// Update orientation management.
		m_pOrient2.removeAll();
		// The camera's roll editor replaces any earlier content, so calling setParent again with
		// another camera swaps the editor.
		m_pOrient2.add(m_camera.m_roll.getInfoPanel());
		m_pOrient2.validate();

		// The orientation editors are enabled to match m_cOrient, which init leaves checked.
		m_pViewDir.setEnabled(m_cOrient.getState());
		m_pInterest.setEnabled(m_cOrient.getState());
		m_dist.setEnabled(m_cOrient.getState());
		m_camera.m_roll.setEnabled(m_cOrient.getState());

	   	// update clipping planes
		m_pClip.removeAll();
		// The near and far clip editors of the camera fill the two rows of m_pClip.
		m_pClip.add(m_camera.m_nearClip.getInfoPanel());
		m_pClip.add(m_camera.m_farClip.getInfoPanel());
		m_pClip.validate();

		m_cClip.setState(m_camera.m_bEnableClip);
		m_camera.m_nearClip.setEnabled(m_camera.m_bEnableClip);
		m_camera.m_farClip.setEnabled(m_camera.m_bEnableClip);

		// update the transformation section
		setTransformationMode(m_disp.getTransformationMode());

		// update projection mode
		switch(m_camera.getProjectionMode()) {
		// The projection radio follows camera modes 0 to 3 in the same order used by
		// itemStateChanged. An unknown mode logs a warning and falls back to perspective.
		case 0: m_gProjection.setSelectedCheckbox(m_rPerspective);
			break;
		case 1: m_gProjection.setSelectedCheckbox(m_rTop); 
			break;
		case 2: m_gProjection.setSelectedCheckbox(m_rFront );
			break;
		case 3: m_gProjection.setSelectedCheckbox(m_rRight);
			break;
		default:
			PsDebug.warning("unknown projection mode = "+	m_camera.getProjectionMode());
			m_gProjection.setSelectedCheckbox(m_rPerspective);
		}
		setTitle(PsConfig.getMessage("Camera")+": "+m_disp.getName());
	}

	/** Update camera. */
	public boolean update(Object event) {

	   	// The identity of the event decides the direction of data flow. The camera as event pulls
	   	// its values into the widgets and returns true. This panel or one of its child editors as
	   	// event pushes values into the camera and returns the camera's update result. Any other
	   	// event goes to the superclass.
	   	if(m_camera==null) {
			PsDebug.warning("missing camera");
			return false;
	   	}

		if(event==m_camera) {
			// camera modifications
			// set new view
			m_disp=m_camera.m_display;

			// Camera values are copied into the panel's own vectors, the same ones given to the
			// editors in init, and the editors are then refreshed with them.
			m_viewDir.copy(m_camera.getViewDir());
			m_pViewDir.update(m_viewDir);

			m_interest.copy(m_camera.getInterest());
			m_pInterest.update(m_interest);

			m_dist.setValue(m_camera.getDist());
			m_camera.getRoll();

			// The checkbox and clip editors are touched only when the state differs from the
			// camera's.
			if(m_cClip.getState()!=m_camera.m_bEnableClip) {
				m_cClip.setState(m_camera.m_bEnableClip);
				m_camera.m_nearClip.setEnabled(m_camera.m_bEnableClip);
				m_camera.m_farClip.setEnabled(m_camera.m_bEnableClip);
			}

			if(m_cLocal.getState()!=m_disp.isEnabledLocalTransform())
				m_cLocal.setState(m_disp.isEnabledLocalTransform());

			setTransformationMode(m_disp.getTransformationMode());

			// The ambient choices are synchronized last, after setTransformationMode has set their
			// enabled flags.
			setAmbientSpace(m_disp.getAmbientSpace());

			return true;
		} else if(event==this) {
			// own modifications
		    PsDebug.notify("this called");

			// set new view
			m_camera.setViewDir(m_pViewDir.getVector());
			// An event from this panel writes all three editor values at once. The branches below
			// each write only the value of the editor that changed.
			m_camera.setInterest(m_pInterest.getVector());
			m_camera.setDist(m_dist.getValue());
			return m_camera.update(null);

		} else if(event==m_pViewDir) {
	
			PsDebug.notify("(m_pViewDir) called");
			m_camera.setViewDir(m_pViewDir.getVector());
			return m_camera.update(null);

		} else if(event==m_pInterest) {
	
			PsDebug.notify("(m_pInterest) called");
			m_camera.setInterest(m_pInterest.getVector());
			return m_camera.update(null);

		} else if(event==m_dist) {
	
			PsDebug.notify("(m_dist) called");
			m_camera.setDist(m_dist.getValue());
			return m_camera.update(null);

		} else	return super.update(event);
	}

	/** Called if a user interacts with a widget.*/
	public void actionPerformed(ActionEvent ev) {

		// Does nothing until a camera is bound. Each button ends with m_camera.update(m_camera),
		// which calls back into update here and refreshes the fields.
		if(m_camera==null) return;

		Object source=ev.getSource();

		if(source==m_bCenter) {
			m_disp.center();
			m_camera.update(m_camera);
	
		} else if(source==m_bFit) {
			m_disp.fit();
			m_camera.update(m_camera);
	
		} else if(source==m_bReset) {
			// Reset acts on the current transformation mode. Mode 0 reinitializes the camera.
			// Modes 1 and 2 each set a pair of display matrices to identity, keyed 8 and 256 or
			// 512 and 1024. A pair is skipped when its first matrix is null.
			int mode=m_disp.getTransformationMode() ;

			// Reset the matrices of the current transformation mode.
			if(mode==0) {
				m_camera.init();
			} else if(mode==1) {
				PdMatrix mat=m_disp.getTransMatrix(8);
				if(mat!=null) {
					mat.setIdentity();
					mat=m_disp.getTransMatrix(256);
					mat.setIdentity();
				}
			} else if(mode==2) {
				PdMatrix mat=m_disp.getTransMatrix(512);
				if(mat!=null) {
					mat.setIdentity();
					mat=m_disp.getTransMatrix(1024);
					mat.setIdentity();
				}
			}
			m_camera.update(m_camera);
	
		} else if(source==m_bResetAll) {
			// The model transform and the camera are reset first, and fit runs after both.
			m_disp.resetTransformModel();
			m_camera.init();
			m_disp.fit();
			m_camera.update(m_camera);
		}
	}

	/**
	 * Selects the radio for the mode, logging a warning and choosing the camera radio for unknown
	 * modes. The enabled flags below still use the raw mode, so mode 5 leaves the local checkbox
	 * enabled and the ambient controls disabled.
	 */
	private void setTransformationMode(int mode) {

		// set the transformation mode: 0 camera, 1 model, 2 ambient
		Checkbox currCb = m_gTransform.getSelectedCheckbox();
		Checkbox newCb = null;
		switch(mode) {
		case 0:
			newCb = m_rCameraTransform;
			break;
		case 1:
			newCb = m_rModelTransform;
			break;
		case 2:
			newCb = m_rAmbientTransform;
			break;
		default:
			PsDebug.warning("unknown transformation mode = "+mode);
			newCb = m_rCameraTransform;
			break;
		}
		if(currCb!=newCb) m_gTransform.setSelectedCheckbox(newCb);
		// The local checkbox is disabled only in mode 2, and the ambient choices and labels are
		// enabled only in mode 2.
		m_cLocal.setEnabled(mode!=2);

		// Update ambient selection.
		m_cAmbient.setEnabled(mode==2);
		m_lAmbient.setEnabled(mode==2);
		m_cProj.setEnabled(mode==2);
		m_lProj.setEnabled(mode==2);
	}

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the lookup can be
	 * used inside the constructor's expression without a try block.
	 */
	private static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
	/* Initialize panel. */
	public void init() {
		// Builds the widgets from top to bottom. It must run before setParent, which uses
		// m_pOrient2, m_pClip, m_cOrient and the editors created here.
		super.init();
		setBorderType(3);
		/* Title. */
		addTitle("");

		Panel pProjection = new Panel();
		// Holds the four projection radios in a 2 by 2 grid. They share one group, so exactly one
		// is selected, and perspective starts selected.
		pProjection.setLayout(new GridLayout(2,2));		
		add(pProjection);
		
		m_gProjection = new CheckboxGroup();

		m_rPerspective = new Checkbox(PsConfig.getMessage("rPerspective"), m_gProjection, true);
		m_rPerspective.addItemListener(this);
		pProjection.add(m_rPerspective);

		m_rTop = new Checkbox(PsConfig.getMessage("rTop"), m_gProjection, false);
		m_rTop.addItemListener(this);
		pProjection.add(m_rTop);

		m_rFront = new Checkbox(PsConfig.getMessage("rFront"), m_gProjection, false);
		m_rFront.addItemListener(this);
		pProjection.add(m_rFront);

		m_rRight = new Checkbox(PsConfig.getMessage("rRight"), m_gProjection, false);
		m_rRight.addItemListener(this);
		pProjection.add(m_rRight);

		// orientation management
		addLine(1);
		m_pOrient = new PsPanel();
		m_pOrient.addTitle(PsConfig.getMessage("pPosition"));
		add(m_pOrient);

		m_cOrient = new Checkbox("Position");
		// Starts checked, so setParent enables the orientation editors.
		m_cOrient.setState(true);

		// view direction
		m_pViewDir = new PdVector_IP();
		m_pViewDir.setTitle(PsConfig.getMessage("pViewDir"));
		// This panel is the editor's parent, so its edits reach update with the editor itself as
		// the event.
		m_pViewDir.setParent(this);
		m_viewDir = new PdVector(3);
		m_pViewDir.setVector(m_viewDir);
		m_pOrient.add(m_pViewDir);

		// interest point
		m_pInterest = new PdVector_IP();
		m_pInterest.setTitle(PsConfig.getMessage("pInterest"));
		m_pInterest.setParent(this);
		m_interest = new PdVector(3);
		m_pInterest.setVector(m_interest);
		m_pOrient.add(m_pInterest);

		// object distance
		m_dist = new PuDouble(PsConfig.getMessage("dist"), this);
		// The distance is bounded between 0.001 and 100 and starts at 10.
		m_dist.setBounds(0.001,100.,1.,10.);
		m_dist.setValue(10.);
		m_pDist = m_dist.getInfoPanel();
		m_pOrient.add(m_pDist);

		m_pOrient2  = new PsPanel();
		// A single-cell holder that setParent fills with the camera's roll editor.
		m_pOrient2.setLayout(new GridLayout(1,1));
		add(m_pOrient2);

		// Line to separate view and transform.
		addLine(1);

 		// Transform panel.
		PsPanel pTransform=new PsPanel();
		add(pTransform);
		
		// Header.		
		PsPanel pTransHeader = new PsPanel();
		pTransHeader.setLayout(new GridLayout(1, 2));
		pTransHeader.addTitle(PsConfig.getMessage("rTransform"));
		// Local transformation starts checked.
		m_cLocal = new Checkbox(PsConfig.getMessage("rCameraLocal"), true);
		m_cLocal.addItemListener(this);	
		pTransHeader.add(m_cLocal);
		pTransform.add(pTransHeader);

 		// Body.		
		Panel pTypes	= new PsPanel();
		pTypes.setLayout(new GridLayout(1,3));
		pTransform.add(pTypes);		

		m_gTransform = new CheckboxGroup();
		m_rCameraTransform = new Checkbox(
			PsConfig.getMessage("rCameraTransform"), m_gTransform, true);
		m_rCameraTransform.addItemListener(this);
		pTypes.add(m_rCameraTransform);

		m_rModelTransform = new Checkbox(
			PsConfig.getMessage("rModelTransform"), m_gTransform, false);
		m_rModelTransform.addItemListener(this);
		pTypes.add(m_rModelTransform);

		m_rAmbientTransform = new Checkbox(
			PsConfig.getMessage("rAmbientTransform"), m_gTransform, false);
		m_rAmbientTransform.addItemListener(this);	
		pTypes.add(m_rAmbientTransform);		

		// Ambient panel.
 		Panel pAmbient = new PsPanel();
		pAmbient.setLayout(new GridLayout(2,2));
		add(pAmbient);

		// Ambient model.
		m_lAmbient = new Label(PsConfig.getMessage("cAmbient"));
		pAmbient.add(m_lAmbient);

		m_cAmbient = new Choice();
		m_cAmbient.addItemListener(this);
		// The family list is filled for the default mode 3. The projection list is left empty and
		// is filled by setAmbientSpace on the first camera update.
		for(int i = 0; i < PgGeometryIf.AMBIENT_SPACES[m_spaceMode].length; i++)
			m_cAmbient.add(PgGeometryIf.AMBIENT_SPACES[m_spaceMode][i]);
		pAmbient.add(m_cAmbient);

		// Ambient projection.
		m_lProj = new Label(PsConfig.getMessage("cProj"));
		pAmbient.add(m_lProj);

		m_cProj = new Choice();
		m_cProj.addItemListener(this);
		pAmbient.add(m_cProj);

		// clip planes
		addLine(1);
		m_cClip = new Checkbox(PsConfig.getMessage("cClip"));
		m_cClip.addItemListener(this);
		m_cClip.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		// Clipping starts off, and the near and far editors are added to m_pClip later by
		// setParent.
		m_cClip.setState(false);
		add(m_cClip);	

		m_pClip	  = new PsPanel();
		m_pClip.setLayout(new GridLayout(2,1));
		add(m_pClip);

		// Action buttons
		Panel pBottomButtons = new Panel();		
		// The center, fit, reset and reset-all buttons are centered in one row, with this panel
		// listening to each of them.
		pBottomButtons.setLayout(new FlowLayout(FlowLayout.CENTER));
		add(pBottomButtons);		

		m_bCenter = new Button(PsConfig.getMessage("bCenter"));
		m_bCenter.addActionListener(this);
		pBottomButtons.add(m_bCenter);
		
		m_bFit = new Button(PsConfig.getMessage("bFit"));
		m_bFit.addActionListener(this);
		pBottomButtons.add(m_bFit);
		
		m_bReset = new Button(PsConfig.getMessage("bReset"));
		m_bReset.addActionListener(this);
		pBottomButtons.add(m_bReset);

		m_bResetAll = new Button(PsConfig.getMessage("bResetAll"));
		m_bResetAll.addActionListener(this);
		pBottomButtons.add(m_bResetAll);
	}
	
}
