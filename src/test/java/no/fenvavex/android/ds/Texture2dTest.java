/*
 * Checks the lifecycle of Texture2d and its ETC1 loader. A texture built from a bitmap and an
 * empty one get different GL names, and the error texture gets a name other than -1. Dispose sets
 * the name to -1 and can be called twice. A PKM stream fails with one message for a short header
 * and another for a wrong header.
 */
package no.fenvavex.android.ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import no.fenvavex.android.ds.render3d.textures.Texture2d;

@RunWith(RobolectricTestRunner.class)
public class Texture2dTest {
	@Test
	public void texturesGetNamesAndDisposeOnce() {
		Texture2d fromBitmap = new Texture2d(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), true);
		Texture2d empty = new Texture2d(8, 8);
		Texture2d error = Texture2d.createErrorTexture();
		assertNotEquals(fromBitmap.mTextureNameGL, empty.mTextureNameGL);
		assertNotEquals(-1, error.mTextureNameGL);
		empty.dispose();
		assertEquals(-1, empty.mTextureNameGL);
		// A second dispose on a texture that is already released must not throw.
		empty.dispose();
	}

	@Test
	public void etc1StreamNeedsAFullValidHeader() {
		IOException shortHeader = assertThrows(IOException.class,
				() -> Texture2d.createETC1Texture(new ByteArrayInputStream(new byte[5])));
		assertEquals("Unable to read PKM file header.", shortHeader.getMessage());
		IOException notPkm = assertThrows(IOException.class,
				() -> Texture2d.createETC1Texture(new ByteArrayInputStream(new byte[64])));
		assertEquals("Not a PKM file.", notPkm.getMessage());
	}
}
