/*
 * Click handler that only asks the GoodsActivity to show its delete dialog; the removal itself
 * happens in DeleteDeviceDialogListener.
 */
package com.obdenia.ezhao.activity;

import android.view.View;

class DeleteDeviceClickListener implements View.OnClickListener {//解除配对功能
    final GoodsActivity activity;

    DeleteDeviceClickListener(GoodsActivity goodsActivity) {
        activity = goodsActivity;
    }

    @Override
    public void onClick(View view) {
        activity.showDeleteDialog();
    }
}
