package com.ai.selfdomcall;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on an app opens it when it is installed, and otherwise asks whether to download it; the
 * tapped row is kept in reserved.
 */
final class AppItemClickListener implements AdapterView.OnItemClickListener {
	final MyAppActivity activity;

	AppItemClickListener(MyAppActivity activity) {
		this.activity = activity;
	}

	/**
	 * Any version code above 0 counts as installed; then the row only launches the app, or does
	 * nothing when it has no launch intent.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String[] item = (String[]) activity.items.get(position);
		if (activity.getVersionCode(item[AppLoader.PACKAGE]) > 0) {
			Intent launch = activity.getPackageManager().getLaunchIntentForPackage(item[AppLoader.PACKAGE]);
			if (launch != null)
				activity.startActivity(launch);
			return;
		}
		// While a download runs, taps on other apps are ignored.
		if (activity.downloadTask != null)
			return;
		// ConfirmClickListener downloads the app at this position.
		activity.reserved = position;
		activity.setState(0);
	}
}
