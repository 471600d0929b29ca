/*
 * SwipeMenuListView calls create for each newly built row, handing it an empty SwipeMenu to fill.
 */
package com.obdenia.ezhao.menuListview;

/**
 * 为列表的每一行创建侧滑菜单。
 */
public interface MenuCreator {
	void create(SwipeMenu menu);
}
