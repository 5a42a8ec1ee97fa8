/*
 * Shows one page of the media archive as a grid of albums, search folders and images that the user
 * can browse and select from. When the activity is created, a background task waits for the
 * archive, picks the top entry for this page, restores any saved album and selection, and then
 * attaches a MediaAdapter to the grid. Each move to another album, each return to the parent and
 * each finished image search stops the old adapter and builds a new one for the new current entry.
 * Image selection is stored in the MediaEntry tree itself, so other fragments and saved state read
 * the same flags.
 */
package no.fenvavex.android.photocollage.gallery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;

import no.fenvavex.android.photocollage.CreditsFragment;
import no.fenvavex.android.photocollage.MyLog;
import no.fenvavex.android.photocollage.PhotoCollageActivity;
import no.fenvavex.android.photocollage.R;
import no.fenvavex.android.photocollage.online.GoogleImagesLoaderTask;
import no.fenvavex.android.photocollage.online.MediaArchive;
import no.fenvavex.android.photocollage.online.MediaArchiveHelper;
import no.fenvavex.android.photocollage.online.MediaEntry;
import no.fenvavex.android.photocollage.tasks.MyAsyncTask;

/**
 * displays media (photos, albums, etc) as a grid inside the gallery view
 */
public class MediaFragment extends BaseGalleryPageFragment implements
		MediaArchiveHelper.MediaArchiveListener {
	// states for saving/restoring when orientation change
	private static final String STATE_CURRENT_ENTRY_ID = "no.fenvavex.android.photocollage.mediafragment.currentEntryId";
	/**
	 * Holds the links of every selected entry, because links can be matched again with
	 * setSelectedRecursiveByLink once the archive has been reloaded.
	 */
	private static final String STATE_SELECTED_ENTRY_LINKS = "no.fenvavex.android.photocollage.mediafragment.selectedEntryLinks";

	// call back values
	private static final int FRAGMENT_RESULT_CREDITS = 1;
	/**
	 * Request codes for the CreditsFragment target; they tell apart whether the credits URL or the
	 * license URL was opened.
	 */
	private static final int FRAGMENT_RESULT_LICENSE = 2;

	/**
	 * The view inflated in onCreateView; the grid is taken from it.
	 */
	private View mView;
	private GridView mGridView;
	/**
	 * The entry whose children the grid shows; it stays null until WaitForArchiveTask finishes.
	 */
	private MediaEntry mCurrentEntry;
	/**
	 * Replaced on each navigation; the old adapter must get stopAdapter before it is dropped.
	 */
	private MediaAdapter mMediaAdapter;

	public static MediaFragment newInstance(long pageId, boolean multiselect,
			boolean border) {
		MediaFragment f = new MediaFragment();

		Bundle args = new Bundle();
		// These argument keys must match the ones read in onActivityCreated and
		// WaitForArchiveTask. Those reads default to page 0, no multiselect and border on.
		args.putLong(
				"no.fenvavex.android.photocollage.gallery.baseGalleryPageFragment.pageId", pageId);
		args.putBoolean(
				"no.fenvavex.android.photocollage.gallery.baseGalleryPageFragment.multiselect",
				multiselect);
		args.putBoolean("no.fenvavex.android.photocollage.gallery.baseGalleryPageFragment.border",
				border);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registration is paired with removal in onPause, so the fragment only hears archive
		// events while resumed.
		getPhotoCollageActivity().mMediaArchiveHelper.addListener(this);
	}

	@Override
	public void onPause() {
		getPhotoCollageActivity().mMediaArchiveHelper.removeListener(this);

		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.gallery_media, container, false);
		mGridView = (GridView) mView.findViewById(R.id.gridview);
		// Without this call the fragment's menu callbacks below would not be invoked.
		setHasOptionsMenu(true);
		
		return mView;
	}

	/**
	 * called when activity is created. waits for the media archive in a
	 * background task, restoring any saved position and selection.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		MyLog.d("MediaFragment.onActivityCreated()");

		mMultiSelect =
				getArguments().getBoolean(
						"no.fenvavex.android.photocollage.gallery.baseGalleryPageFragment.multiselect", false);
		mBorder =
				getArguments().getBoolean(
						"no.fenvavex.android.photocollage.gallery.baseGalleryPageFragment.border", true);

		// -1 means there is no saved album; WaitForArchiveTask then falls back to the top entry.
		long currentEntryId = -1;
		String[] selectedEntryLinks = null;
		if (savedInstanceState != null) {
			currentEntryId =
					savedInstanceState.getLong(MediaFragment.STATE_CURRENT_ENTRY_ID, -1);
			selectedEntryLinks =
					savedInstanceState.getStringArray(MediaFragment.STATE_SELECTED_ENTRY_LINKS);
		}

		// The archive may not be ready yet, so the grid is filled only in the task's onPostExecute
		// and not here.
		mAsyncTasks.add(MyAsyncTask.startSerialTask(new WaitForArchiveTask(
				currentEntryId, selectedEntryLinks)));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		MyLog.d("MediaFragment.onSaveInstanceState()");

		// Nothing is saved before the archive has loaded, so a restart then comes back to the top
		// entry with no selection.
		if (mCurrentEntry != null) {
			outState.putLong(MediaFragment.STATE_CURRENT_ENTRY_ID, mCurrentEntry.mId);
		}

		if (mTopEntry != null) {
			// The whole page subtree is walked, not only the current album. With two selected
			// images the array holds two links.
			ArrayList<MediaEntry>selectedEntries = mTopEntry.getSelectedRecursive(null);
			String[]entryLinks = new String[selectedEntries.size()];
			int i = 0;
			for (MediaEntry entry:selectedEntries) {
				entryLinks[i++] = entry.mLink;
			}

			outState.putStringArray(MediaFragment.STATE_SELECTED_ENTRY_LINKS, entryLinks);
		}
	}

	/**
	 * refresh checkboxes when another fragment has changed them
	 */
	@Override
	public void onUpdateCheckboxes() {
		// Checkbox updates can arrive before the archive has loaded; with no adapter there is
		// nothing to refresh.
		if (mMediaAdapter != null) {
			mMediaAdapter.updateCheckboxes(mGridView);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.menu_gallery_media, menu);
	}

	/**
	 * update action bar menu when ready
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem itemAlbums = menu.findItem(R.id.action_backToAlbums);
		MenuItem itemSearch = menu.findItem(R.id.action_search);

		// All three fields are null until WaitForArchiveTask finishes, so both items stay disabled
		// until then.
		if ((mMediaAdapter != null)
				&& (mCurrentEntry != null) && (mTopEntry != null)) {
			// Back-to-albums is only offered when the user has moved below the page's top entry.
			enableMenuItem(itemAlbums, mCurrentEntry != mTopEntry);
			enableMenuItem(itemSearch, mTopEntry.mShowSearch);

			MenuItem itemCredits = menu.findItem(R.id.action_addText_credits);
			if (itemCredits != null) {
				// Credits are enabled only for a non-empty string: null or "" both leave the item
				// disabled.
				itemCredits.setEnabled((mCurrentEntry.mCredits != null)
						&& (mCurrentEntry.mCredits.length() > 0));
			}

			MenuItem itemLicense = menu.findItem(R.id.action_addText_license);
			if (itemLicense != null) {
				itemLicense.setEnabled((mCurrentEntry.mLicense != null)
						&& (mCurrentEntry.mLicense.length() > 0));
			}
		} else {
			enableMenuItem(itemAlbums, false);
			enableMenuItem(itemSearch, false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			// only leave the fragment if already at top level
			if (!menuBackToAlbums()) {
				// menuBackToAlbums returns false at the top level, including before loading, when
				// both entries are null and therefore equal. So Home first walks up the albums and
				// leaves the fragment only from the top.
				getPhotoCollageActivity().getSupportFragmentManager().popBackStack();
			}
		} else if (id == R.id.action_backToAlbums) {
			menuBackToAlbums();
			return true;
		} else if (id == R.id.action_search) {
			menuSearch();
			return true;
		} else if (id == R.id.action_addText_credits) {
			menuCredits();
			return true;
		} else if (id == R.id.action_addText_license) {
			menuLicense();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}

		// Reached only from the Home branch, which reports the item as handled either way.
		return true;
	}

	@Override
	public void onStop() {
		if (mMediaAdapter != null) {
			// The adapter is stopped when the fragment stops, the same way it is stopped before
			// each replacement.
			mMediaAdapter.stopAdapter();
		}

		super.onStop();
	}

	/**
	 * restore to previous level
	 */
	private boolean menuBackToAlbums() {
		boolean ret;

		// This is a reference comparison: the top entry has been reached when the current entry is
		// the same object.
		if (mCurrentEntry == mTopEntry) {
			ret = false;
		} else {
			ret = true;
			// The old adapter is stopped before it is replaced. This branch assumes mMediaAdapter
			// and mCurrentEntry.mParent are set, which holds once the user has moved below the top
			// entry.
			mMediaAdapter.stopAdapter();
			mCurrentEntry = mCurrentEntry.mParent;
			mMediaAdapter = new MediaAdapter(getPhotoCollageActivity(), mCurrentEntry, mGridView);
			// A column count of 0 or less keeps the grid's current count.
			if (mCurrentEntry.mNumColumns > 0) {
				mGridView.setNumColumns(mCurrentEntry.mNumColumns);
			}
			mGridView.setAdapter(mMediaAdapter);

			// The menu is rebuilt so Back-to-albums and the credits and license items reflect the
			// parent entry.
			getPhotoCollageActivity().supportInvalidateOptionsMenu();
		}

		return ret;
	}

	/**
	 * display credits source as fragment
	 */
	private void menuCredits() {
		String url = mCurrentEntry.mCredits;
		if ((url != null) && (url.length() > 0)) {
			CreditsFragment frag = CreditsFragment.newInstance(url);
			// The credits fragment is added on top and this one is hidden with a back-stack entry,
			// so Back pops it and shows this grid again in the same state.
			frag.setTargetFragment(MediaFragment.this, MediaFragment.FRAGMENT_RESULT_CREDITS);
			getPhotoCollageActivity().getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, frag, "CreditsFragment")
					.hide(this)
					.addToBackStack("CreditsFragment").commit();
		}
	}

	/**
	 * display license as fragment
	 */
	private void menuLicense() {
		String url = mCurrentEntry.mLicense;
		if ((url != null) && (url.length() > 0)) {
			CreditsFragment frag = CreditsFragment.newInstance(url);
			// Same flow as menuCredits, but with the license URL and its own request code.
			frag.setTargetFragment(MediaFragment.this, MediaFragment.FRAGMENT_RESULT_LICENSE);
			getPhotoCollageActivity().getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, frag, "CreditsFragment")
					.hide(this)
					.addToBackStack("CreditsFragment").commit();
		}
	}

	/**
	 * search in google images
	 */
	private void menuSearch() {
		if (mTopEntry != null) {
			AlertDialog.Builder alert = new AlertDialog.Builder(getPhotoCollageActivity());

			alert.setTitle(R.string.googleImages_dialog_enterSearchText);
			alert.setCancelable(true);

			final EditText input = new EditText(getPhotoCollageActivity());
			// The field is prefilled with the last search text stored on the top entry.
			input.setText(mTopEntry.mSearchText);
			input.setInputType(InputType.TYPE_CLASS_TEXT);
			input.setGravity(Gravity.CENTER_HORIZONTAL);

			alert.setView(input);

			alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					String searchText = input.getText().toString().trim();

					// Text that is empty after trimming is ignored, so "   " starts no search and
					// sends no analytics event.
					if (searchText.length() > 0) {
						searchForImages(searchText);

						// report to Google Analytics
						EasyTracker easyTracker = EasyTracker.getInstance(getPhotoCollageActivity());
						easyTracker.send(MapBuilder.createEvent(
								"ui_action", // Event category
								"googleImages", // Event action
								searchText, // Event label
								null) // Event value
								.build());
					}
				}
			});

			alert.setNegativeButton(android.R.string.cancel, null);

			alert.show();
		}
	}

	/**
	 * start an async task to load images from google
	 * 
	 * @param searchText search the internet for this text
	 */
	private void searchForImages(String searchText) {
		// The text is stored on the top entry so the next search dialog opens with it.
		mTopEntry.mSearchText = searchText;

		final PhotoCollageActivity activity = getPhotoCollageActivity();
		if (activity != null) {
			MediaEntry searchEntry =
					GoogleImagesLoaderTask.createSearchDirectory(mTopEntry, searchText);
			// A new search directory is made under the top entry. Loading starts at index 0 with
			// no saved selection to restore.
			mAsyncTasks.add(MyAsyncTask.startSerialTask(new SearchTask(activity, searchEntry,
					searchText, 0, null)));
		}
	}

	/**
	 * perform the actual search in google images
	 */
	private class SearchTask extends GoogleImagesLoaderTask {
		/**
		 * Links to reselect after loading; these are only non-null when a search folder is
		 * restored from saved state.
		 */
		String[] mSelectedEntryLinks;

		public SearchTask(PhotoCollageActivity activity, MediaEntry root, String searchText,
				int indexStart, String[] selectedEntryLinks) {
			// The fragment's mBorder setting is passed on to the loader.
			super(activity, root, searchText, mBorder, indexStart);

			mSelectedEntryLinks = selectedEntryLinks;
		}

		/**
		 * update the view after images has been loaded
		 */
		@Override
		protected void onPostExecute(MediaEntry result) {
			super.onPostExecute(result);
			if (result != null) {
				// A null result leaves the current grid and adapter in place, but the menu is
				// still refreshed below.
				mMediaAdapter.stopAdapter();

				// restore selection
				if ((mSelectedEntryLinks != null) && (mSelectedEntryLinks.length > 0)) {
					// The selection is restored on the entry shown before the switch, which in the
					// restore path is the search entry itself.
					mCurrentEntry.setSelectedRecursiveByLink(mSelectedEntryLinks);
				}

				// start viewing everything
				mCurrentEntry = result;
				mMediaAdapter = new MediaAdapter(mActivity, mCurrentEntry, mGridView);
				if (mCurrentEntry.mNumColumns > 0) {
					mGridView.setNumColumns(mCurrentEntry.mNumColumns);
				}
				mGridView.setAdapter(mMediaAdapter);
			}

			mActivity.supportInvalidateOptionsMenu();
		}
	}

	/**
	 * background task to wait for media archive to be ready
	 */
	private class WaitForArchiveTask extends AsyncTask<Void, Void, MediaArchive> {
		private final PhotoCollageActivity mActivity;
		private final String[] mSelectedEntryLinks;
		private final long mCurrentEntryId;

		public WaitForArchiveTask(long currentEntryId, String[] selectedEntryLinks) {
			// The activity is read here, on the thread that builds the task, and kept for both
			// doInBackground and onPostExecute.
			mActivity = getPhotoCollageActivity();

			mCurrentEntryId = currentEntryId;
			mSelectedEntryLinks = selectedEntryLinks;
		}

		@Override
		protected MediaArchive doInBackground(Void... progress) {
			// This runs off the UI thread, so waiting for the archive does not block the UI.
			return mActivity.mMediaArchiveHelper.getMediaArchive();
		}

		/**
		 * update the UI with the loaded media archive
		 */
		@Override
		protected void onPostExecute(MediaArchive result) {
			mMediaArchive = result;

			// set position in the archive (ie what album to currently display)
			long topEntryId =
					getArguments().getLong(
							"no.fenvavex.android.photocollage.gallery.baseGalleryPageFragment.pageId",
							0);
			// The page id from the arguments chooses the top entry; it defaults to 0.
			mTopEntry =
					mMediaArchive.getPage(topEntryId);

			if ((mSelectedEntryLinks != null) && (mSelectedEntryLinks.length > 0)) {
				// The selection is restored before the current entry is looked up, so the grid
				// shows the saved checkboxes as soon as it appears.
				mTopEntry.setSelectedRecursiveByLink(mSelectedEntryLinks);
			}

			if (mCurrentEntryId != -1) {
				// If the saved id is not found under the top entry, mCurrentEntry stays null and
				// the fallback below shows the top entry.
				mCurrentEntry = mTopEntry.findChildRecursive(mCurrentEntryId);
				if ((mCurrentEntry != null) && (mCurrentEntry.mMediaType == MediaEntry.TYPE_SEARCH)) { 
					// A restored search folder is loaded again. Its onPostExecute later replaces
					// the adapter set up below with the loaded results.
					mAsyncTasks.add(MyAsyncTask.startSerialTask(new SearchTask(mActivity,
							mCurrentEntry,
							mCurrentEntry.mSearchText,
							0,
							mSelectedEntryLinks)));
				}
			}

			if (mCurrentEntry == null) {
				mCurrentEntry = mTopEntry;
			}

			// set layout
			if (mCurrentEntry.mNumColumns > 0) {
				// The column count is set before the adapter is attached, matching the order used
				// when navigating.
				mGridView.setNumColumns(mCurrentEntry.mNumColumns);
			}

			mMediaAdapter = new MediaAdapter(mActivity, mCurrentEntry, mGridView);
			mGridView.setAdapter(mMediaAdapter);
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The item is read from the adapter current at click time, since the field is
					// replaced on each navigation.
					MediaEntry currentEntry = (MediaEntry) mMediaAdapter.getItem(position);
					// Any other type only refreshes the menu.
					if (currentEntry.mMediaType == MediaEntry.TYPE_ALBUM) {
						// album selected; refresh the media view to this album
						mMediaAdapter.stopAdapter();
						// Opening an album moves one level down; menuBackToAlbums climbs back
						// through mParent.
						mCurrentEntry = currentEntry;

						mMediaAdapter =
								new MediaAdapter(mActivity, mCurrentEntry, mGridView);
						if (mCurrentEntry.mNumColumns > 0) {
							mGridView.setNumColumns(mCurrentEntry.mNumColumns);
						}
						mGridView.setAdapter(mMediaAdapter);
					} else if (currentEntry.mMediaType == MediaEntry.TYPE_SEARCH) {
						// google images; start downloading images and refresh view
						mAsyncTasks.add(MyAsyncTask.startSerialTask(new SearchTask(mActivity,
								currentEntry,
								currentEntry.mSearchText,
								0,
								null)));

						// report to Google Analytics
						EasyTracker easyTracker = EasyTracker.getInstance(mActivity);
						easyTracker.send(MapBuilder.createEvent(
								"gallery", // Event category
								"googleImages", // Event action
								currentEntry.mSearchText, // Event label
								null) // Event value
								.build());
					} else if (currentEntry.mMediaType == MediaEntry.TYPE_IMAGE) {
						// image; change checkbox status where applicable
						if (mMultiSelect) {
							// In multiselect mode the tapped image is toggled, and only its own
							// cell is redrawn.
							currentEntry.mSelected = !currentEntry.mSelected;
							mMediaAdapter.updateCheckbox(view, currentEntry);
						} else {
							// only allow one selection
							boolean selected = currentEntry.mSelected;

							// In single-select mode the selected flag is remembered, the whole
							// archive is cleared, and then the flag is inverted. If A is selected
							// and B is tapped, only B ends up selected. Tapping A again leaves
							// nothing selected.
							mMediaArchive.setSelectedRecursive(false);

							currentEntry.mSelected = !selected;
							// The helper is asked to refresh checkboxes because the clear may have
							// unchecked other images, not only the tapped one.
							mActivity.mMediaArchiveHelper.updateCheckboxes();
						}
					}

					// The menu is refreshed after any tap, since the current entry may have
					// changed.
					mActivity.supportInvalidateOptionsMenu();
				}

			});

			// The first menu refresh happens once the fields the menu checks have been filled in.
			mActivity.supportInvalidateOptionsMenu();
		}
	}
}
