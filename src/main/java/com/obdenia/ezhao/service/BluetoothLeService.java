/*
 * Owns one GATT link for its slot. A page binds the subclass, calls initialize to get the adapter,
 * then calls connect with a device address. The GATT callback turns link events into broadcasts
 * whose names end in the slot number. A connect triggers service discovery, a successful discovery
 * is announced, and reads and notifications arrive as data broadcasts carrying the value as
 * decimal text. Pages then read getSupportedGattServices, turn notifications on and send one-byte
 * commands. Unbinding closes the GATT object, so a later connect builds a new one.
 */
package com.obdenia.ezhao.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.UUID;

/**
 * 蓝牙BLE服务: one slot's link to a tag. BluetoothLeService1..6 are this service under six
 * names, one per device page; slot n broadcasts its actions with the suffix n.
 */
public abstract class BluetoothLeService extends Service {
	private static final String TAG = BluetoothLeService.class.getSimpleName();

	/** 客户端特征配置描述符, written to switch a characteristic's notifications on or off. */
	public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * Appended to every action and extra name so the slots' broadcasts stay apart; slot 2 sends
	 * "...ACTION_GATT_DISCONNECTED2".
	 */
	private final int slot;
	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	private String bluetoothDeviceAddress;
	private BluetoothGatt bluetoothGatt;
	/**
	 * The last value passed to setCharacteristicNotification; reset to false on disconnect.
	 */
	private boolean notifyEnabled = false;

	protected BluetoothLeService(int slot) {
		this.slot = slot;
	}

	/** The binder handed to the page that binds this slot. */
	protected abstract IBinder createBinder();

	private String actionGattConnected() {
		return "com.bluetooth.le.ACTION_GATT_CONNECTED" + slot;
	}

	private String actionGattDisconnected() {
		return "com.bluetooth.le.ACTION_GATT_DISCONNECTED" + slot;
	}

	private String actionGattServicesDiscovered() {
		return "com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED" + slot;
	}

	/**
	 * Receivers must match this prefix exactly; it differs from the other actions'.
	 */
	private String actionDataAvailable() {
		return "com.example.le.ACTION_DATA_AVAILABLE" + slot;
	}

	private String extraData() {
		return "com.bluetooth.le.EXTRA_DATA" + slot;
	}

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastUpdate(actionGattConnected());
				Log.i(TAG, "Connected to GATT server " + slot);
				// 连接成功后查找服务
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// Cleared before the broadcast, so a receiver that calls getEnabled on disconnect
				// already sees false.
				notifyEnabled = false;
				Log.i(TAG, "Disconnected from GATT server " + slot);
				broadcastUpdate(actionGattDisconnected());
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// Only a successful discovery is announced; after a failure, pages get no further
			// broadcast until the link state changes.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(actionGattServicesDiscovered());
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
				int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(actionDataAvailable(), characteristic);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			broadcastUpdate(actionDataAvailable(), characteristic);
		}
	};

	private void broadcastUpdate(String action) {
		sendBroadcast(new Intent(action));
	}

	/** The value's bytes in decimal, so a key press (byte 1) arrives as "1". */
	private void broadcastUpdate(String action, BluetoothGattCharacteristic characteristic) {
		Intent intent = new Intent(action);
		byte[] data = characteristic.getValue();
		// An empty or null value still sends the broadcast, but without the extra, so receivers
		// read null.
		if (data != null && data.length > 0) {
			StringBuilder builder = new StringBuilder();
			for (byte b : data) {
				// Each byte becomes its unsigned decimal value with no separator: bytes {1, 12}
				// give "112" and 0xFF gives "255".
				builder.append(b & 0xFF);
			}
			intent.putExtra(extraData(), builder.toString());
		}
		sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return createBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Closing on unbind releases the GATT client; after rebinding, the page must connect
		// again.
		close();
		return super.onUnbind(intent);
	}

	/** 初始化蓝牙适配器 */
	public boolean initialize() {
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				return false;
			}
		}
		// The manager is cached across calls, but the adapter is fetched again each time.
		bluetoothAdapter = bluetoothManager.getAdapter();
		return bluetoothAdapter != null;
	}

	/** 连接指定地址的设备; the same address again reuses the existing link. */
	public boolean connect(String address) {
		if (bluetoothAdapter == null || address == null) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		// Same address with a live GATT object: reconnect it and keep its callback instead of
		// opening a new link.
		if (address.equals(bluetoothDeviceAddress) && bluetoothGatt != null) {
			return bluetoothGatt.connect();
		}
		// An address not in the form XX:XX:XX:XX:XX:XX makes getRemoteDevice throw
		// IllegalArgumentException.
		BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			return false;
		}
		// autoConnect false asks for a direct attempt; returning true means only that the attempt
		// started, and the outcome comes through onConnectionStateChange.
		bluetoothGatt = device.connectGatt(this, false, gattCallback);
		bluetoothDeviceAddress = address;
		return true;
	}

	public void disconnect() {
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			return;
		}
		// The GATT object is kept, so a later connect with the same address can reuse it.
		bluetoothGatt.disconnect();
	}

	public void close() {
		if (bluetoothGatt == null) {
			return;
		}
		bluetoothGatt.close();
		// Nulling the field turns later calls into no-ops and makes connect open a new link.
		bluetoothGatt = null;
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		if (bluetoothGatt == null) {
			// Null before connect or after close; the list is filled only after discovery, which
			// the services-discovered broadcast announces.
			return null;
		}
		return bluetoothGatt.getServices();
	}

	/** 打开或关闭通知: sets it locally and writes the client configuration descriptor. */
	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			return;
		}
		// The local flag routes changes to onCharacteristicChanged, and the descriptor write asks
		// the device to send them.
		bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			// The write completes asynchronously, and Android runs one GATT operation at a time,
			// so another request issued right after may be refused.
			bluetoothGatt.writeDescriptor(descriptor);
		}
		// Recorded even when the characteristic has no configuration descriptor.
		notifyEnabled = enabled;
	}

	/** Notifications on the characteristic charUuid of the service serviceUuid. */
	public void startCharacteristicNotifyGattDb(String serviceUuid, String charUuid, boolean enabled) {
		BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUuid, charUuid);
		if (characteristic != null) {
			setCharacteristicNotification(characteristic, enabled);
		}
	}

	/** Whether notifications are on for this link; a disconnection turns them off. */
	public boolean getEnabled() {
		return notifyEnabled;
	}

	/** 向设备写命令: the decimal command goes as one byte to the NP05 characteristic. */
	public boolean writeCharacteristicGattDb(String command) {
		BluetoothGattCharacteristic characteristic = findCharacteristic(
				GattAttributes.NP05_SERVICE_UUID, GattAttributes.NP05_NOTIFY_UUID);
		if (characteristic == null) {
			return false;
		}
		// The text is parsed as a decimal int and cut to its low byte: "1" sends 0x01, "257" also
		// sends 0x01, and non-numeric text throws NumberFormatException.
		characteristic.setValue(new byte[] { (byte) Integer.parseInt(command) });
		// bluetoothGatt is non-null here because findCharacteristic returns null without it; the
		// result only says whether the write was started.
		return bluetoothGatt.writeCharacteristic(characteristic);
	}

	private BluetoothGattCharacteristic findCharacteristic(String serviceUuid, String charUuid) {
		if (bluetoothGatt == null) {
			return null;
		}
		// UUID.fromString throws IllegalArgumentException on a malformed string; before discovery,
		// or for a service the device lacks, getService returns null.
		BluetoothGattService service = bluetoothGatt.getService(UUID.fromString(serviceUuid));
		if (service == null) {
			return null;
		}
		return service.getCharacteristic(UUID.fromString(charUuid));
	}
}
