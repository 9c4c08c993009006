/*
 * Lists every suspension or gear setup from MyDatabase, chosen by the intent's "caller" extra. A
 * tap stores the setup's bike, track, tyre and setup name in the "BikeSetApp" preferences and
 * closes the screen, passing the choice back through preferences rather than an activity result.
 */
package it.renmenia.bikesetapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class AllSetupsActivity extends Activity {
	
	private ListView m_lvSetup;
	private MyDatabase m_dbHelper;
	SetupHeaderItemAdapter adp;
	int caller;
	int SUSP = 1;
	int GEAR = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_setups);

		m_lvSetup = (ListView)findViewById(R.id.listViewSetup);
		m_dbHelper = new MyDatabase(getBaseContext());
		// The extra must be present; "susp" in any letter case selects suspension setups, and any
		// other value selects gear setups.
		String call = getIntent().getStringExtra("caller");
		if (call.equalsIgnoreCase("susp")) {
			caller = SUSP;
		}
		else  
			caller = GEAR;
		
		AdapterView.OnItemClickListener scListener = new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (parent.getId() == R.id.listViewSetup)
				{
					SetupHeader item = adp.getItem(position);
					SharedPreferences settings = getSharedPreferences("BikeSetApp", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("bike", item.m_strBike);
					editor.putString("track", item.m_strTrack);
					editor.putString("tyre", item.m_strTyre);
					// The name goes under "setup" for suspension and under "gearsetup" for gears,
					// so picking one kind leaves the other key as it was.
					if (caller == SUSP)
						editor.putString("setup", item.m_strSetup);
					else
						editor.putString("gearsetup", item.m_strSetup);
					
					editor.commit();
					finish();						
				}
			}
		};
		m_lvSetup.setOnItemClickListener(scListener);

		ArrayList<SetupHeader> ret;

		if (caller == SUSP)
			ret = m_dbHelper.fetchAllSuspSetup();
		else
			ret = m_dbHelper.fetchAllMarceSetup();
		
		adp = new SetupHeaderItemAdapter(this, R.layout.my_four_line_list_item, ret);		
		m_lvSetup.setAdapter(adp);
	}
}
