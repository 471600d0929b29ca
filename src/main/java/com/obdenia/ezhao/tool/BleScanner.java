/*
 * Starts and stops a legacy LE scan on the phone's Bluetooth adapter, with the
 * BluetoothScanCallback given at construction receiving each device found.
 */
package com.obdenia.ezhao.tool;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * Runs the Bluetooth adapter's LE scan and reports every device found to its callback.
 */
public class BleScanner {

	private Context context;
	private BluetoothScanCallback callback;
	private BluetoothAdapter bluetoothAdapter;

	public BleScanner(Context context, BluetoothScanCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public boolean initialize() {
		// The adapter is looked up once and reused, so calling initialize again is cheap.
		if (bluetoothAdapter == null) {
			BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			if (manager != null) {
				bluetoothAdapter = manager.getAdapter();
			}
		}
		return bluetoothAdapter != null;
	}

	public void startScan() {
		if (bluetoothAdapter != null) {
			// Does nothing when initialize was never called or found no adapter.
			bluetoothAdapter.startLeScan(callback);
		}
	}

	public void stopScan() {
		if (bluetoothAdapter != null) {
			// Stops the scan started with the same callback instance, which is this object's
			// field.
			bluetoothAdapter.stopLeScan(callback);
		}
	}
}
