/*
 * Runs one scenario, checkListScreen, against the bike, track and tyre lists, each described by a
 * Screen. The scenario checks that the list matches the database, that picking a row stores its
 * name and icon in preferences, and that a duplicate name is refused. It also checks adding with
 * an icon, changing the icon from the context menu, and deleting, which falls back to the default
 * entry. Each step opens a new activity because picking, adding and deleting finish the one in
 * use.
 */
package it.renmenia.bikesetapp;

import static it.renmenia.bikesetapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Bikes, tracks and tyres: pick, add, change icon and delete. */
@RunWith(RobolectricTestRunner.class)
public class ListActivitiesTest {

	/** One of the three list screens: its class, views, preference keys and default name. */
	private static class Screen {
		Class<? extends Activity> type;
		/**
		 * list, name and add are view ids for the list, the name field and the add button.
		 * byDefault is the string resource of the default entry's name.
		 */
		int list, name, add, byDefault;
		/**
		 * key is the preference key for the current name; the icon is stored under key +
		 * "_iconindex".
		 */
		String key, emptyNameToast;

		Screen(Class<? extends Activity> type, int list, int name, int add, String key, int byDefault, String emptyNameToast) {
			this.type = type;
			this.list = list;
			this.name = name;
			this.add = add;
			this.key = key;
			this.byDefault = byDefault;
			this.emptyNameToast = emptyNameToast;
		}

		/**
		 * Reads a fresh copy from the database on every call, so it reflects changes made by the
		 * activity. Any type other than the bike or track screen reads the tyres.
		 */
		ArrayList<IconBikeItem> stored() {
			MyDatabase db = new MyDatabase(context());
			return type == BikeActivity.class ? db.fetchAllBikes() : type == TrackActivity.class ? db.fetchAllTracks() : db.fetchAllTyres();
		}

		/**
		 * Returns -1 when no stored item has that name, which the delete step uses to prove the
		 * row is gone.
		 */
		int iconOf(String item) {
			for (IconBikeItem i : stored())
				if (i.GetNome().equals(item))
					return i.GetIndex();
			return -1;
		}
	}

	/** The row of the item, scrolled into view. */
	private static View row(Activity activity, Screen s, String item) {
		// Finds the item by name in the adapter and selects it. It then advances the main looper
		// 100 ms so the list lays out, and returns the child at the offset from the first visible
		// position. It throws if the name is not listed.
		ListView list = activity.findViewById(s.list);
		for (int i = 0; i < list.getCount(); i++)
			if (((IconBikeItem) list.getItemAtPosition(i)).GetNome().equals(item)) {
				list.setSelection(i);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return list.getChildAt(i - list.getFirstVisiblePosition());
			}
		throw new AssertionError("no row " + item);
	}

	/**
	 * Clicks the given position in the icon list of the latest dialog, then idles so the dialog's
	 * handler runs before the caller checks the results.
	 */
	private static void pickIcon(int position) {
		shadowOf(latestDialog().getListView()).performItemClick(position);
		idle();
	}

	private static void checkListScreen(Screen s, String existing, String added) {
		Activity activity = Robolectric.setupActivity(s.type);
		assertEquals(s.stored().size(), ((ListView) activity.findViewById(s.list)).getCount());
		ListView list = activity.findViewById(s.list);
		row(activity, s, existing);
		// row() has just selected the item, so clicking the selected position picks it.
		shadowOf(list).performItemClick(list.getSelectedItemPosition());
		assertTrue(activity.isFinishing());
		assertEquals(existing, prefs().getString(s.key, null));
		assertEquals(s.iconOf(existing), prefs().getInt(s.key + "_iconindex", -1));

		activity = Robolectric.setupActivity(s.type);
		setText(activity, s.name, existing);
		activity.findViewById(s.add).performClick();
		int icon = s.iconOf(existing);
		// Picks the icon after the existing one, so an unchanged icon proves the duplicate was
		// refused as a whole. For example, Mugello keeps icon 13 although icon 14 is picked.
		pickIcon(icon + 1);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Impossibile aggiungere"));
		assertFalse(activity.isFinishing());
		assertEquals(icon, s.iconOf(existing));
		assertEquals(icon, prefs().getInt(s.key + "_iconindex", -1));

		activity = Robolectric.setupActivity(s.type);
		activity.findViewById(s.add).performClick();
		// Pressing add with an empty name only shows the screen-specific toast and asks for no
		// icon.
		assertEquals(s.emptyNameToast, ShadowToast.getTextOfLatestToast());
		setText(activity, s.name, added);
		activity.findViewById(s.add).performClick();
		pickIcon(3);
		assertTrue(activity.isFinishing());
		assertEquals(3, s.iconOf(added));
		assertEquals(added, prefs().getString(s.key, null));
		assertEquals(3, prefs().getInt(s.key + "_iconindex", -1));

		activity = Robolectric.setupActivity(s.type);
		contextMenu(row(activity, s, added), R.id.mnu_icon);
		pickIcon(5);
		assertEquals(5, s.iconOf(added));
		assertEquals(5, prefs().getInt(s.key + "_iconindex", -1));

		activity = Robolectric.setupActivity(s.type);
		contextMenu(row(activity, s, added), R.id.mnu_delete);
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(-1, s.iconOf(added));
		// Deleting the current item makes the default entry current, with icon index 0.
		assertEquals(string(s.byDefault), prefs().getString(s.key, null));
		assertEquals(0, prefs().getInt(s.key + "_iconindex", -1));

		// For the default entry, the delete dialog hides its negative button, and pressing
		// positive leaves the entry stored with icon 0.
		contextMenu(row(activity, s, string(s.byDefault)), R.id.mnu_delete);
		assertEquals(View.GONE, latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, s.iconOf(string(s.byDefault)));
	}

	@Test
	public void bikes() {
		checkListScreen(new Screen(BikeActivity.class, R.id.listViewBike, R.id.editTextAddBike, R.id.btnAddBike, "bike", R.string.My_Bike,
				"Digitare il nome della moto da aggiungere"), "Ducati 1098", "Aprilia RS 250");
	}

	@Test
	public void tracks() {
		checkListScreen(new Screen(TrackActivity.class, R.id.listViewTrack, R.id.editTextAddTrack, R.id.btnAddTrack, "track", R.string.My_Track,
				"Digitare il nome della pista da aggiungere"), "Mugello", "Abetone");
	}

	@Test
	public void tyres() {
		// A fresh database has a single tyre, the default one, so the existing tyre used here is
		// the default name.
		checkListScreen(new Screen(TyreActivity.class, R.id.listViewTyre, R.id.editTextAddTyre, R.id.btnAddTyre, "tyre", R.string.My_Tyre,
				"Digitare il nome della gomma da aggiungere"), string(R.string.My_Tyre), "Avon Storm");
	}
}
