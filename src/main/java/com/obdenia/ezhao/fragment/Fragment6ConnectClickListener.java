/*
 * Handles the connect button of DeviceFragment_6. While the link is up, it asks bleService to
 * disconnect and sets linkChangeRequested. Otherwise it connects to address and registers
 * gattReceiver once. When bleService is null, nothing happens.
 */
package com.obdenia.ezhao.fragment;

import android.view.View;

import com.obdenia.tongxin.R;

class Fragment6ConnectClickListener implements View.OnClickListener {
    final DeviceFragment_6 fragment;

    Fragment6ConnectClickListener(DeviceFragment_6 fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        if (this.fragment.connected)
        {
            if (this.fragment.bleService != null)
            {
                this.fragment.bleService.disconnect();
                this.fragment.connectedIcon.setImageResource(R.mipmap.device_disconnect);
                // Fragment6GattReceiver reads this flag on the next disconnect broadcast and shows
                // a toast instead of the lost-tag alarm.
                this.fragment.linkChangeRequested = true;
            }
            return;
        }
        else if (this.fragment.bleService != null)
        {
            // Unlike the slot-1 listener, this one opens no screen and discards the result of
            // connect.
            this.fragment.bleService.connect(this.fragment.address);
            // receiverRegistered guards against registering gattReceiver twice on repeated taps.
            if (!this.fragment.receiverRegistered)
            {
                this.fragment.getActivity().registerReceiver(this.fragment.gattReceiver, DeviceFragment_6.makeGattUpdateIntentFilter());
                this.fragment.receiverRegistered = true;
            }
            this.fragment.connectedIcon.setImageResource(R.mipmap.device_disconnect);
            if (!this.fragment.connected)
                this.fragment.statusText.setText("连接中");
        }
    }
}
