/*
 * Shows one web page. The launching intent's extras supply the URL to load and the title-bar text,
 * and the back view gets its own listener. A WebViewProgressTimer built with this activity, 10000
 * and 100 is started right after loading begins.
 */
package com.obdenia.ezhao.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdenia.tongxin.R;

/**
 * 网页页面：显示 extras 中 URL 指向的网页和 Title 标题，顶部进度条，返回键先回退网页历史。
 */
public class WebViewActivity extends BaseActivity {

	WebView webView;
	ProgressBar progressBar;
	int progress = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// The intent must carry extras, since getExtras can return null and its result is used
		// without a check.
		Bundle extras = getIntent().getExtras();
		String url = extras.getString("URL");
		((TextView) findViewById(R.id.webview_title)).setText(extras.getString("Title"));
		findViewById(R.id.webview_back).setOnClickListener(new WebViewBackClickListener(this));
		progressBar = (ProgressBar) findViewById(R.id.webview_progress);
		webView = (WebView) findViewById(R.id.webview);
		// 链接在本页面内打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		new WebViewProgressTimer(this, 10000, 100).start();
	}
}
