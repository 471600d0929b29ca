/*
 * Dialog built in code with a spinner above a line of text, for showing progress; create applies
 * the app's MyDialog2 style.
 */
package com.obdenia.ezhao.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdenia.tongxin.R;

/**
 * 加载中对话框：转圈和一行提示文字。
 */
public class LoadingDialog extends Dialog {

	private TextView messageText;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(40, 40, 40, 40);
		layout.addView(new ProgressBar(context));
		messageText = new TextView(context);
		messageText.setText("加载中...");
		layout.addView(messageText);
		setContentView(layout);
		// A tap outside does not close it; the back key still can, since the dialog stays
		// cancelable.
		setCanceledOnTouchOutside(false);
	}

	public static LoadingDialog create(Context context) {
		return new LoadingDialog(context, R.style.MyDialog2);
	}

	public void setMessage(String message) {
		// Can be called while the dialog is showing to change its text.
		messageText.setText(message);
	}
}
