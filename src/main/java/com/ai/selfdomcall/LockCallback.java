package com.ai.selfdomcall;

/**
 * Told by LockListen when the screen goes off.
 */
interface LockCallback {
	void onScreenOff();
}
