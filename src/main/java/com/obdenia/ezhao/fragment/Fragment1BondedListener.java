package com.obdenia.ezhao.fragment;

import android.content.Intent;
import android.view.View;

import com.obdenia.ezhao.activity.BondedDeviceActivity;

/**
 * Opens the list of bonded devices.
 */
class Fragment1BondedListener implements View.OnClickListener {
    final DeviceFragment_1 fragment;

    Fragment1BondedListener(DeviceFragment_1 paramDeviceFragment_1) {
        this.fragment = paramDeviceFragment_1;
    }

    @Override
    public void onClick(View paramView) {
        Intent localIntent = new Intent(this.fragment.getActivity(), BondedDeviceActivity.class);
        this.fragment.startActivity(localIntent);
    }
}
