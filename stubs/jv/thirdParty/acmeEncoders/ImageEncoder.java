// Stand-in for the ACME image encoders' ImageEncoder: abstract base of the GIF and PPM writers used by PgLoader.save(Image, String).
package jv.thirdParty.acmeEncoders;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * Base of encoders that write an image to an output stream in some file format.
 * The stream is not closed by the encoder.
 */
public abstract class ImageEncoder {
	protected Image			m_image;
	protected OutputStream	m_out;

	/** Create an encoder of an image onto a stream. */
	public ImageEncoder(Image image, OutputStream out) {
		m_image = image;
		m_out = out;
	}
	/** Write the image to the stream. */
	public abstract void encode() throws IOException;

	/** Get the pixels of the image as an RGB image, waiting until the image is loaded. */
	protected BufferedImage getRGBImage() throws IOException {
		if (m_image instanceof BufferedImage && ((BufferedImage)m_image).getType() == BufferedImage.TYPE_INT_RGB)
			return (BufferedImage)m_image;
		PixelGrabber grabber = new PixelGrabber(m_image, 0, 0, -1, -1, true);
		try {
			if (!grabber.grabPixels())
				throw new IOException("could not grab pixels of image, status = " + grabber.getStatus());
		} catch (InterruptedException e) {
			throw new InterruptedIOException("interrupted while grabbing pixels of image");
		}
		int width = grabber.getWidth(), height = grabber.getHeight();
		if (width <= 0 || height <= 0)
			throw new IOException("empty image");
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, width, height, (int[])grabber.getPixels(), 0, width);
		return img;
	}
}
