/*
 * Fills one four-line row per SetupHeader, showing its bike, track, tyre and setup name. getView
 * reads the entry at the given position from the list passed to the constructor.
 */
package it.renmenia.bikesetapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SetupHeaderItemAdapter extends ArrayAdapter<SetupHeader> {

     /**
      * The same list object given to the superclass, so entries are read from what the adapter
      * holds.
      */
     private ArrayList<SetupHeader> objects;

     public SetupHeaderItemAdapter(Context context, int textViewResourceId, ArrayList<SetupHeader> objects) {
             super(context, textViewResourceId, objects);
             this.objects = objects;
     }

     
     @Override
     public View getView(int position, View convertView, ViewGroup parent) {
             View v = convertView;
             // Recycled rows are reused as given; a new row is inflated only when convertView is
             // null.
             if (v == null) {
                 LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                 v = vi.inflate(R.layout.my_four_line_list_item, null);
             }
             SetupHeader i = objects.get(position);
             if (i != null) {
                TextView tBike = (TextView) v.findViewById(R.id.line_bike);
                TextView tTrack = (TextView) v.findViewById(R.id.line_track);
                TextView tTyre = (TextView) v.findViewById(R.id.line_tyre);
                TextView tSetup = (TextView) v.findViewById(R.id.line_setup);
 
                // Each line is set only if the row layout has that id, and a null entry leaves the
                // row's text as it was.
                if (tBike != null) {
                	 tBike.setText(i.m_strBike);
                }
                if (tTrack != null) {
               	 tTrack.setText(i.m_strTrack);
               }
                if (tTyre != null) {
                	tTyre.setText(i.m_strTyre);
               }
                if(tSetup!=null) {
                     tSetup.setText(i.m_strSetup);
                }
             }
             return v;
     }
}
