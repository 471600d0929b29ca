/*
 * Shows the about-us screen and routes taps on its rows. onCreate injects the views and makes the
 * activity the click listener for five of them. The agreement and clause rows open WebViewActivity
 * with a URL and an empty title as extras. The rating row opens the store page for this package.
 * The version row has UpdateChecker check ApiConfig.CHECK_VERSION_URL with a dialog.
 */
package com.obdenia.ezhao.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdenia.ezhao.config.ApiConfig;
import com.obdenia.ezhao.tool.MyApplication;
import com.obdenia.tongxin.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loveplusplus.update.UpdateChecker;

/**
 * 关于我们页面
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener{
	
	@ViewInject(R.id.about_us_protocol)
	RelativeLayout protocolLayout;
	@ViewInject(R.id.about_us_clause)
	RelativeLayout clauseLayout;
	@ViewInject(R.id.give_us_reputation)
	RelativeLayout reputationLayout;
	@ViewInject(R.id.versions)
	TextView versionText;
	@ViewInject(R.id.version_check)
	LinearLayout versionCheckLayout;
	@ViewInject(R.id.versions_check_txt)
	TextView versionCheckText;

	private void initViews()
	{
		//点击监听
		protocolLayout.setOnClickListener(this);
		clauseLayout.setOnClickListener(this);
		reputationLayout.setOnClickListener(this);
		versionText.setOnClickListener(this);
		versionCheckLayout.setOnClickListener(this);
		// Fixed label; nothing in this class updates it after a check.
		versionCheckText.setText("已是最新版本");
	}
	
	@Override
	public void onClick(View v) {
		// versionText is registered but has no case here, so its taps fall to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.about_us_protocol:
			Intent protocolIntent = new Intent(AboutUsActivity.this,WebViewActivity.class);
			Bundle protocolBundle=new Bundle();
			protocolBundle.putString("URL", "http://www.vendor.example/useAgreement.html");
			protocolBundle.putString("Title", "");
			protocolIntent.putExtras(protocolBundle);
			startActivity(protocolIntent);
			break;
		case R.id.about_us_clause:
			Intent clauseIntent = new Intent(AboutUsActivity.this,WebViewActivity.class);
			Bundle clauseBundle=new Bundle();
			clauseBundle.putString("URL", "http://www.vendor.example/useAgreement.html");
			clauseBundle.putString("Title", "");
			clauseIntent.putExtras(clauseBundle);
			startActivity(clauseIntent);
			break;
		case R.id.give_us_reputation:
			// Builds a market: URI from this package name so a store app can open its detail page.
			Uri uri = Uri.parse("market://details?id="+AboutUsActivity.this.getPackageName());
			Intent myAppIntent = new Intent(Intent.ACTION_VIEW, uri);
			try{
				startActivity(myAppIntent);
			}catch(ActivityNotFoundException e)
			{
				// No app on the device handles the market URI, so the tap ends in a toast instead
				// of a crash.
				showToast("");
			}
			break;
		case R.id.version_check:
			  UpdateChecker.checkForDialog(AboutUsActivity.this, ApiConfig.CHECK_VERSION_URL);
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		// Injection must come before initViews, which dereferences the injected fields.
		ViewUtils.inject(this);
		initViews();
		MyApplication.getInstance().addActivity(this);
	}
	
	
}
