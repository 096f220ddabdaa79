/*
 * Holds author data as one string column per information code, each column indexed by author, and
 * converts it to and from an "authors" XML tree. setNumAuthors passes every column through
 * PuData.realloc with the new count, so it must run before setInfo or the XML reader writes into
 * the columns. init drops the columns and zeroes the count. getXmlNode writes each author as
 * firstname, lastname, an affiliation holding organization and address lines, then email and url;
 * setXmlNode reads that layout back and joins the address lines with newlines. The selected-author
 * index is only stored and is never checked against the count.
 */
package jv.rsrc;

import jv.number.PuString;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.vecmath.PuData;

/** *
* Resource class for signatures of authors.
* The purpose of the signature is to store information about authors.
*/

public final class PsAuthorInfo	extends PsObject {
			
	public static final int FIRST_NAME = 0;
	public static final int LAST_NAME = 1;
	public static final int ORGANIZATION = 2;
	public static final int ADDRESS = 3;
	public static final int EMAIL = 4;
	public static final int URL = 5;
	/**
	 * Number of codes 0..5 above; it is also the first dimension of m_info, so a new code needs
	 * this raised.
	 */
	private final static int m_numCodes = 6; 

/** Get number of information codes.*/
	protected static int getNumCodes()		{ return m_numCodes; }
	protected int m_numAuthors;
	protected int m_currAuthor;
	/**
	 * Indexed as m_info[code][author]; the inner arrays are null after init until setNumAuthors
	 * sizes them.
	 */
	protected String m_info[][] = new String[m_numCodes][];	

/** Construct default.*/
	public PsAuthorInfo()	{
		super();
		init();
	}
/** Get data in xml format 
 * @return <B>jv.rsrc.PsXmlNode</B> XML node for this object.
 */
	public PsXmlNode getXmlNode() {
		PsXmlNode 		authorsE, authorE, affE;
		PsXmlNode 		adrE;
		String[]		adresslines;

		authorsE = new PsXmlNode("authors");
		for (int i=0; i<m_numAuthors; i++)	{
			authorE = authorsE.addChild("author");
			authorE.addChild("firstname", m_info[FIRST_NAME][i]);
			authorE.addChild("lastname", m_info[LAST_NAME][i]);
			affE = authorE.addChild("affiliation");
				affE.addChild("organization", m_info[ORGANIZATION][i]);
				adrE = affE.addChild("address");
				// A null or empty address still yields an empty address element; otherwise each
				// newline-separated piece becomes a line child, e.g. "A\nB" gives two lines.
				if(m_info[ADDRESS][i] != null && !m_info[ADDRESS][i].equals("")) {
					adresslines =  PuString.splitString(m_info[ADDRESS][i], '\n');
					if(adresslines != null && adresslines.length>0) {
						for(int adl=0; adl<adresslines.length; adl++) {
							adrE.addChild("line", adresslines[adl]);
						}
					}
				}
			authorE.addChild("email", m_info[EMAIL][i]);
			authorE.addChild("url", m_info[URL][i]);
		}
		return authorsE;
	}
/** Sets data from xml format. 
 * @param authorsE <B>jv.rsrc.PsXmlNode</B> XML source node.
 */
	public void setXmlNode(PsXmlNode authorsE) {
		if(authorsE == null) {
			PsDebug.warning("missing method argument.");
			return;
		}
		String docType = authorsE.getType();
		if(docType == null || !docType.equals("authors")) {
			PsDebug.error("source node has wrong type = "+docType);
			return;
		}
		// No author children means the count is reset to zero before returning.
		PsXmlNode[] authorsEa = PsXmlSrc.getRsrcNodes(authorsE, "author");
		if(authorsEa == null) {
			setNumAuthors(0);
			PsDebug.warning("missing authors.");
			return;
		}
		// Columns are sized first so the writes at index i below fit.
		setNumAuthors(authorsEa.length);
		for (int i=0; i<m_numAuthors; i++)	{
			m_info[FIRST_NAME][i] = PsXmlSrc.getRsrc(authorsEa[i], "firstname");
			m_info[LAST_NAME][i] = PsXmlSrc.getRsrc(authorsEa[i], "lastname");
			PsXmlNode affE = PsXmlSrc.getRsrcNode(authorsEa[i], "affiliation");
			m_info[ORGANIZATION][i] = PsXmlSrc.getRsrc(affE, "organization");
			PsXmlNode adrE = PsXmlSrc.getRsrcNode(affE, "address");
			PsXmlNode[] adlineEa = PsXmlSrc.getRsrcNodes(adrE, "line");
			// Falls back to the legacy "l" tag; the error is reported whenever no "line" children
			// exist, even if there are no "l" children either.
			if(adlineEa == null) {
				adlineEa = PsXmlSrc.getRsrcNodes(adrE, "l");
				PsDebug.error(
					"usage of old address <l> element tag found.\n"+
						"\tPlease, replace all occurances of <l> with with new tag <line>."
				);
			}
			// Starts from "" and inserts a newline only once text has accumulated, skipping lines
			// with null content: lines "A", null, "B" give "A\nB".
			m_info[ADDRESS][i] = "";
			if(adlineEa != null && adlineEa.length>0) {
				for(int j=0; j<adlineEa.length; j++) {
					if(adlineEa[j].getContent() != null) {
						if(m_info[ADDRESS][i] != null && !m_info[ADDRESS][i].equals(""))
								m_info[ADDRESS][i] += '\n';
						m_info[ADDRESS][i] += adlineEa[j].getContent();
					}
				}
			}
			m_info[EMAIL][i] = PsXmlSrc.getRsrc(authorsEa[i], "email");
			m_info[URL][i] = PsXmlSrc.getRsrc(authorsEa[i], "url");
		}
	}
/** Return currently selected author index */
	public int getSelectedAuthor()	{ return m_currAuthor; }
/** Set currently selected author index */
	public void setSelectedAuthor(int ind)	{ m_currAuthor = ind; }
/** Get j. piece of information from i. author. */
	public String getInfo(int ind, int code)	{ 
		// Out-of-range author or code returns null with a warning instead of throwing.
		if (ind < 0 || m_numAuthors <= ind)	{
			PsDebug.warning("index out of range, ind = "+ind);
			return null;
		}
		if (code < 0 || m_numCodes <= code)	{
			PsDebug.warning("index out of range, code = "+code);
			return null;
		}
		
		return m_info[code][ind]; 
	}
/** Set j. piece of information for i. author. */
	public void setInfo(int ind, int code, String name)	{ 
		// Only the author index is checked here; code must lie in 0..m_numCodes-1.
		if (ind < 0 || m_numAuthors <= ind)	{
			PsDebug.warning("index out of range][ind = "+ind);
			return;
		}
		m_info[code][ind] = name; 
	}
	public int getNumAuthors()	{ return m_numAuthors; }
	
	public void init()	{
		super.init();
		
		m_numAuthors = 0;
		m_currAuthor = 0;
		 
		// With the count at zero, getInfo rejects every index, so these null columns are never
		// read.
		for (int i=0; i<m_numCodes; i++)	
			m_info[i] = null;
	}
	
/** Clone function. */	
	public Object clone()	{
		PsAuthorInfo res = (PsAuthorInfo)super.clone();
		if (res == null) return null;
		
		if (m_info != null)	{
			// Replaces the info array that super.clone left shared with the copy returned by
			// PuString.clone.
			res.m_info = PuString.clone(m_info);
		}
		
		return res;
	}
	
	/**
	 * Also sets the count used by every bounds check in getInfo and setInfo.
	 */
	public void setNumAuthors(int num)	{
		m_numAuthors = num;
		
		for (int i=0; i<m_numCodes; i++)
			m_info[i] = PuData.realloc(m_info[i], num);
	} 


}
