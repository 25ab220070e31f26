/*
 * Shows the weather forecast for one trip. onCreateView inflates the layout and starts
 * LoadWeatherAsyncTask with this fragment and the trip. When the task ends it calls
 * onAsyncTaskCompleted. That hides the progress bar, then lists the forecast held by the
 * application on success, or shows the error text on failure.
 */
package no.privotra.turapp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import no.privotra.turapp.R;
import no.privotra.turapp.domain.Trip;
import no.privotra.turapp.task.LoadWeatherAsyncTask;
import no.privotra.turapp.ui.activity.TripActivity;
import no.privotra.turapp.ui.adapter.WeatherAdapter;

/**
 * Weather tab of the trip page: loads the trip's forecast and lists it.
 */
public class TripPageWeatherFragment extends TurAppBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_trip_page_weather, container, false);
		Trip trip = getTurApp().getTrip(getArguments().getLong(TripActivity.EXTRA_TRIP));

		// The fragment itself is passed so the task can call onAsyncTaskCompleted on it when it
		// finishes.
		LoadWeatherAsyncTask task = new LoadWeatherAsyncTask(this, trip);
		task.execute();

		return view;
	}

	@Override
	public void onAsyncTaskCompleted(Class clazz, Boolean result) {
		// getView() is null once the fragment's view has been destroyed. A task that finishes
		// after that changes nothing.
		View view = getView();
		// The callback is shared by any task, so only LoadWeatherAsyncTask's result is handled
		// here.
		if (clazz == LoadWeatherAsyncTask.class && view != null) {
			view.findViewById(R.id.fragment_trip_page_weather_progressbar).setVisibility(View.GONE);
			// The Boolean is unboxed here, so a null result would throw.
			if (result) {
				ListView listView = (ListView) view.findViewById(R.id.fragment_trip_page_weather_listview);
				// The rows come from the forecast the application holds, not from the task's
				// return value.
				listView.setAdapter(new WeatherAdapter(getActivity(), getTurApp().getForecast()));
			} else {
				view.findViewById(R.id.fragment_trip_page_weather_error_textview).setVisibility(View.VISIBLE);
			}
		}
	}
}
