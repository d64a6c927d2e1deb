package net.teldevo.EffectCameraFramework.UserEffects;

import java.io.Serializable;

import org.opencv.core.Mat;

public class FilterVariable implements Serializable
{  
	private static final long serialVersionUID = 1884954647654591973L;
	
	protected String typeString;
	protected transient Class type;
	protected String name;
	/**
	 * Transient, so every value is null after loading. UserEffect.apply refills IN and OUT on each
	 * frame.
	 */
	protected transient Object value;
	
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
	
	@Override
    public String toString()
	{
        // Mat variables print as e.g. "MAT-IN" whatever their value is.
        if(type == Mat.class)
        	return "MAT-" + name;
        if(getValue() == null)
        	return "null";
        return getValue().toString();
    }
}
