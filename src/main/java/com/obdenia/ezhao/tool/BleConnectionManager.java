/*
 * Owns a single GATT connection and turns the platform's BluetoothGattCallback events into
 * BleCallback calls, adding the device, service, decoded value, hex text and time of day. A caller
 * runs initialize, then connect; a successful connect starts service discovery and a
 * self-rescheduling RSSI read on the main looper. select, writeCharacteristic and setNotification
 * act on the current gatt and return false while there is none. close stops the polling and drops
 * the gatt, which also ends the RSSI chain.
 */
package com.obdenia.ezhao.tool;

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
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * One connection to a BLE device: connects, discovers the services, selects one, writes values,
 * switches notifications and reads the RSSI every second while connected. Everything that
 * happens is reported to the BleCallback.
 */
public class BleConnectionManager {

	/**
	 * Standard Client Characteristic Configuration descriptor (16-bit id 2902 on the Bluetooth
	 * base UUID); writing it is what makes the remote device start or stop sending notifications.
	 */
	private static final UUID CLIENT_CONFIG = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/**
	 * Delay in milliseconds between RSSI reads, both for the first read after connecting and for
	 * each read after that.
	 */
	private static final long RSSI_PERIOD = 1000;

	private final Context context;
	private final BleCallback callback;
	/**
	 * Main-looper handler, so rssiPoll always runs on the UI thread, whatever thread the GATT
	 * callbacks arrive on.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BluetoothAdapter adapter;
	private BluetoothDevice device;
	private BluetoothGatt gatt;
	private BluetoothGattService service;

	/**
	 * Reads the RSSI and posts itself again only while gatt is non-null; the result comes back
	 * through onReadRemoteRssi, and once close nulls gatt the chain stops at its next run.
	 */
	private final Runnable rssiPoll = new Runnable() {
		@Override
		public void run() {
			if (gatt != null) {
				gatt.readRemoteRssi();
				handler.postDelayed(this, RSSI_PERIOD);
			}
		}
	};

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			// On connect it reports first, then starts discovery. removeCallbacks before
			// postDelayed keeps a single polling chain alive if the connected state is reported
			// more than once.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				callback.onGattConnected(g, device);
				g.discoverServices();
				handler.removeCallbacks(rssiPoll);
				handler.postDelayed(rssiPoll, RSSI_PERIOD);
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// Polling is stopped before the disconnect is reported, so no further RSSI reads
				// are posted once the callback hears of it.
				stopRssiMonitoring();
				callback.onGattDisconnected(g, device);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			// A failed discovery reports nothing, so the callback receives no service list for
			// that connection.
			if (status == BluetoothGatt.GATT_SUCCESS)
				callback.onServicesDiscovered(g, device, g.getServices());
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS)
				callback.onRssiChanged(g, device, rssi);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			// A successful read produces two calls in this order: onCharacteristicChanged with the
			// characteristic, then onCharacteristicRead with the decoded value and time.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				callback.onCharacteristicChanged(g, device, c.getService(), c);
				reportValue(g, c);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
			// Notifications carry no status; each one goes to onDeviceData with its raw bytes and
			// then through reportValue, the same as a read.
			callback.onDeviceData(device, decimal(c.getValue()), c.getValue());
			reportValue(g, c);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			// A write the device accepted produces onCharacteristicWrite and then
			// onCharacteristicText. A rejected write produces only onCharacteristicWriteText,
			// which is the same call used when the write cannot be started at all.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				callback.onCharacteristicWrite(g, device, c.getService(), c);
				callback.onCharacteristicText(g, device, c.getService(), c, hex(c.getValue()));
			} else {
				callback.onCharacteristicWriteText(g, device, c.getService(), c, hex(c.getValue()));
			}
		}
	};

	public BleConnectionManager(Context context, BleCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	/** False when the phone has no Bluetooth. */
	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		adapter = manager == null ? null : manager.getAdapter();
		return adapter != null;
	}

	/** Closes an earlier connection first, so that one device has one connection at most. */
	public boolean connect(String address) {
		// Returns false without connecting when initialize has not found an adapter or the address
		// is null.
		if (adapter == null || address == null)
			return false;
		// Releases any earlier gatt and its polling before opening the new one, so two connections
		// never run through this object at once.
		close();
		device = adapter.getRemoteDevice(address);
		// autoConnect is false, so this is a direct connection attempt; the outcome arrives later
		// in onConnectionStateChange.
		gatt = device.connectGatt(context, false, gattCallback);
		return gatt != null;
	}

	public void disconnect() {
		if (gatt != null)
			gatt.disconnect();
	}

	public void close() {
		stopRssiMonitoring();
		if (gatt != null)
			gatt.close();
		// Clearing gatt makes the later calls return false or an empty list, and stops any
		// rssiPoll still queued.
		gatt = null;
	}

	public void stopRssiMonitoring() {
		handler.removeCallbacks(rssiPoll);
	}

	/** Makes the service the current one and reports its characteristics. */
	public void select(BluetoothGattService service) {
		this.service = service;
		// Passes the current gatt, which is null if no connection has been made yet.
		callback.onServiceCharacteristics(gatt, device, service, service.getCharacteristics());
	}

	public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value) {
		if (gatt == null || characteristic == null)
			return false;
		characteristic.setValue(value);
		// True means only that the write was queued; its result arrives later in
		// onCharacteristicWrite. If it could not be queued, the failure is reported at once with
		// the hex of the value.
		if (gatt.writeCharacteristic(characteristic))
			return true;
		callback.onCharacteristicWriteText(gatt, device, characteristic.getService(),
				characteristic, hex(value));
		return false;
	}

	/** Switches notifications locally and in the device's client configuration descriptor. */
	public boolean setNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
		if (gatt == null || characteristic == null)
			return false;
		// Notifications are switched locally before the descriptor is looked up, so a false return
		// for a missing 2902 descriptor leaves the local setting already changed.
		gatt.setCharacteristicNotification(characteristic, enable);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
		if (descriptor == null)
			return false;
		descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
				: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		return gatt.writeDescriptor(descriptor);
	}

	public BluetoothGatt getGatt() {
		return gatt;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public BluetoothGattService getService() {
		return service;
	}

	public List<BluetoothGattService> getServices() {
		// Returns an empty list instead of null while not connected.
		return gatt == null ? new ArrayList<BluetoothGattService>() : gatt.getServices();
	}

	private void reportValue(BluetoothGatt g, BluetoothGattCharacteristic c) {
		// Time of day in 24-hour form, for example 14:05:09; it is formatted when the value
		// arrives, not when it was sent.
		String time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
		callback.onCharacteristicRead(g, device, c.getService(), c, decimal(c.getValue()),
				c.getValue(), time);
	}

	/** The bytes as an unsigned little-endian number (the first four at most). */
	private static int decimal(byte[] data) {
		int number = 0;
		// Walks from the highest of the first four bytes down to index 0, shifting left by 8 each
		// time. For {0x01, 0x02}: i=1 gives 0x02, then i=0 gives 0x0201 = 513. Null or empty input
		// gives 0, and bytes past the fourth are ignored.
		for (int i = data == null ? -1 : Math.min(data.length, 4) - 1; i >= 0; i--)
			number = number << 8 | data[i] & 0xff;
		return number;
	}

	private static String hex(byte[] data) {
		// Two upper-case digits per byte after a 0x prefix: {0x0A, 0xFF} becomes 0x0AFF, and null
		// or empty input gives just 0x.
		StringBuilder builder = new StringBuilder("0x");
		if (data != null)
			for (byte b : data)
				builder.append(String.format("%02X", b));
		return builder.toString();
	}
}
