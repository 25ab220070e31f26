/*
 * Shows one trip, found by the id in the intent, as facts, map and weather pages, each a fragment
 * swapped into one container. selectedTab (0 facts, 1 map, 2 weather) is the shared state: tab
 * clicks and configuration changes set or keep it and then call init, which rebuilds the tabs and
 * the page. In landscape on tab 0, a landscape fragment replaces the tabbed page and the right
 * action-bar button gets a different icon. onCreate always starts on tab 0.
 */
package no.privotra.turapp.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import no.privotra.turapp.R;
import no.privotra.turapp.domain.Trip;
import no.privotra.turapp.ui.fragment.TripPageFactFragment;
import no.privotra.turapp.ui.fragment.TripPageLandscapeFragment;
import no.privotra.turapp.ui.fragment.TripPageMapFragment;
import no.privotra.turapp.ui.fragment.TripPageWeatherFragment;
import no.privotra.turapp.ui.widget.MyActionBar;

public class TripActivity extends TurAppBaseActivity {
	/**
	 * Intent extra key for the trip id; initFragment reuses it as the fragment argument key.
	 */
	public static final String EXTRA_TRIP = "trip";
	
	private Trip trip;
	private Integer selectedTab;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilds for the new orientation while keeping selectedTab. On the map tab, rotating to
		// landscape keeps the map, since the landscape page is only used for tab 0.
		init();
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip);
		
		// Uses -1 when the extra is missing; trip.tripId and trip.name are later read with no null
		// check.
		this.trip = getTurApp().getTrip(getIntent().getLongExtra(EXTRA_TRIP, -1));
		this.selectedTab = 0;
		
		init();
	}

	private void showFacts() {
		this.selectedTab = 0;
		Fragment fragment = new TripPageFactFragment();
		initFragment(fragment);
		showFragment(fragment);
	}

	private void showWeather() {
		this.selectedTab = 2;
		Fragment fragment = new TripPageWeatherFragment();
		initFragment(fragment);
		showFragment(fragment);
	}

	private void showMap() {
		this.selectedTab = 1;
		Fragment fragment = new TripPageMapFragment();
		initFragment(fragment);
		showFragment(fragment);
	}

	private void showLandscape() {
		// The landscape page shares index 0 with facts, so rotating back to portrait shows the
		// facts page.
		this.selectedTab = 0;
		Fragment fragment = new TripPageLandscapeFragment();
		initFragment(fragment);
		showFragment(fragment);
	}

	@Override
	protected void showSearchButton() {
		// Mirrors the test in init: in landscape on tab 0, the right button shows the turnthephone
		// icon with an empty click handler instead of search.
		if(isLandscape() && selectedTab == 0) {
			final MyActionBar actionBar = (MyActionBar) findViewById(R.id.actionbar);
			if(actionBar != null) {
				actionBar.setRightButton(R.drawable.turnthephone, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				});
			}
		} else {
			super.showSearchButton();
		}
	}

	private void init() {
		// Clears the old tabs first, because init runs on every click and rotation and would
		// otherwise add duplicates. The landscape tab-0 branch leaves no tabs at all.
		removeTabs();
		if(isLandscape() && selectedTab == 0) {
			showLandscape();
		} else {
			initActionBarTabs();
			if(selectedTab == 0) {
				showFacts();
			} else if(selectedTab == 1) {
				showMap();
			} else if(selectedTab == 2) {
				showWeather();
			}
		}
		// Reapplies the action bar; through showSearchButton, this picks the right button for the
		// current tab and orientation.
		onResumeActionBar();
	}
	
    private void initActionBarTabs() {
    	addTab(0, getString(R.string.activity_trip_facts_tab), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedTab = 0;
				init();
			}
		});
    	addTab(1, getString(R.string.activity_trip_map_tab), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedTab = 1;
				init();
			}
		});
    	addTab(2, getString(R.string.activity_trip_weather_tab), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedTab = 2;
				init();
			}
		});
    	
		// Highlights the current tab after all three have been added.
		selectTab(selectedTab);
	}
    
	/**
	 * Skips super, so nothing is written to the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	public void initFragment(Fragment fragment) {
    	Bundle bundle = new Bundle();
    	// Fragments receive only the trip id and must look the trip up themselves.
    	bundle.putLong(EXTRA_TRIP, trip.tripId);
    	fragment.setArguments(bundle);
	}
	
	public void showFragment(Fragment fragment) {
		// commitAllowingStateLoss lets the replace run even after state is saved, where commit
		// would throw.
		getSupportFragmentManager().beginTransaction().replace(R.id.activity_trip_content, fragment)
				.commitAllowingStateLoss();
	}
	
	@Override
	public void onAsyncTaskCompleted(Class clazz, Boolean errorOccurred) {
		//Do nothing
	}

	@Override
	public Boolean isActionBarHidden() {
		return false;
	}

	@Override
	public Boolean isActionBarBackButtonVisible() {
		return true;
	}

	@Override
	public String getActionBarTitle() {
		return trip.name;
	}
}
