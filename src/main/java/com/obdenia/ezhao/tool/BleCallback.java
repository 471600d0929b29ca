package com.obdenia.ezhao.tool;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.List;

/**
 * The events of one connection, as BleConnectionManager reports them. They may arrive on the
 * Bluetooth thread, so a screen posts its work back to the UI thread.
 */
public interface BleCallback {

	/**
	 * Service discovery starts right after this is reported, and RSSI polling starts a second
	 * later.
	 */
	void onGattConnected(BluetoothGatt gatt, BluetoothDevice device);

	/**
	 * RSSI polling has already been stopped when this arrives.
	 */
	void onGattDisconnected(BluetoothGatt gatt, BluetoothDevice device);

	/**
	 * Only successful RSSI reads, in dBm, about once a second while connected.
	 */
	void onRssiChanged(BluetoothGatt gatt, BluetoothDevice device, int value);

	/** All services of the device, once discovery is done. */
	void onServicesDiscovered(BluetoothGatt gatt, BluetoothDevice device, List services);

	/** The characteristics of the service just selected. */
	void onServiceCharacteristics(BluetoothGatt gatt, BluetoothDevice device,
			BluetoothGattService service, List characteristics);

	/** A characteristic was read; its value follows with onCharacteristicRead. */
	void onCharacteristicChanged(BluetoothGatt gatt, BluetoothDevice device,
			BluetoothGattService service, BluetoothGattCharacteristic characteristic);

	/** A value arrived (read or notified): its decimal value, bytes and time. */
	void onCharacteristicRead(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
			BluetoothGattCharacteristic characteristic, int value, byte[] data, String time);

	/** The raw bytes of a notification. */
	void onDeviceData(BluetoothDevice device, int value, byte[] data);

	/**
	 * Only for writes that ended with GATT_SUCCESS; onCharacteristicText follows with the hex.
	 */
	void onCharacteristicWrite(BluetoothGatt gatt, BluetoothDevice device,
			BluetoothGattService service, BluetoothGattCharacteristic characteristic);

	/** The hex text of a write the device accepted. */
	void onCharacteristicText(BluetoothGatt gatt, BluetoothDevice device,
			BluetoothGattService service, BluetoothGattCharacteristic characteristic, String text);

	/** The hex text of a write that failed. */
	void onCharacteristicWriteText(BluetoothGatt gatt, BluetoothDevice device,
			BluetoothGattService service, BluetoothGattCharacteristic characteristic, String text);
}
