/*
 * Creates a BaseEffect for EffectFactory's fill light effect, with no extra state.
 */
package no.fenvavex.android.photocollage.effectlib;

import android.media.effect.EffectFactory;

public class FillLightEffect extends BaseEffect {
	public FillLightEffect() {
		super(EffectFactory.EFFECT_FILLLIGHT);
	}
}
