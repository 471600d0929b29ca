/*
 * Timer callback that hops onto the UI thread before calling initMap, because the Timer runs it on
 * its own background thread.
 */
package com.obdenia.ezhao.activity;

import java.util.TimerTask;

/**
 * Timer 到时后在 UI 线程上初始化主页地图。
 */
class InitMapTask extends TimerTask {
	final MainActivity activity;

	InitMapTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.initMap();
			}
		});
	}
}
