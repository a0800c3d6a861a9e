package com.ai.selfdomcall;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.WindowManager;

public class CallService extends Service {

	static String number = "";
	static boolean isIncome;
	static boolean onConnect;

	CallView mView;
	WindowManager localWindowManager;
	WindowManager.LayoutParams wmParams;

	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The static fields are read on every start command. Until a connection is flagged, a call
	 * view is shown only for numbers longer than three characters; once connected, only the
	 * existing view's style is updated.
	 */
	public void onStart(Intent paramIntent, int paramInt) {
		super.onStart(paramIntent, paramInt);

		localWindowManager = (WindowManager) getSystemService("window");
		wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

		if (!onConnect) {
			if (number.length() > 3) {
				addView(number, isIncome);
			}
		} else {
			onConnectListen();
		}
	}

	public void addView(String number, boolean isIncome) {
		// Any previous view is removed first, so at most one call view is attached to the window
		// manager.
		removeView();
		mView = new CallView(this, number, isIncome);
		localWindowManager.addView(mView, wmParams);
	}

	public void removeView() {
		if (mView != null) {
			// The view is detached and its timer stopped before the reference is dropped, so no
			// timer is left running for a removed view.
			localWindowManager.removeView(mView);
			mView.stopTimeHandle();
			mView = null;
		}
	}

	public void onConnectListen() {
		if (mView != null) {
			mView.setTalkingBtnStyle();
		}
	}

	public void onDestroy() {
		removeView();
		super.onDestroy();
	}

}
