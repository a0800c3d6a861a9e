package com.hweiw2.aap;

import android.content.Context;

/**
 * Stand-in for the ad SDK, which can't be had here: it keeps what the app hands it and shows no
 * ads. Only the members AlarmReceiver calls.
 */
public final class Pumm {
	public static Context context;
	public static String appId;
	public static int pushAdIcon;

	public static void init(Context context, String appId, String appSecret, boolean debug) {
		Pumm.context = context;
		Pumm.appId = appId;
	}

	public static void setPushAdIcon(int resId) {
		pushAdIcon = resId;
	}

	private Pumm() {}
}
