/*
 * Tests the gear editor the same way as the suspension editor: building SetupGearActivity and
 * checking the database, preferences, paste, started intents and the Bluetooth payload. The
 * "advanced" preference must be set before the editor is built for the tests that need the speed
 * button and its extra fields. The Bluetooth setup comes from SetupActivityTest.device.
 */
package it.renmenia.bikesetapp;

import static it.renmenia.bikesetapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The gear setup editor: load, units, save, copy and paste, and sending by Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class SetupGearActivityTest {

	private static SetupGearActivity editor() {
		return Robolectric.setupActivity(SetupGearActivity.class);
	}

	private static Cursor load(String setup) {
		return new MyDatabase(context()).loadGearSetup(setup, string(R.string.My_Bike), string(R.string.My_Track), string(R.string.My_Tyre));
	}

	@Test
	public void chainMenuAppendsToGearsAndChainPitch() {
		// Set before building the editor, because the editor reads the preference when it is
		// created.
		prefs().edit().putBoolean("advanced", true).commit();
		SetupGearActivity editor = editor();
		setText(editor, R.id.autoCompleteTextMarcia_1, "15");
		contextMenu(editor.findViewById(R.id.autoCompleteTextMarcia_1), R.id.mnu_slash);
		// The menu appends "/" to the "15" already typed, and "525" goes into the empty chain
		// pitch field.
		assertEquals("15/", text(editor, R.id.autoCompleteTextMarcia_1));
		contextMenu(editor.findViewById(R.id.autoCompleteTextPassoCatena), R.id.mnu_525);
		assertEquals("525", text(editor, R.id.autoCompleteTextPassoCatena));
	}

	@Test
	public void saveNewThenUpdate() {
		SetupGearActivity editor = editor();
		assertEquals("Il mio setup", text(editor, R.id.editTextAddSetup));
		setText(editor, R.id.editTextAddSetup, "Lungo");
		setText(editor, R.id.autoCompleteTextViewCorona, "37");
		editor.findViewById(R.id.btnSaveSetup).performClick();
		assertTrue(editor.isFinishing());
		// The new name becomes the current gear setup, so the next editor opens "Lungo".
		assertEquals("Lungo", prefs().getString("gearsetup", null));
		Cursor c = load("Lungo");
		c.moveToFirst();
		assertEquals("37", c.getString(1));
		assertNotNull(load("Il mio setup"));

		editor = editor();
		assertEquals("37", text(editor, R.id.autoCompleteTextViewCorona));
		setText(editor, R.id.autoCompleteTextViewCatena, "102");
		editor.findViewById(R.id.btnSaveSetup).performClick();
		c = load("Lungo");
		// Saving under the same name updates that row instead of adding a second one.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("102", c.getString(2));
	}

	@Test
	public void saveWithoutNameIsRefused() {
		SetupGearActivity editor = editor();
		setText(editor, R.id.editTextAddSetup, "");
		editor.findViewById(R.id.btnSaveSetup).performClick();
		assertEquals("Digitare il nome del Setup da aggiungere", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
	}

	@Test
	public void speedButtonOnlyWithAdvancedAndItPassesTheRatios() {
		// Without "advanced" the speed button is GONE.
		assertEquals(View.GONE, editor().findViewById(R.id.btnCalcSpeed).getVisibility());
		prefs().edit().putBoolean("advanced", true).commit();
		SetupGearActivity editor = editor();
		View button = editor.findViewById(R.id.btnCalcSpeed);
		assertEquals(View.VISIBLE, button.getVisibility());
		setText(editor, R.id.autoCompleteTextViewPignone, "15");
		setText(editor, R.id.autoCompleteTextViewCorona, "45");
		setText(editor, R.id.autoCompleteTextPPrimaria, "0");
		setText(editor, R.id.autoCompleteTextCPrimaria, "59");
		// Each gear field is parsed as a ratio. For example, pinion 15 over crown 45 gives 1/3. A
		// primary of 0/59 gives 0, and "15/45" gives 1/3. "0/30", "16" (no slash), "a/b", "20/0"
		// and "" each give 0, not an error or infinity.
		String[] gears = { "15/45", "0/30", "16", "a/b", "20/0", "" };
		for (int i = 0; i < 6; i++)
			setText(editor, new int[] { R.id.autoCompleteTextMarcia_1, R.id.autoCompleteTextMarcia_2, R.id.autoCompleteTextMarcia_3,
					R.id.autoCompleteTextMarcia_4, R.id.autoCompleteTextMarcia_5, R.id.autoCompleteTextMarcia_6 }[i], gears[i]);
		button.performClick();
		Intent speed = shadowOf(editor).getNextStartedActivity();
		assertEquals(GearSpeedActivity.class.getName(), speed.getComponent().getClassName());
		assertEquals(1.0 / 3, speed.getDoubleExtra("secondaria", -1), 1e-9);
		assertEquals(0, speed.getDoubleExtra("primaria", -1), 0);
		assertEquals(1.0 / 3, speed.getDoubleExtra("marcia_1", -1), 1e-9);
		for (int i = 2; i <= 6; i++)
			assertEquals(0, speed.getDoubleExtra("marcia_" + i, -1), 0);

		// An empty primary pinion and a non-numeric crown both give 0.
		setText(editor, R.id.autoCompleteTextPPrimaria, "");
		setText(editor, R.id.autoCompleteTextViewCorona, "x");
		button.performClick();
		speed = shadowOf(editor).getNextStartedActivity();
		assertEquals(0, speed.getDoubleExtra("secondaria", -1), 0);
		assertEquals(0, speed.getDoubleExtra("primaria", -1), 0);
	}

	@Test
	public void copyThenPasteIntoAnotherGearSetup() {
		prefs().edit().putString("bike", "Ducati 1098").commit();
		// Copies the default gear setup of Ducati 1098, then restores the default bike so the
		// paste visibly changes values.
		shadowOf(editor()).clickMenuItem(R.id.mnu_copy);
		prefs().edit().putString("bike", string(R.string.My_Bike)).commit();
		SetupGearActivity other = editor();
		Menu menu = optionsMenu(other);
		assertTrue(menu.findItem(R.id.mnu_paste).isEnabled());
		shadowOf(other).clickMenuItem(R.id.mnu_paste);
		assertEquals("38", text(other, R.id.autoCompleteTextViewCorona));
		assertEquals("24/23", text(other, R.id.autoCompleteTextMarcia_6));
		// The clipboard emptied meanwhile: the menu shown again offers no paste.
		((ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
		other.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.mnu_paste).isEnabled());

		// A suspension copy on the clipboard cannot be pasted into the gear editor: the item is
		// disabled, and clicking it toasts.
		shadowOf(Robolectric.setupActivity(SetupActivity.class)).clickMenuItem(R.id.mnu_copy);
		SetupGearActivity gear = editor();
		assertFalse(optionsMenu(gear).findItem(R.id.mnu_paste).isEnabled());
		shadowOf(gear).clickMenuItem(R.id.mnu_paste);
		assertEquals("Operazione non eseguita", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendHandsGearSetupToBluetoothApp() {
		SetupActivityTest.device(true, true);
		SetupGearActivity editor = editor();
		shadowOf(editor).clickMenuItem(R.id.mnu_send);
		Intent sent = shadowOf(editor).getNextStartedActivity();
		assertEquals(SetupActivityTest.BLUETOOTH_APP, sent.getComponent());
		// The full payload for the default setup: the header, three values, then ten empty "</>"
		// slots.
		assertEquals("<bikesetapp/><setup=gear/><15/><39/><98/>" + "</>".repeat(10), sent.getStringExtra(Intent.EXTRA_TEXT));
	}
}
