/*
 * Creates a BaseEffect for EffectFactory's sharpen effect, with no extra state.
 */
package no.fenvavex.android.photocollage.effectlib;

import android.media.effect.EffectFactory;

public class SharpenEffect extends BaseEffect {
	public SharpenEffect() {
		super(EffectFactory.EFFECT_SHARPEN);
	}
}
