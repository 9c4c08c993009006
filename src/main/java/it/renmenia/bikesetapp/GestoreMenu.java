/*
 * Turns the option-menu ids shared by the app's activities into actions: a password-gated settings
 * screen, hints, an info dialog and a help page. The activity passed to the constructor is the
 * context for every intent, preference read, resource lookup and dialog. A new instance is made
 * for each menu selection.
 */
package it.renmenia.bikesetapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

public class GestoreMenu {
	Activity m_ctx;
	
	GestoreMenu(Activity ctx) {
		m_ctx=ctx;
	}
	
	/**
	 * helpId is only used by the help entry; ids not listed here do nothing.
	 */
	public void AzioneMenu(int idMenu,int helpId) {
		switch (idMenu) {
		case R.id.mnu_settings:
			// Ask for setting
    		Intent intent = new Intent();
    		// The password stored in preferences is checked against the device-derived KeyLock
    		// value; a match opens the settings screen, otherwise the unlock screen opens.
    		KeyLock keyLock=new KeyLock(m_ctx);
    		SharedPreferences settings = m_ctx.getSharedPreferences("BikeSetApp", 0);
    		if (keyLock.CheckPassword(keyLock.ReadPassword(settings)))
    	    	intent.setClass(m_ctx, ActivitySetting.class);
    	    else
    	    	intent.setClass(m_ctx, KeyLockActivity.class);
			m_ctx.startActivity(intent);
			break;
		case R.id.mnu_hints:
			// lancia l'activity per i consigli
			Intent intent_help = new Intent();
			// getLocalClassName is the name relative to the app package, so only those two exact
			// screens get parent 1 and every other caller gets 0.
			String className=m_ctx.getLocalClassName();
			if (className.contentEquals("GearMainActivity") || className.contentEquals("SetupGearActivity"))
				intent_help.putExtra("parent", 1);
	    	else
	    		intent_help.putExtra("parent", 0);
	    	intent_help.setClass(m_ctx, HintsActivity.class);
	    	m_ctx.startActivity(intent_help);
			break;
		case R.id.mnu_info:
			// Dialog delle info
	        AlertDialog.Builder miaAlert = new AlertDialog.Builder(m_ctx);
			miaAlert.setTitle("Informazioni su "+m_ctx.getResources().getString(R.string.app_name2));
			miaAlert.setMessage(m_ctx.getResources().getString(R.string.app_name2)+" ver. "+m_ctx.getResources().getString(R.string.app_version)+"\r\n"+m_ctx.getResources().getString(R.string.made_by));
			DialogInterface.OnClickListener dlgListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
			    	if (id == DialogInterface.BUTTON_POSITIVE) dialog.dismiss();
		    	}
		    };
			miaAlert.setPositiveButton("Ok", dlgListener);
			miaAlert.create();
			miaAlert.show();
			break;
		case R.id.mnu_help:
			// lancia l'activity per l'help
	    	Intent intent_help2 = new Intent();
	    	intent_help2.setClass(m_ctx, HelpActivity.class);
	    	// HelpActivity reads this string-array id to choose its header and text.
	    	intent_help2.putExtra("helpId", helpId);
	    	m_ctx.startActivity(intent_help2);
			break;
		default:
			return;
		}
	}
}
