package com.obdenia.ezhao.fragment;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;

class DeviceFragment5NotifyRunnable implements Runnable {
    final DeviceFragment_5 fragment;

    DeviceFragment5NotifyRunnable(final DeviceFragment_5 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if ((this.fragment.characteristicLists != null) && (this.fragment.characteristicLists.size() > 3)) {
            ArrayList<BluetoothGattCharacteristic> charList = this.fragment.characteristicLists.get(3);
            BluetoothGattCharacteristic characteristic = charList.get(0);
            final int properties = characteristic.getProperties();
            if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)
                this.fragment.bleService.setCharacteristicNotification(characteristic, true);
        }
    }
}
