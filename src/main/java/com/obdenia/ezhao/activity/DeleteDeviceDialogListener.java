/*
 * Confirm handler for the delete dialog: starts MainActivity, shows a toast, then deletes the
 * device numbered activity.deviceNum from the activity's database.
 */
package com.obdenia.ezhao.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Handles what happens when the delete device button is clicked.
 *
 */
class DeleteDeviceDialogListener implements android.content.DialogInterface.OnClickListener {//解除配对功能
    final GoodsActivity activity;

    DeleteDeviceDialogListener(GoodsActivity goodsActivity) {
        activity = goodsActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.showToast("设备已删除");
        // startActivity only queues the screen switch, so this activity's fields can still be read
        // here after it.
        activity.database.deleteDevice(activity.deviceNum);
    }
}
