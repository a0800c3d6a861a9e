/*
 * Checks the home screen by running steps through the phone runner and reading back its texts,
 * views, default preferences and alarms. Each does() step is settled before the next, so the
 * assertions see the app at rest. The tests cover the date, clock and battery lines, the six tiles
 * and the screens they open, the sliding settings panel with its saved rows, and the alarm that
 * closing the screen leaves behind.
 */
package com.ai.selfdomcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;

import com.hweiw2.aap.Pumm;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class HomeTest extends AppTest {

	@Test
	public void homeShowsClockDateBatteryAndTilesOpenTheirScreens() throws Exception {
		// The battery step posts a sticky battery broadcast with level 55 of 100 and plugged value
		// 2 (USB in BatteryManager's numbering) before MainActivity starts, so the screen reads it
		// as it comes up.
		phone.does("battery=55/2", "MainActivity");
		List<String> texts = phone.texts();
		Calendar c = Calendar.getInstance();
		String[] weekdays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		// Calendar months start at 0 and DAY_OF_WEEK runs from 1 for Sunday, so the weekday index
		// is one less, e.g. a Friday (6) uses index 5.
		assertTrue(texts.toString(), texts.contains(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月"
				+ c.get(Calendar.DAY_OF_MONTH) + "日 " + weekdays[c.get(Calendar.DAY_OF_WEEK) - 1]));
		assertTrue(texts.toString(), texts.contains("充电:55%"));
		assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("\\d{1,2}:\\d\\d")));
		assertNotNull(((FloatImage) phone.find("main_top_image")).bgBitmap);

		Class<?>[] screens = { ContactActivity.class, BgManagerActivity.class, NumberActivity.class,
				QueryActivity.class, SelfActivity.class, AboutActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Tile ids are one-based: main_item1 opens screens[0]. Back must return to
			// MainActivity before the next tile is tried.
			phone.does("click=main_item" + (i + 1));
			assertEquals(screens[i], phone.top().getClass());
			phone.does("key=back");
			assertEquals(MainActivity.class, phone.top().getClass());
		}
	}

	@Test
	public void batteryLineCountsOnlyAcAndUsbAsCharging() throws Exception {
		// Plugged 1 is AC and 4 is wireless; only the first gets the charging label.
		phone.does("battery=40/1", "MainActivity");
		assertTrue(phone.texts().contains("充电:40%"));
		phone.does("battery=40/4");
		assertTrue(phone.texts().contains("电量:40%"));
	}

	@Test
	public void settingsPanelSlidesOutAndEachRowIsSaved() throws Exception {
		// wait=400 advances the main looper by 400 ms so the panel finishes moving before its
		// margin is read.
		phone.does("MainActivity", "click=set_btn", "wait=400");
		MainActivity home = top();
		assertEquals(-400, ((FrameLayout.LayoutParams) home.mainLayout.getLayoutParams()).leftMargin);
		assertEquals(View.VISIBLE, home.mainTouchLayout.getVisibility());

		phone.does("click=set_item1", "click=set_item2", "click=set_item5", "click=set_item6");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
		assertFalse(prefs.getBoolean("incomeOpen", true));
		assertFalse(prefs.getBoolean("outgoOpen", true));
		assertFalse(prefs.getBoolean("slideYes", true));
		assertTrue(prefs.getBoolean("yesHide", false));
		assertTrue(phone.texts().contains("按钮接听"));

		// Each click on set_item4 moves to the next of four styles, so after four clicks the saved
		// callStyle is back to 0.
		for (String style : new String[] { "安卓个性", "Win8时尚", "3种随机选取", "iPhone质感" }) {
			phone.does("click=set_item4");
			assertTrue(phone.texts().contains(style));
		}
		assertEquals(0, prefs.getInt("callStyle", -1));

		phone.does("click=main_touch_layout", "wait=400");
		assertEquals(0, ((FrameLayout.LayoutParams) home.mainLayout.getLayoutParams()).leftMargin);
		assertEquals(View.GONE, home.mainTouchLayout.getVisibility());
	}

	@Test
	public void closingHomeSetsOneAlarmTenMinutesAheadAndItSetsUpTheAds() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE));
		long before = System.currentTimeMillis();
		// Closing with back schedules one alarm 600000 ms (ten minutes) ahead; the bounds bracket
		// the span in which the step ran.
		phone.does("MainActivity", "key=back");
		assertEquals(1, alarms.getScheduledAlarms().size());
		long at = alarms.getScheduledAlarms().get(0).triggerAtTime;
		assertTrue(at >= before + 600000 && at <= System.currentTimeMillis() + 600000);

		phone.does("MainActivity", "key=back");
		assertEquals("one alert until the alarm has fired", 1, alarms.getScheduledAlarms().size());

		// The alarm step fires the next scheduled PendingIntent and idles the main looper, after
		// which the flag is set and Pumm holds the application context and one of the four icons.
		phone.does("alarm");
		assertTrue(AlarmReceiver.adFree);
		assertEquals(phone.app, Pumm.context.getApplicationContext());
		assertTrue(Arrays.asList(R.drawable.ad_icon1, R.drawable.ad_icon2, R.drawable.ad_icon3, R.drawable.ad_icon4).contains(Pumm.pushAdIcon));
	}
}
