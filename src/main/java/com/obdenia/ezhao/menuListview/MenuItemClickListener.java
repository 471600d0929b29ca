package com.obdenia.ezhao.menuListview;

/**
 * 侧滑菜单项点击：position 为行号，index 为菜单项序号；返回 false 时菜单收起。
 */
public interface MenuItemClickListener {
	/**
	 * Return true to keep the menu open. index follows the order items were added.
	 */
	boolean onMenuItemClick(int position, MenuItem menuItem, int index);
}
