package com.obdenia.ezhao.service;

import android.os.Binder;

/** Hands BluetoothLeService2 to the page that binds it. */
public class BluetoothLeService2Binder extends Binder {
	private final BluetoothLeService2 service;

	/**
	 * Package-private. BluetoothLeService2.createBinder makes a new one on each bind.
	 */
	BluetoothLeService2Binder(BluetoothLeService2 service) {
		this.service = service;
	}

	public BluetoothLeService2 getService() {
		return service;
	}
}
