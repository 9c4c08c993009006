package it.renmenia.bikesetapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the tests: the app's preferences and screens as the app opens them. */
class AppTestSupport {

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return context().getSharedPreferences("BikeSetApp", Context.MODE_PRIVATE);
	}

	static String string(int id) {
		return context().getString(id);
	}

	/** Opens the screen that the intent names, as the app started it. */
	static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next screen that the activity started, waiting for one started from another thread. */
	static Intent nextStarted(Activity activity) throws InterruptedException {
		Intent next = shadowOf(activity).getNextStartedActivity();
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(activity).getNextStartedActivity();
		}
		return next;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
