/*
 * Opens the settings screen for a tapped device in the activity's device list. The device name and
 * address go with it as extras, and any running scan is stopped first.
 */
package com.obdenia.ezhao.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class BondedDeviceItemClickListener implements AdapterView.OnItemClickListener {
    final BondedDeviceActivity activity;

    BondedDeviceItemClickListener(BondedDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem can hand back null for a position; the tap then does nothing at all.
        BluetoothDevice device = activity.deviceAdapter.getItem(position);
        if (device != null) {
            Intent intent = new Intent(activity, BondedSetingActivity.class);
            intent.putExtra("BLE_DEVICE_NAME", device.getName());
            intent.putExtra("BLE_DEVICE_ADDRESS", device.getAddress());
            // The scanning flag is cleared together with stopScan so the activity's flag stays in
            // step with the scanner while the next screen is shown.
            if (activity.scanning) {
                activity.scanning = false;
                activity.bleScanner.stopScan();
            }
            activity.startActivity(intent);
        }
    }
}
