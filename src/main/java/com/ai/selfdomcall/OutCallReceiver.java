/*
 * Reacts to call broadcasts, gated by the incomeOpen and outgoOpen preferences. For a dialled or
 * ringing number, it stores the cleaned number and direction in CallService's static fields and
 * then starts the service. Later phone-state broadcasts either mark a shown incoming call as
 * connected (OFFHOOK) or stop the service (IDLE). The static fields are set before each
 * startService because they are the only data handed to the service here.
 */
package com.ai.selfdomcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class OutCallReceiver extends BroadcastReceiver {

	static final String unknow_number="******";
	
	/**
	 * Keeps only the characters 0 to 9. If the result is 13 digits beginning with "861", the plus
	 * sign is restored, so "+86 135 1234 5678" becomes "+8613512345678"; any other result is
	 * returned as bare digits.
	 */
	String getRealCallNumber(String name) {
		String realName = "";
		for (int i = 0; i < name.length(); i++) {
			String subOne = name.substring(i, i + 1);
			if (subOne.compareTo("0") >= 0 && subOne.compareTo("9") <= 0)
				realName = realName + subOne;
		}
		if(realName.length()==13&&realName.subSequence(0, 3).equals("861"))
		    realName = "+"+realName;
		return realName;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean incomeOpen=prefs.getBoolean("incomeOpen", true);
		boolean outgoOpen=prefs.getBoolean("outgoOpen", true);
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
		    // Cleared before the early returns, so a later OFFHOOK for this outgoing call never
		    // sets onConnect.
		    CallService.isIncome=false;
		    if(!outgoOpen)return;
			// A nonzero AIRPLANE_MODE_ON value means airplane mode, in which case the service is
			// not started.
			boolean air=Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0)!=0;
			if(air)return;
			String number = intent.getStringExtra(android.content.Intent.EXTRA_PHONE_NUMBER)	;
			// Numbers shorter than 3 characters are ignored, and a null number is replaced by the
			// placeholder rather than cleaned.
			if(number!=null&&number.length()<3)return;
			if(number==null)
                number=unknow_number;
            else
                number = getRealCallNumber(number);
            CallService.onConnect=false;
            CallService.number=number;
            CallService.isIncome=false;
            context.startService(new Intent(context,CallService.class));
		} else {
			// Any other action is handled by the current call state, read from TelephonyManager
			// rather than from the intent.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			switch (tm.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING:
				// Cleared before the early returns, so the OFFHOOK of a ringing call that is not
				// shown is ignored; set again below when the call screen starts.
                CallService.isIncome=false;
			    if(!incomeOpen)return;
				String number2 = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				if(number2!=null&&number2.length()<3)return;
				if(number2==null)
					number2=unknow_number;
				else
					number2 = getRealCallNumber(number2);
				CallService.onConnect=false;
			    CallService.number=number2;
			    CallService.isIncome=true;
				context.startService(new Intent(context,CallService.class));
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				// Stops the service whatever the direction or connection state of the call was.
				context.stopService(new Intent(context,CallService.class));
				AlarmReceiver.sendAdReceiver(context);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// Only a ringing call that started the service leaves isIncome true, so outgoing
				// and skipped calls return here.
				if(!CallService.isIncome)return;
				CallService.onConnect=true;
				context.startService(new Intent(context,CallService.class));
				break;
			default:
		        break;
			}
		}
	}

}
