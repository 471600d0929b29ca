/*
 * Connects a RadioGroup to a list of fragments: the child button at position i shows fragment i in
 * the container and hides the others. The first fragment is added when the object is built.
 * Fragments are added the first time they are shown and only hidden afterwards, and an optional
 * listener hears each real tab change.
 */
package com.obdenia.ezhao.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.ArrayList;

/**
 * 底部 RadioGroup 与 Fragment 的切换：第 i 个按钮显示第 i 个 Fragment。
 */
public class FragmentTabSwitcher implements RadioGroup.OnCheckedChangeListener {

	private ArrayList fragments;
	private FragmentManager fragmentManager;
	private int containerId;
	/**
	 * Starts at 0, matching the fragment added in the constructor.
	 */
	private int currentIndex;
	private OnFooterCheckedListener listener;

	public FragmentTabSwitcher(FragmentManager fragmentManager, ArrayList fragments,
			int containerId, RadioGroup group) {
		this.fragmentManager = fragmentManager;
		this.fragments = fragments;
		this.containerId = containerId;
		// 默认显示第一个
		fragmentManager.beginTransaction().add(containerId, (Fragment) fragments.get(0)).commit();
		group.setOnCheckedChangeListener(this);
	}

	public void setOnFooterCheckedListener(OnFooterCheckedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The fragment index is the button's child position, so the buttons must be direct
		// children of the group and in the same order as the fragments list.
		for (int i = 0; i < group.getChildCount(); i++) {
			// 同一标签可能连续回调两次（RadioGroup.check），已显示时不再切换
			if (group.getChildAt(i).getId() == checkedId && i != currentIndex) {
				showTab(i);
				if (listener != null) {
					listener.onFooterCheckedChanged(group, checkedId, i);
				}
				// The loop stops at the first matching button, so at most one switch happens per
				// callback.
				break;
			}
		}
	}

	private void showTab(int index) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Other fragments are hidden rather than removed, so their views and state survive a tab
		// switch.
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = (Fragment) fragments.get(i);
			if (i == index) {
				if (!fragment.isAdded()) {
					ft.add(containerId, fragment);
				}
				ft.show(fragment);
			} else if (fragment.isAdded()) {
				ft.hide(fragment);
			}
		}
		ft.commit();
		// Recorded after commit, so the next callback for the same tab is skipped by the check
		// above.
		currentIndex = index;
	}
}
