/*
 * Caches bound devices from devices_tb in a static list that every instance shares. open must run
 * first, because it sets the database and context that the other methods use. Each load method
 * clears the list and refills it from a query, while addDevice and deleteDevice change the table
 * and the list together. The same devices.db file also holds the location and lost tables.
 */
package com.obdenia.ezhao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.obdenia.ezhao.bean.DeviceItem;

import java.util.ArrayList;

public class DeviceStore {

	private SQLiteDatabase database;
	private DeviceDbHelper helper;
	private Context context;
	private static String databaseName = "devices.db";
	private static int databaseVersion = 1;
	/**
	 * Because this list is static, a load or add through any instance replaces or extends the one
	 * list that all callers read.
	 */
	public static ArrayList<DeviceItem> devices = new ArrayList<DeviceItem>();
	private Cursor cursor;

	public DeviceStore() {
	}

	public Boolean addDevice(Integer id, String name, String address,
			String icon) {
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("device_name", name);
		values.put("device_address", address);
		values.put("device_icon", icon);
		// The insert returns -1 when the address already exists, since device_address is the
		// primary key. The device_name null-column hack has no effect because values always holds
		// four entries.
		long rowId = database.insert("devices_tb", "device_name", values);
		DeviceItem device = new DeviceItem();
		// The cached item's id is the rowid that insert returns, not the id argument, while the
		// load methods read the _id column.
		device.setId(rowId + "");
		device.setDeviceName(name);
		device.setDeviceAddress(address);
		device.setDeviceIcon(icon);
		if (rowId == -1) {
			Toast.makeText(context, "防丢器已绑定！", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			devices.add(device);
			Toast.makeText(context, "防丢器绑定成功！", Toast.LENGTH_SHORT).show();
			return true;
		}
	}

	public void loadDevices() {
		devices.clear();
		cursor = database.query("devices_tb", null, null, null, null, null,
				"_id ASC");
		if (cursor.moveToFirst()) {
			// Loading stops at the first row whose device_name is null, so any later rows are not
			// cached.
			while (!cursor.isAfterLast() && cursor.getString(1) != null) {
				DeviceItem device = new DeviceItem();
				device.setId(cursor.getString(0));
				device.setDeviceName(cursor.getString(1));
				device.setDeviceAddress(cursor.getString(2));
				device.setDeviceIcon(cursor.getString(3));
				devices.add(device);
				cursor.moveToNext();
			}
		}
	}

	public void loadDevicesById(int id) {
		devices.clear();
		// An id of zero or below means no filter, because the empty string becomes a null where
		// clause.
		String where = id > 0 ? "_id = ?" : "";
		if ("".equals(where))
			where = null;
		cursor = database.query(true, "devices_tb", new String[] { "_id",
				"device_name", "device_address", "device_icon" }, where,
				id > 0 ? new String[] { id + "" } : null, null, null, null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast() && cursor.getString(1) != null) {
				DeviceItem device = new DeviceItem();
				device.setId(cursor.getString(0));
				device.setDeviceName(cursor.getString(1));
				device.setDeviceAddress(cursor.getString(2));
				device.setDeviceIcon(cursor.getString(3));
				devices.add(device);
				cursor.moveToNext();
			}
		}
	}

	public void open(Context c) {
		context = c;
		try {
			helper = new DeviceDbHelper(c, databaseName, null, databaseVersion);
			database = helper.getWritableDatabase();
			// Calling onCreate here makes sure devices_tb exists even when another store's helper
			// created devices.db first, since the helper runs onCreate itself only for a new file.
			helper.onCreate(database);
		} catch (IllegalArgumentException e) {
		}
	}

	public void loadDevicesByAddress(String address) {
		devices.clear();
		// A null address throws on length(), and an empty address loads every row. Any other
		// address matches as a substring: for example, "AB:CD" becomes "%AB:CD%" and matches
		// "11:AB:CD:22".
		String where = address.length() > 0 ? "device_address like ?" : "";
		String[] whereArgs = address.length() > 0 ? new String[] { "%"
				+ address + "%" } : null;
		if ("".equals(where))
			where = null;
		cursor = database.query(true, "devices_tb", new String[] { "_id",
				"device_name", "device_address", "device_icon" }, where, whereArgs,
				null, null, null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast() && cursor.getString(1) != null) {
				DeviceItem device = new DeviceItem();
				device.setId(cursor.getString(0));
				device.setDeviceName(cursor.getString(1));
				device.setDeviceAddress(cursor.getString(2));
				device.setDeviceIcon(cursor.getString(3));
				devices.add(device);
				cursor.moveToNext();
			}
		}
	}

	public boolean updateDeviceIcon(String deviceIcon, int deviceId) {
		ContentValues args = new ContentValues();
		args.put("device_icon", deviceIcon);
		// Because _id is not unique, true means exactly one row changed. Zero or several matches
		// return false, although any matching rows are still updated.
		return database.update("devices_tb", args, "_id=" + deviceId, null) == 1;
	}

	public void deleteDevice(int id) {
		database.delete("devices_tb", "_id=" + id, null);
		// Walking backwards keeps a removal from shifting entries that are not yet checked, so
		// every cached item with that id string is removed.
		for (int i = devices.size() - 1; i >= 0; i--)
			if ((id + "").equals(devices.get(i).getId())) devices.remove(i);
	}

}
