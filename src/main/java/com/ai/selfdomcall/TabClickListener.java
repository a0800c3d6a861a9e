package com.ai.selfdomcall;

import android.view.View;

/**
 * A tab moves the pages to its own; the top button shows the notice.
 */
final class TabClickListener implements View.OnClickListener {
	final StartActivity activity;

	TabClickListener(StartActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.top_btn) {
			activity.showOverlayNotice();
			return;
		}
		int index = activity.tabViews.indexOf(v);
		// A view that is not in tabViews, or the tab already shown, starts no scroll.
		if (index >= 0 && index != activity.panelSwitcher.currentIndex)
			activity.panelSwitcher.animateTo(index);
	}
}
