// Stand-in for the AMap location SDK's LocationManagerProxy; not the real library. It is fed by
// Android's own LocationManager (satellite and network providers).
package com.amap.api.location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class LocationManagerProxy {

	private final Context context;
	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** Delivers fixes of the given provider (AMapNetwork: network and satellite) to the listener on the main thread. */
	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		LocationListener forward = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location, AMapLocation.describe(location, lookUp(location))));
			}

			@Override
			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}

			@Override
			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			@Override
			public void onProviderDisabled(String p) {
				listener.onProviderDisabled(p);
			}
		};
		listeners.put(listener, forward);
		List<String> providers = new ArrayList<String>();
		// AMapNetwork is served here by Android's own network and GPS providers, whereas the AMap
		// SDK locates through its own positioning service.
		if (LocationProviderProxy.AMapNetwork.equals(provider)) {
			providers.add(LocationManager.NETWORK_PROVIDER);
			providers.add(LocationManager.GPS_PROVIDER);
		} else {
			providers.add(provider);
		}
		for (String p : providers) {
			try {
				manager.requestLocationUpdates(p, minTime, minDistance, forward, Looper.getMainLooper());
			} catch (IllegalArgumentException e) {
				// no such provider on this device
			} catch (SecurityException e) {
				// location permission not granted
			}
		}
	}

	private List<Address> lookUp(Location location) {
		try {
			if (Geocoder.isPresent()) {
				// Addresses come from Android's Geocoder in this stub; the AMap SDK returns them
				// with its own fix.
				return new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			}
		} catch (Exception e) {
			// no address; the coordinates are used
		}
		return null;
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forward = listeners.remove(listener);
		if (forward != null) {
			manager.removeUpdates(forward);
		}
	}

	public void destroy() {
		for (LocationListener forward : listeners.values()) {
			manager.removeUpdates(forward);
		}
		listeners.clear();
	}
}
