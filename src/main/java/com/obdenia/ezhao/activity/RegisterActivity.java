/*
 * Runs phone-number registration. The send button hides the keyboard and posts the phone number to
 * searchUserInfoUrl through SendCodeResponseHandler. sendVerifyCode and showSendFailed are
 * package-visible, so handlers in this package can go on to send a code or show the
 * already-registered dialog. sendVerifyCode keeps its random number in verifyCode and posts it
 * with the phone number. register compares the typed code against that field before posting the
 * phone number and the encoded password. The SMS receiver lives from onCreate to onDestroy, and
 * the country picker's choice comes back through onActivityResult.
 */
package com.obdenia.ezhao.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdenia.ezhao.api.ApiUrls;
import com.obdenia.ezhao.country.CountryLookup;
import com.obdenia.ezhao.country.CountryModel;
import com.obdenia.ezhao.country.PinyinConverter;
import com.obdenia.ezhao.encrypt.PasswordEncoder;
import com.obdenia.ezhao.receiver.SMSBroadcastReceiver;
import com.obdenia.ezhao.tool.ClearEditText;
import com.obdenia.ezhao.tool.MyApplication;
import com.obdenia.ezhao.utils.RandomUtils;
import com.obdenia.ezhao.view.LoadingDialog;
import com.obdenia.tongxin.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//注册
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.reg_rala_country)
	RelativeLayout chooseCountryLayout;
	@ViewInject(R.id.reg_et_country)
	EditText countryInput;
	@ViewInject(R.id.reg_tv_country_code)
	TextView countryCodeText;
	@ViewInject(R.id.reg_et_usertel)
	ClearEditText phoneEditText;
	@ViewInject(R.id.reg_et_code)
	ClearEditText codeEditText;
	@ViewInject(R.id.reg_et_password)
	ClearEditText passwordEditText;
	@ViewInject(R.id.reg_btn_send)
	Button sendCodeButton;
	@ViewInject(R.id.reg_btn_register)
	Button registerButton;

	String previousText;
	/**
	 * countryList is filled once in onCreate in string-array order, unsorted. It and countryLookup
	 * are package-visible, so the watchers built with this activity can read them.
	 */
	List<CountryModel> countryList = new ArrayList<CountryModel>();
	CountryLookup countryLookup = new CountryLookup();
	/**
	 * Never assigned in this file, so it stays null until set elsewhere; that is why onDestroy
	 * checks it for null.
	 */
	SendCodeCountdownTimer countDownTimer;
	SMSBroadcastReceiver smsReceiver;
	LoadingDialog progressDialog;
	/**
	 * Starts at 0 and is overwritten by each sendVerifyCode call, so only the most recently sent
	 * code passes register.
	 */
	private int verifyCode;

	// 正则表达式，根据短信内容提取6位验证码
	private String codePattern = "(?<!\\d)\\d{6}(?!\\d)";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ViewUtils.inject(this);
		PinyinConverter pinyinHelper = new PinyinConverter();
		for (String c : getResources().getStringArray(R.array.country_code_list_ch)) {
			// Each entry must read name*code; split takes a regex, so the star is escaped, and an
			// entry without a star makes cs[1] throw.
			String[] cs = c.split("\\*");
			CountryModel item = new CountryModel(cs[0], cs[1], pinyinHelper.getPinyin(cs[0]));
			item.sortKey = countryLookup.getSortKey(item.pinyin);
			countryList.add(item);
		}
		smsReceiver = new SMSBroadcastReceiver();
		// Paired with unregisterReceiver in onDestroy, and unregistering a receiver that was never
		// registered throws, so the two calls must stay together.
		registerReceiver(smsReceiver, new IntentFilter(SMSBroadcastReceiver.SMS_RECEIVED_ACTION));

		chooseCountryLayout.setOnClickListener(new CountryPickerClickListener(this));
		countryInput.addTextChangedListener(new CountryCodeWatcher(this));
		phoneEditText.addTextChangedListener(new PhoneNumberWatcher(this));
		RegisterFormWatcher formWatcher = new RegisterFormWatcher(this);
		phoneEditText.addTextChangedListener(formWatcher);
		codeEditText.addTextChangedListener(formWatcher);
		passwordEditText.addTextChangedListener(formWatcher);
		sendCodeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_btn_send:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
			checkPhone();
			break;
		case R.id.reg_btn_register:
			register();
			break;
		default:
			break;
		}
	}

	//查询手机号是否已注册
	private void checkPhone() {
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("loginname", phoneEditText.getText().toString());
		httpUtils.send(HttpMethod.POST, ApiUrls.searchUserInfoUrl, params,
				new SendCodeResponseHandler(this));
	}

	//发送验证码
	void sendVerifyCode() {
		// Stored in the field so that register can later compare the typed code against it.
		verifyCode = RandomUtils.randomNumber(6);
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phoneEditText.getText().toString());
		params.addBodyParameter("ver", String.valueOf(verifyCode));
		httpUtils.send(HttpMethod.POST, ApiUrls.validateUrl, params,
				new VerifyCodeResponseHandler(this));
	}

	//手机号已注册
	void showSendFailed() {
		Dialog dialog = new Dialog(this, R.style.MyDialog2);
		dialog.setContentView(R.layout.dialog_registered);
		dialog.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new DialogDismissListener(this, dialog));
		dialog.findViewById(R.id.dialog_btn_login).setOnClickListener(new DialogLoginClickListener(this, dialog));
		dialog.show();
	}

	//校验验证码并注册
	private void register() {
		String code = codeEditText.getText().toString().trim();
		String password = passwordEditText.getText().toString().trim();
		// Checked locally first: a mismatch shows a toast and returns before any dialog or
		// request. For example, sent 482913 with typed 482931 stops here.
		if (!String.valueOf(verifyCode).equals(code)) {
			showToast("请输入正确的验证码");
			return;
		}
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("loginname", phoneEditText.getText().toString().trim());
		// The password was trimmed above, so leading or trailing spaces typed by the user are
		// dropped before encoding.
		params.addBodyParameter("padword", PasswordEncoder.encode(password));
		httpUtils.send(HttpMethod.POST, ApiUrls.insertUserInfoUrl, params,
				new RegisterResponseHandler(this));
	}

	//正则提取短信验证码
	public String extractCode(String message) {
		String code = null;
		if (!TextUtils.isEmpty(message)) {
			// The lookarounds reject a six-digit run inside a longer number: "code 123456." gives
			// 123456, "1234567" gives no match, and null or empty input returns null.
			Matcher m = Pattern.compile(codePattern).matcher(message);
			if (m.find()) {
				code = m.group();
			}
		}
		return code;
	}

	void showProgress() {
		// Each call creates a new dialog and overwrites the field, so dismissProgress cancels only
		// the most recent one.
		progressDialog = new LoadingDialog(this, R.style.MyDialog2);
		progressDialog.show();
	}

	void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 12 must equal the request code used when the country picker was started; the extras read
		// here are the ones CountryActivity sets with RESULT_OK.
		if (requestCode == 12 && resultCode == RESULT_OK) {
			countryInput.setText(data.getStringExtra("countryName"));
			countryCodeText.setText(data.getStringExtra("countryNumber"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(smsReceiver);
		// Cancelled here so the timer stops along with the activity.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
}
