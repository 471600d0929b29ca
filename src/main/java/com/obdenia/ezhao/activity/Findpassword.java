/*
 * Password-reset screen. The user enters a phone number and the app checks the account on the
 * server. It then generates a six-digit code locally, asks the server to send it, and compares the
 * typed code with the stored one before posting the new encoded password. All requests go through
 * the inherited httpUtils, with callback classes that receive this activity. verifyCode is the
 * state shared between sending and confirming. An SMS receiver is registered for the screen's
 * lifetime, and a regex can pull a six-digit code out of message text.
 */
package com.obdenia.ezhao.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.obdenia.ezhao.api.ApiUrls;
import com.obdenia.ezhao.encrypt.PasswordEncoder;
import com.obdenia.ezhao.receiver.SMSBroadcastReceiver;
import com.obdenia.ezhao.tool.ClearEditText;
import com.obdenia.ezhao.tool.MyApplication;
import com.obdenia.ezhao.utils.RandomUtils;
import com.obdenia.ezhao.view.BaseActivityGroup;
import com.obdenia.ezhao.view.LoadingDialog;
import com.obdenia.tongxin.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//找回密码
public class Findpassword extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.find_et_usertel)
	ClearEditText phoneEditText;
	@ViewInject(R.id.find_et_code)
	ClearEditText codeEditText;
	@ViewInject(R.id.find_et_password)
	ClearEditText passwordEditText;
	@ViewInject(R.id.find_btn_send)
	Button sendButton;
	@ViewInject(R.id.find_btn_confirm)
	Button confirmButton;
	/**
	 * Holds the most recently generated code; each new send replaces it.
	 */
	private int verifyCode;

	String phoneNumber;

	SMSBroadcastReceiver smsReceiver;
	CodeCountDownTimer countDownTimer;
	LoadingDialog progressDialog;

	// 正则表达式，根据短信内容提取6位验证码
	private String codePattern = "(?<!\\d)\\d{6}(?!\\d)";

	private void resetPassword(String account, String password) {
		// The password is encoded twice: once here for the empty check and again for the request
		// body.
		if (TextUtils.isEmpty(account)
				|| TextUtils.isEmpty(PasswordEncoder.encode(password))) {
			showToast("请填写正确的账号和密码！");

			return;
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("loginname", account);
		params.addBodyParameter("padword", PasswordEncoder.encode(password));

		httpUtils.send(HttpMethod.POST, ApiUrls.updateUserInfoUrl,
				params, new ResetPasswordCallback(this));

	}

	//校验用户名
	private void verifyAccount() {

		// Opens a new loading dialog. dismissProgress cancels only the most recent one.
		showProgress(false);

		phoneNumber = phoneEditText.getText().toString();

		RequestParams params = new RequestParams();
		params.addBodyParameter("loginname", phoneNumber);

		httpUtils.send(HttpMethod.POST, ApiUrls.searchUserInfoUrl,
				params, new SendCodeCallback(this));

	}

	//校验验证码
	private void verifyAndSubmit() {
		String code = codeEditText.getText().toString().trim();
		String phone = phoneEditText.getText().toString().trim();
		String password = passwordEditText.getText().toString().trim();

		int inputCode;
		try {
			// Parsing as an int drops leading zeros, so "012345" is compared as 12345 against the
			// stored number. Non-digit or empty input shows the toast instead.
			inputCode = Integer.parseInt(code);
		} catch (NumberFormatException e) {
			showToast("请输入正确的验证码");
			return;
		}

		if (inputCode == verifyCode) {
			showProgress(false);
			resetPassword(phone, password);

		} else {

			showToast("请输入正确的验证码");

		}

	}

	//发送验证码
	final void sendVerifyCode() {
		// Each send stores a fresh code, so only the latest code passes verifyAndSubmit.
		verifyCode = RandomUtils.randomNumber(6);

		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phoneNumber);
		params.addBodyParameter("ver", String.valueOf(verifyCode));

		httpUtils.send(HttpMethod.POST, ApiUrls.validateUrl, params,
				new VerifyCodeCallback(this));

	}

	//创建短信广播接收器
	public void registerSmsReceiver() {

		smsReceiver = new SMSBroadcastReceiver();
		registerReceiver(smsReceiver, new IntentFilter(SMSBroadcastReceiver.SMS_RECEIVED_ACTION));

	}

	//显示加载对话框
	protected void showProgress(boolean activityGroup) {

		// true uses the parent activity group as the dialog's context, which needs this activity
		// to be hosted by a BaseActivityGroup. Each call creates a new dialog and overwrites the
		// previous reference.
		if (activityGroup == true) {
			BaseActivityGroup parent = (BaseActivityGroup) getParent();
			progressDialog = new LoadingDialog(parent, R.style.MyDialog2);
			progressDialog.show();

		} else {

			progressDialog = new LoadingDialog(this, R.style.MyDialog2);
			progressDialog.show();
		}

	}

	//正则提取短信验证码
	public String extractCode(String message) {
		String code = null;
		// Returns the first run of exactly six digits not touching other digits. For example,
		// "code 123456, valid 5 min" gives "123456", while "1234567" gives no match. Empty, null
		// or unmatched text returns null.
		if (!TextUtils.isEmpty(message)) {
			Pattern p = Pattern.compile(codePattern);
			Matcher m = p.matcher(message);
			if (m.find()) {
				code = m.group();
			}
		}
		return code;
	}

	protected void bindListeners() {
		sendButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		phoneEditText.addTextChangedListener(new PhoneTextWatcher(this));
		codeEditText.addTextChangedListener(new FormTextWatcher(this));
		passwordEditText.addTextChangedListener(new FormTextWatcher(this));

	}

	protected void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.cancel();

		}

	}

	//查询未读短信数量
	public int countUnreadSms() {
		Uri SMS_INBOX = Uri.parse("content://sms");
		ContentResolver cr = getContentResolver();
		// type=1 with read=0 selects unread received messages. A null cursor counts as 0.
		Cursor cur = cr.query(SMS_INBOX, null, "type =1 and read=0", null, null);// 得到未读sms的cursor
		if (cur == null) {
			return 0;
		}
		int count = cur.getCount();
		cur.close();
		return count;

	}

	//普通点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.find_btn_send:
			// Hides the keyboard before the account check starts.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
			verifyAccount();
			countUnreadSms();
			break;

		case R.id.find_btn_confirm:
			verifyAndSubmit();

			break;
		default:
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		ViewUtils.inject(this);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerSmsReceiver();
		bindListeners();
		MyApplication.getInstance().addActivity(this); // 添加该Activity到所有Activity的list中

	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, pairing with the registration in onCreate.
		unregisterReceiver(smsReceiver);
		super.onDestroy();
	}

}
