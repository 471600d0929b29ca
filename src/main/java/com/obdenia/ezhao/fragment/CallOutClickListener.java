/*
 * Click handler for the DeviceFragment_3 page that opens CallOutActivity with the page's device
 * address under "address" and its position under "num", but only when the page counts as
 * connected.
 */
package com.obdenia.ezhao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdenia.ezhao.activity.CallOutActivity;
import com.obdenia.ezhao.utils.PrefUtils;

class CallOutClickListener implements View.OnClickListener{
    final DeviceFragment_3 fragment;
    CallOutClickListener(DeviceFragment_3 fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v){
        // Either the fragment's live connected flag or the stored "is_connect3" preference lets
        // the click through; the single | evaluates both sides, so the preference is read on every
        // click.
        if(fragment.connected| PrefUtils.getBoolean(fragment.getActivity(),"is_connect3",false)) {
            Intent intent = new Intent(fragment.getActivity(), CallOutActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("address", fragment.deviceAddress);
            bundle.putInt("num",fragment.position);
            intent.putExtras(bundle);
            fragment.startActivity(intent);
        }
    }
}
