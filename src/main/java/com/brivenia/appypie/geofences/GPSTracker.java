package com.brivenia.appypie.geofences;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.brivenia.appypie.utils.LocationData;

/* The last known location, as utils.LocationData finds it */
public class GPSTracker {
    private Location location;

    public GPSTracker(Context context) {
        try {
            LocationData locationData = new LocationData(context);
            location = locationData.getLocation();
            // one reading is all GeofenceService needs: do not keep the updates running
            locationData.stopLocationData();
        } catch (SecurityException e) {
            Log.e("GPSTracker", "No location permission " + e);
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }
}
