/*
 * Builds each row's swipe menu for the lost-record list with one delete item. The item has a fixed
 * opaque background colour and a 90 dp width through dpToPx; its title size and colour are left
 * unset.
 */
package com.obdenia.ezhao.activity;

import android.graphics.drawable.ColorDrawable;

import com.obdenia.ezhao.menuListview.MenuCreator;
import com.obdenia.ezhao.menuListview.MenuItem;
import com.obdenia.ezhao.menuListview.SwipeMenu;

/**
 * 记录列表的侧滑菜单: 一个删除项。
 */
class LostMenuCreator implements MenuCreator {
	final LostHistory activity;

	LostMenuCreator(LostHistory activity) {
		this.activity = activity;
	}

	@Override
	public void create(SwipeMenu menu) {
		MenuItem deleteItem = new MenuItem(activity);
		deleteItem.setBackground(new ColorDrawable(0xFFF93F25));
		deleteItem.setWidth(activity.dpToPx(90));
		deleteItem.setTitle("删除");
		menu.addMenuItem(deleteItem);
	}
}
