package com.obdenia.ezhao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.obdenia.ezhao.model.LostRecord;

import java.util.ArrayList;

/**
 * Wraps lost_tb in the shared devices.db file. Entries are kept in the static lostItems list,
 * which is visible to every caller.
 */
public class LostStore {

	private SQLiteDatabase database;
	private LostDbHelper helper;
	private Context context;
	private static String databaseName = "devices.db";
	private static int databaseVersion = 1;
	public static ArrayList lostItems = new ArrayList();
	private Cursor cursor;

	public LostStore() {
	}

	public Boolean addLostItem(Integer id, String name, String address,
			String location, String latitude, String lontitude, String time) {
		ContentValues ContentValues = new ContentValues();
		ContentValues.put("_id", id);
		ContentValues.put("device_name", name);
		ContentValues.put("device_address", address);
		ContentValues.put("address", location);
		ContentValues.put("latitude", latitude);
		ContentValues.put("lontitude", lontitude);
		ContentValues.put("time", time);
		// A duplicate time makes insert return -1. The record is then not added to lostItems, and
		// the method returns false and shows no toast.
		Long cdate = database.insert("lost_tb", "device_name",
				ContentValues);
		LostRecord l = new LostRecord();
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
			lostItems.add(l);
			Toast.makeText(context, "丢失数据已保存！", Toast.LENGTH_SHORT).show();
			return true;
		}
	}

	/**
	 * i is a 1-based position in lostItems, while id selects the rows to delete.
	 */
	public void deleteLostItem(int i, int id) {
		database.delete("lost_tb", "_id=" + id, null);
		lostItems.remove(i - 1);
	}

	/**
	 * Runs onCreate explicitly, because devices.db may already exist at version 1 without lost_tb.
	 */
	public void open(Context c) {
		context = c;
		try {
			helper = new LostDbHelper(c, databaseName, null, databaseVersion);
			database = helper.getWritableDatabase();
			helper.onCreate(database);
		} catch (IllegalArgumentException e) {
		}
	}

	public void loadLostByAddress(String address) {
		lostItems.removeAll(lostItems);
		// An empty address lists every lost record. Otherwise the address is matched as a
		// substring of device_address.
		String where = address.length() > 0 ? "device_address like ?" : "";
		String[] whereArgs = address.length() > 0 ? new String[] { "%"
				+ address + "%" } : null;
		if ("".equals(where))
			where = null;
		cursor = database.query(true, "lost_tb", new String[] { "_id",
				"device_name", "device_address", "address", "latitude",
				"lontitude", "time" }, where, whereArgs, null, null, null, null);
		if (cursor.moveToFirst()) {
			// Loading halts at the first row with a null device_name.
			while (!cursor.isAfterLast() && cursor.getString(1) != null) {
				LostRecord l = new LostRecord();
				l.setId(cursor.getString(0));
				l.setDeviceName(cursor.getString(1));
				l.setDeviceAddress(cursor.getString(2));
				l.setAddress(cursor.getString(3));
				l.setLatitude(cursor.getString(4));
				l.setLongitude(cursor.getString(5));
				l.setTime(cursor.getString(6));
				lostItems.add(l);
				cursor.moveToNext();
			}
		}
		cursor.close();
	}
}
