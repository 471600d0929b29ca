/*
 * Drives a DeviceFragment_3 from the BLE broadcasts whose actions end in 3. A disconnect updates
 * the flag, views and status. If the connect control flagged the disconnect as requested, it only
 * shows a toast. Otherwise it calls saveLostLocation, shows the call dialog and triggers the
 * alert. Service discovery marks the link live and passes the service list on. Data broadcasts go
 * to handleMessage and then refresh the tone and vibration flags.
 */
package com.obdenia.ezhao.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obdenia.ezhao.utils.PrefUtils;
import com.obdenia.tongxin.R;

class DeviceFragment3GattReceiver extends BroadcastReceiver {
    final DeviceFragment_3 fragment;

    DeviceFragment3GattReceiver(final DeviceFragment_3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // connected is not set here. It becomes true only on service discovery, so a true value
        // means the services are already known.
        if ("com.bluetooth.le.ACTION_GATT_CONNECTED3".equals(action)) {
            // handled once the services are discovered
        } else if ("com.bluetooth.le.ACTION_GATT_DISCONNECTED3".equals(action)) {
            this.fragment.connected = false;
            this.fragment.connectedIcon.setImageResource(R.mipmap.device_connected);
            this.fragment.connectImage.setVisibility(View.INVISIBLE);
            this.fragment.disconnectImage.setVisibility(View.VISIBLE);
            this.fragment.statusText.setText("已与" + this.fragment.deviceName + "断开连接");
            // linkChangeRequested is set just before a manual disconnect and reset here, so it
            // covers exactly one disconnect event.
            if (this.fragment.linkChangeRequested) {
                this.fragment.showToast("断开连接");
                this.fragment.linkChangeRequested = false;
            } else {
                // connection lost without the user asking: raise the alert
                this.fragment.saveLostLocation();
                this.fragment.showCallDialog("" + this.fragment.deviceName, "", "已超出了您的视线范围");
                this.fragment.triggerAlert();
            }
        } else if ("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED3".equals(action)) {
            // Setting connected here is what makes the next connect tap disconnect instead of
            // connecting again.
            this.fragment.connected = true;
            this.fragment.connectedIcon.setImageResource(R.mipmap.device_disconnect);
            this.fragment.connectImage.setVisibility(View.VISIBLE);
            this.fragment.disconnectImage.setVisibility(View.INVISIBLE);
            this.fragment.statusText.setText(this.fragment.deviceName+"在你身边");
            this.fragment.onServicesDiscovered(this.fragment.bleService.getSupportedGattServices());
        } else if ("com.example.le.ACTION_DATA_AVAILABLE3".equals(action)) {
            this.fragment.handleMessage(intent.getStringExtra("com.bluetooth.le.EXTRA_DATA3"));
            // Both flags default to true when unset. They are read later by the dialog dismiss
            // handler to decide what to stop.
            this.fragment.toneEnabled = PrefUtils.getBoolean(this.fragment.getActivity(), "warning_tone", true);
            this.fragment.vibrateEnabled = PrefUtils.getBoolean(this.fragment.getActivity(), "warning_vibrat", true);
        }
    }
}
