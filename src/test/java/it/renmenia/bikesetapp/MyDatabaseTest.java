package it.renmenia.bikesetapp;

import static it.renmenia.bikesetapp.AppTestSupport.*;
import static org.junit.Assert.*;

import android.database.Cursor;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyDatabaseTest {

	private final MyDatabase db = new MyDatabase(context());

	@Test
	public void namesWithQuotesAreMatchedExactly() {
		addSetup("Pista d'inverno", "Moto d'epoca", "Monza", "O'Rain", "5 giri");
		addSetup("Pista d'inverno", "Moto d'epoca", "Monza", "Slick", "6 giri");
		Cursor c = db.loadSetup("Pista d'inverno", "Moto d'epoca", "Monza", "O'Rain");
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("5 giri", c.getString(0));
		db.deleteSetup("Pista d'inverno", "Moto d'epoca", "Monza", "O'Rain");
		assertNull(db.loadSetup("Pista d'inverno", "Moto d'epoca", "Monza", "O'Rain"));
		assertNotNull(db.loadSetup("Pista d'inverno", "Moto d'epoca", "Monza", "Slick"));
	}

	@Test
	public void emptyNamesDropTheirCondition() {
		addSetup("Bagnato", "Ducati 1098", "Monza", "Slick", "1 giri");
		ArrayList<String> onAnyTrack = db.fetchAllSetups("Ducati 1098", "", "");
		assertTrue(onAnyTrack.contains("Bagnato"));
		assertTrue(onAnyTrack.contains("Il mio setup"));
		assertEquals(1, db.fetchAllSetups("Ducati 1098", string(R.string.My_Track), string(R.string.My_Tyre)).size());
	}

	@Test
	public void loadSetupGivesNullWhenNoRowMatches() {
		assertNull(db.loadSetup("Nessuno", string(R.string.My_Bike), string(R.string.My_Track), string(R.string.My_Tyre)));
		assertNull(db.loadGearSetup("Il mio setup", "Moto sconosciuta", string(R.string.My_Track), string(R.string.My_Tyre)));
	}
}
