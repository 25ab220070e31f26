/*
 * Stores categories keyed by the external CategoryId, and a save with an existing CategoryId
 * replaces that row. Trips point at a category through Trip's Category column, which holds this
 * row's Id.
 */
package no.privotra.turapp.domain;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.List;

@Table(name = "Category")
public class Category extends Model {

    @Column(name = "CategoryId", onUniqueConflict = Column.ConflictAction.REPLACE,  unique = true, notNull = true)
    public Long categoryId;

    @Column(name = "Name", notNull = true)
    public String name;

    @Column(name = "Icon", notNull = true)
    public String icon;

    /**
     * Trip's list queries only return trips whose category has type 1.
     */
    @Column(name = "CategoryType", notNull = true)
    public Long categoryType;

    /**
     * Loads the Trip rows whose Category column holds this row's Id.
     */
    public List<Trip> trips() {
        return getMany(Trip.class, "Category");
    }

    @Override
    public String toString() {
        // There is no separator between id and name, so id 3, name Topp and type 1 give (3Topp,1).
        return "(" + categoryId + name + "," + categoryType + ")";
    }

}
