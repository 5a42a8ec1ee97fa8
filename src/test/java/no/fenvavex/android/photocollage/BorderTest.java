/*
 * Tests the border options screen. Opened from the menu, its seek bar shows the current image's
 * border width and sets it, and back removes the screen. A fragment made for an image the project
 * no longer holds closes itself when opened.
 */
package no.fenvavex.android.photocollage;

import static no.fenvavex.android.photocollage.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import no.fenvavex.android.photocollage.border.BorderOptionsFragment;
import no.fenvavex.android.photocollage.project.CollageImage;
import no.fenvavex.android.photocollage.project.CollageProject;

@RunWith(RobolectricTestRunner.class)
public class BorderTest {
	@Test
	public void menuOpensSeekBarThatSetsTheCurrentImagesBorder() throws Exception {
		PhotoCollageActivity activity = start();
		activity.addImages(Arrays.asList(redPng()), 0);
		CollageImage image = (CollageImage) activity.getProjectById(1).mCurrentEntry;
		image.mBorderWidth = 0.02f;

		shadowOf(activity).clickMenuItem(R.id.action_border);
		shadowOf(Looper.getMainLooper()).idle();
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.BorderWidthSeekBar);
		// A width of 0.02 shows as progress 50.
		assertEquals(50, seekBar.getProgress());
		// Progress grows in step with width: 50 stands for 0.02, so 100 gives 0.04.
		seekBar.setProgress(100);
		assertEquals(0.04f, image.mBorderWidth, 1e-6);

		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.findViewById(R.id.BorderWidthSeekBar));
	}

	@Test
	public void fragmentLeavesWhenItsEntryIsGone() throws Exception {
		PhotoCollageActivity activity = start();
		activity.addImages(Arrays.asList(redPng()), 0);
		CollageProject project = activity.getProjectById(1);
		BorderOptionsFragment fragment = BorderOptionsFragment.newInstance(project, project.mImages.get(0));
		// Clearing the image list after the fragment is built leaves it pointing at an entry the
		// project no longer holds.
		project.mImages.clear();
		activity.openFragment(fragment, BorderOptionsFragment.NAME);
		shadowOf(Looper.getMainLooper()).idle();
		// The fragment is expected to remove itself, leaving nothing on the back stack and no
		// fragment under its tag.
		assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
		assertNull(activity.getSupportFragmentManager().findFragmentByTag(BorderOptionsFragment.NAME));
	}
}
