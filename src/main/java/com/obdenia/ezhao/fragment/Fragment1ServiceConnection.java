/*
 * Binds DeviceFragment_1 to its slot-1 BLE service. On connect it takes the service from the
 * binder, stores it in bleService and initializes it; on disconnect it clears bleService.
 */
package com.obdenia.ezhao.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obdenia.ezhao.service.BluetoothLeService1Binder;

class Fragment1ServiceConnection implements ServiceConnection {
    final DeviceFragment_1 fragment;

    Fragment1ServiceConnection(DeviceFragment_1 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast requires the bound service to return a BluetoothLeService1Binder; any other
        // binder type throws ClassCastException.
        this.fragment.bleService = ((BluetoothLeService1Binder) binder).getService();
        // A failed initialize only shows a toast, and bleService stays set.
        if (!this.fragment.bleService.initialize())
            this.fragment.showToast("不能初始化蓝牙设备 ");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.fragment.bleService = null;
    }
}
