package com.obdenia.ezhao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdenia.ezhao.activity.CallOutActivity;
import com.obdenia.ezhao.utils.PrefUtils;

/**
 * Opens the call-out screen when the device is connected now or the stored "is_connect1" flag is
 * true.
 */
class Fragment1CallOutListener implements View.OnClickListener {
    final DeviceFragment_1 fragment;

    Fragment1CallOutListener(DeviceFragment_1 paramDeviceFragment_1) {
        this.fragment = paramDeviceFragment_1;
    }

    @Override
    public void onClick(View paramView) {
        // Non-short-circuit OR means the preference is read even when already connected; the
        // result is the same.
        if (this.fragment.connected | PrefUtils.getBoolean(this.fragment.getActivity(), "is_connect1", false)) {
            Intent localIntent = new Intent(this.fragment.getActivity(), CallOutActivity.class);
            Bundle localBundle = new Bundle();
            localBundle.putString("address", this.fragment.deviceAddress);
            localBundle.putInt("num", this.fragment.position);
            localIntent.putExtras(localBundle);
            this.fragment.startActivity(localIntent);
        }
    }
}
