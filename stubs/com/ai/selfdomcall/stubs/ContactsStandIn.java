package com.ai.selfdomcall.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
 * lacks. It keeps the rows inserted into it (display_name, data1 = the number, sort_key) and
 * answers the app's two kinds of query: data/phones, optionally with "data1 = ?" and a sort_key
 * order, and phone_lookup/NUMBER, which matches numbers that end alike, as a phone does.
 */
public class ContactsStandIn extends ContentProvider {
	public static final String AUTHORITY = "com.android.contacts";

	private final List<ContentValues> rows = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		if (row.getAsString("sort_key") == null)
			row.put("sort_key", row.getAsString("display_name"));
		synchronized (rows) {
			rows.add(row);
			return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<ContentValues> found = new ArrayList<ContentValues>();
		List<String> segments = uri.getPathSegments();
		synchronized (rows) {
			for (ContentValues row : rows) {
				String number = row.getAsString("data1");
				if (segments.get(0).equals("phone_lookup")) {
					if (sameNumber(number, segments.get(1)))
						found.add(row);
				} else if (selection == null || number.equals(selectionArgs[0])) {
					found.add(row);
				}
			}
		}
		if (sortOrder != null && sortOrder.startsWith("sort_key")) {
			Collections.sort(found, new Comparator<ContentValues>() {
				public int compare(ContentValues a, ContentValues b) {
					return a.getAsString("sort_key").compareToIgnoreCase(b.getAsString("sort_key"));
				}
			});
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : found) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++)
				values[i] = row.get(projection[i]);
			cursor.addRow(values);
		}
		return cursor;
	}

	/** Numbers are the same when, digits only, one ends with the other and both have 7 or more. */
	static boolean sameNumber(String a, String b) {
		a = a.replaceAll("[^0-9]", "");
		b = b.replaceAll("[^0-9]", "");
		if (a.length() < 7 || b.length() < 7)
			return a.equals(b);
		return a.endsWith(b) || b.endsWith(a);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes nothing and always reports 0 rows in this stub, unlike the real contacts
		// provider, which removes matching rows.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Changes nothing here, whereas the real provider updates matching rows.
		return 0;
	}
}
