package com.obdenia.ezhao.service;

import android.os.Binder;

/** Hands BluetoothLeService5 to the page that binds it. */
public class BleServiceBinder5 extends Binder {
	private final BluetoothLeService5 service;

	/**
	 * Package-private, so only this package creates it.
	 */
	BleServiceBinder5(BluetoothLeService5 service) {
		this.service = service;
	}

	public BluetoothLeService5 getService() {
		return service;
	}
}
