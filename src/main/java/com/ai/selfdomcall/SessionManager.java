package com.ai.selfdomcall;

/**
 * One session lasts from the start screen's first resume until the user leaves it; the notice is
 * shown once in it.
 */
final class SessionManager {
	/**
	 * Static, so it outlives a recreated activity; only onExit clears it.
	 */
	static boolean noticeShown;

	static void onResume(StartActivity activity) {
		if (!noticeShown) {
			noticeShown = true;
			activity.showOverlayNotice();
		}
	}

	static void onExit() {
		noticeShown = false;
	}

	private SessionManager() {}
}
