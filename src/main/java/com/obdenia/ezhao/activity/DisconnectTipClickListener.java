/*
 * Click handler that only shows a toast with the disconnect-reminder label; it changes no setting.
 */
package com.obdenia.ezhao.activity;

import android.view.View;

class DisconnectTipClickListener implements View.OnClickListener {//断开连接时提醒
    final GoodsActivity activity;

    DisconnectTipClickListener(GoodsActivity goodsActivity) {
        activity = goodsActivity;
    }

    @Override
    public void onClick(View view) {
        activity.showToast("断开连接时提醒");
    }
}
