/*
 * Click handler for DeviceFragment_1 that opens GoodsActivity with the fragment's slot index in
 * the "num" extra.
 */
package com.obdenia.ezhao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdenia.ezhao.activity.GoodsActivity;

class Fragment1GoodsClickListener implements View.OnClickListener {
    final DeviceFragment_1 fragment;

    Fragment1GoodsClickListener(DeviceFragment_1 fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(this.fragment.getActivity(), GoodsActivity.class);
        Bundle bundle = new Bundle();
        // "num" is the same key the call-out listener uses for the slot index.
        bundle.putInt("num", this.fragment.position);
        intent.putExtras(bundle);
        this.fragment.startActivity(intent);
    }
}
