package com.obdenia.ezhao.fragment;

import android.content.Intent;
import android.view.View;

import com.obdenia.ezhao.activity.BondedDeviceActivity;

/**
 * Opens the list of bonded devices.
 */
class DeviceFragmentBondedListener implements View.OnClickListener {
    final DeviceFragment fragment;

    DeviceFragmentBondedListener(DeviceFragment paramDeviceFragment) {
        this.fragment = paramDeviceFragment;
    }

    @Override
    public void onClick(View paramView) {
        Intent localIntent = new Intent(this.fragment.getActivity(), BondedDeviceActivity.class);
        this.fragment.startActivity(localIntent);
    }
}
