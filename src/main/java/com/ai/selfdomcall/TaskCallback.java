package com.ai.selfdomcall;

/**
 * The notice's button: asks for the overlay permission and closes the notice.
 */
final class TaskCallback implements Runnable {
	final StartActivity activity;

	TaskCallback(StartActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.requestOverlayPermission();
		// noticeDialog must already be set when this runs.
		activity.noticeDialog.dismiss();
	}
}
