/*
 * Shows one help page chosen by the resource id in the "helpId" extra: the first array element
 * becomes the header and the second the body, in a read-only multi-line field. The id is read in
 * onCreate and the text is filled in onResume.
 */
package it.renmenia.bikesetapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

public class HelpActivity extends Activity {
	private TextView m_tvHeader;	
	private EditText m_tvTopic;
	int m_helpId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		m_tvHeader = (TextView)findViewById(R.id.textViewHeader);
		m_tvTopic = (EditText)findViewById(R.id.textHelpTopic);
		// TYPE_NULL keeps the soft keyboard from opening, so the text can only be read.
		m_tvTopic.setInputType(InputType.TYPE_NULL);
		m_tvTopic.setSingleLine(false);
		Intent i = getIntent();
		m_helpId=i.getIntExtra("helpId", 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// With no extra the id stays 0 and the layout's own text is left in place.
		if (m_helpId>0) {
			// The array must have at least two elements.
			String str[]=getResources().getStringArray(m_helpId);
			m_tvHeader.setText(str[0]);
			m_tvTopic.setText(str[1]);
		}
	}
}
