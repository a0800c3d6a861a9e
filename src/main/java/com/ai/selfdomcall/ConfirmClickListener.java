package com.ai.selfdomcall;

import android.view.View;

/**
 * The dialog's button: confirmed, the download of the chosen app starts; while it runs, it is
 * cancelled.
 */
final class ConfirmClickListener implements View.OnClickListener {
	final MyAppActivity activity;

	ConfirmClickListener(MyAppActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// The progress is reset before the state changes, so the dialog does not show the last
		// download's percent.
		if (activity.state == 0) {
			activity.downloadProgress = 0;
			activity.setState(1);
			activity.downloadTask = new DownloadTask(activity, (String[]) activity.items.get(activity.reserved));
			activity.downloadTask.start();
		} else if (activity.downloadTask != null) {
			// The cancelled thread deletes its partial file and sends no message; clearing the
			// field lets a new download start.
			activity.downloadTask.cancelled = true;
			activity.downloadTask = null;
			activity.state = 0;
			activity.dialogLayout.setVisibility(View.GONE);
		}
	}
}
