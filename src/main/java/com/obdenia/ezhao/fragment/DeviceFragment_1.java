/*
 * Shows one stored Bluetooth LE device, picked by the "position" argument, and drives its link
 * through the bound BluetoothLeService1. Broadcast GATT events update the shared connected flag.
 * They also rebuild the serviceCharacteristics list, which a background worker scans every second
 * to re-enable notifications. Data strings from the device reach handleCommand: a first "1" may
 * save the current location, and a second "1" within three seconds starts the alarm dialog, sound,
 * vibration and notification. Name and address must be loaded from the DeviceStore before the
 * service connects, because the connect call uses deviceAddress.
 */
package com.obdenia.ezhao.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdenia.ezhao.activity.BondedSetingActivity;
import com.obdenia.ezhao.activity.ConnectDeviceActivity;
import com.obdenia.ezhao.activity.MainActivity;
import com.obdenia.ezhao.bean.DeviceItem;
import com.obdenia.ezhao.db.DeviceStore;
import com.obdenia.ezhao.db.LocationStore;
import com.obdenia.ezhao.db.LostStore;
import com.obdenia.ezhao.service.BluetoothLeService1;
import com.obdenia.ezhao.service.BluetoothLeService1Binder;
import com.obdenia.ezhao.service.GattAttributes;
import com.obdenia.ezhao.utils.PrefUtils;
import com.obdenia.tongxin.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DeviceFragment_1 extends BaseFragment {

	private static final String TAG = DeviceFragment_1.class.getSimpleName();

	/**
	 * Set by loadName from the last matching record with a non-empty name, then used in toasts,
	 * intents, the notification and saved location rows.
	 */
	String deviceName;

	@ViewInject(R.id.device_good_name)
	private TextView deviceNameText;
	@ViewInject(R.id.device_good_image_disconnect)
	ImageView disconnectImage;
	@ViewInject(R.id.device_good_image_connect)
	ImageView connectImage;
	@ViewInject(R.id.device_isConnected)
	ImageView connectedStatusImage;
	@ViewInject(R.id.device_isconnected_status)
	TextView connectedStatusText;
	@ViewInject(R.id.device_add_icon)
	private ImageView addIconImage;
	@ViewInject(R.id.device_call_img)
	private ImageView callImage;

	private ImageView dialogDeviceImage;

	private TextView dialogDeviceName;

	/**
	 * Kept current by setUserVisibleHint and checked before the "connected" toast is shown.
	 */
	private boolean visibleToUser;

	boolean serviceBound;
	/**
	 * Flipped only by GATT broadcasts, so it may lag a connect or disconnect request; click
	 * handlers and lifecycle methods read it to choose their action and to persist "is_connect1".
	 */
	boolean connected = false;

	private ArrayList pendingList = new ArrayList<>();

	private DeviceStore deviceDao = new DeviceStore();

	private int soundId;
	private boolean resumed;
	private boolean wasResumed;
	SoundPool soundPool = null;
	Vibrator vibrator;

	// gatt locals
	BluetoothLeService1 bleService;
	/**
	 * Holds one inner list per discovered GATT service, in discovery order; onServicesFound clears
	 * and rebuilds it, and the notify worker reads it from another thread.
	 */
	ArrayList<ArrayList<BluetoothGattCharacteristic>> serviceCharacteristics = new ArrayList<>();

	private boolean locked = false;
	/**
	 * Set to true each time this fragment asks the service to connect.
	 */
	boolean linkChangeRequested = false;

	// alert locals
	private long lastAlertTime = 0;
	/**
	 * Once true, further double presses only repost the notification and do not restart the dialog
	 * or the alarm.
	 */
	boolean alerted = false;

	// settings values
	String deviceAddress;
	boolean mayTakePicture = false;
	boolean toneEnabled;
	boolean vibrateEnabled;

	/**
	 * Record id used as the DeviceStore key; readPosition fills it from the fragment arguments.
	 */
	int position;

	boolean receiverRegistered = false;

	/**
	 * Every record with an icon path is decoded, downsampled toward 250x250, and set on the view,
	 * so the last decodable icon wins; an empty query shows a database-failure toast instead.
	 */
	private void loadPhoto(int position, ImageView image) {
		deviceDao.loadDevicesById(position);
		if (deviceDao.devices.size() > 0) {
			Bitmap bitmap = null;
			for (DeviceItem item : deviceDao.devices) {
				if (item.getDeviceIcon() != null) {
					File file = new File(item.getDeviceIcon());
					bitmap = BondedSetingActivity.decodeSampledBitmap(file
							.getAbsolutePath(), 250, 250);
					if (bitmap != null)
						image.setImageBitmap(bitmap);
				}
			}
		} else {
			showToast("数据库查询失败");
		}
	}

	/**
	 * The last record with a non-empty name sets both deviceName and deviceAddress; the label is
	 * set even when nothing matched, so it then shows the previous deviceName.
	 */
	private void loadName(Integer position, TextView text) {
		deviceDao.loadDevicesById(position);
		if (deviceDao.devices.size() > 0) {
			for (DeviceItem item : deviceDao.devices) {
				String name = item.getDeviceName();
				if (name != null && name.length() > 0) {
					deviceName = name;
					deviceAddress = item.getDeviceAddress();
				}
			}
		}
		text.setText(deviceName);
	}

	final BroadcastReceiver gattReceiver = new Fragment1GattReceiver(this);

	// Inline form of Fragment1GattReceiver; the page registers gattReceiver.
	final BroadcastReceiver localGattReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.bluetooth.le.ACTION_GATT_CONNECTED1".equals(action)) {
				connected = true;
			} else if ("com.bluetooth.le.ACTION_GATT_DISCONNECTED1"
					.equals(action)) {
				/**
				 * 设备断开后处理的地方
				 */
				connected = false;
				// Clears the stored connection flag right away instead of waiting for onStop or
				// onResume.
				PrefUtils.putBoolean(getActivity(), "is_connect1", false);

			} else if ("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED1"
					.equals(action)) {
				// Hands the service's current GATT service list to onServicesFound.
				onServicesFound(bleService.getSupportedGattServices());
			} else if ("com.example.le.ACTION_DATA_AVAILABLE1".equals(action)) {
				final String command = intent
						.getStringExtra(BluetoothLeService1.EXTRA_DATA);
				// The payload string is passed straight on; handleCommand ignores null and acts
				// only on "1".
				handleCommand(command);
			}
		}
	};
	/**
	 * Flattens each service's characteristics into serviceCharacteristics and then starts a notify
	 * worker; a null service list is ignored entirely, so no worker starts and no toast appears.
	 */
	void onServicesFound(List<BluetoothGattService> services) {

		if (services != null) {
			serviceCharacteristics.clear();
			Iterator<BluetoothGattService> iterator = services.iterator();
			while (iterator.hasNext()) {
				BluetoothGattService gattService = iterator
						.next();
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();

				ArrayList<BluetoothGattCharacteristic> characteristics = new ArrayList<>();
				Iterator<BluetoothGattCharacteristic> characteristicIterator = gattCharacteristics.iterator();
				while (characteristicIterator.hasNext()) {
					BluetoothGattCharacteristic characteristic = characteristicIterator
							.next();
					characteristics.add(characteristic);
				}
				serviceCharacteristics.add(characteristics);
			}

			// Each discovery event starts another worker thread.
			new Thread(new Fragment1NotifyRunnable(this)).start();

			if (visibleToUser) {
				// The call button becomes clickable only when the page is visible at discovery
				// time.
				showToast(deviceName + "连接成功!");
				callImage.setClickable(true);
			}
		}
	}

	/**
	 * loadName runs first so deviceAddress is filled before onServiceConnected connects with it;
	 * tone and vibration default to on when never set.
	 */
	private void loadSettings() {
		// 获取Preperence 设置参数
		loadName(position, deviceNameText);
		loadPhoto(position, connectImage);
		loadPhoto(position, disconnectImage);
		toneEnabled = PrefUtils.getBoolean(getActivity(), "warning_tone", true);
		vibrateEnabled = PrefUtils.getBoolean(getActivity(), "warning_vibrat", true);
	}

	// Inline form of the listeners; the page sets them in setListeners.
	private void bindClickListeners() {

		// 拨打电话
		callImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (connected) {
					// Sends "2" to the device only while connected; otherwise a "not connected"
					// toast is shown.
					bleService.writeCharacteristicGattDb("2");
				} else {
					showToast("设备尚未连接!");
				}
			}
		});

		// 添加设备
		addIconImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						BondedSetingActivity.class);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});

		disconnectImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the link and then opens ConnectDeviceActivity with request code 1000
				// either way; the "isconnected" extra reflects the state before the toggle,
				// because connected changes only when the broadcast arrives.
				if (connected) {
					bleService.disconnect();
				} else {
					bleService.connect(deviceAddress);
					linkChangeRequested = true;
				}
				Intent intent = new Intent(getActivity(), ConnectDeviceActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("deviceName", deviceName);
				if (connected) {
					intent.putExtra("isconnected", true);
				}
				startActivityForResult(intent, 1000);
			}
		});
		connectImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		connectedStatusImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (connected) {
					bleService.disconnect();
				} else {
					bleService.connect(deviceAddress);
					linkChangeRequested = true;
				}
				Intent intent = new Intent(getActivity(), ConnectDeviceActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("deviceName", deviceName);
				if (connected) {
					intent.putExtra("isconnected", true);
				}
				startActivityForResult(intent, 1000);
			}
		});
	}

	/**
	 * Each listener object receives this fragment, so it can reach the fragment's fields and the
	 * service.
	 */
	private void setListeners() {
		callImage.setOnClickListener(new Fragment1CallOutListener(this));
		addIconImage.setOnClickListener(new Fragment1BondedListener(this));
		disconnectImage.setOnClickListener(new Fragment1GoodsClickListener(this));
		connectImage.setOnClickListener(new Fragment1GoodsClickListenerAlt(this));
		connectedStatusImage.setOnClickListener(new Fragment1ConnectClickListener(this));
	}

	// Inline notify worker; onServicesFound starts Fragment1NotifyRunnable.
	private void startNotifyThread() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// Loops once a second for as long as the fragment is attached to its activity; the
				// outer list is copied so a clear in onServicesFound does not alter the list being
				// walked.
				while (isAdded()) {
					try {
						Thread.sleep(1000);
						Iterator<ArrayList<BluetoothGattCharacteristic>> serviceIterator = new ArrayList<>(serviceCharacteristics).iterator();
						while (serviceIterator.hasNext()) {
							ArrayList<BluetoothGattCharacteristic> characteristics = serviceIterator.next();

							Iterator<BluetoothGattCharacteristic> characteristicIterator = characteristics.iterator();
							while (characteristicIterator.hasNext()) {
								BluetoothGattCharacteristic characteristic = characteristicIterator
										.next();
								String uuid = characteristic.getUuid().toString();
								if (uuid.equals(GattAttributes.NP05_NOTIFY_UUID)) {
									// Uses the fixed NP05 service and notify UUIDs, not the
									// matched characteristic, and repeats for every match on every
									// pass.
									bleService.startCharacteristicNotifyGattDb(
											GattAttributes.NP05_SERVICE_UUID,
											GattAttributes.NP05_NOTIFY_UUID, true);
								}
							}
						}
					} catch (InterruptedException e) {
						// An interrupt is only logged; the loop keeps going while isAdded holds.
						e.printStackTrace();
					}
				}
			}
		});
		t.start();
	}

	private final ServiceConnection gattServiceConnection = new Fragment1ServiceConnection(this);

	// Inline form of Fragment1ServiceConnection; the page binds gattServiceConnection.
	private final ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			bleService = null;
			if (resumed) {
				showToast("Disconnected");
			}
			getActivity().unregisterReceiver(gattReceiver);
			bleService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			bleService = ((BluetoothLeService1Binder) service)
					.getService();

			serviceBound = true;

			bleService.connect(deviceAddress);
			linkChangeRequested = true;

			getActivity().registerReceiver(gattReceiver, makeGattUpdateIntentFilter());
		}
	};

	/**
	 * Covers the connected, disconnected, services-discovered and data-available actions; the
	 * strings must match the sender's exactly, including the different prefix on the data action.
	 */
	static IntentFilter makeGattUpdateIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bluetooth.le.ACTION_GATT_CONNECTED1");
		filter.addAction("com.bluetooth.le.ACTION_GATT_DISCONNECTED1");
		filter.addAction("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED1");
		filter.addAction("com.example.le.ACTION_DATA_AVAILABLE1");
		return filter;
	}

	/**
	 * SDK levels above LOLLIPOP use SoundPool.Builder; older ones use the legacy constructor; both
	 * allow two streams on the music stream, and the returned id is what playAlert plays.
	 */
	private int loadSound() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			SoundPool.Builder builder = new SoundPool.Builder();
			builder.setMaxStreams(2);
			AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
			attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
			builder.setAudioAttributes(attrBuilder.build());
			soundPool = builder.build();
		} else {
			// super(int maxStreams, int streamType, int srcQuality)
			soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		}

		return soundPool.load(getActivity().getApplicationContext(),
				R.raw.alert1s, 1);
	}

	/**
	 * Restarts the player from position 0 each time it finishes, giving an endless loop.
	 */
	private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.seekTo(0);
			mp.start();

		}
	};

	/**
	 * Loop count -1 repeats the sound until it is paused; the pattern {1000,1000,1000,1000} with
	 * repeat index 0 waits 1 s, vibrates 1 s, pauses 1 s and vibrates 1 s, then repeats until
	 * cancel.
	 */
	final void playAlert() {
		if (toneEnabled && soundPool != null) {
			soundPool.play(soundId, 1.0f, 1.0f, 0, -1, 1.0f);
		}
		if (vibrateEnabled) {
			vibrator = (Vibrator) getActivity().getSystemService(
					Service.VIBRATOR_SERVICE);
			vibrator.vibrate(1000L);
			long[] pattern = { 1000, 1000, 1000, 1000 };
			vibrator.vibrate(pattern, 0);
		}
	}

	/**
	 * Notification id 1 means each call replaces the previous one; FLAG_AUTO_CANCEL removes it on
	 * tap, and the one-shot PendingIntent opens MainActivity.
	 */
	private void showCallNotification() {
		NotificationManager notificationManager = (NotificationManager) getActivity()
				.getSystemService(Activity.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.mipmap.icon, "",
				System.currentTimeMillis());

		notification.flags = Notification.FLAG_AUTO_CANCEL;

		Intent intent = new Intent(getActivity(), MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(getActivity(),
				1, intent, PendingIntent.FLAG_ONE_SHOT);
		notification.setLatestEventInfo(getActivity(), "e找", deviceName
				+ "正在呼叫手机", contentIntent);
		// 指定一个id，可以通过它取消Notification
		notificationManager.notify(1, notification);
	}

	private LocationStore locationDao = new LocationStore();
	private LostStore lostItemDao = new LostStore();

	/**
	 * The row id comes from the "locationids" preferences, defaulting to 1, and advances only when
	 * the insert succeeds: a first save writes row 1 and stores 2 for the next one.
	 */
	private void saveLocation() {
		SharedPreferences idsPref = getActivity().getSharedPreferences(
				"locationids", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = idsPref.edit();

		int id = idsPref.getInt("id", 1);
		String latitude = PrefUtils.getString(getActivity(), "latitude", "");
		String longitude = PrefUtils.getString(getActivity(), "longitude", "");
		String mLocationDes = PrefUtils.getString(getActivity(), "mLocationDes", "");
		PrefUtils.putBoolean(getActivity(), "location_isenable", true);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(new Date(System.currentTimeMillis()));

		if (latitude != null && longitude != null && mLocationDes != null) {
			if (locationDao.addLocation(id, deviceName,
					deviceAddress, mLocationDes, latitude, longitude,
					dateString)) {

				id++;
				editor.putInt("id", id).commit();
			}
		} else {
			showToast("定位数据未能保存,请检查网络连接！");
		}
	}

	/**
	 * Works like saveLocation but keeps its own id counter in "lostids" and writes to the
	 * lost-item store.
	 */
	final void saveLostItem() {
		SharedPreferences idsPref = getActivity().getSharedPreferences("lostids", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = idsPref.edit();

		int id = idsPref.getInt("id", 1);
		String latitude = PrefUtils.getString(getActivity(), "latitude", "");
		String longitude = PrefUtils.getString(getActivity(), "longitude", "");
		String mLocationDes = PrefUtils.getString(getActivity(), "mLocationDes", "");
		PrefUtils.putBoolean(getActivity(), "location_isenable", true);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(new Date(System.currentTimeMillis()));

		if (latitude != null && longitude != null && mLocationDes != null) {
			if (lostItemDao.addLostItem(id, deviceName,
					deviceAddress, mLocationDes, latitude, longitude,
					dateString)) {
				id++;
				editor.putInt("id", id).commit();
			}
		} else {
			showToast("请检查网络,物品丢失数据未能保存！");
		}
	}

	@Override
	public void readPosition() {
		// Bundle.getInt returns 0 when "position" is absent, so a missing argument selects record
		// 0.
		position = getArguments().getInt("position");
	}

	/**
	 * Builds a titleless dialog with a transparent background that is not dismissed by an outside
	 * tap; loading the name here also overwrites the deviceName and deviceAddress fields.
	 */
	public void showDialog(String title, String leftText, String rightText) {
		View dialog_view = getActivity().getLayoutInflater().inflate(
				R.layout.custom_dialog_view, null);
		final Dialog dialog = new Dialog(getActivity());

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(dialog_view);
		dialog.setCanceledOnTouchOutside(false);

		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		dialogDeviceImage = (ImageView) dialog_view
				.findViewById(R.id.custom_roundImage_one_border);
		dialogDeviceName = (TextView) dialog_view
				.findViewById(R.id.custom_dialog_device_name);

		loadName(position, dialogDeviceName);
		loadPhoto(position, dialogDeviceImage);

		dialog.show();
		TextView dialogTitle = (TextView) dialog_view
				.findViewById(R.id.custom_dialog_title);
		TextView dialogLeftContent = (TextView) dialog_view
				.findViewById(R.id.custom_dialog_front_context);
		TextView dialogRightContent = (TextView) dialog_view
				.findViewById(R.id.custom_dialog_behind_context);
		ImageView exitBtn = (ImageView) dialog_view
				.findViewById(R.id.custom_exit_btn);

		dialogTitle.setText(title);
		dialogLeftContent.setText(leftText);
		dialogRightContent.setText(rightText);

		exitBtn.setOnClickListener(new Fragment1DialogDismissListener(this, dialog));
	}

	/**
	 * Example: with lastAlertTime at 0, a "1" at time T counts as a first press and stores T;
	 * another at T+2000 is within 3000 ms and rings. lastAlertTime is not updated on a ring, so a
	 * press at T+3500 counts as a first press again.
	 */
	public void handleCommand(String command) {
		if (command == null)
			return;
		if ("1".equals(command)) {
			if (System.currentTimeMillis() - lastAlertTime > 3000) {
				// The first alert command is concidered to be a pre call warning
				lastAlertTime = System.currentTimeMillis();
				// Read fresh on each first press; the location is saved only when picture taking
				// is off.
				mayTakePicture = PrefUtils.getBoolean(getActivity(), "may_takepicture",
						false);
				if (!mayTakePicture) {
					saveLocation();
				}
			} else {
				// A second command within three seconds makes the phone ring
				if (!alerted) {
					showDialog("呼叫手机", "", "正在呼叫手机");
					playAlert();
					alerted = true;
				}
				// Reposted on every second press, even when the alarm is already running.
				showCallNotification();
			}
		}
	}

	/**
	 * Views are injected and the DeviceStore opened before loadSettings uses them; the service is
	 * bound, and the location and lost stores opened, only when no service reference exists yet.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_device, null);
		ViewUtils.inject(this, view); // 注入view和事件
		deviceDao.open(getActivity());
		// 加载设置项(用户手机震动图片拍摄图片名称)
		loadSettings();
		// 绑定点击 事件
		setListeners();
		Intent gattServiceIntent = new Intent(getActivity(),
				BluetoothLeService1.class);

		if (bleService == null) {
			getActivity().bindService(gattServiceIntent, gattServiceConnection,
					Context.BIND_AUTO_CREATE);

			locationDao.open(getActivity());
			lostItemDao.open(getActivity());

		}

		// The initial images and status text follow the connected value held when the view is
		// created.
		if (connected) {// 已经连接
			connectImage.setVisibility(View.VISIBLE);
			disconnectImage.setVisibility(View.INVISIBLE);
			connectedStatusText.setText(deviceName +"在你身边");
			connectedStatusImage.setImageResource(R.mipmap.device_disconnect);
		} else {// 尚未连接
			connectImage.setVisibility(View.INVISIBLE);
			disconnectImage.setVisibility(View.VISIBLE);
			connectedStatusText.setText("已与"+deviceName+"断开连接");
			connectedStatusImage.setImageResource(R.mipmap.device_connected);
		}

		return view;
	}

	/**
	 * Stops the sound and vibration, releases the SoundPool, unbinds the service and unregisters
	 * the receiver only when receiverRegistered is set.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 停止声音和震动警报
		if (toneEnabled && soundPool != null) {
			soundPool.autoPause();
		}
		if (vibrateEnabled && vibrator != null) {
			vibrator.cancel();
		}
		if (soundPool != null) {
			soundPool.release();
		}
		getActivity().unbindService(gattServiceConnection);
		if (receiverRegistered) {
			getActivity().unregisterReceiver(gattReceiver);
		}
	}

	/**
	 * Reloads name and photos from the store on every resume, so record edits appear, and mirrors
	 * connected into "is_connect1".
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadName(position, deviceNameText);
		loadPhoto(position, connectImage);
		loadPhoto(position, disconnectImage);
		// 将设备连接状态保存到 SharedPreferences 变量 is_connect1
		if (connected) {
			PrefUtils.putBoolean(getActivity(), "is_connect1", true);
		} else {
			PrefUtils.putBoolean(getActivity(), "is_connect1", false);
		}

		resumed = true;
		// The SoundPool is created once and reused across later resumes.
		if (soundPool == null) {
			soundId = loadSound();
		}
		wasResumed = true;
		// Without an active alarm, any leftover sound or vibration is stopped on resume.
		if (!alerted) {
			if (soundPool != null) {
				soundPool.autoPause();
			}
			if (vibrator != null) {
				vibrator.cancel();
			}
		}
	}

	/**
	 * Persists the same connection flag when the page leaves the screen.
	 */
	@Override
	public void onStop() {
		super.onStop();
		// 将设备连接状态保存到 SharedPreferences 变量 is_connect1
		if (connected) {
			PrefUtils.putBoolean(getActivity(), "is_connect1", true);
		} else {
			PrefUtils.putBoolean(getActivity(), "is_connect1", false);
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.visibleToUser = isVisibleToUser;
	}
}
