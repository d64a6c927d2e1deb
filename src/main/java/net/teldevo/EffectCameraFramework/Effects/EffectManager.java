/*
 * Holds the fixed list of available effects and the one currently active, which CameraPreview
 * reads on every frame to process it. The order of the list is the order of the add calls here,
 * with the pass-through No first.
 */
package net.teldevo.EffectCameraFramework.Effects;

import java.util.ArrayList;
import java.util.List;

import net.teldevo.EffectCameraFramework.Effects.EffectLib.ArticleEffect;
import net.teldevo.EffectCameraFramework.Effects.EffectLib.Canny;
import net.teldevo.EffectCameraFramework.Effects.EffectLib.ColoredArticleEffect;
import net.teldevo.EffectCameraFramework.Effects.EffectLib.ColoredArticleEffect2;
import net.teldevo.EffectCameraFramework.Effects.EffectLib.Comix;
import net.teldevo.EffectCameraFramework.Effects.EffectLib.Grayscale;
import net.teldevo.EffectCameraFramework.Effects.EffectLib.No;
import net.teldevo.EffectCameraFramework.Effects.EffectLib.Sobel;

public class EffectManager{
	
	/**
	 * getEffects hands out this same list, so a caller's changes alter the manager's effects.
	 */
	protected List<Effect> effects;
	protected Effect activeEffect;
	
	public EffectManager() {
		effects = new ArrayList<Effect>();
		effects.add(new No());
		effects.add(new Comix());
		effects.add(new ColoredArticleEffect2());
		effects.add(new ArticleEffect());
		effects.add(new ColoredArticleEffect());
		
		effects.add(new Canny());
		effects.add(new Sobel());
		effects.add(new Grayscale());
		
		// Selecting the first entry means activeEffect is non-null right after construction and
		// frames pass through unchanged until another is chosen.
		setActiveEffect(effects.get(0));
	}
	
	public List<Effect> getEffects() {
		return effects;
	}
	
	public Effect getActiveEffect() {
		return activeEffect;
	}
	
	public void setActiveEffect(Effect active) {
		// Any effect is accepted, even one not in the list; null makes CameraPreview return frames
		// unchanged.
		activeEffect = active;
	}
	
}
