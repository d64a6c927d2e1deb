/*
 * Shows the parameters of the filter chosen in ModifyUserEffectActivity and lets the user bind
 * each parameter to one of the effect's variables. The effect and the filter are read from that
 * activity's static fields in onCreate, so both must be set before this activity starts.
 * reloadParameters builds one table row per parameter, each with a spinner listing only variables
 * of exactly that parameter's type. A selection writes the variable straight into the parameter's
 * variable field, so the change lives in the shared filter object with no separate save step.
 */
package net.teldevo.OpenEffectCamera;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.teldevo.EffectCameraFramework.UserEffects.Filter;
import net.teldevo.EffectCameraFramework.UserEffects.FilterParameter;
import net.teldevo.EffectCameraFramework.UserEffects.FilterVariable;
import net.teldevo.EffectCameraFramework.UserEffects.UserEffect;
import net.teldevo.openeffectcamera.R;

public class ModifyUserEffectFilterActivity extends Activity
{	
	protected UserEffect effect;
	protected Filter filter;
	
	protected TextView filterName;
	protected TableLayout filterParamsTable;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_user_effect_filter);
		
		// obtain modified effect and filter
		effect = ModifyUserEffectActivity.effect;
		filter = ModifyUserEffectActivity.modifiedFilter;
		
		// obtain UI elements
		filterName = (TextView) findViewById(R.id.filterName);
		filterParamsTable = (TableLayout) findViewById(R.id.filterParamsTable);
		
		// display filter name as listview title
		filterName.setText(filter.toString());
		
		// display filter's parameters
		reloadParameters(this);
	}
	
	protected void reloadParameters(Context context)
	{
		// Clearing first keeps rows from doubling, since onResume calls this again right after
		// onCreate.
		filterParamsTable.removeAllViews();
		
		// display filter's parameters in table
		if (filter != null)
		{
			for (FilterParameter p : filter.getParameters()) 
			{
				// single parameter row
				LayoutInflater inflator = ((Activity) context).getLayoutInflater();
			   	TableRow r = (TableRow) inflator.inflate(R.layout.table_row_parameter, null);
			   	
			   	// parameter's label
			   	TextView title = (TextView) r.findViewById(R.id.TableRowParameterTitle);
				// The label is the type name after its last dot, so org.opencv.core.Size gives
				// Size, while a primitive such as double has no dot and stays as is.
				String clas = p.getType().getName();
				if (clas.lastIndexOf('.') >= 0) 
					clas = clas.substring(clas.lastIndexOf('.') + 1);
			   	title.setText(clas);
			   	
			   	// parameter's variable chooser (spinner)
			   	Spinner spinner = (Spinner) r.findViewById(R.id.TableRowParameterSpinner);
			   	spinner.setTag(p);
			   	
			   	// add only variables with matching type
			   	List<FilterVariable> variables = new ArrayList<FilterVariable>();
			   	for (FilterVariable v : effect.getFilterVariable()) 
			   	{
			   		// Types are compared by Class identity, so a double parameter lists only
			   		// double variables, not Double or int ones.
			   		if (v.getType() == p.getType())
			   			variables.add(v);
			   	}
		        FilterVariableArrayAdapter spinnerArrayAdapter = new FilterVariableArrayAdapter(this, android.R.layout.simple_spinner_item, variables);
		        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        spinner.setAdapter(spinnerArrayAdapter);  
		        // Only a bound variable with a non-null value is preselected; a deleted variable
		        // has its value cleared, so it is skipped here.
		        if (p.variable != null && p.variable.getValue() != null) // if not null, set default selection
		        {
		        	int index = 0;
		        	for (FilterVariable v : variables)
		        	{
		        		// Matched by reference. If the bound variable is not among the matching
		        		// ones, index stays 0 and the first entry is selected.
		        		if (v == p.variable)
		        		{
		        			index = variables.indexOf(v);
		        			break;
		        		}
		        	}
		        	spinner.setSelection(index);
		        }
		        
		        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        	public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) 
		        	{
		        		FilterVariable var = (FilterVariable) adapter.getItemAtPosition(position);
		        		// The reporting view's parent is the spinner, whose tag is this row's
		        		// parameter.
		        		FilterParameter par = (FilterParameter) ((Spinner) view.getParent()).getTag();
		        		par.variable = var;
		        	}
		        	
		        	public void onNothingSelected(AdapterView<?> arg0) {}
		        });
		        
		        // add row to table
			   	filterParamsTable.addView(r);
			}
		}
	}
	
	@Override
	protected void onResume()
	{
        super.onResume();
        reloadParameters(this);
	}
	
	/**
	 * Spinner adapter showing each variable by its name in a new TextView, with positions used as
	 * ids.
	 */
	private class FilterVariableArrayAdapter extends ArrayAdapter<FilterVariable> 
	{
	    private Context context;
	    private List<FilterVariable> variables;
 
	    public FilterVariableArrayAdapter(Context context, int textViewResourceId,
	            List<FilterVariable> variables) {
	        super(context, textViewResourceId, variables);
	        this.context = context;
	        this.variables = variables;
	    }
 
	    @Override
	    public int getCount() {
	        return variables.size();
	    }
 
	    @Override
	    public FilterVariable getItem(int position) {
	        return variables.get(position);
	    }
 
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
 
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        TextView label = new TextView(context);
	        label.setText(variables.get(position).getName());
	        return label;
	    }
	}
}
