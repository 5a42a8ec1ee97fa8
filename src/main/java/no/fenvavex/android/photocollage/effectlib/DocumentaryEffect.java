/*
 * Creates a BaseEffect for EffectFactory's documentary effect, with no extra state.
 */
package no.fenvavex.android.photocollage.effectlib;

import android.media.effect.EffectFactory;

public class DocumentaryEffect extends BaseEffect {
	public DocumentaryEffect() {
		super(EffectFactory.EFFECT_DOCUMENTARY);
	}
}
