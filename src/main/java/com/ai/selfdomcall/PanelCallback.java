package com.ai.selfdomcall;

/**
 * Applies the colour chosen in the popup to the light or the lock, and saves it.
 */
final class PanelCallback {
	/**
	 * Any target other than LIGHT is treated as LOCK.
	 */
	static final int LIGHT = 0;
	static final int LOCK = 1;

	final MoreActivity activity;

	PanelCallback(MoreActivity activity) {
		this.activity = activity;
	}

	void onColorChosen(int target, int color) {
		if (target == LIGHT) {
			activity.lightColor = color;
			activity.updateLightColorView();
		} else {
			activity.lockColor = color;
			activity.updateLockColorView();
		}
		// Saved after either colour changes, so the preferences always hold both colours.
		activity.savePreferences();
	}
}
