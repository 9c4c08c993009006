/*
 * List adapter whose rows show an item's name and an icon from one IconBike table. The array code
 * passed to the constructor decides the table for every row. Row views are recycled through
 * convertView when Android supplies one.
 */
package it.renmenia.bikesetapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class IconBikeAdapter extends ArrayAdapter<IconBikeItem> {

	private ArrayList<IconBikeItem> objects;
	int m_iconarray;
	
	public IconBikeAdapter(Context context, int textViewResourceId, ArrayList<IconBikeItem> objects, int array) {

		super(context, textViewResourceId, objects);
		this.objects = objects;
	    m_iconarray=array;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// A view is inflated only when there is none to reuse.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.my_image_list_item, null);
		}

		IconBikeItem i = objects.get(position);

		if (i != null) {
			TextView tText = (TextView) v.findViewById(R.id.line_a);
			ImageView iImage = (ImageView) v.findViewById(R.id.image_a);

			if (tText != null) tText.setText(i.GetNome());
			if (iImage != null) {
				int resId=0;
				// Codes 1, 2 and 3 select the bike, track and tyre tables; any other code leaves
				// resId at 0, so the image keeps whatever a recycled row showed before.
				switch (m_iconarray) {
				case 1:
					resId=IconBike.IconeMoto.icon_Id[i.GetIndex()];
					break;
				case 2:
					resId=IconBike.IconePista.icon_Id[i.GetIndex()];
					break;
				case 3:
					resId=IconBike.IconeGomma.icon_Id[i.GetIndex()];
					break;
				}
				// The drawable is looked up from the row's own resources each time the row is
				// drawn.
				if (resId!=0) iImage.setImageDrawable(v.getContext().getResources().getDrawable(resId));
			}
		}
		return v;
	}

}
