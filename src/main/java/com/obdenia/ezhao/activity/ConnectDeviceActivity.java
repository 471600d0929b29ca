package com.obdenia.ezhao.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.obdenia.ezhao.tool.MyApplication;
import com.obdenia.tongxin.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 设备连接状态界面: shows the tag's name and whether it is connected, as the device page hands
 * them over (extras deviceName and isconnected).
 */
public class ConnectDeviceActivity extends BaseActivity {

	@ViewInject(R.id.connect_device_name)
	private TextView nameText;
	@ViewInject(R.id.connect_device_state)
	private TextView stateText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect_device);
		// Injection must follow setContentView, because the @ViewInject fields are looked up in
		// the inflated layout.
		ViewUtils.inject(this);
		// A missing deviceName extra gives null, and TextView shows null as empty text.
		nameText.setText(getIntent().getStringExtra("deviceName"));
		// A missing isconnected extra counts as not connected.
		if (getIntent().getBooleanExtra("isconnected", false)) {
			stateText.setText("已连接");
		} else {
			stateText.setText("未连接");
		}
		MyApplication.getInstance().addActivity(this);
	}
}
