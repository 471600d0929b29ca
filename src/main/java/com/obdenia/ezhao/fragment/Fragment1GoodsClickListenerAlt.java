package com.obdenia.ezhao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdenia.ezhao.activity.GoodsActivity;

/**
 * Same behaviour as Fragment1GoodsClickListener.
 */
class Fragment1GoodsClickListenerAlt implements View.OnClickListener {
    final DeviceFragment_1 fragment;

    Fragment1GoodsClickListenerAlt(DeviceFragment_1 paramDeviceFragment_1)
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
