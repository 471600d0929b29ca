/*
 * Wraps the caller's adapter in MenuAdapter so each row becomes a MenuLayout: the caller's view
 * plus a strip of buttons built from the MenuCreator's SwipeMenu. On touch down it records the
 * pressed row. It takes over the gesture once a move passes the touch slop more horizontally than
 * vertically. On release a leftward swipe opens that row's menu and a rightward one closes it.
 * Only one menu is open at a time, because openPosition names that row and both updateMenus and
 * getView show the strip only where the positions match.
 */
package com.obdenia.ezhao.menuListview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 可侧滑的列表：在一行上向左横滑显示该行的菜单，向右横滑收起；点击菜单项回调
 * MenuItemClickListener，回调返回 false 时菜单收起。
 */
public class SwipeMenuListView extends ListView {

	private MenuCreator menuCreator;
	private MenuItemClickListener menuItemClickListener;
	private ListAdapter innerAdapter;
	private MenuAdapter menuAdapter;
	/**
	 * The single adapter position whose menu is shown; INVALID_POSITION when none is.
	 */
	private int openPosition = INVALID_POSITION;
	private int touchPosition = INVALID_POSITION;
	private float downX;
	private float downY;
	private boolean swiping;
	/**
	 * Scaled distance a finger may travel before a move can count as a swipe.
	 */
	private final int touchSlop;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(MenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(MenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		innerAdapter = adapter;
		// MenuAdapter registers an observer on innerAdapter in its constructor, so innerAdapter
		// must be assigned first; a null adapter clears the list.
		menuAdapter = adapter == null ? null : new MenuAdapter();
		super.setAdapter(menuAdapter);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			// The down point is recorded here too, because a child row may consume the down, in
			// which case onTouchEvent never sees it.
			touchPosition = pointToPosition((int) downX, (int) downY);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
			// Returning true takes the rest of the gesture away from the row's child, so
			// onTouchEvent handles the swipe.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			touchPosition = pointToPosition((int) downX, (int) downY);
			break;
		case MotionEvent.ACTION_MOVE:
			// Once swiping, later moves stay a swipe even if they turn vertical, and ListView's
			// own scrolling is skipped for them.
			if (swiping || isHorizontalSwipe(ev)) {
				swiping = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (swiping) {
				swiping = false;
				// Only the start and end x decide: down at 300 and up at 120 opens the menu, while
				// up at 320 closes it.
				if (ev.getX() < downX) {
					openMenu(touchPosition);
				} else {
					closeMenu();
				}
				// A copied ACTION_CANCEL lets ListView clear its pressed state without treating
				// the release as a tap on the row.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isHorizontalSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		// With a slop of 16, a move of dx 20 and dy 5 is a swipe; dx 20 with dy 25, or dx 10, is
		// not.
		return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
	}

	private void openMenu(int position) {
		// A swipe that began outside any row leaves the current menu as it is.
		if (position != INVALID_POSITION) {
			openPosition = position;
			updateMenus();
		}
	}

	private void closeMenu() {
		openPosition = INVALID_POSITION;
		updateMenus();
	}

	/**
	 * Only attached children are updated; a row scrolled back into view gets its visibility from
	 * openPosition in getView.
	 */
	private void updateMenus() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof MenuLayout) {
				MenuLayout layout = (MenuLayout) child;
				layout.menuView.setVisibility(layout.position == openPosition ? VISIBLE : GONE);
			}
		}
	}

	/** 每一行：原内容在左，菜单在右（收起时隐藏）。 */
	private class MenuLayout extends LinearLayout implements OnClickListener {
		final LinearLayout menuView;
		View contentView;
		int position;
		List<MenuItem> items;

		MenuLayout(Context context, View contentView, SwipeMenu menu) {
			super(context);
			setOrientation(HORIZONTAL);
			this.contentView = contentView;
			// Width 0 with weight 1 lets the content fill whatever space the menu strip leaves.
			addView(contentView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			menuView = new LinearLayout(context);
			addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				MenuItem item = items.get(i);
				TextView button = new TextView(context);
				// The tag holds the item index so the shared onClick can map the tapped button
				// back to its MenuItem.
				button.setTag(i);
				button.setGravity(Gravity.CENTER);
				button.setText(item.getTitle());
				button.setTextColor(item.getTitleColor());
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				if (item.getBackground() != null) {
					button.setBackgroundDrawable(item.getBackground());
				}
				button.setOnClickListener(this);
				menuView.addView(button, new LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}

		void setContent(View view) {
			// When the inner adapter returns a new view instead of reusing the old one, the new
			// view is inserted at index 0 so it stays left of the menu.
			if (view != contentView) {
				removeView(contentView);
				contentView = view;
				addView(view, 0, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
		}

		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			// With no listener set the menu also closes.
			boolean keepOpen = menuItemClickListener != null
					&& menuItemClickListener.onMenuItemClick(position, items.get(index), index);
			if (!keepOpen) {
				closeMenu();
			}
		}
	}

	/** 包装外部 adapter，给每一行加上菜单。 */
	private class MenuAdapter extends BaseAdapter {

		MenuAdapter() {
			// Forwarding change notices keeps this wrapper's rows in step with the inner adapter's
			// data.
			innerAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return innerAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return innerAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return innerAdapter.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuLayout layout;
			// A recycled row keeps the menu built when it was first created, since MenuCreator
			// runs only for new rows.
			if (convertView instanceof MenuLayout) {
				layout = (MenuLayout) convertView;
				layout.setContent(innerAdapter.getView(position, layout.contentView, parent));
			} else {
				SwipeMenu menu = new SwipeMenu();
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
				layout = new MenuLayout(getContext(), innerAdapter.getView(position, null, parent), menu);
			}
			// Refreshed on every bind so updateMenus and onClick use the row's current position.
			layout.position = position;
			layout.menuView.setVisibility(position == openPosition ? VISIBLE : GONE);
			return layout;
		}
	}
}
