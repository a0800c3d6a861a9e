/*
 * Tests of the lookup screens: the grouped service-number list and its dial intent, the keypad
 * number-place query, user-added places that take precedence over the built-in table, and the
 * about screen. Most steps click views by resource id name or type into fields, then read the
 * shown texts, toasts and started intents; one test calls LocationTool directly.
 */
package com.ai.selfdomcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class LookupScreensTest extends AppTest {

	@Test
	public void serviceNumbersByGroupAndTapDials() throws Exception {
		phone.does("NumberActivity");
		assertTrue(phone.texts().containsAll(List.of("匪警", "110")));
		phone.does("click=number_item3");
		assertTrue(phone.texts().containsAll(List.of("工商银行", "95588")));
		assertFalse(phone.texts().contains("匪警"));
		phone.does("item=number_list/0");
		// The dial intent is the last one the app started, as the runner records them in order.
		Intent dial = phone.started.get(phone.started.size() - 1);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:95588", dial.getDataString());
	}

	@Test
	public void theDataFileHoldsSixGroupsOfNumberAndTitle() throws Exception {
		phone.does("NumberActivity");
		NumberActivity numbers = top();
		assertEquals(6, numbers.dataList.size());
		for (List<NumberActivity.NumberItem> group : numbers.dataList) {
			assertFalse(group.isEmpty());
			for (NumberActivity.NumberItem item : group)
				assertTrue(item.number + " " + item.title, item.number.matches("\\d{3,5}") && item.title.length() > 0);
		}
	}

	@Test
	public void queryShowsThePlaceOfTheNumberTyped() throws Exception {
		phone.does("QueryActivity", "click=query");
		assertTrue(phone.texts().contains("请输入号码"));
		// The keys type 07551, delete the last digit and add 512, giving 0755512.
		for (String key : new String[] { "zero", "seven", "five", "five", "one", "delete", "five", "one", "two" })
			phone.does("click=" + key);
		phone.does("click=query");
		assertTrue(phone.texts().containsAll(List.of("0755512", "固话 广东.深圳")));
		// Seven deletes clear all seven digits, so 9 alone is queried and has no known place.
		for (int i = 0; i < 7; i++)
			phone.does("click=delete");
		phone.does("click=nine", "click=query");
		assertTrue(phone.texts().contains("未知归属地"));
	}

	@Test
	public void customLocationsAreAddedFoundAndDeleted() throws Exception {
		// main_item5 on the home screen opens the custom place list; dialog=ok confirms the latest
		// dialog.
		phone.does("MainActivity", "click=main_item5", "click=btn_add", "type=input_number/02012345678", "type=input_location/公司前台", "dialog=ok");
		assertEquals("已添加", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.texts().contains("02012345678  公司前台"));
		// An entry with no place is refused, so the list keeps its single row.
		phone.does("click=btn_add", "type=input_number/123", "dialog=ok");
		assertEquals("号码和归属地都不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ((ListView) phone.find("location_list")).getCount());

		phone.does("key=back", "click=main_item4", "click=zero", "click=two", "click=zero", "click=one", "click=two",
				"click=three", "click=four", "click=five", "click=six", "click=seven", "click=eight", "click=query");
		assertTrue("the custom entry comes before the table", phone.texts().contains("公司前台"));
		// ring= fakes an incoming call from that number, and the shown texts then include the
		// custom place.
		phone.does("key=back", "ring=02012345678");
		assertTrue(phone.texts().contains("公司前台"));
		phone.does("idle", "click=main_item5", "item=location_list/0", "dialog=ok");
		assertEquals(0, ((ListView) phone.find("location_list")).getCount());
		// With the custom entry deleted, the lookup falls back to the built-in table's answer for
		// the 020 prefix.
		assertEquals("固话 广东.广州", LocationTool.createQuery(phone.app).getLocation("02012345678", true, true));
	}

	@Test
	public void theLongestPrefixAnswersAndTheCountryCodeIsDropped() {
		LocationTool tool = LocationTool.createQuery(phone.app);
		// The +86 country code is stripped before matching, and the longest table prefix gives the
		// answer; a two-digit number gets an empty answer, as does a mobile number when the third
		// argument is false.
		assertEquals("移动 北京.北京", tool.getLocation("+8613800138000", true, true));
		assertEquals("固话 广东.深圳", tool.getLocation("07551234567", true, true));
		assertEquals("固话 北京.北京", tool.getLocation("01012345678", true, true));
		assertEquals("", tool.getLocation("10", true, true));
		assertEquals("", tool.getLocation("13800138000", true, false));
	}

	@Test
	public void aboutShowsVersionAndTexts() throws Exception {
		phone.does("AboutActivity");
		List<String> texts = phone.texts();
		for (int id : new int[] { R.string.about_ver, R.string.about_text1, R.string.about_text2, R.string.about_text3, R.string.about_text4 })
			assertTrue(texts.contains(phone.app.getString(id)));
		phone.does("click=btn_back");
		assertTrue(phone.screens.isEmpty());
	}
}
