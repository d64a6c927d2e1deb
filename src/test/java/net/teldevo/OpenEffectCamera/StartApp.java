package net.teldevo.OpenEffectCamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import net.teldevo.EffectCameraFramework.CameraPreview;
import net.teldevo.EffectCameraFramework.Effects.Effect;
import net.teldevo.openeffectcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here: CameraActivity as Android starts it, the effect
 * named by -Deffect chosen from the effects menu, one frame of the sample picture from the shadow
 * camera, and what the preview then shows written to target/preview.png. Not part of the tests:
 * mvn -q test -Dtest=StartApp -Deffect=Comix
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
		CameraPreview preview = CameraActivity.camera;
		String name = System.getProperty("effect");
		if (name != null) {
			CameraActivityTest.tap(activity, activity.getString(R.string.button_effects));
			ViewGroup menu = (ViewGroup) activity.findViewById(R.id.second_menu);
			for (int i = 0; i < menu.getChildCount(); i++) {
				View item = menu.getChildAt(i);
				if (item.getTag() instanceof Effect && ((Effect) item.getTag()).getName().equals(name)) {
					item.performClick();
					break;
				}
			}
		}
		Bitmap shown = Frames.show(BitmapFactory.decodeResource(activity.getResources(), R.drawable.lenna), preview);
		File png = new File("target/preview.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shown.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Preview with effect " + preview.getEffectManager().getActiveEffect().getName() + ": " + png.getAbsolutePath());
	}
}
