package com.obdenia.ezhao.fragment;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;

/**
 * Enables notifications on the first characteristic of the fourth discovered service.
 */
class Fragment1NotifyRunnable implements Runnable {
    final DeviceFragment_1 fragment;

    Fragment1NotifyRunnable(DeviceFragment_1 paramDeviceFragment_1)
    {
        this.fragment = paramDeviceFragment_1;
    }

    @Override
    public void run()
    {
        // get(3) needs at least four services.
        if ((this.fragment.serviceCharacteristics != null) && (this.fragment.serviceCharacteristics.size() > 3))
        {
            BluetoothGattCharacteristic localBluetoothGattCharacteristic1 = (BluetoothGattCharacteristic)((ArrayList)this.fragment.serviceCharacteristics.get(3)).get(0);
            // Masking with 0x10 (notify) chooses the characteristic only if it can notify.
            int i = localBluetoothGattCharacteristic1.getProperties() & 0x10;
            BluetoothGattCharacteristic localBluetoothGattCharacteristic2 = null;
            if (i > 0)
                localBluetoothGattCharacteristic2 = localBluetoothGattCharacteristic1;
            if (localBluetoothGattCharacteristic2 != null)
                this.fragment.bleService.setCharacteristicNotification(localBluetoothGattCharacteristic2, true);
        }
    }
}
