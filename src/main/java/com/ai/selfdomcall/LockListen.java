/*
 * Watches screen-on, screen-off and user-present broadcasts and reports the first screen-off to a
 * LockCallback. register and unregister check a registered flag, so repeated calls do nothing. The
 * receiver unregisters itself before calling onScreenOff, so each registration gives at most one
 * callback.
 */
package com.ai.selfdomcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

final class LockListen {

	private Context context;
	private IntentFilter filter = new IntentFilter();
	private boolean registered;
	private MyLockBroadcastReceiver receiver;
	LockCallback callback;
	
	public LockListen(Context context, LockCallback callback) {
		receiver = new MyLockBroadcastReceiver(this);
		this.context  = context;
		this.callback = callback;
		filter.addAction("android.intent.action.SCREEN_ON");
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction("android.intent.action.USER_PRESENT");
	}
	
	final void register() {
		if (!registered) {
			// Cleared so that the first broadcast after registering is never dropped as a repeat
			// of the last one.
			receiver.lastAction = "";
			context.registerReceiver(receiver, filter);
			registered = true;
		}
	}
	
	final void unregister() {
		if (registered) {
			context.unregisterReceiver(receiver);
			registered = false;
		}
	}

	public static class MyLockBroadcastReceiver extends BroadcastReceiver {
		final LockListen listen;
		String lastAction = "";
		public MyLockBroadcastReceiver(LockListen listen) {
			this.listen = listen;
		}
		
		@Override
	        public void onReceive(Context context, Intent intent) {
			try {
				// A broadcast whose action matches the previous one is dropped, and any exception
				// in this method is swallowed.
				if (lastAction.equals(intent.getAction())) return;
				lastAction = intent.getAction();
		        if (lastAction.equals("android.intent.action.USER_PRESENT") ||
						lastAction.equals("android.intent.action.SCREEN_ON"))
				{
				} else {
					// Unregistering before the callback lets onScreenOff call register again.
					listen.unregister();
					listen.callback.onScreenOff();
				}
			} catch(Exception e) {
			}
	        }
		
	}
}
