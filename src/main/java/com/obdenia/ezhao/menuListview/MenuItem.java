/*
 * Holds one swipe-menu button's look, which SwipeMenuListView reads when it builds a row. The
 * title color is ARGB and defaults to opaque white. The size is applied in sp and defaults to 18.
 * The width is a layout width in pixels and defaults to 180. The background stays null, leaving
 * the button without one, unless set.
 */
package com.obdenia.ezhao.menuListview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单项：标题、文字颜色与大小、背景、宽度（像素）。
 */
public class MenuItem {

	private String title;
	private int titleColor = 0xffffffff;
	private int titleSize = 18;
	private Drawable background;
	private int width = 180;

	/**
	 * The context is accepted but not kept.
	 */
	public MenuItem(Context context) {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
