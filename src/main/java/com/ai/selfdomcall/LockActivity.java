/*
 * Works as a one-shot entry point. A CREATE_SHORTCUT intent makes it ask MoreActivity for the lock
 * shortcut. Otherwise it locks the screen through LockScreen when device admin is active, or
 * starts the admin request when it is not. It finishes in every case.
 */
package com.ai.selfdomcall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LockActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean createShortcut = false;
        Intent intent = getIntent();
        if (intent != null && intent.getAction() != null && intent.getAction().equals("android.intent.action.CREATE_SHORTCUT")) {
            createShortcut = true;
        }
        if (createShortcut) {
            MoreActivity.createShortcut(this, 1);
        } else {
            // isAdminActive also caches adminComponent, which startAdminRequest puts into its
            // intent, so this check has to run before the request.
            if (LockScreen.isAdminActive(this.getApplicationContext())) {
                LockScreen.lockScreen(this.getApplicationContext());
            } else {
                LockScreen.startAdminRequest(this);
            }
        }
        this.finish();
    }
}
