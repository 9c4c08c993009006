/*
 * Edits one suspension setup for the bike, track and tyre stored in the "BikeSetApp" preferences.
 * It fills ten standard fields and twelve advanced fields either from a received "download" string
 * or from the database row for the stored setup name. The field order, ids followed by
 * idsAdvanced, is reused for cursor columns, clipboard copy and paste, the Bluetooth text and the
 * save call, so the arrays must stay aligned with all of them. Saving writes the row through
 * MyDatabase, stores the setup name and the oil-level unit flag in preferences, then closes the
 * activity.
 */
package it.renmenia.bikesetapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SetupActivity extends Activity {

	/**
	 * Oggetti Grafici dell'Activity
	 */
	private EditText m_etSetup;
	private Button m_btnSave;
	/**
	 * The field whose context menu was opened last; onContextItemSelected casts it to EditText and
	 * appends the chosen unit to its text.
	 */
	private View menu_view;
	/**
	 * Database della classe MyDatabase
	 */
	private MyDatabase m_dbHelper;
	/**
	 * Se è abilitata la visualizzazione dell'area avanzata
	 */
	private boolean advanced;
	/**
	 * True when the oil level is shown in cc, false for mm (see SetLivelloOlio); it is saved as 1
	 * or 0 and sent as the final "<1/>" or "<0/>" token.
	 */
	private boolean livelloCC;

	/**
	 * Costanti interne
	 */
	private final String CLIP_LABEL = "copysuspsetup";
	private final String CLIP_ID = "sospensioni";
	/**
	 * Set only on Honeycomb or later, because this ClipboardManager and ClipData need that API
	 * level; on older versions it stays null and onPrepareOptionsMenu disables copy and paste.
	 */
	ClipboardManager clipboard = null;
	/**
	 * API level cached in onCreate so the menu can check it later.
	 */
	int sdk;

	/**
	 * Variabili importanti
	 */
	private String theBike;
	/**
	 * Bike, track and tyre are read from preferences in onCreate; together with the setup name
	 * they select the database row and are passed unchanged to SalvaSetup.
	 */
	private String theTrack;
	private String theTyre;
	private String theSetup;

	/**
	 * Id delle etichette dell'area avanzata
	 */
	int[] idsTv = { R.id.textViewAvanzate, R.id.textViewPesoPilota,
			R.id.textViewTempAria, R.id.textViewGradiCannotto,
			R.id.textViewOffsetPiastre, R.id.textViewKAnt, R.id.textViewKPost,
			R.id.textViewSagAStat, R.id.textViewSagPStat, R.id.textViewSagADin,
			R.id.textViewSagPDin, R.id.textViewLivolio,
			R.id.textViewAmmolength };
	/**
	 * Id degli Oggetti grafici normali
	 */
	private final int[] ids = { R.id.autoCompleteTextViewMollaF,
			R.id.autoCompleteTextViewCompF, R.id.autoCompleteTextViewExtF,
			R.id.autoCompleteTextViewOffsetF,
			R.id.autoCompleteTextViewPressureF, R.id.autoCompleteTextViewMollaR,
			R.id.autoCompleteTextViewCompR, R.id.autoCompleteTextViewExtR,
			R.id.autoCompleteTextViewOffsetR,
			R.id.autoCompleteTextViewPressureR };
	/**
	 * Id Oggetti Avanzati
	 */
	private final int[] idsAdvanced = { R.id.autoCompleteTextPesoPilota, R.id.autoCompleteTextTempAria,
			R.id.autoCompleteTextGradiCannotto,
			R.id.autoCompleteTextOffsetPiastre, R.id.autoCompleteTextKAnt,
			R.id.autoCompleteTextKPost, R.id.autoCompleteTextSagAStat,
			R.id.autoCompleteTextSagPStat, R.id.autoCompleteTextSagADin,
			R.id.autoCompleteTextSagPDin, R.id.autoCompleteTextLivolio,
			R.id.autoCompleteTextAmmolength };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);

		m_etSetup = (EditText) findViewById(R.id.editTextAddSetup);
		m_btnSave = (Button) findViewById(R.id.btnSaveSetup);
		m_dbHelper = new MyDatabase(getBaseContext());
		int i;

		// Clipboard access is gated by API level; every clipboard use later depends on this field
		// being non-null.
		sdk = android.os.Build.VERSION.SDK_INT;
		if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
			clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		}
		
		// istanzio e assegno agli oggetti gli Icon corretti
		int[] iconsTv = { R.id.textView1, R.id.textViewMollaF, R.id.textViewCompF, R.id.textViewExtF, R.id.textViewOffsetF, R.id.textViewPressureF, R.id.textView2, R.id.textViewMollaR, R.id.textViewCompR, R.id.textViewExtR
				, R.id.textViewOffsetR, R.id.textViewPressureR	};
		int[] iconsImg = { R.drawable.forcella, R.drawable.mollafork, R.drawable.forkcomp, R.drawable.forkext, R.drawable.sfilamento,
				R.drawable.manometro, R.drawable.ammortizzatore, R.drawable.mollammor, R.drawable.ammocomp,R.drawable.ammoext, R.drawable.puntone, R.drawable.manometro };
		// iconsTv and iconsImg are paired by index and must be as long.
		for (i = 0; i < iconsTv.length; i++)
		{
			TextView tv = (TextView) findViewById(iconsTv[i]);
			tv.setCompoundDrawablePadding(5);
			Drawable dr = getResources().getDrawable(iconsImg[i]);
			// setCompoundDrawables uses the bounds already set on the drawable, so without this
			// 64x64 box the icon would not be sized as intended.
			dr.setBounds(0, 0, 64, 64);
			tv.setCompoundDrawables(dr, null, null, null);
		}
		
		int[] iconsAdvImg= { R.drawable.advanced, R.drawable.pesopilota, R.drawable.termometro, R.drawable.cannotto, R.drawable.offsetpiastre, R.drawable.k_ant, 
				R.drawable.k_post, R.drawable.sagstatico_ant, R.drawable.sagstatico_post, R.drawable.sagdinamico_ant, R.drawable.sagdinamico_post, R.drawable.livolio, R.drawable.ammolength };
		// idsTv and iconsAdvImg are paired by index and must be as long.
		for (i = 0; i < idsTv.length; i++)
		{
			TextView tv = (TextView) findViewById(idsTv[i]);
			tv.setCompoundDrawablePadding(5);
			Drawable dr = getResources().getDrawable(iconsAdvImg[i]);
			dr.setBounds(0, 0, 64, 64);
			tv.setCompoundDrawables(dr, null, null, null);
		}

		// The "BikeSetApp" preferences hold the current bike, track, tyre and setup name, plus
		// flags for the advanced area and the oil unit; resource strings are the defaults when a
		// key is absent.
		SharedPreferences settings = getSharedPreferences("BikeSetApp", MODE_PRIVATE);
		theBike = settings.getString("bike",
				getResources().getString(R.string.My_Bike));
		theTrack = settings.getString("track",
				getResources().getString(R.string.My_Track));
		theTyre = settings.getString("tyre",
				getResources().getString(R.string.My_Tyre));
		theSetup = settings.getString("setup",
				getResources().getString(R.string.My_Setup));
		advanced = settings.getBoolean("advanced", false);
		livelloCC = settings.getBoolean("livolio", false);
		
		// Header such as "Bike->Track->Tyre" shows which combination the setup belongs to.
		String strHeader = theBike + "->" + theTrack + "->" + theTyre;
		((TextView) findViewById(R.id.textViewHeader)).setText(strHeader);

		Intent downloadIntent = getIntent();
		String strDownload;
		strDownload = downloadIntent.getStringExtra("download");
		if (strDownload != null) {
			// setup ricevuto: ogni valore è racchiuso tra "<" e "/>"
			m_etSetup.setText("");
			for (i = 0; i < ids.length; i++) {
				EditText edt = (EditText) findViewById(ids[i]);
				// Each value lies between the first '<' and the first "/>", and the rest after
				// "/>" is kept for the next field. Example: "<12/><3 clic/>" sets "12", then "3
				// clic" is parsed from "<3 clic/>". The string must hold at least 22 tokens in
				// field order; otherwise indexOf returns -1 and substring throws.
				int start = strDownload.indexOf('<');
				int end = strDownload.indexOf("/>");
				edt.setText(strDownload.substring(start + 1, end));
				strDownload = strDownload.substring(end + 2);
				// Only the standard fields get the unit context menu and numeric-decimal input;
				// the advanced fields keep their layout input type.
				registerForContextMenu(edt);
				edt.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}
			
			for (i = 0; i < idsAdvanced.length; i++) {
				EditText edt = (EditText) findViewById(idsAdvanced[i]);
				int start = strDownload.indexOf('<');
				int end = strDownload.indexOf("/>");
				edt.setText(strDownload.substring(start + 1, end));
				strDownload = strDownload.substring(end + 2);
			}
			
			// After the 22 values, any "1" left in the remainder selects cc. Example: "<1/>" gives
			// true and "<0/>" gives false.
			livelloCC = strDownload.contains("1");
			
			Toast.makeText(this, "Trasferimento completato", Toast.LENGTH_LONG).show();
		} else {
			m_etSetup.setText(theSetup);
			// A non-null cursor is treated as the saved row. Columns 0 to 9 fill the standard
			// fields and advanced values start at column 16, so columns 10 to 15 are not read
			// here.
			Cursor cursor = m_dbHelper.loadSetup(theSetup, theBike, theTrack,
					theTyre);
			if (cursor != null) {
				// indicizzo alla prima riga restituita
				cursor.moveToFirst();

				for (i = 0; i < ids.length; i++) {
					EditText edt = (EditText) findViewById(ids[i]);
					edt.setText(cursor.getString(i));
					registerForContextMenu(edt);
					edt.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				}
				
				for (i = 0; i < idsAdvanced.length; i++) {
					EditText edt = (EditText) findViewById(idsAdvanced[i]);
					edt.setText(cursor.getString(i+16));
				}

				// passo al prossimo risultato
				cursor.moveToNext();
				cursor.close();
			}
		}
		
		// Only the save button is handled; clicks on other views fall through the switch without
		// effect.
		OnClickListener gestore = new OnClickListener() {

			@Override
			public void onClick(View view) {
				boolean IsNew = true;
				switch (view.getId()) {

				case R.id.btnSaveSetup:
					String str = m_etSetup.getText().toString();
					if (str.length() == 0) {
						Toast.makeText(view.getContext(),
								"Digitare il nome del Setup da aggiungere",
								Toast.LENGTH_LONG).show();
					} else {
						// Checks whether a row with this name already exists for the bike, track
						// and tyre, so that IsNew lets SalvaSetup choose between creating and
						// overwriting.
						Cursor cursor = m_dbHelper.loadSetup(str, theBike,
								theTrack, theTyre);
						if (cursor != null) {
							IsNew = false;
							cursor.close();
						}
						SalvaSetup(str, theBike, theTrack, theTyre, IsNew);
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						// nascondo l'editor da tastiera al salvataggio del
						// setting
						try {
							// getCurrentFocus may return null; the catch swallows that exception,
							// so the save still stores the preference and finishes.
							imm.hideSoftInputFromWindow(
									getCurrentFocus().getWindowToken(), 0);
						} catch (Exception e) {

						}
						
						// Persists the oil unit so the next onCreate reads it back; a downloaded
						// setup can change livelloCC before this point.
						SharedPreferences settings = getSharedPreferences("BikeSetApp", MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("livolio", livelloCC);
						editor.commit();

						finish();
					}
					break;
				}
			}
		};
		m_btnSave.setOnClickListener(gestore);
		
		TableLayout layAdv = (TableLayout) findViewById(R.id.tblLayoutAvanzate);
		// The advanced table is hidden unless the "advanced" preference is set, but its fields are
		// still loaded, copied, sent and saved.
		layAdv.setVisibility(advanced ? View.VISIBLE : View.GONE);
		
		// Sets the oil-level label to the unit chosen from preferences or from the download.
		SetLivelloOlio(livelloCC);
	}

	@Override
	protected void onResume() {
		super.onResume();

		WindowManager dm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int rotation = dm.getDefaultDisplay().getRotation();
		// In portrait (rotation 0 or 180), every advanced label except index 0, the section
		// header, switches to the small text appearance; in landscape the labels are left
		// unchanged.
		for (int i = 0; i < idsTv.length; i++) {
			TextView tv = (TextView) findViewById(idsTv[i]);
			if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
				if(i != 0){
					tv.setTextAppearance(this,
							android.R.style.TextAppearance_Small);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands the returned request and result codes to a new BlueManager.
		final BlueManager bm = new BlueManager(this);

		bm.BtEnabledOrNot(requestCode, resultCode);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
			menu.findItem(R.id.mnu_copy).setEnabled(false);
			menu.findItem(R.id.mnu_paste).setEnabled(false);
		} else {
			// Paste is offered again only while the clipboard holds a copied setup.
			menu.findItem(R.id.mnu_paste).setEnabled(false);
			// Paste stays disabled unless the primary clip is plain text and its label matches
			// CLIP_LABEL ignoring case, which is the label used by mnu_copy.
			if (clipboard.hasPrimaryClip()) {
				ClipDescription clipdesc = clipboard.getPrimaryClipDescription();
				CharSequence cs = clipdesc.getLabel();
				if (cs != null
						&& clipdesc
								.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)
						&& cs.toString().equalsIgnoreCase(CLIP_LABEL)) {
					menu.findItem(R.id.mnu_paste).setEnabled(true);
				}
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

	/**
	 * Gestione Menu
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		switch (id) {
		case R.id.mnu_copy:
			// copio gli elementi della lista di oggetti da inviare
			ClipData clipd = new ClipData(CLIP_LABEL,
					new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN },
					new ClipData.Item(CLIP_ID));
			int i;
			// inserisco nel clipboard gli elementi standard
			for (i = 0; i < ids.length; i++) {
				EditText edt = (EditText) findViewById(ids[i]);
				clipd.addItem(new ClipData.Item(edt.getText()));
			}
			
			// inserisco gli elementi avanzati
			
			for (i = 0; i < idsAdvanced.length; i++) {
				EditText edt = (EditText) findViewById(idsAdvanced[i]);
				clipd.addItem(new ClipData.Item(edt.getText()));
			}
			
			clipboard.setPrimaryClip(clipd);
			break;

		case R.id.mnu_paste:
			// Item 0 must be the "sospensioni" marker written by copy; any other clip only shows a
			// failure message.
			if (clipboard.getPrimaryClip().getItemAt(0).getText().toString()
					.equalsIgnoreCase("sospensioni")) {
				for (i = 0; i < ids.length; i++) {
					EditText edt = (EditText) findViewById(ids[i]);
					edt.setText(clipboard.getPrimaryClip().getItemAt(i + 1)
							.getText());
				}
				
				for (i = 0; i < idsAdvanced.length; i++) {
					EditText edt = (EditText) findViewById(idsAdvanced[i]);
					edt.setText(clipboard.getPrimaryClip().getItemAt(i + ids.length + 1)
							.getText());
				}
			} else {
				Toast.makeText(this, "Operazione non eseguita",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.mnu_send:
			// invio in modalita bluetooth
			final BlueManager bm = new BlueManager(this);

			// The setup is sent only when FindBlue returns true; otherwise nothing happens.
			if (bm.FindBlue()) {
				Intent sendIntent = new Intent();
				sendIntent.setType("it.renmenia.bikesetapp/bikesetapp.susp");
				sendIntent.setAction(Intent.ACTION_SEND);
				// The message is "<bikesetapp/><setup=susp/>", then one "<value/>" token per field
				// in copy order, and finally the unit token. Values containing "/>" would split
				// differently when the receiver parses them.
				String strSetup = "<bikesetapp/>";
				strSetup = strSetup + "<setup=susp/>";
				for (i = 0; i < ids.length; i++) {
					EditText edt = (EditText) findViewById(ids[i]);
					strSetup = strSetup + "<" + edt.getText().toString()
							+ "/>";
				}
				
				for (i = 0; i < idsAdvanced.length; i++) {
					EditText edt = (EditText) findViewById(idsAdvanced[i]);
					strSetup = strSetup + "<" + edt.getText().toString()
							+ "/>";
				}
				
				strSetup = strSetup + "<" + (livelloCC ? "1" : "0")
						+ "/>";
				sendIntent.putExtra(Intent.EXTRA_TEXT, strSetup);

				// If BlueManager cannot hand the intent to a Bluetooth sender, the user picks a
				// target from a system chooser instead.
				if (!bm.FindBlueSender(sendIntent)) {
					Toast.makeText(
							this,
							"Nessuna applicazione Bluetooth di default trovata, provare a scegliere dall'elenco!",
							Toast.LENGTH_SHORT).show();
					startActivity(Intent.createChooser(sendIntent,
							"Invia setup"));
				}
			}
			break;
		default:
			// routine per il menu (intent verso help e riprogrammazione del
			// main)comune a tutte le activities
			GestoreMenu gestoreMenu = new GestoreMenu(this);
			// dico quale e l'array dell'help corretto da visualizzare
			gestoreMenu.AzioneMenu(id, R.array.help_setup);
			break;
		}
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu_view = v;
		getMenuInflater().inflate(R.menu.tiposet, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean ret = true;
		String str = ((EditText) menu_view).getText().toString();
		switch (item.getItemId()) {
		
		case R.id.mnu_clic:
		case R.id.mnu_giri:
		case R.id.mnu_mm:
		case R.id.mnu_tacche:
		case R.id.mnu_bar:
		case R.id.mnu_quarto:
		case R.id.mnu_mezzo:
		case R.id.mnu_treq:
			// Appends the chosen item's text to the field. Example: "12" plus the "clic" item
			// gives "12 clic"; repeated picks keep appending.
			str += " " + item.toString();
			((EditText) menu_view).setText(str);
			ret = true;
			break;
		default:
			ret = super.onContextItemSelected(item);
			break;
		}
		return ret;
	}

	/**
	 * Salva nel DB il setup
	 */
	public boolean SalvaSetup(String str, String strBike, String strTrack,
			String strTyre, boolean IsNew) {
		// Field values are collected in array order and passed positionally: name, ten standard
		// values, bike, track, tyre, twelve advanced values, the oil flag as 1 or 0, and IsNew.
		String[] appo = new String[ids.length];
		String[] strAdvanced = new String[idsAdvanced.length];
		int i;

		for (i = 0; i < ids.length; i++) {
			EditText edt = (EditText) findViewById(ids[i]);
			appo[i] = edt.getText().toString();
		}
		
		for (i = 0; i < idsAdvanced.length; i++) {
			EditText edt = (EditText) findViewById(idsAdvanced[i]);
			strAdvanced[i] = edt.getText().toString();
		}
		boolean ret = m_dbHelper.createNewSetup(str, appo[0], appo[1], appo[2],
				appo[3], appo[4], appo[5], appo[6], appo[7], appo[8], appo[9],
				strBike, strTrack, strTyre,
				
				strAdvanced[0], strAdvanced[1], strAdvanced[2], strAdvanced[3],
				strAdvanced[4], strAdvanced[5], strAdvanced[6], strAdvanced[7],
				strAdvanced[8], strAdvanced[9], strAdvanced[10], strAdvanced[11],
				
				(livelloCC ? 1 : 0), IsNew);
		// On failure the stored setup name is left unchanged; on success it becomes the name that
		// onCreate loads next time.
		if (!ret)
			return false;
		else {
			SharedPreferences settings = getSharedPreferences("BikeSetApp", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("setup", str);
			editor.commit();
			return true;
		}
	}
	
	/**
	 * getString with an argument fills the unit (cc or mm) into the livolio format string, and the
	 * result becomes the oil-level label.
	 */
	private void SetLivelloOlio(Boolean isInCc){
		String str = String.format(
				getResources().getString(R.string.livolio, 
						(isInCc ? getResources().getString(R.string.cc) : getResources().getString(R.string.mm))) );
		((TextView) findViewById(R.id.textViewLivolio)).setText(str);
	}
	
}
