/*
 * Rebuilds the top-level service list from the BLE manager. It clears the adapter, sets the
 * services list type, installs the adapter and titles the list with the device name. It then hides
 * the back image, adds each service and redraws once.
 */
package com.obdenia.ezhao.activity;

import android.bluetooth.BluetoothGattService;
import android.view.View;

import com.obdenia.ezhao.activity.PeripheralActivity.ListType;

import java.util.List;

class ServicesListTask implements Runnable {
    final PeripheralActivity activity;

    ServicesListTask(PeripheralActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.serviceAdapter.clear();
        activity.listType = ListType.GATT_SERVICES;
        activity.listView.setAdapter(activity.serviceAdapter);
        activity.serviceListTitle.setText("设备:" + activity.deviceName);
        activity.backImage.setVisibility(View.INVISIBLE);
        List<BluetoothGattService> services = activity.bleManager.getServices();
        for (BluetoothGattService service : services) {
            activity.serviceAdapter.add(service);
        }
        activity.serviceAdapter.notifyDataSetChanged();
    }
}
