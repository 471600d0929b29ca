package com.obdenia.ezhao.activity;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.List;

/**
 * Adds each characteristic to the activity. The list is raw, and every element has to be a
 * BluetoothGattCharacteristic.
 */
class CallOutCharacteristicsTask implements Runnable {
    final CallOutActivity activity;
    final List characteristics;

    CallOutCharacteristicsTask(CallOutActivity activity, List characteristics) {
        this.activity = activity;
        this.characteristics = characteristics;
    }

    public void run() {
        for (Object netx : characteristics) {
            BluetoothGattCharacteristic temp = (BluetoothGattCharacteristic) netx;
            activity.addCharacteristic(temp);
        }
    }
}
