package jv.loader;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.text.AttributedCharacterIterator;

import jv.object.PsDebug;

/**
 * Graphics which writes encapsulated PostScript instead of painting on screen.
 * A display paints into it, and toString() returns the PostScript code. Pixel
 * coordinates are divided by the zoom, and the y-axis is flipped since PostScript
 * counts y upwards. The code does not end with a showpage, callers append it for PS files.
 * Copies obtained by create() write into the same PostScript code.
 */
public class PSGr extends Graphics {
	/** PostScript code and the graphics state last written into it, shared by all copies. */
	private static class Output {
		StringBuffer	m_buf		= new StringBuffer(4096);
		Color				m_color;
		Font				m_font;
		Rectangle		m_clip;
	}
	/** Graphics of the display, used for font metrics, may be null. */
	protected Graphics	m_g;
	protected String		m_title;
	protected int			m_width;
	protected int			m_height;
	/** Coordinates are divided by the zoom, the display paints at zoom times resolution. */
	protected float		m_zoom		= 1.f;
	protected Color		m_color		= Color.black;
	protected Font			m_font		= new Font("SansSerif", Font.PLAIN, 12);
	/** Clip rectangle in untranslated device coordinates, or null. */
	protected Rectangle	m_clip;
	protected int			m_tx, m_ty;
	private Output			m_out;

	/**
	 * Create PostScript graphics of a page with given size in points.
	 * @param g			graphics of the display for font metrics, may be null
	 * @param title		title of the document
	 */
	public PSGr(Graphics g, String title, int width, int height) {
		m_g		= g;
		m_title	= title;
		m_width	= width;
		m_height	= height;
		m_out		= new Output();
		if (g != null && g.getFont() != null)
			m_font = g.getFont();
	}
	/** Set zoom of the drawing, coordinates are divided by zoom. */
	public void setZoom(float zoom) {
		if (zoom <= 0.f) {
			PsDebug.warning("zoom must be positive = "+zoom);
			return;
		}
		m_zoom = zoom;
	}
	/** Get zoom of the drawing. */
	public float getZoom() { return m_zoom; }
	/** Return the PostScript code, header and all drawing commands, without showpage. */
	public String toString() {
		StringBuffer sb = new StringBuffer(m_out.m_buf.length()+400);
		sb.append("%!PS-Adobe-3.0 EPSF-3.0\n");
		sb.append("%%BoundingBox: 0 0 "+m_width+" "+m_height+"\n");
		sb.append("%%Title: "+(m_title==null ? "" : m_title)+"\n");
		sb.append("%%Creator: jv.loader.PSGr\n");
		sb.append("%%Pages: 1\n%%EndComments\n");
		sb.append("gsave\n1 setlinejoin 1 setlinecap 1 setlinewidth\n");
		sb.append(m_out.m_buf);
		if (m_out.m_clip != null)
			sb.append("grestore\n");
		sb.append("grestore\n");
		return sb.toString();
	}

	private String num(double v) {
		double r = Math.round(v*100.)/100.;
		return r==(long)r ? Long.toString((long)r) : Double.toString(r);
	}
	private String X(double x) { return num((x+m_tx)/m_zoom); }
	private String Y(double y) { return num(m_height-(y+m_ty)/m_zoom); }
	private String pt(double x, double y) { return X(x)+" "+Y(y)+" "; }
	private String len(double d) { return num(d/m_zoom); }
	private void out(String s) { m_out.m_buf.append(s).append('\n'); }
	/** Write clip, color and font of this graphics if they differ from the state of the code. */
	private void state(boolean bFont) {
		if (m_clip==null ? m_out.m_clip!=null : !m_clip.equals(m_out.m_clip)) {
			if (m_out.m_clip != null)
				out("grestore");
			if (m_clip != null)
				out("gsave newpath "+num(m_clip.x/m_zoom)+" "+num(m_height-(m_clip.y+m_clip.height)/m_zoom)+" "
					 +len(m_clip.width)+" "+len(m_clip.height)+" rectclip");
			m_out.m_clip	= m_clip==null ? null : new Rectangle(m_clip);
			m_out.m_color	= null;
			m_out.m_font	= null;
		}
		if (!m_color.equals(m_out.m_color)) {
			out(num(m_color.getRed()/255.)+" "+num(m_color.getGreen()/255.)+" "+num(m_color.getBlue()/255.)+" setrgbcolor");
			m_out.m_color = m_color;
		}
		if (bFont && !m_font.equals(m_out.m_font)) {
			out("/"+psFontName(m_font)+" findfont "+num(m_font.getSize2D())+" scalefont setfont");
			m_out.m_font = m_font;
		}
	}
	/** Name of the standard PostScript font closest to a Java font. */
	private static String psFontName(Font f) {
		String fam = f.getFamily().toLowerCase();
		boolean b = f.isBold(), i = f.isItalic();
		if (fam.indexOf("serif")==0 || fam.indexOf("times")>=0 || fam.indexOf("roman")>=0)
			return "Times-"+(b&&i ? "BoldItalic" : b ? "Bold" : i ? "Italic" : "Roman");
		String base = (fam.indexOf("mono")>=0 || fam.indexOf("courier")>=0) ? "Courier" : "Helvetica";
		return base+(b&&i ? "-BoldOblique" : b ? "-Bold" : i ? "-Oblique" : "");
	}
	private void path(int[] x, int[] y, int n, boolean bClose, String op) {
		if (n < 1) return;
		state(false);
		StringBuffer sb = new StringBuffer("newpath ").append(pt(x[0], y[0])).append("moveto");
		for (int i=1; i<n; i++)
			sb.append(i%6==0 ? "\n" : " ").append(pt(x[i], y[i])).append("lineto");
		out(sb+(bClose ? " closepath " : " ")+op);
	}
	private void rect(int x, int y, int w, int h, String op) {
		path(new int[] {x, x+w, x+w, x}, new int[] {y, y, y+h, y+h}, 4, true, op);
	}
	/** Path of an elliptic arc in the rectangle, Java angles in degrees counter-clockwise. */
	private void arc(int x, int y, int w, int h, int start, int extent, boolean bFill) {
		if (w <= 0 || h <= 0) return;
		state(false);
		out("newpath matrix currentmatrix "+pt(x+w/2., y+h/2.)+"translate "+len(w/2.)+" "+len(h/2.)+" scale "
			 +(bFill && Math.abs(extent)<360 ? "0 0 moveto " : "")+"0 0 1 "+start+" "+(start+extent)
			 +(extent<0 ? " arcn" : " arc")+" setmatrix"+(bFill ? " closepath fill" : " stroke"));
	}
	public Graphics create() {
		PSGr g	= new PSGr(m_g, m_title, m_width, m_height);
		g.m_out	= m_out;
		g.m_zoom	= m_zoom;
		g.m_color= m_color;
		g.m_font	= m_font;
		g.m_clip	= m_clip==null ? null : new Rectangle(m_clip);
		g.m_tx	= m_tx;
		g.m_ty	= m_ty;
		return g;
	}
	/** Nothing to release, the PostScript code remains available with toString(). */
	public void dispose() {}
	public void translate(int x, int y) { m_tx += x; m_ty += y; }
	public Color getColor() { return m_color; }
	public void setColor(Color c) { if (c != null) m_color = c; }
	/** PostScript has no XOR mode, painting always overwrites. */
	public void setPaintMode() {}
	public void setXORMode(Color c) {}
	public Font getFont() { return m_font; }
	public void setFont(Font f) { if (f != null) m_font = f; }
	public FontMetrics getFontMetrics(Font f) {
		if (m_g != null)
			return m_g.getFontMetrics(f);
		return new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics().getFontMetrics(f);
	}
	public Rectangle getClipBounds() {
		return m_clip==null ? null : new Rectangle(m_clip.x-m_tx, m_clip.y-m_ty, m_clip.width, m_clip.height);
	}
	public Shape getClip() { return getClipBounds(); }
	public void clipRect(int x, int y, int w, int h) {
		Rectangle r = new Rectangle(x+m_tx, y+m_ty, w, h);
		m_clip = m_clip==null ? r : m_clip.intersection(r);
	}
	public void setClip(int x, int y, int w, int h) { m_clip = new Rectangle(x+m_tx, y+m_ty, w, h); }
	public void setClip(Shape s) {
		if (s == null) { m_clip = null; return; }
		Rectangle r = s.getBounds();
		setClip(r.x, r.y, r.width, r.height);
	}
	public void copyArea(int x, int y, int w, int h, int dx, int dy) {
		PsDebug.warning("copyArea is not possible in PostScript");
	}
	public void drawLine(int x1, int y1, int x2, int y2) {
		path(new int[] {x1, x2}, new int[] {y1, y2}, 2, false, "stroke");
	}
	public void drawRect(int x, int y, int w, int h) { rect(x, y, w, h, "stroke"); }
	public void fillRect(int x, int y, int w, int h) { rect(x, y, w, h, "fill"); }
	/** Fill rectangle with white, PostScript graphics has no background color. */
	public void clearRect(int x, int y, int w, int h) {
		Color c = m_color;
		m_color = Color.white;
		rect(x, y, w, h, "fill");
		m_color = c;
	}
	private void roundRect(int x, int y, int w, int h, int aw, int ah, String op) {
		double r = Math.min(Math.min(aw, ah)/2., Math.min(w, h)/2.);
		if (r <= 0.) { rect(x, y, w, h, op); return; }
		state(false);
		String rr = len(r)+" arct ";
		out("newpath "+pt(x+r, y)+"moveto "+pt(x+w, y)+pt(x+w, y+h)+rr+pt(x+w, y+h)+pt(x, y+h)+rr
			 +pt(x, y+h)+pt(x, y)+rr+pt(x, y)+pt(x+w, y)+rr+"closepath "+op);
	}
	public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) { roundRect(x, y, w, h, aw, ah, "stroke"); }
	public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) { roundRect(x, y, w, h, aw, ah, "fill"); }
	public void drawOval(int x, int y, int w, int h) { arc(x, y, w, h, 0, 360, false); }
	public void fillOval(int x, int y, int w, int h) { arc(x, y, w, h, 0, 360, true); }
	public void drawArc(int x, int y, int w, int h, int s, int e) { arc(x, y, w, h, s, e, false); }
	public void fillArc(int x, int y, int w, int h, int s, int e) { arc(x, y, w, h, s, e, true); }
	public void drawPolyline(int[] x, int[] y, int n) { path(x, y, n, false, "stroke"); }
	public void drawPolygon(int[] x, int[] y, int n) { path(x, y, n, true, "stroke"); }
	public void fillPolygon(int[] x, int[] y, int n) { path(x, y, n, true, "fill"); }
	public void drawString(String s, int x, int y) {
		if (s == null || s.length() == 0) return;
		state(true);
		StringBuffer sb = new StringBuffer("(");
		for (int i=0; i<s.length(); i++) {
			char c = s.charAt(i);
			if (c=='(' || c==')' || c=='\\') sb.append('\\').append(c);
			else if (c>=32 && c<127) sb.append(c);
			else if (c < 256) sb.append('\\').append(Integer.toOctalString(c+512).substring(1));
			else sb.append('?');
		}
		out(pt(x, y)+"moveto "+sb+") show");
	}
	public void drawString(AttributedCharacterIterator it, int x, int y) {
		StringBuffer sb = new StringBuffer();
		for (char c=it.first(); c!=AttributedCharacterIterator.DONE; c=it.next())
			sb.append(c);
		drawString(sb.toString(), x, y);
	}
	/**
	 * Write a part of an image as PostScript colorimage with hex RGB data into a rectangle.
	 * Transparent pixels get the background color, or white if none.
	 */
	private boolean image(Image img, int sx, int sy, int sw, int sh, int x, int y, int w, int h, Color bg) {
		if (img == null || sw <= 0 || sh <= 0) return false;
		int[] pix = new int[sw*sh];
		PixelGrabber pg = new PixelGrabber(img, sx, sy, sw, sh, pix, 0, sw);
		try {
			if (!pg.grabPixels() || (pg.getStatus() & ImageObserver.ABORT) != 0) return false;
		} catch (InterruptedException e) {
			PsDebug.warning("interrupted while grabbing image pixels");
			return false;
		}
		state(false);
		int back = (bg==null ? Color.white : bg).getRGB();
		StringBuffer sb = new StringBuffer(pix.length*6+sh+200);
		sb.append("gsave /pix ").append(sw*3).append(" string def ").append(pt(x, y+h)).append("translate ")
		  .append(len(w)).append(' ').append(len(h)).append(" scale\n")
		  .append(sw+" "+sh+" 8 ["+sw+" 0 0 -"+sh+" 0 "+sh+"] {currentfile pix readhexstring pop} false 3 colorimage\n");
		for (int i=0; i<pix.length; i++) {
			int p = (pix[i]>>>24) < 128 ? back : pix[i];
			sb.append(Integer.toHexString(0x1000000 | (p & 0xFFFFFF)).substring(1));
			if (i%12==11 || i==pix.length-1) sb.append('\n');
		}
		sb.append("grestore");
		out(sb.toString());
		return true;
	}
	public boolean drawImage(Image img, int x, int y, ImageObserver obs) {
		return drawImage(img, x, y, null, obs);
	}
	public boolean drawImage(Image img, int x, int y, Color bg, ImageObserver obs) {
		if (img == null) return false;
		return drawImage(img, x, y, img.getWidth(obs), img.getHeight(obs), bg, obs);
	}
	public boolean drawImage(Image img, int x, int y, int w, int h, ImageObserver obs) {
		return drawImage(img, x, y, w, h, null, obs);
	}
	public boolean drawImage(Image img, int x, int y, int w, int h, Color bg, ImageObserver obs) {
		if (img == null) return false;
		return image(img, 0, 0, img.getWidth(obs), img.getHeight(obs), x, y, w, h, bg);
	}
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
									 int sx1, int sy1, int sx2, int sy2, ImageObserver obs) {
		return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null, obs);
	}
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
									 int sx1, int sy1, int sx2, int sy2, Color bg, ImageObserver obs) {
		return image(img, Math.min(sx1, sx2), Math.min(sy1, sy2), Math.abs(sx2-sx1), Math.abs(sy2-sy1),
						 Math.min(dx1, dx2), Math.min(dy1, dy2), Math.abs(dx2-dx1), Math.abs(dy2-dy1), bg);
	}
}
