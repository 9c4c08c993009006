/*
 * Works out the road speed in each of six gears from engine RPM, tyre size and the primary,
 * secondary and gear ratios received through the launching Intent. The user can edit the tyre
 * fields, pick values from a long-press menu or a standard-size dialog, and set RPM with the seek
 * bar or its text box. Every one of these changes ends in CalcSpeeds, which writes the six
 * results. The units flag pollici is shared by the radio listener, context menu, dialog and
 * calculation, and switches between metric width plus aspect ratio and inch sizing. Field values
 * and units are saved to the "BikeSetApp" preferences in onPause and restored in onResume, which
 * then recalculates.
 */
package it.renmenia.bikesetapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

public class GearSpeedActivity extends Activity {

	/**
	 * Ratios read from Intent extras in onCreate, defaulting to 0 when absent; a zero primaria or
	 * secondaria makes every gear speed 0, and a zero gear ratio makes only that gear 0.
	 */
	double primaria, secondaria, marcia_1, marcia_2, marcia_3, marcia_4, marcia_5, marcia_6;
	/**
	 * Strings restored in onResume and copied into the fields; CalcSpeeds uses its own locals of
	 * the same names, parsed from the fields, not these.
	 */
	String diametro;
	String larghezza;
	String spalla;
	String giri;
	EditText etDiametro,etLarghezza,etSpalla,etSpeedRpm;
	SeekBar seekRpm;
	private RadioGroup m_radioPollici;
	/**
	 * The field whose context menu is open; set in onCreateContextMenu and read in
	 * onContextItemSelected, so the chosen item is written back into that same field.
	 */
	private View menu_view;
	/**
	 * Metric sizes as "width/aspect-rim"; the dialog's click index selects from this list or
	 * adpGommeP depending on pollici, so list order is also dialog order.
	 */
	ArrayList<String> adpGomme;
	/**
	 * Inch sizes as "width-rim", with no aspect ratio.
	 */
	ArrayList<String> adpGommeP;
	ListAdapter adp;
	/**
	 * True for inch mode: width is read in inches and the spalla field is disabled and ignored by
	 * CalcSpeeds.
	 */
	private boolean pollici=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gearspeed);
		adpGomme = new ArrayList<String>();
		adpGomme.add("100/80-17");
		adpGomme.add("110/80-17");
		adpGomme.add("120/90-17");
		adpGomme.add("130/70-17");
		adpGomme.add("130/80-17");
		adpGomme.add("130/90-17");
		adpGomme.add("140/60-17");
		adpGomme.add("140/70-17");
		adpGomme.add("140/80-17");
		adpGomme.add("150/60-17");
		adpGomme.add("150/70-17");
		adpGomme.add("160/60-17");
		adpGomme.add("170/60-17");
		adpGomme.add("180/55-17");
		adpGomme.add("180/60-17");
		adpGomme.add("190/50-17");
		adpGomme.add("190/55-17");
		adpGomme.add("190/60-17");
		adpGomme.add("200/55-17");
		adpGomme.add("200/60-17");
		adpGomme.add("240/45-17");
		adpGomme.add("90/90-18");
		adpGomme.add("110/80-18");
		adpGomme.add("110/90-18");
		adpGomme.add("120/80-18");
		adpGomme.add("120/90-18");
		adpGomme.add("130/70-18");
		adpGomme.add("130/80-18");
		adpGomme.add("140/70-18");
		adpGomme.add("150/70-18");
		adpGomme.add("160/60-18");
		adpGomme.add("180/55-18");
		adpGomme.add("240/40-18");
		adpGommeP= new ArrayList<String>();
		adpGommeP.add("2.50-17");
		adpGommeP.add("2.75-17");
		adpGommeP.add("2.75-18");
		adpGommeP.add("3.00-18");
		adpGommeP.add("3.25-18");
		adpGommeP.add("3.50-18");
		adpGommeP.add("4.00-18");
		
		seekRpm = (SeekBar) findViewById(R.id.seekBarRpm);
		
		etSpeedRpm=(EditText) findViewById(R.id.etTextRpm);
		etDiametro=(EditText) findViewById(R.id.autoCompleteTextDiametro);
		etLarghezza=(EditText) findViewById(R.id.autoCompleteTextLarghezza);
		etSpalla=(EditText) findViewById(R.id.autoCompleteTextSpalla);
		
		// Long-pressing any of these three fields opens the menu built in onCreateContextMenu.
		registerForContextMenu(etDiametro);
		registerForContextMenu(etLarghezza);
		registerForContextMenu(etSpalla);
		

		// Get the values passed via the intent

		Intent intent = getIntent();

		primaria = intent.getDoubleExtra("primaria", 0);
		secondaria = intent.getDoubleExtra("secondaria", 0);
		marcia_1 = intent.getDoubleExtra("marcia_1", 0);
		marcia_2 = intent.getDoubleExtra("marcia_2", 0);
		marcia_3 = intent.getDoubleExtra("marcia_3", 0);
		marcia_4 = intent.getDoubleExtra("marcia_4", 0);
		marcia_5 = intent.getDoubleExtra("marcia_5", 0);
		marcia_6 = intent.getDoubleExtra("marcia_6", 0);
		
		m_radioPollici=(RadioGroup) findViewById(R.id.radioGroupPollici);
		// Switching units relabels the width field, enables the aspect field only in metric mode
		// and recalculates with the new interpretation of the width.
		RadioGroup.OnCheckedChangeListener radioListener = new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				String str;
				if (checkedId==R.id.radioMm) {
					pollici=false;
				} else {
					pollici=true;
				}
				// The label is the larghezza_pneumatico string filled with the localized unit
				// name, inches or mm.
				str = String.format(getResources().getString(R.string.larghezza_pneumatico,(pollici?getResources().getString(R.string.pollici):getResources().getString(R.string.mm))));
				((TextView)findViewById(R.id.textViewLarghezza)).setText(str);
				etSpalla.setEnabled(!pollici);
				CalcSpeeds();
			}
		};
		
		m_radioPollici.setOnCheckedChangeListener(radioListener );
		
		// Tapping the tyre label opens the standard-size picker.
		View.OnClickListener gestore = new View.OnClickListener() {
		    public void onClick(View v) {
		        switch (v.getId()) {
		            case R.id.textViewPneumatico:
		     			// Change Gomma then close
		    			SelezionaGommaStandard();
		                break;
		          }
		    }
		 };
		 ((TextView)findViewById(R.id.textViewPneumatico)).setOnClickListener(gestore);	

		 // While dragging, progress is only copied into the RPM text; that text change runs the
		 // watcher, which recalculates, and the release recalculates once more.
		 SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				CalcSpeeds();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) { // update text boxes
				// Only user drags write the text; setProgress from the watcher reports fromUser
				// false, so the text is not rewritten in a loop.
				if (fromUser) {
					String strGiri = String.valueOf(progress);
					etSpeedRpm.setText(strGiri);
				}
			}

		};
		seekRpm.setOnSeekBarChangeListener(seekListener);
		
		// One watcher serves all four fields: on any edit it re-parses the RPM text, moves the
		// seek bar to it and recalculates. Empty or non-integer text such as "" or "1500.5" gives
		// progress 0, and setProgress keeps the bar within its range.
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				int prog=0;
				try {  
				  prog = Integer.valueOf(etSpeedRpm.getText().toString()).intValue();
				} catch (NumberFormatException nfe) {  
				} 
				
				seekRpm.setProgress(prog);
				CalcSpeeds();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

		};
		etSpeedRpm.addTextChangedListener(watcher);
		// Tyre fields share the watcher so edits there also recalculate; re-syncing the seek bar
		// from the unchanged RPM text does no harm.
		etDiametro.addTextChangedListener(watcher);
		etLarghezza.addTextChangedListener(watcher);
		etSpalla.addTextChangedListener(watcher);
	}
	
	@Override
	protected void onPause() {
	    // The same private "BikeSetApp" file also holds the settings password read through
	    // GestoreMenu and KeyLock.
	    SharedPreferences settings = getSharedPreferences("BikeSetApp", MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putBoolean("pollici", pollici);
	    editor.putString("diametro", etDiametro.getText().toString());
	    editor.putString("larghezza", etLarghezza.getText().toString());
	    editor.putString("spalla", etSpalla.getText().toString());
	    editor.putString("speedrpm", etSpeedRpm.getText().toString());
	    // commit writes synchronously before the activity goes to the background.
	    editor.commit();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	    SharedPreferences settings = getSharedPreferences("BikeSetApp", MODE_PRIVATE);
	    // First-run defaults describe a 180/55-17 tyre at 1000 rpm in metric mode.
	    diametro = settings.getString("diametro", "17");
	    larghezza = settings.getString("larghezza", "180");
	    spalla = settings.getString("spalla", "55");
	    // Each setText fires the watcher, so CalcSpeeds runs several times during restore, using
	    // whatever pollici holds until it is restored below; the final CalcSpeeds uses the
	    // restored state.
	    etDiametro.setText(diametro);
	    etLarghezza.setText(larghezza);
	    etSpalla.setText(spalla);
		etSpeedRpm.setText(settings.getString("speedrpm", "1000"));
	    pollici=settings.getBoolean("pollici", false);
		// check() triggers the radio listener only when the selection actually changes, so the
		// following lines repeat its label, enable and recalc steps for the unchanged case.
		m_radioPollici.check(pollici?R.id.radioPollici:R.id.radioMm);
		String str = String.format(getResources().getString(R.string.larghezza_pneumatico,(pollici?getResources().getString(R.string.pollici):getResources().getString(R.string.mm))));
		((TextView)findViewById(R.id.textViewLarghezza)).setText(str);
		etSpalla.setEnabled(!pollici);
		CalcSpeeds();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		this.menu_view=v;

		MenuInflater inflater = getMenuInflater();
		// The menu depends on which field was pressed, and the width menu also depends on the
		// units mode.
		switch(v.getId()) {
			case R.id.autoCompleteTextLarghezza:
				if (pollici) {
					inflater.inflate(R.menu.larghezzapollici, menu);
				} else {
					inflater.inflate(R.menu.larghezza, menu);
				}
				break;
			case R.id.autoCompleteTextSpalla:
				inflater.inflate(R.menu.spalla, menu);
				break;
			case R.id.autoCompleteTextDiametro:
				inflater.inflate(R.menu.diametro, menu);
				break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The selected item's title becomes the text of the field that opened the menu.
		// change text box value
		((EditText) menu_view).setText(item.toString());
		return true;
	}

	// The following are methods for the Menu

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.

		getMenuInflater().inflate(R.menu.bike_set_app_main, menu);
		// The shared main menu is trimmed to the entries still relevant here, which GestoreMenu
		// handles.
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
		// help_speed is the string-array id that HelpActivity will show for this screen.
		gestoreMenu.AzioneMenu(id, R.array.help_speed);
		return true;
	}

	/**
	 * Shows the size list for the current units mode. A list tap passes the row index as id, while
	 * Cancel passes BUTTON_NEGATIVE and changes nothing.
	 */
	void SelezionaGommaStandard() {
		AlertDialog.Builder miaAlert = new AlertDialog.Builder(this);
		miaAlert.setTitle("Seleziona gomma");
		DialogInterface.OnClickListener dlgListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
		    	if (id != DialogInterface.BUTTON_NEGATIVE) {
		    		String value,value2;
		    		int pos;
		    		// Inch entries split at '-': "3.00-18" sets width "3.00" and rim "18", leaving
		    		// the aspect field as it was.
		    		if (pollici) {
			    		value=adpGommeP.get(id);
			    		pos=value.indexOf('-');
			    		if (pos!=-1) {
				    		etLarghezza.setText(value.substring(0, pos));
				    		etDiametro.setText(value.substring(pos+1));
			    		}
		    		} else {
		    			// Metric entries split at '-' and '/': "180/55-17" sets rim "17", width
		    			// "180" and aspect "55".
		    			value=adpGomme.get(id);
		    			pos=value.indexOf('-');
		    			if (pos!=-1) {
		    				etDiametro.setText(value.substring(pos+1));
		    				value2=value;
		    				pos=value2.indexOf('/');
		    				if (pos!=-1) {
		    					etLarghezza.setText(value2.substring(0, pos));
		    		    		etSpalla.setText(value2.substring(pos+1,value2.indexOf('-')));
		    				}
		    			}
		    		}
		    		// Each setText above already recalculated through the watcher; this final call
		    		// uses all the new fields together.
		    		CalcSpeeds();
		    	}
	    	}
	    };
		
		if (pollici) {
			adp=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, adpGommeP);
		} else {
			adp=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, adpGomme);
		}
		miaAlert.setAdapter(adp, dlgListener);
		miaAlert.setNegativeButton("Annulla", dlgListener);
		miaAlert.create();
		miaAlert.show();
	}
	
	// Calculate the speeds and put them in the text boxes
	final void CalcSpeeds() {

		// Each field is parsed on its own; empty or non-numeric text leaves its value at 0.
		double diametro = 0;
		double larghezza = 0; // diametro and width of tyre
		double rapporto = 0, circ = 0, spallaVal=0;
		double giri = 0;
		String s,s1,s2,s3;
		try {  
			s = etDiametro.getText().toString();
			diametro = Double.valueOf(s).doubleValue();
		}catch(NumberFormatException nfe) {  		
		}  
		try {  
			s1 = etLarghezza.getText().toString();
			larghezza = Double.valueOf(s1).doubleValue();
		}catch(NumberFormatException nfe) {  		
		}  
		try {  
			s2 = etSpalla.getText().toString();
			spallaVal = Double.valueOf(s2).doubleValue();
		}catch(NumberFormatException nfe) {  		
		}  	
		
		try {  
			s3 = etSpeedRpm.getText().toString();
			// Dividing by 60 gives revolutions per second, so 1000 rpm becomes about 16.667.
			giri = Double.valueOf(s3).doubleValue() / 60.0; // converti giri/min in giri/sec
		}catch(NumberFormatException nfe) {  		
		}  	

		double spalla;
		// Sidewall height in mm. Inch mode uses the width converted to mm as the height, while
		// metric mode uses width times aspect, so 180 × 55 / 100 = 99 mm.
		if (pollici) {
			spalla = larghezza*25.4; //converti pollici in mm
		} else {
			spalla = larghezza * spallaVal / 100.0;
		}
		
		// Wheel diameter is the rim in mm plus two sidewalls: 17 × 25.4 = 431.8, plus 198 gives
		// 629.8 mm, times 3.1416 / 1000 ≈ 1.979 m.
		circ = (25.4 * diametro + 2.0 * spalla) * 3.1416 / 1000.0; // circonferenza in metri

		// Speed per unit gear ratio: circumference × rev/s × both ratios × 3.6 (m/s to km/h). With
		// 1.979 m, 1000 rpm, primaria 0.5 and secondaria 0.4, this is about 23.7, so a gear ratio
		// of 0.4 shows about 9.5 km/h.
		rapporto = circ * giri * primaria * secondaria * 3.6; // calcola kmph

		TextView t;
		t = (TextView) findViewById(R.id.autoCompleteTextMarcia_1);
		// String.valueOf prints the double without rounding, so many decimal places can appear.
		String value = String.valueOf(rapporto * marcia_1);
		t.setText(value); // first gear

		t = (TextView) findViewById(R.id.autoCompleteTextMarcia_2);
		value = String.valueOf(rapporto * marcia_2);
		t.setText(value); // second gear

		t = (TextView) findViewById(R.id.autoCompleteTextMarcia_3);
		value = String.valueOf(rapporto * marcia_3);
		t.setText(value); // etc.

		t = (TextView) findViewById(R.id.autoCompleteTextMarcia_4);
		value = String.valueOf(rapporto * marcia_4);
		t.setText(value);

		t = (TextView) findViewById(R.id.autoCompleteTextMarcia_5);
		value = String.valueOf(rapporto * marcia_5);
		t.setText(value);

		t = (TextView) findViewById(R.id.autoCompleteTextMarcia_6);
		value = String.valueOf(rapporto * marcia_6);
		t.setText(value);
	}

}
