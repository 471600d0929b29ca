// Stand-in for the AMap map SDK's Marker; not the real library.
package com.amap.api.maps.model;

/** A marker shown on the map. */
public class Marker {

	private final LatLng position;
	private final String title;
	private final String snippet;

	public Marker(MarkerOptions options) {
		this.position = options.position;
		this.title = options.title;
		this.snippet = options.snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
