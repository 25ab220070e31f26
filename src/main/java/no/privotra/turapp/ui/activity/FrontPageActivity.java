/*
 * Builds the start screen in one of two layouts, chosen by the app's front page feature. With
 * "map" it shows a category list and a map of trip starting points. Otherwise it shows a category
 * list and a paged trip slider with left and right arrow buttons. Tapping a category opens the
 * trip list filtered by that category's id. On certain open counts a dialog offers a store page,
 * and location updates rebuild the slider from the current trip list.
 */
package no.privotra.turapp.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ResourceCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.negusoft.holoaccent.AccentHelper;

import java.util.List;

import no.privotra.turapp.R;
import no.privotra.turapp.domain.Trip;
import no.privotra.turapp.task.TurAppLocationAwareActivity;
import no.privotra.turapp.ui.adapter.FrontPageTripPagerAdapter;
import no.privotra.turapp.util.MapUtil;
import no.privotra.turapp.util.ResourceUtil;

public class FrontPageActivity extends TurAppLocationAwareActivity {
	/**
	 * Set only by initTripSlider, so it stays null in the map layout. onLocationUpdate relies on
	 * that null to tell the two layouts apart.
	 */
	private ViewPager tripSliderViewPager;
	/**
	 * Kept as a field so the camera listener in initMap can reach it. It stays null when the map
	 * fragment returns no map.
	 */
	private GoogleMap mapView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than exactly "map" falls through to the images layout. In both cases the
        // palette's accent color paints the header text view.
        if (this.getTurApp().frontpageFeature.equals("map")) {
            setContentView(R.layout.activity_front_page_with_map);
            findViewById(R.id.activity_front_page_with_map_activities_textview).setBackgroundColor(
                    AccentHelper.getPalette(this).accentColor);
        } else {
            setContentView(R.layout.activity_front_page_with_images);
            findViewById(R.id.activity_front_page_with_images_activities_textview).setBackgroundColor(
                    AccentHelper.getPalette(this).accentColor);
        }

        // The same test is repeated here. The list view id and the map or slider setup must match
        // the layout inflated above, because findViewById only finds views of that layout.
        if(this.getTurApp().frontpageFeature.equals("map")) {
        	this.initCategoryList(R.id.activity_front_page_with_map_categories_listview);
			this.initMap();
        } else {
        	this.initCategoryList(R.id.activity_front_page_with_images_categories_listview);
			this.initTripSlider();
			this.initTripSliderButtons();
        }

        // show dialog
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The dialog shows on the 0th, 5th, 15th and 30th count of "openAppCount", which
        // TurAppApplication raises on every start.
        int counter = sharedPref.getInt("openAppCount", 0);
        // These are exact matches, so counts such as 6 or 31 show nothing, and after 30 the dialog
        // never appears again.
        if(counter == 0 || counter == 5 || counter == 15 || counter == 30) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Get the layout inflater
            LayoutInflater inflater = this.getLayoutInflater();
            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            builder.setView(inflater.inflate(R.layout.outtt_dialog, null));
            builder.setPositiveButton(getString(R.string.outtt_update_download), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Uri uri = Uri.parse("market://details?id=no.turapp.instance.selje");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the store screen out of the activity history once the user
                    // leaves it.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startStoreActivity(goToMarket, "no.turapp.instance.selje");

                }
            });
            // The cancel listener does nothing on purpose, because an AlertDialog dismisses itself
            // when any of its buttons is pressed.
            builder.setNegativeButton(getString(R.string.outtt_update_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            // getButton only returns buttons once the dialog has been shown, so this styling must
            // come after dialog.show(). The null checks cover a button that is absent.
            Button negativeButton = dialog.getButton(Dialog.BUTTON_NEGATIVE);
            if(negativeButton != null) {
                negativeButton.setBackgroundColor(getResources().getColor(R.color.outtgray));
                negativeButton.setTextColor(Color.WHITE);
            }
            Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
            if(positiveButton != null) {
                positiveButton.setBackgroundColor(getResources().getColor(R.color.outtgray));
                positiveButton.setTextColor(Color.WHITE);
            }
        }
    }
	
	/**
	 * Only valid with the images layout. Each tap re-finds the pager by id instead of using
	 * tripSliderViewPager.
	 */
	public void initTripSliderButtons() {
		ImageView leftButton = (ImageView)this.findViewById(R.id.activity_front_page_with_images_left_button);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ViewPager viewPager = (ViewPager)FrontPageActivity.this.findViewById(R.id.activity_front_page_with_images_trips_viewpager);
				Integer currentPage = viewPager.getCurrentItem();
				// Stops at page 0, so the left arrow never asks for a negative page.
				if(currentPage > 0) {
					viewPager.setCurrentItem(currentPage-1);
				}
			}
		});

		ImageView rightButton = (ImageView)this.findViewById(R.id.activity_front_page_with_images_right_button);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewPager viewPager = (ViewPager)FrontPageActivity.this.findViewById(R.id.activity_front_page_with_images_trips_viewpager);
				Integer currentPage = viewPager.getCurrentItem();
				Integer pageCount = viewPager.getAdapter().getCount();
				// The check is against the adapter count, and ViewPager clamps an index past the
				// last page. On the last page a tap therefore leaves the pager where it is.
				if(currentPage < pageCount) {
					viewPager.setCurrentItem(currentPage+1);
				}
			}
		});
	}
	
	/**
	 * Binds the app's category cursor to the given list view. Each row shows the icon, the name
	 * and the trip count in parentheses; a TripCount of 4 shows as "(4)". A tap starts
	 * TripListActivity with that row's CategoryId.
	 */
	private void initCategoryList(Integer listViewResource) {
		
		this.getTurApp().stdOutAllCategories();
		
		// Flag 0 means the adapter neither registers a content observer nor requeries on its own.
		// Columns are looked up by name, so the cursor must contain Icon, Name, TripCount and
		// CategoryId, plus the _id column that CursorAdapter needs.
		ResourceCursorAdapter categoryAdapter = new ResourceCursorAdapter(FrontPageActivity.this, R.layout.listitem_category, this.getTurApp().getAllCategories(), 0) {
            @Override
            public void bindView(View view, Context context, Cursor cursor) {
            	String categoryIcon = cursor.getString(cursor.getColumnIndex("Icon"));
                String categoryName = cursor.getString(cursor.getColumnIndex("Name"));
                
                TextView nameTextView = (TextView)view.findViewById(R.id.listitem_category_name_textview);
                nameTextView.setText(categoryName);
                
                TextView countTextView = (TextView)view.findViewById(R.id.listitem_category_count_textview);
                countTextView.setText("("+cursor.getInt(cursor.getColumnIndex("TripCount"))+")");
                
                ImageView imageView = (ImageView)view.findViewById(R.id.listitem_category_icon_imageview);
                imageView.setImageResource(ResourceUtil.getCategoryDrawableResourceId(categoryIcon));
            }
        };
		
        ListView listView = (ListView)this.findViewById(listViewResource);
		listView.setAdapter(categoryAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(FrontPageActivity.this, TripListActivity.class);
				// For a cursor adapter, the item at a position is the cursor moved to that row.
				// The CategoryId read here therefore belongs to the tapped category.
				Cursor cursor = (Cursor)parent.getAdapter().getItem(position);
	            i.putExtra(TripListActivity.EXTRA_FILTER_BY_CATEGORY, cursor.getLong(cursor.getColumnIndex("CategoryId")));
	            startActivity(i);
		  }
		});
	}
	
	/**
	 * Fills the pager with every trip from getAllTrips and starts on the first page. The pager is
	 * stored so onLocationUpdate can replace its adapter later.
	 */
	public void initTripSlider() {
		FrontPageTripPagerAdapter tripsAdapter = new FrontPageTripPagerAdapter(this.getSupportFragmentManager(), this.getTurApp().getAllTrips());
		this.tripSliderViewPager = (ViewPager)this.findViewById(R.id.activity_front_page_with_images_trips_viewpager);
		this.tripSliderViewPager.setAdapter(tripsAdapter);
		
		this.tripSliderViewPager.setCurrentItem(0);
	}
	
	/**
	 * The map fragment must already be part of the inflated map layout. When getMap returns null,
	 * no markers are added and no centering is scheduled.
	 */
	private void initMap() {
		SupportMapFragment mapFragment = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.activity_front_page_with_map_mapview);
        mapView = mapFragment.getMap();

        if (mapView != null) {
        	// The map is built from getTrips, while the slider uses getAllTrips.
        	final List<Trip> trips = this.getTurApp().getTrips();
        	
        	MapUtil.initMapView(this, mapView);
        	final List<LatLng> points = MapUtil.addStartingPoints(this, mapView, trips);
        	
        	// -- MAGIC CODE -- START
        	// A hacky solution to centering/focusing a map containing latlng objects based on their relative coordinates.
        	mapView.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
    			@Override
    			public void onCameraChange(CameraPosition position) {
    				MapUtil.centerAndZoom(mapView, points);
                	mapView.setOnCameraChangeListener(null);
                }
    		});
        	// -- MAGIC CODE -- END
        }
    }

	@Override
	public Boolean isActionBarHidden() {
		return false;
	}

	@Override
	public Boolean isActionBarBackButtonVisible() {
		return false;
	}

	@Override
	public String getActionBarTitle() {
		// The short name is used as stored here, while the about screen shows it in upper case.
		return this.getTurApp().getDestination().shortName;
	}

	@Override
	public void onAsyncTaskCompleted(Class clazz, Boolean result) {

	}

	/**
	 * Only the images layout has a slider. A fresh adapter built from getAllTrips replaces the old
	 * one, so the pages reflect the trip list as it is now.
	 */
	@Override
	public void onLocationUpdate() {
		if(this.tripSliderViewPager != null) {
			this.tripSliderViewPager.setAdapter(new FrontPageTripPagerAdapter(this.getSupportFragmentManager(), this.getTurApp().getAllTrips()));
			this.tripSliderViewPager.getAdapter().notifyDataSetChanged();
			this.tripSliderViewPager.refreshDrawableState();			
		} else {
			// This branch is reached in the map layout. There the map is not refreshed on location
			// updates; the update is only logged.
			Log.d("turapp", "FrontPageActivity.refreshListView() else");
		}

	}
}
