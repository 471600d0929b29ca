// Stand-in for the AMap location SDK's error report; not the real library.
package com.amap.api.location;

/** The error state of a position fix; code 0 means a good fix. */
public class AMapException {

	private final int errorCode;

	public AMapException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
