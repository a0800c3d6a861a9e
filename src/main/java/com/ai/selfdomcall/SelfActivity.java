/*
 * Each entry is one key/value pair in the SharedPreferences file named LocationTool.SELF_PREFS:
 * the number is the key and the location is the value. After each add or delete, updateList
 * rebuilds from that file both the adapter's display rows and the parallel numbers list, sorted by
 * number. Row position therefore indexes numbers when the delete dialog is chosen. Adding a number
 * that is already stored overwrites its location, since putString replaces the key.
 */
package com.ai.selfdomcall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The user's own number locations, which LocationTool answers from before its table: add, list
 * and delete.
 */
public class SelfActivity extends Activity {
	SharedPreferences prefs;
	ArrayAdapter<String> adapter;
	/**
	 * numbers.get(i) is the key shown in row i; it stays in step with the adapter only through
	 * updateList.
	 */
	List<String> numbers = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self);
		prefs = getSharedPreferences(LocationTool.SELF_PREFS, MODE_PRIVATE);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAddDialog();
			}
		});
		adapter = new ArrayAdapter<String>(this, R.layout.list_item, R.id.location_text);
		ListView listView = (ListView) findViewById(R.id.location_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showDeleteDialog(numbers.get(position));
			}
		});
		updateList();
	}

	void updateList() {
		// TreeMap orders keys as strings, character by character: "1380" comes before "139",
		// because '8' is less than '9'.
		TreeMap<String, ?> entries = new TreeMap<String, Object>(prefs.getAll());
		// Both are cleared before refilling so they keep the same length and order.
		numbers.clear();
		adapter.clear();
		for (String number : entries.keySet()) {
			numbers.add(number);
			// The value is joined through string concatenation, two spaces after the number.
			adapter.add(number + "  " + entries.get(number));
		}
	}

	void showAddDialog() {
		View view = getLayoutInflater().inflate(R.layout.inptu_location_dialog, null);
		final EditText numberInput = (EditText) view.findViewById(R.id.input_number);
		final EditText locationInput = (EditText) view.findViewById(R.id.input_location);
		new AlertDialog.Builder(this).setTitle("添加归属地").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String number = numberInput.getText().toString().trim();
						String location = locationInput.getText().toString().trim();
						// If either trimmed field is empty, only the toast appears and nothing is
						// saved; the dialog still closes, as a positive button does by default.
						if (number.length() == 0 || location.length() == 0) {
							showToast("号码和归属地都不能为空");
							return;
						}
						// commit writes before updateList reads the file back, so the new row
						// shows at once.
						prefs.edit().putString(number, location).commit();
						updateList();
						showToast("已添加");
					}
				}).setNegativeButton("取消", null).show();
	}

	void showDeleteDialog(final String number) {
		new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("删除 " + number + " 的归属地？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Same order as adding: remove and commit, then rebuild the rows from the
						// file.
						prefs.edit().remove(number).commit();
						updateList();
					}
				}).setNegativeButton("取消", null).show();
	}

	void showToast(String tips) {
		Toast.makeText(getApplicationContext(), tips, Toast.LENGTH_SHORT).show();
	}
}
