/*
 * Renders a forecast list with one row per Weather entry. Each row shows the day and time range
 * from the entry's dates, a weather icon, temperature, precipitation and wind speed through
 * formatted string resources, and a wind icon that ResourceUtil picks and rotates. The passed row
 * is reused as is and inflated only when absent. Every field is set on each bind, so nothing from
 * a recycled row's previous entry stays on screen.
 */
package no.privotra.turapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import no.privotra.turapp.R;
import no.privotra.turapp.domain.Weather;
import no.privotra.turapp.util.ResourceUtil;

public class WeatherAdapter extends ArrayAdapter<Weather> {

	public WeatherAdapter(Context context, List<Weather> forecast) {
		super(context, android.R.layout.simple_list_item_1, forecast);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reassigning the parameter lets the same variable serve both a recycled row and a freshly
		// inflated one for the rest of the method.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService
			      (Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listitem_weather, null);
		}
		
		Weather weather = getItem(position);
		
		TextView dayTextView = (TextView)convertView.findViewById(R.id.listitem_weather_day_textview);
		// Both the day and the hours strings take dateFrom as their first argument; the hours
		// string adds dateTo as its second.
		dayTextView.setText(getContext().getString(R.string.fragment_trip_page_weather_day, weather.dateFrom));
		
		TextView timeTextView = (TextView)convertView.findViewById(R.id.listitem_weather_time_textview);
		timeTextView.setText(getContext().getString(R.string.fragment_trip_page_weather_hours, weather.dateFrom, weather.dateTo));
		
		ImageView imageView = (ImageView)convertView.findViewById(R.id.listitem_weather_imageview);
		imageView.setImageResource(ResourceUtil.getWeatherDrawableResourceId(weather));
		
		TextView temperatureTextView = (TextView)convertView.findViewById(R.id.listitem_weather_temperature_textview);
		temperatureTextView.setText(getContext().getString(R.string.fragment_trip_page_weather_temperature, weather.temperature));
		
		TextView precipitationTextView = (TextView)convertView.findViewById(R.id.listitem_weather_percipitation_textview);
		precipitationTextView.setText(getContext().getString(R.string.fragment_trip_page_weather_precipitation, weather.precipitation));
		
		TextView windTextView = (TextView)convertView.findViewById(R.id.listitem_weather_wind_textview);
		windTextView.setText(getContext().getString(R.string.fragment_trip_page_weather_windspeed, weather.windSpeed));

		ImageView windImageView = (ImageView)convertView.findViewById(R.id.listitem_weather_wind_imageview);
		windImageView.setImageResource(ResourceUtil.getWindDrawableResourceId(weather));
		// Runs after the wind drawable is chosen and on every bind, so a reused row takes the
		// direction of the entry now shown.
		ResourceUtil.rotateWindImageView(windImageView, weather);
		
		return convertView;
	}

}
