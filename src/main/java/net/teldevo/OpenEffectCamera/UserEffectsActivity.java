package net.teldevo.OpenEffectCamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.teldevo.EffectCameraFramework.UserEffects.UserEffect;
import net.teldevo.EffectCameraFramework.UserEffects.UserEffectsManager;
import net.teldevo.openeffectcamera.R;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

/**
 *
 *         This class displays list of all user defined effects in
 *         UserEffectsManager
 *         it also can create a new empty effect, initiates modification of
 *         existing effect, and removes an effect.
 *
 *         Modification of UserEffects is initiated in this class by storing the
 *         selected UserEffect
 *         in static field of this class "modifiedEffect" and starting new
 *         Activity
 *         "ModifyUserEffectActivity". This activity then loads the UserEffect
 *         object from
 *         this field and shows UI for it's modification.
 *
 */
public class UserEffectsActivity extends Activity {
	/**
	 * selected user effect for modification
	 */
	public static UserEffect modifiedEffect;
	/**
	 * list of effects
	 */
	protected ListView effectsList;
	/**
	 * adapater for list
	 */
	protected UserEffectArrayAdapter adapter;

	/**
	 * initialize UI and selection listener
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_effects);
		effectsList = (ListView) findViewById(R.id.effectsList);

		effectsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			/**
			 * start the modification activity if some effect in list is selected
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// The item view's tag holds its effect (set in getView), and the static field
				// hands it to ModifyUserEffectActivity, which reads it when it starts.
				modifiedEffect = (UserEffect) view.getTag();
				Intent intent = new Intent(UserEffectsActivity.this,
						ModifyUserEffectActivity.class);
				startActivity(intent);
			}
		});
		// The adapter is built on the manager's own list, so adds and removes on that list show
		// after notifyDataSetChanged.
		adapter = new UserEffectArrayAdapter(this, R.layout.list_item_effect,
				UserEffectsManager.getInstance().getEffects());
		effectsList.setAdapter(adapter);
	}

	/**
	 * click listener for button "Create new effect". Creates a new UserEffect
	 * object, stores it in static field modifiedEffect, adds it to the
	 * effects manager and refreshes the list
	 * 
	 * @param v
	 *            (not used)
	 */
	public void onClickNewEffect(View v) {
		modifiedEffect = new UserEffect();
		modifiedEffect.setName("Nový efekt");
		// This is the same list the adapter shows, so the new item appears on the refresh below.
		UserEffectsManager.getInstance().getEffects().add(modifiedEffect);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraw on return, because names and filters may have been changed in
		// ModifyUserEffectActivity.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Customized ArrayAdapter that dispays list item for every effect in the
	 * effects manager
	 * 
	 * Each item display name, preview of filters and delete button. The whole
	 * item is "selectable" by the OnItemClickListener that is added to the
	 * listView activity. On "delete button cilck" a listener that is added in
	 * the itemView deletes the effect from the manager;
	 * 
	 * 
	 * @see ModifyUserEffectActivity
	 * @see UserEffectsManager
	 * 
	 */
	private class UserEffectArrayAdapter extends ArrayAdapter<UserEffect> {

		List<UserEffect> list;
		Context context;
		int listViewResourceId;

		public UserEffectArrayAdapter(Context context, int listViewResourceId,
				List<UserEffect> effects) {
			super(context, listViewResourceId, effects);
			this.list = effects;
			this.context = context;
			this.listViewResourceId = listViewResourceId;
		}

		/**
		 * load view for given effect and add preview and listener for delete
		 * button
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final UserEffect e = list.get(position);
			LayoutInflater inflator = ((Activity) context).getLayoutInflater();
			final View view = inflator.inflate(listViewResourceId, null);
			// The tag is what the item click listener reads to find the chosen effect.
			view.setTag(e);

			TextView title = (TextView) view.findViewById(R.id.EffectListTitle);
			title.setText(e.getName());

			Button b = (Button) view.findViewById(R.id.remove_effect_button);
			// The button carries its own effect, so removal goes by object rather than by a
			// position that can shift.
			b.setTag(e);
			b.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					UserEffectsManager.getInstance().getEffects()
							.remove(view.getTag());
					// Setting the adapter again makes the list drop and rebuild every item view.
					UserEffectsActivity.this.effectsList
							.setAdapter(UserEffectsActivity.this.adapter);
					UserEffectsActivity.this.adapter.notifyDataSetChanged();
				}
			});
			
			ImageView ico = (ImageView) view.findViewById(R.id.EffectListIco);
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
					 R.drawable.lenna);
			Mat rgb = new Mat();
			// bitmapToMat gives a 4-channel RGBA Mat from the sample image.
			Utils.bitmapToMat(bmp, rgb);
			Mat dst = e.apply(rgb);
			// The result is written back into the same bitmap, so matToBitmap needs dst to keep
			// the bitmap's width and height.
			Utils.matToBitmap(dst, bmp);
			rgb.release();
			dst.release();
			ico.setImageBitmap(bmp);
			
			return view;
		}
	}
}
