package com.ai.selfdomcall;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hears how a save went: a saved picture ends the crop screen with RESULT_OK, a failed one is
 * shown and may be tried again.
 */
final class ImageHandler extends Handler {
	final ImageFixActivity activity;

	ImageHandler(ImageFixActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// 1 means saved; any other value is taken as a failure.
		if (msg.what == 1) {
			activity.finishWithResult(Activity.RESULT_OK);
		} else {
			AppUtils.showToast(activity.getApplicationContext(), "保存失败");
			// Clearing the task lets save start again.
			activity.saveTask = null;
		}
	}
}
