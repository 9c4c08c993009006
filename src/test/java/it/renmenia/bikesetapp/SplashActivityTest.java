/*
 * Robolectric tests of how the app's start activity routes the user. A plain launch shows a
 * version toast, then opens the suspension main screen with default values. A stored "lastscreen"
 * of 1 opens the gear screen instead. A received setup file opens the matching main screen and
 * then its editor, filled from the file's tags. Each test follows the chain by passing each
 * started intent from nextStarted to open, so the screens are reached in launch order.
 */
package it.renmenia.bikesetapp;

import static it.renmenia.bikesetapp.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * Files created here sit outside the app's files directory, so they count as received from
	 * elsewhere, unlike the file written into getFilesDir in the last test.
	 */
	@Rule
	public TemporaryFolder received = new TemporaryFolder();

	/**
	 * Suspension payload: a bikesetapp tag, a setup=susp tag, then value tags. The tests check
	 * that "10 giri" reaches MollaF, "1.9 bar" PressureR, "75" PesoPilota and "440" Ammolength.
	 */
	static final String SUSP_FILE = "<bikesetapp/><setup=susp/><10 giri/><7 clic/><9 clic/><18 mm/><2.0 bar/>"
			+ "<25 mm/><11 clic/><13 clic/><210 mm/><1.9 bar/><75/><20/><24/><30/><9.5/><95/><30/><10/><35/><30/><120 cc/><440/><1/>";

	/**
	 * Gear payload, of which the tests check "14" in Pignone, "104" in Catena, "15/37" in the
	 * first gear field and "59" in CPrimaria.
	 */
	static final String GEAR_FILE = "<bikesetapp/><setup=gear/><14/><42/><104/><15.875/><580/>"
			+ "<15/37/><17/30/><20/28/><22/26/><23/24/><24/23/><32/><59/>";

	/**
	 * Uses the package's launcher intent, so the manifest picks the first activity, which the
	 * first test asserts is SplashActivity.
	 */
	private Activity launch() throws Exception {
		Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		return open(intent);
	}

	@Test
	public void launchShowsSplashThenSuspensionScreenWithDefaults() throws Exception {
		Activity splash = launch();
		assertTrue(splash instanceof SplashActivity);
		assertEquals("Bike SetApp ver. 1.0\r\nRealizzato dagli sviluppatori di Bike SetApp", ShadowToast.getTextOfLatestToast());
		Activity main = open(nextStarted(splash));
		assertTrue(main instanceof BikeSetAppMainActivity);
		// After forwarding, the splash must finish so Back does not return to it.
		assertTrue(splash.isFinishing());
		assertEquals("La mia moto", ((TextView) main.findViewById(R.id.textViewBike)).getText().toString());
		assertEquals("La mia pista", ((TextView) main.findViewById(R.id.textViewTrack)).getText().toString());
		assertEquals("La mia gomma", ((TextView) main.findViewById(R.id.textViewTyre)).getText().toString());
		assertEquals("Il mio setup", ((BikeSetAppMainActivity) main).m_lvSetup.getSelectedItem());
		assertEquals("12 giri", ((TextView) main.findViewById(R.id.autoCompleteTextViewMollaF)).getText().toString());
		assertEquals("2.1 bar", ((TextView) main.findViewById(R.id.autoCompleteTextViewPressureF)).getText().toString());
	}

	@Test
	public void launchOpensGearScreenWhenLeftFromThereOnce() throws Exception {
		// commit writes synchronously, so the value is stored before the splash reads it.
		prefs().edit().putInt("lastscreen", 1).commit();
		Activity splash = launch();
		assertTrue(open(nextStarted(splash)) instanceof GearMainActivity);
		// The preference is reset to 0 after use, so the gear screen opens only on this launch.
		assertEquals(0, prefs().getInt("lastscreen", -1));
	}

	@Test
	public void receivedSuspensionFileOpensEditorFilledFromIt() throws Exception {
		// The "Setup" line before the tags must not stop the file from being recognised.
		Activity splash = openFile(writeFile(received.newFile("setup.txt"), "Setup\n" + SUSP_FILE), "text/plain");
		assertTrue(splash.isFinishing());
		Activity main = open(nextStarted(splash));
		assertTrue(main instanceof BikeSetAppMainActivity);
		Activity editor = open(nextStarted(main));
		assertTrue(editor instanceof SetupActivity);
		// The new-setup name field stays empty when the values come from a file.
		assertEquals("", text(editor, R.id.editTextAddSetup));
		assertEquals("10 giri", text(editor, R.id.autoCompleteTextViewMollaF));
		assertEquals("1.9 bar", text(editor, R.id.autoCompleteTextViewPressureR));
		assertEquals("75", text(editor, R.id.autoCompleteTextPesoPilota));
		assertEquals("440", text(editor, R.id.autoCompleteTextAmmolength));
		assertEquals("Livello olio (cc)", text(editor, R.id.textViewLivolio));
		assertEquals("Trasferimento completato", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void receivedGearHtmlFileOpensGearEditorFilledFromIt() throws Exception {
		// The tags are written as HTML entities inside a page, so the gear file must still be
		// recognised in its escaped form.
		String html = "<html><body>" + GEAR_FILE.replace("<", "&lt;").replace(">", "&gt;") + "</body></html>";
		Activity splash = openFile(writeFile(received.newFile("setup.html"), html), "text/html");
		Activity gear = open(nextStarted(splash));
		assertTrue(gear instanceof GearMainActivity);
		Activity editor = open(nextStarted(gear));
		assertTrue(editor instanceof SetupGearActivity);
		assertEquals("14", text(editor, R.id.autoCompleteTextViewPignone));
		assertEquals("104", text(editor, R.id.autoCompleteTextViewCatena));
		assertEquals("15/37", text(editor, R.id.autoCompleteTextMarcia_1));
		assertEquals("59", text(editor, R.id.autoCompleteTextCPrimaria));
	}

	@Test
	public void fileInsideAppDataOrWithoutSetupTagRunsNormalSplash() throws Exception {
		File inside = writeFile(new File(context().getFilesDir(), "setup.txt"), SUSP_FILE);
		File untagged = writeFile(received.newFile("note.txt"), "<bikesetapp/> appunti");
		// Both files must give the normal splash: it does not finish, it shows the version toast,
		// and the next intent targets the main activity with no "download" extra.
		for (File file : new File[] { inside, untagged }) {
			Activity splash = openFile(file, "text/plain");
			assertFalse(splash.isFinishing());
			assertEquals("Bike SetApp ver. 1.0\r\nRealizzato dagli sviluppatori di Bike SetApp", ShadowToast.getTextOfLatestToast());
			Intent next = nextStarted(splash);
			assertEquals(BikeSetAppMainActivity.class.getName(), next.getComponent().getClassName());
			assertNull(next.getStringExtra("download"));
		}
	}
}
