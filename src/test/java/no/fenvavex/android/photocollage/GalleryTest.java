/*
 * Drives the online gallery pages against a local HTTP server that serves the stub media files.
 * The server is started once for the class, and its port is read back. Before each test, the app's
 * settings point the archive and search addresses at it. The tests cover album browsing and photo
 * multi-selection, single selection of a background, search with its tracker events, and the album
 * credits page. They also cover keeping the selection and search results through activity
 * recreation, and an archive fetch that fails.
 */
package no.fenvavex.android.photocollage;

import static no.fenvavex.android.photocollage.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import no.fenvavex.android.photocollage.online.MediaArchiveHelper;
import no.fenvavex.android.photocollage.online.MediaEntry;
import no.fenvavex.android.photocollage.project.CollageProject;
import stubs.MediaServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	/**
	 * Shared by every test in the class, started before the first test and stopped after the last.
	 */
	private static MediaServer sServer;
	private static String sBase;

	@BeforeClass
	public static void startServer() throws Exception {
		sServer = new MediaServer(new File("stubs/media"), 0);
		sBase = "http://localhost:" + sServer.getPort();
	}

	@AfterClass
	public static void stopServer() {
		sServer.stop();
	}

	@Before
	public void pointAppAtServer() {
		// Each test starts from the default addresses. The failing-fetch test overrides the
		// archive address after this runs.
		settings(sBase + "/archive");
	}

	private static void settings(String archive) {
		// commit writes synchronously, so the settings are in place before the activity reads
		// them.
		RuntimeEnvironment.getApplication().getSharedPreferences(MediaArchiveHelper.SETTINGS, 0).edit()
				.putString("archive_url", archive).putString("search_url", sBase + "/search").commit();
	}

	/** Opens a gallery page from the collage screen's menu and waits for its grid. */
	private static GridView open(PhotoCollageActivity activity, int menuItem) {
		shadowOf(activity).clickMenuItem(menuItem);
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// The helper waits for the adapter to be set, which marks the page as loaded. The grid has
		// no adapter right after the click.
		waitFor(() -> grid.getAdapter() != null);
		return grid;
	}

	private static MediaEntry click(GridView grid, int position) {
		MediaEntry entry = (MediaEntry) grid.getAdapter().getItem(position);
		// Passes a real row view from the adapter, together with the position and the item's id,
		// as a tap on that cell would.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, entry.mId);
		shadowOf(Looper.getMainLooper()).idle();
		return entry;
	}

	private static String name(GridView grid, int position) {
		return ((MediaEntry) grid.getAdapter().getItem(position)).mName;
	}

	private static void back(PhotoCollageActivity activity) {
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void photosPageMultiSelectsImagesThatBecomeCollageImages() {
		PhotoCollageActivity activity = start();
		GridView grid = open(activity, R.id.action_photos);
		// The top level holds two albums, and the first is Colours.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("Colours", name(grid, 0));
		// Clicking an album replaces the grid's contents with the album's images.
		click(grid, 0);
		assertEquals("Blue square", name(grid, 0));
		MediaEntry blue = click(grid, 0);
		// Two clicks on different images leave both selected, unlike the background page.
		MediaEntry red = click(grid, 2);
		assertTrue(blue.mSelected && red.mSelected);

		// Going back to the albums keeps the selection, and the album list returns with Shapes
		// second.
		shadowOf(activity).clickMenuItem(R.id.action_backToAlbums);
		assertEquals("Shapes", name(grid, 1));
		// Leaving the gallery adds the selected images to the project in the order they were
		// chosen, with the photo border width. It also clears their selection flags.
		back(activity);
		CollageProject project = activity.getProjectById(1);
		assertEquals(2, project.mImages.size());
		assertEquals(red.mLink, project.mImages.get(1).mLink);
		assertEquals(PhotoCollageActivity.PHOTO_BORDER_WIDTH, project.mImages.get(0).mBorderWidth, 0);
		assertFalse(red.mSelected);
	}

	@Test
	public void backgroundsPageSelectsOneImageForTheBackground() {
		PhotoCollageActivity activity = start();
		GridView grid = open(activity, R.id.action_background);
		click(grid, 0);
		MediaEntry sand = click(grid, 0);
		MediaEntry sky = click(grid, 1);
		// Selecting a second background drops the first, so only one stays selected.
		assertFalse(sand.mSelected);
		assertTrue(sky.mSelected);
		back(activity);
		assertEquals(sky.mLink, activity.getProjectById(1).mBackgroundImage.mLink);
		// The choice becomes the project's background and adds no image.
		assertTrue(activity.getProjectById(1).mImages.isEmpty());
	}

	private static void search(PhotoCollageActivity activity, String text) {
		// Opens the search dialog, types the text into its view, and confirms with the positive
		// button.
		shadowOf(activity).clickMenuItem(R.id.action_search);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void searchShowsImagesByNameAndBlankTextStartsNone() {
		PhotoCollageActivity activity = start();
		GridView grid = open(activity, R.id.action_photos);
		List<Map<String, String>> sent = EasyTracker.getInstance(activity).mSent;
		int events = sent.size();
		// Blank text starts no search: the grid still shows the two albums and no tracker event is
		// sent.
		search(activity, "   ");
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(events, sent.size());

		search(activity, "square");
		// Results arrive later, so the wait ends when three matches show with Blue square first.
		// The search term is the label of the last event sent.
		waitFor(() -> grid.getAdapter().getCount() == 3 && name(grid, 0).equals("Blue square"));
		assertEquals("square", sent.get(sent.size() - 1).get("label"));

		// Back at the albums, the search is an entry that searches again when tapped.
		shadowOf(activity).clickMenuItem(R.id.action_backToAlbums);
		// The search is kept as a third entry in the album list, of the search type, and tapping
		// it runs the search again.
		assertEquals(MediaEntry.TYPE_SEARCH, click(grid, 2).mMediaType);
		waitFor(() -> grid.getAdapter().getCount() == 3 && name(grid, 2).equals("Red square"));
		// The repeated search is logged under the gallery category.
		assertEquals("gallery", sent.get(sent.size() - 1).get("category"));
	}

	@Test
	public void creditsMenuShowsTheAlbumsLink() {
		PhotoCollageActivity activity = start();
		GridView grid = open(activity, R.id.action_photos);
		MediaEntry album = click(grid, 0);
		// The credits item shares the add-text screen's menu id and opens a credits fragment for
		// the current album.
		shadowOf(activity).clickMenuItem(R.id.action_addText_credits);
		shadowOf(Looper.getMainLooper()).idle();
		WebView page = (WebView) ((android.view.ViewGroup) activity.getSupportFragmentManager()
				.findFragmentByTag("CreditsFragment").getView()).getChildAt(0);
		// The page loads the album's credits link, which the stub server gives on its own address.
		assertEquals(album.mCredits, shadowOf(page).getLastLoadedUrl());
		assertTrue(album.mCredits.startsWith(sBase));
	}

	@Test
	public void selectionAndAlbumSurviveRecreation() {
		ActivityController<PhotoCollageActivity> controller = Robolectric.buildActivity(PhotoCollageActivity.class).setup();
		GridView grid = open(controller.get(), R.id.action_photos);
		click(grid, 1);
		String link = click(grid, 1).mLink;

		// recreate destroys the activity and builds it again from saved state, so the restored
		// grid needs the same wait for its adapter.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		GridView restored = (GridView) controller.get().findViewById(R.id.gridview);
		waitFor(() -> restored.getAdapter() != null);
		MediaEntry entry = (MediaEntry) restored.getAdapter().getItem(1);
		assertEquals(link, entry.mLink);
		// The reopened album still shows the image at position 1 as selected.
		assertTrue(entry.mSelected);
	}

	@Test
	public void collageBorderScreenAndChosenSearchResultSurviveRecreation() throws Exception {
		ActivityController<PhotoCollageActivity> controller = Robolectric.buildActivity(PhotoCollageActivity.class).setup();
		// The second argument is the border width given to the added image, and 0.02 shows as
		// progress 50 on the recreated border screen.
		controller.get().addImages(Arrays.asList(redPng()), 0.02f);
		shadowOf(controller.get()).clickMenuItem(R.id.action_border);
		shadowOf(Looper.getMainLooper()).idle();
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		// Recreation keeps the project's image and reopens the border screen.
		assertEquals(1, controller.get().getProjectById(1).mImages.size());
		assertEquals(50, ((SeekBar) controller.get().findViewById(R.id.BorderWidthSeekBar)).getProgress());

		// Back closes the border screen before the gallery opens.
		back(controller.get());
		GridView grid = open(controller.get(), R.id.action_photos);
		search(controller.get(), "square");
		waitFor(() -> grid.getAdapter().getCount() == 3 && name(grid, 0).equals("Blue square"));
		String link = click(grid, 1).mLink;
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		GridView restored = (GridView) controller.get().findViewById(R.id.gridview);
		waitFor(() -> restored.getAdapter() != null);
		// What comes back is the three search results with the selection kept, not the album list.
		assertEquals(3, restored.getAdapter().getCount());
		MediaEntry entry = (MediaEntry) restored.getAdapter().getItem(1);
		assertEquals(link, entry.mLink);
		assertTrue(entry.mSelected);
	}

	@Test
	public void failedArchiveFetchGivesEmptyPages() {
		// The server has nothing at this archive path, so the fetch fails.
		settings(sBase + "/files/no-such-archive");
		PhotoCollageActivity activity = start();
		GridView grid = open(activity, R.id.action_photos);
		// The failure leaves an empty grid and an error in the log, and the app does not crash.
		assertEquals(0, grid.getAdapter().getCount());
		assertTrue(ShadowLog.getLogsForTag("PhotoCollage").stream().anyMatch(l -> l.type == Log.ERROR));
		back(activity);
		// Leaving the empty gallery keeps the project.
		assertNotNull(activity.getProjectById(1));
	}
}
