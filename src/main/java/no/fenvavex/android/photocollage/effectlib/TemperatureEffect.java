/*
 * Creates a BaseEffect for EffectFactory's temperature effect, with no extra state.
 */
package no.fenvavex.android.photocollage.effectlib;

import android.media.effect.EffectFactory;

public class TemperatureEffect extends BaseEffect {
	public TemperatureEffect() {
		super(EffectFactory.EFFECT_TEMPERATURE);
	}
}
