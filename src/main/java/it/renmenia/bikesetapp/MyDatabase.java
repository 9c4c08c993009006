/*
 * Stores bikes, tracks, tyres, suspension setups and gear setups in one SQLite database and gives
 * the app's screens insert, update, delete and list operations on them. The nested open helper
 * creates the five tables and seeds them with default and preset rows the first time the database
 * is opened. The constructor opens one writable handle, and the outer class's database methods all
 * reuse it. Setup and gear rows refer to bikes, tracks and tyres only by name text, with no
 * foreign keys, so FillWhereString turns the setup, bike, track and tyre names together into a
 * WHERE clause that locates a row. Caught SQLExceptions, and updates that match no row, show a
 * long Toast, and the method then returns false, a partly filled list or null.
 */
package it.renmenia.bikesetapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.util.ArrayList;

public class MyDatabase {

		/**
		 * Table names used both by the queries below and by the nested helper's CREATE statements.
		 * The static nested class can read these private constants, so renaming one here changes
		 * the table name for both creation and access.
		 */
		private static final String SETUPTABLE = "setup"; 
		private static final String GEARTABLE = "gear"; 
		private static final String BIKETABLE = "bike"; 
		private static final String TRACKTABLE = "track"; 
		private static final String TYRETABLE = "tyre"; 

		/**
		 * Used to show Toasts; the same context is handed to the helper.
		 */
		private Context m_DataContext;
	    /**
	     * The helper that creates and upgrades the schema; the constructor asks it for the
	     * writable handle.
	     */
	    public dbHelper mDatabaseOpenHelper;
	    /**
	     * Opened once in the constructor; every query, insert, update and delete in this class
	     * goes through this single handle.
	     */
	    SQLiteDatabase mDatabase;
	    
	    
	        
	    /**
	     * getWritableDatabase runs the helper's onCreate on first use, or onUpgrade when the
	     * stored version is below 2, before it returns. As a result, the tables and seed rows
	     * exist once the constructor finishes. The work happens on the calling thread.
	     */
	    public MyDatabase(Context context)
	    {
	    	this.m_DataContext = context;
	        this.mDatabaseOpenHelper = new dbHelper(m_DataContext);
	        this.mDatabase = mDatabaseOpenHelper.getWritableDatabase();
	    }
	    
	    /**
	     * Builds an AND-joined equality filter in the fixed order bike, track, tyre, setup, and
	     * skips any argument that is empty. Each value is quoted with
	     * DatabaseUtils.sqlEscapeString, so a quote inside a name is doubled rather than ending
	     * the literal. Example: ("Base", "R1", "", "Soft") gives bike_name='R1' AND
	     * tyre_name='Soft' AND setup_name='Base'. With all four empty it returns an empty string,
	     * which adds no condition to the statement it is passed to. Every argument must be
	     * non-null, because length() is called on each one.
	     */
	    private  String FillWhereString(String strSetup, 
			   String strBike, String strTrack, String strTyre)
	    {
	    	String strWhere = "";
	    	// Tells each later clause whether an AND separator must come before it.
	    	boolean hasConditions = false;
	    	
	    	if(strBike.length() > 0)
	    	{
	    		// Example: the bike name it's fast becomes bike_name='it''s fast'.
	    		strWhere = strWhere + "bike_name=" + DatabaseUtils.sqlEscapeString(strBike);
	    		hasConditions = true;
	    	} 
	    	
	    	if(strTrack.length() > 0)
	    	{
	    		if (hasConditions)
	    			strWhere = strWhere + " AND ";
	    		
	    		strWhere = strWhere + "track_name=" + DatabaseUtils.sqlEscapeString(strTrack);
	    		hasConditions = true;
	    	} 

	    	if(strTyre.length() > 0)
	    	{
	    		if (hasConditions)
	    			strWhere = strWhere + " AND ";

	    		strWhere = strWhere + "tyre_name=" + DatabaseUtils.sqlEscapeString(strTyre);
	    		hasConditions = true;
	    	} 

	    	// setup_name is the last clause, so it does not need to set hasConditions.
	    	if(strSetup.length() > 0)
	    	{
	    		if (hasConditions)
	    			strWhere = strWhere + " AND ";

	    		strWhere = strWhere + "setup_name=" + DatabaseUtils.sqlEscapeString(strSetup);
	    	} 
	    	
	    	return strWhere;
	    }
	    
	    /**
	     * Writes notes into every suspension row matched by the four names. The four name columns
	     * are rewritten with the same values that form the filter, so only my_notes actually
	     * changes. If several rows share the same names, all of them receive the notes.
	     */
	    public boolean SaveSetupNotes(String notes, String strSetup, 
	    		   String strBike, String strTrack, String strTyre){

	    	ContentValues initialValues = new ContentValues();
	    	initialValues.put("setup_name", strSetup);
	        initialValues.put("bike_name",  strBike);
	        initialValues.put("track_name", strTrack);
	        initialValues.put("tyre_name",  strTyre);
	        initialValues.put("my_notes", notes);
	        
	        String strWhere = FillWhereString(strSetup, strBike, strTrack, strTyre);
	        		        
	        // update returns the number of rows changed; zero means no row matched, which leads to
	        // the Toast and false.
	        int success = mDatabase.update(SETUPTABLE, initialValues, strWhere, null);
	        
	        if (success != 0)
	        	return true;
	        else
	        {
	        	Toast.makeText(m_DataContext,
	                    "Nessun Setup associato a questa Moto/Pista/Gomma. Impossibile salvare le note! ",
	                    Toast.LENGTH_LONG).show();
	        }
	        
	        return false;
	    }
	    
	    /**
	     * Same steps as SaveSetupNotes against the gear table. Gear rows keep their own my_notes
	     * column, separate from the suspension setup that has the same names.
	     */
	    public boolean SaveGearSetupNotes(String notes, String strSetup, 
 		   String strBike, String strTrack, String strTyre){

			ContentValues initialValues = new ContentValues();
			initialValues.put("setup_name", strSetup);
			initialValues.put("bike_name",  strBike);
			initialValues.put("track_name", strTrack);
			initialValues.put("tyre_name",  strTyre);
			initialValues.put("my_notes", notes);
			
			String strWhere = FillWhereString(strSetup, strBike, strTrack, strTyre);
					        
			int success = mDatabase.update(GEARTABLE, initialValues, strWhere, null);
			
			if (success != 0)
				return true;
			else
			{
				Toast.makeText(m_DataContext,
		                "Nessun Setup associato a questa Moto/Pista/Gomma. Impossibile salvare le note! ",
		                Toast.LENGTH_LONG).show();
			}
			
			return false;
	    }
	    
	    /**
	     * IsNew chooses between insert and update. On insert, bike_name is UNIQUE NOT NULL, so a
	     * name already present makes insertOrThrow raise SQLException, which is caught here and
	     * turned into a Toast and false. On update, the row is found by the same name that is
	     * written, so this path can change iconindex but cannot rename a bike; an unknown name
	     * changes nothing and returns false.
	     */
	    public boolean createNewBike(String name, int iconindex, boolean IsNew) {

	    	ContentValues initialValues = new ContentValues();
	    	initialValues.put("bike_name", name);
	        initialValues.put("iconindex", iconindex);

	        if(IsNew)
	        {
	        	try {
	        		mDatabase.insertOrThrow(BIKETABLE, null , initialValues);
	        	} catch (SQLException e) {
	        		Toast.makeText(m_DataContext,
		                    "Impossibile aggiungere una moto! " + e.toString(),
		                    Toast.LENGTH_LONG).show();
	        		return false;
	        	}
	        } else
	        {
	        	// Only the bike argument is filled, so the filter is just bike_name='name'.
	        	String strWhere = FillWhereString("", name, "", "");
	        	int success = mDatabase.update(BIKETABLE, initialValues, strWhere, null);
				if (success == 0)
			    {
					Toast.makeText(m_DataContext, 
		                    "Impossibile salvare le modifiche alla tabella bike! ",
		                    Toast.LENGTH_LONG).show();
			    
			    	return false;
			    }
	        }

	        return true;
	    }
	    
	    /**
	     * Mirrors createNewBike for tracks. Insert fails on a duplicate track_name, and update
	     * matches on the given track_name, so it changes only iconindex.
	     */
	    public boolean createNewTrack(String name, int iconindex, boolean IsNew) {

	    	ContentValues initialValues = new ContentValues();
	    	initialValues.put("track_name", name);
	        initialValues.put("iconindex", iconindex);

	        if(IsNew)
	        {
	        	try {
					mDatabase.insertOrThrow(TRACKTABLE, null , initialValues);
				} catch (SQLException e) {
					Toast.makeText(m_DataContext,
		                    "Impossibile aggiungere una pista! " + e.toString(),
		                    Toast.LENGTH_LONG).show();
					return false;
				}
	        } else
	        {
	        	// Only the track argument is filled, giving track_name='name'.
	        	String strWhere = FillWhereString("", "", name, "");
	        	int success = mDatabase.update(TRACKTABLE, initialValues, strWhere, null);
				if (success == 0)
			    {
					Toast.makeText(m_DataContext, 
		                    "Impossibile salvare le modifiche alla tabella piste! ",
		                    Toast.LENGTH_LONG).show();
			    
			    	return false;
			    }
	        }

	        return true;
	    }

	    /**
	     * Mirrors createNewBike for tyres, keyed on the UNIQUE tyre_name column.
	     */
	    public boolean createNewTyre(String name, int iconindex, boolean IsNew) {

	    	ContentValues initialValues = new ContentValues();
	    	initialValues.put("tyre_name", name);
	        initialValues.put("iconindex", iconindex);

	        if(IsNew)
	        {
	        	try {
					mDatabase.insertOrThrow(TYRETABLE, null , initialValues);
				} catch (SQLException e) {
					Toast.makeText(m_DataContext,
		                    "Impossibile aggiungere una gomma! " + e.toString(),
		                    Toast.LENGTH_LONG).show();
					return false;
				}
	        } else
	        {
	        	// Only the tyre argument is filled, giving tyre_name='name'.
	        	String strWhere = FillWhereString("", "", "", name);
	        	int success = mDatabase.update(TYRETABLE, initialValues, strWhere, null);
				if (success == 0)
			    {
					Toast.makeText(m_DataContext, 
		                    "Impossibile salvare le modifiche alla tabella tyre! ",
		                    Toast.LENGTH_LONG).show();
			    
			    	return false;
			    }
	        }

	        return true;
	    }
	    
		//Create a new setup, or update the existing one, using the passed arguments 
		public boolean createNewSetup(String strSetup, String f_spring, String f_comp, String f_ext, String f_offset, String f_pressure,
				String r_spring, String r_comp, String r_ext, String r_offset, String r_pressure, String strBike, String strTrack, String strTyre, String strPesoPilota,
				String strTemparia, String strCannotto, String strOffsetPiastre, String strKAnt, String strKPost, String strSagSAnt, String strSagSPost,
				String strSagDAnt,String strSagDPost, String strLivolio, String strAmmolength, int livolio, boolean IsNew) {
		    
			// my_notes is not among these values, so an update keeps the stored notes and an
			// insert leaves them NULL; notes are written only by SaveSetupNotes. tipolivolio is
			// put as an int into an INTEGER column, while every other field is stored as text.
			ContentValues initialValues = new ContentValues();
			initialValues.put("setup_name", strSetup);
		    initialValues.put("f_spring", f_spring);
		    initialValues.put("f_comp", f_comp);
		    initialValues.put("f_ext", f_ext);
		    initialValues.put("f_offset", f_offset);
		    initialValues.put("f_pressure", f_pressure);
		    initialValues.put("r_spring", r_spring);
		    initialValues.put("r_comp", r_comp);
		    initialValues.put("r_ext", r_ext);
		    initialValues.put("r_offset", r_offset);
		    initialValues.put("r_pressure", r_pressure);
		    initialValues.put("bike_name", strBike);
		    initialValues.put("track_name", strTrack);
		    initialValues.put("tyre_name", strTyre);
		    initialValues.put("pesopilota", strPesoPilota);
		    initialValues.put("temparia", strTemparia);	    
		    initialValues.put("cannotto", strCannotto);
		    initialValues.put("offsetpiastre", strOffsetPiastre);
		    initialValues.put("k_ant", strKAnt);
		    initialValues.put("k_post", strKPost);
		    initialValues.put("f_sag_stat", strSagSAnt);
		    initialValues.put("r_sag_stat", strSagSPost);
		    initialValues.put("f_sag_din", strSagDAnt);
		    initialValues.put("r_sag_din", strSagDPost);
		    initialValues.put("liv_olio", strLivolio);
		    initialValues.put("ammolength", strAmmolength);
		    initialValues.put("tipolivolio", livolio);


		    //Insert a new row, or update the matching one 
		    if(IsNew)
			{
				// The setup table declares no UNIQUE column, so a second setup with the same four
				// names is accepted. insertOrThrow fails here on errors such as a null setup_name,
				// which the NOT NULL constraint rejects.
				try {
					mDatabase.insertOrThrow(SETUPTABLE, null , initialValues);	
				} catch (SQLException e) {
					
					Toast.makeText(m_DataContext, 
		                    "Impossibile aggiungere un setup! " + e.toString(),
		                    Toast.LENGTH_LONG).show();
					return false;
				}
				
			} else
			{
				// The filter is built from the new values, so a row is found only if its setup,
				// bike, track and tyre names are the ones already stored. Example: saving setup
				// Base under the name Wet searches for setup_name='Wet', changes nothing and
				// returns false.
				String strWhere = FillWhereString(strSetup, strBike, strTrack, strTyre);
				int success = mDatabase.update(SETUPTABLE, initialValues, strWhere, null);
				if (success == 0)
			    {
					Toast.makeText(m_DataContext, 
		                    "Impossibile salvare le modifiche al setup! ",
		                    Toast.LENGTH_LONG).show();
			    
			    	return false;
			    }
			}

			return true;
		}
		
		//Create a new gear setup, or update the existing one, using the passed arguments 
		public boolean createNewGearSetup(String strSetup,String pignone, String corona, String n_maglie, String strBike,
		 		String strTrack, String strTyre, String strPasso, String strForcellone, String strMarcia_1, 
		 		String strMarcia_2, String strMarcia_3, String strMarcia_4, String strMarcia_5, String strMarcia_6,
		 		String strP, String strC, boolean IsNew) {
		    
			// As in createNewSetup, my_notes is left out, so an update keeps the stored notes; all
			// seventeen values here are text.
			ContentValues initialValues = new ContentValues();
			initialValues.put("setup_name", strSetup);
		    initialValues.put("pignone", pignone);
		    initialValues.put("corona", corona);
		    initialValues.put("n_maglie", n_maglie);
		    initialValues.put("bike_name", strBike);
		    initialValues.put("track_name", strTrack);
		    initialValues.put("tyre_name", strTyre);
		    initialValues.put("passo",strPasso);
		    initialValues.put("l_forcellone",strForcellone);
		    initialValues.put("m_1", strMarcia_1);
		    initialValues.put("m_2", strMarcia_2);
		    initialValues.put("m_3", strMarcia_3);
		    initialValues.put("m_4", strMarcia_4);
		    initialValues.put("m_5", strMarcia_5);
		    initialValues.put("m_6", strMarcia_6);
		    initialValues.put("p_primaria", strP);
		    initialValues.put("c_primaria", strC);

		    //Insert a new row, or update the matching one 
			if(IsNew)
			{
				// The gear table also has no UNIQUE column, so a row with four names that already
				// exist is inserted as another row.
				try {
					mDatabase.insertOrThrow(GEARTABLE, null , initialValues);	
				} catch (SQLException e) {
					
					Toast.makeText(m_DataContext, 
		                    "Impossibile aggiungere un setup trasmissione! " + e.toString(),
		                    Toast.LENGTH_LONG).show();
					return false;
				}
				
			} else
			{
				// Same rule as the suspension update: the four names must match the stored row,
				// since they are both the filter and the written values.
				String strWhere = FillWhereString(strSetup, strBike, strTrack, strTyre);
				int success = mDatabase.update(GEARTABLE, initialValues, strWhere, null);
				if (success == 0)
			    {
					Toast.makeText(m_DataContext, 
		                    "Impossibile salvare le modifiche al setup trasmissione! ",
		                    Toast.LENGTH_LONG).show();
			    
			    	return false;
			    }
			}

			return true;
		}
		
		/**
		 * Deletes by bike_name. Setup and gear rows naming this bike stay until deleteOrfani
		 * runs.
		 */
		public void deleteBike(String name) {

		    // sqlEscapeString quotes the name, so the filter is a single literal even when the
		    // name contains quotes.
		    String strWhere =  "bike_name=" + DatabaseUtils.sqlEscapeString(name);
		    mDatabase.delete(BIKETABLE, strWhere, null);
		}
		
		/**
		 * Only the track row is deleted; setup and gear rows holding this track_name stay until
		 * deleteOrfani runs.
		 */
		public void deleteTrack(String name) {

		    String strWhere =  "track_name=" + DatabaseUtils.sqlEscapeString(name);
		    mDatabase.delete(TRACKTABLE, strWhere, null);
		}
		
		/**
		 * Only the tyre row is deleted; setup and gear rows holding this tyre_name stay until
		 * deleteOrfani runs.
		 */
		public void deleteTyre(String name) {

		    String strWhere =  "tyre_name=" + DatabaseUtils.sqlEscapeString(name);
		    mDatabase.delete(TYRETABLE, strWhere, null);
		}
		
		/**
		 * Deletes every suspension row that matches the non-empty names. An empty argument drops
		 * that condition, so passing only a bike deletes all of that bike's setups on every track
		 * and tyre. Gear rows with the same names are left alone.
		 */
		public void deleteSetup(String strSetup, String strBike, String strTrack, String strTyre) {

			String strWhere = FillWhereString(strSetup, strBike, strTrack, strTyre);
			mDatabase.delete(SETUPTABLE, strWhere, null);
		}
		
		/**
		 * Deletes only gear rows; the suspension setup with the same names stays.
		 */
		public void deleteGearSetup(String strSetup, String strBike, String strTrack, String strTyre) {

		    String strWhere = FillWhereString(strSetup, strBike, strTrack, strTyre);
		    mDatabase.delete(GEARTABLE, strWhere, null);
		}
		
		/**
		 * Deletes rows of strTableFrom whose strCampo value has no equal in strPivot. The LEFT
		 * JOIN keeps every child row and fills the parent side with NULL when no parent has that
		 * name, so the ISNULL test leaves only the orphans. Example for (setup, bike, bike_name):
		 * SELECT setup._id,setup.bike_name FROM setup LEFT JOIN bike ON
		 * setup.bike_name=bike.bike_name WHERE bike.bike_name ISNULL. A child row whose own column
		 * is NULL never joins, so it is deleted too. The names are concatenated unquoted;
		 * deleteOrfani passes them as constants.
		 */
		private void deleteOrfaniFromTable(String strTableFrom, String strPivot, 
				String strCampo)
		{
			String strQuery = "";
			Cursor cursor;
			int numRows;
			
			strQuery = "SELECT " + strTableFrom + "._id," + strTableFrom + "." + strCampo +" FROM " + strTableFrom;
			strQuery = strQuery + " LEFT JOIN " + strPivot + " ON " + strTableFrom + "." + strCampo + "=" + strPivot + "." + strCampo;
			// ISNULL is SQLite's postfix form of IS NULL.
			strQuery = strQuery + " WHERE " + strPivot + "." + strCampo + " ISNULL";
						
	        try {
	        	cursor = mDatabase.rawQuery(strQuery, null);
	 		    // The row count is read once, before any delete, and it bounds the loop.
	 		    numRows = cursor.getCount();
	 		    	 		    
	 		    // On an empty result moveToFirst has no row to move to, and numRows is 0, so the
	 		    // loop body never runs.
	 		    cursor.moveToFirst();
	 		    for (int i = 0; i < numRows; i++){
	 		    	
	 		    	// The _id is read as text from column 0 and placed unquoted, which works
	 		    	// because _id is an INTEGER PRIMARY KEY.
	 		    	String strWhere = "_id=" + cursor.getString(0);
					mDatabase.delete(strTableFrom, strWhere, null);

	 		    	cursor.moveToNext();
	 		    }
	 		    cursor.close();
			} catch (SQLException e){
				Toast.makeText(m_DataContext,
			             "Impossibile eliminare orfani! " + e.toString(),
			             Toast.LENGTH_LONG).show();
			}

		}
		
		/**
		 * Runs six passes, one for each child table and parent pair, so a setup or gear row is
		 * removed as soon as any one of its bike, track or tyre names no longer exists. Each pass
		 * catches its own SQLException, so a failure in one pass does not skip the others.
		 */
		public void deleteOrfani()
		{
			deleteOrfaniFromTable(SETUPTABLE,BIKETABLE,"bike_name");
			deleteOrfaniFromTable(SETUPTABLE,TRACKTABLE,"track_name");
			deleteOrfaniFromTable(SETUPTABLE,TYRETABLE,"tyre_name");
			
			deleteOrfaniFromTable(GEARTABLE,BIKETABLE,"bike_name");
			deleteOrfaniFromTable(GEARTABLE,TRACKTABLE,"track_name");
			deleteOrfaniFromTable(GEARTABLE,TYRETABLE,"tyre_name");	
		}

  	    /**
  	     * orderBy "2" is a column position, so rows are sorted by the second selected column,
  	     * bike_name, ascending. Each row becomes an IconBikeItem built from the name and the icon
  	     * index. If a SQLException occurs, a Toast is shown and the list is returned as far as it
  	     * was filled.
  	     */
  	    public ArrayList<IconBikeItem> fetchAllBikes() {
		    Cursor cursor;
		    int numRows;
		    ArrayList<IconBikeItem> ret = new ArrayList<IconBikeItem>();
		    
	        try {
	        	cursor = mDatabase.query(BIKETABLE,
		                new String[] {"_id", "bike_name", "iconindex" }, null, null, null, null,
		                "2");

	        	
	 		    // getCount runs the query and fixes the loop bound; for an empty table the loop
	 		    // runs zero times.
	 		    numRows = cursor.getCount();
	 		    
	 		    cursor.moveToFirst();
	 		    for (int i = 0; i < numRows; i++) {

	 		       IconBikeItem row = new IconBikeItem(cursor.getString(1),cursor.getInt(2));   
	 		       ret.add(row);
	 		       cursor.moveToNext();
	 		    }
	 		    cursor.close();
	     	} catch (SQLException e)
	     	{
	     		Toast.makeText(m_DataContext,
		"Impossibile caricare lista moto! " + e.toString(),
		Toast.LENGTH_LONG).show();
	     	}
  	     
	        return ret;
	        
		}
	    /**
	     * Same steps as fetchAllBikes over the track table, sorted by track_name.
	     */
	    public ArrayList<IconBikeItem> fetchAllTracks() {
		    Cursor cursor;
		    int numRows;
		    ArrayList<IconBikeItem> ret = new ArrayList<IconBikeItem>();
		    
	        try {
	        	cursor = mDatabase.query(TRACKTABLE,
		                new String[] {"_id", "track_name", "iconindex" }, null, null, null, null,
		                "2");

	        	
	 		    numRows = cursor.getCount();
	 		    
	 		    cursor.moveToFirst();
	 		    for (int i = 0; i < numRows; i++) {

	 		       IconBikeItem row = new IconBikeItem(cursor.getString(1),cursor.getInt(2));   
	 		       ret.add(row);
	 		       cursor.moveToNext();
	 		    }
	 		    cursor.close();
	     	} catch (SQLException e)
	     	{
	     		Toast.makeText(m_DataContext,
		"Impossibile caricare lista piste! " + e.toString(),
		Toast.LENGTH_LONG).show();
	     	}
  	     
	        return ret;
	        
		}
	    
	    /**
	     * Same steps as fetchAllBikes over the tyre table, sorted by tyre_name.
	     */
	    public ArrayList<IconBikeItem> fetchAllTyres() {
		    Cursor cursor;
		    int numRows;
		    ArrayList<IconBikeItem> ret = new ArrayList<IconBikeItem>();
		    
	        try {
	        	cursor = mDatabase.query(TYRETABLE,
		                new String[] {"_id", "tyre_name", "iconindex" }, null, null, null, null,
		                "2");

	        	
	 		    numRows = cursor.getCount();
	 		    
	 		    cursor.moveToFirst();
	 		    for (int i = 0; i < numRows; i++) {

	 		       IconBikeItem row = new IconBikeItem(cursor.getString(1),cursor.getInt(2));   
	 		       ret.add(row);
	 		       cursor.moveToNext();
	 		    }
	 		    cursor.close();
	     	} catch (SQLException e)
	     	{
	     		Toast.makeText(m_DataContext,
		"Impossibile caricare lista gomme! " + e.toString(),
		Toast.LENGTH_LONG).show();
	     	}
 	     
	        return ret;
	        
		}

	    
	    /**
	     * orderBy "3" sorts by the third selected column, bike_name, so setups of one bike come
	     * together; the order within one bike is left to SQLite. Every row yields a SetupHeader.
	     */
	    public ArrayList<SetupHeader> fetchAllSuspSetup() {
		    Cursor cursor;
		    int numRows;
		    ArrayList<SetupHeader> ret = new ArrayList<SetupHeader>();
		    

	        try {
	        	cursor = mDatabase.query(SETUPTABLE,
		                new String[] {"_id", "setup_name", "bike_name", "track_name", "tyre_name"}, null, null, null, null,
		                "3");
	 		    numRows = cursor.getCount();
	 		    if(numRows > 0)
	 		    {
	 		    	cursor.moveToFirst();
	 		    	for (int i = 0; i < numRows; i++) {

	 		    		// Arguments are columns 2, 3, 4 and 1 in that order: bike, track, tyre,
	 		    		// then setup name.
	 		    		SetupHeader row = new SetupHeader(cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(1));   
	 		    		ret.add(row);
	 		    		cursor.moveToNext();
	 		    	}
	 		    }
	 		    cursor.close();

   	     	} catch (SQLException e)
  	     	{
  	     		Toast.makeText(m_DataContext,
		"Impossibile caricare lista setup! " + e.toString(),
		Toast.LENGTH_LONG).show();
  	     	}
  	     
	        return ret;
	        
		}
	    
	    /**
	     * Same steps as fetchAllSuspSetup over the gear table, grouped by bike_name.
	     */
	    public ArrayList<SetupHeader> fetchAllMarceSetup() {
		    Cursor cursor;
		    int numRows;
		    ArrayList<SetupHeader> ret = new ArrayList<SetupHeader>();
		    

	        try {
	        	cursor = mDatabase.query(GEARTABLE,
		                new String[] {"_id", "setup_name", "bike_name", "track_name", "tyre_name"}, null, null, null, null,
		                "3");
	 		    numRows = cursor.getCount();
	 		    if(numRows > 0)
	 		    {
	 		    	cursor.moveToFirst();
	 		    	for (int i = 0; i < numRows; i++) {

	 		    		SetupHeader row = new SetupHeader(cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(1));   
	 		    		ret.add(row);
	 		    		cursor.moveToNext();
	 		    	}
	 		    }
	 		    cursor.close();

   	     	} catch (SQLException e)
  	     	{
  	     		Toast.makeText(m_DataContext,
		"Impossibile caricare lista setup trasmissione! " + e.toString(),
		Toast.LENGTH_LONG).show();
  	     	}
  	     
	        return ret;
	        
		}

	    /**
	     * Lists setup names for one bike, track and tyre combination. strSetup is passed empty, so
	     * it is never a condition, and an empty bike, track or tyre is dropped from the filter
	     * too. Example: ("R1", "", "") returns the setup names of every R1 row on any track and
	     * tyre, sorted by setup_name through orderBy "2". Names are not deduplicated, so a name
	     * stored under two tracks appears twice.
	     */
	    public ArrayList<String> fetchAllSetups(String strBike, String strTrack, String strTyre) {
		    Cursor cursor;
		    int numRows;
		    ArrayList<String> ret = new ArrayList<String>(); 
			
		    String strWhere = FillWhereString("", strBike, strTrack, strTyre);
			
			try {
				
		     cursor = 
		       mDatabase.query(
		  		 SETUPTABLE,
		         new String[] {"_id", "setup_name", "bike_name", "track_name", "tyre_name"},
		         strWhere , null, null, null, "2");

			    numRows = cursor.getCount();
		   	    if(numRows > 0)
		   	    {
				    cursor.moveToFirst();
				    for (int i = 0; i < numRows; i++) {
		
				      ret.add(cursor.getString(1));
				      cursor.moveToNext();
				    }
		   	    }
		   	    cursor.close();

			} catch (SQLException e)
			{
				Toast.makeText(m_DataContext,
					"Impossibile caricare lista setup! " + e.toString(),
					Toast.LENGTH_LONG).show();
			}
		    
			return ret;
		    
		}
	    
	    /**
	     * Same filter and sorting as fetchAllSetups, but reads setup names from the gear table.
	     */
	    public ArrayList<String> fetchAllGearSetups(String strBike, String strTrack, String strTyre) {
		    Cursor cursor;
		    int numRows;
		    ArrayList<String> ret = new ArrayList<String>(); 
			
		    String strWhere = FillWhereString("", strBike, strTrack, strTyre);
			
			try {
				
		     cursor = 
		       mDatabase.query(
		  		 GEARTABLE,
		         new String[] {"_id", "setup_name", "bike_name", "track_name", "tyre_name"},
		         strWhere , null, null, null, "2");

			    numRows = cursor.getCount();
		   	    if(numRows > 0)
		   	    {
				    cursor.moveToFirst();
				    for (int i = 0; i < numRows; i++) {
		
				      ret.add(cursor.getString(1));
				      cursor.moveToNext();
				    }
		   	    }
		   	    cursor.close();

			} catch (SQLException e)
			{
				Toast.makeText(m_DataContext,
					"Impossibile caricare lista setup trasmissione! " + e.toString(),
					Toast.LENGTH_LONG).show();
			}
		    
			return ret;
		    
		}
	    
		/**
		 * Returns an open cursor, not yet moved to its first row, over every suspension row that
		 * matches the non-empty names. The caller must call moveToFirst before reading and must
		 * close the cursor. The projection fixes column positions: f_spring to r_pressure are 0 to
		 * 9, _id is 10, setup_name 11, bike_name 12, track_name 13, tyre_name 14, my_notes 15, and
		 * the rest follow in array order up to tipolivolio at 28. Reordering the array shifts
		 * every index after the change.
		 */
		public Cursor loadSetup(String strSetup, String strBike, String strTrack, String strTyre){
			
			String strWhere = FillWhereString(strSetup, strBike, strTrack, strTyre);
			
			Cursor cursor;
			
			try {				
			     cursor = mDatabase.query(
			         SETUPTABLE,
			         new String[] {"f_spring", 
			         		"f_comp",
			         		"f_ext",
			         		"f_offset",
			         		"f_pressure",
			         		"r_spring", 
			         		"r_comp",
			         		"r_ext",
			         		"r_offset", 
			         		"r_pressure",
			         		"_id","setup_name","bike_name","track_name","tyre_name",
			         		"my_notes",
			         		"pesopilota",
			         		"temparia",
			         		"cannotto",
			         		"offsetpiastre",
			         		"k_ant",
			         		"k_post",
			         		"f_sag_stat",
			         		"r_sag_stat",
			         		"f_sag_din",
			         		"r_sag_din",
			         		"liv_olio",
			         		"ammolength",
			         		"tipolivolio"},
			         		strWhere, null, null, null, null);
			    
			    int numRows = cursor.getCount();
			    
			    if (numRows <= 0)
			    {
			    	// An empty result is closed and returned as null rather than an empty cursor,
			    	// so a non-null return always has at least one row.
			    	cursor.close();
			    	cursor = null;
			    }

			} catch (SQLException e)
			{
				// The exception path also yields null, so callers see the same result for a failed
				// query and for no match.
				cursor = null;
				Toast.makeText(m_DataContext,
					"Impossibile caricare singolo setup! " + e.toString(),
					Toast.LENGTH_LONG).show();
			}
		    
		    
			return cursor;
		    
		}
		
		/**
		 * Same contract as loadSetup for the gear table: an open cursor that the caller must
		 * close, or null. Positions: pignone 0, corona 1, n_maglie 2, _id 3, the four names 4 to
		 * 7, my_notes 8, passo 9, l_forcellone 10, m_1 to m_6 at 11 to 16, p_primaria 17,
		 * c_primaria 18.
		 */
		public Cursor loadGearSetup(String strSetup, String strBike, String strTrack, String strTyre){
			
			String strWhere = FillWhereString(strSetup, strBike, strTrack, strTyre);
			
			Cursor cursor;
			
			try {				
			     cursor = mDatabase.query(
			         GEARTABLE,
			         new String[] {"pignone",
			         		"corona",
			         		"n_maglie",
			         		"_id","setup_name","bike_name","track_name","tyre_name",
			         		"my_notes",
			         		"passo",
			         		"l_forcellone",
			         		"m_1","m_2","m_3","m_4","m_5","m_6",
			         		"p_primaria",
			         		"c_primaria"},
			         		strWhere, null, null, null, null);
			    
			    int numRows = cursor.getCount();
			    
			    if (numRows <= 0)
			    {
			    	cursor.close();
			    	cursor = null;
			    }

			} catch (SQLException e)
			{
				cursor = null;
				Toast.makeText(m_DataContext,
					"Impossibile caricare singolo setup trasmissione! " + e.toString(),
					Toast.LENGTH_LONG).show();
			}
		    
		    
			return cursor;
		    
		}
		
		 /**
		  * Creates and seeds the schema through SQLiteOpenHelper's callbacks. onCreate and
		  * onUpgrade set the mDatabase field from their db argument first. Most Create and putNew
		  * methods write through that field instead of their own argument, so it must be assigned
		  * before any of them run.
		  */
		 private static class dbHelper extends SQLiteOpenHelper {

		    /**
		     * A higher number makes SQLiteOpenHelper call onUpgrade with the stored version on the
		     * next open.
		     */
		    private static final int DATABASE_VERSION = 2;



	        Context m_context;

		    
		    /**
		     * Constructor
		     * Takes and keeps a reference of the passed context in order to access 
		     * the application resources.
		     * 
		     * @param ctx
		     */
		    dbHelper(Context ctx) {
		        super(ctx, DATABASE_NAME,null, DATABASE_VERSION);	        
		        this.m_context = ctx;		                 
		    }
		    
		    /**
		     * File name that SQLiteOpenHelper resolves inside the app's database directory.
		     */
		    private static final String DATABASE_NAME = "BikeSetAppDB";
		    /**
		     * Shared handle for the helper's private methods, assigned at the start of onCreate
		     * and onUpgrade.
		     */
		    SQLiteDatabase	mDatabase;
		    
		    /**
		     * Creates the bike table and inserts one default bike named from R.string.My_Bike,
		     * with no iconindex. SQLite ignores the (31) after TEXT, so longer names are stored
		     * whole; only UNIQUE NOT NULL on bike_name is enforced. With IF NOT EXISTS an existing
		     * table is kept, and if the default name is already in it, the insert fails on UNIQUE
		     * and the method returns false.
		     */
		    private boolean CreateBIKETABLE(SQLiteDatabase db)
		    {
		    	String BIKETABLE_CREATE =
		    		"CREATE TABLE IF NOT EXISTS " + BIKETABLE + 
		    		"(_id INTEGER PRIMARY KEY, " + 
		    		"bike_name TEXT (31) UNIQUE NOT NULL, " + 
		    		"iconindex INTEGER" + 
		    		");";

		    	try {
		    		db.execSQL(BIKETABLE_CREATE);
		    	} catch(SQLException e){
		    		Toast.makeText(m_context,
		                    "Impossibile creare tabella moto! " + e.toString(),
		                    Toast.LENGTH_LONG).show();
		    		return false;
		    	}
		                            
		    	ContentValues initialValues = new ContentValues();
		    	initialValues.clear();
		    	initialValues.put("bike_name", m_context.getResources().getString(R.string.My_Bike));
		    	
		        try {
					db.insertOrThrow(BIKETABLE, null , initialValues);
				} catch (SQLException e) {
					Toast.makeText(m_context,
		                    "Impossibile inserire moto di default! " + e.toString(),
		                    Toast.LENGTH_LONG).show();
					return false;
				}

		        return true;
		    }
		    
		    /**
		     * Same pattern for tracks, with the default name from R.string.My_Track. The CREATE
		     * statement runs on the db argument, while the default insert goes through mDatabase,
		     * which onCreate sets to that same database beforehand.
		     */
		    private boolean CreateTRACKTABLE(SQLiteDatabase db)
		    {
		    	String TRACKTABLE_CREATE =
		    		"CREATE TABLE IF NOT EXISTS " + TRACKTABLE + 
		    		"(_id INTEGER PRIMARY KEY, " + 
		    		"track_name TEXT (31) UNIQUE NOT NULL, " +
		    		"iconindex INTEGER" +
		    		");";

		    	try {
		    		db.execSQL(TRACKTABLE_CREATE);
		    	} catch(SQLException e){
		    		Toast.makeText(m_context,
		                    "Impossibile creare tabella piste! " + e.toString(),
		                    Toast.LENGTH_LONG).show();
		    		return false;
		    	}
		                            
		    	ContentValues initialValues = new ContentValues();
		    	initialValues.clear();
		    	initialValues.put("track_name", m_context.getResources().getString(R.string.My_Track));
		    	
		        try {
					mDatabase.insertOrThrow(TRACKTABLE, null , initialValues);
				} catch (SQLException e) {
					Toast.makeText(m_context,
		                    "Impossibile inserire pista di default! " + e.toString(),
		                    Toast.LENGTH_LONG).show();
					return false;
				}

		        return true;
		    }
		    
		    /**
		     * Same pattern for tyres, with the default name from R.string.My_Tyre. Both the CREATE
		     * statement and the insert go through mDatabase, and the db parameter is not read.
		     */
		    private boolean CreateTYRETABLE(SQLiteDatabase db)
		    {
		    	String TYRETABLE_CREATE =
		    		"CREATE TABLE IF NOT EXISTS " + TYRETABLE + 
		    		"(_id INTEGER PRIMARY KEY, " + 
		    		"tyre_name TEXT (31) UNIQUE NOT NULL, " + 
		    		"iconindex INTEGER" + 
		    		");";

		    	try {
		    		mDatabase.execSQL(TYRETABLE_CREATE);
		    	} catch(SQLException e){
		    		Toast.makeText(m_context,
		                    "Impossibile creare tabella gomme! " + e.toString(),
		                    Toast.LENGTH_LONG).show();
		    		return false;
		    	}
		                            
		    	ContentValues initialValues = new ContentValues();
		    	initialValues.clear();
		    	initialValues.put("tyre_name", m_context.getResources().getString(R.string.My_Tyre));
		    	
		        try {
					mDatabase.insertOrThrow(TYRETABLE, null , initialValues);
				} catch (SQLException e) {
					Toast.makeText(m_context,
		                    "Impossibile inserire gomma di default! " + e.toString(),
		                    Toast.LENGTH_LONG).show();
					return false;
				}

		        return true;
		    }

		    /**
		     * Creates the suspension table, whose bike, track and tyre columns are plain text with
		     * no UNIQUE constraint or reference to the parent tables. It seeds one setup under the
		     * default setup, bike, track and tyre resource names, so the row matches the default
		     * parent rows and survives deleteOrfani.
		     */
		    private boolean CreateSETUPTABLE(SQLiteDatabase db)
		    {
		    	String SETUPTABLE_CREATE =
		    		"CREATE TABLE IF NOT EXISTS " + SETUPTABLE + 
		    		"(_id INTEGER PRIMARY KEY, " + 
		    		"setup_name TEXT (32) NOT NULL," +
		    		"f_spring TEXT (15)," +
		    		"f_comp TEXT (15)," +
		    		"f_ext TEXT (15)," +
		    		"f_offset TEXT (15)," +
		    		"f_pressure TEXT (15)," +
		    		"r_spring TEXT (15)," +
		    		"r_comp TEXT (15)," +
		    		"r_ext TEXT (15)," +
		    		"r_offset TEXT (15)," +
		    		"r_pressure TEXT (15)," +
		    		"bike_name TEXT (32)," + 
		    		"track_name TEXT (32)," + 
		    		"tyre_name TEXT (32)," + 
		    		"my_notes TEXT (256)," + 
		    		"pesopilota TEXT (7)," +
		    		"temparia TEXT (7)," + 
		    		"cannotto TEXT (7)," + 
		    		"offsetpiastre TEXT (7)," + 
		    		"k_ant TEXT (7)," + 
		    		"k_post TEXT (7)," + 
		    		"f_sag_stat TEXT (7)," + 
		    		"r_sag_stat TEXT (7)," + 
		    		"f_sag_din TEXT (7)," + 
		    		"r_sag_din TEXT (7)," + 
		    		"liv_olio TEXT (7)," + 
		    		"ammolength TEXT (7)," + 
		    		"tipolivolio INTEGER" +
		    		");";

		    	try {
		    		mDatabase.execSQL(SETUPTABLE_CREATE);
		    	} catch(SQLException e){
		    		Toast.makeText(m_context,
		                    "Impossibile creare tabella setup! " + e.toString(),
		                    Toast.LENGTH_LONG).show();
		    		return false;
		    	}
		                            
		    	ContentValues initialValues = new ContentValues();
		    	initialValues.clear();
		    	initialValues.put("setup_name", m_context.getResources().getString(R.string.My_Setup));
		        initialValues.put("f_spring", "12 giri");
		        initialValues.put("f_comp", "8 clic");
		        initialValues.put("f_ext", "10 clic");
		        initialValues.put("f_offset", "20 mm");
		        initialValues.put("f_pressure", "2.1 bar");
		        initialValues.put("r_spring", "17 mm");
		        initialValues.put("r_comp", "10 clic");
		        initialValues.put("r_ext", "12 clic");
		        initialValues.put("r_offset", "215 mm");
		        initialValues.put("r_pressure", "1.7 bar");
		        initialValues.put("bike_name", m_context.getResources().getString(R.string.My_Bike));
		        initialValues.put("track_name", m_context.getResources().getString(R.string.My_Track));	    
		        initialValues.put("tyre_name", m_context.getResources().getString(R.string.My_Tyre));
		        // The string "0" goes into an INTEGER column; SQLite's integer affinity stores it
		        // as the number 0, the same value createNewSetup writes as an int.
		        initialValues.put("tipolivolio", "0");
		    
		        try {
					mDatabase.insertOrThrow(SETUPTABLE, null , initialValues);
				} catch (SQLException e) {
					Toast.makeText(m_context,
		                    "Impossibile inserire setup di default! " + e.toString(),
		                    Toast.LENGTH_LONG).show();
					return false;
				}
		
		        return true;
		    }
		    
		    /**
		     * Creates the gear table with the same naming scheme and seeds one row under the
		     * default names, filling only pignone, corona and n_maglie.
		     */
		    private boolean CreateGEARTABLE(SQLiteDatabase db) {
		    	
		        String GEARTABLE_CREATE =
		    		"CREATE TABLE IF NOT EXISTS " + GEARTABLE + 
		            "(_id INTEGER PRIMARY KEY, " + 
		            "setup_name TEXT (32) NOT NULL," +
		            "pignone TEXT (7)," +
		            "corona TEXT (7)," +
		            "n_maglie TEXT (7)," + 
		            "my_notes TEXT (256)," + 
		            "bike_name TEXT (32)," + 
		            "track_name TEXT (32)," + 
		            "tyre_name TEXT (32)," + 
		            "passo TEXT (7)," + 
		            "l_forcellone TEXT (7)," + 
		            "m_1 TEXT (7)," + 
		            "m_2 TEXT (7)," + 
		            "m_3 TEXT (7)," + 
		            "m_4 TEXT (7)," + 
		            "m_5 TEXT (7)," + 
		            "m_6 TEXT (7)," + 
		            "p_primaria TEXT (7)," + 
		            "c_primaria TEXT (7)" + 
		            ");";

		        try {
		            mDatabase.execSQL(GEARTABLE_CREATE);
		        } catch(SQLException e){
		            Toast.makeText(m_context,
		                    "Impossibile creare tabella setup trasmissione! " + e.toString(),
		                    Toast.LENGTH_LONG).show();
		            return false;
		        }
		              
		        ContentValues initialValues = new ContentValues();
		        initialValues.clear();
		        initialValues.put("setup_name", m_context.getResources().getString(R.string.My_Setup));
		        initialValues.put("pignone", "15");
		        initialValues.put("corona", "39");
		        initialValues.put("n_maglie", "98");
		        initialValues.put("bike_name", m_context.getResources().getString(R.string.My_Bike));
		        initialValues.put("track_name", m_context.getResources().getString(R.string.My_Track));	    
		        initialValues.put("tyre_name", m_context.getResources().getString(R.string.My_Tyre));

		        try {
		            mDatabase.insertOrThrow(GEARTABLE, null , initialValues);
		        } catch (SQLException e) {
		        	Toast.makeText(m_context,
		                    "Impossibile inserire setup di default! " + e.toString(),
		                    Toast.LENGTH_LONG).show();
		            return false;
		        }

		        return true;
		    }
		    
		    
		    /**
		     * SQLiteOpenHelper calls this when the database has no stored version yet, which
		     * happens on the first getWritableDatabase.
		     */
		    @Override
		    public void onCreate(SQLiteDatabase db) {
		    	
		    	// Must come first: the Create methods below write through this field.
		    	mDatabase = db;
		    	// created stays 1 only while every step returns true. Because it multiplies
		    	// instead of using &&, all five Create methods run even after one fails. Example:
		    	// if CreateTRACKTABLE returns false, created becomes 0 on the second line, the
		    	// other three still run, and the presets are skipped.
		    	int created = 1;
		    	
		    	created *= CreateBIKETABLE(db) ? 1 : 0;
		    	created *= CreateTRACKTABLE(db) ? 1 : 0;
		    	created *= CreateTYRETABLE(db) ? 1 : 0;
		    	created *= CreateSETUPTABLE(db) ? 1 : 0;
		    	created *= CreateGEARTABLE(db) ? 1 : 0;
		    	
		    	if(created == 0)
		    	{
		    		Toast.makeText(m_context,
		                    "Creazione tabelle fallita! ",
		                    Toast.LENGTH_LONG).show();
		    	} else
		    	{
		    		// Presets are added only when all five tables and their default rows were
		    		// created.
		    		InserisciSettaggiConosciuti(db);
		    	}

		        
		    }
		    
		    /**
		     * Adds one preset bike row. It uses insert, which signals a rejected row, such as a
		     * duplicate bike_name, by returning -1 rather than throwing.
		     */
		    private boolean putNewBike(String strBike, int iconindex)
		    {
		    	ContentValues initialValues = new ContentValues();
		    	initialValues.clear();
		    	initialValues.put("bike_name", strBike);
		    	initialValues.put("iconindex", iconindex);
		        try {
		            mDatabase.insert(BIKETABLE, null , initialValues);
		        } catch (SQLException e) {
		        	Toast.makeText(m_context,
		                    "Impossibile aggiungere una moto! " + e.toString(),
		                    Toast.LENGTH_LONG).show();
		            return false;
		        }
		        
		        return true;
		    	
		    }
		    
		    /**
		     * Same as putNewBike for the track table; the parameter named strBike carries the
		     * track name.
		     */
		    private boolean putNewTrack(String strBike, int iconindex)
		    {
		    	ContentValues initialValues = new ContentValues();
		    	initialValues.clear();
		    	initialValues.put("track_name", strBike);
		    	initialValues.put("iconindex", iconindex);
		        try {
		            mDatabase.insert(TRACKTABLE, null , initialValues);
		        } catch (SQLException e) {
		        	Toast.makeText(m_context,
		                    "Impossibile aggiungere una pista! " + e.toString(),
		                    Toast.LENGTH_LONG).show();
		            return false;
		        }
		        
		        return true;
		    	
		    }
		    
		    
		   
		    /**
		     * Seeds a gear row for strBike under the default setup, track and tyre names, so it
		     * links to the default track and tyre rows. Only pignone, corona and n_maglie are set,
		     * and an empty string is stored as an empty string, not as NULL.
		     */
		    private boolean putNewGearSetup(String strBike, String strPignone, String strCorona, String strMaglie)
		    {
		    	ContentValues initialValues = new ContentValues();

		    	initialValues.clear();

		        initialValues.put("bike_name", strBike);
		        initialValues.put("setup_name", m_context.getResources().getString(R.string.My_Setup));
		        initialValues.put("track_name", m_context.getResources().getString(R.string.My_Track));	    
		        initialValues.put("tyre_name", m_context.getResources().getString(R.string.My_Tyre));
		        initialValues.put("pignone", strPignone);
		        initialValues.put("corona", strCorona);
		        initialValues.put("n_maglie", strMaglie);
		        
		        try {
		            mDatabase.insertOrThrow(GEARTABLE, null , initialValues);
		        } catch (SQLException e) {
		        	Toast.makeText(m_context,
		                    "Impossibile inserire setup di default! " + e.toString(),
		                    Toast.LENGTH_LONG).show();
		            return false;
		        }
		    	
		    	return true;

		    }
		    
		    /**
		     * Like putNewGearSetup, but it also fills m_1 to m_6, p_primaria and c_primaria; passo
		     * and l_forcellone stay NULL.
		     */
		    private boolean putNewAdvancedGearSetup(String strBike, String strPignone, String strCorona, 
		    		String strMaglie, String strM1, String strM2, String strM3, String strM4, String strM5,
		    		String strM6, String strP_prim, String strC_prim)
		    {
		    	ContentValues initialValues = new ContentValues();

		    	initialValues.clear();

		        initialValues.put("bike_name", strBike);
		        initialValues.put("setup_name", m_context.getResources().getString(R.string.My_Setup));
		        initialValues.put("track_name", m_context.getResources().getString(R.string.My_Track));	    
		        initialValues.put("tyre_name", m_context.getResources().getString(R.string.My_Tyre));
		        initialValues.put("pignone", strPignone);
		        initialValues.put("corona", strCorona);
		        initialValues.put("n_maglie", strMaglie);
		        initialValues.put("m_1", strM1);
		        initialValues.put("m_2", strM2);
		        initialValues.put("m_3", strM3);
		        initialValues.put("m_4", strM4);
		        initialValues.put("m_5", strM5);
		        initialValues.put("m_6", strM6);
		        initialValues.put("p_primaria", strP_prim);
		        initialValues.put("c_primaria", strC_prim);
		        
		        try {
		            mDatabase.insertOrThrow(GEARTABLE, null , initialValues);
		        } catch (SQLException e) {
		        	Toast.makeText(m_context,
		                    "Impossibile inserire setup di default! " + e.toString(),
		                    Toast.LENGTH_LONG).show();
		            return false;
		        }
		    	
		    	return true;

		    }
		    
		    /**
		     * Seeds a suspension row for strBike under the default setup, track and tyre names.
		     * Columns such as pesopilota, cannotto and the sag values stay NULL, strLivolio goes
		     * into liv_olio and livolio into tipolivolio.
		     */
		    private boolean putNewSuspSetup(String strBike, String f_spring, String f_comp, String f_ext, String f_offset,
		    		String f_pressure, String r_spring, String r_comp, String r_ext, String r_offset, String r_pressure, String strLivolio, int livolio)
		    {
		    	
		    	ContentValues initialValues = new ContentValues();

		    	initialValues.clear();

		        initialValues.put("bike_name", strBike);
		        initialValues.put("setup_name", m_context.getResources().getString(R.string.My_Setup));
		        initialValues.put("track_name", m_context.getResources().getString(R.string.My_Track));	    
		        initialValues.put("tyre_name", m_context.getResources().getString(R.string.My_Tyre));
		        initialValues.put("f_spring", f_spring);
		        initialValues.put("f_comp", f_comp);
		        initialValues.put("f_ext", f_ext);
		        initialValues.put("f_offset", f_offset);
		        initialValues.put("f_pressure", f_pressure);
		        initialValues.put("r_spring", r_spring);
		        initialValues.put("r_comp", r_comp);
		        initialValues.put("r_ext", r_ext);
		        initialValues.put("r_offset", r_offset);
		        initialValues.put("r_pressure", r_pressure);
		        initialValues.put("liv_olio", strLivolio);
		        initialValues.put("tipolivolio", livolio);
		        
		        try {
		            mDatabase.insertOrThrow(SETUPTABLE, null , initialValues);
		        } catch (SQLException e) {
		        	Toast.makeText(m_context,
		                    "Impossibile inserire setup di default! " + e.toString(),
		                    Toast.LENGTH_LONG).show();
		            return false;
		        }
		    	
		    	return true;

		    }
		    
		    /**
		     * Adds preset bikes. Each bike gets one bike row with icon index 0, one gear row and
		     * one suspension row, all under the default setup, track and tyre names. The three
		     * calls for a bike share one strBike, so deleteOrfani finds the bike row that their
		     * setups name. The db argument is not read; every write goes through mDatabase.
		     */
		    private void InserisciSettaggiConosciuti(SQLiteDatabase db)
		    {
		    	
		    	String strBike = "Ducati 1098";

		    	// The putNew results are not checked, so one rejected preset does not stop the
		    	// rest.
		    	putNewBike(strBike, 0);
		    	putNewAdvancedGearSetup(strBike, "15","38","98","15/37","17/30","20/28","22/26","23/24","24/23","32","59");
		    	putNewSuspSetup(strBike, "18 mm", "3/4 giri", "12 clic","", "2.1 bar", "28 mm", "2 giri", "2 giri", "", "2.2 bar", "439 cc",1);

		    	strBike = "Ducati 1098 S";
		        
				putNewBike(strBike, 0);
		        putNewAdvancedGearSetup(strBike, "15","38","98","15/37","17/30","20/28","22/26","23/24","24/23","32","59");
		    	putNewSuspSetup(strBike, "8 mm", "8 clic", "10 clic","", "2.1 bar", "23 mm", "10 clic", "10 clic", "", "2.2 bar", "155 mm",0);
		       
		        strBike = "Ducati 750 SS FQ";
		        
				putNewBike(strBike, 0);
		        putNewAdvancedGearSetup(strBike, "15","37","96","16/40","21/36","24/32","27/29","29/28","","36","71");
		    	putNewSuspSetup(strBike, "", "", "","", "2.2 bar", "", "", "", "", "2.5 bar", "457 cc",1);
		    	
		        strBike = "Ducati 900 SS FQ";
		        
				putNewBike(strBike, 0);
		        putNewAdvancedGearSetup(strBike, "15","37","98","15/37","17/30","20/27","22/24","24/23","28/24","31","62");
		    	putNewSuspSetup(strBike, "18 mm", "6 clic", "6 clic","", "2.2 bar", "", "", "", "", "2.5 bar", "440 cc",1);
		    	
		        strBike = "Ducati 996 S";
		        
				putNewBike(strBike, 0);
		    	putNewGearSetup(strBike, "15","36","94");
		    	putNewSuspSetup(strBike, "10 mm", "10 clic", "12 clic","", "2.2 bar", "", "", "", "", "2.4 bar", "480 cc",1);

				strBike = "Ducati Monster 600";
		    
				putNewBike(strBike, 0);
				putNewAdvancedGearSetup(strBike, "15","46","102","16/40","21/36","24/32","27/29","29/28","","33","61");
				putNewSuspSetup(strBike, "", "", "","", "2.1 bar", "", "", "8 clic", "", "2.2 bar", "440 cc",1);

				
				strBike = "Ducati Monster 750";
		        
				putNewBike(strBike, 0);
				putNewAdvancedGearSetup(strBike, "15","41","100","16/40","21/36","24/32","27/29","29/28","","33","61");
				putNewSuspSetup(strBike, "", "", "","", "2.1 bar", "", "", "8 clic", "", "2.2 bar", "440 cc",1);

				strBike = "Ducati Monster 900 S";
				
				putNewBike(strBike, 0);
				putNewAdvancedGearSetup(strBike, "15","39","98","15/37","17/30","20/28","22/26","23/24","24/23","32","59");
				putNewSuspSetup(strBike, "18 mm", "5 clic", "7 clic","", "2.1 bar", "", "", "8 clic", "", "2.2 bar", "440 cc",1);

				strBike = "Ducati MTS 1000DS";
				
				putNewBike(strBike, 0);
				putNewGearSetup(strBike, "15","42","");
				putNewSuspSetup(strBike, "20 mm", "1 giri", "11 clic","", "2.2 bar", "0 mm", "", "2 giri", "", "2.4 bar", "600 cc",1);

				strBike = "Ducati MTS 1000DS S";
				
				putNewBike(strBike, 0);
				putNewGearSetup(strBike, "15","42","106");
				putNewSuspSetup(strBike, "10 mm", "9 clic", "12 clic","", "2.2 bar", "22 mm", "10 clic", "12 clic", "", "2.4 bar", "160 mm",0);

				strBike = "Ducati MTS 1100DS";
				
				putNewBike(strBike, 0);
				putNewGearSetup(strBike, "15","42","106");
				putNewSuspSetup(strBike, "6 mm", "1 1/2 giri", "2 giri","", "2.2 bar", "2 mm", "2 giri", "18 clic", "", "2.4 bar", "550 cc",1);

				strBike = "Ducati MTS 1100DS S";
				
				putNewBike(strBike, 0);
				putNewGearSetup(strBike, "15","42","106");
				putNewSuspSetup(strBike, "10 mm", "9 clic", "12 clic","", "2.2 bar", "22 mm", "10 clic", "12 clic", "", "2.4 bar", "160 mm",0);

				strBike = "Ducati HM 1100";
				
				putNewBike(strBike, 0);
				putNewGearSetup(strBike, "15","42","104");
				putNewSuspSetup(strBike, "10 mm", "1 1/2 giri", "1 1/2 giri","", "2.2 bar", "19 mm", "2 giri", "15 clic", "", "2.2 bar", "",1);

				strBike = "Ducati HM 1100 S";
				
				putNewBike(strBike, 0);
				putNewGearSetup(strBike, "15","42","104");
				putNewSuspSetup(strBike, "10 mm", "1 1/2 giri", "1 1/2 giri","", "2.2 bar", "19 mm", "7 clic", "15 clic", "", "2.2 bar", "",1);

				strBike = "Ducati 749 Dark";
				
				putNewBike(strBike, 0);
				putNewGearSetup(strBike, "14","39","98");
				putNewSuspSetup(strBike, "20 mm", "7 clic", "10 clic","", "2.1 bar", "10 mm", "1 1 1/2 giri", "17 clic", "", "2.2 bar", "486 cc",1);

				strBike = "Ducati 749";
				
				putNewBike(strBike, 0);
				putNewGearSetup(strBike, "14","39","98");
				putNewSuspSetup(strBike, "20 mm", "7 clic", "10 clic","", "2.1 bar", "10 mm", "1 1 1/2 giri", "17 clic", "", "2.2 bar", "511 cc",1);

				strBike = "Ducati 749 S";
				
				putNewBike(strBike, 0);
				putNewGearSetup(strBike, "14","38","96");
				putNewSuspSetup(strBike, "20 mm", "7 clic", "10 clic","", "2.1 bar", "11.5 mm", "1 giri", "1 giri", "", "2.2 bar", "511 cc",1);
				
				strBike = "Ducati 999";
				
				putNewBike(strBike, 0);
				putNewGearSetup(strBike, "15","36","96");
				putNewSuspSetup(strBike, "20 mm", "7 clic", "10 clic","", "2.1 bar", "11.5 mm", "1 giri", "1 1/2 giri", "", "2.2 bar", "511 cc",1);

				strBike = "Ducati 999 S";
				
				putNewBike(strBike, 0);
				putNewGearSetup(strBike, "15","36","96");
				putNewSuspSetup(strBike, "10 mm", "10 clic", "12 clic","", "2.1 bar", "14 mm", "10 clic", "14 clic", "", "2.2 bar", "115 mm",0);

			   	// Called last, so a new database also gets the tracks and bikes that onUpgrade
			   	// adds to a version 1 database.
			   	InserisciPiste(db);


		    }
		    
		    /**
		     * Adds 21 tracks with icon indexes 1 to 21, then six more preset bikes with their gear
		     * and suspension rows. Those setups use the default track name, not one of these
		     * tracks. The method writes through mDatabase, so its caller must have set that field.
		     */
		    void InserisciPiste(SQLiteDatabase db)
		    {
		    	putNewTrack("Adria", 1);           
				putNewTrack("Anagni - ISAM", 2);  
				putNewTrack("Battipaglia", 3);    
				putNewTrack("Binetto - Circuito del Levante", 4);    
				putNewTrack("Cellole", 5);    
				putNewTrack("Franciacorta", 6);                               
				putNewTrack("Imola - Enzo e Dino Ferrari", 7);  	
				putNewTrack("Lombardore", 8);   
				putNewTrack("Magione", 9);                                        
				putNewTrack("Misano - MArco Simoncelli", 10);         
				putNewTrack("Monza", 11);                          
				putNewTrack("Mores", 12);                       
				putNewTrack("Mugello", 13);                       
				putNewTrack("Pavia - Tazio Nuvolari", 14);    
				putNewTrack("Pergusa", 15);                       
				putNewTrack("Racalmuto - Valle dei templi", 16);           
				putNewTrack("San Martino del Lago", 17);             
				putNewTrack("Siracusa", 18);                                  
				putNewTrack("Torretta", 19);                                    
				putNewTrack("Vallelunga", 20);                           
				putNewTrack("Varano dei Melegari", 21);             

			   	String strBike = "Ducati 1199";
			    
				putNewBike(strBike, 0);
				putNewGearSetup(strBike, "15","39","106");
				putNewSuspSetup(strBike, "6 giri", "10 clic", "10 clic","", "2.1 bar", "12 mm", "10 clic", "10 clic", "", "2.3 bar", "140 cc",1);

				strBike = "Ducati 1199 S";
				
				putNewBike(strBike, 0);
				putNewGearSetup(strBike, "15","39","106");
				putNewSuspSetup(strBike, "8 mm", "8 clic", "10 clic","", "2.1 bar", "23 mm", "10 clic", "10 clic", "", "2.3 bar", "155 cc",1);

				strBike = "Ducati 848";
				
				putNewBike(strBike, 0);
				putNewGearSetup(strBike, "15","39","98");
				putNewSuspSetup(strBike, "18 mm", "3/4 giri", "12 clic","", "2.1 bar", "20 mm", "2 giri", "2 giri", "", "2.2 bar", "439 cc",1);

				strBike = "Ducati 848 EVO";
				
				putNewBike(strBike, 0);
				putNewGearSetup(strBike, "15","39","98");
				putNewSuspSetup(strBike, "18 mm", "3/4 giri", "12 clic","", "2.1 bar", "20 mm", "2 giri", "2 giri", "", "2.2 bar", "439 cc",1);

				strBike = "Ducati HM 821 4V SP";
				
				putNewBike(strBike, 0);
				putNewGearSetup(strBike, "15","45","108");
				putNewSuspSetup(strBike, "5 giri", "14 clic", "14 giri","", "2.3 bar", "7 mm", "10 clic", "16 clic", "", "2.3 bar", "230 cc",1);

				strBike = "Ducati MTS 1200";
				
				putNewBike(strBike, 0);
				putNewGearSetup(strBike, "15","40","108");
				putNewSuspSetup(strBike, "0 mm", "1 1/2 giri", "2 giri","", "2.5 bar", "18 mm", "1.5 clic", "9 clic", "", "2.5 bar", "720 cc",1);

		    }
	        
		    /**
		     * SQLiteOpenHelper calls this when the stored version is lower than DATABASE_VERSION.
		     * Only oldVersion 1 adds data: case 1 falls through to default, which just breaks, so
		     * any other old version is left unchanged. The tables themselves are not altered here.
		     */
		    @Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		    	
		    	// Set before InserisciPiste, which writes through this field and not through db.
		    	mDatabase = db;
		    	
		    	switch(oldVersion)
		    	{
		    	case 1:
		    		InserisciPiste(db);
		    		
		    	default: break;
		    		
		    	}

		    }
		 }
}
