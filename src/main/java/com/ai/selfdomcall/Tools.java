package com.ai.selfdomcall;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Alarm helpers for the ad alert: the time a number of seconds ahead, and one alarm at that time
 * delivered to AlarmReceiver (a new one replaces the pending one).
 */
final class Tools {

	static Calendar calculateAlarm(int seconds) {
		Calendar c = Calendar.getInstance();
		// Now plus the given seconds; 60 gives the moment one minute ahead.
		c.add(Calendar.SECOND, seconds);
		return c;
	}

	static void enableAlert(Context context, long atTimeInMillis) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		// Request code 0 and the same intent every time, so a new alarm updates the pending one
		// and replaces it.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		am.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
	}

	private Tools() {}
}
