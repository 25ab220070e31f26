/*
 * Lists menu entries given as string resource ids and paints the row at the position chosen in the
 * constructor with the theme palette's accent colour, leaving every other row transparent. Callers
 * add the ids after construction. A position outside the list, such as -1, highlights no row.
 */
package no.privotra.turapp.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.negusoft.holoaccent.AccentHelper;

import no.privotra.turapp.R;

public class MenuAdapter extends ArrayAdapter<Integer> {
	
	private int activePosition;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService
			      (Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.listitem_menu, null);
		} else {
			view = convertView;
		}
		
		// The background is set on both branches because a recycled row may still carry the
		// highlight it had at the active position.
		if (position == activePosition) {
			view.setBackgroundColor(AccentHelper.getPalette(getContext()).accentColor);
		} else {
			view.setBackgroundColor(Color.TRANSPARENT);
		}

		Integer resourceId = getItem(position);
		TextView textView = (TextView) view.findViewById(R.id.listitem_menu_textview);
		textView.setText(resourceId);

		return view;
	}
	
	public MenuAdapter(Context context, Integer activePosition) {
		super(context, android.R.layout.simple_list_item_1);
		this.activePosition = activePosition;
	}
	
}
