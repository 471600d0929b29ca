/*
 * EditText that shows a delete icon at its right edge while it holds text and empties itself when
 * a touch is released over that icon. It watches its own text to show or hide the icon, and keeps
 * the left, top and bottom drawables it was given.
 */
package com.obdenia.ezhao.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容时右侧显示删除图标，点击即清空。
 */
public class ClearEditText extends EditText implements TextWatcher {

	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// setBounds is required because setCompoundDrawables draws each drawable at the bounds it
		// already has, and a drawable with no bounds set would not appear.
		clearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		addTextChangedListener(this);
		// Starts hidden, since the field is empty at this point.
		setClearIconVisible(false);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		// Slot 2 is the right drawable; the other three are passed back unchanged, so only the
		// clear icon is added or removed.
		setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only counts while the icon is shown; the tap must be released to the right of width
		// minus the total right padding, which is the strip holding the icon.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		// The event still goes to EditText afterwards, so focus and cursor handling work as usual
		// after clearing.
		return super.onTouchEvent(event);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs for every change, including the setText("") done by a tap, which hides the icon
		// again.
		setClearIconVisible(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
