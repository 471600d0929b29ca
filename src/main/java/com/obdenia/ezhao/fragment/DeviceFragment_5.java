/*
 * Shows and drives one stored Bluetooth LE tag, picked by the position in the fragment arguments:
 * its name, address and icon come from DeviceStore, and BluetoothLeService5 is bound to connect to
 * it. GATT broadcasts from the service flip the connected flag, collect discovered characteristics
 * into characteristicLists, or pass incoming data to handleCommand. A "1" from the tag either
 * records the phone's last known location or, when it repeats within 3 seconds, raises a call
 * dialog, tone, vibration and notification. The call button sends "1" the other way. onCreateView
 * must run first, because it injects the views, opens the store and binds the service; onResume
 * prepares the sound pool, and onDestroy releases the pool and unbinds.
 */
package com.obdenia.ezhao.fragment;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdenia.ezhao.bean.DeviceItem;
import com.obdenia.ezhao.activity.BondedSetingActivity;
import com.obdenia.ezhao.activity.MainActivity;
import com.obdenia.ezhao.db.DeviceStore;
import com.obdenia.ezhao.db.LocationStore;
import com.obdenia.ezhao.db.LostStore;
import com.obdenia.ezhao.service.BleServiceBinder5;
import com.obdenia.ezhao.service.BluetoothLeService5;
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

public class DeviceFragment_5 extends BaseFragment
{

	/**
	 * Index read by readPosition; used as the DeviceStore id for name and icon lookups and passed
	 * on as deviceId.
	 */
	int position;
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
	 * Mirrors setUserVisibleHint; onServicesDiscovered shows its success toast and makes the call
	 * button clickable only while this is true.
	 */
	private boolean visible;
	/**
	 * Filled by showDeviceName from the last stored item that has a non-empty name; the service
	 * connects to this address.
	 */
	String deviceAddress;
	String deviceName;
	boolean toneEnabled;
	boolean vibrateEnabled;
	Vibrator vibrator;
	private int soundId;
	private boolean resumed;
	private boolean foregrounded;
	BluetoothLeService5 bleService;
	/**
	 * Written by the GATT receivers and read by the worker thread, the call button, onCreateView
	 * and the is_connect5 preference writes.
	 */
	boolean connected = false;
	private DeviceStore deviceStore = new DeviceStore();
	SoundPool soundPool = null;
	/**
	 * One inner list per discovered GATT service, in the order the service reported them.
	 */
	ArrayList<ArrayList<BluetoothGattCharacteristic>> characteristicLists = new ArrayList<>();
	private boolean initialized = false;
	/**
	 * Set by the worker just before it asks the service to connect, so that only one connect
	 * request is made until a broadcast arrives.
	 */
	boolean linkChangeRequested = false;
	/**
	 * Time in milliseconds of the last call sent or first call received; handleCommand measures
	 * its 3000 ms window from here.
	 */
	private long lastCallTime = 0;
	/**
	 * Set once the call dialog and alerts start; while it is false, onResume pauses sound and
	 * cancels vibration.
	 */
	boolean callAlerted = false;
	boolean mayTakePicture = false;
	/**
	 * Last value polled from bleService.getEnabled(); onDestroy unregisters gattReceiver only when
	 * this is true.
	 */
	boolean enabled = false;
	private LocationStore locationRecorder = new LocationStore();
	private LostStore lostRecorder = new LostStore();
	private ImageView borderImage;
	/**
	 * This connection is the one passed to bindService in onCreateView and to unbindService in
	 * onDestroy.
	 */
	private final ServiceConnection gattServiceConnection = new DeviceFragment5ServiceConnection(this);
	// Inline form of DeviceFragment5ServiceConnection; the page binds gattServiceConnection.
	private final ServiceConnection serviceConnection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			// The binder must be a BleServiceBinder5, or the cast throws ClassCastException.
			bleService = ((BleServiceBinder5)service).getService();
			Log.i("addService2++++++", "onServiceConnected");
			if (bleService == null)
			{
				showToast("未能找到蓝牙设备");
				DeviceFragment_5.this.bleService = null;
				DeviceFragment_5.this.initialized = false;
				return;
			}
			// initialize() runs inside the log expression, so it is called on every connection
			// even though its result is only logged.
			Log.i("addService2++++++", DeviceFragment_5.this.bleService.initialize() + ";" + deviceAddress);
			// With no stored address the service stays bound, but no connect is made and
			// initialized stays false.
			if (deviceAddress != null)
			{
				bleService.connect(deviceAddress);
				initialized = true;
			}
		}

		public void onServiceDisconnected(ComponentName name)
		{
			bleService = null;
		}
	};
	final BroadcastReceiver gattReceiver = new DeviceFragment5GattReceiver(this);
	// Inline form of DeviceFragment5GattReceiver; the page registers gattReceiver.
	final BroadcastReceiver localGattReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// Any broadcast from the service clears linkChangeRequested, which lets the worker loop
			// try to reconnect again.
			linkChangeRequested = false;
			if ("com.bluetooth.le.ACTION_GATT_CONNECTED5".equals(action))
			{
				connected = true;
			}
			else if ("com.bluetooth.le.ACTION_GATT_DISCONNECTED5".equals(action))
			{
				connected = false;
			}
			else if ("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED5".equals(action))
			{
				// onServicesDiscovered starts characteristicLists afresh on a repeated discovery.
				onServicesDiscovered(bleService.getSupportedGattServices());
			}
			else if ("com.example.le.ACTION_DATA_AVAILABLE5".equals(action))
			{
				// The payload is read as a string from the service's DATA_STRING extra and may be
				// null, which handleCommand ignores.
				String data = intent.getStringExtra(BluetoothLeService5.DATA_STRING);
				Log.i("data5BroadcastReceiver", data + "");
				handleCommand(data);
			}
		}
	};
	private void showDeviceIcon(int position ,ImageView img){
		
		// loadDevicesById fills the static DeviceStore.devices list. Each item whose icon decodes
		// replaces the image, so the last such item wins; with no items or no icons the view keeps
		// its current image.
		deviceStore.loadDevicesById(position);
		if(DeviceStore.devices.size()>0){
			for(DeviceItem item : DeviceStore.devices){
				Bitmap bitmap;
				String iconPath = item.getDeviceIcon();
				if(iconPath != null){
					
					File file = new File(iconPath);
					// A null bitmap, for example from a missing file, leaves the image unchanged.
					bitmap = BondedSetingActivity.decodeSampledBitmap(file.getAbsolutePath(), 250, 250);
					if(bitmap != null){
					
						img.setImageBitmap(bitmap);
					}
				}
			}
		}
	}
	private void showDeviceName(Integer goodId,TextView textView){
		
		deviceStore.loadDevicesById(goodId);
		// If no item has a non-empty name, deviceName keeps its earlier value (null on a fresh
		// fragment), and that is what the text view gets.
		String name = null;
		if(DeviceStore.devices.size()>0){
			for(DeviceItem item : DeviceStore.devices){
				
				name = item.getDeviceName();
				if(name != null && name.length()>0){
					deviceName = name;
					deviceAddress = item.getDeviceAddress();
				
				}
			}
		}
		textView.setText(deviceName);
	}
	void onServicesDiscovered(List<BluetoothGattService> gattServices)
	{
		// On a null list the old characteristics are kept and no notification thread is started.
		if (gattServices == null)
			return;
		this.characteristicLists.clear();
		Iterator<BluetoothGattService> serviceIterator = gattServices.iterator();
		while (serviceIterator.hasNext())
		{
			BluetoothGattService gattService = serviceIterator.next();
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
			ArrayList<BluetoothGattCharacteristic> characteristics = new ArrayList<>();
			Iterator<BluetoothGattCharacteristic> characteristicIterator = gattCharacteristics.iterator();
			while (characteristicIterator.hasNext())
			{
				BluetoothGattCharacteristic characteristic = characteristicIterator.next();
				characteristics.add(characteristic);
			}
			this.characteristicLists.add(characteristics);
		}
		// A new DeviceFragment5NotifyRunnable thread is started on every discovery broadcast, not
		// just the first.
		new Thread(new DeviceFragment5NotifyRunnable(this)).start();
		if (visible)
		{
			showToast(deviceName+"连接成功!");
			callImage.setClickable(true);
		}
	}

	private void loadPreferences()
	{
		showDeviceName(position,goodName);
		showDeviceIcon(position,connectImage);
		showDeviceIcon(position,disconnectImage);
		// Both alert settings default to on when the preference has never been written.
		this.toneEnabled = PrefUtils.getBoolean(getActivity(), "warning_tone", true);
		this.vibrateEnabled = PrefUtils.getBoolean(getActivity(), "warning_vibrat", true);
	}

	// Inline form of the listeners; the page sets them in setListeners.
	private void setClickListeners()
	{
		callImage.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Only the in-memory flag is checked; the is_connect5 preference is not read here.
				if (DeviceFragment_5.this.connected)
					try
					{
						// A null bleService is not checked first; it surfaces as a
						// NullPointerException and is reported by the catch below.
						bleService.writeDecription5("1");
						showCallDialog("呼叫宝贝", "", "请稍后,正在呼叫宝贝!");
						// Stamping the send time means a "1" that comes back from the tag within
						// 3000 ms goes to handleCommand's repeated-call branch.
						DeviceFragment_5.this.lastCallTime = System.currentTimeMillis();
						
						return;
					}
					catch (NullPointerException e)
					{
						e.printStackTrace();
						Toast.makeText(getActivity(), "未检测到宝贝,可能已断开连接!", Toast.LENGTH_SHORT).show();
						return;
					}
					catch (UnsupportedOperationException e)
					{
						e.printStackTrace();
						Toast.makeText(getActivity(), "连接不可用,未检测到宝贝,可能已断开连接!", Toast.LENGTH_SHORT).show();
						return;
					}
				Toast.makeText(getActivity(), "未检测到宝贝,可能未连接!", Toast.LENGTH_SHORT).show();
			}
		});
		
		addIcon.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), BondedSetingActivity.class);
				intent.putExtra("deviceName", deviceName);
				intent.putExtra("deviceMac", deviceAddress);
				intent.putExtra("deviceId", position);
				intent.putExtra("NotificationFragment","no");
				
				startActivity(intent);
			}
		});
		// Both images get a listener that holds the position current at this point; a later change
		// to position does not reach it.
		disconnectImage.setOnClickListener(new DeviceFragment5SetingOpener(this, position));
		connectImage.setOnClickListener(new DeviceFragment5SetingOpener(this, position));
		this.connectedIcon.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showToast(statusText.getText().toString());
			}
		});
		
	}

	private void setListeners()
	{
		callImage.setOnClickListener(new DeviceFragment5CallClick(this));
		addIcon.setOnClickListener(new DeviceFragment5BondedClick(this));
		disconnectImage.setOnClickListener(new DeviceFragment5GoodsClick(this));
		connectImage.setOnClickListener(new DeviceFragment5GoodsOpener(this));
		this.connectedIcon.setOnClickListener(new DeviceFragment5ConnectClick(this));
	}

	// Inline worker; onServicesDiscovered starts DeviceFragment5NotifyRunnable.
	private void startWorker()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				// Runs while the fragment is attached and ends with it.
				while (isAdded())
				{
					String status;
					if (connected)
					{
						// While linkChangeRequested is set the loop spins without sleeping; it is
						// cleared only when gattReceiver gets any broadcast.
						if (DeviceFragment_5.this.linkChangeRequested)
							continue;
						status = "connected";
						Log.i("worker5", status);
						// Polled on every pass of the loop, once every 3 seconds while connected.
						DeviceFragment_5.this.enabled = bleService.getEnabled();
						if (!DeviceFragment_5.this.enabled)
						{
							int i=0;
							// A copy is iterated so the loop does not walk the shared list while
							// onServicesDiscovered clears and refills it from another thread.
							Iterator<ArrayList<BluetoothGattCharacteristic>> listIterator = new ArrayList<>(DeviceFragment_5.this.characteristicLists).iterator();
							while (listIterator.hasNext())
							{
								// i is not reset per service. With services A holding two
								// characteristics and B three, only A's second characteristic
								// (overall index 1) is enabled.
								Iterator<BluetoothGattCharacteristic> characteristicIterator = listIterator.next().iterator();
								while (characteristicIterator.hasNext())
								{
									BluetoothGattCharacteristic characteristic = characteristicIterator.next();
									// i counts the characteristics; the second one gets its
									// notification enabled.
									if(i == 1)
									{
										Log.i("worker5", "enableAllNotifications");
										bleService.setCharacteristicNotification(characteristic, true);
									}
									i++;
									
								}
							}
						}
						try
						{
							// Sets the 3-second polling period while the link is up.
							Thread.sleep(3000L);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						continue;
					}
					try
					{
						status = "disconnected";
						Log.i("worker5", status);
						// The flag is set before the call. If bleService is null, the
						// NullPointerException leaves it set, and no further connect is tried
						// until a broadcast clears it.
						if (!DeviceFragment_5.this.linkChangeRequested)
						{
							DeviceFragment_5.this.linkChangeRequested = true;
							bleService.connect(deviceAddress);
						}
					}
					catch (NullPointerException e)
					{
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Lists the same four action strings that the receivers compare against, so every action they
	 * handle is delivered.
	 */
	static IntentFilter buildGattFilter()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bluetooth.le.ACTION_GATT_CONNECTED5");
		filter.addAction("com.bluetooth.le.ACTION_GATT_DISCONNECTED5");
		filter.addAction("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED5");
		filter.addAction("com.example.le.ACTION_DATA_AVAILABLE5");
		return filter;
	}

	/**
	 * Builds a two-stream pool on stream type 3 (music) and returns the id of the loaded alert
	 * sound. It is called on the first onResume, and the pool is kept until onDestroy.
	 */
	private int loadSounds()
	{
		// API 22 and above use SoundPool.Builder; older releases use the stream-type constructor
		// with the same two streams.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
		{
			SoundPool.Builder poolBuilder = new SoundPool.Builder();
			poolBuilder.setMaxStreams(2);
			AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
			attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
			poolBuilder.setAudioAttributes(attrBuilder.build());
			this.soundPool = poolBuilder.build();
		}
		else
		{
			this.soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		}
		// load works asynchronously and returns at once; the returned id is what alertUser plays.
		return this.soundPool.load(getActivity().getApplicationContext(), R.raw.alert1s, 1);
	}

	final void alertUser()
	{
		if ((this.toneEnabled) && (this.soundPool != null))
			this.soundPool.play(this.soundId, 1.0F, 1.0F, 0, -1, 1.0F);
		if (this.vibrateEnabled)
		{
			this.vibrator = ((Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE));
			this.vibrator.vibrate(1000L);
			long[] pattern = new long[] { 1000L, 1000L, 1000L, 1000L };
			// The pattern alternates 1000 ms off and 1000 ms on; repeat index 0 restarts it
			// forever, so the vibration lasts until cancel(). It also replaces the single 1000 ms
			// pulse started just above.
			this.vibrator.vibrate(pattern, 0);
		}
	}

	private void showNotification()
	{
		NotificationManager notificationManager = (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.mipmap.icon, "", System.currentTimeMillis());
		// FLAG_AUTO_CANCEL: a tap dismisses the notification.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(getActivity(), MainActivity.class);
		// Request code 1 and notification id 1
		// mean each call replaces the previous notification.
		PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 1, intent, PendingIntent.FLAG_ONE_SHOT);
		// Sets the title and the text, which contains the device name; tapping fires the one-shot
		// intent that opens MainActivity.
		notification.setLatestEventInfo(getActivity(), "e找", this.deviceName+"正在呼叫手机", pendingIntent);
		notificationManager.notify(1, notification);
	}



	private void saveLocation()
	{
		// The next record id is kept in the "locationids" preferences, starting at 1.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("locationids", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		int id = sharedPreferences.getInt("id", 1);
		// Missing values come back as "" from these defaults and are stored as empty strings. The
		// toast branch runs only when a lookup yields null.
		String latitude = PrefUtils.getString(getActivity(), "latitude", "");
		String longitude = PrefUtils.getString(getActivity(), "longitude", "");
		String address = PrefUtils.getString(getActivity(), "mLocationDes", "");
		PrefUtils.putBoolean(getActivity(), "location_isenable", true);
		
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String datetime = formatter.format(date);
		if (latitude != null && longitude != null && address != null)
		{
			// The id advances only when addLocation reports success. For example, id 1 saved
			// leaves 2 stored; a failed insert reuses 1 next time.
			if (locationRecorder.addLocation(id, deviceName, deviceAddress, address, latitude, longitude, datetime))
			{
				editor.putInt("id", id + 1);
				editor.commit();
			}
		}
		else
		{
			showToast("定位数据未能保存,请检查网络！");
		}
	}

	final void saveLostLocation()
	{
		// Same scheme as saveLocation, but with its own counter in "lostids" and records going to
		// LostStore.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("lostids", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		int id = sharedPreferences.getInt("id", 1);
		String latitude = PrefUtils.getString(getActivity(), "latitude", "");
		String longitude = PrefUtils.getString(getActivity(), "longitude", "");
		String address = PrefUtils.getString(getActivity(), "mLocationDes", "");
		PrefUtils.putBoolean(getActivity(), "location_isenable", true);
		
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String datetime = formatter.format(date);
		if (latitude != null && longitude != null && address != null)
		{
			if (lostRecorder.addLostItem(id, deviceName, deviceAddress, address, latitude, longitude, datetime))
			{
				editor.putInt("id", id + 1);
				editor.commit();
			}
		}
		else
		{
			showToast("请检查网络,丢失数据未能保存！");
		}
		
		
	}
	@Override
	public void readPosition() {
		// Bundle.getInt returns 0 when the key is absent; a fragment created without arguments
		// throws here.
		position = getArguments().getInt("position");
	}
	public void showCallDialog(String title,String front,String behind){
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View dialogView = inflater.inflate(R.layout.custom_dialog_view, null);
			final Dialog dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(dialogView);
			dialog.setCanceledOnTouchOutside(false);
			Window window = dialog.getWindow();
			window.setBackgroundDrawableResource(android.R.color.transparent);
			borderImage = (ImageView)dialogView.findViewById(R.id.custom_roundImage_one_border);
			// showDeviceName also reloads deviceName and deviceAddress from the store while it
			// fills the dialog's name view.
			dialogDeviceName = (TextView)dialogView.findViewById(R.id.custom_dialog_device_name);
					showDeviceName(position,dialogDeviceName);
					showDeviceIcon(position,borderImage);
					dialog.show();
			TextView tv_title = (TextView)dialogView.findViewById(R.id.custom_dialog_title);
			TextView tv_front = (TextView)dialogView.findViewById(R.id.custom_dialog_front_context);
			TextView tv_behind = (TextView)dialogView.findViewById(R.id.custom_dialog_behind_context);
			ImageView iv_exit = (ImageView)dialogView.findViewById(R.id.custom_exit_btn);
			tv_title.setText(title);
			tv_front.setText(front);
			tv_behind.setText(behind);
			iv_exit.setOnClickListener(new DeviceFragment5DialogDismiss(this, dialog));
		
	}
	TextView dialogDeviceName;
	public void handleCommand(String command)
	{
		
		// Any payload other than exactly "1" is ignored.
		if ((command == null) || (!"1".equals(command)))
			return;
		// Worked example with lastCallTime 0: a "1" at 20000 ms saves a location and stamps 20000.
		// A "1" at 21000 (1000 ms later) raises the alert. A "1" at 23500 is 3500 ms past the
		// stamp, because this branch does not update it, so it saves a location again.
		if (System.currentTimeMillis() - this.lastCallTime > 3000L)
		{
			
			this.lastCallTime = System.currentTimeMillis();
			// When may_takepicture is true the time is still stamped, but nothing is recorded.
			this.mayTakePicture = PrefUtils.getBoolean(getActivity(), "may_takepicture", false);
			if (!this.mayTakePicture)
				saveLocation();
			else
				return;
		}
		else
		{
			// The dialog, tone and vibration start once until the user closes the dialog, which
			// resets callAlerted; the notification is posted on every rapid call.
			if(!this.callAlerted){
				
				showCallDialog("呼叫手机", "", "正在呼叫手机");
				alertUser();
				this.callAlerted = true;
			}
			showNotification();
		}
		
	}
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	  {
	    View view = inflater.inflate(R.layout.fragment_device, null);
	    // Views must be injected before loadPreferences and setListeners touch them, and the store
	    // must be open before loadPreferences queries it.
	    ViewUtils.inject(this, view);
	    deviceStore.open(getActivity());
	    loadPreferences();
	    setListeners();
	    Intent serviceIntent = new Intent(getActivity(), BluetoothLeService5.class);
	    // The service is bound and the record stores are opened once per page, whatever the last
	    // saved state of an earlier page was.
	    if (bleService == null)
	    {
	    	getActivity().bindService(serviceIntent, this.gattServiceConnection, Context.BIND_AUTO_CREATE);
		    this.locationRecorder.open(getActivity());
		    this.lostRecorder.open(getActivity());
	    }
	    // On a new instance connected is still false, so the first layout always shows the
	    // disconnected state.
	    if (connected)
	    {
	    	connectImage.setVisibility(View.VISIBLE);
	    	disconnectImage.setVisibility(View.INVISIBLE);

	    	statusText.setText(deviceName+"在你身边");
	    	connectedIcon.setImageResource(R.mipmap.device_disconnect);
	    }
	    else
	    {
	    	connectImage.setVisibility(View.INVISIBLE);
	    	disconnectImage.setVisibility(View.VISIBLE);
	    	statusText.setText("已与"+ deviceName+"断开连接");
			connectedIcon.setImageResource(R.mipmap.device_connected);
	    }
	    return view;
	  }
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		showToast("fragment1 onDestroy");
		// soundPool is created in onResume, so it is still null if onResume never ran.
		if (this.toneEnabled && this.soundPool != null)
			this.soundPool.autoPause();
		// the vibrator is only obtained once an alert has been raised
		if (this.vibrateEnabled && this.vibrator != null)
			this.vibrator.cancel();
		// Release frees the pool; soundPool still refers to it afterward.
		if (soundPool != null)
			soundPool.release();
		getActivity().unbindService(this.gattServiceConnection);
		if (this.enabled)
			getActivity().unregisterReceiver(this.gattReceiver);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reloads the name and icons on every resume, so changes made on the settings screen show
		// up on return.
		showDeviceName(position,goodName);
		showDeviceIcon(position,connectImage);
		showDeviceIcon(position,disconnectImage);
		// Persists the link state; the call button reads it.
		if (connected)
		{
			PrefUtils.putBoolean(getActivity(), "is_connect5", true);
		}
		else
		{	
			PrefUtils.putBoolean(getActivity(), "is_connect5", false);
		}
		this.resumed = true;
		// The pool and its sound are created only on the first resume and reused afterward.
		if (this.soundPool == null)
			this.soundId = loadSounds();
		this.foregrounded = true;
		if (!this.callAlerted)
		{
			// autoPause pauses every stream this pool plays, stopping a looping alert left over
			// from before.
			if (this.soundPool != null)
				this.soundPool.autoPause();
			if (this.vibrator != null)
				this.vibrator.cancel();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// The same is_connect5 flag is written again when the page stops, so the preference holds
		// the state at that moment.
		if (connected)
			PrefUtils.putBoolean(getActivity(), "is_connect5", true);
		else
			PrefUtils.putBoolean(getActivity(), "is_connect5", false);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		visible = isVisibleToUser;
	}
}

/**
 * Click handler for the two device images; it opens BondedSetingActivity with the same extras as
 * the add icon.
 */
class DeviceFragment5SetingOpener implements View.OnClickListener
{
    final private int position;
    final DeviceFragment_5 fragment;

	public void onClick(View v)
	{
		Intent intent = new Intent(fragment.getActivity(), BondedSetingActivity.class);
		// The name and address are read from the fragment at click time, while the id is the
		// position fixed when this listener was built.
		intent.putExtra("deviceName", fragment.deviceName);
		intent.putExtra("deviceMac", fragment.deviceAddress);
		intent.putExtra("deviceId", position);
		intent.putExtra("NotificationFragment", "no");
		fragment.startActivity(intent);
	}
    

    DeviceFragment5SetingOpener(DeviceFragment_5 fragment, int position)
    {
        this.fragment = fragment;
        this.position = position;
    }
}
