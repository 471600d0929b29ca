package com.obdenia.ezhao.tool;

import android.content.Context;

/**
 * BleConnectionManager under the name PeripheralActivity uses.
 */
public class BleManager extends GattConnection {

	/**
	 * Adds nothing; all behaviour is BleConnectionManager's, inherited through GattConnection.
	 */
	public BleManager(Context context, BleCallback callback) {
		super(context, callback);
	}
}
