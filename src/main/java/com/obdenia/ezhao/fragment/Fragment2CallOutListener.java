/*
 * Click handler for DeviceFragment_2 that opens CallOutActivity with the tag's address under
 * "address" and its slot index under "num".
 */
package com.obdenia.ezhao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdenia.ezhao.activity.CallOutActivity;
import com.obdenia.ezhao.utils.PrefUtils;

class Fragment2CallOutListener implements View.OnClickListener {
    final DeviceFragment_2 fragment;

    Fragment2CallOutListener(DeviceFragment_2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The non-short-circuit | evaluates both sides, so the "is_connect2" preference is read on
        // every click. The screen opens when either the live flag or the stored flag is true;
        // otherwise the click does nothing.
        if (this.fragment.connected | PrefUtils.getBoolean(this.fragment.getActivity(), "is_connect2", false)) {
            Intent intent = new Intent(this.fragment.getActivity(), CallOutActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("address", this.fragment.deviceAddress);
            bundle.putInt("num", this.fragment.position);
            intent.putExtras(bundle);
            this.fragment.startActivity(intent);
        }
    }
}
