/*
 * Derives a numeric code from the device identity and checks a stored password against it. The
 * constructor sums the characters of ANDROID_ID, Build.DEVICE and a fixed suffix, weighting each
 * by position. Elabora turns that sum into the expected code, and CheckPassword compares it with
 * the stored value. The password is kept as the long "password" in the given preferences.
 */
package it.renmenia.bikesetapp;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

public class KeyLock {
	public long m_serial;
	Context m_ctx;
	
	KeyLock(Context ctx) {
		String appo;
		m_ctx=ctx;
		ContentResolver cr = m_ctx.getContentResolver();
		appo = Settings.Secure.getString(cr,Settings.Secure.ANDROID_ID) + Build.DEVICE + "246598rteST25iYT0085DC";
		if (appo.length()==0) appo = (String.format("246598rteST25iYT0085DC"));
		
		m_serial=0;
		// Weights cycle 13 to 20: index 0 is weighted 13, index 7 is 20 and index 8 is 13 again.
		for (int i=0;i<appo.length();i++)
			m_serial += (int)appo.charAt(i)*(i%8+13);
	}

	public long ReadPassword(SharedPreferences settings) {
		// Returns 0 when no password has been stored.
		return settings.getLong("password", 0); 
	}
	
	public void WritePassword(SharedPreferences settings, long pass) {
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putLong("password", pass);
	    editor.commit();
	}
	
	public boolean CheckPassword(long inputpass) {
		if (Elabora()==inputpass)
			return true;
		else
			return false;
	}
	
	private long Elabora() {
		long value = m_serial;
		// Integer division truncates at each step, so the order matters: 1000 → 58 → 754 → 2071 →
		// 94 → 4042.
		value /=17; //primo con sé stesso, fuori sequenza (nel range rientrano 2, 3, 5, 7, 11 e 13)
		value *=13; //sempre primo
		value +=1317;
		value /=22;
		value *=43; //primo
		return value;
	}
}
