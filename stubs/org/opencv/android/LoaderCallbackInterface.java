package org.opencv.android;

/**
 * Stand-in for OpenCV's Android LoaderCallbackInterface: what OpenCVLoader.initAsync reports.
 */
public interface LoaderCallbackInterface {
	
	/** OpenCV's natives are loaded and ready */
	static final int SUCCESS = 0;
	/** OpenCV's natives could not be loaded */
	static final int INIT_FAILED = 0xff;
	
	public void onManagerConnected(int status);
}
