package no.fenvavex.android.photocollage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import no.fenvavex.android.photocollage.online.MediaArchiveHelper;
import stubs.MediaServer;

/**
 * The app's start in its host, Robolectric: the stand-in media server on a free local port, the
 * app's settings pointed at it, PhotoCollageActivity through create, start and resume with the real
 * resources, then a PNG of its window in target/. Not a test; run it with the README's start
 * command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void run() throws Exception {
		MediaServer server = new MediaServer(new File("stubs/media"), 0);
		String base = "http://localhost:" + server.getPort();
		RuntimeEnvironment.getApplication().getSharedPreferences(MediaArchiveHelper.SETTINGS, 0).edit()
				.putString("archive_url", base + "/archive").putString("search_url", base + "/search").commit();
		System.out.println("Media server stand-in at " + base);
		ActivityController<PhotoCollageActivity> controller =
				Robolectric.buildActivity(PhotoCollageActivity.class).create().start().resume().visible();
		View window = controller.get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File file = new File("target/photocollage-window.png").getAbsoluteFile();
		try (FileOutputStream os = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("PhotoCollageActivity started; its window: " + file);
		controller.pause().stop().destroy();
		server.stop();
	}
}
