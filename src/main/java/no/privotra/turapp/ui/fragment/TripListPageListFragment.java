/*
 * Shows a searchable list of trips, limited by the fragment's arguments to favorites, one category
 * id, or all trips when neither is given. onCreateView inflates the layout, initContent picks the
 * matching query on the app object, and initTripList wraps that cursor in a ResourceCursorAdapter
 * that binds each row and re-runs the same kind of query with the typed text whenever the search
 * field changes. initSearch wires the text field, the Enter key and the clear icon to that
 * adapter, and tapping a row or pressing Enter opens TripActivity with the row's TripId.
 * refreshListView swaps in a fresh cursor on the stored root view and adapter, so it needs
 * onCreateView to have run first.
 */
package no.privotra.turapp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.ResourceCursorAdapter;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import no.privotra.turapp.R;
import no.privotra.turapp.ui.activity.TripActivity;
import no.privotra.turapp.util.ResourceUtil;
import no.privotra.turapp.util.TripUtil;

public class TripListPageListFragment extends TurAppBaseFragment {

	/**
	 * Argument keys read by the getters below; favorites is checked before category wherever a
	 * query is chosen.
	 */
	public final static String ARGUMENT_FILTER_BY_CATEGORY = "FILTER_BY_CATEGORY";
	public final static String ARGUMENT_FILTER_BY_FAVORITES = "FILTER_BY_FAVORITES";

	/**
	 * Returns -1 when no category argument is set, which initContent and runQuery treat as no
	 * category filter; an arguments bundle must have been set.
	 */
	private Long getFilterByCategory() {
		return getArguments().getLong(ARGUMENT_FILTER_BY_CATEGORY, -1);
	}

	private Boolean getFilterByFavorites() {
		return getArguments().getBoolean(ARGUMENT_FILTER_BY_FAVORITES, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_trip_list_page_list, container, false);

		// The cursor ends up in the adapter built by initTripList; initSearch's listeners fetch
		// the adapter only when an event fires, so calling initSearch first works.
		Cursor cursor = initContent();
		initSearch(rootView, cursor);
		initTripList(rootView, cursor);

		return rootView;
	}

	public Cursor initContent() {
		Cursor cursor;

		// Favorites take precedence: with favorites true and category 5, only favorites are loaded
		// and the category is ignored.
		if (getFilterByFavorites()) {
			cursor = getTurApp().getFavoriteTrips();
		} else if (getFilterByCategory() == -1) {
			cursor = getTurApp().getAllTrips();
		} else {
			cursor = getTurApp().getAllTrips(getFilterByCategory());
		}

		return cursor;
	}

	private void initSearch(final View view, Cursor cursor) {

		final ListView listView = (ListView) view
				.findViewById(R.id.activity_trip_list_listview);

		EditText editText = (EditText) view
				.findViewById(R.id.activity_trip_list_edittext);
		// Plain text class combined with the visible-password variation, so input is shown
		// unmasked while the keyboard treats it as password-style text.
		editText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				ResourceCursorAdapter tripAdapter = (ResourceCursorAdapter) listView
						.getAdapter();
				// The adapter's filter runs the FilterQueryProvider set in initTripList off the
				// main thread and swaps in the returned cursor; e.g. typing to in an unfiltered
				// list runs getAllTrips with to.
				tripAdapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		editText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				boolean result = false;

				// Only the key-down half of Enter is handled; the matching up event still returns
				// false.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {

					ListView listView = (ListView) view
							.findViewById(R.id.activity_trip_list_listview);
					ResourceCursorAdapter tripAdapter = (ResourceCursorAdapter) listView
							.getAdapter();

					// With at least one match the first row of the current, possibly filtered,
					// list is opened; with none, Enter is still consumed but nothing opens.
					if (tripAdapter.getCount() > 0) {
						Cursor cursor = (Cursor) tripAdapter.getItem(0);
						Intent i = new Intent(getActivity(), TripActivity.class);
						i.putExtra(TripActivity.EXTRA_TRIP,
								cursor.getLong(cursor
										.getColumnIndex("TripId")));
						startActivity(i);
					}

					result = true;
				}

				return result;
			}
		});

		ImageView imageView = (ImageView) view
				.findViewById(R.id.activity_trip_list_clear_imageview);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				EditText editText = (EditText) view
						.findViewById(R.id.activity_trip_list_edittext);
				// Setting empty text fires onTextChanged, so the list is re-filtered with an empty
				// string.
				editText.setText("");
			}

		});

	}

	private void initTripList(View view, Cursor cursor) {

		ListView listView = (ListView) view
				.findViewById(R.id.activity_trip_list_listview);

		// Create the adapter only once
		if (listView.getAdapter() == null) {

			// Flags 0 means the adapter neither requeries nor watches the cursor itself; new
			// cursors arrive only through the filter or changeCursor in refreshListView.
			tripAdapter = new ResourceCursorAdapter(getActivity(),
					R.layout.listitem_trip, cursor, 0) {
				@Override
				public void bindView(View view, Context context, Cursor cursor) {

					// Columns are looked up by name on every bind, so every query used here must
					// return MaximumHeight, MinimumHeight, Difficulty, ImagePath, Name, HoursFrom,
					// HoursTo and TripId.
					int maximumHeight = cursor.getInt(cursor
							.getColumnIndex("MaximumHeight"));
					int minimumHeight = cursor.getInt(cursor
							.getColumnIndex("MinimumHeight"));
					int difficulty = cursor.getInt(cursor
							.getColumnIndex("Difficulty"));

					// Bind altitude
					TextView altitudeTextView = (TextView) view
							.findViewById(R.id.listitem_trip_altitude_textview);
					altitudeTextView.setText(String.valueOf(maximumHeight));

					// Bind difficulty
					TextView difficultyTextView = (TextView) view
							.findViewById(R.id.listitem_trip_difficulty_textview);
					difficultyTextView
							.setText(ResourceUtil.getDifficultyStringResourceId(difficulty).intValue());

					// Bind difficulty
					ImageView difficultyImageView = (ImageView) view
							.findViewById(R.id.listitem_trip_difficulty_imageview);
					difficultyImageView
							.setImageResource(ResourceUtil.getSimpleDifficultyDrawableResourceId(difficulty));

					// Bind elevation text
					if (TripUtil.doesTripHasElevation(minimumHeight,
							maximumHeight)) {
						// Visibility is set in both branches because rows are recycled; without
						// the else a reused row would keep the previous trip's elevation. E.g.
						// heights 300 and 1200 show 900 through fragment_trip_page_fact_elevation.
						view.findViewById(R.id.listitem_trip_elevation_image)
								.setVisibility(TextView.VISIBLE);
						view.findViewById(R.id.listitem_trip_elevation_textview)
								.setVisibility(TextView.VISIBLE);

						TextView heightTextView = (TextView) view
								.findViewById(R.id.listitem_trip_elevation_textview);
						heightTextView.setText(getString(
								R.string.fragment_trip_page_fact_elevation,
								maximumHeight - minimumHeight));
					} else {
						view.findViewById(R.id.listitem_trip_elevation_image)
								.setVisibility(TextView.GONE);
						view.findViewById(R.id.listitem_trip_elevation_textview)
								.setVisibility(TextView.GONE);
					}

					// Bind image view url
					ImageView iconImageView = (ImageView) view
							.findViewById(R.id.listitem_trip_icon_imageview);
					iconImageView.setBackgroundDrawable(null);

					// Bind image view url with Picasso Lib
					Integer maxDimension = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP,
							44,
							TripListPageListFragment.this.getResources()
									.getDisplayMetrics());
					// The 44 dip target is first converted to pixels, e.g. 88 px at density 2.0,
					// and the image at ImagePath is resized to that square before Picasso puts it
					// into the recycled icon view.
					Picasso.with(iconImageView.getContext())
							.load(cursor.getString(cursor
									.getColumnIndex("ImagePath")))
							.resize(maxDimension, maxDimension)
							.into(iconImageView);

					// Bind name
					TextView nameTextView = (TextView) view
							.findViewById(R.id.listitem_trip_name_textview);
					// A null Name would throw here, since toUpperCase is called directly on the
					// column value.
					nameTextView.setText(cursor.getString(cursor
							.getColumnIndex("Name")).toUpperCase());

					// Bind duration
					double hoursFrom = cursor.getDouble(cursor
							.getColumnIndex("HoursFrom"));
					double hoursTo = cursor.getDouble(cursor
							.getColumnIndex("HoursTo"));

					// Same recycle-safe show and hide pattern as the elevation block, here for the
					// hour range.
					if (TripUtil.doesTripHasTimeEstimation(hoursFrom, hoursTo)) {
						view.findViewById(R.id.listitem_trip_time_image)
								.setVisibility(TextView.VISIBLE);
						view.findViewById(R.id.listitem_trip_time_textview)
								.setVisibility(TextView.VISIBLE);

						TextView duration = (TextView) view
								.findViewById(R.id.listitem_trip_time_textview);
						duration.setText(getString(
								R.string.fragment_trip_page_fact_duration,
								hoursFrom, hoursTo));
					} else {
						view.findViewById(R.id.listitem_trip_time_image)
								.setVisibility(TextView.GONE);
						view.findViewById(R.id.listitem_trip_time_textview)
								.setVisibility(TextView.GONE);
					}
				}
			};
			// Mirrors initContent's branch order, adding the search text to each of the three
			// queries.
			tripAdapter.setFilterQueryProvider(new FilterQueryProvider() {

				@Override
				public Cursor runQuery(CharSequence searchText) {
					Cursor cursor;
					if (getFilterByFavorites()) {
						cursor = getTurApp().getFavoriteTrips(
								searchText.toString());
					} else if (getFilterByCategory() == -1) {
						cursor = getTurApp().getAllTrips(searchText.toString());
					} else {
						cursor = getTurApp().getAllTrips(getFilterByCategory(),
								searchText.toString());
					}
					return cursor;
				}

			});
			listView.setAdapter(tripAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					Intent i = new Intent(getActivity(), TripActivity.class);
					// The adapter item at pos is the cursor moved to that row, so TripId is read
					// for the tapped trip; the id parameter is not used.
					Cursor cursor = (Cursor) parent.getAdapter().getItem(pos);
					i.putExtra(TripActivity.EXTRA_TRIP,
							cursor.getLong(cursor
									.getColumnIndex("TripId")));
					startActivity(i);
				}
			});
		}

	}

	/* Used for search */
	private ResourceCursorAdapter tripAdapter;

	/**
	 * Kept from onCreateView so refreshListView can reuse the same inflated list view.
	 */
	private View rootView;


	/**
	 * Must run after onCreateView, because tripAdapter and rootView stay null until then.
	 */
	@Override
	public View refreshListView() {
		// Gives the adapter a fresh query and closes the old cursor; initTripList below returns at
		// once because an adapter is already set.
		tripAdapter.changeCursor(initContent());
		initTripList(rootView, tripAdapter.getCursor());
		return rootView;
	}

	/**
	 * Returns null until onCreateView has built the adapter.
	 */
	public ResourceCursorAdapter getTripAdapter() {
		return tripAdapter;
	}

}
