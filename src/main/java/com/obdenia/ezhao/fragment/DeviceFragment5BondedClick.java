/*
 * Opens BondedDeviceActivity from a DeviceFragment_5 with no extras, whatever the connection
 * state.
 */
package com.obdenia.ezhao.fragment;

import android.content.Intent;
import android.view.View;

import com.obdenia.ezhao.activity.BondedDeviceActivity;

class DeviceFragment5BondedClick implements View.OnClickListener {
    final DeviceFragment_5 fragment;

    DeviceFragment5BondedClick(final DeviceFragment_5 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.fragment.getActivity(), BondedDeviceActivity.class);
        // The fragment must be attached, since both getActivity() and startActivity depend on it.
        this.fragment.startActivity(intent);
    }
}
