/*
 * Shows the about layout and closes the screen when its back button is tapped; it keeps no state
 * of its own.
 */
package com.ai.selfdomcall;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The version and the texts about the app.
 */
public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
