package com.obdenia.ezhao.menuListview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单：若干菜单项。
 */
public class SwipeMenu {

	private Context context;
	private List<MenuItem> menuItems = new ArrayList<MenuItem>();

	public SwipeMenu(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void addMenuItem(MenuItem item) {
		menuItems.add(item);
	}

	public List<MenuItem> getMenuItems() {
		return menuItems;
	}
}
