/*
 * Opens CallOutActivity with the device address and fragment position when the device is
 * connected, or when the stored is_connect4 flag says it is.
 */
package com.obdenia.ezhao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdenia.ezhao.activity.CallOutActivity;
import com.obdenia.ezhao.utils.PrefUtils;

class DeviceFragment4CallClick implements View.OnClickListener {
    final DeviceFragment_4 fragment;

    DeviceFragment4CallClick(final DeviceFragment_4 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The non-short-circuit | reads the preference even when connected is true. The stored
        // flag, which defaults to false, lets the screen open while the live flag is false.
        if (this.fragment.connected | PrefUtils.getBoolean(this.fragment.getActivity(), "is_connect4", false)) {
            Intent intent = new Intent(this.fragment.getActivity(), CallOutActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("address", this.fragment.deviceAddress);
            bundle.putInt("num", this.fragment.position);
            intent.putExtras(bundle);
            this.fragment.startActivity(intent);
        }
    }
}
