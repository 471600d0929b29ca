package com.obdenia.ezhao.service;

import android.os.IBinder;

/** The BLE service of device slot 6 (broadcast actions and extra end in "6"). */
public class BluetoothLeService6 extends BluetoothLeService {
	/**
	 * Slot 6 selects the broadcast actions and extra ending in "6".
	 */
	public BluetoothLeService6() {
		super(6);
	}

	@Override
	protected IBinder createBinder() {
		return new BleServiceBinder6(this);
	}
}
