package com.obdenia.ezhao.tool;

import android.content.Context;

/**
 * BleConnectionManager under the name the characteristic details adapter uses.
 */
public class GattConnection extends BleConnectionManager {

	public GattConnection(Context context, BleCallback callback) {
		super(context, callback);
	}
}
