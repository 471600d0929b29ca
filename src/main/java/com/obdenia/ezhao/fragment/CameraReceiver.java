/*
 * Broadcast receiver that keeps a CameraFragment's connected flag in step with the "…1" GATT
 * actions and passes incoming remote-key data to the fragment's onRemoteKey.
 */
package com.obdenia.ezhao.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdenia.ezhao.utils.PrefUtils;

class CameraReceiver extends BroadcastReceiver{
    final CameraFragment fragment;
    CameraReceiver(CameraFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent){
        String actionString = intent.getAction();
        // Only these four "…1" actions are handled; any other action falls through with no effect.
        if ("com.bluetooth.le.ACTION_GATT_CONNECTED1".equals(actionString)) {
//         软件端蓝牙是否连接
            fragment.connected = true;
        } else if ("com.bluetooth.le.ACTION_GATT_DISCONNECTED1".equals(actionString)) {
            fragment.connected = false;

        } else if ("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED1".equals(actionString)) {
//          服务发现时不做处理

        } else if ("com.example.le.ACTION_DATA_AVAILABLE1".equals(actionString)) {
            // Data is forwarded only while the "may_takepicture" preference is on; otherwise
            // incoming key presses are dropped here.
            if(PrefUtils.getBoolean(fragment.getActivity(),"may_takepicture",false)) {
                String data = intent.getStringExtra("com.bluetooth.le.EXTRA_DATA1");
                fragment.onRemoteKey(data);
            }
        }
    }
}
