/*
 * Carries one scan result and, when run, adds or updates that device in the activity's adapter and
 * refreshes the list. That is adapter and view work, so it is meant to run on the UI thread.
 */
package com.obdenia.ezhao.activity;

import android.bluetooth.BluetoothDevice;

class BondedDeviceScanResultTask implements Runnable {
    final BondedDeviceActivity activity;
    final BluetoothDevice device;
    final int rssi;
    final byte[] scanRecord;

    BondedDeviceScanResultTask(BondedDeviceActivity activity, BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.activity = activity;
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public void run() {
        activity.deviceAdapter.addOrUpdate(device, rssi, scanRecord);
        // Without this call the list keeps drawing its old rows after addOrUpdate.
        activity.deviceAdapter.notifyDataSetChanged();
    }
}
