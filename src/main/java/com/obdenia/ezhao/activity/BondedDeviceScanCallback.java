/*
 * Forwards every scan result from the scanner callback to the activity's onDeviceFound, passing
 * the device, signal strength and raw scan record unchanged.
 */
package com.obdenia.ezhao.activity;

import android.bluetooth.BluetoothDevice;

import com.obdenia.ezhao.tool.BluetoothScanCallback;

class BondedDeviceScanCallback extends BluetoothScanCallback {
    final BondedDeviceActivity activity;

    BondedDeviceScanCallback(BondedDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanResult(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        activity.onDeviceFound(device, rssi, scanRecord);
    }
}
