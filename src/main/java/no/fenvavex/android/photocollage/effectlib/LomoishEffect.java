/*
 * Creates a BaseEffect for EffectFactory's lomo-ish effect, with no extra state.
 */
package no.fenvavex.android.photocollage.effectlib;

import android.media.effect.EffectFactory;

public class LomoishEffect extends BaseEffect {
	public LomoishEffect() {
		super(EffectFactory.EFFECT_LOMOISH);
	}
}
