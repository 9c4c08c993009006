package it.renmenia.bikesetapp;

import static it.renmenia.bikesetapp.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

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
		assertTrue(splash.isFinishing());
		assertEquals("La mia moto", ((TextView) main.findViewById(R.id.textViewBike)).getText().toString());
		assertEquals("La mia pista", ((TextView) main.findViewById(R.id.textViewTrack)).getText().toString());
		assertEquals("La mia gomma", ((TextView) main.findViewById(R.id.textViewTyre)).getText().toString());
		assertEquals("Il mio setup", ((BikeSetAppMainActivity) main).m_lvSetup.getSelectedItem());
		assertEquals("12 giri", ((TextView) main.findViewById(R.id.autoCompleteTextViewMollaF)).getText().toString());
		assertEquals("2.1 bar", ((TextView) main.findViewById(R.id.autoCompleteTextViewPressureF)).getText().toString());
	}
}
