package com.obdenia.ezhao.service;

import android.os.IBinder;

/** The BLE service of device slot 4 (broadcast actions and extra end in "4"). */
public class BluetoothLeService4 extends BluetoothLeService {
	/**
	 * The slot number 4 selects the broadcast actions and extra ending in "4".
	 */
	public BluetoothLeService4() {
		super(4);
	}

	@Override
	protected IBinder createBinder() {
		return new BluetoothLeService4Binder(this);
	}
}
