package com.obdenia.ezhao.fragment;

import android.content.Intent;
import android.view.View;

import com.obdenia.ezhao.activity.BondedDeviceActivity;

/**
 * Opens the list of bonded devices.
 */
class Fragment2BondedListener implements View.OnClickListener {
    final DeviceFragment_2 fragment;

    Fragment2BondedListener(DeviceFragment_2 paramDeviceFragment_2) {
        this.fragment = paramDeviceFragment_2;
    }

    @Override
    public void onClick(View paramView) {
        Intent localIntent = new Intent(this.fragment.getActivity(), BondedDeviceActivity.class);
        this.fragment.startActivity(localIntent);
    }
}
