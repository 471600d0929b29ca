package com.obdenia.ezhao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdenia.ezhao.activity.GoodsActivity;

/**
 * Same behaviour as Fragment6GoodsClickListener; both open the goods screen with the fragment's
 * position as "num".
 */
class Fragment6GoodsClickListenerAlt implements View.OnClickListener {
    final DeviceFragment_6 fragment;

    Fragment6GoodsClickListenerAlt(DeviceFragment_6 paramDeviceFragment_6)
    {
        this.fragment = paramDeviceFragment_6;
    }

    @Override
    public void onClick(View paramView)
    {
        Intent localIntent = new Intent(this.fragment.getActivity(), GoodsActivity.class);
        Bundle localBundle = new Bundle();
        // Key "num" and int type must match what the goods screen reads.
        localBundle.putInt("num", this.fragment.position);
        localIntent.putExtras(localBundle);
        this.fragment.startActivity(localIntent);
    }
}
