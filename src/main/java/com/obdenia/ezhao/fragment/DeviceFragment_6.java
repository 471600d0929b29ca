/*
 * Drives the page for the sixth paired device: it shows the stored name and icon for its position,
 * binds BluetoothLeService6 and reacts to remote key presses with either a saved location or an
 * alarm. Service binding, GATT broadcasts and clicks are handled by helper objects built with this
 * fragment, which is why many fields and methods are package-visible. When services are
 * discovered, onServicesDiscovered groups the characteristics per service and starts
 * Fragment6NotifyRunnable on a new thread. handleData chooses between saving a location and
 * ringing; triggerAlarm and showNotification produce the alarm, and onResume and onDestroy stop
 * sound and vibration. The connected flag is also written to the "is_connect6" preference in
 * onResume and onStop.
 */
package com.obdenia.ezhao.fragment;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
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

import com.obdenia.ezhao.activity.BondedSetingActivity;
import com.obdenia.ezhao.activity.MainActivity;
import com.obdenia.ezhao.db.DeviceStore;
import com.obdenia.ezhao.db.LocationStore;
import com.obdenia.ezhao.db.LostStore;
import com.obdenia.ezhao.bean.DeviceItem;
import com.obdenia.ezhao.service.BluetoothLeService6;
import com.obdenia.ezhao.utils.PrefUtils;
import com.obdenia.tongxin.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 第六个设备的页面
 */
public class DeviceFragment_6 extends BaseFragment  {
	@ViewInject(R.id.device_call_img)
	private ImageView callImage;

	@ViewInject(R.id.device_add_icon)
	private ImageView addIcon;

	@ViewInject(R.id.device_good_name)
	private TextView goodName;

	@ViewInject(R.id.device_good_image_disconnect)
	ImageView disconnectImage;
	@ViewInject(R.id.device_good_image_connect)
	ImageView connectImage;

	@ViewInject(R.id.device_isConnected)
	ImageView connectedIcon;
	@ViewInject(R.id.device_isconnected_status)
	TextView statusText;

	/**
	 * Index of this page's device, read from the fragment arguments by readPosition and used as
	 * the id for the DeviceStore lookups in showName and showIcon.
	 */
	int position;
	boolean connected = false;

	/**
	 * Set from setUserVisibleHint; onServicesDiscovered shows its toast and enables the call
	 * button only while this is true.
	 */
	private boolean userVisible;
	/**
	 * Filled by showName from the last stored device with a non-empty name, and written with each
	 * saved location or lost record.
	 */
	String address;
	String deviceName;

	private DeviceStore deviceStore = new DeviceStore();

	// 铃音
	boolean toneEnabled;
	/**
	 * Id returned by SoundPool.load in loadSound; triggerAlarm plays this id.
	 */
	private int soundId;
	SoundPool soundPool = null;
	// 震动
	boolean vibrateEnabled;

	Vibrator vibrator;

    private boolean resumed;
    private boolean started;

    // ble 服务
	BluetoothLeService6 bleService;
	/**
	 * Holds one inner list per discovered GATT service, in discovery order, each containing that
	 * service's characteristics; it is rebuilt on every discovery.
	 */
	ArrayList<ArrayList<BluetoothGattCharacteristic>> serviceCharacteristics = new ArrayList<>();
	private boolean pending = false;
	boolean linkChangeRequested = false;

	/**
	 * Time in ms of the last key press that took the location-saving path in handleData; it starts
	 * at 0, so the first press always takes that path.
	 */
	private long lastAlarmTime = 0;

	/**
	 * Set once handleData starts the alarm. It keeps later presses from stacking dialogs and
	 * sounds, and stops onResume from silencing an alarm in progress.
	 */
	boolean alarmRinging = false;
	boolean takePictureEnabled = false;
    boolean receiverRegistered = false;

    // 报警地点数据
	private LocationStore locationDao = new LocationStore();
	private LostStore lostDao = new LostStore();

	/**
	 * Binding is requested from onCreateView while the page has no service yet.
	 */
	private final ServiceConnection serviceConnection = new DeviceFragment6ServiceConnection(this);



	/**
	 * Listens for the "…6" actions built by makeGattUpdateIntentFilter.
	 */
	final BroadcastReceiver gattReceiver = new Fragment6GattReceiver(this);

	/**
	 * Builds a borderless dialog with a transparent background from custom_dialog_view that an
	 * outside touch cannot close, fills in this page's device name and icon, then the three texts;
	 * the exit button gets a listener built with the dialog.
	 */
	public void showDialog(String title, String frontText, String behindText){
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.custom_dialog_view, null);

		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialogIcon = (ImageView) dialogView.findViewById(R.id.custom_roundImage_one_border);
		dialogName = (TextView) dialogView.findViewById(R.id.custom_dialog_device_name);
		// showName also refreshes deviceName and address as a side effect.
		showName(position, dialogName);
		showIcon(position, dialogIcon);
		dialog.show();

		TextView dialogTitle = (TextView) dialogView.findViewById(R.id.custom_dialog_title);
		TextView dialogFront = (TextView) dialogView.findViewById(R.id.custom_dialog_front_context);
		TextView dialogBehind = (TextView) dialogView.findViewById(R.id.custom_dialog_behind_context);
		ImageView dialogExit = (ImageView) dialogView.findViewById(R.id.custom_exit_btn);
		dialogTitle.setText(title);
		dialogFront.setText(frontText);
		dialogBehind.setText(behindText);
		dialogExit.setOnClickListener(new Fragment6DialogDismissListener(this, dialog));

	}

	private ImageView dialogIcon;
	TextView dialogName;

	/**
	 * Loads the devices stored under id and decodes each non-null icon path into a bitmap sampled
	 * for 250×250. Each bitmap that decodes replaces the image, so the last one wins; with no
	 * usable icon the view keeps its current image.
	 */
	private void showIcon(int id, ImageView icon){
		deviceStore.loadDevicesById(id);
		if(deviceStore.devices.size() > 0 ){
			ArrayList<DeviceItem> items= deviceStore.devices;
			for (DeviceItem deviceItem : items) {
				if(deviceItem.getDeviceIcon() != null){
					String iconPath = new File(deviceItem.getDeviceIcon()).getAbsolutePath();
					Bitmap bitmap = BondedSetingActivity.decodeSampledBitmap(iconPath, 250, 250);
					if(bitmap != null){
						icon.setImageBitmap(bitmap);
					}
				}
			}
		}
	}

	/**
	 * Loads the devices for id and takes the name and address from the last one whose name is
	 * non-empty. If none qualifies, deviceName and address keep their previous values, which may
	 * still be null, and that name is what gets shown.
	 */
	private void showName(Integer id, TextView textView){
		deviceStore.loadDevicesById(id);
		if(deviceStore.devices.size() > 0 ){
			ArrayList<DeviceItem> items= deviceStore.devices;
			for (DeviceItem deviceItem : items) {
				String name = deviceItem.getDeviceName();
				if(name != null){
					if(name.length() > 0){
						deviceName = name;
						address = deviceItem.getDeviceAddress();
					}
				}
			}
		}
		textView.setText(deviceName);
	}


	/**
	 * 收集所有服务的特征并启动工作线程
	 */
	void onServicesDiscovered(List<BluetoothGattService> gattServices) {
		// A null list returns early, leaving the previous characteristics in place and starting no
		// worker.
		if (gattServices == null)
			return;

		// Cleared first so a repeated discovery replaces the groups instead of appending to them.
		serviceCharacteristics.clear();
		for (BluetoothGattService gattService : gattServices) {
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService
					.getCharacteristics();

			// 遍历可用的特征
			ArrayList<BluetoothGattCharacteristic> gattCharacteristicGroupData = new ArrayList<>();

			for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				gattCharacteristicGroupData.add(gattCharacteristic);
			}
			serviceCharacteristics.add(gattCharacteristicGroupData);
		}
		// Each call starts a new worker thread, and only after the groups are filled, so the
		// runnable sees the current characteristics.
		startWorker();

		if (userVisible) {
			showToast(deviceName + "连接成功!");
			callImage.setClickable(true);
		}
	}


	/**
	 * Fills in the name and both device images, then reads the alarm preferences; tone and
	 * vibration default to on when unset.
	 */
	private void initSettings() {
		showName(position,goodName);
		showIcon(position, connectImage);
		showIcon(position, disconnectImage);
		toneEnabled = PrefUtils.getBoolean(getActivity(), "warning_tone", true);
		vibrateEnabled = PrefUtils.getBoolean(getActivity(),"warning_vibrat",true);
	}

	private void bindListeners() {
		callImage.setOnClickListener(new DeviceFragment6CallClick(this));
		addIcon.setOnClickListener(new DeviceFragment6BondedClick(this));

		disconnectImage.setOnClickListener(new Fragment6GoodsClickListener(this));
		connectImage.setOnClickListener(new Fragment6GoodsClickListenerAlt(this));
		connectedIcon.setOnClickListener(new Fragment6ConnectClickListener(this));

	}

	private void startWorker() {
		Thread thread = new Thread(new Fragment6NotifyRunnable(this));
		thread.start();
	}

	/**
	 * 服务广播接收，广播为服务传送过来
	 */
	static  IntentFilter makeGattUpdateIntentFilter() {
		// The "6" suffix keeps these actions apart from other pages' broadcasts, such as the
		// camera receiver's "…1" actions.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bluetooth.le.ACTION_GATT_CONNECTED6");
		filter.addAction("com.bluetooth.le.ACTION_GATT_DISCONNECTED6");
		filter.addAction("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED6");
		filter.addAction("com.example.le.ACTION_DATA_AVAILABLE6");
		return filter;
	}

	private int loadSound() {
		// Above LOLLIPOP the Builder API is used; older releases fall back to the deprecated
		// constructor, with the same two streams on the music stream.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			SoundPool.Builder poolBuilder = new SoundPool.Builder();
			poolBuilder.setMaxStreams(2);
			AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
			attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
			poolBuilder.setAudioAttributes(attrBuilder.build());
			soundPool = poolBuilder.build();
		} else {
			soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		}
		// Loading is asynchronous; the caller stores the returned id in soundId for triggerAlarm.
		return soundPool.load(getActivity().getApplicationContext(), R.raw.alert1s, 1);
	}

	final void triggerAlarm() {

		if (toneEnabled && soundPool != null) {
			// A loop count of -1 repeats the sound until the pool is paused or released, which
			// onResume and onDestroy do.
			soundPool.play(soundId, 1, 1, 0, -1, 1);
		}

		if (vibrateEnabled) {
			vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(1000);
			// 震动1000ms，间隔1000ms，如此反复
			long[] pattern = {1000, 1000, 1000, 1000};
			// Repeat index 0 restarts the pattern from its first entry, so vibration continues
			// until vibrator.cancel() in onResume or onDestroy. This call also takes over from the
			// single 1000 ms vibration started just before, and the vibrator is kept in a field so
			// it can be cancelled later.
			vibrator.vibrate(pattern, 0);
		}
	}

	private void showNotification() {
		NotificationManager manager = (NotificationManager) getActivity()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses the old Notification constructor and setLatestEventInfo. Notification id 1 means
		// each call replaces the previous notification rather than adding another.
		Notification notification = new Notification(R.mipmap.icon, "",
				System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(getActivity(),
				MainActivity.class);
		// Tapping opens MainActivity; FLAG_ONE_SHOT lets the PendingIntent fire once, and
		// FLAG_AUTO_CANCEL removes the notification when it is tapped.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				getActivity(), 1, intent,
				PendingIntent.FLAG_ONE_SHOT);
		notification.setLatestEventInfo(getActivity(), "e找", deviceName +"正在呼叫手机",
				pendingIntent);
		manager.notify(1, notification);
	}

	/**
	 * 响应远程按键
	 *
	 * @param remoteKey
	 */
	public void handleData(String remoteKey) {
		// Only the key "1" is acted on. A press more than 3000 ms after lastAlarmTime records its
		// time and may save a location, while a press within 3000 ms raises the alarm.
		if (remoteKey != null && "1".equals(remoteKey)) {

			// 设备通知手机报警
			long now = System.currentTimeMillis();

			// Example: a "1" at t=20000 with lastAlarmTime 0 records 20000 and may save a
			// location; another at t=21500, 1500 ms later, rings. lastAlarmTime is not updated on
			// the ringing path, so every press within 3000 ms of the recorded one rings or
			// re-notifies.
			if (now - lastAlarmTime > 3000) {
				lastAlarmTime = now;
				// Re-read on every press, so a change to the preference takes effect at once; when
				// picture-taking is on, no location is saved here.
				takePictureEnabled = PrefUtils.getBoolean(getActivity(), "may_takepicture", false);
				if (!takePictureEnabled){
					saveLocation();
                }

			} else {

				// The dialog and the alarm start only once; later presses only repost the
				// notification.
				if (!alarmRinging) {
					showDialog("呼叫手机", "", "正在呼叫手机");
					triggerAlarm();
					alarmRinging = true;
				}
				showNotification();
			}

		}
	}


	/**
	 * Records the last stored coordinates and description under a running id kept in the
	 * "locationids" preferences. The first save uses id 1 and stores 2 for the next one; the
	 * counter advances only when addLocation reports success, so after a failed insert the same id
	 * is reused.
	 */
	private void saveLocation() {
		SharedPreferences spf = getActivity().getSharedPreferences("locationids", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		int id = spf.getInt("id", 1);
		String latitude = PrefUtils.getString(getActivity(), "latitude", "");
		String longitude = PrefUtils.getString(getActivity(), "longitude", "");
		String mLocationDescribe = PrefUtils.getString(getActivity(), "mLocationDes", "");
		// "location_isenable" is set to true whether or not the record is saved.
		PrefUtils.putBoolean(getActivity(), "location_isenable", true);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String referenceDate = formatter.format(new Date(System.currentTimeMillis()));
		if (latitude != null && longitude != null && mLocationDescribe != null) {
			if (locationDao.addLocation(id, deviceName, address, mLocationDescribe,
					latitude, longitude, referenceDate)) {
				editor.putInt("id", id + 1);
				editor.commit();
			}
		}else {
			showToast("定位数据未能保存,请检查网络！");
		}
	}

	/**
	 * Same steps as saveLocation, but with its own "lostids" counter and the lost-item store, so
	 * the two id sequences advance independently.
	 */
	final void saveLost(){
		SharedPreferences spf = getActivity().getSharedPreferences("lostids", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		int id = spf.getInt("id", 1);
		String latitude = PrefUtils.getString(getActivity(), "latitude", "");
		String longitude = PrefUtils.getString(getActivity(), "longitude", "");
		String mLocationDescribe = PrefUtils.getString(getActivity(), "mLocationDes", "");
		PrefUtils.putBoolean(getActivity(), "location_isenable", true);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String referenceDate = formatter.format(new Date(System.currentTimeMillis()));
		if (latitude != null && longitude != null && mLocationDescribe != null) {
			if (lostDao.addLostItem(id, deviceName, address, mLocationDescribe,
					latitude, longitude, referenceDate)) {
				editor.putInt("id", id + 1);
				editor.commit();
			}
		}else {
			showToast("请检查网络,丢失数据未能保存！");
		}
	}


    @Override
    public void readPosition(){
        // Reads the page index passed in the fragment arguments under "position".
        this.position = getArguments().getInt("position");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        /*
         * 使用View添加布局文件，方便调用ViewUtils
         */
        View rootView = inflater.inflate(R.layout.fragment_device, null);
		// Injection must come before initSettings and bindListeners, both of which use the
		// @ViewInject fields.
		ViewUtils.inject(this, rootView);

		// The device store is opened before initSettings, whose showName and showIcon calls query
		// it.
		deviceStore.open(getActivity());
		initSettings();
		bindListeners();

			// 绑定服务
			Intent serviceIntent = new Intent(getActivity(), BluetoothLeService6.class);
		// The service is bound and the location and lost stores opened once per page; a stored
		// "is_connect6" from an earlier page does not count.
		if(bleService == null){
			getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
			locationDao.open(getActivity());
			lostDao.open(getActivity());
		}


        // Sets the initial look from connected, which stays false unless a callback has already
        // changed it: one of the two device images is shown, with matching status text and icon.
        if(connected) {
            connectImage.setVisibility(View.VISIBLE);
            disconnectImage.setVisibility(View.INVISIBLE);
            statusText.setText(deviceName + "在你身边");
            connectedIcon.setImageResource(R.mipmap.device_disconnect);
        }else {
            connectImage.setVisibility(View.INVISIBLE);
            disconnectImage.setVisibility(View.VISIBLE);
            statusText.setText("已与" + deviceName + "断开连接");
            connectedIcon.setImageResource(R.mipmap.device_connected);
        }
        return rootView;
    }
	@Override
	public void onDestroy() {
		super.onDestroy();
		showToast("fragment1 onDestroy");

		// soundPool is created in onResume, so it is still null if the fragment never resumed.
		if (toneEnabled && soundPool != null) {
			soundPool.autoPause();
		}
		if (vibrateEnabled && vibrator != null) vibrator.cancel();

		if (soundPool != null) soundPool.release();
		getActivity().unbindService(serviceConnection);
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// the flag guards this call.
		if (receiverRegistered) getActivity().unregisterReceiver(gattReceiver);
	}
		@Override
    public void onResume() {
        super.onResume();
			// 填充控件内容

		showName(position,goodName);
		showIcon(position, connectImage);
		showIcon(position, disconnectImage);
		// The connection flag is persisted; the call button reads it.
		if (connected) {
			PrefUtils.putBoolean(getActivity(), "is_connect6", true);
		}else {
			PrefUtils.putBoolean(getActivity(), "is_connect6", false);
		}

			resumed = true;
			// The SoundPool is built on the first resume and kept until onDestroy.
			if (soundPool == null) soundId = loadSound();
			started = true;

			// When no alarm is ringing, any sound or vibration is stopped; once alarmRinging is
			// set, resuming leaves the alarm running.
			if (!alarmRinging) {
				if (soundPool != null) soundPool.autoPause();
				if (vibrator != null) vibrator.cancel();
			}

    }

	@Override
	public void onStop() {
		super.onStop();
		// Writes the same flag as onResume, so the preference reflects the state at the latest
		// resume or stop.
		if (connected) {
			PrefUtils.putBoolean(getActivity(), "is_connect6", true);
		}else {
			PrefUtils.putBoolean(getActivity(), "is_connect6", false);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.userVisible = isVisibleToUser;
	}
}
