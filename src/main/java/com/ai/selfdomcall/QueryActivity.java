/*
 * Keeps the typed number only as numberText's text: each click reads it first, then a digit key
 * appends, delete drops the last character, and query looks the number up through a LocationTool
 * created for that call. Every button shares one listener, the activity itself, which tells them
 * apart by view id. An empty number gets a prompt instead of a lookup, and an empty lookup result
 * gets a fallback text.
 */
package com.ai.selfdomcall;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Keypad for a number and the place it belongs to.
 */
public class QueryActivity extends Activity implements View.OnClickListener {
	/**
	 * The index is the digit a key appends, so the order must stay zero to nine: R.id.three sits
	 * at index 3 and appends "3".
	 */
	static final int[] keyIds = { R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four,
			R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine };

	TextView numberText, resultText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.query).setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		for (int id : keyIds)
			findViewById(id).setOnClickListener(this);
		numberText = (TextView) findViewById(R.id.number_text);
		resultText = (TextView) findViewById(R.id.result_text);
	}

	public void onClick(View v) {
		String number = numberText.getText().toString();
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.query) {
			query(number);
		} else if (id == R.id.delete) {
			// The length check keeps substring from getting -1 on an empty field.
			if (number.length() > 0)
				numberText.setText(number.substring(0, number.length() - 1));
		} else {
			for (int i = 0; i < keyIds.length; i++)
				if (keyIds[i] == id)
					numberText.setText(number + i);
		}
	}

	void query(String number) {
		if (number.length() == 0) {
			resultText.setText("请输入号码");
			return;
		}
		String location = LocationTool.createQuery(this).getLocation(number, true, true);
		resultText.setText(location.length() > 0 ? location : "未知归属地");
	}
}
