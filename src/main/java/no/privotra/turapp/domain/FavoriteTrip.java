/*
 * Marks a trip as a favourite by its TripId. Trip.getFavourites joins on Trip.TripId, so duplicate
 * rows duplicate the results.
 */
package no.privotra.turapp.domain;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "FavoriteTrip")
public class FavoriteTrip extends Model {
    @Column(name = "TripId", notNull = true)
    public Long tripId;
}
