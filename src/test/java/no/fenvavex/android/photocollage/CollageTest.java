/*
 * Tests the collage view from start to finish under Robolectric with native graphics. It covers
 * loading an added image as a thumbnail and then a full bitmap, selecting and dragging by touch,
 * and saving a tiled screenshot. It also covers recovery from a frame buffer that never completes,
 * a new surface that shows saved thumbnails first, and an unreadable image that is skipped. GL
 * work goes through the AppTestSupport helpers, which queue it and wait. Frames are drawn only
 * when a test asks for them with drawFrame.
 */
package no.fenvavex.android.photocollage;

import static no.fenvavex.android.photocollage.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import no.fenvavex.android.photocollage.collage.CollageView;
import no.fenvavex.android.photocollage.project.CollageImage;
import no.fenvavex.android.photocollage.project.CollageProject;
import stubs.ShadowGLDevice;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {
	/**
	 * Sends one touch event, with equal down time and event time, straight to the view's handler
	 * without going through dispatch.
	 */
	private static void touch(CollageView view, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Starts the app with one loaded image, drawn once. */
	private static PhotoCollageActivity startWithImage() throws Exception {
		PhotoCollageActivity activity = start();
		activity.addImages(Arrays.asList(redPng()), 0);
		CollageImage image = activity.getProjectById(1).mImages.get(0);
		// The thumbnail file name is set once the loader thread has brought the full bitmap, so
		// the frame drawn next can use that bitmap.
		waitFor(() -> image.mThumbnailFilename != null);
		drawFrame(activity);
		return activity;
	}

	/** Clicks Save and draws frames until the toast that tells its result shows. */
	private static String save(PhotoCollageActivity activity) throws Exception {
		// Clears the previous toast so the wait below sees only this save's result.
		ShadowToast.reset();
		shadowOf(activity).clickMenuItem(R.id.action_save);
		waitFor(() -> {
			// The result toast is expected only after frames are drawn, so each poll draws one
			// before it looks.
			drawFrame(activity);
			return ShadowToast.getTextOfLatestToast() != null;
		});
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void addedImageLoadsThumbnailThenFullBitmap() throws Exception {
		PhotoCollageActivity activity = start();
		CollageProject project = activity.getProjectById(1);
		assertNotNull(project);
		activity.addImages(Arrays.asList(redPng()), 0);
		CollageImage image = project.mImages.get(0);
		assertSame(image, project.mCurrentEntry);

		// The GL thread loads the project again: a small copy first, then the loader thread brings
		// the full bitmap and writes the thumbnail file.
		awaitGlThread(activity);
		// The first load gives a small copy 128 pixels wide.
		assertEquals(128, image.mThumbnail.getWidth());
		waitFor(() -> image.mThumbnailFilename != null);
		// The full bitmap, no larger than the maximum texture size.
		assertTrue(image.mBitmap.getWidth() > 128);
		File thumbnail = new File(image.mThumbnailFilename);
		// The thumbnail file is written into the project's folder.
		assertEquals(project.mFolder, thumbnail.getParentFile());
		assertEquals(128, BitmapFactory.decodeFile(thumbnail.getPath()).getWidth());

		drawFrame(activity);
		// Fitted into half the project: 400 x 200 becomes 1024 x 512.
		assertEquals(1024, image.mWidth, 0.01);
		assertEquals(512, image.mHeight, 0.01);
		// The frame uses up the full bitmap, and the field is null afterwards.
		assertNull(image.mBitmap);
	}

	@Test
	public void tapSelectsTopmostImageAndDragMovesItInProjectUnits() throws Exception {
		PhotoCollageActivity activity = startWithImage();
		CollageProject project = activity.getProjectById(1);
		CollageImage image = project.mImages.get(0);
		CollageView view = activity.getCollageView();
		float x0 = image.mX;
		// The surface is the view's size, and the project is stretched over it.
		float scaleX = 2048f / view.getWidth();
		float scaleY = 1536f / view.getHeight();

		// A touch at the corner hits no image and clears the selection.
		touch(view, MotionEvent.ACTION_DOWN, 1, 1);
		assertNull(project.mCurrentEntry);
		touch(view, MotionEvent.ACTION_DOWN, image.mX / scaleX, image.mY / scaleY);
		assertSame(image, project.mCurrentEntry);
		touch(view, MotionEvent.ACTION_MOVE, image.mX / scaleX + 10, image.mY / scaleY);
		// A 10-pixel drag moves the image 10 * scaleX project units. For example, a view 1024
		// pixels wide gives scaleX 2 and a 20-unit move.
		assertEquals(x0 + 10 * scaleX, image.mX, 0.01);
	}

	@Test
	public void saveWritesTheTiledScreenshotOfTheProjectsSize() throws Exception {
		PhotoCollageActivity activity = startWithImage();
		String text = save(activity);
		assertTrue(text, text.startsWith("Saved as "));
		Bitmap saved = BitmapFactory.decodeFile(text.substring("Saved as ".length()));
		// The saved file has the project's 2048 x 1536 size, not the view's.
		assertEquals(2048, saved.getWidth());
		assertEquals(1536, saved.getHeight());
	}

	/** A device whose frame buffers never complete; it keeps the bound frame buffer. */
	@Implements(GLES20.class)
	public static class IncompleteFramebufferDevice extends ShadowGLDevice {
		/**
		 * Keeps the last bound frame buffer so the test can see which one drawing went back to.
		 */
		static int sBoundFramebuffer;

		@Implementation
		protected static int glCheckFramebufferStatus(int target) {
			// Every status check fails, so any off-screen frame buffer the save builds counts as
			// incomplete.
			return GLES20.GL_FRAMEBUFFER_UNSUPPORTED;
		}

		@Implementation
		protected static void glBindFramebuffer(int target, int framebuffer) {
			sBoundFramebuffer = framebuffer;
		}
	}

	@Test
	@Config(shadows = IncompleteFramebufferDevice.class)
	public void failedSaveShowsTheErrorAndDrawsToTheScreenAgain() throws Exception {
		PhotoCollageActivity activity = startWithImage();
		String text = save(activity);
		assertTrue(text, text.startsWith("Could not save the collage:"));
		// Frame buffer 0 is the default one, so after the failure the renderer draws to the screen
		// again.
		assertEquals(0, IncompleteFramebufferDevice.sBoundFramebuffer);
	}

	@Test
	public void newSurfaceShowsTheSavedThumbnailFirst() throws Exception {
		PhotoCollageActivity activity = startWithImage();
		CollageImage image = activity.getProjectById(1).mImages.get(0);
		// Reloading the project, as a new surface would, is expected to show the saved thumbnail
		// file again before the full bitmap.
		activity.getCollageView().reloadProject();
		awaitGlThread(activity);
		assertNotNull(image.mThumbnail);
		assertEquals(128, image.mThumbnail.getWidth());
		drawFrame(activity);
		// The next frame drops the thumbnail.
		assertNull(image.mThumbnail);
	}

	@Test
	public void unreadableLinkLeavesTheCollageDrawing() throws Exception {
		PhotoCollageActivity activity = start();
		// The first link points at no file, and the second is a real PNG.
		activity.addImages(Arrays.asList("/no/such/image.png", redPng()), 0);
		CollageImage good = activity.getProjectById(1).mImages.get(1);
		// Waiting only for the second image shows that loading goes on past the failed one.
		waitFor(() -> good.mThumbnailFilename != null);
		drawFrame(activity);
		// The unreadable image keeps a width of zero, while the readable one gets a size.
		assertEquals(0, activity.getProjectById(1).mImages.get(0).mWidth, 0);
		assertTrue(good.mWidth > 0);
	}
}
