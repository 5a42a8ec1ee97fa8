/*
 * Connects a CollageProject to a GL surface that draws only on request, and turns touches into hit
 * tests and moves in project coordinates. Touch handling runs on the UI thread and changes the
 * project under its lock. reloadProject rebuilds the renderer's state on the GL thread through
 * queueEvent and then asks for a frame.
 */
package no.fenvavex.android.photocollage.collage;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import no.fenvavex.android.photocollage.PhotoCollageActivity;
import no.fenvavex.android.photocollage.project.CollageImage;
import no.fenvavex.android.photocollage.project.CollageProject;

/**
 * Shows the collage with a CollageRenderer, drawn when dirty. A tap makes the topmost image under
 * the finger the current entry; a drag moves the current image.
 */
public class CollageView extends GLSurfaceView {
	private PhotoCollageActivity mActivity;
	private CollageProject mProject;
	private CollageRenderer mRenderer;
	private float mLastX;
	private float mLastY;

	public CollageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProject(PhotoCollageActivity activity, CollageProject project) {
		mActivity = activity;
		mProject = project;
		// GLSurfaceView needs the client version before setRenderer, and a renderer before
		// setRenderMode, so this order is required.
		setEGLContextClientVersion(2);
		mRenderer = new CollageRenderer(activity, project, this);
		setRenderer(mRenderer);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public CollageRenderer getRenderer() {
		return mRenderer;
	}

	/**
	 * Loads the project again on the GL thread, so that entries added since are loaded.
	 */
	public void reloadProject() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				// Runs on the GL thread so the renderer frees and rebuilds its GL objects with a
				// current context, calling create and then size as the surface itself would.
				mRenderer.onDestroy();
				mRenderer.onSurfaceCreated(null, null);
				mRenderer.onSurfaceChanged(null, getWidth(), getHeight());
			}
		});
		// Needed because the view draws only when dirty.
		requestRender();
	}

	public void onDestroy() {
		mRenderer.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Screen pixels are scaled by the renderer's factors into project coordinates before hit
		// testing or moving.
		float x = (float) (event.getX() * mRenderer.mScaleWidth);
		float y = (float) (event.getY() * mRenderer.mScaleHeight);
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			synchronized (mProject) {
				mProject.mCurrentEntry = null;
				// Walks from the last image down, so the topmost of overlapping images wins; a tap
				// on empty space leaves no current entry.
				for (int i = mProject.mImages.size() - 1; i >= 0; i--) {
					if (mProject.mImages.get(i).contains(x, y)) {
						mProject.mCurrentEntry = mProject.mImages.get(i);
						break;
					}
				}
			}
			mActivity.onCurrentCollageEntryChanged();
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			synchronized (mProject) {
				if (mProject.mCurrentEntry instanceof CollageImage) {
					CollageImage image = (CollageImage) mProject.mCurrentEntry;
					// Moves by the change since the last event, e.g. a last x of 100 and an x of
					// 130 move the image 30 units right.
					image.mX += x - mLastX;
					image.mY += y - mLastY;
				}
			}
			requestRender();
		}
		// Saved for every action, touch-down included, so the first move is measured from the
		// touch-down point.
		mLastX = x;
		mLastY = y;
		return true;
	}
}
