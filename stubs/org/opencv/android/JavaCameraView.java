package org.opencv.android;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Stand-in for OpenCV's Android JavaCameraView: opens the camera through android.hardware.Camera
 * and turns each NV21 preview frame into an RGBA Mat for the listener.
 */
public class JavaCameraView extends CameraBridgeViewBase implements Camera.PreviewCallback {
	
	protected Camera mCamera;
	
	public JavaCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Opens the camera with the largest preview size within mMaxWidth x mMaxHeight
	 */
	@Override
	protected boolean connectCamera(int width, int height) {
		mCamera = Camera.open(mCameraIndex);
		Camera.Parameters params = mCamera.getParameters();
		Camera.Size best = null;
		for (Camera.Size size : params.getSupportedPreviewSizes()) {
			if ((mMaxWidth > 0 && size.width > mMaxWidth) || (mMaxHeight > 0 && size.height > mMaxHeight))
				continue;
			if (best == null || size.width * size.height > best.width * best.height)
				best = size;
		}
		if (best != null) {
			params.setPreviewSize(best.width, best.height);
			mCamera.setParameters(params);
		}
		mCamera.setPreviewCallback(this);
		mCamera.startPreview();
		Camera.Size size = mCamera.getParameters().getPreviewSize();
		onCameraStarted(size.width, size.height);
		return true;
	}
	
	@Override
	protected void disconnectCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
			onCameraStopped();
		}
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21: the Y plane, then interleaved V and U at half resolution
		Mat yuv = new Mat(size.height + size.height / 2, size.width, CvType.CV_8UC1);
		yuv.put(0, 0, data);
		Mat rgba = new Mat();
		Imgproc.cvtColor(yuv, rgba, Imgproc.COLOR_YUV2RGBA_NV21, 4);
		deliverAndDrawFrame(rgba);
	}
}
