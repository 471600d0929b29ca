/*
 * Base activity for the app's screens. On create it registers itself with MyApplication, locks
 * portrait orientation and shows a toast when no network is available. It also lazily creates one
 * HttpUtils that all subclasses share through a static field.
 */
package com.obdenia.ezhao.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.obdenia.ezhao.tool.MyApplication;
import com.obdenia.ezhao.utils.NetworkUtils;
import com.lidroid.xutils.HttpUtils;

public class BaseActivity extends FragmentActivity {

	public static HttpUtils httpUtils;

	public void showToast(String toast){ 
		Toast.makeText(this, toast, Toast.LENGTH_LONG).show();
	}

	public void showMessage(String message){ showToast(message); }

	public void clickBack(View v){
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MyApplication.instance.activityList.add(this);
		//Lock screen orientation to portrait.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//check network
		if (!NetworkUtils.isNetworkAvailable(BaseActivity.this) ) {
			showToast("");
		} 
		// Created once per process and reused by every later activity, since the field is static.
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
