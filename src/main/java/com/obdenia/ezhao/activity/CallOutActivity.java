/*
 * Screen for finding one paired tag. It connects over BLE to the address in the intent, turns each
 * RSSI reading into a rough distance label, and writes one-byte commands to a chosen
 * characteristic. BleConnectionManager drives it through the BleCallbacks methods, and each
 * callback moves to the UI thread before touching views or the cached characteristic state.
 * Discovery picks the target characteristic, and the first read enables the sound button and sends
 * command 2x01. Pausing sends 2x00, plus 2x03 when disconnect reminders are off. The manager is
 * created in onResume and torn down in onDestroy.
 */
package com.obdenia.ezhao.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdenia.ezhao.db.DeviceStore;
import com.obdenia.ezhao.bean.DeviceItem;
import com.obdenia.ezhao.tool.BleCallbacks;
import com.obdenia.ezhao.tool.BleConnectionManager;
import com.obdenia.ezhao.tool.MyApplication;
import com.obdenia.ezhao.utils.PrefUtils;
import com.obdenia.ezhao.view.SearchDevicesView;
import com.obdenia.tongxin.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

//核心界面：寻找丢失设备
public class CallOutActivity extends BaseActivity implements
		BleCallbacks {

	private int deviceNum;//在设备列表里的顺序位置

	@ViewInject(R.id.search_device_view)
	SearchDevicesView searchDevicesView;
	@ViewInject(R.id.search_rssi_txt)
	TextView rssiText;
	@ViewInject(R.id.search_title)
	TextView titleText;
	@ViewInject(R.id.search_map_img)
	ImageView searchMapImage;
	@ViewInject(R.id.search_sound_btn)
	Button soundButton;
	@ViewInject(R.id.search_layout)
	RelativeLayout searchLayout;

	BleConnectionManager connectionManager;
	ImageView mapImage;
	RelativeLayout.LayoutParams iconLayoutParams;
	String distanceText;
	String deviceAddress;
	private String deviceName;
	BluetoothGattService gattService;
	UUID serviceUuid = UUID
			.fromString("00001802-0000-1000-8000-00805f9b34fb");
	ArrayList<BluetoothGattService> services = new ArrayList<BluetoothGattService>();

	private ArrayList<BluetoothGattCharacteristic> characteristics = new ArrayList<BluetoothGattCharacteristic>();
	/**
	 * Every write, notification and cached value refers to this characteristic. It stays null
	 * until discovery finds a match, and sendCommand writes to whatever it holds.
	 */
	private BluetoothGattCharacteristic targetCharacteristic = null;

	Boolean enabled = true;
	int scannedServiceCount = 0;

	/**
	 * Cache of the last target read: raw bytes, int value, hex string and text.
	 * setTargetCharacteristic resets all four.
	 */
	private byte[] lastValue = null;
	private int valueDecimal;
	private String valueHex = "";
	private String valueText = "";

	private int serviceCount = 0;

	private DeviceStore database = new DeviceStore();

	/**
	 * Plain index lookup into the list filled by addCharacteristic, so an index past its size
	 * throws IndexOutOfBoundsException.
	 */
	public BluetoothGattCharacteristic getCharacteristic(
			int characteristicIndex) {
		return this.characteristics
				.get(characteristicIndex);
	}

	// 载入图片放大备用
	private void addMapImage() {
		// The image view starts empty and sits centred above the sound button in the search
		// layout.
		mapImage = new ImageView(this);

		iconLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		iconLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		iconLayoutParams.addRule(RelativeLayout.ABOVE, R.id.search_sound_btn);
		searchLayout.addView(mapImage, iconLayoutParams);

	}

	// 载入设备名称作为标题
	private void refreshTitle(Integer num) {
		// If several rows match, the last non-empty name wins. With none, the title keeps its
		// layout text.
		database.loadDevicesById(num);
		if (database.devices.size() > 0) {
			for (DeviceItem item : database.devices) {
				String name = item.getDeviceName();
				if (name != null && name.length() > 0) {
					deviceName = name;
				}
			}
		}

		if (deviceName != null) {
			titleText.setText(deviceName);
		}

	}

	// 初始化雷达扫描动画
	private void setupSearchView() {
		this.searchDevicesView.setWillNotDraw(false);
		this.searchDevicesView.setSearching(true);
		// onResume shows this label before the first RSSI reading arrives.
		distanceText = "0米";

	}

	//设置点击事件
	private void bindClickListeners() {
		this.searchMapImage.setOnClickListener(new OpenLocationClickListener(this));
		this.soundButton.setOnClickListener(new CallOutNotifyClickListener(this));
	}

	@Override
	public void onGattConnected(BluetoothGatt bluetoothGatt,
			BluetoothDevice bluetoothDevice) {

	}

	@Override
	public void onDeviceData(BluetoothDevice device , int value , byte[] data)
	{}

	@Override
	public void onGattDisconnected(BluetoothGatt bluetoothGatt,
			BluetoothDevice bluetoothDevice) {
	}

	// 根据蓝牙设备的rssi值估算距离
	@Override
	public void onRssiChanged(BluetoothGatt bluetoothGatt,
			BluetoothDevice bluetoothDevice, final int rssi) {

		// Both runnables go to the UI thread in this order, so the task runs before the label
		// update below.
		runOnUiThread(new DistanceUpdateTask(this, rssi));

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Each bucket includes its lower bound: -30 gives 0.15米, -40 gives 0.8米, -55 gives
				// 2.35米, -70 gives 7.90米 and -71 gives 47.00米.
				if (rssi >= -30) {
					distanceText = "0.15米";
				}
				else if (rssi < -30 && rssi >= -40) {
					distanceText = "0.8米";
				}

				else if (rssi < -40 && rssi >= -60) {
					distanceText = "2.35米";
				}

				else if (rssi < -60 && rssi >= -70) {
					distanceText = "7.90米";
				}

				else if (rssi < -70) {
					distanceText = "47.00米";
				}

				rssiText.setText(distanceText);

			}

		});

	}

	public void onCharacteristicChanged(BluetoothGatt gatt,
			BluetoothDevice device, BluetoothGattService service,
			final BluetoothGattCharacteristic characteristic) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// While enabled is true, each change notification turns notifications on again.
				if (enabled == true) {
					enableNotify(characteristic);
				}

			}
		});

	}

	@Override
	public void onCharacteristicText(BluetoothGatt bluetoothGatt,
			BluetoothDevice bluetoothDevice,
			BluetoothGattService bluetoothGattService,
			BluetoothGattCharacteristic bluetoothGattCharacteristic, String str)
	{}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt,
			BluetoothDevice device, BluetoothGattService service,
			final BluetoothGattCharacteristic characteristic,
			final int value, final byte[] data, final String time) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				updateCharacteristic(characteristic, value, data, time);

				// The button is disabled only in onCreate, so this block runs on the first read
				// after creation: it enables sound and writes byte 0x01.
				if (soundButton.isEnabled() == false) {
					soundButton.setEnabled(true);
					sendCommand("2x01");
				}

			}
		});

	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt,
			BluetoothDevice device, BluetoothGattService service,
			final BluetoothGattCharacteristic characteristic) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A write resets the cache to value 0, hex "" and text "notify".
				updateCharacteristic(characteristic, 0, null, "notify");

			}
		});

	}

	@Override
	public void onCharacteristicWriteText(BluetoothGatt bluetoothGatt,
			BluetoothDevice bluetoothDevice,
			BluetoothGattService bluetoothGattService,
			BluetoothGattCharacteristic bluetoothGattCharacteristic, String str)
	{}

	@Override
	public void onServiceCharacteristics(BluetoothGatt gatt,
			BluetoothDevice device, BluetoothGattService service,
			final List chars) {

		// The characteristics task runs first, then the target selection below.
		runOnUiThread(new CallOutCharacteristicsTask(this, chars));

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// 选出UUID为0x2a19的特征作为目标特征
				for (Iterator iterator = chars.iterator(); iterator.hasNext();) {
					BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) iterator
							.next();

					// Matches on the start of the UUID string. If several characteristics match,
					// the last one wins; with none, the target is left as it was.
					if (characteristic.getUuid().toString().startsWith(
							"00002a19")) {
						setTargetCharacteristic(characteristic);

					}

				}

			}

		});

	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, BluetoothDevice device,
			List svs) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// Setting the current target again only clears the cached value fields. The scan
				// task below runs after it.
				setTargetCharacteristic(targetCharacteristic);

			}
		});
		runOnUiThread(new CallOutServiceScanTask(this));
	}

	public void enableNotify(BluetoothGattCharacteristic characteristic) {
		// Notification is set on targetCharacteristic, not on the characteristic passed in.
		connectionManager.setNotification(targetCharacteristic, true);

	}

	// 更新特征值
	public void updateCharacteristic(
			BluetoothGattCharacteristic characteristic, int value, byte[] data,
			String text) {

		// Updates for any other characteristic are ignored. For example, data {0x64, 0x0A} becomes
		// "0x640A", while null or empty data gives "".
		if (characteristic.equals(targetCharacteristic)) {
			valueDecimal = value;
			lastValue = data;

			String hexValue = "";

			if (lastValue != null && lastValue.length > 0) {
				StringBuilder stringBuilder = new StringBuilder(
						lastValue.length);
				for (byte byteChar : lastValue) {
					// %02X prints each byte as two upper-case hex digits, so a negative byte such
					// as -1 comes out as FF.
					stringBuilder.append(String.format("%02X", byteChar));
				}
				hexValue = "0x" + stringBuilder.toString();

			}

			valueHex = hexValue;

			valueText = text;

			if (valueText == null) {
				valueText = "";
			}

		}

	}

	public void addService(BluetoothGattService service) {
		// Duplicates are skipped via equals, so serviceCount counts distinct services added.
		if (!services.contains(service)) {
			serviceCount++;
			services.add(service);

		}

	}

	public void setTargetCharacteristic(BluetoothGattCharacteristic characteristic) {

		targetCharacteristic = characteristic;
		lastValue = null;
		valueDecimal = 0;
		valueHex = "";
		valueText = "-";

	}

	public byte[] hexToBytes(String s) {
		// Drops the first two characters, then removes anything outside 0-9 and a-f, so input must
		// already be lower case. For example, "2x01" keeps "01" and yields the single byte 0x01.
		// An odd leftover digit is dropped by the division below.
		char[] digits = s.substring(2).replaceAll("[^[0-9][a-f]]", "").toCharArray();
		byte[] bytes = new byte[digits.length / 2];
		for (int i = 0; i < bytes.length; i++) {
			String hex = (new StringBuilder("0x"))
					.append(String.valueOf(digits[i * 2]))
					.append(String.valueOf(digits[i * 2 + 1])).toString();
			// Long.decode reads the "0x" prefix, and byteValue keeps the low 8 bits, so "ff"
			// becomes -1.
			Long decode = Long.decode(hex);
			bytes[i] = decode.byteValue();
		}

		return bytes;
	}

	public void addCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (!characteristics.contains(characteristic)) {
			characteristics.add(characteristic);
		}

	}

	public void sendCommand(String command) {
		// The command is lower-cased first because hexToBytes keeps only lower-case hex letters.
		byte[] bytes = hexToBytes(command.toLowerCase(Locale.getDefault()));
		connectionManager.writeCharacteristic(targetCharacteristic, bytes);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_search);
		ViewUtils.inject(this);
		// Stays disabled until onCharacteristicRead sees the first read.
		soundButton.setEnabled(false);
		this.setupSearchView();
		this.bindClickListeners();
		this.addMapImage();
		// The store must be open before refreshTitle queries it.
		database.open(this);
		deviceNum = this.getIntent().getIntExtra("num", 1);
		this.refreshTitle(deviceNum);
		MyApplication.getInstance().addActivity(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops RSSI polling, then disconnects, then closes, in that order.
		this.connectionManager.stopRssiMonitoring();
		this.connectionManager.disconnect();
		this.connectionManager.close();

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Sends command byte 0x00 on every pause. When the disconnect_remind preference (default
		// true) is false, 0x03 follows.
		sendCommand("2x00");
		if (!PrefUtils.getBoolean(this, "disconnect_remind", true)) {
			sendCommand("2x03");
			
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Created once and kept across pause and resume; onDestroy closes it.
		if (this.connectionManager == null) {
			this.connectionManager = new BleConnectionManager(
					this, this);
		}
		if (!this.connectionManager.initialize()) {
			// The screen finishes if initialize fails.
			this.finish();
		}
		this.deviceAddress = this.getIntent().getStringExtra("address");
		this.connectionManager.connect(this.deviceAddress);
		this.rssiText.setText(this.distanceText);

	}

}
