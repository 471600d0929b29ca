/*
 * Validates mainland mobile numbers, shows short toasts, and turns the saved remember-login flag
 * into a numeric login mode.
 */
package com.obdenia.ezhao.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * 手机号码校验与提示
 */
public class PhoneNumberValidator {

	// 中国大陆手机号：1 开头，第二位 3-9，共 11 位
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isValid(String phoneNumber) {
		// A null string gives false; otherwise the whole string must match, so "13" followed by
		// nine more digits passes, while a number starting "12" or one with twelve digits fails.
		return phoneNumber != null && MOBILE.matcher(phoneNumber).matches();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 登录方式：记住登录为 1，否则为 0。
	 */
	public static int getLoginMode(Context context) {
		// The default is true, so a user who never saved the setting gets mode 1.
		return PrefUtils.getBoolean(context, "remember_Login", true) ? 1 : 0;
	}
}
