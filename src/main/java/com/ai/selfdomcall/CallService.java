package com.ai.selfdomcall;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.WindowManager;

public class CallService extends Service {

	static String number = "";
	static boolean isIncome;
	static boolean onConnect;
	/** 2 while a call view is up, 0 once it is removed. */
	static int callState;
	/** Whether the call screen is on for incoming or outgoing calls (the home settings). */
	static boolean enabled;

	static void update(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		enabled = prefs.getBoolean("incomeOpen", true) || prefs.getBoolean("outgoOpen", true);
	}

	/** Shows the call view for num (kept as it is when null), or marks it connected; the view looks the name up itself. */
	static void showCallView(Context context, boolean income, String num, String name, boolean connect) {
		if (num != null)
			number = num;
		isIncome = income;
		onConnect = connect;
		context.startService(new Intent(context, CallService.class));
	}

	static void hideCallView(Context context) {
		context.stopService(new Intent(context, CallService.class));
	}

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

		localWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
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
		callState = 2;
	}

	public void removeView() {
		if (mView != null) {
			// The view is detached and its timer stopped before the reference is dropped, so no
			// timer is left running for a removed view.
			localWindowManager.removeView(mView);
			mView.stopTimeHandle();
			mView = null;
			callState = 0;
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
