/*
 * Runs the phone-number login screen and its area-code picker. onCreate injects the views, builds
 * countryList from the country_code_list_ch resource with pinyin sort keys, and wires the
 * listeners. The login button submits only when the area-code field reads exactly "+86".
 * submitLogin then opens a loading dialog. login either refuses empty input and closes that
 * dialog, or posts the name and encoded password to ApiUrls.getUserInfoUrl and leaves the reply to
 * LoginRequestCallback. A picker result with request code 12 fills the area-code and country
 * fields, and the back key exits through MyApplication.
 */
package com.obdenia.ezhao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdenia.ezhao.country.CountryLookup;
import com.obdenia.ezhao.country.CountryModel;
import com.obdenia.ezhao.country.PinyinConverter;
import com.obdenia.ezhao.encrypt.PasswordEncoder;
import com.obdenia.ezhao.api.ApiUrls;
import com.obdenia.ezhao.tool.ClearEditText;
import com.obdenia.ezhao.tool.MyApplication;
import com.obdenia.ezhao.utils.PhoneNumberValidator;
import com.obdenia.ezhao.view.BaseActivityGroup;
import com.obdenia.ezhao.view.LoadingDialog;
import com.obdenia.tongxin.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
	static final String TAG = LoginActivity.class.getSimpleName();
	@ViewInject(R.id.btn_login)
	Button loginButton;
	@ViewInject(R.id.btn_qtlogin)
	private Button quickLoginButton;	
	@ViewInject(R.id.et_usertel)
	ClearEditText phoneEditText;
	@ViewInject(R.id.et_password)
	ClearEditText passwordEditText;
	@ViewInject(R.id.rala_chose_country)
	private RelativeLayout chooseCountryLayout; //国家区号 UI		
	@ViewInject(R.id.edt_chosed_country_num)
	EditText countryNumberEditText; //国家区号键盘
	@ViewInject(R.id.tv_chosed_country)
	TextView chosenCountryText;	
	@ViewInject(R.id.tv_forget_password)
	private TextView forgetPasswordText;	
	
	/**
	 * Created empty in initData and filled by loadCountries with CountryModel entries, each
	 * carrying its sortKey.
	 */
	List countryList;
	String selectedCountryCode = null;
	private boolean autoLogin = true;
	/**
	 * Read once in onCreate from PhoneNumberValidator.getLoginMode.
	 */
	private int loginMode;
	CountryLookup countryLookup;
	private PinyinConverter pinyinHelper;
	LoadingDialog progressDialog;
	
	/**
	 * The emptiness check runs on PasswordEncoder.encode(password), not on the raw text. On
	 * refusal it shows a toast and cancels the dialog that submitLogin opened, because no request
	 * callback will run to do it. Otherwise the outcome is handled in LoginRequestCallback, which
	 * receives the raw username and password as well.
	 */
	private void login(String username, String password) {
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(PasswordEncoder.encode(password))) {
			PhoneNumberValidator.showToast(this, "请填写账号或密码！");
			dismissDialog();
			return ;
		}
				
		RequestParams params = new RequestParams();			
		params.addBodyParameter("loginname", username);
		// Only the encoded password goes into the request body, under the key "padword". The raw
		// password is handed to the callback alone.
		params.addBodyParameter("padword", PasswordEncoder.encode(password));

		httpUtils.send(HttpMethod.POST, ApiUrls.getUserInfoUrl, params,				
				new LoginRequestCallback(this, username, password));				
	}

	/**
	 * Must run after ViewUtils.inject, since every view used here is filled by injection. Each
	 * text field gets its own LoginTextWatcher instance.
	 */
	private void setListeners() {
		loginButton.setOnClickListener(this);
		quickLoginButton.setOnClickListener(this);		
		phoneEditText.addTextChangedListener(new LoginTextWatcher(this));
		passwordEditText.addTextChangedListener(new LoginTextWatcher(this));
		forgetPasswordText.setOnClickListener(this);		

		chooseCountryLayout.setOnClickListener(new CountryPickerClickListener(this));
		countryNumberEditText.addTextChangedListener(new CountryNumberWatcher(this));

	}

	/**
	 * Both fields are trimmed, so input of only spaces reaches login as an empty string and is
	 * refused there.
	 */
	private void submitLogin() {
		// 号码
		String phone = phoneEditText.getText().toString().trim();
		// 密码
		String password = passwordEditText.getText().toString().trim();

		// The dialog is always created on this activity itself, never on the tab parent. It is
		// shown before the request goes out, so the callback, or login's refusal, dismisses it.
		showDialog(false);
		login(phone, password);
	}

	// 添加国家列表
	private void loadCountries() {
		// Each entry must have the form "name*code". That splits into cs[0]="name" and
		// cs[1]="code". An entry with no "*" throws on cs[1].
		String[] country = getResources().getStringArray(
				R.array.country_code_list_ch);
		for (String c : country) {
			String[] cs = c.split("\\*");
			String name = cs[0];
			String code = cs[1];
			String pinYin = pinyinHelper.getPinyin(name);
			CountryModel item = new CountryModel(name, code, pinYin);
			// The sort key is derived from the pinyin first. If that yields null, the raw name is
			// used instead.
			String sortKey = countryLookup.getSortKey(pinYin);
			if (sortKey == null) {
				sortKey = countryLookup.getSortKey(name);
			}
			item.sortKey = sortKey;
			countryList.add(item);
		}

	}

	/**
	 * Must run before loadCountries, which adds to countryList and calls countryLookup and
	 * pinyinHelper.
	 */
	protected void initData() {

		countryList = new ArrayList();
		countryLookup = new CountryLookup();
		pinyinHelper = new PinyinConverter();
	}

	/**
	 * With isTab true, the dialog is built on the parent, which must be a BaseActivityGroup or the
	 * cast throws. Each call creates a new dialog and replaces the field, so dismissDialog cancels
	 * only the most recent one.
	 */
	protected void showDialog(boolean isTab) {
		if (isTab) {
			BaseActivityGroup parent = (BaseActivityGroup) getParent();
			progressDialog = new LoadingDialog(parent, R.style.MyDialog2);
		} else {
			progressDialog = new LoadingDialog(LoginActivity.this, R.style.MyDialog2);
		}
		progressDialog.show();
	}

	protected void dismissDialog() {
		// Covers a dismiss before any dialog has been shown.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}
	
	public void showWarnToast(String str){
		// Inflates the warntoast layout, puts the message in txt_context, and shows it centred for
		// LENGTH_SHORT through a Toast on the application context.
		LayoutInflater inflater = getLayoutInflater();
 		View layout = inflater.inflate(R.layout.warntoast,
 				(ViewGroup) findViewById(R.id.toast_layout));
 		TextView txt=(TextView)layout.findViewById(R.id.txt_context);
 		txt.setText(str);
 		Toast toast = new Toast(getApplicationContext());
 		toast.setGravity(Gravity.CENTER, 0, 0);
 		toast.setDuration(Toast.LENGTH_SHORT);
 		toast.setView(layout);
 		toast.show();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// No message kinds are handled, and returning false leaves every message unconsumed.
		switch (msg.what) {
		
		default:
			break;
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {		
		case 12:
			// Setting the area code text here also triggers CountryNumberWatcher.
			if (resultCode == RESULT_OK) {
				// On RESULT_OK, the returned intent is expected to carry the "countryName" and
				// "countryNumber" extras.
				Bundle bundle = data.getExtras();
				String countryName = bundle.getString("countryName");
				String countryNumber = bundle.getString("countryNumber");
				countryNumberEditText.setText(countryNumber);
				chosenCountryText.setText(countryName);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// This is an exact string comparison. "+86" submits, while "86", " +86" or "+1" only
			// shows the "账号未注册" toast and sends no request.
			if ("+86".equals(countryNumberEditText.getText().toString())){
            submitLogin();
			}else
			{
				showWarnToast("账号未注册");
			}
			break;

		case R.id.tv_forget_password:
			Intent findPasswordIntent = new Intent(LoginActivity.this, Findpassword.class);
			startActivity(findPasswordIntent);
			break;	
			
		case R.id.btn_qtlogin:
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		// The layout is set before ViewUtils.inject so the injected views exist. initData precedes
		// loadCountries, which uses its objects, and setListeners comes after injection.
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);		
		initData();
		loadCountries();		
		
		setListeners();
		loginMode = PhoneNumberValidator.getLoginMode(this);
		MyApplication.getInstance().addActivity(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Exits every activity registered with MyApplication, yet the key event is still
			// passed on to super afterwards.
			MyApplication.getInstance().exit();
		}		
		return super.onKeyDown(keyCode, event);
	}

}
