/*
 * Shows trips in a landscape view pager, one page per trip, from a cursor chosen by the fragment's
 * arguments. The favourites flag selects favourite trips; otherwise a category id selects that
 * category's trips, and without one all trips are shown. refreshListView returns no view.
 */
package no.privotra.turapp.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import no.privotra.turapp.R;
import no.privotra.turapp.ui.adapter.TripListPageTripPagerAdapter;

public class TripListPageLandscapeFragment extends TurAppBaseFragment {
	
	public static final String ARGUMENT_FILTER_BY_CATEGORY = "FILTER_BY_CATEGORY";
	public static final String ARGUMENT_FILTER_BY_FAVORITES = "FILTER_BY_FAVORITES";
	
	private Long getFilterByCategory() {
		// -1 stands for "no category" and is also what a missing argument yields.
		return getArguments().getLong(ARGUMENT_FILTER_BY_CATEGORY, -1L);
	}
	
	private Boolean getFilterByFavorites() {
		return getArguments().getBoolean(ARGUMENT_FILTER_BY_FAVORITES, false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_trip_list_page_landscape, container, false);
		
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.activity_trip_list_landscape_viewpager);
		
		Cursor cursor;

		// The favourites flag is checked first, so a bundle carrying both a category and the flag
		// shows favourites.
		if (getFilterByFavorites()) {
			cursor = getTurApp().getFavoriteTrips();
		} else if (getFilterByCategory() == -1L) {
			cursor = getTurApp().getAllTrips();
		} else {
			cursor = getTurApp().getAllTrips(getFilterByCategory());
		}
		
		TripListPageTripPagerAdapter adapter = new TripListPageTripPagerAdapter(getChildFragmentManager(), cursor);
		viewPager.setAdapter(adapter);
		// The pager always opens on the first trip, whichever filter produced the cursor.
		viewPager.setCurrentItem(0);
		
		return view;
	}


	@Override
	public View refreshListView() {
		return null;
	}
}
