/*
 * Draws a CollageText's lines centred in the view at the largest whole text size that fits within
 * 90% of the width and height, with an optional outline drawn under the filled body.
 * drawTextOnBitmap runs the same steps into a transparent bitmap of a given width. The steps share
 * mPaint and mLines and must run in this order: initPaint splits the text and sets the typeface,
 * determineMaxTextSize fits the size to those lines, and drawText uses that size. mCollageText
 * must be set before drawing. mFontInfo may be null.
 */
package no.fenvavex.android.photocollage.addtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import no.fenvavex.android.photocollage.MyLog;
import no.fenvavex.android.photocollage.project.CollageText;

public class TextPreviewView extends View {

    public CollageText mCollageText;
    public FontAdapter.FontInfo mFontInfo;

    private Paint mPaint = new Paint();
    /**
     * Holds one empty line until splitText replaces it with the current text's lines.
     */
    private String mLines[] = new String[]{""};


    public TextPreviewView(Context context) {
        super(context);
    }

    public TextPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        canvas.drawColor(Color.TRANSPARENT);

        initPaint();
        // The 0.9 factors leave a margin. A 400×200 view fits text into 360×180.
        determineMaxTextSize(width * 0.9f, height * 0.9f);
        drawText(canvas, width, height);
    }


    private void initPaint() {
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);

        // When no font is chosen, the paint keeps whatever typeface it already had.
        if (mFontInfo != null) {
            mPaint.setTypeface(mFontInfo.mTypeFace);
        }
        splitText(mCollageText.mText);
    }

    private void drawText(Canvas canvas, int width, int height) {
        float textHeight = (mPaint.descent() - mPaint.ascent());
        float textBlockHeight = textHeight * mLines.length;
        float textStartX = width * 0.5f;
        // Centres the block vertically. ascent is negative, so subtracting it moves the first
        // baseline down by one ascent. For example, height 200, ascent -40, descent 10 and two
        // lines give textHeight 50, block 100 and start y = 50 + 40 = 90.
        float textStartY = 0.5f * (height-textBlockHeight) - mPaint.ascent();

        // The stroke is drawn first so the fill painted afterwards covers its inner half, leaving
        // an outline around the letters.
        if (mCollageText.mStrokeWidth > 0) {
            // Draw stroke
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mCollageText.mOutlineColor);

            float y = textStartY;
            for (String line : mLines) {
                Path path = new Path();
                mPaint.getTextPath(line, 0, line.length(), textStartX, y, path);
                path.close();
                canvas.drawPath(path, mPaint);
                y += textHeight;
            }
        }

        // Draw body
        mPaint.setStyle(Paint.Style.FILL);
        // The body is filled with the text colour using the same baselines as the outline, so the
        // two line up.
        mPaint.setColor(mCollageText.mTextColor);

        float y = textStartY;
        for (String line : mLines) {
            Path path = new Path();
            mPaint.getTextPath(line, 0, line.length(), textStartX, y, path);
            path.close();
            canvas.drawPath(path, mPaint);
            y += textHeight;
        }
    }

    public Bitmap drawTextOnBitmap(int width) {
        initPaint();
        // The width also serves as the height limit. The bitmap height is then block height / 0.9,
        // so a 180 px block gets a 200 px bitmap with the same relative margin as the view.
        determineMaxTextSize(width * 0.9f, width * 0.9f);

        float textHeight = (mPaint.descent() - mPaint.ascent());
        float textBlockHeight = textHeight * mLines.length;
        int bmpHeight = (int) (textBlockHeight / 0.9f);

        MyLog.d("drawTextOnBitmap: createBitmap(" + width + ", " + bmpHeight + ")");
        Bitmap bitmap = Bitmap.createBitmap(width, bmpHeight, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        drawText(canvas, bitmap.getWidth(), bitmap.getHeight());
        return bitmap;
    }

    /**
     * Raises the size from 2 one step at a time until the block height or the longest line reaches
     * its limit, then steps back one. A limit reached already at size 2 returns 1. The stroke
     * width is set as mStrokeWidth times the size, so the outline scales with the text.
     */
    private int determineMaxTextSize(float maxWidth, float maxHeight) {
        int textSize = 1;
        float textWidth = 0;
        float textBlockHeight = 0;
        do {
            textSize++;
            mPaint.setTextSize(textSize);
            mPaint.setStrokeWidth(textSize * mCollageText.mStrokeWidth);

            textBlockHeight = (mPaint.descent() - mPaint.ascent()) * mLines.length;
            if (textBlockHeight >= maxHeight) {
                break;
            }

            // Find the longest line
            textWidth = 0;
            for (String line : mLines) {
                float tw = mPaint.measureText(line);
                if (tw > textWidth) {
                    textWidth = tw;
                }
            }
            if (textWidth >= maxWidth) {
                break;
            }
        } while (true);

        // The size just tried reached a limit, so the previous size is the largest that fits.
        textSize--;
        mPaint.setTextSize(textSize);
        mPaint.setStrokeWidth(textSize * mCollageText.mStrokeWidth);
        return textSize;
    }

    private void splitText(String text) {
        // Trimming the whole text first drops leading and trailing blank lines. Trimming each line
        // keeps spaces from shifting the centred text. Empty text gives a single empty line.
        mLines = text.trim().split("\n");
        for (int i = 0; i < mLines.length; i++) {
            mLines[i] = mLines[i].trim();
        }
    }
}
