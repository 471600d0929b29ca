/*
 * Keeps position records from location_tb in a static list that all instances share. open must be
 * called first to set the database and context. addLocation writes to the table and appends to the
 * list on success, loadLocationsByAddress clears and refills the list, and deleteLocation removes
 * from both.
 */
package com.obdenia.ezhao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.obdenia.ezhao.model.LocationRecord;

import java.util.ArrayList;

public class LocationStore {

	private SQLiteDatabase database;
	private LocationDbHelper helper;
	private Context context;
	private static String databaseName = "devices.db";
	private static int databaseVersion = 1;
	public static ArrayList<LocationRecord> locations = new ArrayList<LocationRecord>();
	private Cursor cursor;

	public LocationStore() {
	}

	public Boolean addLocation(Integer id, String name, String address,
			String location, String latitude, String longitude, String time) {
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("device_name", name);
		values.put("device_address", address);
		values.put("address", location);
		values.put("latitude", latitude);
		// The longitude argument goes into the column spelled lontitude, which the query below
		// reads back.
		values.put("lontitude", longitude);
		values.put("time", time);
		// On a duplicate time the insert returns -1; the record is then not appended to locations,
		// and no toast is shown.
		long rowId = database.insert("location_tb", "device_name",
				values);
		LocationRecord record = new LocationRecord();
		// The record's id is the rowid that insert returns, not the id argument.
		record.setId(rowId + "");
		record.setDeviceName(name);
		record.setDeviceAddress(address);
		record.setAddress(location);
		record.setLatitude(latitude);
		record.setLongitude(longitude);
		record.setTime(time);
		if (rowId == -1) {
			return false;
		} else {
			locations.add(record);
			Toast.makeText(context, "定位成功！", Toast.LENGTH_SHORT).show();
			return true;
		}
	}

	/**
	 * i is the one-based position in locations, so i = 1 removes index 0, while id selects the
	 * rows to delete by _id. The two are not checked against each other.
	 */
	public void deleteLocation(int i, int id) {
		database.delete("location_tb", "_id=" + id, null);
		locations.remove(i - 1);
	}

	public void open(Context c) {
		context = c;
		try {
			helper = new LocationDbHelper(c, databaseName, null, databaseVersion);
			database = helper.getWritableDatabase();
			// This makes sure location_tb exists even when another store's helper created
			// devices.db first, since onCreate otherwise runs only for a new file.
			helper.onCreate(database);
		} catch (IllegalArgumentException e) {
		}
	}

	public void loadLocationsByAddress(String address) {
		locations.clear();
		// An empty address loads every row. Otherwise the address is a substring LIKE match: for
		// example, "AB" becomes "%AB%".
		String where = address.length() > 0 ? "device_address like ?" : "";
		String[] whereArgs = address.length() > 0 ? new String[] { "%"
				+ address + "%" } : null;
		if ("".equals(where))
			where = null;
		cursor = database.query(true, "location_tb", new String[] { "_id",
				"device_name", "device_address", "address", "latitude",
				"lontitude", "time" }, where, whereArgs, null, null, null, null);
		if (cursor.moveToFirst()) {
			// Reading stops at the first row whose device_name is null.
			while (!cursor.isAfterLast() && cursor.getString(1) != null) {
				LocationRecord record = new LocationRecord();
				record.setId(cursor.getString(0));
				record.setDeviceName(cursor.getString(1));
				record.setDeviceAddress(cursor.getString(2));
				record.setAddress(cursor.getString(3));
				record.setLatitude(cursor.getString(4));
				record.setLongitude(cursor.getString(5));
				record.setTime(cursor.getString(6));
				locations.add(record);
				cursor.moveToNext();
			}
		}
	}
}
