package com.obdenia.ezhao.service;

import android.os.IBinder;

/** The BLE service of device slot 1 (broadcast actions and extra end in "1"). */
public class BluetoothLeService1 extends BluetoothLeService {
	/**
	 * Must equal the extra name the base class builds for slot 1.
	 */
	public static final String EXTRA_DATA = "com.bluetooth.le.EXTRA_DATA1";

	public BluetoothLeService1() {
		// Slot 1 gives every action and extra the suffix "1".
		super(1);
	}

	@Override
	protected IBinder createBinder() {
		return new BluetoothLeService1Binder(this);
	}
}
