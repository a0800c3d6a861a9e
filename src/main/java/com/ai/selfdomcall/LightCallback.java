/*
 * Sets LightActivity's shared isOn flag only on success and shows a toast either way; on failure
 * isOn is left as it was.
 */
package com.ai.selfdomcall;

/**
 * Hears from LightController whether the torch came on.
 */
final class LightCallback {
	final LightActivity activity;

	LightCallback(LightActivity activity) {
		this.activity = activity;
	}

	void onResult(boolean on) {
		if (on) {
			LightActivity.isOn = true;
			AppUtils.showToast(activity.getApplicationContext(), "已开启");
		} else {
			AppUtils.showToast(activity.getApplicationContext(), "开启失败，找不到闪光灯");
		}
	}
}
