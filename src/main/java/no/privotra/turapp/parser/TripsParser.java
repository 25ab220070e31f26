/*
 * Reads a trips XML document from a stream into unsaved ActiveAndroid models for TurAppBaseParser
 * to store. parse walks the children of the root turer element and hands each tur element to
 * readTrip. readTrip fills a Trip and appends the trip's markers and images to lists it shares
 * with parse, using readMapMarkers, readMapMarker and readTripImage for the nested elements.
 * Unknown elements at every level are passed over with skip. The returned lists are ordered trips,
 * markers, images, and getClasses names the tables that are cleared before saving.
 */
package no.privotra.turapp.parser;

import android.util.Xml;

import com.activeandroid.Model;
import com.activeandroid.query.Select;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import no.privotra.turapp.domain.Category;
import no.privotra.turapp.domain.Trip;
import no.privotra.turapp.domain.TripImage;
import no.privotra.turapp.domain.TripMarker;

import org.xmlpull.v1.XmlPullParser;

public class TripsParser extends TurAppBaseParser {

    /**
     * Returns the three lists even when there are no tur elements; all three are then empty, and
     * saving only clears the tables. The order trips, markers, images is the order save stores
     * them in, so each trip row is written before the markers and images that point to it.
     */
    @Override
    protected List<List<? extends Model>> parse(InputStream inputStream) throws Exception {

        final List<TripImage> tripImages = new ArrayList<TripImage>();
        final List<TripMarker> tripMarkers = new ArrayList<TripMarker>();
        final List<Trip> trips = new ArrayList<Trip>();

        final List<List<? extends Model>> collections = new ArrayList<List<? extends Model>>();
        collections.add(trips);
        collections.add(tripMarkers);
        collections.add(tripImages);

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, "UTF-8");

        while (parser.next() != XmlPullParser.START_TAG) {
            // Fast-forward to start tag, not doing anything here at the moment
        }

        // Throws XmlPullParserException unless the first element is turer, so a document with any
        // other root is rejected before anything is read.
        parser.require(XmlPullParser.START_TAG, null, "turer");

        // The loop ends on turer's own end tag, because readTrip and skip each return positioned
        // on the end tag of the element they consumed; text between tur elements is passed over by
        // the continue.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();

            if (name.equals("tur")) {
                // readTrip adds the trip's markers and images straight into the shared lists,
                // while the trip itself is added here.
                Trip trip = readTrip(parser, trips, tripMarkers, tripImages);
                // List for sending to database
                trips.add(trip);
            } else {
                skip(parser);
            }

        }

        parser.require(XmlPullParser.END_TAG, null, "turer");

        return collections;

    }

    /**
     * Fills one Trip from the children of a tur element, each matched by exact tag name, so child
     * order does not matter and a repeated tag overwrites the earlier value. An empty element
     * yields null from readString and from the number and boolean readers built on it.
     */
    private Trip readTrip(XmlPullParser parser, List<Trip> trips, List<TripMarker> tripMarkers, List<TripImage> tripImages) throws Exception {

        Trip trip = new Trip();

        parser.require(XmlPullParser.START_TAG, null, "tur");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();

            if (name.equals("turId")) {
                trip.tripId = readLong(parser, name);
            } else if (name.equals("turName")) {
                trip.name = readString(parser, name);
            } else if (name.equals("turType")) {
                trip.type = readInteger(parser, name);
            } else if (name.equals("turHeightMin")) {
                trip.minimumHeight = readInteger(parser, name);
            } else if (name.equals("turHeightMax")) {
                trip.maximumHeight = readInteger(parser, name);
            } else if (name.equals("turDifficulty")) {
                trip.difficulty = readInteger(parser, name);
            } else if (name.equals("turSeasonSpring")) {
                trip.isSpringSeason = readBoolean(parser, name);
            } else if (name.equals("turSeasonSummer")) {
                trip.isSummerSeason = readBoolean(parser, name);
            } else if (name.equals("turSeasonAutumn")) {
                trip.isAutumnSeason = readBoolean(parser, name);
            } else if (name.equals("turSeasonWinter")) {
                trip.isWinterSeason = readBoolean(parser, name);
            } else if (name.equals("turHrsFrom")) {
                trip.hoursFrom = readDouble(parser, name);
            } else if (name.equals("turHrsTo")) {
                trip.hoursTo = readDouble(parser, name);
            } else if (name.equals("turWeatherXML")) {
                trip.urlToWeatherXml = readString(parser, name);
            } else if (name.equals("turAgeLimit")) {
                trip.minimumAge = readInteger(parser, name);
            } else if (name.equals("turDesc")) {
                trip.description = readString(parser, name);
            } else if (name.equals("turSortOrder")) {
                trip.sortOrder = readInteger(parser, name);
            } else if (name.equals("turCategory")) {
                // The category is looked up in the database by its CategoryId column during
                // parsing, so Category rows have to be stored before trips are parsed for the trip
                // to be linked.
                Long categoryId = readLong(parser, name);
                trip.category = new Select().from(Category.class).where("CategoryId = ?", categoryId).executeSingle();
            } else if (name.equals("turImage1") || name.equals("turImage2") || name.equals("turImage3") || name.equals("turImage4") || name.equals("turImage5")) {
                TripImage tripImage = readTripImage(parser, name, trip);
                if (tripImage.name != null && tripImage.name.trim().length() > 0) {
                    tripImages.add(tripImage);
                }

            } else if (name.equals("turVersionId")) {
                trip.tripVersion = readInteger(parser, name);
            } else if (name.equals("turTrack")) {
                String trackString = readString(parser, name);
                // An empty turTrack element makes readString return null; it is stored as an
                // empty track.
                trackString = trackString == null ? "" : trackString.trim();
                trip.trackString = trackString;
            } else if (name.equals("mapMarkers")) {
                // Markers from every mapMarkers element of the trip are appended, so a second
                // mapMarkers element adds to the first rather than replacing it.
                List<TripMarker> newTripMarkers = readMapMarkers(parser, trip);
                if (newTripMarkers.size() > 0) {
                    for (TripMarker item : newTripMarkers) {
                        tripMarkers.add(item);
                    }
                }
            } else {
                skip(parser);
            }
        }

        // Ensure that trip tag is closed correctly
        parser.require(XmlPullParser.END_TAG, null, "tur");
        return trip;

    }

    /**
     * Collects one TripMarker per marker child of mapMarkers, each linked to the trip passed in;
     * other children are skipped, and an empty mapMarkers gives an empty list.
     */
    private List<TripMarker> readMapMarkers(XmlPullParser parser, Trip trip) throws Exception {

        parser.require(XmlPullParser.START_TAG, null, "mapMarkers");

        List<TripMarker> tripMarkers = new ArrayList<TripMarker>();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();

            if (name.equals("marker")) {
                tripMarkers.add(readMapMarker(parser, trip));
            } else {
                skip(parser);
            }

        }

        // Ensure that mapMarkers tag is closed correctly
        parser.require(XmlPullParser.END_TAG, null, "mapMarkers");
        return tripMarkers;

    }

    /**
     * Builds one TripMarker from the children of a marker element and links it to the trip only
     * after the closing marker tag has been checked.
     */
    private TripMarker readMapMarker(XmlPullParser parser, Trip trip) throws Exception {

        TripMarker tripMarker = new TripMarker();

        parser.require(XmlPullParser.START_TAG, null, "marker");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();

            if (name.equals("markerTypeId")) {
                tripMarker.typeId = readInteger(parser, name);
            } else if (name.equals("markerType")) {
                tripMarker.typeName = readString(parser, name);
            } else if (name.equals("markerLatLon")) {
                // markerLatLon holds latitude, then longitude, separated by a semicolon:
                // 59.91;10.75 splits into [59.91, 10.75], giving latitude 59.91 and longitude
                // 10.75. Text after a second semicolon is ignored.
                String latLon = readString(parser, name);
                String[] latLonArray = latLon.split(";");

                tripMarker.latitude = Double.valueOf(latLonArray[0]);
                tripMarker.longitude = Double.valueOf(latLonArray[1]);

            } else if (name.equals("markerImagePath")) {
                tripMarker.imageUrl = readString(parser, name);
            } else if (name.equals("markerImageName")) {
                tripMarker.imageName = readString(parser, name);
            } else if (name.equals("markerText")) {
                tripMarker.text = readString(parser, name);
            } else {
                skip(parser);
            }

        }

        // Ensure that marker tag is closed correctly
        parser.require(XmlPullParser.END_TAG, null, "marker");
        tripMarker.trip = trip;
        return tripMarker;

    }

    /**
     * The image element's name varies from turImage1 to turImage5, so the caller passes the tag
     * name used in the start and end checks. Missing text becomes an empty string, while name and
     * path stay null when absent. The caller decides from name whether the image is kept, and
     * every image read here is marked as not 360.
     */
    private TripImage readTripImage(XmlPullParser parser, String tagName, Trip trip) throws Exception {
        TripImage tripImage = new TripImage();

        parser.require(XmlPullParser.START_TAG, null, tagName);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();

            if (name.equals("imageName")) {
                tripImage.name = readString(parser, name);
            } else if (name.equals("imagePath")) {
                tripImage.path = readString(parser, name);
            } else if (name.equals("imageText")) {
                tripImage.text = readString(parser, name);
            } else if (name.equals("imageCredit")) {
                tripImage.credits = readString(parser, name);
            } else if (name.equals("imageSummer")) {
                tripImage.isSummer = readBoolean(parser, name);
            } else if (name.equals("imageWinter")) {
                tripImage.isWinter = readBoolean(parser, name);
            } else {
                skip(parser);
            }

        }

        // Ensure that image tag is closed correctly
        parser.require(XmlPullParser.END_TAG, null, tagName);

        if (tripImage.text == null) {
            tripImage.text = "";
        }

        tripImage.trip = trip;
        tripImage.is360 = false;

        return tripImage;

    }

    /**
     * Markers and images are listed ahead of trips, so save deletes the rows that reference a trip
     * before it deletes the trip rows.
     */
    @Override
    protected List<Class> getClasses() {
        List<Class> classes = new ArrayList<Class>();
        classes.add(TripMarker.class);
        classes.add(TripImage.class);
        classes.add(Trip.class);
        return classes;
    }

}
