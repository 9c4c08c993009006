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

/**
 * Lets the user pick, add, re-icon or delete a tyre. The chosen tyre is stored in the "BikeSetApp"
 * preferences, and picking one closes the activity.
 */
public class TyreActivity extends Activity {

	private MyDatabase m_dbHelper;

	private ListView m_lvTyre;
	private EditText m_etTyre;
	private Button m_btnAdd;

    IconBikeAdapter adp;
	IconBikeAdapter adpIcon;
    /**
     * Holds one entry per icon in IconBike.IconeGomma.icon_Id, each with an empty name and index
     * i. A picker row's position is then the tyre's icon index.
     */
    ArrayList<IconBikeItem> retIcon = new ArrayList<IconBikeItem>();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
		setContentView(R.layout.activity_tyre);
    
		m_btnAdd = (Button) findViewById(R.id.btnAddTyre);
		m_lvTyre = (ListView) findViewById(R.id.listViewTyre);
		m_etTyre = (EditText) findViewById(R.id.editTextAddTyre);

		m_dbHelper = new MyDatabase(getBaseContext());
		
		OnClickListener gestore = new OnClickListener() {

			@Override
			public void onClick(View view) {
				// A seconda del pulsante premuto ...
				switch (view.getId()) {
				case R.id.btnAddTyre: {
					// ... verifico che sia stato inserito il nome della gomma
					String str = m_etTyre.getText().toString();
					// Only an empty name is blocked. Text made only of spaces is accepted and goes
					// on to the icon picker.
					if (str.length() == 0)
					{
                        Toast.makeText(view.getContext(), "Digitare il nome della gomma da aggiungere", Toast.LENGTH_LONG).show();  	
					}
					else
					{
						SelezionaIcona(str, true);	//se nome ok chiamo la funzione per selezionare l'icona e inserire la gomma nel database
					}
					
					break;
				}
				default:
					break;
				}

			}
		};

		m_btnAdd.setOnClickListener(gestore);
		
		registerForContextMenu(m_lvTyre);

		// Creo la callback da assegnare alla ListView
		OnItemClickListener scListener = new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				switch (parent.getId()) {

				case R.id.listViewTyre: {
					// ... memorizzo nelle preferenze la gomma selezionata e la sua icona
					IconBikeItem item = adp.getItem(position);
					String str = item.GetNome();
					
					// The tyre name and its icon index are saved in a single commit so they never
					// go out of step. Then the activity closes.
					SharedPreferences settings = getSharedPreferences("BikeSetApp", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("tyre", str);
					editor.putInt("tyre_iconindex", item.GetIndex());
					editor.commit();
					finish();
					break;
				}
				default:
					break;
				}

			}
		};

		m_lvTyre.setOnItemClickListener(scListener);

		
        ArrayList<IconBikeItem> retDb = m_dbHelper.fetchAllTyres();
        adp = new IconBikeAdapter(this, R.layout.my_image_list_item, retDb, 3);
        m_lvTyre.setAdapter(adp);
		
		for (int i = 0; i < IconBike.IconeGomma.icon_Id.length; i++)
		{
			IconBikeItem temp = new IconBikeItem("",i);		    
			retIcon.add(temp);
		}
		adpIcon = new IconBikeAdapter(this, R.layout.my_image_list_item, retIcon, 3);
        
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
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {

		case R.id.mnu_delete: {

			// Recupero il nome della gomma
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
						// Relies on the row position read when the context menu opened.
						DeleteTyreFromList(info.position);
						dialog.dismiss();

						break;
					default:
						break;
					}

				}
			};

			// The default tyre gets only the Ok button. DeleteTyreFromList checks the name again
			// and does nothing for it.
			if (strText.equals(getResources().getString(R.string.My_Tyre)))
			{
				miaAlert.setMessage("Questa gomma non può essere eliminata!");
			}
			else
			{
				// setto messaggio della dialog
				miaAlert.setMessage("La gomma verrà eliminata dalla lista. Confermare eliminazione?");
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

			// Sends an existing tyre name through the add path with IsNew false. If that succeeds,
			// the tyre becomes the selected one and the activity closes.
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
		
		//in questa activity rimuovo le voci impostazioni, invio e suggerimenti
		menu.removeItem(R.id.mnu_settings);
		menu.removeItem(R.id.mnu_send);
		menu.removeItem(R.id.mnu_hints);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		// All options items are delegated to GestoreMenu with the tyre help array. Always returns
		// true.
		GestoreMenu gestoreMenu = new GestoreMenu(this);
		gestoreMenu.AzioneMenu(id, R.array.help_tyre);
		return true;
	}

	/**
	 * The default tyre can never be deleted. Deleting any other tyre resets the stored selection
	 * to the default tyre with icon 0, even if a different tyre was selected.
	 */
	public void DeleteTyreFromList(int position) {
		IconBikeItem item = adp.getItem(position);
		if (!item.GetNome().equals(getResources().getString(R.string.My_Tyre)))
		{
			//Elimino la gomma dal DB e dalla lista
			m_dbHelper.deleteTyre(item.GetNome());
			// The database row is removed before the adapter item, keeping the visible list in
			// line with the database.
			adp.remove(item);
			adp.notifyDataSetChanged();
			
			//Setto come gomma selezionata quella di default
			SharedPreferences settings = getSharedPreferences("BikeSetApp", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("tyre",getResources().getString(R.string.My_Tyre));
			editor.putInt("tyre_iconindex", 0);
			editor.commit();
		}
	}

	/**
	 * Opens the icon list. The index of the tapped row becomes the tyre's icon index.
	 */
	void SelezionaIcona(final String str, final boolean IsNew)
	{

		// Creo un AlertDialog
		AlertDialog.Builder miaAlert = new AlertDialog.Builder(this);

		// Intestazione
		miaAlert.setTitle("Seleziona immagine");

		// creo il listener per la selezione del pulsante dell'alert dialog
		DialogInterface.OnClickListener dlgListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Row positions are zero or more and BUTTON_NEGATIVE is negative, so an Annulla
				// press is never taken for an icon.
				if (which != DialogInterface.BUTTON_NEGATIVE)
					CreaGommaConIcona(str, which, IsNew);
			}
		};

		miaAlert.setAdapter(adpIcon, dlgListener);
		miaAlert.setNegativeButton("Annulla", dlgListener);

		// creazione dialog
		miaAlert.create();

		// disegno l'alertDialog
		miaAlert.show();
	}
	
	void CreaGommaConIcona(String str, int iconindex, boolean IsNew)
	{
		// Nothing is saved and the activity stays open unless createNewTyre returns true.
		if(m_dbHelper.createNewTyre(str, iconindex, IsNew))//create new Tyre
		{
			//Nascondo la tastiera se necessario
			InputMethodManager imm = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
			try {
				// getCurrentFocus returns null if no view is focused. The exception is ignored so
				// saving continues.
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			} catch (Exception ignore) {
			}

			//Ora setto anche l'icona dato che è stata selezionata
			SharedPreferences settings = getSharedPreferences("BikeSetApp", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("tyre", str);
			editor.putInt("tyre_iconindex", iconindex);
			editor.commit();
			finish();
		}
	}
}
