package com.obdenia.ezhao.activity;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.List;

/**
 * Adds each characteristic to the activity. Every element of the list has to be a
 * BluetoothGattCharacteristic.
 */
class CallOutCharacteristicsTask implements Runnable {
    final CallOutActivity activity;
    final List<BluetoothGattCharacteristic> characteristics;

    CallOutCharacteristicsTask(CallOutActivity activity, List<BluetoothGattCharacteristic> characteristics) {
        this.activity = activity;
        this.characteristics = characteristics;
    }

    public void run() {
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            activity.addCharacteristic(characteristic);
        }
    }
}
