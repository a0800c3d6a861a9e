/*
 * Maps rows of RecordDB's user_head table to RecordItem through static methods. init lazily
 * creates one RecordDB on the first call and keeps it. Every public method calls init, opens the
 * database, runs one query or change and closes it before returning. getRecord and deleteRecord
 * select by _id, while queryRecord and updateRecord select by name.
 */
package com.ai.selfdomcall;

import static com.ai.selfdomcall.RecordDB.KEY_FILENAME;
import static com.ai.selfdomcall.RecordDB.KEY_ID;
import static com.ai.selfdomcall.RecordDB.KEY_NAME;
import static com.ai.selfdomcall.RecordDB.TABLE_NAME;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

public final class RecordHelper
{
	/**
	 * Built from the first Context passed in; later contexts are not used for it.
	 */
	private static RecordDB mDB;
	
	private static void init(Context parent)
	{
		if (mDB == null)
		{
			mDB = new RecordDB(parent);
		}
	}
	
	/**
	 * Rows come newest first by _id. An empty table gives an empty list, and null comes back only
	 * when the query returns no cursor.
	 */
	public static List<RecordItem> queryAllRecord(Context parent)
	{
		init(parent);
		SQLiteDatabase db = mDB.getReadableDatabase();
		
		String orderby = KEY_ID + " desc";
		Cursor cur = db.query(TABLE_NAME, null, null, null, null, null, orderby);
		
		List<RecordItem> records = null;
		
		if (cur != null)
		{
			records = new LinkedList<RecordItem>();
			
			if (cur.moveToFirst())
			{
				while (!cur.isAfterLast())
				{
					RecordItem record = new RecordItem();
					
					record.id = getInt(cur, KEY_ID);
					record.name = getString(cur, KEY_NAME);
					record.filename = getString(cur, KEY_FILENAME);
					
					records.add(record);
					
					cur.moveToNext();
				}
			}
			
			cur.close();
		}
		
		db.close();
		
		return records;
	}
	
	public static RecordItem getRecord(Context parent, int id)
	{
		init(parent);
		SQLiteDatabase db = mDB.getReadableDatabase();
		
		String selection = KEY_ID + " = ?";
		String[] selectionArgs = new String[] { id + "" };

		String orderby = KEY_ID + " desc";
		Cursor cur = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, orderby);
		
		RecordItem record = null;
		
		if (cur != null)
		{
			if (cur.getCount() != 0 && cur.moveToFirst())
			{
				record = new RecordItem();

				record.id = getInt(cur, KEY_ID);
				record.name = getString(cur, KEY_NAME);
				record.filename = getString(cur, KEY_FILENAME);
			}
			
			cur.close();
		}
		
		db.close();
		
		return record;
	}

	public static boolean addRecord(Context parent, RecordItem record)
	{
		init(parent);
		SQLiteDatabase db = mDB.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, record.name);
		values.put(KEY_FILENAME, record.filename);

		long id = db.insert(TABLE_NAME, null, values);
		
		db.close();
		
		// insert returns -1 on failure, so true means a row was written.
		return id != -1;
	}
	
	public static RecordItem queryRecord(Context parent, String key)
	{
		init(parent);
		SQLiteDatabase db = mDB.getReadableDatabase();
		
		String selection = KEY_NAME + " = ?";
		String[] selectionArgs = new String[] { key };

		// No ordering is given, so when several rows share the name, SQLite decides which one is
		// returned.
		Cursor cur = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
		
		RecordItem record = null;
		
		if (cur != null)
		{
			if (cur.getCount() != 0 && cur.moveToFirst())
			{
				record = new RecordItem();

				record.id = getInt(cur, KEY_ID);
				record.name = getString(cur, KEY_NAME);
				record.filename = getString(cur, KEY_FILENAME);
			}
			
			cur.close();
		}
		
		db.close();
		
		return record;
	}
	
	// 目前记录只以name为单键值。如果有多值，应该另开方法处理
	public static boolean updateRecord(Context parent, RecordItem record)
	{
		init(parent);
		SQLiteDatabase db = mDB.getWritableDatabase();
		
		String whereClause = KEY_NAME + " = ?";
		String[] whereArgs = new String[] { record.name };

		ContentValues values = new ContentValues();
		values.put(KEY_NAME, record.name);
		values.put(KEY_FILENAME, record.filename);

		// Every row with this name is rewritten. If no row has the name, count is 0 and the record
		// is inserted instead, so the call acts as an upsert.
		int count = db.update(TABLE_NAME, values, whereClause, whereArgs);
		
		// The database is closed before addRecord, which opens it again through the same helper.
		db.close();
	
		return count > 0 ? true : addRecord(parent, record);
	}
	
	public static void deleteRecord(Context parent, RecordItem record)
	{
		init(parent);
		SQLiteDatabase db = mDB.getWritableDatabase();
		
		String whereClause = KEY_ID + " = ?";
		String[] whereArgs = new String[] { record.id + "" };

		db.delete(TABLE_NAME, whereClause, whereArgs);
		
		db.close();
	}
	
	private static int getInt(Cursor cur, String key)
	{
		// Columns are found by name because every query here selects all columns rather than a
		// fixed list.
		return cur.getInt(cur.getColumnIndex(key));
	}
	
	private static String getString(Cursor cur, String key)
	{
		return cur.getString(cur.getColumnIndex(key));
	}
	
	private RecordHelper() {}
}
