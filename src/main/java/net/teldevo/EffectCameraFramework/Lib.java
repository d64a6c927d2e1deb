package net.teldevo.EffectCameraFramework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Collections;
import java.util.List;

import net.teldevo.EffectCameraFramework.Effects.Effect;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

/**
 * Small helpers shared by the screens
 */
public class Lib {
	
	/**
	 * Converts density independent pixels to pixels of this display
	 */
	public static int DpToPx(int dp, Context context) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
	
	/**
	 * Decodes the picture, scales it down to fit width x height and applies the effect to it
	 * @return bitmap to show
	 */
	public static Bitmap ByteToBitmap(byte[] picture, Effect effect, int width, int height) {
		Bitmap bmp = BitmapFactory.decodeByteArray(picture, 0, picture.length);
		double scale = Math.min(1, Math.min((double)width / bmp.getWidth(), (double)height / bmp.getHeight()));
		bmp = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth() * scale), (int)(bmp.getHeight() * scale), true);
		
		// apply effect
		Mat mat = new Mat();
		Utils.bitmapToMat(bmp, mat);
		Utils.matToBitmap(effect.apply(mat), bmp);
		return bmp;
	}
	
	/**
	 * Swaps two items of the list
	 */
	public static <T> void Swap(List<T> list, int i, int j) {
		Collections.swap(list, i, j);
	}
}
