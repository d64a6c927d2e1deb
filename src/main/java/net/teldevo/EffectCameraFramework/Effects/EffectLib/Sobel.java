/*
 * Effect that turns the frame gray in place, then overwrites it with its mixed first-order Sobel
 * derivative, with one tunable kernel size.
 */
package net.teldevo.EffectCameraFramework.Effects.EffectLib;

import net.teldevo.EffectCameraFramework.Effects.Effect;
import net.teldevo.EffectCameraFramework.Effects.Parameter;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class Sobel implements Effect {

	protected Parameter[] params;
	protected String name;
	
	public Sobel() {
		name = "Sobel";
		
		// init parameters
		params = new Parameter[1];
		params[0] = new Parameter("Kernel size", 1, 7.9d, 5);
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public Mat apply(Mat in) {
		Imgproc.cvtColor(in, in, Imgproc.COLOR_RGB2GRAY);
		
		// kernel size must be odd
		int size = (int)params[0].getValue();
		// The upper bound of 7.9 truncates to 7; even values are raised by one, so 2 becomes 3, 4
		// becomes 5, 6 becomes 7, and the default 5 stays 5.
		if(size % 2 == 0) size++;

		
		// dx=1 and dy=1 take the combined x/y derivative, written back at the input's own depth.
		Imgproc.Sobel(in, in, in.depth(), 1, 1, size, 1, 0);
		
		
		return in;
	}

	@Override
	public Parameter[] getParameters() {
		return params;
	}

}
