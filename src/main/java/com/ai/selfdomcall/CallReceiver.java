package com.ai.selfdomcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Maps the system's outgoing-call and phone-state broadcasts onto showing or hiding the call view.
 */
public class CallReceiver extends BroadcastReceiver {
    // Keeps only digits and '+'; returns "@" for missing or too short numbers.
    private static String filterPhoneNumber(String str) {
        String str3;
        if (str != null && str.length() >= 3) {
            str3 = "";
            for (int i = 0; i < str.length(); i++) {
                String substring = str.substring(i, i + 1);
                if (substring.compareTo("0") >= 0 && substring.compareTo("9") <= 0) {
                    str3 = String.valueOf(str3) + substring;
                } else if (substring.equals("+")) {
                    str3 = String.valueOf(str3) + substring;
                }
            }
        } else {
            str3 = "@";
        }
        return str3;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Outgoing calls are handled here alone and never reach the call-state switch.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            String b2 = filterPhoneNumber(intent.getStringExtra("android.intent.extra.PHONE_NUMBER"));
            // The "@" returned for short or missing numbers has length 1, so this length check
            // also drops those calls.
            if (b2.length() >= 3) {
                CallService.showCallView(context, false, b2, null, false);
            }
            return;
        }
        // 0 is idle, 1 ringing and 2 off-hook.
        switch (((TelephonyManager) context.getSystemService("phone")).getCallState()) {
            case 0:
                CallService.hideCallView(context);
                return;
            case 1:
                String b3 = filterPhoneNumber(intent.getStringExtra("incoming_number"));
                if (b3.length() >= 3) {
                    CallService.showCallView(context, true, b3, null, false);
                }
                return;
            case 2:
                // On off-hook the view is refreshed as answered only when the service is already
                // in state 2; no number is passed.
                if (CallService.callState == 2) {
                    CallService.showCallView(context, true, null, null, true);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
