/*
 * Shows one paired Bluetooth LE tag on a page and reacts to what it sends. The tag's name, icon
 * and address come from DeviceStore, looked up by position, which readPosition fills from the
 * fragment arguments. The view binds BluetoothLeService2 and reacts to GATT events through helper
 * listener and receiver classes: handleServices caches each service's characteristics and starts a
 * worker thread. handleCallSignal turns a "1" command into either a saved location record or, on a
 * quick repeat, a dialog with looping sound, vibration and a notification. Lifecycle methods share
 * the connection and alert flags, the sound pool and the vibrator.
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
import com.obdenia.ezhao.bean.DeviceItem;
import com.obdenia.ezhao.db.DeviceStore;
import com.obdenia.ezhao.db.LocationStore;
import com.obdenia.ezhao.db.LostStore;
import com.obdenia.ezhao.service.BluetoothLeService2;
import com.obdenia.ezhao.utils.PrefUtils;
import com.obdenia.tongxin.R;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DeviceFragment_2 extends BaseFragment {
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
	ImageView connectedStatusImage;
	@ViewInject(R.id.device_isconnected_status)
	TextView connectedStatusText;
	private ImageView dialogImage;
	TextView dialogDeviceName;
	/**
	 * Device id used for every DeviceStore lookup; readPosition fills it.
	 */
	int position;
	/**
	 * Set by setUserVisibleHint; handleServices only toasts and enables the call button while the
	 * page is visible.
	 */
	private boolean visible;
	String deviceAddress;
	String deviceName;
	boolean toneEnabled;
	boolean vibrateEnabled;
	Vibrator vibrator;
	/**
	 * Id returned by SoundPool.load in onResume; playAlert plays it.
	 */
	private int soundId;
	private boolean resumed;
	private boolean active;
	BluetoothLeService2 leService;
	boolean connected = false;
	private DeviceStore deviceStore = new DeviceStore();
	SoundPool soundPool = null;
	/**
	 * One inner list per discovered GATT service, in the order the services were reported.
	 */
	ArrayList<ArrayList<BluetoothGattCharacteristic>> serviceCharacteristics = new ArrayList<>();
	private boolean notified = false;
	boolean linkChangeRequested = false;
	/**
	 * Time of the last "1" signal that started a new sequence. Starting at 0 makes the first
	 * signal always take the save-location branch.
	 */
	private long lastCallTime = 0;
	/**
	 * Once true, further call signals only re-post the notification. It also keeps onResume from
	 * silencing the alert.
	 */
	boolean callAlerted = false;
	boolean mayTakePicture = false;
	/**
	 * Guards unregisterReceiver in onDestroy, which throws if the receiver was never registered.
	 */
	boolean receiverRegistered = false;

	private LocationStore locationRecords = new LocationStore();
	private LostStore lostRecords = new LostStore();

	private final ServiceConnection serviceConnection = new Fragment2ServiceConnection(
			this);
	final BroadcastReceiver gattReceiver = new Fragment2GattReceiver(this);

	@Override
	public void readPosition() {
		// Throws if the fragment was created without arguments.
		position = getArguments().getInt("position");
	}

	/**
	 * Builds a title-less dialog with a transparent background. The tag's name and icon are filled
	 * in before show, and the three texts after it. Touches outside the dialog don't close it;
	 * only the exit button does, through a listener that is handed the dialog.
	 */
	public void showDialog(String title, String frontcontext, String behindtext) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View customView = inflater.inflate(R.layout.custom_dialog_view, null);
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(customView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		dialogImage = (ImageView) customView.findViewById(R.id.custom_roundImage_one_border);
		dialogDeviceName = (TextView) customView.findViewById(R.id.custom_dialog_device_name);
		loadDeviceName(position, dialogDeviceName);
		loadImage(position, dialogImage);
		dialog.show();

		TextView dialogTitle = (TextView) customView
				.findViewById(R.id.custom_dialog_title);
		TextView dialogFrontContext = (TextView) customView
				.findViewById(R.id.custom_dialog_front_context);
		TextView dialogBehindContext = (TextView) customView
				.findViewById(R.id.custom_dialog_behind_context);
		ImageView dialogExitBtn = (ImageView) customView
				.findViewById(R.id.custom_exit_btn);

		dialogTitle.setText(title);
		dialogFrontContext.setText(frontcontext);
		dialogBehindContext.setText(behindtext);
		dialogExitBtn.setOnClickListener(new Fragment2DialogDismissListener(this, dialog));

	}

	/**
	 * Reloads the static DeviceStore.devices list for the id and sets the image once for each
	 * entry with an icon path. If several entries match, the last one that decodes wins. If none
	 * does, the image keeps whatever it showed before.
	 */
	private void loadImage(int deviceId, ImageView image) {
		Bitmap bitmap = null;
		deviceStore.loadDevicesById(deviceId);
		if (DeviceStore.devices.size() > 0) {
			for (DeviceItem deviceItem : DeviceStore.devices) {
				if (deviceItem.getDeviceIcon() != null) {
					File file = new File(deviceItem.getDeviceIcon());
					// The file is decoded sampled toward 250x250 to limit memory.
					bitmap = BondedSetingActivity.decodeSampledBitmap(file.getAbsolutePath(), 250, 250);
					if (bitmap != null) {
						image.setImageBitmap(bitmap);
					}
				}
			}
		}
	}

	/**
	 * Also caches the tag's name and address in fields that the record savers and the alert texts
	 * read. The last matching entry with a non-empty name wins. With no such entry the previous
	 * deviceName, possibly null, is shown.
	 */
	private void loadDeviceName(Integer id, TextView textView) {
		deviceStore.loadDevicesById(id);
		if (DeviceStore.devices.size() > 0) {
			for (DeviceItem deviceItem : DeviceStore.devices) {
				String name = deviceItem.getDeviceName();
				if (name != null && name.length() > 0) {
					deviceName = name;
					deviceAddress = deviceItem.getDeviceAddress();
				}
			}
		}
		textView.setText(deviceName);
	}

	/**
	 * A null list is ignored, so neither the worker nor the toast starts.
	 */
	void handleServices(List<BluetoothGattService> services) {
		if (services != null) {
			// Cleared first so a repeated discovery does not append stale lists.
			this.serviceCharacteristics.clear();
			ArrayList<BluetoothGattCharacteristic> characteristics;
			for (Iterator<BluetoothGattService> serviceIterator = services.iterator(); serviceIterator
					.hasNext(); this.serviceCharacteristics.add(characteristics)) {
				BluetoothGattService service = serviceIterator
						.next();
				List<BluetoothGattCharacteristic> gattCharacteristics = service.getCharacteristics();
				characteristics = new ArrayList<>();
				Iterator<BluetoothGattCharacteristic> characteristicIterator = gattCharacteristics.iterator();
				while (characteristicIterator.hasNext()) {
					BluetoothGattCharacteristic characteristic = characteristicIterator
							.next();
					characteristics.add(characteristic);
				}
			}
			startWorker();
			if (this.visible) {
				showToast(deviceName + "连接成功!");
				callImage.setClickable(true);
			}
		}
	}

	private void initAlertSettings() {
		loadDeviceName(position, goodName);
		loadImage(position, connectImage);
		loadImage(position, disconnectImage);
		toneEnabled = PrefUtils.getBoolean(getActivity(), "warning_tone", true);
		vibrateEnabled = PrefUtils.getBoolean(getActivity(), "warning_vibrat",
				true);
	}

	private void setListeners() {
		callImage.setOnClickListener(new Fragment2CallOutListener(this));
		addIcon.setOnClickListener(new Fragment2BondedListener(this));
		disconnectImage.setOnClickListener(new Fragment2GoodsClickListener(this));
		connectImage.setOnClickListener(new Fragment2GoodsClickListener(this));
		connectedStatusImage
				.setOnClickListener(new Fragment2ConnectClickListener(this));
	}

	private void startWorker() {
		new Thread(new Fragment2NotifyRunnable(this)).start();
	}

	// A single "1" signal saves the location; a second one within 3 seconds rings the phone.
	public void handleCallSignal(String command) {
		// Only the exact string "1" counts; anything else, including null, is ignored.
		if (command != null && "1".equals(command)) {
			// Example: signals at t=0s, 2s and 5s. At 0s a sequence starts and the location may be
			// saved. At 2s the gap is under 3s, so the phone rings. lastCallTime is not updated
			// here, so at 5s the gap from 0s is 5s and a new sequence starts.
			if (System.currentTimeMillis() - lastCallTime > 3 * 1000) {
				lastCallTime = System.currentTimeMillis();
				mayTakePicture = PrefUtils.getBoolean(getActivity(),
						"may_takepicture", false);
				// When the take-picture preference is on, no location record is saved here.
				if (!mayTakePicture) {
					saveLocationRecord();
				}
			} else {
				if (!callAlerted) {
					showDialog("呼叫手机", "", "正在呼叫手机");
					playAlert();
					callAlerted = true;
				}
				// Posted for every quick repeat, but the dialog and sound start only once while
				// callAlerted stays true.
				showNotification();
			}

		}
	}

	/**
	 * Static, so it can be built without an instance. The four actions are ones this fragment's
	 * receiver is meant to handle.
	 */
	static IntentFilter createGattFilter() {
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter
				.addAction("com.bluetooth.le.ACTION_GATT_CONNECTED2");
		localIntentFilter
				.addAction("com.bluetooth.le.ACTION_GATT_DISCONNECTED2");
		localIntentFilter
				.addAction("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED2");
		localIntentFilter.addAction("com.example.le.ACTION_DATA_AVAILABLE2");
		return localIntentFilter;
	}

	private int loadSound() {
		// Only API levels above 21 use the builder; API 21 itself falls to the older constructor.
		// Both allow two streams on the music stream.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			SoundPool.Builder builder = new SoundPool.Builder();
			builder.setMaxStreams(2);
			AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
			attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
			builder.setAudioAttributes(attrBuilder.build());
			this.soundPool = builder.build();
		} else {
			this.soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		}
		// Loading is asynchronous; the returned id is valid at once but plays only after the load
		// completes.
		return this.soundPool.load(getActivity().getApplicationContext(),R.raw.alert1s, 1);
	}

	final void playAlert() {
		if ((this.toneEnabled) && (this.soundPool != null)) {
			// A loop count of -1 repeats the sound until the pool is paused or released.
			this.soundPool.play(this.soundId, 1.0F, 1.0F, 0, -1, 1.0F);
		}
		if (this.vibrateEnabled) {
			this.vibrator = ((Vibrator) getActivity().getSystemService(
					Context.VIBRATOR_SERVICE));
			// The vibrator is kept in a field so onResume and onDestroy can cancel the repeating
			// pattern. Repeat index 0 loops it without end.
			this.vibrator.vibrate(1000L);
			this.vibrator.vibrate(new long[] { 1000L, 1000L, 1000L, 1000L }, 0);
		}
	}

	private void showNotification() {
		NotificationManager noticeManager = (NotificationManager) 
				getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		// Each call re-posts notification id 1, so repeats replace one entry rather than stacking.
		Notification notice = new Notification(R.mipmap.icon,
				"", System.currentTimeMillis());
		notice.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(getActivity(), MainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(),
				1, intent, PendingIntent.FLAG_ONE_SHOT);
		notice.setLatestEventInfo(getActivity(), "e找", deviceName
				+ "正在呼叫手机", pendingIntent);
		noticeManager.notify(1, notice);
	}

	/**
	 * Record ids come from a counter in the "locationids" preferences that starts at 1 and
	 * advances only when the store reports success. A failed add reuses the same id next time. The
	 * location-enabled flag is set whether or not the save succeeds.
	 */
	private void saveLocationRecord() {
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
				"locationids", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		int id = sharedPreferences.getInt("id", 1);
		String latitude = PrefUtils.getString(getActivity(), "latitude", "");
		String longitude = PrefUtils.getString(getActivity(), "longitude", "");
		String des = PrefUtils.getString(getActivity(), "mLocationDes", "");
		PrefUtils.putBoolean(getActivity(), "location_isenable", true);
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		String time = formatter.format(date);
		if (latitude != null && longitude != null && des != null) {
			boolean isSaved = locationRecords.addLocation(id, deviceName,
					deviceAddress, des, latitude, longitude, time);
			if (isSaved) {
				editor.putInt("id", id + 1);
				editor.commit();
			}
		} else {
			showToast("请检查网络,物品定位记录保存失败！");
		}
	}
	
	/**
	 * Same flow as saveLocationRecord but with the lost store. Its own counter lives in "lostids",
	 * so the two id sequences advance independently.
	 */
	final void saveLostRecord() {
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
				"lostids", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		int id = sharedPreferences.getInt("id", 1);
		String latitude = PrefUtils.getString(getActivity(), "latitude", "");
		String longitude = PrefUtils.getString(getActivity(), "longitude", "");
		String des = PrefUtils.getString(getActivity(), "mLocationDes", "");
		PrefUtils.putBoolean(getActivity(), "location_isenable", true);
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		String time = formatter.format(date);
		if (latitude != null && longitude != null && des != null) {
			boolean isSaved = lostRecords.addLostItem(id, deviceName,
					deviceAddress, des, latitude, longitude, time);
			if (isSaved) {
				editor.putInt("id", id + 1);
				editor.commit();
			}
		} else {
			showToast("请检查网络,物品丢失记录保存失败！");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_device, null);
		// Fills the @ViewInject fields; every use of those views below depends on this running
		// first.
		com.lidroid.xutils.ViewUtils.inject(this, view);
		
		// The device store must be open before initAlertSettings reads names and icons.
		this.deviceStore.open(getActivity());
		initAlertSettings();
		setListeners();
		Intent intent = new Intent(getActivity(), BluetoothLeService2.class);
		// The service is bound, and the location and lost record stores opened, once per page; a
		// stored connection from an earlier page does not count, since that page's binding is gone.
		if (this.leService == null) {
			getActivity().bindService(intent, this.serviceConnection,
					Context.BIND_AUTO_CREATE);
			this.locationRecords.open(getActivity());
			this.lostRecords.open(getActivity());
		}
		// The connected flag picks which tag image is visible and sets the status text and icon to
		// match.
		if (this.connected) {
			this.connectImage.setVisibility(View.VISIBLE);
			this.disconnectImage.setVisibility(View.INVISIBLE);
			this.connectedStatusText.setText(deviceName + "在你身边");
			this.connectedStatusImage.setImageResource(R.mipmap.device_disconnect);
		} else {
			this.connectImage.setVisibility(View.INVISIBLE);
			this.disconnectImage.setVisibility(View.VISIBLE);
			this.connectedStatusText.setText("已与"
					+ deviceName + "断开连接");
			this.connectedStatusImage.setImageResource(R.mipmap.device_connected);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pausing and cancelling first stops a running alert before the pool is released.
		if (this.toneEnabled && this.soundPool != null) {
			this.soundPool.autoPause();
		}
		if (this.vibrateEnabled && this.vibrator != null) {
			this.vibrator.cancel();
		}
		if (this.soundPool != null) {
			this.soundPool.release();
		}
		// Unbinding assumes onCreateView bound the service on this page.
		getActivity().unbindService(this.serviceConnection);
		if (this.receiverRegistered) {
			getActivity().unregisterReceiver(this.gattReceiver);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on each resume so edits made in the settings screen show up on return.
		loadDeviceName(position, goodName);
		loadImage(position, connectImage);
		loadImage(position, disconnectImage);
		// The connection state is saved on resume and on stop; the call button reads it.
		if (this.connected) {
			PrefUtils.putBoolean(getActivity(), "is_connect2", true);
		} else
			PrefUtils.putBoolean(getActivity(), "is_connect2", false);
		this.resumed = true;
		// The SoundPool is built on the first resume and kept, so a looping alert can still be
		// stopped after a later resume.
		if (this.soundPool == null) {
			this.soundId = loadSound();
		}
		this.active = true;
		// Outside an active call alert, any leftover sound or vibration is stopped when the page
		// comes back.
		if (!this.callAlerted) {
			if (this.soundPool != null) {
				this.soundPool.autoPause();
			}
			if (this.vibrator != null) {
				this.vibrator.cancel();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Saving the flag here keeps the stored value current after the page leaves the screen.
		if (this.connected) {
			PrefUtils.putBoolean(getActivity(), "is_connect2", true);
		} else
			PrefUtils.putBoolean(getActivity(), "is_connect2", false);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Tracks whether this page is the one shown, for handleServices.
		this.visible = isVisibleToUser;
	}
}
