package jv.loader;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.Writer;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsUtil;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
* Class Loader is a modular Loader/Parser for a specific 3D file type.
* This specific loader reads and writes Obj file format.
*<p>
* There are a few features to be noted in the parser
*<ul>
*<li>The Obj file is read line by line. Whenever a line cannot be parsed
* a warning message is issued on the DebugDevice.
*<li>StreamTokenizer is used as "Tokenizer" in order to parse the tokens
* in the line. Numbers are read with PgLoader.parseDouble.
*</ul>
*<p>
* @see     PgLoaderIf
*/
public class PgObjLoader implements PgLoaderIf{

	/**
	* Number of vertices.
	*/
	protected int					m_numVertices				= 0;
	/**
	* Number of vertex normals.
	*/
	protected int					m_numVertexNormals			= 0;
	/**
	* Number of vertex texture coordinates.
	*/
	protected int					m_numVertexTextures			= 0;
	/**
	* Number of vertex vectors.
	*/
	protected int					m_numVertexVectors			= 0;
	/**
	* Number of polygons.
	*/
	protected int					m_numPolygons				= 0;
	/**
	* Number of elements.
	*/
	protected int					m_numElements				= 0;
	/**
	* Number of mesh types.
	*/
	protected int					m_numMeshType				= 0;	
	/**
	* Vector of PdVector objects to store vertices
	*/
	protected Vector				m_vVertex;
	/**
	* Vector of/Color/ objects to store /Color/'s of vertices.
	*/
	protected Vector				m_vVertexColor;
	/**
	* Vector of (sparse) indices for allowing per vertex colors.
	*/
	protected PiVector				m_vVertexColorInd;
	/**
	* Vector of PdVector objects to store vertex normals.
	*/
	protected Vector				m_vVertexNormal;
	/**
	* Vector of PdVector objects to store vertex texture coordinates.
	*/
	protected Vector				m_vVertexTexture;
	/**
	* Vector of PdVector objects to store vertex vector values.
	*/
	protected Vector				m_vVertexVector;
	/**
	* Array to store spline, element and polygon types
	* if m_numMeshType is positive.
	*/
	protected int[]					m_meshType;

	/**
	* Uniform dimension of elements.
	*/
	protected int					m_dimOfElements = -1;
	/**
	* Vector of PiVector objects to store elements.
	*/
	protected Vector				m_vElement;
	/**
	* Vector of/Color/ objects to store /Color/'s of elements.
	*/
	protected Vector				m_vElementColor;
	/**
	* Vector of (sparse) indices for allowing per element colors.
	*/
	protected PiVector				m_vElementColorInd;
	/**
	* Vector of PdVector objects to store element normals.
	*/
	protected Vector				m_vElementNormal;
	/**
	* Uniform dimension of polygons.
	*/
	protected int					m_dimOfPolygons = -1;
	/**
	* Vector of PiVector objects to store polygons.
	*/
	protected Vector				m_vPolygon;
	/**
	* Vector of/Color/ objects to store /Color/'s of polygons.
	*/
	protected Vector				m_vPolygonColor;
	/**
	* Vector of (sparse) indices for allowing per polygon colors.
	*/
	protected PiVector				m_vPolygonColorInd;

	/**
	* String for new line.
	*/
	private final static String	StrNL = "\n";
	
	/**
	* Flag for existence of vertex normals.
	*/
	protected static boolean		m_bVertexNormals = false;
	/**
	* Flag for existence of vertex texture coordinates.
	*/
	protected static boolean		m_bVertexTextures = false;
	/**
	* Flag for existence of vertex vector values.
	*/
	protected static boolean		m_bVertexVector = false;
	/**
	* Flag for existence of elements.
	*/
	protected static boolean		m_bElements = false;
	/**
	* Flag for existence of polygons.
	*/
	protected static boolean		m_bPolygons = false;
	/**
	* Flag for existence of polygon colors.
	*/
	protected static boolean		m_bPolygonColors = false;
	/**
	* Flag for existence of polygon normals.
	*/
	protected static boolean		m_bPolygonNormals = false;

	////////////////////////////////////////////////////////////////
	//						WRITER							  	////
	////////////////////////////////////////////////////////////////

	/**
	* Returns a String representation of a list of polygons.
	* @return			String which contains polygon list or null.
	* @param	num		number of polygons.
	* @param	polygon	list of PiVector objects to write.
	*/
	protected static String writePolygons(int num, PiVector[] polygon) {
		// A num below the array length writes only the first num polygons. A larger num or a null
		// entry yields null.
		if(num<=0 || polygon==null || num>polygon.length)	return null;
		StringBuffer tmp = new StringBuffer("# Polygon List" + StrNL);
		tmp.append("# Number of Polygons = " + num + StrNL);
		for (int i = 0; i < num; i++) {
			tmp.append("l  ");
			if (polygon[i] == null)
				return null;
			for (int j = 0; j < polygon[i].m_data.length; j++) {
				int vertexInd = polygon[i].m_data[j] + 1;
				tmp.append(vertexInd);
				if(m_bPolygonNormals)
					tmp.append("/" + vertexInd);
				if (j < polygon[i].m_data.length - 1)
					tmp.append(" ");
			}
			tmp.append(StrNL);
		}
		return tmp.toString();
	}

	////////////////////////////////////////////////////////////////
	//						READER							  	////
	////////////////////////////////////////////////////////////////
	
	/**
	* Parsing of a buffered reader, which is opened at a specific file.
	* @return true, if succesful false otherwise
	*/
	protected boolean parse(BufferedReader bufReader) throws IOException	{
		// These are fixed buffer sizes. A record with more values than fit throws, and the catch
		// below makes parse return false: more than four coordinates, more than three color
		// values, more than 200 indices or more than five mesh types.
		int maxColorSize	= 3;
		int maxFaceSize		= 200;
		int maxVertexSize	= 4;
		int maxMeshType		= 5;
		float col[];
		double vertex[], normal[], texture[], vector[];
		int index[], normalInd[], textureInd[], polygon[];

		col			= new float[maxColorSize];
		vertex		= new double[maxVertexSize];
		normal		= new double[maxVertexSize];
		texture		= new double[maxVertexSize];
		vector		= new double[maxVertexSize];
		index		= new int[maxFaceSize];
		normalInd	= new int[maxFaceSize];
		textureInd	= new int[maxFaceSize];
		polygon		= new int[maxFaceSize];
		
		// create vectors
		m_vVertex			= new Vector();
		m_vVertexColor		= new Vector();
		m_vVertexColorInd	= new PiVector();
		m_vVertexNormal		= new Vector();
		m_vVertexTexture	= new Vector();
		m_vVertexVector		= new Vector();
		m_vElement			= new Vector();
		m_vElementColor		= new Vector();
		m_vElementColorInd	= new PiVector();
		m_vElementNormal	= new Vector();
		m_vPolygon			= new Vector();
		m_vPolygonColor		= new Vector();
		m_vPolygonColorInd	= new PiVector();
		
		StreamTokenizer st = new StreamTokenizer(bufReader);
		// The end of a line must be a token, since each record ends at TT_EOL ('\n') and the skip
		// loops below stop on it.
		st.eolIsSignificant(true);
		// Without this, StreamTokenizer treats '/' as a comment start and would drop the rest of a
		// face line after the first "1/". As an ordinary char it comes back as a single '/' token
		// between index numbers.
		st.ordinaryChars('/','/');
		// Text after '#' or '$' is ignored to the line end, so the header lines that write() emits
		// are skipped when reading.
		st.commentChar('#');
		st.commentChar('$');
		m_numVertices			= 0;
		m_numVertexNormals		= 0;
		m_numVertexTextures		= 0;
		m_numElements			= 0;
		try	{	    
			while (true)	{ 
				switch (st.nextToken())	{
					case StreamTokenizer.TT_WORD:
						if ("mt".equals(st.sval))	{
							m_numMeshType = 0;
							m_meshType = new int[maxMeshType];
							// Stops at the first non-number, normally the line end. Only the first
							// two values are used by read(): the first must be 1 and the second
							// picks the type.
							while ((st.nextToken() == StreamTokenizer.TT_NUMBER))	{
								m_meshType[m_numMeshType] = (int) st.nval;
								m_numMeshType++;
							}
						}
						else if ("v".equals(st.sval)) { // vertex
							int num = 0;
							while ((st.nextToken() == StreamTokenizer.TT_NUMBER))   {
								// Pushes the number back so PgLoader.parseDouble starts reading at
								// it.
								st.pushBack();
								vertex[num] = PgLoader.parseDouble(st);
								num++;
							}   
							if (num > 0)	{
								m_numVertices++;
								PdVector v = new PdVector(num);
								v.copy(vertex, num);
								m_vVertex.addElement(v);
							}
							else
								PsDebug.warning("vertex with no coords in line=" 
												+ st.lineno());
						}
						else if ("vc".equals(st.sval)) { // vertex color
							int num;
							for (num = 0; (st.nextToken() ==
							StreamTokenizer.TT_NUMBER); num++)	{
							st.pushBack();
							col[num] = (float) PgLoader.parseDouble(st); }
							if (num == 3) { // color
								// java.awt.Color with float arguments needs each value in 0..1,
								// otherwise it throws IllegalArgumentException, which ends parsing
								// with false.
								Color vc = new Color(col[0],col[1],col[2]);
								// Grows by 1000 once at most one free slot is left, keeping room
								// for the closing entry set after parsing.
								if (m_vVertexColorInd.getSize()<=m_vVertexColor.size()+1)
									m_vVertexColorInd.setSize(m_vVertexColor.size()+1000);
								// The entry records how many vertices were read before this color,
								// so the color applies from the next "v" line on. Color k covers
								// vertices from entry k up to entry k+1.
								m_vVertexColorInd.setEntry(m_vVertexColor.size(),m_numVertices);
								m_vVertexColor.addElement(vc);
							}
							else
								PsDebug.warning("vertex color with wrong num coords in line=" 
												+ st.lineno());
						}
						else if ("vn".equals(st.sval))	{ // vertex normal
							int num = 0;
							while ((st.nextToken() ==
								StreamTokenizer.TT_NUMBER))     {
								st.pushBack();
								normal[num] = PgLoader.parseDouble(st);
								num++;
							}   
							if (num > 0)	{
								m_numVertexNormals++;
								PdVector vn = new PdVector(num);
								vn.copy(normal, num);
								m_vVertexNormal.addElement(vn);
							}
							else
								PsDebug.warning("vertex normal with no coords in line=" 
								+ st.lineno());
						}
						else	if ("vt".equals(st.sval))	{ // vertex texture
							int num = 0;
							while ((st.nextToken() ==
								StreamTokenizer.TT_NUMBER))     {
								st.pushBack();
								texture[num++] = PgLoader.parseDouble(st);
							}   
							if (num > 0)	{
								m_numVertexTextures++;
								PdVector vt = new PdVector(num);
								vt.copy(texture, num);
								m_vVertexTexture.addElement(vt);
							}
							else
								PsDebug.warning("vertex texture with no coords in line=" 
								+ st.lineno());
						}
						else if ("vd".equals(st.sval))	{ // vertex data
							int num = 0;
							while ((st.nextToken() ==
								StreamTokenizer.TT_NUMBER))     {
								st.pushBack();
								vector[num++] = PgLoader.parseDouble(st);
							}   
							if (num > 0)	{
								m_numVertexVectors++;
								PdVector vd = new PdVector(num);
								vd.copy(vector, num);
								m_vVertexVector.addElement(vd);
							}
							else
								PsDebug.warning("vertex user data with no values in line="
								+ st.lineno());
						}
						else if ("f".equals(st.sval) ||
								"fo".equals(st.sval))	{ // face/ facet/ element
							int num = 0, i;
							// A backslash right after the keyword is taken together with the
							// following token, the line end, so indices continue on the next line.
							// Only this position is recognized.
							if (st.nextToken() == '\\') // there is a continuation in next line
								st.nextToken();
							else
								st.pushBack();
							while ((st.nextToken() == StreamTokenizer.TT_NUMBER)) {
								// OBJ indices start at 1 and stored indices start at 0, so "f 1 2
								// 3" becomes 0, 1, 2.
								index[num] = (int) st.nval - 1;
								// Reads the token after the index. A '/' starts the "v/t", "v/t/n"
								// or "v//n" forms; anything else is pushed back for the loop
								// condition.
								st.nextToken();
								if(st.ttype==(int)'/')	{
									i = st.nextToken();
									if (i== StreamTokenizer.TT_NUMBER)  {
										textureInd[num] = (int) st.nval - 1;
										st.nextToken();
										if(st.ttype==(int)'/')	{
											i = st.nextToken();
											if (i== StreamTokenizer.TT_NUMBER)  {
												normalInd[num] = (int) st.nval - 1;
											} else {
												PsDebug.warning(
													"parse error of face in line=" 
													+ st.lineno());
												break;
											}
										} else
											st.pushBack();
									}
									else if (st.ttype==(int)'/')	{
										i = st.nextToken();
										if (i== StreamTokenizer.TT_NUMBER)  {
											normalInd[num] = (int) st.nval - 1;
										} else {
											PsDebug.warning(
											"parse error of face in line=" 
											+ st.lineno());
											break;
										}
									} else {
										PsDebug.warning(
											"parse error in face/ = " 
											+ m_numElements + "/" + num);
										break;
									}
								} else
									st.pushBack();
								num++;
							}
							// A face cut short by a parse error still keeps the indices read
							// before the bad token.
							if (num > 0) {
								m_numElements++;
								// Only vertex indices go into the face. Texture and normal indices
								// are read just to move past them.
								PiVector f = new PiVector(num);
								f.copy(index, num);
								m_vElement.addElement(f);
							}
							else
								PsDebug.warning(
								"face with no vertex in line=" + st.lineno());
							// After a break the tokenizer may be mid-line. This consumes up to the
							// line end, so the skip loop at the bottom sees '\n' and stops at
							// once.
							while (st.ttype!='\n' && st.ttype!=StreamTokenizer.TT_EOF)
								st.nextToken();
						}
						else if ("l".equals(st.sval) || 
								"lo".equals(st.sval))	{ // polygon
							int num = 0, i;
							while ((st.nextToken() == StreamTokenizer.TT_NUMBER)) {
								polygon[num] = (int) st.nval - 1;
								st.nextToken();
								if(st.ttype==(int)'/')	{
									i= st.nextToken();
									if	(i== StreamTokenizer.TT_NUMBER)	{
										textureInd[num] = (int) st.nval - 1;
										st.nextToken();
										if(st.ttype==(int)'/')	{
											i= st.nextToken();
											if (i == StreamTokenizer.TT_NUMBER)	{
												normalInd[num] = (int) st.nval - 1;
											} else {
												PsDebug.warning(
												"parse error of polygon in line=" 
												+ st.lineno());
												break;
											}
										} else
											st.pushBack();
									}
									else if	(st.ttype==(int)'/')	{
										i = st.nextToken();
										if (i == StreamTokenizer.TT_NUMBER)	{
											normalInd[num] = (int) st.nval - 1;
										} else {
											PsDebug.warning(
											"parse error of polygon in line=" 
											+ st.lineno());
											break;
										}
									} else {
										PsDebug.warning(
											"parse error in polygon/ = " 
											+ m_numPolygons + "/" + num);
										break;
									}
								} else
									st.pushBack();
								num++;
							}
							if (num > 0) {
								m_numPolygons++;
								PiVector p = new PiVector(num);
								p.copy(polygon, num);
								m_vPolygon.addElement(p);
							}
							else
								PsDebug.warning(
								"polygon with no vertex in line=" + st.lineno());
							while (st.ttype!='\n' && st.ttype!=StreamTokenizer.TT_EOF)
								st.nextToken();
						}
						else if ("lc".equals(st.sval))	{ // polygon color
							int num;
							for (num = 0; (st.nextToken() ==
							StreamTokenizer.TT_NUMBER); num++)	{
							st.pushBack();
							col[num] = (float) PgLoader.parseDouble(st); }
							if (num == 3) { // color
								Color lc = new Color(col[0],col[1],col[2]);
								if (m_vPolygonColorInd.getSize()<=m_vPolygonColor.size()+1)
									m_vPolygonColorInd.setSize(m_vPolygonColor.size()+1000);
								m_vPolygonColorInd.setEntry(m_vPolygonColor.size(),m_numPolygons);
								m_vPolygonColor.addElement(lc);
							}
							else
								PsDebug.warning("polygon color with wrong num coords in line=" 
												+ st.lineno());
						}
						else if ("g".equals(st.sval))	{ // group
						}

					// Every line that starts with a word ends here, so unknown keywords and "g"
					// lines are skipped whole. The continue jumps over the EOF test below; an end
					// of file reached here is returned again by the next nextToken call and ends
					// the loop there.
					while (st.ttype!='\n' && st.ttype!=StreamTokenizer.TT_EOF)
						st.nextToken();
					continue;
				case StreamTokenizer.TT_EOF:
					PsDebug.notify("eof token = " + st.sval);
					break;
				case StreamTokenizer.TT_EOL:
					break;
				// Any other token at line start, such as a bare number or symbol, aborts the whole
				// parse.
				default:
					PsDebug.warning("parsing broke abnormally in line=" 
									+ st.lineno() + " reading st.sval=" + st.sval
									+ ", st.ttype=" + st.ttype);
					return false;
				}
				if (st.ttype == StreamTokenizer.TT_EOF)
				break;
				} // while
			} catch (Exception e)   {
				// Also catches runtime errors from the fixed buffers and from Color, not only I/O
				// errors.
				PsDebug.warning("Exception thrown in line=" + st.lineno() 
					+ ", Exception = " + e);
				return false;
			}
			// Set end index of vertex color indices
			if(m_vVertexColorInd.getSize()>0)
				m_vVertexColorInd.setEntry(m_vVertexColor.size(),m_numVertices);
			// Each non-empty color index list gets a closing entry holding the total count, so the
			// last color's range has an end. For example, "lc", "l", "l", "lc", "l" gives polygon
			// entries 0, 2, 3.
			if(m_vElementColorInd.getSize()>0)
				m_vElementColorInd.setEntry(m_vElementColor.size(),m_numElements);
			if(m_vPolygonColorInd.getSize()>0)
				m_vPolygonColorInd.setEntry(m_vPolygonColor.size(),m_numPolygons);
			PsDebug.notify("num of lines  = " + st.lineno());
			PsDebug.notify("m_numVertices = " +m_numVertices);
			PsDebug.notify("m_numVertexTextures = " + m_numVertexTextures);
			PsDebug.notify("m_numVertexNormals  = " + m_numVertexNormals);
			PsDebug.notify("m_numElements = " + m_numElements);
			PsDebug.notify("m_numPolygons = " + m_numPolygons);
			PsDebug.notify("... finished");
			return true;
	}

	////////////////////////////////////////////////////////////////
	//						WRITER							  	////
	////////////////////////////////////////////////////////////////

	/**
	* Returns a String representation of a list of PdVector objects.
	* @return			String which contains list of PdVector objects with specific
	*					prefix stored in String or null.
	* @param  type		geometric data type (e.g. Vertex) to be written. This is used
	*					to place comment data about the stored data.
	* @param  id		id string to be placed at the beginning of each line.
	* @param  num		number of PdVector objects.
	* @param  vector	Array of PdVector objects which are stored values.
	*/
	protected static String writePdVectors(String type, String id, int num, PdVector[] vector) {
		if (num <= 0 || vector == null || num > vector.length)
			return null;
		StringBuffer tmp = new StringBuffer("# " + type + " List" + StrNL);
		tmp.append("# Number of " + type + "s = " + num + StrNL);
		for (int i = 0; i < num; i++) {
			tmp.append(id + " ");
			// A null entry drops the whole list, not just that line.
			if (vector[i] == null)
				return null;
			for (int j = 0; j < vector[i].m_data.length; j++) {
				// Values within 1e-10 of zero are written as 0.0; others are cut to float
				// precision. For example, 3e-12 is written "0.0".
				if (Math.abs(vector[i].m_data[j])>1.e-10)
					tmp.append((float)vector[i].m_data[j]);
				else
					tmp.append((float)0.);	
				if (j < vector[i].m_data.length - 1)
					tmp.append(" ");
			}
			tmp.append(StrNL);
		}
		return tmp.toString();
	}
	
	////////////////////////////////////////////////////////////////
	//						READER							  	////
	////////////////////////////////////////////////////////////////
	
	/**
	* Reads a geometry from a buffered reader.
	*<p>
	* This loader reads the geometry from a Reader object, allocates a geometry storage
	* and sets all parsed values to this newly allocated geometry.
	*<p>
	* Additional data as vertex normals, vertex textures, vertex vectors and
	* polygon colors are set if available.
	*<p>
	* @return geometry object of parsed file
	* @param  in input buffered reader object which has to be extracted
	*/
	public PgJvxSrc[] read(BufferedReader in) {
		if (in == null)	{
			PsDebug.warning("missing reader");
			return null;
		}
		try {
			boolean check = parse(in);
			if (!check) {
				PsDebug.warning("error during parsing of reader");
				return null;
			}
		}	catch (IOException e) {
			PsDebug.warning("exception during parsing of reader");
			e.printStackTrace();
			return null;
		}
					
		PgJvxSrc geom = new PgJvxSrc();
				
		// set mesh type to original "based on" mesh type.
		if(m_numMeshType>0 && m_meshType[0]==1)	{
			// A one-value "mt 1" line leaves the second slot at 0 and falls to the default type.
			// Without such an "mt" line, elements take precedence over polygons, and polygons over
			// plain vertices.
			switch (m_meshType[1])	{
				case 1:
					geom.setType(32); break;
				case 2:
					geom.setType(33); break;
				case 3:
					geom.setType(34);	break;
				default:
					geom.setType(30);
			}
		}
		else	if(m_numElements>0)
			geom.setType(33);
		else if(m_numPolygons>0)
			geom.setType(32);
		else
			geom.setType(30);
				
		// Copy vertex coordinates
		int i;
		if(m_numVertices>0) {
			PdVector v = (PdVector) m_vVertex.elementAt(0);
				// The vertex dimension is taken from the first "v" line.
				geom.setDimOfVertices(v.getSize());
				geom.setNumVertices(m_numVertices);
				PdVector vertex[] = geom.getVertices();
				i = 0;
				for (Enumeration elements = m_vVertex.elements();
									elements.hasMoreElements();)	{
					PdVector tmp = (PdVector) elements.nextElement();
					vertex[i++].copy(tmp);
				}
			}
		// Copy vertex normals
		if(m_numVertexNormals>0) {
			// Normals, and texture coordinates below, are used only if there is exactly one per
			// vertex. Otherwise they are dropped with a warning.
			if(m_numVertexNormals==m_numVertices) {
				geom.assureVertexNormals();
				PdVector vertexNormal[] = geom.getVertexNormals();
				i = 0;
				for (Enumeration elements = m_vVertexNormal.elements();
									elements.hasMoreElements();)	{
					PdVector tmp = (PdVector) elements.nextElement();
					vertexNormal[i++].copy(tmp);
				}
			} else
				PsDebug.warning("0!=numVertexNormals="+m_numVertexNormals+" != "
					+m_numVertices+"=numVertices");
		}
			// Copy vertex textures
		if(m_numVertexTextures>0) {
			if(m_numVertexTextures==m_numVertices)    {
				geom.assureVertexTextures();
				PdVector vertexTexture[] = geom.getVertexTextures();
				i = 0;
				for (Enumeration elements = m_vVertexTexture.elements();
									elements.hasMoreElements();)	{
					PdVector tmp = (PdVector) elements.nextElement();
					vertexTexture[i++].copy(tmp);
				}
			} else
				PsDebug.warning("0!=numVertexTextures != numVertices");
		}
				// Copy vertex vectors
		if (m_numVertexVectors > 0)	{
			int numVectorFields;
			if ((m_numVertexVectors % m_numVertices) != 0)
				PsDebug.warning("numVertexVectors%numVertices!=0");
			else {
				numVectorFields = m_numVertexVectors / m_numVertices;
				geom.setNumVectorFields(numVectorFields);
				Enumeration elements= m_vVertexVector.elements();
				for (int k = 0; k < numVectorFields; k++) {
					// The size of field k comes from its first vector.
					PdVector v = (PdVector)m_vVertexVector.elementAt(k*m_numVertices);
					geom.setNumVectors(k, m_numVertices, v.getSize());
					PdVector vector[] = geom.getVectors(k);
					i = 0;
					// The parsed PdVector objects are placed into the geometry's array directly,
					// not copied. The single enumeration runs on across fields, matching the block
					// order.
					for (int j = 0; j < m_numVertices; j++)
						vector[i++] = (PdVector) elements.nextElement();
				}
			}
		}
		// Copy elements
		if(m_numElements>0) {
			geom.setDimOfElements(m_dimOfElements);
			geom.setNumElements(m_numElements);
			PiVector element[] = geom.getElements();
			i = 0;
			for (Enumeration elements = m_vElement.elements();
								elements.hasMoreElements();)	{
				PiVector tmp = (PiVector) elements.nextElement();
				element[i++].copy(tmp);
			}
		}
		// Copy polygons
		if(m_numPolygons>0) {
			geom.setDimOfPolygons(m_dimOfPolygons);
			geom.setNumPolygons(m_numPolygons);
			PiVector polygon[] = geom.getPolygons();
			i = 0;
			for (Enumeration polygons = m_vPolygon.elements();
									polygons.hasMoreElements();)	{
				PiVector tmp = (PiVector) polygons.nextElement();
				polygon[i++].copy(tmp);
			}
		}
		// set polygon colors
		int j;
		if(m_vPolygonColor!=null && m_vPolygonColor.size()>0)	{
			geom.assurePolygonColors();
			Color polygonColor[] = geom.getPolygonColors();
			i = 0;
			Color currColor = (Color) m_vPolygonColor.firstElement();
			// Polygons before the first "lc" line take the first color. With the entries 0, 2, 3
			// this loop runs zero times.
			for (j = 0; j < m_vPolygonColorInd.getEntry(0); j++)
				polygonColor[j] = currColor;
			for (Enumeration polygons = m_vPolygonColor.elements();
									polygons.hasMoreElements();)	{
				currColor = (Color)polygons.nextElement();
				// Fills polygons from entry i up to entry i+1 with color i. The last color ends at
				// the closing entry set after parsing.
				for (j = m_vPolygonColorInd.getEntry(i);j < m_vPolygonColorInd.getEntry(i+1); j++)
				   polygonColor[j] = currColor;			
				i++;
			}
		}
		// Initialize a geometric representation with a standard display type.
		geomInitType(geom);
		return new PgJvxSrc[] { geom };
	}

	/**
	* Read a file from its file name.
	* This loader opens a buffered reader from the file of the given name
	* and parses the given data directly from the reader.
	* @param fileName	name of file to load
	* @return	array with the geometry of parsed file
	*/
	public PgJvxSrc[] read(String fileName)	{
		// Open a buffered stream reader from file name.
		BufferedReader in = PsUtil.open(fileName);
		if (in == null) {
			PsDebug.warning("could not open = " + fileName);
			return null;
		}
		// A fresh loader does the parsing, so this instance's fields stay untouched.
		PgLoaderIf loader = new PgObjLoader();
		// Read points from reader.
		PgJvxSrc[] geomArr = loader.read(in);
		if (geomArr != null && geomArr.length > 0 && geomArr[0]!=null)   {
			geomArr[0].setName(PsUtil.getFileBaseName(fileName));
		}
		// Close reading stream.
		try	{
			// Close errors are ignored and the parsed geometry is returned anyway.
			in.close();
		}	catch (IOException ie)	{ }                        
		return geomArr;  
	}

	/** 
	* Get display option of point view.
	* @return	always null, no display option is read.
	*/
	public PvDisplayOption getDisplayOption() {
	return null;
	}

	/** 
	* Set display option of point view. Does nothing.
	* @param option display option pointer to attach to point view.
	*/
	public void setDisplayOption(PvDisplayOption option )	{ }

	/**
	* Set flag whether we want to read the whole animation available. Does nothing.
	* @param flag true, if whole animation should be read in.
	*/
	public void setAnimation(boolean flag) { }

	/**
	* Writes a geometry to a writer.
	*<p>
	* This writer saves the PgGeometry data to a Writer. Additional
	* data as vertex normals, vertex texture coordinates, polygon normals
	* are written if available.
	*
	* @param writer	writer for saving geometry
	* @param geomArr	array of geometries (only one is written).
	*/
	public boolean write(Writer writer, PgJvxSrc[] geomArr) throws IOException	{
		if (geomArr == null || geomArr.length == 0 || geomArr[0] == null)	{
			PsDebug.warning("missing geometry");
			return false;
		}	
		PgJvxSrc geom = geomArr[0];
		writer.write("# Produced with JavaView v." + PsConfig.getVersion()
				+ " by " + PsConfig.getAuthors() + StrNL);	
		writer.write("#     File Format = Wavefront OBJ" + StrNL);
		writer.write("#     Geometry    = " + geom.getName() + StrNL);
		writer.write("#     Date        = " + (new Date()).toString()
				+ StrNL + "#" + StrNL);
		int numOfVertices = geom.getNumVertices();
		writer.write("#     Number of Vertices = " + numOfVertices + StrNL);
		int	numOfElements = geom.getNumElements();
		if (numOfElements > 0)
			writer.write("#     Number of Elements = " + numOfElements + StrNL);
		int	numOfPolygons = geom.getNumPolygons();
		if (numOfPolygons > 0)
			writer.write("#     Number of Polygons = " + numOfPolygons + StrNL);
		if (geom.getVertexNormals() != null)
		writer.write("#     Additional: Vertex Normals" + StrNL);
		if (geom.getVertexTextures() != null)
			writer.write("#     Additional: Vertex Texture Coordinates"
				+ StrNL);
		writer.write("#" + StrNL + "# End of Header" + StrNL);

		// write vertices
		writer.write(
			writePdVectors("Vertex", "v", numOfVertices, geom.getVertices()));

		// write vertexNormals
		m_bVertexNormals = false;
		String tmp;
		// The flags set in this method are static, shared by all instances, and read by
		// writeElements and writePolygons. Normals and textures must therefore be written before
		// faces, so the face references match what was written.
		if (geom.getVertexNormals() != null)	{
			tmp = writePdVectors("Vertex Normal", "vn", numOfVertices,
				geom.getVertexNormals());
			if (tmp != null)		{
			writer.write(tmp);
			m_bVertexNormals = true; }
		}
		// write vertexTextures
		m_bVertexTextures = false;
		if (geom.getVertexTextures() != null)	{
			tmp = writePdVectors("Vertex Texture", "vt", numOfVertices,
				geom.getVertexTextures());
			if (tmp != null)	{
				writer.write(tmp);
				m_bVertexTextures = true;
			}
		}
		// write elements
		m_bElements = false;
		if(geom.getElements() != null) {
			tmp=writeElements(numOfElements, geom.getElements());
			if(tmp != null)	{
				writer.write(tmp);
				m_bElements = true;
			}
		}
		// write polygon normals if available
		m_bPolygonNormals = false;
		if (geom.getPolygonNormals() != null) {
			tmp = writePdVectors("Polygon Normal", "ln", numOfPolygons,
				geom.getPolygonNormals());
			if (tmp != null)	{
				writer.write(tmp);
				m_bPolygonNormals = true;
			}
		}
		// write polygons if available
		m_bPolygons = false;
		if(geom.getPolygons() != null)	{
			tmp=writePolygons(numOfPolygons, geom.getPolygons());
			if(tmp != null)	{
				writer.write(tmp);
				m_bPolygons = true;
			}
		}
		return true;
	}

	/** 
	* Check whether animation data is attached to geometry.
	* @return	always <strong>false</strong>.
	*/
	public boolean isAnimation()	{
		return false;
	}


	//////////////////////////////////////////////////////////////
	//						HELPER FUNCTIONS.				  ////
	//////////////////////////////////////////////////////////////

	private static void geomInitType(PgJvxSrc geom)	{
		switch (geom.getType())	{
		case 30:
			geom.showVertices(true);
			break;

		case 32:
			geom.showVertices(true);
			geom.showPolygons(true);
			geom.showEdges(true);
			break;

		case 33:
			// Neighbour data is built before the elements are shown.
			geom.assureNeighbours();
			geom.showEdges(true);
			geom.showElements(true);
			break;

		default:
			break;
		}
	}

	/**
	* Returns a String representation of a list of elements .
	* @return      String which contains element list or null.
	* @param	num		number of elements.
	* @param	element list of PiVector objects to write.
	*/
	protected static String writeElements(int num, PiVector element[])	{
		if (num <= 0 || element == null || num > element.length)
			return null;
		StringBuffer tmp = new StringBuffer("# Face List" + StrNL);
		tmp.append("# Number of Faces = " + num + StrNL);
		int vertexInd;
		for (int i = 0; i < num; i++)	{
			tmp.append("f  ");
			if (element[i] == null)
				return null;
			for (int j = 0; j < element[i].m_data.length; j++)	{
				// Normals and texture coordinates are written one per vertex, so the vertex index
				// is reused for them. Vertex 0 with both gives "1/1/1", and with normals only
				// "1//1".
				vertexInd = element[i].m_data[j] + 1;
				tmp.append(vertexInd);
				if (m_bVertexTextures)	{
					tmp.append("/" + vertexInd);
					if (m_bVertexNormals)
						tmp.append("/" + vertexInd);
				}
				else if (m_bVertexNormals && !m_bVertexTextures)
					tmp.append("//" + vertexInd);
				if (j < element[i].m_data.length - 1)
					tmp.append(" ");
			}
			tmp.append(StrNL);
		}
		return tmp.toString();
	}
}
