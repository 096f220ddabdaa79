package jv.object;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** 
* Base class for all general JavaView objects.
* PsObject has a name and can be tagged with various states.
*/

public abstract class PsObject
					implements 	PsUpdateIf, Cloneable, Serializable
{
		/** Number of existing objects. */
		private static int				m_numObjects	= 0;
	// Properties.
		/** Name of geometry object. */
		protected 		String		 			m_name;
	// Info panels for the Inspector.
		/** Parent object of this object. */
		protected transient PsUpdateIf			m_parent;
		/** List of update listeners of this object. */
		protected transient Vector				m_updateList;
		/** List of pointers to inspectors of this object. */
		protected transient Hashtable			m_panelList;
		/** Info panel of this object. */
		protected transient PsPanel				m_infoPanel;
	// Temporary tag flags valid during editing of this object. 
	// If you extend the tags ensure that they are mapped also to specialized Object types.
		/** Set of tag bits. */
		protected			BitSet 				m_tag;
		/** Number of tags in the tag set. */
		public static final int					NUM_TAGS		= 32;
		/** Tag flag for the use of this object, currently used or unused. */
		public static final int					IS_USED			= 0;
		/** Tag flag for selection of this object. */ 
		public static final int					IS_SELECTED		= 1;
		/** Tag flag to request for deletion of this object. */
		public static final int					IS_DELETED		= 2;
		/** Tag flag for fixed geometry items, cannot move, or edited. */
		public static final int					IS_FIXED		= 3;
		/** Indicate if Object has info panel. */
		public static final int					HAS_INFO_PANEL	= 4;
		/** Indicate if Object has material panel. */
		public static final int					HAS_MATERIAL_PANEL	= 5;
		/** Indicate if Object has texture panel. */
		public static final int					HAS_TEXTURE_PANEL	= 6;
		/** Indicate if Object has config panel. */
		public static final int					HAS_CONFIG_PANEL	= 7;
		// PROPERTY NAMES
		/** Name for inspector type of a panel to display Object info. */
		public static final String				INSPECTOR_INFO_EXT		= "_IP";
		/** Name for inspector to display Object info. */
		public static final String				INSPECTOR_INFO			= "Info";

	/** Whether a particular update listener is registered.
	 * @param listener	listener to be tested.
	 * @return        	true: if listener is registered.
	 */
	public boolean hasUpdateListener(PsUpdateIf listener) {
		if (m_updateList == null)
			return false;
		return m_updateList.contains(listener);
	}

	/** Remove a particular update listener.
	 * @param listener	listener to be removed.
	 * @return        	true: if listener was existing.
	 */
	public boolean removeUpdateListener(PsUpdateIf listener) {
		if (m_updateList == null)
			return false;
		return m_updateList.removeElement(listener);
	}

	/** Compute the inspector for info about this objects' properties.
	 * @return			computed info panel component.
	 */
	public PsPanel getInfoPanel() {
		return assureInspector(INSPECTOR_INFO, INSPECTOR_INFO_EXT);
	}

	/**
	 * Build a string containing general object informations.
	 * @return			description string of this object.
	 */
    public  String toString() {

		StringBuffer	strBuf;
		strBuf= new StringBuffer("");

		strBuf.append("PsObject.toString(): "+super.toString()+"\n");
		strBuf.append("\t ******* jv.object.PsObject *************\n");
		strBuf.append("\t Name = "+m_name+ "  Version = "+PsConfig.getVersion()+" by "+PsConfig.getAuthors()+"\n");
		strBuf.append("\t m_tag = "+ m_tag +"\n");
		return strBuf.toString();
	}

	/**
	 * Set the parent of the object.
	 * @param aParent   parent of this object.
	 */
	public void setParent(PsUpdateIf aParent) {
		m_parent= aParent;
	}

	/**
	 * Constructor for class object.
	 */
      	public PsObject() {
        	// Counts every constructed object and is never decremented. Objects made by clone()
        	// bypass the constructor and are not counted.
        	m_numObjects++;
      	// Initialize properties.
      		m_tag		= null;
      		// do not set default name, since it should be changeable.
        // Initialize pipeline structure.
			m_parent	= null;
			m_updateList= null;
        // Initialize inspectors.
			m_panelList	= null; 
			m_infoPanel = null;
    	}
    
    /**
     * Clear a specific tag.
     * @param aBit  index of tag to be cleared.
     */
    public void clearTag(int aBit) {
    	if (m_tag == null)
    		return;
    	m_tag.clear(aBit);
    }

	/**
	 * Set a specific tag, bit shift starts at 0 for the lowest bit.
	 * @param aBit  index of tag to be set.
	 */
	public void setTag(int aBit) {
		// The tag set is created lazily with room for NUM_TAGS bits. BitSet grows for larger
		// indexes, and a negative index throws IndexOutOfBoundsException.
		if (m_tag == null)
			m_tag = new BitSet(NUM_TAGS);
		m_tag.set(aBit);
	}
	
  	/**
  	 * Return parent of this object.
  	 * @return              parent of this object.
  	 */
  	public PsUpdateIf getFather() {
  		return m_parent;
  	}

  	  /** Add a update listener that always has to be informed about changes of 
  	   * this geometry object.
  	   * @param listener	listener to be added.
  	   * @return        	true: if listener was not already registered.
  	   */
  	  public boolean addUpdateListener(PsUpdateIf listener) {
  		  // On the first registration the list is empty, so the duplicate check is skipped. A
  		  // duplicate is never added twice and returns false.
  		  if (m_updateList == null)
  			  m_updateList = new Vector();
  		  else
  			  if (hasUpdateListener(listener)) {
  				  PsDebug.warning("name = "+listener.getName()+" of listener already used.");
  				  return false;
  			  }
  		  m_updateList.addElement(listener);
  		  return true;
  	  }

    /**
     * Handle update event. Upward propagates the message as long as a parent exists.
     * Send update message to each registered inspector.
     * @param event			event for updating the object.
     * @return        	true: if update was successful.
     */
    public boolean update(Object event) {
      // Check if it is an event for the object or one of its panels.
        if (event==this || (event!=null && m_panelList!=null && m_panelList.contains(event)))
            updatePanels(event);
        else
        if (event!=null) {
            // Any other non-null event stops here and returns false, and neither update listeners
            // nor the parent are notified. A null event skips the panels but still reaches
            // listeners and parent.
            String msg="could not handle event:\n\tthis     = "+getClass().getName()+", name "+getName()+
    			"\n\tevent    = "+event.getClass().getName()+
    			(event instanceof PsUpdateIf ? (", name="+((PsUpdateIf) event).getName()) : "")+
    			"\n\tmissing implementation of update(Object)";
            PsDebug.warning(msg);
    		return false;
        }
      // Still propagate upward message.
	    if (m_updateList != null) {
    		// Every listener is called with this object as event, and their return values are
    		// ignored. The whole call returns the parent's result when a parent exists, otherwise
    		// true.
    		Enumeration e= m_updateList.elements();
    		while (e.hasMoreElements()) {
    			PsUpdateIf listener= (PsUpdateIf)e.nextElement();
    			PsDebug.notify("updating listener = "+listener.getName());
    	        listener.update(this);
    		}
        }
    	if (m_parent != null) {
            PsDebug.notify("update parent");
    		return m_parent.update(this);
        }
       	return true;
    }
    
  	/**
  	 * Get inspector of specified name.
   	 * @param name   name of panel to be returned.
	 * @return        	panel of requested name.
  	 */
  	public PsPanel getInspector(String name) {
  		if (m_panelList == null)
  			return null;
  		return (PsPanel)m_panelList.get(name);
  	}

	/**
   	 * Get inspector of specified name, go over all possible objects and compute the
     * inspector panel.
     * @param type		Inspector type to be used.
     * @param ext		Inspector extension name to be attached for the generated inspector name.
     * @return        	computed info panel component.
	 */
	 public PsPanel assureInspector(String type, String ext )
 	{
 		PsPanel panel;
 		if ( hasInspector( type ) )
 		{
 			panel= getInspector( type );
 			// A cached panel is reused only while the current language equals the language it was
 			// built with. Otherwise it is removed and a new one is built.
 			if ( panel.getLanguage().equals( PsConfig.getLanguage() ) )
 				return panel;
 			removeInspector( type );
 		}
 		// The panel is created from this object's class and the extension, for example
 		// INSPECTOR_INFO_EXT "_IP" for the info panel. The old panel is already removed, so a null
 		// result leaves no inspector of this type.
 		panel= ( PsPanel )PsUtil.newInstance( getClass(), ext );
 		if ( panel == null )
 			return null;
 		addInspector( type, panel );
 		return panel;
 	}
 	
 	/** Sets of all local panels that are related to this object.
 	 * Find corresponding panel and update it.
 	 * @param event			event causing the update.
 	 * @return        	true: if update was successful.
 	 */
 	public boolean updatePanels(Object event) {
 		if (m_panelList == null)
 			return true;
 		// A null event is treated as coming from this object, so every panel is refreshed instead
 		// of the event being rejected.
 		if (event == null) {
 			PsDebug.warning("unknown event==null");
 			event= this;
 		}
 		// Hashtable.contains tests the stored panels, not their names. An event passes only if it
 		// is this object or one of its registered inspector panels.
 		if (event!=this && !m_panelList.contains(event)) {
            String msg="could not handle event:\n\tthis     = "+getClass().getName()+", name "+getName()+
				"\n\tevent    = "+event.getClass().getName()+
				(event instanceof PsUpdateIf ? (", name="+((PsUpdateIf) event).getName()) : "")+
				"\n\tmissing implementation of updatePanel(Object)";
            PsDebug.warning(msg);
    		return false;
        }
    	else {
    		// First check if the message was send by one of the panels itself.
    		// In case of close coupled interactive communication panels may
    		// wrongly assume everything is synchronized after an update call is received.
    		PsDebug.notify("updating panels");
    		Enumeration e = m_panelList.elements();
    		while (e.hasMoreElements()) {
    			PsPanel panel = (PsPanel)e.nextElement();
    			if (panel == event)			// do not reset panel that sends message
    				continue;
    			// A hidden panel is only flagged. Its paint() later calls update with its parent
    			// as event and clears the flag, so it is resynchronised when next drawn.
    			if ( panel.isShowing()) {
    				PsDebug.notify("updating panel = "+panel.getName());
    				panel.update(this);
    			} else
    				panel.setOutOfDate(true);
		    }
    		return true;
	    }
 	}
 	
  	/**
  	 * Is a specific tag set?
	 * @param aBit	 tag number to be tested.
	 * @return				status of requested tag.
  	 */
  	public boolean hasTag(int aBit) {
  		if (m_tag == null)
  			return false;
  		return m_tag.get(aBit);
  	}
  	
  	/**
  	 * Copy the data from given object to this object.
  	 * @param object	object to be copied.
  	 */
	public void copy(PsObject object) {
		// An existing name is kept unless it equals the source's name, so only an unnamed object
		// takes over the source name. Tags are copied as a separate BitSet, and a source without
		// tags leaves this object's tags unchanged.
		if (m_name == null || m_name.equals(object.getName())) {
			String name = object.getName();
			m_name = name;
		}
		if (object.m_tag != null)
			m_tag = (BitSet)object.m_tag.clone();
	}
		
    /**
     * Whether inspector of specified name exists.
     * @param aName   name of inspector to be tested.
	 */
    public boolean hasInspector(String aName) {
		if (m_panelList == null)
			return false;
    	return m_panelList.containsKey(aName);
    }

	/** Add the specified inspector panel with given name.
	 * @param aName   name of inspector to be added.
	 * @param aPanel  panel to be added.
	 * @return        true: if successful.
	 */
	public boolean addInspector(String aName, PsPanel aPanel) {
		if (m_panelList == null)
			m_panelList = new Hashtable();
		else
			if (hasInspector(aName)) {
				PsDebug.warning("name = "+aName+" of panel already used.");
				return false;
			}
		// The parent is set before the first update, so the panel sees this object as its parent
		// event, which PsPanel.update answers with true. A name already in use keeps its existing
		// panel and returns false.
		aPanel.setParent(this);
		aPanel.update(this);
		m_panelList.put(aName, aPanel);
	// Assign info panels.
		if (INSPECTOR_INFO.equals(aName))
			m_infoPanel = aPanel;
		return true;
	}

	/** Remove the specified inspector panel.
	 * @param aName   Name of inspector to be removed.
	 * @return        true: if successful.
	 */
	public boolean removeInspector(String aName) {
		if (!hasInspector(aName))
			return false;
		m_panelList.remove(aName);
	// Remove info panels.
		if (INSPECTOR_INFO.equals(aName))
			m_infoPanel = null;
		return true;
	}

	/**
     * Return number of objects of this type.
     * @return             Number of objects.
     */
    public static int getNumObjects() {
    	return m_numObjects;
    }

  	/**
  	 * Get the name of this object.
  	 * @return    object name.
  	 */
  	public String getName() {
  		// A missing name reads as an empty string, never as null.
  		if (m_name == null)
  			return "";
  		return m_name;
  	}

  	/**
  	 * Set the name of this object.
   	 * @param aName  new name of this object.
 	 */
  	public void setName(String aName) {
  		// A null name is rejected and the previous name stays.
  		if (aName == null) {
    			PsDebug.warning("missing name");
    			return;
  		}
	  	m_name = aName;
  	}

	/**
	 * Return whether class is instance of a particular class.
	 * @param className         class name to be checked.
	 * @return                  Belongs the object to the specified class?
	 */
	public final boolean instanceOf(String className) {
		String fullClassName= getClass().getName();
		// Matches by suffix of the fully qualified name, so both "PsObject" and "Object" match
		// jv.object.PsObject. Superclass names are not considered.
		return fullClassName.endsWith(className);
	}
	/**
	 * Return whether class is instance of a particular class.
	 * @param obj   object to be checked.
	 * @param type  class to test for to be of same type.
	 * @return      Does the specified object belongs to the specified object class?
	 */
	public static boolean instanceOf(Object obj, Class type) {
	Class objClass;

		if (obj == null || type == null)
			return false;
		// Unlike instanceOf(String), this also accepts subclasses of type and classes implementing
		// it.
		objClass= obj.getClass();
	// Check any of the derived classes.
		return type.isAssignableFrom(objClass);
	}

  	/**
  	 * Initialize the PsObject module, set name of the object.
  	 */
  	public void init() {
  		// The default name uses the count at the time init() runs, for example "object_3" after
  		// three objects were constructed. It is set only while no name exists.
  		if (m_name == null)
  			m_name = new String("object_"+m_numObjects);
  	}

 	/**
 	 * Make a deep clone of the passed array of PsObject.
 	 * @param src			array of PsObjects to clone.
 	 * @return				deep copy of given arrays of PsObject.
  	 */	
 	public static PsObject[][] clone(PsObject[][] src) {
 		PsObject clone[][]= src.clone();
 		if (clone == null)
 			return null;
 		// Each row is copied with clone(PsObject[]), so rows and their elements are new objects. A
 		// null row throws NullPointerException.
 		for (int i=0; i<src.length; i++)
 			clone[i]  = PsObject.clone(src[i]); 			
 		return(clone);
 	}
 	
 	/**
 	 * Make a deep clone of the passed array of PsObject.
 	 * @param src			array of PsObjects to clone.
 	 * @return				deep copy of given array of PsObject.
  	 */	
 	public static PsObject[] clone(PsObject[] src)
 	{
 		PsObject clone[] = src.clone();

		if (clone == null)
			return null;
		// Each element is copied through its own clone(), so a null element throws
		// NullPointerException. An empty array yields an empty copy.
		for (int i=0; i<src.length; i++)
			clone[i] = (PsObject) src[i].clone(); 			
			
		return(clone);
 	}
 	    
 	/**
 	 * Create a clone of this object, not well defined, see also copy() which is more useful.
 	 * @return				deep copy of this object.
  	 */	
	public Object clone() {
		PsObject clone= null;
		try {
			clone= (PsObject)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
		// Object.clone copies fields shallowly, so the tag set is cloned to keep the bits
		// independent. The transient links below are cleared, so the clone starts with no parent,
		// listeners or inspectors.
		if (m_tag != null) 		// BitSet has a clone method.
			clone.m_tag = (BitSet)m_tag.clone();
		clone.m_parent		= null;
		clone.m_updateList	= null;
    	clone.m_panelList	= null;
    	clone.m_infoPanel	= null;
		String name = getName();
		clone.m_name = name;
		return clone;
	}
	
}
