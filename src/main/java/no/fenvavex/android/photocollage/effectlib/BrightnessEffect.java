/*
 * Creates a BaseEffect for EffectFactory's brightness effect, with no extra state.
 */
package no.fenvavex.android.photocollage.effectlib;

import android.media.effect.EffectFactory;

public class BrightnessEffect extends BaseEffect {
	public BrightnessEffect() {
		super(EffectFactory.EFFECT_BRIGHTNESS);
	}
}
