/*
 * Creates a BaseEffect for EffectFactory's cross-process effect, with no extra state.
 */
package no.fenvavex.android.photocollage.effectlib;

import android.media.effect.EffectFactory;

public class CrossProcessEffect extends BaseEffect {
	public CrossProcessEffect() {
		super(EffectFactory.EFFECT_CROSSPROCESS);
	}
}
