package no.fenvavex.android.photocollage.project;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * A text on the collage: an image whose bitmap is the drawn text, kept here, since it has no link
 * to load it from.
 */
public class CollageText extends CollageImage {
	public String mText = "";
	/**
	 * The id of the font in FontAdapter.
	 */
	public long mFontId = 1;
	public int mTextColor = Color.WHITE;
	public int mOutlineColor = Color.BLACK;
	/**
	 * The outline's width as a part of the text size.
	 */
	public float mStrokeWidth = 0.05f;

	private Bitmap mTextBitmap;

	public CollageText(CollageProject project, float x, float y) {
		super(project, null, x, y);
	}

	public void setTextBitmap(Bitmap bitmap) {
		mTextBitmap = bitmap;
		mBitmap = bitmap;
	}

	@Override
	public boolean loadThumbnail() {
		return false;
	}

	@Override
	public void loadBitmap() {
		mBitmap = mTextBitmap;
	}
}
