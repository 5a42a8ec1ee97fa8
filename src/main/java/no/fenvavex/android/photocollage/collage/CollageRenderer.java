package no.fenvavex.android.photocollage.collage;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.IntBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import no.fenvavex.android.ds.render3d.textures.Texture2d;
import no.fenvavex.android.ds.system.math.Color;
import no.fenvavex.android.ds.system.math.MathTools;
import no.fenvavex.android.ds.system.math.Matrix4d;
import no.fenvavex.android.photocollage.MyLog;
import no.fenvavex.android.photocollage.PhotoCollageActivity;
import no.fenvavex.android.photocollage.project.CollageBitmap;
import no.fenvavex.android.photocollage.project.CollageImage;
import no.fenvavex.android.photocollage.project.CollageProject;

public class CollageRenderer implements GLSurfaceView.Renderer {

	/**
	 * This is static, so every renderer instance shares it. It keeps 256 until onSurfaceChanged
	 * sets it from the surface size and the GL limit.
	 */
	public static int mMaxTextureSize = 256;

	public int mGLMaxTextureSize;
	public int mGLMaxRenderBufferSize;

	private final CollageProject mProject;
	private final CollageView mView;
	private int mSurfaceWidth;
	private int mSurfaceHeight;
	private Matrix4d mMVPMatrix;
	protected double mScaleWidth = 1.0, mScaleHeight = 1.0;

	private Thread mLoaderThread;

	private Bitmap mScreenshot;
	private int mScreenshotWidth;
	private int mScreenshotHeight;
	private final Object mScreenshotLock = new Object();
	private boolean mTakeScreenshot = false;
	private Throwable mScreenshotException;

	private final PhotoCollageActivity mActivity;

	// Constructor ---------------------------------------------------------------------------

	public CollageRenderer(PhotoCollageActivity activity, CollageProject project, CollageView view)
	{
		MyLog.d("CollageRenderer()");
		mActivity = activity;
		mProject = project;
		mView = view;
	}

	// GLSurfaceView.Renderer implementation -------------------------------------------------

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		MyLog.d("onSurfaceCreated()");

		GLES20.glClearDepthf(1.0f);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);
		GLES20.glDepthMask(false);

		// No culling of back faces.
		GLES20.glDisable(GLES20.GL_CULL_FACE);

		// Query GL_MAX_TEXTURE_SIZE
		int[] value = new int[1];

		GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, value, 0);
		mGLMaxTextureSize = value[0];
		MyLog.i("GL_MAX_TEXTURE_SIZE: " + mGLMaxTextureSize);
		MyLog.setInt("GL_MaxTextureSize", mGLMaxTextureSize);

		GLES20.glGetIntegerv(GLES20.GL_MAX_RENDERBUFFER_SIZE, value, 0);
		mGLMaxRenderBufferSize = value[0];
		MyLog.i("GL_MAX_RENDERBUFFER_SIZE: " + mGLMaxRenderBufferSize);
		MyLog.setInt("GL_MaxRenderBufferSize", mGLMaxRenderBufferSize);

		// Create a shared 1x1 texture that is handed to every image
		final Texture2d tegra2Texture = new Texture2d(1, 1);
		tegra2Texture.enable();

		// Load thumbnails now; the full bitmaps are loaded in the background
		MyLog.d("Loading project bitmaps");
		final ArrayList<CollageBitmap> loadBitmapList = new ArrayList<CollageBitmap>();
		long t0 = System.currentTimeMillis();
		synchronized (mProject)
		{
			if (mProject.mBackgroundImage != null)
			{
				mProject.mBackgroundImage.mTexture = tegra2Texture;

				// If a thumbnail loads, the full bitmap is queued for the loader thread. Otherwise
				// the full bitmap is loaded right here on the GL thread.
				if (mProject.mBackgroundImage.loadThumbnail())
					loadBitmapList.add(mProject.mBackgroundImage);
				else
					mProject.mBackgroundImage.loadBitmap();
				mProject.mBackgroundImage.onSurfaceCreated();
			}
			for (CollageImage ci : mProject.mImages)
			{
				ci.mPhotoTexture = tegra2Texture;

				if (ci.loadThumbnail())
					loadBitmapList.add(ci);
				else
					ci.loadBitmap();
				ci.onSurfaceCreated();
			}
		}
		long t1 = System.currentTimeMillis();
		MyLog.d("Loading thumbnails used " + (t1-t0) + " ms");

		//
		// Start the background loader thread.
		//
		mLoaderThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					long t0 = System.currentTimeMillis();
					for (CollageBitmap cb : loadBitmapList)
					{
						// See if we've been interrupted
						if (Thread.currentThread().isInterrupted())
							throw new InterruptedException();

						// Load the bitmap and create thumbnail
						cb.loadBitmap();
						// The bitmap is loaded outside the lock so drawing is not blocked. The
						// thumbnail is created under the lock because the render thread reads
						// these fields in onDrawFrame.
						synchronized (mProject)
						{
							if (cb.mBitmap != null && cb.mThumbnailFilename == null)
								cb.createThumbnail(mProject);
						}

						// See if we've been interrupted
						if (Thread.currentThread().isInterrupted())
							throw new InterruptedException();

						// Tell the surface renderer to update the surface
						mView.requestRender();
					}
					long t1 = System.currentTimeMillis();
					MyLog.d("Loading bitmaps used " + (t1-t0) + " ms");
				}
				catch (InterruptedException e)
				{
					MyLog.d("Bitmap loader thread was aborted");
				}
				catch (Exception e)
				{
					MyLog.sendException(e);
				}
			}
		});
		mLoaderThread.start();
	}

	public void onDestroy()
	{
		// Stop the loader thread
		if (mLoaderThread != null)
			mLoaderThread.interrupt();
	}

	public void onSurfaceChanged(GL10 gl, int surfaceWidth, int surfaceHeight)
	{
		MyLog.d("onSurfaceChanged(" + surfaceWidth + ", " + surfaceHeight + ")");

		mSurfaceWidth = surfaceWidth;
		mSurfaceHeight = surfaceHeight;

		int screenSize = MathTools.closestPower2(Math.min(mSurfaceWidth, mSurfaceHeight));
		mMaxTextureSize = Math.min(screenSize, mGLMaxTextureSize);

		MyLog.i("mMaxTextureSize: " + mMaxTextureSize);
		MyLog.setInt("MaxTextureSize", mMaxTextureSize);

		// Set the OpenGL viewport to the same size as the surface
		GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);

		synchronized (mProject)
		{
			// Orthographic projection covering the project, (0,0) at the top
			mMVPMatrix = Matrix4d.ortho(0, mProject.mWidth-1, mProject.mHeight-1, 0, -1, 1);
			// These are project units per surface pixel. A project 2000 wide on a 1000 pixel
			// surface gives 2.0.
			mScaleWidth = (double)mProject.mWidth / mSurfaceWidth;
			mScaleHeight = (double)mProject.mHeight / mSurfaceHeight;

			if (mProject.mBackgroundImage != null)
				mProject.mBackgroundImage.onSurfaceChanged(mProject.mWidth, mProject.mHeight);
			for (CollageImage ci : mProject.mImages)
				ci.onSurfaceChanged(mProject.mWidth, mProject.mHeight);
		}
	}

	public void onDrawFrame(GL10 gl)
	{
		synchronized (mProject)
		{
			// Make sure all textures are created
			initProject();

			// Draw
			GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);

			drawProject(mMVPMatrix, false);

			// The flag is read outside mScreenshotLock. makeScreenshot checks it again under the
			// lock before doing anything.
			if (mTakeScreenshot)
				makeScreenshot();
		}
	}

	private void makeScreenshot()
	{
		synchronized (mScreenshotLock)
		{
			if (!mTakeScreenshot)
				return;

			Throwable e = null;
			int[] frameBuffers = new int[1];
			Texture2d dstTexture = null;
			try
			{
				// The screenshot is split into a grid of equal tiles no larger than
				// mMaxTextureSize. For example, a width of 3000 with a maximum of 1024 gives numX
				// = 3 and a tile width of (3000+2)/3 = 1000, not 1024+1024+952.
				int textureWidth = Math.min(mMaxTextureSize, mScreenshotWidth);
				int textureHeight = Math.min(mMaxTextureSize, mScreenshotHeight);

				int numX = (mScreenshotWidth + textureWidth-1) / textureWidth;
				int numY = (mScreenshotHeight + textureHeight-1) / textureHeight;

				textureWidth = (mScreenshotWidth + numX -1) / numX;
				textureHeight = (mScreenshotHeight + numY -1) / numY;

				// Make mMVPMatrix again, but flipped vertically
				Matrix4d mvpMatrix = Matrix4d.ortho(0, mProject.mWidth-1, 0, mProject.mHeight-1, -1, 1);

				// Create a temporary bitmap to render everything into
				mScreenshot = Bitmap.createBitmap(mScreenshotWidth, mScreenshotHeight, Bitmap.Config.ARGB_8888);

				// Create a new frame buffer and make it active
				GLES20.glGenFramebuffers(1, frameBuffers, 0);
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);

				// Create a target texture and hook it up to the frame buffer
				dstTexture = new Texture2d();
				dstTexture.create(textureWidth, textureHeight);
				GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, dstTexture.mTextureNameGL, 0);

				// Check if it worked
				int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
				if ( status != GLES20.GL_FRAMEBUFFER_COMPLETE )
				{
					throw new Exception("Framebuffer creation failed with error " + status);
				}

				// Render the screenshot tile by tile, each tile the size of the target texture
				for (int y = 0; y < mScreenshotHeight; y += textureHeight)
				{
					for (int x = 0; x < mScreenshotWidth; x += textureWidth)
					{
						// Shift the viewport so the current tile starts at (0,0)
						GLES20.glViewport(-x, -y, mScreenshotWidth, mScreenshotHeight);

						GLES20.glClearColor(1, 0, 1, 1);
						GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

						// Draw the real objects
						drawProject(mvpMatrix, true);

						savePixels(mScreenshot, x, y, textureWidth, textureHeight);
					}
				}
			}
			catch (Exception ex)
			{
				e = ex;
			}
			catch (OutOfMemoryError ex)
			{
				e = ex;
			}
			finally
			{
				// The finally block always draws to the screen again, frees the frame buffer and its
				// texture (GL ignores name 0), clears the flag and notifies, so a getScreenshot
				// caller waiting on the lock wakes up even on failure. OutOfMemoryError is caught
				// separately because it is not an Exception.
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
				GLES20.glDeleteFramebuffers(1, frameBuffers, 0);
				if (dstTexture != null)
					dstTexture.dispose();
				mScreenshotException = e;

				mTakeScreenshot = false;
				mScreenshotLock.notify();
			}
		}
	}

	private void initProject()
	{
		if (mProject.mBackgroundImage != null)
		{
			if (mProject.mBackgroundImage.mBitmap != null || mProject.mBackgroundImage.mThumbnail != null)
				mProject.mBackgroundImage.initGL(mProject.mWidth, mProject.mHeight);
		}

		for (CollageImage ci : mProject.mImages)
		{
			if (ci.mBitmap != null || ci.mThumbnail != null)
				ci.initGL(mProject.mWidth, mProject.mHeight);
		}
	}

	private void drawProject(Matrix4d mvpMatrix, boolean takeScreenshot)
	{
		if (mProject.mBackgroundImage != null)
		{
			mProject.mBackgroundImage.render(mvpMatrix,
					mProject.mBackgroundImage == mProject.mCurrentEntry && !takeScreenshot);
		}
		else
		{
			Color bc = mProject.mBackgroundColor;
			GLES20.glClearColor(bc.r, bc.g, bc.b, bc.a);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		}

		for (CollageImage ci : mProject.mImages)
		{
			ci.render(mvpMatrix, ci == mProject.mCurrentEntry && !takeScreenshot);
		}
	}

	/**
	 * This blocks the caller until the render thread has finished the screenshot. Called from the
	 * render thread itself, it would wait for a frame that never runs.
	 */
	public Bitmap getScreenshot(int width, int height) throws Throwable
	{
		MyLog.d("CollageRenderer.getScreenshot()");

		synchronized (mScreenshotLock)
		{
			mScreenshot = null;
			mScreenshotException = null;
			mTakeScreenshot = true;
			mScreenshotWidth = width;
			mScreenshotHeight = height;

			// Ask for a redraw; the screenshot is taken by the render thread
			mView.requestRender();

			// Sleep in a loop while waiting for the screenshot to occur
			try
			{
				// wait releases mScreenshotLock so makeScreenshot can take it. The loop re-waits
				// on wakeups that happen before the flag is cleared.
				while (mTakeScreenshot)
					mScreenshotLock.wait();

				// Forward any exception from the render thread
				if (mScreenshotException != null)
					throw mScreenshotException;
			}
			catch (InterruptedException ex)
			{
				return null;
			}
			return mScreenshot;
		}
	}

	public Bitmap savePixels(int w, int h)
	{
		int b[] = new int[w * h];
		Bitmap bitmap = null;

		try
		{
			IntBuffer ib = IntBuffer.wrap(b);
			ib.position(0);

			// Read the pixel values from the OpenGL buffer
			GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);

			// Convert the ABGR to ARGB
			for (int i = 0; i < b.length; i++)
			{
				int pix = b[i];
				// Read as an int, each pixel arrives as 0xAABBGGRR. Swapping the low byte and the
				// third byte gives Android's 0xAARRGGBB, so opaque red goes from 0xFF0000FF to
				// 0xFFFF0000.
				pix = (pix & 0xff) << 16 | (pix & 0xff0000) >> 16 | (pix & 0xff00ff00);
				b[i] = pix;
			}

			// Create a bitmap from the buffer (and flip it in the process)
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			// The offset starts at the last row and the stride is -w, which flips the bottom-up GL
			// rows into top-down bitmap rows.
			bitmap.setPixels(b, (w*h)-w, -w, 0, 0, w, h);
		}
		catch (OutOfMemoryError e)
		{
			// Too big picture
			MyLog.sendException(e);
		}

		return bitmap;
	}

	private void savePixels(Bitmap bitmap, int xStart, int yStart, int w, int h)
	{
		int b[] = new int[w * h];

		IntBuffer ib = IntBuffer.wrap(b);
		ib.position(0);

		// Read the pixel values from the OpenGL buffer
		GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);

		// Convert the ABGR to ARGB
		for (int i = 0; i < b.length; i++)
		{
			int pix = b[i];
			pix = (pix & 0xff) << 16 | (pix & 0xff0000) >> 16 | (pix & 0xff00ff00);
			b[i] = pix;
		}

		// Save the pixels in the destination bitmap (here the picture is (0,0) at the top)
		int copyWidth = Math.min(w, bitmap.getWidth() - xStart);
		int copyHeight = Math.min(h, bitmap.getHeight() - yStart);
		bitmap.setPixels(b, 0, w, xStart, yStart, copyWidth, copyHeight);
	}
}
