package jv.vecmath;

import jv.object.PsDebug;

/**
 * Calculation of reflections and other transformation matrices in 3D space.
 */

public class PuReflect {

	/** 
	 * Calculate reflection about a plane given by a base point and a normal.
	 * Matrix mult by a vector v==(x,y,z,1)
	 *	returns ( 1-2*x*x               -2*x*y             -2*x*z       2*x*bv )
	 *          (   -2*x*y             1-2*y*y             -2*y*z       2*y*bv )
	 *          (   -2*x*z             -2*y*z             1-2*z*z       2*z*bv )
	 *          (    0                  0                  0             1     )
	 * @param p     base point in the plane.
	 * @param normal  a normal of the plane.
	 */
	static public PdMatrix planeReflect(PdVector p, PdVector normal) {
		// Get reflection direction, normalized.
		PdVector reflectDir= new PdVector(3);
		// Work on a 3-component copy so normalizing never changes the caller's normal; components
		// beyond the third are ignored.
		reflectDir.m_data[0]= normal.m_data[0];
		reflectDir.m_data[1]= normal.m_data[1];
		reflectDir.m_data[2]= normal.m_data[2];
		// The matrix below is a reflection only for a unit normal, hence the normalization; a zero
		// normal yields null.
		if(!reflectDir.normalize()) {
			PsDebug.notify("normal has zero length");
			return null;
		}

		// Get components.
		double x= reflectDir.m_data[0];
		double y= reflectDir.m_data[1];
		double z= reflectDir.m_data[2];
		// bv is the signed distance of the plane from the origin along the unit normal. Example:
		// normal (0,0,2) becomes (0,0,1) and p=(0,0,3) gives bv=3, so z maps to -z+6, points with
		// z=3 stay fixed and the origin goes to (0,0,6).
		double bv=  PdVector.dot(p,reflectDir);
	
		// Create matrix.
		PdMatrix reflect= new PdMatrix(4,4);
		// The upper block is I - 2*n*n^T and is symmetric; the last column 2*bv*n moves the mirror
		// plane from the origin to the base point.
		reflect.m_data[0][0]= 1.-2.*x*x;
		reflect.m_data[0][1]=  -2.*x*y;
		reflect.m_data[0][2]=  -2.*x*z;
		reflect.m_data[0][3]=  2.*x*bv;
		reflect.m_data[1][0]=  -2.*x*y;
		reflect.m_data[1][1]=  1.-2.*y*y;
		reflect.m_data[1][2]=  -2.*y*z;
		reflect.m_data[1][3]=  2.*y*bv;
		reflect.m_data[2][0]=  -2.*x*z;
		reflect.m_data[2][1]=   -2.*y*z;
		reflect.m_data[2][2]= 1.-2.*z*z;
		reflect.m_data[2][3]=  2.*z*bv;
		reflect.m_data[3][0]=   0.;
		reflect.m_data[3][1]=   0.;
		reflect.m_data[3][2]=   0.;
		reflect.m_data[3][3]=1.;
		return reflect;
	}

	/** 
	 * Calculate reflection about a point.
	 * Matrix mult by a vector v==(x,y,z,1)
	 *      returns ( -1        0        0        2*p.x )
	 *              (  0       -1        0        2*p.y )
	 *              (  0        0       -1        2*p.z )
	 *              (  0        0        0        1     )
	 * @param p   the point about which the reflection is calculated.
	 */
	static public PdMatrix pointReflect(PdVector p) {
		// Maps v to 2p - v. Example: p=(1,2,3) sends the origin to (2,4,6) and leaves p fixed.
		PdMatrix reflect= new PdMatrix(4,4);
		reflect.m_data[0][0]= -1.;
		reflect.m_data[0][1]= 0.;
		reflect.m_data[0][2]= 0.;
		reflect.m_data[0][3]= 2.*p.m_data[0];
		reflect.m_data[1][0]= 0.;
		reflect.m_data[1][1]= -1.;
		reflect.m_data[1][2]= 0.;
		reflect.m_data[1][3]= 2.*p.m_data[1];
		reflect.m_data[2][0]= 0.;
		reflect.m_data[2][1]= 0.;
		reflect.m_data[2][2]= -1.;
		reflect.m_data[2][3]= 2.*p.m_data[2];
		reflect.m_data[3][0]= 0.;
		reflect.m_data[3][1]= 0.;
		reflect.m_data[3][2]= 0.;
		reflect.m_data[3][3]= 1.;
		return reflect;
	}
	
	/**
	 * Reflection about a line (b, b+d), i.e. rotation by 180 degrees.
	 * 
	 * @param base a point of the line.
	 * @param dir the direction of the line.
	 */
	public static PdMatrix rotateLine(PdVector base, PdVector dir) {
		// Only the first three components of base and dir are read, so shorter vectors are
		// rejected with null.
		if (base == null || base.getSize() < 3) {
			PsDebug.warning("argument base missing or dimension too small");
			return null;
		}
		if (dir == null || dir.getSize() < 3) {
			PsDebug.warning("argument axis missing or dimension too small");
			return null;
		}
		double bx= base.m_data[0];
		double by= base.m_data[1];
		double bz= base.m_data[2];
		double dx= dir.m_data[0];
		double dy= dir.m_data[1];
		double dz= dir.m_data[2];
		// Dividing by the squared length lets dir have any nonzero length; 2*d*d^T/dd is twice the
		// projection onto the axis.
		double dd= dir.sqrLength();
		
		PdMatrix mat= new PdMatrix(4,4);
		mat.m_data[0][0]= 2.*dx*dx/dd;
		mat.m_data[0][1]= 2.*dy*dx/dd;
		mat.m_data[0][2]= 2.*dz*dx/dd;
		// The translation is built from the diagonal before 1 is subtracted below. It equals 2b -
		// 2P*b = b - (2P-I)*b, so every point of the line stays fixed. Subtracting first would
		// change this column.
		mat.m_data[0][3]= 2.*bx - mat.m_data[0][0]*bx
						 - mat.m_data[0][1]*by- mat.m_data[0][2]*bz;
		mat.m_data[1][0]= mat.m_data[0][1];
		mat.m_data[1][1]= 2.*dy*dy/dd;
		mat.m_data[1][2]= 2.*dz*dy/dd;
		mat.m_data[1][3]= 2.*by - mat.m_data[1][0]*bx
						 - mat.m_data[1][1]*by - mat.m_data[1][2]*bz;
		mat.m_data[2][0]= mat.m_data[0][2];
		mat.m_data[2][1]= mat.m_data[1][2];
		mat.m_data[2][2]= 2.*dz*dz/dd;
		mat.m_data[2][3]= 2.*bz - mat.m_data[2][0]*bx
						 - mat.m_data[2][1]*by - mat.m_data[2][2]*bz;
		// Only now does 2P become the half-turn 2P - I. Example: base (1,0,0) and dir (0,0,1) give
		// diag(-1,-1,1) with translation (2,0,0), so the origin goes to (2,0,0).
		mat.m_data[0][0]= mat.m_data[0][0] - 1.;
		mat.m_data[1][1]= mat.m_data[1][1] - 1.;
		mat.m_data[2][2]= mat.m_data[2][2] - 1.;
		mat.m_data[3][0]= 0.;
		mat.m_data[3][1]= 0.;
		mat.m_data[3][2]= 0.;
		mat.m_data[3][3]= 1.;
		return mat;
	}

	/**
	 * Rotation about a line (b, b+d).
	 * 
	 * @param base a point of the line.
	 * @param dir the direction of the line.
	 * @param theta angle of rotation.
	 */
	public static PdMatrix rotateLine(PdVector base, PdVector dir, double theta) {
		if (base == null || base.getSize() < 3) {
			PsDebug.warning("argument base missing or dimension too small");
			return null;
		}
		if (dir == null || dir.getSize() < 3) {
			PsDebug.warning("argument axis missing or dimension too small");
			return null;
		}
		// This is a normalized working copy, so the caller's dir stays unchanged; a zero direction
		// yields null.
		PdVector wdir = new PdVector(3);
		wdir.m_data[0]= dir.m_data[0];
		wdir.m_data[1]= dir.m_data[1];
		wdir.m_data[2]= dir.m_data[2];
		if(!wdir.normalize()) {
			PsDebug.notify("dir has zero length");
			return null;
		}
		double cosi= Math.cos(theta);
		double sini= Math.sin(theta);
		PdMatrix mat= new PdMatrix(4,4);
		// The rotation block follows the Rodrigues formula: for positive theta it turns
		// counterclockwise about wdir by the right-hand rule.
		mat.m_data[0][0]=    cosi + (1.-cosi)*wdir.m_data[0]*wdir.m_data[0];
		mat.m_data[0][1]=  -sini*wdir.m_data[2] 
							+ (1.-cosi)*wdir.m_data[0]*wdir.m_data[1];
		mat.m_data[0][2]= sini*wdir.m_data[1] 
							+ (1.-cosi)*wdir.m_data[0]*wdir.m_data[2];
		// Each translation entry is (b - R*b), so the points of the axis line are fixed by the
		// whole matrix.
		mat.m_data[0][3]= base.m_data[0] -  mat.m_data[0][0]*base.m_data[0]
								 - mat.m_data[0][1]*base.m_data[1]
								 - mat.m_data[0][2]*base.m_data[2];
		mat.m_data[1][0]= sini*wdir.m_data[2] 
							+ (1.-cosi)*wdir.m_data[0]*wdir.m_data[1];
		mat.m_data[1][1]=    cosi +  (1.-cosi)*wdir.m_data[1]*wdir.m_data[1];
		mat.m_data[1][2]= - sini*wdir.m_data[0] 
							+ (1.-cosi)*wdir.m_data[1]*wdir.m_data[2];
		mat.m_data[1][3]= base.m_data[1] -  mat.m_data[1][0]*base.m_data[0]
								 - mat.m_data[1][1]*base.m_data[1]
								 - mat.m_data[1][2]*base.m_data[2];
		mat.m_data[2][0]= - sini*wdir.m_data[1] 
							+ (1.-cosi)*wdir.m_data[0]*wdir.m_data[2];
		mat.m_data[2][1]= sini*wdir.m_data[0]
							+ (1.-cosi)*wdir.m_data[1]*wdir.m_data[2];
		mat.m_data[2][2]=   cosi  + (1.-cosi)*wdir.m_data[2]*wdir.m_data[2];
		mat.m_data[2][3]= base.m_data[2] -  mat.m_data[2][0]*base.m_data[0]
								 - mat.m_data[2][1]*base.m_data[1]
								 - mat.m_data[2][2]*base.m_data[2];
		mat.m_data[3][0]=   0.;
		mat.m_data[3][1]=   0.;
		mat.m_data[3][2]=   0.;
		mat.m_data[3][3]=1.;
		return mat;
	}

	/**
	 * The identity with v's first three components in the last column; v must have at least three
	 * entries.
	 */
	public static PdMatrix translate(PdVector v) {
		PdMatrix trans= new PdMatrix(4,4);
		trans.setIdentity();
		trans.m_data[0][3]= v.m_data[0];
		trans.m_data[1][3]= v.m_data[1];
		trans.m_data[2][3]= v.m_data[2];
		return trans;
	}

	/**
	 * Calculate the rotation matrix for a rotation about axis dir of a angle theta.
	 * The refrence point of the rotation axis is the origin (0,0,0).
	 * Only the upper left 3x3 block of mat is filled:
	 *    (        x*x*w+c   x*y*w-z*s   x*z*w+y*s     0       )
	 *    (        x*y*w+z*s    y*y*w+c   y*z*w-x*s    0       )
	 *    (        x*z*w-y*s   y*z*w+x*s   z*z*w+c     0       )
	 *    (           0            0           0        1       )
	 * @param mat matrix to receive the rotation.
	 * @param dir rotation axis.
	 * @param theta angle in radiant.
	 */
	public static boolean makeRotation(PdMatrix mat, PdVector dir, double theta) {
		if (mat == null) {
			PsDebug.warning("missing matrix argument");
			return false;
		}
		if (dir == null || dir.getSize() < 3) {
			PsDebug.warning("argument axis missing or dimension too small");
			return false;
		}
		// A normalized copy keeps the caller's axis unchanged; a zero axis returns false and
		// leaves mat untouched.
		PdVector wdir = new PdVector(3);
		wdir.m_data[0]= dir.m_data[0];
		wdir.m_data[1]= dir.m_data[1];
		wdir.m_data[2]= dir.m_data[2];
		if(!wdir.normalize()) {
			PsDebug.notify("dir has zero length");
			return false;
		}
		double cosi= Math.cos(theta);
		double sini= Math.sin(theta);
		double oco= 1.-cosi;
		double x,y,z;
		x= wdir.m_data[0];
		y= wdir.m_data[1];
		z= wdir.m_data[2];
        // Only the upper 3x3 entries are written. Any fourth row and column of mat keep their
        // previous values, so a caller needing a homogeneous matrix must set them. Example: dir
        // (0,0,1) with theta pi/2 maps (1,0,0) to (0,1,0).
        mat.m_data[0][0]=    cosi + oco*x*x;
        mat.m_data[0][1]=  -sini*z + oco*x*y;
        mat.m_data[0][2]=   sini*y + oco*x*z;
        mat.m_data[1][0]=   sini*z + oco*x*y;
        mat.m_data[1][1]=    cosi  + oco*y*y;
        mat.m_data[1][2]=  -sini*x + oco*y*z;
        mat.m_data[2][0]= - sini*y + oco*x*z;
        mat.m_data[2][1]=   sini*x + oco*y*z;
        mat.m_data[2][2]=    cosi  + oco*z*z;
		return true;
	}

	public static PdMatrix scale(PdVector factor) {
		PdMatrix scale= new PdMatrix(4,4);
		scale.setIdentity();
		scale.setDiagonal(factor);
		return scale;
	}
	
	/** 
	 * Calculate reflection about a plane given by three points.
     * @param p1    first point in plane on input.
     * @param p2    second point in plane on input.
     * @param p3    third point in plane on input.
	 */
	static public PdMatrix planeReflect(PdVector p1, PdVector p2, PdVector p3) {
		// Calculate normal. 
		PdVector normal= new PdVector(3);
		// The formula below assumes a unit normal, as in the base-point variant; the plane passes
		// through p1, whose projection on the normal gives bv.
		normal.normalOfPlane(p1,p2,p3);
		double x= normal.m_data[0];
		double y= normal.m_data[1];
		double z= normal.m_data[2];
		double bv=  PdVector.dot(p1,normal);
	
		PdMatrix reflect= new PdMatrix(4,4);
		reflect.m_data[0][0]= 1.-2.*x*x;
		reflect.m_data[0][1]=  -2.*x*y;
		reflect.m_data[0][2]=  -2.*x*z;
		reflect.m_data[0][3]=  2.*x*bv;
		reflect.m_data[1][0]=  -2.*x*y;
		reflect.m_data[1][1]=  1.-2.*y*y;
		reflect.m_data[1][2]=  -2.*y*z;
		reflect.m_data[1][3]=  2.*y*bv;
		reflect.m_data[2][0]=  -2.*x*z;
		reflect.m_data[2][1]=   -2.*y*z;
		reflect.m_data[2][2]= 1.-2.*z*z;
		reflect.m_data[2][3]=  2.*z*bv;
		reflect.m_data[3][0]=   0.;
		reflect.m_data[3][1]=   0.;
		reflect.m_data[3][2]=   0.;
		reflect.m_data[3][3]=1.;
		return reflect;
	}

}
