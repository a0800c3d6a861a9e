package com.ai.selfdomcall;

/**
 * Told by PanelSwitcher which page has become current.
 */
interface PanelListener {
	/**
	 * index is the page that is now current; delivered on the main looper.
	 */
	void onPanelChanged(int index);
}
