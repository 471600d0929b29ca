/*
 * Shows one stored tag device on a page, picked by the "position" argument, and reacts to its BLE
 * events through BluetoothLeService4. onCreateView binds the service, and GATT broadcasts are
 * handled by gattReceiver, which hands discovered services to handleServices and device commands
 * to onCommand. A single "1" command saves a location record. A second one within three seconds
 * opens a call dialog, loops an alert sound and vibration, and posts a notification. The connected
 * flag, deviceName and deviceAddress are shared by the view setup, the records and the lifecycle
 * methods, which keep the "is_connect4" preference in step with connected.
 */
package com.obdenia.ezhao.fragment;

import android.annotation.SuppressLint;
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
import com.obdenia.ezhao.service.BluetoothLeService4;
import com.obdenia.ezhao.utils.PrefUtils;
import com.obdenia.tongxin.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceFragment_4 extends BaseFragment {
	private ImageView dialogRoundImage;
	TextView dialogDeviceName;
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
	TextView connectionStatus;
	/**
	 * Set from the fragment arguments by readPosition and passed to loadDevicesById, so it must be
	 * read before onCreateView loads the name and images.
	 */
	int position;
	/**
	 * Mirrors setUserVisibleHint; handleServices shows the success toast and enables the call
	 * button only while this is true.
	 */
	private boolean userVisible;
	/**
	 * Filled by loadDeviceName from the last stored item with a non-empty name, then used in the
	 * status text, the notification and both record tables.
	 */
	String deviceAddress;
	String deviceName;
	/**
	 * Both are read in refreshDisplayState with a default of true when unset, and they gate
	 * playAlert and the cleanup in onDestroy.
	 */
	boolean toneEnabled;
	boolean vibrateEnabled;
	Vibrator vibrator;
	/**
	 * Sample id returned by SoundPool.load in loadAlertSound; playAlert plays it on a loop.
	 */
	private int soundId;
	private boolean ready;
	private boolean active;

	BluetoothLeService4 bleService;
	/**
	 * Starts false; onCreateView uses it to pick which device image is visible, and onResume and
	 * onStop copy it into "is_connect4".
	 */
	boolean connected = false;
	private DeviceStore deviceManager = new DeviceStore();
	SoundPool soundPool = null;
	/**
	 * The outer index follows the order of the services passed to handleServices, and each inner
	 * list holds that service's characteristics.
	 */
	ArrayList<ArrayList<BluetoothGattCharacteristic>> serviceCharacteristics = new ArrayList<>();
	private boolean initialized = false;
	boolean linkChangeRequested = false;
	/**
	 * Time in milliseconds of the last command that took the save branch; starting at 0 makes the
	 * first command always take that branch.
	 */
	private long lastCallTime = 0;
	/**
	 * Once true, onCommand no longer reopens the dialog or restarts the alert, and onResume leaves
	 * a running alert playing.
	 */
	boolean alerted = false;
	/**
	 * Read from "may_takepicture" on each accepted command; when it is true, no location record is
	 * saved.
	 */
	boolean takePictureEnabled = false;
	/**
	 * onDestroy unregisters gattReceiver only when this is true, because unregistering a receiver
	 * that was never registered throws IllegalArgumentException.
	 */
	boolean receiverRegistered = false;

	private LocationStore locationRecorder = new LocationStore();
	private LostStore lostRecorder = new LostStore();

	// Code to manage Service lifecycle.
	private final ServiceConnection serviceConnection = new DeviceFragment4ServiceConnection(
            this);

	// Handle received GATT messages
	final BroadcastReceiver gattReceiver = new DeviceFragment4GattReceiver(this);

    /**
     * Reloads DeviceStore.devices for the position, then decodes each item's icon at roughly
     * 250x250 into the view. With several items the last one that decodes wins. An empty list or
     * null bitmaps leave the image unchanged.
     */
    private void loadDeviceImage(int position, ImageView image) {
        this.deviceManager.loadDevicesById(position);
        if (DeviceStore.devices.size() > 0) {
            for (DeviceItem item : DeviceStore.devices) {
                if (item.getDeviceIcon() != null) {
                    String imagePath = new File(item.getDeviceIcon()).getAbsolutePath();
                    Bitmap bitmap = BondedSetingActivity.decodeSampledBitmap(imagePath, 250, 250);
                    if (bitmap != null) {
                        image.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }

    /**
     * Runs the same query and keeps the name and address of the last item with a non-empty name.
     * If no item qualifies, the view shows whatever deviceName already held.
     */
    private void loadDeviceName(Integer position, TextView view) {
        this.deviceManager.loadDevicesById(position);
        if (DeviceStore.devices.size() > 0) {
            for (DeviceItem item : DeviceStore.devices) {
                String name = item.getDeviceName();
                if (name != null && name.length() > 0) {
                    this.deviceName = name;
                    this.deviceAddress = item.getDeviceAddress();
                }
            }
        }
        view.setText(this.deviceName);
    }

    /**
     * Each service's characteristics are appended as one list, so serviceCharacteristics is
     * indexed by service order; a second discovery replaces the lists.
     */
    void handleServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null)
            return;
        // Clearing first keeps the service indexes aligned when discovery runs again.
        this.serviceCharacteristics.clear();
        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {
            List<BluetoothGattCharacteristic> characteristics = gattService.getCharacteristics();
            ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<>();
            for (BluetoothGattCharacteristic chara : characteristics) {
                charas.add(chara);
            }
            this.serviceCharacteristics.add(charas);
        }
        // Each call to handleServices starts one more worker thread, so repeated discovery starts
        // repeated workers.
        startWorker();

        if (this.userVisible) {
            showToast(this.deviceName + "连接成功!");
            this.callImage.setClickable(true);
        }
    }

    /**
     * The name is loaded before the images because loadDeviceName also sets deviceName and
     * deviceAddress, which later code uses.
     */
    private void refreshDisplayState() {
        loadDeviceName(this.position, this.goodName);
        loadDeviceImage(this.position, this.connectImage);
        loadDeviceImage(this.position, this.disconnectImage);
        this.toneEnabled = PrefUtils.getBoolean(getActivity(),
                "warning_tone", true);
        this.vibrateEnabled = PrefUtils
                .getBoolean(getActivity(), "warning_vibrat", true);
    }

    /**
     * Every listener receives this fragment. This must run after ViewUtils.inject, since the
     * injected image fields are null until then.
     */
    private void bindClickListeners() {
        this.callImage.setOnClickListener(new DeviceFragment4CallClick(
                this));

        this.addIcon.setOnClickListener(new DeviceFragment4BondedClick(
                this));

        this.disconnectImage
                .setOnClickListener(new DeviceFragment4GoodsClick(
                        this));

        this.connectImage
                .setOnClickListener(new DeviceFragment4GoodsOpener(
                        this));

        this.connectedIcon.setOnClickListener(new DeviceFragment4ConnectClick(
                this));
    }


    private void startWorker() {
        new Thread(new DeviceFragment4NotifyRunnable(this)).start();
    }

    /**
     * Matches the four broadcast actions, all suffixed with 4, that gattReceiver handles for this
     * page's service.
     */
    static IntentFilter createGattIntentFilter() {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.bluetooth.le.ACTION_GATT_CONNECTED4");
        localIntentFilter
                .addAction("com.bluetooth.le.ACTION_GATT_DISCONNECTED4");
        localIntentFilter
                .addAction("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED4");
        localIntentFilter.addAction("com.example.le.ACTION_DATA_AVAILABLE4");
        return localIntentFilter;
    }

    /**
     * On API levels above 21 the pool is built with SoundPool.Builder; otherwise the older
     * constructor is used. Both allow two streams on the music stream. load is asynchronous, so
     * the returned id exists at once but plays only after loading completes.
     */
    @SuppressLint("NewApi")
    private int loadAlertSound() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder poolBuilder = new SoundPool.Builder();
            poolBuilder.setMaxStreams(2);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            poolBuilder.setAudioAttributes(attrBuilder.build());
            this.soundPool = poolBuilder.build();
        } else {
            this.soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        }
        return (this.soundPool.load(getActivity().getApplicationContext(), R.raw.alert1s, 1));
    }

    /**
     * Loop -1 repeats the sound until the pool is paused or released. The pattern call replaces
     * the one-second vibration and repeats 1000 ms off, 1000 ms on from index 0 until cancel. The
     * vibrator is kept so onResume and onDestroy can stop it.
     */
    final void playAlert() {
        if ((this.toneEnabled) && (this.soundPool != null)) {
            this.soundPool.play(this.soundId, 1.0F, 1.0F, 0, -1, 1.0F);  //-1表示一直播放
        }
        if (this.vibrateEnabled) {
            this.vibrator = ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE));
            this.vibrator.vibrate(1000L);
            this.vibrator.vibrate(new long[]{1000L, 1000L, 1000L, 1000L}, 0);
        }
    }

    /**
     * Using notification id 1 every time replaces the previous call notification instead of
     * stacking them. FLAG_AUTO_CANCEL removes it when tapped, and the one-shot PendingIntent opens
     * MainActivity.
     */
    private void showCallNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification mNotification = new Notification(R.mipmap.icon, "", System.currentTimeMillis());
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;  //自动继承删除
        Intent mIntent = new Intent(getActivity(), MainActivity.class);
        PendingIntent mPendingIntent = PendingIntent.getActivity(getActivity(), 1, mIntent, PendingIntent.FLAG_ONE_SHOT);
        mNotification.setLatestEventInfo(getActivity(), "e找", this.deviceName + "正在呼叫手机", mPendingIntent);
        mNotificationManager.notify(1, mNotification);
    }

    /**
     * Takes the next id from the "locationids" preferences, starting at 1. It commits id+1 only
     * when addLocation returns true, so a failed insert reuses the same id next time.
     * location_isenable is set before the null check.
     */
    private void saveLocationRecord() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("locationids", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int id = sharedPreferences.getInt("id", 1);
        String latitude = PrefUtils.getString(getActivity(), "latitude", "");
        String longitude = PrefUtils.getString(getActivity(), "longitude", "");
        String address = PrefUtils.getString(getActivity(), "mLocationDes", "");
        PrefUtils.putBoolean(getActivity(), "location_isenable", true);
        // The pattern uses a 24-hour clock, so the stored time sorts as text.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //设置日期格式
        String date = df.format(new Date(System.currentTimeMillis()));

        if ((latitude != null) && (longitude != null) && (address != null)) {
            if (this.locationRecorder.addLocation(id, this.deviceName, this.deviceAddress, address, latitude, longitude, date)) {
                editor.putInt("id", id + 1);
                editor.commit();
            }
        } else {
            showToast("定位数据未能保存,请检查网络！");
        }
    }

    /**
     * Same steps as saveLocationRecord, but with its own "lostids" counter, so lost ids advance
     * independently of location ids.
     */
    final void saveLostRecord() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("lostids", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int id = sharedPreferences.getInt("id", 1);
        String latitude = PrefUtils.getString(getActivity(), "latitude", "");
        String longitude = PrefUtils.getString(getActivity(), "longitude", "");
        String address = PrefUtils.getString(getActivity(), "mLocationDes", "");
        PrefUtils.putBoolean(getActivity(), "location_isenable", true);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //设置日期格式
        String date = df.format(new Date(System.currentTimeMillis()));
        if ((latitude != null) && (longitude != null) && (address != null)) {
            if (this.lostRecorder.addLostItem(id, this.deviceName, this.deviceAddress, address, latitude, longitude, date)) {
                editor.putInt("id", id + 1);
                editor.commit();
            }
        } else {
            showToast("请检查网络,丢失数据未能保存！");
        }
    }

    @Override
    public void readPosition() {
        // Bundle.getInt returns 0 when "position" is missing.
        this.position = getArguments().getInt("position");
    }

    /**
     * Builds a dialog without a title that an outside touch cannot close. Loading the name here
     * also refreshes deviceName and deviceAddress. The exit button's listener receives the dialog
     * so it can dismiss it.
     */
    public void showCallDialog(String text, String front, String behind) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.custom_dialog_view, null);
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  //去掉标题栏
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);// 使能在外部点击是否能退出dialog
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.dialogRoundImage = (ImageView) view.findViewById(R.id.custom_roundImage_one_border);
        this.dialogDeviceName = (TextView) view.findViewById(R.id.custom_dialog_device_name);
        loadDeviceName(this.position, this.dialogDeviceName);
        loadDeviceImage(this.position, this.dialogRoundImage);
        dialog.show();
        TextView title = (TextView) view.findViewById(R.id.custom_dialog_title);
        TextView frontcont = (TextView) view.findViewById(R.id.custom_dialog_front_context);
        TextView behindcont = (TextView) view.findViewById(R.id.custom_dialog_behind_context);
        ImageView exitBtn = (ImageView) view.findViewById(R.id.custom_exit_btn);
        title.setText(text);
        frontcont.setText(front);
        behindcont.setText(behind);
        exitBtn.setOnClickListener(new DeviceFragment4DialogDismiss(this, dialog));
    }

    /**
     * Only "1" is acted on. Example: a first "1" at t saves a location, unless pictures are
     * enabled, and sets lastCallTime to t. A "1" at t+2000 takes the call branch, and since
     * lastCallTime is not updated there, one at t+2500 does too. Only the first of those alerts,
     * but each posts the notification. A "1" at t+4000 takes the save branch again.
     */
    public void onCommand(String command) {
        if ((command != null) && ("1".equals(command))) {
            // A difference of exactly 3000 ms still counts as a repeat call.
            if (System.currentTimeMillis() - this.lastCallTime > 3000) {
                this.lastCallTime = System.currentTimeMillis();
                this.takePictureEnabled = PrefUtils.getBoolean(getActivity(), "may_takepicture", false);
                if (!this.takePictureEnabled) {
                    saveLocationRecord();
                }
            } else {
                // A second signal within 3 seconds means the device is calling the phone
                if (!this.alerted) {
                    showCallDialog("呼叫手机", "", "正在呼叫手机");
                    playAlert();
                    this.alerted = true;
                }
                showCallNotification();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device, null);
        // Fills the @ViewInject fields from the inflated view; every later step in this method
        // relies on them.
        ViewUtils.inject(this, view);
        // init overall device manager
        this.deviceManager.open(getActivity());
        // put initialize values
        refreshDisplayState();

        // Bind click listeners
        this.bindClickListeners();

        // Connect to service
        Intent gattServiceIntent = new Intent(getActivity(),
                BluetoothLeService4.class);
        // is_connect4 stays true from onStop when already connected, but that binding went with its
        // page, so the service is bound and the stores opened once per page.
        if (this.bleService == null) {
            // BIND_AUTO_CREATE starts the service if it is not running.
            getActivity().bindService(gattServiceIntent,
                    this.serviceConnection, Context.BIND_AUTO_CREATE);
            this.locationRecorder.open(getActivity());
            this.lostRecorder.open(getActivity());
        }

        // The connected and disconnected images swap visibility, and connectedIcon gets the
        // opposite mipmap in each state.
        if (this.connected) {
            this.connectImage.setVisibility(View.VISIBLE);
            this.disconnectImage.setVisibility(View.INVISIBLE);
            this.connectionStatus.setText(this.deviceName + "在你身边");
            this.connectedIcon.setImageResource(R.mipmap.device_disconnect);
        } else {
            this.connectImage.setVisibility(View.INVISIBLE);
            this.disconnectImage.setVisibility(View.VISIBLE);
            this.connectionStatus.setText("已与" + this.deviceName + "断开连接");
            this.connectedIcon.setImageResource(R.mipmap.device_connected);
        }
        return view;
    }

    /**
     * Stops the looped sound, then the vibration, then releases the pool before unbinding the
     * service and unregistering the receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        showToast("fragment1 onDestroy");
        // soundPool is built in onResume, so it is still null if onResume never ran.
        if (this.toneEnabled && this.soundPool != null) {
            this.soundPool.autoPause();
        }
        if (this.vibrateEnabled && this.vibrator != null) {
            this.vibrator.cancel();
        }
        if (this.soundPool != null) {
            this.soundPool.release();
        }
        // This runs even when bleService was never set, since binding in onCreateView depends only
        // on bleService being null.
        getActivity().unbindService(this.serviceConnection);
        if (this.receiverRegistered) {
            getActivity().unregisterReceiver(this.gattReceiver);
        }
    }

    /**
     * Reloads the name and images, so edits made on another screen show on return. When no call
     * alert is active, it silences any leftover sound or vibration.
     */
    @Override
    public void onResume() {
        super.onResume();

        loadDeviceName(this.position, this.goodName);
        loadDeviceImage(this.position, this.connectImage);
        loadDeviceImage(this.position, this.disconnectImage);
        // The saved flag mirrors the in-memory connection state; the call button reads it.
        if (this.connected) {
            PrefUtils.putBoolean(getActivity(), "is_connect4", true);
        } else {
            PrefUtils.putBoolean(getActivity(), "is_connect4", false);
        }
        this.ready = true;
        // The SoundPool is built on the first resume and kept, so the pool that plays an alert is
        // the one that the dialog and later resumes pause.
        if (this.soundPool == null) {
            this.soundId = loadAlertSound();
        }
        this.active = true;

        // autoPause pauses every stream in the pool, so a looped alert is stopped here unless
        // alerted is set.
        if (!this.alerted) {
            if (this.soundPool != null) {
                this.soundPool.autoPause();
            }
            if (this.vibrator != null) {
                this.vibrator.cancel();
            }
        }

    }

    /**
     * Writes the same flag as onResume so the saved state matches the last known connection when
     * the page leaves the screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (this.connected) {
            PrefUtils.putBoolean(getActivity(), "is_connect4", true);
        } else {
            PrefUtils.putBoolean(getActivity(), "is_connect4", false);
        }
    }


    /**
     * The stored flag is what handleServices checks before showing its toast.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
    }
}
