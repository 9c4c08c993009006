/*
 * Lets the user choose, add, delete and re-icon race tracks, with the list filled from MyDatabase
 * when the activity is created. Tapping a row stores the track name and its icon index in the
 * "BikeSetApp" preferences under "track" and "track_iconindex", then closes the activity. Adding a
 * track or changing its icon both go through the SelezionaIcona picker dialog, whose choice
 * reaches CreaPistaConIcona, which writes to the database and the preferences. Deletion goes
 * through a confirm dialog and DeleteTrackFromList, and both refuse the default R.string.My_Track
 * entry.
 */
package it.renmenia.bikesetapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class TrackActivity extends Activity {

	private MyDatabase m_dbHelper;

	private ListView m_lvTrack;
	private EditText m_etTrack;
	private Button m_btnAdd;

    /**
     * Adapter over the tracks read from the database; positions from the list click and the
     * context menu index into it.
     */
    IconBikeAdapter adp;
	IconBikeAdapter adpIcon;
    /**
     * One entry per icon in IconBike.IconePista.icon_Id, each with an empty name and its array
     * index, backing the picker dialog.
     */
    ArrayList<IconBikeItem> retIcon = new ArrayList<IconBikeItem>();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
		setContentView(R.layout.activity_track);
    
		m_btnAdd = (Button) findViewById(R.id.btnAddTrack);
		m_lvTrack = (ListView) findViewById(R.id.listViewTrack);
		m_etTrack = (EditText) findViewById(R.id.editTextAddTrack);

		m_dbHelper = new MyDatabase(getBaseContext());
		
		OnClickListener gestore = new OnClickListener() {

			@Override
			public void onClick(View view) {
				// A seconda del pulsante premuto ...
				switch (view.getId()) {
				case R.id.btnAddTrack: {
					// ... verifico che sia stato inserito il nome della pista
					String str = m_etTrack.getText().toString();
					// An empty name stops here with a toast, so no picker dialog opens and nothing
					// reaches the database.
					if (str.length() == 0)
					{
                        Toast.makeText(view.getContext(), "Digitare il nome della pista da aggiungere", Toast.LENGTH_LONG).show();  	
					}
					else
					{
						// true marks a brand-new track; the context-menu icon change passes false
						// for an existing one.
						SelezionaIcona(str, true);	//se nome ok chiamo la funzione per selezionare l'icona e inserire la pista nel database
					}
					
					break;
				}
				default:
					break;
				}

			}
		};

		m_btnAdd.setOnClickListener(gestore);
		
		// Long-pressing a row opens the menu inflated in onCreateContextMenu, handled in
		// onContextItemSelected.
		registerForContextMenu(m_lvTrack);

		// Creo la callback da assegnare alla ListView
		OnItemClickListener scListener = new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				switch (parent.getId()) {

				case R.id.listViewTrack: {
					// ... memorizzo nelle preferenze la pista selezionata e la sua icona
					IconBikeItem item = adp.getItem(position);
					String str = item.GetNome();
					
					SharedPreferences settings = getSharedPreferences("BikeSetApp", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("track", str);
					editor.putInt("track_iconindex", item.GetIndex());
					editor.commit();
					// Closing right after the commit returns to the caller with the choice already
					// saved.
					finish();
					break;
				}
				default:
					break;
				}

			}
		};

		m_lvTrack.setOnItemClickListener(scListener);

		
        ArrayList<IconBikeItem> retDb = m_dbHelper.fetchAllTracks();
        adp = new IconBikeAdapter(this, R.layout.my_image_list_item, retDb, 2);
        m_lvTrack.setAdapter(adp);
		
		// Entry i gets index i, so a row position in the picker equals the icon index passed on by
		// its listener.
		for (int i = 0; i < IconBike.IconePista.icon_Id.length; i++)
		{
			IconBikeItem temp = new IconBikeItem("",i);		    
			retIcon.add(temp);
		}
		adpIcon = new IconBikeAdapter(this, R.layout.my_image_list_item, retIcon, 2);
        
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater infl = getMenuInflater();
		infl.inflate(R.menu.bike, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean ret = false;
		// The cast holds because the menu is only registered on the ListView, whose menu info
		// carries the row position.
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {

		case R.id.mnu_delete: {

			// Recupero il nome della pista
			String strText = adp.getItem(info.position).GetNome();

			// Creo un AlertDialog
			AlertDialog.Builder miaAlert = new AlertDialog.Builder(this);

			// Intestazione
			miaAlert.setTitle(strText);

			// creo il listener per la selezione del pulsante dell'alert dialog
			DialogInterface.OnClickListener dlgListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					switch (id) {
					case DialogInterface.BUTTON_POSITIVE:
						// The dialog listener reuses the position captured when the menu opened.
						DeleteTrackFromList(info.position);
						dialog.dismiss();

						break;
					default:
						break;
					}

				}
			};

			// For the default track only an Ok button is added, and DeleteTrackFromList checks the
			// name again, so pressing it deletes nothing.
			if (strText.equals(getResources().getString(R.string.My_Track)))
			{
				miaAlert.setMessage("Questa pista non può essere eliminata!");
			}
			else
			{
				// setto messaggio della dialog
				miaAlert.setMessage("La pista verrà eliminata dalla lista. Confermare eliminazione?");
				// setto pulsante negativo
				miaAlert.setNegativeButton("No", dlgListener);
			}
			
			miaAlert.setPositiveButton("Ok", dlgListener);

			miaAlert.create();

			// disegno l'alertDialog
			miaAlert.show();
			ret = true;
			break;
		}

		case R.id.mnu_icon: {
			String str = adp.getItem(info.position).GetNome();

			// Reuses the add flow with IsNew false, so the picked icon is saved for this existing
			// name.
			SelezionaIcona(str, false);
			
			ret = true;
			break;
		}
		default:
			ret = super.onContextItemSelected(item);
			break;
		}

		return ret;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.bike_set_app_main, menu);
		// Settings, send and hints are removed, leaving only the shared entries that GestoreMenu
		// handles with the track help array.
		menu.removeItem(R.id.mnu_settings);
		menu.removeItem(R.id.mnu_send);
		menu.removeItem(R.id.mnu_hints);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		GestoreMenu gestoreMenu = new GestoreMenu(this);
		gestoreMenu.AzioneMenu(id, R.array.help_track);
		return true;
	}

	public void DeleteTrackFromList(int position) {
		IconBikeItem item = adp.getItem(position);
		// Guards the default track by comparing its name with the R.string.My_Track resource.
		if (!item.GetNome().equals(getResources().getString(R.string.My_Track)))
		{
			//Elimino la pista dal DB e dalla lista
			m_dbHelper.deleteTrack(item.GetNome());
			// The row is dropped from the adapter as well, so the list matches the database
			// without reloading it.
			adp.remove(item);
			adp.notifyDataSetChanged();
			
			//Setto come pista selezionata quella di default
			SharedPreferences settings = getSharedPreferences("BikeSetApp", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("track",getResources().getString(R.string.My_Track));
			// The selection falls back to the default track with icon 0, even when the deleted
			// track was not the one selected.
			editor.putInt("track_iconindex", 0);
			editor.commit();
		}
	}

	void SelezionaIcona(final String str, final boolean IsNew)
	{

		// Creo un AlertDialog
		AlertDialog.Builder miaAlert = new AlertDialog.Builder(this);

		// Intestazione
		miaAlert.setTitle("Seleziona immagine");

		// creo il listener per la selezione del pulsante dell'alert dialog
		DialogInterface.OnClickListener dlgListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Taps on picker rows give their position (0 or more) as which, while Annulla
				// gives BUTTON_NEGATIVE, so only an icon choice goes on.
				if (which != DialogInterface.BUTTON_NEGATIVE)
					CreaPistaConIcona(str, which, IsNew);
			}
		};

		// The same listener serves both the icon list and the cancel button, and the check above
		// tells the two apart.
		miaAlert.setAdapter(adpIcon, dlgListener);
		miaAlert.setNegativeButton("Annulla", dlgListener);

		// creazione dialog
		miaAlert.create();

		// disegno l'alertDialog
		miaAlert.show();
	}
	
	void CreaPistaConIcona(String str, int iconindex, boolean IsNew)
	{
		// When createNewTrack returns false, nothing is saved and the activity stays open.
		if(m_dbHelper.createNewTrack(str, iconindex, IsNew))//create new Track
		{
			//Nascondo la tastiera se necessario
			InputMethodManager imm = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus can return null when no view has focus; the exception is swallowed
			// so that failing to hide the keyboard cannot block the save below.
			try {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			} catch (Exception ignore) {
			}

			//Ora setto anche l'icona dato che è stata selezionata
			SharedPreferences settings = getSharedPreferences("BikeSetApp", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("track", str);
			editor.putInt("track_iconindex", iconindex);
			editor.commit();
			// Finishing here also closes the picker flow, so adding or re-iconing a track selects
			// it and returns in a single step.
			finish();
		}
	}
}
