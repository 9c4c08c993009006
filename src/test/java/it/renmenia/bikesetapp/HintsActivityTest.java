/*
 * Opens a main screen, picks its hints menu item, starts the resulting activity and checks which
 * picture it shows. This confirms that each of the two main screens sends its own picture.
 */
package it.renmenia.bikesetapp;

import static it.renmenia.bikesetapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Hints: each main screen's menu shows its own hints picture. */
@RunWith(RobolectricTestRunner.class)
public class HintsActivityTest {

	/**
	 * Asserts that the started activity is a HintsActivity and returns the drawable resource id
	 * that its ImageView was created from. This lets callers compare the result directly with
	 * R.drawable constants.
	 */
	private static int hintsPictureFrom(Class<? extends Activity> screen) throws Exception {
		Activity activity = Robolectric.setupActivity(screen);
		shadowOf(activity).clickMenuItem(R.id.mnu_hints);
		Activity hints = open(shadowOf(activity).getNextStartedActivity());
		assertTrue(hints instanceof HintsActivity);
		ImageView picture = hints.findViewById(R.id.imgViewHints);
		return shadowOf(picture.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void suspensionScreenShowsSuspensionHints() throws Exception {
		assertEquals(R.drawable.consigli, hintsPictureFrom(BikeSetAppMainActivity.class));
	}

	@Test
	public void gearScreenShowsGearHints() throws Exception {
		assertEquals(R.drawable.consigli_2, hintsPictureFrom(GearMainActivity.class));
	}
}
