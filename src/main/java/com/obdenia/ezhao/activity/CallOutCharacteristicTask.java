/*
 * Holds one characteristic and, when run, hands it to the activity's setTargetCharacteristic, so
 * code on another thread can pass the target in later.
 */
package com.obdenia.ezhao.activity;

import android.bluetooth.BluetoothGattCharacteristic;

class CallOutCharacteristicTask implements Runnable {
    final CallOutActivity activity;
    final BluetoothGattCharacteristic characteristic;

    CallOutCharacteristicTask(CallOutActivity activity, BluetoothGattCharacteristic characteristic) {
        this.activity = activity;
        this.characteristic = characteristic;
    }

    public void run() {
        activity.setTargetCharacteristic(characteristic);
    }
}
