package com.obdenia.ezhao.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdenia.ezhao.utils.PrefUtils;

/**
 * Tracks slot-6 connection state for the camera and forwards incoming key data when remote capture
 * is enabled.
 */
class CameraGattReceiver6 extends BroadcastReceiver {
    final CameraFragment fragment;

    CameraGattReceiver6(CameraFragment paramCameraFragment) {
        this.fragment = paramCameraFragment;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        String str = paramIntent.getAction();
        // pendingFlag follows link state: true on connect, false on disconnect.
        if ("com.bluetooth.le.ACTION_GATT_CONNECTED6".equals(str))
            this.fragment.pendingFlag = true;
        else if ("com.bluetooth.le.ACTION_GATT_DISCONNECTED6".equals(str))
            this.fragment.pendingFlag = false;
        else if (!"com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED6".equals(str)
                && "com.example.le.ACTION_DATA_AVAILABLE6".equals(str)
                && PrefUtils.getBoolean(this.fragment.getActivity(), "may_takepicture", false))
            this.fragment.onRemoteKey(paramIntent.getStringExtra("com.bluetooth.le.EXTRA_DATA6"));
    }
}
