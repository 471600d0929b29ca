/*
 * Click handler for DeviceFragment that opens BondedDeviceActivity and passes no extras.
 */
package com.obdenia.ezhao.fragment;

import android.content.Intent;
import android.view.View;

import com.obdenia.ezhao.activity.BondedDeviceActivity;

class DeviceFragmentBondedListener implements View.OnClickListener {
    final DeviceFragment fragment;

    DeviceFragmentBondedListener(DeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // getActivity() supplies the Context for the explicit Intent, so the fragment must be
        // attached when the click arrives.
        Intent intent = new Intent(this.fragment.getActivity(), BondedDeviceActivity.class);
        this.fragment.startActivity(intent);
    }
}
