/*
 * Stores one image of a trip, linked by the Trip column to the trip's row Id and deleted along
 * with it. Trip.images() reads these rows, and the trip list queries expose the lowest-Id image
 * per trip as ImageName and ImagePath.
 */
package no.privotra.turapp.domain;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "TripImage")
public class TripImage extends Model {

    @Column(name = "Path", notNull = true)
    public String path;

    @Column(name = "Name", notNull = true)
    public String name;

    @Column(name = "Text", notNull = true)
    public String text;

    @Column(name = "Credits", notNull = true)
    public String credits;

    @Column(name = "Trip", onDelete = Column.ForeignKeyAction.CASCADE, onUniqueConflict = Column.ConflictAction.REPLACE, notNull = true)
    public Trip trip;

    @Column(name = "Is360", notNull = true)
    public Boolean is360;

    @Column(name = "IsWinter", notNull = true)
    public Boolean isWinter;

    @Column(name = "IsSummer", notNull = true)
    public Boolean isSummer;
}
