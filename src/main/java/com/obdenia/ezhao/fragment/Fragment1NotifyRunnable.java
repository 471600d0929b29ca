package com.obdenia.ezhao.fragment;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Enables notifications on the first characteristic of the fourth discovered service.
 */
class Fragment1NotifyRunnable implements Runnable {
    final DeviceFragment_1 fragment;

    Fragment1NotifyRunnable(DeviceFragment_1 fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        // get(3) needs at least four services.
        if ((this.fragment.serviceCharacteristics != null) && (this.fragment.serviceCharacteristics.size() > 3))
        {
            BluetoothGattCharacteristic characteristic = this.fragment.serviceCharacteristics.get(3).get(0);
            // Masking with PROPERTY_NOTIFY chooses the characteristic only if it can notify.
            if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)
                this.fragment.bleService.setCharacteristicNotification(characteristic, true);
        }
    }
}
