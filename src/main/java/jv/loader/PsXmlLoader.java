package jv.loader;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import jv.object.PsDebug;
import jv.object.PsUtil;
import jv.rsrc.PsXmlNode;
import jv.rsrc.PsXmlSrc;
import jv.vecmath.P_Vector;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Reads XML files into a tree of PsXmlNode objects, and parses and adds colors,
 * vectors and lists of vectors as content of nodes. A vector is stored as
 * white space separated numbers, e.g. &lt;p&gt;0 0 1&lt;/p&gt;, a color as its
 * red, green and blue components in 0..255, e.g. &lt;c&gt;255 0 0&lt;/c&gt;.
 * The DTD named in a document is never fetched.
 */
public class PsXmlLoader {

	/**
	 * Parse XML file or URL, relative names are also tried relative to the code base.
	 * @return document, or null if reading failed.
	 */
	public static PsXmlSrc read(String fileName) {
		BufferedReader in = PsUtil.open(fileName);
		if (in == null) {
			PsDebug.warning("could not open = "+fileName);
			return null;
		}
		PsXmlSrc src = read(in);
		try {
			in.close();
		} catch (IOException e) {}
		if (src != null)
			src.setRsrcFile(fileName);
		return src;
	}

	/**
	 * Parse XML document from reader. External DTDs and entities are not loaded.
	 * @return document, or null if parsing failed.
	 */
	public static PsXmlSrc read(BufferedReader in) {
		if (in == null) {
			PsDebug.warning("missing reader.");
			return null;
		}
		Handler handler = new Handler();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setValidating(false);
			factory.setNamespaceAware(false);
			try {
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (Exception e) {}
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(handler);
			reader.setEntityResolver(handler);
			reader.setErrorHandler(handler);
			reader.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
			reader.parse(new InputSource(in));
		} catch (Exception e) {
			PsDebug.warning("failed to parse XML: "+e.getMessage());
			return null;
		}
		return handler.m_src;
	}

	/**
	 * Builds the node tree from the events of the parser. Each open element keeps its
	 * text pieces and child nodes in order until its end, where it is known whether
	 * its content mixes text and elements.
	 */
	private static class Handler extends DefaultHandler2 {
		/** Open element with its text pieces and children in order, and its current text. */
		private static class Frame {
			PsXmlNode		m_node;
			Vector			m_piece		= new Vector();
			StringBuffer	m_text		= new StringBuffer();
			Frame(PsXmlNode node) { m_node = node; }
			/** Move current text into the pieces. */
			void flushText() {
				if (m_text.length() > 0) {
					m_piece.addElement(m_text.toString());
					m_text.setLength(0);
				}
			}
		}
		PsXmlSrc		m_src		= new PsXmlSrc();
		/** Stack of open elements. */
		Vector			m_open		= new Vector();

		public void startDTD(String name, String publicId, String systemId) {
			m_src.setDocName(name);
			m_src.setDocType(systemId);
		}
		public InputSource resolveEntity(String name, String publicId, String baseURI, String systemId) {
			return new InputSource(new StringReader(""));
		}
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
		public void startElement(String uri, String localName, String qName, Attributes attr) {
			if (m_open.size() > 0)
				((Frame)m_open.lastElement()).flushText();
			PsXmlNode node = new PsXmlNode(qName);
			for (int i=0; i<attr.getLength(); i++)
				node.addAttribute(attr.getQName(i), attr.getValue(i));
			m_open.addElement(new Frame(node));
		}
		public void characters(char[] ch, int start, int length) {
			if (m_open.size() > 0)
				((Frame)m_open.lastElement()).m_text.append(ch, start, length);
		}
		public void endElement(String uri, String localName, String qName) {
			Frame frame = (Frame)m_open.lastElement();
			m_open.removeElementAt(m_open.size()-1);
			frame.flushText();
			PsXmlNode node = frame.m_node;
			StringBuffer text = new StringBuffer();
			boolean hasElem = false;
			for (int i=0; i<frame.m_piece.size(); i++) {
				if (frame.m_piece.elementAt(i) instanceof String)
					text.append((String)frame.m_piece.elementAt(i));
				else
					hasElem = true;
			}
			String content = text.toString().trim();
			if (content.length() > 0)
				node.setContent(content);
			node.setMixedMode(hasElem && content.length() > 0);
			for (int i=0; i<frame.m_piece.size(); i++) {
				Object piece = frame.m_piece.elementAt(i);
				if (piece instanceof PsXmlNode)
					node.addChild((PsXmlNode)piece);
				else if (node.isMixedMode())
					node.addChild(new PsXmlNode(null, (String)piece));
			}
			if (m_open.size() > 0)
				((Frame)m_open.lastElement()).m_piece.addElement(node);
			else
				m_src.setRootNode(node);
		}
		public void fatalError(SAXParseException e) throws SAXParseException {
			throw e;
		}
	}

	/**
	 * Parse white space separated numbers into a vector.
	 * @return vector, or null if string is null or has no numbers or other text.
	 */
	public static PdVector parsePdVector(String str) {
		double[] data = parseDoubles(str);
		return data == null ? null : new PdVector(data);
	}
	/**
	 * Parse content of first child of given type into a vector.
	 * @param attr names of attributes of the child to store in the vector: "name" and "tag", or null.
	 * @return vector, or null if child is missing or has no numbers.
	 */
	public static PdVector parsePdVector(PsXmlNode node, String name, String[] attr) {
		PsXmlNode child = PsXmlSrc.getRsrcNode(node, name);
		if (child == null)
			return null;
		PdVector vec = parsePdVector(child.getContent());
		if (vec != null)
			parseAttributes(vec, child, attr);
		return vec;
	}
	/**
	 * Parse content of all children of given type into vectors of doubles.
	 * @param attr names of attributes of each child to store in the vector: "name" and "tag", or null.
	 * @return vectors, or null if there are no such children or a child has no numbers.
	 */
	public static PdVector[] parseDoubleList(PsXmlNode node, String type, String[] attr) {
		PsXmlNode[] child = PsXmlSrc.getRsrcNodes(node, type);
		if (child == null)
			return null;
		PdVector[] vec = new PdVector[child.length];
		for (int i=0; i<child.length; i++) {
			vec[i] = parsePdVector(child[i].getContent());
			if (vec[i] == null) {
				PsDebug.warning("wrong number format in element "+type+"["+i+"]");
				return null;
			}
			parseAttributes(vec[i], child[i], attr);
		}
		return vec;
	}
	/**
	 * Parse content of all children of given type into vectors of integers.
	 * @param attr names of attributes of each child to store in the vector: "name" and "tag", or null.
	 * @return vectors, or null if there are no such children or a child has no integers.
	 */
	public static PiVector[] parseIntegerList(PsXmlNode node, String type, String[] attr) {
		PsXmlNode[] child = PsXmlSrc.getRsrcNodes(node, type);
		if (child == null)
			return null;
		PiVector[] vec = new PiVector[child.length];
		for (int i=0; i<child.length; i++) {
			String[] tok = split(child[i].getContent());
			if (tok == null) {
				PsDebug.warning("missing integers in element "+type+"["+i+"]");
				return null;
			}
			vec[i] = new PiVector(tok.length);
			try {
				for (int j=0; j<tok.length; j++)
					vec[i].m_data[j] = Integer.parseInt(tok[j]);
			} catch (NumberFormatException e) {
				PsDebug.warning("wrong integer format in element "+type+"["+i+"]");
				return null;
			}
			parseAttributes(vec[i], child[i], attr);
		}
		return vec;
	}
	/**
	 * Parse color given as "r g b" with components in 0..255 in the content of the
	 * first child of given type.
	 * @return color, or null if child is missing or has no color.
	 */
	public static Color parseColorRGB(PsXmlNode node, String name) {
		PsXmlNode child = PsXmlSrc.getRsrcNode(node, name);
		return child == null ? null : parseColor(child.getContent());
	}
	/**
	 * Parse colors given as "r g b" in the content of all children of given type.
	 * @return colors, or null if there are no such children or a child has no color.
	 */
	public static Color[] parseColorList(PsXmlNode node, String type) {
		PsXmlNode[] child = PsXmlSrc.getRsrcNodes(node, type);
		if (child == null)
			return null;
		Color[] color = new Color[child.length];
		for (int i=0; i<child.length; i++) {
			color[i] = parseColor(child[i].getContent());
			if (color[i] == null)
				return null;
		}
		return color;
	}

	/**
	 * Add child with color as content "r g b".
	 * @return new child, or null if color is null.
	 */
	public static PsXmlNode addColor(PsXmlNode node, String name, Color color) {
		if (color == null)
			return null;
		return node.addChild(name, toString(color));
	}
	/**
	 * Add child with vector as content.
	 * @param bAttr if true, the name and tags of the vector are stored in attributes "name" and "tag".
	 * @return new child, or null if vector is null.
	 */
	public static PsXmlNode addVector(PsXmlNode node, String name, PdVector vec, boolean bAttr) {
		if (vec == null)
			return null;
		PsXmlNode child = node.addChild(name, toString(vec));
		if (bAttr)
			addAttributes(child, vec);
		return child;
	}
	/**
	 * Add first num colors as children of given type and their number as attribute "num".
	 */
	public static void addVectorList(PsXmlNode node, String type, Color[] color, int num) {
		if (color == null)
			return;
		num = Math.min(num, color.length);
		node.addAttribute("num", String.valueOf(num));
		for (int i=0; i<num; i++)
			node.addChild(type, toString(color[i]));
	}
	/**
	 * Add first num vectors as children of given type, with name and tags as attributes,
	 * and their number as attribute "num".
	 */
	public static void addVectorList(PsXmlNode node, String type, PdVector[] vec, int num) {
		if (vec == null)
			return;
		num = Math.min(num, vec.length);
		node.addAttribute("num", String.valueOf(num));
		for (int i=0; i<num; i++)
			addVector(node, type, vec[i], true);
	}
	/**
	 * Add all vectors of the first num arrays, one after the other, as children
	 * of given type, and their total number as attribute "num".
	 */
	public static void addVectorList(PsXmlNode node, String type, PdVector[][] vec, int num) {
		if (vec == null)
			return;
		num = Math.min(num, vec.length);
		int cnt = 0;
		for (int i=0; i<num; i++)
			cnt += vec[i] == null ? 0 : vec[i].length;
		node.addAttribute("num", String.valueOf(cnt));
		for (int i=0; i<num; i++) {
			if (vec[i] == null)
				continue;
			for (int j=0; j<vec[i].length; j++)
				addVector(node, type, vec[i][j], true);
		}
	}
	/**
	 * Add first num integer vectors as children of given type, with name and tags as
	 * attributes, and their number as attribute "num".
	 */
	public static void addVectorList(PsXmlNode node, String type, PiVector[] vec, int num) {
		if (vec == null)
			return;
		num = Math.min(num, vec.length);
		node.addAttribute("num", String.valueOf(num));
		for (int i=0; i<num; i++) {
			if (vec[i] == null)
				continue;
			StringBuffer buf = new StringBuffer();
			for (int j=0; j<vec[i].getSize(); j++)
				buf.append(j == 0 ? "" : " ").append(vec[i].m_data[j]);
			addAttributes(node.addChild(type, buf.toString()), vec[i]);
		}
	}

	/** Split string at white space, return null if there are no tokens. */
	private static String[] split(String str) {
		if (str == null)
			return null;
		str = str.trim();
		return str.length() == 0 ? null : str.split("\\s+");
	}
	/** Parse white space separated numbers, return null if none or not a number. */
	private static double[] parseDoubles(String str) {
		String[] tok = split(str);
		if (tok == null)
			return null;
		double[] data = new double[tok.length];
		try {
			for (int i=0; i<tok.length; i++)
				data[i] = Double.parseDouble(tok[i]);
		} catch (NumberFormatException e) {
			return null;
		}
		return data;
	}
	/** Parse color "r g b" or "r g b alpha", components in 0..255. */
	private static Color parseColor(String str) {
		double[] c = parseDoubles(str);
		if (c == null || c.length < 3) {
			PsDebug.warning("wrong color format = "+str);
			return null;
		}
		int[] rgba = {0, 0, 0, 255};
		for (int i=0; i<c.length && i<4; i++)
			rgba[i] = Math.max(0, Math.min(255, (int)Math.round(c[i])));
		return new Color(rgba[0], rgba[1], rgba[2], rgba[3]);
	}
	/** Get color as "r g b". */
	private static String toString(Color color) {
		return color.getRed()+" "+color.getGreen()+" "+color.getBlue();
	}
	/** Get entries of vector as white space separated numbers, integral values without fraction. */
	private static String toString(PdVector vec) {
		StringBuffer buf = new StringBuffer();
		for (int i=0; i<vec.getSize(); i++) {
			double d = vec.m_data[i];
			if (i > 0)
				buf.append(' ');
			if (d == Math.rint(d) && Math.abs(d) < 1.e15)
				buf.append((long)d);
			else
				buf.append(d);
		}
		return buf.toString();
	}
	/** Store attributes "name" and "tag" of node in vector if listed in attr. */
	private static void parseAttributes(P_Vector vec, PsXmlNode node, String[] attr) {
		if (attr == null)
			return;
		for (int i=0; i<attr.length; i++) {
			String value = node.getAttribute(attr[i]);
			if (value == null)
				continue;
			if ("name".equals(attr[i]))
				vec.setName(value);
			else if ("tag".equals(attr[i])) {
				String[] tok = split(value);
				for (int j=0; tok != null && j<tok.length; j++) {
					try {
						vec.setTag(Integer.parseInt(tok[j]));
					} catch (NumberFormatException e) {
						PsDebug.warning("tag is no integer = "+tok[j]);
					}
				}
			}
		}
	}
	/** Store name and set tag bits of vector in attributes "name" and "tag" of node. */
	private static void addAttributes(PsXmlNode node, P_Vector vec) {
		if (vec.getName() != null)
			node.addAttribute("name", vec.getName());
		long[] bits = vec.getBits();
		if (bits == null)
			return;
		StringBuffer buf = new StringBuffer();
		for (int i=0; i<bits.length*64; i++) {
			if (vec.hasTag(i))
				buf.append(buf.length() == 0 ? "" : " ").append(i);
		}
		if (buf.length() > 0)
			node.addAttribute("tag", buf.toString());
	}
}
