/*
 * Creates a BaseEffect for EffectFactory's fisheye effect, with no extra state.
 */
package no.fenvavex.android.photocollage.effectlib;

import android.media.effect.EffectFactory;

public class FisheyeEffect extends BaseEffect {
	public FisheyeEffect() {
		super(EffectFactory.EFFECT_FISHEYE);
	}
}
