/*
 * Finishes the activity it was given on any click, whatever view was tapped.
 */
package com.ai.selfdomcall;

import android.app.Activity;
import android.view.View;

/**
 * Closes its screen.
 */
class BackClickListener implements View.OnClickListener {
	final Activity activity;

	BackClickListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
