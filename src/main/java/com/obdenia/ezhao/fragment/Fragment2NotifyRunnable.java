package com.obdenia.ezhao.fragment;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Turns on notifications for the first characteristic of the fourth discovered service, index 3.
 * It does nothing until serviceCharacteristics holds more than three entries. Value changes then
 * arrive as slot-2 data broadcasts.
 */
class Fragment2NotifyRunnable implements Runnable {
    final DeviceFragment_2 fragment;

    Fragment2NotifyRunnable(DeviceFragment_2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if ((this.fragment.serviceCharacteristics != null) && (this.fragment.serviceCharacteristics.size() > 3)) {
            BluetoothGattCharacteristic characteristic = this.fragment.serviceCharacteristics.get(3).get(0);
            this.fragment.leService.setCharacteristicNotification(characteristic, true);
        }
    }
}
