package no.fenvavex.android.photocollage.gallery;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import java.util.ArrayList;

import no.fenvavex.android.photocollage.PhotoCollageActivity;
import no.fenvavex.android.photocollage.online.MediaArchive;
import no.fenvavex.android.photocollage.online.MediaEntry;

/**
 * A page of the gallery: its archive page (the top entry), its selection mode, and the tasks it
 * started, which end with it.
 */
public abstract class BaseGalleryPageFragment extends Fragment {
	protected boolean mMultiSelect;
	/**
	 * Whether images chosen on this page get a border in the collage.
	 */
	protected boolean mBorder;
	protected final ArrayList<AsyncTask<?, ?, ?>> mAsyncTasks = new ArrayList<AsyncTask<?, ?, ?>>();
	protected MediaArchive mMediaArchive;
	protected MediaEntry mTopEntry;

	public PhotoCollageActivity getPhotoCollageActivity() {
		return (PhotoCollageActivity) getActivity();
	}

	protected void enableMenuItem(MenuItem item, boolean enabled) {
		if (item != null)
			item.setEnabled(enabled);
	}

	/**
	 * Redraws the checkboxes after the selection changed elsewhere.
	 */
	public abstract void onUpdateCheckboxes();

	@Override
	public void onDestroy() {
		for (AsyncTask<?, ?, ?> task : mAsyncTasks)
			task.cancel(true);
		super.onDestroy();
	}
}
