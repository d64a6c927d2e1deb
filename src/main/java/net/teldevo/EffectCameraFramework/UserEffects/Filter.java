/*
 * Wraps one public method of OpenCV's Imgproc or Core as a user-selectable step, with one
 * FilterParameter per argument. Each parameter is later bound to a FilterVariable, and apply
 * passes the variables' current values to the method by reflection. A Method cannot be serialized,
 * so only the declaring class name and the method's index in getMethods() order are kept.
 * getMethod rebuilds the Method from those after loading, so the index must match the order
 * getMethods returns. getName and toString derive display text from the method's generic
 * signature.
 */
package net.teldevo.EffectCameraFramework.UserEffects;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.opencv.core.Core;
import org.opencv.imgproc.Imgproc;

public class Filter implements Serializable
{
	private static final long serialVersionUID = -3729991455046606453L;
	
	private transient Method method;
	private String classString;
	/**
	 * Position of the method in its declaring class's getMethods() array, as counted by
	 * FilterManager.
	 */
	private int methodIndex;
	private FilterParameter[] parameters;
	
	public Filter(Method method, int methodIndexInClass)
	{
		this.method = method;
		this.classString = method.getDeclaringClass().getName();
		this.methodIndex = methodIndexInClass;
		
		Class[] paramClass = method.getParameterTypes();
		int length = paramClass.length;
		parameters = new FilterParameter[length];
		for(int i = 0; i < length; i++)
		{
			parameters[i] = new FilterParameter();
			parameters[i].setType(paramClass[i]);
			// Starts unbound; apply does nothing until every parameter has a variable.
			parameters[i].variable = null;
		}
	}
	

	public Method getMethod()
	{
		// the method is transient, so it is looked up again by class name and index after deserialization
		if(method == null)
		{
			Class c = null;
			if(Imgproc.class.getName().equals(classString))
				c = Imgproc.class;
			else if(Core.class.getName().equals(classString))
				c = Core.class;
			else
				new ClassNotFoundException(classString).printStackTrace();
			method = c.getMethods()[methodIndex];
		}
		return method;
	}
	
	@Override
	public Filter clone()
	{
		// The copy gets fresh, unbound parameters, so variable bindings are not carried over.
		return new Filter(getMethod(), methodIndex);
	}
	
	public FilterParameter getParameter(int index)
	{
		// Only the upper bound is checked; an index past the end gives null.
		if(index >= parameters.length)
			return null;
		return parameters[index];
	}
	
	public FilterParameter[] getParameters()
	{
		return parameters;
	}
	
	public String getName()
	{
		String name = getMethod().toGenericString();
		// Example: "public static void org.opencv.imgproc.Imgproc.blur(...)" is cut at '(' and
		// then after the last '.', giving "blur".
		name = name.substring(0, name.indexOf('('));
		int index = name.lastIndexOf('.');
		if(index >= 0)
			name = name.substring(index + 1);
		return name;
	}
	
	@Override
	public String toString()
	{
		// Splits on parentheses and commas. The first piece holds the modifiers and the qualified
		// name, and each later piece is a parameter type. Each piece is shortened to its simple
		// name, keeping one generic argument. For example, blur with Mat, Mat and Size arguments
		// becomes "blur(Mat,Mat,Size)", and java.util.List<org.opencv.core.Mat> becomes
		// "List<Mat>".
		String[] pieces = getMethod().toGenericString().split("[(,)]");
		int i = 0;
		String out = new String();
		for(String p : pieces)
		{
			int index = p.indexOf('<');
			if(index >= 0)
			{
				String list = p.substring(0, index);
				String type = p.substring(index + 1, p.indexOf('>'));
				index = list.lastIndexOf('.');
				if(index < 0)
					out += list;
				else
					out += list.substring(index + 1);
				out += '<'; 
				index = type.lastIndexOf('.');
				if(index < 0)
					out += type;
				else
					out += type.substring(index + 1);
				out += '>';
			}
			else
			{
				index = p.lastIndexOf('.');
				if(index < 0)
					out += p;
				else
					out += p.substring(index + 1);
			}
			
			if(i == 0)
				out += '(';  
			if(i > 0 && i < pieces.length - 1)
				out += ',';
			i++;
		}
		out += ')';
		return out;
	}
	
	public void apply() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException{
		int length = parameters.length;
		Object[] args = new Object[length];
		for(int i = 0; i < length; i++){
			if(parameters[i].variable == null){
				return;
			}
			args[i] = parameters[i].variable.value;			
		}
		// Imgproc.class is passed as the receiver, which invoke ignores for static methods; any
		// return value is discarded, so results reach the effect only through Mat arguments the
		// method writes into.
		getMethod().invoke(Imgproc.class, args);
	}
}
