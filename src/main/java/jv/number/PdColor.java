package jv.number;

import java.awt.Color;

import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsUpdateIf;
import jv.vecmath.PuData;

/**
 * Class PdColor holds a general color with 3 (rgb) or 4 (rgba) integer components.
 * 
 * @see jv.number.PuColorPicker
 */
public final class PdColor extends PsObject {

	protected boolean   m_hasAlpha;
	protected int[]     m_data;						// Array of color components.
	protected boolean   m_enabled	= true; 		// Enabling of field editors.

	/** Value for minimal int color component. */
	private static final int		MIN_VALUE = 0;
	/** Value for maximal int color component. */
	private static final int		MAX_VALUE = 255;
	private static final int 		m_numDefColors = 3;		

/**
 * Convert rgb to hsl, returned as color with components (h,l,s) in [0,255].
 */

	public static Color rgb2hsl(int redIn, int greenIn, int blueIn) {
		// r,g,b in [0,1]
		double r=redIn/255.,g=greenIn/255.,b=blueIn/255.;
		double min = Math.min(Math.min(r,g),b);
		double max = Math.max(Math.max(r,g),b);
		double l = (max + min) / 2f;
		double s,h;
		// For grey, hue and saturation are set to 0. This also avoids dividing by a zero delta
		// below.
		if (max == min){
			// monochromatic
			s=0;
			h=0;
		}
		else {
			// chromatic
			if (l <= 0.5f)
				s = (max - min) / (max + min);
			else
				s = (max - min) / (2f - max - min);


			double delta = max - min;
			// The hue is found in 60-degree sectors: red max near 0, green max near 2, blue max
			// near 4.
			if (r == max)
				h = (g - b) / delta;
			else if (g == max)
				h = 2f + (b - r) / delta;
			else
				h = 4f + (r - g) / delta;
			
	          // Dividing by 6 maps the sectors onto [0,1). A negative red-sector value (g<b) wraps
	          // by one turn.
	          h /= 6f;
            	  if (h < 0f) h += 1f;
            	}

		// Components are packed in the order h,l,s, each truncated into 0..255. Pure red (255,0,0)
		// gives h=0, l=0.5, s=1, which becomes (0,127,255).
		return new Color((int)(h*255),(int)(l*255),(int)(s*255));
	}
		
	public int getRed( ) {
		// Any size other than three yields 0, including grey colors.
		if(getSize() == 3) return m_data[0];
		else 	return 0;
	}

	public int getEntry(int ind) {
		// An out-of-range index warns and returns 0; the alpha slot is out of range here.
		if(ind < 0 || getSize() <= ind) {
			PsDebug.warning("index="+ind+" out of range");
			return 0;
		}
		return m_data[ind];
	}

	public void setEntry(int ind, int value) {
		if(ind < 0 || getSize() <= ind) {
			PsDebug.warning("index="+ind+" out of range");
			return;
		}
		m_data[ind] = value;
	}

	public int indexOfMax() {
		int index;
		// Starts at 0, so all-zero or empty components give index 0.
		int max = 0;
		int i = 0;
		int numColors = getSize();

		index = 0;
		for(i = 0; i < numColors; i++) {
			if (m_data[i] > max) {
				max = m_data[i];
				index = i;
			}
		}
		return index;
	}

	public static void hsv2rgb(PdColor rgb, PdColor hsv) {
		Color _rgb = hsv2rgb(hsv.m_data[0],hsv.m_data[1],hsv.m_data[2]);
		rgb.setColor(_rgb);
	}

	public static  Color hsv2rgb(Color hsv) {
		return (hsv2rgb(hsv.getRed(),hsv.getGreen(),hsv.getBlue()));
	}

	/**
	 * All of h, s and v lie in 0..255, and a full hue turn is 256 steps.
	 */
	public static Color hsv2rgb(int h, int s, int v) {
		if (s == 0) {
			return (new Color(v,v,v));
		}

		// f is the hue in sixths: h=128 gives f=3.0, which is sector 3 with fraction 0.
		float f = (float)(h * 6. / 256.) ;
		int i = (int)f ;
		f -= i ;
		
		// ds is the chroma. p, q and t are the lowest, falling and rising channel values; h=0,
		// s=v=255 gives (255,0,0).
		float ds = (float)(v * s / 255.);
		
		int p = (int)( v - ds);
		int q = (int)( v - f*ds);
		int t = (int)( v - (1.-f)*ds);
		
		switch (i) {
			case 0: return new Color(v,t,p);
			case 1: return new Color(q,v,p);
			case 2: return new Color(p,v,t);
			case 3: return new Color(p,q,v);
			case 4: return new Color(t,p,v);
			case 5: return new Color(v,p,q);
			// Hue in 0..255 always gives i in 0..5; other hues fall back to black.
			default:
			return new Color(0,0,0);
		}
	}

	/**
	 * Helper function to convert HSL to RGB.
	 */
	private static double value(double n1, double n2, double hue) {	
		// One wrap suffices because h lies in [0,360] and the offsets are only ±120.
		if (hue < 0) hue += 360;
		if (hue > 360) hue -= 360;
		if (hue < 60) return n1 + (n2 - n1) * hue / 60;
		if (hue < 180) return n2;
		if (hue < 240) return n1 + (n2 - n1) * (240 - hue) / 60;
		return n1;
	}

	public int getBlue() {
		if(getSize() == 3) return m_data[2];
		else 	return 0;
	}

	/**
	 * The inputs follow the h,l,s order that rgb2hsl packs, each in 0..255; hue is rescaled to
	 * degrees.
	 */
	public static Color hsl2rgb(int hIn, int lIn, int sIn) {
		double h=hIn/255.*360.,l=lIn/255.,s=sIn/255.;
		 
			  double m2;
	          // m2 is the largest channel value and m1 = 2l - m2 the smallest; l=0.5, s=1 gives
	          // m2=1, m1=0.
	          if (l < 0.5f)
	            m2 = l * (1f + s);
	          else
	            m2 = l + s - l * s;
	          	
	          double m1 = 2f * l - m2;
	          double r, g, b;
	          
	          if (s == 0f) {
	            r = l;
	            g = l;
	            b = l;
	          }
	          else {
	            // With hue 0, r samples 120 (giving m2), g samples 0 (giving m1) and b samples
	            // -120, which wraps to 240 (giving m1). This yields red.
	            r = value(m1, m2, h + 120);
	            g = value(m1, m2, h);
	            b = value(m1, m2, h - 120);
	          }
	          
	         // Truncation means a round trip can drift: (0,127,255) comes back with red near 254,
	         // not 255.
	         return new Color((int)(r*255),(int)(g*255),(int)(b*255));
	       }

	public boolean equals( Color col ) {
		int len = getSize();
		// A null color equals only an empty color. The alpha of either side is never compared.
		if( col==null && len== 0 )	return true;
		if( col==null ) 	return false;
		if( len < 3 ) 	return false;
		if( getRed()   != col.getRed()     ) return false;
		if( getGreen() != col.getGreen() ) return false;
		if( getBlue()  != col.getBlue() ) 	return false;
		return true;
	}



/**
 * 2 Colors compare for equality.
 * @param col color to compare
 * @return true, if both colors are equal.
 */

	public boolean equals( PdColor col ) {
		int len = getSize();
		if( col==null && len== 0 )	return true;
		if( col==null ) 	return false;
		// Sizes must match, and only non-alpha components are compared.
		if( len != col.getSize() ) 	return false;
		for( --len; len>=0; len-- )
			if( m_data[len] != col.m_data[len] ) 	return false;
		return true;
	}

/**
 * Make a duplicate of an existing color.
 * @param v the to be copied color.
 */

	public static PdColor copyNew(PdColor v) {
		if(v == null) {
			PsDebug.warning("missing argument color");
			return null;
		}
		// The new color gets the same size and alpha flag, so the size check in copy passes.
		PdColor newColor = new PdColor(v.getSize(),v.hasAlpha());
		newColor.copy(v);
		return newColor;
	}
	public static PdColor[] copyNew(PdColor[] data) {
		if(data == null) {
			PsDebug.warning("missing argument");
			return null;
		}
		return PdColor.copyNew(data, data.length);
	}

	public static Color getDimmedColor(Color col, double dim) {
		// Returns the same instance unchanged.
		if(dim == 1.) return col;				// Original color.
		if(dim <= 0.) return Color.black;		// Black.
		int rgb = col.getRGB();
		// The alpha of col is dropped. Channels are scaled and truncated: dim 0.5 on 255 gives
		// 127.
		int red 	= (int)(dim*((rgb >> 16) & 0xFF));
                int green   = (int)(dim*((rgb >> 8) & 0xFF));
		int blue    = (int)(dim*(rgb & 0xFF));

		if(dim > 1.) {	// Truncation against overflow.
			if(red > 255) 	red = 255;
            if(green > 255 ) 	green= 255;
			if(blue > 255) 	blue= 255;
		}
		return new Color(red, green, blue);
	}

	/**
	 * The offset is added after scaling, then each channel is clamped both ways: dim 0.5 with
	 * offset 100 on 255 gives 227.
	 */
	public static Color getDimmedColor(Color col, double dim, double offset) {
		int rgb = col.getRGB();
		int red 	= (int)(offset + dim*((rgb >> 16) & 0xFF));
                int green   = (int)(offset + dim*((rgb >> 8) & 0xFF));
		int blue    = (int)(offset + dim*(rgb & 0xFF));

		// Truncation against overflow.
		if(red < 0)	red = 0; 		
		if(green < 0) 	green= 0;
		if(blue < 0) 	blue= 0;
		if(red > 255)	red = 255; 		
		if(green > 255) green= 255;
		if(blue > 255) 	blue= 255;

		return new Color(red, green, blue);
	}


/**
 * Make a duplicate of an array of colors.
 * @param data color array to be copied.
 * @param size number of data in array.
 * @return return new array with copied colors.
 */

	public static PdColor[] copyNew(PdColor[] data, int size) {
		if(data == null) {
			PsDebug.warning("missing argument");
			return null;
		}
		PdColor[] newData = new PdColor[size];
		for(int i = 0; i < size; i++) {
			// Null entries give a warning and stay null. A size beyond data.length throws
			// ArrayIndexOutOfBoundsException.
			newData[i] = PdColor.copyNew(data[i]);
		}
		return newData;
	}


	public int getSize() {
		if( m_data == null )	return 0;
		// Alpha sits in the last slot of m_data and is not counted here, so an rgba color with
		// four slots reports size 3.
		return hasAlpha()? m_data.length-1 : m_data.length;
	}

/**
 * Set array size of this color.
 * @param aSize New size.
 */

	public void setSize( int aSize )
	{	if( hasAlpha() ) aSize++;
		// aSize already includes the alpha slot from the line above, so the stored length is
		// components plus alpha.
		if( m_data==null || m_data.length!=aSize )
				m_data = PuData.realloc(m_data,aSize);
	}

	public int getGrey() {
		if(getSize() == 1)
			return m_data[0];
		else
			return 0;
	}


/**
 * Linear blending of two colors.
 * this := v + b * w.
 * @param v the first color
 * @param b factor for second color.
 * @param w the second color
 */

	public void blendBase(PdColor v, double b, PdColor w) {
		// With a=1 this becomes v + b*w, clamped per component.
		this.blend(1.,v,b,w);
	}

	public Object clone() {
	PdColor clone;
    try{
      clone = (PdColor)super.clone();
      if(clone == null) return null;
      // The component array is duplicated so the clone does not share slots with this color.
      clone.m_data	= m_data.clone();
      return clone;
    }
    catch (Throwable e){
      // rethrow passes the caught Throwable on unchanged without wrapping it.
      throw rethrow(e);
    }
  }
/**
 * Minimal color component.
 */

	public int min( ) {
		// Starts at 255, so an empty color returns 255.
		int min = MAX_VALUE;
		int i = 0;
		int numColors = getSize();

		for(i = 0; i < numColors; i++) {
			if (m_data[i] < min)
				min = m_data[i];
		}
		return min;
	}

	
 
  /**
 * Check whether color has an alpha component.
 */

  public boolean  hasAlpha( ) {
  	  return this.m_hasAlpha;
  }

  /**
 * Set grey color.
 * @param grey Grey value.
 */

	public void set( int grey )	
	{	if( getSize() < 1 ) 
		{	PsDebug.warning("too small number of components == "+getSize());
			return;
		}
		// Only the first component changes; any others keep their values.
		m_data[0] = grey;
	}
	
	public boolean isEnabled( ) {
		return m_enabled;
	}

/**
 * Set color.
 * @param red Red factor.
 * @param green Green factor.
 * @param blue Blue factor.
 */

	public void set( int red, int green, int blue )	
	{	if( getSize() < 3 ) 
		{	PsDebug.warning("too small number of components == "+getSize());
			return;
		}
		this.m_data[0] = red;
		this.m_data[1] = green;
		this.m_data[2] = blue;
	}

	public void set(int red, int green, int blue, int alpha) {
		this.set(red,green,blue);
		// The rgb values are still set when alpha is off; setAlpha only warns then.
		this.setAlpha(alpha);
	}

/**
 * Set grey color.
 * @param grey Grey value in [0,1].
 */

	public void set( double grey )	
	{	this.set((int)(MAX_VALUE*grey));
	}

	public PdColor() {
		this(3,false);
	}
	
	public PdColor(int size, boolean bAlpha) {
	    // Alpha is enabled before setSize so the extra slot is allocated in one step. init then
	    // zeroes every slot, including alpha.
	    this.enableAlpha(bAlpha);
	 	this.setSize(size);
	 	this.init( ); // Initialize components.	
	}

/**
 * Constructor.
 */

	public PdColor(String aName, PsUpdateIf aParent) {
		this.setName(aName);
		this.setParent(aParent);
	 	this.enableAlpha(false);
	 	this.setSize(3);
		this.init( ); // Initialize components.	
	}

/**
 * Evaluation of this color
 * @return Color.
 */ 

	public Color getColor() {
		// Returns null for fewer than three components. Alpha is not carried into the Color.
		if( getSize() < 3 ) 
		{	PsDebug.warning("too small number of components == "+getSize());
			return null;
		} 
		return new Color(m_data[0], m_data[1], m_data[2]);
	}

/**
 * Set this color from a Java color.
 * @param aColor new Java color.
 */

	public void setColor( Color aColor ) {
		if(aColor == null) {
			PsDebug.warning("missing aColor");
			return;
		}
		// The alpha of aColor is not copied.
		int rgb = aColor.getRGB();
		this.set((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
		if( this.hasInspector("Info") )
			getInspector("Info").update(this);
	}

/**
 * PdColor from three double entries.
 * @param red Red factor.
 * @param green Green factor.
 * @param blue Blue factor.
 */

	public void set( double red, double green, double blue ) {
		// Scaled by 255 and truncated without clamping: 0.5 gives 127.
		this.set((int)(MAX_VALUE*red),(int)(MAX_VALUE*green),(int)(MAX_VALUE*blue));
	}

/**
 * PdColor from four double entries.
 * @param red Red factor.
 * @param green Green factor.
 * @param blue Blue factor.
 * @param alpha Alpha factor.
 */

	public void set( double red, double green, double blue, double alpha) {
		this.set((int)(MAX_VALUE*red),(int)(MAX_VALUE*green),(int)(MAX_VALUE*blue));
		this.setAlpha((int)(MAX_VALUE*alpha));
	}


public int max( ) {

	// Starts at 0, so an empty color returns 0.
	int max = 0;
	int i = 0;
	int numColors = getSize();

	for(i = 0; i < numColors; i++) {
		if (m_data[i] > max)
			max = m_data[i];
	}
	return max;
}

public static Color blend(double a,Color v,double b,Color w) {
	// No clamping; Color throws IllegalArgumentException for a component outside 0..255.
	return new Color((int)(a*v.getRed()+b*w.getRed()),(int)(a*v.getGreen()+b*w.getGreen()),(int)(a*v.getBlue()+b*w.getBlue()));
}

public void blend(double a, PdColor v, double b, PdColor w) {
    int newCol=0;
		// Runs over all slots, including alpha, so v and w need at least as many slots. Results
		// are clamped to 0..255.
		for( int i = 0; i < m_data.length; i++ ) {
			newCol=(int)(v.m_data[i]*a + w.m_data[i]*b);
			if (newCol<=0){
				this.m_data[i] = 0;}
			else if(newCol>=255){
				this.m_data[i] = 255;
			}
			else this.m_data[i] = newCol;
		}
	}

public static void rgb2hsv(PdColor hsv, PdColor rgb) {
	// v is the max and s = (max-min)*255/max. Hue uses 256 steps per turn, matching hsv2rgb:
	// (255,0,0) gives (0,255,255).
	int max = rgb.max( );
	int min = rgb.min();

	hsv.m_data[2] = max;
	// Black has no saturation, and this avoids dividing by zero.
	if (max==0) hsv.m_data[1] = 0;
	else hsv.m_data[1] = (int)((double)(max-min)*255./max);

	if (hsv.m_data[1]==0) hsv.m_data[0] = 0;
	else {
		double h = 0;
		double delta = max-min;
		if (rgb.m_data[0]==max)
			h = (rgb.m_data[1]-rgb.m_data[2])/delta;
		else
			if (rgb.m_data[1]==max)
				h = 2. + (rgb.m_data[2]-rgb.m_data[0])/delta;
			else h = 4. + (rgb.m_data[0]-rgb.m_data[1])/delta; 
		// Converts sector units into 256 steps per turn; a negative red-sector hue wraps by one
		// turn.
		h *= 256./6.;
		if (h<0) h += 256.;
		hsv.m_data[0] = (int)h;
	}
	
}
/**
 * Copy this color from another color.
 * @param v The to be copied color.
 */ 

	public void copy( PdColor v ) {
		if(v == null) {
			PsDebug.warning("missing argument color");
			return;
		}
		int vSize = v.getSize();
		// Sizes must match unless this color is unallocated. In that case the alpha flag and size
		// are taken from v.
		if(m_data != null && getSize() != vSize) {
			PsDebug.warning("argument color has different size");
			return;
		}
		if(this.hasAlpha() != v.hasAlpha())
			this.enableAlpha(v.hasAlpha());
		if(m_data == null) 
			this.setSize(vSize);

		// Copies the whole slot array of v, including alpha.
		System.arraycopy(v.m_data, 0, m_data, 0, v.m_data.length);
		super.copy(v);
	}

/**
 * Copy this color to array of int.
 * @param anArray array of color components.
 * @param aSize size of array.
 */ 

	public void copy( int[] anArray, int aSize ) {
		if(anArray == null) {
			PsDebug.warning("missing argument array");
			return;
		}
		// Check space in array.
 		if( m_data==null ) 
 			this.setSize(aSize);
		// Checked after the possible allocation; on a mismatch nothing is written.
		if( getSize() != aSize ) {
			PsDebug.warning("missing space in destination");
			return;
		}

		// Copies only the color components, never the alpha slot.
		System.arraycopy(m_data, 0, anArray, 0, aSize);
	}

/**
 * Set this color from array of double.
 * @param anArray array of r,g,b components in [0;1].
 * @param aSize size of array.
 */ 

	public void copy( double[] anArray, int aSize ) {
		if(anArray == null) {
			PsDebug.warning("missing argument array");
			return;
		}
		// Check space in color.
 		if( m_data==null ) 
 			this.setSize(aSize);
		if( getSize() != aSize ) {
			PsDebug.warning("missing space in destination");
			return;
		}

		for( int i = 0; i < aSize; i++ )
			m_data[i] = (int)(MAX_VALUE*anArray[i]);
	}


/**
 * Dynamic arrays of general Java Color objects.
 * Manual copy of Color array.
 * @param dataDest the color array to which data should be copied.
 * @param destInd start index in destination array.
 * @param dataSrc the source color array.
 * @param srcInd start index in source array.
 * @param size number of elements to copy.
 */

	public static boolean copy(Color[] dataDest, int destInd, Color[] dataSrc, int srcInd, int size) {
		// Only destination space is checked. Entries are shared references.
		if(dataDest == null || dataDest.length < destInd + size) {
			PsDebug.warning("missing space in dataDest");
			return false;
		}
		for(int i = 0; i < size; i++)
			dataDest[destInd+i] = dataSrc[srcInd+i];
		return true;
	}

/**
 * Get alpha value.
 * @return alpha value.
 */

	public int getAlpha( ) {
		if( ! hasAlpha() ) return 0;
		// Alpha is stored right after the color components, at index getSize().
		return m_data[getSize()];
	}

	
/**
 * Enable or disable the alpha component.
 */

	public void enableAlpha(boolean aValue )	
	{	if( m_hasAlpha==aValue )
			return;
		// The size is read before the flag flips because getSize depends on it. setSize then adds
		// or drops the alpha slot.
		int numComp = this.getSize( );
		this.m_hasAlpha = aValue;
		this.setSize( numComp );
	}

/**
 * Set alpha value.
 * @param x alpha value [0,255].
 */

	public void setAlpha(int x) {
		if( ! hasAlpha() ) {
			PsDebug.warning("alpha not enabled");
			return;
		}
		this.m_data[getSize()] = x;
	}

/**
 * Set alpha value.
 * @param x alpha value [0.,1.].
 */

  public void setAlpha(double x) {
		this.setAlpha( (int)(MAX_VALUE*x) );
  }


/**
 * Dynamic arrays of PdColor class.
 * Manual copy of data array.
 * @param dataDest the color array to which data should be copied.
 * @param destInd start index in destination array.
 * @param dataSrc the source color array.
 * @param srcInd start index in source array.
 * @param size number of elements to copy.
 */

	public static boolean copy(PdColor[] dataDest, int destInd, PdColor[] dataSrc, int srcInd, int size) {
		if(dataDest == null || dataDest.length < destInd + size) {
			PsDebug.warning("missing space in dataDest");
			return false;
		}
		for(int i = 0; i < size; i++) {
			// Destination entries must already exist. copy warns and skips an entry whose size
			// differs.
			dataDest[destInd+i].copy(dataSrc[srcInd+i]);
			}
		return true;
	}

	public static Color yiq2rgb(int yIn, int iIn, int qIn)
    {
		// i and q stored in 0..255 map back to [-0.596,0.596] and [-0.522,0.522], undoing the
		// packing in rgb2yiq.
		double y=yIn/255.,i=(iIn/255.*2-1)*0.596,q=(qIn/255.*2-1)*0.522;
		// Each channel is clamped to [0,1], since not every y,i,q triple is a valid rgb color.
		double r= Math.min(1., Math.max(0., y+0.956*i+0.623*q));
	   double g= Math.min(1., Math.max(0., y-0.272*i-0.648*q));
	   double b= Math.min(1., Math.max(0., y-1.105*i+0.705*q));
  		return (new Color((int)(r*MAX_VALUE),(int)(g*MAX_VALUE),(int)(b*MAX_VALUE)));
    }



  public void init(   ) {
		super.init();
		// Covers every slot, including alpha, so a new color is black with alpha 0.
		setConstant(0);	
  }

/**
 * Enable/disable gui. 
 * @param flag.
 */

	public void setEnabled( boolean flag ) {
		PsDebug.notify("setEnabled("+flag+")");
		// The call is logged even when nothing changes.
		if( m_enabled == flag ) return;
		m_enabled = flag;
		if( hasInspector("Info")  )					
			getInspector("Info").setEnabled(flag);
	}

/**
 * Green color component.
 */

	public int getGreen( ) {
		if(getSize() == 3) 
			return m_data[1];
		else 
			return 0;
	}

	public void setConstant( int val ) {
	  for( int i = 0; i < m_data.length; i++ )
			m_data[i] = val;	
	}

/**
 * Index of smallest color component.
 */

	public int indexOfMin( ) {
		int index;
		// Starts at 255, so an empty color gives index 0.
		int min = 255;
		int i = 0;
		int numColors = getSize();

		index = 0;
		for(i = 0; i < numColors; i++) {
			if (m_data[i] < min) {
				min = m_data[i];
				index = i;
			}
		}
		return index;
	}

	public static Color rgb2yiq(int redIn, int greenIn, int blueIn) {

		double r=redIn/255.,g=greenIn/255.,b=blueIn/255.;
    	double y=0.299*r+0.587*g+0.114*b;
    	double i=0.596*r-0.274*g-0.322*b;
    	double q=0.211*r-0.522*g+0.311*b;
    	
    	// i and q are shifted into [0,1] so they fit a Color. White gives y near 255 and i, q of
    	// 127.
    	i = (i/0.596+1)/2.;
    	q = (q/0.522+1)/2.;
    	return (new Color((int)(y*MAX_VALUE),(int)(i*MAX_VALUE),(int)(q*MAX_VALUE)));
    }
   	/**
   	 * The unchecked cast to T lets a checked Throwable escape without being declared.
   	 */
   	private static <T extends Throwable> RuntimeException rethrow( Throwable thrown) throws T{
		throw (T)thrown;
	}

	public static Color parseColor(String colorString)
	{	if( colorString == null )
		{	PsDebug.warning("missing color string.");
			return null;
		}
		try {
			// Only the first three parts are parsed, and only NumberFormatException is caught.
			String[] comp = PuString.splitString(colorString, ' ');
			int r = Integer.parseInt( comp[0] );
			int g = Integer.parseInt( comp[1] );
			int b = Integer.parseInt( comp[2] );
			return new Color(r,g,b);
		} catch (NumberFormatException e) {
			PsDebug.warning("wrong format in color = "+colorString); 
			return null;
		}
	}
	
	public static Color[] realloc(Color[] data, int arraySize) {
		// Insert/remove arraySize objects from data array.
		if(data != null && data.length == arraySize)
				return data; 
		// Create new data and copy information from old where possible.
		Color[] newData  = new Color[arraySize];
		int commonSize 	 = 0;
		if(data != null) {
			commonSize = Math.min(data.length,arraySize);
			if(commonSize != 0)
				System.arraycopy(data, 0, newData, 0, commonSize);
		} 
		// New slots are filled with black.
		for(int i = commonSize; i < arraySize; i++) 
			newData[i] = Color.black;

		return newData;
	}

	public static PdColor[] realloc(PdColor[] data, int arraySize, int colorSize) {
		 return PdColor.realloc(data,arraySize,colorSize,false);
	}

/** 
 * Change size of array of PdColors. 
 * New entries are inserted at the end of the array of given size. 
 *  
 * @param data current field with objects to be changed. 
 * @param arraySize new desired array length. 
 * @param colorSize number of components of each color. 
 * @param bAlpha flag whether colors have an alpha component. 
 * @return new array with given number of colors of size colorSize. 
 */ 
	public static PdColor[] realloc(PdColor[] data, int arraySize, int colorSize,boolean bAlpha) {
		// Insert/remove arraySize objects from data array.
		if(data != null && data.length == arraySize) {
			// The same length keeps the array and resizes each entry in place; entries must be
			// non-null.
			for(int j=0;j<data.length;j++) {
				data[j].enableAlpha(bAlpha);
				data[j].setSize(colorSize);
			}
			return data; 
		}

		// Create new data and copy information from old where possible.
		PdColor[] newData		= new PdColor[arraySize];
		int commonSize;
		if(data == null)
			commonSize = 0;
		else {
			commonSize = Math.min(data.length,arraySize);
			// Old entries are shared, not copied, so the loop below changes the caller's objects.
			System.arraycopy(data, 0, newData, 0, commonSize);
		}
			
		for(int i = 0; i < commonSize; i++) {
			if(newData[i].hasAlpha() != bAlpha)
				newData[i].enableAlpha(bAlpha);
			if( newData[i].getSize() != colorSize )
				newData[i].setSize(colorSize);
		}
		for(int i = commonSize; i < arraySize; i++) 
			newData[i] = new PdColor(colorSize,bAlpha);
		return newData;
	}
}
