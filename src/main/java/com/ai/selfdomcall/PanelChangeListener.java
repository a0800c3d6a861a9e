package com.ai.selfdomcall;

/**
 * The page shown becomes the selected tab.
 */
final class PanelChangeListener implements PanelListener {
	final StartActivity activity;

	PanelChangeListener(StartActivity activity) {
		this.activity = activity;
	}

	/**
	 * Called only after a scroll has settled, so the tab marks the page actually shown.
	 */
	public void onPanelChanged(int index) {
		activity.selectedTab = index;
		activity.updateTabs();
	}
}
