/*
 * Toggles the BLE link of a DeviceFragment_3 when its connect control is tapped. A live link is
 * disconnected through the bound service and flagged as a user request. Otherwise a connection to
 * deviceAddress is started, the GATT receiver is registered with the activity the first time, and
 * the status text is updated.
 */
package com.obdenia.ezhao.fragment;

import android.view.View;

import com.obdenia.tongxin.R;

class DeviceFragment3ConnectClick implements View.OnClickListener {
    final DeviceFragment_3 fragment;

    DeviceFragment3ConnectClick(final DeviceFragment_3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.connected) {
            // When bleService is null, meaning the service is not bound, the tap does nothing in
            // either state.
            if (this.fragment.bleService != null) {
                this.fragment.bleService.disconnect();
                this.fragment.connectedIcon.setImageResource(R.mipmap.device_disconnect);
                // marks the coming disconnect as requested by the user
                this.fragment.linkChangeRequested = true;
            }
        } else if (this.fragment.bleService != null) {
            this.fragment.bleService.connect(this.fragment.deviceAddress);
            // receiverRegistered keeps the receiver from being registered a second time on later
            // reconnect taps.
            if (!this.fragment.receiverRegistered) {
                this.fragment.getActivity().registerReceiver(this.fragment.receiver, DeviceFragment_3.createGattFilter());
                this.fragment.receiverRegistered = true;
            }
            this.fragment.connectedIcon.setImageResource(R.mipmap.device_disconnect);
            if (!this.fragment.connected) {
                this.fragment.statusText.setText("连接中");
            }
        }
    }
}
