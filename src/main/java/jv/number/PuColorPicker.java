package jv.number;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.MemoryImageSource;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsStackLayout;
import jv.objectGui.GuiStackLayout;
import jv.vecmath.PiVector;

/** 
* Color picker widget.
*/	

public class PuColorPicker extends PsPanel 
	               implements MouseListener, MouseMotionListener {

	// Components
	protected PuInteger m_red;
	protected PuInteger m_green;		
	protected PuInteger m_blue;
	protected PuInteger m_bright;


	// color wheel
	protected int m_wheelXPos = 0;
	protected int m_wheelYPos = 0;
	protected int m_wheelWidth = 176;
	protected int m_wheelHeight = 176;
	protected PsPanel m_pWheel;
	protected PsPanel m_pDefColor;
	protected PsPanel m_pNewColor;
	protected Color  m_defColor;	// default color
	/**
	 * Brightness changes always scale from this color.
	 */
	protected Color  m_undimmedColor;	// current, non-dimmed color
	/**
	 * Pixels of the wheel as last drawn, including dimming. colorAt reads picks from here.
	 */
	protected PiVector m_pix;

	// cached class object of PuColorPicker
	private static Class s_pickerClass;


/**
* Constructor with default color.
* @param initRGBColor initial RGB color.
*/ 
 public PuColorPicker(Color initRGBColor) {
// Set layout with components on the panel.
		setLayout(new GuiStackLayout(0));

// set default color
		if (initRGBColor==null)
			initRGBColor = Color.white;
		m_defColor = initRGBColor;

// color wheel panel
		m_pWheel = new jv.object.PsPanel();
		m_pWheel.setBorderType(2);
		m_pWheel.setSize(m_wheelWidth, m_wheelHeight);
		m_pix = new PiVector(m_wheelWidth*m_wheelHeight);
		// A value of 255 draws the wheel at full brightness.
		m_pWheel.setImage(getWheel(m_wheelWidth, m_wheelHeight, 255, m_pix.m_data));
		m_pWheel.addMouseListener(this);
		m_pWheel.addMouseMotionListener(this);

		add(m_pWheel);

		PsPanel pColors = new jv.object.PsPanel();
		pColors.setLayout(new PsStackLayout(10));
		m_pDefColor = new jv.object.PsPanel();
		m_pDefColor.addMouseListener(this);
		m_pDefColor.setLayout(null);
		m_pDefColor.setBorderType(3);
		m_pDefColor.setSize(40,60);
		m_pDefColor.setBackground(m_defColor);
		pColors.add(m_pDefColor);
		m_pNewColor = new jv.object.PsPanel();
		m_pNewColor.setLayout(null);
		m_pNewColor.setBorderType(3);
		m_pNewColor.setSize(40,60);
		m_pNewColor.setBackground(m_defColor);
		pColors.add(m_pNewColor);
		add(pColors);


// UI widget panel
		PsPanel pWidget = new jv.object.PsPanel();
		pWidget.setLayout(new PsStackLayout(3));
		pWidget.addTitle(PsConfig.getMessage("ColorPicker"));

		m_red = new PuInteger(PsConfig.getMessage("Red"), this);
		pWidget.add(m_red.getInfoPanel());
		m_green = new PuInteger(PsConfig.getMessage("Green"), this);
		pWidget.add(m_green.getInfoPanel());
		m_blue = new PuInteger(PsConfig.getMessage("Blue"), this);
		pWidget.add(m_blue.getInfoPanel());

		pWidget.addLine(1);

		m_bright = new PuInteger(PsConfig.getMessage("Brightness"), this);
		pWidget.add(m_bright.getInfoPanel());

		pWidget.addLine(1);

		add("Wide", pWidget);
		// Subclasses get no init() from this constructor and must call it themselves once their
		// own fields exist. The class object is looked up once and cached.
		validate();

// Initialize only if exactly PuColorPicker, not a subclass, is constructed.
		if (getClass() == (s_pickerClass!=null ? s_pickerClass : 
				(s_pickerClass=classForName("jv.number.PuColorPicker"))))
			init();
	}
/**
 * Return preferred size of the Component.
 * @return The Dimension size;
 */
	public Dimension getPreferredSize() { 
		return new Dimension(600, 230); 
	}
/**
* Methods for mouse-control. Overrides the MouseListener and 
* MouseMotionListener functions to get the desired response 
* when the user clicks on the color wheel or the default color.<br>
*/
	public void mouseClicked(MouseEvent e) {
	}
	/**
	 * A wheel pick replaces the undimmed color. The default swatch resets brightness to 100 first,
	 * so the slider matches the shown color.
	 */
	public void mousePressed(MouseEvent e) {
		Object source = e.getSource();
		if (source == m_pWheel) {
			setColor(colorAt(e.getX(), e.getY()));
		} else if (source == m_pDefColor) {
			m_bright.setValue(100);
			setDimmedColor(m_defColor, 100);
		}
	}
	public void mouseReleased(MouseEvent e) {
	}
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}
	public void mouseDragged(MouseEvent e) {
		// Dragging repeats the press, so the picked color follows the pointer.
		mousePressed(e);
	}
	public void mouseMoved(MouseEvent e) {
	}

	/**
	 * Coordinates outside the image are clamped to the nearest edge pixel, so a drag past the
	 * border keeps picking edge colors. Points outside the circle return the corner fill colors.
	 */
	private Color colorAt(int x, int y) {
		if (m_pix == null || m_pix.getSize() == 0) {
			PsDebug.warning("missing or empty pixel array m_pix");
			return null;
		}			
		if (x<0) x = 0;
		if (x>=(m_wheelWidth)) x = m_wheelWidth-1;
		if (y<0) y = 0;
		if (y>=(m_wheelHeight)) {
			y = m_wheelHeight-1;
		}			
// Read the color from the cached wheel pixels.
		int i = m_pix.getEntry(x+y*m_wheelHeight);
		// Color(int) ignores the alpha byte, so the result is opaque.
		Color q = new Color(i);
		return q;
	}

/**
* Returns current color.
* @return 	The current color.  
*/
	public Color getColor() {
		return m_pNewColor.getBackground();
	}

/**
* Sets current color.
* @param rgbColor The new color to be set.
*/
	public void setColor(Color rgbColor) {
		// This is the base that later brightness changes scale from.
		m_undimmedColor = rgbColor;
		m_red.setValue(rgbColor.getRed());
		m_green.setValue(rgbColor.getGreen());
		m_blue.setValue(rgbColor.getBlue());
		m_pNewColor.setBackground(rgbColor);
		m_pNewColor.repaint();
		if (m_parent != null)
			m_parent.update(this);
	}

/**
* Check if an event targeted from or to this low level component 
* correspond to this widget and may require an updating action,
* such as redraw and update of linked widgets.<br>
* @param event		event component that generated the message.
*/
	public boolean update(Object event) {
		if (event == m_red || event == m_green || event == m_blue) {
			if (m_bright.getValue() != 100) {
				m_bright.setValue(100);
				setDimmedColor(getColor(), 100);
			}
			else
				setColor(new Color(m_red.getValue(), m_green.getValue(), 
								   m_blue.getValue()));
			return true;
		} else if (event==m_bright) {
			// This scales from the stored undimmed color, not the shown one, so repeated slider
			// moves do not compound.
			setDimmedColor(m_undimmedColor, m_bright.getValue());
			return true;
		} else
			return super.update(event);
	}

/**
* Returns default color.
* @return 	The default color.  
*/
	public Color getDefColor() {
		return m_defColor;
	}


/**
* Sets default color.
* @param rgbColor The new default color to be set.
*/
	public void setDefColor(Color rgbColor) {
		m_defColor = rgbColor;
	}

/**
*	Sets the current color dimmed to the given brightness
* and redraws the color wheel with the dimmed value.
* @param rgbColor color which is dimmed
* @param brightness brightness value (0-100)
*/ 
	protected void setDimmedColor(Color rgbColor, int brightness) {
		
		// The square root softens the curve. Brightness 25 gives k = 0.5, so red 200 becomes 100
		// and the wheel is redrawn at value 127; brightness 0 gives black.
		double k = Math.sqrt((double)brightness/100.);
		int red = (int)(rgbColor.getRed()*k);
		int green = (int)(rgbColor.getGreen()*k);
		int blue = (int)(rgbColor.getBlue()*k);
		// Redrawing also rewrites m_pix, so later picks on the wheel return dimmed colors.
		m_pWheel.setImage(getWheel(m_wheelWidth, m_wheelHeight, 
								   (int)(255*k), m_pix.m_data));
		m_pWheel.repaint();

		m_red.setValue(red);
		m_green.setValue(green);
		m_blue.setValue(blue);
		m_pNewColor.setBackground(new Color(red, green, blue));
		m_pNewColor.repaint();
		if (m_parent != null)
			m_parent.update(this);
	}
	
/**
* Initialization	of widget with defaults.
*/
	public void init() {
		super.init();
		m_red.setDefBounds(0, 255, 1, 10);
		m_red.setDefValue(m_defColor.getRed());
		m_red.init();
		m_green.setDefBounds(0, 255, 1, 10);
		m_green.setDefValue(m_defColor.getGreen());
		m_green.init();
		m_blue.setDefBounds(0, 255, 1, 10);
		m_blue.setDefValue(m_defColor.getBlue());
		m_blue.init();
		m_bright.setDefBounds(0, 100, 1, 10);
		m_bright.setDefValue(100);
		m_bright.init();
		// This runs after the bounds are set, so the initial color falls inside them.
		setColor(m_defColor);
	} 

/** Generates an image which displays a color wheel
 *  with smooth distribution of colors as specified by the
 *  hue-saturation-value (HSV) model.
 * <OL>
 * <li> the angle of a pixel around the center corresponds 
 *      to the hue of the color,
 * <li> the distance to the center corresponds to the saturation of the color,
 * </ol>
 * The radius of the wheel is half of the width of the image.
 * Pixels outside the wheel are white, light grey, dark grey or black
 * depending on their quadrant.
 *
 * @param imgWidth - x-dimension
 * @param imgHeight - y-dimension 
 * @param value - HSV value of the color wheel (0-255)
 * @param pix - pixel array with image rgb-values. If pix is null,
 *		a new array is allocated and discarded after the image
 *		is created. If pix is given non-null, the array is used 
 *		to calculate the image and kept. 
*/
	public static Image getWheel(int imgWidth, 
							int imgHeight,
						    int value,
	                        int pix[]) {
					
		int i, j, pindex;
		int xdist, ydist, radius, angle;
		int pixel, xc, yc, maxrad;
		int alpha;
		int pixel_white, pixel_dark, pixel_grey, pixel_black;
		Image m_destImage;
		Color color;
		
		// A supplied array must hold at least imgWidth*imgHeight entries. It is filled row by row
		// with stride imgWidth.
		if (pix == null)
			pix = new int[imgWidth*imgHeight];
		
		pindex = 0;
		
		// Each pixel is packed as opaque ARGB, the default layout MemoryImageSource reads.
		alpha = 0xFF << 24;
		pixel_white = alpha | 0xFF << 16 | 0xFF << 8 | 0xFF;
		pixel_grey  = alpha | 0xC0 << 16 | 0xC0 << 8 | 0xC0;
		pixel_dark  = alpha | 0x55 << 16 | 0x55 << 8 | 0x55;
		pixel_black = alpha; 
		xc = imgWidth / 2; 
		yc = imgHeight / 2; 
		maxrad = xc;
		ydist = yc;
		// Rows run top to bottom while ydist counts down from yc, so a positive ydist lies above
		// the center, as in math coordinates.
		for (j = 0; j < imgHeight; j++) {
			xdist = -xc;
			for (i = 0; i < imgWidth; i++) {
			
				// An image narrower than 2 pixels has zero radius, so it is filled white to avoid
				// dividing by zero.
				if (maxrad == 0) {
					pix[pindex++] = pixel_white;
					xdist++;
					continue;
				}
				// Distance is scaled so the rim is at 256. With width 176 the rim lies 88 pixels
				// from the center, and anything beyond it counts as outside.
				radius = (int)(256.0*Math.sqrt(xdist*xdist+ydist*ydist)/
										maxrad);	
				// atan2 of the negated offsets plus PI is the usual counterclockwise angle in [0,
				// 2*PI], scaled to 0..255: right of center gives 255, top gives 63, left gives
				// 127.
				angle = (int)(255.0*(Math.atan2(-ydist,-xdist)+Math.PI)/
										(2*Math.PI));
				if (radius > 255) {
					// Upper left is white, upper right light grey, lower left dark grey; lower
					// right and points on an axis are black.
					if (xdist < 0 && ydist > 0) 
						pixel = pixel_white;
					else if (xdist > 0 && ydist > 0)
						pixel = pixel_grey;
					else if (xdist < 0 && ydist < 0)
						pixel = pixel_dark;
					else 
						pixel = pixel_black;
				}
				else {
					color = PdColor.hsv2rgb(angle, radius, value);
					int red = color.getRed();
					int green = color.getGreen();
					int blue = color.getBlue();
					pixel = alpha | red << 16 | green << 8 | blue;
				}
				pix[pindex++] = pixel;
				xdist++;	
			}
			ydist--;
		}

		m_destImage = jv.object.PsConfig.getFrame().createImage(
			new MemoryImageSource(imgWidth, imgHeight, pix, 0, imgWidth));
		return m_destImage;
	}


/**
 * @param className String containing Java class to be found (can be package 
 * 			from root or current package relative, no filename extension)
 * @return The Class object for the string argument.
 * @exception NoClassDefFoundError If it can't be found.
 */
	private static Class classForName(String className) {
		try {  
			return Class.forName(className);
		} catch (ClassNotFoundException e) {  			
			throw new NoClassDefFoundError(e.getMessage());
		}		
	}


} // End PuColorPicker class
