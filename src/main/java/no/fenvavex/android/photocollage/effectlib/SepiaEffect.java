/*
 * Creates a BaseEffect for EffectFactory's sepia effect, with no extra state.
 */
package no.fenvavex.android.photocollage.effectlib;

import android.media.effect.EffectFactory;

public class SepiaEffect extends BaseEffect {
	public SepiaEffect() {
		super(EffectFactory.EFFECT_SEPIA);
	}
}
