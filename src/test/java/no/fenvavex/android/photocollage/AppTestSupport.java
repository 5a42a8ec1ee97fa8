package no.fenvavex.android.photocollage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Helpers for the app's tests: the app's start, the GL thread's part, waiting.
 */
public class AppTestSupport {
	public static PhotoCollageActivity start() {
		return Robolectric.buildActivity(PhotoCollageActivity.class).setup().get();
	}

	/** Plays the GL thread: a new surface of 1024 x 768. */
	public static void surface(PhotoCollageActivity activity) {
		activity.getCollageView().getRenderer().onSurfaceCreated(null, null);
		activity.getCollageView().getRenderer().onSurfaceChanged(null, 1024, 768);
	}

	public static void drawFrame(PhotoCollageActivity activity) {
		activity.getCollageView().getRenderer().onDrawFrame(null);
	}

	/** Idles the main looper until the condition holds, for 20 s at most. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A solid-colour PNG file. */
	public static String png(String name, int width, int height, int color) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream os = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		return file.getPath();
	}

	public static String redPng() throws IOException {
		return png("red.png", 400, 200, Color.RED);
	}
}
