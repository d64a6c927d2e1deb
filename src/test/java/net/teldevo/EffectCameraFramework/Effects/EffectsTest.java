/*
 * Checks the built-in effects and Parameter's percent mapping on OpenCV matrices made in memory.
 * run() sets every parameter of an effect to one percent and applies the effect to a fresh frame.
 * differences() counts the channel values in which two results differ, so a test can require that
 * moving all sliders from 0 to 100 changes the picture.
 */
package net.teldevo.EffectCameraFramework.Effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

/**
 * The built-in effects on an RGBA frame as the camera gives it: a light disc and a faint square on a
 * dark ground.
 */
public class EffectsTest {

	/**
	 * Any Mat needs OpenCV's native library, so it is loaded once before the tests run.
	 */
	@BeforeClass
	public static void openCV() {
		nu.pattern.OpenCV.loadLocally();
	}

	/**
	 * 160 wide, 120 high, four 8-bit channels; thickness -1 fills the shapes, and the square
	 * differs from the ground by only 4 in each colour channel.
	 */
	static Mat frame() {
		Mat frame = new Mat(120, 160, CvType.CV_8UC4, new Scalar(30, 42, 80, 255));
		Imgproc.circle(frame, new Point(80, 60), 35, new Scalar(240, 200, 40, 255), -1);
		Imgproc.rectangle(frame, new Point(5, 5), new Point(30, 30), new Scalar(34, 46, 84, 255), -1);
		return frame;
	}

	/**
	 * Only for effects with parameters: the first effect returns null from getParameters(), and
	 * this loop needs an array.
	 */
	static Mat run(Effect effect, int percent) {
		for (Parameter parameter : effect.getParameters())
			parameter.setPercent(percent);
		return effect.apply(frame());
	}

	/**
	 * reshape(1) views the four channels as one, as countNonZero needs, so a pixel differing in
	 * two channels counts 2.
	 */
	static int differences(Mat a, Mat b) {
		Mat diff = new Mat();
		Core.absdiff(a, b, diff);
		return Core.countNonZero(diff.reshape(1));
	}

	@Test
	public void effectsComputeTheirPicturesFromParameters() {
		EffectManager manager = new EffectManager();
		assertEquals(8, manager.getEffects().size());
		Effect no = manager.getEffects().get(0);
		assertSame(no, manager.getActiveEffect());
		Mat frame = frame();
		assertSame(frame, no.apply(frame));
		assertNull(no.getParameters());

		Mat gray = manager.getEffects().get(7).apply(frame());
		assertEquals(1, gray.channels());
		// (0,0) and (1,1) both lie in the plain ground, outside the square, so they must get the
		// same gray value.
		assertEquals(gray.get(0, 0)[0], gray.get(1, 1)[0], 0);

		// subList's end is exclusive: effects 1 to 6.
		for (Effect effect : manager.getEffects().subList(1, 7)) {
			Mat low = run(effect, 0);
			Mat high = run(effect, 100);
			assertEquals(frame.size(), high.size());
			assertNotEquals(effect.getName(), 0, differences(low, high));
		}
	}

	@Test
	public void parameterPercentMapsOntoItsRange() {
		// (5 - 1) * 100 / 6.9 = 57.97, rounded to 58.
		Parameter size = new Parameter("Kernel size", 1, 7.9d, 5);
		assertEquals(58, size.getPercent());
		size.setPercent(0);
		assertEquals(1, size.getValue(), 1e-9);
		size.setPercent(100);
		assertEquals(7.9, size.getValue(), 1e-9);
		assertEquals(100, size.getPercent());
		size.setPercent(50);
		// 1 + 6.9 * 50 / 100 = 4.45.
		assertEquals(4.45, size.getValue(), 1e-9);
	}
}
