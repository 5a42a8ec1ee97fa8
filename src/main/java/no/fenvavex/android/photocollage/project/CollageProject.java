package no.fenvavex.android.photocollage.project;

import java.io.File;
import java.util.ArrayList;

import no.fenvavex.android.ds.system.math.Color;

/**
 * A collage: its size in project units, a background colour or image, and its images in drawing
 * order. The renderer and the UI synchronize on the project object.
 */
public class CollageProject {
	public final int mId;
	public final int mWidth;
	public final int mHeight;
	/**
	 * The project's own folder, where the thumbnails are written.
	 */
	public final File mFolder;

	public Color mBackgroundColor = new Color(1.0f, 1.0f, 1.0f);
	public CollageBitmap mBackgroundImage;
	public final ArrayList<CollageImage> mImages = new ArrayList<CollageImage>();
	public CollageBitmap mCurrentEntry;

	int mNextEntryId = 1;

	public CollageProject(int id, int width, int height, File folder) {
		mId = id;
		mWidth = width;
		mHeight = height;
		mFolder = folder;
		mFolder.mkdirs();
	}

	/**
	 * Finds the background image or an image by id; null when the project has no such entry.
	 */
	public CollageBitmap getEntryById(int id) {
		if (mBackgroundImage != null && mBackgroundImage.mId == id)
			return mBackgroundImage;
		for (CollageImage ci : mImages) {
			if (ci.mId == id)
				return ci;
		}
		return null;
	}
}
