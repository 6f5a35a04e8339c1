/*
 * Supplies the device's best last-known location. The constructor checks which of the network and
 * GPS providers are enabled and registers a listener on each enabled one. getLocation reads the
 * providers' cached fixes, and stopLocationData unregisters the listener. Provider state is read
 * once, at construction.
 */
package com.brivenia.appypie.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationData
{
	private Location location=null;
	private LocationManager locationManager;
	private Context context;

	private boolean isGPSEnabled;
	private boolean isNetworkEnabled;

	/**
	 * Does nothing on callbacks; it gives requestLocationUpdates a target and is the same instance
	 * removed in stopLocationData.
	 */
	private LocationListener locationListener = new LocationListener()
	{
		public void onLocationChanged(Location location)
		{
		}
		public void onProviderDisabled(String provider)
		{
		}
		public void onProviderEnabled(String provider)
		{
		}
		public void onStatusChanged(String provider, int status,
				Bundle extras) {
		}
	};

	public LocationData(Context context) 
	{
		this.context=context;
		setLocationUpdate();
	}

	private void setLocationUpdate() 
	{
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (isNetworkEnabled)
		{
			// A minimum time and distance of 0 request every update the provider produces.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		}
		if (isGPSEnabled)
		{
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		}
	}

	public Location getLocation()
	{
		if (isNetworkEnabled)
		{
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		// A GPS fix, when one exists, replaces the network fix; if neither provider yields a fix,
		// the value from an earlier call, or null, is returned.
		if (isGPSEnabled && locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null)
		{
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		return location;
	}

	public boolean isLocationSettingEnabled()
	{
		// Uses the enabled flags captured in the constructor, not the current settings.
		return isNetworkEnabled | isGPSEnabled;
	}

	public void stopLocationData()
	{
		if (locationManager != null)
		{
			locationManager.removeUpdates(locationListener);
		}
	}
}
