package com.obdenia.ezhao.service;

import android.os.Binder;

/** Hands BluetoothLeService4 to the page that binds it. */
public class BluetoothLeService4Binder extends Binder {
	private final BluetoothLeService4 service;

	/**
	 * Package-private, so only the service package creates one; getService returns that one
	 * service.
	 */
	BluetoothLeService4Binder(BluetoothLeService4 service) {
		this.service = service;
	}

	public BluetoothLeService4 getService() {
		return service;
	}
}
