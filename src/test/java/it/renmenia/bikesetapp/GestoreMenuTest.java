/*
 * Checks the options menu that each screen shares by building real activities with Robolectric,
 * clicking menu items and then reading the dialog or intent that results. The helpers imported
 * from AppTestSupport (latestDialog, open, text, context, prefs) do the setup and lookup. Each
 * test builds its own activities, so no menu state carries over from one test to the next.
 */
package it.renmenia.bikesetapp;

import static it.renmenia.bikesetapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The options menu that every screen hands to GestoreMenu. */
@RunWith(RobolectricTestRunner.class)
public class GestoreMenuTest {

	/**
	 * Clicks the item through the activity's shadow and returns the next intent the shadow
	 * recorded as started, or null if the click started nothing.
	 */
	private static Intent choose(Activity activity, int item) {
		shadowOf(activity).clickMenuItem(item);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void infoShowsNameVersionAndAuthor() {
		shadowOf(Robolectric.setupActivity(BikeSetAppMainActivity.class)).clickMenuItem(R.id.mnu_info);
		assertEquals("Informazioni su Bike SetApp", shadowOf(latestDialog()).getTitle().toString());
		assertEquals("Bike SetApp ver. 1.0\r\nRealizzato dagli sviluppatori di Bike SetApp", shadowOf(latestDialog()).getMessage().toString());
	}

	@Test
	public void helpShowsEachScreensOwnTopic() throws Exception {
		// Pairs each screen class with the help string array it must send as "helpId". In each
		// array, element 0 is the header and element 1 is the topic text shown by the help screen.
		Object[][] screens = { { BikeSetAppMainActivity.class, R.array.help_main }, { GearMainActivity.class, R.array.help_gear_main },
				{ BikeActivity.class, R.array.help_bike }, { TrackActivity.class, R.array.help_track }, { TyreActivity.class, R.array.help_tyre },
				{ SetupActivity.class, R.array.help_setup }, { SetupGearActivity.class, R.array.help_gearsetup },
				{ GearSpeedActivity.class, R.array.help_speed } };
		for (Object[] screen : screens) {
			@SuppressWarnings("unchecked")
			Activity activity = Robolectric.setupActivity((Class<? extends Activity>) screen[0]);
			Intent help = choose(activity, R.id.mnu_help);
			// The class name is the failure message, so a mismatch names the screen. Reading with
			// a default of 0 means a missing extra also fails.
			assertEquals(screen[0].toString(), screen[1], help.getIntExtra("helpId", 0));
			Activity topic = open(help);
			// The cast is needed because the table holds the resource id as a boxed Integer inside
			// Object[].
			String[] texts = context().getResources().getStringArray((Integer) screen[1]);
			assertEquals(texts[0], text(topic, R.id.textViewHeader));
			assertEquals(texts[1], text(topic, R.id.textHelpTopic));
		}
	}

	@Test
	public void settingsOpenTheUnlockScreenWithoutAValidKey() {
		Activity main = Robolectric.setupActivity(BikeSetAppMainActivity.class);
		assertEquals(KeyLockActivity.class.getName(), choose(main, R.id.mnu_settings).getComponent().getClassName());
		// Even after KeyLock.WritePassword stores the key 1, choosing settings must still open the
		// unlock screen, so a stored key that is not valid does not unlock settings.
		new KeyLock(main).WritePassword(prefs(), 1);
		assertEquals(KeyLockActivity.class.getName(), choose(main, R.id.mnu_settings).getComponent().getClassName());
	}
}
