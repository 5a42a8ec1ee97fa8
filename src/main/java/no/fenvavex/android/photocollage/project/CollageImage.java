package no.fenvavex.android.photocollage.project;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

import no.fenvavex.android.ds.render3d.textures.Texture2d;
import no.fenvavex.android.ds.system.math.Matrix4d;
import no.fenvavex.android.photocollage.effectlib.BaseEffect;
import no.fenvavex.android.photocollage.effects.CollageEffectFactory;

/**
 * An image placed on the collage: its centre and size in project units, and a border.
 */
public class CollageImage extends CollageBitmap {
	/**
	 * The photo's texture; mTexture is what is drawn.
	 */
	public Texture2d mPhotoTexture;
	/**
	 * The border's width as a part of the image's longer side.
	 */
	public float mBorderWidth = 0.0f;

	/**
	 * The effect's name in CollageEffectFactory, or null for none, and its parameters' values.
	 * After a change mEffectChanged is set, and the GL thread draws the photo through the effect
	 * anew.
	 */
	public String mEffectName;
	public final HashMap<String, Float> mEffectValues = new HashMap<String, Float>();
	public boolean mEffectChanged;
	private Texture2d mEffectTexture;
	private int mPhotoWidth;
	private int mPhotoHeight;

	public float mX;
	public float mY;
	/**
	 * 0 until the first bitmap is uploaded, which fits the image into half the project.
	 */
	public float mWidth;
	public float mHeight;

	public CollageImage(CollageProject project, String link, float x, float y) {
		super(project, link);
		mX = x;
		mY = y;
	}

	@Override
	public void onSurfaceCreated() {
		super.onSurfaceCreated();
		mTexture = mPhotoTexture;
		mEffectTexture = null;
	}

	@Override
	protected void onBitmapUploaded(Bitmap bitmap) {
		mPhotoTexture = mTexture;
		mPhotoWidth = bitmap.getWidth();
		mPhotoHeight = bitmap.getHeight();
		mEffectChanged = true;
		if (mWidth == 0) {
			float s = 0.5f * Math.min((float) mProjectWidth / bitmap.getWidth(),
					(float) mProjectHeight / bitmap.getHeight());
			mWidth = bitmap.getWidth() * s;
			mHeight = bitmap.getHeight() * s;
		}
	}

	@Override
	public void render(Matrix4d mvp, boolean selected) {
		if (mEffectChanged && mPhotoWidth > 0)
			applyEffect();
		super.render(mvp, selected);
	}

	private void applyEffect() {
		mEffectChanged = false;
		mTexture = mPhotoTexture;
		BaseEffect effect = (mEffectName == null) ? null : CollageEffectFactory.createEffect(mEffectName);
		if (effect == null)
			return;
		if (mEffectTexture == null)
			mEffectTexture = new Texture2d();
		for (Map.Entry<String, Float> value : mEffectValues.entrySet())
			effect.setParameter(value.getKey(), value.getValue());
		effect.apply(mPhotoTexture, mPhotoWidth, mPhotoHeight, mEffectTexture);
		effect.dispose();
		mTexture = mEffectTexture;
	}

	@Override
	protected float[] getRect() {
		return new float[] {mX - 0.5f * mWidth, mY - 0.5f * mHeight, mX + 0.5f * mWidth, mY + 0.5f * mHeight};
	}

	@Override
	protected float getBorder() {
		return mBorderWidth * Math.max(mWidth, mHeight);
	}

	public boolean contains(float x, float y) {
		float[] r = getRect();
		return x >= r[0] && x <= r[2] && y >= r[1] && y <= r[3];
	}
}
