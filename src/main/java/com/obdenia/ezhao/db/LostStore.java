/*
 * Keeps lost-device records from lost_tb in a static lostItems list that every instance shares.
 * open must run first to set the database and context. addLostItem writes to the table and appends
 * on success, loadLostByAddress clears and refills the list from a distinct query, and
 * deleteLostItem removes rows by _id and one list entry by position.
 */
package com.obdenia.ezhao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.obdenia.ezhao.model.LostRecord;

import java.util.ArrayList;

public class LostStore {

	private SQLiteDatabase database;
	private LostDbHelper helper;
	private Context context;
	private static String databaseName = "devices.db";
	private static int databaseVersion = 1;
	public static ArrayList<LostRecord> lostItems = new ArrayList<LostRecord>();
	private Cursor cursor;

	public LostStore() {
	}

	public Boolean addLostItem(Integer id, String name, String address,
			String location, String latitude, String longitude, String time) {
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("device_name", name);
		values.put("device_address", address);
		values.put("address", location);
		values.put("latitude", latitude);
		values.put("lontitude", longitude);
		values.put("time", time);
		// A duplicate time makes insert return -1. The record is then not added to lostItems, and
		// the method returns false and shows no toast.
		long rowId = database.insert("lost_tb", "device_name",
				values);
		LostRecord record = new LostRecord();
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
			lostItems.add(record);
			Toast.makeText(context, "丢失数据已保存！", Toast.LENGTH_SHORT).show();
			return true;
		}
	}

	/**
	 * i is one-based: for example, i = 3 removes index 2. The id argument alone decides which
	 * table rows are deleted.
	 */
	public void deleteLostItem(int i, int id) {
		database.delete("lost_tb", "_id=" + id, null);
		lostItems.remove(i - 1);
	}

	public void open(Context c) {
		context = c;
		try {
			helper = new LostDbHelper(c, databaseName, null, databaseVersion);
			database = helper.getWritableDatabase();
			// This makes sure lost_tb exists inside the shared devices.db even when another
			// store's helper created the file first.
			helper.onCreate(database);
		} catch (IllegalArgumentException e) {
		}
	}

	public void loadLostByAddress(String address) {
		lostItems.clear();
		// An empty address loads every row. Any other address matches as a substring: for example,
		// "AB" becomes "%AB%".
		String where = address.length() > 0 ? "device_address like ?" : "";
		String[] whereArgs = address.length() > 0 ? new String[] { "%"
				+ address + "%" } : null;
		if ("".equals(where))
			where = null;
		cursor = database.query(true, "lost_tb", new String[] { "_id",
				"device_name", "device_address", "address", "latitude",
				"lontitude", "time" }, where, whereArgs, null, null, null, null);
		if (cursor.moveToFirst()) {
			// Reading stops at the first row whose device_name is null.
			while (!cursor.isAfterLast() && cursor.getString(1) != null) {
				LostRecord record = new LostRecord();
				record.setId(cursor.getString(0));
				record.setDeviceName(cursor.getString(1));
				record.setDeviceAddress(cursor.getString(2));
				record.setAddress(cursor.getString(3));
				record.setLatitude(cursor.getString(4));
				record.setLongitude(cursor.getString(5));
				record.setTime(cursor.getString(6));
				lostItems.add(record);
				cursor.moveToNext();
			}
		}
		// The cursor can be closed once every row has been copied into lostItems.
		cursor.close();
	}
}
