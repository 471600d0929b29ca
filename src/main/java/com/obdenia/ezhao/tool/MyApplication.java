/*
 * Application subclass that keeps itself in a static field and keeps a list of activities
 * registered with it, so exit can finish all of them at once.
 */
package com.obdenia.ezhao.tool;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：记录打开的 Activity，退出时一并关闭。
 */
public class MyApplication extends Application {

	public static MyApplication instance;
	public List<Activity> activityList = new LinkedList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance stays null until the framework calls onCreate.
		instance = this;
	}

	// 添加 Activity 到容器中
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 关闭所有记录的 Activity
	public void exit() {
		for (Activity activity : activityList) {
			// Only activities passed to addActivity are finished here; others are left running.
			activity.finish();
		}
		// The list is emptied so it no longer holds the finished activities.
		activityList.clear();
	}
}
