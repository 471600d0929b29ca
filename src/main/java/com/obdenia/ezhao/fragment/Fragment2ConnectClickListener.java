/*
 * Handles a tap on the slot-2 connect control by asking the bound BLE service to drop the link
 * when connected, or to connect to deviceAddress otherwise. The result arrives later through
 * gattReceiver, which sets connected and the status views.
 */
package com.obdenia.ezhao.fragment;

import android.view.View;

import com.obdenia.tongxin.R;

/**
 * Toggles the slot-2 BLE link; registers gattReceiver only on the first connect attempt.
 */
class Fragment2ConnectClickListener implements View.OnClickListener {
    final DeviceFragment_2 fragment;

    Fragment2ConnectClickListener(DeviceFragment_2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.connected) {
            // With no bound service, leService is null and the tap does nothing.
            if (this.fragment.leService != null) {
                // disconnect only asks the link to drop; the status text changes when the
                // disconnected broadcast arrives.
                this.fragment.leService.disconnect();
                this.fragment.connectedStatusImage.setImageResource(R.mipmap.device_disconnect);
                // marks the coming disconnect as requested by the user
                this.fragment.linkChangeRequested = true;
            }
        } else if (this.fragment.leService != null) {
            this.fragment.leService.connect(this.fragment.deviceAddress);
            if (!this.fragment.receiverRegistered) {
                this.fragment.getActivity().registerReceiver(this.fragment.gattReceiver, DeviceFragment_2.createGattFilter());
                this.fragment.receiverRegistered = true;
            }
            this.fragment.connectedStatusImage.setImageResource(R.mipmap.device_disconnect);
            // connected is still false here because no broadcast has come back yet, so "连接中" shows
            // until the services-discovered broadcast replaces it.
            if (!this.fragment.connected)
                this.fragment.connectedStatusText.setText("连接中");
        }
    }
}
