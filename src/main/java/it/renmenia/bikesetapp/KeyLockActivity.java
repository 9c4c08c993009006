/*
 * Shows an unlock-key screen for the app. It displays the serial number taken from a KeyLock
 * instance and lets the user enter a numeric key, which is checked and saved to the "BikeSetApp"
 * preferences. It can also build a prefilled email asking for a key. A single click listener
 * handles all three buttons by checking the view id, and it shares the KeyLock and the on-screen
 * serial with the email and registration steps.
 */
package it.renmenia.bikesetapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class KeyLockActivity extends Activity {

	/**
	 * These views are assigned in onCreate before any listener is attached, and the listener reads
	 * the entered key and the displayed serial only when a button is clicked.
	 */
	EditText etPassword;
	TextView tvSerial;
	Button btnRegistra;
	Button btnContinua;
	Button btnSend;
	
	protected void onCreate(Bundle savedInstanceState) {
        // Declared final so the anonymous dialog listener can capture it; it is reused in both the
        // email subject and the email body.
        final String strAppName=getResources().getString( R.string.app_name2 ) + " " + getResources().getString( R.string.app_version );
		String strNumSerie="Numero di serie:";
        String strText="Inserire la Chiave di sblocco e toccare il pulsante Registra chiave";
        String strMessage="Per accedere ad alcune funzionalit\u00e0 \u00e8 necessaria una chiave di sblocco, da richiedere a unlock@keys.example specificando:\r\n- nome, cognome ed email del richiedente\r\n- nome e versione del software\r\n- il numero di serie";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keylock);
		
		TextView textViewSerial = (TextView)findViewById(R.id.textViewSerial);
		textViewSerial.setText(strNumSerie);
		TextView textViewPassword = (TextView)findViewById(R.id.textViewPassword);
		textViewPassword.setText(strText);
		TextView textViewMessage = (TextView)findViewById(R.id.textViewMessage);
		textViewMessage.setText(strMessage);
		
		tvSerial = (TextView)findViewById(R.id.textSerial);
		etPassword = (EditText)findViewById(R.id.editTextPassword);
        btnRegistra = (Button)findViewById(R.id.btnRegistraChiave);
        btnRegistra.setText("Registra chiave");
        btnContinua = (Button)findViewById(R.id.btnCancel);
        btnContinua.setText("Continua");
        btnSend = (Button)findViewById(R.id.btnRequest);
        btnSend.setText("Richiedi chiave via email");
        
		// Final because the click listener captures it; the same instance supplies the displayed
		// serial and validates the entered key.
		final KeyLock kl = new KeyLock(this);
		// Formatting with "%s" turns the serial into text, so a null serial would show as "null".
		String serialText = String.format("%s",kl.m_serial );
		tvSerial.setText(serialText);

		// Clicks on ids other than the three handled cases fall through the switch and do nothing.
		View.OnClickListener ButtonClickListener = new View.OnClickListener() {
    		public void onClick(View v) {
    			switch (v.getId()) {
    			case R.id.btnCancel:
    				KeyLockActivity.this.finish();
    				break;
    			case R.id.btnRequest:
    				AlertDialog.Builder miaAlert = new AlertDialog.Builder(v.getContext());
    				miaAlert.setTitle("Richiedi chiave via email");
    				// Only the positive button acts: it dismisses the dialog, then builds a
    				// plain-text ACTION_SEND intent.
    				DialogInterface.OnClickListener dlgListener = new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int id) {
    						if (id == DialogInterface.BUTTON_POSITIVE) {
    							dialog.dismiss();
    							Intent emailIntent = new Intent();
    							emailIntent.setType("text/plain");
    							emailIntent.setAction(Intent.ACTION_SEND);
    							emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "unlock@keys.example" });
    							emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sblocco " + strAppName);
    							// The body leaves blank name and email lines for the user to fill
    							// in, and the serial is read back from the text view rather than
    							// from KeyLock.
    							emailIntent.putExtra(Intent.EXTRA_TEXT,String.format("Nome e Cognome:\r\n" +
    									"email:\r\n" +
    									strAppName + "\r\n" +
    									"Numero di serie: %s" ,tvSerial.getText().toString()));
    							// The chooser lets the user pick a mail app, and the key screen
    							// closes right after the chooser is launched.
    							KeyLockActivity.this.startActivity(Intent.createChooser(emailIntent, "Invia email a unlock@keys.example"));
    							KeyLockActivity.this.finish();
    						}
    					}
    				};
    				miaAlert.setMessage("Su alcuni dispositivi e per alcune versioni di Android la richiesta automatica non funziona.\r\nNel caso, inviare manualmente la mail con i dati richiesti a unlock@keys.example");
    				miaAlert.setPositiveButton("Ok", dlgListener);
    				miaAlert.create();
    				miaAlert.show();
    				break;
    			case R.id.btnRegistraChiave:
    				// A private preferences file is opened here and handed to WritePassword, which
    				// stores an accepted key.
    				SharedPreferences settings = getSharedPreferences("BikeSetApp", MODE_PRIVATE);
    	            String strPass = etPassword.getText().toString();
    	            if (strPass != null) {
    	            	long pass;
    	            	try {
    	            		// Long.valueOf throws for empty text, non-digit input such as "12a",
    	            		// or a number outside the long range.
    	            		pass = Long.valueOf(strPass);
    						if (kl.CheckPassword(pass)){
    							kl.WritePassword(settings, pass);
    						} else {
    							Toast.makeText(v.getContext(),
    									"Chiave di sblocco non valida!",
    									Toast.LENGTH_LONG).show();
    						}
    					} catch (NumberFormatException e) {
							Toast.makeText(v.getContext(),
									"Inserire un valore numerico per la chiave di sblocco!",
									Toast.LENGTH_LONG).show();
    						// Leaves the switch before finish, so the screen stays open for the
    						// user to correct the entry.
    						break;
    					}
    					// Reached for any key that parses, accepted or not, so a rejected key
    					// shows its toast and still closes the screen.
    					KeyLockActivity.this.finish();
    	            }
    	            break;
    			}
    		};
    	};
    	btnRegistra.setOnClickListener(ButtonClickListener);
    	btnContinua.setOnClickListener(ButtonClickListener);
    	btnSend.setOnClickListener(ButtonClickListener);
	}
}
