/*
 * Effect with no parameters: apply converts the four-channel RGBA frame to one gray channel in
 * place and returns that same Mat.
 */
package net.teldevo.EffectCameraFramework.Effects.EffectLib;

import net.teldevo.EffectCameraFramework.Effects.Effect;
import net.teldevo.EffectCameraFramework.Effects.Parameter;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class Grayscale implements Effect {
	
	protected static final String name = "Stupne sedi";

	public String getName() {
		return name;
	}

	public Mat apply(Mat frame) {
		Imgproc.cvtColor(frame, frame, Imgproc.COLOR_RGBA2GRAY);
		return frame;
	}

	public Parameter[] getParameters() {
		// Returns null rather than an empty array, so callers must check before iterating.
		return null;
	}

}
