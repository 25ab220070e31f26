/*
 * Opens a trip's detail screen when a trip is chosen. Trips that TripUtil counts as a place go
 * straight to TripActivity. Any other trip first gets a themed dialog showing its name and hours
 * range, and only the dialog's positive button opens the screen. The activity given to the
 * constructor themes the dialog and also starts the detail activity.
 */
package no.privotra.turapp.ui.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextThemeWrapper;

import com.negusoft.holoaccent.dialog.AccentAlertDialog;

import no.privotra.turapp.R;
import no.privotra.turapp.domain.Trip;
import no.privotra.turapp.ui.activity.TripActivity;
import no.privotra.turapp.ui.activity.TurAppBaseActivity;
import no.privotra.turapp.util.TripUtil;

public class OnTripMarkerClicked {

	/**
	 * Package-private, so subclasses in this package such as the marker listener can reach the
	 * activity.
	 */
	TurAppBaseActivity context;

	public OnTripMarkerClicked(final TurAppBaseActivity context) {
		this.context = context;
	}

	public void onTripClicked(final Trip trip) {
		if (TripUtil.isTripAPlace(trip)) {
			displayTrip(trip);
		} else {
			// Create an instance of AccentAlertDialog.Builder
			final ContextThemeWrapper ctx = new ContextThemeWrapper(context, R.style.AppTheme_AccentText);
			final AccentAlertDialog.Builder dialog = new AccentAlertDialog.Builder(ctx);
			dialog.setTitle(trip.name);
			dialog.setMessage(ctx.getString(R.string.fragment_trip_page_fact_duration, trip.hoursFrom, trip.hoursTo));
			// A null listener means the cancel button only dismisses the dialog.
			dialog.setNegativeButton(ctx.getString(R.string.dialog_map_popup_cancel), null);
			dialog.setPositiveButton(ctx.getString(R.string.dialog_map_popup_show_trip), new DialogInterface.OnClickListener() {
							
					@Override
			        public void onClick(final DialogInterface pDialog, final int pWhich) {
			        	displayTrip(trip);
			        }
			    });
			dialog.show();
		}
	}

	private void displayTrip(final Trip trip) {
		final Intent i = new Intent(context, TripActivity.class);
		// Only the trip id travels in the intent, under TripActivity.EXTRA_TRIP.
		i.putExtra(TripActivity.EXTRA_TRIP, trip.tripId);
		context.startActivity(i);
	}

}
