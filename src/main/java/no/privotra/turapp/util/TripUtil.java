/*
 * Tells whether a trip is a single place and whether it carries a time estimate or elevation. A
 * value of 0 for both hour bounds, or -99999 for either height, counts as absent.
 */
package no.privotra.turapp.util;

import no.privotra.turapp.domain.Trip;

public class TripUtil {

    private static final double TIME_NULL_VALUE = 0d;
    private static final int HEIGHT_NULL_VALUE = -99999;

    public static boolean isTripAPlace(Trip trip) {
        // A string with no ';' splits into one piece, so "60.1,10.2" and even an empty track count
        // as a place. A trailing ';' is dropped by split.
        return trip.trackString.split(";").length == 1;
    }

    public static boolean doesTripHasTimeEstimation(Trip trip) {
        return doesTripHasTimeEstimation(trip.hoursFrom, trip.hoursTo);
    }

    public static boolean doesTripHasTimeEstimation(double hoursFrom, double hoursTo) {
        // Only 0 on both bounds counts as missing; 0 to 2.5 hours still counts as an estimate.
        return !(hoursFrom == TIME_NULL_VALUE && hoursTo == TIME_NULL_VALUE);
    }

    public static boolean doesTripHasElevation(Trip trip) {
        return doesTripHasElevation(trip.minimumHeight, trip.maximumHeight);
    }

    public static boolean doesTripHasElevation(int minHeight, int maxHeight) {
        return !(isNullHeight(minHeight) || isNullHeight(maxHeight));
    }

    private static boolean isNullHeight(int height) { return height == HEIGHT_NULL_VALUE; }
}
