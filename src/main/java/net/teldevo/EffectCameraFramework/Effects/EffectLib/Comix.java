package net.teldevo.EffectCameraFramework.Effects.EffectLib;

import net.teldevo.EffectCameraFramework.Effects.Effect;
import net.teldevo.EffectCameraFramework.Effects.Parameter;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Comix effect
 */
public class Comix implements Effect {
	protected Parameter[] params;

	public Comix() {
		// init parameters
		params = new Parameter[4];
		params[0] = new Parameter("Treshold1", 0, 255, 140);
		params[1] = new Parameter("Treshold2", 0, 255, 100);
		params[2] = new Parameter("Line size", 0, 8, 3);
		params[3] = new Parameter("Blur", 0, 15, 7);
	}

	public String getName() {
		return "Comix";
	}

	public Parameter[] getParameters() {
		return params;
	}

	public Mat apply(Mat in) {
		double threshold1 = params[0].getValue();
		double threshold2 = params[1].getValue();
		// kernel size for averaging and median filter
		int size = (int)params[2].getValue();
		// The averaging kernel and medianBlur both take odd sizes, e.g. a Line size of 4 becomes
		// 5.
		if(size % 2 == 0) size++;
		int blur = (int)params[3].getValue();
		if(blur % 2 == 0) blur++;
		
		Mat edges = new Mat();
		Mat result = new Mat();
		// drop the alpha channel
		Imgproc.cvtColor(in, in, Imgproc.COLOR_RGBA2RGB);
		
		// find edges with Canny
		Imgproc.Canny(in, edges, threshold1, threshold2);

		// thicken the edges
		if(size != 1) {
			// averaging filter
			Imgproc.blur(edges, edges, new Size(size, size));
		}
		// After averaging, any pixel above 5 becomes 255, which widens each edge to about size
		// pixels.
		Imgproc.threshold(edges, edges, 5, 255, Imgproc.THRESH_BINARY);
		// Convert to color
		Imgproc.cvtColor(edges, edges, Imgproc.COLOR_GRAY2RGB);

		// smooth the colors
		Imgproc.medianBlur(in, in, blur);
		
		// merge
		Core.subtract(in, edges, result);
		return result;
	}

}
