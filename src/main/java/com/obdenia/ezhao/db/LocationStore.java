package com.obdenia.ezhao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.obdenia.ezhao.model.LocationRecord;

import java.util.ArrayList;

/**
 * Wraps location_tb in the same devices.db file that the other stores use, and keeps results in
 * the shared static locations list.
 */
public class LocationStore {

	private SQLiteDatabase database;
	private LocationDbHelper helper;
	private Context context;
	private static String databaseName = "devices.db";
	private static int databaseVersion = 1;
	public static ArrayList locations = new ArrayList();
	private Cursor cursor;

	public LocationStore() {
	}

	public Boolean addLocation(Integer id, String name, String address,
			String location, String latitude, String lontitude, String time) {
		ContentValues ContentValues = new ContentValues();
		ContentValues.put("_id", id);
		ContentValues.put("device_name", name);
		ContentValues.put("device_address", address);
		ContentValues.put("address", location);
		ContentValues.put("latitude", latitude);
		ContentValues.put("lontitude", lontitude);
		ContentValues.put("time", time);
		// On a duplicate time the insert returns -1; the record is then not appended to locations,
		// and no toast is shown.
		Long cdate = database.insert("location_tb", "device_name",
				ContentValues);
		LocationRecord l = new LocationRecord();
		l.setId(cdate + "");
		l.setDeviceName(name);
		l.setDeviceAddress(address);
		l.setAddress(location);
		l.setLatitude(latitude);
		l.setLongitude(lontitude);
		l.setTime(time);
		if (cdate == -1) {
			return false;
		} else {
			locations.add(l);
			Toast.makeText(context, "定位成功！", Toast.LENGTH_SHORT).show();
			return true;
		}
	}

	/**
	 * i is a 1-based list position and id is the row id. For example, i=1 removes
	 * locations.get(0).
	 */
	public void deleteLocation(int i, int id) {
		database.delete("location_tb", "_id=" + id, null);
		locations.remove(i - 1);
	}

	/**
	 * open must run first. The direct onCreate call is needed because the shared devices.db is at
	 * version 1 whichever helper opened it first, so this helper's own onCreate might never run.
	 */
	public void open(Context c) {
		context = c;
		try {
			helper = new LocationDbHelper(c, databaseName, null, databaseVersion);
			database = helper.getWritableDatabase();
			helper.onCreate(database);
		} catch (IllegalArgumentException e) {
		}
	}

	public void loadLocationsByAddress(String address) {
		locations.removeAll(locations);
		// An empty address returns all rows. Otherwise it is a partial match on device_address.
		String where = address.length() > 0 ? "device_address like ?" : "";
		String[] whereArgs = address.length() > 0 ? new String[] { "%"
				+ address + "%" } : null;
		if ("".equals(where))
			where = null;
		cursor = database.query(true, "location_tb", new String[] { "_id",
				"device_name", "device_address", "address", "latitude",
				"lontitude", "time" }, where, whereArgs, null, null, null, null);
		if (cursor.moveToFirst()) {
			// Loading stops early at the first row whose device_name is null.
			while (!cursor.isAfterLast() && cursor.getString(1) != null) {
				LocationRecord l = new LocationRecord();
				l.setId(cursor.getString(0));
				l.setDeviceName(cursor.getString(1));
				l.setDeviceAddress(cursor.getString(2));
				l.setAddress(cursor.getString(3));
				l.setLatitude(cursor.getString(4));
				l.setLongitude(cursor.getString(5));
				l.setTime(cursor.getString(6));
				locations.add(l);
				cursor.moveToNext();
			}
		}
	}
}
