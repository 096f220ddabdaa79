package jv.vecmath;

import jv.object.PsDebug;

/** <p>
 * Static methods on vectors and matrices with respect to a Lorentz signature,
 * used for hyperbolic geometry on the hyperboloid model.<br>
 */

public class PuLorentz {

/**
 * Compute the Minkowski distance of two points p and q with respect to the signature.
 */
 public static double distMinkowski( PdVector p, PdVector q, PdVector sign){
    // A negative squared distance, as when the time difference dominates, makes Math.sqrt return
    // NaN.
    return Math.sqrt(sqrDistMinkowski(p, q, sign));
 }

/**
 * Compute a unit vector in the tangent space at the origin, i.e. p with its
 * time component set to zero.
 */
 public static void getTangentAtOrigin(PdVector tangent, PdVector p, PdVector sign){
    int ind = indexOfTime(sign);
    tangent.copy(p);
    // Only the time component, found as the first negative sign entry, is cleared; the spatial
    // part is then rescaled to unit length. If that part is near zero, setLength leaves it
    // unscaled.
    tangent.m_data[ind] = 0.0;
    setLength(tangent, 1.0, sign);
 }

/**
 * Return the squared Minkowski distance of two points p and q with respect to the signature.
 */
 public static double sqrDistMinkowski( PdVector p, PdVector q, PdVector sign){
    // The length comes from p, so q and sign need at least as many entries.
    int i, len = p.m_data.length;
    double sum = 0.0;
    for(i = 0; i < len; i++)
      sum += sign.m_data[i] * (p.m_data[i] - q.m_data[i]) * (p.m_data[i] - q.m_data[i]);
    return sum;
 }

/**
 * Compute the Lorentzian <, >-Length of a vector.
 */
 public static double abs(PdVector p, PdVector sign){
    return Math.sqrt(sqrAbs(p, sign));
 }
 
/**
 * Compute the Lorentzian <, >-Length of a vector without squareroot.
 */
 public static double sqrAbs( PdVector p, PdVector sign){
    int i, len = p.m_data.length;
    double sum = 0.0;
    for(i = 0; i < len; i++)
	sum += sign.m_data[i] * p.m_data[i] * p.m_data[i];
    return sum;
 }

/**
 * Index of time axis in signature, i.e. the first negative entry. Returns 0 if there is none.
 */
 private static int indexOfTime(PdVector sign){
    int i, ind = -1;
    for(i = 0; i < sign.m_data.length; i++){
      if(sign.m_data[i] < 0.){
        ind = i;
        break;
      }
    }
    if(ind == -1){
      PsDebug.warning("missing time axis in signature.\n\t"+
                      "Signature = \n"+sign.toString());
      ind = 0;
    }
    return ind;
 }
 
/**
 * Change the Lorentzian <, >-Length of a vector to a specified value.
 */
 public static void setLength( PdVector p, double length, PdVector sign){
    int i, len = p.m_data.length;
    double norm = abs(p, sign);
    // Vectors with norm below 1e-10 are left unchanged instead of dividing by nearly zero.
    if(norm < 1.e-10){
      PsDebug.warning("vector has length zero.");
      return;
    }
    for(i = 0; i < len; i++)
      p.m_data[i] *= length / norm;
 }
 
/**
 * Normalize a vector given a signature to length 1.
 */
 public static void normalize(PdVector p, PdVector sign){
    setLength(p, 1.0, sign);
 }

/**
 * Make a Vector tangent to the geometric object $p pointing in the
 * direction of $q.
 */
 public static void getTangent(PdVector tangent, PdVector p, PdVector q, PdVector sign){
    double skp = dot(p, q, sign);
    tangent.blendBase(q, skp, p);
    setLength(tangent, 1.0, sign);
 }

/**
 * Return the Lorentz inner product of two vectors p and q with respect to the signature.
 */
 public static double dot( PdVector p, PdVector q, PdVector sign){
    int i, len = p.m_data.length;
    double sum = 0.0;
    for(i = 0; i < len; i++)
      sum += p.m_data[i] * q.m_data[i] * sign.m_data[i];
    return sum;
 }

/**
 * Return the distance of two points p and q, i.e. acos or acosh of |dot(p,q,sign)|.
 */
 public static double dist(PdVector p, PdVector q, PdVector sign){
    // The absolute value makes p and -p give the same distance. Values up to 1 take acos, larger
    // ones acosh; for s = cosh(1) ≈ 1.543 the result is 1.
    double s = Math.abs(dot(p, q, sign));
    if(s <= 1.0)
      s = Math.acos(s);
    else s = PuMath.acosh(s);
    return s;
 }

/**
 * Return the distance of a point p to the origin (only time axis is nonzero),
 * i.e. acos or acosh of the absolute time component of p.
 */
 public static double distToOrigin(PdVector p, PdVector sign){
    int ind = indexOfTime(sign);
    // The origin lies on the time axis, so its product with p reduces to the time component up to
    // sign; p = (cosh 2, sinh 2, 0, 0) gives 2.
    double s = Math.abs(p.m_data[ind]);
    if(s <= 1.0)
      s = Math.acos(s);
    else s = PuMath.acosh(s);
    return s;
 }

/**
 * Compute the reflection at a plane defined by three points.
 * This is a sequence of translation to the origin, reflection and translation back.
 */
 public static void reflectAtPlane(PdMatrix mat, PdVector p, PdVector q, PdVector r, PdVector sign){
    // Coincident points span no plane, so the identity is returned.
    if(dist(p, q, sign) < 1.e-10 || dist(p, r, sign) < 1.e-10 || dist(q, r, sign) < 1.e-10){
      mat.setIdentity();
      return;
    }
    int dim = p.getSize();
    PdMatrix matOrig = new PdMatrix(dim);
    PdMatrix matOrigInv = new PdMatrix(dim);
    PdMatrix store = new PdMatrix(dim);
    translate2Origin(matOrig, p, sign); // matOrig maps $p to the origin.
    translate2Point(matOrigInv, p, sign);
    PdVector qt = PdVector.copyNew(q);
    PdVector rt = PdVector.copyNew(r);
    qt.leftMultMatrix(matOrig);
    rt.leftMultMatrix(matOrig);
    // Reflect at the plane through the origin spanned by q and r.
    reflectAtOrigin(mat, qt, rt, sign);
    // Transform back.
    store.mult(mat, matOrig);
    mat.mult(matOrigInv, store);
 }
 
/**
 * Reflect at a plane through origin defined by two points using tangent information
 * at the origin. Intended to be called after translation of q and r so that they lie on one plane.
 */
 public static void reflectAtOrigin(PdMatrix mat, PdVector q, PdVector r, PdVector sign){
    // A point at the origin has no tangent direction there, so no plane is defined.
    if(distToOrigin(q, sign) < 1.e-10 || distToOrigin(r, sign) < 1.e-10){
      mat.setIdentity();
      return;
    }
    int i, dim = q.getSize();
    PdVector tq = new PdVector(dim);
    PdVector tr = new PdVector(dim);
    getTangentAtOrigin(tq, q, sign);
    getTangentAtOrigin(tr, r, sign);
    PdVector tq3 = new PdVector(dim - 1);
    PdVector tr3 = new PdVector(dim - 1);
    // Index 0 is dropped, so this assumes the time axis is index 0 and dim is 4, giving
    // three-component vectors for the cross product.
    for(i = 0; i < dim - 1; i++){
      tq3.m_data[i] = tq.m_data[i + 1];
      tr3.m_data[i] = tr.m_data[i + 1];
    }
    PdVector n3 = PdVector.crossNew(tq3, tr3);
    n3.normalize();
    PdVector normal = new PdVector(dim);
    double n[] = normal.m_data;
    // The normal is purely spatial, so row and column 0 reduce to those of the identity.
    n[0] = 0.;
    for(i = 0; i < dim - 1; i++){
      n[i + 1] = n3.m_data[i];
    }
    // The matrix entries assume four dimensions.
    mat.m_data[0][0] =  1.0 + 2.0 * n[0] * n[0];
    mat.m_data[0][1] = -2.0 * n[1] * n[0];
    mat.m_data[0][2] = -2.0 * n[2] * n[0];
    mat.m_data[0][3] = -2.0 * n[3] * n[0];
    mat.m_data[1][0] = -mat.m_data[0][1];
    mat.m_data[1][1] =  1.0 - 2.0 * n[1] * n[1];
    mat.m_data[1][2] = -2.0 * n[2] * n[1];
    mat.m_data[1][3] = -2.0 * n[3] * n[1];
    mat.m_data[2][0] = -mat.m_data[0][2];
    mat.m_data[2][1] =  mat.m_data[1][2];
    mat.m_data[2][2] =  1.0 - 2.0 * n[2] * n[2];
    mat.m_data[2][3] = -2.0 * n[3] * n[2];
    mat.m_data[3][0] = -mat.m_data[0][3];
    mat.m_data[3][1] =  mat.m_data[1][3];
    mat.m_data[3][2] =  mat.m_data[2][3];
    mat.m_data[3][3] =  1.0 - 2.0 * n[3] * n[3];
 }
 
 /**
   Fills mat with a matrix that reflects at a point.
   @param p       Point to reflect at.
 */
 public static void invertAtPoint( PdMatrix mat, PdVector p, PdVector sign){
    mat.setIdentity();
    mat.multScalar(-1.0);
    // The result is -I with +1 on the time axis, flipping all spatial coordinates about the
    // origin.
    mat.m_data[indexOfTime(sign)][indexOfTime(sign)] = 1.0;
    double s = distToOrigin(p, sign);
    // At the origin that matrix is already the answer; elsewhere it is conjugated by the
    // translations to and from p.
    if(s < 1.e-10) return;
    int dim = p.getSize();
    PdMatrix matOrig = new PdMatrix(dim);
    PdMatrix matOrigInv = new PdMatrix(dim);
    PdMatrix store = new PdMatrix(dim);
    translate2Origin(matOrig, p, sign);
    translate2Point(matOrigInv, p, sign);
    store.mult(mat, matOrig);
    mat.mult(matOrigInv, store);
 }
 
/**
 * Make a rotation matrix mat around the axis through the origin in direction of the
 * tangent at the origin towards the point p. The angle is given in degrees.
 */
 public static void rotateAtOrigin( PdMatrix mat, PdVector p, double angle, PdVector sign){
    double s = distToOrigin(p, sign);
    if(s < 1.e-10){
      mat.setIdentity();
      return;
    }
    PdVector tangent = new PdVector(p.getSize());
    getTangentAtOrigin(tangent, p, sign);
    // Degrees to radians: 90 becomes pi/2.
    angle *= 2. * Math.PI / 360.;
    double ca = Math.cos(angle);
    double sa = Math.sin(angle);
    double omca = 1.0 - ca;
    double[][] m = mat.m_data;
    double[] t = tangent.m_data;
    // The time axis, assumed at index 0, stays fixed; the spatial block is the axis-angle
    // (Rodrigues) form with the unit tangent t.
    m[0][0] =  1.0;
    m[0][1] =  m[0][2] = m[0][3] = 0.0;
    m[1][0] =  m[2][0] = m[3][0] = 0.0;
    m[1][1] =  ca +  t[1] * t[1] * omca;
    m[1][2] =  t[3] * sa +  t[1] * t[2] * omca;
    m[1][3] =  -t[2] * sa +  t[1] * t[3] * omca;
    m[2][1] =  -t[3] * sa +  t[1] * t[2] * omca;
    m[2][2] =  ca +  t[2] * t[2] * omca;
    m[2][3] =  t[1] * sa +  t[2] * t[3] * omca;
    m[3][1] =  t[2] * sa +  t[1] * t[3] * omca;
    m[3][2] =  -t[1] * sa +  t[2] * t[3] * omca;
    m[3][3] =  ca +  t[3] * t[3] * omca;
 }
 
/**
 * return a matrix that rotates at an axis through two hyperbolic points p and q.
 */
 public static void rotateAroundLine( PdMatrix mat, PdVector p, PdVector q, double angle, PdVector sign){
    // Coincident points define no axis.
    double s = dist(p, q, sign);
    if(s < 1.e-10){
      mat.setIdentity();
      return;
    }
    int dim = p.getSize();
    PdMatrix matOrig = new PdMatrix(dim);
    PdMatrix matOrigInv = new PdMatrix(dim);
    PdMatrix store = new PdMatrix(dim);
    translate2Origin(matOrig, p, sign);
    translate2Point(matOrigInv, p, sign);
    PdVector qt = PdVector.copyNew(q);
    qt.leftMultMatrix(matOrig);
    rotateAtOrigin(mat, qt, angle, sign);
    store.mult(mat, matOrig);
    mat.mult(matOrigInv, store);
 }
 
/**
 * return a matrix that translates point p to the origin.
 */
 public static void translate2Origin(PdMatrix mat, PdVector p, PdVector sign){
    double s = distToOrigin(p, sign);
    if(s < 1.e-10){
      mat.setIdentity();
      return;
    }
    PdVector tangent = new PdVector(p.getSize());
    getTangentAtOrigin(tangent, p, sign);
    // cosh(-s) = cosh s and sinh(-s) = -sinh s, so this is translate2Point's matrix with the
    // time-space terms negated, the inverse boost. For s = 1, cs ≈ 1.543 and ss ≈ -1.175.
    double cs = PuMath.cosh(-s);
    double ss = PuMath.sinh(-s);
    // The spatial block is I + (cosh s - 1)·t·tᵀ, which stretches only along t.
    double csmo = cs - 1.0;
    double[][] m = mat.m_data;
    double[] t = tangent.m_data;
    m[0][0] =  cs;
    m[0][1] =  t[1] * ss;
    m[0][2] =  t[2] * ss;
    m[0][3] =  t[3] * ss;
    m[1][0] =  m[0][1];
    m[1][1] =  t[1] * t[1] * csmo + 1.0;
    m[1][2] =  t[1] * t[2] * csmo;
    m[1][3] =  t[1] * t[3] * csmo;
    m[2][0] =  m[0][2];
    m[2][1] =  m[1][2];
    m[2][2] =  t[2] * t[2] * csmo + 1.0;
    m[2][3] =  t[2] * t[3] * csmo;
    m[3][0] =  m[0][3];
    m[3][1] =  m[1][3];
    m[3][2] =  m[2][3];
    m[3][3] =  t[3] * t[3] * csmo + 1.0;
 }

/**
 * return a matrix that translates point p to point q along the axis through the two hyperbolic points.
 */
 public static void translate( PdMatrix mat, PdVector p, PdVector q, PdVector sign){
    double s = dist(p, q, sign);
    if(s < 1.e-10){
      mat.setIdentity();
      return;
    }
    int dim = p.getSize();
    PdMatrix matOrig = new PdMatrix(dim);
    PdMatrix matOrigInv = new PdMatrix(dim);
    PdMatrix store = new PdMatrix(dim);
    translate2Origin(matOrig, p, sign);
    translate2Point(matOrigInv, p, sign);
    PdVector qt = PdVector.copyNew(q);
    qt.leftMultMatrix(matOrig);
    // qt is q's image once p sits at the origin; moving the origin to qt and conjugating back maps
    // p to q.
    translate2Point(mat, qt, sign);
    store.mult(mat, matOrig);
    mat.mult(matOrigInv, store);
 }
 
/**
 * return a matrix that translates the origin to a point p.
 */
 public static void translate2Point( PdMatrix mat, PdVector p, PdVector sign){
    double s = distToOrigin(p, sign);
    if(s < 1.e-10){
      mat.setIdentity();
      return;
    }
    PdVector tangent = new PdVector(p.getSize());
    getTangentAtOrigin(tangent, p, sign);
    double cs = PuMath.cosh(s);
    double ss = PuMath.sinh(s);
    double csmo = cs - 1.0;
    double[][] m = mat.m_data;
    double[] t = tangent.m_data;
    m[0][0] =  cs;
    m[0][1] =  t[1] * ss;
    m[0][2] =  t[2] * ss;
    m[0][3] =  t[3] * ss;
    m[1][0] =  m[0][1];
    m[1][1] =  t[1] * t[1] * csmo + 1.0;
    m[1][2] =  t[1] * t[2] * csmo;
    m[1][3] =  t[1] * t[3] * csmo;
    m[2][0] =  m[0][2];
    m[2][1] =  m[1][2];
    m[2][2] =  t[2] * t[2] * csmo + 1.0;
    m[2][3] =  t[2] * t[3] * csmo;
    m[3][0] =  m[0][3];
    m[3][1] =  m[1][3];
    m[3][2] =  m[2][3];
    m[3][3] =  t[3] * t[3] * csmo + 1.0;
 }
 
}
