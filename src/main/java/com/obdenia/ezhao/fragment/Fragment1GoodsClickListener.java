package com.obdenia.ezhao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdenia.ezhao.activity.GoodsActivity;

/**
 * Opens the goods screen with this slot's position as the "num" extra.
 */
class Fragment1GoodsClickListener implements View.OnClickListener {
    final DeviceFragment_1 fragment;

    Fragment1GoodsClickListener(DeviceFragment_1 paramDeviceFragment_1)
    {
        this.fragment = paramDeviceFragment_1;
    }

    @Override
    public void onClick(View paramView)
    {
        Intent localIntent = new Intent(this.fragment.getActivity(), GoodsActivity.class);
        Bundle localBundle = new Bundle();
        localBundle.putInt("num", this.fragment.position);
        localIntent.putExtras(localBundle);
        this.fragment.startActivity(localIntent);
    }
}
