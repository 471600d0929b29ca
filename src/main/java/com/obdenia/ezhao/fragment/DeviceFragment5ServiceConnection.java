/*
 * Binds a DeviceFragment_5 to its BLE service. On connect it takes the service from the binder and
 * initializes it, toasting on failure. On disconnect it clears the reference.
 */
package com.obdenia.ezhao.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obdenia.ezhao.service.BleServiceBinder5;

class DeviceFragment5ServiceConnection implements ServiceConnection {
    final DeviceFragment_5 fragment;

    DeviceFragment5ServiceConnection(final DeviceFragment_5 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        this.fragment.bleService = ((BleServiceBinder5) binder).getService();
        // The reference is kept even when initialize fails, so the connect control can still call
        // into the service.
        if (!this.fragment.bleService.initialize()) {
            this.fragment.showToast("不能初始化蓝牙设备 ");
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // A null bleService makes the connect control ignore taps until the service binds again.
        this.fragment.bleService = null;
    }
}
