// Stand-in for the AMap map SDK's LatLng; not the real library.
package com.amap.api.maps.model;

/** A geographic point in degrees. */
public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
