package com.obdenia.ezhao.service;

import android.os.Binder;

/** Hands BluetoothLeService3 to the page that binds it. */
public class BluetoothLeService3Binder extends Binder {
	private final BluetoothLeService3 service;

	/**
	 * Package-private. BluetoothLeService3.createBinder makes a new one on each bind.
	 */
	BluetoothLeService3Binder(BluetoothLeService3 service) {
		this.service = service;
	}

	public BluetoothLeService3 getService() {
		return service;
	}
}
