package org.opencv.android;

import android.content.Context;

/**
 * Stand-in for OpenCV's Android OpenCVLoader. There is no OpenCV Manager here: initAsync loads the
 * natives of org.openpnp:opencv and reports the result to the callback.
 */
public class OpenCVLoader {
	
	public static final String OPENCV_VERSION_2_4_8 = "2.4.8";
	
	public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) {
		int status;
		try {
			nu.pattern.OpenCV.loadLocally();
			status = LoaderCallbackInterface.SUCCESS;
		} catch (Throwable e) {
			e.printStackTrace();
			status = LoaderCallbackInterface.INIT_FAILED;
		}
		callback.onManagerConnected(status);
		return status == LoaderCallbackInterface.SUCCESS;
	}
}
