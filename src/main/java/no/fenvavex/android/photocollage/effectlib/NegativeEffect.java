/*
 * Creates a BaseEffect for EffectFactory's negative effect, with no extra state.
 */
package no.fenvavex.android.photocollage.effectlib;

import android.media.effect.EffectFactory;

public class NegativeEffect extends BaseEffect {
	public NegativeEffect() {
		super(EffectFactory.EFFECT_NEGATIVE);
	}
}
