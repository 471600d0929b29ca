// Stand-in for the AMap location SDK's LocationProviderProxy; not the real library.
package com.amap.api.location;

/** Provider names for LocationManagerProxy.requestLocationData. */
public class LocationProviderProxy {

	/** Network (and satellite) positioning. */
	public static final String AMapNetwork = "lbs";
}
