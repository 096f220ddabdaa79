// Stand-in for the ACME image encoders' PpmEncoder: writes an image as binary PPM (P6).
package jv.thirdParty.acmeEncoders;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encoder of images in binary PPM format (P6): a text header with width, height
 * and maximal value 255, then three bytes red, green, blue per pixel, row by row.
 */
public class PpmEncoder extends ImageEncoder {
	/** Create an encoder of an image onto a stream. */
	public PpmEncoder(Image image, OutputStream out) {
		super(image, out);
	}
	/** Write the image as PPM to the stream. */
	public void encode() throws IOException {
		BufferedImage img = getRGBImage();
		int width = img.getWidth(), height = img.getHeight();
		int [] pix = img.getRGB(0, 0, width, height, null, 0, width);
		byte [] data = new byte[3*pix.length];
		for (int i = 0; i < pix.length; i++) {
			data[3*i]   = (byte)(pix[i] >> 16);
			data[3*i+1] = (byte)(pix[i] >> 8);
			data[3*i+2] = (byte)pix[i];
		}
		m_out.write(("P6\n" + width + " " + height + "\n255\n").getBytes("US-ASCII"));
		m_out.write(data);
	}
}
