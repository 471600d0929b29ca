package com.obdenia.ezhao.activity;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Hands a characteristic on to the activity.
 */
class EnableNotifyTask implements Runnable
{
    final CallOutActivity activity;
    final BluetoothGattCharacteristic characteristic;

    EnableNotifyTask(CallOutActivity activity, BluetoothGattCharacteristic characteristic) 
    {
        this.activity = activity;
        // The characteristic is captured here, so the task subscribes to this one even if it runs
        // later on another thread.
        this.characteristic = characteristic;
    }

    /**
     * Calls enableNotify, so running it subscribes to the characteristic.
     */
    @Override
    public void run() 
    {
        activity.enableNotify(characteristic);
    }
}
