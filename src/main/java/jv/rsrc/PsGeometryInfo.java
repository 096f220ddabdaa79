/*
 * Holds a geometry's description (abstract, detail text, MSC 2000 primary and secondary classes,
 * keywords, zentralblatt number, software) and converts it to and from a "description" XML node.
 * setXmlNode first calls init, then reads either the current layout with everything under
 * descriptionE, or an old layout where classes and keywords come from a separate classificationE
 * node. In the current layout a missing msc2000, keywords or keyword element returns early, so the
 * fields read after it stay null. getXmlNode writes the current layout back.
 */
package jv.rsrc;

import jv.object.PsDebug;
import jv.object.PsObject;

/**
 * Resource class for geometry information
 *
 */
 
public final class PsGeometryInfo  extends PsObject	{	
	protected String m_abstract;		// Abstract
	protected String m_detail;			// Detail description
	protected String m_primary;
	protected String[] m_secondary;
	protected String[] m_keyword;
	protected String m_zentralblatt;
	protected String m_software;

/** Construct default.*/	
	public PsGeometryInfo()	{
		init();
	}
/** Get data in xml format 
 * @return <B>jv.rsrc.PsXmlNode</B> XML node for this object.
 */
	public PsXmlNode getXmlNode() {
		// detailE stays null unless the wrapped form below was written, which marks the detail as
		// not yet added.
		PsXmlNode 		descriptionE, detailE = null, msc2000E, keywordsE;
		String 			s;

		descriptionE = new PsXmlNode("description");
		descriptionE.addChild("abstract", m_abstract);
		if(m_detail != null) {
		s = m_detail.trim();
		// Text not starting with "<p>" is trimmed and wrapped: "Hi" becomes "<p>\nHi\n</p>";
		// otherwise the untrimmed original is written.
		if(!s.startsWith("<p>")) {
			detailE = descriptionE.addChild("detail", "<p>\n"+(s)+"\n</p>");
		}
		if(detailE == null)
			descriptionE.addChild("detail", m_detail);
		}
		msc2000E = descriptionE.addChild("msc2000");
			msc2000E.addChild("primary", m_primary);
			// Null and empty entries are skipped; an absent or empty list still writes one empty
			// secondary element.
			if(m_secondary != null && m_secondary.length > 0) {
				for(int i=0; i<m_secondary.length; i++) {
					if(m_secondary[i] != null && !m_secondary[i].equals(""))
						msc2000E.addChild("secondary", m_secondary[i]);
				}
			} else msc2000E.addChild("secondary", "");
		keywordsE = descriptionE.addChild("keywords");
		if(m_keyword != null && m_keyword.length > 0) {
			for(int k=0; k<m_keyword.length; k++) {
				if(m_keyword[k] != null && !m_keyword[k].equals(""))
					keywordsE.addChild("keyword", m_keyword[k]);
			}
		} else keywordsE.addChild("keyword", "");
		// zentralblatt is written only when set, software always.
		if(m_zentralblatt != null)
		descriptionE.addChild("zentralblatt", m_zentralblatt);
		descriptionE.addChild("software", m_software);

		return descriptionE;
	}
/** Sets data from xml format. 
 * @param descriptionE <B>jv.rsrc.PsXmlNode</B> XML source node.
 */
	public void setXmlNode(PsXmlNode descriptionE, PsXmlNode classificationE) {	
		PsXmlNode 			keywordsE, detailE; 
		PsXmlNode[]			keywordEa, pE, secondaryEa;
		StringBuffer		xml;
		boolean 			bOldStyle = false;
		int 				i = -1;

		// Clears all fields first, so anything not found in the source stays null.
		init();
		
		if(descriptionE == null) {
			PsDebug.warning("missing method argument.");
			return;
		}
		
		// A non-null classification node selects the old layout.
		if(classificationE != null) bOldStyle = true;

		if(!bOldStyle) {
			m_abstract = PsXmlSrc.getRsrc(descriptionE, "abstract");
			detailE = PsXmlSrc.getRsrcNode(descriptionE, "detail");
			if(detailE != null) {
			m_detail = "";
			// Detail is the direct content followed by each p child: plain ones become
			// "<p>text</p>\n" ("<p></p>\n" if empty), mixed-mode ones are serialized with
			// writeNode.
			if(detailE.getContent() != null) m_detail = detailE.getContent();
			pE = PsXmlSrc.getRsrcNodes(detailE, "p");
			if(pE != null && pE.length>0) {
				for(i=0; i<pE.length; i++) {
					if(!pE[i].isMixedMode()) {
						if(pE[i].getContent() == null)
							m_detail += "<p></p>\n";
						else
							m_detail += "<p>"+pE[i].getContent()+"</p>\n";
					} else {
						xml = new StringBuffer("");
						xml = PsXmlNode.writeNode(xml, pE[i], "");
						if(xml != null)
							m_detail += xml.toString(); 

					}
				}
			}
			}
			// Returning here leaves primary, secondaries, keywords, zentralblatt and software
			// null.
			PsXmlNode msc2000E = PsXmlSrc.getRsrcNode(descriptionE, "msc2000");
			if(msc2000E == null) {
				PsDebug.warning("missing element: msc2000.");
				return;
			}
			m_primary = PsXmlSrc.getRsrc(msc2000E, "primary");
			secondaryEa = PsXmlSrc.getRsrcNodes(msc2000E, "secondary");
			if(secondaryEa != null && secondaryEa.length > 0) {
				m_secondary = new String[secondaryEa.length];
				for(i=0; i<secondaryEa.length; i++) {
					m_secondary[i] = secondaryEa[i].getContent();
					if(m_secondary[i] == null) m_secondary[i] = "";
				}
			}
			keywordsE = PsXmlSrc.getRsrcNode(descriptionE, "keywords");
			if(keywordsE != null) {
				keywordEa = PsXmlSrc.getRsrcNodes(keywordsE, "keyword");
				if(keywordEa != null && keywordEa.length != 0) {
					m_keyword = new String[keywordEa.length];
					for(i=0; i<keywordEa.length; i++) {
						m_keyword[i] = keywordEa[i].getContent();
						if(m_keyword[i] == null) m_keyword[i] = "";
					}

					// zentralblatt and software are read only when at least one keyword exists.
					m_zentralblatt = PsXmlSrc.getRsrc(descriptionE, "zentralblatt");
					m_software = PsXmlSrc.getRsrc(descriptionE, "software");
				}
				else {
					PsDebug.warning("missing element: keyword.");
					return;
				}
			}
			else {
				PsDebug.warning("missing element: keywords.");
				return;
			}
		} else {				// old PsGeometryInfo object format
			m_primary = PsXmlSrc.getRsrc(classificationE, "primary");
			secondaryEa = PsXmlSrc.getRsrcNodes(classificationE, "secondary");
			if(secondaryEa != null && secondaryEa.length > 0) {
				m_secondary = new String[secondaryEa.length];
				for(i=0; i<secondaryEa.length; i++) {
					m_secondary[i] = secondaryEa[i].getContent();
					if(m_secondary[i] == null) m_secondary[i] = "";
				}
			}
			keywordsE = PsXmlSrc.getRsrcNode(classificationE, "keywords");
			if(keywordsE != null) {
				keywordEa = PsXmlSrc.getRsrcNodes(keywordsE, "keyword");
				if(keywordEa != null && keywordEa.length > 0) {
					m_keyword = new String[keywordEa.length];
					for(i=0; i<keywordEa.length; i++) {
						// Unlike the current layout, each keyword is read through getRsrc on the
						// keyword node rather than its content.
						m_keyword[i] = PsXmlSrc.getRsrc(keywordEa[i], "keyword");
						if(m_keyword[i] == null) m_keyword[i] = "";
					}
				}
			}
			else 
				PsDebug.warning("missing keywords node.");
			m_abstract = PsXmlSrc.getRsrc(descriptionE, "abstract");
			detailE = PsXmlSrc.getRsrcNode(descriptionE, "detail");
			if(detailE != null) {
				m_detail = "";
				if(detailE.getContent() != null) {
					// In the old layout, bare detail text is accepted with a warning and kept
					// ahead of any paragraphs.
					PsDebug.warning("Detail content not enclosed with <p> tags: <p>paragraph</p>.");
					m_detail = detailE.getContent();
				}
				pE = PsXmlSrc.getRsrcNodes(detailE, "p");
				if(pE!=null && pE.length>0) {
					for(i=0; i<pE.length; i++) {
						if(!pE[i].isMixedMode()) {
							m_detail += "<p>"+pE[i].getContent()+"</p>\n";
						} else {
							xml = new StringBuffer("");
							xml = PsXmlNode.writeNode(xml, pE[i], "");
							// Each serialized mixed-mode paragraph gets an extra trailing newline
							// in this layout.
							if(xml != null) 
								m_detail += xml.toString()+"\n";
						}
					}
				}
			}
		}
	}
	public void setAbstract(String _abstr_) { m_abstract = _abstr_; }
	public String getDetail() { return m_detail; } 
	public void setDetail(String s) { m_detail = s; } 
	public String getAbstract() { return m_abstract; } 
	public String getPrimary()	{ return m_primary; }
	public void setPrimary(String str) 	{ m_primary = str; }
	public String[] getSecondary()	{ return m_secondary; }
	public String getSecondary(int ind)	{ return m_secondary[ind]; }
	/**
	 * Stores the given array itself; no copy is made.
	 */
	public void setSecondaries(String[] class2S) { m_secondary = class2S; }
	public String getZentralblatt()  {
		return m_zentralblatt;
	}

	public void setZentralblatt(String number)  {
		m_zentralblatt = number;
	}
	public String getKeyword(int ind)	{ return m_keyword[ind]; }
	public String[] getKeywords()	{ return m_keyword; }
	public void setKeywords(String[] keywords) { m_keyword = keywords; }
	public String getSoftware() {
		return m_software;
	}
	public void setSoftware(String software)  {
		m_software = software;
	}	
/** Initialize the geometry information. */
	public void init()	{
		super.init();
		
		m_abstract = null;
		m_detail = null;
		m_primary = null;
		m_secondary = null;
		m_keyword = null;
		m_zentralblatt = null;
		m_software = null;
	}
/** Clone function. */	
	public Object clone()	{
		PsGeometryInfo res = (PsGeometryInfo)super.clone();
		if (res == null) return null;

		// Both arrays are copied so that writing an element in one object's array does not change
		// the other; the strings themselves are shared.
		if (m_keyword != null)
			res.m_keyword = m_keyword.clone();
		if (m_secondary != null)
			res.m_secondary = m_secondary.clone();
		
		return res;
	}
}
