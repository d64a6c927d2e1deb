/*
 * Shows one still image with the chosen effect applied, lets the user switch effects or tune the
 * active effect's parameters, and saves the filtered picture as a JPEG. onCreate gets the image
 * bytes either from a static field on CameraActivity or from a content Uri in the intent, and uses
 * CameraActivity's static camera to find the starting effect. A menu row switches between effect
 * previews and parameter seek bars according to menuState. Picking an effect or releasing a seek
 * bar starts MyReloadImageTask, which redraws the image. MySavePictureTask applies the effect
 * again to the decoded bytes, writes the result under DCIM and registers it with the media store.
 */
package net.teldevo.OpenEffectCamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.teldevo.EffectCameraFramework.CameraPreview;
import net.teldevo.EffectCameraFramework.EffectPreview;
import net.teldevo.EffectCameraFramework.Effects.Effect;
import net.teldevo.EffectCameraFramework.Effects.Parameter;
import net.teldevo.EffectCameraFramework.Lib;
import net.teldevo.EffectCameraFramework.UserEffects.UserEffect;
import net.teldevo.EffectCameraFramework.UserEffects.UserEffectsManager;
import net.teldevo.openeffectcamera.R;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

public class ImageActivity extends Activity {

	/**
	 * Intent extra keys: the caller puts a ParamTypeValues ordinal under paramTypeName and, for
	 * URI, the Uri string under paramValueName.
	 */
	public static String paramTypeName = "NAME";
	public static String paramValueName = "VALUE";

	/**
	 * Callers send these as ordinals, so reordering the constants changes which number means which
	 * source.
	 */
	public enum ParamTypeValues {
		BYTE, URI
	}

	/**
	 * Records which of the two menus is built into the menu layout; the change button toggles
	 * between them.
	 */
	private enum MenuState {
		EFFECTS, PARAMS;
	}


	private CameraPreview camera;
	/**
	 * Set only in onCreate, so every reload and save starts from the same bytes and effects never
	 * stack on top of each other.
	 */
	private byte[] imageBytes;
	SeekBarClick seekBarClick = new SeekBarClick();
	EffectChangeClick effectChangeClick = new EffectChangeClick();
	private ImageView image;
	private LinearLayout menu;
	private ImageButton changeButton;
	private Effect activeEffect;
	private MenuState menuState = MenuState.EFFECTS;
	private View progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		image = (ImageView) findViewById(R.id.image);
		menu = (LinearLayout) findViewById(R.id.effects);
		changeButton = (ImageButton) findViewById(R.id.changeButton);
		progress = findViewById(R.id.IAprogress);
		// CameraActivity.camera must already be set when this screen opens, because
		// getEffectManager is called on it at once.
		camera = CameraActivity.camera;
		activeEffect = camera.getEffectManager().getActiveEffect();
		Intent intent = this.getIntent();

		// A missing extra gives -1, which matches no ordinal, so the Uri branch is taken.
		if (intent.getIntExtra(paramTypeName, -1) == ParamTypeValues.BYTE.ordinal()) {
			imageBytes = CameraActivity.imageBytes;

		} else {
			try {
				// Re-encodes the loaded bitmap as a quality 100 JPEG, so both sources end up as
				// the same kind of encoded byte array.
				Uri imageUri = Uri.parse(intent.getStringExtra(paramValueName));
				Bitmap bmp = Images.Media.getBitmap(getContentResolver(), imageUri);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				imageBytes = stream.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
				// With no picture there is nothing to show or save, so the screen closes.
				Toast.makeText(this, "Obrazek nelze nacist", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		}
		// Posting delays the task until after layout, so image.getWidth and getHeight hold
		// laid-out sizes when the bitmap is built.
		image.post(new Runnable() {

			@Override
			public void run() {
				new MyReloadImageTask().execute();

			}
		});
		createEffectMenu();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from the effect manager screen rebuilds the effect menu, so effects added or
		// removed there appear, and the params menu is closed.
		menuState = MenuState.EFFECTS;
		createEffectMenu();
	}

	public void onButtonSaveClick(View v) {
		new MySavePictureTask().execute();
	}

	public void onButtonChangeClick(View v) {
		if (menuState == MenuState.EFFECTS) {
			// Only an effect with at least one parameter opens the params menu; otherwise the
			// state stays EFFECTS and a toast is shown.
			if (activeEffect != null && activeEffect.getParameters() != null && activeEffect.getParameters().length >= 1) {
				menuState = MenuState.PARAMS;
				createParamsMenu();
			} else {
				Toast.makeText(this, "Aktualni efekt nema nastavitelne parametry", Toast.LENGTH_SHORT).show();
			}

		} else if (menuState == MenuState.PARAMS) {
			menuState = MenuState.EFFECTS;
			createEffectMenu();
		}
	}

	public void onButtonBackClick(View v) {
		this.finish();
	}

	private void createParamsMenu() {
		// The icon shows which menu the next press will open.
		changeButton.setImageResource(R.drawable.effect);
		menu.removeAllViews();

		if (activeEffect != null && activeEffect.getParameters() != null) {
			for (Parameter parameter : activeEffect.getParameters()) {
				LinearLayout l = new LinearLayout(ImageActivity.this);
				l.setOrientation(LinearLayout.VERTICAL);
				int padding = Lib.DpToPx(5, ImageActivity.this);
				l.setPadding(padding, padding, padding, padding);
				TextView t = new TextView(ImageActivity.this);
				t.setText(parameter.getName());
				l.addView(t);
				SeekBar s = new SeekBar(ImageActivity.this);
				// A 0 to 100 range maps progress straight onto a parameter percent, e.g. a bar
				// released at 40 stores setPercent(40).
				s.setMax(100);
				s.setProgress(parameter.getPercent());
				// The tag is how SeekBarClick finds which Parameter to update.
				s.setTag(parameter);
				s.setLayoutParams(new LayoutParams(Lib.DpToPx(140, ImageActivity.this), Lib.DpToPx(28, ImageActivity.this)));
				s.setOnSeekBarChangeListener(seekBarClick);
				l.addView(s);
				menu.addView(l);
			}

		}

	}

	private void createEffectMenu() {

		changeButton.setImageResource(R.drawable.params);

		menu.removeAllViews();
		int padding;
		// Menu order is user effects, then the effect manager button, then the camera's effects,
		// each preview decoding its own copy of the sample drawable.
		for (UserEffect e : UserEffectsManager.getInstance().getEffects()) {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.lenna);
			EffectPreview effectPreview = new EffectPreview(this, e, bmp);
			effectPreview.setOnClickListener(effectChangeClick);
			effectPreview.setTag(e);
			LayoutParams layoutParams = new LayoutParams(Lib.DpToPx(150, ImageActivity.this), Lib.DpToPx(150, ImageActivity.this));

			effectPreview.setLayoutParams(layoutParams);
			padding = Lib.DpToPx(5, ImageActivity.this);
			effectPreview.setPadding(padding, padding, padding, padding);
			menu.addView(effectPreview);
		}
		Button b = new Button(this);
		b.setText(R.string.effect_manager);
		b.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ImageActivity.this, UserEffectsActivity.class);
				ImageActivity.this.startActivity(intent);
			}
		});
		LayoutParams layoutParams = new LayoutParams(Lib.DpToPx(150, ImageActivity.this), Lib.DpToPx(150, ImageActivity.this));
		b.setLayoutParams(layoutParams);
		padding = Lib.DpToPx(5, ImageActivity.this);
		b.setPadding(padding, padding, padding, padding);
		menu.addView(b);
		for (Effect e : camera.getEffectManager().getEffects()) {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.lenna);
			EffectPreview effectPreview = new EffectPreview(this, e, bmp);
			effectPreview.setOnClickListener(effectChangeClick);
			effectPreview.setTag(e);
			layoutParams = new LayoutParams(Lib.DpToPx(150, ImageActivity.this), Lib.DpToPx(150, ImageActivity.this));
			padding = Lib.DpToPx(5, ImageActivity.this);
			effectPreview.setLayoutParams(layoutParams);
			effectPreview.setPadding(padding, padding, padding, padding);
			menu.addView(effectPreview);
		}

	}

	
	class MyReloadImageTask extends AsyncTask<String, Void, Object> {
		private Bitmap bmp;

		@Override
		protected void onPreExecute() {
			progress.setVisibility(View.VISIBLE);

		}

		@Override
		protected Object doInBackground(String... params) {
			// Runs on a worker thread, so the ImageView is updated through runOnUiThread, since
			// views may only be touched on the UI thread.
			bmp = Lib.ByteToBitmap(imageBytes, activeEffect, image.getWidth(), image.getHeight());
			ImageActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					image.setImageBitmap(bmp);
				}
			});
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			progress.setVisibility(View.INVISIBLE);
		}

	}

	class MySavePictureTask extends AsyncTask<String, Void, Object> {
		@Override
		protected void onPreExecute() {
			progress.setVisibility(View.VISIBLE);
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected Object doInBackground(String... params) {
			// Saving decodes the stored bytes at their full size rather than reusing the
			// view-sized preview, and runs the effect on an OpenCV Mat. matToBitmap then needs the
			// returned Mat to match the bitmap's width and height.
			Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
			Mat mat = new Mat();
			Utils.bitmapToMat(bmp, mat);
			Utils.matToBitmap(activeEffect.apply(mat), bmp);
			// Names have one second resolution, so two saves within the same second get the same
			// path and the later one overwrites the earlier.
			String title = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			String DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
			String DIRECTORY = DCIM + "/" + "OpenEffectCamera";
			File dir = new File(DIRECTORY);
			if (!dir.exists()) {
				// If the folder can't be created the task returns and nothing is written or
				// registered.
				if (!dir.mkdirs()) {
					Log.d("OpenEffectCameraPro", "failed to create directory");
					return null;
				}
			}
			String path = DIRECTORY + '/' + title + ".jpg";
			try {
				FileOutputStream fos = new FileOutputStream(path);
				try {
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
				} finally {
					// Closing in finally releases the stream even if compress or flush throws; the
					// outer catch then logs the error and skips the media store step.
					fos.close();
				}
			} catch (Exception error) {
				Log.e("pictureTaken", "Failed to write data", error);
				return null;
			}

			// register the saved file in the media store
			ContentValues values = new ContentValues(4);
			values.put(Images.Media.TITLE, title);
			values.put(Images.Media.DISPLAY_NAME, title + ".jpg");
			values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
			// The _data column holds the absolute path, tying the new media store row to the file
			// just written.
			values.put("_data", path);

			ImageActivity.this.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			progress.setVisibility(View.INVISIBLE);
		}
	}
	
	class EffectChangeClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Only EffectPreview views get this listener, and their tag holds the effect set in
			// createEffectMenu.
			EffectPreview button = (EffectPreview) v;
			activeEffect = (Effect) button.getTag();
			new MyReloadImageTask().execute();
		}
	}

	class SeekBarClick implements OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Only releasing a bar triggers a reload, so dragging doesn't start a task per step;
			// the other two callbacks do nothing.
			Parameter p = (Parameter) seekBar.getTag();
			p.setPercent(seekBar.getProgress());
			new MyReloadImageTask().execute();
		}
	}
}
