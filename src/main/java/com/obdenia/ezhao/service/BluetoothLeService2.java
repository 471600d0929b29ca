package com.obdenia.ezhao.service;

import android.os.IBinder;

/** The BLE service of device slot 2 (broadcast actions and extra end in "2"). */
public class BluetoothLeService2 extends BluetoothLeService {
	public BluetoothLeService2() {
		// Slot 2 gives the "...2" actions that Fragment2GattReceiver listens for.
		super(2);
	}

	@Override
	protected IBinder createBinder() {
		return new BluetoothLeService2Binder(this);
	}
}
