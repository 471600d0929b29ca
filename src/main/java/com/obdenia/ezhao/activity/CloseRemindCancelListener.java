/*
 * Dialog button handler that only flips the activity's toggleConnected switch back to checked, and
 * writes no preference.
 */
package com.obdenia.ezhao.activity;

import android.content.DialogInterface;

/**
 * 取消关闭断开连接提醒: 开关重新打开。
 */
class CloseRemindCancelListener implements DialogInterface.OnClickListener {
	final GoodsActivity activity;

	CloseRemindCancelListener(GoodsActivity goodsActivity) {
		activity = goodsActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.toggleConnected.setChecked(true);
	}
}
