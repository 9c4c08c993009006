/*
 * Shows and edits gear setups for the bike, track and tyre stored in the "BikeSetApp" preferences.
 * It loads their setup names from MyDatabase into a spinner, and VisualizzaSetup fills the text
 * fields and notes of the chosen setup. onCreate and onResume read the preferences and onPause
 * writes them back, so choices made on other screens appear here when the activity resumes. A
 * "download" extra holding the gear marker is passed on to SetupGearActivity. Swipes and a double
 * tap go back to BikeSetAppMainActivity, and the back key must be pressed twice to close.
 */
package it.renmenia.bikesetapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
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
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;

public class GearMainActivity extends Activity {

	/**
	 * Stored under "lastscreen" when the second back press closes the activity.
	 */
	private final int MAIN_GEAR = 1;
	/**
	 * Set by the first back press so that only a second press closes; onResume clears it, so a
	 * press, then leaving and returning, starts over.
	 */
	private boolean chiudi = false;

	/**
	 * Together, theBike, theTrack and theTyre select which setups the database returns, and
	 * theSetup names the setup whose values are on screen; every save, load and delete passes all
	 * four.
	 */
	private String theBike, theSetup, theTrack, theTyre;

	private Button m_btnAddSetup;

	private EditText m_etNote;
	public Spinner m_lvSetup;

	private ToggleButton m_btnSaveNotes;

	private TextView m_tvBike, m_tvTrack, m_tvTyre;

	/**
	 * Read in onCreate and onResume; onResume uses it to show or hide the advanced table.
	 */
	private Boolean advanced;

	private MyDatabase m_dbHelper;

	/**
	 * Mirrors the notes toggle; while true, the notes text is saved on pause and before another
	 * setup is displayed.
	 */
	private boolean shownotes = false;
	ViewGroup viewg;

	/**
	 * Backs the spinner; onResume clears and refills its list rather than making a new adapter, so
	 * the listener's references stay valid.
	 */
	ArrayAdapter<String> adp;
	/**
	 * Entry 0 is the advanced heading, which onResume leaves at its own style while the gear
	 * labels get small text in portrait.
	 */
	int[] idsTv = new int[] { R.id.textViewAvanzate, R.id.textViewPassoCatena,
			R.id.textViewLForcellone, R.id.textViewMarcia_1,
			R.id.textViewMarcia_2, R.id.textViewMarcia_3, R.id.textViewMarcia_4,
			R.id.textViewMarcia_5, R.id.textViewMarcia_6,
			R.id.textViewPPrimaria, R.id.textViewCPrimaria };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gear_main);
		Intent downloadIntent = getIntent();
		String strDownload = downloadIntent.getStringExtra("download");
		// controllo se si tratta di un download
		if (strDownload != null) {
			String strMatch = "<setup=gear/>";
			if (strDownload.contains(strMatch)) {
				// Drops as many leading characters as the marker has, so the payload is correct
				// only when the marker sits at the start of the string.
				strDownload = strDownload.substring(strMatch.length());

				Intent intentSetup = new Intent();
				intentSetup.setClass(this, SetupGearActivity.class);
				intentSetup.putExtra("download", strDownload);
				startActivity(intentSetup);
			}
		}
		SharedPreferences settings = getSharedPreferences("BikeSetApp",
				Context.MODE_PRIVATE);

		m_btnAddSetup = (Button) findViewById(R.id.textViewSetup);

		m_tvBike = (TextView) findViewById(R.id.textViewBike);
		m_tvTrack = (TextView) findViewById(R.id.textViewTrack);
		m_tvTyre = (TextView) findViewById(R.id.textViewTyre);
		m_etNote = (EditText) findViewById(R.id.editTextNote);
		m_lvSetup = (Spinner) findViewById(R.id.expListViewSetup);

		m_btnSaveNotes = (ToggleButton) findViewById(R.id.btnSaveNotes);

		m_dbHelper = new MyDatabase(this.getBaseContext());

		viewg = (ViewGroup) findViewById(R.id.RelativeLayout1);

		// All three gestures do the same thing: open the main activity and finish this one.
		viewg.setOnTouchListener(new OnSwipeTouchListener(viewg.getContext()) {
			public void onSwipeLeft() {
				Intent intent = new Intent();
				intent.setClass(GearMainActivity.this, BikeSetAppMainActivity.class);
				GearMainActivity.this.startActivity(intent);
				finish();
			}

			public void onSwipeRight() {
				Intent intent = new Intent();
				intent.setClass(GearMainActivity.this, BikeSetAppMainActivity.class);
				GearMainActivity.this.startActivity(intent);
				finish();
			}

			public void onDoppioTocco() {
				Intent intent = new Intent();
				intent.setClass(GearMainActivity.this, BikeSetAppMainActivity.class);
				GearMainActivity.this.startActivity(intent);
				finish();
			}
		});
		// idsTv and the drawable array below pair text views with icons by index, so both must be
		// as long.
		for (int i = 0; i < idsTv.length; i++) {
			TextView tv = (TextView) findViewById(idsTv[i]);
			tv.setCompoundDrawablePadding(5);

			// Display icon in button
			Drawable dr = getResources()
					.getDrawable(
							(new int[] { R.drawable.advanced,
									R.drawable.passocatena,
									R.drawable.lforcellone,
									R.drawable.m_1, R.drawable.m_2,
									R.drawable.m_3, R.drawable.m_4,
									R.drawable.m_5, R.drawable.m_6,
									R.drawable.p_primaria,
									R.drawable.c_primaria ,
									})[i]);
			// Bounds must be set explicitly because setCompoundDrawables, unlike the
			// intrinsic-bounds variant, draws with whatever bounds the drawable already has.
			dr.setBounds(0, 0, 64, 64);
			tv.setCompoundDrawables(dr, null, null, null);

		}

		// pressione lunga sul pulsante setup
		View.OnLongClickListener lcClickListener = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				boolean risultato = false;
				// Returning false for any other view lets normal long-click handling continue.
				if (view.getId() == R.id.textViewSetup) {
					Intent intentSetup = new Intent();
					intentSetup.setClass(GearMainActivity.this,
							AllSetupsActivity.class);
					intentSetup.putExtra("caller", "gear");
					startActivity(intentSetup);
					risultato = true;
				}
				return risultato;
			}
		};
		m_btnAddSetup.setOnLongClickListener(lcClickListener);

		// onClick
		View.OnClickListener ClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				switch (v.getId()) {

				case R.id.textViewBike:
					Intent intentBike = new Intent();
					intentBike.setClass(GearMainActivity.this, BikeActivity.class);
					GearMainActivity.this.startActivity(intentBike);
					break;
				case R.id.textViewTrack:
					Intent intentTrack = new Intent();
					intentTrack.setClass(GearMainActivity.this, TrackActivity.class);
					GearMainActivity.this.startActivity(intentTrack);
					break;
				case R.id.textViewTyre:
					Intent intentTyre = new Intent();
					intentTyre.setClass(GearMainActivity.this, TyreActivity.class);
					GearMainActivity.this.startActivity(intentTyre);
					break;
				case R.id.textViewSetup:
					Intent intentSetup = new Intent();
					intentSetup.setClass(GearMainActivity.this,
							SetupGearActivity.class);
					GearMainActivity.this.startActivity(intentSetup);
					break;
				case R.id.btnSaveNotes:
					// Hide soft keyboard if the button is visible
					if (v.getVisibility() == View.VISIBLE) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// getCurrentFocus can return null when no view has focus; the empty catch
						// absorbs that failure and the toggle still runs.
						try {
							imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(), 0); // hide
						} catch (Exception e) {

						}
					}
					onToggleNoteClicked(v);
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

		// lettura di moto, pista e gomma dalle preferenze
		theBike = settings.getString("bike",
				getResources().getString(R.string.My_Bike));
		theTrack = settings.getString("track",
				getResources().getString(R.string.My_Track));
		theTyre = settings.getString("tyre",
				getResources().getString(R.string.My_Tyre));

		shownotes = settings.getBoolean("mostranote", false);
		advanced = settings.getBoolean("advanced", false);

		m_tvBike.setText(theBike);
		m_tvTrack.setText(theTrack);
		m_tvTyre.setText(theTyre);

		// carico la lista dei setup
		ArrayList<String> ret;
		// Only setups stored for this bike, track and tyre are listed.
		ret = m_dbHelper.fetchAllGearSetups(theBike, theTrack, theTyre);
		adp = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, ret);
		m_lvSetup.setAdapter(adp);

		AdapterView.OnItemSelectedListener SpinnerListener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(
					android.widget.AdapterView<?> parent, View view,
					int pos, long id) {
				// determino la voce selezionata tramite il testo del pulsante
				// e lo memorizzo nelle preferenze
				// quindi visualizzo il setup per la moto
				if (view != null) {
					// Shown notes belong to the setup displayed so far and are saved before the
					// next one replaces them.
					if (shownotes && adp.getPosition(theSetup) != -1)
						m_dbHelper.SaveGearSetupNotes(m_etNote.getText().toString(),
								theSetup, theBike, theTrack, theTyre);
					// The name comes from the displayed row text, which for simple_spinner_item is
					// the adapter string itself.
					theSetup = ((TextView) view).getText().toString();

					// recupero pagina preferenze
					SharedPreferences settings = getSharedPreferences(
							"BikeSetApp", Context.MODE_PRIVATE);

					SharedPreferences.Editor editor = settings.edit();
					editor.putString("gearsetup", theSetup);
					// commit writes synchronously, so the new setup name is stored before
					// VisualizzaSetup runs.
					editor.commit(); // commit delle modifiche

					VisualizzaSetup(theSetup);
				}
			}

			@Override
			public void onNothingSelected(
					android.widget.AdapterView<?> parent) {
			}
		};

		m_lvSetup.setOnItemSelectedListener(SpinnerListener);

		// The long-press menu on the spinner opens onCreateContextMenu, and its delete entry acts
		// on the currently selected setup.
		registerForContextMenu(m_lvSetup);

		theSetup = settings.getString("gearsetup",
				getResources().getString(R.string.My_Setup));

		// If the stored name is not among this combination's setups, no item is forced and no
		// values are loaded here.
		int position = adp.getPosition(theSetup);
		if (position != -1) {
			m_lvSetup.setSelection(position);
			VisualizzaSetup(theSetup);
		}

		// setChecked does not fire the OnClickListener, so restoring the toggle does not save or
		// hide notes.
		m_btnSaveNotes.setChecked(shownotes);
		m_etNote.setVisibility((shownotes ? View.VISIBLE : View.INVISIBLE));

	}

	@Override
	protected void onPause() {

		SharedPreferences settings = getSharedPreferences("BikeSetApp",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit(); // edit
		editor.putBoolean("mostranote", shownotes);
		editor.putString("bike", theBike);
		editor.putString("track", theTrack);
		editor.putString("tyre", theTyre);

		// An empty spinner reports -1, and then the previous theSetup is kept and saved.
		int position = m_lvSetup.getSelectedItemPosition();
		if (position != -1) {
			theSetup = adp.getItem(position);
			editor.putString("gearsetup", theSetup);
		}

		// salvo le note
		if (shownotes) {
			// Notes are saved even when the spinner is empty, under the name kept in theSetup.
			m_dbHelper.SaveGearSetupNotes(m_etNote.getText().toString(),
					theSetup, theBike, theTrack, theTyre);

		}

		editor.commit(); // commit

		// Preferences are committed before super.onPause, so the next activity's onCreate or
		// onResume reads the updated values.
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferences settings = getSharedPreferences("BikeSetApp",
				Context.MODE_PRIVATE);

		// lettura di moto, pista e gomma dalle preferenze
		theBike = settings.getString("bike",
				getResources().getString(R.string.My_Bike));
		theTrack = settings.getString("track",
				getResources().getString(R.string.My_Track));
		theTyre = settings.getString("tyre",
				getResources().getString(R.string.My_Tyre));

		// The stored index defaults to 0 and is used directly as an array index, so it must stay
		// within the range of icon_Id.
		int iconindex = settings.getInt("bike_iconindex", 0);
		Drawable dr = getResources().getDrawable(
				IconBike.IconeMoto.icon_Id[iconindex]);
		dr.setBounds(0, 0, 48, 48);
		m_tvBike.setCompoundDrawables(dr, null, null, null);
		iconindex = settings.getInt("track_iconindex", 0);
		dr = getResources()
				.getDrawable(IconBike.IconePista.icon_Id[iconindex]);
		dr.setBounds(0, 0, 48, 48);
		m_tvTrack.setCompoundDrawables(dr, null, null, null);

		iconindex = settings.getInt("tyre_iconindex", 0);
		dr = getResources()
				.getDrawable(IconBike.IconeGomma.icon_Id[iconindex]);
		dr.setBounds(0, 0, 48, 48);
		m_tvTyre.setCompoundDrawables(dr, null, null, null);

		m_tvBike.setText(theBike);
		m_tvTrack.setText(theTrack);
		m_tvTyre.setText(theTyre);
		advanced = settings.getBoolean("advanced", false);
		TableLayout tbl = (TableLayout) findViewById(R.id.tblLayoutAvanzate);
		tbl.setVisibility(advanced ? View.VISIBLE : View.GONE);

		// in orientamento portrait uso un testo piccolo
		// per i titoli di TableRowAvanzate

		WindowManager dm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int rotation = dm.getDefaultDisplay().getRotation();
		int i;

		// testo piccolo in orientamento portrait
		for (i = 0; i < idsTv.length; i++) {
			// Only rotations 0 and 180 count as portrait; in landscape the text appearance is left
			// unchanged, not reset.
			if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
				TextView tv = (TextView) findViewById(idsTv[i]);
				if (i != 0) {
					tv.setTextAppearance(this,
							android.R.style.TextAppearance_Small);
				}
			}
		}

		// recupero il setup precedentemente selezionato
		theSetup = settings.getString("gearsetup",
				getResources().getString(R.string.My_Setup));

		// resetto lo spinner
		adp.clear();
		ArrayList<String> ret;
		ret = m_dbHelper.fetchAllGearSetups(theBike, theTrack, theTyre);

		for (i = 0; i < ret.size(); i++)
			adp.add(ret.get(i));

		adp.notifyDataSetChanged();
		int position = adp.getPosition(theSetup);
		// A missing name gives position -1, which is passed to setSelection as it is; only the
		// load below is skipped.
		m_lvSetup.setSelection(position);

		// carico i dati del setup
		if (position != -1) {
			VisualizzaSetup(theSetup);
		}

		shownotes = settings.getBoolean("mostranote", false);
		m_btnSaveNotes.setChecked(shownotes);
		// Returning to the screen cancels a pending first back press.
		chiudi = false;

	}

	/**
	 * Turning the toggle off hides the field and saves its text; turning it on only shows the
	 * field, whose text was loaded by VisualizzaSetup.
	 */
	public void onToggleNoteClicked(View view) {
		shownotes = ((ToggleButton) view).isChecked();
		m_etNote.setVisibility((shownotes ? View.VISIBLE : View.INVISIBLE));

		if (!shownotes) {
			m_dbHelper.SaveGearSetupNotes(m_etNote.getText().toString(), theSetup,
					theBike, theTrack, theTyre);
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
		// Handle item selection
		int id = item.getItemId();
		GestoreMenu gestoreMenu = new GestoreMenu(this);
		// Menu handling is left to GestoreMenu, which also receives this screen's help text array.
		gestoreMenu.AzioneMenu(id, R.array.help_gear_main);
		return true;
	}

	// gestione menu contestuale
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// recupero il contenitore del menu
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.bike, menu);

		// in questo menu elimino la voce icon che non serve
		menu.removeItem(R.id.mnu_icon);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean retVal = true;
		int id = item.getItemId();

		switch (id) {
		case R.id.mnu_delete:
			View curView;

			// Deletion targets the spinner's selected row, not a row chosen in the menu; with no
			// selected view nothing happens.
			curView = this.m_lvSetup.getSelectedView();
			if (curView != null) {
				final String str = ((TextView) curView).getText().toString();

				// creo il messaggio di allert
				AlertDialog.Builder miaAlert = new AlertDialog.Builder(this);
				miaAlert.setTitle(str);
				// listener pulsanti
				DialogInterface.OnClickListener dlgListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// positivo cancello la voce dal db
						if (id == DialogInterface.BUTTON_POSITIVE) {
							DeleteSetupFromList(str);
							dialog.dismiss();
						}
					}
				};

				// For the default setup the dialog has only Ok, and even if it reaches
				// DeleteSetupFromList that method returns early for this name.
				if (str.equals(getResources().getString(R.string.My_Setup)))
					miaAlert.setMessage("Questo setup non può essere eliminato.");
				else {
					miaAlert.setMessage("Il Setup verrà eliminato dalla lista. "
							+ "Confermare eliminazione?");
					miaAlert.setNegativeButton("No", dlgListener);
				}
				miaAlert.setPositiveButton("Ok", dlgListener);
				miaAlert.create();
				miaAlert.show();

			}

			break;
		default:
			retVal = super.onContextItemSelected(item);
		}
		return retVal;

	}

	// gestione del tasto Indietro
	@Override
	public void onBackPressed() {
		if (chiudi) {

			SharedPreferences settings = getSharedPreferences("BikeSetApp",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit(); // edit
			editor.putInt("lastscreen", MAIN_GEAR);
			editor.commit(); // commit modifiche

			finish();
		} else {
			chiudi = true;
			Toast.makeText(this,
					"Premere ancora il tasto Indietro per chiudere Bike SetApp",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Removes the setup from the database and the adapter, then moves the stored and displayed
	 * selection to the first remaining setup; the default name is never removed.
	 */
	public void DeleteSetupFromList(final String str) {

		if (str.equals(getResources().getString(R.string.My_Setup)))
			return;

		SharedPreferences settings = getSharedPreferences("BikeSetApp",
				Context.MODE_PRIVATE);

		// The adapter is updated before theSetup changes, so the spinner listener's check for the
		// old name sees it gone and writes no notes for the deleted setup.
		m_dbHelper.deleteGearSetup(str, theBike, theTrack, theTyre);
		adp.remove(str);
		adp.notifyDataSetChanged();

		// recupero pagina preferenze
		SharedPreferences.Editor editor = settings.edit();

		// dopo l'eliminazione seleziono il primo setup della lista; with none left, the deleted
		// name has no row and the fields are cleared.
		theSetup = adp.isEmpty() ? str : adp.getItem(0);
		editor.putString("gearsetup", theSetup);
		editor.commit(); // commit

		// onItemSelected fires only when the selected position changes, which it does not when
		// the first item was deleted, so the new first setup is displayed here.
		m_lvSetup.setSelection(0, true);
		VisualizzaSetup(theSetup);

	}

	public void VisualizzaSetup(final String strSetup) {

		int ids[] = { R.id.autoCompleteTextViewPignone,
				R.id.autoCompleteTextViewCorona,
				R.id.autoCompleteTextViewNMaglie };

		int idsAdvanced[] = { R.id.autoCompleteTextViewPassoCatena,
				R.id.autoCompleteTextViewLForcellone,
				R.id.autoCompleteTextMarcia_1, R.id.autoCompleteTextMarcia_2,
				R.id.autoCompleteTextMarcia_3, R.id.autoCompleteTextMarcia_4,
				R.id.autoCompleteTextMarcia_5, R.id.autoCompleteTextMarcia_6,
				R.id.autoCompleteTextPPrimaria, R.id.autoCompleteTextCPrimaria };

		// The cursor is keyed by the same four values used to save, so changes to theBike,
		// theTrack or theTyre must happen before this call.
		Cursor cursor = m_dbHelper.loadGearSetup(strSetup, theBike, theTrack,
				theTyre);

		// A null cursor clears the basic and advanced fields and the notes.
		if (cursor != null) {
			// Only the first row is read, so one setup name is expected to match one row for the
			// combination.
			cursor.moveToFirst();

			TextView edt;
			int i;
			//colonne sempre visibili
			for (i = 0; i < ids.length; i++) {

				edt = (TextView) findViewById(ids[i]);
				// Columns 0 to 2 fill the three basic fields in the order of ids.
				edt.setText(cursor.getString(i));
			}
			//colonne avanzate
			for (i = 0; i < idsAdvanced.length; i++) {

				edt = (TextView) findViewById(idsAdvanced[i]);
				// The ten advanced fields map to columns 9 to 18, so adding a field means changing
				// both idsAdvanced and the offset.
				edt.setText(cursor.getString(i + 9));
			}
			// carico le note del setup
			m_etNote.setText(cursor.getString(8));
			cursor.moveToNext();
			cursor.close();
		} else {
			// Clearing every field keeps values from the previous setup from staying on screen
			// when the name has no row.
			for (int i = 0; i < ids.length; i++) {
				TextView edt = (TextView) findViewById(ids[i]);
				edt.setText("");
			}
			for (int i = 0; i < idsAdvanced.length; i++)
				((TextView) findViewById(idsAdvanced[i])).setText("");
			m_etNote.setText("");
		}
	}
}
