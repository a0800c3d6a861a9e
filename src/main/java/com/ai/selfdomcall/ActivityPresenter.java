/*
 * Routes taps on the six rows of the tools screen, by view id, to MoreActivity's shortcut, popup,
 * device-admin and light-lock actions; one listener serves all the rows.
 */
package com.ai.selfdomcall;

import android.view.View;

/**
 * The rows of the tools screen: shortcuts, colours, admin and light lock mode.
 */
final class ActivityPresenter implements View.OnClickListener {
	final MoreActivity activity;

	ActivityPresenter(MoreActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.set_item1) {
			MoreActivity.createShortcut(activity, 0);
		} else if (id == R.id.set_item2) {
			activity.popupPanel.show(PanelCallback.LIGHT);
		} else if (id == R.id.set_item3) {
			// isAdmin decides the direction. When it is set, admin is removed and the check view
			// is updated at once. Otherwise only the request is started, and isAdmin is left
			// unchanged here.
			if (activity.isAdmin) {
				LockScreen.removeAdmin(activity.getApplicationContext());
				activity.isAdmin = false;
				activity.updateAdminCheckView();
			} else {
				LockScreen.startAdminRequest(activity);
			}
		} else if (id == R.id.set_item4) {
			MoreActivity.createShortcut(activity, 1);
		} else if (id == R.id.set_item5) {
			activity.popupPanel.show(PanelCallback.LOCK);
		} else if (id == R.id.set_item6) {
			// The flag is flipped, saved, and then the check view is redrawn from it.
			activity.lockLightMode = !activity.lockLightMode;
			activity.savePreferences();
			activity.updateLightModeCheckView();
		}
	}
}
