package jv.objectGui;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.rsrc.JarResources;

/**
 * Image class.
 * A class to assure of images are loaded and to retrieve the images.
 */
public class PsImage{
	protected transient Image	m_image;
	protected URL m_imageUrl;
	protected String m_imageName;
	protected String m_alternateText;
	protected int	m_width;
	protected int	m_height;
	protected boolean m_explicitSize = false;
	protected int m_explicitWidth = 0;
	protected int m_explicitHeight = 0;
	protected MediaTracker m_tracker;
	protected Component m_parentComponent;
	/**
	 * This is shared by all instances and only ever incremented, so every init call gets a
	 * distinct tracker id.
	 */
	protected static int m_lastTrackerID = 0;
	protected int m_currentTrackerID;
	protected boolean m_bDoneLoading = false;
	private static Hashtable m_hashImage;


// Constructors

public PsImage(URL url){
	// url must be non-null because it is dereferenced at once.
	m_imageUrl = url;
	m_imageName = url.toString();
	m_alternateText = m_imageUrl.getFile();
	m_image = getImage(m_imageUrl);
	init();
}

public PsImage(String imageName){
	m_imageName = imageName;
	m_alternateText = imageName;
	m_image = getImage(imageName);
	init();
}

public PsImage(Image anImage, String alternateText){
	m_image = anImage;
	m_imageName = alternateText;
	m_alternateText = alternateText;
	init();
}

// Methods

/** Holds the current thread until the image is loaded
  * and all other changes to the image are finished.
  */
public boolean loadImage() {
	// Wait until all changes to the image are finished.
	if (m_bDoneLoading) {
		return true;
	}
	PsDebug.notify("waiting for " + m_imageName);
	try {
		// Blocks until the tracker reports this id as complete, aborted or errored.
		m_tracker.waitForID(m_currentTrackerID);
	} catch (InterruptedException interrupted) {
	} catch (Exception e) {
		PsDebug.warning("Error loading image " + m_imageName + ": " + e.getMessage());
		e.printStackTrace();
		return false;
	}
	if (m_tracker.isErrorID(m_currentTrackerID)) {
		PsDebug.warning("Error loading image " + m_imageName);
		return false;
	}
	// Width and height are known only from here on; before a successful load getWidth and
	// getHeight return 0.
	m_bDoneLoading = true;
	m_width = m_image.getWidth(null);
	m_height = m_image.getHeight(null);
	PsDebug.notify(m_imageName + " loaded, size = (" + m_width + ", " + m_height + ")");
	return true;
}

/** Blocks the current thread until the image is loaded.
  * @param comp component for which the image is grabbed
  */
public static boolean loadImage(Component comp, Image image) {
   int id = 0;
	if(image == null) {
		PsDebug.warning("missing argument image.");
		return false;
	}
	// Each call gets a new tracker, so the fixed id 0 cannot collide.
	MediaTracker tracker = new MediaTracker(comp);
	tracker.addImage(image, id);
	try {
		tracker.waitForID(id);
	} catch (Exception e) {
		PsDebug.warning("error loading image " + image.toString() + ": " + e.getMessage());
		e.printStackTrace();
		return false;
	}
	if(tracker.isErrorID(id))
	{
		Throwable t = new Throwable ("Error loading image " + image.toString());
		t.printStackTrace();
		return false;
	}
	return true;
}

/**
 * Grab pixels off image.
 * @param image image from which pixels have to be grabbed.
 * @param x x position from where to start grabbing pixels.
 * @param y y position from where to start grabbing pixels.
 * @param width width of region from which to grab pixels.
 * @param height height of region from which to grab pixels.
 * @param pixels primitive array where pixels should be deposited.
 * @param off offset of pixel array into which the pixels should be deposited
 * @param scan array scan line to be used in pixel array.
 */
public static int[] getPixels(Image image, int x, int y, int width, int height, int pixels[], int off, int scan) {
	if(image == null) {
		PsDebug.warning("missing image");
		return null;
	}
	if(pixels == null) {
		// The array allocated here holds exactly width*height ints, so it only fits off 0 and scan
		// equal to width. With a zero or negative size nothing is allocated and null is returned.
		if(width > 0 && height > 0)
			pixels = new int[width * height];
		if(pixels == null) {
			PsDebug.warning("missing image size to create missing pixels");
			return null;
		 }
	}
	PixelGrabber grabber = new PixelGrabber(image, x, y, width, height, pixels, off, scan);
	try {
		grabber.grabPixels();
	} catch (Exception e) {
		System.err.println("Exception: " + e);
		PsDebug.warning("could not grab pixels");
		return null;
	}
	return pixels;
}

/**
 * Grab integer pixels off image.
 * @param image image from which pixels have to be grabbed.
 * @return array of grabbed pixels.
 */
public static int[] getPixels(Image image) {
	int[] pixels = null;
	if(image != null) {
		int imageWidth = image.getWidth(null);
		int imageHeight = image.getHeight(null);
		// A size of -1 means it is not yet known; then no pixels are grabbed and null is returned.
		// Example: a 4x3 image gives 12 ints in row order, with pixel (x, y) at index y*4+x.
		if(imageWidth != -1 && imageHeight != -1 ) {
			pixels = new int[imageWidth * imageHeight];
			PixelGrabber grabber = new PixelGrabber(image, 0, 0, imageWidth, imageHeight, pixels, 0, imageWidth);
			try {
				grabber.grabPixels();
			} catch (Exception e) {
				System.err.println("Exception: " + e);
				PsDebug.warning("could not grab pixels");
				return null;
			}
		}
	}
	return pixels;
}

/**
 * Get image from jar archive. First it is tried to retrieve the image from a hashtable
 * in which previously loaded images are stored, if it cannot be found there it is
 * loaded from the jar file.
 * @param imageName name of the image in file
 * @param jarArchive name of the jar file where image is stored
 * @return reference to fully downloaded image.
 */
public static PsImage getImageFromArchive(String imageName, String jarArchive) {
	Image img = null;
	PsImage psImg = null;
	// First attempt: check hash table.
	if(m_hashImage != null) {
		// The cache key is the image name alone, so the same name asked for from another archive
		// returns the cached image.
		psImg = (PsImage)m_hashImage.get((Object)imageName);
		if(psImg != null) {
			PsDebug.message("Image taken from hashtable, image = " + imageName, false);
			return psImg;
		}
	}
	// Second attempt.
	PsDebug.message("Second attempt: reading Jar file directly", false);
	try {
		JarResources jar;
		if(PsConfig.isApplication())
			// as application
			jar = new JarResources(jarArchive);
		else // applet
			jar = new JarResources(PsConfig.getCodeBase() + jarArchive, false);

		if(jar == null) {
			PsDebug.warning("failed to create resource for jar archive = " + jarArchive);
			// Fallback images built from the plain name are returned without being cached.
			return new PsImage(imageName);
		}

		byte[] byteBlob = jar.getResource(imageName);
		if(byteBlob == null) {
			PsDebug.warning("failed to create blob for image = " + imageName);
			return new PsImage(imageName);
		}

		img = Toolkit.getDefaultToolkit().createImage(byteBlob);
		psImg = new PsImage(img, "ColorPicker");
		if (!psImg.loadImage()) {
			PsDebug.warning("failed to load image = " + imageName);
			return null;
		}
	} catch (Exception ex) {
		PsDebug.warning("exception during loading of image = " + imageName);
		return null;
	}
	// Only images that loaded successfully reach the cache.
	if(m_hashImage == null)
		m_hashImage = new Hashtable();
	m_hashImage.put(imageName, psImg);
	return psImg;
}

public int getHeight(){
	return m_height;
}


public Image getImage(){
	// The first call blocks until loading ends; later calls return at once.
	if (!m_bDoneLoading) {
		boolean check = loadImage();
		if (!check) {
			PsDebug.warning("loading of image failed = " + m_imageName);
			return null;
		}
	}
	return m_image;
}

/**
 * Set size of image in pixels. If only one value is given
 * the other is chosen according to aspect ratio of image.
 * @param width new width of image
 * @param height new height of image
 */
public void setSize(int width, int height) {
	m_explicitSize = true;
	getImage();
	// Example: a 100x50 image gives aspect 100.5/50 = 2.01, so setSize(-1, 30) yields width
	// (int)(2.01*30) = 60.
	double aspect = (0.5 + (double)m_width)/m_height;
	m_explicitWidth = width;
	m_explicitHeight = height;
	if(width < 0 && height > 0) {
		m_explicitWidth = (int)(aspect*height);
	} else if(width > 0 && height < 0) {
		m_explicitHeight = (int)(width/aspect);
	}
	// m_width and m_height keep the unscaled size, and the tracker still holds the original image.
	// Since loading is already marked done, getImage returns this scaled instance without waiting.
	m_image = m_image.getScaledInstance(m_explicitWidth, m_explicitHeight,Image.SCALE_SMOOTH);
}

public static Image getImage(String imageName) {
	Image image;
	if(!PsConfig.isApplication()) {
		// as applet
		image = PsConfig.getApplet().getImage(PsConfig.getApplet().getCodeBase(), imageName);
	} else { // as application
		// Try to load as file.
		image = null;
		// An existing local file wins. Otherwise the name is appended to the code base string with
		// no separator inserted.
		if (new File(imageName).exists())
			image = Toolkit.getDefaultToolkit().getImage(imageName);
		if (image == null) {
			// Try to extract as url composed of imageName and the codebase.
			image = Toolkit.getDefaultToolkit().getImage(PsConfig.getCodeBase() + imageName);
		}
	}
	if (image == null) {
		PsDebug.warning("failed to load image = " + imageName);
	}
	return image;
}

public static Image getImage(URL url) {
	Image image;
	if(!PsConfig.isApplication()) {
		// as applet
		image = PsConfig.getApplet().getImage(url);
	} else {
		// as application
		image = Toolkit.getDefaultToolkit().getImage(url);
	}
	return image;
}

public void init(){
	// The tracker is fixed here. setParentComponent after construction only takes effect if init
	// runs again, and that also registers a new id.
	if (m_parentComponent != null)
		m_tracker = new MediaTracker(m_parentComponent);
	else
		// If component is not set, the default frame is used.
		m_tracker = new MediaTracker(PsConfig.getFrame());
	m_currentTrackerID = m_lastTrackerID++;
	m_tracker.addImage(m_image, m_currentTrackerID);
}

public void setParentComponent(Component comp){
	m_parentComponent = comp;
}

public int getWidth(){
	return m_width;
}

/**
 * Create image from pixels
 * @param comp component to be used to create image.
 * @param pixels array of pixels.
 * @param width width of image.
 * @param height height of image.
 * @param offset initial offset of first pixel.
 * @param scan scan line length in pixel array.
 * @return reference to image if creation succeeded, null otherwise.
 */
public static Image createImageFromPixels(Component comp, int[] pixels, int width, int height, int offset, int scan) {
	Image image = comp.createImage(new MemoryImageSource(width, height, pixels, offset, scan));
	if(loadImage(comp, image))
		return image;
	else
		return null;
}

}
