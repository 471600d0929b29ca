/*
 * Callback fired by FragmentTabSwitcher after it has shown a new tab.
 */
package com.obdenia.ezhao.utils;

import android.widget.RadioGroup;

/**
 * 底部标签切换回调，index 为选中标签在底部栏中的序号。
 */
public interface OnFooterCheckedListener {
	void onFooterCheckedChanged(RadioGroup group, int checkedId, int index);
}
