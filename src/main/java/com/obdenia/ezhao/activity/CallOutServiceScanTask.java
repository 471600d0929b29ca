/*
 * Walks every service the connection manager returns, counting each one and adding it to the
 * activity. The service whose UUID equals serviceUuid is stored in gattService, selected on the
 * manager, and followed by a getCharacteristic(0) call.
 */
package com.obdenia.ezhao.activity;

import android.bluetooth.BluetoothGattService;

import java.util.List;

class CallOutServiceScanTask implements Runnable {
    final CallOutActivity activity;

    CallOutServiceScanTask(CallOutActivity activity) {
        this.activity = activity;
    }

    public void run() {
        List<BluetoothGattService> services = activity.connectionManager.getServices();
        for (BluetoothGattService service : services) {
            activity.scannedServiceCount++;
            activity.addService(service);
            // If several services share that UUID, each match overwrites gattService and
            // reselects, so the last one in the list wins.
            if (service.getUuid().equals(activity.serviceUuid)) {
                activity.gattService = service;
                activity.connectionManager.select(service);
                activity.getCharacteristic(0);
            }
        }
    }
}
