/*
 * Builds the facts page for one trip. The trip is looked up in the application by the id stored in
 * the fragment's arguments. The first image is loaded in the background, and the text, difficulty
 * and season views are filled from the trip. The duration and height rows are hidden when the trip
 * has no data for them. The two checkboxes write each change straight back to the application, so
 * it holds the stored state and the view only mirrors it.
 */
package no.privotra.turapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import no.privotra.turapp.R;
import no.privotra.turapp.domain.Trip;
import no.privotra.turapp.domain.TripImage;
import no.privotra.turapp.task.LoadImageAsyncTask;
import no.privotra.turapp.ui.activity.DifficultyActivity;
import no.privotra.turapp.ui.activity.TripActivity;
import no.privotra.turapp.util.ResourceUtil;
import no.privotra.turapp.util.TripUtil;

/**
 * Facts tab of the trip page: first image, name, difficulty, duration, heights, seasons,
 * favourite and completed toggles, and the description.
 */
public class TripPageFactFragment extends TurAppBaseFragment {

	/**
	 * The arguments must hold the trip id under EXTRA_TRIP. Bundle.getLong gives 0 when the key is
	 * missing, and that 0 is then passed to getTrip as the id.
	 */
	private Trip getTrip() {
		return getTurApp().getTrip(getArguments().getLong(TripActivity.EXTRA_TRIP));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_trip_page_fact, container, false);
		// Final because the two checkbox listeners below capture it and write to this same trip
		// after onCreateView has returned.
		final Trip trip = getTrip();

		ImageView imageView = (ImageView) view.findViewById(R.id.fragment_trip_page_fact_imageview);
		List<TripImage> images = trip.images();
		// A trip with no images starts no task, so the image view keeps whatever the layout gives
		// it.
		if (!images.isEmpty()) {
			// Only the first image is shown here. Its name is the file name under the app's files
			// that the task reads or fills, and its path is where the task downloads it from when
			// that file is absent.
			LoadImageAsyncTask task = new LoadImageAsyncTask(getTurApp(), imageView, images.get(0).name, images.get(0).path);
			task.execute();
		}

		TextView nameTextView = (TextView) view.findViewById(R.id.fragment_trip_page_fact_name_textview);
		// String.toUpperCase() with no argument uses the device's default locale.
		nameTextView.setText(trip.name.toUpperCase());

		TextView descriptionTextView = (TextView) view.findViewById(R.id.fragment_trip_page_fact_description_textview);
		descriptionTextView.setText(trip.description);

		ImageView difficultyImageView = (ImageView) view.findViewById(R.id.fragment_trip_page_fact_difficulty_imageview);
		difficultyImageView.setImageResource(ResourceUtil.getSimpleDifficultyDrawableResourceId(trip.difficulty));
		TextView difficultyTextView = (TextView) view.findViewById(R.id.fragment_trip_page_fact_difficulty_textview);
		// The resource id comes back boxed and is unboxed here. The drawable call above is given
		// only the difficulty, while this one is given the whole trip.
		difficultyTextView.setText(ResourceUtil.getDifficultyStringResourceId(trip).intValue());

		// Tapping the difficulty explains the levels.
		View.OnClickListener difficultyListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), DifficultyActivity.class));
			}
		};
		// One listener instance is shared, so both the icon and the label open DifficultyActivity.
		difficultyImageView.setOnClickListener(difficultyListener);
		difficultyTextView.setOnClickListener(difficultyListener);

		TextView durationTextView = (TextView) view.findViewById(R.id.fragment_trip_page_fact_duration_textview);
		if (TripUtil.doesTripHasTimeEstimation(trip)) {
			// The format string gets two arguments, hoursFrom then hoursTo. GONE in the other
			// branch removes the row from the layout, so it takes no space.
			durationTextView.setText(getString(R.string.fragment_trip_page_fact_duration, trip.hoursFrom, trip.hoursTo));
		} else {
			durationTextView.setVisibility(View.GONE);
		}

		TextView heightTextView = (TextView) view.findViewById(R.id.fragment_trip_page_fact_maximum_height_textview);
		TextView elevationTextView = (TextView) view.findViewById(R.id.fragment_trip_page_fact_elevation_textview);
		if (TripUtil.doesTripHasElevation(trip)) {
			heightTextView.setText(getString(R.string.fragment_trip_page_fact_maximum_height, trip.maximumHeight));
			// The elevation is the span between the two heights. For example, maximumHeight 1200
			// and minimumHeight 300 give 900. The maximum height is shown as it is on the line
			// above.
			elevationTextView.setText(getString(R.string.fragment_trip_page_fact_elevation,
					trip.maximumHeight - trip.minimumHeight));
		} else {
			heightTextView.setVisibility(View.GONE);
			elevationTextView.setVisibility(View.GONE);
		}

		// Same icons as the landscape trip list: _1 when the trip is open that season, _2 if not.
		setSeason(view, R.id.fragment_trip_page_fact_summer_imageview, trip.isSummerSeason, R.drawable.summer_1, R.drawable.summer_2);
		setSeason(view, R.id.fragment_trip_page_fact_autumn_imageview, trip.isAutumnSeason, R.drawable.fall_1, R.drawable.fall_2);
		setSeason(view, R.id.fragment_trip_page_fact_winter_imageview, trip.isWinterSeason, R.drawable.winter_1, R.drawable.winter_2);
		setSeason(view, R.id.fragment_trip_page_fact_spring_imageview, trip.isSpringSeason, R.drawable.spring_1, R.drawable.spring_2);

		// The stored state is set before the listeners, so showing it writes nothing.
		CheckBox favoriteCheckBox = (CheckBox) view.findViewById(R.id.fragment_trip_page_fact_favorite_checkbox);
		favoriteCheckBox.setChecked(getTurApp().isFavorite(trip));
		favoriteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle is written through the application at once, and nothing is kept in
				// the fragment.
				getTurApp().setFavorite(trip, isChecked);
			}
		});

		CheckBox completedCheckBox = (CheckBox) view.findViewById(R.id.fragment_trip_page_fact_completed_checkbox);
		completedCheckBox.setChecked(getTurApp().isCompleted(trip));
		completedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Same pattern as the favourite box, for the completed state.
				getTurApp().setCompleted(trip, isChecked);
			}
		});

		return view;
	}

	/**
	 * The flag is unboxed in the conditional, so it must not be null. True picks onResourceId and
	 * false picks offResourceId.
	 */
	private void setSeason(View view, int imageViewId, Boolean isSeason, int onResourceId, int offResourceId) {
		ImageView imageView = (ImageView) view.findViewById(imageViewId);
		imageView.setImageResource(isSeason ? onResourceId : offResourceId);
	}
}
