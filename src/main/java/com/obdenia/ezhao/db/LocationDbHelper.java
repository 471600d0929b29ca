/*
 * Defines location_tb, a history of device positions keyed on the time string, so two records with
 * the same time cannot both be stored. onUpgrade drops and recreates the table, which loses its
 * rows.
 */
package com.obdenia.ezhao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocationDbHelper extends SQLiteOpenHelper {

	public LocationDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS location_tb(_id integer,"
                + "device_name varchar," 
                + "device_address varchar,"
                + "address varchar,"
                + "latitude varchar,"
                + "lontitude varchar,"
				+ "time varchar primary key)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS location_tb");
		onCreate(db);
	}

}
