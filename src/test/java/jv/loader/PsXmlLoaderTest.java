/*
 * Parses XML text through PsXmlLoader.read and checks the resulting PsXmlSrc tree: document name
 * and DTD reference, entity decoding, mixed content, lists parsed with their attributes, and
 * writing the tree back. Each test feeds a string to the shared parse helper and needs no other
 * state, so the tests run in any order.
 */
package jv.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.StringReader;

import jv.rsrc.PsXmlNode;
import jv.rsrc.PsXmlSrc;
import jv.vecmath.PdVector;

import org.junit.Test;

/** Reading XML with a DTD that must not be fetched, mixed content, and writing it again. */
public class PsXmlLoaderTest {

	/**
	 * Wraps the text in a BufferedReader so each test reaches PsXmlLoader.read the way a file
	 * would; the result is null for a malformed document, as the second test asserts.
	 */
	private static PsXmlSrc parse(String xml) {
		return PsXmlLoader.read(new BufferedReader(new StringReader(xml)));
	}

	@Test
	public void readsDocumentWithRemoteDtdAndWritesItBackUnchanged() {
		// The DTD host does not resolve: reading must not try to fetch it.
		String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" standalone=\"no\"?>\n"
			+ "<!DOCTYPE jvx-model SYSTEM \"http://dtd.invalid/rsrc/jvx.dtd\">\n"
			+ "<jvx-model>\n"
			+ "\t<title>A &amp; B &lt;3&gt; \"q\" M&#246;bius</title>\n"
			+ "\t<detail>\n"
			+ "\t\t<p>Some <b>bold</b> text, <a href=\"x?a=1&amp;b=2\">link</a>.</p>\n"
			+ "\t\t<p>plain</p>\n"
			+ "\t</detail>\n"
			+ "\t<points num=\"2\">\n"
			+ "\t\t<p name=\"first\" tag=\"1 3\">0 1.5 -2</p>\n"
			+ "\t\t<p>1 0 0</p>\n"
			+ "\t\t<color>255 200 0</color>\n"
			+ "\t</points>\n"
			+ "</jvx-model>\n";
		PsXmlSrc src = parse(xml);
		assertEquals("jvx-model", src.getDocName());
		assertEquals("http://dtd.invalid/rsrc/jvx.dtd", src.getDocType());
		PsXmlNode root = src.getRootNode();
		// The entities &amp;, &lt;, &gt; and the numeric reference &#246; are decoded in the
		// stored text, so the title reads as plain characters.
		assertEquals("A & B <3> \"q\" M\u00f6bius", PsXmlSrc.getRsrc(root, "title"));

		PsXmlNode[] p = PsXmlSrc.getRsrcNode(root, "detail").getChildren("p");
		// The first p has child elements between runs of text, so it is in mixed mode; the second
		// holds only text.
		assertTrue(p[0].isMixedMode());
		assertFalse(p[1].isMixedMode());
		// Writing a mixed node keeps its inline children, escapes the ampersand in the attribute
		// value again and ends with a newline; the empty indent string gives no leading tabs.
		assertEquals("<p>Some <b>bold</b> text, <a href=\"x?a=1&amp;b=2\">link</a>.</p>\n",
			PsXmlNode.writeNode(new StringBuffer(), p[0], "").toString());

		PsXmlNode points = PsXmlSrc.getRsrcNode(root, "points");
		// Both p children become vectors, and the listed attributes are read onto each one, so
		// tag="1 3" sets tags 1 and 3 but not 2.
		PdVector[] v = PsXmlLoader.parseDoubleList(points, "p", new String[] {"tag", "name"});
		assertEquals(2, v.length);
		assertEquals(-2., v[0].getEntry(2), 0.);
		assertEquals("first", v[0].getName());
		assertTrue(v[0].hasTag(3) && !v[0].hasTag(2));
		// The text 255 200 0 is read as red, green and blue, which equals Color.orange.
		assertEquals(Color.orange, PsXmlLoader.parseColorRGB(points, "color"));
		// An element name with no matching child gives null rather than an empty array.
		assertNull(PsXmlLoader.parseIntegerList(points, "missing", null));

		// Writing reproduces the input exactly, except that double quotes in text come out as
		// &quot;, so the expected string is the input with that one substitution.
		assertEquals(xml.replace("\"q\"", "&quot;q&quot;"), PsXmlSrc.write(src));
	}

	@Test
	public void malformedDocumentGivesNull() {
		// The b element is still open when a ends, so read returns null instead of a partial tree.
		assertNull(parse("<a><b></a>"));
	}

	/** A point with a tag number of 128 is read with that tag. */
	@Test
	public void highTagIsRead() {
		PsXmlNode points = parse("<points><p tag=\"128\">0 0 0</p></points>").getRootNode();
		PdVector[] v = PsXmlLoader.parseDoubleList(points, "p", new String[] {"tag"});
		assertTrue(v[0].hasTag(128));
	}
}
