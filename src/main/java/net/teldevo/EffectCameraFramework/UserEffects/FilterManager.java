/*
 * Builds, once per process, the catalogue of OpenCV operations a user can pick. A public method of
 * Imgproc or Core becomes a Filter when it takes at least one argument and all its argument types
 * are in the supported set. Imgproc is scanned first, then Core. The combined list is then sorted
 * by simple method name, ignoring case, so overloads sit next to each other.
 */
package net.teldevo.EffectCameraFramework.UserEffects;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class FilterManager {
	private static FilterManager filterManager;
	protected List<Filter> filters;
	
	private FilterManager()
	{
		filters = new ArrayList<Filter>();
		Method[] methods = Imgproc.class.getMethods();
		// Starts at -1 and is raised before any test, so it equals the method's array position
		// even when earlier methods were skipped.
		int index = -1;
		for(Method method : methods)
		{
			index++;
			Class[] types = method.getParameterTypes(); 
			boolean supported = true;
			// Methods with no arguments are left out.
			if(types.length > 0)
			{
				for(int i = 0; i < types.length; i++){
					if(!isSupportedType(types[i]))
					{
						supported = false;
						break;
					}
				}
				if(supported)
				{		
					Filter filter = new Filter(method, index);				
					filters.add(filter);
				}
			}
		}
		methods = Core.class.getMethods();
		// Reset so Core methods are numbered from zero within Core's own array.
		index = -1;
		for(Method method : methods)
		{
			index++;
			Class[] types = method.getParameterTypes(); 
			boolean supported = true;
			if(types.length > 0)
			{
				for(int i = 0; i < types.length; i++){
					if(!isSupportedType(types[i]))
					{
						supported = false;
						break;
					}
				}
				if(supported)
				{				
					Filter filter = new Filter(method, index);				
					filters.add(filter);
				}
			}
		}
		Collections.sort(filters, new Comparator<Filter>() {
			
			@Override
			public int compare(Filter filter1, Filter filter2) {
				return filter1.getName().compareToIgnoreCase(filter2.getName());
			}
		});
	}
	/**
	 * Any other argument type, such as long, float or a List, excludes the whole method.
	 */
	private boolean isSupportedType(Class type)
	{
		if(type == Boolean.TYPE)
			return true;
		else if(type == Double.TYPE)
			return true;
		else if(type == Integer.TYPE)
			return true;
		else if(type == Mat.class)
			return true;
		else if(type == Size.class)
			return true;
		else if(type == Scalar.class)
			return true;
		else if(type == Point.class)
			return true;
		else if(type == Rect.class)
			return true;		
		return false;
	}
	
	/**
	 * Created on the first call; later calls reuse the same scanned list.
	 */
	public static FilterManager getInstance()
	{
		if(filterManager == null)
			filterManager = new FilterManager();
		return filterManager;
	}

	public List<Filter> getFilters() {
		// Returns the live list, so changes made by a caller are seen by every later getInstance
		// user.
		return filters;
	}
}
