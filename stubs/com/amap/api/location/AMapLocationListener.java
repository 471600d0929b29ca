// Stand-in for the AMap location SDK's AMapLocationListener; not the real library.
package com.amap.api.location;

import android.location.LocationListener;

/** Receives position fixes from LocationManagerProxy. */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
