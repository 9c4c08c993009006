package it.renmenia.bikesetapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the hints picture: the gear one when the "parent" extra is 1 (gear screens), the
 * suspension one otherwise.
 */
public class HintsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hints);
		int parent = getIntent().getIntExtra("parent", 0);
		((ImageView) findViewById(R.id.imgViewHints)).setImageResource(parent == 1 ? R.drawable.consigli_2 : R.drawable.consigli);
	}
}
