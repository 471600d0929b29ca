package com.obdenia.ezhao.service;

import android.os.IBinder;

/** The BLE service of device slot 5 (broadcast actions and extra end in "5"). */
public class BluetoothLeService5 extends BluetoothLeService {
	/**
	 * Intent extra key for this slot's data; it ends in 5 like the actions.
	 */
	public static final String DATA_STRING = "com.bluetooth.le.EXTRA_DATA5";

	public BluetoothLeService5() {
		super(5);
	}

	/** 呼叫宝贝: writes the command to the tag. */
	public boolean writeDecription5(String command) {
		// Returns whatever writeCharacteristicGattDb reports for the command.
		return writeCharacteristicGattDb(command);
	}

	@Override
	protected IBinder createBinder() {
		return new BleServiceBinder5(this);
	}
}
