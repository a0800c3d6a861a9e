package com.ai.selfdomcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reacts only to a change of action; repeated broadcasts of the same action are ignored.
 */
public class LockListen$MyLockBroadcastReceiver extends BroadcastReceiver {
	final LockListen listen;
	String lastAction = "";
	public LockListen$MyLockBroadcastReceiver(LockListen listen) {
		this.listen = listen;
	}
	
	@Override
        public void onReceive(Context arg0, Intent arg1) {
		try {
			if (lastAction.equals(arg1.getAction())) return;
			lastAction = arg1.getAction();
	        if (lastAction.equals("android.intent.action.USER_PRESENT") ||
					lastAction.equals("android.intent.action.SCREEN_ON"))
			{
			} else {
				// Unregisters before calling back, so the callback fires once per register() call
				// and may register again itself.
				listen.unregister();
				listen.callback.onScreenOff();
			}
		} catch(Exception e) {
		}
        }
	
}
