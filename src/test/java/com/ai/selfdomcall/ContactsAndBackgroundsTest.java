/*
 * Checks the letter-sorted contact grid and its letter bar, the background manager's listing,
 * adding, deleting and choose mode, and how a picture chosen in the preview reaches both the
 * contact list and the call screen. The bgfile step writes a picture into
 * TuyaImageManager.TUYA_PATH, named by its first argument. visibleNames reads the on-screen texts
 * to check the manager grid's title count and order.
 */
package com.ai.selfdomcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactsAndBackgroundsTest extends AppTest {

	void threeContacts() throws Exception {
		// Added out of order, with a romanised name as the third argument, so the grid has to sort
		// them.
		phone.does("contact=王五/13900000003/Wang_wu", "contact=李四/13900000002/Li_si", "contact=张三/13800138000/Zhang_san");
	}

	@Test
	public void contactsAreListedByLetterAndTheBarJumps() throws Exception {
		threeContacts();
		phone.does("ContactActivity");
		GridView grid = (GridView) phone.find("list_view");
		assertEquals(3, grid.getCount());
		// Sorting by the romanised names gives Li_si, Wang_wu, Zhang_san, which puts this contact
		// at position 0 and the other at position 2.
		assertEquals("李四", ((ContactActivity.ContactItem) grid.getItemAtPosition(0)).name);
		assertEquals("张三", ((ContactActivity.ContactItem) grid.getItemAtPosition(2)).name);

		ContactLetterView bar = (ContactLetterView) phone.find("MyLetterListView01");
		// A cell is the bar's height less 10, split evenly among the letters. A touch at y = 10 +
		// 26.1 cells lands in cell 26, which must be Z.
		float cell = (bar.getHeight() - 10f) / ContactLetterView.letters.length;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 10 + cell * 26.1f, 0));
		phone.settle();
		assertEquals("Z", ContactLetterView.letters[bar.selectedIndex]);
		assertTrue(phone.texts().contains("Z"));
		// After 1100 ms the big letter shown on touch is gone.
		phone.does("wait=1100");
		assertFalse(phone.texts().contains("Z"));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 0, 0));

		// A touch 1.5 cells down is cell 1; no contact starts with that letter, so selectedIndex
		// stays at the 26 set earlier.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 10 + cell * 1.5f, 0));
		assertEquals("a letter with no contact is not taken", 26, bar.selectedIndex);

		// Position 1 after sorting is Wang_wu's contact.
		phone.does("item=list_view/1");
		assertEquals(PreviewActivity.class, phone.top().getClass());
		assertEquals("王五", phone.top().getIntent().getStringExtra("name"));
	}

	@Test
	public void previewChangesTheBackgroundWhichTheGridAndTheCallScreenShow() throws Exception {
		// callStyle 2 gives ViewWin here, matching the style order in CallScreenTest.
		phone.does("contact=张三/13800138000/Zhang_san", "bgfile=个性炫图1/AA3300", "pref=callStyle/2", "ContactActivity", "item=list_view/0");
		PreviewActivity preview = top();
		assertTrue(preview.viewCall instanceof ViewWin);
		assertEquals(View.VISIBLE, phone.find("change_bg_btn").getVisibility());
		phone.does("click=change_bg_btn");
		assertTrue(phone.top().getIntent().getBooleanExtra("chooseMode", false));
		// Grid position 1 is the first picture after the default at 0; back then returns to the
		// preview, which saves the choice.
		phone.does("item=file_grid/1", "key=back");
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		// The choice must reach both the stored record and the contact list's own copy.
		assertEquals("个性炫图1", RecordHelper.queryRecord(phone.app, "张三").filename);
		assertEquals("个性炫图1", ((ContactActivity) top()).contacts.get(0).filename);

		phone.does("key=back", "ring=13800138000");
		CallView callView = phone.service.get().mView;
		assertEquals("个性炫图1", callView.filename);
		// The pixel's red channel tells the chosen file apart from the default picture.
		assertTrue("the chosen picture, not the default", Color.red(callView.bgView.bgBitmap.getPixel(10, 10)) > 150);
	}

	@Test
	public void backgroundsAreListedNewestFirstAddedAndDeleted() throws Exception {
		phone.does("bgfile=个性炫图3/AA3300", "bgfile=个性炫图12/0033AA", "BgManagerActivity");
		// The title counts the default and both files, 3 in all, and 12 is listed before 3.
		assertEquals(Arrays.asList("炫图管理(3)", "默认炫图", "个性炫图12", "个性炫图3"), visibleNames());

		// A new picture takes the number one above the highest, 12, giving 13.
		phone.does("click=btn_add_bg", "gallery=00AA55");
		assertTrue(new File(TuyaImageManager.TUYA_PATH + "个性炫图13.jpg").exists());
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("炫图管理(4)", "默认炫图", "个性炫图13", "个性炫图12", "个性炫图3"), visibleNames());

		// On the default at position 0, option 0 leads to no confirmation, so the latest dialog is
		// still the choice dialog.
		phone.does("item=file_grid/0", "dialog=0");
		assertEquals("the default has no delete confirmation", "请选择操作：",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// With four pictures, position 2 is the one numbered 12; option 0 and then OK delete its
		// file.
		phone.does("item=file_grid/2", "dialog=0", "dialog=ok");
		assertFalse(new File(TuyaImageManager.TUYA_PATH + "个性炫图12.jpg").exists());
		assertEquals(Arrays.asList("炫图管理(3)", "默认炫图", "个性炫图13", "个性炫图3"), visibleNames());
	}

	@Test
	public void chooseModeReturnsTheName() throws Exception {
		phone.does("bgfile=个性炫图2/AA3300", "BgManagerActivity:chooseMode=true");
		assertTrue(phone.texts().contains("点击一张炫图作为联系人的背景"));
		Activity chooser = phone.top();
		phone.does("item=file_grid/1");
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		assertEquals("个性炫图2", shadowOf(chooser).getResultIntent().getStringExtra("filename"));
	}

	@Test
	public void theNextFileNameFollowsTheHighestNumber() throws Exception {
		assertEquals("个性炫图1.jpg", BgManagerActivity.getNextFileName());
		phone.does("bgfile=个性炫图3/AA3300", "bgfile=个性炫图7/AA3300", "bgfile=个性炫图abc/AA3300", "bgfile=其他9/AA3300");
		// Only names with this prefix and a number count: the highest is 7, so the next is 8; the
		// "abc" suffix and the other prefix are skipped.
		assertEquals("个性炫图8.jpg", BgManagerActivity.getNextFileName());
	}

	@Test
	public void missingPicturesGiveNoThumbnail() throws Exception {
		assertNull(TuyaImageManager.getHeadImageBitmap("个性炫图5"));
		phone.does("bgfile=个性炫图5/AA3300");
		// Thumbnails decode at inSampleSize 4; the test only requires a width under 720.
		assertTrue(TuyaImageManager.getHeadImageBitmap("个性炫图5").getWidth() < 720);
	}

	/**
	 * Collects the manager's title and picture names from the on-screen texts, in screen order.
	 */
	List<String> visibleNames() throws Exception {
		List<String> names = new ArrayList<String>();
		for (String text : phone.texts())
			if (text.startsWith("炫图管理(") || text.contains("炫图"))
				names.add(text);
		names.remove("添加");
		return names;
	}
}
