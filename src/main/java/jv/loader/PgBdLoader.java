/*
 * Reads a BD text stream into per-patch data and turns it into one triangulated element set. parse
 * fills the header fields, a shared vertex and vertex-type table, and one PgMacroPatch per patch.
 * readElementSet then has each patch build its own element set and merges them. read wraps the
 * result as PgJvxSrc geometry. Every public reader calls parse first, so patch getters only return
 * data after a successful read.
 */
package jv.loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.Writer;

import jv.geom.PgElementSet;
import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Utility class to read BD file (or .bd).
 * 
 */
/*
* This class reads a bd-file. The method readElementSet returns
* the triangulation of the surface of the BD object.
* The BD format is as follows:
* <pre>
*       (task;startFrame;endFrame;numIntegerParms;numDoubleParms)
*       (numpatches;numVertices)
*       (v1,v2,v3) (v1,v2,v3)...           //vertex Type
*       ([x0.x1.x2])([x0.x1.x2])...        // coordinatesfor v1,v2,v3
*       (orientation;bndType;
*       (n;num1,num2,...,numn)
*       (ulines;vlines;usubs;vsubs;
*       (shape1_1[],shape2_1[],...,shapen_1[])
*       (bndn(km)_1;bnd-1(km)_1;bnd-2(km)_1)
*       .
*       .
*       .
*       (shape_n_n);
*       (bndn(km)_n;bnd-1(km)_n;bnd-2(km)_n; ...n=m_partgonlen)
*       (patch2)
*       ...
*       [(shape_m_m)]
*       [(bndn(km)_m;bnd-1(km)_m;bnd-2(km)_m; ...m=number of boundarypolygons)]
*       (patchn)
*       =EOF
* </pre>
*
* @see PgElementSet
*/
public class PgBdLoader implements PgLoaderIf {

	/**
	 * Header values read in order from the first six tokens; beyond m_numPatches they are only
	 * stored here.
	 */
	protected String m_task;
	protected int m_startFrame;
	protected int m_endFrame;
	protected int m_numIntegerParms;
	protected int m_numDoubleParms;
	protected int m_numPatches;
	protected int m_numVertices;

	/**
	 * Coordinate and type tables indexed by vertex number; the same array objects are handed to
	 * every patch.
	 */
	protected PdVector[] m_vertex;
	protected PiVector[] m_vertexType;
	protected PgMacroPatch[] m_patch; 

	/**
	 * Reads tokens strictly in the order of the header, vertex and patch sections and returns
	 * false at the first token of the wrong kind; fields filled before the failure keep their
	 * values.
	 */
	protected boolean parse(BufferedReader bufReader) {
		if (bufReader == null) {
			PsDebug.warning("missing argumnt");
			return false;   
		}
		// Default StreamTokenizer settings still apply, so parentheses, commas and brackets come
		// back as ordinary characters that nextToken skips.
		StreamTokenizer st = new StreamTokenizer(bufReader);  
		st.whitespaceChars((int)';',(int)';');          // semicolons separate numbers and tokens like spaces
		st.eolIsSignificant(true);          // handle end-of-line as separate token
		st.commentChar((int)'#');           // '#' starts an internal comment
		
		int i, k;
		int j;
		int patchLength;
		try { 
			// The task must be a word token; a leading number fails the whole parse here.
			if (nextToken(st) != StreamTokenizer.TT_WORD) {
				PsDebug.warning("failed reading m_task");
				return false; 
			}
			m_task = new String(st.sval);
			
			if (nextToken(st) !=StreamTokenizer.TT_NUMBER) {
				PsDebug.warning("failed reading m_startFrame");
				return false; 
			}
			m_startFrame = (int)st.nval;

			if (nextToken(st) !=StreamTokenizer.TT_NUMBER) {
				PsDebug.warning("failed reading m_endFrame");
				return false; 
			}
			m_endFrame = (int)st.nval;
			
			if (nextToken(st) !=StreamTokenizer.TT_NUMBER) {
				PsDebug.warning("failed reading m_numIntegerParms");
				return false; 
			}
			m_numIntegerParms = (int)st.nval;

			if (nextToken(st) !=StreamTokenizer.TT_NUMBER) {
				PsDebug.warning("failed reading m_numDoubleParms");
				return false; 
			}
			m_numDoubleParms = (int)st.nval;
			
			if (nextToken(st) !=StreamTokenizer.TT_NUMBER) {
				PsDebug.warning("failed reading numPatches");
				return false; 
			}
			m_numPatches = (int)st.nval;
			// Slots stay null until the patch loop reaches them, so a failure partway leaves later
			// entries empty.
			m_patch = new PgMacroPatch[m_numPatches];
			
			if (nextToken(st) != StreamTokenizer.TT_NUMBER) {
				PsDebug.warning("Number expected");
				return false; 
			}
			m_numVertices = (int)st.nval;
			m_vertexType = new PiVector[m_numVertices];
			m_vertex = new PdVector[m_numVertices];
			// Each vertex takes six numbers in turn: three type values, then three coordinates.
			for (i=0; i<m_numVertices; i++) {
				m_vertexType[i] = new PiVector(3);
				m_vertex[i] = new PdVector(3);
				for (k=0;k<3;k++) {
					if (nextToken(st)!=StreamTokenizer.TT_NUMBER) {
						PsDebug.warning("failed reading m_vertexType["+i+"].m_data["+k+"]");
						return false; 	
					}
					m_vertexType[i].m_data[k]=(int)st.nval;
				}
				for (k=0;k<3;k++) {
					if (nextToken(st)!=StreamTokenizer.TT_NUMBER) {
						PsDebug.warning("failed reading m_vertex["+i+"].m_data["+k+"]");
						return false; 	
					}
					m_vertex[i].m_data[k]=st.nval;
				}
			} // for each m_vertex
			
			for (i=0; i<m_numPatches; i++) {
				// Setting the shared tables before reading lets each patch refer to vertices by
				// index into m_vertex.
				m_patch[i] =  new PgMacroPatch(3);
				m_patch[i].setVertexType(m_vertexType);
				m_patch[i].setVertex(m_vertex);
				if (nextToken(st)!=StreamTokenizer.TT_NUMBER) {
					PsDebug.warning("error reading orientation in patch["+i+"]");					
					return false; 	
				}
				else{
					m_patch[i].setOrientation((int) st.nval);
				}
				if (nextToken(st)!=StreamTokenizer.TT_NUMBER) {
					PsDebug.warning("error reading bndType in patch["+i+"]");					
					return false; 	
				}
				else{
					m_patch[i].setBndType((int) st.nval);
				}
				if (nextToken(st)!=StreamTokenizer.TT_NUMBER) {
					PsDebug.warning("error reading patchLength in patch["+i+"]");					
					return false; 	
				}
				else{
					m_patch[i].setNumVertices((int)st.nval);
				}
				// The count is read back from the patch so the element loop and both
				// boundary-shape loops use the value the patch actually stored.
				patchLength=m_patch[i].getNumVertices();
				for (j=0; j<patchLength; j++){
					if (nextToken(st)!=StreamTokenizer.TT_NUMBER) {
						PsDebug.warning("error reading element["+j+"] in patch["+i+"]");					
						return false; 	
					}
					else {
						// Entries go straight into the patch's element vector, which
						// setNumVertices is relied on to have sized to patchLength.
						m_patch[i].m_element.m_data[j]=(int)st.nval;
					}
				}
				if (nextToken(st)!=StreamTokenizer.TT_NUMBER) {
					PsDebug.warning("error reading numULines in patch["+i+"]");					
					return false; 	
				}
				else {
					m_patch[i].m_numULines = ((int)st.nval);
				}	
				if (nextToken(st)!=StreamTokenizer.TT_NUMBER) {
					PsDebug.warning("error reading numVLines in patch["+i+"]");					
					return false; 	
				}
				else{
					m_patch[i].m_numVLines = ((int)st.nval);
				}
				if (nextToken(st)!=StreamTokenizer.TT_NUMBER) {
					PsDebug.warning("error reading numUSubs in patch["+i+"]");					
					return false; 	
				}
				else{
					m_patch[i].m_numUSubs = ((int)st.nval);
				}
				if (nextToken(st)!=StreamTokenizer.TT_NUMBER) {
					PsDebug.warning("error reading numVSubs in patch["+i+"]");					
					return false; 	
				}
				else{
					m_patch[i].m_numVSubs = ((int)st.nval);
				}
				// Only boundary type 1 reads explicit shapes from the stream; any other type reads
				// no tokens here and takes the fixed default below.
				if (m_patch[i].getBndType()==1){
					for (j=0; j<patchLength; j++) {
						if (nextToken(st)!=StreamTokenizer.TT_NUMBER) {
							PsDebug.warning("error reading bndShape["+j+"][0] in patch["+i+"]");					
							return false; 	
						}
						else {
							// shape is given as octal digits, stored as bits
							String shapeString= Integer.toString((int)st.nval);
							// The number's decimal digits are reread as octal, so the token 12
							// becomes 10, binary "1010", which sets bits 1 and 3; a digit 8 or 9
							// makes parseInt throw NumberFormatException, which the IOException
							// handler does not catch.
							int shapeInt = Integer.parseInt(shapeString, 8);
							shapeString= Integer.toBinaryString(shapeInt);
							int length=shapeString.length();
							// The binary string is walked from its last character, so k counts bit
							// positions from the least significant bit.
							for (k = 0; k < length; k++) {
								if (shapeString.charAt(length-1-k) == '1' ) {
									 m_patch[i].m_bndShapeBits[j].set(k);
								}
								else{
									m_patch[i].m_bndShapeBits[j].clear(k);
								}
							}
							if (nextToken(st)!=StreamTokenizer.TT_NUMBER) {
									PsDebug.warning("error reading bndShape["+j+"]["+0+"] in patch["+i+"]");					
									return false; 	
							} 
							else{
								m_patch[i].m_bndShape[j].m_data[0]=(int)st.nval;
								// Two further entries for this boundary are read when bit 7 is
								// clear, or when bits 7 and 5 are both set; otherwise only entry 0
								// is taken and the next token belongs to the following boundary.
								if (m_patch[i].m_bndShapeBits[j].get(7)==false || ((m_patch[i].m_bndShapeBits[j].get(7)==true) && m_patch[i].m_bndShapeBits[j].get(5)==true)){
									for (k=1; k<3; k++){
										if (nextToken(st)!=StreamTokenizer.TT_NUMBER) {
											PsDebug.warning("error reading bndShape["+j+"]["+k+"] in patch["+i+"]");					
											return false; 	
										} 
										else{
											m_patch[i].m_bndShape[j].m_data[k]=(int)st.nval;
										}
									}
								}
							}
						}
					}	
				} 
				else {
					// Every boundary of a non-type-1 patch gets the bits of the constant 220 read
					// as octal, by the same conversion as above.
					for (j=0; j<patchLength; j++) {
						String shapeString = Integer.toString(220);
						int shapeInt = Integer.parseInt(shapeString, 8);
						shapeString= Integer.toBinaryString(shapeInt);
						int length=shapeString.length();
						for (k = 0; k < length; k++) {
							if (shapeString.charAt(length-1-k) == '1' ) {
								m_patch[i].m_bndShapeBits[j].set(k);
							}
							else {
								m_patch[i].m_bndShapeBits[j].clear(k);

								}
							}
					}
				}
			}	
		} 
		catch (IOException e) {
			// Line number and last token state are reported to help locate where the input stopped
			// matching the format.
			PsDebug.warning("Exception thrown = " + e.toString() + 
			"\n\tparsing broke abnormally in line=" + st.lineno() + 
			",\n\treading st.sval=" + st.sval + ",\n\tst.ttype=" + st.ttype);	
 			return false; 
		}
		PsDebug.notify("... finished");
		return true;
	}

	/** 
	 * Read BD geometry object from reader.
	 * @param in buffered reader for text reading of BD ascii file.
	 * @return element sets of the geometry. 
	 */
	public PgElementSet[] readElementSet(BufferedReader in) {
		// A null reader is rejected before parse, so parse's own null check is never reached from
		// this path.
		if (in == null) {
			PsDebug.warning("missing reader");
			return null;
		}		
		//Parse file 
		boolean check = parse(in);
		if (check == false) {
			PsDebug.warning("error during parsing of reader");
			return null;
			}
        
		PgMacroPatch aPatch;	
		PgElementSet trianTmp;
		PgElementSet elemSet= new PgElementSet(3);	
		//loop over all Patches
		for(int k=0; k<getNumPatches(); k++){
			aPatch=getPatch(k);
						
			//triangulate Patch...
			trianTmp= new PgElementSet(3);
			trianTmp= aPatch.buildElementSet(trianTmp);
			
			// With a single patch the unmerged, unclosed set is returned at once; with zero
			// patches the loop is skipped and an empty closed set is returned.
			if (getNumPatches()==1){
				return new PgElementSet[]{trianTmp};    //exactly 1 patch
			}
			//merge...
			elemSet.merge(trianTmp);
		}
		// Closing happens once, after every patch has been merged.
		elemSet.close();
		return new PgElementSet[]{elemSet};
	}
	
	/**
	 * Returns only word, number or end-of-file types; any other token is consumed in the loop and
	 * never reaches the caller.
	 */
	private int nextToken(StreamTokenizer st) throws IOException {
		while (true){
			switch (st.nextToken()){
				case StreamTokenizer.TT_WORD: return (StreamTokenizer.TT_WORD);
				case StreamTokenizer.TT_NUMBER: return (StreamTokenizer.TT_NUMBER);
				case StreamTokenizer.TT_EOF: return (StreamTokenizer.TT_EOF);
				// Line ends are significant to the tokenizer but carry no meaning in this format,
				// so they are skipped without a warning.
				case '\n' : continue;
				// Punctuation such as brackets and commas lands here, so a well-formed file still
				// produces these warnings.
				default: PsDebug.warning("token not identified"); continue;
			}
		}
	}
	
	/** 
	 * Read BD geometry object from reader.
	 * @param in buffered reader for text reading of BD ascii file.
	 * @return jvx geometry objects. 
	 */
	public PgJvxSrc[] read(BufferedReader in) {
		// A null result covers both a missing reader and any parse failure.
		PgElementSet[] elemSet=readElementSet(in);
		if (elemSet==null) {
			PsDebug.warning("error during parsing.");
			return null;
			}
		PgJvxSrc[] geomArr = new PgJvxSrc[elemSet.length];
		for (int i =0; i < elemSet.length; i++) {
			// The array holds exactly one set whenever readElementSet succeeds, so one geometry is
			// returned.
			geomArr[i] = elemSet[i].getJvx();
		}
	return geomArr;
	} 
	
	//return Patch[anInd]		
	public PgMacroPatch getPatch(int anInd){
		// The array is null before the first successful reach of the patch section of parse.
		if (m_patch==null){
			PsDebug.warning("m_Patch==null");
        	return null;
		}
		// Bounds are checked against the allocated array length rather than the header count.
		if (anInd<0 || (m_patch.length)<=anInd) {
			PsDebug.warning("index out of range");
        	return null;
		}
		return this.m_patch[anInd];	
	}
	

	/** Get display option from current RGO.             
	 */
	public PvDisplayOption getDisplayOption() {
		
		// No display option is kept, so callers always get null.
		return null;
	}
	
	/** Set display option from current RGO.
	 */
	public void setDisplayOption(PvDisplayOption option) {
		
	}
	
	/** Set animation type from current RGO.
	 */
	public void setAnimation(boolean flag) {
		
	}

	/**
	 * Write geometry groups of geoms to file in format specific manner.
	 * Not implemented, always returns false.
	 * @param out  writer for text output.
	 */
	public boolean write(Writer out, PgJvxSrc geoms[]) throws IOException{
		// Anything to write to?
		if((geoms==null) || (geoms.length==0) || (geoms[0]==null)) {
			PsDebug.warning("missing geometry");
			return false;
		}
		// Only the first geometry would be written; the method reports an error and returns false
		// regardless.
		PgJvxSrc geom  = geoms[0];
		PsDebug.error("method not implemented yet.");
	    return false;
	}

	/** Get number of Patches of BD-file 
	*/
	public int getNumPatches(){
		// The header count is returned even if parsing stopped before all patches were filled.
		return this.m_numPatches;
	}
	
	
	/** Has animation flag set?
	 */
	public boolean isAnimation() {
	    // BD input is never treated as an animation.
	    return false;
	}
	
}
