/*
 * Builds single-line text geometry from a FontFactory by laying out each glyph as a textured quad.
 * It starts from an x offset set by horizontal alignment and a y offset set by vertical alignment.
 * It replaces the shape's positions, texture coordinates and triangles, which reach the GPU only
 * after update().
 */
package no.fenvavex.android.ds.render3d.shapes;

import java.util.ArrayList;

import no.fenvavex.android.ds.render3d.primitives.Triangle;
import no.fenvavex.android.ds.render3d.tools.FontFactory;
import no.fenvavex.android.ds.system.math.Matrix4f;
import no.fenvavex.android.ds.system.math.Vector2f;
import no.fenvavex.android.ds.system.math.Vector3f;

public class TextShape extends StandardShape {

    public enum AlignH {
        Left,
        Right,
        Center
    }

    public enum AlignV {
        Baseline, Middle
    }

    public void insertText(FontFactory pFontFactory, String pText,
                           Matrix4f pMatrix, AlignH pAlignH, AlignV pAlignV) {
        ArrayList<Vector3f> v = new ArrayList<Vector3f>();
        ArrayList<Triangle> t = new ArrayList<Triangle>();
        ArrayList<Vector2f> uv = new ArrayList<Vector2f>();

        final float ascent = pFontFactory.mAscent;
        final float descent = pFontFactory.mDescent;
        final int border = pFontFactory.mBorder;
        float x = 0;
        float y = 0;

        // Center starts the line at minus half the measured width and Right at minus the full
        // width, so a measured width of 100 starts x at -50 or -100.
        if (pAlignH == AlignH.Center) {
            x -= 0.5f * pFontFactory.measureText(pText);
        } else if (pAlignH == AlignH.Right) {
            x -= pFontFactory.measureText(pText);
        }

        if (pAlignV == AlignV.Middle) {
            // Places the ascent and descent lines symmetrically about y = 0: with ascent 8 and
            // descent 2, y = -5, so before the border the quad's edges land at 3 and -3.
            y = 0.5f * (descent - ascent) - descent;
        }

        char[] chars = pText.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Indexed by char code. Chars without a glyph, or past the array, are skipped and take
            // no advance.
            FontFactory.Glyph glyph = pFontFactory.getGlyph(chars[i]);

            if (glyph == null)
                continue;

            final float w = glyph.mWidth;

            // The quad grows by border on every side, but x advances only by w, so with border 2
            // and w 10 a glyph at x = 0 spans -2 to 12 and the next quad starts at 8.
            float x0 = x - border;
            float x1 = x + w + border;
            float y0 = y + ascent - border;
            float y1 = y + descent + border;

            float u0 = glyph.mTexCoords0.x;
            float u1 = glyph.mTexCoords1.x;
            float v0 = glyph.mTexCoords0.y;
            float v1 = glyph.mTexCoords1.y;

            int idx = v.size();
            v.add(new Vector3f(x0, y0, 0));
            v.add(new Vector3f(x1, y0, 0));
            v.add(new Vector3f(x1, y1, 0));
            v.add(new Vector3f(x0, y1, 0));

            uv.add(new Vector2f(u0, v0));
            uv.add(new Vector2f(u1, v0));
            uv.add(new Vector2f(u1, v1));
            uv.add(new Vector2f(u0, v1));

            // The corners were added as (x0,y0), (x1,y0), (x1,y1), (x0,y1), and these two
            // triangles split the quad along the diagonal from the first corner to the third.
            t.add(new Triangle(idx, idx + 3, idx + 2));
            t.add(new Triangle(idx, idx + 2, idx + 1));

            x += w;
        }

        mVertexPositions = v;
        mVertexTextures = uv;
        mTriangles = t;
    }
}
