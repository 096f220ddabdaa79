package jv.vecmath;

import jv.object.PsDebug;

/**
 * Class PuProj computes various projections from one curved geometry to another.
 * There are simple projections like the stereographic projection
 * from the sphere S3 into three-space E3.
 * The real point of this class is the projection from hyperbolic three-space
 * H3 which is a Minkowski-metric in Lorentz-coordinates into any other
 * model of H3 like Poincare-, Klein-, upper half model etc.
 * There are inverse projections leading from other space models back to
 * Lorentz-coordinates, as well as differentials of some of those projections.
 * The differentials are stored in PdMatrix instances.
 *
 * @see     jv.vecmath.PdMatrix
 * @see     jv.vecmath.PdVector
 */
public class PuProj {

	/*###################################################################################
	 *################################ S3 projections ###################################
	 ###################################################################################*/

	/**
	 * Map a point of the 3-sphere projectively into 3-space.
	 */
	public static void stereographic(PdVector p, PdVector pl) {

		// Get spatial dimension (mostly 3 or 4, sometimes also 2)
		int dim = pl.getSize();

		// x = x0 / (1-x3), y = x1 / (1-x3), z = x2 / (1-x3)
	
		double h = 1. - pl.m_data[dim-1];
		// The projection center has last coordinate 1. Clamping |h| to EPS keeps the division
		// finite, and h exactly 0 takes -EPS. Only dim-1 entries of p are written. Example: (0.6,
		// 0, 0, 0.8) has h = 0.2 and maps to (3, 0, 0).
		if (Math.abs(h) < PuMath.EPS) {
			// Here no projection possible anymore, because projection center on sphere
			if (h > 0.)
				h =  PuMath.EPS;
			else
				h = -PuMath.EPS;
		}
		for (int i = 0; i < dim-1; i++)
			p.m_data[i] = pl.m_data[i] / h;
	}

	/**
	 * Alias for upper stereographic projection of the 3-sphere onto 3-space.
	 * The same as stereographic.
	 */
	public static void stereoS3_to_R3(PdVector p, PdVector pl) {
		stereographic(p, pl);
	}

	/**
	 * Inverse stereographic projection.
	 * The inverse stereographic projection maps a flat point in 3-space or 2-space
	 * onto the sphere in 3-, 4-space. The projection center is the point
	 * (0, 0, 0, 1).
	 * With h = 2 / (1 + x^2 + y^2 + z^2):
	 * x0 = h * x, x1 = h * y, x2 = h * z, x3 = 1 - h
	 */
	public static void stereoInvR3_to_S3(PdVector pl, PdVector p) {

		// Get spatial dimension (mostly 3 or 4, sometimes also 2)
		int dim = pl.getSize();

		// Example: (3, 0, 0) gives h = 0.2 and (0.6, 0, 0, 0.8), the inverse of the stereographic
		// example.
		double h = 2. / (1. + p.sqrLength());
		for (int i = 0; i < dim-1; i++)
			pl.m_data[i] = p.m_data[i] * h;
		pl.m_data[dim-1] = 1. - h;
	}

	/**
	 * Klein projection of a point in an n-dimensional vector space. 
	 * The Klein model maps geodesics onto line segments, but angles are not preserved.
	 * The coordinates of the given point pl are projected to
	 * the Klein affine coordinates, stored in p.
	 *
	 * From Klein to Lorentz is under orthographic projection, from 
	 * Lorentz to Klein is under central projection.
	 */
	public static void lorentz2Klein(PdVector p, PdVector pl) {

		// x = x0 / x3, y = x1 / x3, (z = x2 / x3, t = x4 / x3)
	
		// Get ambient space dimension e.g. 5 for H4.
		int lDim = pl.getSize();
		// Points with last coordinate under 1 - EPS are off the upper sheet and are rejected.
		// Example: (0.75, 0, 0, 1.25) maps to (0.6, 0, 0).
		if (pl.m_data[lDim-1] < (1.-PuMath.EPS)) {
			PsDebug.warning("point pl is not in H3, "+pl.toString());
			p.setConstant(0.);
			return;
		}
		for (int k = 0; k < (lDim-1); k++)
			p.m_data[k] = pl.m_data[k] / pl.m_data[lDim-1];
	}

	/*###################################################################################
	 *########################## Poincare and upper half model ##########################
	 ###################################################################################*/

	/**
	 * Apply Poincare model projection to the hyperboloid H3 in Lorentz coordinates.
	 * The mapping is conformal, preserves angles and maps
	 * geodesics onto arc segments that are circular and orthogonal to the boundary.
	 * This routine only checks that the last coordinate of pl is not below one.
	 *
	 * @param p    Destination point in projected coordinates.
	 * @param pl   Original point on hyperboloid H3 in Lorentz coordinates.
	 */
	public static void lorentz2Poincare(PdVector p, PdVector pl) {

		// x = x0 / (x4+1), y = x1 / (x4+1), z = x2 / (x4+1), t = x3 / (x4+1)
		// Get spatial dimension (mostly 3 or 4, sometimes also 2)
		int lDim = pl.getSize();
		// Same sheet check as lorentz2Klein, so the divisor x_last + 1 is near 2 or more. Example:
		// (0.75, 0, 0, 1.25) maps to (1/3, 0, 0).
		if (pl.m_data[lDim-1] < (1.-PuMath.EPS)) {
			PsDebug.warning("point pl is not in H3; " + pl.toString());
			p.setConstant(0.);
			return;
		}
		
		for (int k = 0; k < (lDim-1); k++)
			p.m_data[k] = pl.m_data[k] / (pl.m_data[lDim-1] + 1.);
	}

	/**
	 * Compute the inverse of the poincare projection.
	 * Points outside the unit ball are moved just inside the boundary.
	 *
	 * @param pl   Destination point in Lorentz coordinates in hyperbolic 3-space H3.
	 * @param p    Original point in the Poincare ball model of H3.
	 */
	public static void poincare2Lorentz(PdVector pl, PdVector p) {

		// xk = 2*xk / (1. - |x|^2)
		// xlast = (1. + |x|^2) / (1. - |x|^2)
		
		int lDim = pl.getSize();
		
		// Check length of argument vector
		double t = p.sqrLength();
		// The clamp keeps 1 - t at least 1e-10, so the factor 2 / (1 - t) stays below 2e10.
		if (t > 1. - 1.e-10) {
			t = 1. - 1.e-10;
			p.setLength(t);
		}
		
		t = 2. / (1. - t);
		for (int k = 0; k < (lDim-1); k++)
			pl.m_data[k] = p.m_data[k] * t;
		// Example: (1/3, 0, 0) has t = 1/9, factor 2.25 and gives (0.75, 0, 0, 1.25).
		pl.m_data[lDim-1] = t - 1.;
	}
	
	/**
	 * Compute the inverse of the upper half model projection.
	 * Here the last coordinate of the point is the height above the
	 * boundary plane. With X the upper half model point, s = |X|^2 and
	 * h its last coordinate:
	 *	x[k] = X[k] / h for the first coordinates,
	 *	x[lDim-2] = (s - 1.) / (2*h),
	 *	x[lDim-1] = (s + 1.) / (2*h).
	 *
	 * @param pl   Destination point in Lorentz coordinates in hyperbolic 3-space H3.
	 * @param p    Original point in upper half model of H3 given by last coordinate 
	 *             and others.
	 */
	public static void uhm2Lorentz(PdVector pl, PdVector p) {

		// Get spatial dimension (mostly 3 or 4, sometimes also 2)
		int lDim = pl.getSize();
		// The height is p[lDim-2], the last entry of p, since p has one coordinate fewer than pl.
		// Raising it to 1e-10 keeps d positive.
		if (p.m_data[lDim-2] < 1.e-10)
			p.m_data[lDim-2] = 1.e-10;

		double t = p.sqrLength();
		double d = 2. * p.m_data[lDim-2];
		for (int k = 0; k < (lDim-2); k++)
			pl.m_data[k] = 2. * p.m_data[k];
		// Both entries are set before the shared division by d = 2h. Example: (0.6, 0, 0.8) has t
		// = 1, d = 1.6 and gives (0.75, 0, 0, 1.25); (0, 0, 1) gives (0, 0, 0, 1).
		pl.m_data[lDim-1] = t + 1.;
		pl.m_data[lDim-2] = t - 1.;
		
		for (int k = 0; k < lDim; k++) {
			pl.m_data[k] /= d;
		}
	}

	/**
	 * Map a point of the hyperboloid in Lorentz coordinates into the upper half model.
	 * If pl is not on the upper sheet, p is set to the point with all coordinates zero
	 * and height one.
	 *
	 * @param p    Destination point in upper half model.
	 * @param pl   Original point on hyperboloid H3 in Lorentz coordinates.
	 */
	public static void lorentz2Uhm(PdVector p, PdVector pl) {

		int lDim = pl.getSize();
		if (pl.m_data[lDim-1] < (1.-PuMath.EPS)) {
			PsDebug.warning("point pl is not in H3; " + pl.toString());
			p.setConstant(0.);
			// Entry lDim-2 is the height, so the rejected point sits at height one.
			p.setEntry(lDim-2, 1.);
			return;
		}

		// For points on the hyperboloid x_last exceeds |x_{lDim-2}|, so tz is positive. The height
		// slot is set to 1 before the division, so the height becomes 1 / tz. Example: (0.75, 0,
		// 0, 1.25) has tz = 1.25 and gives (0.6, 0, 0.8).
		double tz = pl.m_data[lDim-1] - pl.m_data[lDim-2];
		for (int k = 0; k < (lDim-2); k++)
			p.m_data[k] = pl.m_data[k];
		p.m_data[lDim-2] = 1.;
		for (int k = 0; k < (lDim-1); k++)
			p.m_data[k] /= tz;
	}
	
	/**
	 * Map a point of the upper half model into the Poincare ball model.
	 * The height of pu is raised to a small positive value if necessary.
	 *
	 * @param p    Destination point in Poincare ball model.
	 * @param pu   Original point in upper half model.
	 */
	public static void uhm2Poincare(PdVector p, PdVector pu) {

		// Get spatial dimension (mostly 3 or 4, sometimes also 2)
		int dim = pu.getSize();

		// Keep point strictly above the boundary plane
		if (pu.m_data[dim-1] < 1.e-10)
			pu.m_data[dim-1] = 1.e-10;

		double t = pu.sqrLength();
		// d is |pu + e|^2 with e the last unit vector, which is above 1 for positive height.
		// Example: (0.6, 0, 0.8) gives t = 1, d = 3.6 and (1/3, 0, 0); (0, 0, 1) maps to the
		// origin.
		double d = t + 2. * pu.m_data[dim-1] + 1.;
		for (int k = 0; k < dim-1; k++)
			p.m_data[k] = 2. * pu.m_data[k];
		p.m_data[dim-1] = t - 1.;
		p.multScalar(1. / d);
	}
	
	/**
	 * Map a point of the Poincare ball model into the upper half model.
	 * Points outside the unit ball are moved just inside the boundary.
	 *
	 * @param pu   Destination point in upper half model.
	 * @param p    Original point in Poincare ball model.
	 */
	public static void poincare2Uhm(PdVector pu, PdVector p) {

		double t = p.sqrLength();
		if (t > 1. - 1.e-10) {
			t = 1. - 1.e-10;
			p.setLength(t);
		}

		int dim = pu.getSize();
		// d is |p - e|^2 with e the last unit vector, positive inside the ball. Example: (1/3, 0,
		// 0) gives d = 10/9 and (0.6, 0, 0.8).
		double d = t - 2. * p.m_data[dim-1] + 1.;
		for (int k = 0; k < dim-1; k++)
			pu.m_data[k] = 2. * p.m_data[k];
		pu.m_data[dim-1] = 1. - t;
		pu.multScalar(1. / d);
	}
	
	/*###################################################################################
	 *################################ Klein projection #################################
	 ###################################################################################*/
	
	/**
	 * Klein projection of a point in an n-dimensional vector space. 
	 * The Klein model maps geodesics onto line segments, but angles are not preserved.
	 * The point coordinates p are projected to
	 * the Lorentz coordinates stored in pl.
	 *
	 * From Klein to Lorentz is under orthographic projection, from 
	 * Lorentz to Klein is under central projection.
	 */
	public static void klein2Lorentz(PdVector pl, PdVector p) {
		
		// xlast = 1 / sqrt (1 - |x|^2), xk = xk * xlast
	
		// Get spatial dimension (mostly 3 or 4, sometimes also 2)
		int lDim = pl.getSize();
		
		// Check length of argument vector
		double t = p.sqrLength();
		if (t > 1. - 1.e-10) {
			t = 1. - 1.e-10;
			p.setLength(t);
		}
		// The clamp bounds this factor by about 1e5. Example: (0.6, 0, 0) gives factor 1.25 and
		// (0.75, 0, 0, 1.25).
		t = 1. / Math.sqrt(1. - t );
		for (int k = 0; k < (lDim-1); k++)
			pl.m_data[k] = p.m_data[k] * t;
		pl.m_data[lDim-1] = t;
	}

	/**
	 * Transform a point of the Poincare ball model into the Klein model.
	 * Points outside the unit ball are moved just inside the boundary.
	 */
	public static void poincare2Klein(PdVector pk, PdVector p) {
		
		// x = 2x/(1+(x^2+y^2+(z^2+t^2))) ...
		double t = p.sqrLength();
		if (t > 1. - 1.e-10) {
			t = 1. - 1.e-10;
			p.setLength(t);
		}
		// Example: (1/3, 0, 0) has t = 1/9, factor 1.8 and gives (0.6, 0, 0).
		t = 2. / (1. + t);
		pk.copy(p);
		pk.multScalar(t);
	}

	/**
	 * Klein projection point in an n-dimensional vector space.
	 * Transforms coordinates of the given point pk from
	 * the Klein affine coordinates to the Poincare disk coordinates,
	 * stored in p.
	 */
	public static void klein2Poincare(PdVector p, PdVector pk) {
		
		// xi = xi / (sqrt (1 - |x|^2)+1)
		double t = pk.sqrLength();
		if (t > 1. - 1.e-10) {
			t = 1. - 1.e-10;
			pk.setLength(t);
		}
		// Example: (0.6, 0, 0) has factor 1/1.8 and gives (1/3, 0, 0), inverting poincare2Klein.
		t = 1. / (1. + Math.sqrt(1. - t));
		p.copy(pk);
		p.multScalar(t);
	}

	/**
	 * Map a point of the Klein model into the upper half model.
	 * Points outside the unit ball are moved just inside the boundary.
	 *
	 * @param pu   Destination point in upper half model.
	 * @param p    Original point in Klein model.
	 */
	public static void klein2Uhm(PdVector pu, PdVector p) {

		double t = p.sqrLength();
		if (t > 1. - 1.e-10) {
			t = 1. - 1.e-10;
			p.setLength(t);
		}
		int dim = p.getSize();
		// The dimension is taken from p. Inside the ball the last coordinate is below 1, so d is
		// positive. Example: (0.6, 0, 0) gives d = 1 and (0.6, 0, 0.8).
		double d = 1. - p.m_data[dim-1];
		for (int k = 0; k < dim-1; k++)
			pu.m_data[k] = p.m_data[k];
		pu.m_data[dim-1] = 1. - t / (1. + Math.sqrt(1. - t));
		pu.multScalar(1. / d);
	}

	/**
	 * Map a point of the upper half model into the Klein model.
	 * The height of pu is raised to a small positive value if necessary.
	 *
	 * @param p    Destination point in Klein model.
	 * @param pu   Original point in upper half model.
	 */
	public static void uhm2Klein(PdVector p, PdVector pu) {

		int dim = pu.getSize();
		if (pu.m_data[dim-1] < 1.e-10)
			pu.m_data[dim-1] = 1.e-10;

		double t = pu.sqrLength();
		// Example: (0.6, 0, 0.8) gives t = 1, d = 2 and (0.6, 0, 0).
		double d = 1. + t;
		for (int k = 0; k < dim-1; k++)
			p.m_data[k] = 2. * pu.m_data[k];
		p.m_data[dim-1] = t - 1.;
		p.multScalar(1. / d);
	}

	/*###################################################################################
	 *################################## Differentials ##################################
	 ###################################################################################*/

	/**
	 * Differential of projection from Klein to Lorentz coordinates.
	 * The matrix diffMat is resized to 4 x 3 if necessary.
	 *
	 * @param    diffMat    Matrix defining differential of projection.
	 * @param    p          Current Klein coordinates of the point.
	 */
	public static void diffKlein2Lorentz(PdMatrix diffMat, PdVector p) {
	
		// Check for right matrix size
		if (diffMat.getISize() != 4 || diffMat.getJSize() != 3) {
			PsDebug.warning("matrix has invalid size.");
			diffMat.setSize(4, 3);
		}
		
		// Use temporary vector
		PdVector dt = new PdVector(p.getSize());
		
		// Get data of differential matrix for convenience
		double diffData[][] = diffMat.m_data;
		
		// Rows put the last Lorentz coordinate first. Row 0 is its gradient x_k t^3, and rows 1 to
		// 3 are d(x_i t)/dx_k = t delta_ik + x_i x_k t^3. Only the first three entries of p are
		// used.
		double t = p.sqrLength();
		int i, k;
	
		// At or beyond the unit sphere t^3 is unbounded, so fixed entries stand in for the
		// derivative.
		if (t > 1. - 1.e-10) {
			for (i = 0; i < 3; i++)
				for (k = 0; k < 3; k++)
					diffData[i+1][k] = p.m_data[i] * dt.m_data[k];
			for (k = 0; k < 3; k++) {
				diffData[0][k] = 1.0;
				diffData[k+1][k] = 1.0;
			}
			return;
		}
	
		// Here lorentz.t = 1. / sqrt(1 - p.x^2 - p.y^2 - p.z^2)
		t = 1. / Math.sqrt(1. - t );
	
		// dt must be filled before the outer product reads it, and the diagonal t is added last.
		// Example: at the origin t = 1, row 0 is zero and rows 1 to 3 form the identity.
		for (k = 0; k < 3; k++)
			diffData[0][k] = dt.m_data[k] = p.m_data[k] * t * t * t;
		for (i = 0; i < 3; i++)
			for (k = 0; k < 3; k++)
				diffData[i+1][k] = p.m_data[i] * dt.m_data[k];
		for (k = 0; k < 3; k++)
			diffData[k+1][k] += t;
	}

	/**
	 * Differential of projection from Poincare to Lorentz coordinates.
	 * The matrix diffMat is resized to 4 x 3 if necessary.
	 *
	 * @param    diffMat    Matrix defining differential of projection.
	 * @param    p          Current Poincare coordinates of the point.
	 */
	public static void diffPoincare2Lorentz(PdMatrix diffMat, PdVector p) {
		
		// x = 2 * x / (1 - (x^2 + y^2 + z^2)) ...
	
		// Check for right matrix size
		if (diffMat.getISize() != 4 || diffMat.getJSize() != 3) {
			PsDebug.warning("matrix has invalid size.");
			diffMat.setSize(4, 3);
		}
		
		// Use temporary vector
		PdVector dt = new PdVector(p.getSize());
		
		// Get data of differential matrix for convenience
		double diffData[][] = diffMat.m_data;
		
		double t = p.sqrLength(); // = (p.x^2 + p.y^2 + p.z^2)
		int i, k;
	
		// Near the boundary fixed entries replace the unbounded derivative, with 2 on the diagonal
		// as at the origin.
		if (t > 1. - 1.e-10) {
			for (i = 0; i < 3; i++)
				for (k = 0; k < 3; k++)
					diffData[i+1][k] = p.m_data[i] * dt.m_data[k];
			for (k = 0; k < 3; k++) {
				diffData[0][k] = 1.0;
				diffData[k+1][k] = 2.0;
			}
			return;
		}
	
		// Same factor as in poincare2Lorentz
		t = 2. / (1. - t);
 	
		for (k = 0; k < 3; k++)
			diffData[0][k] = dt.m_data[k] = p.m_data[k] * t * t;
		for (i = 0; i < 3; i++)
			for (k = 0; k < 3; k++)
				diffData[i+1][k] = p.m_data[i] * dt.m_data[k];
		for (k = 0; k < 3; k++)
			diffData[k+1][k] += t;
	}

	/**
	 * Differential of stereographic projection from the 3-sphere to 3-space,
	 * with projection along the first coordinate.
	 * The matrix diffMat is resized to 3 x 4 if necessary.
	 *
	 * @param    diffMat    Matrix defining differential of projection.
	 * @param    p          Current point on the 3-sphere.
	 */
	public static void diffStereoS3_to_R3(PdMatrix diffMat, PdVector p) {

		// Check for right matrix size
		if (diffMat.getISize() != 3 || diffMat.getJSize() != 4) {
			PsDebug.warning("matrix has invalid size.");
			diffMat.setSize(3, 4);
		}
		// Here the point maps to p[1..3] / (1 + p[0]), so the center is p[0] = -1, unlike
		// stereographic, which uses the last coordinate. Near the center h becomes sqrt(EPS),
		// which keeps 1/h^2 at 1e10.
		double h = p.m_data[0] + 1.;
		if (Math.abs(h) < PuMath.EPS) {
			PsDebug.warning("argument vertex lies at projection center");
			h = Math.sqrt(PuMath.EPS);
		}
		h = 1. / h;
		double diffData[][] = diffMat.m_data;
		int i;
		for (i = 0; i < 3; i++)
			diffData[i][i+1] = h;
		// Column 0 is the derivative -p[i+1] / h^2 of the shared denominator. Example: (0, 1, 0,
		// 0) gives row 0 as (-1, 1, 0, 0).
		h *= h;
		for (i = 0; i < 3; i++)
			diffData[i][0] = -p.m_data[i+1] * h;
		// Remaining off-diagonal entries vanish
		diffData[0][2] = diffData[0][3] = diffData[1][1] = 0.;
		diffData[1][3] = diffData[2][1] = diffData[2][2] = 0.;
	}

	/**
	 * Differential of inverse stereographic projection from 3-space to the 3-sphere.
	 * The matrix diffMat is resized to 4 x 3 if necessary.
	 *
	 * @param    diffMat    Matrix defining differential of projection.
	 * @param    p          Current point in 3-space.
	 */
	public static void diffStereoInvR3_to_S3(PdMatrix diffMat, PdVector p) {

		// Check for right matrix size
		if (diffMat.getISize() != 4 || diffMat.getJSize() != 3) {
			PsDebug.warning("matrix has invalid size.");
			diffMat.setSize(4, 3);
		}
		double h = 2. / (1. + p.sqrLength());
		double hh = h * h;
		double diffData[][] = diffMat.m_data;
		int i, j;
		// Row 0 holds dh/dx_j = -x_j h^2, and the spatial rows reuse it, so it must be filled
		// first. Example: at the origin h = 2, row 0 is zero and the lower block is twice the
		// identity.
		for (j = 0; j < 3; j++)
			diffData[0][j] = -p.m_data[j] * hh;
		for (i = 0; i < 3; i++)
			for (j = 0; j < 3; j++)
				diffData[i+1][j] = p.m_data[i] * diffData[0][j];
		for (i = 0; i < 3; i++)
			diffData[i+1][i] += h;
	}
}
