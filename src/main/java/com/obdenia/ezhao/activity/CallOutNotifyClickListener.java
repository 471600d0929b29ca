/*
 * On click, selects the third discovered service when there is one and reports the activity's
 * first characteristic through onCharacteristicChanged. It then sends one of two command strings
 * and flips the enabled flag, so successive clicks alternate between the two.
 */
package com.obdenia.ezhao.activity;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.view.View;

class CallOutNotifyClickListener implements View.OnClickListener {
    final CallOutActivity activity;

    CallOutNotifyClickListener(CallOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.services.size() > 2) {
            // Index 2 is read, so the list must hold at least 3 services; otherwise the service
            // chosen at discovery stays selected.
            BluetoothGattService service = activity.services.get(2);
            activity.connectionManager.select(service);
        }
        BluetoothGattCharacteristic characteristic = activity.getCharacteristic(0);
        activity.onCharacteristicChanged(activity.connectionManager.getGatt(), activity.connectionManager.getDevice(),
                activity.connectionManager.getService(), characteristic);
        // Example: with enabled true the click sends "2x01" and sets enabled false; the next click
        // sends "2x00" and sets it true again.
        if (activity.enabled) {
            activity.sendCommand("2x01");
            activity.enabled = false;
        } else {
            activity.sendCommand("2x00");
            activity.enabled = true;
        }
    }
}
