/*
 * Reads and writes simple settings in the single private SharedPreferences file named config.
 */
package com.obdenia.ezhao.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置：所有设置都存放在同一个 SharedPreferences 文件中。
 */
public class PrefUtils {

	public static final String PREF_NAME = "config";

	private static SharedPreferences getPrefs(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPrefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// commit writes synchronously before returning, so a value is on disk as soon as the call
		// ends.
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return getPrefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}
}
