/*
 * Opens MultyLocationActivity with the activity's deviceAddress in a Bundle under the key
 * "address". The receiving screen has to read that same key.
 */
package com.obdenia.ezhao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdenia.ezhao.map.MultyLocationActivity;

class OpenLocationClickListener implements View.OnClickListener {
    final CallOutActivity activity;

    OpenLocationClickListener(CallOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, MultyLocationActivity.class);
        Bundle bundle = new Bundle();
        // 将需要传递的数据添加到Bundle中
        bundle.putString("address", activity.deviceAddress);
        // 给Intent添加Bundle
        intent.putExtras(bundle);
        // 跳转到map页面
        activity.startActivity(intent);
    }
}
