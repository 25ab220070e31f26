/*
 * Records a trip by its TripId value rather than by a foreign key, so deleting a Trip leaves this
 * row in place.
 */
package no.privotra.turapp.domain;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "CompletedTrip")
public class CompletedTrip extends Model {
    @Column(name = "TripId", notNull = true)
    public Long tripId;
}
