package com.obdenia.ezhao.service;

import android.os.Binder;

/** Hands BluetoothLeService6 to the page that binds it. */
public class BleServiceBinder6 extends Binder {
	private final BluetoothLeService6 service;

	/**
	 * Package-private, so only this package creates it.
	 */
	BleServiceBinder6(BluetoothLeService6 service) {
		this.service = service;
	}

	public BluetoothLeService6 getService() {
		return service;
	}
}
