package net.teldevo.EffectCameraFramework;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

import java.util.List;

import net.teldevo.EffectCameraFramework.Effects.EffectManager;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.JavaCameraView;
import org.opencv.core.Mat;

/**
 * Camera View with support for changing of effects
 * 
 */
public class CameraPreview extends JavaCameraView implements CameraBridgeViewBase.CvCameraViewListener {
	
	private EffectManager effectManager;
	/**
	 * Index of the camera in use, kept in the range 0 to numberOfCameras - 1.
	 */
	private int cameraId = 0;
	
	/**
	 * Registers itself as the frame listener, so every camera frame passes through onCameraFrame
	 * and the active effect.
	 */
	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		effectManager = new EffectManager();
		setCvCameraViewListener(this);
		
	}
	public EffectManager getEffectManager() {
		return effectManager;
	}
	
	public Camera getCamera() {
        return mCamera;
    }
	
	/**
	 * Changes camera betwin avalible one
	 */
	public void changeCamera() {
		int numberOfCameras;
		numberOfCameras = Camera.getNumberOfCameras();

		// There is only one camera
		if(numberOfCameras == 1) {
			return;
		}
		
		// swich in range <0, numberOfCameras)
		cameraId++;
		// Wraps around, e.g. with 3 cameras the index goes 0, 1, 2, 0.
		if(cameraId >= numberOfCameras) {
			cameraId = 0;
		}
		
		// The new index is applied on reconnect, so the camera is closed first and reopened at the
		// view's current size.
		disconnectCamera();
		setCameraIndex(cameraId);
		connectCamera(getWidth(), getHeight());		
	}
	
	/**
	 * Returns supportedPictureSizes of actually used camera
	 * @return List of supportedPictureSizes
	 */
	public List<Camera.Size> getPhotoResolutions() {
		// These accessors read the live parameters of the connected camera each time they are
		// called.
		return getCamera().getParameters().getSupportedPictureSizes();
	}
	
	/**
	 * Returns actually used photo resolution
	 * @return  Camera.Size object with photo resolution
	 */
	public Camera.Size getPhotoResolution() {
		return getCamera().getParameters().getPictureSize();
	}
	
	/**
	 * Sets photo resolution
	 * @param resolution Camera.Size object with photo resolution
	 */
	public void setPhotoResolution(Camera.Size resolution) {
		Camera.Parameters p = getCamera().getParameters();
		p.setPictureSize(resolution.width, resolution.height);
		
		// apply parameters
		getCamera().setParameters(p);
		// Restarts the preview after the new parameters are applied.
		getCamera().startPreview();
	}
	
	/**
	 * Sets flash mode
	 * @param flash One of Camera.Parameters.FLASH_MODE_* modes 
	 */
	public void setFlashMode(String flash) {
		Camera.Parameters p = getCamera().getParameters();
		p.setFlashMode(flash);
		
		// apply parameters
		getCamera().setParameters(p);
		getCamera().startPreview();
	}
	
	/**
	 * Returns supportedPreviewSizes of actually used camera
	 * @return List of supportedPreviewSizes
	 */
	public List<Camera.Size> getPreviewResolutions() {
		return getCamera().getParameters().getSupportedPreviewSizes();
	}
	
	/**
	 * Returns actually used preview resolution
	 * @return  Camera.Size object with preview resolution
	 */
	public Camera.Size getPreviewResolution() {
		return getCamera().getParameters().getPreviewSize();
	}
	
	/**
	 * Sets preview resolution
	 * @param resolution Camera.Size object with preview resolution
	 */
	public void setPreviewResolution(Camera.Size resolution) {
		// the other settings of the camera in use are carried over to the reconnected one
		Camera.Parameters p = getCamera().getParameters();
		
		// reconnect the camera with the new maximum frame size
		disconnectCamera();
		// The maximum frame size limits the size chosen on connect, so it is set before
		// reconnecting.
		mMaxHeight = resolution.height;
	    mMaxWidth = resolution.width;
		connectCamera(getWidth(), getHeight());	
		
		// apply parameters, keeping the preview size chosen on connect, which the running preview
		// and the view's buffers use
		Camera.Size size = getPreviewResolution();
		p.setPreviewSize(size.width, size.height);
		getCamera().setParameters(p);
	}

	@Override
	public void onCameraViewStarted(int width, int height) {}

	@Override
	public void onCameraViewStopped() {} 
	
	/**
	 * Returns the effect's output, which may be the input frame changed in place. With no active
	 * effect, the frame passes through unchanged.
	 */
	@Override
	public Mat onCameraFrame(Mat inputFrame) {
		// apply active effect if set
		if(effectManager.getActiveEffect() != null)
			return effectManager.getActiveEffect().apply(inputFrame);
		
		return inputFrame;
	}
}
