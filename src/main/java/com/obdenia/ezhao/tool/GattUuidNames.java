/*
 * Maps full 128-bit UUID strings to readable names for a fixed set of standard GATT services and
 * characteristics. Both maps are filled once in a static block from 16-bit ids and only read after
 * that. A lookup that misses returns its own argument, so callers can always display the result.
 */
package com.obdenia.ezhao.tool;

import java.util.HashMap;

/**
 * Names of the standard GATT services and characteristics, keyed by the lower-case UUID string.
 * An unknown UUID is shown as itself.
 */
public class GattUuidNames {

	/**
	 * Filled once in the static block and only read after that, so lookups need no locking.
	 */
	private static final HashMap<String, String> services = new HashMap<String, String>();
	private static final HashMap<String, String> characteristics = new HashMap<String, String>();

	static {
		service("1800", "Generic Access");
		service("1801", "Generic Attribute");
		service("1802", "Immediate Alert");
		service("1803", "Link Loss");
		service("1804", "Tx Power");
		service("1805", "Current Time Service");
		service("1809", "Health Thermometer");
		service("180a", "Device Information");
		service("180d", "Heart Rate");
		service("180f", "Battery Service");
		service("1811", "Alert Notification Service");
		service("1812", "Human Interface Device");
		service("1813", "Scan Parameters");

		characteristic("2a00", "Device Name");
		characteristic("2a01", "Appearance");
		characteristic("2a02", "Peripheral Privacy Flag");
		characteristic("2a03", "Reconnection Address");
		characteristic("2a04", "Peripheral Preferred Connection Parameters");
		characteristic("2a05", "Service Changed");
		characteristic("2a06", "Alert Level");
		characteristic("2a07", "Tx Power Level");
		characteristic("2a19", "Battery Level");
		characteristic("2a1c", "Temperature Measurement");
		characteristic("2a23", "System ID");
		characteristic("2a24", "Model Number String");
		characteristic("2a25", "Serial Number String");
		characteristic("2a26", "Firmware Revision String");
		characteristic("2a27", "Hardware Revision String");
		characteristic("2a28", "Software Revision String");
		characteristic("2a29", "Manufacturer Name String");
		characteristic("2a2a", "IEEE 11073-20601 Regulatory Certification Data List");
		characteristic("2a2b", "Current Time");
		characteristic("2a37", "Heart Rate Measurement");
		characteristic("2a38", "Body Sensor Location");
		characteristic("2a4d", "Report");
		characteristic("2a50", "PnP ID");
	}

	private static void service(String id, String name) {
		// Puts the 16-bit id into the Bluetooth base UUID: "180f" becomes
		// 0000180f-0000-1000-8000-00805f9b34fb, which maps to Battery Service.
		services.put("0000" + id + "-0000-1000-8000-00805f9b34fb", name);
	}

	private static void characteristic(String id, String name) {
		characteristics.put("0000" + id + "-0000-1000-8000-00805f9b34fb", name);
	}

	public static String getServiceName(String uuid) {
		String name = services.get(uuid);
		// The match is exact, so an upper-case UUID string misses and comes back unchanged. A null
		// argument also misses, and null is returned.
		return name == null ? uuid : name;
	}

	public static String getCharacteristicName(String uuid) {
		String name = characteristics.get(uuid);
		return name == null ? uuid : name;
	}
}
