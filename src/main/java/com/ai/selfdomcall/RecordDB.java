/*
 * Defines the SQLite schema for per-name image records: database "contact" holds table user_head
 * with an autoincrement _id and text columns name and filename. onCreate builds the table inside a
 * transaction, and onUpgrade does nothing.
 */
package com.ai.selfdomcall;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class RecordDB extends SQLiteOpenHelper
{
	public static final int DB_VERSION = 1;
	public static final String DB_NAME = "contact";
	
	public static final String TABLE_NAME = "user_head";

	public static final String KEY_ID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_FILENAME = "filename";
	
	public RecordDB(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}

	public void onCreate(SQLiteDatabase db)
	{
		db.beginTransaction();
		String sql = "create table %s (%s integer primary key autoincrement, %s text,%s text)";
		db.execSQL(String.format(sql, TABLE_NAME, KEY_ID, KEY_NAME, KEY_FILENAME));
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
