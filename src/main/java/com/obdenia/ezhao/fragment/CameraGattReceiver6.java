/*
 * Listens for the slot-6 BLE broadcasts for CameraFragment. Connect and disconnect broadcasts set
 * its connected flag, and a data broadcast passes its EXTRA_DATA6 string to onRemoteKey.
 */
package com.obdenia.ezhao.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdenia.ezhao.utils.PrefUtils;

class CameraGattReceiver6 extends BroadcastReceiver {
    final CameraFragment fragment;

    CameraGattReceiver6(CameraFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A data broadcast reaches onRemoteKey only when the "may_takepicture" preference is true.
     * That preference defaults to false, so an unset value drops the key. Every other action
     * leaves the fragment untouched.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // connected follows link state: true on connect, false on disconnect.
        if ("com.bluetooth.le.ACTION_GATT_CONNECTED6".equals(action))
            this.fragment.connected = true;
        else if ("com.bluetooth.le.ACTION_GATT_DISCONNECTED6".equals(action))
            this.fragment.connected = false;
        else if (!"com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED6".equals(action)
                && "com.example.le.ACTION_DATA_AVAILABLE6".equals(action)
                && PrefUtils.getBoolean(this.fragment.getActivity(), "may_takepicture", false))
            this.fragment.onRemoteKey(intent.getStringExtra("com.bluetooth.le.EXTRA_DATA6"));
    }
}
