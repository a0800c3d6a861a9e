package com.ai.selfdomcall;

import android.content.Context;
import android.content.IntentFilter;

/**
 * Watches screen on/off and unlock broadcasts and reports the first screen-off to the callback,
 * then stops listening.
 */
final class LockListen {

	private Context context;
	private IntentFilter filter = new IntentFilter();
	private boolean registered;
	private LockListen$MyLockBroadcastReceiver receiver;
	LockCallback callback;
	
	public LockListen(Context context, LockCallback callback) {
		receiver = new LockListen$MyLockBroadcastReceiver(this);
		this.context  = context;
		this.callback = callback;
		filter.addAction("android.intent.action.SCREEN_ON");
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction("android.intent.action.USER_PRESENT");
	}
	
	/**
	 * Guarded by the flag so a second call does not register the same receiver twice.
	 */
	final void register() {
		if (!registered) {
			// Cleared so the first broadcast after registering is never taken as a repeat of one
			// from the previous session.
			receiver.lastAction = "";
			context.registerReceiver(receiver, filter);
			registered = true;
		}
	}
	
	/**
	 * The flag keeps unregisterReceiver from running on a receiver that is not registered, which
	 * would throw.
	 */
	final void unregister() {
		if (registered) {
			context.unregisterReceiver(receiver);
			registered = false;
		}
	}
}
