package net.teldevo.OpenEffectCamera;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import net.teldevo.EffectCameraFramework.CameraPreview;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;
import org.robolectric.util.ReflectionHelpers;

/**
 * Helpers for the tests and the launcher: camera frames as a device gives them, and views found by
 * the label a user sees.
 */
public class Frames {

	/**
	 * Gives the preview's camera one frame of the picture and returns what the preview draws
	 */
	public static Bitmap show(Bitmap picture, CameraPreview preview) {
		shadowOf(preview.getCamera()).invokePreviewCallback(nv21(picture, preview.getCamera()));
		return ReflectionHelpers.getField(preview, "mCacheBitmap");
	}

	/**
	 * The picture scaled to the camera's preview size, as an NV21 frame
	 */
	public static byte[] nv21(Bitmap picture, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		Mat rgba = new Mat();
		Utils.bitmapToMat(Bitmap.createScaledBitmap(picture, size.width, size.height, true), rgba);
		Mat i420 = new Mat();
		Imgproc.cvtColor(rgba, i420, Imgproc.COLOR_RGBA2YUV_I420);
		byte[] yuv = new byte[(int) i420.total()];
		i420.get(0, 0, yuv);
		// I420 holds the U plane, then the V plane; NV21 interleaves them as V, U
		int ySize = size.width * size.height;
		int quarter = ySize / 4;
		byte[] nv21 = Arrays.copyOf(yuv, ySize + 2 * quarter);
		for (int i = 0; i < quarter; i++) {
			nv21[ySize + 2 * i] = yuv[ySize + quarter + i];
			nv21[ySize + 2 * i + 1] = yuv[ySize + i];
		}
		return nv21;
	}

	/**
	 * The first view under root that shows the text
	 */
	public static View byText(View root, CharSequence text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = byText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
