/*
 * Gives a GridView one cell per child of an entry, with the child's name, a checkbox shown only
 * for images, and a thumbnail decoded on one background thread. getView asks thumbnail() for a
 * bitmap. The first request for a link stores a null placeholder in the shared map under its lock
 * and queues a decode. When the decode finishes, the bitmap is stored and notifyDataSetChanged is
 * posted to the grid, so getView runs again and finds it. After stopAdapter, links not yet in the
 * map just get null.
 */
package no.fenvavex.android.photocollage.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import no.fenvavex.android.photocollage.R;
import no.fenvavex.android.photocollage.online.MediaEntry;
import no.fenvavex.android.photocollage.project.CollageBitmap;

/**
 * A cell per child of an entry: its name, its thumbnail, loaded in the background, and for images
 * a checkbox.
 */
public class MediaAdapter extends BaseAdapter {
	private final Context mContext;
	private final MediaEntry mEntry;
	private final GridView mGridView;
	/**
	 * Thumbnails by link. A key mapped to null means its decode is queued, running, or gave no
	 * bitmap, so each link is queued only once.
	 */
	private final HashMap<String, Bitmap> mThumbnails = new HashMap<String, Bitmap>();
	/**
	 * A single thread, so decodes run one at a time in the order getView first asked for them.
	 */
	private final ExecutorService mLoader = Executors.newSingleThreadExecutor();

	public MediaAdapter(Context context, MediaEntry entry, GridView gridView) {
		mContext = context;
		mEntry = entry;
		mGridView = gridView;
	}

	@Override
	public int getCount() {
		return mEntry.mChildren.size();
	}

	@Override
	public Object getItem(int position) {
		return mEntry.mChildren.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mEntry.mChildren.get(position).mId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell may still show another entry, so every view below is set again on each
		// call.
		View cell = (convertView != null) ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.gallery_media_cell, parent, false);
		MediaEntry entry = mEntry.mChildren.get(position);
		((TextView) cell.findViewById(R.id.name)).setText(entry.mName);
		// GONE rather than INVISIBLE, so albums and searches take no room for a checkbox.
		cell.findViewById(R.id.checkbox).setVisibility(entry.mMediaType == MediaEntry.TYPE_IMAGE ? View.VISIBLE : View.GONE);
		updateCheckbox(cell, entry);

		// An album shows its first image.
		MediaEntry shown = (entry.mMediaType == MediaEntry.TYPE_ALBUM && !entry.mChildren.isEmpty())
				? entry.mChildren.get(0) : entry;
		ImageView thumbnail = (ImageView) cell.findViewById(R.id.thumbnail);
		// An empty album or an entry without a link clears the image, so a recycled cell doesn't
		// keep its earlier thumbnail.
		thumbnail.setImageBitmap(shown.mLink == null ? null : thumbnail(shown.mLink));
		return cell;
	}

	/**
	 * The loaded thumbnail, or null while it loads.
	 */
	private Bitmap thumbnail(final String link) {
		synchronized (mThumbnails) {
			// Once the loader is shut down, execute would reject new tasks, so unknown links just
			// answer null.
			if (mThumbnails.containsKey(link) || mLoader.isShutdown())
				return mThumbnails.get(link);
			// The placeholder goes in under the same lock as the check, so two quick getView calls
			// for one link queue it only once.
			mThumbnails.put(link, null);
		}
		mLoader.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = CollageBitmap.decode(link, CollageBitmap.THUMBNAIL_SIZE);
				synchronized (mThumbnails) {
					mThumbnails.put(link, bitmap);
				}
				// notifyDataSetChanged must run on the UI thread, so it is posted through the
				// grid.
				mGridView.post(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
			}
		});
		return null;
	}

	/**
	 * Stops loading thumbnails.
	 */
	public void stopAdapter() {
		// Interrupts the running decode and drops the queued ones. Their links keep the null
		// placeholder.
		mLoader.shutdownNow();
	}

	public void updateCheckboxes(GridView gridView) {
		// The grid's children are only the visible cells, so child i shows position firstVisible +
		// i. For example, with 12 first visible, child 0 is item 12.
		for (int i = 0; i < gridView.getChildCount(); i++)
			updateCheckbox(gridView.getChildAt(i), (MediaEntry) getItem(gridView.getFirstVisiblePosition() + i));
	}

	public void updateCheckbox(View cell, MediaEntry entry) {
		((CheckBox) cell.findViewById(R.id.checkbox)).setChecked(entry.mSelected);
	}
}
