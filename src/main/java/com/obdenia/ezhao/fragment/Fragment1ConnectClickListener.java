package com.obdenia.ezhao.fragment;

import android.view.View;

import com.obdenia.tongxin.R;

/**
 * Toggles the slot-1 BLE link; registers gattReceiver only on the first connect attempt.
 */
class Fragment1ConnectClickListener implements View.OnClickListener {
    final DeviceFragment_1 fragment;

    Fragment1ConnectClickListener(DeviceFragment_1 paramDeviceFragment_1)
    {
        this.fragment = paramDeviceFragment_1;
    }

    @Override
    public void onClick(View paramView)
    {
        if (this.fragment.connected)
        {
            if (this.fragment.bleService != null)
            {
                this.fragment.bleService.disconnect();
                this.fragment.connectedStatusImage.setImageResource(R.mipmap.device_disconnect);
                // Marks the disconnect as user-initiated so the receiver skips the alarm.
                this.fragment.pausedFlag = true;
            }
            return;
        }
        else if (this.fragment.bleService != null)
        {
            // Stores the result of connect() in serviceBound.
            this.fragment.serviceBound = this.fragment.bleService.connect(this.fragment.deviceAddress);
            // flag prevents registering gattReceiver twice.
            if (!this.fragment.flag)
            {
                this.fragment.getActivity().registerReceiver(this.fragment.gattReceiver, DeviceFragment_1.makeGattUpdateIntentFilter());
                this.fragment.flag = true;
            }
            this.fragment.connectedStatusImage.setImageResource(R.mipmap.device_disconnect);
            if (!this.fragment.connected)
                this.fragment.connectedStatusText.setText("连接中");
        }
    }
}
