/*
 * Shows a live camera preview with switchable image effects and lets the user tune the active
 * effect's parameters, choose preview and photo resolution and flash mode, then take a photo or
 * pick one from the gallery. Photos go to ImageActivity: camera bytes through the static
 * imageBytes field, gallery picks as a URI string in the intent extras. User effects are read from
 * a private file in onCreate and written back in onPause. The camera view is enabled only from the
 * OpenCV loader callback requested in each onResume, and menuMode records what the shared second
 * menu strip currently holds.
 */
package net.teldevo.OpenEffectCamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.teldevo.EffectCameraFramework.CameraPreview;
import net.teldevo.EffectCameraFramework.EffectPreview;
import net.teldevo.EffectCameraFramework.Effects.Effect;
import net.teldevo.EffectCameraFramework.Effects.Parameter;
import net.teldevo.EffectCameraFramework.Lib;
import net.teldevo.EffectCameraFramework.UserEffects.UserEffect;
import net.teldevo.EffectCameraFramework.UserEffects.UserEffectsManager;
import net.teldevo.openeffectcamera.R;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

public class CameraActivity extends Activity implements PictureCallback
{
	/**
	 * Photo size to apply at the next shot; null means reloadSettings recomputes it as the
	 * supported photo size closest to the current preview size.
	 */
	private Size photoResolution = null;
	/**
	 * Data of the last picture, passed to ImageActivity through this static field; the intent
	 * carries only the BYTE type marker, and each new shot overwrites it.
	 */
	public static byte[] imageBytes;

	/**
	 * Camera view found in onCreate; being public static, any class can reach it as
	 * CameraActivity.camera.
	 */
	public static CameraPreview camera;
	private View progress;

	private ViewGroup secondMenu;
	private ViewGroup settings;
	/**
	 * Records whether secondMenu holds effect tiles, parameter sliders or nothing, so the effects
	 * and params buttons can toggle the strip.
	 */
	private MenuMode menuMode = MenuMode.NONE;

	private enum MenuMode
	{
		NONE, EFFECT, PARAM
	}

	/**
	 * On SUCCESS enables the camera view; any other status is handed to the base loader callback.
	 */
	private BaseLoaderCallback openCVloaded = new BaseLoaderCallback(this)
	{
		@Override
		public void onManagerConnected(int status)
		{
			switch (status)
			{
			case LoaderCallbackInterface.SUCCESS:
			{
				camera.enableView();
			}
				break;
			default:
			{
				super.onManagerConnected(status);
			}
				break;
			}
		}
	};

	/**
	 * Request code passed to startActivityForResult and matched in onActivityResult.
	 */
	static final int GALLERY_REQUEST = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// Keeps the display on while this activity's window is visible.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_camera);
		secondMenu = (ViewGroup) findViewById(R.id.second_menu);
		camera = (CameraPreview) findViewById(R.id.camera);
		settings = (ViewGroup) findViewById(R.id.settings);
		progress = findViewById(R.id.IAprogress);

		loadMyEffects();
		// A missing or unreadable effects file is only printed, leaving the manager's list as it
		// was.
		try
		{
			FileInputStream fin = openFileInput("UserEffects.eff");
			UserEffectsManager.getInstance().load(fin);
			Log.e("standa", "LOADED EFFECTS");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The camera view is enabled only after this async load reports success.
		OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_2_4_8, this, openCVloaded);
		progress.setVisibility(View.INVISIBLE);

		// Rebuilds the effect strip so it shows the current user-effect list after returning from
		// another screen.
		if (menuMode == MenuMode.EFFECT)
			showEffects();

		// reloadSettings reads camera parameters, so it is skipped while no camera is open.
		if (camera.getCamera() != null)
			reloadSettings();
	}

	@Override
	protected void onPause()
	{
		FileOutputStream fos;
		try
		{
			// MODE_PRIVATE replaces the file, so each pause writes the full current list; failures
			// are only printed.
			fos = openFileOutput("UserEffects.eff", MODE_PRIVATE);
			UserEffectsManager.getInstance().save(fos);
			Log.e("standa", "SAVED EFFECTS");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		super.onPause();
	}

	private void loadMyEffects()
	{
	}

	/**
	 * Shared tile listener: takes the Effect that showEffects stored as the view's tag and makes
	 * it active in the camera's effect manager.
	 */
	class EffectChangeClick implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			EffectPreview button = (EffectPreview) v;
			Effect effect = (Effect) button.getTag();
			camera.getEffectManager().setActiveEffect(effect);
		}
	}

	public void onButtonEffectsClick(View v)
	{
		if (menuMode == MenuMode.EFFECT)
		{
			secondMenu.setVisibility(View.INVISIBLE);
			menuMode = MenuMode.NONE;
		}
		else
			showEffects();
	}

	EffectChangeClick effectChangeClick = new EffectChangeClick();

	/**
	 * Clears the strip and fills it with user effect tiles, then a button opening
	 * UserEffectsActivity, then the camera's own effects; every tile is 100x100 dp with 5 dp
	 * padding.
	 */
	private void showEffects()
	{
		secondMenu.removeAllViews();

		for (UserEffect e : UserEffectsManager.getInstance().getEffects())
		{
			// The sample bitmap is decoded again for every tile.
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.lenna);

			EffectPreview effectPreview = new EffectPreview(this, e, bmp);
			effectPreview.setOnClickListener(effectChangeClick);
			effectPreview.setTag(e);
			LayoutParams layoutParams = new LayoutParams(Lib.DpToPx(100, this), Lib.DpToPx(100, this));
			effectPreview.setLayoutParams(layoutParams);
			int p = Lib.DpToPx(5, this);
			effectPreview.setPadding(p, p, p, p);
			secondMenu.addView(effectPreview);
		}

		Button b = new Button(this);
		b.setText(R.string.effect_manager);
		b.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(CameraActivity.this, UserEffectsActivity.class);
				startActivity(intent);
			}
		});
		LayoutParams layoutParams = new LayoutParams(Lib.DpToPx(100, this), Lib.DpToPx(100, this));
		b.setLayoutParams(layoutParams);
		int p = Lib.DpToPx(5, this);
		b.setPadding(p, p, p, p);
		secondMenu.addView(b);

		for (Effect e : camera.getEffectManager().getEffects())
		{
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.lenna);

			EffectPreview effectPreview = new EffectPreview(this, e, bmp);
			effectPreview.setOnClickListener(effectChangeClick);
			effectPreview.setTag(e);
			LayoutParams layoutParams1 = new LayoutParams(Lib.DpToPx(100, this), Lib.DpToPx(100, this));
			effectPreview.setLayoutParams(layoutParams1);
			int p1 = Lib.DpToPx(5, this);
			effectPreview.setPadding(p1, p1, p1, p1);
			secondMenu.addView(effectPreview);
		}

		secondMenu.setVisibility(View.VISIBLE);
		menuMode = MenuMode.EFFECT;
	}

	public void onButtonGalleryClick(View v)
	{
		Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(galleryIntent, GALLERY_REQUEST);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == GALLERY_REQUEST)
		{
			// A null result intent means nothing was picked, so no image screen opens.
			if (data != null)
			{
				Uri imageUri = data.getData();
				Intent intent = new Intent(this, ImageActivity.class);
				// The type travels as the enum ordinal and the image as the URI string.
				intent.putExtra(ImageActivity.paramTypeName, ImageActivity.ParamTypeValues.URI.ordinal());
				intent.putExtra(ImageActivity.paramValueName, imageUri.toString());
				startActivity(intent);
			}
		}
	}

	public void onButtonCameraChange(View v)
	{
		camera.changeCamera();
		// Cleared so reloadSettings picks the photo size closest to the new camera's preview size.
		photoResolution = null;
		reloadSettings();
	}

	/**
	 * Tracks whether the settings panel is visible, toggled by onButtonSettingsClick.
	 */
	private boolean settingsShow = false;

	public void onButtonSettingsClick(View v)
	{
		if (settingsShow)
		{
			settingsShow = false;
			settings.setVisibility(View.INVISIBLE);
		}
		else
		{
			settingsShow = true;
			// Refreshed before showing so the spinners match the current camera.
			reloadSettings();
			settings.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the preview, photo and flash spinners; each resolution spinner keeps its Size list
	 * as tag so its listener can map a position back to a Size, and the entries are matched by the
	 * same WxH text, so 1280x720 selects the entry built from that size.
	 */
	public void reloadSettings()
	{
		if (photoResolution == null)
			setPhotoResolution(camera.getPreviewResolution());

		Spinner sp = (Spinner) findViewById(R.id.previewResolution);
		List<Size> sizes = camera.getPreviewResolutions();
		Size size = camera.getPreviewResolution();
		// Position i in the adapter is sizes.get(i), which PreviewResolutionOnItemSelectedListener
		// relies on.
		sp.setTag(sizes);

		List<String> list = new ArrayList<String>();
		for (Size s : sizes)
		{
			list.add(s.width + "x" + s.height);
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(dataAdapter);
		// setSelection below may fire this listener; its equals check stops it from reloading
		// again when the size is unchanged.
		sp.setOnItemSelectedListener(new PreviewResolutionOnItemSelectedListener());
		sp.setSelection(dataAdapter.getPosition(size.width + "x" + size.height));
		dataAdapter.notifyDataSetChanged();

		Spinner sp2 = (Spinner) findViewById(R.id.photoResolution);
		sizes = camera.getPhotoResolutions();
		size = camera.getPhotoResolution();
		sp2.setTag(sizes);

		list = new ArrayList<String>();
		for (Size s : sizes)
		{
			list.add(s.width + "x" + s.height);
		}
		dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp2.setAdapter(dataAdapter);
		sp2.setOnItemSelectedListener(new PhotoResolutionOnItemSelectedListener());
		// Shows the stored photoResolution rather than the camera's current photo size.
		sp2.setSelection(dataAdapter.getPosition(photoResolution.width + "x" + photoResolution.height));
		dataAdapter.notifyDataSetChanged();

		// nastavení flash módů
		Spinner spFlash = (Spinner) findViewById(R.id.flashMode);
		List<String> supportedFlashModes = camera.getCamera().getParameters()
				.getSupportedFlashModes();
		String flashMode = camera.getCamera().getParameters().getFlashMode();

		// A null mode list means flash modes aren't offered: the spinner is disabled with a single
		// off entry and no listener, so nothing is pushed to the camera.
		if (supportedFlashModes == null)
		{
			spFlash.setEnabled(false);
			spFlash.setOnItemSelectedListener(null);

			list = new ArrayList<String>();
			list.add("off");
			dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spFlash.setAdapter(dataAdapter);
			dataAdapter.notifyDataSetChanged();
		}
		else
		{
			spFlash.setEnabled(true);
			dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
					supportedFlashModes);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spFlash.setAdapter(dataAdapter);
			spFlash.setOnItemSelectedListener(new FlashModeOnItemSelectedListener());
			spFlash.setSelection(dataAdapter.getPosition(flashMode));
			dataAdapter.notifyDataSetChanged();
		}
	}

	private void setPhotoResolution(Size s)
	{
		// vybrat z seznamu velikostí nejbližší fotky
		Size bestSize = camera.getPhotoResolution();
		// Distance is the sum of the width and height differences, starting from the current
		// photo size, and a strict less-than keeps the earlier size on ties. For a 640x480 target,
		// 800x600 scores 160+120 = 280, and 640x360 scores 120.
		int chyba = Math.abs(s.width - bestSize.width)
				+ Math.abs(s.height - bestSize.height);
		for (Size size : camera.getPhotoResolutions())
		{
			int novaChyba = Math.abs(s.width - size.width)
					+ Math.abs(s.height - size.height);
			if (novaChyba < chyba)
			{
				chyba = novaChyba;
				bestSize = size;
			}
		}
		// Only stored; the camera receives it in onButtonPhotoClick.
		photoResolution = bestSize;
	}

	/**
	 * Shows the progress view (hidden again in onResume), refreshes settings, applies the chosen
	 * photo size, then autofocuses and takes the picture from the focus callback.
	 */
	public void onButtonPhotoClick(View v)
	{
		progress.setVisibility(View.VISIBLE);
		reloadSettings();

		if (this.photoResolution != null)
		{
			List<Size> photoResolutions = camera.getPhotoResolutions();
			// Applied only if the current camera lists this size among its photo sizes.
			if (photoResolutions.contains(this.photoResolution))
			{
				camera.setPhotoResolution(this.photoResolution);
			}
		}

		camera.getCamera().autoFocus(new AutoFocusCallback()
		{
			@Override
			public void onAutoFocus(boolean arg0, Camera camera)
			{
				// Stops preview frame delivery before capturing.
				camera.setPreviewCallback(null);
				// The focus success flag is ignored; the picture is taken either way, and the
				// result arrives in onPictureTaken.
				camera.takePicture(null, null, CameraActivity.this);
			}

		});

	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera)
	{
		// continue preview
		camera.startPreview();
		// Preview frames are still not delivered after the restart.
		camera.setPreviewCallback(null);

		// spustím aktivitu s obrázkem
		Intent intent = new Intent(this, ImageActivity.class);
		intent.putExtra(ImageActivity.paramTypeName, ImageActivity.ParamTypeValues.BYTE.ordinal());
		// Set before startActivity so ImageActivity can read the bytes.
		imageBytes = data;
		startActivity(intent);
	}

	/**
	 * Toggles the strip between hidden and one label-plus-slider block per parameter of the active
	 * effect.
	 */
	public void onButtonParamsClick(View v)
	{
		if (menuMode == MenuMode.PARAM)
		{
			secondMenu.setVisibility(View.INVISIBLE);
			menuMode = MenuMode.NONE;
		}
		else
		{
			menuMode = MenuMode.PARAM;
			secondMenu.removeAllViews();
			Effect activeEffect = camera.getEffectManager().getActiveEffect();
			// A null effect, a null parameter array or an empty one shows a message and keeps the
			// strip hidden.
			if (activeEffect == null || activeEffect.getParameters() == null
					|| activeEffect.getParameters().length <= 0)
			{
				Toast.makeText(this, R.string.message_no_params, Toast.LENGTH_SHORT).show();
				secondMenu.setVisibility(View.INVISIBLE);
				return;
			}

			secondMenu.setVisibility(View.VISIBLE);

			for (Parameter param : activeEffect.getParameters())
			{
				LinearLayout l = new LinearLayout(this);
				int p = Lib.DpToPx(5, this);
				l.setPadding(p, p, p, p);
				l.setOrientation(LinearLayout.VERTICAL);

				TextView t = new TextView(this);
				t.setText(param.getName());
				l.addView(t);

				SeekBar s = new SeekBar(this);
				// Range 0 to 100 matches the percent read by getPercent and written by setPercent.
				s.setMax(100);
				s.setProgress(param.getPercent());
				s.setTag(param);
				s.setLayoutParams(new LayoutParams(Lib.DpToPx(100, this),
						Lib.DpToPx(28, this)));

				s.setOnSeekBarChangeListener(seekBarClick);

				l.addView(s);

				secondMenu.addView(l);
			}
		}
	}

	SeekBarClick seekBarClick = new SeekBarClick();

	/**
	 * Parameters are written only when a drag ends, not on every progress step.
	 */
	class SeekBarClick implements SeekBar.OnSeekBarChangeListener
	{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			int progress = seekBar.getProgress();
			// The Parameter was stored as the tag when the slider was built.
			Parameter p = (Parameter) seekBar.getTag();
			p.setPercent(progress);
		}
	}

	/**
	 * On a new preview size, applies it, picks the closest photo size and rebuilds the spinners;
	 * reselecting the current size does nothing.
	 */
	private class PreviewResolutionOnItemSelectedListener implements OnItemSelectedListener
	{
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
		{
			@SuppressWarnings("unchecked")
			List<Size> sizes = (List<Size>) parent.getTag();
			Size size = sizes.get(pos);
			if (!size.equals(camera.getPreviewResolution()))
			{
				camera.setPreviewResolution(size);
				setPhotoResolution(size);
				reloadSettings();
			}
		}

		public void onNothingSelected(AdapterView<?> arg0)
		{
		}
	}

	/**
	 * Only stores the choice; it is applied at the next shot.
	 */
	private class PhotoResolutionOnItemSelectedListener implements OnItemSelectedListener
	{
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
		{
			@SuppressWarnings("unchecked")
			List<Size> sizes = (List<Size>) parent.getTag();
			Size size = sizes.get(pos);
			photoResolution = size;
		}

		public void onNothingSelected(AdapterView<?> arg0)
		{
		}
	}

	/**
	 * Applies and announces a flash mode only when it differs from the camera's current one, so
	 * the selection set in reloadSettings causes no change.
	 */
	private class FlashModeOnItemSelectedListener implements OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id)
		{
			String mode = parent.getItemAtPosition(pos).toString();
			if (!mode.equals(camera.getCamera().getParameters().getFlashMode()))
			{
				Toast.makeText(parent.getContext(), "Set flash mode: " + mode, Toast.LENGTH_SHORT).show();
				camera.setFlashMode(mode);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0)
		{
		}
	}
}
