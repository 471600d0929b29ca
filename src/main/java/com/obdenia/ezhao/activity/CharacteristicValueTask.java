package com.obdenia.ezhao.activity;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Passes a characteristic's new value, properties and display text to the detail adapter on the UI
 * thread.
 */
class CharacteristicValueTask implements Runnable {
    final PeripheralActivity activity;
    final int properties;
    final BluetoothGattCharacteristic characteristic;
    final String text;
    final byte[] value;

    CharacteristicValueTask(PeripheralActivity activity, BluetoothGattCharacteristic characteristic, int properties,
                            byte[] value, String text) {
        this.activity = activity;
        this.characteristic = characteristic;
        this.properties = properties;
        this.value = value;
        this.text = text;
    }

    /**
     * The adapter is updated before it is notified, so the redraw shows the new value.
     */
    public void run() {
        activity.detailAdapter.onValueUpdated(characteristic, properties, value, text);
        activity.detailAdapter.notifyDataSetChanged();
    }
}
