/*
 * Defines the devices_tb table and rebuilds it on upgrade, with device_address as the primary key
 * so that each address can be stored only once.
 */
package com.obdenia.ezhao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DeviceDbHelper extends SQLiteOpenHelper {

	public DeviceDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS devices_tb(_id integer,"
				+ "device_name varchar," + "device_address varchar primary key,"
				+ "device_icon varchar)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping the table discards every stored device, and only this table is dropped.
		db.execSQL("DROP TABLE IF EXISTS devices_tb");
		onCreate(db);
	}

}
