/*
 * Exercises user-defined effects: the list in UserEffectsActivity, the filter and variable editors
 * of ModifyUserEffectActivity, parameter binding in ModifyUserEffectFilterActivity, running a
 * UserEffect, and UserEffectsManager.load. The editor screens take what they edit from static
 * fields (UserEffectsActivity.modifiedEffect, ModifyUserEffectActivity.effect and modifiedFilter),
 * so tests set those before building the screen. Filters come from FilterManager templates found
 * by their signature text and are cloned before use. grayEffect() is also used by
 * CameraActivityTest.
 */
package net.teldevo.OpenEffectCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import net.teldevo.EffectCameraFramework.UserEffects.Filter;
import net.teldevo.EffectCameraFramework.UserEffects.FilterManager;
import net.teldevo.EffectCameraFramework.UserEffects.FilterVariable;
import net.teldevo.EffectCameraFramework.UserEffects.UserEffect;
import net.teldevo.EffectCameraFramework.UserEffects.UserEffectsManager;
import net.teldevo.openeffectcamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The user effects: their list, the effect and filter editors, running and keeping them.
 */
@RunWith(RobolectricTestRunner.class)
public class UserEffectsTest {

	/**
	 * Each test needs OpenCV for Mat and a new UserEffectsManager instance before touching
	 * getInstance().
	 */
	@Before
	public void openCV() {
		nu.pattern.OpenCV.loadLocally();
		new UserEffectsManager();
	}

	/**
	 * List rows exist only after layout, so the looper is idled first; gives null when the list
	 * has no row at that position.
	 */
	static View row(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position);
	}

	static void tap(Activity activity, int label) {
		CameraActivityTest.tap(activity, activity.getString(label));
	}

	/**
	 * Matches the full signature, such as "cvtColor(Mat,Mat,int)"; null when no template has it.
	 */
	static Filter template(String name) {
		for (Filter filter : FilterManager.getInstance().getFilters())
			if (filter.toString().equals(name))
				return filter;
		return null;
	}

	/**
	 * A user effect "Sede" running cvtColor(IN, OUT, code) with code RGB to gray
	 */
	static UserEffect grayEffect() {
		// A new UserEffect already holds two variables, the IN and OUT of this method's comment,
		// so code becomes the third.
		UserEffect effect = new UserEffect();
		effect.setName("Sede");
		FilterVariable code = new FilterVariable(int.class, "code", Imgproc.COLOR_RGB2GRAY);
		effect.getFilterVariable().add(code);
		// Cloned so the parameter bindings set below land on this copy and leave the shared
		// template as it is.
		Filter filter = template("cvtColor(Mat,Mat,int)").clone();
		filter.getParameter(0).variable = effect.getFilterVariable().get(0);
		filter.getParameter(1).variable = effect.getFilterVariable().get(1);
		filter.getParameter(2).variable = code;
		effect.getFilters().add(filter);
		return effect;
	}

	@Test
	public void listCreatesOpensAndDeletesEffects() {
		UserEffectsActivity activity = Robolectric.buildActivity(UserEffectsActivity.class).setup().get();
		tap(activity, R.string.user_new_effect);
		ListView list = (ListView) activity.findViewById(R.id.effectsList);
		View row = row(list, 0);
		// A new effect gets the title "Nový efekt" and an icon in its row.
		assertEquals("Nový efekt", ((TextView) row.findViewById(R.id.EffectListTitle)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.EffectListIco)).getDrawable());

		// Opening a row starts the editor and hands it, through the static field, the very effect
		// object from the manager.
		list.performItemClick(row, 0, 0);
		assertEquals(ModifyUserEffectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertSame(UserEffectsManager.getInstance().getEffects().get(0), UserEffectsActivity.modifiedEffect);

		// The row's remove button deletes the effect from the manager, and the list then has no
		// row 0.
		row.findViewById(R.id.remove_effect_button).performClick();
		assertTrue(UserEffectsManager.getInstance().getEffects().isEmpty());
		assertEquals(null, row(list, 0));
	}

	@Test
	public void editorRenamesAddsMovesAndRemovesFilters() {
		UserEffect effect = new UserEffect();
		// The editor reads the effect to edit from this static field when it is created.
		UserEffectsActivity.modifiedEffect = effect;
		ModifyUserEffectActivity activity = Robolectric.buildActivity(ModifyUserEffectActivity.class).setup().get();
		EditText title = (EditText) activity.findViewById(R.id.filtersTitle);
		title.setText("Hrany");
		// The new name is applied when the keyboard's done action fires.
		title.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("Hrany", effect.getName());

		// Each pass opens the new-filter dialog, picks the template by its position in
		// FilterManager's list, and confirms.
		for (String name : new String[] { "blur(Mat,Mat,Size)", "cvtColor(Mat,Mat,int)" }) {
			tap(activity, R.string.user_new_filter);
			Dialog dialog = ShadowDialog.getLatestDialog();
			Spinner filters = (Spinner) dialog.findViewById(R.id.spinner_dialog_spinner);
			filters.setSelection(FilterManager.getInstance().getFilters().indexOf(template(name)));
			dialog.findViewById(R.id.spinner_dialog_button).performClick();
		}
		assertEquals(2, effect.getFilters().size());
		// The effect holds a copy of the template, not the template itself.
		assertNotSame(template("blur(Mat,Mat,Size)"), effect.getFilters().get(0));

		ListView list = (ListView) activity.findViewById(R.id.filtersList);
		// The top row cannot move up and the bottom row cannot move down.
		assertFalse(row(list, 0).findViewById(R.id.button_filter_up).isEnabled());
		assertFalse(row(list, 1).findViewById(R.id.button_filter_down).isEnabled());
		// [blur, cvtColor] becomes [cvtColor, blur]; moving row 0 down swaps back, and removing
		// row 0 then drops blur.
		row(list, 1).findViewById(R.id.button_filter_up).performClick();
		assertEquals("cvtColor", effect.getFilters().get(0).getName());
		row(list, 0).findViewById(R.id.button_filter_down).performClick();
		assertEquals("blur", effect.getFilters().get(0).getName());
		row(list, 0).findViewById(R.id.button_filter_remove).performClick();
		assertEquals("cvtColor", effect.getFilters().get(0).getName());
		assertEquals(1, effect.getFilters().size());

		// Clicking a filter row hands that filter to the filter editor through a static field.
		list.performItemClick(row(list, 0), 0, 0);
		assertSame(effect.getFilters().get(0), ModifyUserEffectActivity.modifiedFilter);
		assertEquals(ModifyUserEffectFilterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void editorAddsTypesSetsAndDeletesVariables() {
		UserEffect effect = new UserEffect();
		UserEffectsActivity.modifiedEffect = effect;
		ModifyUserEffectActivity activity = Robolectric.buildActivity(ModifyUserEffectActivity.class).setup().get();
		// Switches the list to the variables; a new variable is appended after the two the effect
		// starts with, as double 5.0.
		tap(activity, R.string.user_change_filter_variable);
		tap(activity, R.string.user_new_variable);
		ListView list = (ListView) activity.findViewById(R.id.filtersList);
		View row = row(list, 2);
		FilterVariable variable = effect.getFilterVariable().get(2);
		assertEquals(double.class, variable.getType());
		assertEquals(5.0, variable.getValue());
		// The first variable cannot be deleted.
		assertFalse(row(list, 0).findViewById(R.id.VariableListButtonDel).isEnabled());

		((Spinner) row.findViewById(R.id.VariableListSpinner)).setSelection(2);
		row(list, 2);
		assertEquals(10, variable.getValue());
		assertEquals(int.class, variable.getType());

		// "7" is parsed to the int 7; "sedm" is not a number, so a toast is shown and the value
		// stays 7.
		setValue(list, "k", "7");
		assertEquals("k", variable.getName());
		assertEquals(7, variable.getValue());
		setValue(list, "k", "sedm");
		assertEquals("Špatný formát zadaných dat!", ShadowToast.getTextOfLatestToast());
		assertEquals(7, variable.getValue());

		// Deleting the new variable leaves the two the effect started with.
		row(list, 2).findViewById(R.id.VariableListButtonDel).performClick();
		assertEquals(2, effect.getFilterVariable().size());
	}

	static void setValue(ListView list, String name, String value) {
		// In the dialog, children 1 and 3 of the field group are the name and value inputs.
		row(list, 2).findViewById(R.id.VariableListButtonSet).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup fields = (ViewGroup) dialog.findViewById(R.id.variable_value_set);
		((EditText) fields.getChildAt(1)).setText(name);
		((EditText) fields.getChildAt(3)).setText(value);
		dialog.findViewById(R.id.variable_value_button).performClick();
	}

	@Test
	public void filterEditorBindsParametersToVariables() {
		// Parameter 1 starts unbound so the test can bind it from the editor.
		UserEffect effect = grayEffect();
		Filter filter = effect.getFilters().get(0);
		filter.getParameter(1).variable = null;
		ModifyUserEffectActivity.effect = effect;
		ModifyUserEffectActivity.modifiedFilter = filter;
		ModifyUserEffectFilterActivity activity = Robolectric.buildActivity(ModifyUserEffectFilterActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("cvtColor(Mat,Mat,int)", ((TextView) activity.findViewById(R.id.filterName)).getText().toString());
		TableLayout table = (TableLayout) activity.findViewById(R.id.filterParamsTable);
		// One table row per parameter of cvtColor(Mat,Mat,int).
		assertEquals(3, table.getChildCount());

		Spinner out = (Spinner) table.getChildAt(1).findViewById(R.id.TableRowParameterSpinner);
		assertEquals(2, out.getCount());
		out.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Entry 1 of the output spinner binds the effect's second variable.
		assertSame(effect.getFilterVariable().get(1), filter.getParameter(1).variable);
		Spinner code = (Spinner) table.getChildAt(2).findViewById(R.id.TableRowParameterSpinner);
		// One entry; the effect holds a single int variable, code.
		assertEquals(1, code.getCount());
	}

	@Test
	public void unboundParameterSkipsFilterAndOutputLeavesInput() {
		UserEffect effect = grayEffect();
		// With code unbound the filter cannot run.
		effect.getFilters().get(0).getParameter(2).variable = null;
		Mat frame = new Mat(4, 4, CvType.CV_8UC4, new Scalar(200, 100, 50, 255));
		Mat out = effect.apply(frame);
		// A gray result would have one channel; three channels with green still 100 show the
		// conversion did not run.
		assertEquals(3, out.channels());
		assertEquals(100, out.get(0, 0)[1], 0);

		// both filters invert IN into OUT, so OUT is IN inverted once
		effect.getFilters().clear();
		for (int i = 0; i < 2; i++) {
			Filter not = template("bitwise_not(Mat,Mat)").clone();
			not.getParameter(0).variable = effect.getFilterVariable().get(0);
			not.getParameter(1).variable = effect.getFilterVariable().get(1);
			effect.getFilters().add(not);
		}
		assertEquals(55, effect.apply(frame).get(0, 0)[0], 0);
	}

	@Test
	public void loadRefusesUnexpectedClasses() throws Exception {
		// The list holds an effect so the test can check that a refused load leaves it in place.
		UserEffectsManager.getInstance().getEffects().add(grayEffect());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		ArrayList<Object> list = new ArrayList<Object>();
		list.add(new java.util.Date());
		out.writeObject(list);
		out.close();
		// The stream holds an ArrayList with a Date in it, a class load must refuse.
		assertThrows(InvalidClassException.class, () -> UserEffectsManager.getInstance().load(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals("Sede", UserEffectsManager.getInstance().getEffects().get(0).getName());
	}
}
