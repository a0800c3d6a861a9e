/*
 * A device-admin receiver with static helpers that lock the screen through DevicePolicyManager.
 * The manager, the admin component, the keyguard lock and the preferences are cached in static
 * fields on first use and shared by every helper. isAdminActive, lockScreen and removeAdmin each
 * fill in the manager and the component lazily. startAdminRequest only reads the component, so one
 * of the other three must have run first.
 */
package com.ai.selfdomcall;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

public class LockScreen extends DeviceAdminReceiver {
	static DevicePolicyManager devicePolicyManager;
	static ComponentName adminComponent;
	static KeyguardManager keyguardManager;
	static KeyguardManager.KeyguardLock keyguardLock;
	static SharedPreferences preferences;
	
	@Override
    	public void onDisabled(Context context, Intent intent) {
		super.onDisabled(context, intent);
	}

	@Override
	public void onEnabled(Context context, Intent intent) {
		super.onEnabled(context, intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}
	
	static void startAdminRequest(Activity activity){
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);  
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent); 
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, 
        			"“快捷锁屏”需激活才能使用；激活后可能无法卸载软件，你可以在系统设置-安全-设备管理器，取消激活。"
        		); 
        // Uses request code 1. The admin request carries the explanation extra, and any result
        // goes back to the calling activity.
        activity.startActivityForResult(intent, 1);  
	}
	
	static boolean isAdminActive(Context context) {
		if (devicePolicyManager == null)
			devicePolicyManager = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		boolean isActive = false;
		// When no manager is available, the result stays false.
		if (devicePolicyManager != null) {
			if (adminComponent == null)
				adminComponent = new ComponentName(context, LockScreen.class); 
			isActive = devicePolicyManager.isAdminActive(adminComponent);
		}
		return isActive;
	}
	
	static void lockScreen(Context context)
	{
		if (devicePolicyManager == null)
			devicePolicyManager = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		if (devicePolicyManager != null) {
			if (adminComponent == null)
				adminComponent = new ComponentName(context, LockScreen.class); 
			if (devicePolicyManager.isAdminActive(adminComponent)) {
				if (keyguardLock == null)
				{
					keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
					keyguardLock = keyguardManager.newKeyguardLock("");
				}
				if (preferences == null)
					preferences = PreferenceManager.getDefaultSharedPreferences(context);
				// Light mode is stored under the same key that MoreActivity saves. It only takes
				// effect when a keyguard lock exists and the API level is 14 or higher.
				boolean use = preferences.getBoolean("lockLightMode", false);
				if (use && keyguardLock != null && Build.VERSION.SDK_INT >= 14)
					use = true;
				else
					use = false;
				// In light mode, lockNow runs between disableKeyguard and reenableKeyguard;
				// otherwise lockNow runs on its own.
				if (use)
					keyguardLock.disableKeyguard();
				devicePolicyManager.lockNow();
				if (use)
					keyguardLock.reenableKeyguard();
			}
		}
	}
	
	static void removeAdmin(Context context)
	{
		if (devicePolicyManager == null)
			devicePolicyManager = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		if (devicePolicyManager != null) {
			if (adminComponent == null)
				adminComponent = new ComponentName(context, LockScreen.class); 
			// Removal is skipped when the component is not an active admin.
			if (devicePolicyManager.isAdminActive(adminComponent)) {
				devicePolicyManager.removeActiveAdmin(adminComponent);
			}
		}
	}
}
