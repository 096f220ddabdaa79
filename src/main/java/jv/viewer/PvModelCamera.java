package jv.viewer;

import jv.object.PsDebug;
import jv.object.PsObject;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PuMath;
import jv.vecmath.PuReflect;

/**
 * 'Class PvModelCamera' serves to adapt transformation of an object by a mouse.
 */
final class PvModelCamera extends PsObject {

	// Constants:
	private double SIZE = 10.;

	// Fields:
	/** Ambient mode transformation. */
	protected PdMatrix m_ambient = new PdMatrix();

	/** Ambient inverse mode transformation. */
	protected PdMatrix m_ambientInv = new PdMatrix();

	/** Ambient incremental transformation. */
	protected PdMatrix m_incrAmbient = new PdMatrix();

	/** Ambient incremental inverse transformation. */
	protected PdMatrix m_incrAmbientInv = new PdMatrix();

	/** Model transformation matrix. */
	protected PdMatrix m_model = new PdMatrix(4);

	/** Model inverse transformation matrix. */
	protected PdMatrix m_modelInv = new PdMatrix(4);

	/** Model incremental matrix. */
	protected PdMatrix m_incrModel = new PdMatrix(4);

	/** Model incremental inverse matrix. */
	protected PdMatrix m_incrModelInv = new PdMatrix(4);

	/** Current camera view matrix. */
	protected PdMatrix m_viewCamera = new PdMatrix(4);

	/** Current inverse camera view matrix. */
	protected PdMatrix m_viewInvCamera = new PdMatrix(4);

	/** Transformation mode, e.g. 'rotate', 'scale'. */
	protected int m_mode;

	/** Model or ambient transformation mode. */
	protected int m_transformationMode;

	/** View window height. */
	protected double m_nHeight;

	/** View window width. */
	protected double m_nWidth;

	/** Total scale factor. */
	protected double m_scaleTotal = 1.0;

	/** Scale factor, e.g. amount the object is scaled. */
	protected double m_scaleValue;

	/** X-translation value, e.g. amount the object is translated. */
	protected double m_xTransValue;

	/** Y-translation value, e.g. amount the object is translated. */
	protected double m_yTransValue;

	/** Z-translation value, e.g. amount the object is translated. */
	protected double m_zTransValue;

	/** Previous vector on the unit sphere. */
	protected PdVector m_vecAlt = new PdVector(3);

	/** Current vector on the unit sphere. */
	protected PdVector m_vec = new PdVector(3);

	/** Rotation axis. */
	protected PdVector m_rotAxis = new PdVector(3);

	/** Current and previous normalized location.  */
	protected double m_prevNormLoc[] = new double[2];
	protected double m_currNormLoc[] = new double[2];

	/** The model camera's display.  */
	protected PvDisplay m_display;

	// Techniques:
	/**
	* Accumulate transformation matrices.
	* Matrices changed when user moves with mouse.
	*/
	protected void mouseAnimate() {
		// This re-applies the last stored increment without a new mouse event, so repeated calls
		// keep the object moving at the rate of the last drag.
		switch (getTransformationMode()) {
			case 1 : // model transformation
				// The multiplication order keeps m_modelInv the exact inverse of m_model, provided
				// m_viewInvCamera inverts m_viewCamera. The global branch gives
				// viewInv*incr*view*model and inverts it to model⁻¹*viewInv*incr⁻¹*view. The local
				// branch gives model*incr with inverse incr⁻¹*model⁻¹.
				if (!m_display.isEnabledLocalTransform()) {
					// Adapt model's transformation to its current view matrix.  
					m_model.leftMult(m_viewCamera);
					m_model.leftMult(m_incrModel);
					m_model.leftMult(m_viewInvCamera);
						
					m_modelInv.rightMult(m_viewInvCamera);
					m_modelInv.rightMult(m_incrModelInv);		
					m_modelInv.rightMult(m_viewCamera);
				}
				else {
					// Accumulate incremental transformations.
					m_model.rightMult(m_incrModel);
					m_modelInv.leftMult(m_incrModelInv);
				}
				break;

			case 2 : // ambient transformation
				// Impose incremental matrix with each mouse move.  Always global.
				m_ambient.rightMult(m_incrAmbient);
				m_ambientInv.leftMult(m_incrAmbientInv);
				break;

			default :
				PsDebug.warning(
					"neither in model nor ambient" + " transformation mode.");
				break;
		}
	}

	/**
	 * Accept new mouse coordinates.
	 * @param x int horizontal screen coordinate.
	 * @param y int vertical screen coordinate.
	 */
	protected void mousePressed(int x, int y) {

		// Transform mouse event into normalized coord. range.
		PvDisplay.normalizedCoordsFromViewport(
			m_prevNormLoc,
			x,
			y,
			(int) m_nWidth,
			(int) m_nHeight);

		// Store information for scaling.
		m_scaleValue = Math.exp(m_prevNormLoc[0] + m_prevNormLoc[1]);

		// Store information for translation.		
		m_xTransValue = m_prevNormLoc[0] * SIZE / 2.0;
		m_yTransValue = m_prevNormLoc[1] * SIZE / 2.0;
		// Depth translation follows the sum of x and y, so a diagonal drag moves along z. With
		// SIZE 10, normalized (0.2, 0.1) gives x=1.0, y=0.5 and z=1.5.
		m_zTransValue = m_xTransValue + m_yTransValue;

		// For rotation, compute intersection with unit sphere.
		m_vecAlt.invStereoProj(m_prevNormLoc[0], m_prevNormLoc[1]);
	}

	/**
	 * Accept new mouse coordinates, and take proper viewer action:
	 * @param x int horizontal screen coordinate.
	 * @param y int vertical screen coordinate.
	 * @param bShiftConstraint constrain rotation to one direction.
	 */
	protected void mouseDragged(int x, int y, boolean bShiftConstraint) {
		// Transform mouse event into normalized coord. range.
		PvDisplay.normalizedCoordsFromViewport(
			m_currNormLoc,
			x,
			y,
			(int) m_nWidth,
			(int) m_nHeight);

		// Increment translation.
		double nCurrXTrans = m_currNormLoc[0] * SIZE / 2.0;
		double nCurrYTrans = m_currNormLoc[1] * SIZE / 2.0;
		double nCurrZTrans = nCurrXTrans + nCurrYTrans;
		// Differences are taken against the previous event, and the stored values are then
		// replaced, so each drag event yields only its own increment.
		double nDiffXTrans = nCurrXTrans - m_xTransValue;
		double nDiffYTrans = nCurrYTrans - m_yTransValue;
		double nDiffZTrans = nCurrZTrans - m_zTransValue;
		m_xTransValue = nCurrXTrans;
		m_yTransValue = nCurrYTrans;
		m_zTransValue = nCurrZTrans;

		double scaleValue;
		int ambientSpace;
		PdMatrix tempAmbientMat;

		switch (m_transformationMode) {
			case 0 : // no transformation
				return;

			case 1 : // model transformation
				// Prepare new increment matrix, so that intermediate results
				//   can be traced easily.
				m_incrModel.setIdentity();
				m_incrModelInv.setIdentity();

				if (m_mode == 1) { // scale
					// Keep track of total scaling amount and add
					//   to increment matrices = left over matrices.
					scaleValue = Math.exp(m_currNormLoc[0] + m_currNormLoc[1]);
					// The ratio of exponentials equals exp of the diagonal distance moved since
					// the last event. Pressing at (0,0) stores 1, and dragging to (0.1,0.2) gives
					// a factor of exp(0.3), about 1.35. The factor is always positive, so the
					// reciprocal below is finite.
					double totalFactor = scaleValue / m_scaleValue;
					m_scaleTotal *= totalFactor;
					m_scaleValue = scaleValue;
					// Only the upper 3x3 diagonal is scaled. The translation column of the
					// increment stays zero.
					m_incrModel.m_data[0][0] = totalFactor;
					m_incrModel.m_data[1][1] = totalFactor;
					m_incrModel.m_data[2][2] = totalFactor;
					m_incrModelInv.m_data[0][0] = 1.0 / totalFactor;
					m_incrModelInv.m_data[1][1] = 1.0 / totalFactor;
					m_incrModelInv.m_data[2][2] = 1.0 / totalFactor;
					// Scaling is always right-multiplied and returns here, so it ignores the
					// local-transform flag and skips the view-relative path.
					m_model.rightMult(m_incrModel);
					m_modelInv.leftMult(m_incrModelInv);
					return;
				}
				else if (m_mode == 3) { // translate in x-y
					// Store incremental translation.
					m_incrModel.m_data[0][3] = nDiffXTrans;
					m_incrModel.m_data[1][3] = nDiffYTrans;
					m_incrModelInv.m_data[0][3] = -nDiffXTrans;
					m_incrModelInv.m_data[1][3] = -nDiffYTrans;
				}
				else if (m_mode == 4) { // translate in z
					// Store incremental translation.
					m_incrModel.m_data[2][3] = nDiffZTrans;
					m_incrModelInv.m_data[2][3] = -nDiffZTrans;
				}
				else if (m_mode == 0) { // rotate
					// Compute intersection with unit sphere and prepare
					//   rotation axis and rotation angle.
					m_vec.invStereoProj(m_currNormLoc[0], m_currNormLoc[1]);

					// Special handling for shift constraint:
					if (bShiftConstraint) {
						// Constrain to x-direction if mouse moved along x.
						int axis = 0;
						// m_prevNormLoc is written only in mousePressed, so this compares against
						// the press location. If y has not changed since the press, entry 1 is
						// zeroed instead of entry 0. Both vectors are then renormalized into the
						// same coordinate plane.
						if (m_currNormLoc[1] == m_prevNormLoc[1])
							axis = 1;
						if (m_vecAlt.getEntry(axis) != 0.) {
							m_vecAlt.setEntry(axis, 0.);
							m_vecAlt.normalize();
						}
						m_vec.setEntry(axis, 0.);
						m_vec.normalize();
					}

					// Be aware that angle can become NaN if 
					//  argument to acos is larger than 1.
					double rotAngle = Math.acos(PdVector.dot(m_vec, m_vecAlt));
					// Returning here leaves m_vecAlt unchanged, so tiny moves add up against the
					// same reference vector until the angle becomes large enough.
					if (rotAngle < 1.0e-10) {
						PsDebug.notify("angle too small");
						return;
					}

					//compute cross-product
					m_rotAxis.cross(m_vecAlt, m_vec);

					// remember current click location
					m_vecAlt.copy(m_vec);

					// m_vecAlt has already advanced at this point, so a skipped rotation still
					// moves the reference vector.
					if (m_rotAxis.length() < 1.0e-10) {
						PsDebug.notify("rotAxis too small");
						return;
					}

					// Compute a rotation matrix around rotation axis.
					if (!PuReflect.makeRotation(
						m_incrModel,
						m_rotAxis,
						rotAngle)) {
						// If no rotation could be built, nothing is accumulated for this event.
						return;
					}

					// Inverse of a rotation is its transpose.
					m_incrModelInv.transpose(m_incrModel);
				}
				else {
					// An unknown mode changes neither matrix.
					return;
				}

				// Accumulate incremental transformations.
				if (!m_display.isEnabledLocalTransform()) {
					// Adapt model's transformation to its current view matrix.  
					m_model.leftMult(m_viewCamera);
					m_model.leftMult(m_incrModel);
					m_model.leftMult(m_viewInvCamera);
						
					m_modelInv.rightMult(m_viewInvCamera);
					m_modelInv.rightMult(m_incrModelInv);		
					m_modelInv.rightMult(m_viewCamera);
				}
				else {
					// Accumulate incremental transformations.
					m_model.rightMult(m_incrModel);
					m_modelInv.leftMult(m_incrModelInv);
				}
				return;

			case 2 : // ambient transformation
				// Prepare new increment matrix, so that intermediate results
				//   can be traced easily.
				nDiffXTrans /= SIZE;
				nDiffYTrans /= SIZE;
				nDiffZTrans /= SIZE;
				// The last row and column hold the homogeneous part. For a 4x4 matrix, ambientDim
				// is 3, translations go in column 3, and curved-space planes pair an axis with
				// index 2.
				int ambientDim = m_incrAmbient.getSize() - 1;
				m_incrAmbient.setIdentity();
				m_incrAmbientInv.setIdentity();
				ambientSpace = m_display.getAmbientSpace();

				if (m_mode == 1) { // scale
					// Keep track of total scaling amount and add
					//   to increment matrices = left over matrices.
					scaleValue = Math.exp(m_currNormLoc[0] + m_currNormLoc[1]);
					double totalFactor = scaleValue / m_scaleValue;
					// The last diagonal entry stays 1, so only the spatial axes are scaled. Unlike
					// model mode, ambient scaling falls through to the accumulation at the end.
					for (int i = 0; i < ambientDim; i++) {
						m_incrAmbient.m_data[i][i] = totalFactor;
						m_incrAmbientInv.m_data[i][i] = 1. / totalFactor;
					}
					m_scaleTotal *= totalFactor;
					m_scaleValue = scaleValue;
				}

				else if (m_mode == 3) { // translate in x-y
					switch (ambientSpace) {
						case 0 :
							// Store incremental translation.
							m_incrAmbient.m_data[0][ambientDim] = nDiffXTrans;
							m_incrAmbientInv.m_data[0][ambientDim] = -nDiffXTrans;
							break;

						case 1 :
						case 3 :
						case 6 :
						case 9 :
							// Store incremental translation.
							m_incrAmbient.m_data[0][ambientDim] = nDiffXTrans;
							m_incrAmbientInv.m_data[0][ambientDim] =
								-nDiffXTrans;
							m_incrAmbient.m_data[1][ambientDim] = nDiffYTrans;
							m_incrAmbientInv.m_data[1][ambientDim] =
								-nDiffYTrans;
							break;

						case 2 :
							// Compute spherical translation along first axis.
							nDiffXTrans *= -Math.PI;
							translateSpherical(m_incrAmbient, 0, ambientDim - 1, nDiffXTrans);
							// Store incremental translation.
							m_incrAmbientInv.transpose(m_incrAmbient);
							break;

						case 5 :
						case 8 :
						case 11 :
							// Apply incremental translation around x-axis and y-axis.
							tempAmbientMat = new PdMatrix(ambientDim+1);
							translateHyperbolic(tempAmbientMat, 0, ambientDim - 1,
								nDiffXTrans);
							translateHyperbolic(m_incrAmbient, 1, ambientDim - 1,
								nDiffYTrans);

							// Store incremental translation.
							m_incrAmbient.rightMult(tempAmbientMat);
							m_incrAmbientInv.transpose(m_incrAmbient);
							break;

						case 4 :
						case 7 :
						case 10 :
							// Apply incremental translation around x-axis and y-axis.
							// Compute translation around first two axis.
							nDiffXTrans *= -Math.PI;
							nDiffYTrans *= -Math.PI;
							tempAmbientMat = new PdMatrix(ambientDim+1);
							translateSpherical(tempAmbientMat, 0, ambientDim - 1,
								nDiffXTrans);
							translateSpherical(m_incrAmbient, 1, ambientDim - 1,
								nDiffYTrans);

							// Store incremental translation.
							m_incrAmbient.rightMult(tempAmbientMat);
							m_incrAmbientInv.transpose(m_incrAmbient);
							break;

						default :
							break;
					}
				}
				else if (m_mode == 4) { // translate in z
					switch (ambientSpace) {
						case 1 :
						case 2 :
						case 4 :
						case 5 :
							// Compute rotation within the first two axes.
							nDiffZTrans *= -Math.PI;
							translateSpherical(m_incrAmbient, 0, 1, nDiffZTrans);
							// A plane rotation is orthogonal, so its transpose is its inverse.
							m_incrAmbientInv.transpose(m_incrAmbient);
							break;

						case 3 :
							// Store incremental translation.
							m_incrAmbient.m_data[2][ambientDim] = nDiffZTrans;
							m_incrAmbientInv.m_data[2][ambientDim] =
								-nDiffZTrans;
							break;

						case 6 :
						case 9 :
							// Store incremental translation.
							m_incrAmbient.m_data[2][ambientDim] = nDiffXTrans;
							m_incrAmbientInv.m_data[2][ambientDim] =
								-nDiffXTrans;
							m_incrAmbient.m_data[3][ambientDim] = nDiffYTrans;
							m_incrAmbientInv.m_data[3][ambientDim] =
								-nDiffYTrans;
							break;

						case 7 :
							// Compute translation around z-axis.
							nDiffZTrans *= -Math.PI;
							translateSpherical(m_incrAmbient, 2, ambientDim - 1, nDiffZTrans);
							// Store incremental translation.
							m_incrAmbientInv.transpose(m_incrAmbient);
							break;

						case 10 :
							// Compute spherical translation around z-axis and t-axis.
							nDiffXTrans *= -Math.PI;
							nDiffYTrans *= -Math.PI;
							tempAmbientMat = new PdMatrix(ambientDim+1);
							translateSpherical(tempAmbientMat, 2, ambientDim - 1,
								nDiffXTrans);
							translateSpherical(m_incrAmbient, 3, ambientDim - 1,
								nDiffYTrans);
							m_incrAmbient.rightMult(tempAmbientMat);
							m_incrAmbientInv.transpose(m_incrAmbient);
							break;

						case 8 :
							// Apply incremental translation around z-axis.
							translateHyperbolic(m_incrAmbient, 2, ambientDim - 1, nDiffZTrans);

							// Store incremental translation.
							m_incrAmbientInv.transpose(m_incrAmbient);
							break;

						case 11 :
							// Apply incremental translation around z-axis and t-axis.
							tempAmbientMat = new PdMatrix(ambientDim+1);
							translateHyperbolic(tempAmbientMat, 2, ambientDim - 1,
								nDiffXTrans);
							translateHyperbolic(m_incrAmbient, 3, ambientDim - 1,
								nDiffYTrans);

							m_incrAmbient.rightMult(tempAmbientMat);
							m_incrAmbientInv.transpose(m_incrAmbient);
							break;

						default :
							break;
					}
				}

				else if (m_mode == 0) { // rotate
					// Impose incremental rotation around full ambient space.
					if (ambientSpace == 0) {
						// Ambient space 0 offers no rotation. Returning here skips the
						// accumulation, so both ambient matrices stay unchanged.
						return;
					}

					// Compute intersection with unit sphere and prepare
					//   rotation axis and rotation angle.
					m_vec.invStereoProj(m_currNormLoc[0], m_currNormLoc[1]);

					// Special handling for shift constraint:
					if (bShiftConstraint) {
						// Constrain to x-direction if mouse moved along x.
						int axis = 0;
						if (m_currNormLoc[1] == m_prevNormLoc[1])
							axis = 1;
						if (m_vecAlt.getEntry(axis) != 0.) {
							m_vecAlt.setEntry(axis, 0.);
							m_vecAlt.normalize();
						}
						m_vec.setEntry(axis, 0.);
						m_vec.normalize();
					}

					// Be aware that angle can become NaN if 
					//  argument to acos is larger than 1.
					double rotAngle = Math.acos(m_vec.dot(m_vecAlt));
					if (rotAngle < 1.0e-10) {
						PsDebug.notify("angle too small");
						return;
					}

					// These spaces rotate only in the plane of the first two axes. acos yields
					// angles in [0, π] only, so the sign is taken from the x-direction of the
					// drag.
					if (ambientSpace == 1
							|| ambientSpace == 5
							|| ambientSpace == 2) {
						// Compute yaw around first axis.
						if (m_vec.getEntry(0) < m_vecAlt.getEntry(0)) {
							rotAngle = -rotAngle;
						}
						translateSpherical(m_incrAmbient, 0, 1, rotAngle);
					}
					else {
						//compute cross-product
						m_rotAxis.cross(m_vecAlt, m_vec);
						if (m_rotAxis.length() < 1.0e-10) {
							PsDebug.notify("rotAxis too small");
							return;
						}

						// Compute a rotation matrix around rotation axis.
						if (!PuReflect.makeRotation(
							m_incrAmbient,
							m_rotAxis,
							rotAngle)) {
							return;
						}
					}

					// remember current click location
					m_vecAlt.copy(m_vec);
					// Inverse of a rotation is its transpose.
					m_incrAmbientInv.transpose(m_incrAmbient);
				}
				// Every ambient mode reaches the accumulation below. For unknown modes or ambient
				// spaces the increment is still identity, so nothing changes.
				break;
		}

		// Accumulate incremental transformations.
		m_ambient.rightMult(m_incrAmbient);
		m_ambientInv.leftMult(m_incrAmbientInv);
	}

	/**
	 * Set current camera view matrix.
	 * 
	 * @param viewMat PdMatrix current camera view matrix.
	 * @param viewInvMat	PdMatrix current inverse camera view matrix.
	 */
	public void setCurrentView(PdMatrix viewMat, PdMatrix viewInvMat) {
		m_viewCamera.copy(viewMat);
		m_viewInvCamera.copy(viewInvMat);
	}

	/**
	 * Construct the camera object by passing the display.
	 */
	public PvModelCamera(PvDisplay display) {
		m_display= display;
		if (this.getClass() == PvModelCamera.class)
			init();
	}

	/**
	 * Get current transformation mode: 'translate', 'rotate', 'scale'.
	 */
	public int getMode() {
		return m_mode;
	}

	/**
	 * Set current transformation mode: 'translate', 'rotate', 'scale'.
	 */
	public void setMode(int aMode) {
		this.m_mode= aMode;
	}

	/**
	 * Get current inverse ambient transformation matrix.
	 */
	public PdMatrix getAmbientInvMatrix() {
		// This returns the live field, so callers see later mouse updates without fetching it
		// again.
		return m_ambientInv;
	}

	/**
	 * Get current inverse model transformation matrix.
	 */
	public PdMatrix getModelInvMatrix() {
		return m_modelInv;
	}

	/**
	 * Compute hyperbolic rotation matrix for
	 * given dimensions i,j.
	 */
	private static void translateHyperbolic(
		PdMatrix incrMat,
		int i,
		int j,
		double t) {
		incrMat.setIdentity();
		// cosh²−sinh²=1 makes this a boost that preserves x_i²−x_j². For example, t=0 gives the
		// identity.
		incrMat.m_data[i][i] = PuMath.cosh(t);
		incrMat.m_data[i][j] = PuMath.sinh(t);
		incrMat.m_data[j][i] = PuMath.sinh(t);
		incrMat.m_data[j][j] = PuMath.cosh(t);
	}

	/**
	 * Get current transformation mode: model or ambient mode.
	 */
	public int getTransformationMode() {
		return m_transformationMode;
	}

	/**
	 * Set current transformation mode: may become ambient or model mode.
	 */
	public void setTransformationMode(int aMode) {
		m_transformationMode= aMode;
	}

	/**
	 * Get current ambient transformation matrix.
	 */
	public PdMatrix getAmbientMatrix() {
		return m_ambient;
	}

	/**
	 * Set current ambient transformation matrix.
	 */
	public void setAmbientMatrix(PdMatrix ambientMat, PdMatrix ambientMatInv) {
		// Reset previous rotation vector.
		m_vecAlt.set(0., 0., 1.);
		if (ambientMat != null) {
			// The increment is resized to match, so the products below have conforming sizes. With
			// null, the previous sizes are kept.
			m_ambient.setSize(ambientMat.getISize(), ambientMat.getJSize());
			m_ambient.copy(ambientMat);
			m_incrAmbient.setSize(ambientMat.getISize(), ambientMat.getJSize());
		}
		else
			m_ambient.setIdentity();

		if (ambientMatInv != null) {
			m_ambientInv.setSize(
				ambientMatInv.getISize(),
				ambientMatInv.getJSize());
			m_ambientInv.copy(ambientMatInv);
			m_incrAmbientInv.setSize(
				ambientMatInv.getISize(),
				ambientMatInv.getJSize());
		}
		else
			m_ambientInv.setIdentity();
		m_incrAmbient.setIdentity();
		m_incrAmbientInv.setIdentity();
	}

	/**
	 * Get current model transformation matrix.
	 */
	public PdMatrix getModelMatrix() {
		return m_model;
	}

	/**
	 * Set current model transformation matrix.
	 * Inverse matrix is updated internally.
	 */
	public void setModelMatrix(PdMatrix modelMat) {
		// Reset previous rotation vector.
		m_vecAlt.set(0., 0., 1.);
		if (modelMat != null) {
			m_model.copy(modelMat);
		}
		else {
			m_model.setIdentity();
		}
		// The inverse is computed from m_model, never supplied by the caller, so the pair stays
		// consistent.
		m_modelInv.invert34(m_model);
		m_incrModel.setIdentity();
		m_incrModelInv.setIdentity();
	}

	/**
	 * Resize image.
	 */
	protected void resizeImage(double nWidth, double nHeight) {

		// Just a consistency check.
		if (nWidth == 0 || nHeight == 0) {
			PsDebug.warning("window has a dimension==0");
			return;
		}
		m_nWidth = nWidth;
		m_nHeight = nHeight;
	}

	/**
	 * Initialize class internals.
	 */
	public void init() {
		super.init();
		m_vecAlt.set(0., 0., 1.);
		m_ambient.setIdentity();
		m_ambientInv.setIdentity();
		m_incrAmbient.setIdentity();
		m_incrAmbientInv.setIdentity();
		m_model.setIdentity();
		m_modelInv.setIdentity();
		m_incrModel.setIdentity();
		m_incrModelInv.setIdentity();
	}

	/**
	 * Compute spherical rotation matrix for
	 * given dimensions i,j.
	 */
	private static void translateSpherical(
		PdMatrix incrMat,
		int i,
		int j,
		double t) {
		incrMat.setIdentity();
		incrMat.m_data[i][i] = Math.cos(t);
		incrMat.m_data[i][j] = -Math.sin(t);
		// This rotates by t in the (i,j) plane. For example, t=π/2 maps axis i onto axis j.
		incrMat.m_data[j][i] = Math.sin(t);
		incrMat.m_data[j][j] = Math.cos(t);
	}
}
