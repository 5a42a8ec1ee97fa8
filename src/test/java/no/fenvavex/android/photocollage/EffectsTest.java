/*
 * Tests the effects screen, opened on an image added just before. It checks the list's order and
 * names, and the brightness effect's default value, seek bar mapping and clamping. Choosing None
 * must clear the effect. It also checks that each listed effect is created by class name through
 * the effect framework, which throws here because there is no GL context. An unknown name must
 * give null and log an error.
 */
package no.fenvavex.android.photocollage;

import static no.fenvavex.android.photocollage.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import no.fenvavex.android.photocollage.effects.CollageEffectFactory;
import no.fenvavex.android.photocollage.effects.CollageEffectInfo;
import no.fenvavex.android.photocollage.project.CollageImage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsTest {
	/**
	 * Effects apply to the current image, so one is added before the menu item is clicked.
	 */
	private static ListView openEffects(PhotoCollageActivity activity) throws Exception {
		activity.addImages(Arrays.asList(redPng()), 0);
		shadowOf(activity).clickMenuItem(R.id.action_effects);
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) activity.findViewById(R.id.effectList);
	}

	private static String rowName(ListView list, int position) {
		// Builds a new row view for the position and reads its name label, whatever the list
		// itself has laid out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.effectName)).getText().toString();
	}

	@Test
	public void effectsScreenListsTheEffectsByName() throws Exception {
		ListView list = openEffects(start());
		// Row 0 is None rather than an effect, and the named effects follow in a fixed order.
		assertEquals(18, list.getAdapter().getCount());
		assertEquals("None", rowName(list, 0));
		assertEquals("Brightness", rowName(list, 1));
		assertEquals("White levels", rowName(list, 10));
		assertEquals("Vignette", rowName(list, 17));
	}

	@Test
	public void brightnessStartsAtItsDefaultAndItsSeekBarStaysInRange() throws Exception {
		PhotoCollageActivity activity = start();
		ListView list = openEffects(activity);
		CollageImage image = (CollageImage) activity.getProjectById(1).mCurrentEntry;
		// Row 1 is Brightness, and here the item id equals the position.
		list.performItemClick(null, 1, 1);
		assertEquals("BrightnessEffect", image.mEffectName);
		// Choosing an effect fills its values with the defaults, so brightness starts at 1.0.
		assertEquals(1.0f, image.mEffectValues.get("brightness"), 0);

		LinearLayout parameters = (LinearLayout) activity.findViewById(R.id.effectParameters);
		SeekBar seekBar = (SeekBar) parameters.getChildAt(1);
		// The default of 1.0 shows as progress 200.
		assertEquals(200, seekBar.getProgress());
		// Reset so the next assertion shows that the change listener itself sets the flag.
		image.mEffectChanged = false;
		// The listener is called directly because setProgress would first clamp the value to the
		// bar's range.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 5000, true);
		// Progress 5000 is beyond the allowed range, so the value is held at 5.0. In the same way,
		// -10 below gives the lower limit 0.0.
		assertEquals(5.0f, image.mEffectValues.get("brightness"), 0);
		assertTrue(image.mEffectChanged);
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, -10, true);
		assertEquals(0.0f, image.mEffectValues.get("brightness"), 0);

		// Row 0, None, clears the effect name and removes every parameter control.
		list.performItemClick(null, 0, 0);
		assertNull(image.mEffectName);
		assertEquals(0, parameters.getChildCount());
	}

	@Test
	public void effectsReachTheFrameworkByClassNameAndUnknownNamesGiveNull() throws Exception {
		for (CollageEffectInfo info : CollageEffectFactory.getAvailableEffects()) {
			// Creating any listed effect gets as far as the framework, which throws for lack of a
			// GL context. That shows the class was found by name.
			RuntimeException e = assertThrows(RuntimeException.class, () -> CollageEffectFactory.createEffect(info.mEffectName));
			assertTrue(e.getMessage(), e.getMessage().contains("no active GL context"));
		}
		// Clears earlier log lines so only this call's error counts.
		ShadowLog.clear();
		// An unknown name gives null and logs an error under the PhotoCollage tag instead of
		// throwing.
		assertNull(CollageEffectFactory.createEffect("NoSuchEffect"));
		assertTrue(ShadowLog.getLogsForTag("PhotoCollage").stream().anyMatch(l -> l.type == Log.ERROR));

		// The GL thread draws an image with an effect through the framework.
		PhotoCollageActivity activity = start();
		ListView list = openEffects(activity);
		CollageImage image = (CollageImage) activity.getProjectById(1).mCurrentEntry;
		waitFor(() -> image.mThumbnailFilename != null);
		list.performItemClick(null, 1, 1);
		// The GL thread's exception comes back through onGlThread, so drawing an image with an
		// effect fails the same way.
		RuntimeException e = assertThrows(RuntimeException.class, () -> drawFrame(activity));
		assertTrue(e.getMessage().contains("no active GL context"));
	}
}
