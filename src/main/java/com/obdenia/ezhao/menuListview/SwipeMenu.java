/*
 * Collects one row's menu items in insertion order; getMenuItems returns the live list itself,
 * which MenuLayout reads to build its buttons.
 */
package com.obdenia.ezhao.menuListview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单：若干菜单项。
 */
public class SwipeMenu {

	private List<MenuItem> menuItems = new ArrayList<MenuItem>();

	public void addMenuItem(MenuItem item) {
		menuItems.add(item);
	}

	public List<MenuItem> getMenuItems() {
		return menuItems;
	}
}
