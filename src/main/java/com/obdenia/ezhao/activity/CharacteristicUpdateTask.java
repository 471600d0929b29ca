/*
 * Sets the given characteristic on the peripheral's detail adapter. It does not call
 * notifyDataSetChanged, so the list redraws only when something else triggers it.
 */
package com.obdenia.ezhao.activity;

import android.bluetooth.BluetoothGattCharacteristic;

class CharacteristicUpdateTask implements Runnable {
    final PeripheralActivity peripheral;
    final BluetoothGattCharacteristic characteristic;

    CharacteristicUpdateTask(PeripheralActivity peripheral, BluetoothGattCharacteristic characteristic) {
        this.peripheral = peripheral;
        this.characteristic = characteristic;
    }

    public void run() {
        peripheral.detailAdapter.setCharacteristic(characteristic);
    }
}
