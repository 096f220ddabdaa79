package jv.loader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** Drawing into PostScript graphics as the EPS export of the display does. */
public class PSGrTest {
	/** The display paints at zoom times resolution, PostScript gets pixel units with y upwards. */
	@Test
	public void zoomedDrawingIsScaledAndFlipped() {
		PSGr ps = new PSGr(null, "Torus", 200, 100);
		// Coordinates are divided by the zoom and y is flipped against the height of 100: (100000,
		// 50000) becomes 100, 100 - 50 = 50.
		ps.setZoom(1000.f);
		ps.setColor(Color.red);
		ps.drawLine(0, 0, 100000, 50000);
		// (10000, 10000) becomes x 10, y 100 - 10 = 90.
		ps.fillPolygon(new int[] {0, 10000, 10000}, new int[] {0, 0, 10000}, 3);
		// (20000, 30000) becomes 20, 70, and the parentheses in the string are escaped with a
		// backslash.
		ps.drawString("a(b)", 20000, 30000);
		String s = ps.toString();
		assertTrue(s.startsWith("%!PS-Adobe-3.0 EPSF-3.0\n%%BoundingBox: 0 0 200 100\n%%Title: Torus\n"));
		assertTrue(s.contains("1 0 0 setrgbcolor\n"));
		assertTrue(s.contains("newpath 0 100 moveto 100 50 lineto stroke\n"));
		assertTrue(s.contains("newpath 0 100 moveto 10 100 lineto 10 90 lineto closepath fill\n"));
		assertTrue(s.contains("findfont 12 scalefont setfont\n20 70 moveto (a\\(b\\)) show\n"));
		// The PS export appends showpage itself.
		assertFalse(s.contains("showpage"));
	}

	/** Copies write into the same code, a colour is written again when it changes. */
	@Test
	public void createWritesIntoSameCode() {
		PSGr ps = new PSGr(null, "t", 10, 10);
		Graphics g = ps.create();
		g.setColor(Color.blue);
		g.fillRect(1, 1, 2, 2);
		g.dispose();
		// Black is written again after the blue of the copy. The rectangle at y=0 flips to y 10.
		ps.drawRect(0, 0, 1, 1);
		String s = ps.toString();
		int blue = s.indexOf("0 0 1 setrgbcolor\nnewpath 1 9 moveto");
		int black = s.indexOf("0 0 0 setrgbcolor\nnewpath 0 10 moveto");
		// The header comes first, so a found command is never at 0.
		assertTrue(blue > 0 && black > blue);
	}

	/** Images become a colorimage with hex RGB rows, top row first. */
	@Test
	public void imageIsWrittenAsHexColorimage() {
		BufferedImage img = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, 0xff0000);
		img.setRGB(1, 0, 0x00ff80);
		PSGr ps = new PSGr(null, "t", 10, 10);
		assertTrue(ps.drawImage(img, 0, 0, null));
		String s = ps.toString();
		// Placed at the top left: translate to y 10 - 1 = 9, scale to 2x1, 8 bits per channel, and
		// the matrix maps the top row first.
		assertTrue(s.contains("0 9 translate 2 1 scale\n2 1 8 [2 0 0 -1 0 1]"));
		// One hex triple per pixel: ff0000 then 00ff80.
		assertTrue(s.contains("false 3 colorimage\nff000000ff80\n"));
	}
}
