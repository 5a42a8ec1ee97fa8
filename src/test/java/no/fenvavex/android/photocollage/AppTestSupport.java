package no.fenvavex.android.photocollage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import no.fenvavex.android.photocollage.collage.CollageRenderer;

/**
 * Helpers for the app's tests: the app's start, the GL thread's part, waiting.
 */
public class AppTestSupport {
	public static PhotoCollageActivity start() {
		return Robolectric.buildActivity(PhotoCollageActivity.class).setup().get();
	}

	/**
	 * Runs work on the view's GL thread, after what the app queued there, and waits for it. Under
	 * Robolectric that thread runs queued events but never draws, so the tests ask it to.
	 */
	public static void onGlThread(PhotoCollageActivity activity, Consumer<CollageRenderer> work) {
		CollageRenderer renderer = activity.getCollageView().getRenderer();
		FutureTask<Void> task = new FutureTask<Void>(() -> work.accept(renderer), null);
		activity.getCollageView().queueEvent(task);
		try {
			task.get(20, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			throw (RuntimeException) e.getCause();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the GL thread has done what the app queued there, such as loading the project. */
	public static void awaitGlThread(PhotoCollageActivity activity) {
		onGlThread(activity, renderer -> { });
	}

	public static void drawFrame(PhotoCollageActivity activity) {
		onGlThread(activity, renderer -> renderer.onDrawFrame(null));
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
