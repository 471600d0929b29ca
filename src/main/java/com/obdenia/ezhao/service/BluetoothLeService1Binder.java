package com.obdenia.ezhao.service;

import android.os.Binder;

/** Hands BluetoothLeService1 to the page that binds it. */
public class BluetoothLeService1Binder extends Binder {
	private final BluetoothLeService1 service;

	/**
	 * Package-private. BluetoothLeService1.createBinder makes a new one on each bind.
	 */
	BluetoothLeService1Binder(BluetoothLeService1 service) {
		this.service = service;
	}

	public BluetoothLeService1 getService() {
		return service;
	}
}
