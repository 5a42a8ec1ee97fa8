package no.fenvavex.android.photocollage.effectlib;

import android.media.effect.EffectFactory;

/**
 * EffectFactory's black and white levels effect, of which the collage sets one level.
 */
public class WhiteEffect extends BaseEffect {
	public WhiteEffect() {
		super(EffectFactory.EFFECT_BLACKWHITE);
	}
}
