/*
 * Creates a BaseEffect for EffectFactory's posterize effect, with no extra state.
 */
package no.fenvavex.android.photocollage.effectlib;

import android.media.effect.EffectFactory;

public class PosterizeEffect extends BaseEffect {
	public PosterizeEffect() {
		super(EffectFactory.EFFECT_POSTERIZE);
	}
}
