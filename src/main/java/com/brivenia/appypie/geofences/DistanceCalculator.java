/*
 * Haversine distance in miles between two latitude/longitude points given in degrees.
 */
package com.brivenia.appypie.geofences;

public class DistanceCalculator {
    private static final double EARTH_RADIUS_MILES = 3958.7613;

    // Great-circle distance (haversine) between two points, in miles
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Example: one degree of latitude apart on one meridian gives c ≈ 0.017453 radians, about
        // 69.09 miles.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return EARTH_RADIUS_MILES * c;
    }
}
