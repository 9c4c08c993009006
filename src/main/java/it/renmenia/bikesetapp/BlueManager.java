/*
 * Helps an activity send data over Bluetooth. FindBlue returns true when the adapter is already
 * on; otherwise it starts a system request for discoverable mode and returns false. The caller
 * then passes that request's result to BtEnabledOrNot, which tells the user whether to retry.
 * FindBlueSender sends a prepared intent to an installed Bluetooth transfer activity.
 */
package it.renmenia.bikesetapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import java.util.List;

public class BlueManager {

	BluetoothAdapter m_btAdapter;
	Activity m_ctx;
	 /**
	  * Discoverable time in seconds. The system returns this same number as the result code when
	  * the user agrees.
	  */
	 static final int DISCOVER_DURATION = 300;
	/**
	 * Request code that tells BtEnabledOrNot the result belongs to the discoverable request.
	 */
	static final int REQUEST_BLU = 801;

	BlueManager(Activity ctx)
	{
		m_ctx = ctx;
	}
	public boolean FindBlue()
	{
		boolean enabled = false;
		m_btAdapter = BluetoothAdapter.getDefaultAdapter();
		if(m_btAdapter == null)
		{
			//device does not support Bluetooth
			Toast.makeText(m_ctx, "Questo dispositivo non supporta il Bluetooth!", Toast.LENGTH_LONG).show();	
		}
		else
		{
			// Asking for discoverable mode also asks the user to turn Bluetooth on, so the result
			// only comes back later through the activity.
			if(!m_btAdapter.isEnabled())
			{
				Intent discoveryIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
				discoveryIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, DISCOVER_DURATION);
				m_ctx.startActivityForResult(discoveryIntent, REQUEST_BLU);
			} 
			else//Bluetooth già abilitato. Tutto è pronto per trasferire i dati.
				enabled = true;
		}
		return enabled;
	}

	/**
	 * Picks the first activity that can handle the intent and whose package name contains
	 * "bluetooth" or "blueftp", then starts the intent there. Returns false when there is no
	 * match.
	 */
	boolean FindBlueSender(Intent sendIntent) {
	    boolean started = false;
	    // Locate the Bluetooth OPP component.
	    final PackageManager pm = m_ctx.getPackageManager();
	    final List<ResolveInfo> appList;
	    String packageName = null;
	    String className = null;
	    boolean found = false;
	    appList = pm.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
	    if(appList.size() > 0)
	    {
	        for (ResolveInfo info : appList) {
	            if (info.activityInfo.packageName.contains("bluetooth") || 
	                info.activityInfo.packageName.contains("blueftp")) {
	                // Yes, we found it.
	                packageName = info.activityInfo.packageName;
	                className = info.activityInfo.name;
	                found = true;
	                break;
	            }
	        }
	        if (found) {
	            // Targeting that activity directly sends the data over Bluetooth without showing a
	            // chooser.
	            sendIntent.setClassName(packageName, className);
	            m_ctx.startActivity(sendIntent);
	            started = true;
	        }
	    }
	    return started;
	}
	public void BtEnabledOrNot(int requestCode, int resultCode) {
		// A cancelled request, or a result code other than the duration, ends up in the disabled
		// message.
		if(resultCode == DISCOVER_DURATION && requestCode == REQUEST_BLU)
		{
			AlertDialog.Builder miaAlert = new AlertDialog.Builder(m_ctx);
			miaAlert.setMessage("Bluetooth è abilitato, utilizzare di nuovo il menu Invia per inviare i dati");
			DialogInterface.OnClickListener dlgListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if(id == DialogInterface.BUTTON_POSITIVE)
						dialog.dismiss();
				}};
				miaAlert.setPositiveButton("Ok",dlgListener );
			miaAlert.create();
			miaAlert.show();
			}else//Bluetooth disabilitato, impossibile trasferire i dati
			Toast.makeText(m_ctx, "Bluetooth è disabilitato, impossibile inviare i dati!", Toast.LENGTH_SHORT).show();
	}
}
