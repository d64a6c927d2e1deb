/*
 * Pass-through effect: apply returns the incoming frame untouched, and getParameters returns null
 * because there is nothing to tune.
 */
package net.teldevo.EffectCameraFramework.Effects.EffectLib;

import net.teldevo.EffectCameraFramework.Effects.Effect;
import net.teldevo.EffectCameraFramework.Effects.Parameter;

import org.opencv.core.Mat;

public class No implements Effect {
	
	public String getName() {
		return "Žádný";
	}

	public Mat apply(Mat frame) {
		return frame;
	}

	public Parameter[] getParameters() {
		return null;
	}

}
