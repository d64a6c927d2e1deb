/*
 * Edge-detection effect: apply turns the frame gray in place, then runs OpenCV Canny on that same
 * Mat, using the two parameter values as the lower and upper thresholds.
 */
package net.teldevo.EffectCameraFramework.Effects.EffectLib;

import net.teldevo.EffectCameraFramework.Effects.Effect;
import net.teldevo.EffectCameraFramework.Effects.Parameter;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class Canny implements Effect {

	protected Parameter[] params;
	protected String name;
	
	public Canny() {
		name = "Canny";
		
		// init parameters
		params = new Parameter[2];
		// Both thresholds start at 125 within 0..255; equal values make the hysteresis band
		// collapse to a single cutoff.
		params[0] = new Parameter("Treshold1", 0, 255, 125);
		params[1] = new Parameter("Treshold2", 0, 255, 125);
		
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public Parameter[] getParameters() {
		return params;
	}

	@Override
	public Mat apply(Mat input) {
		// convert color to gray
		Imgproc.cvtColor(input, input, Imgproc.COLOR_RGB2GRAY);
		
		// apply filter
		Imgproc.Canny(input, input, params[0].getValue(), params[1].getValue());
		
		// The caller's Mat is returned, now a one-channel edge map.
		return input;
	}

}
