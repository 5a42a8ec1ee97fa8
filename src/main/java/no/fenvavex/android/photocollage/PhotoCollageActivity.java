package no.fenvavex.android.photocollage;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import no.fenvavex.android.photocollage.addtext.AddTextFragment;
import no.fenvavex.android.photocollage.border.BorderOptionsFragment;
import no.fenvavex.android.photocollage.collage.CollageView;
import no.fenvavex.android.photocollage.effects.EffectsFragment;
import no.fenvavex.android.photocollage.gallery.MediaFragment;
import no.fenvavex.android.photocollage.online.MediaArchive;
import no.fenvavex.android.photocollage.online.MediaArchiveHelper;
import no.fenvavex.android.photocollage.online.MediaEntry;
import no.fenvavex.android.photocollage.project.CollageBitmap;
import no.fenvavex.android.photocollage.project.CollageImage;
import no.fenvavex.android.photocollage.project.CollageProject;
import no.fenvavex.android.photocollage.tasks.MyAsyncTask;

/**
 * The collage screen: the collage, and the app's other screens opened over it in
 * fragment_container.
 */
public class PhotoCollageActivity extends FragmentActivity {
	public static final int PROJECT_WIDTH = 2048;
	public static final int PROJECT_HEIGHT = 1536;
	/**
	 * The media archive's pages, in the order of the archive's page folders.
	 */
	public static final int PAGE_BACKGROUNDS = 0;
	public static final int PAGE_PHOTOS = 1;
	/**
	 * The border that an image chosen on the photos page starts with.
	 */
	public static final float PHOTO_BORDER_WIDTH = 0.02f;

	public MediaArchiveHelper mMediaArchiveHelper;

	private CollageProject mProject;
	private CollageView mCollageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.d("PhotoCollageActivity.onCreate()");

		setContentView(R.layout.activity_photo_collage);
		// A recreated activity (a rotation) keeps the project and archive of the one it replaces
		Object[] kept = (Object[]) getLastCustomNonConfigurationInstance();
		if (kept != null) {
			mProject = (CollageProject) kept[0];
			mMediaArchiveHelper = (MediaArchiveHelper) kept[1];
		} else {
			mMediaArchiveHelper = new MediaArchiveHelper(getApplicationContext(),
					MediaArchiveHelper.getAddress(this, "archive_url", R.string.archive_url));
			mProject = new CollageProject(1, PROJECT_WIDTH, PROJECT_HEIGHT, new File(getFilesDir(), "project1"));
		}
		mCollageView = (CollageView) findViewById(R.id.collageView);
		mCollageView.setProject(this, mProject);

		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				if (getSupportFragmentManager().getBackStackEntryCount() == 0)
					applyGallerySelection();
				supportInvalidateOptionsMenu();
			}
		});
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return new Object[] { mProject, mMediaArchiveHelper };
	}

	@Override
	protected void onPause() {
		mCollageView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCollageView.onResume();
	}

	@Override
	protected void onDestroy() {
		mCollageView.onDestroy();
		super.onDestroy();
	}

	public CollageProject getProjectById(int id) {
		return (mProject.mId == id) ? mProject : null;
	}

	public CollageView getCollageView() {
		return mCollageView;
	}

	/**
	 * Redraws the collage and refreshes the menu after the current entry or one of its settings
	 * changed.
	 */
	public void onCurrentCollageEntryChanged() {
		mCollageView.requestRender();
		supportInvalidateOptionsMenu();
	}

	/**
	 * Adds an image per link, placed side by side across the middle, the last one current.
	 */
	public void addImages(Iterable<String> links, float borderWidth) {
		synchronized (mProject) {
			for (String link : links) {
				int n = mProject.mImages.size();
				CollageImage image = new CollageImage(mProject, link,
						PROJECT_WIDTH * (0.25f + 0.125f * (n % 5)), PROJECT_HEIGHT * 0.5f);
				image.mBorderWidth = borderWidth;
				mProject.mImages.add(image);
				mProject.mCurrentEntry = image;
			}
		}
		mCollageView.reloadProject();
		onCurrentCollageEntryChanged();
	}

	/**
	 * Back on the collage screen: the images chosen on the photos page become collage images, the
	 * one chosen on the backgrounds page the background image, and the selection is cleared.
	 */
	private void applyGallerySelection() {
		if (!mMediaArchiveHelper.isLoaded())
			return;
		MediaArchive archive = mMediaArchiveHelper.getMediaArchive();
		ArrayList<String> links = new ArrayList<String>();
		for (MediaEntry entry : archive.getPage(PAGE_PHOTOS).getSelectedRecursive(null))
			links.add(entry.mLink);
		ArrayList<MediaEntry> backgrounds = archive.getPage(PAGE_BACKGROUNDS).getSelectedRecursive(null);
		archive.setSelectedRecursive(false);

		if (!backgrounds.isEmpty()) {
			synchronized (mProject) {
				mProject.mBackgroundImage = new CollageBitmap(mProject, backgrounds.get(0).mLink);
			}
		}
		if (!links.isEmpty())
			addImages(links, PHOTO_BORDER_WIDTH);
		else if (!backgrounds.isEmpty())
			mCollageView.reloadProject();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_collage, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The collage's items show only on the collage screen itself.
		menu.setGroupVisible(R.id.group_collage, getSupportFragmentManager().getBackStackEntryCount() == 0);
		menu.findItem(R.id.action_border).setEnabled(mProject.mCurrentEntry instanceof CollageImage);
		menu.findItem(R.id.action_effects).setEnabled(mProject.mCurrentEntry instanceof CollageImage);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_save) {
			MyAsyncTask.startSerialTask(new SaveTask());
			return true;
		} else if (item.getItemId() == R.id.action_photos) {
			openFragment(MediaFragment.newInstance(PAGE_PHOTOS, true, true), "MediaFragment");
			return true;
		} else if (item.getItemId() == R.id.action_background) {
			openFragment(MediaFragment.newInstance(PAGE_BACKGROUNDS, false, false), "MediaFragment");
			return true;
		} else if (item.getItemId() == R.id.action_addText) {
			openFragment(AddTextFragment.newInstance(mProject), AddTextFragment.NAME);
			return true;
		} else if (item.getItemId() == R.id.action_border) {
			openFragment(BorderOptionsFragment.newInstance(mProject, (CollageImage) mProject.mCurrentEntry),
					BorderOptionsFragment.NAME);
			return true;
		} else if (item.getItemId() == R.id.action_effects) {
			openFragment(EffectsFragment.newInstance(mProject, (CollageImage) mProject.mCurrentEntry), EffectsFragment.NAME);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opens a screen in fragment_container on the back stack; back closes it.
	 */
	public void openFragment(Fragment fragment, String name) {
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, name)
				.addToBackStack(name).commit();
	}

	/**
	 * Takes a screenshot of the project's size off the UI thread and writes it as a PNG file in
	 * the app's pictures folder; shows the file's path or the failure.
	 */
	private class SaveTask extends AsyncTask<Void, Void, Object> {
		@Override
		protected Object doInBackground(Void... params) {
			try {
				Bitmap bitmap = mCollageView.getRenderer().getScreenshot(mProject.mWidth, mProject.mHeight);
				File folder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
				folder.mkdirs();
				File file = new File(folder, "collage_" + System.currentTimeMillis() + ".png");
				try (FileOutputStream os = new FileOutputStream(file)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
				}
				return file.getPath();
			} catch (Throwable e) {
				MyLog.sendException(e);
				return e;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			String text = (result instanceof Throwable) ? getString(R.string.save_failed, result.toString())
					: getString(R.string.save_done, result);
			Toast.makeText(PhotoCollageActivity.this, text, Toast.LENGTH_LONG).show();
		}
	}
}
