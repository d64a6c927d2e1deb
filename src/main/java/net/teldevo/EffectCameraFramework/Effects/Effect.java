package net.teldevo.EffectCameraFramework.Effects;

import org.opencv.core.Mat;

/**
 * Implementations may change the input Mat in place and return it. getParameters may return null
 * when there are none.
 */
public interface Effect {
	
	/**
	 * Get effect name to show User
	 * @return effect name
	 */
	public String getName();
	
	/**
	 * Apply effect
	 * @param input input frame
	 * @return output frame
	 */
	public Mat apply(Mat input);
	
	/**
	 * Get array of effect parameters
	 * @return Array of Effect parameters
	 */
	public Parameter[] getParameters();
	
	
	
	

}
