/*
 * Receives the login HTTP reply. On failure it logs the message, closes the progress dialog and
 * warns about the network. On success it parses the body for a Status value, closes the dialog and
 * branches on that value.
 */
package com.obdenia.ezhao.activity;

import android.content.Intent;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.obdenia.ezhao.utils.PrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the login reply: any status but "0" remembers the login and opens the main screen,
 * "0" shows the failure.
 */
class LoginRequestCallback extends RequestCallBack<String> {
	final LoginActivity activity;
	final String username;
	final String password;
	/**
	 * Stays null when the body is not JSON or has no Status key; the check below is written as
	 * "0".equals(status), so a null status does not throw.
	 */
	private String status = null;

	LoginRequestCallback(LoginActivity activity, String username, String password) {
		this.activity = activity;
		this.username = username;
		this.password = password;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// Prefixing an empty string turns a null msg into the text null, so Log.e never receives a
		// null message.
		Log.e(LoginActivity.TAG, "" + msg);
		activity.dismissDialog();
		activity.showWarnToast("网络通讯失败,请检查网络设置");
	}

	@Override
	public void onSuccess(ResponseInfo<String> res) {
		try {
			JSONObject jsonObject = new JSONObject(res.result);
			if (jsonObject.has("Status")) {
				status = jsonObject.getString("Status");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		activity.dismissDialog();
		if ("0".equals(status)) {
			activity.showWarnToast("登录失败，账号或密码错误");
		} else {
			// Saves remember_Login as true; the finish call that follows removes the login screen
			// from the back stack, so pressing back from the main screen does not return to it.
			PrefUtils.putBoolean(activity, "remember_Login", true);
			activity.startActivity(new Intent(activity, MainActivity.class));
			activity.finish();
		}
	}
}
