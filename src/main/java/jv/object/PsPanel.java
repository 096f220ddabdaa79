package jv.object;

import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.io.Serializable;

/** Base class for all panel components.
 * All PsPanel can be represented in the Inspector.
 *
 */
public class PsPanel extends Panel implements PsUpdateIf, Serializable {

	// Border types.
		/** Constant for no border type on panel */
		public static final int 		BORDER_NONE		= 0;
		/** Constant for line rectanlge border on panel. */
		public static final int 		BORDER_LINE		= 1;
		/** Constant for sunk rectanlge border on panel. */
		public static final int 		BORDER_SUNK		= 2;
		/** Constant for groove rectanlge border on panel. */
		public static final int 		BORDER_GROOVE	= 3;

		/** Border type to be drawn . */
		protected int 					m_borderType	= 0;		// default border drawn on panel
		/** Size of the border to be drawn. */
		protected int		 			m_insetSize		= 2;

		/** Title of this panel. */
		protected Label                 m_lTitle;
		/** Language code of this panel. */
		protected String				m_language;
		/** Parent of the panel. */
		protected PsUpdateIf			m_parent;
		/** Background image to be drawn with the panel window. */
		protected Image					m_image;
		/** Flag indicating that this panel is out of date and needs an update. */
		protected boolean				m_bOutOfDate	= false;	// synch panel when it becomes visible

// DRAWING SUPPORT

	/** Draw line rectangle on specified graphics.
	 * @param g			graphics device to render to.
	 * @param rectangle	rectangle to be drawn.
	 */
	private static void drawLineRect(Graphics g, Rectangle rectangle) {
		g.setColor(Color.black);
		// The right and bottom edges lie at width-1 and height-1 because the last pixel is one
		// less than the size. For example, width 100 starting at x 0 ends at x 99.
		g.drawLine(rectangle.x, rectangle.y,rectangle.x+rectangle.width-1, rectangle.y);
		g.drawLine(rectangle.x+rectangle.width-1, rectangle.y,rectangle.x+rectangle.width-1, rectangle.y+rectangle.height-1);
		g.drawLine(rectangle.x+rectangle.width-1, rectangle.y+rectangle.height-1, rectangle.x, rectangle.y+rectangle.height-1);
		g.drawLine(rectangle.x, rectangle.y+rectangle.height-1, rectangle.x, rectangle.y);
 	}

	/** Draw some text on specified graphics.
	 *	@param g			graphics device to render to.
	 *	@param point		point where to draw the text.
	 *	@param string		text string to be drawn.
	 */
	public void drawText(Graphics g, Point point, String string) {
		g.setFont(getFont());
		g.setColor(getForeground());
		g.drawString(string, point.x, point.y);
	}
	/** Draw sunk inset rectangle on specified graphics.
	 * Dark gray and black lines at the upper left, light gray and white lines at the bottom right.
	 * @param g			graphics device to render to.
	 * @param rectangle	rectangle to be drawn.
	 */
	private static void drawSunkRect(Graphics g, Rectangle rectangle) {		// sunk border
		// The outer top and left edges are dark gray and the inner ones black. The bottom and
		// right use light gray inside and white outside, so the area looks pressed in.
		g.setColor(Color.darkGray);
		g.drawLine(rectangle.x, rectangle.y, rectangle.x + rectangle.width - 2, rectangle.y);
		g.drawLine(rectangle.x, rectangle.y, rectangle.x, rectangle.y + rectangle.height - 2);
		g.setColor(Color.black);
		g.drawLine(rectangle.x + 2, rectangle.y + 1, rectangle.x + rectangle.width - 3, rectangle.y + 1);
		g.drawLine(rectangle.x + 1, rectangle.y + 1, rectangle.x + 1, rectangle.y + rectangle.height - 3);
		g.setColor(Color.lightGray);
		g.drawLine(rectangle.x + 1, rectangle.y + rectangle.height - 2, rectangle.x + rectangle.width - 2, rectangle.y + rectangle.height - 2);
		g.drawLine(rectangle.x + rectangle.width - 2, rectangle.y + 1, rectangle.x + rectangle.width - 2, rectangle.y + rectangle.height - 2);
		g.setColor(Color.white);
		g.drawLine(rectangle.x, rectangle.y + rectangle.height - 1, rectangle.x + rectangle.width - 1, rectangle.y + rectangle.height - 1);
		g.drawLine(rectangle.x + rectangle.width - 1, rectangle.y, rectangle.x + rectangle.width - 1, rectangle.y + rectangle.height - 1);
	}

	/** Change the checkbox state only if the stat ehas changed. Then the Checkbox
	  * will generate only a change event only if something has really changed.
	  * @param cb			Checkbox to be changed.
	  * @param bState		new state.
	  */
	protected static void assureState(Checkbox cb, boolean bState)
	{
		// Update checkbox if it has changed.
		if (cb.getState() == bState)
			return;
		cb.setState(bState);
	}

 	/** Set the parent of the object.
	 *	@param aParent	parent to be assigned.
	 */
 	public void setParent(PsUpdateIf aParent ) {
 		m_parent= aParent;
 	}

	/** Constructor for class object.
	 * Initialize panel with default layout stacking.
	 */
	public PsPanel() {
		super();
		setLayout(new PsStackLayout(1));
		setInsetSize(m_insetSize);
	// Remember the language the panel was built with.
		m_language= PsConfig.getLanguage();
		// init() runs here only when the runtime class name ends with "PsPanel". Subclasses with
		// other names are constructed without this call.
		if (instanceOf("PsPanel")) {
			init();
		}
	}

	/** Generic paint call for the panel. This method paints a possible background image
	 * and draws a border if requested by {@link #m_borderType}
	 * @param g			graphics device to render to.
	 */

 	public void paint(Graphics g) {
 	// Check if something has changed at the parent.
 		if (m_bOutOfDate && m_parent!=null) {
 			// An out-of-date panel is updated with its parent as event before anything is drawn,
 			// and the flag is cleared. PsObject.updatePanels sets the flag on panels that were not
 			// showing.
 			update(m_parent);
 			m_bOutOfDate= false;
 		}
 	// Paint the surrounding frame component.
		super.paint(g);
	// Draw image in Panel.
		if (m_image != null) {
 			// The image is drawn after super.paint and scaled to the whole panel size. The border
 			// is drawn after the image.
 			Dimension dim= super.getSize();
 			g.drawImage(m_image, 0, 0, dim.width, dim.height, this);
		}
 		// BORDER_NONE is 0, so drawBorder is reached only when a border type has been set.
 		if (m_borderType != 0)
 			drawBorder(g, m_borderType);
	}

	/**
	 * Make the panel visible.
	 * @param bVisible  whether panel is visible.
	 */
 	public void setVisible(boolean bVisible) {
 		// The panel is updated from its parent before it is shown, so it is not displayed with
 		// stale content.
 		if (bVisible && m_parent != null)
 			update(m_parent);
  		super.setVisible(bVisible);
 	}

 	/** Add a subtitle to this panel.
  	  * @param aTitle	string to be set.
  	  * @return        	the newly generated label.
  	  */
 	public Label addSubTitle(String aTitle) {
 		Label 	title	= new Label(aTitle, Label.LEFT);
 		title.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
 		add(title);
 		return title;
 	}
 	
 	/**
 	 * Return parent of this object.
 	 * @return			parent of this panel.
 	 */
 	public PsUpdateIf getFather() {
 		return m_parent;
 	}

 	/** Add a text field to this panel.
 	  * @param aLabel	text to be added as a label to the text field.
  	  * @param nColumns	number of columns of the text field.
  	  * @return        	the newly generated text field.
  	  */
	public 	TextField addTextField(String aLabel, int nColumns) {
		Panel 		tmpPanel	= new Panel();
		tmpPanel.setLayout(new GridLayout(1,2));
		Label 	 	label		= new Label(aLabel);
		tmpPanel.add(label);
	 	TextField  	textfield 	= new TextField(nColumns);
    	tmpPanel.add(textfield);
 		add(tmpPanel);
		return	textfield;
	}

	/** Draw surronding frame for this panel.
	 * 		 	Supported border types are
	 *  		BORDER_NONE
	 *  		BORDER_LINE
	 *  		BORDER_SUNK
	 *  		BORDER_GROOVE
	 * @param g			graphics device to render to.
	 * @param borderType border type to draw.
	 */
  	public void drawBorder(Graphics g, int borderType) {
   		// The rectangle starts at 0,0 with the panel's current size. Unknown border types fall to
   		// default and draw nothing.
   		Rectangle rectangle = new Rectangle(this.getSize());
    	switch(borderType) {
			case BORDER_LINE:
       			drawLineRect(g, rectangle);
       			break;
    		case BORDER_SUNK:
       			drawSunkRect(g, rectangle);
       			break;
			case BORDER_GROOVE:
       			drawGrooveRect(g, rectangle);
       			break;
			default:    // no border drawn
       			break;
    	}
   	}
   	
   	/** Draw given border around given component.
	 * 		 	Supported border types are
	 *  		BORDER_NONE
	 *  		BORDER_LINE
	 *  		BORDER_SUNK
	 *  		BORDER_GROOVE
	 * @param c			component which defines the size for the border.
	 * @param g			graphics device to render to.
	 * @param borderType border type to draw.
	 */
  	public static void drawBorder(Component c, Graphics g, int borderType) {
  		// This draws the same borders as the instance method, but sized by the given component
  		// instead of this panel.
  		Rectangle rectangle = new Rectangle(c.getSize());
  		switch(borderType) {
			case BORDER_LINE:
       			drawLineRect(g, rectangle);
       			break;
	  		case BORDER_SUNK:
      			drawSunkRect(g, rectangle);
				break;
			case BORDER_GROOVE:
       			drawGrooveRect(g, rectangle);
       			break;
			default:    // no border drawn
       			break;
    	}
   	}

	/** Sets the indicated border, this border will be drawn in paint().
	 * @param borderType	border type to be drawn.
	 * 		 	Supported border types are
	 *  		BORDER_NONE
	 *  		BORDER_LINE
	 *  		BORDER_SUNK
	 *  		BORDER_GROOVE
	 */
   	public void setBorderType(int borderType) {
   		m_borderType = borderType;
   	}

  	/** Get the language string for this object type.
  	  * @return        	language used by this object.
   	  */
  	public String getLanguage() {
  		return m_language;
  	}

  	/**
    * Handle update event.
	  * @param event	event for updating the object.
	  * @return        	true: if update was successful.
     */
    public boolean update(Object event)
    {
        // Special events.
        if (event == m_parent)    // is the parent node
        {
            // Without a parent, a null event also lands here because it equals m_parent, and it
            // returns true. Any other non-null event is not handled and returns false.
            return true;
        }
        else if (event != null)
        {
            PsDebug.notify("could not handle event = " + event.toString() + "\n\tmissing implementation of update(Object)");
            return false;
        }
        else
        {
            // Propagate to parent.
            if (m_parent != null)
            {
                // A null event with a parent is passed upward with this panel as event, and the
                // parent's result is returned.
                PsDebug.notify("update parent");
                return m_parent.update(this);
            }
        }
        return false;
    }

  	/**
  	 * Add a horizontal line to a panel.
   	 * @param nSize	size of the line to be added, actually it corresponds to a blank space of the defined size..
 	 */
  	public void addLine(int nSize) {
   		add(new 	PsLine(nSize));
  	}

	/**
	 * Add component with label to panel.
	 * @param aLabel			label assigned to component.
	 * @param component		component assigned to label.
	 * @return              	newly generated panel with label and component.
	 */
	public Panel	addLabelComponent(String aLabel, Component component) {
		Panel tmpPanel= new Panel();
		tmpPanel.setLayout(new GridLayout(1, 2));
		tmpPanel.add(new Label(aLabel));
		tmpPanel.add(component);
		add(tmpPanel);
		return tmpPanel;
	}

	/**
	 * Generic update call for the panel. Avoids flickering null background paint.
	 * @param g			graphics device to render to.
	 */
 	public void update(Graphics g)
 	{
 		// With a background image the panel is painted directly. This skips the background clear
 		// that Container.update performs first, which avoids flicker over the image.
 		if (m_image != null)
 			paint(g);
		else
			super.update(g);
 	}


  	/** Get the title of this panel.
   	 * @return    title of this panel.
 	 */
  	public Label getTitle() {
  		return m_lTitle;
  	}

  	/**
 	 * Set the title of this object.
 	 * @param aTitle		The new title of this object.
  	 */
  	public void setTitle(String aTitle) {
  		// A label created here is not added to the panel. addTitle both creates a label and adds
  		// it.
  		if (m_lTitle == null)
  			m_lTitle = new Label(aTitle);
  		else
  			m_lTitle.setText(aTitle);
  	}

	/** Change the component enable state only if the stat ehas changed. Then the component
	  * will generate only a change event only if something has really changed.
	  * @param c			Component to be changed.
	  * @param bEnable		new state.
	  */
	protected static void assureEnable(Component c, boolean bEnable)
	{
		// Update component if it has changed.
		if (c.isEnabled() == bEnable)
			return;
		c.setEnabled(bEnable);
	}
 
  	/** Set inset of the components in the panel.
  	  * @param nSize	size of the inset, 0 if no inset needed.
  	  */
 	public void setInsetSize(int nSize) {
 		m_insetSize= nSize;
 	}

  	/** Get insets of the panel, equal on all sides.
  	  * @return		insets of size m_insetSize.
  	  */
 	public Insets getInsets() {
 		// A new Insets object is returned on every call, equal on all sides. The default size is
 		// 2, and setInsetSize only changes the stored value.
 		return new Insets(m_insetSize, m_insetSize, m_insetSize, m_insetSize);
 	}

  	/**
  	 * Assign an image to fill the panel background
  	 * @param image		image to be used as background.
   	 */
  	public void setImage(Image image) {
  		// Layout is switched off so components keep the bounds they are given over the image.
  		// Setting the image to null later does not restore a layout.
  		if (image != null)
  			setLayout(null);
  		m_image = image;
  	}

 	// Drawing of rectangles.

 	/** Draw groove rectangle on specified graphics.
	 * Dark gray lines at the upper left and inner bottom right,
	 * white lines at the inner upper left and outer bottom right.
	 * @param g			graphics device to render to.
	 * @param rectangle	rectangle to be drawn.
	 */
  	private static void drawGrooveRect(Graphics g, Rectangle rectangle) {
		// Dark gray and white lines are offset by one pixel, which gives a double line that looks
		// cut into the surface.
		g.setColor(Color.darkGray);
		g.drawLine(rectangle.x, rectangle.y, rectangle.x + rectangle.width - 1, rectangle.y);
		g.drawLine(rectangle.x, rectangle.y, rectangle.x, rectangle.y + rectangle.height - 1);
		g.drawLine(rectangle.x + 2, rectangle.y + rectangle.height - 2, rectangle.x + rectangle.width - 2, rectangle.y + rectangle.height - 2);
		g.drawLine(rectangle.x + rectangle.width - 2, rectangle.y + 2, rectangle.x + rectangle.width - 2, rectangle.y + rectangle.height - 2);
		g.setColor(Color.white);
		g.drawLine(rectangle.x + 1, rectangle.y + 1, rectangle.x + rectangle.width - 1, rectangle.y + 1);
		g.drawLine(rectangle.x + 1, rectangle.y + 1, rectangle.x + 1, rectangle.y + rectangle.height - 1);
		g.drawLine(rectangle.x + 2, rectangle.y + rectangle.height - 1, rectangle.x + rectangle.width - 1, rectangle.y + rectangle.height - 1);
		g.drawLine(rectangle.x + rectangle.width - 1, rectangle.y + 2, rectangle.x + rectangle.width - 1, rectangle.y + rectangle.height - 1);

 	}

	// Sub-classes.

	/** Sub class to provide a horizontal line inside of a panel.
	 */
	class PsLine extends Canvas {
  		/** Size of the line. */
  		protected int	m_size;

	/** Constructor for object.
		 * @param aSize	size of the drawn line.
		 */
		public PsLine(int aSize) {
	  		m_size= 1;
 			m_size= aSize;
			setSize(10, 10);		// must define Size, else paint method not called.
  		}
  		/** Routine to paint the line.
		 * @param g		graphics render object.
		 */
	  	public void paint(Graphics g) {
	  		super.paint(g);
  			Color bg= getBackground(),
  				  fg= getForeground();
	    	// Set geometric location.
			Dimension d  = getSize();
			int m_xMin	= 0;
			int m_yMin	= 0;
 	    	int m_xMax	= m_xMin+d.width;
  	    	int m_yMax	= m_yMin+d.height;

  	    	// Center the line vertically in the box.
			int yPos  = (m_yMin+m_yMax-m_size)/2;
        	// The dark line is the background lowered by 64 per channel and clamped at 0, so a
        	// gray of 192 gives 128.
        	Color shadow= new Color(Math.max(bg.getRed() - 64, 0), Math.max(bg.getGreen() - 64, 0), Math.max(bg.getBlue() - 64, 0));
            g.setColor(shadow);
			// Lines are inset by one pixel at both ends of the canvas width.
			g.drawLine(m_xMin+1, yPos, m_xMax-1, yPos);
			g.setColor(bg);
			for (int i=1; i<m_size; i++)
				g.drawLine(m_xMin+1, yPos+i, m_xMax-1, yPos+i);
            // The light line raises the background by 32 per channel, clamped at 255, so 192
            // becomes 224.
            shadow= new Color(Math.min(bg.getRed() + 32, 255), Math.min(bg.getGreen() + 32, 255), Math.min(bg.getBlue() + 32, 255));
            g.setColor(shadow);
			g.drawLine(m_xMin+1, yPos+m_size, m_xMax-1, yPos+m_size);
			g.setColor(fg);
	  	}
  	}

 	public final boolean instanceOf(String aClassName)
 	{
 		String fullClassName	= getClass().getName(); 
		return fullClassName.endsWith(aClassName);
 	}

  	/**
  	 * Initialize the PsPanel, set the default font of the panel.
  	 */
  	public void init()
  	{
  		// Default font setting.
        setFont(PsConfig.getFont(PsConfig.FONT_TEXT));
  	}

 	/** Set the out of date flag that panel needs an update.
	 * @param state		flag indicating whether panel is out of date.
	 */
 	public void setOutOfDate(boolean state) {
 		m_bOutOfDate	= state;
 	}

	/** Returns TRUE whether a title has been associated with this object.
  		* @return	true: if title exists.
  		*/
 	public boolean hasTitle() {
 		if (m_lTitle != null) return true;
 		return false;
 	}

	/** Add a title to this panel.
	  * @param aTitle	string to be set.
	  * @return        	the newly generated title label.
	  */
	public Label addTitle(String aTitle) {
		m_lTitle = new Label(aTitle, Label.LEFT);
		m_lTitle.setFont(PsConfig.getFont(PsConfig.FONT_HEADER2));
		add(m_lTitle);
		return m_lTitle;
	}

}
