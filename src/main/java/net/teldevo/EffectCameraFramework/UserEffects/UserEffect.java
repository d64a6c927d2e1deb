/*
 * An Effect that a user assembles from a chain of Filters sharing one list of FilterVariables.
 * Variables 0 and 1 are the IN and OUT frames. apply fills them on each frame and then runs the
 * filters in list order, so each filter can use what earlier ones wrote into OUT or other Mat
 * variables.
 */
package net.teldevo.EffectCameraFramework.UserEffects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.teldevo.EffectCameraFramework.Effects.Effect;
import net.teldevo.EffectCameraFramework.Effects.Parameter;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class UserEffect implements Effect, Serializable
{

	private static final long serialVersionUID = -3357546743720968156L;
	
	private String name;
	protected List<Filter> filters = new ArrayList<Filter>();
	protected List<FilterVariable> variables = new ArrayList<FilterVariable>();
	
	public UserEffect()
	{
		// IN and OUT must stay at positions 0 and 1, because apply sets them by index.
		variables.add(new FilterVariable(Mat.class, "IN", null));
		variables.add(new FilterVariable(Mat.class, "OUT", null));
	}
	
	public List<Filter> getFilters()
	{
		return filters;
	}
	
	public List<FilterVariable> getFilterVariable()
	{
		return variables;
	}

	@Override
	public Parameter[] getParameters() {
		return null;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Mat apply(Mat in) {		
		if(filters.size() == 0)
			return in;
		// Converts the caller's Mat in place to three channels, so the input is changed even if a
		// filter later fails.
		Imgproc.cvtColor(in, in, Imgproc.COLOR_RGBA2RGB);
		variables.get(0).setValue(in);
		Mat out = new Mat();
		// OUT starts as a copy of IN, so a chain that never writes OUT returns the converted
		// input.
		in.copyTo(out);
		variables.get(1).setValue(out);
		for(Filter f : filters)
		{
			try {
				f.apply();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// The first failing filter stops the chain, and the converted input is returned in
				// place of the partly built OUT.
				return in;
			}
		}
		return out;
	}
}
