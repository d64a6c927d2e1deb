package org.opencv.android;

import android.graphics.Bitmap;

import java.nio.IntBuffer;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Stand-in for OpenCV's Android Utils: converts between ARGB_8888 Bitmaps and 8-bit RGBA Mats.
 * Pixels are copied as ARGB ints through a buffer, which works on immutable bitmaps too.
 */
public class Utils {
	
	/**
	 * Fills mat with the bitmap's pixels as CV_8UC4 RGBA
	 */
	public static void bitmapToMat(Bitmap bmp, Mat mat) {
		int[] argb = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.copyPixelsToBuffer(IntBuffer.wrap(argb));
		byte[] rgba = new byte[argb.length * 4];
		for (int i = 0; i < argb.length; i++) {
			rgba[4 * i] = (byte) (argb[i] >> 16);
			rgba[4 * i + 1] = (byte) (argb[i] >> 8);
			rgba[4 * i + 2] = (byte) argb[i];
			rgba[4 * i + 3] = (byte) (argb[i] >> 24);
		}
		mat.create(bmp.getHeight(), bmp.getWidth(), CvType.CV_8UC4);
		mat.put(0, 0, rgba);
	}
	
	/**
	 * Writes a CV_8UC1 (gray), CV_8UC3 (RGB) or CV_8UC4 (RGBA) Mat of the bitmap's size into the
	 * bitmap
	 */
	public static void matToBitmap(Mat mat, Bitmap bmp) {
		if (mat.depth() != CvType.CV_8U || mat.rows() != bmp.getHeight() || mat.cols() != bmp.getWidth())
			throw new IllegalArgumentException("Mat " + mat + " does not fit bitmap " + bmp.getWidth() + "x" + bmp.getHeight());
		Mat rgbaMat = mat;
		if (mat.channels() == 1) {
			rgbaMat = new Mat();
			Imgproc.cvtColor(mat, rgbaMat, Imgproc.COLOR_GRAY2RGBA);
		} else if (mat.channels() == 3) {
			rgbaMat = new Mat();
			Imgproc.cvtColor(mat, rgbaMat, Imgproc.COLOR_RGB2RGBA);
		}
		byte[] rgba = new byte[bmp.getWidth() * bmp.getHeight() * 4];
		rgbaMat.get(0, 0, rgba);
		int[] argb = new int[rgba.length / 4];
		for (int i = 0; i < argb.length; i++) {
			argb[i] = (rgba[4 * i + 3] & 0xff) << 24 | (rgba[4 * i] & 0xff) << 16 | (rgba[4 * i + 1] & 0xff) << 8 | (rgba[4 * i + 2] & 0xff);
		}
		bmp.copyPixelsFromBuffer(IntBuffer.wrap(argb));
	}
}
