/*
 * Drives a DeviceFragment_4 from the BLE broadcasts whose actions end in 4. A disconnect updates
 * the flag, views and status. If the connect control flagged the disconnect as requested, it only
 * shows a toast. Otherwise it calls saveLostRecord, shows the call dialog and plays the alert.
 * Service discovery marks the link live and passes the services to handleServices. Data broadcasts
 * go to onCommand and then refresh the tone and vibration flags.
 */
package com.obdenia.ezhao.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obdenia.ezhao.utils.PrefUtils;
import com.obdenia.tongxin.R;

class DeviceFragment4GattReceiver extends BroadcastReceiver {
    final DeviceFragment_4 fragment;

    DeviceFragment4GattReceiver(final DeviceFragment_4 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // connected stays false here. It turns true only after services are discovered, so a true
        // value means the services are known.
        if ("com.bluetooth.le.ACTION_GATT_CONNECTED4".equals(action)) {
            // handled once the services are discovered
        } else if ("com.bluetooth.le.ACTION_GATT_DISCONNECTED4".equals(action)) {
            this.fragment.connected = false;
            this.fragment.connectedIcon.setImageResource(R.mipmap.device_connected);
            this.fragment.connectImage.setVisibility(View.INVISIBLE);
            this.fragment.disconnectImage.setVisibility(View.VISIBLE);
            this.fragment.connectionStatus.setText("已与" + this.fragment.deviceName + "断开连接");
            // linkChangeRequested is set by the connect click just before a manual disconnect and
            // is reset here, so it covers one disconnect event.
            if (this.fragment.linkChangeRequested) {
                this.fragment.showToast("断开连接");
                this.fragment.linkChangeRequested = false;
            } else {
                // connection lost without the user asking: raise the alert
                this.fragment.saveLostRecord();
                this.fragment.showCallDialog(this.fragment.deviceName + "断开", "", "已超出了您的视线范围");
                this.fragment.playAlert();
            }
        } else if ("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED4".equals(action)) {
            // Setting connected here is what makes the next connect tap disconnect rather than
            // connect again.
            this.fragment.connected = true;
            this.fragment.connectedIcon.setImageResource(R.mipmap.device_disconnect);
            this.fragment.connectImage.setVisibility(View.VISIBLE);
            this.fragment.disconnectImage.setVisibility(View.INVISIBLE);
            this.fragment.connectionStatus.setText(this.fragment.deviceName+"在你身边");
            this.fragment.handleServices(this.fragment.bleService.getSupportedGattServices());
        } else if ("com.example.le.ACTION_DATA_AVAILABLE4".equals(action)) {
            this.fragment.onCommand(intent.getStringExtra("com.bluetooth.le.EXTRA_DATA4"));
            // Both flags default to true when unset. The dialog dismiss handler reads them to
            // decide what to stop.
            this.fragment.toneEnabled = PrefUtils.getBoolean(this.fragment.getActivity(), "warning_tone", true);
            this.fragment.vibrateEnabled = PrefUtils.getBoolean(this.fragment.getActivity(), "warning_vibrat", true);
        }
    }
}
