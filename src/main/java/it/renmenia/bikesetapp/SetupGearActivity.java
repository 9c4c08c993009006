/*
 * Edits one named gear setup for the bike, track and tyre from the BikeSetApp preferences. Its
 * three main fields and ten advanced fields are filled either from a download extra holding
 * tag-wrapped values or from the database row loaded by name through m_dbHelper. The save button
 * writes all fields back via SalvaSetup and stores the name in preferences; the speed button turns
 * the fields into ratios with CaricaValoriMarce for GearSpeedActivity. Load, save, copy, paste and
 * send all walk ids then idsAdvanced, so that order fixes the database columns, clip items and tag
 * lists.
 */
package it.renmenia.bikesetapp;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SetupGearActivity extends Activity {

    private  Button m_btnCalcSpeed;
    private  Button m_btnSave;
    /**
     * Name of the setup; it is the key used to load on open and to look up and save when the save
     * button is pressed.
     */
    private  EditText m_etSetup;
    private MyDatabase m_dbHelper;
    private  String theBike;
    private  String theTrack;
    private  String theTyre;
    private  String theSetup;
    /**
     * True shows the advanced table and the speed button; it is read from the advanced preference
     * and defaults to false.
     */
    private boolean advanced;
    /**
     * Label given to clips this screen copies; paste is enabled only for a plain-text clip with
     * this label, compared ignoring case.
     */
    private final String CLIP_LABEL  = "copygearsetup";
	/**
	 * Text of the first item of a copied clip, checked on paste before any field is overwritten.
	 */
	private final String CLIP_ID = "trasmissione";
	/**
	 * Field the last context menu was opened on, read back by onContextItemSelected.
	 */
	private View menu_view;
	ClipboardManager clipboard = null;
	/**
	 * API level kept so the menu code can tell whether clipboard was obtained.
	 */
	int sdk;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_gear);
        m_etSetup = (EditText) findViewById(R.id.editTextAddSetup);
        m_btnCalcSpeed = (Button) findViewById(R.id.btnCalcSpeed);
        m_btnSave = (Button) findViewById(R.id.btnSaveSetup);
        m_dbHelper = new MyDatabase(getBaseContext());
        //    Clipboard
        sdk = android.os.Build.VERSION.SDK_INT;
        // Below Honeycomb clipboard stays null; onPrepareOptionsMenu then disables copy and leaves
        // paste disabled, so the clipboard calls in onOptionsItemSelected are not reached from the
        // menu.
        if(sdk >= android.os.Build.VERSION_CODES.HONEYCOMB){
        	clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        }
        //    Icone EditText primaria
        for (int i=0; i<3; i++){
            TextView tv = (TextView) findViewById(new int[]{R.id.textViewPignone,R.id.textViewCorona,R.id.textViewCatena}[i]);
            tv.setCompoundDrawablePadding(5);
            Drawable dr = getResources().getDrawable(new int[]{R.drawable.pignone,R.drawable.corona,R.drawable.catena}[i]);
            dr.setBounds(0,0,64,64);
            tv.setCompoundDrawables(dr, null, null, null);
         }
        //    Icone EditText Avanzate
        for (int i=0; i<idsTv.length; i++){
            TextView tv = (TextView) findViewById(idsTv[i]);
            tv.setCompoundDrawablePadding(5);
            Drawable dr = getResources().getDrawable(new int[]{R.drawable.advanced,R.drawable.passocatena,R.drawable.lforcellone,
        				R.drawable.m_1, R.drawable.m_2, R.drawable.m_3, R.drawable.m_4, R.drawable.m_5, R.drawable.m_6,
        				R.drawable.p_primaria, R.drawable.c_primaria}[i]);
            dr.setBounds(0,0,64,64);
            tv.setCompoundDrawables(dr, null, null, null);
         }
        
        //--------------------------------------------------------
		//    Read values from Preferences
		SharedPreferences settings = getSharedPreferences("BikeSetApp", MODE_PRIVATE);
		// Each value falls back to a string resource when its key has never been stored; theSetup
		// names the setup loaded when no download is given.
		theBike = settings.getString("bike", getResources().getString(R.string.My_Bike));
		theTrack = settings.getString("track", getResources().getString(R.string.My_Track));
		theTyre = settings.getString("tyre", getResources().getString(R.string.My_Tyre));
		theSetup = settings.getString("gearsetup", getResources().getString(R.string.My_Setup));
		advanced = settings.getBoolean("advanced", false);
		// The header reads as bike->track->tyre, e.g. A->B->C.
		String strHeader = theBike + "->" + theTrack + "->" + theTyre;
		//	Bike-Track-Tyre
		TextView tv = (TextView) findViewById(R.id.textViewHeader);
		tv.setText(strHeader);
        Intent downloadIntent = getIntent();
        String strDownload = downloadIntent.getStringExtra("download");
        // A download replaces the stored values: the name field is left empty and each field takes
        // the next tagged value, main fields first, then advanced ones.
        if (strDownload != null) {
            m_etSetup.setText("");
        	// Set Primaria
        	for (int i=0; i<ids.length; i++){
    		    EditText edt = (EditText) findViewById(ids[i]);
    		    // Takes the text between the first '<' and the first '/>' and then drops
    		    // everything through that '/>'; for '<15/><45/>' the first field gets 15 and the
    		    // remaining '<45/>' feeds the next field.
    		    int start = strDownload.indexOf('<');
    		    int end = strDownload.indexOf("/>");
			    edt.setText(strDownload.substring(start+1, end));
			    strDownload = strDownload.substring(end+2);
    		}
        	// Set Avanzate
        	for (int i=0; i<idsAdvanced.length; i++){
    		    EditText edt = (EditText) findViewById(idsAdvanced[i]);
    		    int start = strDownload.indexOf('<');
    		    int end = strDownload.indexOf("/>");
			    edt.setText(strDownload.substring(start+1, end));
			    strDownload = strDownload.substring(end+2);
                // Indexes 1, 8 and 9 of idsAdvanced (LForcellone, PPrimaria, CPrimaria) get
                // neither the context menu nor the number keyboard; the other seven, PassoCatena
                // and the six Marcia fields, get both.
                if (i!=1 && i!=8 && i!=9) {
                	registerForContextMenu(edt);
                    edt.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                }
                
    		}
    		Toast.makeText(SetupGearActivity.this, "Trasferimento completato", Toast.LENGTH_LONG).show();
        }
        else {
        	// Without a download the stored name is shown and its row loaded; a null cursor leaves
        	// the fields as the layout sets them.
        	m_etSetup.setText(theSetup);
        	//  Load gear setup
    		Cursor cursor = m_dbHelper.loadGearSetup(theSetup, theBike, theTrack, theTyre);
		    if (cursor!=null){
		    	cursor.moveToFirst();
		        // Set Primaria
		    	for (int i=0; i<ids.length; i++){
		    		EditText edt = (EditText) findViewById(ids[i]);
				    edt.setText(cursor.getString(i));
				}
		    	// Set Avanzate
		    	for (int i=0; i<idsAdvanced.length; i++){
		    		EditText edt = (EditText) findViewById(idsAdvanced[i]);
				    // Advanced fields read columns 9 to 18, so idsAdvanced[0] takes column 9; with
				    // the main fields on columns 0 to 2, columns 3 to 8 are not read here.
				    edt.setText(cursor.getString(i+9));
                    // Same index rule as in the download branch.
                    if (i!=1 && i!=8 && i!=9) {
                    	registerForContextMenu(edt);
                        edt.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                    }
				}
				cursor.moveToNext();
				cursor.close();
		    }
        }
        
        // One listener serves both buttons by switching on the clicked view's id.
        View.OnClickListener gestore = new View.OnClickListener(){
        	public void onClick(View view){
        		switch (view.getId()){
        		//	Save setup
        		case R.id.btnSaveSetup:
        			String str = m_etSetup.getText().toString();
            		// An empty name shows a prompt and leaves without saving or closing.
            		if (str.length()==0){
            			Toast.makeText(view.getContext(), "Digitare il nome del Setup da aggiungere", Toast.LENGTH_LONG).show();
            			break;
            		}    			
        			boolean IsNew;
        			// Any non-null cursor for this name, bike, track and tyre means the row
        			// exists, so SalvaSetup is told it is not new; the cursor is closed at once
        			// since only its presence matters.
        			Cursor cursor = m_dbHelper.loadGearSetup(str, theBike, theTrack, theTyre);
        			if (cursor != null) {
        				IsNew = false;
        				cursor.close();
        			} else
        				IsNew = true;
        			SalvaSetup(str, theBike, theTrack, theTyre, IsNew);
        			//	Hide virtual KeyBoard
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    // getCurrentFocus can return null when no view has focus; the catch keeps that
                    // from stopping the save path before finish.
                    try {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }catch (Exception e){}
            		// The screen closes after SalvaSetup whether or not it returned true.
            		finish();
                    break;
        		//	Calculate gear speeds
        		case R.id.btnCalcSpeed:
        			Intent intent = new Intent();
        			intent.setClass(SetupGearActivity.this, GearSpeedActivity.class);
        			//	Putextra
        			CaricaValoriMarce(intent);
        			startActivity(intent);
        		}
        	}
        }; // Listener

        m_btnSave.setOnClickListener(gestore);
        m_btnCalcSpeed.setOnClickListener(gestore);
        //  Mostra parte avanzata
        TableLayout table = (TableLayout) findViewById(R.id.tblLayoutAvanzate);
        // GONE also removes the hidden views from the layout, so no space is kept for them.
        table.setVisibility(advanced ? View.VISIBLE : View.GONE);
        m_btnCalcSpeed.setVisibility(advanced ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WindowManager dm = (WindowManager) getSystemService(WINDOW_SERVICE);
		int rotation = dm.getDefaultDisplay().getRotation();
        for (int i=0; i<idsTv.length; i++){
            TextView tv = (TextView) findViewById(idsTv[i]);
            // In the 0 and 180 rotations every label except idsTv[0] gets the small text style;
            // other rotations leave styles as they are.
            if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && i!=0)
                tv.setTextAppearance(this,android.R.style.TextAppearance_Small);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Passes the request and result codes to BlueManager.BtEnabledOrNot; the returned data
    	// intent is not used.
    	BlueManager bm = new BlueManager(this);
    	bm.BtEnabledOrNot(requestCode, resultCode);
   }
    
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {   
        // Below Honeycomb no clipboard is obtained, so copy and paste are disabled; otherwise
        // paste is enabled only for a plain-text clip labelled CLIP_LABEL, and disabled again
        // once the clipboard no longer holds one.
        menu.findItem(R.id.mnu_paste).setEnabled(false);
        if(sdk < Build.VERSION_CODES.HONEYCOMB){
            menu.findItem(R.id.mnu_copy).setEnabled(false);
        }
        else if (clipboard.hasPrimaryClip()) {
			ClipDescription clipdesc = clipboard.getPrimaryClipDescription();
			CharSequence cs = clipdesc.getLabel();
		    // The null check keeps a clip without a label from reaching toString.
		    if (cs != null && clipdesc.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) && cs.toString().equalsIgnoreCase(CLIP_LABEL)) {
		       // enable paste Menu if clip is plain text
		       menu.findItem(R.id.mnu_paste).setEnabled(true);
		    } 
		}
		return true;
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.setup, menu);
        return true;
    }

    @Override
   	public boolean onOptionsItemSelected(MenuItem item) {
       	// Handle item selection
       	int id = item.getItemId();
       	switch (id)
       	{
       	case R.id.mnu_copy:
       		// Builds a plain-text clip whose first item is CLIP_ID, followed by the three main
       		// values and the ten advanced ones, fourteen items in all; copy is enabled only where
       		// clipboard is set.
       		ClipData clipd = new ClipData(CLIP_LABEL, new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN}, new ClipData.Item(CLIP_ID)); 
       		// Primaria
           	for (int i : ids){
	    		EditText edt = (EditText) findViewById(i);
			    clipd.addItem(new ClipData.Item(edt.getText()));
			}
           	// Avanzate
           	for (int i : idsAdvanced){
	    		EditText edt = (EditText) findViewById(i);
			    clipd.addItem(new ClipData.Item(edt.getText()));
			}
       		clipboard.setPrimaryClip(clipd);
           break;
       	case R.id.mnu_paste:
       		// Item 0 must equal CLIP_ID ignoring case; otherwise a toast is shown and no field
       		// changes.
       		if (!clipboard.getPrimaryClip().getItemAt(0).getText().toString().equalsIgnoreCase(CLIP_ID)){
       			//	Messaggio di avviso
       			Toast.makeText(this, "Operazione non eseguita", Toast.LENGTH_LONG).show();
       			break;
       		}
       		// Primaria
           	for (int i=0; i<ids.length; i++){
	    		EditText edt = (EditText) findViewById(ids[i]);
			    edt.setText(clipboard.getPrimaryClip().getItemAt(i+1).getText());
			}
           	// Avanzate
           	for (int i=0; i<idsAdvanced.length; i++){
	    		EditText edt = (EditText) findViewById(idsAdvanced[i]);
			    // Advanced items start after the marker and the three main items, so
			    // idsAdvanced[0] reads item 4 and idsAdvanced[9] reads item 13.
			    edt.setText(clipboard.getPrimaryClip().getItemAt(i+1+ids.length).getText());
			}
       		break;
       	case R.id.mnu_send:
       		BlueManager bm = new BlueManager(this);
        	// The setup string is built and sent only when FindBlue returns true; otherwise
        	// nothing is sent.
        	if (bm.FindBlue()){
        		Intent sendIntent = new Intent();
        		sendIntent.setType("it.renmenia.bikesetapp/bikesetapp.gear");
        		sendIntent.setAction(Intent.ACTION_SEND);
        		// Header
        		String strSetup = "<bikesetapp/>";
        		//	File type - Gear
        		strSetup = strSetup + "<setup=gear/>";
               	// The result reads '<bikesetapp/><setup=gear/>' followed by one '<value/>' per
               	// field, e.g. '<14/><45/>...', the same markers SplashActivity looks for and the
               	// same tag form the download branch of onCreate parses.
               	for (int i=0; i<ids.length; i++){
                	EditText edt = (EditText) findViewById(ids[i]);
                	strSetup = strSetup + "<" + edt.getText().toString() + "/>"; 
               	}
            	for (int i=0; i<idsAdvanced.length; i++){
                	EditText edt = (EditText) findViewById(idsAdvanced[i]);
                	strSetup = strSetup + "<" + edt.getText().toString() + "/>";
               	}

        		sendIntent.putExtra(Intent.EXTRA_TEXT, strSetup);
        		// If FindBlueSender returns false, a toast is shown and a chooser is offered for
        		// the same intent.
        		if (!bm.FindBlueSender(sendIntent)){
        		    Toast.makeText(this, "Nessuna applicazione Bluetooth di default trovata, provare a scegliere dall'elenco!", Toast.LENGTH_SHORT).show();
        			startActivity(Intent.createChooser(sendIntent, "Invia setup"));
        		}
        	}
       		break;
       	default:
       		// Any other item goes to GestoreMenu together with this screen's help array.
       		GestoreMenu gestoreMenu = new GestoreMenu(this);
       		gestoreMenu.AzioneMenu(id, R.array.help_gearsetup);
       	}
       	return true;
   			
    }
    
    // Context Menu
   	@Override
   	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
   		super.onCreateContextMenu(menu, v, menuInfo);
   		// Only fields passed to registerForContextMenu in onCreate open this menu, and all of them
   		// are EditText, so the cast in onContextItemSelected holds.
   		menu_view = v;
        MenuInflater inflater = getMenuInflater();
       	inflater.inflate(R.menu.tipochain, menu);
        }
   	
   	@Override
   	public boolean onContextItemSelected(MenuItem item) {
   		EditText eText = ((EditText) menu_view);
   		String str = eText.getText().toString(); 
   		switch (item.getItemId()){
       	case R.id.mnu_slash:
       	case R.id.mnu_415:
       	case R.id.mnu_420:
       	case R.id.mnu_428:
       	case R.id.mnu_520:
       	case R.id.mnu_525:
       	case R.id.mnu_530:
       		// Each listed item appends its own title to the field text; with '14' and an item
       		// titled X the field becomes '14X'.
       		str = str + item.toString();
       		eText.setText(str);
       		return true;       	
        default:
       		return super.onContextItemSelected(item);
       	}
       }
    
    /**
     * Main field ids in save, copy, paste and send order; load reads them from columns 0 to 2.
     */
    private final int[] ids = new int[] 
    		{R.id.autoCompleteTextViewPignone, R.id.autoCompleteTextViewCorona, R.id.autoCompleteTextViewCatena};
    /**
     * Eleven labels; the ten after index 0 follow the order of idsAdvanced.
     */
    int[] idsTv = new int[] 
    		{R.id.textViewAvanzate, R.id.textViewPassoCatena, R.id.textViewLForcellone,
    			R.id.textViewMarcia_1, R.id.textViewMarcia_2, R.id.textViewMarcia_3, R.id.textViewMarcia_4, R.id.textViewMarcia_5, R.id.textViewMarcia_6,
    			R.id.textViewPPrimaria, R.id.textViewCPrimaria};
    /**
     * Ten advanced field ids; the index fixes the database column (index plus 9), the clip item
     * (index plus 4) and the tag position, and indexes 1, 8 and 9 skip the number keyboard and
     * context menu.
     */
    private final int[] idsAdvanced = new int[] 
    		{R.id.autoCompleteTextPassoCatena, R.id.autoCompleteTextLForcellone,
    			R.id.autoCompleteTextMarcia_1, R.id.autoCompleteTextMarcia_2, R.id.autoCompleteTextMarcia_3, R.id.autoCompleteTextMarcia_4,
    			R.id.autoCompleteTextMarcia_5, R.id.autoCompleteTextMarcia_6, R.id.autoCompleteTextPPrimaria, R.id.autoCompleteTextCPrimaria};

    /**
     * Reads every field's text in order and passes all thirteen values with the name, bike, track,
     * tyre and IsNew to createNewGearSetup. Only when that returns true is the name stored as
     * gearsetup, so the next open loads it; the database result is returned.
     */
    public boolean SalvaSetup(String str, String strBike, String strTrack, String strTyre, boolean IsNew){
    	String[] appo = new String[ids.length];
    	String[] strAdvanced = new String[idsAdvanced.length];
    	for (int i=0; i<ids.length; i++){
    		EditText edt = (EditText) findViewById(ids[i]);
    		appo[i] = edt.getText().toString(); 
    	}
    	for (int i=0; i<idsAdvanced.length; i++){
    		EditText edt = (EditText) findViewById(idsAdvanced[i]);
    		strAdvanced[i] = edt.getText().toString(); 
    	}
    	//	Save gear setup (new or existing)
        boolean ret = m_dbHelper.createNewGearSetup(str, appo[0], appo[1], appo[2], strBike, strTrack, strTyre,
        		strAdvanced[0], strAdvanced[1], strAdvanced[2], strAdvanced[3], strAdvanced[4], strAdvanced[5], strAdvanced[6],
        		strAdvanced[7], strAdvanced[8], strAdvanced[9], IsNew);
        if (!ret)
           return false;
        else{
        	//	Put into Preference
    		SharedPreferences settings = getSharedPreferences("BikeSetApp", MODE_PRIVATE);
    	    SharedPreferences.Editor editor = settings.edit();
    		editor.putString("gearsetup", str);
    		// commit writes synchronously, so the name is stored before this method returns.
    		editor.commit();
            return true;
        }
    }
    
    /**
     * Puts ratio extras for GearSpeedActivity: secondaria and primaria from two numeric fields
     * each, and marcia_1 to marcia_6 from text of the form a/b. Any unparsable or zero number
     * gives a ratio of 0 instead of a division.
     */
    void CaricaValoriMarce(Intent intent){
    	// Secondaria
    	TextView tv = (TextView) findViewById(R.id.autoCompleteTextViewPignone);
    	String value = tv.getText().toString();
 		double pignone = 0;
 	    try{
 	    	pignone = Double.valueOf(value);
 	    }
 	    catch(NumberFormatException e)
 	    {}
 	    tv = (TextView) findViewById(R.id.autoCompleteTextViewCorona);
 	    value = tv.getText().toString();
 		double corona = 0;
 	    try{
 	    	corona = Double.valueOf(value);
 	    }
 	    catch(NumberFormatException e)
 	    {}
 	    double rapporto;
 	    // E.g. Pignone 15 and Corona 45 give 15 / 45 = 0.333; an empty Corona stays 0, so the
 	    // ratio is 0, not infinity.
 	    if (pignone==0 || corona==0)
 	    	rapporto = 0;
 	    else
 	    	rapporto = pignone / corona;
        intent.putExtra("secondaria", rapporto);
    	// Primaria
    	tv = (TextView) findViewById(R.id.autoCompleteTextPPrimaria);
    	value = tv.getText().toString();
 		pignone = 0;
 	    try{
 	    	pignone = Double.valueOf(value);
 	    }
 	    catch(NumberFormatException e)
 	    {}
 	    tv = (TextView) findViewById(R.id.autoCompleteTextCPrimaria);
 	    value = tv.getText().toString();
 		corona = 0;
 	    try{
 	    	corona = Double.valueOf(value);
 	    }
 	    catch(NumberFormatException e)
 	    {}
 	    if (pignone==0 || corona==0)
 	    	rapporto = 0;
 	    else
 	    	rapporto = pignone / corona;
        intent.putExtra("primaria", rapporto);
 	    //  Marce
    	for (int i=0; i<6; i++){
    		tv = (TextView) findViewById(new int[]{R.id.autoCompleteTextMarcia_1, R.id.autoCompleteTextMarcia_2,
    					R.id.autoCompleteTextMarcia_3, R.id.autoCompleteTextMarcia_4, R.id.autoCompleteTextMarcia_5,
    					R.id.autoCompleteTextMarcia_6}[i]);
    		value = tv.getText().toString();
    		rapporto = 0;
    		if (value==null)
    			rapporto = 0;
    		else{
    			// The text is split at its first '/'; '12/34' gives 12 / 34 = 0.353, while '12',
    			// '12/' and '/34' give 0 through the missing slash or a parse error, as does a
    			// zero on either side.
    			int separator = value.indexOf('/');
    			if (separator==-1)
    				rapporto = 0;
    			else{
    			    try{
        		        pignone = Double.valueOf(value.substring(0,separator));
        		        corona = Double.valueOf(value.substring(separator+1));
        		        if (pignone==0||corona==0)
        		        	rapporto = 0;
        		        else
        		        	rapporto = pignone / corona;
    			    }
    			    catch(NumberFormatException e)
    			    {
    			    	rapporto = 0;
    			    }
    			}
    		}
	        intent.putExtra("marcia_" + (i+1), rapporto);
    	}
    }
}
