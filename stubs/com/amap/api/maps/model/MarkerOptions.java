// Stand-in for the AMap map SDK's MarkerOptions; not the real library.
package com.amap.api.maps.model;

/** The description of a marker to add: position, title and snippet. */
public class MarkerOptions {

	LatLng position;
	String title;
	String snippet;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}
}
