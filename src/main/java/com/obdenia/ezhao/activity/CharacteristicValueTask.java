package com.obdenia.ezhao.activity;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Passes a characteristic's new value, its bytes and their time to the detail adapter on the UI
 * thread.
 */
class CharacteristicValueTask implements Runnable {
    final PeripheralActivity activity;
    final int value;
    final BluetoothGattCharacteristic characteristic;
    final String timestamp;
    final byte[] data;

    CharacteristicValueTask(PeripheralActivity activity, BluetoothGattCharacteristic characteristic, int value,
                            byte[] data, String timestamp) {
        this.activity = activity;
        this.characteristic = characteristic;
        this.value = value;
        this.data = data;
        this.timestamp = timestamp;
    }

    /**
     * The adapter is updated before it is notified, so the redraw shows the new value.
     */
    public void run() {
        activity.detailAdapter.onValueUpdated(characteristic, value, data, timestamp);
        activity.detailAdapter.notifyDataSetChanged();
    }
}
