/*
 * Handles swipe-menu taps on the lost-record list. Index 0 deletes the record from lostStore and
 * then from the adapter, other indexes do nothing, and false is returned in every case.
 */
package com.obdenia.ezhao.activity;

import com.obdenia.ezhao.menuListview.MenuItem;
import com.obdenia.ezhao.menuListview.MenuItemClickListener;
import com.obdenia.ezhao.model.LostRecord;

/**
 * 侧滑菜单点击: index 0 从数据库和列表中删除该条记录。
 */
class LostMenuItemClickListener implements MenuItemClickListener {
	final LostHistory activity;

	LostMenuItemClickListener(LostHistory activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(int position, MenuItem menuItem, int index) {
		switch (index) {
		case 0:
			// Fetched before removeRecord, which would shift later rows down.
			LostRecord record = (LostRecord) activity.adapter.getItem(position);
			// 列表位置从 0 开始, deleteLostItem 的位置从 1 开始
			activity.lostStore.deleteLostItem(position + 1, Integer.parseInt(record.getId()));
			activity.adapter.removeRecord(position);
			break;
		}
		return false;
	}
}
