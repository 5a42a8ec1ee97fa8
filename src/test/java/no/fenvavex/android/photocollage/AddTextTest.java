/*
 * Drives the add-text screen from the collage activity's menu under Robolectric. It checks the
 * font list's size and its case-insensitive name order. Pressing Done with a chosen font must add
 * the text as the project's current and first image and pop the fragment. The rendered bitmap
 * should have ink in both halves and an empty top margin. The credits and license menu items
 * should track whether the selected font has those links.
 */
package no.fenvavex.android.photocollage;

import static no.fenvavex.android.photocollage.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

import no.fenvavex.android.photocollage.addtext.AddTextFragment;
import no.fenvavex.android.photocollage.addtext.FontAdapter;
import no.fenvavex.android.photocollage.project.CollageProject;
import no.fenvavex.android.photocollage.project.CollageText;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddTextTest {
	private static ListView openAddText(PhotoCollageActivity activity) {
		// Clicking the menu item only queues the fragment transaction. Idling the main looper
		// commits it, so the list view exists before the lookup.
		shadowOf(activity).clickMenuItem(R.id.action_addText);
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) activity.findViewById(R.id.fontList);
	}

	/**
	 * Counts the rows in [from, to) that hold at least one pixel that is not fully transparent. It
	 * samples every second column and moves on at the first hit in a row.
	 */
	private static int inkRows(Bitmap bitmap, int from, int to) {
		int rows = 0;
		for (int y = from; y < to; y++) {
			for (int x = 0; x < bitmap.getWidth(); x += 2) {
				if (Color.alpha(bitmap.getPixel(x, y)) > 0) {
					rows++;
					break;
				}
			}
		}
		return rows;
	}

	@Test
	public void fontListHoldsTheFontsSortedByName() {
		ListView fonts = openAddText(start());
		FontAdapter adapter = (FontAdapter) fonts.getAdapter();
		// There are 26 fonts. Each neighbouring pair is compared without case, and equal names
		// count as in order.
		assertEquals(26, adapter.getCount());
		for (int i = 1; i < adapter.getCount(); i++) {
			String previous = ((FontAdapter.FontInfo) adapter.getItem(i - 1)).mDisplayName;
			assertTrue(previous.compareToIgnoreCase(((FontAdapter.FontInfo) adapter.getItem(i)).mDisplayName) <= 0);
		}
		assertEquals("Michroma", adapter.getFontInfo(15).mDisplayName);
		// A position past the end gives null, not an exception.
		assertEquals(null, adapter.getFontInfo(99));
	}

	@Test
	public void doneAddsTheTextAsTheCurrentImage() {
		PhotoCollageActivity activity = start();
		ListView fonts = openAddText(activity);
		((EditText) activity.findViewById(R.id.text)).setText("  Hello\nWorld  ");
		// Selects the first font. The view argument is null because only the position and id are
		// passed on.
		fonts.performItemClick(null, 0, fonts.getAdapter().getItemId(0));
		shadowOf(activity).clickMenuItem(R.id.action_addText_done);
		shadowOf(Looper.getMainLooper()).idle();

		CollageProject project = activity.getProjectById(1);
		CollageText text = (CollageText) project.mCurrentEntry;
		assertEquals(text, project.mImages.get(0));
		// The text is stored as typed, including the leading and trailing spaces and the line
		// break.
		assertEquals("  Hello\nWorld  ", text.mText);
		assertEquals(fonts.getAdapter().getItemId(0), text.mFontId);
		// Done also takes the screen off the back stack.
		assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

		// Two lines fill 90% of the bitmap's height: ink in both halves, a margin at top and bottom.
		Bitmap bitmap = text.mBitmap;
		assertEquals(AddTextFragment.TEXT_BITMAP_WIDTH, bitmap.getWidth());
		int half = bitmap.getHeight() / 2;
		// Each half must have ink in more than a third of its rows, which shows that both lines
		// were drawn, one in each half.
		assertTrue(inkRows(bitmap, 0, half) > half / 3);
		assertTrue(inkRows(bitmap, half, bitmap.getHeight()) > half / 3);
		// The top two rows stay empty, leaving a margin above the text.
		assertEquals(0, inkRows(bitmap, 0, 2));
	}

	@Test
	public void creditsItemIsEnabledOnlyForAFontWithACreditsLink() {
		PhotoCollageActivity activity = start();
		ListView fonts = openAddText(activity);
		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(AddTextFragment.NAME);
		FontAdapter adapter = (FontAdapter) fonts.getAdapter();
		Menu menu = new RoboMenu(activity);
		// The fragment fills a RoboMenu once. The menu is then prepared again after each selection
		// so the items' enabled state can be read.
		fragment.onCreateOptionsMenu(menu, activity.getMenuInflater());
		for (int i = 0; i < adapter.getCount(); i++) {
			FontAdapter.FontInfo font = (FontAdapter.FontInfo) adapter.getItem(i);
			fonts.performItemClick(null, i, font.mId);
			fragment.onPrepareOptionsMenu(menu);
			// The font's display name is the assertion message, so a failure says which font
			// broke.
			assertEquals(font.mDisplayName, font.mCreditsLink != null, menu.findItem(R.id.action_addText_credits).isEnabled());
			assertEquals(font.mLicenseLink != null, menu.findItem(R.id.action_addText_license).isEnabled());
		}
	}
}
