/*
 * Tests the suspension editor by building SetupActivity with Robolectric, changing fields and
 * preferences, and checking the database, clipboard paste, toasts and started intents. device()
 * prepares the Bluetooth adapter and package manager before the editor is built. The send test
 * also writes the sent text to a file and opens it to import it back. device and BLUETOOTH_APP are
 * reused by the gear editor tests.
 */
package it.renmenia.bikesetapp;

import static it.renmenia.bikesetapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.view.Menu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The suspension setup editor: load, units, save, copy and paste, and sending by Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

	/**
	 * Provides the file that the imported setup is written to, removed after each test.
	 */
	@Rule
	public TemporaryFolder received = new TemporaryFolder();

	/**
	 * The component that sending must target when a matching Bluetooth app is registered.
	 */
	static final ComponentName BLUETOOTH_APP = new ComponentName("com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity");

	private static SetupActivity editor() {
		return Robolectric.setupActivity(SetupActivity.class);
	}

	/**
	 * Loads a setup by name for the default bike, track and tyre, or returns null when none
	 * matches.
	 */
	private static Cursor load(String setup) {
		return new MyDatabase(context()).loadSetup(setup, string(R.string.My_Bike), string(R.string.My_Track), string(R.string.My_Tyre));
	}

	/** Bluetooth on or off, and whether the device has a Bluetooth app that takes a shared setup. */
	static void device(boolean bluetoothOn, boolean bluetoothApp) {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
		if (bluetoothApp) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			try {
				filter.addDataType("*/*");
			} catch (IntentFilter.MalformedMimeTypeException e) {
				throw new AssertionError(e);
			}
			shadowOf(context().getPackageManager()).addActivityIfNotPresent(BLUETOOTH_APP);
			shadowOf(context().getPackageManager()).addIntentFilterForActivity(BLUETOOTH_APP, filter);
		}
	}

	@Test
	public void unitMenuAppendsTheChosenUnit() {
		SetupActivity editor = editor();
		contextMenu(editor.findViewById(R.id.autoCompleteTextViewCompF), R.id.mnu_clic);
		// The field already holds "8 clic", so the unit is appended after a space rather than
		// replacing the existing one.
		assertEquals("8 clic clic", text(editor, R.id.autoCompleteTextViewCompF));
		contextMenu(editor.findViewById(R.id.autoCompleteTextViewMollaR), R.id.mnu_treq);
		assertEquals("17 mm 3/4", text(editor, R.id.autoCompleteTextViewMollaR));
	}

	@Test
	public void saveUnderNewNameAddsSetupAndMakesItCurrent() {
		SetupActivity editor = editor();
		setText(editor, R.id.editTextAddSetup, "Asciutto");
		setText(editor, R.id.autoCompleteTextViewMollaF, "9 giri");
		editor.findViewById(R.id.btnSaveSetup).performClick();
		assertTrue(editor.isFinishing());
		Cursor saved = load("Asciutto");
		saved.moveToFirst();
		assertEquals("9 giri", saved.getString(0));
		assertEquals("Asciutto", prefs().getString("setup", null));
		// Saving under a new name adds a row and leaves the default setup in place.
		assertNotNull(load("Il mio setup"));
	}

	@Test
	public void saveUnderSameNameUpdatesSetupKeepingItsNotes() {
		// Notes are stored before the editor opens, so the test proves that an update rewrites
		// values (column 9) without clearing notes (column 15).
		new MyDatabase(context()).SaveSetupNotes("Note mie", "Il mio setup", string(R.string.My_Bike), string(R.string.My_Track), string(R.string.My_Tyre));
		SetupActivity editor = editor();
		assertEquals("Il mio setup", text(editor, R.id.editTextAddSetup));
		setText(editor, R.id.autoCompleteTextViewPressureR, "1.8 bar");
		editor.findViewById(R.id.btnSaveSetup).performClick();
		Cursor saved = load("Il mio setup");
		assertEquals(1, saved.getCount());
		saved.moveToFirst();
		assertEquals("1.8 bar", saved.getString(9));
		assertEquals("Note mie", saved.getString(15));
	}

	@Test
	public void saveWithoutNameIsRefused() {
		SetupActivity editor = editor();
		setText(editor, R.id.editTextAddSetup, "");
		editor.findViewById(R.id.btnSaveSetup).performClick();
		assertEquals("Digitare il nome del Setup da aggiungere", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
	}

	@Test
	public void copyThenPasteIntoAnotherSetup() {
		// Copies the default setup of Ducati 1098 by making it the current bike before building
		// the editor, then restores the default bike.
		prefs().edit().putString("bike", "Ducati 1098").commit();
		shadowOf(editor()).clickMenuItem(R.id.mnu_copy);
		prefs().edit().putString("bike", string(R.string.My_Bike)).commit();
		SetupActivity other = editor();
		// Before pasting, the other editor shows the default bike's own values.
		assertEquals("12 giri", text(other, R.id.autoCompleteTextViewMollaF));
		Menu menu = optionsMenu(other);
		assertTrue(menu.findItem(R.id.mnu_paste).isEnabled());
		shadowOf(other).clickMenuItem(R.id.mnu_paste);
		assertEquals("18 mm", text(other, R.id.autoCompleteTextViewMollaF));
		assertEquals("28 mm", text(other, R.id.autoCompleteTextViewMollaR));
		assertEquals("439 cc", text(other, R.id.autoCompleteTextLivolio));
		// The clipboard emptied meanwhile: the menu shown again offers no paste.
		((ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
		// Calling onPrepareOptionsMenu again re-checks the clipboard on the menu already built.
		other.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.mnu_paste).isEnabled());
	}

	@Test
	public void gearCopyCannotBePastedIntoSuspension() {
		shadowOf(Robolectric.setupActivity(SetupGearActivity.class)).clickMenuItem(R.id.mnu_copy);
		SetupActivity editor = editor();
		assertFalse(optionsMenu(editor).findItem(R.id.mnu_paste).isEnabled());
		// Clicking the disabled paste item anyway must toast and leave the fields unchanged.
		shadowOf(editor).clickMenuItem(R.id.mnu_paste);
		assertEquals("Operazione non eseguita", ShadowToast.getTextOfLatestToast());
		assertEquals("12 giri", text(editor, R.id.autoCompleteTextViewMollaF));
	}

	@Test
	public void sendWithBluetoothOffAsksToSwitchItOn() {
		device(false, true);
		SetupActivity editor = editor();
		shadowOf(editor).clickMenuItem(R.id.mnu_send);
		Intent request = shadowOf(editor).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, request.getAction());
		// The discoverable request returns its duration as the result code, so 300 counts as
		// accepted and shows the dialog; a cancel shows a toast instead.
		shadowOf(editor).receiveResult(request, 300, null);
		assertEquals("Bluetooth è abilitato, utilizzare di nuovo il menu Invia per inviare i dati",
				shadowOf(latestDialog()).getMessage().toString());
		shadowOf(editor).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertEquals("Bluetooth è disabilitato, impossibile inviare i dati!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendHandsSetupToBluetoothAppAndImportReadsItBack() throws Exception {
		device(true, true);
		prefs().edit().putString("bike", "Ducati 1098").commit();
		SetupActivity editor = editor();
		shadowOf(editor).clickMenuItem(R.id.mnu_send);
		Intent sent = shadowOf(editor).getNextStartedActivity();
		assertEquals(BLUETOOTH_APP, sent.getComponent());
		String text = sent.getStringExtra(Intent.EXTRA_TEXT);
		// The text starts with a header and then each value in the same "<...>/>" form, in field
		// order.
		assertTrue(text.startsWith("<bikesetapp/><setup=susp/><18 mm/><3/4 giri/><12 clic/>"));

		// Writes the sent text to a file and opens it as text/plain, which starts the main screen.
		// That screen then starts the editor that imports the file.
		Activity main = open(nextStarted(openFile(writeFile(received.newFile("setup.txt"), text), "text/plain")));
		Activity imported = open(nextStarted(main));
		// The three fields checked must match those of the editor that sent the text.
		for (int id : new int[] { R.id.autoCompleteTextViewMollaF, R.id.autoCompleteTextViewCompF, R.id.autoCompleteTextViewPressureR })
			assertEquals(text(editor, id), text(imported, id));
	}

	@Test
	public void sendWithoutBluetoothAppOffersChooser() {
		// Without a registered Bluetooth app, sending falls back to a chooser and a toast, and
		// uses the default bike's values.
		device(true, false);
		SetupActivity editor = editor();
		shadowOf(editor).clickMenuItem(R.id.mnu_send);
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("<bikesetapp/><setup=susp/><12 giri/>"));
		assertEquals("Nessuna applicazione Bluetooth di default trovata, provare a scegliere dall'elenco!", ShadowToast.getTextOfLatestToast());
	}
}
