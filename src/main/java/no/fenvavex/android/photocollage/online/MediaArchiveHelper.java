/*
 * Starts a single Volley request for the archive document when constructed. A parsed document
 * becomes a MediaArchive, while a JSON error or a network error stores an empty one instead, so
 * either way a waiter is released. Background threads block in getMediaArchive on the helper's
 * monitor until setMediaArchive stores the archive and calls notifyAll; isLoaded checks without
 * waiting. Listeners added here are called by updateCheckboxes in the order they were added, and
 * getAddress reads an address from the settings with a resource fallback.
 */
package no.fenvavex.android.photocollage.online;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import no.fenvavex.android.ds.android.volley.GzipJsonObjectRequest;
import no.fenvavex.android.photocollage.MyLog;

/**
 * Fetches the media archive, one gzip JSON document, when it is created, and tells its listeners
 * when checkboxes change.
 */
public class MediaArchiveHelper {
	public interface MediaArchiveListener {
		void onUpdateCheckboxes();
	}

	/**
	 * The name of the preferences file that holds address settings such as "search_url".
	 */
	public static final String SETTINGS = "settings";

	private final ArrayList<MediaArchiveListener> mListeners = new ArrayList<MediaArchiveListener>();
	private MediaArchive mMediaArchive;

	/**
	 * The request is asynchronous, so mMediaArchive stays null until one of the two listeners
	 * below runs.
	 */
	public MediaArchiveHelper(Context context, String archiveAddress) {
		MyLog.d("Fetching the media archive from " + archiveAddress);
		Volley.newRequestQueue(context).add(new GzipJsonObjectRequest(archiveAddress, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// build throws on any missing required key or name, and then the whole
							// archive is replaced by an empty one.
							setMediaArchive(build(response));
						} catch (JSONException e) {
							MyLog.sendException(e);
							// An empty archive rather than null, so getMediaArchive stops waiting;
							// its getPage then creates empty pages.
							setMediaArchive(new MediaArchive());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyLog.sendException(error);
						setMediaArchive(new MediaArchive());
					}
				}));
	}

	/**
	 * An address setting: the one in the app's settings, else the resource's.
	 */
	public static String getAddress(Context context, String key, int defaultResId) {
		// The resource string is used only when the key is absent from the preferences.
		return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString(key, context.getString(defaultResId));
	}

	/**
	 * Pages in the document's order have the ids 0, 1, ..; their albums and images follow.
	 */
	private static MediaArchive build(JSONObject json) throws JSONException {
		MediaArchive archive = new MediaArchive();
		JSONArray pages = json.getJSONArray("pages");
		// Albums and images are numbered after the page ids so none clash. With 2 pages, the first
		// album gets 2, its images 3, 4, and so on, and the next album follows them.
		long id = pages.length();
		for (int p = 0; p < pages.length(); p++) {
			JSONObject jPage = pages.getJSONObject(p);
			MediaEntry page = archive.getPage(p);
			// A missing "search" flag reads as false.
			page.mShowSearch = jPage.optBoolean("search");
			page.mNumColumns = 2;
			JSONArray albums = jPage.getJSONArray("albums");
			for (int a = 0; a < albums.length(); a++) {
				JSONObject jAlbum = albums.getJSONObject(a);
				MediaEntry album = new MediaEntry(id++, MediaEntry.TYPE_ALBUM, jAlbum.getString("name"), null);
				// A missing credits or license stays null instead of an empty string.
				album.mCredits = jAlbum.optString("credits", null);
				album.mLicense = jAlbum.optString("license", null);
				album.mNumColumns = 3;
				page.addChild(album);
				JSONArray images = jAlbum.getJSONArray("images");
				for (int i = 0; i < images.length(); i++) {
					JSONObject jImage = images.getJSONObject(i);
					album.addChild(new MediaEntry(id++, MediaEntry.TYPE_IMAGE, jImage.getString("name"),
							jImage.getString("link")));
				}
			}
		}
		return archive;
	}

	private synchronized void setMediaArchive(MediaArchive archive) {
		mMediaArchive = archive;
		// Wakes every thread blocked in getMediaArchive. notifyAll needs the monitor held, which
		// synchronized gives.
		notifyAll();
	}

	public synchronized boolean isLoaded() {
		return mMediaArchive != null;
	}

	/**
	 * Waits until the archive is there; never call it on the UI thread, which delivers it.
	 */
	public synchronized MediaArchive getMediaArchive() {
		// The loop checks again after each wake, since wait can return before the archive is set.
		while (mMediaArchive == null) {
			try {
				wait();
			} catch (InterruptedException e) {
				// An interrupt ends the wait with null, so callers must handle null.
				return null;
			}
		}
		return mMediaArchive;
	}

	public void addListener(MediaArchiveListener listener) {
		mListeners.add(listener);
	}

	public void removeListener(MediaArchiveListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Tells every listener to redraw its checkboxes; called on the UI thread.
	 */
	public void updateCheckboxes() {
		// Iterates over a copy, so a listener may add or remove listeners during the call without
		// a ConcurrentModificationException.
		for (MediaArchiveListener listener : new ArrayList<MediaArchiveListener>(mListeners))
			listener.onUpdateCheckboxes();
	}
}
