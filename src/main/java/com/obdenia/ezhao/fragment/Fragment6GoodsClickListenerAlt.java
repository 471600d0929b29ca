/*
 * Click handler for DeviceFragment_6 that opens GoodsActivity with the fragment's slot index in
 * the "num" extra.
 */
package com.obdenia.ezhao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdenia.ezhao.activity.GoodsActivity;

class Fragment6GoodsClickListenerAlt implements View.OnClickListener {
    final DeviceFragment_6 fragment;

    Fragment6GoodsClickListenerAlt(DeviceFragment_6 fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(this.fragment.getActivity(), GoodsActivity.class);
        Bundle bundle = new Bundle();
        // "num" carries the slot index here, the same key the slot-1 goods listeners use.
        bundle.putInt("num", this.fragment.position);
        intent.putExtras(bundle);
        this.fragment.startActivity(intent);
    }
}
