package jv.rsrc;

import java.io.IOException;
import java.io.Writer;

import jv.object.PsDebug;

/**
 * One XML document: its document name and type (the name and DTD of the DOCTYPE declaration),
 * the root node and the resource file from which it was read. Static methods look up
 * resources, i.e. children and their content, in a node, and write a document as XML text.
 */
public class PsXmlSrc {
	/** Name of document in DOCTYPE declaration, e.g. "jvx-model". */
	protected String		m_docName;
	/** System identifier of the DTD in DOCTYPE declaration, e.g. "http://www.javaview.de/rsrc/jvx.dtd". */
	protected String		m_docType;
	/** Root element of document. */
	protected PsXmlNode		m_root;
	/** File or URL from which the document was read. */
	protected String		m_rsrcFile;

	/** Create empty document. */
	public PsXmlSrc() {}

	/** Get name of document as given in DOCTYPE declaration. */
	public String getDocName() { return m_docName; }
	/** Set name of document as given in DOCTYPE declaration. */
	public void setDocName(String name) { m_docName = name; }
	/** Get system identifier of DTD as given in DOCTYPE declaration. */
	public String getDocType() { return m_docType; }
	/** Set system identifier of DTD as given in DOCTYPE declaration. */
	public void setDocType(String type) { m_docType = type; }
	/** Get root node of document. */
	public PsXmlNode getRootNode() { return m_root; }
	/** Set root node of document. */
	public void setRootNode(PsXmlNode root) { m_root = root; }
	/** Get file name or URL from which the document was read, or null. */
	public String getRsrcFile() { return m_rsrcFile; }
	/** Set file name or URL from which the document was read. */
	public void setRsrcFile(String fileName) { m_rsrcFile = fileName; }

	/** Get first child of given type of node, or null if missing or node is null. */
	public static PsXmlNode getRsrcNode(PsXmlNode node, String name) {
		return node == null ? null : node.getChild(name);
	}
	/** Get all children of given type of node, or null if none or node is null. */
	public static PsXmlNode[] getRsrcNodes(PsXmlNode node, String name) {
		return node == null ? null : node.getChildren(name);
	}
	/** Get content of first child of given type of node, or null if missing. */
	public static String getRsrc(PsXmlNode node, String name) {
		PsXmlNode child = getRsrcNode(node, name);
		return child == null ? null : child.getContent();
	}
	/**
	 * Get content of first child of given type as boolean: true for
	 * "true", "show", "yes" or "on", false otherwise or if missing.
	 */
	public static boolean getRsrcAsBoolean(PsXmlNode node, String name) {
		String str = getRsrc(node, name);
		if (str == null)
			return false;
		str = str.trim();
		return str.equalsIgnoreCase("true") || str.equalsIgnoreCase("show")
			|| str.equalsIgnoreCase("yes") || str.equalsIgnoreCase("on");
	}
	/** Get content of first child of given type as number, or 0 if missing or no number. */
	public static double getRsrcAsDouble(PsXmlNode node, String name) {
		String str = getRsrc(node, name);
		if (str == null)
			return 0.;
		try {
			return Double.parseDouble(str.trim());
		} catch (NumberFormatException e) {
			PsDebug.warning("no number in element = "+name+", content = "+str);
			return 0.;
		}
	}
	/** Get content of first child of given type as integer, or 0 if missing or no integer. */
	public static int getRsrcAsInteger(PsXmlNode node, String name) {
		String str = getRsrc(node, name);
		if (str == null)
			return 0;
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			PsDebug.warning("no integer in element = "+name+", content = "+str);
			return 0;
		}
	}
	/** Get first child of given type of node, and add it if missing. */
	public static PsXmlNode assureChild(PsXmlNode node, String name) {
		PsXmlNode child = node.getChild(name);
		if (child == null)
			child = node.addChild(name);
		return child;
	}

	/**
	 * Get document as XML text: XML declaration, DOCTYPE declaration if document name
	 * or type is given, and the tree of the root node.
	 * @return XML text, or null if document has no root node.
	 */
	public static String write(PsXmlSrc src) {
		if (src == null || src.m_root == null) {
			PsDebug.warning("missing document or root node.");
			return null;
		}
		StringBuffer buf = new StringBuffer();
		buf.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"no\"?>\n");
		if (src.m_docName != null || src.m_docType != null) {
			buf.append("<!DOCTYPE ").append(src.m_docName != null ? src.m_docName : src.m_root.getType());
			if (src.m_docType != null)
				buf.append(" SYSTEM \"").append(src.m_docType).append('"');
			buf.append(">\n");
		}
		PsXmlNode.writeNode(buf, src.m_root, "");
		return buf.toString();
	}
	/**
	 * Write document as XML text to writer.
	 * @return false if document has no root node.
	 */
	public static boolean write(Writer writer, PsXmlSrc src) throws IOException {
		String str = write(src);
		if (writer == null || str == null)
			return false;
		writer.write(str);
		writer.flush();
		return true;
	}
}
