/*
 * Drives CameraActivity and ImageActivity as a user would: buttons are found by their visible
 * label and clicked, preview frames are pushed through the shadow camera, and the bitmaps the
 * preview and image views hold are read back. Two extra shadows make takePicture hand back real
 * JPEG bytes and let MediaStore decode a picked picture from the content resolver. start() builds
 * a new activity for each test and encodes the sample as the JPEG that both shadows and several
 * assertions use. Tests read and change static state of CameraActivity (camera, imageBytes) and of
 * UserEffectsManager.
 */
package net.teldevo.OpenEffectCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import net.teldevo.EffectCameraFramework.EffectPreview;
import net.teldevo.EffectCameraFramework.Effects.Effect;
import net.teldevo.EffectCameraFramework.Effects.EffectLib.Canny;
import net.teldevo.EffectCameraFramework.Effects.EffectLib.Grayscale;
import net.teldevo.EffectCameraFramework.UserEffects.FilterVariable;
import net.teldevo.EffectCameraFramework.UserEffects.UserEffect;
import net.teldevo.EffectCameraFramework.UserEffects.UserEffectsManager;
import net.teldevo.openeffectcamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The camera screen and the photo screen, driven as a user drives them: frames and photos come from
 * Robolectric's shadow camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { CameraActivityTest.ShadowPhotoCamera.class, CameraActivityTest.ShadowPickedPicture.class })
public class CameraActivityTest {

	/**
	 * The shadow camera, but a photo hands back real JPEG bytes as a device does
	 */
	@Implements(Camera.class)
	public static class ShadowPhotoCamera extends ShadowCamera {
		/**
		 * The Camera this shadow stands for, handed to the callback as a device would hand it.
		 */
		@RealObject
		Camera real;

		/**
		 * Answers at once, on the calling thread, with the JPEG from start(); the shutter and raw
		 * callbacks are not called.
		 */
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			jpeg.onPictureTaken(CameraActivityTest.jpeg, real);
		}
	}

	/**
	 * The media store decodes a picked picture through the content resolver
	 */
	@Implements(MediaStore.Images.Media.class)
	public static class ShadowPickedPicture {
		/**
		 * Reads whatever stream the test registered for the uri with the shadow content resolver.
		 */
		@Implementation
		protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
			return BitmapFactory.decodeStream(resolver.openInputStream(uri));
		}
	}

	// Static because the shadow reaches it without a test instance; start() sets it before any
	// test takes a photo.
	static byte[] jpeg;
	ActivityController<CameraActivity> controller;
	CameraActivity activity;
	Bitmap sample;

	@Before
	public void start() {
		// AsyncTask work then runs inline, so its result is in place once the main looper is
		// idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		new UserEffectsManager();
		// setup() takes the activity through create, start, resume and visible.
		controller = Robolectric.buildActivity(CameraActivity.class).setup();
		activity = controller.get();
		sample = BitmapFactory.decodeResource(activity.getResources(), R.drawable.lenna);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// 1280x960 keeps a 4:3 ratio; the image screen test expects that ratio, and the save test
		// expects the width of 1280.
		Bitmap.createScaledBitmap(sample, 1280, 960, true).compress(Bitmap.CompressFormat.JPEG, 95, out);
		jpeg = out.toByteArray();
	}

	// Reads the static preview, so it gives the camera of the activity built last.
	Camera camera() {
		return CameraActivity.camera.getCamera();
	}

	/** Gives the camera one frame of the sample picture and returns what the preview draws */
	Bitmap frame() {
		return Frames.show(sample, CameraActivity.camera);
	}

	// Shared with StartApp and UserEffectsTest; byText returns null when no view shows the label,
	// so a wrong label fails here. Idling runs the work the click posted to the main looper.
	static void tap(Activity activity, String label) {
		Frames.byText(activity.getWindow().getDecorView(), label).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean gray(int color) {
		return Color.red(color) == Color.green(color) && Color.green(color) == Color.blue(color);
	}

	// For example (320, 240) on a 640x480 frame.
	static int center(Bitmap b) {
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void startOpensCameraAfterOpenCV() {
		assertNotNull(camera());
		assertTrue(shadowOf(camera()).isPreviewing());
		// 640 is the preview width the screen chooses without any settings change.
		assertEquals(640, camera().getParameters().getPreviewSize().width);
	}

	@Test
	public void frameShowsActiveEffect() {
		Bitmap shown = frame();
		assertEquals(640, shown.getWidth());
		// The first effect is active, so the sample's colours reach the preview unchanged.
		assertTrue(Color.red(center(shown)) > 200 && Color.blue(center(shown)) < 100);

		CameraActivity.camera.getEffectManager().setActiveEffect(new Grayscale());
		assertTrue(gray(center(frame())));
	}

	@Test
	public void effectsMenuPreviewsAndChoosesEffect() {
		tap(activity, "Efekty");
		ViewGroup menu = (ViewGroup) activity.findViewById(R.id.second_menu);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// One button for the user effects screen, then one preview per built-in effect, eight in
		// all; child 8 is the last effect.
		assertEquals(9, menu.getChildCount());
		assertEquals(activity.getString(R.string.effect_manager), ((Button) menu.getChildAt(0)).getText().toString());
		EffectPreview grayscale = (EffectPreview) menu.getChildAt(8);
		assertTrue(gray(center(((BitmapDrawable) grayscale.getDrawable()).getBitmap())));

		// Clicking a preview makes its effect the active one on the camera's effect manager.
		grayscale.performClick();
		assertTrue(CameraActivity.camera.getEffectManager().getActiveEffect() instanceof Grayscale);
		assertTrue(gray(center(frame())));

		// The first child opens UserEffectsActivity; tapping "Efekty" again hides the menu, as
		// INVISIBLE rather than GONE.
		menu.getChildAt(0).performClick();
		assertEquals(UserEffectsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		tap(activity, "Efekty");
		assertEquals(View.INVISIBLE, menu.getVisibility());
	}

	@Test
	public void parameterSlidersChangeActiveEffect() {
		tap(activity, "Parametry");
		// The first effect is active here, and it has no parameters, so the screen answers with
		// the toast instead of sliders.
		assertEquals(activity.getString(R.string.message_no_params), ShadowToast.getTextOfLatestToast());

		tap(activity, "Efekty");
		ViewGroup menu = (ViewGroup) activity.findViewById(R.id.second_menu);
		menu.getChildAt(6).performClick();
		Effect canny = CameraActivity.camera.getEffectManager().getActiveEffect();
		tap(activity, "Parametry");
		assertEquals(2, menu.getChildCount());
		SeekBar slider = (SeekBar) ((LinearLayout) menu.getChildAt(1)).getChildAt(1);
		// 49 is getPercent() of the parameter's starting value.
		assertEquals(49, slider.getProgress());
		slider.setProgress(100);
		// setProgress alone is no touch, so the test ends the touch itself; at 100 percent
		// setPercent gives the maximum, so that parameter's maximum is 255.
		shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
		assertEquals(255, canny.getParameters()[1].getValue(), 1e-9);
	}

	@Test
	public void settingsChangeResolutionsAndFlash() {
		tap(activity, "Nastavení");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.settings).getVisibility());
		Spinner preview = (Spinner) activity.findViewById(R.id.previewResolution);
		assertEquals("640x480", preview.getSelectedItem());
		// Index 0 of the preview list is 320x240.
		preview.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(320, camera().getParameters().getPreviewSize().width);
		// ARGB_8888 stores 4 bytes per pixel: 320 * 240 * 4 = 307200.
		assertEquals(320 * 240 * 4, frame().getByteCount());

		Spinner flash = (Spinner) activity.findViewById(R.id.flashMode);
		flash.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		// Index 2 of the flash list maps to the camera's "off" mode.
		assertEquals("off", camera().getParameters().getFlashMode());

		Spinner photo = (Spinner) activity.findViewById(R.id.photoResolution);
		photo.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		tap(activity, "Foto");
		// The picture size is checked after "Foto", with index 2 of the photo list giving 800
		// wide.
		assertEquals(800, camera().getParameters().getPictureSize().width);
	}

	@Test
	public void changeCameraOpensTheNextOne() {
		// Two cameras are registered, so "Změnit kameru" goes from 0 to 1 and then wraps back to
		// 0.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
		tap(activity, "Změnit kameru");
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		tap(activity, "Změnit kameru");
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void photoOpensImageScreenWithEffect() {
		CameraActivity.camera.getEffectManager().setActiveEffect(new Grayscale());
		tap(activity, "Foto");
		// "Foto" only requests autofocus; invoking its callback with success leads to takePicture,
		// which the shadow answers with the JPEG.
		assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
		shadowOf(camera()).invokeAutoFocusCallback(true, camera());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), intent.getComponent().getClassName());
		// assertEquals on arrays compares references, so this checks that the screen kept the very
		// array from the callback.
		assertEquals(jpeg, CameraActivity.imageBytes);

		ImageView image = (ImageView) showImage(intent).findViewById(R.id.image);
		assertTrue(gray(center(((BitmapDrawable) image.getDrawable()).getBitmap())));

		// back on the camera screen, the preview is live again
		controller.pause().resume();
		CameraActivity.camera.getEffectManager().setActiveEffect(new Canny());
		assertEquals(Color.BLACK, center(frame()));
	}

	@Test
	public void galleryPictureOpensImageScreen() {
		tap(activity, "Galerie");
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Any content uri works, as long as the shadow resolver has a stream registered for it.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg));
		// Delivers the gallery's answer to the pick request, with the uri as the result's data.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), intent.getComponent().getClassName());

		ImageView image = (ImageView) showImage(intent).findViewById(R.id.image);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertTrue(Color.red(center(shown)) > 200 && Color.blue(center(shown)) < 100);

		// without a picture's address the screen closes
		intent.removeExtra(ImageActivity.paramValueName);
		// Without that extra the screen has no picture to show and finishes.
		assertTrue(showImage(intent).isFinishing());
	}

	@Test
	public void userEffectRunsOnPreview() {
		UserEffectsManager.getInstance().getEffects().add(UserEffectsTest.grayEffect());
		tap(activity, "Efekty");
		ViewGroup menu = (ViewGroup) activity.findViewById(R.id.second_menu);
		// The one user effect adds one child; clicking the first child must run it on the preview.
		assertEquals(10, menu.getChildCount());
		menu.getChildAt(0).performClick();
		assertTrue(gray(center(frame())));
	}

	@Test
	public void userEffectsKeptBetweenRuns() {
		UserEffect effect = UserEffectsTest.grayEffect();
		// The variable is made as boolean and then changed to Size, so the stored type must follow
		// setType, not the constructor.
		FilterVariable size = new FilterVariable(boolean.class, "size", null);
		size.setType(Size.class);
		size.setValue(new Size(3, 5));
		// grayEffect already holds three variables, so this one becomes index 3.
		effect.getFilterVariable().add(size);
		UserEffectsManager.getInstance().getEffects().add(effect);
		// The effect must survive destroying this activity, making a new UserEffectsManager and
		// starting a new activity.
		controller.pause().stop().destroy();
		new UserEffectsManager();
		Robolectric.buildActivity(CameraActivity.class).setup();
		UserEffect kept = UserEffectsManager.getInstance().getEffects().get(0);
		assertEquals("Sede", kept.getName());
		assertEquals("cvtColor(Mat,Mat,int)", kept.getFilters().get(0).toString());
		assertEquals(Size.class, kept.getFilterVariable().get(3).getType());
		assertEquals(new Size(3, 5), kept.getFilterVariable().get(3).getValue());
		// After loading, parameter 2 must still be bound to the variable named code.
		assertEquals("code", kept.getFilters().get(0).getParameter(2).variable.getName());
		// The loaded effect still converts four channels into one gray channel.
		assertEquals(1, kept.apply(new Mat(2, 2, CvType.CV_8UC4)).channels());
	}

	ImageActivity showImage(Intent intent) {
		ImageActivity image = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
		// Idling runs work the screen posts while it starts, such as showing the picture.
		shadowOf(Looper.getMainLooper()).idle();
		return image;
	}

	@Test
	public void imageScreenChangesAndTunesEffect() {
		tap(activity, "Foto");
		shadowOf(camera()).invokeAutoFocusCallback(true, camera());
		ImageActivity screen = showImage(shadowOf(activity).getNextStartedActivity());
		ImageView image = (ImageView) screen.findViewById(R.id.image);
		ViewGroup menu = (ViewGroup) screen.findViewById(R.id.effects);
		// The image screen lists its own nine entries.
		assertEquals(9, menu.getChildCount());
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(image.getWidth(), shown.getWidth());
		// The 1280x960 photo is scaled to the view's width, so its height is three quarters of
		// that width.
		assertEquals(image.getWidth() * 3 / 4, shown.getHeight());

		screen.findViewById(R.id.changeButton).performClick();
		// The first effect is active, so the change button shows this toast instead of sliders.
		assertEquals("Aktualni efekt nema nastavitelne parametry", ShadowToast.getTextOfLatestToast());

		// Each menu entry carries its Effect as its tag.
		Effect canny = (Effect) menu.getChildAt(6).getTag();
		menu.getChildAt(6).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(Color.BLACK, center(shown));
		screen.findViewById(R.id.changeButton).performClick();
		assertEquals(2, menu.getChildCount());
		SeekBar slider = (SeekBar) ((LinearLayout) menu.getChildAt(0)).getChildAt(1);
		slider.setProgress(0);
		// At 0 percent setPercent gives the minimum, which for this parameter is 0; the screen
		// then draws a new bitmap.
		shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, canny.getParameters()[0].getValue(), 0);
		assertNotSame(shown, ((BitmapDrawable) image.getDrawable()).getBitmap());

		// The change button toggles back from the sliders to the nine effect entries.
		screen.findViewById(R.id.changeButton).performClick();
		assertEquals(9, menu.getChildCount());
		tap(screen, "Zpět");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void saveWritesEffectPictureAndMediaEntry() {
		CameraActivity.camera.getEffectManager().setActiveEffect(new Grayscale());
		tap(activity, "Foto");
		shadowOf(camera()).invokeAutoFocusCallback(true, camera());
		ImageActivity screen = showImage(shadowOf(activity).getNextStartedActivity());
		tap(screen, "Uložit");

		// The photo goes to the OpenEffectCamera folder under DCIM; one photo, one file.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "OpenEffectCamera");
		File[] saved = dir.listFiles();
		assertEquals(1, saved.length);
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		// The saved picture keeps the photo's full width, not the width shown on screen.
		assertEquals(1280, picture.getWidth());
		int c = center(picture);
		// The effect made the photo gray, and JPEG compression may shift the channels a little, so
		// red and blue need only be within 8.
		assertTrue(Math.abs(Color.red(c) - Color.blue(c)) < 8);
		ShadowContentResolver.InsertStatement insert = shadowOf(screen.getContentResolver()).getInsertStatements().get(0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
		// The media store entry is inserted into the external images table, and its "_data" column
		// holds the saved file's path.
		assertEquals(saved[0].getPath(), insert.getContentValues().getAsString("_data"));
	}
}
