/*
 * Shows one trip on the front page: its image loaded in the background, its name, and a "position
 * of total" count. Tapping the image opens TripActivity for that trip. All values travel in the
 * fragment's argument bundle, written by createInstance and read back by the private getters, so
 * they stay available when the system recreates the fragment. The fragment must therefore be made
 * through createInstance, because the getters expect those arguments.
 */
package no.privotra.turapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import no.privotra.turapp.R;
import no.privotra.turapp.task.LoadImageAsyncTask;
import no.privotra.turapp.ui.activity.TripActivity;

public class FrontPageTripFragment extends TurAppBaseFragment {

	/**
	 * putLong and putInt take primitives, so a null tripId, position or lastPosition fails here
	 * while unboxing.
	 */
	public static FrontPageTripFragment createInstance(Long tripId, String name, Integer position, Integer lastPosition, 
			String imageName, String imagePath) {
		Bundle arguments = new Bundle();
		arguments.putLong("tripId", tripId);
		arguments.putString("name", name);
		arguments.putInt("position", position);
		arguments.putInt("lastPosition", lastPosition);
		arguments.putString("imageName", imageName);
		arguments.putString("imagePath", imagePath);

		FrontPageTripFragment fragment = new FrontPageTripFragment();		
		fragment.setArguments(arguments);
		return fragment;
	}

	private Long getTripId() {
		return getArguments().getLong("tripId");
	}
	
	private String getTripName() {
		return getArguments().getString("name");
	}

	private Integer getTripPosition() {
		return getArguments().getInt("position");
	}

	private Integer getTripLastPosition() {
		return getArguments().getInt("lastPosition");
	}
	
	private String getImageName() {
		return getArguments().getString("imageName");
	}

	private String getImagePath() {
		return getArguments().getString("imagePath");
	}
	
	/**
	 * Fills the count string with the 1-based position and the total; for the third of twelve
	 * trips these are 3 and 12. The result is upper-cased for display.
	 */
	private String getTripCountString() {
		return getActivity().getString(R.string.activity_front_page_trip_list_count, getTripPosition(), getTripLastPosition());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_front_page_trip, container, false);

		ImageView imageView = (ImageView) view.findViewById(R.id.fragment_front_page_trip_imageview);
		LoadImageAsyncTask task = new LoadImageAsyncTask(getTurApp(), imageView, getImageName(), getImagePath());
		task.execute();

		TextView nameTextView = (TextView) view.findViewById(R.id.fragment_front_page_trip_name_textview);
		nameTextView.setText(getTripName().toUpperCase());
		
		TextView countTextView = (TextView) view.findViewById(R.id.fragment_front_page_trip_count_textview);
		countTextView.setText(getTripCountString().toUpperCase());
		
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), TripActivity.class);
				// The id is read from the arguments at tap time, so the intent carries the trip
				// this page was created for.
				i.putExtra(TripActivity.EXTRA_TRIP, getTripId());
				startActivity(i);
			}
		});
		
		return view;
	}
}
