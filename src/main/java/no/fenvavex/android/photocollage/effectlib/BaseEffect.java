package no.fenvavex.android.photocollage.effectlib;

import android.media.effect.Effect;
import android.media.effect.EffectContext;

import no.fenvavex.android.ds.render3d.textures.Texture2d;

/**
 * An effect of android.media.effect, made on the current GL context; every call needs that
 * context on the calling thread.
 */
public abstract class BaseEffect {
	private final String mEffectName;
	private EffectContext mEffectContext;
	private Effect mEffect;

	/**
	 * @param effectName One of EffectFactory's EFFECT_ names.
	 */
	protected BaseEffect(String effectName) {
		mEffectName = effectName;
	}

	public void init() {
		mEffectContext = EffectContext.createWithCurrentGlContext();
		mEffect = mEffectContext.getFactory().createEffect(mEffectName);
	}

	public void setParameter(String name, float value) {
		mEffect.setParameter(name, value);
	}

	/**
	 * Draws the source texture of the given size through the effect into the destination.
	 */
	public void apply(Texture2d src, int width, int height, Texture2d dst) {
		mEffect.apply(src.mTextureNameGL, width, height, dst.mTextureNameGL);
	}

	public void dispose() {
		mEffect.release();
		mEffectContext.release();
	}
}
