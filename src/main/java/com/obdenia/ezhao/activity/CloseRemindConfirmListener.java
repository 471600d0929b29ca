/*
 * Dialog button handler that saves false under the disconnect_remind preference and leaves the
 * switch untouched, the reverse of the cancel listener.
 */
package com.obdenia.ezhao.activity;

import android.content.DialogInterface;

import com.obdenia.ezhao.utils.PrefUtils;

/**
 * 确定关闭断开连接提醒: 开关保持关闭。
 */
class CloseRemindConfirmListener implements DialogInterface.OnClickListener {
	final GoodsActivity activity;

	CloseRemindConfirmListener(GoodsActivity goodsActivity) {
		activity = goodsActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PrefUtils.putBoolean(activity, "disconnect_remind", false);
	}
}
