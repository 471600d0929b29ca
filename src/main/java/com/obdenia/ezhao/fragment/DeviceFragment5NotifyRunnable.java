/*
 * Turns on notifications for the first characteristic of the fourth group in characteristicLists,
 * but only if it advertises the notify property.
 */
package com.obdenia.ezhao.fragment;

import android.bluetooth.BluetoothGattCharacteristic;

class DeviceFragment5NotifyRunnable implements Runnable {
    final DeviceFragment_5 fragment;

    DeviceFragment5NotifyRunnable(final DeviceFragment_5 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The size check guards index 3. get(0) still requires that group to hold at least one
        // characteristic.
        if ((this.fragment.characteristicLists != null) && (this.fragment.characteristicLists.size() > 3)) {
            BluetoothGattCharacteristic characteristic = this.fragment.characteristicLists.get(3).get(0);
            if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)
                this.fragment.bleService.setCharacteristicNotification(characteristic, true);
        }
    }
}
