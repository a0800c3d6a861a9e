/*
 * Fills a list with contact display names from the phones data table, sorted by sort key. A tap
 * reserves a new background file name and asks the start screen to crop a picture into it. When
 * the crop is done, onImageFixed stores a RecordItem linking the contact name to that file.
 * contactName and fileName carry the tapped contact from onItemClick to onImageFixed, so they
 * always hold the latest tap.
 */
package com.ai.selfdomcall;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.File;

/**
 * Second page of the start screen: the contacts; a tap crops a picture that becomes that
 * contact's call background.
 */
final class ContactPanel implements AdapterView.OnItemClickListener {
	final StartActivity activity;
	ArrayAdapter<String> adapter;
	String contactName;
	String fileName;

	ContactPanel(StartActivity activity, RelativeLayout layout) {
		this.activity = activity;
		adapter = new ArrayAdapter<String>(activity, R.layout.list_item, R.id.location_text);
		ListView listView = new ListView(activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		layout.addView(listView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		Cursor cursor = activity.getContentResolver().query(Uri.parse("content://com.android.contacts/data/phones"),
				new String[] { "display_name" }, null, null, "sort_key COLLATE LOCALIZED asc");
		if (cursor != null) {
			// The phones table has one row per number, so a contact with several numbers comes
			// back as consecutive rows with the same name, and comparing with the previous name
			// drops these repeats. For example, rows A, A, B add A and B. Only adjacent repeats
			// are dropped.
			String last = "";
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				if (name != null && name.length() > 0 && !name.equals(last))
					adapter.add(name);
				// last is updated even for a null or empty name, so the next name is compared with
				// that row and not with the name before it.
				last = name;
			}
			cursor.close();
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = BgManagerActivity.getNextFileName();
		// A null name means no file name could be reserved; the tap then only shows a toast and
		// leaves the earlier contact and file untouched.
		if (name == null) {
			AppUtils.showToast(activity, "sdcard错误，无法添加");
			return;
		}
		contactName = adapter.getItem(position);
		fileName = name;
		activity.openImageFix(1, TuyaImageManager.TUYA_PATH + name);
	}

	/** The crop came back: its picture is saved as the contact's background. */
	void onImageFixed() {
		// Without the cropped file there is nothing to record, so the method returns without a
		// message.
		if (!new File(TuyaImageManager.TUYA_PATH + fileName).exists())
			return;
		RecordItem item = new RecordItem();
		item.name = contactName;
		// Drops as many trailing characters as BgManagerActivity.EX has, so the record keeps the
		// name without that suffix.
		item.filename = fileName.substring(0, fileName.length() - BgManagerActivity.EX.length());
		if (RecordHelper.updateRecord(activity, item))
			AppUtils.showToast(activity, contactName + "的炫图已保存");
	}

	/** Nothing of this page closes with back. */
	boolean handleBackKey() {
		return false;
	}

	void release() {
		adapter.clear();
	}
}
