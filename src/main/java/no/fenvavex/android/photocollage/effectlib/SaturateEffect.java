/*
 * Creates a BaseEffect for EffectFactory's saturate effect, with no extra state.
 */
package no.fenvavex.android.photocollage.effectlib;

import android.media.effect.EffectFactory;

public class SaturateEffect extends BaseEffect {
	public SaturateEffect() {
		super(EffectFactory.EFFECT_SATURATE);
	}
}
