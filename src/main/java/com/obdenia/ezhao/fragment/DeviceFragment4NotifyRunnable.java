/*
 * Turns on notifications for the first characteristic of the fourth group in
 * serviceCharacteristics, but only if that characteristic advertises the notify property.
 */
package com.obdenia.ezhao.fragment;

import android.bluetooth.BluetoothGattCharacteristic;

class DeviceFragment4NotifyRunnable implements Runnable {
    final DeviceFragment_4 fragment;

    DeviceFragment4NotifyRunnable(final DeviceFragment_4 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The size check guards index 3. get(0) still requires that group to hold at least one
        // characteristic.
        if ((this.fragment.serviceCharacteristics != null) && (this.fragment.serviceCharacteristics.size() > 3)) {
            BluetoothGattCharacteristic characteristic = this.fragment.serviceCharacteristics.get(3).get(0);
            if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)
                this.fragment.bleService.setCharacteristicNotification(characteristic, true);
        }
    }
}
