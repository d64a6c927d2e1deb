package net.teldevo.EffectCameraFramework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageButton;
import android.widget.ImageView;

import net.teldevo.EffectCameraFramework.Effects.Effect;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

/**
 * ImageButton that shows preview of given image
 * with given effect apllied
 */
public class EffectPreview extends ImageButton {


    /**
     * The effect result is written back into b, so b is changed. Pass a copy if the original image
     * is still needed.
     */
    public EffectPreview(Context context, Effect effect, Bitmap b) {
    	super(context);
    	
    	// Apply effect to preview image
    	Mat mat =  new Mat();
    	Utils.bitmapToMat(b, mat);
    	mat = effect.apply(mat);
    	
    	// Back to bitmap
    	Utils.matToBitmap(mat, b);
    	setImageBitmap(b);
    	
    	setBackgroundColor(Color.TRANSPARENT);
    	setScaleType(ImageView.ScaleType.FIT_CENTER);
	}
}
