/*
 * Creates a BaseEffect for EffectFactory's grayscale effect, with no extra state.
 */
package no.fenvavex.android.photocollage.effectlib;

import android.media.effect.EffectFactory;

public class GrayscaleEffect extends BaseEffect {
	public GrayscaleEffect() {
		super(EffectFactory.EFFECT_GRAYSCALE);
	}
}
