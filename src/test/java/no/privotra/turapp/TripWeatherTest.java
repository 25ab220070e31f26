/*
 * Checks the trip page's weather tab on the forecasts served in the tests, and the ResourceUtil
 * rules that pick weather icons, wind arrows and arrow rotation. openWeather opens a trip,
 * switches to tab 2 and waits for the progress bar to go away. row builds one list row and lays it
 * out 480 pixels wide so its ImageView has an image matrix, and angle reads the rotation out of
 * that matrix in degrees.
 */
package no.privotra.turapp;

import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import no.privotra.turapp.domain.Trip;
import no.privotra.turapp.domain.Weather;
import no.privotra.turapp.ui.activity.TripActivity;
import no.privotra.turapp.util.ResourceUtil;

import static no.privotra.turapp.TripPageTest.imageRes;
import static no.privotra.turapp.TripPageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The trip page's weather tab and the icon choices it rests on. */
public class TripWeatherTest extends TurAppTestCase {

    /** The weather tab of the trip's page once its forecast has loaded or failed. */
    private static View openWeather(long tripId) {
        TripActivity activity = TripPageTest.openTrip(tripId).get();
        TripPageTest.tapTab(activity, 2);
        final View weather = TripPageTest.content(activity).getView();
        waitFor(() -> weather.findViewById(R.id.fragment_trip_page_weather_progressbar).getVisibility() == View.GONE);
        return weather;
    }

    private static View row(View weather, int position) {
        ListView list = weather.findViewById(R.id.fragment_trip_page_weather_listview);
        // A null convertView makes the adapter build a fresh row on each call.
        View row = list.getAdapter().getView(position, null, list);
        // laid out, as on screen, so that the arrow's image matrix is in use
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 480, row.getMeasuredHeight());
        return row;
    }

    private static float angle(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // For a rotation matrix skew-y is the sine and scale-x the cosine of the angle, so atan2
        // gives it in -180..180; adding 360 and taking the remainder maps it to 0..360, e.g. -90
        // becomes 270.
        return (float) ((Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X])) + 360) % 360);
    }

    @Test
    public void weatherTabListsTheTripsForecast() {
        View weather = openWeather(4201);
        ListAdapter adapter = ((ListView) weather.findViewById(R.id.fragment_trip_page_weather_listview)).getAdapter();
        assertEquals(8, adapter.getCount());

        // Raudnakken today 00-06: clear night, 4 °C, no rain, 3.1 m/s from the south-west
        View first = row(weather, 0);
        LocalDate today = LocalDate.now();
        String day = text(first, R.id.listitem_weather_day_textview);
        // The day label must start with the full weekday name in the default locale, a space, the
        // day of the month and ". "; what follows is not checked.
        assertTrue(day, day.startsWith(today.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.getDefault())
                + " " + today.getDayOfMonth() + ". "));
        assertEquals("kl. 00–06", text(first, R.id.listitem_weather_time_textview));
        assertEquals(R.drawable.weather01n, imageRes(first, R.id.listitem_weather_imageview));
        assertEquals("4 °C", text(first, R.id.listitem_weather_temperature_textview));
        assertEquals("0.0 mm", text(first, R.id.listitem_weather_percipitation_textview));
        assertEquals("3.1 m/s", text(first, R.id.listitem_weather_wind_textview));
        assertEquals(R.drawable.vindpil_0025_000, imageRes(first, R.id.listitem_weather_wind_imageview));
        // The arrow points downwind: wind from the south-west, 225°, plus 180 gives 405, which is
        // 45 modulo 360.
        assertEquals(45f, angle((ImageView) first.findViewById(R.id.listitem_weather_wind_imageview)), 0.01);
        assertEquals(View.GONE, weather.findViewById(R.id.fragment_trip_page_weather_error_textview).getVisibility());
    }

    @Test
    public void anotherTripsForecastNeverShowsAndAMissingOneIsSaidSo() {
        // 4201 is opened first so a forecast left from that page would show if it leaked; 4205's
        // first row must read -2 °C, not 4 °C.
        openWeather(4201);
        View storeggja = openWeather(4205);
        assertEquals(8, ((ListView) storeggja.findViewById(R.id.fragment_trip_page_weather_listview)).getAdapter().getCount());
        assertEquals("-2 °C", text(row(storeggja, 0), R.id.listitem_weather_temperature_textview));

        Trip trip = app().getTrip(4202L);
        // The trip is pointed at an address with no forecast and saved, so the new page reads the
        // changed address and its load fails.
        trip.urlToWeatherXml = "http://www.trailservice.example/weather/nowhere.xml";
        trip.save();
        View missing = openWeather(4202);
        assertEquals(View.VISIBLE, missing.findViewById(R.id.fragment_trip_page_weather_error_textview).getVisibility());
        // On failure no adapter is set, and the error text is what the tab shows.
        assertEquals(null, ((ListView) missing.findViewById(R.id.fragment_trip_page_weather_listview)).getAdapter());
    }

    /**
     * Only symbol, period and wind speed are set; the other fields keep their defaults.
     */
    private static Weather weather(int symbol, int period, double windSpeed) {
        Weather weather = new Weather();
        weather.symbolNumber = symbol;
        weather.period = period;
        weather.windSpeed = windSpeed;
        return weather;
    }

    @Test
    public void iconsFollowSymbolNightAndWindSpeedInKnots() {
        // night (period 0) icons exist for symbols below 9 and for 20 and 21
        assertEquals(R.drawable.weather04, (int) ResourceUtil.getWeatherDrawableResourceId(weather(4, 1, 0)));
        assertEquals(R.drawable.weather09, (int) ResourceUtil.getWeatherDrawableResourceId(weather(9, 0, 0)));
        assertEquals(R.drawable.weather21n, (int) ResourceUtil.getWeatherDrawableResourceId(weather(21, 0, 0)));
        assertEquals(R.drawable.weather22, (int) ResourceUtil.getWeatherDrawableResourceId(weather(22, 0, 0)));

        // m/s turned into knots: 2.5 m/s is 4.9 knots, 16.2 m/s 31.5, 36.1 m/s 70.2
        assertEquals(R.drawable.vindpil_0000_000, (int) ResourceUtil.getWindDrawableResourceId(weather(1, 1, 2.5)));
        assertEquals(R.drawable.vindpil_0150_000, (int) ResourceUtil.getWindDrawableResourceId(weather(1, 1, 16.2)));
        assertEquals(R.drawable.vindpil_0350_000, (int) ResourceUtil.getWindDrawableResourceId(weather(1, 1, 36.1)));
    }

    @Test
    public void windArrowsPointDownwind() {
        ImageView arrow = new ImageView(app());
        arrow.setImageResource(R.drawable.vindpil_0000_000);
        // Layout gives the view a size, so rotating it yields a real image matrix for angle to
        // read.
        arrow.layout(0, 0, 64, 64);
        String[] codes = {"N", "ENE", "S", "W", "NNW", "calm"};
        // Each angle is the direction the wind comes from plus 180°, e.g. ENE at 67.5° gives
        // 247.5° and N at 0° gives 180°; "calm" gives 0, no turn.
        float[] angles = {180, 247.5f, 0, 90, 157.5f, 0};
        for (int i = 0; i < codes.length; i++) {
            Weather weather = new Weather();
            weather.windDirectionCode = codes[i];
            ResourceUtil.rotateWindImageView(arrow, weather);
            // The direction code is the assertion message, so a failure names it.
            assertEquals(codes[i], angles[i], angle(arrow), 0.01);
        }
    }
}
