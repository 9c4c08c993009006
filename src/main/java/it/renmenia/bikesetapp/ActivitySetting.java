/*
 * A settings screen that loads two flags from the "BikeSetApp" shared preferences into a checkbox
 * and a radio group, and saves them back in onPause. It also offers three database actions.
 * Compacting asks for confirmation and then calls deleteOrfani. Saving and restoring copy the
 * database file between the app's databases folder and BikeSetApp/BikeSetAppDB under the public
 * Downloads directory. Each runs SalvaDb or ApriDb on an AsyncTask that shows a progress dialog
 * the user cannot cancel and disables its button. The pd, success and success2 fields are shared
 * by the task callbacks and onDestroy.
 */
package it.renmenia.bikesetapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ActivitySetting extends Activity {

	private CheckBox m_ctvAdvanced;
	private RadioGroup m_radioLivolio;
	private TextView m_tvLivello;
	private Button m_btnCompatta;
	private Button m_btnSalvaDb;
	private Button m_btnApriDb;
	/**
	 * Follows the radio group: true when the cc option is checked and false for mm; it is stored
	 * under the "livolio" key.
	 */
	private boolean livelloCC;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_settings);
		
		// Kept in a field so the dialog listener, the AsyncTask callbacks and the toasts can use
		// this activity as their context.
		ctx = this;
		
		SharedPreferences settings = getSharedPreferences("BikeSetApp", MODE_PRIVATE);
		Boolean advanced = settings.getBoolean("advanced", false);
		livelloCC = settings.getBoolean("livolio", false);
		
		m_ctvAdvanced = (CheckBox)findViewById(R.id.ctvAdvanced);
		m_tvLivello = (TextView)findViewById(R.id.textViewLivello);
		m_ctvAdvanced.setChecked(advanced);
		
		m_radioLivolio = (RadioGroup)findViewById(R.id.radioGroupLivolio);
		m_radioLivolio.check(livelloCC?R.id.radiocc:R.id.radiomm);
		
		m_btnCompatta = (Button)findViewById(R.id.btnCompatta);
		m_btnSalvaDb = (Button)findViewById(R.id.btnSalvaDb);
		m_btnApriDb = (Button)findViewById(R.id.btnApriDb);
		
		Drawable dr = getResources().getDrawable(R.drawable.advanced);
		// setCompoundDrawables draws nothing unless the drawable already has bounds, so 48 by 48
		// pixels is set before it is attached.
		dr.setBounds(0, 0, 48, 48);
		m_ctvAdvanced.setCompoundDrawablePadding(5);
    	m_ctvAdvanced.setCompoundDrawables(null, null, dr, null);
    	dr = getResources().getDrawable(R.drawable.livolio);
		dr.setBounds(0, 0, 48, 48);
		m_tvLivello.setCompoundDrawablePadding(5);
		m_tvLivello.setCompoundDrawables(null, null, dr, null);
    	
		RadioGroup.OnCheckedChangeListener radioListener = new RadioGroup.OnCheckedChangeListener() {
		     public void onCheckedChanged(RadioGroup group, int checkedId) {
		    	 if (checkedId == R.id.radiomm)
		    		 livelloCC = false;
		    	 else
		    		 livelloCC = true;
		     }   
		 };
		 m_radioLivolio.setOnCheckedChangeListener(radioListener);
		 
		// One listener serves all three buttons and picks the action by the clicked view's id.
		View.OnClickListener gestore = new View.OnClickListener() {
			
			public void onClick(View view) {
				
				switch(view.getId()) {

					case R.id.btnCompatta:{
						MyDatabase m_dbHelper = new MyDatabase(view.getContext());
						AlertDialog.Builder miaAlert = new AlertDialog.Builder(view.getContext());
						miaAlert.setTitle(m_btnCompatta.getText().toString());
						// Both dialog buttons share this listener; only the positive one acts, and
						// the negative one just lets the dialog close.
						DialogInterface.OnClickListener dlgListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								if (id==DialogInterface.BUTTON_POSITIVE) {
									m_dbHelper.deleteOrfani();
									Toast.makeText(ctx, "Operazione completata", Toast.LENGTH_LONG).show();
									dialog.dismiss();
								}
							}
						};
						miaAlert.setMessage("La compattazione eliminerà tutti i record non collegati ad una Moto, una Pista o una Gomma. Confermare eliminazione?");
						miaAlert.setNegativeButton("No", dlgListener);
						miaAlert.setPositiveButton("Ok", dlgListener);
						miaAlert.create();
						miaAlert.show();			
					}

					break;
					case R.id.btnSalvaDb:{
						// The button stays disabled until onPostExecute, so a second tap cannot
						// start another copy while one is running.
						m_btnSalvaDb.setEnabled(false);
						new AsyncTask<Void, Void, Void>(){
						
							@Override
						    protected void onPreExecute(){
								
						        pd = new ProgressDialog(ctx);
						        pd.setMessage("Attendere...");
						        pd.setCancelable(false);
						        pd.setIndeterminate(true);
						        pd.show();
						    }

						    @Override
						    protected Void doInBackground(Void... params) {
						        // Runs off the UI thread; the task returns nothing, so the result
						        // is passed through the success field and read back in
						        // onPostExecute.
						        success = SalvaDb();
						        return null;
						    }

							@Override
						    protected void onPostExecute(Void result) {
						        if (pd!=null) {
						        	pd.dismiss();
						        	m_btnSalvaDb.setEnabled(true);
						        	if(success)
						        		Toast.makeText(ctx, "Database salvato correttamente!", Toast.LENGTH_LONG).show();
						        	else
						        		Toast.makeText(ctx, "Si è verificato un errore; il database non è stato salvato!", Toast.LENGTH_LONG).show();
						        }
						    }
						}.execute((Void[])null);
					}
						
					break;
					case R.id.btnApriDb: {
						AlertDialog.Builder miaAlert = new AlertDialog.Builder(view.getContext());
						miaAlert.setTitle(m_btnApriDb.getText().toString());
						// This local hides the ctx field inside this branch, so the restore task's
						// progress dialog and toasts use the clicked view's context.
						final Context ctx = view.getContext();
						DialogInterface.OnClickListener dlgListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								if (id==DialogInterface.BUTTON_POSITIVE) {
									m_btnApriDb.setEnabled(false);
									new AsyncTask<Void, Void, Void>(){
												
										@Override
										protected void onPreExecute(){
											
									        pd = new ProgressDialog(ctx);
									        pd.setMessage("Attendere...");
									        pd.setCancelable(false);
									        pd.setIndeterminate(true);
									        pd.show();
									    }
	
									    @Override
									    protected Void doInBackground(Void... params) {
									        success2 = ApriDb();
									        return null;
									    }
	
										@Override
									    protected void onPostExecute(Void result) {
									        if (pd!=null) {
									        	pd.dismiss();
									        	m_btnApriDb.setEnabled(true);
									        	if(success2)
									        		Toast.makeText(ctx, "Database ripristinato correttamente! Chiudere l'applicazione e riaprirla per applicare i cambiamenti", Toast.LENGTH_LONG).show();
									        	else
									        		Toast.makeText(ctx, "Si è verificato un errore; il database non è stato caricato!", Toast.LENGTH_LONG).show();
									        }
									    }
									}.execute((Void[])null);
								}
							}
						};
						miaAlert.setMessage("Questa operazione provocherà la perdita di tutti i record correnti, sostituiti da quelli contenuti nel database precedentemente salvato. Confermare sostituzione?");
						miaAlert.setNegativeButton("No", dlgListener);
						miaAlert.setPositiveButton("Ok", dlgListener);
						miaAlert.create();
						miaAlert.show();
						
					}
					break;
									
				}
			}
		};
		m_btnCompatta.setOnClickListener(gestore);
		m_btnSalvaDb.setOnClickListener(gestore);
		m_btnApriDb.setOnClickListener(gestore);
		
	}
	private Context ctx;
	boolean success = false;
	boolean success2 = false;
    private ProgressDialog pd;
    
	@Override
    protected void onPause() {
        // commit writes synchronously before super.onPause, so both flags are stored whenever the
        // screen leaves the foreground, ready for onCreate to read next time.
        SharedPreferences settings = getSharedPreferences("BikeSetApp", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("advanced", m_ctvAdvanced.isChecked());
        editor.putBoolean("livolio", livelloCC);
        editor.commit();
        super.onPause();
    }
	
	@Override
	protected void onDestroy() {
		// Closes a progress dialog still showing when the activity is destroyed during a task;
		// only the save button is re-enabled here.
		if (pd!=null) {
        	pd.dismiss();
        	m_btnSalvaDb.setEnabled(true);
        }
		super.onDestroy();
	}
	
	
	/**
	 * Returns false when external storage is not mounted, or when
	 * Downloads/BikeSetApp/BikeSetAppDB is not a regular file. Otherwise it deletes the current
	 * database file and copies the backup over it. It returns true unless the copy or a close
	 * throws.
	 */
	public boolean ApriDb() {
		
		boolean ret = false;
		
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
		    String backupFile = "BikeSetApp/BikeSetAppDB";
		    File file = new File(
		            Environment.getExternalStoragePublicDirectory(
		                    Environment.DIRECTORY_DOWNLOADS), backupFile);
		    if (file.isFile()) {
		    	// Set before the copy; each catch below resets it, so it stays true only when
		    	// opening, copying and both closes succeed.
		    	ret = true;
		        FileInputStream fis = null;
				FileOutputStream fos = null;
				try { // Create an input file and an output file reference to them
					String app_data_path = this.getFilesDir().toString();
					// Cutting at the last slash drops the final segment of the files directory to
					// reach the app's data directory: /data/data/app/files becomes /data/data/app,
					// which gives /data/data/app/databases/BikeSetAppDB.
					app_data_path = app_data_path.substring(0,app_data_path.lastIndexOf('/'));

					File curFile = new File(app_data_path + "/databases/BikeSetAppDB");
					curFile.delete();
					fis = new FileInputStream (file);
					fos = new FileOutputStream (curFile);

					// Now read the input file byte by byte and copy it to the destination file
					int i;
					// read returns one byte as 0 to 255, or -1 at end of stream, so -1 ends the
					// loop; each pass makes one read call and one write call.
					while ((i = fis.read()) != -1)
						fos.write (i);
					fos.flush();
				}
				catch (Exception exception) {
					ret = false;
				}
				finally {
					try
					{
						if (fos != null)
							fos.close();
						if (fis != null)
							fis.close();
					} catch (IOException ioe) { 
						ret = false;
					}
				}
		    }
		}
		return ret;
	}
	
	/**
	 * Copies the live database to Downloads/BikeSetApp/BikeSetAppDB, replacing any earlier backup.
	 * It returns false if storage is not mounted, if the folder can be neither made nor found, or
	 * if the copy or a close throws.
	 */
	public boolean SalvaDb() {
		
		boolean ret = false;
								
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {											
			String backupFolder = "BikeSetApp";
		    File file = new File(
		            Environment.getExternalStoragePublicDirectory(
		                    Environment.DIRECTORY_DOWNLOADS), backupFolder);
		    // mkdirs returns false when the folder already exists, so isDirectory lets that case
		    // continue.
		    if (file.mkdirs() || file.isDirectory()) {
		    	ret = true;
		        FileInputStream fis = null;
				FileOutputStream fos = null;
				try { // Create an input file and an output file reference to them
					String app_data_path = this.getFilesDir().toString();
					app_data_path = app_data_path.substring(0,app_data_path.lastIndexOf('/'));

					fis = new FileInputStream(app_data_path + "/databases/BikeSetAppDB");
					// Adding the File to a string uses its path, so the backup goes inside the
					// folder checked above.
					fos = new FileOutputStream(file + "/BikeSetAppDB");

					// Now read the input file byte by byte and copy it to the destination file
					int i;
					while ((i = fis.read()) != -1)
						fos.write (i);
					fos.flush();
				}
				catch (Exception exception) {
					ret = false;
				}
				finally {
					try
					{
						if (fos != null)
							fos.close();
						if (fis != null)
							fis.close();
					} catch (IOException ioe) {
						ret =  false;
					}
				}
		        
		    }
		}
		return ret;
	}	
}
