package jv.geom;

import java.awt.Component;
import java.awt.Image;

import jv.number.PuInteger;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.objectGui.PsImage;

/**
* Class PgTexture represents a 2D image to be mapped on a 2D domain.
*/

public class PgTexture extends PsObject {

	/** 
	 * File name of the image.
	 */
	protected String m_imageName;
	
	/**
	 * Reference to the loaded image.
	 */
	protected Image m_image;
	
	/**
	 * Bounding box of texture image used for mapping onto the domain.
	 * If values are not provided the true size of the image is used.
	 */
	protected PuInteger			m_uMin;  // lower left corner

	/**
	 * Bounding box of texture image used for mapping onto the domain.
	 * If values are not provided the true size of the image is used.
	 */
	protected PuInteger			m_vMin;

	/**
	 * Bounding box of texture image used for mapping onto the domain.
	 * If values are not provided the true size of the image is used.
	 */
	protected PuInteger			m_uMax;  // upper right corner
	
	/**
	 * Bounding box of texture image used for mapping onto the domain.
	 * If values are not provided the true size of the image is used.
	 */
	protected PuInteger			m_vMax;
	
	/**
	* Constructor for PgTexture.
	*/
	public PgTexture() {
		m_uMin = new PuInteger(PsConfig.getMessage("textureUMin"),  this);
		m_vMin = new PuInteger(PsConfig.getMessage("textureVMin"),  this);
		m_uMax = new PuInteger(PsConfig.getMessage("textureUMax"), this);
		m_vMax = new PuInteger(PsConfig.getMessage("textureVMax"),    this);

		m_imageName = null;
		m_image = null;
		// Only an exact PgTexture initializes here, so a subclass's overridden init() is not run
		// before the subclass's own fields are set. Subclasses call init() themselves.
		if (getClass() == PgTexture.class)
			init();
	}

	/**
	 * Get file name of the image.
	 * @return file name
	 */
	public String getImageName() {
		return m_imageName;
	}

	/**
	 * Set file name of the image.
	 * @param name file name
	 */
	public void setImageName(String name) {
		m_imageName = name;
	}

	/**
	 * Loads the image with the current image name.
	 * @param comp component used for loading, the frame of the configuration if null
	 * @return loaded image, or null if loading failed
	 */
	protected Image loadImage(Component comp) {
		Image img = PsImage.getImage(m_imageName);
		if (comp == null)
			comp = PsConfig.getFrame();
		// On failure the previous image and the four bounds stay as they were. Only a successful
		// load reaches setImage, which resets the bounds.
		if (!PsImage.loadImage(comp, img)) {
			PsDebug.warning("failed loading image = "+m_imageName);
			return null;
		}
		setImage(img);
		return img;
	}
	
	/**
	 * This function passes the event received from the contained components
	 * further to the father. Entities which are components of this
	 * entity and which are not derived from PsObject should call their
	 * father's method update directly.
	 * @param event modified subcomponent
	 */
	public boolean update(Object event) {
		PsDebug.notify("called");
		// Check if I am responsible.
		if (event == null)
			return super.update(event);					// distribute to children

		// A change to any of the four bounds is passed on as a change of the whole texture. All
		// other events are forwarded unchanged.
		if (event == m_uMin);
		else if (event == m_vMin);
		else if (event == m_uMax);
		else if (event == m_vMax);
		else return super.update(event);

		return super.update(this);
	}

  /**
	* Method to get minimal u-coordinate of bounding box in texture.
	*/
	public int getUMin() {
		return m_uMin.getValue();
	}
	
  /**
	* Method to set minimal u-coordinate of bounding box in texture.
	* @param value new value
	*/
	public void setUMin(int value) {
		m_uMin.setValue(value);
	}	

  /**
	* Method to get minimal v-coordinate of bounding box in texture.
	*/
	public int getVMin() {
		return m_vMin.getValue();
	}
	
  /**
	* Method to set minimal v-coordinate of bounding box in texture.
	* @param value new value
	*/
	public void setVMin(int value) {
		m_vMin.setValue(value);
	}	
	
  /**
	* Method to copy a texture.
	* @param src source texture for copying.
	*/
	public void copy(PgTexture src) {
		super.copy(src);				
	
		m_imageName = src.m_imageName;
		// The Image object itself is shared between both textures, not duplicated.
		m_image = src.m_image;
		m_uMin.copy(src.m_uMin);					// Copy lower left texture coordinate.
		m_vMin.copy(src.m_vMin);
		m_uMax.copy(src.m_uMax);					// Copy upper right texture coordinate.
		m_vMax.copy(src.m_vMax);
	}

	/**
	* Set file name of the image.
	* @param name file name
	*/
	public void setImage(String name) {
		m_imageName = name;
	}

	/**
	 * Get image.
	 * @return image
	 */
	public Image getImage() {
		return m_image;
	}

	/**
	* Set image and reset height and width.
	* @param image Image.
	*/
	public void setImage(Image image) {
		m_image = image;
		// init() resets all four bounds to the full image size, so any sub-rectangle set before is
		// lost.
		init();
	}

	/**
	 * Get height of image.
	 * @return height
	 */
	public int getHeight() {
		// For example, vMin 100 and vMax 612 give a height of 512.
		return m_vMax.getValue() - m_vMin.getValue();
	}

	/**
	* Method to initialize a texture.
	*/
	public void init() {
		super.init();

		// Without an image the bounds range over 1280 by 1024.
		int width  = 1280;
		int height = 1024;
		if (m_image != null) {
			// Image.getWidth and getHeight return -1 while the size is not yet known, so the image
			// should be fully loaded before this runs.
			width = m_image.getWidth(null);
			height = m_image.getHeight(null);
		}

		// u bounds range over 0 to width and v bounds over 0 to height. The min values default to
		// 0 and the max values to the full size.
		m_uMin.setDefBounds(0,  width, 5, 10);
		m_uMin.setDefValue(0);
		m_uMin.init();

		m_vMin.setDefBounds(0,  height, 5, 10);
		m_vMin.setDefValue(0);
		m_vMin.init();

		m_uMax.setDefBounds(0,  width, 5, 10);
		m_uMax.setDefValue(width);
		m_uMax.init();

		m_vMax.setDefBounds(0,  height, 5, 10);
		m_vMax.setDefValue(height);
		m_vMax.init();
		
	}

  /**
	* Overloading cloning mechanism for texture. 
	* Making a deep copy of the bounding box values.
	*/
	public Object clone() {
		PgTexture clone = (PgTexture) super.clone();		// Clone shallow.
		if (clone == null)
			return null;

		// Each bound gets its own object, so changing the clone's bounds does not move this
		// texture's bounds.
		clone.m_uMin = (PuInteger)m_uMin.clone();  		// Clone lower left object.
		clone.m_vMin = (PuInteger)m_vMin.clone();
		clone.m_uMax = (PuInteger)m_uMax.clone();  		// Clone upper right object.
		clone.m_vMax = (PuInteger)m_vMax.clone();
		
		return clone;
	}


	/**
	 * Get calculated width of image.
	 * @return width
	 */
	public int getWidth() {
		// For example, uMin 64 and uMax 320 give a width of 256.
		return m_uMax.getValue() - m_uMin.getValue();
	}

	/**
	 * Get uMax
	 * @return uMax
	 */
	public int getUMax() {
		return m_uMax.getValue();
	}

  /**
	* Set upper texture image limits.
	* To set the limits of the texture image if only a part is to be mapped
	* onto the surface.
	* @param value new value
	*/
	public void setUMax(int value) {
		m_uMax.setValue(value);
	}

	/**
	 * Get vMax
	 * @return vMax
	 */
	public int getVMax() {
		return m_vMax.getValue();
	}

  /**
	* Set upper texture image limits.
	* To set the limits of the texture image if only a part is to be mapped
	* onto the surface.
	* @param value new value
	*/
	public void setVMax(int value) {
		m_vMax.setValue(value);
	}
}
