/*
 * Tests the settings screen under Robolectric in three areas: the advanced and oil-unit choices
 * kept in preferences, the compact button, and saving the database to Downloads and restoring it.
 * The compact button removes setups whose bike, track or tyre is no longer present. Each test
 * starts the screen fresh through settings() or an ActivityController. Save and restore end with a
 * toast, so toastAfterTask polls for it while idling the main looper.
 */
package it.renmenia.bikesetapp;

import static it.renmenia.bikesetapp.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, started directly since the unlock key stays in force. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySettingTest {

	@Before
	public void storageMounted() {
		// Runs before each test, because the save and restore tests write and read a file under
		// the public Downloads directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static ActivitySetting settings() {
		return Robolectric.setupActivity(ActivitySetting.class);
	}

	/** Waits for the toast that the background save or restore ends with. */
	private static String toastAfterTask() throws InterruptedException {
		// Polls up to 100 times, 50 ms apart, about 5 s in all, and stops early once a toast text
		// appears. Each round idles the main looper so that a toast posted by the background task
		// gets shown.
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private static String restore(ActivitySetting settings) throws InterruptedException {
		// Clears earlier toasts, so the wait sees only the toast this restore ends with and not
		// one left from a save.
		ShadowToast.reset();
		settings.findViewById(R.id.btnApriDb).performClick();
		// The restore asks for confirmation first, and the positive button starts it.
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		return toastAfterTask();
	}

	@Test
	public void advancedAndOilUnitAreKept() {
		// Uses a controller rather than setupActivity so the test can pause the screen. The two
		// asserts after the pause show that the choices are in preferences by then.
		ActivityController<ActivitySetting> controller = Robolectric.buildActivity(ActivitySetting.class).setup();
		((CheckBox) controller.get().findViewById(R.id.ctvAdvanced)).setChecked(true);
		((RadioGroup) controller.get().findViewById(R.id.radioGroupLivolio)).check(R.id.radiocc);
		controller.pause();
		assertTrue(prefs().getBoolean("advanced", false));
		assertTrue(prefs().getBoolean("livolio", false));
		// A new instance reads the stored values back into the check box and the radio group.
		ActivitySetting again = settings();
		assertTrue(((CheckBox) again.findViewById(R.id.ctvAdvanced)).isChecked());
		assertEquals(R.id.radiocc, ((RadioGroup) again.findViewById(R.id.radioGroupLivolio)).getCheckedRadioButtonId());
	}

	@Test
	public void compactDropsSetupsWhoseBikeTrackOrTyreIsGone() {
		MyDatabase db = new MyDatabase(context());
		// The suspension orphan has an unknown bike. Of the two gear setups below, one lacks only
		// its track and the other lacks only its tyre.
		addSetup("Orfano", "Moto venduta", string(R.string.My_Track), string(R.string.My_Tyre), "1 giri");
		db.createNewGearSetup("Orfano", "14", "40", "", "Ducati 1098", "Pista chiusa", string(R.string.My_Tyre), "", "", "", "", "", "", "", "", "", "", true);
		db.createNewGearSetup("Orfano", "14", "40", "", "Ducati 1098", string(R.string.My_Track), "Gomma finita", "", "", "", "", "", "", "", "", "", "", true);
		// The counts are taken before compacting, so the asserts expect exactly one suspension row
		// and two gear rows gone and nothing else removed.
		int susp = db.fetchAllSuspSetup().size(), gear = db.fetchAllMarceSetup().size();
		ActivitySetting settings = settings();
		settings.findViewById(R.id.btnCompatta).performClick();
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Operazione completata", ShadowToast.getTextOfLatestToast());
		assertEquals(susp - 1, db.fetchAllSuspSetup().size());
		assertEquals(gear - 2, db.fetchAllMarceSetup().size());
		assertNull(db.loadSetup("Orfano", "Moto venduta", string(R.string.My_Track), string(R.string.My_Tyre)));
		// A gear setup whose bike, track and tyre all exist survives the compact, even though it
		// shares its bike with the removed rows.
		assertNotNull(db.loadGearSetup("Il mio setup", "Ducati 1098", string(R.string.My_Track), string(R.string.My_Tyre)));
	}

	@Test
	public void saveToDownloadsThenRestore() throws Exception {
		new MyDatabase(context());
		ActivitySetting settings = settings();
		settings.findViewById(R.id.btnSalvaDb).performClick();
		assertEquals("Database salvato correttamente!", toastAfterTask());
		File backup = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "BikeSetApp/BikeSetAppDB");
		assertTrue(backup.isFile());

		// A setup added after the save must be gone once the backup is restored, which shows the
		// restore replaced the data instead of merging it.
		addSetup("Dopo il salvataggio", "3 giri");
		assertEquals("Database ripristinato correttamente! Chiudere l'applicazione e riaprirla per applicare i cambiamenti", restore(settings));
		MyDatabase restored = new MyDatabase(context());
		assertNull(restored.loadSetup("Dopo il salvataggio", string(R.string.My_Bike), string(R.string.My_Track), string(R.string.My_Tyre)));
		assertNotNull(restored.loadSetup("Il mio setup", string(R.string.My_Bike), string(R.string.My_Track), string(R.string.My_Tyre)));
	}

	@Test
	public void restoreWithoutBackupFails() throws Exception {
		// Without a saved backup, the restore reports the error toast and leaves the current
		// database as it was, default setup included.
		assertEquals("Si è verificato un errore; il database non è stato caricato!", restore(settings()));
		assertNotNull(new MyDatabase(context()).loadSetup("Il mio setup", string(R.string.My_Bike), string(R.string.My_Track), string(R.string.My_Tyre)));
	}
}
