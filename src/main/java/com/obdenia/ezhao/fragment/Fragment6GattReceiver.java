/*
 * Routes slot-6 GATT broadcasts into DeviceFragment_6. A disconnect updates the status views, then
 * either shows a toast for a requested drop or saves the lost item, shows a dialog and triggers
 * the alarm. Service discovery marks the link as up and hands the service list to
 * onServicesDiscovered. Incoming data goes to handleData. The plain connected broadcast changes
 * nothing, so the link only counts as up once services are found.
 */
package com.obdenia.ezhao.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obdenia.ezhao.utils.PrefUtils;
import com.obdenia.tongxin.R;

class Fragment6GattReceiver extends BroadcastReceiver {
    final DeviceFragment_6 fragment;

    Fragment6GattReceiver(DeviceFragment_6 fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (!"com.bluetooth.le.ACTION_GATT_CONNECTED6".equals(action))
        {
            if ("com.bluetooth.le.ACTION_GATT_DISCONNECTED6".equals(action))
            {
                this.fragment.connected = false;
                this.fragment.connectedIcon.setImageResource(R.mipmap.device_connected);
                this.fragment.connectImage.setVisibility(View.INVISIBLE);
                this.fragment.disconnectImage.setVisibility(View.VISIBLE);
                this.fragment.statusText.setText("已与" + this.fragment.deviceName + "断开连接");
                // linkChangeRequested is cleared here, so only the first disconnect after a tap
                // counts as requested; any later drop raises the alarm.
                if (this.fragment.linkChangeRequested)
                {
                    this.fragment.showToast("断开连接");
                    this.fragment.linkChangeRequested = false;
                    return;
                }
                // Reached only for a drop nobody asked for: the item is saved, then the dialog is
                // shown and the alarm is triggered.
                this.fragment.saveLost();
                this.fragment.showDialog(this.fragment.deviceName + "断开", "", "已超出了您的视线范围");
                this.fragment.triggerAlarm();
                return;
            }
            if ("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED6".equals(action))
            {
                this.fragment.connected = true;
                this.fragment.connectedIcon.setImageResource(R.mipmap.device_disconnect);
                this.fragment.connectImage.setVisibility(View.VISIBLE);
                this.fragment.disconnectImage.setVisibility(View.INVISIBLE);
                this.fragment.statusText.setText(this.fragment.deviceName + "在你身边");
                // bleService is used without a null check, so the service connection must still be
                // bound when the discovery broadcast arrives.
                this.fragment.onServicesDiscovered(this.fragment.bleService.getSupportedGattServices());
                return;
            }
            if ("com.example.le.ACTION_DATA_AVAILABLE6".equals(action))
            {
                this.fragment.handleData(intent.getStringExtra("com.bluetooth.le.EXTRA_DATA6"));
                // The tone and vibrate preferences, both defaulting to true, are read again on
                // every data broadcast. Fragment6DialogDismissListener relies on these cached
                // flags.
                this.fragment.toneEnabled = PrefUtils.getBoolean(this.fragment.getActivity(), "warning_tone", true);
                this.fragment.vibrateEnabled = PrefUtils.getBoolean(this.fragment.getActivity(), "warning_vibrat", true);
                return;
            }
        }
    }
}
