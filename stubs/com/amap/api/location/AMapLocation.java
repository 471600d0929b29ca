// Stand-in for the AMap location SDK's AMapLocation; not the real library.
package com.amap.api.location;

import java.util.List;
import java.util.Locale;

import android.location.Address;
import android.location.Location;

/** A position fix with a readable address and an error state. */
public class AMapLocation extends Location {

	private final String address;
	/**
	 * Always code 0 in this stub; the SDK reports fix failures here.
	 */
	private final AMapException exception = new AMapException(0);

	public AMapLocation(Location location, String address) {
		super(location);
		this.address = address;
	}

	/** The geocoder's address lines, or the coordinates as text when there is none. */
	static String describe(Location location, List<Address> addresses) {
		if (addresses != null && !addresses.isEmpty()) {
			Address a = addresses.get(0);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
				sb.append(a.getAddressLine(i));
			}
			if (sb.length() > 0) {
				return sb.toString();
			}
		}
		return String.format(Locale.US, "纬度%.6f, 经度%.6f", location.getLatitude(), location.getLongitude());
	}

	public String getAddress() {
		return address;
	}

	public AMapException getAMapException() {
		return exception;
	}
}
