/*
 * Persists an app entry keyed by its Android package id; saving one whose package id already
 * exists replaces the stored row rather than adding a duplicate.
 */
package no.privotra.turapp.domain;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "App")
public class App extends Model {
    @Column(name = "AndroidPackageId", onUniqueConflict = Column.ConflictAction.REPLACE,  unique = true, notNull = true)
    public String androidPackageId;

    @Column(name = "ImageUrl", notNull = true)
    public String imageUrl;

    @Column(name = "Name", notNull = true)
    public String name;
}
