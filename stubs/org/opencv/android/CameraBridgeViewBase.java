package org.opencv.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.opencv.core.Mat;

/**
 * Stand-in for OpenCV's Android CameraBridgeViewBase: a SurfaceView that hands each camera frame to
 * its listener and draws what the listener returns.
 */
public abstract class CameraBridgeViewBase extends SurfaceView {
	
	protected int mCameraIndex = 0;
	/** largest preview frame size to choose; 0 leaves it open */
	protected int mMaxWidth;
	protected int mMaxHeight;
	/** the last frame drawn */
	protected Bitmap mCacheBitmap;
	private CvCameraViewListener mListener;
	
	public interface CvCameraViewListener {
		public void onCameraViewStarted(int width, int height);
		
		public void onCameraViewStopped();
		
		/**
		 * @param inputFrame RGBA frame
		 * @return frame to draw
		 */
		public Mat onCameraFrame(Mat inputFrame);
	}
	
	public CameraBridgeViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setCvCameraViewListener(CvCameraViewListener listener) {
		mListener = listener;
	}
	
	public void setCameraIndex(int cameraIndex) {
		mCameraIndex = cameraIndex;
	}
	
	/**
	 * Opens the camera again, so the preview is live after the app comes back to this view
	 */
	public void enableView() {
		disconnectCamera();
		connectCamera(getWidth(), getHeight());
	}
	
	protected abstract boolean connectCamera(int width, int height);
	
	protected abstract void disconnectCamera();
	
	protected void deliverAndDrawFrame(Mat frame) {
		Mat modified = frame;
		if (mListener != null)
			modified = mListener.onCameraFrame(frame);
		
		if (mCacheBitmap == null || mCacheBitmap.getWidth() != modified.cols() || mCacheBitmap.getHeight() != modified.rows())
			mCacheBitmap = Bitmap.createBitmap(modified.cols(), modified.rows(), Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(modified, mCacheBitmap);
		
		Canvas canvas = getHolder().lockCanvas();
		if (canvas != null) {
			canvas.drawBitmap(mCacheBitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
			getHolder().unlockCanvasAndPost(canvas);
		}
	}
	
	protected void onCameraStarted(int width, int height) {
		if (mListener != null)
			mListener.onCameraViewStarted(width, height);
	}
	
	protected void onCameraStopped() {
		if (mListener != null)
			mListener.onCameraViewStopped();
	}
}
