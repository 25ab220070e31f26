/*
 * Stores a destination keyed by DestinationId, and a save with an existing id replaces the stored
 * row. Phone number, URL and owner name are optional and may be null; the other columns are
 * required.
 */
package no.privotra.turapp.domain;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Destination")
public class Destination extends Model {
    @Column(name = "DestinationId", onUniqueConflict = Column.ConflictAction.REPLACE,  unique = true, notNull = true)
    public Long destinationId;

    @Column(name = "FullName", notNull = true)
    public String fullName;

    @Column(name = "ShortName", notNull = true)
    public String shortName;

    @Column(name = "TelephoneNumber", notNull = false)
    public String telephoneNumber;

    @Column(name = "Url", notNull = false)
    public String url;

    @Column(name = "OwnerName", notNull = false)
    public String ownerName;
}
