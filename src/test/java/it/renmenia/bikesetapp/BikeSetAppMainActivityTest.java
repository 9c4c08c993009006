/*
 * Tests the suspension main screen under Robolectric, starting from data where "Il mio setup" is
 * the chosen setup of the default bike, track and tyre. Preferences written before each screen
 * starts decide what it shows: icon indexes, side, advanced fields, oil unit and chosen setup. The
 * notes tests show that notes are stored when hidden, on pause and when another setup is picked.
 * The delete tests go through the context menu's dialog, the fallback to the first setup and the
 * protected default. Back twice and the all-setups list close the file.
 */
package it.renmenia.bikesetapp;

import static it.renmenia.bikesetapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The suspension main screen: the setup shown, notes, delete, back and all setups. */
@RunWith(RobolectricTestRunner.class)
public class BikeSetAppMainActivityTest {

	/**
	 * setupActivity runs create, start and resume, so the screen reads preferences and the
	 * database as it opens.
	 */
	private static BikeSetAppMainActivity main() {
		return Robolectric.setupActivity(BikeSetAppMainActivity.class);
	}

	/**
	 * Reads the notes straight from the database, column 15 of the setup's row for the default
	 * bike, track and tyre. It expects that row to exist.
	 */
	private static String notesOf(String setup) {
		Cursor c = new MyDatabase(context()).loadSetup(setup, string(R.string.My_Bike), string(R.string.My_Track), string(R.string.My_Tyre));
		c.moveToFirst();
		return c.getString(15);
	}

	private static int iconOf(BikeSetAppMainActivity main, int id) {
		// Returns the resource that the left compound drawable of the text view was built from, so
		// the icon can be compared with a drawable id.
		return shadowOf(((TextView) main.findViewById(id)).getCompoundDrawables()[0]).getCreatedFromResId();
	}

	@Test
	public void bikeTrackAndTyreShowTheirIcons() {
		// Icon indexes 9, 13 and 8 are expected to give the Ducati, Mugello and Pirelli pictures.
		prefs().edit().putInt("bike_iconindex", 9).putInt("track_iconindex", 13).putInt("tyre_iconindex", 8).commit();
		BikeSetAppMainActivity main = main();
		assertEquals(R.drawable.ducati, iconOf(main, R.id.textViewBike));
		assertEquals(R.drawable.mugello, iconOf(main, R.id.textViewTrack));
		assertEquals(R.drawable.pirelli, iconOf(main, R.id.textViewTyre));
	}

	@Test
	public void rearRadioShowsRearValuesAndIsKept() {
		ActivityController<BikeSetAppMainActivity> controller = Robolectric.buildActivity(BikeSetAppMainActivity.class).setup();
		BikeSetAppMainActivity main = controller.get();
		((RadioGroup) main.findViewById(R.id.radioGroupFR)).check(R.id.radioRear);
		// With the rear side checked, the same front fields show the rear values, and the offset
		// label reads Puntone.
		assertEquals("17 mm", text(main, R.id.autoCompleteTextViewMollaF));
		assertEquals("215 mm", text(main, R.id.autoCompleteTextViewOffsetF));
		assertEquals("Puntone", text(main, R.id.textViewOffsetF));
		// The side is kept on pause under posteriore, so a new screen opens on the rear side
		// again.
		controller.pause();
		assertTrue(prefs().getBoolean("posteriore", false));
		assertEquals("17 mm", text(main(), R.id.autoCompleteTextViewMollaF));
	}

	@Test
	public void advancedFieldsShowOnlyWithTheSetting() {
		// advanced is unset here, so the table is gone. The second screen sets advanced together
		// with a bike whose oil value then shows.
		assertEquals(View.GONE, main().findViewById(R.id.tblLayoutAvanzate).getVisibility());
		prefs().edit().putBoolean("advanced", true).putString("bike", "Ducati 1098").commit();
		BikeSetAppMainActivity main = main();
		assertEquals(View.VISIBLE, main.findViewById(R.id.tblLayoutAvanzate).getVisibility());
		assertEquals("439 cc", text(main, R.id.autoCompleteTextLivolio));
	}

	@Test
	public void oilLevelLabelFollowsTheUnit() {
		// Each label is checked on a screen started after the preference was written: mm without
		// livolio, cc with it.
		assertEquals("Livello olio (mm)", text(main(), R.id.textViewLivolio));
		prefs().edit().putBoolean("livolio", true).commit();
		assertEquals("Livello olio (cc)", text(main(), R.id.textViewLivolio));
	}

	@Test
	public void notesShowOnToggleAndAreSavedWhenHidden() {
		BikeSetAppMainActivity main = main();
		View toggle = main.findViewById(R.id.btnSaveNotes);
		// The first press shows the notes field. The second press hides it and stores the typed
		// text on the shown setup.
		toggle.performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.editTextNote).getVisibility());
		setText(main, R.id.editTextNote, "Gomme fredde");
		toggle.performClick();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.editTextNote).getVisibility());
		assertEquals("Gomme fredde", notesOf("Il mio setup"));
	}

	@Test
	public void shownNotesAreSavedWhenLeaving() {
		ActivityController<BikeSetAppMainActivity> controller = Robolectric.buildActivity(BikeSetAppMainActivity.class).setup();
		controller.get().findViewById(R.id.btnSaveNotes).performClick();
		setText(controller.get(), R.id.editTextNote, "Asfalto caldo");
		// Pausing while the notes are shown still stores them.
		controller.pause();
		assertEquals("Asfalto caldo", notesOf("Il mio setup"));
	}

	@Test
	public void shownNotesAreSavedWhenTheSideOrTheSetupChanges() {
		// A second setup for the default combination, for the screen to switch to.
		addSetup("Asciutto", "14 giri");
		BikeSetAppMainActivity main = main();
		main.findViewById(R.id.btnSaveNotes).performClick();
		setText(main, R.id.editTextNote, "Gomme fredde");
		((RadioGroup) main.findViewById(R.id.radioGroupFR)).check(R.id.radioRear);
		assertEquals("Gomme fredde", text(main, R.id.editTextNote));
		setText(main, R.id.editTextNote, "Asfalto bagnato");
		// idle() lets the selection listener run. It stores Asciutto under setup and saves the
		// notes typed for the old setup.
		main.m_lvSetup.setSelection(main.adp.getPosition("Asciutto"));
		idle();
		assertEquals("Asciutto", prefs().getString("setup", null));
		assertEquals("Asfalto bagnato", notesOf("Il mio setup"));
	}

	@Test
	public void deleteRemovesChosenSetupAndFallsBackToFirst() {
		addSetup("Asciutto", "14 giri");
		// Asciutto is made the chosen setup, so the delete acts on it.
		prefs().edit().putString("setup", "Asciutto").commit();
		BikeSetAppMainActivity main = main();
		assertEquals("14 giri", text(main, R.id.autoCompleteTextViewMollaF));
		contextMenu(main.m_lvSetup, R.id.mnu_delete);
		// For a deletable setup the dialog shows its negative button. For the default setup that
		// button is gone, as defaultSetupIsNotDeleted checks.
		assertEquals(View.VISIBLE, latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(new MyDatabase(context()).fetchAllSetups(string(R.string.My_Bike), string(R.string.My_Track), string(R.string.My_Tyre)).contains("Asciutto"));
		// After the delete, the choice falls back to Il mio setup, and its 12 giri front spring is
		// shown.
		assertEquals("Il mio setup", prefs().getString("setup", null));
		assertEquals("12 giri", text(main, R.id.autoCompleteTextViewMollaF));
	}

	@Test
	public void deletingTheOnlySetupOfACombinationClearsTheFields() {
		// A setup that is the only one for its bike, track and tyre, here on the Mugello track.
		addSetup("Unico Mugello", string(R.string.My_Bike), "Mugello", string(R.string.My_Tyre), "13 giri");
		prefs().edit().putString("track", "Mugello").putString("setup", "Unico Mugello").commit();
		ActivityController<BikeSetAppMainActivity> controller = Robolectric.buildActivity(BikeSetAppMainActivity.class).setup();
		BikeSetAppMainActivity main = controller.get();
		assertEquals("13 giri", text(main, R.id.autoCompleteTextViewMollaF));
		contextMenu(main.m_lvSetup, R.id.mnu_delete);
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertNull(new MyDatabase(context()).loadSetup("Unico Mugello", string(R.string.My_Bike), "Mugello", string(R.string.My_Tyre)));
		// With no setup left to show, the fields are empty, and pausing the screen afterwards does
		// not finish it.
		assertEquals("", text(main, R.id.autoCompleteTextViewMollaF));
		controller.pause();
		assertFalse(main.isFinishing());
	}

	@Test
	public void defaultSetupIsNotDeleted() {
		BikeSetAppMainActivity main = main();
		contextMenu(main.m_lvSetup, R.id.mnu_delete);
		// The default setup's dialog has no negative button, and its positive button leaves the
		// row in place.
		assertEquals(View.GONE, latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertNotNull(new MyDatabase(context()).loadSetup("Il mio setup", string(R.string.My_Bike), string(R.string.My_Track), string(R.string.My_Tyre)));
	}

	@Test
	public void backTwiceLeavesAndRemembersSuspension() {
		// lastscreen starts at 1, so the final assert shows that leaving this screen stores 0.
		prefs().edit().putInt("lastscreen", 1).commit();
		BikeSetAppMainActivity main = main();
		// The first back only shows a toast, and the second finishes the screen.
		main.onBackPressed();
		assertEquals("Premere ancora il tasto Indietro per chiudere Bike SetApp", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertEquals(0, prefs().getInt("lastscreen", -1));
	}

	@Test
	public void allSetupsPickMakesBikeTrackTyreAndSetupCurrent() throws Exception {
		ActivityController<BikeSetAppMainActivity> controller = Robolectric.buildActivity(BikeSetAppMainActivity.class).setup();
		// The list has one row per suspension setup in the database, as the count comparison
		// shows. Picking the Ducati 1098 row makes that bike current, with Il mio setup and its 18
		// mm front spring.
		assertEquals(new MyDatabase(context()).fetchAllSuspSetup().size(), pickFromAllSetups(controller, "susp", "Ducati 1098"));
		assertEquals("Il mio setup", prefs().getString("setup", null));
		assertEquals("Ducati 1098", text(controller.get(), R.id.textViewBike));
		assertEquals("18 mm", text(controller.get(), R.id.autoCompleteTextViewMollaF));
	}
}
