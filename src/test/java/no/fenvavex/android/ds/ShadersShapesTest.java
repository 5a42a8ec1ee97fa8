/*
 * Tests the 3D rendering layer under Robolectric with native graphics. It covers shaders reading
 * their sources and linking, a texture unit's minification filter, and a shape that refuses to
 * render without a shader. It also checks a font atlas that feeds the glyph quads of a text shape.
 * One test swaps GL calls for a ShadowGLDevice subclass so it can see the values the code sets.
 * The text test draws real glyphs into a bitmap, then checks the atlas pixels and the vertex
 * layout built from it.
 */
package no.fenvavex.android.ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import no.fenvavex.android.ds.render3d.shaders.LinearColorShader;
import no.fenvavex.android.ds.render3d.shaders.SolidColorShader;
import no.fenvavex.android.ds.render3d.shaders.SolidTextureShader;
import no.fenvavex.android.ds.render3d.shapes.StandardShape;
import no.fenvavex.android.ds.render3d.shapes.TextShape;
import no.fenvavex.android.ds.render3d.textures.Texture2d;
import no.fenvavex.android.ds.render3d.tools.FontFactory;
import no.fenvavex.android.ds.system.math.Matrix4d;
import stubs.ShadowGLDevice;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShadersShapesTest {
	@Test
	public void shadersReadTheirSourcesAndLink() {
		SolidTextureShader st = new SolidTextureShader();
		st.update();
		SolidColorShader sc = new SolidColorShader();
		sc.update();
		LinearColorShader lc = new LinearColorShader();
		lc.update();
		// Robolectric gives location 0 to every name that is looked up after the link.
		assertEquals(0, st.mTextureCoordsLocation);
		assertEquals(0, lc.mColorLocation);
		// This shader has no texture coordinate attribute, so its location stays at -1. It is
		// never set to the 0 that every looked-up name would get.
		assertEquals(-1, sc.mTextureCoordsLocation);
	}

	/** A device that keeps the last minification filter set on a texture. */
	@Implements(GLES20.class)
	public static class TextureFilterDevice extends ShadowGLDevice {
		/**
		 * The shadowed GL call writes it and the test reads it, so it is static like the shadowed
		 * method.
		 */
		static int sMinFilter;

		@Implementation
		protected static void glTexParameteri(int target, int pname, int param) {
			// Other parameters, such as wrap modes or the magnification filter, are ignored, so
			// only the minification value reaches the assertion.
			if (pname == GLES20.GL_TEXTURE_MIN_FILTER)
				sMinFilter = param;
		}
	}

	@Test
	@Config(shadows = TextureFilterDevice.class)
	public void linearTextureUnitWithoutMipmapsMinifiesLinearly() {
		SolidTextureShader shader = new SolidTextureShader();
		shader.mTexture.mUseTexture = true;
		// This 4 x 4 texture is built without mipmaps, and the test expects plain linear
		// minification, not a mipmap mode.
		shader.mTexture.mTexture2d = new Texture2d(4, 4);
		shader.mTexture.enable();
		assertEquals(GLES20.GL_LINEAR, TextureFilterDevice.sMinFilter);
	}

	@Test(expected = RuntimeException.class)
	public void shapeWithoutShaderRefusesToRender() {
		// A new shape has no shader assigned, and rendering it is expected to throw instead of
		// drawing.
		new StandardShape().render(new Matrix4d());
	}

	@Test
	public void textShapeLaysOutGlyphQuadsFromTheAtlas() {
		Bitmap atlas = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setTextSize(24);
		paint.setColor(Color.WHITE);
		FontFactory font = new FontFactory();
		// Only A and B are drawn into the atlas. mGlyphs is indexed by character code, so C's slot
		// stays null.
		font.createFont(atlas, paint, "AB", 2);
		assertTrue(font.mGlyphs['A'].mWidth > 0);
		assertNull(font.mGlyphs['C']);
		// C has no glyph, and the euro sign is past the 256 glyphs.
		assertEquals(font.mGlyphs['A'].mWidth + font.mGlyphs['B'].mWidth, font.measureText("AC\u20acB"), 1e-4);
		// Counts the pixels that are not fully transparent in the atlas's top-left 64 x 40 corner,
		// where the two glyphs are expected to land.
		int drawn = 0;
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 40; y++)
				if (Color.alpha(atlas.getPixel(x, y)) > 0) drawn++;
		assertTrue("glyphs are drawn into the atlas", drawn > 20);

		TextShape shape = new TextShape();
		// C has no glyph and the euro sign is out of range, so neither gives a quad and only A and
		// B are laid out.
		shape.insertText(font, "AC\u20acB", null, TextShape.AlignH.Center, TextShape.AlignV.Baseline);
		// Two glyphs give two quads of four vertices and two triangles each, which is 8 vertices
		// and 4 triangles in all.
		assertEquals(8, shape.mVertexPositions.size());
		assertEquals(4, shape.mTriangles.size());
		float half = 0.5f * font.measureText("AB");
		// Centred text runs from minus half the measured width to plus half. The quads reach 2
		// units past each end: vertex 0 is the left edge of the first quad and vertex 5 a right
		// edge of the second.
		assertEquals(-half - 2, shape.mVertexPositions.get(0).x, 1e-4);
		assertEquals(half + 2, shape.mVertexPositions.get(5).x, 1e-4);
		// The second quad's texture coordinates come from B's rectangle in the atlas.
		assertEquals(font.mGlyphs['B'].mTexCoords1.x, shape.mVertexTextures.get(5).x, 1e-6);
		assertNotNull(shape.mVertexTextures);
		// Runs the shape's update after layout, and the test passes only if it does not throw.
		shape.update();
	}
}
