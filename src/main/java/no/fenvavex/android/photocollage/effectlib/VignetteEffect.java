/*
 * Creates a BaseEffect for EffectFactory's vignette effect, with no extra state.
 */
package no.fenvavex.android.photocollage.effectlib;

import android.media.effect.EffectFactory;

public class VignetteEffect extends BaseEffect {
	public VignetteEffect() {
		super(EffectFactory.EFFECT_VIGNETTE);
	}
}
