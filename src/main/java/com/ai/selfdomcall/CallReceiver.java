/*
 * Turns telephony broadcasts into calls on CallService. An outgoing-call broadcast shows the call
 * view for the dialled number. Any other broadcast is treated as a phone-state change, and the
 * current call state is read from TelephonyManager. Numbers are first cleaned by filterPhoneNumber
 * and skipped if fewer than three characters remain.
 */
package com.ai.selfdomcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class CallReceiver extends BroadcastReceiver {
    // Keeps only digits and '+'; returns "@" for missing or too short numbers.
    private static String filterPhoneNumber(String number) {
        String filtered;
        if (number != null && number.length() >= 3) {
            filtered = "";
            // For example "(012) 345-67" becomes "01234567", while "ab+1" becomes "+1", which
            // callers then reject as too short.
            for (int i = 0; i < number.length(); i++) {
                String digit = number.substring(i, i + 1);
                if (digit.compareTo("0") >= 0 && digit.compareTo("9") <= 0) {
                    filtered = filtered + digit;
                } else if (digit.equals("+")) {
                    filtered = filtered + digit;
                }
            }
        } else {
            filtered = "@";
        }
        return filtered;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            String number = filterPhoneNumber(intent.getStringExtra("android.intent.extra.PHONE_NUMBER"));
            // The "@" placeholder has length 1, so a missing number fails this check as well.
            if (number.length() >= 3) {
                CallService.showCallView(context, false, number, null, false);
            }
            return;
        }
        // The state comes from TelephonyManager rather than from the broadcast's extras; only the
        // ringing number is read from the intent.
        switch (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState()) {
            case TelephonyManager.CALL_STATE_IDLE:
                CallService.hideCallView(context);
                return;
            case TelephonyManager.CALL_STATE_RINGING:
                String number = filterPhoneNumber(intent.getStringExtra("incoming_number"));
                if (number.length() >= 3) {
                    CallService.showCallView(context, true, number, null, false);
                }
                return;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Off-hook shows the view again with no number only when CallService.callState
                // equals 2; otherwise nothing happens.
                if (CallService.callState == 2) {
                    CallService.showCallView(context, true, null, null, true);
                }
                return;
            default:
                return;
        }
    }
}
