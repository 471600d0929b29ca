/*
 * Routes slot-1 GATT broadcasts into DeviceFragment_1. A disconnect updates the status views, then
 * either shows a toast for a requested drop or saves the lost item, shows a dialog and plays the
 * alert. Service discovery marks the link as up and hands the service list to onServicesFound.
 * Incoming data goes to handleCommand. The plain connected broadcast changes nothing, so the link
 * only counts as up once services are found.
 */
package com.obdenia.ezhao.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obdenia.ezhao.utils.PrefUtils;
import com.obdenia.tongxin.R;

class Fragment1GattReceiver extends BroadcastReceiver {
    final DeviceFragment_1 fragment;

    Fragment1GattReceiver(DeviceFragment_1 fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (!"com.bluetooth.le.ACTION_GATT_CONNECTED1".equals(action))
        {
            if ("com.bluetooth.le.ACTION_GATT_DISCONNECTED1".equals(action))
            {
                this.fragment.connected = false;
                this.fragment.connectedStatusImage.setImageResource(R.mipmap.device_connected);
                this.fragment.connectImage.setVisibility(View.INVISIBLE);
                this.fragment.disconnectImage.setVisibility(View.VISIBLE);
                this.fragment.connectedStatusText.setText("已与" + this.fragment.deviceName + "断开连接");
                // linkChangeRequested is cleared here, so only the first disconnect after a tap
                // counts as requested; any later drop raises the alarm.
                if (this.fragment.linkChangeRequested)
                {
                    this.fragment.showToast("断开连接");
                    this.fragment.linkChangeRequested = false;
                    return;
                }
                // Reached only for a drop nobody asked for: the item is saved, then the dialog is
                // shown and the alert is played.
                this.fragment.saveLostItem();
                this.fragment.showDialog(this.fragment.deviceName + "断开", "", "已超出了您的视线范围");
                this.fragment.playAlert();
                return;
            }
            if ("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED1".equals(action))
            {
                this.fragment.connected = true;
                this.fragment.connectedStatusImage.setImageResource(R.mipmap.device_disconnect);
                this.fragment.connectImage.setVisibility(View.VISIBLE);
                this.fragment.disconnectImage.setVisibility(View.INVISIBLE);
                this.fragment.connectedStatusText.setText(this.fragment.deviceName + "在你身边");
                // bleService is used without a null check, so the service connection must still be
                // bound when the discovery broadcast arrives.
                this.fragment.onServicesFound(this.fragment.bleService.getSupportedGattServices());
                return;
            }
            if ("com.example.le.ACTION_DATA_AVAILABLE1".equals(action))
            {
                this.fragment.handleCommand(intent.getStringExtra("com.bluetooth.le.EXTRA_DATA1"));
                // The tone and vibrate preferences, both defaulting to true, are read again on
                // every data broadcast. Fragment1DialogDismissListener relies on these cached
                // flags.
                this.fragment.toneEnabled = PrefUtils.getBoolean(this.fragment.getActivity(), "warning_tone", true);
                this.fragment.vibrateEnabled = PrefUtils.getBoolean(this.fragment.getActivity(), "warning_vibrat", true);
                return;
            }
        }
    }
}
