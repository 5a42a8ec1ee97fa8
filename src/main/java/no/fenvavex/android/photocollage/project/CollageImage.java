package no.fenvavex.android.photocollage.project;

import android.graphics.Bitmap;

import no.fenvavex.android.ds.render3d.textures.Texture2d;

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
	}

	@Override
	protected void onBitmapUploaded(Bitmap bitmap) {
		mPhotoTexture = mTexture;
		if (mWidth == 0) {
			float s = 0.5f * Math.min((float) mProjectWidth / bitmap.getWidth(),
					(float) mProjectHeight / bitmap.getHeight());
			mWidth = bitmap.getWidth() * s;
			mHeight = bitmap.getHeight() * s;
		}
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
