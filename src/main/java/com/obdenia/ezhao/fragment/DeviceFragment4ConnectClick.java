/*
 * Toggles the BLE link of a DeviceFragment_4. When connected, it asks the bound service to
 * disconnect and marks that as user-requested. Otherwise it connects to deviceAddress, registers
 * gattReceiver once and shows the connecting status.
 */
package com.obdenia.ezhao.fragment;

import android.view.View;

import com.obdenia.tongxin.R;

class DeviceFragment4ConnectClick implements View.OnClickListener {
    final DeviceFragment_4 fragment;

    DeviceFragment4ConnectClick(final DeviceFragment_4 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.connected) {
            // A null bleService means the service is not bound yet, and the tap does nothing in
            // either state.
            if (this.fragment.bleService != null) {
                this.fragment.bleService.disconnect();
                this.fragment.connectedIcon.setImageResource(R.mipmap.device_disconnect);
                // marks the coming disconnect as requested by the user
                this.fragment.linkChangeRequested = true;
            }
        } else if (this.fragment.bleService != null) {
            this.fragment.bleService.connect(this.fragment.deviceAddress);
            // registered once, or each broadcast would arrive twice after a reconnect
            if (!this.fragment.receiverRegistered) {
                this.fragment.getActivity().registerReceiver(this.fragment.gattReceiver, DeviceFragment_4.createGattIntentFilter());
                this.fragment.receiverRegistered = true;
            }
            this.fragment.connectedIcon.setImageResource(R.mipmap.device_disconnect);
            if (!this.fragment.connected)
                this.fragment.connectionStatus.setText("连接中");
        }
    }
}
