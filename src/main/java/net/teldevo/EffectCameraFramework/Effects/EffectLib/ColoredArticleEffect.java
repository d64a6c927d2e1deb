package net.teldevo.EffectCameraFramework.Effects.EffectLib;

import net.teldevo.EffectCameraFramework.Effects.Effect;
import net.teldevo.EffectCameraFramework.Effects.Parameter;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Slightly changed article effect
 * this doesn't convert to grayscale
 */
public class ColoredArticleEffect implements Effect {

	protected Parameter[] params;

	public ColoredArticleEffect() {
		// init parameters
		params = new Parameter[4];
		params[0] = new Parameter("Treshold", 0, 255, 190);
		params[1] = new Parameter("Mult", 0, 100, 50);
		params[2] = new Parameter("Blur1", 0, 20, 7);
		params[3] = new Parameter("Blur2", 0, 20, 15);
	}

	@Override
	public Parameter[] getParameters() {
		return params;
	}

	@Override
	public String getName() {
		return "Obarveny efekt z clanku";
	}

	@Override
	public Mat apply(Mat in) {
		// image matrices
		Mat g2 = new Mat();
		Mat result = new Mat();
		
		// get kernel size for Gaussian filters
		int s1 = (int)params[2].getValue();
		// Even kernel sizes are made odd, e.g. 14 becomes 15.
		if(s1 % 2 == 0) s1++;
		
		int s2 = (int)params[3].getValue();
		if(s2 % 2 == 0) s2++;
		
		// g2 gets both blurs, because in was already blurred with s1.
		Imgproc.GaussianBlur(in, in, new Size(s1 , s1), 0);
		Imgproc.GaussianBlur(in, g2, new Size(s2, s2), 0);
		// ziska se rozdil dvou Gaussianu
		Core.subtract(g2, in, result);
		// (jen s podstatnou vyskou hran - duvod: rozdilne rozmazani obou obrazu)
		Core.addWeighted(in, 1, result, params[1].getValue(), 0, in);
		// Each channel is thresholded on its own, so every channel ends up as 0 or 255.
		Imgproc.threshold(in, in, params[0].getValue(), 255, Imgproc.THRESH_BINARY);
		
		// zmensi pocet zalomeni a vyrovna 'veliko' hran
		Imgproc.GaussianBlur(in, in, new Size(3, 3), 0);
		return in;
	}

}
