package no.fenvavex.android.photocollage.online;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import no.fenvavex.android.ds.android.volley.GzipJsonObjectRequest;
import no.fenvavex.android.photocollage.MyLog;
import no.fenvavex.android.photocollage.PhotoCollageActivity;
import no.fenvavex.android.photocollage.R;

/**
 * Fetches the image search service's results for a text, from a start index, and adds them to a
 * search entry as images; the result is that entry, or null when the search failed.
 */
public class GoogleImagesLoaderTask extends AsyncTask<Void, Void, MediaEntry> {
	protected final PhotoCollageActivity mActivity;
	private final MediaEntry mRoot;
	private final String mSearchText;
	private final int mIndexStart;
	private final String mSearchAddress;
	private final ArrayList<MediaEntry> mResults = new ArrayList<MediaEntry>();

	/**
	 * @param border The page's border flag; the collage screen gives the images of a page their
	 *            border when they are added.
	 */
	public GoogleImagesLoaderTask(PhotoCollageActivity activity, MediaEntry root, String searchText,
			boolean border, int indexStart) {
		mActivity = activity;
		mRoot = root;
		mSearchText = searchText;
		mIndexStart = indexStart;
		mSearchAddress = MediaArchiveHelper.getAddress(activity, "search_url", R.string.search_url);
	}

	/**
	 * The search entry for the text under the top entry, added there unless it is there already.
	 */
	public static MediaEntry createSearchDirectory(MediaEntry top, String searchText) {
		for (MediaEntry child : top.mChildren) {
			if (child.mMediaType == MediaEntry.TYPE_SEARCH && searchText.equals(child.mSearchText))
				return child;
		}
		MediaEntry entry = new MediaEntry(MediaEntry.newSearchId(), MediaEntry.TYPE_SEARCH, searchText, null);
		entry.mSearchText = searchText;
		entry.mNumColumns = 3;
		top.addChild(entry);
		return entry;
	}

	@Override
	protected MediaEntry doInBackground(Void... params) {
		try {
			URL url = new URL(mSearchAddress + "?q=" + URLEncoder.encode(mSearchText, "UTF-8") + "&start=" + mIndexStart);
			JSONArray results;
			try (InputStream is = url.openStream()) {
				results = GzipJsonObjectRequest.inputStreamToJSONObject(is).getJSONArray("results");
			}
			for (int i = 0; i < results.length(); i++) {
				JSONObject result = results.getJSONObject(i);
				mResults.add(new MediaEntry(MediaEntry.newSearchId(), MediaEntry.TYPE_IMAGE,
						result.getString("name"), result.getString("link")));
			}
			return mRoot;
		} catch (Exception e) {
			MyLog.sendException(e);
			return null;
		}
	}

	/**
	 * Puts the results under the search entry, in place of the earlier ones when the search
	 * started at index 0.
	 */
	@Override
	protected void onPostExecute(MediaEntry result) {
		if (result != null) {
			if (mIndexStart == 0)
				mRoot.mChildren.clear();
			for (MediaEntry image : mResults)
				mRoot.addChild(image);
		}
	}
}
