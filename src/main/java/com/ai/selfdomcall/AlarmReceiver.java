/*
 * When the scheduled broadcast arrives, onReceive sets adFree back to true, initializes Pumm and
 * hands it one of four drawables picked at random. sendAdReceiver schedules the next broadcast
 * through Tools only while adFree is true and clears it first, so repeated calls schedule one
 * alarm.
 */
package com.ai.selfdomcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hweiw2.aap.Pumm;

import java.util.Calendar;
import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {

	public static boolean adFree = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		initAd(context);
	}

	static void sendAdReceiver(Context context) {
		if (adFree) {
			adFree = false;
			Calendar cal = Tools.calculateAlarm(10 * 60);
			long triggerTime = cal.getTimeInMillis();
			Tools.enableAlert(context, triggerTime);
		}
	}

	void initAd(Context context) {
		adFree = true;
		final int[] adImages = { R.drawable.ad_icon1, R.drawable.ad_icon2,
				R.drawable.ad_icon3, R.drawable.ad_icon4 };
		Random mRandom = new Random();
		Pumm.init(context, "YOUR_APP_ID", "YOUR_APP_SECRET", false);
		// nextInt(4) yields 0 to 3, exactly the indexes of adImages.
		int adindex = mRandom.nextInt(4);
		Pumm.setPushAdIcon(adImages[adindex]);
	}

}
