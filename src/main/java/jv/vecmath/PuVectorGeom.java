package jv.vecmath;

import jv.object.PsDebug;

/**
 * Mathematical extensions of class Vector for 3D space.
 *
 */

public class PuVectorGeom {

	/**
	 * Calculate intersection line(q,v) of two planes (p1,n1) and (p2,n2).
	 * @param q output: base of the intersection line.
	 * @param v output: intersection direction.
	 * @param p1 input: first plane base point.
	 * @param n1 input: first plane normal, normalized.
	 * @param p2 input: second plane base point.
	 * @param n2 input: second plane normal, normalized.
	 */
	public static boolean intersectionOfPlaneAndPlane(PdVector q, PdVector v, PdVector p1, PdVector n1, PdVector p2, PdVector n2) {

		// For unit normals d1 is the cosine of the angle between the planes and d2 its squared
		// sine. Nearly parallel or coincident planes return false with q and v unchanged.
		double d1= PdVector.dot(n1, n2);
		double d2= 1 - d1*d1;
		if(Math.abs(d2) < 1e-10) {
			PsDebug.notify("parallel planes");
			return false;
		}
		// The cross product of the normals lies in both planes.
		v.cross(n1,n2);			// intersection direction.
		v.normalize();
		double b1= PdVector.dot(n1,p1);
		double b2= PdVector.dot(n2,p2);
		
		// Now calculate base point of intersection line.
		double h= (b1-b2*d1)/d2;
		// q = h*n1 + k*n2 solves n1.q=b1 and n2.q=b2. Since q lies in the span of the normals, it
		// is the point of the line nearest the origin. Example: n1=(0,0,1), p1=(0,0,2),
		// n2=(1,0,0), p2=(3,0,0) give d1=0, h=2, k=3, q=(3,0,2).
		double k= (b2-b1*d1)/d2;
		q.blend(h,n1,k,n2);			// base point of intersection.
		return true;
	}

	/**
	 * Calculate the distance vector of a point to the line (base, dir).
	 * This is the vector dist= lot-p which connects p with the lot on the line. 
	 * @param lot output: distance vector.
	 * @param p  point of which the distance to the line is computed.
	 * @param base base point of line.
	 * @param dir direction of the line.
	 */
	public static void distVectorOfPointToLine(PdVector lot, PdVector p, PdVector base, PdVector dir) {
		// The result points from p towards the line; dir must have unit length, as
		// projectPointToLine requires.
		projectPointToLine(lot, p, base, dir);
		lot.sub(p);
	}
	
	/**
	 * Project vector v onto the plane through the origin with the given normal.
	 * @param v the vector to be projected, output.
	 * @param normal a unit normal of the plane.
	 */
	public static void projectOntoPlane(PdVector v, PdVector normal) {
		projectOntoPlane(v,v,normal);
	}
	
	/**
	 * Project orthogonally the vector v onto the plane with the given normal.
	 * From this:
	 *  vp= v - (v.normal)*normal;
	 *  vp= v - (normal o v)*normal;
	 *  vp= v - (normaloT)*v;
	 *  vp= (I-normalo)*v
	 * Theoretically vp should be the result of the matrix-vector multiplication
	 *  vp= MNormal*v  with MNormal=(I-normaloT)
	 * This has the size of a square matrix of v's dimension.
     * @param vProj output: resulting vector in the projection plane.
     * @param v input vector to be projected.
     * @param normal       plane normal having unit length.
	 */
	public static void projectOntoPlane(PdVector vProj, PdVector v, PdVector normal) {
		// A non-unit normal only warns and leaves vProj unchanged. vProj must be at least as long
		// as v. It may be v itself, since skp is computed before any entry is written.
		if(Math.abs(normal.sqrLength() - 1) > 1e-10) {
			PsDebug.warning("plane normal not normalized", normal);
		}
		else {
			double skp= PdVector.dot(v, normal);
			// normal is normalized.
			for (int i=0; i < v.m_data.length; i++)
				vProj.m_data[i]= v.m_data[i]-skp*normal.m_data[i];
		}
	}

	/**
	 * Calculate the distance vector of a point to a plane.
	 * This is the vector dist= lot-p which connects p with the lot on the plane. 
     * @param lot    output: distance vector of plane and point.
     * @param p      point in 3-space on input.
     * @param base   a point in the plane on input.
     * @param normal vector normal in plane of unit length on input.
	 */
	public static void distVectorOfPointToPlane(PdVector lot, PdVector p, PdVector base, PdVector normal) {
		// The result points from p to its foot on the plane; normal must have unit length.
		projectPointToPlane(lot, p, base, normal);
		lot.sub(p);
	}

	/** 
	 * Compute the distance between a point and a line (base,dir).
	 * If dir is not a unit vector, a warning is issued and Double.MAX_VALUE is returned.
     * @param p input : point to compute distance from.
     * @param base a point of the line on input.
     * @param dir a unit vector of the line on input.
	 */
	public static double distOfPointToLine(PdVector p, PdVector base, PdVector dir) {
		// Check whether dir is normalized.
		if(Math.abs(dir.sqrLength()-1) > 1e-10) {
			PsDebug.warning("line dir not normalized");
			return Double.MAX_VALUE;
		}
		// Following algorithm will not work unless dir is normalized.
		PdVector v= PdVector.subNew(p, base);		// vector base to outpoint.
		// By Pythagoras the squared distance is |v|^2 minus the squared length along dir. Example:
		// base origin, dir (1,0,0) and p (3,4,0) give 25-9=16, so the distance is 4.
		double r= v.length();
		double s= PdVector.dot(v,dir);
		double dist= r*r - s*s;
		// Rounding can push the difference slightly below zero for points on the line; it is then
		// clamped to 0 instead of giving NaN from sqrt.
		if(dist < 0) {
			PsDebug.warning("maybe line dir not normalized");
			return 0.;
		}
		return Math.sqrt(dist);
	}
	
	/** 
	 * Calculate the spherical angle in the two points q1,q2 in a point p.
     * @param p  input : spherical center.
     * @param q1 input : first point on input.
     * @param q2 input : second point on input.
	 */
	public static double sphericalAngle(PdVector p, PdVector q1, PdVector q2) {
		// Tangent direction at p towards q1.
		PdVector v= PdVector.blendNew(1., q1, -PdVector.dot(q1,p), p);

		// Tangent direction at p towards q2.
		PdVector w= PdVector.blendNew(1., q2, -PdVector.dot(q2,p), p);

		// Subtracting (q.p)*p removes the component along p only when p has unit length, i.e. for
		// points on the unit sphere. The angle between these tangent vectors is the angle at p.
		return PdVector.angle(v,w);
	}
	
	/** 
	 * Calculate the spherical area of a 3 point triangle.
     * @param p  input: first point of triangle.
     * @param q  input: second point of triangle.
     * @param r  input: third point of triangle.
	 */
	public static double sphericalArea(PdVector p, PdVector q, PdVector r) {
		// This is the angle excess of a triangle on the unit sphere. Example: (1,0,0), (0,1,0),
		// (0,0,1) have three right angles, giving 3*pi/2 - pi = pi/2.
		double a= sphericalAngle(p,q,r);
		double b= sphericalAngle(q,p,r);
		double c= sphericalAngle(r,q,p);
		return a + b + c - Math.PI;
	}

	/** 
	 * Intersect the line (base1, dir1) with the line (base2, dir2)
	 * and return result in p.
	 * @param p    the resulting intersection on output.
	 * @param base1 a point of first line on input.
	 * @param dir1 the direction of the first line on input.
	 * @param base2 a point of the second line on input.
	 * @param dir2 the direction of the second line on input.
	 * @return  value h of intersection with line base1 + h*dir1  
	 *			or Double.MAX_VALUE if line directions are parallel.
	 */
	public static double intersectionOfLineAndLine(PdVector p, PdVector base1, PdVector dir1, PdVector base2, PdVector dir2) {
		// First check angle between directions. 
		//  p= base1 + h*dir1 = base2 + k*dir2.
		//  h= <base2 - base1, dir1 - <dir1,dir2>*dir2> / (1-<dir1, dir2>^2)
		double skp= PdVector.dot(dir1, dir2);
		// The formula holds for unit directions, where div is the squared sine of their angle.
		// Parallel lines return Double.MAX_VALUE and leave p unchanged.
		double div= 1 - skp*skp;
		if(Math.abs(div) < 1e-10) 
			return Double.MAX_VALUE;
		double h= 0.;
		for (int i= p.getSize()-1; i >=0; i--)
			h += (base2.m_data[i] - base1.m_data[i])*(dir1.m_data[i] - skp*dir2.m_data[i]);
		h= h/div;
		// For skew lines p is the point of the first line nearest the second, not a common point.
		// The loop runs over p's size, so all vectors need at least that many entries.
		p.blendBase(base1,h,dir1);
		return h;
	}
	
	/**
	 * distVectorOfLineToLine
	 * 
	 * @param lot
	 *            the result vector on output.
	 * @param base1
	 *            one line base.
	 * @param dir1
	 *            one line direction.
	 * @param base2
	 *            other line base.
	 * @param dir2
	 *            other line direction.
	 */
	public static double distVectorOfLineToLine(PdVector lot, PdVector base1, PdVector dir1, PdVector base2, PdVector dir2) {
		double dist= distOfLineToLine(base1,dir1,base2,dir2);

		// lot points along the common perpendicular; its sense follows the order of the cross
		// product, not the side on which the second line lies.
		lot.cross(dir1,dir2);
		lot.setLength(dist);
		return dist;
	}

	/** 
	 * Compute the distance of a point q to a plane (p,n)
     * @param q input : point.
     * @param p input : a point in the plane.
     * @param n input : unit vector normal in plane.
	 */
	public static double distOfPointToPlane(PdVector q, PdVector p, PdVector n) {
		if(Math.abs(n.sqrLength()-1) > 1e-10) {
			PsDebug.warning("normal to plane not normalized");
			return Double.MAX_VALUE;
		}
		PdVector v= PdVector.subNew(q, p);		// vector base to outpoint.
		// This is the signed distance along n; only its absolute value is returned. Example: p at
		// the origin, n (0,0,1) and q (5,1,-2) give 2.
		double dist= PdVector.dot(v,n);			// length base to lot
		return Math.abs(dist);
	}

	/**
	 * Project the point p onto the line (base, dir) and return lot on output.
     * @param lot  output: projected point on the line.
     * @param p    input: point to be projected onto the line.
     * @param base input: a point of the line.
     * @param dir  input: a unit vector of the line, its length has to equal 1.
	 */
	public static void projectPointToLine(PdVector lot, PdVector p, PdVector base, PdVector dir) {
		// Check whether dir is normalized.
		if(Math.abs(dir.sqrLength()-1) > 1e-10) {
			// With a non-unit dir, lot is left unchanged.
			PsDebug.warning("line dir not normalized");
		}
		else {
			double skp= 0.;			 // scalar vector product.
			for (int i= lot.getSize()-1; i>=0; i--)
				skp += (p.m_data[i]-base.m_data[i])*dir.m_data[i];
			// lot = base + ((p-base).dir)*dir.
			lot.blendBase(base,skp,dir);
		}
	}

	/** 
	 * Compute the cotangent of the angle in p of the triangle (p,q1,q2).
     * @param p  input :first point on input.
     * @param q1 input :second point on input.
     * @param q2 input :third point on input.
     * @return   cotangent value of triangle (p,q1,q2) in p.
	 */
	public static double ctg(PdVector p, PdVector q1, PdVector q2) {
		PdVector v= PdVector.subNew(q1, p);
		PdVector w= PdVector.subNew(q2, p);
		double vl= v.sqrLength();
		double wl= w.sqrLength();
		double vlwl= vl*wl;
		// A zero edge leaves the angle undefined; 1.e90 serves as a very large cotangent, as for
		// the zero angles below.
		if(vlwl <= 0.) {
			PsDebug.warning("triangle length=0", p);
			return 1.e90;
		}

		double c= PdVector.dot(v,w)/Math.sqrt(vlwl);
		// Rounding can make c slightly exceed 1, where sqrt would give NaN.
		if(c >= 1.) {
			PsDebug.warning("cos >= 1.", p);
			return 1.e90;
		}
		double s= Math.sqrt(1.-c*c);
		if(s <= 0.) {
			PsDebug.warning("sin <= 0.", p);
			return 1.e90;
		}
		// Example: p at the origin, q1 (1,0,0) and q2 (1,1,0) give c=s=1/sqrt(2), so the cotangent
		// of the 45 degree angle is 1.
		return c/s;
	}

	/** 
	 * Calculate the three ctg values of triangle p,q,r
	 * and return it in arg ctg (c[0] for p, c[1] for q, c[2] for r).
     * @param ctg output: array to receive ctg values.
     * @param p   input : first point on input.
     * @param q   second point on input.
     * @param r   third point on input.
	 */
	public static void ctg(double[] ctg, PdVector p, PdVector q, PdVector r) {
		// Each length is the side opposite a vertex: a is opposite p, b opposite q, c opposite r.
		double a= PdVector.dist(q, r);
		double b= PdVector.dist(r, p);
		double c= PdVector.dist(p, q);
		PuMath.ctg(ctg,a,b,c);
	}
	
	/** 
	 * Evaluate at time t the helix line which starts in the point start 
	 * at time 0 and ends in point end at time 1. 
	 * The rotation axis of the helix is given by the axisBot, and the
	 * axisDir normalized. 
     * @param p output: resulting point.
     * @param axisBot a point on rotation axis.
     * @param axisDir a unit vector of rotation axis.
     * @param start   the start point (at time 0).
     * @param end   the end point (at time 1).
     * @param t       the parameter in [0,1].
	 */
	public static boolean evalHelix(PdVector p, PdVector axisBot, PdVector axisDir, PdVector start, PdVector end, double t) {
		// The endpoints are returned exactly, without rotation rounding.
		if(Math.abs(1.-t) < 1e-10) {
			p.copy(end);
			return true;
		}
		if(Math.abs(t) < 1e-10) {
			p.copy(start);
			return true;
		}
		// Coinciding start and end give no defined turn, so evaluation fails.
		if(PdVector.sqrDist(start,end) < 1e-10) {
			PsDebug.warning("axis has zero length");
			return false;
		}
		int dim= p.getSize();
		PdVector vec1= new PdVector(dim);
		PdVector vec2= new PdVector(dim);
		
		// vec1= vector of start to point on axis and 
		// vec2= vector of end   to point on axis.
		distVectorOfPointToLine(vec1, start, axisBot, axisDir);
		// The wings point from start and end to their feet on the axis; axisDir must already have
		// unit length here.
		distVectorOfPointToLine(vec2, end,   axisBot, axisDir);

		// Fail if start or end point lies on the axis.
		if(vec1.sqrLength() < 1e-10 || vec2.sqrLength() < 1e-10) {
			PsDebug.warning("wings of zero length occurred");
			return false;
    	}
		// Squared wing lengths differing by more than 1% of the end wing's only trigger a warning;
		// evaluation continues.
		if( Math.abs(vec1.sqrLength() - vec2.sqrLength()) > vec2.sqrLength()/100.) {
            PsDebug.warning("wings have different length");
        }
		// Now rotate start by t times the angle between the wings around the axis.
		axisDir.normalize();
		// The wing angle is measured with axisDir's orientation and scaled by t, so the point
		// turns uniformly in t.
		double a= PdVector.angleWithOrientation(vec1, vec2, axisDir);
		
		a *= t;
		if(!rotatePointAroundLine(p, start, axisBot, axisDir, a))
			return false;
		
		PdVector diff= PdVector.subNew(end,start);
		// d is the axial offset from start to end, and the point advances t*d along the axis.
		// Example: d=4 and t=0.25 shift it by 1.
		double d= PdVector.dot(diff, axisDir);
		for(int i= 0; i < dim; i++) 
			p.m_data[i] += t*(d*axisDir.m_data[i]);
		return true;
	}

	/**
	 * Calculate the center of the circle through the three points p, q and r.
	 * If the points are collinear, the center is set to their barycenter and
	 * false is returned.
	 * @param center circle center on output.
	 * @param radius radius of the circle (not passed back to the caller).
	 * @param p first point on input.
	 * @param q second point on input.
	 * @param r third point on input.
	 */
	public static boolean circleThruPoints(PdVector center, double radius, PdVector p, PdVector q, PdVector r) {
		PdVector v= PdVector.subNew(q, p);
		PdVector w= PdVector.subNew(r, p);
		double lsv= v.sqrLength();
		double lsw= w.sqrLength();
		double skp= PdVector.dot(v,w);
		// div = 2*|v x w|^2, which is near zero for collinear or coinciding points. The test is
		// absolute, so very small triangles also count as collinear.
		double div= 2*(lsv*lsw - skp*skp);
		int i;
		if(div < 1e-10) {
			// Points in a line, take center from these.
			for(i=0; i < 3; i++)
				center.m_data[i]= (p.m_data[i] + q.m_data[i] + r.m_data[i])/3.;
			return false;
		}
		// The center is computed relative to p, using only the first three components. Example: p
		// at the origin, q (2,0,0), r (0,2,0) give lsv=lsw=4, skp=0, div=32 and center (1,1,0).
		for(i=0; i < 3; i++)
			center.m_data[i]= ((v.m_data[i] + w.m_data[i])*lsv*lsw 
								- (v.m_data[i]*lsw + w.m_data[i]*lsv)*skp)/div;
		// The radius is measured before p is added back, while center is still relative to p.
		radius= center.length();
		center.add(p);
		return true;
	}

	/** 
	 * Intersect the line (base, dir) with the plane (e, n).
     * @param p output: intersection point.
     * @param base input : base point of line.
     * @param dir    input : direction of line.
     * @param e      input : base point of plane.
     * @param n      input : surface normal of plane.
     * @return       value h in line= base + h*dir for intersection.
	 */
	public static double intersectionOfLineAndPlane(PdVector p, PdVector base, PdVector dir, PdVector e, PdVector n) {
		// First check angle between dir and plane.
		// p= base + h*dir, substitute p into plane equation <p-e,n>=0.
		double skp= PdVector.dot(n, dir);
		// A zero dot product of n and dir means the line is parallel to the plane;
		// Double.MAX_VALUE is returned and p is unchanged.
		if(Math.abs(skp) < 1e-10) 
			return Double.MAX_VALUE;
		double h= 0.;
		for (int i= p.getSize()-1; i >=0; i--) 
			h += (e.m_data[i] - base.m_data[i])*n.m_data[i];
		// Neither n nor dir needs unit length, and h scales with 1/|dir|. Example: base at the
		// origin, dir (0,0,2), e (0,0,4) and n (0,0,1) give h=2 and p=(0,0,4).
		h= h/skp;
		p.blendBase(base,h,dir);
		return h;
	}

	/** 
	 * Compute the distance between line1(p0+a*v0) and line2(p1+a*v1).
     * @param p0 base of the first line.
     * @param v0 direction of the first line.
     * @param p1 base of the second line.
     * @param v1 direction of the second line.
	 */
	public static double distOfLineToLine(PdVector p0, PdVector v0, PdVector p1, PdVector v1) {
		PdVector v= PdVector.subNew(p0, p1);
		PdVector w= PdVector.crossNew(v0, v1);
		// The ratio |v.w|/|w| used below does not depend on the lengths of the directions.
		double   dist= w.length();
		if(dist < 1e-10) {
			// Parallel lines or undefined
			double len0= v0.sqrLength();
			double len1= v1.sqrLength();
			if(len0 < 1e-10 && len1 < 1e-10) {
				// Both lines have no defined direction, take point distance.
				dist= PdVector.dist(p0, p1);
			}
			else {
				// Check whether dir is normalized.
				PdVector dir;
				// A copy is normalized so the caller's direction is never changed;
				// distOfPointToLine requires unit length.
				if(len1 > 1e-10) {
					if(Math.abs(len1-1) > 1e-10) {
						dir= PdVector.copyNew(v1);
						dir.normalize();
					}
					else 
						dir= v1;
					dist= distOfPointToLine(p0, p1, dir);
				}
				else if(len0 > 1e-10) {
					// Check whether dir is normalized.
					if(Math.abs(len0-1) > 1e-10) {
						dir= PdVector.copyNew(v0);
						dir.normalize();
					}
					else 
						dir= v0;
					dist= distOfPointToLine(p0, p1, dir);
				}
			}
		}
		else {
			// every distance point has the distance along dir w.
			dist= Math.abs(PdVector.dot(v,w))/dist;
		}
		return dist;
	}


	/**
	 * Project the point p onto the plane (base, normal) and return lot
	 * on output.
     * @param lot    output: projected point in the plane.
     * @param p      input: point to be projected onto the plane.
     * @param base   input: a point of the plane.
     * @param normal input: a unit normal vector orthogonal to the plane.
	 */
	public static void projectPointToPlane(PdVector lot, PdVector p, PdVector base, PdVector normal) {
		// check whether normal is normalized.
        if(Math.abs(normal.sqrLength()-1) > 1e-10) {
            PsDebug.warning("plane normal not normalized");
        }
		else {
	    	double skp= 0.;		     // scalar vector product.
	    	for (int i= lot.getSize()-1; i >=0; i--) 
				skp += (p.m_data[i]-base.m_data[i])*normal.m_data[i];
	    	// p moves back along the normal by its signed height above the plane; with a non-unit
	    	// normal, lot is left unchanged.
	    	lot.blendBase(p,-skp,normal);
		}
	}

	/** 
	 * Project the vector v onto the line with orientation dir.
     * @param v input/output: vector to be projected.
     * @param dir the line orientation.
	 */
	public static void projectOntoLine(PdVector v, PdVector dir) {
		projectOntoLine(v, v, dir);
	}
	/** 
	 * Project the vector v onto the line with orientation dir.
     * @param vProj output : resulting projected vector.
     * @param v     input : vector to be projected.
     * @param dir   input : the line orientation.
	 */
	public static void projectOntoLine(PdVector vProj, PdVector v, PdVector dir) {
		// Check whether dir is normalized.
		if(Math.abs(dir.sqrLength()-1) > 1e-10) {
			PsDebug.warning("line dir not normalized", dir);
		}
		else {
			// With a non-unit dir, vProj is unchanged; vProj may be v itself, since skp is
			// computed first.
			double skp = PdVector.dot(v, dir);
			// dir is normalized.
			for (int i=0; i < v.m_data.length; i++)
				vProj.m_data[i]= skp*dir.m_data[i];
		}
	}

	/**
	 * Rotate a point p around an axis line (axisBase, axisDir) about angle alpha.
     * @param pRot    resulting rotated point.
     * @param p       point in 3-space on input.
     * @param axisBase base of the rotation axis.
     * @param axisDir  direction of rotation axis. 
     * @param alpha    value of the rotation angle.
	 */
	public static boolean rotatePointAroundLine(PdVector pRot, PdVector p, PdVector axisBase, PdVector axisDir, double alpha) {
		// Rotate vector axisBase--p.
		PdVector axisMid = PdVector.subNew(p, axisBase);
		// The rotation about the axis through the origin is applied to p-axisBase and then shifted
		// back; on failure pRot is a copy of p.
		if(rotatePointAroundVector(pRot, axisMid, axisDir, alpha)) {
			pRot.add(axisBase);
			return true;
		}
		else {
			pRot.copy(p);
			return false;
		}
	}

	/**
	 * Rotate a point p around an axis through the origin with direction axisDir about angle alpha.
     * @param pRot    resulting rotated point.
     * @param p       point in 3-space on input.
     * @param axisDir  direction of rotation axis, normalized. 
     * @param alpha    value of the rotation angle.
	 */
	public static boolean rotatePointAroundVector(PdVector pRot, PdVector p, PdVector axisDir, double alpha) {
		// axisDir has to be normalized.
		if(Math.abs(axisDir.sqrLength()-1) > 1e-10) {
			PsDebug.warning("axis dir not normalized");
			pRot.copy(p);
			return false;
		}
		// Rodrigues: the axial part p - vo is kept while vo turns by alpha towards axisDir x p.
		// That cross product equals axisDir x vo and, for a unit axis, has the same length as vo.
		PdVector vo= p.orthogonalPart(null,axisDir); // component of p orthogonal to the axis.
		PdVector e2= PdVector.crossNew(axisDir, p);
        for(int i=0; i < p.m_data.length; i++)
            pRot.m_data[i]= p.m_data[i] - vo.m_data[i] + Math.cos(alpha)*vo.m_data[i] + Math.sin(alpha)*e2.m_data[i];
		return true;
	}

	/** 
	 * Evaluate at time t the circle defined by points start,end
	 * and mid point and orientation.
     * @param p      output: resulting point.
     * @param mid    input : mid point of circle.
     * @param orient input : orientation of circle normal.
     * @param start  input : start point of the circle (t=0).
     * @param end    input : end point on circle (t=1).
     * @param t      input : time in [0,1].
	 */
	public static boolean evalCircle(PdVector p, PdVector mid, PdVector orient, PdVector start, PdVector end, double t) {
		if(Math.abs(1.-t) < 1e-10) {
			p.copy(end);
			return true;
		}
		if(Math.abs(t) < 1e-10) {
			p.copy(start);
			return true;
		}
		double a;
		if(PdVector.sqrDist(start,end) < 1e-10) {
			// Equal start and end are taken as a full turn, so t sweeps the whole circle.
			a= 2*Math.PI;
		}
		else {
			PdVector vec1= PdVector.subNew(start, mid);
			PdVector vec2= PdVector.subNew(end,   mid);
			a= PdVector.angleWithOrientation(vec1, vec2, orient); // angle start--end
		}
		// orient must have unit length; otherwise the rotation fails and p is a copy of start.
		return rotatePointAroundLine(p, start, mid, orient, t*a);
	}

	/**
	 * Project the point p onto the circle (base, normal, radius) and return
	 * lot on output.
     * @param lot    output: projected point on the circle.
     * @param p      point in 3-space to be projected.
     * @param base   center of the circle on input.
     * @param normal unit normal vector of the circle plane.
     * @param radius radius of the circle on input.
	 */
	public static void projectPointToCircle(PdVector lot, PdVector p, PdVector base, PdVector normal, double radius) {
		// check whether normal is normalized.
		if(Math.abs(normal.sqrLength()-1) > 1e-10) {
			// With a non-unit normal, lot keeps its previous value.
			PsDebug.warning("plane normal not normalized");
		}
		else {
			// Project p onto plane of circle.
			projectPointToPlane(lot, p, base, normal);
			// Project plane projection onto circle.
			PdVector dir= PdVector.subNew(lot,base);
			// The in-plane offset from the center is scaled to the radius, so lot lands on the
			// circle.
			dir.setLength(radius);
			lot.add(base,dir);
		}
    }
}
