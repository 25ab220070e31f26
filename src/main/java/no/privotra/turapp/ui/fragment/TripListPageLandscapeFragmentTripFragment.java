/*
 * Shows one trip as a page in a landscape pager. createInstance packs the trip's id, name, image
 * location, height, hour range, difficulty and four season flags into the fragment's arguments,
 * and onCreateView reads them back by the same string keys to fill the layout. The image is
 * cleared and then handed to a background task, the difficulty becomes both text and an icon
 * through ResourceUtil, and each season flag picks one of two drawables. Previous and next arrows
 * move the hosting activity's ViewPager, and tapping the image opens TripActivity for the stored
 * trip id. Keys in createInstance and onCreateView must stay identical, since a missing key reads
 * back as zero, false or null.
 */
package no.privotra.turapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import no.privotra.turapp.R;
import no.privotra.turapp.task.LoadImageAsyncTask;
import no.privotra.turapp.ui.activity.TripActivity;
import no.privotra.turapp.util.ResourceUtil;

public class TripListPageLandscapeFragmentTripFragment extends TurAppBaseFragment {

	/**
	 * Empty public constructor so the system can recreate the fragment; all per-trip state lives
	 * in the arguments bundle.
	 */
	public TripListPageLandscapeFragmentTripFragment() {
	}

	/**
	 * tripId is unboxed by putLong, so a null id throws here; the other values go into the bundle
	 * unchanged.
	 */
	public static TripListPageLandscapeFragmentTripFragment createInstance(
			Long tripId, String name, String imageName, String imagePath,
			int maximumHeight, double hoursFrom, double hoursTo,
			int difficulty, boolean isSummerSeason, boolean isWinterSeason,
			boolean isSpringSeason, boolean isAutumnSeason) {

		Bundle args = new Bundle();
		args.putLong("tripId", tripId);
		args.putString("name", name);
		args.putString("imageName", imageName);
		args.putString("imagePath", imagePath);
		args.putInt("maximumHeight", maximumHeight);
		args.putDouble("hoursFrom", hoursFrom);
		args.putDouble("hoursTo", hoursTo);
		args.putInt("difficulty", difficulty);
		args.putBoolean("isSummerSeason", isSummerSeason);
		args.putBoolean("isWinterSeason", isWinterSeason);
		args.putBoolean("isSpringSeason", isSpringSeason);
		args.putBoolean("isAutumnSeason", isAutumnSeason);

		TripListPageLandscapeFragmentTripFragment fragment = new TripListPageLandscapeFragmentTripFragment();
		// Arguments survive fragment recreation, which is why the values are put here rather than
		// into fields.
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.fragment_trip_list_page_landscape_trip, container,
				false);

		ImageView imageView = (ImageView) view
				.findViewById(R.id.fragment_trip_list_trip_imageview);
		// Clears any earlier bitmap so the view starts empty before the background task is started
		// with the image name and path.
		imageView.setImageBitmap(null);
		LoadImageAsyncTask task = new LoadImageAsyncTask(getTurApp(),
				imageView, getArguments().getString("imageName"), getArguments()
						.getString("imagePath"));
		task.execute();

		TextView nameTextView = (TextView) view
				.findViewById(R.id.fragment_trip_list_trip_title_textview);
		nameTextView.setText(getArguments().getString("name"));

		TextView altitudeTextView = (TextView) view
				.findViewById(R.id.fragment_trip_list_trip_height_textview);
		// Height and hour range are passed as format arguments to string resources; e.g. hoursFrom
		// 2.5 and hoursTo 4.0 are both handed to fragment_trip_page_fact_duration.
		altitudeTextView.setText(getString(
				R.string.fragment_trip_page_fact_maximum_height,
				getArguments().getInt("maximumHeight")));

		TextView durationTextView = (TextView) view
				.findViewById(R.id.fragment_trip_list_trip_duration_textview);
		durationTextView.setText(getString(
				R.string.fragment_trip_page_fact_duration,
				getArguments().getDouble("hoursFrom"),
				getArguments().getDouble("hoursTo")));

		TextView difficultyTextView = (TextView) view
				.findViewById(R.id.fragment_trip_list_trip_difficulty_textview);
		// The same difficulty int selects both the label resource here and the simple icon below,
		// so text and icon come from one value.
		difficultyTextView.setText(ResourceUtil.getDifficultyStringResourceId(
				getArguments().getInt("difficulty")).intValue());

		ImageView difficultyImageView = (ImageView) view
				.findViewById(R.id.fragment_trip_list_trip_difficulty_imageview);
		difficultyImageView
				.setImageResource(ResourceUtil.getSimpleDifficultyDrawableResourceId(getArguments()
						.getInt("difficulty")));
		
		ImageView summerImageView = (ImageView) view
				.findViewById(R.id.fragment_trip_list_trip_summer_imageview);
		// Each season flag chooses the _1 drawable when set and the _2 drawable otherwise; autumn,
		// winter and spring repeat this pattern.
		if (getArguments().getBoolean("isSummerSeason")) {
			summerImageView.setImageResource(R.drawable.summer_1);
		}
		else {
			summerImageView.setImageResource(R.drawable.summer_2);
		}

		ImageView autumnImageView = (ImageView) view
				.findViewById(R.id.fragment_trip_list_trip_autumn_imageview);
		if (getArguments().getBoolean("isAutumnSeason")) {
			autumnImageView.setImageResource(R.drawable.fall_1);
		}
		else {
			autumnImageView.setImageResource(R.drawable.fall_2);
		}
		
		ImageView winterImageView = (ImageView) view
				.findViewById(R.id.fragment_trip_list_trip_winter_imageview);
		if (getArguments().getBoolean("isWinterSeason")) {
			winterImageView.setImageResource(R.drawable.winter_1);
		}
		else {
			winterImageView.setImageResource(R.drawable.winter_2);
		}
		
		ImageView springImageView = (ImageView) view
				.findViewById(R.id.fragment_trip_list_trip_spring_imageview);
		if (getArguments().getBoolean("isSpringSeason")) {
			springImageView.setImageResource(R.drawable.spring_1);
		}
		else {
			springImageView.setImageResource(R.drawable.spring_2);
		}

		ImageView previous = (ImageView) view
				.findViewById(R.id.fragment_trip_list_trip_previous_button);
		previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The pager is looked up in the hosting activity on every click, so these arrows
				// only work while the activity's layout contains
				// activity_trip_list_landscape_viewpager.
				ViewPager viewPager = (ViewPager) getActivity().findViewById(
						R.id.activity_trip_list_landscape_viewpager);
				Integer currentPage = viewPager.getCurrentItem();
				// Stops at the first page: from page 0 nothing happens, from page 3 the pager
				// moves to page 2.
				if (currentPage > 0) {
					viewPager.setCurrentItem(currentPage - 1);
				}
			}
		});

		ImageView next = (ImageView) view
				.findViewById(R.id.fragment_trip_list_trip_next_button);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ViewPager viewPager = (ViewPager) getActivity().findViewById(
						R.id.activity_trip_list_landscape_viewpager);
				Integer currentPage = viewPager.getCurrentItem();
				Integer pageCount = viewPager.getAdapter().getCount();
				if (currentPage < pageCount) {
					viewPager.setCurrentItem(currentPage + 1);
				}
			}
		});

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the detail screen with the trip id from the arguments, passed as a long
				// extra under TripActivity.EXTRA_TRIP.
				Intent i = new Intent(getActivity(), TripActivity.class);
				i.putExtra(TripActivity.EXTRA_TRIP, getArguments().getLong("tripId"));
				startActivity(i);
			}

		});

		return view;
	}

}
