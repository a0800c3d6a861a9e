/*
 * Tests of the lock and flashlight tools and of the screen that configures them. Locking is judged
 * by the keyguard state, shortcuts by the install-shortcut broadcasts the app sends, the
 * flashlight by the camera manager's torch mode and toasts, and settings by the default
 * preferences and the swatches' background colours. The admin, pref and flash steps prepare the
 * device before each screen starts.
 */
package com.ai.selfdomcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.hardware.camera2.CameraManager;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


public class ToolsTest extends AppTest {

	/**
	 * Whether the keyguard reports locked, which is how these tests tell that the app locked the
	 * screen.
	 */
	boolean locked() {
		return ((KeyguardManager) phone.app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
	}

	/**
	 * Returns the most recent install-shortcut broadcast, or null when none was sent, so earlier
	 * shortcuts don't hide the one just made.
	 */
	Intent lastShortcut() {
		Intent last = null;
		for (Intent broadcast : shadowOf(phone.app).getBroadcastIntents())
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(broadcast.getAction()))
				last = broadcast;
		return last;
	}

	@Test
	public void lockLocksWithTheAdminAndAsksForItOtherwise() throws Exception {
		phone.does("LockActivity");
		assertFalse(locked());
		// Without an active admin nothing is locked and the first started intent asks for
		// LockScreen to be enabled as device admin.
		Intent ask = phone.started.get(0);
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
		assertEquals(LockScreen.class.getName(), ((android.content.ComponentName) ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN)).getClassName());

		// With the admin active the same screen locks, and LockScreen's keyguard lock is expected
		// to be enabled again afterwards.
		phone.does("admin=on", "pref=lockLightMode/true", "LockActivity");
		assertTrue(locked());
		assertTrue("the keyguard is on again after the lock", LockScreen.keyguardLock != null && shadowOf(LockScreen.keyguardLock).isEnabled());
	}

	@Test
	public void createShortcutInstallsTheLockAndLightShortcuts() throws Exception {
		// The text after ! becomes the intent action, so the activity installs a shortcut instead
		// of locking.
		phone.does("LockActivity!android.intent.action.CREATE_SHORTCUT");
		assertFalse(locked());
		Intent install = lastShortcut();
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		assertEquals("锁屏", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertNotNull(install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
		assertEquals(LockActivity.class.getName(), ((Intent) install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());

		phone.does("LightActivity!android.intent.action.CREATE_SHORTCUT");
		assertEquals("手电筒", lastShortcut().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertFalse(LightActivity.isOn);
	}

	@Test
	public void flashlightTogglesWithEachStart() throws Exception {
		phone.does("LightActivity");
		// No camera is registered yet, so the start fails with a toast and isOn stays false.
		assertEquals("开启失败，找不到闪光灯", ShadowToast.getTextOfLatestToast());
		assertFalse(LightActivity.isOn);

		CameraManager cameras = (CameraManager) phone.app.getSystemService(Context.CAMERA_SERVICE);
		// flash=on adds camera 0 with a flash, after which each start flips the torch: on, then
		// off.
		phone.does("flash=on", "LightActivity");
		assertEquals("已开启", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(cameras).getTorchMode("0"));
		phone.does("LightActivity");
		assertEquals("已关闭", ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf(cameras).getTorchMode("0"));
	}

	@Test
	public void toolsScreenShowsAndChangesTheSettings() throws Exception {
		phone.does("pref=lockColor/-16777216", "admin=on", "MoreActivity");
		MoreActivity more = top();
		assertEquals("√", more.adminCheckView.getText().toString());
		// With no preference the light's swatch shows 0xff00BBFF; lockColor was set to -16777216,
		// which is 0xff000000, opaque black.
		assertEquals(0xff00BBFF, ((GradientDrawable) more.lightColorView.getBackground()).getColor().getDefaultColor());
		assertEquals(0xff000000, ((GradientDrawable) more.lockColorView.getBackground()).getColor().getDefaultColor());

		phone.does("click=set_item2");
		assertTrue(more.popupPanel.panelView.isShown());
		phone.does("key=back");
		assertFalse("back closes the popup first", more.popupPanel.panelView.isShown());
		assertFalse(more.isFinishing());

		// Clicks the third colour in the popup's first row, which must match PopupPanel.colors[2].
		phone.does("click=set_item5");
		((android.view.ViewGroup) ((android.view.ViewGroup) more.popupPanel.panelView).getChildAt(0)).getChildAt(2).performClick();
		assertEquals(PopupPanel.colors[2], PreferenceManager.getDefaultSharedPreferences(more).getInt("lockColor", 0));
		assertEquals(PopupPanel.colors[2], ((GradientDrawable) more.lockColorView.getBackground()).getColor().getDefaultColor());
		assertEquals("the light keeps its colour", 0xff00BBFF, ((GradientDrawable) more.lightColorView.getBackground()).getColor().getDefaultColor());

		phone.does("click=set_item6");
		assertTrue(PreferenceManager.getDefaultSharedPreferences(more).getBoolean("lockLightMode", false));
		phone.does("click=set_item4");
		assertEquals("锁屏", lastShortcut().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		phone.does("click=set_item1");
		assertEquals("手电筒", lastShortcut().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

		// set_item3 toggles the admin: the first click removes it and clears the tick, the second
		// asks for it again.
		phone.does("click=set_item3");
		assertFalse(LockScreen.isAdminActive(more));
		assertEquals("", more.adminCheckView.getText().toString());
		phone.does("click=set_item3");
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, phone.started.get(phone.started.size() - 1).getAction());

		phone.does("key=back");
		assertTrue(phone.screens.isEmpty());
	}
}
