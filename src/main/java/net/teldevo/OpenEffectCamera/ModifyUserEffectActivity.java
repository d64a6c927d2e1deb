/*
 * Lets the user edit one user effect. The user can rename it, and one shared list view switches
 * between the effect's ordered filter chain and its variables. The effect is copied from a static
 * field of UserEffectsActivity into the static effect field, and the filter to edit goes into the
 * static modifiedFilter field. ModifyUserEffectFilterActivity reads both in its onCreate, so
 * modifiedFilter must be set before that activity starts. Every edit changes the effect's own
 * lists directly and then calls notifyDataSetChanged on the current adapter, so rows are rebuilt
 * from live data. Rows keep their Filter or FilterVariable in view tags, and click handlers read
 * the item back from the tag rather than from the position.
 */
package net.teldevo.OpenEffectCamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.teldevo.EffectCameraFramework.Lib;
import net.teldevo.EffectCameraFramework.UserEffects.Filter;
import net.teldevo.EffectCameraFramework.UserEffects.FilterManager;
import net.teldevo.EffectCameraFramework.UserEffects.FilterParameter;
import net.teldevo.EffectCameraFramework.UserEffects.FilterVariable;
import net.teldevo.EffectCameraFramework.UserEffects.UserEffect;
import net.teldevo.openeffectcamera.R;

import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;

public class ModifyUserEffectActivity extends Activity
{
	/**
	 * Shared with ModifyUserEffectFilterActivity, which reads it as the effect whose variables a
	 * filter parameter can be bound to.
	 */
	public static UserEffect effect = null;
	
	protected TextView title;
	protected Button add;
	protected ListView filterList;
	
	/**
	 * True while the list shows filters and false while it shows variables; it decides both what
	 * the add button does and which adapter is built.
	 */
	protected boolean showFiltersVariables = true;
	
	/**
	 * Filter handed to ModifyUserEffectFilterActivity; it is set when a filter row is clicked and
	 * also to each newly added filter.
	 */
	public static Filter modifiedFilter;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_user_effect);
		
		// obtain modified effect
		effect = UserEffectsActivity.modifiedEffect;
		
		// obtain UI elements
		filterList = (ListView) findViewById(R.id.filtersList);
		title = (TextView) findViewById(R.id.filtersTitle);
		add = (Button) findViewById(R.id.addFilterVariableButton);
		
		// display effect name in title
		title.setText(effect.getName());
		
		// change effect name when modified
		title.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				// done action confirmed
				if (actionId == EditorInfo.IME_ACTION_DONE) 
				{
					// The name is written back only when the keyboard's done action fires, so text
					// that is typed but never confirmed is not stored in the effect.
					effect.setName(v.getText().toString());
				}
				// Returning false leaves the action unconsumed, so the system's default handling
				// of the done action still runs.
				return false;
			}
		});
		
		// The screen always opens in filter mode, matching the initial true value of
		// showFiltersVariables.
		showFiltersList();
	}
	
	@Override
	protected void onResume()
	{
        super.onResume();
        
        // notify adapter to refresh view content
        filterList.setAdapter(adapter);
        // Runs after onCreate and again on return from the filter screen, where parameter bindings
        // may have changed. Re-setting and notifying the current adapter, for filters or variables
        // depending on the mode, redraws the rows from the live effect.
        adapter.notifyDataSetChanged();
	}
	
	// variables / filters buttons
	public void onClickSwitchFiltersVariables(View v) 
	{
		// Flips the mode and rebuilds the list with the other adapter; the add button's label
		// changes along with it.
		if (showFiltersVariables) 
		{
			showFiltersVariables = false;
			showVariablesList();
		} 
		else 
		{
			showFiltersVariables = true;
			showFiltersList();
		}
	}
	
	// click at add variable / add filter button
	public void onAddFilterVariableButton(View view) 
	{
		if (showFiltersVariables) // add filter
		{	
			// In filter mode a dialog offers every filter held by FilterManager as a template to
			// start from.
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.dialog_filter_type);
			dialog.setTitle("Vyberte typ nového filtru:");
			
			// dialog spinner with available filters
			spinner = (Spinner) dialog.findViewById(R.id.spinner_dialog_spinner);
			// The added filter is the object returned by clone on the chosen template, not the
			// template held by the manager.
			List<Filter> filters = FilterManager.getInstance().getFilters();
			FilterArrayAdapter spinnerAdapter = new FilterArrayAdapter(this, android.R.layout.simple_spinner_item, filters);
	        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spinner.setAdapter(spinnerAdapter);  
	        
	        // dialog add button behaviour
	        Button button = (Button) dialog.findViewById(R.id.spinner_dialog_button);
	        button.setOnClickListener(new OnClickListener()
	         {
	        	 @Override
	        	 public void onClick(View view) 
	        	 {
	        		// The dialog is closed first; the spinner object keeps its selection, which is
	        		// read right after.
	        		dialog.cancel();
	        		
	        		// obtain selected filter type from spinner
	              	Filter filter = (Filter)spinner.getSelectedItem();
	              	
	              	// create new filter by cloning selected one
	              	Filter newFilter = filter.clone();
	              	// The new filter is appended at the end of the chain and becomes
	              	// modifiedFilter, but the parameter screen is not opened from here.
	              	modifiedFilter = newFilter;
	              	effect.getFilters().add(newFilter);
	              	
	              	// notify adapter to refresh listview content
	              	adapter.notifyDataSetChanged();
	      }});
	        
	        dialog.show();
		} 
		else // add variable
		{
			// In variable mode a double variable with value 5.0 is appended at the end of the
			// effect's variable list. Because this branch runs only in that mode, adapter is the
			// variables adapter.
			FilterVariable var = new FilterVariable(double.class, "Nová proměnná", 5.0);
			effect.getFilterVariable().add(var);
			adapter.notifyDataSetChanged();
			Toast.makeText(this, "Byla přidána proměnná na konec seznamu.", Toast.LENGTH_SHORT).show();
		}
	}
	
	// array adapter for listview items
	private ArrayAdapter adapter;
	
	/**
	 * Spinner of the add-filter dialog, kept in a field so the dialog button's handler can read
	 * its selection.
	 */
	private Spinner spinner;
	
	private void showFiltersList()
	{
		add.setText(R.string.user_new_filter);
		
		// Wraps the effect's own filter list, so add, remove and swap on that list appear after
		// notifyDataSetChanged.
		adapter = new UserFiltersArrayAdapter(this, R.layout.list_item_filter, effect.getFilters());
		filterList.setAdapter(adapter);
		
		filterList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		    {
		    	// The row's tag is the Filter set in UserFiltersArrayAdapter.getView. It is stored
		    	// before the activity starts because the filter screen reads it in its onCreate.
		    	modifiedFilter = (Filter) view.getTag();
		    	Intent i = new Intent(ModifyUserEffectActivity.this, ModifyUserEffectFilterActivity.class);
		    	startActivity(i);
		    }
		});
	}
	
	private void showVariablesList()
	{
		add.setText(R.string.user_new_variable);
		
		adapter = new UserFilterVariablesArrayAdapter(this, R.layout.list_item_variable, effect.getFilterVariable());
		filterList.setAdapter(adapter);
	}
	
	/**
	 * Spinner adapter for the add-filter dialog; each call to getView makes a new TextView with
	 * the filter's toString text, and positions serve as ids.
	 */
	private class FilterArrayAdapter extends ArrayAdapter<Filter> 
	{
	    private Context context;
	    private List<Filter> filters;
 
	    public FilterArrayAdapter(Context context, int textViewResourceId,
	            List<Filter> filters) {
	        super(context, textViewResourceId, filters);
	        this.context = context;
	        this.filters = filters;
	    }
 
	    @Override
	    public int getCount() {
	        return filters.size();
	    }
 
	    @Override
	    public Filter getItem(int position) {
	        return filters.get(position);
	    }
 
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
 
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        TextView label = new TextView(context);
	        label.setText(filters.get(position).toString());
	        return label;
	    }
	}
	
	/**
	 * Builds one row per filter in the effect's chain, showing the filter name and a one-line
	 * summary of each parameter's bound variable. Each row also has remove, up and down buttons
	 * that edit the chain in place.
	 */
	private class UserFiltersArrayAdapter extends ArrayAdapter<Filter>
	{
		List<Filter> list;
        Context context;
        int listViewResourceId;
       
        public UserFiltersArrayAdapter(Context context, int listViewResourceId, List<Filter> list)
        {
                super(context, listViewResourceId, list);
               
                this.list = list;
                this.context = context;
                this.listViewResourceId = listViewResourceId;
        }
       
        @SuppressWarnings("deprecation")
		@Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
                // view - all items in list
                LayoutInflater inflator = ((Activity) context).getLayoutInflater();
                // A fresh row is inflated on every call and convertView is ignored, so each row's
                // listeners and enabled states start from the layout's defaults.
                View view = inflator.inflate(listViewResourceId, null);
               
                // single filter
                final Filter f = list.get(position);             
                view.setTag(f);
                
                // filter's title
                TextView title = (TextView)view.findViewById(R.id.EffectListTitle);
                title.setText(f.toString());
                
                // filter's parameters
                String description = "";
                // Each parameter adds its short type name with a separator, then its bound value.
                // A class type such as Mat prints as "Mat-" because only the text after the last
                // dot is kept. A primitive such as double has no dot and prints as "double=". Mat
                // variables show their name instead of a value, a missing variable or value shows
                // null, and entries are separated by two spaces.
                for (FilterParameter p : f.getParameters())
                {
                	// parameter type
                	String type = p.getType().toString();
                	int index = type.lastIndexOf('.');
                	if (index >= 0)
                		description += type.substring(index + 1) + "-";
                	else
                		description += type + "=";
                	
                	// parameter variable
                	if (p.variable == null)
                		description += "null  ";
                	else if (p.variable.getType() == Mat.class)
                		description += p.variable.getName() + "  ";
                	else
                	{
	                	if (p.variable.getValue() == null)
	                		description += "null  ";
	                	else
	                		description += p.variable.getValue().toString() + "  ";
                	}
                }
                TextView desc = (TextView)view.findViewById(R.id.EffectListDescription);
                desc.setText(description);
                
                // remove button
				Button rem = (Button)view.findViewById(R.id.button_filter_remove);
				rem.setTag(f);
				rem.setOnClickListener(new OnClickListener()
				{				
					@Override
					public void onClick(View view) 
					{
						// remove the filter from effect
						Filter f = (Filter) view.getTag();
						// Removal is by object, taken from the button's tag; it removes the first
						// element equal to the filter this row was built for.
						effect.getFilters().remove(f);
						adapter.notifyDataSetChanged();
					}
				});
				
				// up button
				Button up = (Button)view.findViewById(R.id.button_filter_up);
				// An indexOf below 1 means first (0) or not found (-1). The button is then
				// disabled, so its handler never swaps with index -1.
				if (effect.getFilters().indexOf(f) < 1) // disable if first element
					up.setEnabled(false);
				up.setTag(f);
				up.setOnClickListener(new OnClickListener()
				{				
					@Override
					public void onClick(View view) 
					{
						Filter f = (Filter) view.getTag();
						int index = effect.getFilters().indexOf(f);
						// Swaps with the previous element. For example, in [A, B, C] up on C finds
						// index 2 and swaps positions 2 and 1, giving [A, C, B].
						Lib.Swap(effect.getFilters(), index, index - 1);
						adapter.notifyDataSetChanged();
					}
				});
				
				// down button
				Button down = (Button)view.findViewById(R.id.button_filter_down);
				// For the last filter, for example index 2 in a list of 3, 2 + 1 >= 3 disables the
				// button, so the swap below never targets index size.
				if (effect.getFilters().indexOf(f) + 1 >= effect.getFilters().size()) // disable if last element
					down.setEnabled(false);
				down.setTag(f);
				down.setOnClickListener(new OnClickListener()
				{				
					@Override
					public void onClick(View view) 
					{
						Filter f = (Filter) view.getTag();
						int index = effect.getFilters().indexOf(f);
						Lib.Swap(effect.getFilters(), index, index + 1);
						adapter.notifyDataSetChanged();
					}
				});
                
                return view;
        }
       
        @Override
        public int getCount() 
        {
                return list.size();
        }
       
        @Override
        public Filter getItem(int position) 
        {
                return list.get(position);
        }
       
        @Override
        public long getItemId(int position) 
        {
                return position;
        }
	}
	
	 
	/**
	 * Builds one row per effect variable with its name, current value, a type spinner, and delete
	 * and set-value buttons.
	 */
	private class UserFilterVariablesArrayAdapter extends ArrayAdapter<FilterVariable> 
	{
		List<FilterVariable> list;
        Context context;
        int listViewResourceId;
       
        public UserFilterVariablesArrayAdapter(Context context, int listViewResourceId, List<FilterVariable> list)
        {
                super(context, listViewResourceId, list);
               
                this.list = list;
                this.context = context;
                this.listViewResourceId = listViewResourceId;
        }
       
        @SuppressWarnings("unchecked")
		@Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
                // view - all items in list
                LayoutInflater inflator = ((Activity) context).getLayoutInflater();
                View view = inflator.inflate(listViewResourceId, null);
               
                // single variable
               final FilterVariable f = list.get(position);             
                // The delete, set-value and type handlers all read the variable back from tags.
                view.setTag(f);
                
                // variable's title
                TextView title = (TextView)view.findViewById(R.id.VariableListTitle);
                title.setText(f.getName());
                
                // variable's description (displays current value)
                TextView desc = (TextView)view.findViewById(R.id.VariableListDescription);
                desc.setText(f.toString());
                
                // type spinner
                Spinner spinner = (Spinner)view.findViewById(R.id.VariableListSpinner);
                // Positions 0 and 1 are the effect's first two variables, so their type, delete
                // and set-value controls are all disabled.
                if (position <= 1) // disable first two default variables
                	spinner.setEnabled(false);
                spinner.setTag(f);
                // Types a variable can be switched to; the list is rebuilt for each row and only
                // sets the spinner's display order.
                List<Class> list = new ArrayList<Class>();
                list.add(Mat.class);
                list.add(double.class);
                list.add(int.class);
                list.add(Size.class);
                list.add(boolean.class);
                list.add(Scalar.class);
                list.add(Point.class);
                list.add(Rect.class);
                ArrayAdapter<Class> dataAdapter = new ArrayAdapter<Class>(ModifyUserEffectActivity.this, android.R.layout.simple_spinner_item, list);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(dataAdapter);
                // Preselects the variable's current type. If the spinner reports this selection,
                // the listener sees an unchanged type and does nothing.
                spinner.setSelection(list.indexOf(f.getType()));
                
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                	public void onItemSelected(AdapterView<?> adapt, View view, int position, long id) 
                	{
                		Class newType = (Class) adapt.getItemAtPosition(position);
                		// The reporting view's parent is the spinner, whose tag holds this row's
                		// variable.
                		FilterVariable f = (FilterVariable) ((View) view.getParent()).getTag();
                		if (newType != f.getType())
                		{
                			// Changing the type replaces the value with a default of the new type.
                			// For example, double gets 100.0, int gets 10, Size gets 3x3, and Rect
                			// gets 30x30 at the origin.
                			f.setType(newType);
                			if (f.getType() == Boolean.TYPE)
                				f.setValue(true);
                			else if (f.getType() == Double.TYPE)
                				f.setValue(100.0);
                			else if (f.getType() == Integer.TYPE)
    	                		f.setValue(10);
    	            		else if (f.getType() == Mat.class)
    	            			f.setValue(new Mat());
    	            		else if (f.getType() == Size.class)
    	            			f.setValue(new Size(3.0, 3.0));
    	            		else if (f.getType() == Scalar.class)
    	            			f.setValue(new Scalar(100.0));
    	            		else if (f.getType() == Point.class)
    	            			f.setValue(new Point(30.0, 30.0));
    	            		else if (f.getType() == Rect.class)
    	            			f.setValue(new Rect(0, 0, 30, 30));
                			
                			// Redraws so the row's description shows the new default value.
                			adapter.notifyDataSetChanged();
                		}
                	}
                	
                	public void onNothingSelected(AdapterView<?> arg0) {}
                });
                
                // delete variable button
                Button button = (Button)view.findViewById(R.id.VariableListButtonDel);
                if (position <= 1) // disable first two default variables
                	button.setEnabled(false);
                button.setTag(f);
                button.setOnClickListener(new OnClickListener()
				{				
					@Override
					public void onClick(View view) 
					{
						// remove the variable
						FilterVariable f = (FilterVariable) view.getTag();
						// The value is cleared before removal, so any filter parameter still bound
						// to this variable sees a null value. The filter list prints null for it,
						// and the filter screen does not preselect it.
						f.setValue(null);
						effect.getFilterVariable().remove(f);
						adapter.notifyDataSetChanged();
					}
				});
                
                // set value button
                Button button2 = (Button)view.findViewById(R.id.VariableListButtonSet);
                if (position <= 1) // disable first two default variables
                	button2.setEnabled(false);
                button2.setTag(f);
                button2.setOnClickListener(new OnClickListener()
                {	
					@Override
					public void onClick(View view) 
					{
						// get variable for modification
						final FilterVariable f = (FilterVariable) view.getTag();
						
						// create dialog
                		final Dialog dialog = new Dialog(ModifyUserEffectActivity.this);
                		dialog.setContentView(R.layout.dialog_variable_value);
                		// The save handler reads the group's children by position: 0 is the name
                		// label, 1 the name field and 2 the value label. Value fields start at 3:
                		// two for Size or Point, four for Rect and one for the other types. Mat
                		// gets no value label or field, so only its name can be edited.
                		dialog.setTitle("Nastavte hodnotu promenne typu " + f.getType().getName() + ": ");
                		
                		ViewGroup group = (ViewGroup) dialog.findViewById(R.id.variable_value_set);
                		group.setTag(f);
                		// Clears whatever the layout holds, so the child positions used by the
                		// save handler count only the views added below.
                		group.removeAllViews();
                		TextView label = new TextView(context);
                		EditText t;
                		
                		// set variable name field
                		label.setText("Jméno: ");            
                		group.addView(label);
                		EditText name = new EditText(ModifyUserEffectActivity.this);
                        name.setText(f.getName());
                		group.addView(name);
                		
                		// value input fields based on type
                		if (f.getType() != Mat.class)
                		{
                			label = new TextView(context);
                			label.setText("Hodnota: ");
                			group.addView(label);
                		}
                		if (f.getType() == Size.class || f.getType() == Point.class)
                		{
                			t = new EditText(ModifyUserEffectActivity.this);
                			group.addView(t);
                			
                			t = new EditText(ModifyUserEffectActivity.this);
                			group.addView(t);
                		}
                		else if (f.getType() == Rect.class)
                		{
                			t = new EditText(ModifyUserEffectActivity.this);
                			group.addView(t);
                			t = new EditText(ModifyUserEffectActivity.this);
                			group.addView(t);
                			t = new EditText(ModifyUserEffectActivity.this);
                			group.addView(t);
                			t = new EditText(ModifyUserEffectActivity.this);
                			group.addView(t);
                		}
                		else if (f.getType() != Mat.class)
                		{
                			t = new EditText(ModifyUserEffectActivity.this);
                			group.addView(t);
                		}
                		
                		Button button = (Button) dialog.findViewById(R.id.variable_value_button);
                		button.setTag(f);
                		button.setOnClickListener(new OnClickListener()
                         {
                        	 @Override
                        	 public void onClick(View view) 
                        	 {	
                        		 ViewGroup group = (ViewGroup) dialog.findViewById(R.id.variable_value_set);
                        		 
                        		 FilterVariable f = (FilterVariable) view.getTag();
                     		 
                        		 try
                        		 {
                        			 // The name is stored before any number is parsed, so a parse
                        			 // failure still keeps the new name while the value stays
                        			 // unchanged.
                        			 EditText name = (EditText) group.getChildAt(1);
                        			 f.setName(name.getText().toString());
                        			 
                        			 // Size and Point both read two fields as doubles into a Size,
                        			 // which is then copied into a Point when needed; for example,
                        			 // 4 and 7 give Point(4.0, 7.0).
                        			 if (f.getType() == Size.class || f.getType() == Point.class)
                        			 {
                        				 EditText t = (EditText) group.getChildAt(3);
                        				 EditText t1 = (EditText) group.getChildAt(4);
                        				 Size s = new Size(Double.parseDouble(t.getText().toString()), 
                        						 Double.parseDouble(t1.getText().toString()));
                        				 if (f.getType() == Point.class)
                        					 f.setValue(new Point(s.width, s.height));
                        				 else
                        					 f.setValue(s);
                        			 }
                        			 else if (f.getType() == Double.TYPE)
                        			 {
                        				 EditText t = (EditText) group.getChildAt(3);
                        				 f.setValue(Double.parseDouble(t.getText().toString()));
                        			 }
                        			 else if (f.getType() == Integer.TYPE)
                        			 {
                        				 EditText t = (EditText) group.getChildAt(3);
                                		 f.setValue(Integer.parseInt(t.getText().toString()));
                        			 }
                        			 else if (f.getType() == Boolean.TYPE)
                        			 {
                        				 EditText t = (EditText) group.getChildAt(3);
                        				 // parseBoolean never throws: only the text true, in any
                        				 // letter case, gives true, and anything else, including
                        				 // an empty field, gives false.
                        				 f.setValue(Boolean.parseBoolean(t.getText().toString()));
                        			 }
                        			 else if (f.getType() == Scalar.class) // change all channels
                        			 {
                        				 EditText t = (EditText) group.getChildAt(3);
                        				 // One number fills all four channels; for example, 50
                        				 // gives (50, 50, 50, 50).
                        				 f.setValue(Scalar.all(Double.parseDouble(t.getText().toString())));
                        			 }
                        			 else if (f.getType() == Rect.class)
                        			 {
                        				 EditText t1 = (EditText) group.getChildAt(3);
                        				 EditText t2 = (EditText) group.getChildAt(4);
                        				 EditText t3 = (EditText) group.getChildAt(5);
                        				 EditText t4 = (EditText) group.getChildAt(6);
                        				 // Fields 3 to 6 are read as x, y, width and height, in
                        				 // the order the OpenCV Rect constructor takes them.
                        				 Rect s = new Rect(Integer.parseInt(t1.getText().toString()), 
                        						 Integer.parseInt(t2.getText().toString()),
                        						 Integer.parseInt(t3.getText().toString()),
                        						 Integer.parseInt(t4.getText().toString()));
                        				 f.setValue(s);
                        			 }
                        		 }
                        		 catch (NumberFormatException e)
                        		 {
                        			 // Empty or non-numeric input ends up here. A toast reports
                        			 // it, but the dialog still closes below and the row is still
                        			 // redrawn.
                        			 Toast.makeText(context, "Špatný formát zadaných dat!", Toast.LENGTH_SHORT).show(); 
                        		 }
                        		 
                        		 adapter.notifyDataSetChanged();					
                        		 dialog.dismiss();   
                      }});
                		
                		dialog.show();
					}
				});
                
                return view;
        }
       
        @Override
        public int getCount() {
                return list.size();
        }
       
        @Override
        public FilterVariable getItem(int position) {
                return list.get(position);
        }
       
        @Override
        public long getItemId(int position) {
                return position;
        }
	}
}
