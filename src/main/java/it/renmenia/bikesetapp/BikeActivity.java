/*
 * Lets the user pick, add, delete or change the icon of a bike listed from fetchAllBikes. Tapping
 * a row stores its name and icon index under "bike" and "bike_iconindex" in the "BikeSetApp"
 * preferences, then finishes. Adding a typed name, or the mnu_icon context item, opens
 * SelezionaIcona. Its icon list leads to CreaMotoConIcona, which saves through createNewBike and
 * stores the same two keys. The bike named by the My_Bike string is protected from deletion in
 * both the dialog and DeleteBikeFromList.
 */
package it.renmenia.bikesetapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class BikeActivity extends Activity {
	
	private Button m_btnAdd;
	private ListView m_lvBike;
	private EditText m_etBike;
	private MyDatabase m_dbHelper;
	IconBikeAdapter adp;
	IconBikeAdapter adpIcon;
	/**
	 * Holds one item for each entry of IconBike.IconeMoto.icon_Id, each with an empty name and its
	 * own index, so a row's position in the picker equals its icon index.
	 */
	ArrayList<IconBikeItem> retIcon = new ArrayList<IconBikeItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bike);
		
		m_btnAdd = (Button)findViewById(R.id.btnAddBike);
		m_lvBike = (ListView)findViewById(R.id.listViewBike);
		m_etBike = (EditText)findViewById(R.id.editTextAddBike);
		m_dbHelper = new MyDatabase(getBaseContext());
		
		View.OnClickListener gestore = new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				
				switch(view.getId()) {
					case R.id.btnAddBike:
						String str = m_etBike.getText().toString();
						// An empty name shows a hint instead of opening the picker; a name of only
						// spaces still passes this check.
						if (str.length() == 0)
							Toast.makeText(view.getContext(), "Digitare il nome della moto da aggiungere", Toast.LENGTH_LONG).show();
						else
							SelezionaIcona(str, true);
						break;
					default:
						break;					
				}
			}
		};
		m_btnAdd.setOnClickListener(gestore);
		registerForContextMenu(m_lvBike);

		AdapterView.OnItemClickListener scListener = new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (parent.getId() == R.id.listViewBike)
				{
					IconBikeItem item = adp.getItem(position);
					String str = item.GetNome();
					SharedPreferences settings = getSharedPreferences("BikeSetApp", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("bike", str);
					editor.putInt("bike_iconindex", item.GetIndex());
					editor.commit();
					finish();
					
				}
			}
		};
		m_lvBike.setOnItemClickListener(scListener);
		ArrayList<IconBikeItem> ret = m_dbHelper.fetchAllBikes();
		adp = new IconBikeAdapter(this, R.layout.my_image_list_item, ret,1);		
		m_lvBike.setAdapter(adp);
		for (int i= 0; i < IconBike.IconeMoto.icon_Id.length; i++) {
			IconBikeItem temp = new IconBikeItem("",i);
			retIcon.add(temp);
		}
		adpIcon = new IconBikeAdapter(this, R.layout.my_image_list_item, retIcon,1);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu,View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.bike, menu);
		
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    // The menu info holds the list position of the long-pressed row, which both cases use.
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    switch (item.getItemId()) {
	        case R.id.mnu_delete:
	        	String str = adp.getItem(info.position).GetNome();

	        	AlertDialog.Builder miaAlert = new AlertDialog.Builder(this);
				miaAlert.setTitle(str);
				DialogInterface.OnClickListener dlgListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (id==DialogInterface.BUTTON_POSITIVE) {
							DeleteBikeFromList(info.position);
							dialog.dismiss();
						}
					}
				};
				// For the protected bike only an Ok button is added; its listener still calls
				// DeleteBikeFromList, which skips that name, so nothing is deleted.
				if (str.equals(getResources().getString(R.string.My_Bike)))
					miaAlert.setMessage("Questa moto non può essere eliminata!");
				else {
					miaAlert.setMessage("La moto verrà eliminata dalla lista. Confermare eliminazione?");
					miaAlert.setNegativeButton("No", dlgListener);
				}
				miaAlert.setPositiveButton("Ok", dlgListener);
				miaAlert.create();
				miaAlert.show();

	            return true;
	        case R.id.mnu_icon:
	        	str = adp.getItem(info.position).GetNome();
	        	SelezionaIcona(str, false);
	        	
	            return true;
	        default:
	            return super.onContextItemSelected(item);
	    }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.bike_set_app_main, menu);
		// The main menu resource is shared, so its settings, send and hints entries are removed
		// here.
		menu.removeItem(R.id.mnu_settings);
		menu.removeItem(R.id.mnu_send);
		menu.removeItem(R.id.mnu_hints);
		return true;		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		GestoreMenu gestoreMenu = new GestoreMenu(this);
				
		// Every item id is passed along with the bike help array, and true is returned for all of
		// them.
		gestoreMenu.AzioneMenu(id, R.array.help_bike);
		return true;
	}
	
	/**
	 * Deletes the bike from the database and the adapter, then resets the selected bike to My_Bike
	 * with icon index 0, whichever bike had been selected.
	 */
	public void DeleteBikeFromList(int position) {
		IconBikeItem item = adp.getItem(position);
		if (! item.GetNome().equals(getResources().getString(R.string.My_Bike))) {
			m_dbHelper.deleteBike(item.GetNome());
	    	adp.remove(item);
	    	adp.notifyDataSetChanged();
	    	SharedPreferences settings = getSharedPreferences("BikeSetApp", MODE_PRIVATE);
	    	SharedPreferences.Editor editor = settings.edit();
	    	editor.putString("bike", getResources().getString(R.string.My_Bike));
	    	editor.putInt("bike_iconindex",0);
	    	editor.commit();
		}
	}
	
	void SelezionaIcona(final String str, final boolean IsNew) {
		AlertDialog.Builder miaAlert = new AlertDialog.Builder(this);
		miaAlert.setTitle("Seleziona immagine");
		DialogInterface.OnClickListener dlgListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// In an adapter dialog the id is the tapped row's position, which is never
					// negative, so BUTTON_NEGATIVE (-2) stands only for Annulla; tapping the third
					// icon passes 2 as the icon index.
					if (id!=DialogInterface.BUTTON_NEGATIVE) {
						CreaMotoConIcona(str, id, IsNew);
					}
				}
			};
			miaAlert.setAdapter(adpIcon, dlgListener);
			miaAlert.setNegativeButton("Annulla", dlgListener);
			miaAlert.create();
			miaAlert.show();
		
	}

	/**
	 * Hides the keyboard, stores the choice and closes the screen only when createNewBike returns
	 * true. IsNew is true from the add button and false from the icon context item.
	 */
	void CreaMotoConIcona(String str, int iconindex, boolean IsNew) {

		if (m_dbHelper.createNewBike(str, iconindex, IsNew))
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			try {
				// getCurrentFocus returns null when no view has focus; the empty catch absorbs the
				// resulting exception so saving goes on.
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			} catch (Exception e) {
			}
			SharedPreferences settings = getSharedPreferences("BikeSetApp", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("bike", str);
			editor.putInt("bike_iconindex",iconindex);
			editor.commit();
			finish();

		}
	}

	
}
