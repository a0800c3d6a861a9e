package com.ai.selfdomcall;

import android.app.Activity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The tests drive the app as the start does (Start.Run plays the phone), on a phone whose app
 * state is new: the app's static fields outlive a test in Robolectric, so they are reset here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
	Start.Run phone;

	@Before
	public void newPhone() throws Exception {
		// These statics outlive a test in Robolectric, so each one is reset here; otherwise an
		// earlier test's values would carry over.
		CallService.number = "";
		CallService.isIncome = false;
		CallService.onConnect = false;
		CallService.callState = 0;
		AlarmReceiver.adFree = true;
		LightActivity.isOn = false;
		LightActivity.controller = null;
		LockScreen.devicePolicyManager = null;
		LockScreen.adminComponent = null;
		LockScreen.keyguardLock = null;
		LockScreen.preferences = null;
		SessionManager.noticeShown = false;
		TuyaImageManager.clearCache();
		MyAppActivity.softBitmapCache.clear();
		// Files also outlive a test, so both folders are removed.
		delete(new File(TuyaImageManager.TUYA_PATH));
		delete(new File(MyAppActivity.appPathPrefix));
		// RecordHelper's database handle is static and private, so reflection clears it.
		Field db = RecordHelper.class.getDeclaredField("mDB");
		db.setAccessible(true);
		db.set(null, null);
		phone = new Start.Run();
		phone.quiet = true;
		phone.begin();
	}

	/**
	 * Depth first, so a folder is emptied before it is deleted. A missing file does nothing.
	 */
	static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null)
			for (File f : files)
				delete(f);
		file.delete();
	}

	@SuppressWarnings("unchecked")
	<T extends Activity> T top() {
		return (T) phone.top();
	}
}
