/*
 * Stores a positioned point belonging to a trip: its latitude and longitude, a required type name
 * and id, and optional text and image fields. Rows link to the trip's row Id, are read by
 * Trip.markers() and are deleted along with their trip.
 */
package no.privotra.turapp.domain;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "TripMarker")
public class TripMarker extends Model {

    @Column(name = "Latitude", notNull = true)
    public Double latitude;

    @Column(name = "Longitude", notNull = true)
    public Double longitude;

    @Column(name = "Text")
    public String text;

    @Column(name = "ImageName")
    public String imageName;

    @Column(name = "ImageUrl")
    public String imageUrl;

    @Column(name = "TypeName", notNull = true)
    public String typeName;

    @Column(name = "TypeId", notNull = true)
    public Integer typeId;

    @Column(name = "Trip", onDelete = Column.ForeignKeyAction.CASCADE, onUniqueConflict = Column.ConflictAction.REPLACE, notNull = true)
    public Trip trip;
}
