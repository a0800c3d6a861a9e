/*
 * Builds the page in code inside the given layout: a phone-type field, a button and a result line
 * stacked vertically. The button trims the field and passes it to query. query answers from the
 * LocationTool created once in the constructor, with the same empty-input and empty-result texts
 * as QueryActivity. release clears that tool, so query must not run after release.
 */
package com.ai.selfdomcall;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Third page of the start screen: a number and the place it belongs to.
 */
final class QueryPanel {
	final StartActivity activity;
	LocationTool locationTool;
	EditText numberView;
	TextView resultView;

	QueryPanel(StartActivity activity, RelativeLayout layout) {
		this.activity = activity;
		locationTool = LocationTool.createQuery(activity);
		// 16 dp in pixels, used as padding all round; the button's vertical padding is half of it.
		int pad = (int) (16 * activity.density);
		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setPadding(pad, pad, pad, pad);
		numberView = new EditText(activity);
		numberView.setHint("输入号码");
		numberView.setInputType(InputType.TYPE_CLASS_PHONE);
		numberView.setTextColor(0xffffffff);
		TextView button = new TextView(activity);
		button.setText("查询");
		button.setTextColor(0xffffffff);
		button.setTextSize(16);
		button.setPadding(pad, pad / 2, pad, pad / 2);
		button.setBackgroundColor(0xff1BA1E2);
		resultView = new TextView(activity);
		resultView.setTextColor(0xffffffff);
		resultView.setTextSize(18);
		resultView.setPadding(0, pad, 0, 0);
		box.addView(numberView);
		box.addView(button);
		box.addView(resultView);
		layout.addView(box, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimming makes input of only spaces count as empty in query.
				query(numberView.getText().toString().trim());
			}
		});
	}

	void query(String number) {
		if (number.length() == 0) {
			resultView.setText("请输入号码");
			return;
		}
		String location = locationTool.getLocation(number, true, true);
		resultView.setText(location.length() > 0 ? location : "未知归属地");
	}

	void release() {
		locationTool = null;
	}
}
