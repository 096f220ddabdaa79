// Stand-in for the ACME image encoders' GifEncoder: writes an image as GIF, here through the JDK's javax.imageio GIF writer.
package jv.thirdParty.acmeEncoders;

import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Encoder of images in GIF format. Images with more than 256 colours are
 * reduced to a palette of 256 colours by the JDK's GIF writer.
 */
public class GifEncoder extends ImageEncoder {
	/** Create an encoder of an image onto a stream. */
	public GifEncoder(Image image, OutputStream out) {
		super(image, out);
	}
	/** Write the image as GIF to the stream. */
	public void encode() throws IOException {
		if (!ImageIO.write(getRGBImage(), "gif", m_out))
			throw new IOException("no GIF writer available");
	}
}
