/*
 * Robolectric unit tests of the math library. They cover colour packing, blending and clamping,
 * matrix products and scaling, the Matrix3d JSON round trip, the power-of-two and clamp helpers,
 * and the ortho projection's element layout, each checked against hand-computed numbers.
 */
package no.fenvavex.android.ds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import no.fenvavex.android.ds.system.math.Color;
import no.fenvavex.android.ds.system.math.MathTools;
import no.fenvavex.android.ds.system.math.Matrix2d;
import no.fenvavex.android.ds.system.math.Matrix3d;
import no.fenvavex.android.ds.system.math.Matrix4d;
import no.fenvavex.android.ds.system.math.Vector2d;
import no.fenvavex.android.ds.system.math.Vector3d;

@RunWith(RobolectricTestRunner.class)
public class MathTest {
	@Test
	public void colorPacksBlendsAndClamps() {
		// ABGR puts alpha in the top byte, then blue, green and red: 1 gives FF, 0.5 gives 80 and
		// 0 gives 00.
		assertEquals(0xFF0080FF, new Color(1f, 0.5f, 0f, 1f).toABGR());
		assertEquals(0xFFFF8000, new Color(1f, 0.5f, 0f, 1f).toARGB());
		// Alpha comes from the top byte: 0x80 is 128, so a is 128/255, and the red byte FF gives
		// 1.
		Color c = Color.argb_8888(0x80FF0000);
		assertEquals(128 / 255f, c.a, 1e-6);
		assertEquals(1f, c.r, 1e-6);
		assertEquals(0.5f, Color.blend(new Color(0, 0, 0), new Color(1, 1, 1), 0.5f).g, 1e-6);
		// 0.8 times 2 is 1.6, which is clamped to 1, while 0.2 gives 0.4 and alpha is left at 0.5.
		Color m = Color.multiply(new Color(0.8f, 0.2f, 0.1f, 0.5f), 2f);
		assertEquals(1f, m.r, 1e-6);
		assertEquals(0.4f, m.g, 1e-6);
		assertEquals(0.5f, m.a, 1e-6);
	}

	@Test
	public void matrixProductsAndScale() {
		Matrix2d a = new Matrix2d();
		a.m12 = 2;
		Matrix2d b = new Matrix2d();
		b.scale(3, 5);
		// With a as [[1,2],[0,1]] and b as diag(3,5), p is [[3,10],[0,5]], so m12 is 10 and (1,1)
		// maps to x = 3 + 10 = 13.
		Matrix2d p = Matrix2d.multiply(a, b);
		assertEquals(10.0, p.m12, 0);
		assertEquals(13.0, Matrix2d.multiply(p, new Vector2d(1, 1)).x, 0);

		Matrix3d t = new Matrix3d();
		t.m13 = 4;
		Matrix3d s = new Matrix3d();
		s.scale(2);
		// Scale 2 times a translation of 4 gives 8. The translation applied to (2,0,1) gives x = 2
		// + 4 = 6.
		assertEquals(8.0, Matrix3d.multiply(s, t).m13, 0);
		assertEquals(6.0, Matrix3d.multiply(t, new Vector3d(2, 0, 1)).x, 0);
	}

	@Test
	public void matrix3dJsonRoundTripAndShortArray() throws JSONException {
		Matrix3d m = new Matrix3d();
		m.m12 = 1.5;
		m.m33 = -2;
		Matrix3d r = new Matrix3d();
		r.readJson(m.writeJson());
		assertEquals(m.toString(), r.toString());
		// Three values cannot fill a 3 by 3 matrix, so readJson throws.
		assertThrows(JSONException.class, () -> r.readJson(new JSONArray("[1,2,3]")));
	}

	@Test
	public void mathTools() {
		// 48 lies midway between 32 and 64, and closestPower2 picks the upper one.
		assertEquals(64, MathTools.closestPower2(48));
		assertEquals(32, MathTools.floorPower2(48));
		assertEquals(5, MathTools.clamp(7, 0, 5));
		assertEquals(-1.0, MathTools.clamp(-3.0, -1.0, 1.0), 0);
	}

	@Test
	public void orthoMapsCornersAndIsColumnMajor() {
		// The arguments are left 0, right 99, bottom 49 and top 0. So the x scale is 2/99 with
		// translation -(99+0)/99 = -1, and the y scale is 2/(0-49) with translation -(0+49)/(0-49)
		// = 1, which flips y.
		Matrix4d m = Matrix4d.ortho(0, 99, 49, 0, -1, 1);
		float[] f = m.toFloatArray();
		// Column-major: the translation is in elements 12..14.
		assertArrayEquals(new float[] {(float) (2 / 99.0), 0, 0, 0}, new float[] {f[0], f[1], f[2], f[3]}, 1e-6f);
		assertEquals(-1f, f[12], 1e-6);
		assertEquals(1f, f[13], 1e-6);
		// (99, 49) lands on the right, bottom corner (1, -1).
		assertEquals(1.0, m.m11 * 99 + m.m14, 1e-9);
		assertEquals(-1.0, m.m22 * 49 + m.m24, 1e-9);
	}
}
