/*
 * Shows the help page: it inflates fragment_help, injects the WebView and loads a fixed remote
 * help address into it each time the view is created.
 */
package com.obdenia.ezhao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obdenia.tongxin.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class HelpFragment extends BaseFragment {

	@ViewInject(R.id.help_fragment_webview)
	private WebView webView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false; the container attaches the returned view.
		View view=inflater.inflate(R.layout.fragment_help, container, false);
		ViewUtils.inject(this, view);

		webView.loadUrl("http://www.app-help.example/help.html");
		

		return view;
	}

}
