// Stand-in for the AMap map SDK's LocationSource interface; not the real library.
package com.amap.api.maps;

import android.location.Location;

/** A supplier of the user's position for the map's my-location display. */
public interface LocationSource {

	/** Receives positions for the map. */
	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
