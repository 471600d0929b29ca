/*
 * Connects to one BLE peripheral named by intent extras and shows its name, address, signal
 * strength and connection status. Its list moves between services, characteristics and
 * characteristic details, as tracked by listType. As the BleCallback, it receives connection,
 * discovery, read, write and RSSI events and hands each to the main thread through runOnUiThread,
 * because views may only be changed there. onResume creates the BleManager and adapters once,
 * resets the list to services and connects. onPause clears the adapters, stops RSSI monitoring,
 * disconnects and closes, so every resume starts a new connection.
 */
package com.obdenia.ezhao.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdenia.ezhao.adapter.CharacteristicListAdapter;
import com.obdenia.ezhao.adapter.PeripheralCharacteristicAdapter;
import com.obdenia.ezhao.adapter.ServiceListAdapter;
import com.obdenia.ezhao.tool.BleCallback;
import com.obdenia.ezhao.tool.BleManager;
import com.obdenia.ezhao.tool.MyApplication;
import com.obdenia.tongxin.R;

import java.util.List;

public class PeripheralActivity extends BaseActivity implements BleCallback {

	/**
	 * The three levels the list can show, from services down to one characteristic's details.
	 */
	public enum ListType {
		GATT_SERVICES, GATT_CHARACTERISTICS, GATT_CHARACTERISTIC_DETAILS
	}

	private View headerView;	
	private TextView nameText;
	private TextView addressText;
	TextView rssiText;
	TextView statusText;
	ListView listView;
	TextView serviceListTitle;
	ImageView backImage;
	
	private String deviceAddress;
	String deviceName;
	String deviceRssi;
	/**
	 * Starts at the service level, and onResume resets it there on each resume.
	 */
	ListType listType = ListType.GATT_SERVICES;
	/**
	 * Created on the first onResume and reused afterwards. detailAdapter also holds a reference to
	 * it.
	 */
	BleManager bleManager;
	ServiceListAdapter serviceAdapter = null;
	CharacteristicListAdapter characteristicAdapter = null;
	PeripheralCharacteristicAdapter detailAdapter = null;

	private AdapterView.OnItemClickListener itemClickListener = new PeripheralItemClickListener(this);

	/**
	 * headerView must already be inflated, since the list title and back image are looked up
	 * inside it, not in the content view.
	 */
	private void bindViews() {
		nameText = (TextView) findViewById(R.id.peripheral_name);
		addressText = (TextView) findViewById(R.id.peripheral_address);
		rssiText = (TextView) findViewById(R.id.peripheral_rssi);
		statusText = (TextView) findViewById(R.id.peripheral_status);
		listView = (ListView) findViewById(R.id.listView);
		serviceListTitle = (TextView) headerView
				.findViewById(R.id.peripheral_service_list_title);
		backImage = (ImageView) headerView
				.findViewById(R.id.peripheral_list_service_back);
	}


	@Override
	public void onDeviceData(BluetoothDevice device,
			int value, byte[] data) {
	}

	@Override
	public void onGattConnected(BluetoothGatt gatt, BluetoothDevice device) {
		runOnUiThread(new ConnectedRunnable(this));
	}

	@Override
	public void onRssiChanged(BluetoothGatt gatt, BluetoothDevice device, int rssi) {
		
		runOnUiThread(new RssiUpdateTask(this, rssi));
	}

	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothDevice device, 
			BluetoothGattService service,BluetoothGattCharacteristic characteristic) {
		
		runOnUiThread(new CharacteristicDetailsTask(this, characteristic));

	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothDevice device,BluetoothGattService service,
			BluetoothGattCharacteristic characteristic, int value, byte[] data, String time) {
		
		// Read values are shown only once detailAdapter exists and holds a characteristic at
		// position 0, which means the details level has been filled.
		if (detailAdapter != null && detailAdapter.getCharacteristic(0) != null)
			runOnUiThread(new CharacteristicValueTask(this, characteristic, value, data,
					time));

	}

	@Override
	public void onCharacteristicText(BluetoothGatt gatt,
			BluetoothDevice device,
			BluetoothGattService service,
			BluetoothGattCharacteristic characteristic,
			String text) {
		runOnUiThread(new WriteSuccessToast(this, text));
	}

	@Override
	public void onServiceCharacteristics(BluetoothGatt gatt, BluetoothDevice device,
			BluetoothGattService service,List characteristics) {
		runOnUiThread(new CharacteristicsListTask(this, service, characteristics));
	}
	
	@Override
	public void onServicesDiscovered(BluetoothGatt gatt,
			BluetoothDevice device, List services) {
		// The discovered list passed in is not forwarded; ServicesListTask receives only this
		// activity.
		runOnUiThread(new ServicesListTask(this));
	}
	
	@Override
	public void onGattDisconnected(BluetoothGatt gatt, BluetoothDevice device) {
		runOnUiThread(new DisconnectedResetTask(this));
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothDevice device, 
			BluetoothGattService service, BluetoothGattCharacteristic characteristic) {
		
		runOnUiThread(new CharacteristicUpdateTask(this, characteristic));
	}

	@Override
	public void onCharacteristicWriteText(BluetoothGatt gatt,
			BluetoothDevice device,
			BluetoothGattService service,
			BluetoothGattCharacteristic characteristic,
			String text) {
		runOnUiThread(new WriteFailureToast(this, text));
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peripheral);
		// The header is inflated before bindViews because two of the views it binds live inside
		// the header.
		this.headerView = getLayoutInflater().inflate(
				R.layout.peripheral_list_services_header, null, false);
		bindViews();

		Intent intent = getIntent();
		deviceName = intent.getStringExtra("BLE_DEVICE_NAME");
		deviceAddress = intent.getStringExtra("BLE_DEVICE_ADDRESS");
		// The RSSI is shown as text: an extra of -60 becomes "-60 db", and a missing extra gives
		// "0 db".
		deviceRssi = intent.getIntExtra("BLE_DEVICE_RSSI", 0) + " db";
		nameText.setText(deviceName);
		addressText.setText(deviceAddress);
		rssiText.setText(deviceRssi);
		// The header is added here, before onResume first calls setAdapter.
		listView.addHeaderView(headerView);
		listView.setOnItemClickListener(this.itemClickListener);
		MyApplication.getInstance().addActivity(this);
	}

	protected void onPause() {
		super.onPause();		
		
		// onResume always runs before onPause and creates all three adapters, so none is null
		// here. The connection is then torn down in order: monitoring stops, then the link
		// disconnects, then it closes.
		serviceAdapter.clear();
		characteristicAdapter.clear();
		detailAdapter.clear();		
		bleManager.stopRssiMonitoring();
		bleManager.disconnect();
		bleManager.close();
		
	}

	// 重新开启时处理
	@Override
	protected void onResume() {
		super.onResume();
		
		// The manager and adapters are created only on the first resume and reused after later
		// pauses.
		if (bleManager == null)
			bleManager = new BleManager(this, this);
		if (!bleManager.initialize()) {
			finish();
		}
		if (serviceAdapter == null)
			serviceAdapter = new ServiceListAdapter(this);
		if (characteristicAdapter == null)
			characteristicAdapter = new CharacteristicListAdapter(this);
		if (detailAdapter == null)
			detailAdapter = new PeripheralCharacteristicAdapter(this,
					bleManager);
		// Each resume returns the list to the service level with a hidden back image, an empty
		// title and a "connecting" status before connecting.
		listView.setAdapter(serviceAdapter);
		listType = ListType.GATT_SERVICES;
		backImage.setVisibility(View.INVISIBLE);
		serviceListTitle.setText("");
		statusText.setText("正在连接中 ...");
		// Connecting comes last, so the adapters and list state are ready before any callback
		// reports results.
		bleManager.connect(deviceAddress);
	}

}
