package jv.project;

import jv.vecmath.PdVector;

/**
 * Interface for Camera which is typically associated to 3d views in the form of
 * a PvViewer3d. It provides position, view direction, target and properties
 * of the camera.
 * <p>
 */

public interface PvCameraIf {
	
	/**
	 * Get the position of the camera (ambient coordinates)
	 * @return position of camera
	 */
	public PdVector getPosition();
	
	/**
	 * Set the position of the camera. In order to guarantee a new view it may need
	 * to update the viewDir, roll, dist or interest point.
	 * @param pos position of camera
	 */
	public void setPosition(PdVector pos);
	
	/**
	 * Get the interest point of the camera (ambient coordinates)
	 * @return point of camera that is seen.
	 */
	public PdVector getInterest();
	
	/**
	 * Set the interest point of the camera (ambient coordinates)
	 * In order to guarantee a new view the method may need to update the viewDir. 
	 * The distance to the position remains as before.
	 * @param pos interest point of camera
	 */
	public void setInterest(PdVector pos);
	
	/** Get the projection mode.
	 * @return 	0 = perspective, 1 = parallel projection, 2 = orthogonal
	 */
	public int getProjectionMode();
	
	/** Get the view direction.
	 * @return unit vector view direction
	 */
	public PdVector getViewDir();
	
	/** Set the view direction.<br>
	 * If the mode is free the position will be changed,
	 * otherwise the roll, dist and upVector entries will be updated.
	 * @param viewDir view direction of camera
	 */
	public void setViewDir(PdVector viewDir);
	
	/** Get roll of camera.
	 * @return roll
	 */
	public double getRoll();
		
	/** Set roll of camera.<br>
	 * The new roll will be projected orthogonal to the current viewing line.
	 * If the new roll angle points still in the same direction as the current
	 * up vector the new up vector will be set to that projected vector.
	 * Otherwise the new vector is set to its opposite value.
	 * The angle roll is set to an angle between -PI and PI.
	 * @param angle camera roll
	 */
	public void setRoll(double angle);
	
	/** Get mode of camera. 
	 * @return 	mode,  0 = free, 1 = fixed z, 2 = rolling camera, 
	 */ 
	public int getMode();
	
	/** Set the mode of the camera.
	 * @param 	mode,  0 = free, 1 = fixed z, 2 = rolling camera, 
	 */
	public void setMode(int mode);

	/**
	 * Get the up vector of the camera.
	 * @return up vector
	 */
	public PdVector getUpVector();

	/**
	 * Get the distance to interest point.
	 */
	public double getDist();
	
	/**
	 * Set the distance to interest point (view direction remains as before). 
	 * If the current distance is infinity, the new distance is set from back clipping plane,
	 * otherwise the old distance is replaced. If the distance is set to infinity
	 * the front and back clipping planes are rescaled by similar amounts.
	 */
	public void setDist(double dist);
	
	/** Get the scale of utility objects like light bulb, rotation bar etc.
	 * in world units.
	 * @return scale
	 */
	public double getScale();
	
	/** Set the scale of utility objects like light bulb, rotation bar etc.
	 * in world units.
	 * @param scale scale of utility viewer objects for interaction.
	 */
	public void setScale(double scale);


	/**
	 * Set the up vector of the camera.
	 * @param up up vector
	 */
	public void setUpVector(PdVector up);

	/** Get the field of view of a perspective camera. */
	public double getFieldOfView();

	/** Set the field of view of a perspective camera. */
	public void setFieldOfView(double angle);

	/** Determine whether clipping at the near and far plane is enabled. */
	public boolean isEnabledClip();

	/** Enable clipping at the near and far plane. */
	public void setEnabledClip(boolean flag);

	/** Get the distance of the near clipping plane. */
	public double getNearClip();

	/** Set the distance of the near clipping plane. */
	public void setNearClip(double dist);

	/** Get the distance of the far clipping plane. */
	public double getFarClip();

	/** Set the distance of the far clipping plane. */
	public void setFarClip(double dist);

	/** Update the camera and its displays after a change. */
	public boolean update(Object event);
}
