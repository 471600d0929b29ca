/*
 * Tracks the camera fragment's BLE link from the broadcasts whose actions end in 2, setting its
 * connected flag on connect and clearing it on disconnect. When the stored preference allows it,
 * incoming device data is passed to the fragment as a remote key.
 */
package com.obdenia.ezhao.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdenia.ezhao.utils.PrefUtils;

class CameraGattReceiver extends BroadcastReceiver {
    final CameraFragment fragment;

    CameraGattReceiver(final CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.bluetooth.le.ACTION_GATT_CONNECTED2".equals(action)) {
            this.fragment.connected = true;
        } else if ("com.bluetooth.le.ACTION_GATT_DISCONNECTED2".equals(action)) {
            this.fragment.connected = false;
        } else if ("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED2".equals(action)) {
            // nothing to do once the services are discovered
        } else {
            // Data is forwarded only when the may_takepicture preference is true. It defaults to
            // false, so an unset preference drops every data broadcast. The extra is read under
            // EXTRA_DATA2 and passed on as is.
            if ("com.example.le.ACTION_DATA_AVAILABLE2".equals(action) && PrefUtils.getBoolean(this.fragment.getActivity(), "may_takepicture", false)) {
                this.fragment.onRemoteKey(intent.getStringExtra("com.bluetooth.le.EXTRA_DATA2"));
            }
        }
    }
}
