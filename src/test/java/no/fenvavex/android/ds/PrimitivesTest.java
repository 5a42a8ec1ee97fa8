/*
 * Checks how the primitive index classes fill buffers. Indexes from several primitives should go
 * into one direct buffer one after another, and int buffers should hold values too large for a
 * short. Short buffers should keep only the low 16 bits, and a strip should not change when the
 * caller edits its source array.
 */
package no.fenvavex.android.ds;

import static org.junit.Assert.assertEquals;

import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import no.fenvavex.android.ds.render3d.primitives.LineStrip;
import no.fenvavex.android.ds.render3d.primitives.Point;
import no.fenvavex.android.ds.render3d.primitives.Triangle;
import no.fenvavex.android.ds.render3d.primitives.TriangleFan;
import no.fenvavex.android.ds.render3d.primitives.TriangleStrip;

public class PrimitivesTest {
	/**
	 * Copies the elements from the buffer's position to its limit and formats them like "[0, 1]",
	 * so each comparison sees only what is left to read.
	 */
	private static String read(ShortBuffer b) {
		short[] s = new short[b.remaining()];
		b.get(s);
		return Arrays.toString(s);
	}

	@Test
	public void packsIndexesBackToBack() {
		assertEquals("[0, 1, 2, 2, 3, 0]", read(Triangle.createDirectShortBuffer(
				new ArrayList<>(Arrays.asList(new Triangle(0, 1, 2), new Triangle(2, 3, 0))))));
		// Strips of different lengths join with nothing between them: 3 + 2 indexes give five
		// entries.
		assertEquals("[1, 2, 3, 4, 5]", read(TriangleStrip.createDirectShortBuffer(
				new ArrayList<>(Arrays.asList(new TriangleStrip(1, 2, 3), new TriangleStrip(4, 5))))));
		assertEquals("[7, 8, 9]", read(TriangleFan.createDirectShortBuffer(new TriangleFan[] {new TriangleFan(7, 8, 9)})));
		assertEquals("[4, 5]", read(LineStrip.createDirectShortBuffer(new LineStrip[] {new LineStrip(4), new LineStrip(5)})));
		assertEquals("[3, 6]", read(Point.createDirectShortBuffer(new ArrayList<>(Arrays.asList(3, 6)))));
		// 70000 is above 32767, the largest signed short, so the int builder must keep the whole
		// value.
		IntBuffer ib = Triangle.createDirectIntBuffer(new Triangle[] {new Triangle(70000, 1, 2)});
		assertEquals(70000, ib.get(0));
	}

	@Test
	public void shortIndexesKeepLow16BitsAndCopiesAreIndependent() {
		// 65535 is 0xFFFF, which reads as the signed short -1. 65540 is 65536 + 4, so only 4 is
		// left in the low 16 bits.
		assertEquals("[-1, 4]", read(Point.createDirectShortBuffer(new int[] {65535, 65540})));
		int[] idx = {1, 2};
		LineStrip ls = new LineStrip(idx);
		// Changing the caller's array after construction must not reach the strip's own indexes.
		idx[0] = 9;
		assertEquals(1, ls.mIndexes[0]);
	}
}
