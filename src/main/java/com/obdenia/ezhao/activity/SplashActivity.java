/*
 * Shows the splash layout and builds both target intents up front. It hands them to
 * SplashLaunchTask on a java.util.Timer that fires once after SPLASH_DELAY, 1500 ms, and the
 * choice between them is made inside that task.
 */
package com.obdenia.ezhao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obdenia.tongxin.R;

import java.util.Timer;

/**
 * 启动页：短暂停留后由 SplashLaunchTask 进入主页或登录页。
 */
public class SplashActivity extends Activity {

	private static final long SPLASH_DELAY = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		Intent mainIntent = new Intent(this, MainActivity.class);
		Intent loginIntent = new Intent(this, LoginActivity.class);
		new Timer().schedule(new SplashLaunchTask(this, mainIntent, loginIntent), SPLASH_DELAY);
	}
}
