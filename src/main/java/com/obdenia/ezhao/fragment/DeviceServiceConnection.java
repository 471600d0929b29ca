/*
 * Binds the DeviceFragment_3 page to its BLE service. On connect it stores the service taken from
 * the BluetoothLeService3Binder and initializes it; on disconnect it clears the reference.
 */
package com.obdenia.ezhao.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obdenia.ezhao.service.BluetoothLeService3Binder;

class DeviceServiceConnection implements ServiceConnection{
    final DeviceFragment_3 fragment;
    DeviceServiceConnection(DeviceFragment_3 fragment){
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName componentName,IBinder iBinder){
        fragment.bleService = ((BluetoothLeService3Binder)iBinder).getService();
        // If initialize fails, the service stays assigned to the fragment and only a toast reports
        // the problem.
        if (!fragment.bleService.initialize()) {
            fragment.showToast("不能初始化蓝牙设备 ");
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName){
        fragment.bleService = null;
    }
}
