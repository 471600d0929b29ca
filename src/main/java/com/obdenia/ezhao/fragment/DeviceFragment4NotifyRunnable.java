package com.obdenia.ezhao.fragment;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;

class DeviceFragment4NotifyRunnable implements Runnable {
    final DeviceFragment_4 fragment;

    DeviceFragment4NotifyRunnable(final DeviceFragment_4 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if ((this.fragment.serviceCharacteristics != null) && (this.fragment.serviceCharacteristics.size() > 3)) {
            ArrayList<BluetoothGattCharacteristic> charList = this.fragment.serviceCharacteristics.get(3);
            BluetoothGattCharacteristic characteristic = charList.get(0);
            final int properties = characteristic.getProperties();
            if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)
                this.fragment.bleService.setCharacteristicNotification(characteristic, true);
        }
    }
}
