/*
 * Builds a bitmap font atlas: createFont draws each character of a string into the caller's
 * bitmap, left to right in rows, and records a glyph for it with a normalized texture rectangle
 * and an advance width. Glyphs are kept in a 256-slot array indexed by character code. createFont
 * fills the array and getGlyph and measureText read it, so both return nothing useful until
 * createFont has run.
 */
package no.fenvavex.android.ds.render3d.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import no.fenvavex.android.ds.system.math.Vector2f;

public class FontFactory
{
	public static class Glyph
	{
		public Vector2f mTexCoords0;
		public Vector2f mTexCoords1;
		public float mWidth;

		public Glyph()
		{
			mTexCoords0 = new Vector2f();
			mTexCoords1 = new Vector2f();
		}
	}

	public Glyph[] mGlyphs;
	public int mBorder;
	public float mAscent;
	public float mDescent;
	public int mGlyphHeight;

	public FontFactory()
	{
		mGlyphs = new Glyph[256];
	}

	public void createFont(Bitmap pBitmap, Paint pPaint, String pCharacters, int pBorder)
	{
		int width = pBitmap.getWidth();
		int height = pBitmap.getHeight();
		mBorder = pBorder;

		pPaint.setTextAlign(Paint.Align.LEFT);

		Canvas canvas = new Canvas(pBitmap);

		// TODO: check canvas for alpha write

		mAscent = pPaint.ascent();
		mDescent = pPaint.descent();
		// Row height from ascent to descent, where ascent is negative: ascent -11.2 and descent
		// 2.9 give ceil(14.1) = 15.
		mGlyphHeight = (int) Math.ceil(mDescent - mAscent);

		float texScaleX = 1.0f / width;
		float texScaleY = 1.0f / height;

		int x = pBorder;
		int y = pBorder;
		char[] characters = pCharacters.toCharArray();
		for (int i = 0; i < characters.length; i++)
		{
			float w = pPaint.measureText(characters, i, 1);
			int wi = (int) Math.ceil(w);
			// Starts a new row when the glyph and its right border would reach the bitmap's right
			// edge. Each row step is the glyph height plus one border above and one below.
			if (x + wi + pBorder >= width)
			{
				x = pBorder;
				y += mGlyphHeight + pBorder + pBorder;
			}
			// Drawing at y - mAscent puts the top of the glyph at y, because the baseline sits
			// |ascent| below it.
			canvas.drawText(characters, i, 1, x, y - mAscent, pPaint);

			Glyph glyph = new Glyph();
			// The rectangle adds the border on each side and uses the exact width w, while the pen
			// moves by the rounded-up wi. With border 2, x at 2 and wi of 10, x moves on to 16.
			glyph.mTexCoords0.x = (x - pBorder) * texScaleX;
			glyph.mTexCoords1.x = (x + w + pBorder) * texScaleX;
			glyph.mTexCoords0.y = (y - pBorder) * texScaleY;
			glyph.mTexCoords1.y = (y + mDescent - mAscent + pBorder) * texScaleY;
			glyph.mWidth = w;
			// Each character's code must be below 256, because it indexes the array directly.
			mGlyphs[characters[i]] = glyph;

			x += wi + pBorder + pBorder;
		}
	}

	/**
	 * The character's glyph, or null when it has none. Characters past the array have none.
	 */
	public Glyph getGlyph(char pCharacter)
	{
		return pCharacter < mGlyphs.length ? mGlyphs[pCharacter] : null;
	}

	/**
	 * Sums the advance widths, and characters with no glyph add nothing.
	 */
	public float measureText(String pText)
	{
		float w = 0.0f;
		char[] characters = pText.toCharArray();
		for (int i = 0; i < characters.length; i++)
		{
			Glyph glyph = getGlyph(characters[i]);
			if (glyph != null)
			{
				w += glyph.mWidth;
			}
		}
		return w;
	}
}
