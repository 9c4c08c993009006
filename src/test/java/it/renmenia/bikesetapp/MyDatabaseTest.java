/*
 * Exercises MyDatabase on the Robolectric context, which starts each test with a database that
 * MyDatabase seeds on first open. The tests cover apostrophes in names, empty filters that drop
 * their condition, null when nothing matches, the seeded counts, the upgrade from a hand-built
 * version 1 schema, and unique track and tyre names. addSetup comes from AppTestSupport.
 */
package it.renmenia.bikesetapp;

import static it.renmenia.bikesetapp.AppTestSupport.*;
import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyDatabaseTest {

	/**
	 * JUnit creates a new test instance for every test, so each test gets its own MyDatabase.
	 */
	private final MyDatabase db = new MyDatabase(context());

	@Test
	public void namesWithQuotesAreMatchedExactly() {
		// Every name contains an apostrophe, and the two rows differ only by tyre, so loading and
		// deleting must match all four names exactly.
		addSetup("Pista d'inverno", "Moto d'epoca", "Monza", "O'Rain", "5 giri");
		addSetup("Pista d'inverno", "Moto d'epoca", "Monza", "Slick", "6 giri");
		Cursor c = db.loadSetup("Pista d'inverno", "Moto d'epoca", "Monza", "O'Rain");
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("5 giri", c.getString(0));
		db.deleteSetup("Pista d'inverno", "Moto d'epoca", "Monza", "O'Rain");
		// loadSetup returns null rather than an empty cursor once no row matches.
		assertNull(db.loadSetup("Pista d'inverno", "Moto d'epoca", "Monza", "O'Rain"));
		assertNotNull(db.loadSetup("Pista d'inverno", "Moto d'epoca", "Monza", "Slick"));
	}

	@Test
	public void emptyNamesDropTheirCondition() {
		addSetup("Bagnato", "Ducati 1098", "Monza", "Slick", "1 giri");
		// An empty track and tyre drop those conditions, so both the seeded default setup and
		// "Bagnato" on Monza are listed.
		ArrayList<String> onAnyTrack = db.fetchAllSetups("Ducati 1098", "", "");
		assertTrue(onAnyTrack.contains("Bagnato"));
		assertTrue(onAnyTrack.contains("Il mio setup"));
		// Filtering by the default track and tyre excludes "Bagnato" (Monza, Slick), which leaves
		// only the seeded setup.
		assertEquals(1, db.fetchAllSetups("Ducati 1098", string(R.string.My_Track), string(R.string.My_Tyre)).size());
	}

	@Test
	public void loadSetupGivesNullWhenNoRowMatches() {
		assertNull(db.loadSetup("Nessuno", string(R.string.My_Bike), string(R.string.My_Track), string(R.string.My_Tyre)));
		assertNull(db.loadGearSetup("Il mio setup", "Moto sconosciuta", string(R.string.My_Track), string(R.string.My_Tyre)));
	}

	/**
	 * Returns -1 when the name is absent.
	 */
	private static int iconOf(ArrayList<IconBikeItem> items, String name) {
		for (IconBikeItem i : items)
			if (i.GetNome().equals(name))
				return i.GetIndex();
		return -1;
	}

	@Test
	public void firstRunHoldsDefaultsKnownBikesWithSetupsAndTracks() {
		assertEquals(26, db.fetchAllBikes().size());
		assertEquals(0, iconOf(db.fetchAllBikes(), "Ducati MTS 1200"));
		assertEquals(22, db.fetchAllTracks().size());
		assertEquals(13, iconOf(db.fetchAllTracks(), "Mugello"));
		assertEquals(1, db.fetchAllTyres().size());
		assertEquals(26, db.fetchAllSuspSetup().size());
		assertEquals(26, db.fetchAllMarceSetup().size());
		Cursor c = db.loadSetup("Il mio setup", "Ducati 999 S", string(R.string.My_Track), string(R.string.My_Tyre));
		c.moveToFirst();
		// Cursor columns are read by position, so reordering the columns that loadSetup or
		// loadGearSetup return changes what these indexes read.
		assertEquals("115 mm", c.getString(26));
		assertEquals(0, c.getInt(28));
		c = db.loadGearSetup("Il mio setup", "Ducati 750 SS FQ", string(R.string.My_Track), string(R.string.My_Tyre));
		c.moveToFirst();
		assertEquals("21/36", c.getString(12));
	}

	@Test
	public void upgradeFromVersionOneAddsTheTracksAndNewBikes() {
		// Deletes the database and builds version 1 tables by hand with only the default track.
		// setVersion(1) makes the next open of MyDatabase run its upgrade path instead of its
		// first-run creation.
		context().deleteDatabase("BikeSetAppDB");
		SQLiteDatabase v1 = context().openOrCreateDatabase("BikeSetAppDB", 0, null);
		v1.execSQL("CREATE TABLE bike (_id INTEGER PRIMARY KEY, bike_name TEXT UNIQUE NOT NULL, iconindex INTEGER)");
		v1.execSQL("CREATE TABLE track (_id INTEGER PRIMARY KEY, track_name TEXT UNIQUE NOT NULL, iconindex INTEGER)");
		v1.execSQL("CREATE TABLE setup (_id INTEGER PRIMARY KEY, setup_name TEXT NOT NULL, bike_name TEXT, track_name TEXT, tyre_name TEXT,"
				+ " f_spring TEXT, f_comp TEXT, f_ext TEXT, f_offset TEXT, f_pressure TEXT, r_spring TEXT, r_comp TEXT, r_ext TEXT,"
				+ " r_offset TEXT, r_pressure TEXT, liv_olio TEXT, tipolivolio INTEGER)");
		v1.execSQL("CREATE TABLE gear (_id INTEGER PRIMARY KEY, setup_name TEXT NOT NULL, bike_name TEXT, track_name TEXT, tyre_name TEXT,"
				+ " pignone TEXT, corona TEXT, n_maglie TEXT)");
		v1.execSQL("INSERT INTO track (track_name) VALUES (?)", new Object[] { string(R.string.My_Track) });
		v1.setVersion(1);
		v1.close();
		MyDatabase upgraded = new MyDatabase(context());
		// After the upgrade there are the same 22 tracks as on a first run, but only 6 bikes
		// rather than 26, plus one gear setup for Ducati 1199.
		assertEquals(22, upgraded.fetchAllTracks().size());
		assertEquals(21, iconOf(upgraded.fetchAllTracks(), "Varano dei Melegari"));
		assertEquals(6, upgraded.fetchAllBikes().size());
		assertEquals(1, upgraded.fetchAllGearSetups("Ducati 1199", string(R.string.My_Track), string(R.string.My_Tyre)).size());
	}

	@Test
	public void trackAndTyreNamesAreUnique() {
		// A duplicate name returns false and leaves the existing row's icon unchanged. Adding one
		// new tyre brings the tyre count from 1 to 2.
		assertFalse(db.createNewTrack("Mugello", 2, true));
		assertEquals(13, iconOf(db.fetchAllTracks(), "Mugello"));
		assertTrue(db.createNewTyre("Pirelli Diablo", 8, true));
		assertFalse(db.createNewTyre("Pirelli Diablo", 1, true));
		assertEquals(2, db.fetchAllTyres().size());
		assertEquals(8, iconOf(db.fetchAllTyres(), "Pirelli Diablo"));
	}
}
