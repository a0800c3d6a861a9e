package com.ai.selfdomcall;

import android.view.View;

/**
 * Closes the help screen.
 */
final class HelpBackClickListener implements View.OnClickListener {
	final MyHelpActivity activity;

	HelpBackClickListener(MyHelpActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
