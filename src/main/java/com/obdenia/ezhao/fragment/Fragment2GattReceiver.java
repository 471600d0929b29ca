/*
 * Mirrors the three slot-2 broadcasts from the BLE service into DeviceFragment_2's state and
 * views. A disconnect clears connected and either shows a toast, when linkChangeRequested marks it
 * as asked for, or records the loss and raises the alarm. Services discovered sets connected and
 * passes the service list to handleServices. Data broadcasts pass the decimal payload to
 * handleCallSignal and then reload the alarm preferences.
 */
package com.obdenia.ezhao.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obdenia.ezhao.utils.PrefUtils;
import com.obdenia.tongxin.R;

/**
 * Handles the slot-2 GATT broadcasts; the connected state shows once the services are discovered.
 */
class Fragment2GattReceiver extends BroadcastReceiver {
    final DeviceFragment_2 fragment;

    Fragment2GattReceiver(DeviceFragment_2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.bluetooth.le.ACTION_GATT_DISCONNECTED2".equals(action)) {
            this.fragment.connected = false;
            this.fragment.connectedStatusImage.setImageResource(R.mipmap.device_connected);
            this.fragment.connectImage.setVisibility(View.INVISIBLE);
            this.fragment.disconnectImage.setVisibility(View.VISIBLE);
            this.fragment.connectedStatusText.setText("已与" + this.fragment.deviceName + "断开连接");
            // The connect click listener sets this flag just before disconnecting; clearing it
            // here keeps only that one disconnect silent.
            if (this.fragment.linkChangeRequested) {
                this.fragment.showToast("断开连接");
                this.fragment.linkChangeRequested = false;
            } else {
                // connection lost without the user asking: raise the alert
                this.fragment.saveLostRecord();
                this.fragment.showDialog(this.fragment.deviceName + "断开", "", "已超出了您的视线范围");
                this.fragment.playAlert();
            }
        } else if ("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED2".equals(action)) {
            this.fragment.connected = true;
            this.fragment.connectedStatusImage.setImageResource(R.mipmap.device_disconnect);
            this.fragment.connectImage.setVisibility(View.VISIBLE);
            this.fragment.disconnectImage.setVisibility(View.INVISIBLE);
            this.fragment.connectedStatusText.setText(this.fragment.deviceName + "在你身边");
            // getSupportedGattServices returns null if the service's GATT link has been closed.
            this.fragment.handleServices(this.fragment.leService.getSupportedGattServices());
        } else if ("com.example.le.ACTION_DATA_AVAILABLE2".equals(action)) {
            // The extra is missing, so null is passed, when the characteristic value was empty.
            this.fragment.handleCallSignal(intent.getStringExtra("com.bluetooth.le.EXTRA_DATA2"));
            // The preferences are read after handleCallSignal, so a change to warning_tone or
            // warning_vibrat takes effect from the next signal; both default to true.
            this.fragment.toneEnabled = PrefUtils.getBoolean(this.fragment.getActivity(), "warning_tone", true);
            this.fragment.vibrateEnabled = PrefUtils.getBoolean(this.fragment.getActivity(), "warning_vibrat", true);
        }
    }
}
