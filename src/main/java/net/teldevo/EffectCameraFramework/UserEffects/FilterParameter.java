/*
 * Describes one argument slot of a Filter: its declared type, kept as a name so it survives
 * serialization, and the FilterVariable bound to it, whose value Filter.apply passes in.
 */
package net.teldevo.EffectCameraFramework.UserEffects;

import android.util.Log;

import java.io.Serializable;

public class FilterParameter implements Serializable
{
	private static final long serialVersionUID = 4183670289429439372L;
	
	private String typeString;
	private transient Class type;
	public FilterVariable variable;
	public FilterParameter() {
		
	}
	
	public Class getType() {
		// Class.forName cannot resolve primitive names, so double, int and boolean are mapped by
		// hand; if resolution fails, null is returned.
		if(type == null) {
			try {
				Log.e("", ""+typeString);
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
	public void setType(Class type) {
		this.typeString = type.getName();
		this.type = type;
	}
}
