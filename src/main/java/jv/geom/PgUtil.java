package jv.geom;

import jv.object.PsDebug;
import jv.object.PsObject;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
* The PgUtil is a collection of class methods to deal with geometry.
*/
public class PgUtil extends PsObject {
	
	
  /**
	* Triangulate a 2d polygon.
	*/
	public static PiVector[] triangulate(PdVector[] polygon) {
		 int numVertices = polygon.length;
		 if (numVertices < 3) {
        PsDebug.warning("numVertices < 3");
        return null;
		 } // end if 
		 // A polygon with n vertices yields n-2 triangles.
		 PiVector[] elemList = PiVector.realloc(null, numVertices - 2, 3);
     PdVector currVertex[] = new PdVector[numVertices];
     double angle[]        = new double[numVertices];
     int    indVec[]       = new int[numVertices];
		 int i;
		 double maxAngle;
		 
     for (i=0; i<numVertices; i++)
       indVec[i] = (i+1)%numVertices;   // Prepare index vector.
     int maxInd, maxIndPrev = -1;       // Maximal index and index in front of it.
		 int remainNum;                     // Number of vertices remaining to be treated.
		 int indPrev = numVertices-1, ind;  // Current index and index before. 
     int indStart = 0;                  // Starting vertex index.
		 int numElems;                      // Counter for number of elements treated.

     // Each pass cuts off one vertex. The last three remaining vertices form the final triangle
     // below.
     for (numElems=0; numElems<numVertices-3; numElems++) {  // Triangulate polygon.
				 
        remainNum = numVertices-numElems;
        for (ind=indStart, i=0; i<remainNum; i++) {                    // Put in a list for angle computation.
          currVertex[i] = polygon[ind];
          ind = indVec[ind];
        }//end for 

        PdVector.angleWithOrientation(angle, currVertex, remainNum);       // Compute angles.

        // The vertex with the largest oriented angle is cut off, together with its two neighbours.
        maxAngle = Double.NEGATIVE_INFINITY;                               // Search for big angle.
        maxInd = -1;
        for (ind=indStart, i=0; i<remainNum; i++) {
          if (angle[i] > maxAngle) {
            maxAngle = angle[i];
            maxInd = ind; 
            maxIndPrev = indPrev;
          }//end if
          indPrev = ind;
          ind = indVec[ind];
        }//end for
        // This happens only if no angle exceeds negative infinity, for example when all angles are
        // NaN.
        if (maxInd == -1) {               // No maximal angle found.
          PsDebug.error("missing max angle", polygon);
          return null;
        }//end if

        elemList[numElems].set(maxIndPrev, maxInd, indVec[maxInd]);	 // Triangle found.
        indVec[maxIndPrev] = indVec[maxInd];			               // Remove triangle from polygon.
        // This keeps indPrev as the predecessor of indStart, as the next pass requires. Initially
        // n-1 precedes 0.
        indPrev   = maxIndPrev;
        indStart  = indVec[maxInd];                                  // Reset starting point.
     }//end for numElems

     elemList[numElems].set(indStart, indVec[indStart], indVec[indVec[indStart]]);	// Triangle found.

		return elemList;
	}
	
}
