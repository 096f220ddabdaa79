package jv.viewer;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** Thick lines of the display, e.g. polygons and vectors of thickness two. */
public class PvThickGraphicsTest {
	/** A slanted line of width two covers pixels in every row it passes, it does not vanish. */
	@Test
	public void slantedLineOfWidthTwoIsDrawn() {
		BufferedImage img = new BufferedImage(100, 200, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 100, 200);
		g.setColor(Color.black);
		PvThickGraphics.drawLine(g, 2, 10, 10, 60, 160);
		g.dispose();
		// Rows 20 to 140 stay clear of the line's ends at y 10 and y 160, so only its middle is
		// counted.
		for (int y=20; y<150; y+=10) {
			int num = 0;
			for (int x=0; x<100; x++)
				if ((img.getRGB(x, y) & 0xFFFFFF) == 0)
					num++;
			// From (10,10) to (60,160) the line moves one pixel in x every three rows, so width
			// two gives one to four black pixels per row.
			assertTrue("row "+y+" has "+num+" pixels", num >= 1 && num <= 4);
		}
	}
}
