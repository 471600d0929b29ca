package com.obdenia.ezhao.tool;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * LE scan callback handed to BleScanner; each advertisement found is passed on to onScanResult.
 */
public abstract class BluetoothScanCallback implements BluetoothAdapter.LeScanCallback {

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		// Hands the arguments on unchanged; rssi is in dBm and scanRecord is the raw
		// advertisement.
		onScanResult(device, rssi, scanRecord);
	}

	public abstract void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord);
}
