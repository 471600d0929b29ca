/*
 * On a tap, takes the LostRecord at that position from the activity's adapter and toasts its
 * address and time on two lines; the list is left as it is.
 */
package com.obdenia.ezhao.activity;

import android.view.View;
import android.widget.AdapterView;

import com.obdenia.ezhao.model.LostRecord;

/**
 * 点击记录: 显示该记录的位置和时间。
 */
class LostItemClickListener implements AdapterView.OnItemClickListener {
	final LostHistory activity;

	LostItemClickListener(LostHistory activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LostRecord record = (LostRecord) activity.adapter.getItem(position);
		activity.showToast("位置：" + record.getAddress() + "\n时间：" + record.getTime());
	}
}
