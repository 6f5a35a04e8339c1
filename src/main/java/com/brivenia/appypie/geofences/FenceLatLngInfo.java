/*
 * Holds one fence point as unparsed strings: destination, latitude, longitude, radius and distance
 * type, plus an index. Nothing can change them after construction, and callers must convert the
 * coordinates and radius, handling text that is not a number.
 */
package com.brivenia.appypie.geofences;

public class FenceLatLngInfo {
    private String destination;
    private String latitude;
    private String longitude;
    private String radius;
    private String regionDistanceType;
    private String index;

    public FenceLatLngInfo(String destination, String latitude, String longitude, String radius,
                           String regionDistanceType, String index) {
        this.destination = destination;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.regionDistanceType = regionDistanceType;
        this.index = index;
    }

    public String getDestination() {
        return destination;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getRadius() {
        return radius;
    }

    public String getRegionDistanceType() {
        return regionDistanceType;
    }
}
