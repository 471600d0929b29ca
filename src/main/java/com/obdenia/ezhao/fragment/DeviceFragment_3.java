/*
 * Runs the page for one bonded BLE tag. The "position" argument picks the tag's name and image
 * from DeviceStore, and the fragment binds BluetoothLeService3. On service discovery it collects
 * each service's characteristics and starts a background thread. handleMessage turns "1" commands
 * into location records, or into a call dialog with sound, vibration and a notification.
 * deviceName and deviceAddress, filled by setDeviceName, feed the toasts, the notification and
 * both database records. The flags connected, alerted and lastCallTime are shared between the
 * lifecycle callbacks and the call handling.
 */
package com.obdenia.ezhao.fragment;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenia.ezhao.bean.DeviceItem;
import com.obdenia.ezhao.activity.BondedSetingActivity;
import com.obdenia.ezhao.activity.MainActivity;
import com.obdenia.ezhao.db.DeviceStore;
import com.obdenia.ezhao.db.LocationStore;
import com.obdenia.ezhao.db.LostStore;
import com.obdenia.ezhao.service.BluetoothLeService3;
import com.obdenia.ezhao.utils.PrefUtils;
import com.obdenia.tongxin.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceFragment_3 extends BaseFragment {

	private ImageView roundImage;
	TextView deviceNameView;
	/**
	 * Both are filled by setDeviceName and then reused by the toasts, the notification and the
	 * location and lost-item records.
	 */
	String deviceName, deviceAddress;// 硬件名称和硬件地址
	/**
	 * Index read from the fragment arguments and passed to deviceStore.loadDevicesById to select
	 * this page's tag.
	 */
	int position;
	@ViewInject(R.id.device_call_img)
	private ImageView callImage;
	@ViewInject(R.id.device_add_icon)
	private ImageView addIcon;
	@ViewInject(R.id.device_good_name)
	private TextView goodNameView;
	@ViewInject(R.id.device_good_image_disconnect)
	ImageView disconnectImage;
	@ViewInject(R.id.device_good_image_connect)
	ImageView connectImage;
	@ViewInject(R.id.device_isConnected)
	ImageView connectedIcon;
	@ViewInject(R.id.device_isconnected_status)
	TextView statusText;
	/**
	 * Loaded in loadSettings from the "warning_tone" and "warning_vibrat" preferences, both
	 * defaulting to true; triggerAlert checks them before sounding or vibrating.
	 */
	boolean toneEnabled;
	boolean vibrateEnabled;
	private boolean visibleToUser;
	/**
	 * Sound ID returned by SoundPool.load in loadSound, used by triggerAlert to play the looping
	 * alert.
	 */
	private int soundId;
	private boolean resumed;
	private boolean started;
	Vibrator vibrator;
	BluetoothLeService3 bleService;
	/**
	 * Decides which shelf image and status text onCreateView shows and which value is written to
	 * "is_connect3".
	 */
	boolean connected = false;// 和硬件蓝牙是否连接
	private DeviceStore deviceStore = new DeviceStore();
	SoundPool soundPool = null;
	ArrayList<ArrayList<BluetoothGattCharacteristic>> characteristicLists = new ArrayList<>();
	private boolean pendingAlert = false;
	boolean lostAlerted = false;
	/**
	 * Wall-clock millis of the last call accepted as new; later signals less than 3000 ms after it
	 * count as the same call.
	 */
	private long lastCallTime = 0;// 最后呼叫时间
	/**
	 * While false, the next repeated call signal opens the dialog and starts the alert; once true,
	 * onResume no longer silences the sound and vibration.
	 */
	boolean alerted = false;// 尝试报警
	boolean mayTakePicture = false;// 是否能够拍照
	boolean linkChangeRequested = false;
	boolean receiverRegistered = false;
	private LocationStore locationDao = new LocationStore();
	private LostStore lostItemDao = new LostStore();

	/**
	 * Bound in onCreateView and unbound in onDestroy, so both must use this same instance.
	 */
	private final ServiceConnection serviceConnection = new DeviceServiceConnection(
			this);

	/**
	 * 设置设备/硬件 图片
	 * 
	 * @param pos
	 *            硬件位置
	 * @param v
	 *            设置的view
	 */
	private void setDeviceImage(int pos, ImageView v) {
		// Reloads deviceStore.devices for the position. Each item with an icon path is decoded at
		// a requested 250 by 250 size and set, so the last decodable icon wins. A null bitmap
		// leaves the earlier image in place.
		deviceStore.loadDevicesById(pos);
		if (deviceStore.devices.size() > 0) {
			for (DeviceItem item : deviceStore.devices) {
				if (item.getDeviceIcon() != null) {
					Bitmap bitmap = BondedSetingActivity.decodeSampledBitmap(new File(item.getDeviceIcon())
							.getAbsolutePath(), 250, 250);
					if (bitmap != null) {
						v.setImageBitmap(bitmap);
					}
				}
			}
		}
	}

	/**
	 * 设置设备/硬件名字
	 * 
	 * @param pos
	 *            硬件位置
	 * @param v
	 *            设置的view
	 */
	private void setDeviceName(Integer pos, TextView v) {

		// The last item with a non-empty name sets both deviceName and deviceAddress. If none match,
		// deviceName keeps its old value, which may be null before the first load.
		deviceStore.loadDevicesById(pos);
		if (deviceStore.devices.size() > 0) {
			for (DeviceItem item : deviceStore.devices) {
				String name = item.getDeviceName();// 获得title
				if (name != null && name.length() > 0) {
					deviceName = name;
					deviceAddress = item.getDeviceAddress();
				}
			}
		}
		v.setText(deviceName);
	}

	// 服务连接处理
	void onServicesDiscovered(List<BluetoothGattService> list) {
		// A null list returns before the clear, so the earlier characteristics are kept and no
		// thread is started.
		if (list == null)
			return;
		characteristicLists.clear();
		for (BluetoothGattService gattService : list) {

			// 当存在着一个 service,我们看看它里面有什么 characteristics
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService
					.getCharacteristics();
			// Each GATT service adds one inner list, so characteristicLists holds one entry per
			// service, in discovery order; a repeated discovery starts it afresh.
			ArrayList<BluetoothGattCharacteristic> characteristics = new ArrayList<>();
			for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
				// 收集该 service 下所有的 characteristic
				characteristics.add(characteristic);
			}
			characteristicLists.add(characteristics);
		}
		// Each discovery that reaches this point starts another thread.
		startBackgroundWork();
		// The toast and the clickable call button depend on the visibility hint that
		// setUserVisibleHint stores.
		if (visibleToUser) {
			showToast(deviceName + "连接成功!");
			callImage.setClickable(true);
		}
	}

	/**
	 * Uses the injected views, so it must run after ViewUtils.inject in onCreateView.
	 */
	private void loadSettings() {
		setDeviceName(position, goodNameView);
		setDeviceImage(position, connectImage);
		setDeviceImage(position, disconnectImage);
		toneEnabled = PrefUtils.getBoolean(getActivity(), "warning_tone", true);// 从本地配置获得
		vibrateEnabled = PrefUtils.getBoolean(getActivity(), "warning_vibrat", true);// 从本地配置获得
	}

	private void setListeners() {
		callImage.setOnClickListener(new CallOutClickListener(this));
		addIcon.setOnClickListener(new BondedDeviceClickListener(this));
		disconnectImage
				.setOnClickListener(new DeviceFragment3GoodsClick(this));// 没连接的货架
		connectImage.setOnClickListener(new DeviceFragment3GoodsOpener(this));// 连接的货架
		connectedIcon.setOnClickListener(new DeviceFragment3ConnectClick(this));// 小图标:连接或断开
	}

	private void startBackgroundWork() {
		// The runnable gets the fragment itself, so the thread can reach its state and the
		// characteristic lists.
		new Thread(new DeviceFragment3NotifyRunnable(this)).start();
	}

	/**
	 * Registration is tracked by receiverRegistered, which onDestroy checks before unregistering.
	 */
	final BroadcastReceiver receiver = new DeviceFragment3GattReceiver(this);

	/**
	 * The data action uses a different prefix from the three GATT actions, so each string must
	 * match the sender exactly.
	 */
	static IntentFilter createGattFilter() {// 对不同的状态注册monitor
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.bluetooth.le.ACTION_GATT_CONNECTED3");
		intentFilter.addAction("com.bluetooth.le.ACTION_GATT_DISCONNECTED3");
		intentFilter
				.addAction("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED3");
		intentFilter.addAction("com.example.le.ACTION_DATA_AVAILABLE3");
		return intentFilter;
	}

	/**
	 * 加载声音报警
	 */
	private int loadSound() {
		// Uses the Builder only above API 21 (LOLLIPOP), so API 21 itself still takes the legacy
		// constructor. Both paths allow two streams on the music stream.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			SoundPool.Builder builder = new SoundPool.Builder();
			builder.setMaxStreams(2);
			AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
			attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
			builder.setAudioAttributes(attrBuilder.build());
			soundPool = builder.build();
		} else {
			soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		}
		// load returns the sound ID at once while decoding continues, so a play issued very soon
		// after may find the sound not ready.
		return soundPool.load(getActivity().getApplicationContext(),
				R.raw.alert1s, 1);
	}

	final void triggerAlert() {
		if (toneEnabled && soundPool != null) {
			// A loop count of -1 repeats the sound until it is paused or released, which onResume
			// (when not alerted) and onDestroy do.
			soundPool.play(soundId, 1, 1, 0, -1, 1);
		}
		if (vibrateEnabled) {
			vibrator = (Vibrator) getActivity()
					.getSystemService(Service.VIBRATOR_SERVICE);
			// The second call replaces the one-second buzz with a pattern of 1000 ms off and 1000
			// ms on, twice. Repeat index 0 loops it until vibrator.cancel runs.
			vibrator.vibrate(1000);
			vibrator.vibrate(new long[] { 1000, 1000, 1000, 1000 }, 0);
		}
	}

	/**
	 * 产生提示
	 */
	private void showNotification() {
		// 声明一个通知管理器
		NotificationManager nm = (NotificationManager) getActivity()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 声明一个通知对象。并设置通知图标，滚动提示内容，通知时间
		Notification notification = new Notification(R.mipmap.icon, "",
				System.currentTimeMillis());
		// 设置通知可以点击响应（比如点一下就自动删除）
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// 设置通知内容的点击响应（点一下去干什么）
		Intent intent = new Intent(getActivity(), MainActivity.class);
		// FLAG_ONE_SHOT lets the intent open MainActivity only once. Notification id 1 means each
		// repeated call replaces the same entry instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 1, intent,
				PendingIntent.FLAG_ONE_SHOT);
		// 给通知内容设定值
		notification.setLatestEventInfo(getActivity(), "e找", deviceName
				+ "正在呼叫手机", pendingIntent);
		// 发送通知
		nm.notify(1, notification);
	}

	/**
	 * 保存当前位置坐标信息
	 */
	private void saveLocation() {
		// The record id comes from a counter in the "locationids" preferences starting at 1. It
		// advances only when addLocation succeeds: the first save uses id 1 and stores 2.
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("locationids", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		int id = sharedPreferences.getInt("id", 1);

		// Coordinates and address are read from previously stored preference values, not fetched
		// from a location service here.
		String latitude = PrefUtils.getString(getActivity(), "latitude", "");
		String longitude = PrefUtils.getString(getActivity(), "longitude", "");
		String addr = PrefUtils.getString(getActivity(), "mLocationDes", "");
		// Marks location as usable on every save, whatever values were read.
		PrefUtils.putBoolean(getActivity(), "location_isenable", true);// 定位是否可用

		// Timestamp in local time, formatted to the second.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(new Date(System.currentTimeMillis()));
		if (latitude != null && longitude != null && addr != null) {
			if (locationDao.addLocation(id, deviceName, deviceAddress, addr,
					latitude, longitude, date)) {
				editor.putInt("id", id + 1);
				editor.commit();
			}
		} else {
			showToast("定位数据未能保存,请检查网络！");
		}
	}

	/**
	 * 保存丢失地点数据到数据库
	 */
	final void saveLostLocation() {
		// Same scheme as saveLocation but with its own "lostids" counter and the lost-item table,
		// so the two id sequences are independent.
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("lostids", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		int id = sharedPreferences.getInt("id", 1);

		String latitude = PrefUtils.getString(getActivity(), "latitude", "");
		String longitude = PrefUtils.getString(getActivity(), "longitude", "");
		String addr = PrefUtils.getString(getActivity(), "mLocationDes", "");
		PrefUtils.putBoolean(getActivity(), "location_isenable", true);// 定位是否可用

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(new Date(System.currentTimeMillis()));
		if (latitude != null && longitude != null && addr != null) {
			if (lostItemDao.addLostItem(id, deviceName, deviceAddress, addr,
					latitude, longitude, date)) {
				editor.putInt("id", id + 1);
				editor.commit();
			}
		} else {
			showToast("请检查网络,丢失数据未能保存！");
		}
	}

	@Override
	public void readPosition() {
		// Needs arguments to be set; a missing "position" key gives 0 from Bundle.getInt.
		position = getArguments().getInt("position");
	}

	/**
	 * 配置提示对话框
	 * 
	 * @param title
	 *            标题
	 * @param contentA
	 *            前句内容描述
	 * @param contentB
	 *            尾句内容描述
	 */
	public void showCallDialog(String title, String contentA, String contentB) {
		// Each call inflates a new dialog view, replacing roundImage and deviceNameView with that
		// dialog's views.
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.custom_dialog_view, null);
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// Touches outside do not close it, so the exit button (or back) is the way out.
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);// 透明背景

		roundImage = (ImageView) view
				.findViewById(R.id.custom_roundImage_one_border);// 圆形图片
		deviceNameView = (TextView) view
				.findViewById(R.id.custom_dialog_device_name);// title

		// Also refreshes deviceName and deviceAddress from the store before the dialog shows them.
		setDeviceName(position, deviceNameView);// 为硬件设置名字
		setDeviceImage(position, roundImage);// 为圆形图片设置图片

		dialog.show();

		TextView customTitle = (TextView) view // 设置自定义标题
				.findViewById(R.id.custom_dialog_title);
		TextView contentTv1 = (TextView) view // 设置dialog内的参数对象
				.findViewById(R.id.custom_dialog_front_context);
		TextView contentTv2 = (TextView) view
				.findViewById(R.id.custom_dialog_behind_context);
		ImageView exitImageView = (ImageView) view
				.findViewById(R.id.custom_exit_btn);
		customTitle.setText(title);
		contentTv1.setText(contentA);
		contentTv2.setText(contentB);
		exitImageView.setOnClickListener(new DeviceFragment3DialogDismiss(this,
				dialog));
	}

	/**
	 * 处理呼叫信号Handler
	 * 
	 * @param command
	 *            返回数据
	 */
	public void handleMessage(String command) {
		/*
		 * 当电话未被叫起时，如果硬件短时间内发多次中断，属于一次呼叫行为
		 */
		if (command != null && "1".equals(command)) {// 有中断
			// The window is measured from the last accepted call, which the else branch never
			// moves. With signals at 0 s, 1 s and 2.5 s, the first saves a location and the next
			// two raise the alert. A signal at 3.5 s starts a new call.
			if ((System.currentTimeMillis() - lastCallTime) > 3000) {// 呼叫动作大于3秒
				lastCallTime = System.currentTimeMillis();
				mayTakePicture = PrefUtils.getBoolean(getActivity(),
						"may_takepicture", false);
				if (mayTakePicture) {
				} else {
					saveLocation();
				}
			} else {
				// The dialog and alert start once per alerted flag, while the notification is
				// reposted for every signal inside the window.
				if (!alerted) {
					showCallDialog("呼叫手机", "", "正在呼叫手机");
					triggerAlert();
					alerted = true;
				}
				showNotification();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_device, null);
		// Injection must come before deviceStore use and loadSettings, since both fill the
		// injected views.
		ViewUtils.inject(this, view);
		deviceStore.open(getActivity());
		loadSettings();

		setListeners();
		Intent gattServiceIntent = new Intent(getActivity(),
				BluetoothLeService3.class);

		// The service is bound and both DAOs are opened once per page, whatever "is_connect3" says
		// of an earlier page.
		if (bleService == null) {
			getActivity().bindService(gattServiceIntent, serviceConnection,
					Context.BIND_AUTO_CREATE);
			locationDao.open(getActivity());
			lostItemDao.open(getActivity());
		}
		// The small icon shows the action available: the disconnect image while connected, the
		// connect image otherwise.
		if (connected) {
			connectImage.setVisibility(View.VISIBLE);
			disconnectImage.setVisibility(View.INVISIBLE);
			statusText.setText(deviceName + "在你身边");
			connectedIcon.setImageResource(R.mipmap.device_disconnect);
		} else {
			connectImage.setVisibility(View.INVISIBLE);
			disconnectImage.setVisibility(View.VISIBLE);
			statusText.setText("已与" + deviceName + "断开连接");
			connectedIcon.setImageResource(R.mipmap.device_connected);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		showToast("fragment1 onDestroy");
		// soundPool is built in onResume, so it is still null if onResume never ran.
		if (toneEnabled && soundPool != null) soundPool.autoPause();
		// vibrator is only assigned in triggerAlert, so it is null unless an alert with vibration
		// has run.
		if (vibrateEnabled && vibrator != null) vibrator.cancel();
		if (soundPool != null) soundPool.release();
		// Unbinds unconditionally, pairing with the bind made in onCreateView.
		getActivity().unbindService(serviceConnection);
		if (receiverRegistered) getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads name and images on every resume, so store changes appear when the page returns.
		setDeviceName(position, goodNameView);
		setDeviceImage(position, connectImage);
		setDeviceImage(position, disconnectImage);
		// The persisted "is_connect3" mirrors connected on both resume and stop, and the call
		// button reads it.
		if (connected) {// 已连接
			PrefUtils.putBoolean(getActivity(), "is_connect3", true);
		} else {
			PrefUtils.putBoolean(getActivity(), "is_connect3", false);
		}

		resumed = true;
		// The SoundPool is built on the first resume and kept for the page's life.
		if (soundPool == null) soundId = loadSound();
		started = true;
		// With no alert raised, resume silences any playing sound and vibration; after an alert
		// they keep running.
		if (!alerted) {
			if (soundPool != null) soundPool.autoPause();
			if (vibrator != null) vibrator.cancel();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Saves the same connection flag as onResume so it is current after the page stops.
		if (connected) {// 已连接
			PrefUtils.putBoolean(getActivity(), "is_connect3", true);
		} else {
			PrefUtils.putBoolean(getActivity(), "is_connect3", false);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Kept so onServicesDiscovered only toasts and enables the call button when the page is
		// visible.
		visibleToUser = isVisibleToUser;
	}
}
