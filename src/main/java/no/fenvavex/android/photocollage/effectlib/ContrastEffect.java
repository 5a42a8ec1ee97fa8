/*
 * Creates a BaseEffect for EffectFactory's contrast effect, with no extra state.
 */
package no.fenvavex.android.photocollage.effectlib;

import android.media.effect.EffectFactory;

public class ContrastEffect extends BaseEffect {
	public ContrastEffect() {
		super(EffectFactory.EFFECT_CONTRAST);
	}
}
