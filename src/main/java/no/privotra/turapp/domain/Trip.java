/*
 * Stores trips as an ActiveAndroid table and builds the raw SQLite queries that list them. Each
 * trip belongs to a Category and owns TripMarker and TripImage rows through their Trip columns.
 * updateAllDistancesTo computes each trip's distance from a given point with distanceFrom and
 * saves it in DistanceTo. The list queries sort by that stored value, so it must be refreshed
 * before them whenever the position changes. Every Cursor-returning method shares one
 * SELECT/FROM/JOIN/WHERE/ORDER skeleton and adds only its own filters.
 */
package no.privotra.turapp.domain;

import android.database.Cursor;
import android.location.Location;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Trip")
public class Trip extends Model {
    /**
     * TripId is the external key. Saving a trip whose TripId already exists replaces the stored
     * row instead of adding a second one, and FavoriteTrip rows are matched against this value
     * rather than the row Id.
     */
    @Column(name = "TripId", onUniqueConflict = Column.ConflictAction.REPLACE,  unique = true, notNull = true)
    public Long tripId;

    @Column(name = "TripVersion", notNull = true)
    public Integer tripVersion;

    @Column(name = "Name", notNull = true)
    public String name;

    @Column(name = "Description", notNull = true, length = 4096)
    public String description;

    /**
     * Stored as the Category row Id. The list queries join Cat.Id on it, and deleting the category
     * cascades to its trips.
     */
    @Column(name = "Category", onDelete = Column.ForeignKeyAction.CASCADE, onUniqueConflict = Column.ConflictAction.REPLACE, notNull = true)
    public Category category;

    @Column(name = "MaximumHeight", notNull = true)
    public Integer maximumHeight;

    @Column(name = "MinimumHeight", notNull = true)
    public Integer minimumHeight;

    @Column(name = "MinimumAge", notNull = true)
    public Integer minimumAge;

    @Column(name = "HoursFrom", notNull = true)
    public Double hoursFrom;

    @Column(name = "HoursTo", notNull = true)
    public Double hoursTo;

    @Column(name = "Difficulty", notNull = true)
    public Integer difficulty;

    @Column(name = "Type", notNull = true)
    public Integer type;

    @Column(name = "IsSummerSeason", notNull = true)
    public Boolean isSummerSeason;

    @Column(name = "IsWinterSeason", notNull = true)
    public Boolean isWinterSeason;

    @Column(name = "IsSpringSeason", notNull = true)
    public Boolean isSpringSeason;

    @Column(name = "IsAutumnSeason", notNull = true)
    public Boolean isAutumnSeason;

    /**
     * Holds coordinates as text. distanceFrom reads only the first latitude,longitude pair, and an
     * empty string gives a distance of 0.
     */
    @Column(name = "TrackString", notNull = true, length = 4096)
    public String trackString;

    @Column(name = "SortOrder")
    public Integer sortOrder;

    @Column(name = "UrlToWeatherXml")
    public String urlToWeatherXml;

    /**
     * Java initialises this to 0 until updateAllDistancesTo writes it, so trips with unset
     * distances tie and are ordered by SortOrder.
     */
    @Column(name = "DistanceTo", notNull = true)
    public float distanceTo; // Stored distance, used to order the trip queries

    /**
     * Loads the TripMarker rows whose Trip column holds this trip's row Id.
     */
    public List<TripMarker> markers() {
        return getMany(TripMarker.class, "Trip");
    }

    public List<TripImage> images() {
        return getMany(TripImage.class, "Trip");
    }

    /**
     * Returns metres from the trip's first track point to the given coordinate. For example, the
     * track "60.0,10.0;60.1,10.1" is measured from 60.0,10.0. An empty track returns 0; a track
     * with fewer than two numbers, or with non-numeric text, throws.
     */
    public float distanceFrom(double thatLatitude, double thatLongitude) {
        float locationDistance = 0;
        if (!trackString.isEmpty()) {
            // Splitting at commas and semicolons with limit 3 keeps the first pair's two numbers and
            // leaves the rest of the track unsplit in the third element.
            String[] latLongString = trackString.split("[,;]", 3); // split the coordinate string

            double tripLatitude = Double.valueOf(latLongString[0]);
            double tripLongitude = Double.valueOf(latLongString[1]);

            // distanceBetween writes the distance into results[0]; a one-slot array asks for the
            // distance only, without bearings.
            float[] results = new float[1];

            Location.distanceBetween(tripLatitude, tripLongitude, thatLatitude, thatLongitude, results);
            locationDistance = results[0];
        }

        return locationDistance;
    }

    /**
     * Recomputes and saves DistanceTo for every trip, so the list queries' ordering reflects the
     * given position.
     */
    public static void updateAllDistancesTo(double lat, double lng) {
        List<Trip> tripList = new Select().from(Trip.class).execute();

        // A single transaction stops each save from committing on its own and makes the update
        // all-or-nothing.
        ActiveAndroid.beginTransaction();
        try {
            for(Trip trip : tripList) {
                trip.distanceTo = trip.distanceFrom(lat, lng);
                trip.save();
            }
            // Reached only if every save completed. If any exception is thrown, it is logged, this
            // call is skipped, and endTransaction rolls back all the saves.
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.d("turapp", ex.getLocalizedMessage());
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Trip.Id is aliased to _id because Android's CursorAdapter requires a column of that name.
     * ImageName and ImagePath come from one representative image per trip.
     */
    private static String sqlAllSelect =
            "SELECT Trip.Id AS _id, Trip.Id, Trip.TripId, Trip.Name, Trip.MaximumHeight, Trip.MinimumHeight, Trip.HoursFrom, Trip.HoursTo, Trip.Difficulty, Trip.Type, Trip.IsSummerSeason, Trip.IsWinterSeason, Trip.IsSpringSeason, Trip.IsAutumnSeason, TripImage.Name AS ImageName, TripImage.Path AS ImagePath";
    /**
     * The Map subquery picks the lowest TripImage Id for each trip. With the WHERE clause this
     * yields one row per trip, and trips without any image drop out.
     */
    private static String sqlAllFrom =
            "FROM Trip, TripImage, (SELECT Trip AS TripId, MIN(Id) AS ImageId FROM TripImage GROUP BY Trip) Map";
    /**
     * Although this is a LEFT JOIN, the categoryType test in the WHERE clause removes rows that
     * have no matching category.
     */
    private static String sqlAllJoin =
            "LEFT JOIN Category Cat ON Cat.Id = Trip.Category";
    private static String sqlAllWhere =
            "WHERE Trip.Id = TripImage.Trip AND TripImage.Id = Map.ImageId AND Cat.categoryType = 1";
    /**
     * (1+DistanceTo)*1000 sorts in the same order as DistanceTo, nearest first. SortOrder only
     * breaks ties, for example when every distance is still 0.
     */
    private static String sqlAllOrder =
            "ORDER BY (1+Trip.DistanceTo)*1000, Trip.SortOrder ASC";

    /**
     * Returns every listable trip as a Cursor, which the caller must close. Columns are read by
     * the names in sqlAllSelect.
     */
    public static Cursor getAll() {
        String sqlQuery = sqlAllSelect + " " + sqlAllFrom + " " + sqlAllJoin + " " +
                sqlAllWhere + " " + sqlAllOrder;
        return ActiveAndroid.getDatabase().rawQuery(sqlQuery, null);
    }

    /**
     * categoryId is matched against Category.CategoryId, the external id, and concatenated into
     * the SQL as a number. A null id becomes "= null", which matches no row.
     */
    public static Cursor getAllByCategoryId(Long categoryId) {
        String sqlQuery = sqlAllSelect + " " + sqlAllFrom + " " + sqlAllJoin + " " +
                sqlAllWhere + " AND Cat.categoryId = " + categoryId + " " + sqlAllOrder;

        return ActiveAndroid.getDatabase().rawQuery(sqlQuery, null);
    }

    public static Cursor getAllByCategoryIdAndSearchKey(Long categoryId, String search) {
        String sqlQuery = sqlAllSelect + " " + sqlAllFrom + " " + sqlAllJoin + " " +
                sqlAllWhere + " AND Cat.categoryId = " + categoryId + " AND lower(Trip.Name) like ? " +
                sqlAllOrder;

        // The term is lower-cased and wrapped in %, so "Topp" becomes %topp% and matches any name
        // containing it. A % or _ in the input acts as a wildcard, and a null search throws.
        return ActiveAndroid.getDatabase().rawQuery(sqlQuery, new String[]{"%" + search.toLowerCase() + "%"});
    }

    /**
     * Applies the same name filter without a category restriction, still limited to categoryType
     * 1.
     */
    public static Cursor getAllBySearchKey(String search) {
        String sqlQuery = sqlAllSelect + " " + sqlAllFrom + " " + sqlAllJoin + " " +
                sqlAllWhere + " AND lower(Trip.Name) like ? " +
                sqlAllOrder;

        return ActiveAndroid.getDatabase().rawQuery(sqlQuery, new String[]{"%" + search.toLowerCase() + "%"});
    }

    /**
     * Adds FavoriteTrip to the FROM list and matches on the external TripId. A trip with two
     * FavoriteTrip rows appears twice.
     */
    public static Cursor getFavourites() {
        String sqlQuery = sqlAllSelect + " " + sqlAllFrom + ", FavoriteTrip " +
                sqlAllJoin + " " + sqlAllWhere +
                " AND Trip.TripId = FavoriteTrip.TripId " +
                sqlAllOrder;
        return ActiveAndroid.getDatabase().rawQuery(sqlQuery, null);
    }

    /**
     * Filters favourites by the same lower-cased substring match as getAllBySearchKey.
     */
    public static Cursor getFavouritesBySearchKey(String search) {
        String sqlQuery = sqlAllSelect + " " + sqlAllFrom + ", FavoriteTrip " +
                sqlAllJoin + " " + sqlAllWhere +
                " AND Trip.TripId = FavoriteTrip.TripId" +
                " AND lower(Trip.Name) like ? " +
                sqlAllOrder;
        return ActiveAndroid.getDatabase().rawQuery(sqlQuery, new String[]{"%" + search.toLowerCase() + "%"});
    }

    @Override
    public String toString() {
        // Returns only the name, so any view that calls toString shows just the trip name.
        return name;
    }
}
