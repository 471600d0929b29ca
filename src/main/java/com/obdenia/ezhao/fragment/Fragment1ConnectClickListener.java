/*
 * Handles the connect button of DeviceFragment_1. It first opens ConnectDeviceActivity for result
 * with request code 1000. Then, depending on the fragment's connected flag, it asks bleService
 * either to disconnect or to connect to deviceAddress. The disconnect path sets
 * linkChangeRequested so that Fragment1GattReceiver can tell a requested drop from a lost link.
 */
package com.obdenia.ezhao.fragment;

import android.content.Intent;
import android.view.View;

import com.obdenia.ezhao.activity.ConnectDeviceActivity;
import com.obdenia.tongxin.R;

/**
 * Toggles the slot-1 BLE link and shows ConnectDeviceActivity; registers gattReceiver only on the
 * first connect attempt.
 */
class Fragment1ConnectClickListener implements View.OnClickListener {
    final DeviceFragment_1 fragment;

    Fragment1ConnectClickListener(DeviceFragment_1 fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // 连接状态界面: shows the tag and its state while the link is toggled.
        Intent intent = new Intent(this.fragment.getActivity(), ConnectDeviceActivity.class);
        intent.putExtra("position", this.fragment.position);
        intent.putExtra("deviceName", this.fragment.deviceName);
        // The "isconnected" extra is added only while connected; otherwise it is absent rather
        // than false.
        if (this.fragment.connected)
            intent.putExtra("isconnected", true);
        // The activity is started before any link call, so it opens even when bleService is null
        // and no link change follows.
        this.fragment.startActivityForResult(intent, 1000);
        if (this.fragment.connected)
        {
            if (this.fragment.bleService != null)
            {
                this.fragment.bleService.disconnect();
                this.fragment.connectedStatusImage.setImageResource(R.mipmap.device_disconnect);
                // Fragment1GattReceiver reads linkChangeRequested on the next disconnect broadcast
                // and shows a toast instead of the lost-tag alarm.
                this.fragment.linkChangeRequested = true;
            }
            return;
        }
        else if (this.fragment.bleService != null)
        {
            // The result of connect is kept in serviceBound. The icon and the "连接中" text below are
            // updated whether it returned true or false.
            this.fragment.serviceBound = this.fragment.bleService.connect(this.fragment.deviceAddress);
            // receiverRegistered prevents registering gattReceiver twice.
            if (!this.fragment.receiverRegistered)
            {
                this.fragment.getActivity().registerReceiver(this.fragment.gattReceiver, DeviceFragment_1.makeGattUpdateIntentFilter());
                this.fragment.receiverRegistered = true;
            }
            this.fragment.connectedStatusImage.setImageResource(R.mipmap.device_disconnect);
            if (!this.fragment.connected)
                this.fragment.connectedStatusText.setText("连接中");
        }
    }
}
