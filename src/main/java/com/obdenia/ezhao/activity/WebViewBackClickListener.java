/*
 * Back button for the web view. It goes back one page in the web history when possible, otherwise
 * finishes the activity, and in both cases applies the push_right transition.
 */
package com.obdenia.ezhao.activity;

import android.view.View;

import com.obdenia.tongxin.R;

class WebViewBackClickListener implements View.OnClickListener {
    final WebViewActivity activity;

    WebViewBackClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();// 返回前一个页面
        } else {
            activity.finish();
        }
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
