package it.renmenia.bikesetapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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

	static File writeFile(File file, String text) throws IOException {
		try (FileWriter w = new FileWriter(file)) {
			w.write(text);
		}
		return file;
	}

	/** Opens a received file with the app, as a file manager's VIEW intent does. */
	static Activity openFile(File file, String type) throws ClassNotFoundException {
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type);
		view.setClassName(context(), SplashActivity.class.getName());
		return open(view);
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

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void setText(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	/** A long press on the view, then the item with this id in the context menu that it opens. */
	static void contextMenu(View view, int itemId) {
		if (!view.performLongClick())
			throw new AssertionError("no context menu");
		idle();
		ListView items = latestDialog().getListView();
		for (int i = 0; i < items.getCount(); i++)
			if (((MenuItem) items.getItemAtPosition(i)).getItemId() == itemId) {
				shadowOf(items).performItemClick(i);
				idle();
				return;
			}
		throw new AssertionError("no such item in the context menu");
	}

	/**
	 * A long press on the main screen's setup button, then the bike's row in the list of all setups
	 * that it opens, with the main screen paused meanwhile. Returns the number of rows.
	 */
	static int pickFromAllSetups(ActivityController<? extends Activity> main, String caller, String bike) throws Exception {
		assertTrue(main.get().findViewById(R.id.textViewSetup).performLongClick());
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(caller, intent.getStringExtra("caller"));
		main.pause();
		Activity all = open(intent);
		ListView list = all.findViewById(R.id.listViewSetup);
		int row = 0;
		while (!((SetupHeader) list.getItemAtPosition(row)).m_strBike.equals(bike))
			row++;
		shadowOf(list).performItemClick(row);
		assertTrue(all.isFinishing());
		main.resume();
		return list.getCount();
	}

	/** The options menu as the activity builds and prepares it before showing it. */
	static Menu optionsMenu(Activity activity) {
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	/** Adds a suspension setup with only its front spring. */
	static void addSetup(String setup, String bike, String track, String tyre, String frontSpring) {
		if (!new MyDatabase(context()).createNewSetup(setup, frontSpring, "", "", "", "", "", "", "", "", "", bike, track, tyre,
				"", "", "", "", "", "", "", "", "", "", "", "", 0, true))
			throw new AssertionError("setup not added");
	}

	static void addSetup(String setup, String frontSpring) {
		addSetup(setup, string(R.string.My_Bike), string(R.string.My_Track), string(R.string.My_Tyre), frontSpring);
	}
}
