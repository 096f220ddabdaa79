package jv.rsrc;

import java.util.Vector;

/**
 * One element of an XML tree: its type (tag name), attributes in insertion order,
 * text content and child elements. A node whose content mixes text with child elements,
 * like a HTML paragraph, is in mixed mode: its children then also hold the text pieces
 * as nodes without type, in document order.
 */
public class PsXmlNode {
	/** Type of node, i.e. the tag name; null for a text piece of a mixed mode node. */
	protected String		m_type;
	/** Names of attributes in insertion order. */
	protected Vector		m_attrName		= new Vector();
	/** Values of attributes, same order as names. */
	protected Vector		m_attrValue		= new Vector();
	/** Text content, or null if none. */
	protected String		m_content;
	/** Child nodes in document order. */
	protected Vector		m_children		= new Vector();
	/** Flag if content mixes text and child elements. */
	protected boolean		m_bMixedMode	= false;

	/** Create node of given type. */
	public PsXmlNode(String type) {
		m_type = type;
	}
	/** Create node of given type with text content. */
	public PsXmlNode(String type, String content) {
		m_type		= type;
		m_content	= content;
	}

	/** Get type of node, i.e. its tag name. */
	public String getType() { return m_type; }
	/** Get text content of node, or null if none. */
	public String getContent() { return m_content; }
	/** Set text content of node. */
	public void setContent(String content) { m_content = content; }
	/** Check if content of node mixes text and child elements. */
	public boolean isMixedMode() { return m_bMixedMode; }
	/** Set flag if content of node mixes text and child elements. */
	public void setMixedMode(boolean flag) { m_bMixedMode = flag; }

	/**
	 * Add attribute, or replace value of an existing attribute of same name.
	 * Attributes with null value are not added.
	 */
	public void addAttribute(String name, String value) {
		if (name == null || value == null)
			return;
		int ind = m_attrName.indexOf(name);
		if (ind >= 0)
			m_attrValue.setElementAt(value, ind);
		else {
			m_attrName.addElement(name);
			m_attrValue.addElement(value);
		}
	}
	/** Get value of attribute, or null if missing. */
	public String getAttribute(String name) {
		int ind = m_attrName.indexOf(name);
		return ind < 0 ? null : (String)m_attrValue.elementAt(ind);
	}

	/** Add given node as last child and return it. */
	public PsXmlNode addChild(PsXmlNode child) {
		if (child != null)
			m_children.addElement(child);
		return child;
	}
	/** Add new child node of given type and return it. */
	public PsXmlNode addChild(String type) {
		return addChild(new PsXmlNode(type));
	}
	/** Add new child node of given type with given content and return it. */
	public PsXmlNode addChild(String type, String content) {
		return addChild(new PsXmlNode(type, content));
	}
	/** Add new child node of given type with a number as content and return it. */
	public PsXmlNode addChild(String type, double value) {
		return addChild(new PsXmlNode(type, String.valueOf(value)));
	}
	/** Add new child node of given type with an integer as content and return it. */
	public PsXmlNode addChild(String type, int value) {
		return addChild(new PsXmlNode(type, String.valueOf(value)));
	}
	/** Get first child of given type, or null if none. */
	public PsXmlNode getChild(String type) {
		for (int i=0; i<m_children.size(); i++) {
			PsXmlNode child = (PsXmlNode)m_children.elementAt(i);
			if (type != null && type.equals(child.m_type))
				return child;
		}
		return null;
	}
	/** Check if node has a child of given type. */
	public boolean hasChild(String type) {
		return getChild(type) != null;
	}
	/** Get all children of given type in document order, or null if none. */
	public PsXmlNode[] getChildren(String type) {
		Vector list = new Vector();
		for (int i=0; i<m_children.size(); i++) {
			PsXmlNode child = (PsXmlNode)m_children.elementAt(i);
			if (type != null && type.equals(child.m_type))
				list.addElement(child);
		}
		if (list.size() == 0)
			return null;
		PsXmlNode[] arr = new PsXmlNode[list.size()];
		list.copyInto(arr);
		return arr;
	}
	/** Remove all children of this node. */
	public void removeChildren() {
		m_children.removeAllElements();
		m_bMixedMode = false;
	}

	/**
	 * Write node and its children as XML text into buffer, each element on its own line
	 * starting with the given indentation, children indented by one more tab.
	 * A node in mixed mode is written on one line with its text and elements inline.
	 * @return the given buffer.
	 */
	public static StringBuffer writeNode(StringBuffer buf, PsXmlNode node, String indent) {
		if (buf == null || node == null)
			return buf;
		if (indent == null)
			indent = "";
		buf.append(indent);
		if (node.m_type == null || node.m_bMixedMode || node.m_children.size() == 0) {
			writeInline(buf, node);
			return buf.append('\n');
		}
		writeStartTag(buf, node, false);
		buf.append('\n');
		if (node.m_content != null && node.m_content.length() > 0)
			buf.append(indent).append('\t').append(escape(node.m_content)).append('\n');
		for (int i=0; i<node.m_children.size(); i++)
			writeNode(buf, (PsXmlNode)node.m_children.elementAt(i), indent+"\t");
		return buf.append(indent).append("</").append(node.m_type).append(">\n");
	}
	/** Write node with all its content on one line, without added white space. */
	private static void writeInline(StringBuffer buf, PsXmlNode node) {
		if (node.m_type == null) {
			buf.append(escape(node.m_content));
			return;
		}
		// In mixed mode the text pieces are among the children.
		boolean hasText = !node.m_bMixedMode && node.m_content != null && node.m_content.length() > 0;
		if (!hasText && node.m_children.size() == 0) {
			writeStartTag(buf, node, true);
			return;
		}
		writeStartTag(buf, node, false);
		if (hasText)
			buf.append(escape(node.m_content));
		for (int i=0; i<node.m_children.size(); i++)
			writeInline(buf, (PsXmlNode)node.m_children.elementAt(i));
		buf.append("</").append(node.m_type).append('>');
	}
	/** Write start tag with attributes, or an empty element tag. */
	private static void writeStartTag(StringBuffer buf, PsXmlNode node, boolean bEmpty) {
		buf.append('<').append(node.m_type);
		for (int i=0; i<node.m_attrName.size(); i++)
			buf.append(' ').append(node.m_attrName.elementAt(i)).append("=\"")
				.append(escape((String)node.m_attrValue.elementAt(i))).append('"');
		buf.append(bEmpty ? "/>" : ">");
	}
	/**
	 * Replace the characters &amp; &lt; &gt; &quot; by entities,
	 * and characters outside ASCII by character references.
	 */
	public static String escape(String str) {
		if (str == null)
			return "";
		StringBuffer buf = new StringBuffer(str.length());
		for (int i=0; i<str.length(); i++) {
			int c = str.codePointAt(i);
			if (c > 0xFFFF)
				i++;
			switch (c) {
			case '&': buf.append("&amp;"); break;
			case '<': buf.append("&lt;"); break;
			case '>': buf.append("&gt;"); break;
			case '"': buf.append("&quot;"); break;
			default:
				if (c > 127)
					buf.append("&#").append(c).append(';');
				else
					buf.append((char)c);
			}
		}
		return buf.toString();
	}
}
