/*
 * Binds DeviceFragment_2 to its slot-2 BLE service. On connect it takes the service from the
 * binder, stores it in leService and initializes it; on disconnect it clears leService.
 */
package com.obdenia.ezhao.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obdenia.ezhao.service.BluetoothLeService2Binder;

class Fragment2ServiceConnection implements ServiceConnection {
    final DeviceFragment_2 fragment;

    Fragment2ServiceConnection(DeviceFragment_2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast requires the bound service to return a BluetoothLeService2Binder; any other
        // binder type throws ClassCastException.
        this.fragment.leService = ((BluetoothLeService2Binder) binder).getService();
        // A failed initialize only shows a toast, and leService stays set.
        if (!this.fragment.leService.initialize())
            this.fragment.showToast("不能初始化蓝牙设备 ");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.fragment.leService = null;
    }
}
