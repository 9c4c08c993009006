/*
 * Shows a timed splash screen, or opens a shared setup file straight away. When the launching
 * intent has type text/plain or text/html, the file at its data path is read unless it lies inside
 * the app's own data directory, HTML is turned into text, and content holding '<bikesetapp/>' plus
 * a gear or suspension tag is passed from that tag on as the download extra to GearMainActivity or
 * BikeSetAppMainActivity. Any other case shows the splash layout and a version toast while
 * IntentLauncher waits, then opens the screen stored under lastscreen.
 */
package it.renmenia.bikesetapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SplashActivity extends Activity {
 
    // Set the duration of the splash screen
    private static int SLEEP_TIME = 4000;
    /**
     * Values stored under the lastscreen preference; 0 is also the default when the key is
     * missing.
     */
    private final int MAIN_SUSPENSION = 0;
    private final int MAIN_GEAR = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //  Get Intent
        Intent downloadIntent = getIntent();
        //  If File type
        if (downloadIntent.getType() != null
        		&& (downloadIntent.getType().equals("text/plain") || downloadIntent.getType().equals("text/html")))
        	{
        	String strDownload = "";
            Uri uriDownload = downloadIntent.getData();
        	String strFile = uriDownload.getPath();
            File file = new File(strFile);          
            try {
              // A file inside the app data directory is treated as not found, so strDownload stays
              // empty and the normal splash runs.
              if (isInsideAppData(file))
                  throw new FileNotFoundException(strFile);
              FileInputStream inputStream = new FileInputStream(file);
              try{
	              int byteRead;
	              // Reads one byte at a time; each byte becomes one char from 0 to 255.
	              while ((byteRead = inputStream.read()) != -1)
	            	  strDownload += (char) byteRead;
              } catch (IOException e) {
              }
              try {
	              inputStream.close();
              } catch (IOException e) {
              }
            	
            } catch (FileNotFoundException e) {
            }
            //  If HTML type
		    if (downloadIntent.getType().equals("text/html")) {
		    	CharSequence cs = Html.fromHtml(strDownload);
		    	strDownload = cs.toString();
		    }
		    //  Show downloaded setup; without a setup tag the normal splash screen runs.
		    if (strDownload.contains("<bikesetapp/>")
		    		&& (strDownload.contains("<setup=gear/>") || strDownload.contains("<setup=susp/>"))) {
		    	Intent intent = new Intent();
		    	// If both tags are present, the later one wins: after cutting at the gear tag, a
		    	// susp tag still to its right sets BikeSetAppMainActivity, while a susp tag before
		    	// it has been cut away.
		    	if (strDownload.contains("<setup=gear/>")) {
		    		intent.setClass(this, GearMainActivity.class);
		    		strDownload = strDownload.substring(strDownload.indexOf("<setup=gear/>"));
		    	}
		    	if (strDownload.contains("<setup=susp/>")) {
		    		intent.setClass(this, BikeSetAppMainActivity.class);
		    		strDownload = strDownload.substring(strDownload.indexOf("<setup=susp/>"));
		    	}
		    	intent.putExtra("download", strDownload);
		    	startActivity(intent);
		    	finish();
		    	// The return skips the splash layout and the launcher thread.
		    	return;
		    }
        }
        setContentView(R.layout.activity_splash);
        String msg = getResources().getString(R.string.app_name2)+" ver. "+ getResources().getString(R.string.app_version) + "\r\n" + getResources().getString(R.string.made_by);
        Toast t = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        t.setGravity(Gravity.BOTTOM, 0, 0);
        IntentLauncher launcher = new IntentLauncher();
        launcher.start();
        t.show();
    }

    /**
     * Compares canonical paths, so '..' parts and links are resolved first; the separator check
     * keeps a sibling named as the base plus 'x' from matching. If resolving fails it reports
     * true, which makes the caller refuse the file.
     */
    private boolean isInsideAppData(File file) {
        try {
            String base = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(base) || path.startsWith(base + File.separator);
        } catch (IOException e) {
            return true;
        }
    }
 
        /**
         * Runs on its own thread so the wait does not block the UI thread; after the wait it
         * starts the chosen screen and finishes the splash.
         */
        private class IntentLauncher extends Thread {
            @Override
            /**
             * Sleep for some time and than start new activity.
             */
            public void run() {
                try {
                    // Sleeping
                    Thread.sleep(SLEEP_TIME);
                } catch (Exception e) {
                }
                //	Last Screen
        		SharedPreferences settings = getSharedPreferences("BikeSetApp", MODE_PRIVATE);
        		Intent intent = new Intent();
        		// A missing key gives 0, which selects the suspension screen.
        		switch (settings.getInt("lastscreen", 0)){
        		case MAIN_SUSPENSION:
        			intent.setClass(SplashActivity.this, BikeSetAppMainActivity.class);
        			break;
        		case MAIN_GEAR:
        			intent.setClass(SplashActivity.this, GearMainActivity.class);
        			break;
        		}
        	    SharedPreferences.Editor editor = settings.edit();
        		// After each read the value is reset to MAIN_SUSPENSION, so a later launch opens
        		// the gear screen only if MAIN_GEAR is stored again.
        		editor.putInt("lastscreen", MAIN_SUSPENSION);
        		editor.commit();
                    startActivity(intent);
                    SplashActivity.this.finish();   
            }
        }
}
