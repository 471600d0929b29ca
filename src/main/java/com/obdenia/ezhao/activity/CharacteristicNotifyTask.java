/*
 * Carries one characteristic update (its int value, raw bytes and timestamp) and, when run, hands
 * all four to the activity's updateCharacteristic, so the update can be posted to a handler or
 * thread and delivered there.
 */
package com.obdenia.ezhao.activity;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Passes a characteristic value update on to the activity.
 */
class CharacteristicNotifyTask implements Runnable 
{
    final CallOutActivity activity;
    final BluetoothGattCharacteristic characteristic;
    final int value;
    /**
     * Only the array reference is stored, so the caller and the activity see the same bytes.
     */
    final byte[] data;
    final String timestamp;

    
    
    CharacteristicNotifyTask(CallOutActivity activity, BluetoothGattCharacteristic characteristic,
                     int value, byte[] data,String timestamp)
    {
        this.activity = activity;
        this.characteristic = characteristic;
        this.value = value;
        this.data = data;
        this.timestamp=timestamp;
    }

    @Override
    public void run() 
    {
        activity.updateCharacteristic(this.characteristic, value, data,timestamp);
    }
}
