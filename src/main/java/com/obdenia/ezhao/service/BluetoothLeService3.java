package com.obdenia.ezhao.service;

import android.os.IBinder;

/** The BLE service of device slot 3 (broadcast actions and extra end in "3"). */
public class BluetoothLeService3 extends BluetoothLeService {
	public BluetoothLeService3() {
		// Slot 3 gives every action and extra the suffix "3".
		super(3);
	}

	@Override
	protected IBinder createBinder() {
		return new BluetoothLeService3Binder(this);
	}
}
