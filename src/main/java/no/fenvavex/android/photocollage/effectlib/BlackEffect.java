package no.fenvavex.android.photocollage.effectlib;

import android.media.effect.EffectFactory;

/**
 * EffectFactory's black and white levels effect, of which the collage sets one level.
 */
public class BlackEffect extends BaseEffect {
	public BlackEffect() {
		super(EffectFactory.EFFECT_BLACKWHITE);
	}
}
