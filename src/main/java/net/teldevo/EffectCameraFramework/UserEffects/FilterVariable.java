/*
 * A named value that filters read and write: either a user-set constant or one of the IN/OUT
 * frames. Several FilterParameters can point at the same variable, so a Mat written by one filter
 * is read by the next. The custom writeObject and readObject turn OpenCV value types into double
 * arrays and back. After loading, the stored type name decides which class the numbers are rebuilt
 * as.
 */
package net.teldevo.EffectCameraFramework.UserEffects;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;

public class FilterVariable implements Serializable
{  
	private static final long serialVersionUID = 1884954647654591973L;
	
	protected String typeString;
	protected transient Class type;
	protected String name;
	/**
	 * Transient, because a Mat can't be written: a frame value is null after loading, and
	 * UserEffect.apply refills IN and OUT on each frame. savedValue keeps the other values.
	 */
	protected transient Object value;
	/**
	 * The value as saved: a number or boolean as it is, a Size, Point, Rect or Scalar as its
	 * numbers, since those classes are not serializable
	 */
	private Object savedValue;
	
	public FilterVariable(Class type, String name, Object value)
	{
		this.type = type;
		this.typeString = type.getName();
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public Class getType() {
		// The type is resolved lazily from its saved name, because the Class field is transient;
		// double, int and boolean are mapped by hand because Class.forName cannot resolve
		// primitives.
		if(type == null) {
			try {
				if(typeString.equals("double"))
					type = double.class;
				else if(typeString.equals("int"))
					type = int.class;
				else if(typeString.equals("boolean"))
					type = boolean.class;
				else
					type = Class.forName(typeString);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return type;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setType(Class type) {
		this.type = type;
		this.typeString = type.getName();
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Mats are dropped; other values are kept as they are unless a branch below replaces them
		// with their numbers. For example, a Size of 3 by 5 is saved as {3.0, 5.0}.
		savedValue = value instanceof Mat ? null : value;
		if(value instanceof Size)
			savedValue = new double[] {((Size) value).width, ((Size) value).height};
		else if(value instanceof Point)
			savedValue = new double[] {((Point) value).x, ((Point) value).y};
		else if(value instanceof Rect)
			savedValue = new double[] {((Rect) value).x, ((Rect) value).y, ((Rect) value).width, ((Rect) value).height};
		else if(value instanceof Scalar)
			savedValue = ((Scalar) value).val;
		// Must run after savedValue is set, because defaultWriteObject writes it along with
		// typeString and name.
		out.defaultWriteObject();
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Plain numbers and booleans are used directly; only double arrays need rebuilding.
		value = savedValue;
		if(!(savedValue instanceof double[]))
			return;
		double[] numbers = (double[]) savedValue;
		// Example: {1, 2, 10, 20} with type Rect becomes a rectangle at (1, 2) sized 10 by 20. A
		// double array whose type matches none of these branches stays a raw array.
		if(getType() == Size.class)
			value = new Size(numbers);
		else if(getType() == Point.class)
			value = new Point(numbers);
		else if(getType() == Rect.class)
			value = new Rect(numbers);
		else if(getType() == Scalar.class)
			value = new Scalar(numbers);
	}
	
	@Override
    public String toString()
	{
        // Mats are shown by name, for example "MAT-IN", rather than by content.
        if(getType() == Mat.class)
        	return "MAT-" + name;
        if(getValue() == null)
        	return "null";
        return getValue().toString();
    }
}
