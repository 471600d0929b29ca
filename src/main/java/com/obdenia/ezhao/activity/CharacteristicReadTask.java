package com.obdenia.ezhao.activity;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Hands a characteristic on to the activity.
 */
class CharacteristicReadTask implements Runnable
{
    final CallOutActivity activity;
    final BluetoothGattCharacteristic characteristic;

    CharacteristicReadTask(CallOutActivity activity, BluetoothGattCharacteristic characteristic) 
    {
        this.activity = activity;
        this.characteristic = characteristic;
    }

    /**
     * Calls enableNotify, so running it subscribes rather than reads.
     */
    @Override
    public void run() 
    {
        activity.enableNotify(characteristic);
    }
}
