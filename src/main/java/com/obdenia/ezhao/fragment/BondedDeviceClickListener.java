/*
 * Click handler that opens BondedDeviceActivity from the DeviceFragment_3 page it was built with,
 * using that fragment's activity as context and starting it through the fragment.
 */
package com.obdenia.ezhao.fragment;

import android.content.Intent;
import android.view.View;

import com.obdenia.ezhao.activity.BondedDeviceActivity;

class BondedDeviceClickListener implements View.OnClickListener{
    final DeviceFragment_3 fragment;
    BondedDeviceClickListener(DeviceFragment_3 fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v){
        Intent intent = new Intent(fragment.getActivity(), BondedDeviceActivity.class);
        fragment.startActivity(intent);
    }
}
