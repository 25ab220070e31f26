/*
 * Builds the slide-out menu from two lists of string-resource entries; the first list highlights
 * its first row and the second highlights none. A property read through PropertiesUtil, defaulting
 * to "true", decides whether the news entry is listed. Each click maps the row position to an
 * activity intent, closes the slide-out through the host activity cast to MenuActivity, and then
 * starts the intent.
 */
package no.privotra.turapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import no.privotra.turapp.R;
import no.privotra.turapp.ui.activity.AboutActivity;
import no.privotra.turapp.ui.activity.FrontPageActivity;
import no.privotra.turapp.ui.activity.MapActivity;
import no.privotra.turapp.ui.activity.MenuActivity;
import no.privotra.turapp.ui.activity.NewsActivity;
import no.privotra.turapp.ui.activity.OtherDestinationsActivity;
import no.privotra.turapp.ui.activity.SettingsActivity;
import no.privotra.turapp.ui.activity.TripListActivity;
import no.privotra.turapp.ui.adapter.MenuAdapter;
import no.privotra.turapp.util.PropertiesUtil;

public class MenuFragment extends TurAppBaseFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu, container, false);
		
		// Boolean.valueOf accepts "true" in any letter case; any other value, such as "yes", hides
		// the news entry.
		final Boolean displayNews = Boolean.valueOf(PropertiesUtil.getInstance(getActivity().getApplicationContext()).getProperty("displayMainMenuNews", "true"));

		// Position 0 highlights the front-page entry; adapter2 below passes -1 so that no row in
		// the second list matches.
		MenuAdapter adapter1 = new MenuAdapter(getActivity(), 0);
		adapter1.add(R.string.fragment_menu_front_page);
		adapter1.add(R.string.fragment_menu_map);
		adapter1.add(R.string.fragment_menu_all_trips);
		if (displayNews) {
			adapter1.add(R.string.fragment_menu_news);
		}
		adapter1.add(R.string.fragment_menu_my_trips);

		ListView listView = (ListView) view.findViewById(R.id.fragment_menu_listview_1);
		listView.setAdapter(adapter1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = null;
				
				// Skip the news entry when it is not shown
				if (!displayNews && position > 2) {
					// Without news, the row at position 3 is My trips, so it becomes 4 and opens
					// the favourites list instead of news.
					position ++;
				}
				
				// These numbers follow the full list order with news included; an unmatched
				// position leaves i null, and the click does nothing.
				if (position == 0) {
					i = new Intent(getActivity(), FrontPageActivity.class);
				} else if (position == 1) {
					i = new Intent(getActivity(), MapActivity.class);
				} else if (position == 2) {
					i = new Intent(getActivity(), TripListActivity.class);
				} else if (position == 3) {
					i = new Intent(getActivity(), NewsActivity.class);
				} else if (position == 4) {
					i = new Intent(getActivity(), TripListActivity.class);
					i.putExtra(TripListActivity.EXTRA_FILTER_BY_FAVORITES, true);
				}
				
				if (i != null) {
					((MenuActivity)getActivity()).getSlideoutHelper().close();
					startActivity(i);
				}
			}
		});

		MenuAdapter adapter2 = new MenuAdapter(getActivity(), -1);
		adapter2.add(R.string.fragment_menu_settings);
		adapter2.add(R.string.fragment_menu_other_destinations);
		adapter2.add(R.string.fragment_menu_about);

		listView = (ListView) view.findViewById(R.id.fragment_menu_listview_2);
		listView.setAdapter(adapter2);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = null;
				
				// The second list has a fixed order matching the adds above: settings, other
				// destinations, then about.
				if (position == 0) {
					i = new Intent(getActivity(), SettingsActivity.class);
				} else if (position == 1) {
					i = new Intent(getActivity(), OtherDestinationsActivity.class);
				} else if (position == 2) {
					i = new Intent(getActivity(), AboutActivity.class);
				}
				
				if (i != null) {
					((MenuActivity)getActivity()).getSlideoutHelper().close();
					startActivity(i);
				}
			}
		});

		return view;
	}


}
