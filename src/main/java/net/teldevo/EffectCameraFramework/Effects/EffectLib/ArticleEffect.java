package net.teldevo.EffectCameraFramework.Effects.EffectLib;

import net.teldevo.EffectCameraFramework.Effects.Effect;
import net.teldevo.EffectCameraFramework.Effects.Parameter;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class ArticleEffect implements Effect {

	protected Parameter[] params;
	
	public ArticleEffect() {		
		// init parameters
		params = new Parameter[4];
		params[0] = new Parameter("Treshold", 0, 255, 190);
		params[1] = new Parameter("Mult", 0, 100, 50);
		params[2] = new Parameter("Blur1", 0, 20, 7);
		params[3] = new Parameter("Blur2", 0, 20, 15);
	}
	
	public String getName() {
		return "Efekt z clanku";
	}

	public Parameter[] getParameters() {
		return params;
	}

	public Mat apply(Mat input) {
		// convert to gray
		Imgproc.cvtColor(input, input, Imgproc.COLOR_RGB2GRAY);
		
		// get kernel sizes
		int s1 = (int)params[2].getValue();
		// Gaussian kernel sizes must be odd, so even values are raised by one, e.g. 0 to 1 and 20
		// to 21, while 7 stays 7.
		if(s1 % 2 == 0) s1++;
		
		int s2 = (int)params[3].getValue();
		if(s2 % 2 == 0) s2++;
		
		Mat g2 = new Mat();
		Mat result = new Mat();
		Imgproc.GaussianBlur(input, input, new Size(s1 , s1), 0);
		// input is already blurred with s1, so g2 is blurred with both s1 and s2.
		Imgproc.GaussianBlur(input, g2, new Size(s2, s2), 0);
		Core.subtract(g2, input, result);
		// ziska se rozdil dvou Gaussianu
		// (jen s podstatnou vyskou hran - duvod: rozdilne rozmazani obou obrazu)
		Core.addWeighted(input, 1, result, params[1].getValue(), 0, input);
		// Pixels above Treshold become 255 and all others become 0.
		Imgproc.threshold(input, input, params[0].getValue(), 255, Imgproc.THRESH_BINARY);
		
		// zmensi pocet zalomeni a vyrovna 'veliko' hran
		Imgproc.GaussianBlur(input, input, new Size(3, 3), 0);
		return input;
	}
	
}
