/*
 * Parses a bracketed Graphics/Graphics3D text format, tokenized by a StreamTokenizer, into rows of
 * PgJvxSrc geometries plus a PvDisplayOption that holds camera, lights and view tags, and writes
 * one geometry back out as a Graphics3D expression. read calls parseMath, which resets the display
 * defaults and hands each top-level head to readGraphics or readParametricSurface. Each of those
 * appends one PgJvxSrc[] to graphicsVector, sizes vertices by m_dim and records view options in
 * m_displayOption. Helpers such as readNumber, parseVector and readColor all advance the same
 * tokenizer, so each must leave the stream at the token its caller expects next, and several
 * change the tokenizer's character classes only for the span they need. After parsing, read fits
 * the camera to the bounding box, applies light colors to 3D element sets and merges all graphics
 * into one frame unless an animation flag is set.
 */
package jv.loader;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.Writer;
import java.util.Date;
import java.util.Vector;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

public class PgMathLoader {
/**
 * Vertex dimension of the graphic being parsed. parseMath sets it to 2 for Graphics and
 * DensityGraphics and to 3 for Graphics3D and SurfaceGraphics before each reader runs. read later
 * replaces it with the largest vertex dimension found, which chooses between the 3D and 2D camera
 * setup.
 */
protected int				m_dim = 0;
protected PdVector 		m_circle[];
protected PdVector 		m_disk[];
/**
 * The animation flags keep read from merging graphics into a single frame. parseMath only ever
 * sets them to true, so a value set by one read or by the setters stays for later reads until a
 * setter clears it.
 */
protected boolean			m_isKeyAnimation = false;
protected boolean			m_isAnimation = false;

/**
 * m_geom holds the geometries of the graphic parsed last and is the same array appended to
 * graphicsVector. m_graphics is the result of read, with one row per graphic or frame.
 */
protected PgJvxSrc		m_geom[], m_graphics[][];
/**
 * Holds one PgJvxSrc[] per successfully parsed graphic, in input order; read creates a new Vector
 * at the start of each call.
 */
protected Vector			graphicsVector;
/**
 * Incremented by parseMath after each successful reader call; read uses it as the number of rows
 * to copy out of graphicsVector.
 */
protected int				m_numGraphics = 0;
/**
 * Created anew by parseMath for every parse, filled first by setDisplayDefault and then by the
 * options met in the input.
 */
protected PvDisplayOption m_displayOption;
/**
 * Axis-wise extent of all parsed vertices, computed in read and used by adjustViewer and by the 2D
 * camera setup.
 */
protected PdVector		m_boundingBoxMin, m_boundingBoxMax;
/**
 * Up direction used for the camera roll. It is (0,0,1) from setDisplayDefault unless a
 * ViewVertical option replaces it, and adjustViewer scales it by the box size in place.
 */
protected PdVector		m_viewVertical;

/* colorIndex for elementColors */
protected final static int	
			COLOR_FACE_FRONT = 0,
			COLOR_FACE_BACK = 1,
			COLOR_FACE_FRONT_REFL = 2,
			COLOR_FACE_BACK_REFL = 3,
			COLOR_FACE_FRONT_NOLIGHTS = 4,
			COLOR_FACE_BACK_NOLIGHTS = 5,
			COLOR_ELEMENT_EDGE = 6,
			COLOR_POINT = 7,
			COLOR_POLYGON = 8;


public boolean isKeyAnimation(){
	return m_isKeyAnimation;
}

/**
 * Returns the parsed graphics as rows of geometries, or null when the reader is null, parsing
 * fails or throws IOException, or no graphic was read. On success it also fills the bounding box,
 * camera, lights and element colors.
 */
public PgJvxSrc[][] read(BufferedReader in) {
	if ( in == null ) {
		PsDebug.warning("missing reader");
		return null;
	}
	graphicsVector = new Vector();
	try {
		boolean check= parseMath(in);
		if ( !check ) {
			PsDebug.warning("error during parsing of reader");
			return null;
		}
		if ( m_numGraphics==0 ) {
			PsDebug.warning("missing graphics");
			return null;
		}
	} catch (IOException e) {
		PsDebug.warning("exception during parsing of reader");
		e.printStackTrace();
		return null;
	}
	// Copies the collected arrays into rows in parse order; each row is the geometry array of one
	// graphic, so Graphics3D followed by Graphics gives two rows.
	m_graphics= new PgJvxSrc[m_numGraphics][];
	for ( int i=0; i<m_numGraphics; i++ )
		m_graphics[i]= (PgJvxSrc[]) graphicsVector.elementAt(i);
	m_boundingBoxMin= new PdVector(3);
	m_boundingBoxMax= new PdVector(3);
	// The box starts at the first vertex of the first geometry so that min and max begin inside
	// the data, which needs that geometry to have at least one vertex. If that vertex is not 3D,
	// both corners start at the origin, so the box then contains the origin.
	PdVector vertex= m_graphics[0][0].getVertex(0);
	if ( vertex.getSize()!=3 ) {
		m_boundingBoxMin.setConstant(0.);
		m_boundingBoxMax.setConstant(0.);
	}
	else {
		m_boundingBoxMin.copy(vertex);
		m_boundingBoxMax.copy(vertex);
	}
	// m_dim is recomputed here as the largest vertex dimension, which may differ from the
	// dimension of the graphic parsed last.
	m_dim= 0;
	for ( int i=0; i<m_numGraphics; i++ ) {
		int numGeometries= m_graphics[i].length;
		for ( int j=0; j<numGeometries; j++ ) {
			PdVector[] vertices= m_graphics[i][j].getVertices();
			int nov= m_graphics[i][j].getNumVertices();
			int dim= m_graphics[i][j].getDimOfVertices();
			if ( dim>m_dim ) m_dim= dim;
			// Each axis is updated only up to the geometry's own dimension, so 2D geometries leave
			// the z range as initialized; e.g. 2D vertices (0,0) and (2,1) after a 2D first vertex
			// give min (0,0,0) and max (2,1,0).
			for ( int k=0; k<nov; k++ ) {
				if ( vertices[k].m_data[0]<m_boundingBoxMin.m_data[0] )
					m_boundingBoxMin.m_data[0]= vertices[k].m_data[0];
				if ( vertices[k].m_data[0]>m_boundingBoxMax.m_data[0] )
					m_boundingBoxMax.m_data[0]= vertices[k].m_data[0];
				if ( dim>1 ) {
					if ( vertices[k].m_data[1]<m_boundingBoxMin.m_data[1] )
						m_boundingBoxMin.m_data[1]= vertices[k].m_data[1];
					if ( vertices[k].m_data[1]>m_boundingBoxMax.m_data[1] )
						m_boundingBoxMax.m_data[1]= vertices[k].m_data[1];
				}
				if ( dim>2 ) {
					if ( vertices[k].m_data[2]<m_boundingBoxMin.m_data[2] )
						m_boundingBoxMin.m_data[2]= vertices[k].m_data[2];
					if ( vertices[k].m_data[2]>m_boundingBoxMax.m_data[2] )
						m_boundingBoxMax.m_data[2]= vertices[k].m_data[2];
				}
			}
		}
	}
	// 3D data rescales the unit-box camera defaults in adjustViewer. Otherwise camera 0 gets
	// projection 1 and looks straight down z at the box center from a height equal to the largest
	// box extent; e.g. box (0,0,0)-(4,2,0) gives interest (2,1,0) and position (2,1,4). Clearing
	// tag 8 afterwards overrides any Boxed option read from 2D input.
	if ( m_dim==3 )
		adjustViewer();
	else {
		m_displayOption.setCameraProjection(0, 1);
		PdVector v= new PdVector((m_boundingBoxMin.m_data[0]+m_boundingBoxMax.m_data[0])/2.,(m_boundingBoxMin.m_data[1]+m_boundingBoxMax.m_data[1])/2.,0.);
		m_displayOption.setCameraInterest(0,v);
		PdVector boxSize= PdVector.subNew(m_boundingBoxMax,m_boundingBoxMin);
		double max= boxSize.max();
		v= new PdVector((m_boundingBoxMax.m_data[0]+m_boundingBoxMin.m_data[0])/2.,(m_boundingBoxMax.m_data[1]+m_boundingBoxMin.m_data[1])/2.,max);
		m_displayOption.setCameraPosition(0,v);
		m_displayOption.setCameraRoll(0,0.);
		m_displayOption.setCurrentCamera(1);
		m_displayOption.clearTag(8);
	}
	// Counts all geometries for the merge below and applies light-dependent colors only to 3D
	// element sets.
	int numGeom= 0;
	for ( int i=0; i<m_numGraphics; i++ ) {
		int numGeometries= m_graphics[i].length;
		for ( int j=0; j<numGeometries; j++ ) {
			numGeom++;
			PgJvxSrc geom= m_graphics[i][j];
			if ( geom.getType()==33 && geom.getDimOfVertices()==3 )		// element set
				computeMathematicaColors(geom);
		}
	}
	// Without an animation flag, several graphics are flattened into one row in input order; e.g.
	// rows of 2 and 1 geometries become one row of 3. Animations keep one row per frame.
	if ( !isAnimation() && !isKeyAnimation() && m_graphics.length>1 ) {
		PgJvxSrc[][] allGraphics= new PgJvxSrc[1][];
		allGraphics[0]= new PgJvxSrc[numGeom];
		int currentGeom= 0;
		for ( int i=0; i<m_numGraphics; i++ ) {
			int numGeometries= m_graphics[i].length;
			for ( int j=0; j<numGeometries; j++ ) {
				allGraphics[0][currentGeom]= m_graphics[i][j];
				currentGeom++;
			}
		}
		m_graphics= allGraphics;
	}
	return m_graphics;
}


/**
 * Set before read so that several parsed graphics stay separate frames; read checks it together
 * with the key animation flag.
 */
public void setAnimation(boolean flag) {
	m_isAnimation= flag;
}


public PvDisplayOption	getDisplayOption() {
	return m_displayOption;
}


/**
 * Writes only the first geometry of the array as one Graphics3D expression, preceded by a (* ...
 * *) header with name, date and counts, and returns false without writing when that geometry is
 * missing. A geometry with polygons is written as Line primitives and its elements are then left
 * out; otherwise its elements become Polygon primitives. Visible vertices are appended as Point
 * primitives.
 */
public boolean write(Writer writer, PgJvxSrc[] geomArr) throws IOException {
	String col;
	String ver;
	if ( geomArr==null || geomArr.length==0 || geomArr[0]==null ) {
		PsDebug.warning("missing geometry");
		return false;
	}
	PgJvxSrc geom= geomArr[0];
	writer.write("(* Produced with JavaView v."+PsConfig.getVersion()+" by "+PsConfig.getAuthors()+"\n");
	writer.write("     File Format = Mathematica Graphics MGS\n");
	writer.write("     Geometry    = "+geom.getName()+"\n");
	writer.write("     Date        = "+new Date().toString()+"\n//\n");
	int numOfVertices= geom.getNumVertices();
	writer.write("     Number of Vertices = "+numOfVertices+"\n");
	int numOfElements= geom.getNumElements();
	// Counts of zero are left out of the header.
	if ( numOfElements>0 )
		writer.write("     Number of Elements = "+numOfElements+"\n");
	int numOfPolygons= geom.getNumPolygons();
	if ( numOfPolygons>0 )
		writer.write("     Number of Polygons = "+numOfPolygons+"\n");
	writer.write("\n End of Header *)\n");
	writer.write("Graphics3D[{");
	PdVector vertex[]= geom.getVertices();
	Color[] color= null;
	boolean bPrevData= false;
	// With a uniform polygon color, a single RGBColor directive precedes all lines and applies to
	// them all. With per-polygon colors each line is wrapped as its own list; e.g. one red polygon
	// through (1,0,0) and (0,1,0) gives {RGBColor[1.0, 0.0, 0.0],Line[{{1.0, 0.0, 0.0}, {0.0, 1.0,
	// 0.0}}]}.
	if ( numOfPolygons>0 ) {
		bPrevData= true;
		if ( !geom.isShowingPolygonColors() ) {
			col= writeColor(geom.getGlobalPolygonColor());
			writer.write(col+",");
		} else
			color= geom.getPolygonColors();
		col= null;
		PiVector polygon[]= geom.getPolygons();
		for ( int i=0; i<numOfPolygons; i++ ) {
			if ( geom.isShowingPolygonColors() ) {
				col= writeColor(color[i]);
				writer.write("{"+col+",");
			}
			writer.write("Line[{");
			ver= null;
			int len= polygon[i].getSize();
			for ( int j=0; j<len; j++ ) {
				if ( j>0 ) writer.write(", ");
				// Polygon entries are vertex indices, so each is looked up in the shared vertex
				// array.
				ver= writeVertex(vertex[polygon[i].m_data[j]]);
				writer.write(ver);
			}
			writer.write("}]");
			if ( geom.isShowingPolygonColors() )
				writer.write("}");
			// A comma separates primitives but is not written after the last one, since the list
			// syntax has no trailing comma.
			if ( i<numOfPolygons-1 ) writer.write(",");
			writer.write("\n");
		}
	} 
	else if ( numOfElements>0 ) {
		bPrevData= true;
		// Hidden edges are written as an empty EdgeForm[] directive, and a uniform element color
		// as SurfaceColor so it applies to every Polygon primitive that follows.
		if ( !geom.isShowingEdges() )
			writer.write("EdgeForm[],");
		if ( !geom.isShowingElementColors() ) {
			col= writeColor(geom.getGlobalElementColor());
			writer.write("SurfaceColor["+col+"],");
		}
		else color= geom.getElementColors();
		col= null;
		PiVector element[]= geom.getElements();
		for ( int i=0; i<numOfElements; i++ ) {
			if ( geom.isShowingElementColors() ) {
				col= writeColor(color[i]);
				writer.write("{"+col+",");
			}
			writer.write("Polygon[{");
			ver= null;
			int len= element[i].getSize();
			for ( int j=0; j<len; j++ ) {
				if ( j>0 ) writer.write(", ");
				ver= writeVertex(vertex[element[i].m_data[j]]);
				writer.write(ver);
			}
			writer.write("}]");
			if ( geom.isShowingElementColors() )
				writer.write("}");
			if ( i<numOfElements-1 ) writer.write(",");
			writer.write("\n");
		}
	}
	// bPrevData adds the comma between the last line or polygon and the first point.
	if ( numOfVertices>0 && geom.isShowingVertices() ) {
		if ( bPrevData ) writer.write(",\n");
		for ( int i=0; i<numOfVertices; i++ ) {
			writer.write("Point[");
			ver= writeVertex(vertex[i]);
			writer.write(ver);
			writer.write("]");
			if ( i<numOfVertices-1 ) writer.write(",");
			writer.write("\n");
		}
	}
	writer.write("}]\n");

	return true;
}


/**
 * Called with the RGBColor word as current token. parseVector consumes the bracket, three numbers
 * and the closing bracket, and the values are taken as 0..1 fractions; e.g. RGBColor[1, 0.5, 0]
 * gives channels 255, 128, 0. Components outside 0..1 make the Color constructor throw
 * IllegalArgumentException, which ends in the caller's catch block. Red is returned when
 * parseVector reports failure.
 */
private Color readRGBColor(StreamTokenizer st) {
	PdVector col= new PdVector();
	if ( parseVector(st, col, 3) ) 
		return new Color( (float) col.m_data[0], (float) col.m_data[1], 
						  (float) col.m_data[2] );
	else
		return new Color(1f, 0f, 0f);
}


/**
 * Reads SurfaceColor[diffuse], SurfaceColor[diffuse, specular] or SurfaceColor[diffuse, specular,
 * exponent] from the head word onward. The diffuse color goes into c[0] and the specular one into
 * c[1], so c needs at least two slots. A missing specular color repeats the diffuse one, a missing
 * exponent is 1 and a fractional one is truncated; e.g. SurfaceColor[GrayLevel[0.5],
 * RGBColor[1,1,1], 5.7] gives gray, white and 5. Any exception returns 1.
 */
private int readSurfaceColor(StreamTokenizer st, Color[] c) {
	try {
		st.nextToken(); 		// [
		st.nextToken();
		int exponent= 1;
		c[0]= readColor(st);
		// Sets the default specular color before it is known whether a second color follows.
		c[1]= c[0];
		// After readColor the current token is the color's closing bracket, so this reads either
		// the separator or the closing bracket of SurfaceColor.
		st.nextToken();
		if ( st.ttype == ',' ) {
			st.nextToken();
			c[1]= readColor(st);
			st.nextToken();
			if ( st.ttype == ',' ) {			// get specular exponent for reflexions
				exponent= (int) readNumber(st);
				st.nextToken(); 	// ]
			}
		}
		// In all three forms the current token on return is the closing bracket of SurfaceColor.
		// In the three-argument form readNumber pushed that bracket back and the step above
		// consumed it.
		return exponent;
	} catch (Exception e) {
		PsDebug.warning("Exception thrown: "+e+" Line: "+ st.lineno());
		return 1;
	}
}


/**
 * Converts 0..255 channels to fractions; e.g. Color(255,128,0) gives "RGBColor[1.0,
 * 0.5019607843137255, 0.0]". A null color returns null after a warning.
 */
private static String writeColor(Color col) {
	if ( col==null ) {
		PsDebug.warning("missing color");
		return null;
	}
	StringBuffer tmp= new StringBuffer("RGBColor["); 
	tmp.append( new StringBuffer().append(String.valueOf(col.getRed()/255.) )
									.append(", ").append( String.valueOf(col.getGreen()/255.) )
									.append(", ").append( String.valueOf(col.getBlue()/255.) )
									.append("]").toString() );
	return tmp.toString();
}


/**
 * Dispatches on the current word to a reader that consumes the color through its closing bracket.
 * A word outside the color heads only triggers a warning and yields white without consuming
 * anything.
 */
private Color readColor(StreamTokenizer st) {
	if ( (st.ttype==st.TT_WORD &&
		( "CMYKColor".equals(st.sval)
	   || "GrayLevel".equals(st.sval)
	   || "Hue".equals(st.sval)
	   || "RGBColor".equals(st.sval) ))==false )
		PsDebug.warning("'CMYKColor', 'GrayLevel', 'Hue' or 'RGBColor' expected in line "+ st.lineno());
	if ( "RGBColor".equals(st.sval) )
		return readRGBColor(st);
	else if ( "GrayLevel".equals(st.sval) )
		return readGrayLevel(st);
	else if ( "Hue".equals(st.sval) )
		return readHueColor(st);
	else if ( "CMYKColor".equals(st.sval) )
		return readGrayLevel(st);	// Hier muss noch der Umrechnungsalgorynus von CMYK nach RGB implementiert werden
	return Color.white;
}


/**
 * Resets the view to defaults that describe a unit box: three lights of type 1 colored red, green
 * and blue, black ambient light, and one camera at (1.3,-2.4,2) aimed at (0.5,0.5,0.5).
 * adjustViewer reads the interest as fractions of the bounding box, so this aims at the box
 * center, and it recognizes this exact light setup in order to add two more lights. Tags 3 and 4
 * (set by Axes and AxesLabel) start cleared, and tags 8 and 17 (set by Boxed and Lighting) start
 * set.
 */
private void setDisplayDefault() {
	m_displayOption.clearTag(3);
	m_displayOption.clearTag(4);
	m_displayOption.setTag(8);
	m_displayOption.clearTag(11);
	m_displayOption.setTag(17);
	m_displayOption.setNumLights(3);
	m_displayOption.setLightColor(0, Color.red);
	m_displayOption.setLightPosition(0, new PdVector(1,0,1));
	m_displayOption.setLightType(0, 1);
	m_displayOption.setLightColor(1, Color.green);
	m_displayOption.setLightPosition(1, new PdVector(1,1,1));
	m_displayOption.setLightType(1, 1);
	m_displayOption.setLightColor(2, Color.blue);
	m_displayOption.setLightPosition(2, new PdVector(0,1,1));
	m_displayOption.setLightType(2, 1);
	m_displayOption.setAmbientLight(Color.black);
	m_displayOption.setNumCameras(1);
	m_displayOption.setCameraPosition(0,new PdVector(1.3,-2.4,2));
	m_displayOption.setCameraProjection(0, 0);
	PdVector interest= new PdVector(3);
	interest.setConstant(0.5);
	m_displayOption.setCameraInterest(0, interest);
	m_displayOption.setEnabledCameraClip(0, false);
	m_displayOption.setCameraFieldOfView(0,53.13);
	m_displayOption.setCameraAngle(0,1.);
	m_displayOption.setCameraRoll(0,0.);
	m_displayOption.setCurrentCamera(0);
	m_displayOption.setCameraAmbient(0,0);
	m_displayOption.setCameraNearClip(0, 0.);
	m_displayOption.setCameraFarClip(0, 0.);
	m_displayOption.setCameraPerspective(0, 0);
	m_displayOption.setEnabledCameraTransform(0, false);
	// Must be a 3-component vector, since adjustViewer scales three components and crosses it with
	// the view direction.
	m_viewVertical= new PdVector(0, 0, 1);
	PiVector axesEdge= new PiVector(6);
	axesEdge.setConstant(0);
	// All six AxesEdge entries start at 0; the AxesEdge option uses -1 for Automatic.
	m_displayOption.setAxesEdge(axesEdge);
}


/** Skip the word of a directive that is not read, and its arguments in brackets if it has any. */
private void skipDirective(StreamTokenizer st) throws IOException {
	st.nextToken();	// [ , or ]
	// Nested brackets are counted, so arguments such as Dashing[{0.1, 0.2}] or nested heads are
	// skipped as a whole; the loop also stops at end of input.
	if ( st.ttype=='[' ) {
		int n= 1;
		while ( n>0 && st.nextToken()!=st.TT_EOF )
			if ( st.ttype=='[' ) n++;
			else if ( st.ttype==']' ) n--;
		// Leaves the token after the closing bracket current, as the branch without brackets does,
		// so the EdgeForm loop goes on with the next argument or its own closing bracket.
		st.nextToken();
	}
}


/**
 * Reads one number whose first token follows the current one, folding in a following exponent
 * written as *^n or En; e.g. 1.5*^-3 gives 0.0015 and 2E3 gives 2000. Any other following token is
 * pushed back so the caller sees it next. A non-number only causes a warning, and an exception
 * returns 0.
 */
private double readNumber(StreamTokenizer st) {
	try {		
		st.nextToken();
		if ( st.ttype!=st.TT_NUMBER )
			PsDebug.warning("Number expected Line: "+st.lineno());
		double value= st.nval;
		// With E and e as ordinary characters, the text 2E3 splits into 2, E and 3, whereas as
		// word characters E3 would become one word. Every exit below makes them word characters
		// again.
		st.ordinaryChar('E');
		st.ordinaryChar('e');
		st.nextToken();
		// In the *^ exponent form, the digits after ^ arrive as one number, including a minus sign
		// while '-' counts as numeric.
		if ( st.ttype=='*' ) {
			st.nextToken();
			if ( st.ttype == '^' ) {
				st.nextToken();
				if ( st.ttype==st.TT_NUMBER ) {
					PsDebug.warning("Not formated number found - Please use FormatGraphics.");
					value= value * Math.pow(10, st.nval);
				}
				else {
					PsDebug.warning("Number expected Line: "+st.lineno());
					st.wordChars('E', 'E');
					st.wordChars('e', 'e');
					return value;		
				}
			}
		} else if ( st.ttype=='E' || st.ttype=='e' ) {
			st.nextToken();	
			if ( st.ttype==st.TT_NUMBER )
				value= value * Math.pow(10, st.nval);
			else {
				PsDebug.warning("Number expected Line: "+st.lineno());
				st.wordChars('E', 'E');
				st.wordChars('e', 'e');
				return value;
			}
		} else st.pushBack();
		st.wordChars('E', 'E');
		st.wordChars('e', 'e');
		return value;	
	 } catch (Exception e) {
		 PsDebug.warning("Exception thrown: "+e+" Line: "+ st.lineno());
		 st.wordChars('E', 'E');
		 st.wordChars('e', 'e');
		 return 0.0;
	 }
}


/**
 * Writes 2 or 3 coordinates as {x, y, z}: x in double precision, the others as floats, with
 * magnitudes up to 1e-10 printed as 0.0; e.g. (1.5, 1e-12, 2) gives "{1.5, 0.0, 2.0}". A vertex
 * with fewer than two entries gives an empty string, and entries past the third are dropped.
 */
private static String writeVertex(PdVector v) {
	if ( v==null ) {
		PsDebug.warning("missing vertex");
		return null;
	}
	int len= v.getSize();
	if ( len<2 ) {
		PsDebug.warning("dimension of vertex smaller than 2, return emtpy string.");
		return "";
	}
	if ( len>3 ) {
		PsDebug.warning("dimension of vertex larger than 3, truncated.");
		len= 3;
	}
	StringBuffer tmp= new StringBuffer("{"+String.valueOf(v.m_data[0]) );
	for ( int j=1; j<len; j++ ) {
		tmp.append(", ");
		if ( Math.abs(v.m_data[j])>1e-10 )
			tmp.append( (float) v.m_data[j] );
		else
			tmp.append(0.f);
	}
	tmp.append("}");
	return tmp.toString();
}

public boolean isAnimation() {
	return m_isAnimation;
}


/**
 * Sets display defaults by geometry type. Element sets also get neighbours and white global front
 * and back colors, which the readers then overwrite with parsed colors. Types not listed are left
 * unchanged.
 */
private static void geomInitType(PgJvxSrc geom) {
	switch ( geom.getType() ) {
		case 30:		// point set
		geom.showVertices(true);
		break;
		case 32:		// polygon set
		geom.showVertices(true);
		geom.showPolygons(true);
		geom.showEdges(true);
		break;
		case 33:		// element set
		geom.assureNeighbours();
		geom.showEdges(true);
		geom.setGlobalElementBackColor(Color.white);
		geom.setGlobalElementColor(Color.white);
		geom.showElements(true);
		break;
		case 36:		// vector field
		geom.showVertices(false);
		break;
	}
}


/**
 * Reads SurfaceGraphics (m_dim 3, a grid of heights) or DensityGraphics (m_dim 2, a grid of values
 * shown as grays) into one quad element set laid out on a regular grid over the MeshRange option.
 * The value list is read first, then the options up to the head's closing bracket, and finally the
 * token after that bracket is pushed back for parseMath. Returns false on rows of different
 * length, on a missing closing bracket or on any exception.
 */
private boolean readParametricSurface(StreamTokenizer st) {
	try { 	
		st.nextToken();		// [
		st.nextToken();		// {
		Vector vertexVector= new Vector();
		// Slots 0 to 3 follow COLOR_FACE_FRONT, COLOR_FACE_BACK, COLOR_FACE_FRONT_REFL and
		// COLOR_FACE_BACK_REFL. In 2D, the entries are PdVector cell values instead of colors.
		Vector[] geomColor= new Vector[4];
		for ( int i=0; i<=3; i++ ) geomColor[i]= new Vector();
		PiVector faceReflExp= new PiVector();
		PiVector backFaceReflExp= new PiVector();
		Color edgeColor= new Color(0,0,0);
		double edgeThickness= 1;
		boolean faceColorsDefined= false;
		boolean edgeColorDefined= false;
		boolean showEdges= true;
		boolean showElements= true;
		boolean showElementColors= true;
		int numULines= 0, numVLines= 0;
		double xMin= 0, xMax= 0, yMin= 0, yMax= 0;
		// Each pass reads one row list. Rows count as V lines and their entries as U lines, so
		// {{1,2,3},{4,5,6}} gives 2 V lines of 3 U lines each. The outer loop ends when the token
		// after a row is the closing brace of the whole list.
		while ( st.ttype!='}' ) {
			st.nextToken();
			numVLines++;
			int uLinesOld= numULines;
			numULines= 0;
			while ( st.ttype!='}' ) {
				numULines++;
				// In 3D an entry is the z value of a grid vertex. In 2D it is a cell value, kept
				// in the color vectors for the gray mapping below.
				if ( m_dim==3 ) {
					PdVector v= new PdVector(3);
					v.m_data[2]= readNumber(st);
					vertexVector.addElement(v);
				}
				else if ( m_dim==2 ) {
					double c= readNumber(st);
					faceColorsDefined= true;
					for ( int i=0; i<=3; i++ )
						geomColor[i].addElement(new PdVector(c));
				}
				st.nextToken();
			}
			// Every row must match the length of the row before it.
			if ( numVLines>1 ) {
				if ( uLinesOld != numULines ) {
					PsDebug.warning("Number of U-Lines not constant - V-Line: "+numVLines+" Line: "+ st.lineno());
					return false;
				}
			}
			st.nextToken();
		}
		st.nextToken();
		// Depth 1 stands for the head's open bracket; options are read until that bracket closes.
		int numOpenBrackets= 1;
		while ( numOpenBrackets!=0 ) {
			if ( st.ttype== -1 ) { 
				PsDebug.warning("PgMathLoader.readElementSet: ']' missing Line: " + st.lineno());
				return false;
			}
			if ( st.ttype==']' ) numOpenBrackets--;
			if ( st.ttype=='[' ) numOpenBrackets++;
			// readOptions handles the options shared with Graphics; only words it does not consume
			// fall through to the surface options below.
			if ( st.ttype==st.TT_WORD && !readOptions(st) ) {
				if ( "AxesLabel".equals(st.sval) )
					readAxesLabel(st, m_dim);
				else if ( "Mesh".equals(st.sval) ) {
					// The arrow arrives as two tokens, so the value is the third token after the
					// option name.
					st.nextToken();	// ->
					st.nextToken(); st.nextToken();	// True / False
					if ( "True".equals(st.sval) )
						showEdges= true;
					else showEdges= false;
				}
				else if ( "RGBColor".equals(st.sval) || "Hue".equals(st.sval) || "GrayLevel".equals(st.sval) ) {
					faceColorsDefined= true;
					Color col= readColor(st);
					for ( int i=0; i<=3; i++ ) geomColor[i].addElement(col);
					faceReflExp.addEntry(1);
					backFaceReflExp.addEntry(1);
				}
				else if ( "SurfaceColor".equals(st.sval) ) {
					faceColorsDefined= true;
					Color[] c= new Color[2];
					int exp= 1;
					exp= readSurfaceColor(st, c);
					faceReflExp.addEntry(exp);				// exponent anfuegen...
					backFaceReflExp.addEntry(exp);
					for ( int i=0; i<=1; i++ ) geomColor[i].addElement(c[0]);
					for ( int i=2; i<=3; i++ ) geomColor[i].addElement(c[1]);
				}
				else if ( "FaceForm".equals(st.sval) ) {
					st.nextToken();
					st.nextToken();
					if ( ( st.ttype==st.TT_WORD &&
						( "CMYKColor".equals(st.sval)
					   || "GrayLevel".equals(st.sval)
					   || "Hue".equals(st.sval)
					   || "RGBColor".equals(st.sval)
					   || "SurfaceColor".equals(st.sval) ) )==false	)
						PsDebug.warning("'CMYKColor', 'GrayLevel', 'Hue', 'RGBColor' or 'SurfaceColor' expected in line "+ st.lineno());
					faceColorsDefined= true;
					if ( "SurfaceColor".equals(st.sval) ) {
						Color[] c= new Color[2];
						faceReflExp.addEntry( readSurfaceColor(st, c) ); // Reflection Index einlesen...
						geomColor[0].addElement(c[0]);
						geomColor[2].addElement(c[1]);
					}
					else {
						Color col= readColor(st);
						geomColor[0].addElement(col);
						geomColor[2].addElement(col);
						faceReflExp.addEntry(1);	// Wenn keine Spezifizierung, Defaultsetting auf 1
					}
					st.nextToken();
					if ( st.ttype==',' ) {
						st.nextToken();
						if ( ( st.ttype==st.TT_WORD &&
							( "CMYKColor".equals(st.sval)
						   || "GrayLevel".equals(st.sval)
						   || "Hue".equals(st.sval)
						   || "RGBColor".equals(st.sval)
						   || "SurfaceColor".equals(st.sval) ) )==false	)
							PsDebug.warning("'CMYKColor', 'GrayLevel', 'Hue', 'RGBColor' or 'SurfaceColor' expected in line "+ st.lineno());
						if ( "SurfaceColor".equals(st.sval) ) {
							Color[] c= new Color[2];
							backFaceReflExp.addEntry( readSurfaceColor(st, c) );
							geomColor[1].addElement(c[0]);
							geomColor[3].addElement(c[1]);
						}
						else {
							Color col= readColor(st);
							geomColor[1].addElement(col);
							geomColor[3].addElement(col);
							backFaceReflExp.addEntry(1);
						}
						st.nextToken();
					}
					else {	// Dann ist Rückseitenfarbe gleich Vorderseitenfarbe
						int nc= geomColor[0].size()-1;
						geomColor[1].addElement( geomColor[0].elementAt(nc) );
						geomColor[3].addElement( geomColor[2].elementAt(nc) );
						backFaceReflExp.addEntry( faceReflExp.m_data[nc] );
					}
				}
				else if ( "EdgeForm".equals(st.sval) ) {
					st.nextToken();
					st.nextToken();
					if ( st.ttype==']' ) showEdges= false;
					while ( st.ttype!=']' ) 
						if ( st.ttype==st.TT_WORD ) {
							if ( "RGBColor".equals(st.sval) || "CMYKColor".equals(st.sval) || "Hue".equals(st.sval) || "GrayLevel".equals(st.sval) ) {
								edgeColorDefined= true;
								edgeColor= readColor(st);
							}
							else if ( "Thickness".equals(st.sval) ) {
								st.nextToken();
								edgeThickness= 200.*readNumber(st);
								st.nextToken();
							}
							else skipDirective(st);
						}
						else st.nextToken();
				}
				else if ( "MeshRange".equals(st.sval) ) {
					st.nextToken();
					st.nextToken();	// ->
					st.parseNumbers();
					st.nextToken(); st.nextToken();	// {xMin,
					xMin= readNumber(st);
					st.nextToken();
					xMax= readNumber(st);
					st.nextToken(); st.nextToken();	// ,
					st.nextToken();	// {
					yMin= readNumber(st);
					st.nextToken();
					yMax= readNumber(st);
					st.nextToken(); st.nextToken(); 
				}	
				else if ( "HiddenSurface".equals(st.sval) ) {
					st.nextToken();	// ->
					st.nextToken(); st.nextToken();	// True / False
					if ( "True".equals(st.sval) )
						showElements= true;
					else showElements= false;
				}
				else if ( "Shading".equals(st.sval) ) {
					st.nextToken();	// ->
					st.nextToken(); st.nextToken();	// True / False
					if ( "True".equals(st.sval) )
						showElementColors= true;
					else showElementColors= false;
				}
			}
			// '-' stays an ordinary character for the rest of the option loop; the parseNumbers
			// call before pushBack makes it numeric again.
			st.ordinaryChar('-');
			st.nextToken();
		}
		// In 2D the values belong to cells, so the vertex grid has one more line in each
		// direction; e.g. 2 rows of 3 values give 3 × 4 = 12 vertices and 6 cells, one per value.
		// These vertices get only x and y below.
		if ( m_dim==2 ) {
			numULines++;
			numVLines++;
			for ( int i=0; i<numULines*numVLines; i++ )
				vertexVector.addElement( new PdVector(2) );
		}
		// Grid spacing: MeshRange {{0,2},{0,1}} with 3 U lines and 2 V lines gives dx 1 and dy 1,
		// so the vertex in row 1, column 2 lands at (2,1).
		double dx= (xMax-xMin)/(numULines-1);
		double dy= (yMax-yMin)/(numVLines-1);
		int n=0;
		PgJvxSrc surface= new PgJvxSrc();
		surface.setType(33);		// element set
		surface.setNumVertices(numULines*numVLines);
		PdVector vertex[]= surface.getVertices();
		// Vertices are stored row by row at index row*numULines+column, keeping any z value read
		// for them.
		for ( int i=0; i<numVLines; i++ )
			for ( int j=0; j<numULines; j++ ) {
				vertex[i*numULines+j].copy( (PdVector) vertexVector.elementAt(n) );
				vertex[i*numULines+j].m_data[0]= xMin+j*dx;
				vertex[i*numULines+j].m_data[1]= yMin+i*dy;
				n++;
			}
		surface.setDimOfElements(4);
		surface.setNumElements((numULines-1)*(numVLines-1));
		PiVector element[]= surface.getElements();
		PiVector neighbour[]= surface.getNeighbours();
		int ind=0;
		// Cell (i,j) joins (i,j), (i+1,j), (i+1,j+1) and (i,j+1); e.g. with 3 U lines, cell (0,0)
		// uses vertices 0, 3, 4, 1. The neighbour slots name the cells in the next row, next
		// column, previous row and previous column, with cell index i*(numULines-1)+j. Slots at
		// the grid border are not set here.
		for ( int i=0; i<numVLines-1; i++ )
			for ( int j=0; j<numULines-1; j++ ) {
				element[ind].m_data[0]=		i*numULines+j;
				element[ind].m_data[1]= 		(i+1)*numULines+j;
				element[ind].m_data[2]= 		(i+1)*numULines+j+1;
				element[ind].m_data[3]= 		i*numULines+j+1;
				if ( i<numVLines-2 ) neighbour[ind].m_data[0]= ind+numULines-1;
				if ( j<numULines-2 ) neighbour[ind].m_data[1]= ind+1;
				if ( i>0 ) neighbour[ind].m_data[2]= ind-numULines+1;
				if ( j>0 ) neighbour[ind].m_data[3]= ind-1;
				ind++;
			}
		// Sets the element-set defaults and neighbour data; the show flags parsed above override
		// its edge setting right after.
		geomInitType(surface);			// ereugt Neighbour und gibt Geometriespezifische Initialisierungen
		surface.showEdges(showEdges);
		// Slots 0 and 1 become the front and back colors. If the number of face colors equals the
		// number of cells they map one to one; otherwise the first color fills every cell, so a
		// single RGBColor option colors the whole surface. Without any color the surface is white.
		if ( m_dim==3 ) {
			surface.showElements(showElements);
			surface.showElementColors(showElementColors);
			surface.showElementBackColors(showElementColors);
			int numEl= (numULines-1)*(numVLines-1);
			Color[][] elColor= new Color[4][];
			for ( int i=0; i<=3; i++ )
				elColor[i]= new Color[numEl];
			if ( faceColorsDefined ) {		// Mathematica Farbdefinitionen verwenden
				if ( geomColor[0].size() == numEl ) {	// Passende Anzahl Farben vorhanden
					for ( int i=0; i<numEl; i++ )
						for ( int j=0; j<=3; j++ )
							elColor[j][i]= (Color) geomColor[j].elementAt(i);
					surface.setElementColors(elColor[0]);
					surface.setElementBackColors(elColor[1]);
				}
				else {	// Nimm nur erste Farbe
					for ( int j=0; j<=3; j++ ) {
						Color col= (Color) geomColor[j].elementAt(0);
						for ( int i=0; i<numEl; i++ )
							elColor[j][i]= col;
					}
					surface.setElementColors(elColor[0]);
					surface.setElementBackColors(elColor[1]);
				}
			}
			else {
				for ( int i=0; i<numEl; i++ )
					for ( int j=0; j<=3; j++ )
						elColor[j][i]= Color.white;
				surface.setElementColors(elColor[0]);
				surface.setElementBackColors(elColor[1]);
			}
			if ( edgeColorDefined )
				surface.setGlobalEdgeColor(edgeColor);
		}
		else if ( m_dim==2 ) {
			surface.setDimOfVertices(2);
			surface.showElements(showElements);
			surface.showElementColors(showElementColors);
			surface.showElementBackColors(showElementColors);
			int numEl= (numULines-1)*(numVLines-1);
			Color[] elColor= new Color[numEl];
			// In 2D the cell values are scaled linearly to gray levels between their minimum and
			// maximum; e.g. values 2, 4, 6 give 0, 0.5 and 1. When all values are equal, max is
			// raised by 1 so every cell comes out black. A count mismatch gives plain gray.
			if ( faceColorsDefined ) {		// Mathematica Farbdefinitionen verwenden
				if ( geomColor[0].size() == numEl ) {	// Passende Anzahl Farben vorhanden
					double min, max; min= max= ( (PdVector) geomColor[0].elementAt(0) ).m_data[0];
					for ( int i=0; i<numEl; i++ ) {
						double val= ( (PdVector) geomColor[0].elementAt(i) ).m_data[0];
						if ( val>max ) max= val;
						if ( val<min ) min= val;
					}
					if ( min == max ) max += 1.f;
					for ( int i=0; i<numEl; i++ ) {
						double val= ( (PdVector) geomColor[0].elementAt(i) ).m_data[0];
						val= (val-min) / (max-min);
						elColor[i]= new Color( (float) val, (float) val, (float) val);
					}
					surface.setElementColors(elColor);
					surface.setElementBackColors(elColor);
				}
				else {	// Nimm Grauwertdarstellung
					for ( int i=0; i<numEl; i++ )
						elColor[i]= Color.gray;
					surface.setElementColors(elColor);
					surface.setElementBackColors(elColor);
				}
			}
			else {	// Grauwerte ausgeben
				for ( int i=0; i<numEl; i++ )
					elColor[i]= Color.gray;
				surface.setElementColors(elColor);
				surface.setElementBackColors(elColor);
			}
			if ( edgeColorDefined )
				surface.setGlobalEdgeColor(edgeColor);
		}
		// With Lighting off in 3D, each cell is shaded by its mean height relative to the height
		// range; e.g. corner heights 0, 0, 1, 1 with z from 0 to 2 give gray 0.25.
		if ( !m_displayOption.hasTag(17) && m_dim==3 ) {
			int noe= surface.getNumElements();
			Color[] colors= new Color[noe]; 
			Color[] backColors= new Color[noe];
			double zMin= vertex[0].m_data[2];
			double zMax= vertex[0].m_data[2];
			for ( int i=0; i<numULines*numVLines; i++ ) {
				if ( vertex[i].m_data[2] > zMax ) zMax= vertex[i].m_data[2];
				if ( vertex[i].m_data[2] < zMin ) zMin= vertex[i].m_data[2];
			}
			double d= zMax - zMin;
			PiVector elements[]= surface.getElements();
			PdVector vertices[]= surface.getVertices();
			for ( int i=0; i<noe; i++ ) {
				PiVector el= elements[i];
				int elSize= el.getSize();
				double h= 0;
				for ( int j=0; j<elSize; j++ )
					h += vertices[el.m_data[j]].m_data[2];
				h /= (double) elSize;
				double gray= (h-zMin) / d;
				colors[i]= new Color((float) gray, (float) gray, (float) gray);
				backColors[i]= colors[i];
			}
			surface.setElementColors(colors);
			surface.setElementBackColors(backColors);
		}
		// Uses the Thickness from EdgeForm, or 1 when none was given.
		surface.setGlobalEdgeSize(edgeThickness);		// Dicke der Edges setzen
		m_geom= new PgJvxSrc[1];
		m_geom[0]= surface;
		graphicsVector.addElement(m_geom);
		// push back unimportant tokens to stream
		st.parseNumbers();
		// The option loop has already read the token after the head's closing bracket. Pushing it
		// back lets parseMath see it, and number parsing is restored first so later reads treat
		// '-' as numeric.
		st.pushBack();
		return true;
	} catch (Exception e) {
		PsDebug.warning("Exception thrown: "+e+" Line: "+ st.lineno());
		return false;
	}

}

/**
 * Turns the unit-box camera into box coordinates. Each interest component f becomes
 * min+f*(max-min), so 0.5 on an axis from 0 to 4 gives 2. The box size per axis is stretched by
 * 1+2|0.5-f| (×1 at the center, ×2 at a face), so the camera distance grows when the interest is
 * off center. The camera keeps its direction from the interest, at a distance equal to the
 * stretched box diagonal; a 2×2×2 box seen at its center gives about 3.46.
 */
private void adjustViewer() {
	PdVector interest= m_displayOption.getCameraInterest(0);
	PdVector position= m_displayOption.getCameraPosition(0);
	PdVector boxSize= PdVector.subNew(m_boundingBoxMax,m_boundingBoxMin);
	for ( int i=0; i<3; i++ ) {
	  // The vertical is scaled by the box size before the roll is measured, so the roll follows
	  // the proportions of the box.
	  m_viewVertical.m_data[i]= m_viewVertical.m_data[i] * boxSize.m_data[i];
	  double f= interest.m_data[i];
	  interest.m_data[i]= (1-f)*m_boundingBoxMin.m_data[i]+f*m_boundingBoxMax.m_data[i];
	  boxSize.m_data[i]= boxSize.m_data[i] * (1+2*Math.abs(.5-f));
	}
	position.normalize();
	position.multScalar(boxSize.length());
	position.add(interest);
	PdVector direction= PdVector.subNew(position,interest);
	// The roll is the negated angle between direction × vertical and direction × z axis, so a
	// vertical of (0,0,1) on a cube gives roll 0.
	double roll= -PdVector.angle(PdVector.crossNew(direction,m_viewVertical),PdVector.crossNew(direction,new PdVector(0,0,1)));
	m_displayOption.setCameraRoll(0,roll);
	// Change default lights to ModelColor light in case of default lights
	int nol= m_displayOption.getNumLights();
	// The lights count as unchanged only when they are exactly the defaults from setDisplayDefault
	// with black ambient light. In that case a gray light from (-1,-1,-1) and a blue one from
	// (0,0,-1) are added, making five.
	if ( nol==3
		&& PdVector.subNew(m_displayOption.getLightPosition(0),new PdVector(1,0,1)).length()==0
		&& m_displayOption.getLightColor(0).getRGB()==new Color(255,0,0).getRGB()
		&& m_displayOption.getLightType(0)==1
		&& PdVector.subNew(m_displayOption.getLightPosition(1),new PdVector(1,1,1)).length()==0
		&& m_displayOption.getLightColor(1).getRGB()==new Color(0,255,0).getRGB()
		&& m_displayOption.getLightType(1)==1
		&& PdVector.subNew(m_displayOption.getLightPosition(2),new PdVector(0,1,1)).length()==0
		&& m_displayOption.getLightColor(2).getRGB()==new Color(0,0,255).getRGB()
		&& m_displayOption.getLightType(2)==1
		&& m_displayOption.getAmbientLight().getRGB()==new Color(0,0,0).getRGB() ) {
	    m_displayOption.setNumLights(5);
		nol= 5;
	    m_displayOption.setLightColor(3, Color.gray);
	    m_displayOption.setLightPosition(3, new PdVector(-1,-1,-1));
	    m_displayOption.setLightType(3, 1);
	    m_displayOption.setLightColor(4, Color.blue);
	    m_displayOption.setLightPosition(4, new PdVector(0,0,-1));
	    m_displayOption.setLightType(4, 1);
	}
	// Rotate also light sources
	for ( int i=0; i<nol; i++ )
		if ( m_displayOption.getLightType(i)==1 ) {
			PdVector oldPosition= m_displayOption.getLightPosition(i);
			PdVector x= PdVector.crossNew(direction,m_viewVertical);
			if ( x.normalize()==false ) {
				x= PdVector.crossNew(direction,new PdVector(0,1,0));
				if ( x.normalize()==false ) {
					x= PdVector.crossNew(direction,new PdVector(0,0,1));
					x.normalize();
				}
			}
			PdVector y= PdVector.crossNew(direction,x);
			y.normalize();
			PdVector z= PdVector.copyNew(direction);
			z.normalize();
			PdVector position0= PdVector.blendNew(-oldPosition.m_data[0],x,-oldPosition.m_data[1],y);
			PdVector newPosition= PdVector.blendNew(oldPosition.m_data[2],z,1,position0);
		    m_displayOption.setLightPosition(i,newPosition);
		}
}


/**
 * Handles options common to Graphics and the surface readers, with the option name as current
 * token. Returns true when the word was one of these options and its value was consumed, and false
 * for other words or on an exception, so callers then try their own options. Values follow "->",
 * which arrives as separate '-' and '>' tokens.
 */
private boolean readOptions(StreamTokenizer st) {
	try { 	
		// Boxed, Axes and Lighting each switch one display tag; for Axes the value Automatic
		// counts as True.
		if ( "Boxed".equals(st.sval) ) {
			st.nextToken();	// ->
			st.nextToken(); st.nextToken();	// True/False
			if ( "True".equals(st.sval) )
				m_displayOption.setTag(8);
			else
				m_displayOption.clearTag(8);
			return true;
		}
		else if ( "Axes".equals(st.sval) ) {
			st.nextToken();	// ->
			st.nextToken(); st.nextToken();	// true / false / Automatic
			if ( "True".equals(st.sval) || "Automatic".equals(st.sval) )
				m_displayOption.setTag(3);
			else
				m_displayOption.clearTag(3);
			return true;
		}
		else if ( "Lighting".equals(st.sval) ) {
			st.nextToken();	// ->
			st.nextToken(); st.nextToken();	// True/False
			if ( "True".equals(st.sval) )
				m_displayOption.setTag(17);
			else
				m_displayOption.clearTag(17);
			return true;
		}
		else if ( "LightSources".equals(st.sval) ) {
			st.nextToken(); 	// ->
			st.nextToken();
			st.parseNumbers();
			st.nextToken(); 	// {pts,dir,col},
			st.nextToken(); 	// {
			if ( st.ttype!='}' ) {
				st.nextToken();		// } or number
				PdVector[] points;
				Color[] colors;
				if ( st.ttype==st.TT_NUMBER ) {
					points= new PdVector[1];
					colors= new Color[1];
					points[0]= new PdVector(3);
					for ( int i=0; i<3; i++ ) {
						st.pushBack();
						points[0].m_data[i]= readNumber(st);
						st.nextToken(); st.nextToken();
					}
					st.nextToken();
					colors[0]= readColor(st);
					st.nextToken(); 	// ,
				}
				else {
					Vector pts= new Vector();
					Vector cls= new Vector();
					while ( st.ttype!='}' ) {	// ,
						PdVector point= new PdVector(3);
						for ( int i=0; i<3; i++ ) {			// LightSources-Orts-Vektor einlesen
							point.m_data[i]= readNumber(st);
							st.nextToken();  // ,
						}
						st.nextToken();  // {
						st.nextToken();  // -DirektionVektor-, oder Color -> nicht Traces uebernommen!!!
						Color color= readColor(st);
						st.nextToken();  // ,
						pts.addElement(point);
						cls.addElement(color);
						st.nextToken();  // { oder ]
						if ( st.ttype==',' ) { 	// Ueberspringe DirektionVektor -> nicht in Traces uebernommen!!!
							st.nextToken();  // -DirektionVektor-
							st.nextToken();  // } oder ]
						}
					}
					points= new PdVector[pts.size()];
					colors= new Color[cls.size()];
					int numLights= pts.size();
					m_displayOption.setNumLights(numLights);
					for ( int i=0; i<numLights; i++ ) {
						points[i]= (PdVector) pts.elementAt(i);
						colors[i]= (Color) cls.elementAt(i);
						m_displayOption.setLightColor(i, (Color) cls.elementAt(i));
						m_displayOption.setLightPosition(i, (PdVector) pts.elementAt(i));
						m_displayOption.setLightType(i, 1);
					}
				}
			} else {
				m_displayOption.setNumLights(0);
				return true;
			}
			return true;
		}
		else if ( "ViewPoint".equals(st.sval) ) {
			st.nextToken();	// ->
			st.nextToken();
			st.parseNumbers();
			PdVector vp= new PdVector();
			if ( !parseVector(st, vp, 3) )
				return false;
			m_displayOption.setCameraPosition(0, vp);
			return true;
		}
		else if ( "ViewCenter".equals(st.sval) ) {
			st.nextToken();	// ->
			st.nextToken();
			st.parseNumbers();
			st.nextToken();
			if ( st.ttype!=st.TT_WORD || !"Automatic".equals(st.sval) ) {
				st.pushBack();
				PdVector vc= new PdVector();
				if ( !parseVector(st, vc, 3) )
					return false;
				m_displayOption.setCameraInterest(0, vc);
			}
			return true;
		}
		else if ( "AxesEdge".equals(st.sval) ) { 
			st.nextToken();	// ->
			st.nextToken();
			st.parseNumbers();
			st.nextToken();
			PiVector ae= new PiVector(6);
			if ( st.ttype==st.TT_WORD && "Automatic".equals(st.sval) )
				for ( int i=0; i<6; i++ )
					ae.m_data[i]= -1;
			else {
				for ( int i=0; i<3; i++ ) {
					st.nextToken(); 	// {{0,0},{0,0},{1,0}}
					if ( st.ttype==st.TT_WORD ) {
						if ( "Automatic".equals(st.sval) ) {
							ae.m_data[i*2]= -1;
							ae.m_data[i*2+1]= -1;
						}
						else {
							ae.m_data[i*2]= 0;
							ae.m_data[i*2+1]= 0;
						}
					}
					else {
						st.nextToken();
						ae.m_data[i*2]= (int) st.nval;
						st.nextToken(); 	// ,
						st.nextToken();
						ae.m_data[i*2+1]= (int) st.nval;
						st.nextToken(); 	// }
	 				}
					st.nextToken(); 	// ,
				}
			}
			m_displayOption.setAxesEdge(ae);
			return true;
		}
		else if ( "AmbientLight".equals(st.sval) ) {
			st.nextToken();	// ->
			st.nextToken();
			st.parseNumbers();
			st.nextToken();
			m_displayOption.setAmbientLight(readColor(st));
			return true;
		}
		else if ( "BoxRatios".equals(st.sval) ) {
			st.nextToken();	// ->
			st.nextToken();
			st.parseNumbers();
			st.nextToken();
			PdVector ratios= new PdVector(3);
			if ( st.ttype==st.TT_WORD && "Automatic".equals(st.sval) )
				ratios.setConstant(0);
			else {
				st.pushBack();
				if ( !parseVector(st, ratios, 3) )
					return false;
			} 
			return true;
		}
		else if ( "Background".equals(st.sval) ) {
			st.nextToken();	// ->
			st.nextToken(); st.nextToken(); 	// Color -> nicht in Traces uebernommen!!!
			if ( st.ttype==st.TT_WORD && 
			( "RGBColor".equals(st.sval)
				|| "Hue".equals(st.sval)
	  			|| "GrayLevel".equals(st.sval)
				|| "CMYKColor".equals(st.sval) ))
				m_displayOption.setBackgroundColor(readColor(st));
			return true;
		}
		else if ( "PolygonIntersections".equals(st.sval) ) {
			st.nextToken(); st.nextToken(); st.nextToken();
			if ( "True".equals(st.sval) ) {
			}
			return true;
		}
		else if ( "ViewVertical".equals(st.sval) ) {
			st.nextToken(); st.nextToken(); 
			if ( parseVector(st, m_viewVertical, 3) )
				return true;
			else
				return false;
		}
		else {
			return false;
		}
	} catch (Exception e) {
		PsDebug.warning("Exception thrown: "+e+" Line: "+ st.lineno());
		return false;
	}
}



/**
 * GrayLevel[g] gives equal channels, so GrayLevel[0.25] gives about 64 of 255 in each. On entry
 * the current token is the GrayLevel word, and on return it is the closing bracket. An exception
 * gives mid gray.
 */
private Color readGrayLevel(StreamTokenizer st) {
	try {
		st.nextToken(); 		// Gibt immer nur einen Farbwert an
		double gray= readNumber(st);
		st.nextToken();			// ]
		return new Color( (float) gray, (float) gray, (float) gray );
	} catch (Exception e) {
		PsDebug.warning("Exception thrown: "+e+" Line: "+ st.lineno());
		return new Color(0.5f,0.5f,0.5f);
	}
}

/**
 * AxesLabel -> None clears the labels and tag 4. A list gives one quoted label per axis, and a
 * single quoted string labels only the last axis, so "z" in 3D yields "", "", "z". A label without
 * quotes clears tag 4. The labels are passed on as an array of dim entries.
 */
private void readAxesLabel(StreamTokenizer st, int dim) {
	try {			
		st.nextToken();			// ->
		st.nextToken();
		// The quote character is made ordinary, so each quote arrives as its own token and
		// readString can collect the tokens between quotes.
		st.ordinaryChar('\"');
		st.nextToken();
		String[] labels= new String[dim];
		if ( st.ttype==st.TT_WORD && "None".equals(st.sval) ) {
			for ( int i=0; i<dim; i++ ) labels[i]= "";
			m_displayOption.clearTag(4);
		}
		else if ( st.ttype== '{' ) {
			m_displayOption.setTag(4);
			for ( int i=0; i<dim; i++ ) {
				st.nextToken();
				if ( st.ttype=='"' )
					labels[i]= readString(st);
				else {
					PsDebug.warning("AxesLabel should be given in quotes.");
					m_displayOption.clearTag(4);
					break;
				}
				st.nextToken();
			}
		}
		else  {
			for ( int i=0; i<dim-1; i++ )
				labels[i]= "";
			if ( st.ttype=='"' ) {
				labels[dim-1]= readString(st);
				m_displayOption.setTag(4);
			}
			else {
				PsDebug.warning("AxesLabel should be given in quotes.");
				m_displayOption.clearTag(4);
			} 
		}
		st.wordChars('\"', '\"');
		m_displayOption.setAxesLabel(labels);
	} catch (Exception e) {
		PsDebug.warning("Exception thrown: "+e+" Line: "+ st.lineno());
	}
	
}


/**
 * Tokenizes the whole input, dispatching each head word to its reader and tallying brackets at top
 * level. Returns false on an unknown head, a failed reader, unbalanced brackets or any exception.
 * The readers consume their own brackets and push back the token after them, so only brackets
 * outside any head reach the counters here.
 */
private boolean parseMath(BufferedReader bufReader) throws IOException {
	try {
		m_displayOption= new PvDisplayOption();
		setDisplayDefault();
		StreamTokenizer st= new StreamTokenizer(bufReader);
		// Brackets, braces, '*', '^' and ',' become single-character tokens, while number parsing
		// stays on so values arrive as numbers.
		st.ordinaryChar('[');
		st.ordinaryChar(']');
		st.ordinaryChar('{');
		st.ordinaryChar('}');
		st.ordinaryChar('*');
		st.ordinaryChar('^');
		st.ordinaryChar(',');
		st.parseNumbers();
		st.eolIsSignificant(false);
		// A backslash is treated as whitespace, so it neither escapes nor appears as a token.
		st.whitespaceChars('\\', '\\' );				// Makes '\' no escape-symbol
		int numOpenBrackets1= 0;		// counts {}
		int numOpenBrackets2= 0;		// counts []
	// The top-level read loop ends only at end of input or by returning false.
	loop: for ( ; ; ) {
			switch ( st.nextToken() ) { 
			case StreamTokenizer.TT_EOF: 
				PsDebug.notify("EOF token = " + st.sval);
				if  (numOpenBrackets1!=0) {
					PsDebug.warning("'}' missing");
					return false;
				}
				if  (numOpenBrackets2!=0) {
					PsDebug.warning("']' missing");
					return false;
				}
				break loop;
			case ',': 
				continue;		// ignore comma
			case StreamTokenizer.TT_WORD:
				if ( "InputForm".equals(st.sval) ) 		// dies ignorieren
					continue;
				else if ( "Graphics".equals(st.sval) ) {
					m_dim= 2;
					if ( !readGraphics(st) ) {
						PsDebug.warning("failed reading Graphics");
						return false;
					}
					m_numGraphics++;
				}	
				else if ( "Graphics3D".equals(st.sval) ) {
					m_dim= 3;
					if ( !readGraphics(st) ) {
						PsDebug.warning("failed reading Graphics3D");
						return false;
					}
					m_numGraphics++;
				}	
				else if ( "SurfaceGraphics".equals(st.sval) ) {
					m_dim= 3;
					if ( !readParametricSurface(st) ) {
						PsDebug.warning("failed reading SurfaceGraphics as ElementSet");
						return false;
					}
					m_numGraphics++;
				}	
				else if ( "DensityGraphics".equals(st.sval) ) {
					m_dim= 2;
					if ( !readParametricSurface(st) ) {
						PsDebug.warning("failed reading DensityGraphics as ElementSet");
						return false;
					}
					m_numGraphics++;
				}	
				else if ( "KeyAnimation".equals(st.sval) || 
						  "Animation".equals(st.sval) ||
						  "ShowAnimation".equals(st.sval) ) {
					if ( "KeyAnimation".equals(st.sval) )
						m_isKeyAnimation =  true;
					if ( "Animation".equals(st.sval) )
						m_isAnimation = true;
					if ( "ShowAnimation".equals(st.sval) )
						m_isKeyAnimation =  true;
					st.nextToken(); 	// skip [
					do {
						if ( st.ttype == ']' ) 
							continue loop;
						st.nextToken();	//skip { 
						if ( st.ttype == '{' || st.ttype == '}' )
							st.nextToken();		// skip { } if available
						if ( ( st.ttype==st.TT_WORD &&
							( "Graphics".equals(st.sval)
					   	   || "Graphics3D".equals(st.sval)
					  	   || "SurfaceGraphics".equals(st.sval) ) )==false	) {
							PsDebug.warning("Expected 'Graphics', 'Graphics3D' or 'SurfaceGraphics' Line: " + st.lineno());
							return false;
						}
						if ("Graphics".equals(st.sval)) {
							m_dim= 2;
							if ( !readGraphics(st) ) {
								PsDebug.warning("failed reading Graphics");
								return false;
							}
							m_numGraphics++;
						}
						if ("Graphics3D".equals(st.sval)) {
							m_dim= 3;
							if ( !readGraphics(st) ) {
								PsDebug.warning("failed reading Graphics3D");
								return false;
							}
							m_numGraphics++;
						}
						if ("SurfaceGraphics".equals(st.sval)) {
							m_dim= 3;
							if ( !readParametricSurface(st) ) {
								PsDebug.warning("failed reading SurfaceGraphics as ElementSet");
								return false;
							}
							m_numGraphics++;
						}
						// The reader pushed back the token after the frame, so this reads the
						// separator, or a brace that is skipped to reach it.
						st.nextToken();
						if ( st.ttype == '{' || st.ttype == '}' )
							st.nextToken();		// skip { } if available
					}
					while ( st.ttype==',' || st.ttype==']' );
					PsDebug.warning("Expected ',' or ']' Line: " + st.lineno());
					return false;
				} 
				else {
					PsDebug.warning("Unknown command:"+ st.sval + " Line: " + st.lineno());
					return false;
				}
				break;
			case '[':
				numOpenBrackets2++;
				break;
			case ']':
				numOpenBrackets2--;
				if  (numOpenBrackets2<0) {
					PsDebug.warning("More ']' than '[' Line: " + st.lineno());
					return false;
				}
				break;
			case '{':
				numOpenBrackets1++;
				break;
			case '}':
				numOpenBrackets1--;
				if  (numOpenBrackets1<0) {
					PsDebug.warning("More '}' than '{' Line: " + st.lineno());
					return false;
				}
				break;
			// A "(*" pair opens a comment that is skipped up to the matching "*)", such as the
			// header written by write. Otherwise the '(' is dropped and the token after it is
			// pushed back.
			case '(':
				st.nextToken();
				if ( st.ttype=='*' ) {		// skip comment (* ... *)
					boolean b= true;
					while ( b==true) {
						st.nextToken();
						if ( st.ttype=='*' ) {
							st.nextToken();
							if (st.ttype==')') {
								b=false;
								break;
							}
							// A '*' not followed by ')' is still inside the comment; pushing back
							// the next token lets a following "*)" still be seen.
							st.pushBack();
						}
					}
				}
				else
					st.pushBack();
				break;
			// Any other token, such as a stray number, is reported but does not stop parsing.
			default:
				PsDebug.warning("parsing broke abnormally reading st.sval = " 
							   + st.sval + ", st.ttype = " + st.ttype 
							   + "  in line: " + st.lineno());
				break;
			}
		}
	} catch (Exception e) {
		PsDebug.warning("Exception thrown: "+e);
		return false;
	}
	PsDebug.notify("... finished");
	return true;
}


/**
 * Collects the tokens up to the next quote token into one string, with the opening quote expected
 * as the current token. Numbers are re-read through readNumber so exponent forms are folded, and
 * the listed punctuation is added as text while other characters are left out. An exception
 * returns an empty string.
 */
private String readString(StreamTokenizer st) {
	try {
		st.nextToken();
		String str= new String("");
		while ( st.ttype!='\"')	{
			if ( st.ttype==st.TT_WORD )
				str= str+st.sval;
			else if ( st.ttype==st.TT_NUMBER ) {
				st.pushBack();
				str= str+Double.toString(readNumber(st));
			}
			else if ( st.ttype=='[' )
				str= str+"[";
			else if ( st.ttype==']' )
				str= str+"]";
			else if ( st.ttype==',' )
				str= str+",";
			else if ( st.ttype=='*' )
				str= str+"*";
			else if ( st.ttype=='^' )
				str= str+"^";
			else if ( st.ttype=='{' )
				str= str+"{";
			else if ( st.ttype=='}' )
				str= str+"}";
			else if ( st.ttype=='(' )
				str= str+"(";
			else if ( st.ttype==')' )
				str= str+")";
			else if ( st.ttype=='-' )
				str= str+"-";
			else if ( st.ttype=='>' )
				str= str+">";
			st.nextToken();
		}
		return str;
	} catch (Exception e) {
		PsDebug.warning("Exception thrown: "+e+" Line: "+ st.lineno());
		return "";
	}
}

/**
 * Runs only while the Lighting tag 17 is set. Each element's front color starts at the ambient
 * light and adds, for every light, the light color times the cosine between the element normal and
 * the light position; lights on the other side add to the back color instead. Each channel is
 * capped by the element's own color. With black ambient light, a white light straight along the
 * normal gives 255, which an element red of 200 caps to 200/255, while a cosine of 0.5 gives
 * 127.5/255.
 */
private void computeMathematicaColors( PgJvxSrc geom ) {
	if ( m_displayOption.hasTag(17) ) {
		// Normals are computed first because the shading below reads them for every element.
		geom.makeElementNormals();
		int noe= geom.getNumElements();
		Color[] colors= new Color[noe]; 
		Color[] backColors= new Color[noe];
		int nol0= m_displayOption.getNumLights();
		int nol=0;
		for ( int i=0; i<nol0; i++ )
			if ( m_displayOption.getLightType(i)==1 )
				nol++;
		Color[] lightColor= new Color[nol];
		PdVector[] lightPosition= new PdVector[nol];
		Color ambientLight= m_displayOption.getAmbientLight();
		int ii= 0;
		for ( int i=0; i<nol; i++ )
			if ( m_displayOption.getLightType(i)==1 ) {
				lightColor[ii]= m_displayOption.getLightColor(i);
				lightPosition[ii]= m_displayOption.getLightPosition(i);
				ii++;
			}
		PdVector normals[]= geom.getElementNormals();
		Color[] elColor= geom.getElementColors();
		Color[] elBackColor= geom.getElementBackColors();
		for ( int i=0; i<noe; i++ ) {
			double red= ambientLight.getRed();
			double green= ambientLight.getGreen();
			double blue= ambientLight.getBlue();
			double redBack= ambientLight.getRed();
			double greenBack= ambientLight.getGreen();
			double blueBack= ambientLight.getBlue();
			PdVector normal= PdVector.copyNew(normals[i]);
			normal.normalize();
			for ( int j=0; j<nol; j++ ) {
				double factor= PdVector.dot(normal,lightPosition[j])/lightPosition[j].length();
				if ( factor>0) {
					red+= factor * lightColor[j].getRed(); 
					green+= factor * lightColor[j].getGreen(); 
					blue+= factor * lightColor[j].getBlue(); 
				}
				else {
					redBack-= factor * lightColor[j].getRed(); 
					greenBack-= factor * lightColor[j].getGreen(); 
					blueBack-= factor * lightColor[j].getBlue(); 
				}
			}
			Color col= elColor[i];
			if ( red>col.getRed() )
				red= col.getRed()/255.;
			else
				red= red/255;
	        if ( green>col.getGreen() )
				green= col.getGreen()/255.;
			else
				green= green/255;
	        if ( blue>col.getBlue() )
				blue= col.getBlue()/255.;
			else
				blue= blue/255;
			Color colBack= elBackColor[i];
			if ( redBack>colBack.getRed() )
				redBack= colBack.getRed()/255.;
			else
				redBack= redBack/255;
		    if ( greenBack>colBack.getGreen() )
				greenBack= colBack.getGreen()/255.;
			else
				greenBack= greenBack/255;
		    if ( blueBack>colBack.getBlue() )
				blueBack= colBack.getBlue()/255.;
			else
				blueBack= blueBack/255;
			colors[i]= new Color( (float) red, (float) green, (float) blue );
			backColors[i]= new Color( (float) redBack, (float) greenBack, (float) blueBack );
		}
		geom.setElementColors(colors);
		geom.setElementBackColors(backColors);
	}
}


/**
 * Hue[h] uses full saturation and brightness, while Hue[h, s, b] sets all three, converted with
 * Color.HSBtoRGB; e.g. Hue[0.5] gives cyan (0,255,255). An exception gives red.
 */
private Color readHueColor(StreamTokenizer st) {
	try {	
		st.nextToken();
		double hue= readNumber(st);
		double saturation= 1.f;
		double brightness= 1.f;
		st.nextToken();		
		if ( st.ttype==',' ) {			// get saturation and brightness
			saturation= readNumber(st);
			st.nextToken();	// ,
			brightness= readNumber(st);
			st.nextToken(); // ]
		}
		Color c= new Color( java.awt.Color.HSBtoRGB( (float) hue, (float) saturation, (float) brightness) );
		return c;
	} catch (Exception e) {
		PsDebug.warning("Exception thrown: "+e+" Line: "+ st.lineno());
		return new Color(1f, 0f, 0f);
	}
}


private Color readCMYKColor(StreamTokenizer st) {
	PdVector col= new PdVector();
	if ( parseVector(st, col, 4) ) {
		PsDebug.warning("Reading of CMYKColor not implemented yet.");
	// Hier muss noch der Umrechnungsalgorymus von CMYK nach RGB implementiert werden
 		return new Color(255,255,255);
	}
	else {
		PsDebug.warning("Reading of CMYKColor failed.");
		return new Color(255,255,255);
	} 
}


/**
 * Reads one Graphics or Graphics3D expression. Primitives appear in nested lists, and a style
 * directive applies to the later primitives of its list and the lists inside it. For each nesting
 * depth the loop keeps the current common color, seven style colors and front and back reflection
 * exponents, and every primitive copies the entries of its depth. The options after the primitive
 * list are read up to the head's closing bracket, then up to four geometries are built and
 * appended to graphicsVector. Returns false on syntax errors, on primitives of the wrong
 * dimension, when no geometry results or on any exception.
 */
private boolean readGraphics(StreamTokenizer st) {
	try { 	
		// Slots 0 to 5 follow the COLOR_FACE_* constants and slot 6 is COLOR_ELEMENT_EDGE. Index 0
		// of each Vector is the style outside all lists, and index d is the style at depth d.
		Vector[] bColor= new Vector[7];
		// Plain color for points and lines, kept per depth like bColor.
		Vector bCommonColor= new Vector();
		bCommonColor.addElement( Color.white );
		for ( int i=0; i<=5; i++ ) {
			bColor[i]= new Vector();
			bColor[i].addElement( Color.white );
		}
		PiVector colorExp= new PiVector(1);	// Reflection exponents
		colorExp.m_data[0]= 1;						// Default
		PiVector backColorExp= new PiVector(1);
		backColorExp.m_data[0]= 1;					// Default
		bColor[6]= new Vector();					// Edge Color
		bColor[6].addElement( Color.black );
		boolean colorsDefined= false;
		boolean elementEdgeColorsDefined= false;
		// Holds one entry per element for each style slot, plus per-point and per-line entries in
		// slots COLOR_POINT and COLOR_POLYGON.
		Vector[] geomColor= new Vector[9];
		for ( int i=0; i<=8; i++ ) geomColor[i]= new Vector();
		PiVector faceReflectionExponent= new PiVector();
		PiVector backFaceReflectionExponent= new PiVector();
		Vector eVertexVector= new Vector();
		Vector elementVector= new Vector();
		Vector pVertexVector= new Vector();
		Vector arrowVector= new Vector();
		Vector polygonVector= new Vector();
		Vector circleVector= new Vector();
		Vector diskVector= new Vector();
		int numVertices= 0;
		int numElements= 0;
		int numPoints= 0;
		int numArrows= 0;
		int numPolygons= 0;
		int numCircles= 0;
		int numDisks= 0;
		boolean showEdges= true;
		if ( m_dim==2 ) showEdges= false;
		double globalEdgeSize= 1;
		// n0 is the index the next element's first vertex gets; elements never share vertices, so
		// each primitive appends its own.
		int n0= 0;
		st.nextToken(); 		// [
		if ( st.ttype != '[' ) {
			PsDebug.warning("'['Expected Line: " + st.lineno());
			return false;
		}
		String unUsedText = "";
		// The value -1 only lets the loop start and becomes 0 at once; the loop ends when the
		// outermost list's closing brace brings the depth back to 0.
		int openBrackets= -1; 
		while ( openBrackets != 0 ) {
			if ( openBrackets==-1) openBrackets= 0;
			st.nextToken();
			// A new list starts with its parent's styles. The per-depth Vectors grow when this
			// depth is reached for the first time, and an existing entry is overwritten, so styles
			// left over from an earlier sibling list don't carry over. In {{RGBColor[1,0,0],
			// Polygon[a]}, Polygon[b]}, only a gets red.
			if ( st.ttype=='{' ) {
				openBrackets++;
				int size= bCommonColor.size();
				if ( openBrackets+1 > size ) {
					bCommonColor.addElement(bCommonColor.elementAt(size-1));
					for ( int i=0; i<=6; i++ )
						bColor[i].addElement(bColor[i].elementAt(size-1));
					colorExp.setSize(openBrackets+1);
					backColorExp.setSize(openBrackets+1);
				}
				else {
					bCommonColor.setElementAt(bCommonColor.elementAt(openBrackets-1),openBrackets);
					for ( int i=0; i<=6; i++ )
						bColor[i].setElementAt(bColor[i].elementAt(openBrackets-1),openBrackets);
					colorExp.m_data[openBrackets]= colorExp.m_data[openBrackets-1];
					backColorExp.m_data[openBrackets]= backColorExp.m_data[openBrackets-1];
				}
				// erhoehen der eben ausgelesenn Color-Vectoren im Falle
				// eines neuen Levels
			}
			else if ( st.ttype=='}' )
				openBrackets--;
			else if ( st.ttype==',' ) {
				continue;
			}
			else if ( st.ttype==st.TT_WORD ) {
				// Polygon[{{...}, ...}] adds one element over new vertices, each taking m_dim
				// numbers; e.g. a first triangle gives element {0,1,2} and a following quad
				// {3,4,5,6}.
				if ( "Polygon".equals(st.sval) ) {
					st.nextToken(); 	// [
					st.nextToken(); 	// { oder }
					int n= 0;
					while ( st.ttype != '}' ) { 	// {-0.5,...}, {...}
						st.nextToken();
						PdVector v= new PdVector(m_dim);
						for ( int i=0; i<m_dim; i++ ) { // {-0.5,...}
							v.m_data[i]= readNumber(st);
							st.nextToken();  // ,
						}
						eVertexVector.addElement(v);
						n++;
						numVertices++;
						st.nextToken(); 	// }
					}
					PiVector e= new PiVector(n);
					for ( int i=0; i<n; i++ )
						e.m_data[i]= n0+i;
					n0= n0 + n;
					elementVector.addElement(e);
					numElements++;
					st.nextToken();
					// The element records all seven style colors and both exponents of its depth,
					// so these lists stay aligned with element indices.
					for ( int i=0; i<=6; i++ )				// Polygon-Farben uebernehmen
						geomColor[i].addElement( bColor[i].elementAt(openBrackets) );
					faceReflectionExponent.addEntry( colorExp.m_data[openBrackets] );	// traces bei EgdeColors fehlen!
					backFaceReflectionExponent.addEntry( backColorExp.m_data[openBrackets] );
				}
				else if ( "Point".equals(st.sval) ) {
					st.nextToken(); 	// [
					PdVector v= new PdVector();
					if ( !parseVector(st, v, m_dim) )
						return false;
					pVertexVector.addElement(v);
					numPoints++;
					st.nextToken();
					geomColor[COLOR_POINT].addElement(bCommonColor.elementAt(openBrackets)); 	
				}
				else if ( "Line".equals(st.sval) ) {
					st.nextToken(); 	// [
					st.nextToken(); 	// { oder }
					Vector polygonVertexVector= new Vector();
					int numPolygonVertices= 0;
					while ( st.ttype != '}' ) { 	// {-0.5,...}, {...}
						PdVector v= new PdVector();
						if ( !parseVector(st, v, m_dim) )
							return false;
						polygonVertexVector.addElement(v);
						numPolygonVertices++;
						st.nextToken(); 	// }
					}
					PgJvxSrc p= new PgJvxSrc();
					p.setDimOfVertices(m_dim);
					p.setNumVertices(numPolygonVertices);
					for ( int i=0; i<numPolygonVertices; i++ )
						p.setVertex(i, (PdVector) polygonVertexVector.elementAt(i));
					numPolygons++;
					polygonVector.addElement(p);
					st.nextToken();
					geomColor[COLOR_POLYGON].addElement(bCommonColor.elementAt(openBrackets)); 	
				}
				else if ( "Arrow".equals(st.sval) ) {
					st.nextToken(); 	// [
					PdVector vv[]= new PdVector[2];
					vv[0]= new PdVector(m_dim);
					if ( !parseVector(st, vv[0], m_dim) )
						return false;
					st.nextToken();
					vv[1]= new PdVector(m_dim);
					if ( !parseVector(st, vv[1], m_dim) )
						return false;
					arrowVector.addElement(vv);
					while ( st.ttype != ']' )
						st.nextToken();
					numArrows++;
				}
				else if ( "Circle".equals(st.sval) ) {
					if ( m_dim!=2 ) {
						PsDebug.warning("Wrong dimension of graphics primitive Line: " + st.lineno());
						return false;
					}
					st.nextToken();
					PdVector v= new PdVector();
					if ( !parseVector(st, v, 2) )
						return false;
					v.setSize(3);
					st.nextToken();
					v.m_data[2]= readNumber(st);
					st.nextToken();
					numCircles++;
					circleVector.addElement(v);
				}
				else if ( "Disk".equals(st.sval) ) {
					if ( m_dim!=2 ) {
						PsDebug.warning("Wrong dimension of graphics primitive Line: " + st.lineno());
						return false;
					}
					st.nextToken();
					PdVector v= new PdVector();
					if ( !parseVector(st, v, 2) )
						return false;
					v.setSize(3);
					st.nextToken();
					v.m_data[2]= readNumber(st);
					st.nextToken();
					numDisks++;
					diskVector.addElement(v);
				}
				else if ( "Rectangle".equals(st.sval) ) {
					st.nextToken();
					PdVector min= new PdVector();
					if ( !parseVector(st, min, 2) )
						return false;
					st.nextToken();
					PdVector max= new PdVector();
					if ( !parseVector(st, max, 2) )
						return false;
					st.nextToken();	
					if ( st.ttype==']' ) {
						if ( m_dim!=2 ) {
							PsDebug.warning("Wrong dimension of graphics primitive Line: " + st.lineno());
							return false;
						}
						PiVector e= new PiVector(4);
						for ( int i=0; i<4; i++ )
							e.m_data[i]= n0+i;
						elementVector.addElement(e);
	  					numElements= numElements+1;
						PdVector[] v= new PdVector[4];
						v[0]= min;
						v[1]= new PdVector(max.m_data[0],min.m_data[1]);
						v[2]= max;
						v[3]= new PdVector(min.m_data[0],max.m_data[1]);
						for ( int i=0; i<4; i++ )
							eVertexVector.addElement(v[i]);
						numVertices= numVertices+4;
						n0= n0 + 4;
						for ( int i=0; i<=6; i++ )				// Rectangle-Farben uebernehmen
							geomColor[i].addElement( bColor[i].elementAt(openBrackets) );	// Level einfuegen...
						faceReflectionExponent.addEntry( colorExp.m_data[openBrackets] );	// traces bei EgdeColors fehlen!
						backFaceReflectionExponent.addEntry( backColorExp.m_data[openBrackets] );
					}
					else {	// Wenn keine Umsetzung in Elementdarstellung
						unUsedText=unUsedText+"Rectangle[{"+min.m_data[0]+","+min.m_data[1]+"},{"+max.m_data[0]+","+max.m_data[1]+"}"+st.sval;
						int numOpenBrackets= 1;
						while ( numOpenBrackets!=0 ) {
							if ( st.ttype== -1 ) {
								PsDebug.warning("']' missing Line: " + st.lineno());
								return false;
							}
							st.nextToken();
							if ( st.ttype==']' ) {
								numOpenBrackets--;
								unUsedText= unUsedText+"]";
							}
							if ( st.ttype=='[' ) {
								numOpenBrackets++;
								unUsedText= unUsedText+"[";
							}
							if ( st.ttype==st.TT_WORD )
								unUsedText= unUsedText+st.sval;
							else if ( st.ttype==st.TT_NUMBER ) {
								st.pushBack();
								unUsedText= unUsedText+Double.toString(readNumber(st));
							}
							else if ( st.ttype=='{' )
								unUsedText= unUsedText+"{";
							else if ( st.ttype=='}' )
								unUsedText= unUsedText+"}";
							else if ( st.ttype==',' )
								unUsedText= unUsedText+",";
							else if ( st.ttype=='*' )
								unUsedText= unUsedText+"*";
							else if ( st.ttype=='^' )
								unUsedText= unUsedText+"^";
						}
					}
				}
				else if ( "Cuboid".equals(st.sval) ) {
					if ( m_dim!=3 ) {
						PsDebug.warning("Wrong dimension of graphics primitive Line: " + st.lineno());
						return false;
					}
					st.nextToken();
					PdVector min= new PdVector();
					if ( !parseVector(st, min, 3) )
						return false;
					st.nextToken();
					PdVector max= new PdVector();
					if ( st.ttype==',' ) {
						if ( !parseVector(st, max, 3) )
							return false;
						st.nextToken();
					}
					else {
						max= PdVector.copyNew(min);
						max.add(1.);
					}
					PiVector e[]= new PiVector[6];
					e[0]= new PiVector( n0,n0+4,n0+5,n0+1 );
					e[1]= new PiVector( n0+3,n0+2,n0+6,n0+7 );
					e[2]= new PiVector( n0,n0+1,n0+2,n0+3 );
					e[3]= new PiVector( n0+4,n0+7,n0+6,n0+5 );
					e[4]= new PiVector( n0+1,n0+5,n0+6,n0+2 );
					e[5]= new PiVector( n0,n0+3,n0+7,n0+4 );
					for ( int i=0; i<6; i++ )
						elementVector.addElement(e[i]);
	  				numElements= numElements+6;
					n0= n0 + 8;
					PdVector[] v= new PdVector[8];
					v[0]= min;
					v[1]= new PdVector( max.m_data[0],min.m_data[1],min.m_data[2] );
					v[2]= new PdVector( max.m_data[0],min.m_data[1],max.m_data[2] );
					v[3]= new PdVector( min.m_data[0],min.m_data[1],max.m_data[2] );
					v[4]= new PdVector( min.m_data[0],max.m_data[1],min.m_data[2] );
					v[5]= new PdVector( max.m_data[0],max.m_data[1],min.m_data[2] );
					v[6]= max;
					v[7]= new PdVector( min.m_data[0],max.m_data[1],max.m_data[2] );
					for ( int i=0; i<8; i++ )
						eVertexVector.addElement(v[i]);
					numVertices= numVertices+8;
					for ( int i=0; i<6; i++ ) {
						for ( int j=0; j<=6; j++ )				// Cuboid-Farben uebernehmen
							geomColor[j].addElement( bColor[j].elementAt(openBrackets) );
						faceReflectionExponent.addEntry( colorExp.m_data[openBrackets] );	// traces bei EgdeColors fehlen!
						backFaceReflectionExponent.addEntry( backColorExp.m_data[openBrackets] );
					}
				}
				else if ( "RGBColor".equals(st.sval)
				|| "GrayLevel".equals(st.sval)
				|| "Hue".equals(st.sval)
			  	|| "CMYKColor".equals(st.sval) ) {
					colorsDefined= true;
					Color col= readColor(st);
					bCommonColor.setElementAt(col,openBrackets);
					for ( int i=4; i<=5; i++ )
						bColor[i].setElementAt(col,openBrackets);	// Grauwertfarbe dient als Face und Backfacefarbe, solange dies nicht via FaceForm let ueberschrieben wird...
					if ( m_dim!=3 ) {
						for ( int i=0; i<=3; i++ )
							bColor[i].setElementAt(col,openBrackets);
						colorExp.m_data[openBrackets]= 1;
						backColorExp.m_data[openBrackets]= 1;
					}
				}		
				else if ( st.sval.equals("SurfaceColor") ) {
					colorsDefined= true;
					Color[] c= new Color[2];
					colorExp.m_data[openBrackets]= readSurfaceColor(st, c);
					Color col= c[0];
					Color refl= c[1];
					backColorExp.m_data[openBrackets]= colorExp.m_data[openBrackets];
					for ( int i=0; i<=1; i++ )
						bColor[i].setElementAt(col,openBrackets);
					for ( int i=2; i<=3; i++ )
						bColor[i].setElementAt(refl,openBrackets);
				}
				else if ( "EdgeForm".equals(st.sval) ) {
					st.nextToken(); 	// [
					st.nextToken();
					if ( st.ttype==']' ) showEdges= false;
					while ( st.ttype!=']' ) 
						if ( st.ttype==st.TT_WORD ) {
							if ( "RGBColor".equals(st.sval) || "CMYKColor".equals(st.sval) || "Hue".equals(st.sval) || "GrayLevel".equals(st.sval) ) {
								elementEdgeColorsDefined= true;
								Color col= readColor(st);
								bColor[COLOR_ELEMENT_EDGE].setElementAt(col,openBrackets);
								st.nextToken();
							}
							else if ( "Thickness".equals(st.sval) ) {
								st.nextToken();
								globalEdgeSize= 200.f*readNumber(st);
								st.nextToken();
								st.nextToken();
							}
							else skipDirective(st);
						}
						else st.nextToken();
				}
				else if ( "FaceForm".equals(st.sval) ) {
					st.nextToken(); 	// [
					st.nextToken(); 	// Color
					colorsDefined= true;
					if ( st.sval.equals("SurfaceColor") ) {
						Color[] c= new Color[2];
						colorExp.m_data[openBrackets]= readSurfaceColor(st, c);
						Color col= c[0];
						Color refl= c[1];
						bColor[0].setElementAt(col,openBrackets);
						bColor[2].setElementAt(refl,openBrackets);
					}
					else {
						Color col= readColor(st);
						bColor[4].setElementAt(col,openBrackets);
					}
					st.nextToken(); 	// ] oder ,
					boolean sc= true;						// Gibt an, ob es sich bei der BackColor um eine Surfacecolor handelt
					if ( st.ttype==',' ) {
						st.nextToken(); 	// BackColor
						if ( st.sval.equals("SurfaceColor") ) {
							Color[] c= new Color[2];
							backColorExp.m_data[openBrackets]= readSurfaceColor(st, c);
							Color col= c[0];
							Color refl= c[1];
							bColor[1].setElementAt(col,openBrackets);
							bColor[3].setElementAt(refl,openBrackets);
						}
						else {
							sc= false;
							Color col= readColor(st);
							bColor[5].setElementAt(col,openBrackets);
						}
						st.nextToken(); 	// ]
					}
					else {
						if ( sc ) {
							bColor[1].setElementAt(bColor[0].elementAt(openBrackets),openBrackets);
							bColor[3].setElementAt(bColor[2].elementAt(openBrackets),openBrackets);
							backColorExp.m_data[openBrackets]= colorExp.m_data[openBrackets];	// Uebernehme Front- fuer BackfaceColor, Wenn vorher keine backfarbe bestimmt worden ist
						}
						else
							bColor[5].setElementAt(bColor[4].elementAt(openBrackets),openBrackets);
					}
				}
				else {
					PsDebug.warning("skipping "+st.sval + " Line: " + st.lineno());
					unUsedText= unUsedText+st.sval;
					st.nextToken(); 	// [
					if ( st.ttype != '[' ) {
						PsDebug.warning("'[' expected Line: " + st.lineno());
						return false;
					}
					int numOpenBrackets= 1;
					unUsedText=unUsedText+"[";
					while ( numOpenBrackets!=0 ) {
						if ( st.ttype== -1 ) {
							PsDebug.warning("']' missing Line: " + st.lineno());
							return false;
						}
						st.nextToken();
						if ( st.ttype==']' ) {
							numOpenBrackets--;
							unUsedText= unUsedText+"]";
						}
						if ( st.ttype=='[' ) {
							numOpenBrackets++;
							unUsedText= unUsedText+"[";
						}
						if ( st.ttype==st.TT_WORD )
							unUsedText= unUsedText+st.sval;
						else if ( st.ttype==st.TT_NUMBER ) {
							st.pushBack();
							unUsedText= unUsedText+Double.toString(readNumber(st));
						}
						else if ( st.ttype=='{' )
							unUsedText= unUsedText+"{";
						else if ( st.ttype=='}' )
							unUsedText= unUsedText+"}";
						else if ( st.ttype==',' )
							unUsedText= unUsedText+",";
						else if ( st.ttype=='*' )
							unUsedText= unUsedText+"*";
						else if ( st.ttype=='^' )
							unUsedText= unUsedText+"^";
					}
				}
			}
			else {
				PsDebug.warning("Graphics primitive identifyer expected Line: " + st.lineno());
				return false;
			}
		}
		// Lese weitere Optionen ein
		boolean useElementColors= true;
		boolean showElements= true;
		st.nextToken();
		int numOpenBrackets= 1;
		while ( numOpenBrackets!=0 ) {
			if ( st.ttype== -1 ) { 
				PsDebug.warning("']' missing Line: " + st.lineno());
				return false;
			}
			if ( st.ttype==']' ) numOpenBrackets--;
			if ( st.ttype=='[' ) numOpenBrackets++;
			if ( st.ttype==st.TT_WORD && !readOptions(st) ) {
				if ( "AxesLabel".equals(st.sval) )
					readAxesLabel(st, m_dim);
				else if ( "HiddenSurface".equals(st.sval) ) {
					st.nextToken();	// ->
					st.nextToken(); st.nextToken();	// True / False
					if ( "True".equals(st.sval) )
						showElements= true;
					else showElements= false;
				}
				else if ( "Shading".equals(st.sval) ) {
					st.nextToken();	// ->
					st.nextToken(); st.nextToken();	// True / False
					if ( "True".equals(st.sval) )
						useElementColors= true;
					else useElementColors= false;
				}
			}
			st.ordinaryChar('-');
			st.nextToken();
		}
		// The result array holds only the kinds that occurred, in the order elements, points,
		// arrows, lines, so its length is between 0 and 4.
		int numGeom= 0;
		if ( numElements!=0 ) numGeom++;
		if ( numPoints!=0 ) numGeom++;
		if ( numArrows!=0 ) numGeom++;
		if ( numPolygons!=0 ) numGeom++;
		m_geom= new PgJvxSrc[numGeom];
		int index= 0;
		if ( numElements!=0 ) { 			//fullFaceted Polyhedron
			PgJvxSrc elementSet= new PgJvxSrc();
			elementSet.setType(33);		// element set
			elementSet.setDimOfVertices(m_dim);
			elementSet.setNumVertices(numVertices);
			for ( int i=0; i<numVertices; i++ )
				elementSet.setVertex(i, (PdVector) eVertexVector.elementAt(i));
			elementSet.setDimOfElements(-1);	// uneven number of vertices per element
			elementSet.setNumElements(numElements);
			for ( int i=0; i<numElements; i++ )
				elementSet.setElement(i, (PiVector) elementVector.elementAt(i));
			geomInitType(elementSet);
			if ( showEdges ) { 
				elementSet.showEdges(true);
			}
			else
				elementSet.showEdges(false);
			elementSet.setGlobalEdgeSize(globalEdgeSize);
			elementSet.showElementColors(useElementColors);
			elementSet.showElementBackColors(useElementColors);
			elementSet.showElements(showElements);
			Color[][] elColor= new Color[4][];
			for ( int i=0; i<=3; i++ )
				elColor[i]= new Color[numElements];
			// Without any color directive the elements are white. With Lighting on (tag 17) they
			// take the shaded front and back slots 0 and 1, which read later shades through
			// computeMathematicaColors for 3D data. With Lighting off they take the unshaded slots
			// 4 and 5.
			if ( colorsDefined==false ) {
				for ( int i=0; i<numElements; i++ )
					for ( int j=0; j<=3; j++ )
						elColor[j][i]= Color.white;
				elementSet.setElementColors(elColor[0]);
				elementSet.setElementBackColors(elColor[1]);
			}
			else {
				if ( m_displayOption.hasTag(17) ) {
					for ( int i=0; i<numElements; i++ )
						for ( int j=0; j<=3; j++ )
							elColor[j][i]= (Color) geomColor[j].elementAt(i);
				}
				else {	// in case not readable Shading or found trace, than no SurfaceColor
					for ( int i=0; i<numElements; i++ ) {
						elColor[0][i]= (Color) geomColor[4].elementAt(i);
						elColor[1][i]= (Color) geomColor[5].elementAt(i);
					}
				}
				elementSet.setElementColors(elColor[0]);
				elementSet.setElementBackColors(elColor[1]);
				if ( elementEdgeColorsDefined ) {	// Element Edge Color still needs to be implemented in JavaView
					Color[] elEdgeColor= new Color[numElements];
					for ( int i=0; i<numElements; i++ )
						elEdgeColor[i]= (Color) geomColor[COLOR_ELEMENT_EDGE].elementAt(i);
				}
			}
			m_geom[index]= elementSet;
			m_geom[index].setName("ElementSet imported from Mathematica");
			index++;				 
		}
		// Points get per-vertex colors only when some color directive occurred; otherwise the
		// point set keeps its defaults.
		if ( numPoints!=0 ) {
			PgJvxSrc pointSet= new PgJvxSrc();
			pointSet.setType(30);		// point set
			geomInitType(pointSet);
			pointSet.setDimOfVertices(m_dim);
			pointSet.setNumVertices(numPoints);
			for ( int i=0; i<numPoints; i++ ) 
				pointSet.setVertex(i, (PdVector) pVertexVector.elementAt(i));
			if ( colorsDefined ) {
				Color[] vColor= new Color[numPoints];
				for ( int i=0; i<numPoints; i++ ) 
					vColor[i]= (Color) geomColor[COLOR_POINT].elementAt(i);
				pointSet.setVertexColors(vColor);
			}
			m_geom[index]= pointSet;
			m_geom[index].setName("PointSet imported from Mathematica");
			index++;				 
		}
		// Each arrow becomes a base vertex with a vector from start to end, so Arrow[{0,0},{1,2}]
		// gives base (0,0) and vector (1,2), drawn in black.
		if ( numArrows!=0 ) {
			PgJvxSrc vectorField= new PgJvxSrc();
			vectorField.setType(36);		// vector field
			geomInitType(vectorField);
			vectorField.setDimOfVertices(m_dim);
			vectorField.setNumVertices(numArrows);
			vectorField.setNumVectorFields(1);
			vectorField.setNumVectors(0, numArrows, m_dim);
			PdVector[] vertices= new PdVector[numArrows];
			PdVector[] vectors= new PdVector[numArrows];
			for ( int i=0; i<numArrows; i++ ) {
				vertices[i]= ((PdVector[]) arrowVector.elementAt(i))[0];	
				vectors[i]= PdVector.subNew(((PdVector[]) arrowVector.elementAt(i))[1], vertices[i]);	// Endpoint minus Startpoint
			}
			vectorField.setVertices(vertices);
			vectorField.setVectors(0, vectors);
			vectorField.showVectorArrows(0, true);
			vectorField.setGlobalVectorColor(0, Color.black);
			m_geom[index]= vectorField;
			m_geom[index].setName("VectorField imported from Mathematica");
			index++;
		}
		// All line vertices are concatenated and each polygon indexes its own run; e.g. lines of 2
		// and 3 vertices give polygons {0,1} and {2,3,4}.
		if ( numPolygons!=0 ) {
			PgJvxSrc[] poly= new PgJvxSrc[numPolygons];
			int numPolygonVertices= 0;
			for ( int i=0; i<numPolygons; i++ ) {
				poly[i]= (PgJvxSrc) polygonVector.elementAt(i);
				numPolygonVertices+= poly[i].getNumVertices();	
			}
			PgJvxSrc polygonSet= new PgJvxSrc();
			polygonSet.setType(32);		// polygon set
			geomInitType(polygonSet);
			polygonSet.showVertices(false);
			polygonSet.setDimOfVertices(m_dim);
			polygonSet.setNumVertices(numPolygonVertices);
			int ind= 0;
			for ( int i=0; i<numPolygons; i++ ) {
				int num= poly[i].getNumVertices();
				PdVector[] pv= poly[i].getVertices();
				for ( int j=0; j<num; j++ ) {
					polygonSet.setVertex(ind, pv[j]);
					ind++;
				}
			}
			polygonSet.setDimOfPolygons(-1);
			polygonSet.setNumPolygons(numPolygons);
			PiVector[] polygon= polygonSet.getPolygons();
			int nn= 0;
			for ( int i=0; i<numPolygons; i++ ) {
				int num= poly[i].getNumVertices();
				polygon[i].setSize(num);
				for ( int j=0; j<num; j++ )
					polygon[i].m_data[j]= j+nn;
				nn+= num;
			}
			if ( colorsDefined ) {
				Color[] psColor= new Color[numPolygons];
				for ( int i=0; i<numPolygons; i++ )
					psColor[i]= (Color) geomColor[COLOR_POLYGON].elementAt(i);
				polygonSet.setPolygonColors(psColor);
			}
			m_geom[index]= polygonSet;
			m_geom[index].setName("PgPolygonSet imported from Mathematica");
			index++;
		}

		if ( numCircles!=0 ) 
			PsDebug.warning(numCircles+" circles found in Mathematica graphics object. Circles get ignored in JavaView.");
		if ( numDisks!=0 ) 
			PsDebug.warning(numDisks+" discs found in Mathematica graphics object. Discs get ignored in JavaView.");
	
		// push back unimportant tokens to stream
		st.parseNumbers();
		// The option loop read one token past the head's closing bracket. It is pushed back so the
		// caller's loop sees it, after number parsing is turned back on for '-'.
		st.pushBack();
	
		// A graphic without any supported primitive, for example one with only circles, counts as
		// a failure, which makes parseMath fail the whole read.
		if ( numGeom>0 ) {
			graphicsVector.addElement(m_geom);
			return true;
		}
		else {
			PsDebug.warning("No graphics found");
			return false;
		}
	} catch (Exception e) {
		PsDebug.warning("Exception thrown: "+e+" Line: "+ st.lineno());
		return false;
	}
}


/**
 * Sets the vector's size to dimension, then reads the opening brace or bracket, dimension numbers
 * and the separator after each. A complete vector therefore leaves its closing brace as the
 * current token. Returns false only when an exception escapes.
 */
private boolean parseVector(StreamTokenizer st, PdVector vec, int dimension) {
	vec.setSize(dimension);
	try {
		st.nextToken(); 	// {
		for ( int i=0; i<dimension; i++ ) { 	// {-13.696632877700103,...}
			vec.m_data[i]= readNumber(st);
			st.nextToken(); 		// , oder }
		}
		return true;
	} catch (Exception e) {
		PsDebug.warning("parseVector throw exception - st.ttype&sval:"+st.ttype+" "+st.sval);
		PsDebug.warning("Exception thrown: "+e+" Line: "+ st.lineno());
		return false;
	}
}


public void	setKeyAnimation(boolean flag) {
	m_isKeyAnimation= flag;
}

}
