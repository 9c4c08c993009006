/*
 * Shows the suspension setup saved for the current bike, track and tyre, and lets the user switch
 * setups, flip between front and rear values, and edit notes. State is kept in two places: the
 * "BikeSetApp" shared preferences hold the current names and flags, and MyDatabase holds each
 * setup's values and notes. onCreate wires the listeners and loads the first state, onResume
 * reloads names, icons and the setup list, and onPause writes everything back. Every change of
 * setup or side goes through VisualizzaSetup, which fills the fields from one database row.
 * Visible notes are saved to the database before that row replaces them.
 */
package it.renmenia.bikesetapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;

public class BikeSetAppMainActivity extends Activity {
	private Button m_btnAddSetup;
	private TextView m_tvBike;
	private TextView m_tvTrack;
	private TextView m_tvTyre;
	private EditText m_etNote;
	public Spinner m_lvSetup;
	private RadioGroup m_radioFR;
	private MyDatabase m_dbHelper;
	private ToggleButton m_btnSaveNotes;
	private String theBike;
	private String theTrack;
	private String theSetup;
	private String theTyre;
	/**
	 * Set by the first back press and cleared in onResume; a second press while it is true closes
	 * the screen.
	 */
	private boolean chiudi = false;
	/**
	 * True shows rear values (cursor columns 5 to 9), false shows front values (columns 0 to 4);
	 * it is stored under "posteriore".
	 */
	private boolean posteriore = false;
	/**
	 * Follows the notes toggle; while true, the note text is saved on setup change, side change
	 * and pause.
	 */
	private boolean shownotes = false;
	/**
	 * Chooses the oil-level unit label, cc when true and mm when false; each loaded row sets it
	 * from column 28.
	 */
	private boolean livelloCC;
	private Boolean advanced;
	ViewGroup viewg;
	/**
	 * Setup names for the current bike, track and tyre. getPosition returning -1 is how the code
	 * tells that theSetup is not in the list.
	 */
	ArrayAdapter<String> adp;
	/**
	 * Label views; each gets the drawable at the same index in onCreate. Index 0 keeps its text
	 * size in onResume.
	 */
	int []idsTv ={R.id.textViewAvanzate,R.id.textViewPesoPilota,R.id.textViewTempAria,R.id.textViewGradiCannotto,R.id.textViewOffsetPiastre,R.id.textViewKAnt
			,R.id.textViewKPost,R.id.textViewSagAStat,R.id.textViewSagPStat,R.id.textViewSagADin,R.id.textViewSagPDin,R.id.textViewLivolio,R.id.textViewAmmolength};
	/**
	 * Stored under "lastscreen" when the user closes the app from this screen.
	 */
	private final int MAIN_SUSPENSION = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bike_set_app_main);
		final Intent downloadIntent = getIntent();
		// Check if the intent carries downloaded setup data
		String strDownload = downloadIntent.getStringExtra("download");
		// The extra is only present when the screen is opened with downloaded data.
		if (strDownload != null) {
			String strMatch = "<setup=susp/>";
			// Check that the data is a suspension setup
			if (strDownload.contains(strMatch))	{
				// The cut is made by the marker's length, so the marker is expected at the very
				// start of the text; the rest goes to SetupActivity.
				strDownload = strDownload.substring(strMatch.length());
				Intent intentSetup = new Intent();
				intentSetup.setClass(BikeSetAppMainActivity.this, SetupActivity.class);
				intentSetup.putExtra("download", strDownload);
				startActivity(intentSetup);
			}
		}
		SharedPreferences settings = getSharedPreferences("BikeSetApp", MODE_PRIVATE);
		m_btnAddSetup = (Button)findViewById(R.id.textViewSetup);
		m_tvBike = (TextView)findViewById(R.id.textViewBike);
		m_tvTrack = (TextView)findViewById(R.id.textViewTrack);
		m_tvTyre = (TextView)findViewById(R.id.textViewTyre);
		m_etNote = (EditText)findViewById(R.id.editTextNote);
		m_lvSetup=(Spinner)findViewById(R.id.expListViewSetup);
		m_btnSaveNotes = (ToggleButton)findViewById(R.id.btnSaveNotes);
		m_radioFR = (RadioGroup)findViewById(R.id.radioGroupFR);
		m_dbHelper = new MyDatabase(getBaseContext()) ;
		viewg=(ViewGroup) findViewById(R.id.RelativeLayout1);
		// A swipe left, a swipe right and a double tap each open GearMainActivity and finish this
		// screen.
		viewg.setOnTouchListener(new OnSwipeTouchListener (viewg.getContext())
		{
			public void onSwipeLeft() {
				Intent intent=new Intent();
				intent.setClass(BikeSetAppMainActivity.this,GearMainActivity.class );
				startActivity(intent);
				finish();
			}
			public void onSwipeRight() {
				Intent intent=new Intent();
				intent.setClass(BikeSetAppMainActivity.this,GearMainActivity.class );
				startActivity(intent);
				finish();
			}
			public void onDoppioTocco()
			{
				Intent intent=new Intent();
				intent.setClass(BikeSetAppMainActivity.this,GearMainActivity.class );
				startActivity(intent);
				finish();
			};
		});
		// The drawable array below pairs with idsTv by index, so both must be as long.
		for (int i = 0;i<idsTv.length;i++)
		{
			TextView tv = (TextView)findViewById(idsTv[i]);
			tv.setCompoundDrawablePadding(5);
			Drawable dr = getResources().getDrawable(new int[] {R.drawable.advanced,R.drawable.pesopilota,R.drawable.termometro
					,R.drawable.cannotto,R.drawable.offsetpiastre,R.drawable.k_ant,R.drawable.k_post,
					R.drawable.sagstatico_ant,R.drawable.sagstatico_post,R.drawable.sagdinamico_ant
					,R.drawable.sagdinamico_post,R.drawable.livolio,R.drawable.ammolength}[i]);
			// setCompoundDrawables draws the drawable at its bounds, so the 64x64 box must be set
			// first or nothing sensible is shown.
			dr.setBounds(0,0,64, 64);
			tv.setCompoundDrawables(dr, null, null,null);
		}
		View.OnLongClickListener lcClickListener = new View.OnLongClickListener() {

			// Returning true consumes the long press, so the short-click handler below does not
			// also open SetupActivity.
			@Override
			public boolean onLongClick(View view) {
				int id = view.getId();
				boolean handled = false;
				Intent intentSetup;
				switch (id) {
				case R.id.textViewSetup:
					intentSetup = new Intent();
					intentSetup.setClass(BikeSetAppMainActivity.this, AllSetupsActivity.class);
					intentSetup.putExtra("caller", "susp");
					startActivity(intentSetup);
					handled = true;
					break;

				default:
					break;
				}
				return handled;
			}
		};
		m_btnAddSetup.setOnLongClickListener(lcClickListener);
		View.OnClickListener ClickListener=new View.OnClickListener() {
			public void onClick(View view) {
				Intent intentBike, intentTrack,intentTyre, intentSetup;
				switch (view.getId()) 
				{
				case R.id.textViewBike:
					intentBike= new Intent();
					intentBike.setClass(m_tvBike.getContext(), BikeActivity.class);
					startActivity(intentBike);
					break;				
				case R.id.textViewSetup:
					intentSetup = new Intent();
					intentSetup.setClass(m_btnAddSetup.getContext(), SetupActivity.class);
					startActivity(intentSetup);
					break;
				case R.id.btnSaveNotes:
					// The keyboard is hidden before the toggle. getCurrentFocus can be null, and
					// any exception from that is swallowed.
					if(view.getVisibility() == View.VISIBLE)
					{
						InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);			    		
						try{
							imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
						}
						catch(Exception e)
						{
						}
					}

					onToggleNoteClicked(view);
					break;
				case R.id.textViewTrack:

					intentTrack = new Intent();
					intentTrack.setClass(m_tvTrack.getContext(), TrackActivity.class);
					startActivity(intentTrack);
					break;
				case R.id.textViewTyre:
					intentTyre = new Intent();
					intentTyre.setClass(m_tvTyre.getContext(), TyreActivity.class);
					startActivity(intentTyre);
					break;
				default:
					break;
				}
			}
		};
		m_btnAddSetup.setOnClickListener(ClickListener);
		m_tvBike.setOnClickListener(ClickListener);
		m_tvTrack.setOnClickListener(ClickListener);
		m_tvTyre.setOnClickListener(ClickListener);
		m_btnSaveNotes.setOnClickListener(ClickListener);
		RadioGroup.OnCheckedChangeListener radioListener = new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than radioFront counts as rear, including -1 when the group is
				// cleared.
				if(checkedId ==  R.id.radioFront)
					posteriore = false;
				else 
					posteriore = true;
				
				// Shown notes are saved first, since redrawing reloads them.
				if(shownotes && adp.getPosition(theSetup) != -1)
					m_dbHelper.SaveSetupNotes(m_etNote.getText().toString(), theSetup, theBike, theTrack, theTyre);
				VisualizzaSetup(theSetup,posteriore);			
			}
		};
		m_radioFR.setOnCheckedChangeListener(radioListener);
		// When a key is missing, the default names come from string resources.
		theBike=settings.getString("bike",getResources().getString(R.string.My_Bike));
		theTrack=settings.getString("track",getResources().getString(R.string.My_Track));
		theTyre=settings.getString("tyre",getResources().getString(R.string.My_Tyre));
		posteriore = settings.getBoolean("posteriore", false);
		shownotes = settings.getBoolean("mostranote", false);
		advanced =  settings.getBoolean("advanced", false);
		livelloCC = settings.getBoolean("livolio", false);
		m_tvBike.setText(theBike);
		m_tvTrack.setText(theTrack);
		m_tvTyre.setText(theTyre);
		// The spinner lists only the setups stored for this bike, track and tyre.
		ArrayList<String> ret = m_dbHelper.fetchAllSetups(theBike, theTrack, theTyre);
		adp = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,ret);
		m_lvSetup.setAdapter(adp);
		AdapterView.OnItemSelectedListener SpinnerListener = new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// The callback can arrive without a row view; the whole update is skipped then.
				if(view != null)
				{
					// Shown notes belong to the setup displayed so far; they are saved before the
					// next one replaces them.
					if(shownotes && adp.getPosition(theSetup) != -1)
						m_dbHelper.SaveSetupNotes(m_etNote.getText().toString(), theSetup, theBike, theTrack, theTyre);
					// The name is read from the row text and stored at once, so onCreate and
					// onResume can select it again.
					theSetup=((TextView)(view)).getText().toString();
					SharedPreferences settings = getSharedPreferences("BikeSetApp", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("setup",theSetup);
					editor.commit();
					VisualizzaSetup(theSetup,posteriore); 			
				}				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		m_lvSetup.setOnItemSelectedListener(SpinnerListener);
		registerForContextMenu(m_lvSetup);
		theSetup=settings.getString("setup",getResources().getString(R.string.My_Setup));
		// If the stored name is not in the list, nothing is selected and the fields keep their
		// layout contents.
		int position = adp.getPosition(theSetup);
		if(position != -1)
		{
			m_lvSetup.setSelection(position);
			VisualizzaSetup(theSetup,posteriore);
		}
		// If this changes the checked button, the radio listener runs and draws the setup again.
		m_radioFR.check(posteriore ? R.id.radioRear : R.id.radioFront);
		m_btnSaveNotes.setChecked(shownotes);
		m_etNote.setVisibility(shownotes? View.VISIBLE : View.INVISIBLE);
		SetLivelloOlio(livelloCC);

	}
	@Override
	protected void onPause()
	{
		// Writes back the state that onCreate and onResume read.
		SharedPreferences settings = getSharedPreferences("BikeSetApp", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("livolio", livelloCC);
		editor.putBoolean("posteriore", posteriore);	
		editor.putBoolean("mostranote", shownotes);
		editor.putString("bike",theBike);
		editor.putString("track",theTrack);
		editor.putString("tyre",theTyre);
		// The name is taken again from the spinner so the stored setup matches what is really
		// selected.
		int position = m_lvSetup.getSelectedItemPosition();
		if(position != -1)
		{
			theSetup = adp.getItem(position);
			editor.putString("setup",theSetup);
		}
		// Hidden notes need no saving here, because turning the toggle off already saved them.
		if(shownotes)
		{
			m_dbHelper.SaveSetupNotes(m_etNote.getText().toString(), theSetup, theBike, theTrack, theTyre);
		}
		editor.commit();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SharedPreferences settings = getSharedPreferences("BikeSetApp", MODE_PRIVATE);
		theBike=settings.getString("bike",getResources().getString(R.string.My_Bike));
		theTrack=settings.getString("track",getResources().getString(R.string.My_Track));
		theTyre=settings.getString("tyre",getResources().getString(R.string.My_Tyre));
		// The stored index picks an icon from the IconBike arrays, with 0 as the default.
		int iconindex = settings.getInt("bike_iconindex",0);
		Drawable dr = getResources().getDrawable(IconBike.IconeMoto.icon_Id[iconindex]);
		dr.setBounds(0,0,48, 48);
		m_tvBike.setCompoundDrawables(dr,null,null,null);
		iconindex = settings.getInt("track_iconindex",0);
		dr = getResources().getDrawable(IconBike.IconePista.icon_Id[iconindex]);
		dr.setBounds(0,0,48, 48);
		m_tvTrack.setCompoundDrawables(dr,null,null,null);
		iconindex = settings.getInt("tyre_iconindex",0);
		dr = getResources().getDrawable(IconBike.IconeGomma.icon_Id[iconindex]);
		dr.setBounds(0,0,48, 48);
		m_tvTyre.setCompoundDrawables(dr,null,null,null);
		m_tvBike.setText(theBike);
		m_tvTrack.setText(theTrack);
		m_tvTyre.setText(theTyre);
		advanced =  settings.getBoolean("advanced", false);
		((TableLayout)findViewById(R.id.tblLayoutAvanzate)).setVisibility((advanced)? View.VISIBLE : View.GONE);
		WindowManager dm = (WindowManager) getSystemService(WINDOW_SERVICE);
		int rotation = dm.getDefaultDisplay().getRotation();
		// In portrait (rotation 0 or 180), every label except index 0 gets small text.
		for (int i = 0;i<idsTv.length;i++)
		{
			if((rotation == Surface.ROTATION_0)||(rotation == Surface.ROTATION_180))
			{
				TextView tv = (TextView)findViewById(idsTv[i]);
				if(i != 0)// Solo Advanced settings di dimensioni normali
					tv.setTextAppearance(this, android.R.style.TextAppearance_Small);
			}
		}
		theSetup=settings.getString("setup",getResources().getString(R.string.My_Setup));
		// The list is rebuilt because the bike, track and tyre just read may differ from the ones
		// the adapter was built for.
		adp.clear();
		ArrayList<String> ret = m_dbHelper.fetchAllSetups(theBike, theTrack, theTyre);
		for (int i = 0;i<ret.size();i++)
			adp.add(ret.get(i));
		adp.notifyDataSetChanged();
		int position = adp.getPosition(theSetup);
		m_lvSetup.setSelection(position);
		posteriore = settings.getBoolean("posteriore", false);
		// The fields are only reloaded when the stored setup exists for this combination.
		if(position != -1)
			VisualizzaSetup(theSetup,posteriore);
		m_radioFR.check(posteriore ? R.id.radioRear : R.id.radioFront);
		shownotes = settings.getBoolean("mostranote", false);
		m_btnSaveNotes.setChecked(shownotes);
		livelloCC = settings.getBoolean("livolio", false);
		SetLivelloOlio(livelloCC);
		// After coming back, closing needs two back presses again.
		chiudi = false;
	}
	/**
	 * Turning the toggle off hides the field and saves its text. Turning it on only shows the
	 * field.
	 */
	public void onToggleNoteClicked(View view) {
		// Is the toggle on?
		shownotes = ((ToggleButton)view).isChecked();
		m_etNote.setVisibility(shownotes? View.VISIBLE : View.INVISIBLE);
		if(!shownotes)
		{
			m_dbHelper.SaveSetupNotes(m_etNote.getText().toString(), theSetup, theBike, theTrack, theTyre);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.bike_set_app_main, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Menu actions go to GestoreMenu, together with the help text array for this screen.
		GestoreMenu gestoreMenu = new GestoreMenu(this);
		gestoreMenu.AzioneMenu(id,R.array.help_main);
		return true;
	} 
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		//inflate a menu layout and add it to the menu.
		getMenuInflater().inflate(R.menu.bike, menu);
		// The bike context menu is reused here, without its icon item.
		menu.removeItem(R.id.mnu_icon);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mnu_delete:
			// accion al pulsar mnu_delete
			View curView =m_lvSetup.getSelectedView();
			if (curView != null )
			{
				final String str = ((TextView)curView).getText().toString();
				AlertDialog.Builder miaAlert = new AlertDialog.Builder(this);
				miaAlert.setTitle(str);
				DialogInterface.OnClickListener dlgListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if(id == DialogInterface.BUTTON_POSITIVE)
						{
							DeleteSetupFromList(str);
							dialog.dismiss();
						}
					}};
					// The default setup gets only an Ok button; its click still calls
					// DeleteSetupFromList, which refuses the default name, so nothing is deleted.
					if(str.equals(getResources().getString(R.string.My_Setup)))
						miaAlert.setMessage("Questo setup non può essere eliminato.");
					else
					{	
						miaAlert.setMessage("Il Setup verrà eliminato dalla lista. Confermare eliminazione?");
						miaAlert.setNegativeButton("No", dlgListener);
					}
					miaAlert.setPositiveButton("Ok",dlgListener );
					miaAlert.create();
					miaAlert.show();
			}
			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// The first press only arms chiudi and shows a hint; the second one saves this screen as
		// the last one and finishes.
		if (chiudi)
		{
			SharedPreferences settings = getSharedPreferences("BikeSetApp", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("lastscreen",MAIN_SUSPENSION);
			editor.commit();
			finish();
		}else
		{
			chiudi = true;
			Toast.makeText(this, "Premere ancora il tasto Indietro per chiudere Bike SetApp", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Removes a setup from the database and from the spinner, then shows a replacement. The
	 * default setup is ignored.
	 */
	public void DeleteSetupFromList(String str) 
	{
		if(!str.equals(getResources().getString(R.string.My_Setup))) // Il setup predefinito non può essere eliminato
		{
			SharedPreferences settings = getSharedPreferences("BikeSetApp", MODE_PRIVATE);
			m_dbHelper.deleteSetup(str,theBike, theTrack,theTyre);
			adp.remove(str);
			adp.notifyDataSetChanged();
			SharedPreferences.Editor editor = settings.edit();
			// Selection falls back to the first remaining item, which is also persisted. With
			// none left, the deleted name has no row and the fields are cleared.
			theSetup = adp.isEmpty() ? str : adp.getItem(0);
			editor.putString("setup", theSetup);
			editor.commit();
			// This asks the spinner to select the first row.
			m_lvSetup.setSelection(0,true);
			// The spinner reports no selection when the deleted setup was the first one
			VisualizzaSetup(theSetup,posteriore);
		}
	}
	/**
	 * Loads one setup row for the current bike, track and tyre into the fields. It also swaps the
	 * front or rear images and labels.
	 */
	public void VisualizzaSetup(String strSetup,boolean posteriore)
	{
		// Five value fields. The same views show front or rear values, depending on posteriore.
		int  []ids = {R.id.autoCompleteTextViewMollaF,R.id.autoCompleteTextViewCompF,
				R.id.autoCompleteTextViewExtF,R.id.autoCompleteTextViewOffsetF,R.id.autoCompleteTextViewPressureF};
		// Twelve advanced fields, filled from columns 16 to 27 in this order.
		int []idsAdvanced = {R.id.autoCompleteTextPesoPilota,R.id.autoCompleteTextTempAria,R.id.autoCompleteTextGradiCannotto,R.id.autoCompleteTextOffsetPiastre
				,R.id.autoCompleteTextKAnt,R.id.autoCompleteTextKPost,R.id.autoCompleteTextSagAStat,R.id.autoCompleteTextSagPStat,
				R.id.autoCompleteTextSagADin,R.id.autoCompleteTextSagPDin,R.id.autoCompleteTextLivolio,R.id.autoCompleteTextAmmolength};
		// Only the first four fields have images to swap; the pressure field keeps its look.
		for(int j=0;j<4;j++)
		{
			int []imageIdPost = {R.drawable.mollammor,R.drawable.ammocomp,R.drawable.ammoext,R.drawable.puntone};
			int []imageId = {R.drawable.mollafork,R.drawable.forkcomp,R.drawable.forkext,R.drawable.sfilamento};
			ImageView imgv=(ImageView)findViewById(new int[]{R.id.imageMollaF,R.id.imageCompF,R.id.imageExtF,R.id.imageOffsetF}[j]);
			imgv.setImageResource(posteriore ? imageIdPost[j]:imageId[j]);
			imgv.invalidate();
		}
		((TextView)findViewById(R.id.textViewOffsetF)).setText(posteriore ? R.string.puntone : R.string.sfilamento);
		Cursor cursor = m_dbHelper.loadSetup(strSetup,theBike, theTrack,theTyre);
		if(cursor != null)
		{
			// Only the first row is used.
			cursor.moveToFirst();
			// Front values start at column 0, rear values at column 5
			for(int i = 0;i<ids.length;i++)
			{
				TextView edt = (TextView)findViewById(ids[i]);
				// Example: the third field (i = 2) reads column 2 for the front or column 7 for
				// the rear.
				edt.setText(cursor.getString(i+(posteriore ? 5:0)));
			}
			for(int i = 0;i<idsAdvanced.length;i++)
			{
				TextView edt = (TextView)findViewById(idsAdvanced[i]);
				// Example: i = 0 reads column 16 into the rider-weight field, and i = 11 reads
				// column 27.
				edt.setText(cursor.getString(i+16));
			}
			// A positive value in column 28 means the oil level is given in cc.
			livelloCC = cursor.getInt(28) > 0;
			SetLivelloOlio(livelloCC);
			// Column 15 holds the setup's notes.
			m_etNote.setText(cursor.getString(15));
			cursor.moveToNext();
			cursor.close();
		}
		else
		{
			// The oil-level unit keeps whatever was shown before.
			for(int i = 0;i<ids.length;i++)
			{
				TextView edt = (TextView)findViewById(ids[i]);
				edt.setText("");
			}
			for(int i = 0;i<idsAdvanced.length;i++)
				((TextView)findViewById(idsAdvanced[i])).setText("");
			m_etNote.setText("");
		}
	}
	/**
	 * Puts the chosen unit, cc or mm, into the formatted oil-level label.
	 */
	private void SetLivelloOlio(Boolean isInCc) {

		String str =String.format(getResources().getString(R.string.livolio,
				(isInCc) ? getResources().getString(R.string.cc):getResources().getString(R.string.mm)));
		((TextView)findViewById(R.id.textViewLivolio)).setText(str);

	}
}
