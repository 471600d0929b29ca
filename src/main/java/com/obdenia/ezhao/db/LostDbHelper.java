/*
 * Defines lost_tb, a record of where devices were lost, keyed on the time string so that each time
 * value is stored once. onUpgrade drops and recreates the table, discarding its rows.
 */
package com.obdenia.ezhao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LostDbHelper extends SQLiteOpenHelper {

	public LostDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS lost_tb(_id integer,"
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
		db.execSQL("DROP TABLE IF EXISTS lost_tb");
		onCreate(db);
	}

}
