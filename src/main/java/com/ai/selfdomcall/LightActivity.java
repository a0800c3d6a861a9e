/*
 * Launch-only activity that toggles a light through a LightController kept in a static field. When
 * started with the shortcut-creation action, it creates a shortcut instead. It finishes at once
 * either way.
 */
package com.ai.selfdomcall;

import android.app.Activity;
import android.os.Bundle;

public class LightActivity extends Activity {
    static boolean isOn;
    static LightController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isShortcut = false;
        if (controller == null) {
            controller = new LightController();
        }
        if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals("android.intent.action.CREATE_SHORTCUT")) {
            MoreActivity.createShortcut(this, 0);
            isShortcut = true;
        }
        if (!isShortcut) {
            if (!isOn) {
                AppUtils.showToast(getApplicationContext(), "开启中");
                // Turning on is only requested here and reports back through a LightCallback,
                // while turning off clears isOn at once.
                controller.turnOn(0, 0, 0, 0, new LightCallback(this));
            } else {
                isOn = false;
                controller.turnOff();
                AppUtils.showToast(getApplicationContext(), "已关闭");
            }
        }
        finish();
    }
}
