package org.opencv.android;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for OpenCV's Android BaseLoaderCallback: a failure to load OpenCV is told to the user
 * and closes the activity.
 */
public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
	
	protected Activity mAppContext;
	
	public BaseLoaderCallback(Activity AppContext) {
		mAppContext = AppContext;
	}
	
	public void onManagerConnected(int status) {
		if (status != SUCCESS) {
			Toast.makeText(mAppContext, "OpenCV could not be loaded (status " + status + ")", Toast.LENGTH_LONG).show();
			mAppContext.finish();
		}
	}
}
