package jv.loader;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Vector;

import jv.object.PsDebug;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Loader of Maple plot structures (extension mpl): PLOT and PLOT3D with POINTS, CURVES,
 * POLYGONS, MESH and GRID, and animations ANIMATE. In one plot all points form a point set,
 * all curves a polygon set, and all faces an element set whose identical coordinates become
 * shared vertices; planar coordinates get z=0. Of the options only COLOR(RGB,r,g,b) and
 * COLOR(HUE,h) are used. Writes each geometry as PLOT3D with POINTS, CURVES or POLYGONS.
 */
public class PgMapleLoader implements PgLoaderIf {
	/** Whether the last read file held an animation. */
	protected boolean			m_bIsAnimation = false;
	/** Display options, not used by the Maple format. */
	protected PvDisplayOption	m_displayOption;
	/** Text being parsed and current position in it. */
	private String				m_text;
	private int					m_pos;

	private static final int	NUM = 0, NAME = 1, LIST = 2, RANGE = 3, STR = 4;

	/** Node of a parsed Maple expression: number, name or function call, list, range or string. */
	private static final class Node {
		int		m_kind;
		String	m_name;
		double	m_value;
		Vector	m_args;
		Node(int kind) { m_kind = kind; }
		int size() { return m_args == null ? 0 : m_args.size(); }
		Node get(int i) { return (Node)m_args.elementAt(i); }
		boolean isCall(String name) { return m_kind == NAME && m_args != null && name.equals(m_name); }
	}

	/** Cells (points, curves or faces) of one plot with their vertices and colors. */
	private static final class Part {
		Vector		m_vertex = new Vector();
		Vector		m_cell = new Vector();
		Vector		m_color = new Vector();
		Hashtable	m_index;
		/** @param bShare	whether identical coordinates become one shared vertex. */
		Part(boolean bShare) { if (bShare) m_index = new Hashtable(); }
		void addCell(PdVector[] pnt, Color color) {
			PiVector cell = new PiVector(pnt.length);
			for (int i=0; i<pnt.length; i++) {
				// Adding 0. turns -0. into 0.
				String key = (pnt[i].m_data[0]+0.)+","+(pnt[i].m_data[1]+0.)+","+(pnt[i].m_data[2]+0.);
				Integer ind = m_index == null ? null : (Integer)m_index.get(key);
				if (ind == null) {
					ind = Integer.valueOf(m_vertex.size());
					m_vertex.addElement(pnt[i]);
					if (m_index != null)
						m_index.put(key, ind);
				}
				cell.m_data[i] = ind.intValue();
			}
			m_cell.addElement(cell);
			m_color.addElement(color);
		}
	}

	/** Create a loader. */
	public PgMapleLoader() {}

	/** Determines whether the last read file held an animation, given by ANIMATE. */
	public boolean isAnimation() { return m_bIsAnimation; }
	/** Get display options, always null since the Maple format has none. */
	public PvDisplayOption getDisplayOption() { return m_displayOption; }
	/** Set display options, not written in the Maple format. */
	public void setDisplayOption(PvDisplayOption option) { m_displayOption = option; }

	/**
	 * Read all plot structures of a Maple file.
	 * In case of an animation each frame gives one geometry, the first of the frame.
	 * @return	geometries of all plots or frames, or null if none was found.
	 */
	public PgJvxSrc[] read(BufferedReader in) {
		m_bIsAnimation = false;
		if (in == null) {
			PsDebug.warning("missing reader");
			return null;
		}
		StringBuffer buf = new StringBuffer();
		try {
			char[] cbuf = new char[8192];
			int len;
			while ((len = in.read(cbuf)) > 0)
				buf.append(cbuf, 0, len);
		} catch (IOException ex) {
			PsDebug.warning("failed reading Maple file, "+ex);
			return null;
		}
		// Remove line continuations which Maple inserts into long numbers.
		m_text = buf.toString().replace("\\\r\n", "").replace("\\\n", "");
		m_pos = 0;
		Vector geom = new Vector();
		try {
			Node plot;
			while ((plot = nextPlot()) != null) {
				Color color = optionColor(plot, null);
				Node anim = plot.isCall("ANIMATE") ? plot : null;
				for (int i=0; anim==null && i<plot.size(); i++)
					if (plot.get(i).isCall("ANIMATE"))
						anim = plot.get(i);
				if (anim == null) {
					addGeometries(geom, plot, color, false);
					continue;
				}
				m_bIsAnimation = true;
				for (int i=0; i<anim.size(); i++)
					addGeometries(geom, anim.get(i), color, true);
			}
		} catch (RuntimeException ex) {
			PsDebug.warning("syntax error in Maple plot: "+ex.getMessage());
			return null;
		}
		if (geom.size() == 0) {
			PsDebug.warning("no geometry found in Maple plot");
			return null;
		}
		PgJvxSrc[] geomArr = new PgJvxSrc[geom.size()];
		geom.copyInto(geomArr);
		return geomArr;
	}

	/** Collect the primitives of a plot or frame and add its element set, polygon set and point set. */
	private void addGeometries(Vector geom, Node plot, Color color, boolean bFrame) {
		Part[] part = {new Part(true), new Part(true), new Part(false)};
		collect(plot, color, part);
		int[] type = {33, 32, 30};
		int num = geom.size();
		for (int i=0; i<3; i++) {
			PgJvxSrc src = toJvx(part[i], type[i]);
			if (src == null)
				continue;
			if (bFrame && geom.size() > num) {
				PsDebug.warning("animation frame holds more than one geometry type, only the first is used");
				break;
			}
			geom.addElement(src);
		}
	}

	/** Add the primitives of a node to the parts: 0 faces, 1 curves, 2 points. */
	private void collect(Node node, Color color, Part[] part) {
		if (node.m_kind == LIST) {
			for (int i=0; i<node.size(); i++)
				collect(node.get(i), color, part);
			return;
		}
		if (node.m_kind != NAME || node.m_args == null)
			return;
		String name = node.m_name;
		Color col = optionColor(node, color);
		if (name.equals("PLOT") || name.equals("PLOT3D")) {
			for (int i=0; i<node.size(); i++)
				collect(node.get(i), col, part);
		} else if (name.equals("POLYGONS") || name.equals("CURVES") || name.equals("POINTS")) {
			int k = name.equals("POLYGONS") ? 0 : (name.equals("CURVES") ? 1 : 2);
			for (int i=0; i<node.size(); i++)
				addCells(node.get(i), part[k], col, 3-k, k == 2);
		} else if (name.equals("MESH")) {
			if (node.size() == 0 || node.get(0).m_kind != LIST)
				throw new IllegalArgumentException("MESH expects a list of rows of points");
			Node rows = node.get(0);
			PdVector[][] grid = new PdVector[rows.size()][];
			for (int i=0; i<rows.size(); i++) {
				Node row = rows.get(i);
				grid[i] = new PdVector[row.size()];
				for (int j=0; j<row.size(); j++)
					if ((grid[i][j] = toPoint(row.get(j))) == null)
						throw new IllegalArgumentException("MESH holds an invalid point");
			}
			addQuads(grid, part[0], col);
		} else if (name.equals("GRID")) {
			if (node.size() < 3 || node.get(0).m_kind != RANGE || node.get(1).m_kind != RANGE
				 || node.get(2).m_kind != LIST)
				throw new IllegalArgumentException("GRID expects a..b, c..d, list of lists of heights");
			double a = toNumber(node.get(0).get(0)), b = toNumber(node.get(0).get(1));
			double c = toNumber(node.get(1).get(0)), d = toNumber(node.get(1).get(1));
			Node rows = node.get(2);
			int m = rows.size();
			PdVector[][] grid = new PdVector[m][];
			for (int i=0; i<m; i++) {
				Node row = rows.get(i);
				int n = row.size();
				grid[i] = new PdVector[n];
				for (int j=0; j<n; j++)
					grid[i][j] = new PdVector(m>1 ? a+i*(b-a)/(m-1) : a,
													  n>1 ? c+j*(d-c)/(n-1) : c, toNumber(row.get(j)));
			}
			addQuads(grid, part[0], col);
		}
	}

	/**
	 * Add the cells of a list: a list of points is one cell, or one cell per point
	 * if bSingle; a list of lists is searched recursively.
	 */
	private static void addCells(Node list, Part part, Color color, int minSize, boolean bSingle) {
		if (list.m_kind != LIST || list.size() == 0)
			return;
		PdVector pnt = toPoint(list);
		if (pnt != null) {
			if (bSingle)
				part.addCell(new PdVector[] {pnt}, color);
			return;
		}
		if (bSingle || toPoint(list.get(0)) == null) {
			for (int i=0; i<list.size(); i++)
				addCells(list.get(i), part, color, minSize, bSingle);
			return;
		}
		PdVector[] cell = new PdVector[list.size()];
		for (int i=0; i<cell.length; i++)
			if ((cell[i] = toPoint(list.get(i))) == null)
				throw new IllegalArgumentException("invalid point in list of points");
		if (cell.length >= minSize)
			part.addCell(cell, color);
	}

	/** Add quadrilaterals of a grid of points, grid[i][j] and its neighbours in i and j. */
	private static void addQuads(PdVector[][] grid, Part part, Color color) {
		for (int i=0; i<grid.length-1; i++)
			for (int j=0; j<Math.min(grid[i].length, grid[i+1].length)-1; j++)
				part.addCell(new PdVector[] {grid[i][j], grid[i+1][j], grid[i+1][j+1], grid[i][j+1]}, color);
	}

	/** Convert a list [x,y] or [x,y,z] of numbers to a 3d vertex, or null if it is no point. */
	private static PdVector toPoint(Node node) {
		if (node.m_kind != LIST || node.size() < 2 || node.size() > 3)
			return null;
		PdVector v = new PdVector(3);
		for (int i=0; i<node.size(); i++) {
			v.m_data[i] = toNumber(node.get(i));
			if (Double.isNaN(v.m_data[i]))
				return null;
		}
		return v;
	}

	/** Value of a number, or of Float(m,e) and HFloat(x), else NaN. */
	private static double toNumber(Node node) {
		if (node.m_kind == NUM)
			return node.m_value;
		if ((node.isCall("Float") || node.isCall("HFloat")) && node.size() > 0 && node.get(0).m_kind == NUM)
			return node.get(0).m_value*(node.size() > 1 ? Math.pow(10., toNumber(node.get(1))) : 1.);
		return Double.NaN;
	}

	/** Color of the COLOR(RGB,r,g,b) or COLOR(HUE,h) option of a call, or the given default. */
	private static Color optionColor(Node call, Color color) {
		for (int i=0; i<call.size(); i++) {
			Node opt = call.get(i);
			if (!(opt.isCall("COLOR") || opt.isCall("COLOUR")) || opt.size() < 2)
				continue;
			String model = opt.get(0).m_name;
			float[] c = new float[3];
			for (int j=0; j<3 && j+1<opt.size(); j++)
				c[j] = (float)Math.max(0., Math.min(1., toNumber(opt.get(j+1))));
			if ("RGB".equals(model) && opt.size() >= 4)
				color = new Color(c[0], c[1], c[2]);
			else if ("HUE".equals(model))
				color = Color.getHSBColor(c[0], 1f, 1f);
		}
		return color;
	}

	/** Build a geometry of given type from a part, or null if the part is empty. */
	private static PgJvxSrc toJvx(Part part, int type) {
		int numCells = part.m_cell.size();
		if (numCells == 0)
			return null;
		PgJvxSrc geom = new PgJvxSrc();
		geom.setType(type);
		geom.setDimOfVertices(3);
		geom.setNumVertices(part.m_vertex.size());
		for (int i=0; i<part.m_vertex.size(); i++)
			geom.getVertices()[i].copy((PdVector)part.m_vertex.elementAt(i));
		PiVector[] cell = new PiVector[numCells];
		part.m_cell.copyInto(cell);
		// One global color if all cells agree, else a color per cell.
		Color[] color = new Color[numCells];
		part.m_color.copyInto(color);
		boolean bSame = true;
		for (int i=1; i<numCells; i++)
			bSame &= color[0] == null ? color[i] == null : color[0].equals(color[i]);
		Color dflt = type == 30 ? geom.getGlobalVertexColor()
			: (type == 32 ? geom.getGlobalPolygonColor() : geom.getGlobalElementColor());
		for (int i=0; i<numCells; i++)
			if (color[i] == null)
				color[i] = dflt;
		if (type == 30) {
			if (bSame)
				geom.setGlobalVertexColor(color[0]);
			else
				geom.setVertexColors(color);
			geom.showVertexColors(!bSame);
			geom.showVertices(true);
		} else if (type == 32) {
			geom.setNumPolygons(numCells);
			geom.setPolygons(cell);
			if (bSame)
				geom.setGlobalPolygonColor(color[0]);
			else
				geom.setPolygonColors(color);
			geom.showPolygonColors(!bSame);
			geom.showVertices(true);
			geom.showPolygons(true);
			geom.showEdges(true);
		} else {
			geom.setNumElements(numCells);
			geom.setElements(cell);
			if (bSame)
				geom.setGlobalElementColor(color[0]);
			else
				geom.setElementColors(color);
			geom.showElementColors(!bSame);
			geom.assureNeighbours();
			geom.showEdges(true);
			geom.showElements(true);
		}
		return geom;
	}

	/*
	 * Parser of Maple expressions.
	 */

	/** Find the next PLOT, PLOT3D or ANIMATE call in the text and parse it, or return null. */
	private Node nextPlot() {
		for (;;) {
			skipSpace();
			if (m_pos >= m_text.length())
				return null;
			char c = m_text.charAt(m_pos);
			int start = m_pos;
			if (Character.isLetter(c) || c == '_') {
				String name = scanName();
				if ((name.equals("PLOT") || name.equals("PLOT3D") || name.equals("ANIMATE")) && accept('(')) {
					m_pos = start;
					return parsePrimary();
				}
			} else if (c == '"' || c == '`')
				parsePrimary();
			else
				m_pos++;
		}
	}

	/** Parse expression: primary, range a..b, or equation a=b whose right side is dropped. */
	private Node parseExpr() {
		Node node = parsePrimary();
		skipSpace();
		if (m_text.startsWith("..", m_pos)) {
			m_pos += 2;
			Node range = new Node(RANGE);
			range.m_args = new Vector();
			range.m_args.addElement(node);
			range.m_args.addElement(parsePrimary());
			node = range;
		}
		if (accept('='))
			parseExpr();
		return node;
	}

	/** Parse a number, signed primary, list, set, string, name or function call. */
	private Node parsePrimary() {
		skipSpace();
		if (m_pos >= m_text.length())
			throw new IllegalArgumentException("unexpected end of file");
		char c = m_text.charAt(m_pos);
		Node node;
		if (accept('[') || accept('{')) {
			node = new Node(LIST);
			node.m_args = parseArgs(c == '[' ? ']' : '}');
		} else if (accept('(')) {
			node = parseExpr();
			expect(')');
		} else if (accept('-') || accept('+')) {
			node = parsePrimary();
			if (c == '-' && node.m_kind == NUM)
				node.m_value = -node.m_value;
		} else if (c == '"' || c == '`') {
			int end = m_text.indexOf(c, m_pos+1);
			if (end < 0)
				throw new IllegalArgumentException("unterminated string");
			node = new Node(STR);
			node.m_name = m_text.substring(m_pos+1, end);
			m_pos = end+1;
		} else if (Character.isDigit(c) || (c == '.' && m_pos+1 < m_text.length()
					&& Character.isDigit(m_text.charAt(m_pos+1)))) {
			node = new Node(NUM);
			node.m_value = parseNumber();
		} else if (Character.isLetter(c) || c == '_') {
			node = new Node(NAME);
			node.m_name = scanName();
			if (accept('('))
				node.m_args = parseArgs(')');
			else if (accept('['))
				parseArgs(']');		// index like float[8], ignored
		} else
			throw new IllegalArgumentException("unexpected character '"+c+"' at character "+m_pos);
		return node;
	}

	/** Parse a comma separated list of expressions up to the closing character. */
	private Vector parseArgs(char close) {
		Vector args = new Vector();
		if (accept(close))
			return args;
		do
			args.addElement(parseExpr());
		while (accept(','));
		expect(close);
		return args;
	}

	/** Parse an unsigned number like 2, 1.5, .5, 3., 1.5e-3. */
	private double parseNumber() {
		int start = m_pos;
		scanDigits();
		if (m_pos < m_text.length() && m_text.charAt(m_pos) == '.' && !m_text.startsWith("..", m_pos)) {
			m_pos++;
			scanDigits();
		}
		if (m_pos < m_text.length() && (m_text.charAt(m_pos) == 'e' || m_text.charAt(m_pos) == 'E')) {
			int pos = m_pos++;
			if (m_pos < m_text.length() && (m_text.charAt(m_pos) == '-' || m_text.charAt(m_pos) == '+'))
				m_pos++;
			if (scanDigits() == 0)
				m_pos = pos;	// no exponent
		}
		return Double.parseDouble(m_text.substring(start, m_pos));
	}

	/** Skip digits, return their count. */
	private int scanDigits() {
		int start = m_pos;
		while (m_pos < m_text.length() && Character.isDigit(m_text.charAt(m_pos)))
			m_pos++;
		return m_pos-start;
	}

	/** Scan a name of letters, digits and underscores. */
	private String scanName() {
		int start = m_pos;
		while (m_pos < m_text.length() && (Character.isLetterOrDigit(m_text.charAt(m_pos)) || m_text.charAt(m_pos) == '_'))
			m_pos++;
		return m_text.substring(start, m_pos);
	}

	/** Skip white space, and the given character if it comes next. */
	private boolean accept(char c) {
		skipSpace();
		if (m_pos >= m_text.length() || m_text.charAt(m_pos) != c)
			return false;
		m_pos++;
		return true;
	}

	private void expect(char c) {
		if (!accept(c))
			throw new IllegalArgumentException("'"+c+"' expected at character "+m_pos);
	}

	/** Skip white space and comments from # to the end of line. */
	private void skipSpace() {
		while (m_pos < m_text.length()) {
			char c = m_text.charAt(m_pos);
			if (c == '#') {
				while (m_pos < m_text.length() && m_text.charAt(m_pos) != '\n')
					m_pos++;
			} else if (Character.isWhitespace(c))
				m_pos++;
			else
				return;
		}
	}

	/*
	 * Writer.
	 */

	/**
	 * Write geometries as Maple plot structures, one PLOT3D per geometry:
	 * element sets as POLYGONS, polygon sets and polygons as CURVES, others as POINTS.
	 * Shown colors of elements, polygons or vertices are written per item, else the global color.
	 * @return	true on success.
	 */
	public boolean write(Writer writer, PgJvxSrc[] geomArr) throws IOException {
		if (geomArr == null || geomArr.length == 0 || geomArr[0] == null) {
			PsDebug.warning("missing geometry");
			return false;
		}
		for (int g=0; g<geomArr.length; g++) {
			PgJvxSrc geom = geomArr[g];
			if (geom == null || geom.getNumVertices() == 0)
				continue;
			PdVector[] vertex = geom.getVertices();
			int type = geom.getType();
			writer.write("PLOT3D(");
			if (type == 33 && geom.getNumElements() > 0) {
				writeCells(writer, "POLYGONS", geom.getElements(), geom.getNumElements(), vertex,
							  geom.isShowingElementColors() ? geom.getElementColors() : null,
							  geom.getGlobalElementColor(), false);
			} else if (type == 32 && geom.getNumPolygons() > 0) {
				writeCells(writer, "CURVES", geom.getPolygons(), geom.getNumPolygons(), vertex,
							  geom.isShowingPolygonColors() ? geom.getPolygonColors() : null,
							  geom.getGlobalPolygonColor(), false);
			} else if (type == 31) {
				PiVector poly = new PiVector(geom.getNumVertices());
				for (int i=0; i<poly.m_data.length; i++)
					poly.m_data[i] = i;
				writeCells(writer, "CURVES", new PiVector[] {poly}, 1, vertex, null,
							  geom.getGlobalPolygonColor(), false);
			} else {
				int numVertices = geom.getNumVertices();
				PiVector[] point = new PiVector[numVertices];
				for (int i=0; i<numVertices; i++)
					point[i] = new PiVector(new int[] {i});
				writeCells(writer, "POINTS", point, numVertices, vertex,
							  geom.isShowingVertexColors() ? geom.getVertexColors() : null,
							  geom.getGlobalVertexColor(), true);
			}
			writer.write(");\n");
		}
		writer.flush();
		return true;
	}

	/**
	 * Write cells as one primitive with the global color, or, if colors per cell
	 * are given, one primitive per cell. A point cell is written without brackets.
	 */
	private static void writeCells(Writer writer, String name, PiVector[] cell, int numCells,
											 PdVector[] vertex, Color[] color, Color global, boolean bPoint)
		throws IOException {
		boolean bEach = color != null && color.length >= numCells;
		if (!bEach)
			writer.write(name+"(");
		for (int i=0; i<numCells; i++) {
			if (bEach)
				writer.write((i > 0 ? ",\n" : "")+name+"(");
			else if (i > 0)
				writer.write(",\n");
			if (!bPoint)
				writer.write("[");
			for (int j=0; j<cell[i].getSize(); j++) {
				PdVector v = vertex[cell[i].m_data[j]];
				writer.write((j > 0 ? "," : "")+"["+v.m_data[0]+","+(v.getSize() > 1 ? v.m_data[1] : 0.)
								 +","+(v.getSize() > 2 ? v.m_data[2] : 0.)+"]");
			}
			if (!bPoint)
				writer.write("]");
			if (bEach)
				writer.write(writeColor(color[i] != null ? color[i] : global)+")");
		}
		if (!bEach)
			writer.write(writeColor(global)+")");
	}

	/** Color option ", COLOR(RGB,r,g,b)", or an empty string if no color. */
	private static String writeColor(Color c) {
		if (c == null)
			return "";
		return ", COLOR(RGB,"+c.getRed()/255.+","+c.getGreen()/255.+","+c.getBlue()/255.+")";
	}
}
