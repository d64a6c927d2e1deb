package net.teldevo.EffectCameraFramework.Effects;

/**
 * Adjustable value of an effect, between min and max. The sliders read and write it as a percent
 * of that range.
 */
public class Parameter {
	
	protected String name;
	protected double min;
	protected double max;
	protected double value;
	
	public Parameter(String name, double min, double max, double value) {
		this.name = name;
		this.min = min;
		this.max = max;
		this.value = value;
	}
	
	public String getName() {
		return name;
	}
	
	public double getValue() {
		return value;
	}
	
	/**
	 * Where the value stands between min (0) and max (100)
	 */
	public int getPercent() {
		return (int)Math.round((value - min) * 100 / (max - min));
	}
	
	public void setPercent(int percent) {
		value = min + (max - min) * percent / 100;
	}
}
