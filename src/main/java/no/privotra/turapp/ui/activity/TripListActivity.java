/*
 * Lists trips, optionally filtered by a category id or by favourites through intent extras.
 * Portrait and landscape use different fragments in one container. init picks the fragment by
 * orientation, passes the filters as arguments, shows it and refreshes the action bar. It runs on
 * create, on every configuration change and after each location update. The action bar is hidden
 * in landscape.
 */
package no.privotra.turapp.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import no.privotra.turapp.R;
import no.privotra.turapp.domain.Category;
import no.privotra.turapp.task.TurAppLocationAwareActivity;
import no.privotra.turapp.ui.fragment.TripListPageLandscapeFragment;
import no.privotra.turapp.ui.fragment.TripListPageListFragment;
import no.privotra.turapp.ui.fragment.TurAppBaseFragment;

public class TripListActivity extends TurAppLocationAwareActivity {
	/**
	 * The fragment currently shown; each init replaces it with a new instance, and
	 * onLocationUpdate reads it.
	 */
	private TurAppBaseFragment fragment;
	
	public static final String EXTRA_FILTER_BY_CATEGORY = "filterByCategory";
	public static final String EXTRA_FILTER_BY_FAVORITES = "filterByFavorites";
	
	private Long getFilterByCategory() {
		// -1 means no category filter.
		return getIntent().getLongExtra(EXTRA_FILTER_BY_CATEGORY, -1);
	}

	private Boolean getFilterByFavorites() {
		return getIntent().getBooleanExtra(EXTRA_FILTER_BY_FAVORITES, false);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_list);
		init();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		init();
	}
	
	private void init() {
		if(isLandscape()) {
			this.fragment = new TripListPageLandscapeFragment();
			showLandscape();
		} else {
			this.fragment = new TripListPageListFragment();
			// showTrip and showLandscape run the same steps; only the fragment type chosen here
			// differs.
			showTrip();
		}
		onResumeActionBar();
	}
	
	private void showLandscape() {
		initFragment(fragment);
		showFragment(fragment);
	}

	public void showTrip() {
		Log.d("turapp", "showTrip");
		initFragment(fragment);
		showFragment(fragment);
		Log.d("turapp", fragment.toString());
		Log.d("turapp", "showTrip done");
	}
	
	@Override
	public Boolean isActionBarHidden() {
		return isLandscape();
	}
	
	@Override
	public Boolean isActionBarBackButtonVisible() {
		return true;
	}

	@Override
	public String getActionBarTitle() {
		// Favourites win over a category: with favourites true and category 5, the "my trips"
		// header is shown.
		if(getFilterByFavorites()) {
			return getString(R.string.activity_trip_list_my_trips_header);
		} else if(getFilterByCategory() == -1) {
			return getString(R.string.activity_trip_list_all_trips_header);
		} else {
			// Looked up on every action-bar refresh; category.name is read with no null check.
			Category category = getTurApp().getCategory(getFilterByCategory());
			return category.name;
		}
	}

	@Override
	public void onAsyncTaskCompleted(Class clazz, Boolean errorOccurred) {
		//Do nothing
	}

	public void initFragment(Fragment fragment) {
		Log.d("turapp", "initFragment");
    	Bundle bundle = new Bundle();
    	// The argument keys differ from the intent extra names, so the fragments must read
    	// FILTER_BY_CATEGORY and FILTER_BY_FAVORITES.
    	bundle.putLong("FILTER_BY_CATEGORY", getFilterByCategory());
    	bundle.putBoolean("FILTER_BY_FAVORITES", getFilterByFavorites());
    	fragment.setArguments(bundle);
		Log.d("turapp", "initFragment done");
	}
	
	public void showFragment(Fragment fragment) {
		Log.d("turapp", "showFragment");
		getSupportFragmentManager().beginTransaction().replace(R.id.activity_trip_list_content, fragment)
				.commitAllowingStateLoss();
		Log.d("turapp", "showFragment done");
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onLocationUpdate() {
		Log.d("turapp", "TripListActivity.refreshListView()");
		// Stays null until init has run once.
		if(fragment != null) {
			fragment.refreshListView();
			// init then swaps the refreshed fragment for a new instance built with the same
			// arguments.
			init();
		} else {
			Log.d("turapp", "TripListActivity.refreshListView() else");
		}
	}
}
