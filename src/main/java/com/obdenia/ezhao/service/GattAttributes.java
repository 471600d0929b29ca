package com.obdenia.ezhao.service;

/**
 * GATT attributes of the NP05 tag: its key service and the characteristic that notifies the key
 * presses (and takes the commands written to the tag). Lower case, as UUID.toString() gives them.
 */
public class GattAttributes {
	/**
	 * Both use the Bluetooth base UUID; only the 16-bit part differs, ffe0 and ffe1.
	 */
	public static final String NP05_SERVICE_UUID = "0000ffe0-0000-1000-8000-00805f9b34fb";
	public static final String NP05_NOTIFY_UUID = "0000ffe1-0000-1000-8000-00805f9b34fb";
}
