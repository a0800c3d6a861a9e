/*
 * Tests of the tabbed start screen: its four tabs and moving indicator, the notice dialog and the
 * overlay-permission request, crops that come back to the contact and start panels, the query
 * panel, and how the page switcher answers drags. Back presses are checked in order: the help
 * panel closes first, then the notice dialog, and only the third press finishes the activity.
 */
package com.ai.selfdomcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import org.junit.Test;

import java.util.List;

public class StartScreenTest extends AppTest {

	/**
	 * The indicator's left margin tells which tab is selected.
	 */
	int indicatorLeft(StartActivity start) {
		return ((RelativeLayout.LayoutParams) start.indicatorView.getLayoutParams()).leftMargin;
	}

	@Test
	public void tabsNoticeAndBackInTheirOrder() throws Exception {
		phone.does("StartActivity");
		StartActivity start = top();
		assertTrue(phone.texts().containsAll(List.of("来电炫图", "联系人", "归属地", "关于", "用户须知", "安卓6.0开启悬浮窗权限")));
		assertEquals(0, indicatorLeft(start));
		// 180 is the 720-pixel width split over four tabs, so tab index 3 puts the indicator at 3
		// x 180 = 540.
		assertEquals(180, start.indicatorView.getLayoutParams().width);

		phone.does("tap=安卓6.0开启悬浮窗权限");
		Intent ask = phone.started.get(phone.started.size() - 1);
		assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", ask.getAction());
		assertEquals("package:com.ai.selfdomcall", ask.getDataString());
		assertFalse(start.noticeDialog.rootView.isShown());

		phone.does("click=top_item_4", "wait=1000");
		assertEquals(3, start.panelSwitcher.currentIndex);
		assertEquals(3, start.selectedTab);
		assertEquals(540, indicatorLeft(start));

		phone.does("tap=使用帮助", "click=top_btn");
		assertTrue(start.aboutPanel.helpPanel.rootView.isShown());
		phone.does("key=back");
		assertFalse(start.aboutPanel.helpPanel.rootView.isShown());
		assertTrue(start.noticeDialog.rootView.isShown());
		phone.does("key=back");
		assertFalse(start.noticeDialog.rootView.isShown());
		assertFalse(start.isFinishing());
		phone.does("key=back");
		assertTrue(start.isFinishing());
		assertFalse(SessionManager.noticeShown);
	}

	@Test
	public void cropsComeBackToTheStartAndContactPanels() throws Exception {
		// The back press closes the notice dialog the screen opens with, so the tabs and the
		// contact list can be used.
		phone.does("contact=张三/13800138000", "StartActivity", "key=back", "click=top_item_2", "wait=1000",
				"tap=张三", "gallery=884422", "click=image_sure", "wait=300");
		assertEquals(StartActivity.class, phone.top().getClass());
		// The crop made for the contact is saved as the first numbered picture and recorded
		// against that contact's name.
		assertEquals("个性炫图1", RecordHelper.queryRecord(phone.app, "张三").filename);

		StartActivity start = top();
		android.graphics.Bitmap before = start.startPanel.bitmap;
		phone.does("click=top_item_1", "wait=1000", "tap=裁剪一张新炫图", "gallery=228844", "click=image_sure", "wait=300");
		assertNotSame(before, start.startPanel.bitmap);
		// Pixel (5, 5) lies outside the white circle writePicture draws, so it carries the picked
		// fill colour.
		int pixel = start.startPanel.bitmap.getPixel(5, 5);
		assertTrue(Color.green(pixel) > 100 && Color.red(pixel) < 80);
		assertTrue(new java.io.File(TuyaImageManager.TUYA_PATH + "个性炫图2.jpg").exists());
	}

	@Test
	public void queryPanelFindsANumber() throws Exception {
		phone.does("StartActivity", "key=back", "click=top_item_3", "wait=1000");
		StartActivity start = top();
		start.queryPanel.numberView.setText("07551234567");
		phone.does("tap=查询");
		assertTrue(phone.texts().contains("固话 广东.深圳"));
	}

	@Test
	public void pagesSnapBackOnShortSlowDragsAndTurnOnFlings() throws Exception {
		phone.does("StartActivity", "key=back");
		StartActivity start = top();
		PanelSwitcher switcher = start.panelSwitcher;
		// 100 px over 600 ms is short and slow, so the page snaps back; the same distance in 100
		// ms turns it.
		drag(switcher, 500, 400, 600);
		phone.does("wait=1000");
		assertEquals("a slow drag under 30% snaps back", 0, switcher.currentIndex);
		drag(switcher, 500, 400, 100);
		phone.does("wait=1000");
		assertEquals("a quick fling turns the page", 1, switcher.currentIndex);
		assertEquals(1, start.selectedTab);
		drag(switcher, 100, 600, 100);
		phone.does("wait=1000");
		assertEquals(0, switcher.currentIndex);
		// A rightward drag on the first page has no earlier page to turn to.
		drag(switcher, 100, 600, 100);
		phone.does("wait=1000");
		assertEquals("the first page stays first", 0, switcher.currentIndex);
	}

	/**
	 * Sends down, a midway move, the final move and up, all at y 300 with a shared down time, so
	 * the switcher can read the drag's speed from the event times.
	 */
	static void drag(PanelSwitcher switcher, float fromX, float toX, long millis) {
		long down = 1000;
		switcher.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		switcher.dispatchTouchEvent(MotionEvent.obtain(down, down + millis / 2, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		switcher.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_MOVE, toX, 300, 0));
		switcher.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, toX, 300, 0));
	}
}
