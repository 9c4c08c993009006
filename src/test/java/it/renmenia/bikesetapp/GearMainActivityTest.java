/*
 * Tests the gear main screen under Robolectric. It keeps the chosen gear setup under gearsetup,
 * where the suspension screen uses setup. From the starting data the screen shows Il mio setup
 * with its sprocket, crown and chain, and shows the advanced table only when advanced is set. load
 * looks up a gear row for the default bike, track and tyre, and its column 8 holds the notes.
 * Deleting falls back to the default setup, which cannot itself be deleted, and after leaving with
 * back, the splash reopens this screen.
 */
package it.renmenia.bikesetapp;

import static it.renmenia.bikesetapp.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The gear main screen: the setup shown, notes, delete, back and all setups. */
@RunWith(RobolectricTestRunner.class)
public class GearMainActivityTest {

	/**
	 * setupActivity runs create, start and resume, so the screen reads preferences and the gear
	 * setups as it starts.
	 */
	private static GearMainActivity gear() {
		return Robolectric.setupActivity(GearMainActivity.class);
	}

	/**
	 * Returns null when the gear setup is missing, as the delete tests assert.
	 */
	private static Cursor load(String setup) {
		return new MyDatabase(context()).loadGearSetup(setup, string(R.string.My_Bike), string(R.string.My_Track), string(R.string.My_Tyre));
	}

	@Test
	public void showsCurrentGearSetupAndAdvancedOnlyWithTheSetting() {
		GearMainActivity gear = gear();
		assertEquals("La mia moto", text(gear, R.id.textViewBike));
		// The spinner's selected item is the chosen setup's name.
		assertEquals("Il mio setup", gear.m_lvSetup.getSelectedItem());
		assertEquals("15", text(gear, R.id.autoCompleteTextViewPignone));
		assertEquals("39", text(gear, R.id.autoCompleteTextViewCorona));
		assertEquals("98", text(gear, R.id.autoCompleteTextViewNMaglie));
		assertEquals(View.GONE, gear.findViewById(R.id.tblLayoutAvanzate).getVisibility());
		// Setting advanced together with Ducati 1098 shows the advanced table and that bike's
		// gears, and the crown changes from 39 to 38 with the bike.
		prefs().edit().putBoolean("advanced", true).putString("bike", "Ducati 1098").commit();
		gear = gear();
		assertEquals(View.VISIBLE, gear.findViewById(R.id.tblLayoutAvanzate).getVisibility());
		assertEquals("38", text(gear, R.id.autoCompleteTextViewCorona));
		assertEquals("15/37", text(gear, R.id.autoCompleteTextMarcia_1));
		assertEquals("59", text(gear, R.id.autoCompleteTextCPrimaria));
	}

	@Test
	public void notesAreSavedWhenHiddenAndWhenLeaving() {
		ActivityController<GearMainActivity> controller = Robolectric.buildActivity(GearMainActivity.class).setup();
		GearMainActivity gear = controller.get();
		View toggle = gear.findViewById(R.id.btnSaveNotes);
		toggle.performClick();
		assertEquals(View.VISIBLE, gear.findViewById(R.id.editTextNote).getVisibility());
		setText(gear, R.id.editTextNote, "Rapporto corto");
		toggle.performClick();
		// Hiding the notes stores them in column 8 of the gear row.
		Cursor c = load("Il mio setup");
		c.moveToFirst();
		assertEquals("Rapporto corto", c.getString(8));
		toggle.performClick();
		setText(gear, R.id.editTextNote, "Rapporto lungo");
		// Shown a second time and then paused, the newer text replaces the stored notes.
		controller.pause();
		c = load("Il mio setup");
		c.moveToFirst();
		assertEquals("Rapporto lungo", c.getString(8));
	}

	@Test
	public void shownNotesAreSavedWhenAnotherSetupIsPicked() {
		// A second gear setup for the default combination. Its 14 appears in the pignone field
		// once it is picked.
		new MyDatabase(context()).createNewGearSetup("Corto", "14", "42", "100", string(R.string.My_Bike), string(R.string.My_Track),
				string(R.string.My_Tyre), "", "", "", "", "", "", "", "", "", "", true);
		GearMainActivity gear = gear();
		gear.findViewById(R.id.btnSaveNotes).performClick();
		setText(gear, R.id.editTextNote, "Rapporto corto");
		// idle() lets the selection listener run. It loads Corto and stores the notes typed for Il
		// mio setup.
		gear.m_lvSetup.setSelection(gear.adp.getPosition("Corto"));
		idle();
		assertEquals("14", text(gear, R.id.autoCompleteTextViewPignone));
		Cursor c = load("Il mio setup");
		c.moveToFirst();
		assertEquals("Rapporto corto", c.getString(8));
	}

	@Test
	public void deleteRemovesGearSetupButNotTheDefault() {
		new MyDatabase(context()).createNewGearSetup("Corto", "14", "42", "100", string(R.string.My_Bike), string(R.string.My_Track),
				string(R.string.My_Tyre), "", "", "", "", "", "", "", "", "", "", true);
		// Corto is made current, so the first delete removes it.
		prefs().edit().putString("gearsetup", "Corto").commit();
		GearMainActivity gear = gear();
		assertEquals("14", text(gear, R.id.autoCompleteTextViewPignone));
		contextMenu(gear.m_lvSetup, R.id.mnu_delete);
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertNull(load("Corto"));
		assertEquals("Il mio setup", prefs().getString("gearsetup", null));
		assertEquals("15", text(gear, R.id.autoCompleteTextViewPignone));

		// Now on the default setup, the dialog has no negative button, and confirming keeps the
		// row.
		contextMenu(gear.m_lvSetup, R.id.mnu_delete);
		assertEquals(View.GONE, latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertNotNull(load("Il mio setup"));
	}

	@Test
	public void deletingTheOnlyGearSetupOfACombinationClearsTheFields() {
		// The only gear setup of this bike, the Mugello track and this tyre.
		new MyDatabase(context()).createNewGearSetup("Unico Mugello", "14", "42", "100", string(R.string.My_Bike), "Mugello",
				string(R.string.My_Tyre), "", "", "", "", "", "", "", "", "", "", true);
		prefs().edit().putString("track", "Mugello").putString("gearsetup", "Unico Mugello").commit();
		ActivityController<GearMainActivity> controller = Robolectric.buildActivity(GearMainActivity.class).setup();
		GearMainActivity gear = controller.get();
		assertEquals("14", text(gear, R.id.autoCompleteTextViewPignone));
		contextMenu(gear.m_lvSetup, R.id.mnu_delete);
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertNull(new MyDatabase(context()).loadGearSetup("Unico Mugello", string(R.string.My_Bike), "Mugello", string(R.string.My_Tyre)));
		// With nothing left to show, the fields are empty, and pausing the screen does not finish
		// it.
		assertEquals("", text(gear, R.id.autoCompleteTextViewPignone));
		controller.pause();
		assertFalse(gear.isFinishing());
	}

	@Test
	public void backTwiceLeavesAndNextLaunchOpensGear() throws Exception {
		GearMainActivity gear = gear();
		gear.onBackPressed();
		assertEquals("Premere ancora il tasto Indietro per chiudere Bike SetApp", ShadowToast.getTextOfLatestToast());
		assertFalse(gear.isFinishing());
		gear.onBackPressed();
		assertTrue(gear.isFinishing());
		// The splash opens the screen last left, here the gear one. nextStarted waits because the
		// splash starts it from another thread.
		Activity splash = Robolectric.setupActivity(SplashActivity.class);
		assertTrue(open(nextStarted(splash)) instanceof GearMainActivity);
	}

	@Test
	public void allGearSetupsPickMakesItCurrent() throws Exception {
		ActivityController<GearMainActivity> controller = Robolectric.buildActivity(GearMainActivity.class).setup();
		// The list has one row per gear setup. Picking Ducati Monster 600 makes it current, with
		// its crown of 46.
		assertEquals(new MyDatabase(context()).fetchAllMarceSetup().size(), pickFromAllSetups(controller, "gear", "Ducati Monster 600"));
		assertEquals("Il mio setup", prefs().getString("gearsetup", null));
		assertEquals("Ducati Monster 600", text(controller.get(), R.id.textViewBike));
		assertEquals("46", text(controller.get(), R.id.autoCompleteTextViewCorona));
	}
}
