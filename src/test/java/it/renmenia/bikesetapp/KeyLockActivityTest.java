/*
 * Drives KeyLockActivity through its buttons and checks the toasts, the finishing state, the
 * stored "password" preference and the unlock-request mail. Each test starts a fresh activity
 * through unlock().
 */
package it.renmenia.bikesetapp;

import static it.renmenia.bikesetapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The unlock screen. No valid key is made here: any key below 2537 is wrong on every device. */
@RunWith(RobolectricTestRunner.class)
public class KeyLockActivityTest {

	private static KeyLockActivity unlock() {
		return Robolectric.setupActivity(KeyLockActivity.class);
	}

	@Test
	public void showsTheDeviceSerial() {
		KeyLockActivity unlock = unlock();
		// The serial shown on screen must equal the m_serial that KeyLock computes for the same
		// activity.
		assertEquals(String.valueOf(new KeyLock(unlock).m_serial), text(unlock, R.id.textSerial));
		unlock.findViewById(R.id.btnCancel).performClick();
		assertTrue(unlock.isFinishing());
	}

	@Test
	public void wrongKeyIsRefusedAndCloses() {
		KeyLockActivity unlock = unlock();
		// "1" parses as a number but is not a valid key. The screen refuses it, closes, and leaves
		// "password" at 0; the getLong default of 0 also covers the key being absent.
		setText(unlock, R.id.editTextPassword, "1");
		unlock.findViewById(R.id.btnRegistraChiave).performClick();
		assertEquals("Chiave di sblocco non valida!", ShadowToast.getTextOfLatestToast());
		assertTrue(unlock.isFinishing());
		assertEquals(0, prefs().getLong("password", 0));
	}

	@Test
	public void nonNumericKeyAsksForANumberAndStays() {
		KeyLockActivity unlock = unlock();
		// "12a" does not parse as a number, so the screen shows a different toast and stays open
		// for another try.
		setText(unlock, R.id.editTextPassword, "12a");
		unlock.findViewById(R.id.btnRegistraChiave).performClick();
		assertEquals("Inserire un valore numerico per la chiave di sblocco!", ShadowToast.getTextOfLatestToast());
		assertFalse(unlock.isFinishing());
	}

	@Test
	public void emailRequestOpensMailChooserWithTheSerial() {
		KeyLockActivity unlock = unlock();
		unlock.findViewById(R.id.btnRequest).performClick();
		// The request button first shows a confirmation dialog; only its positive button builds
		// the mail.
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent chooser = shadowOf(unlock).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real mail intent in EXTRA_INTENT, so the recipient, subject and
		// body are read from that inner intent.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "unlock@keys.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Sblocco Bike SetApp 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body must end with the label followed by exactly the serial shown on screen, so the
		// mail and the screen cannot disagree.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("Numero di serie: " + text(unlock, R.id.textSerial)));
		assertTrue(unlock.isFinishing());
	}
}
