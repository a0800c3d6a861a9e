/*
 * Drives the call screen through scripted phone events given to phone.does: ring, offhook, idle,
 * out, pref, click, touch and airplane. It checks the CallView of the running service, the
 * on-screen texts and CallService's static fields. A null phone.service is taken to mean that no
 * call screen is up. Each test starts from the fresh state AppTest builds.
 */
package com.ai.selfdomcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;

import java.util.List;

public class CallScreenTest extends AppTest {

	/**
	 * Null when no service is running; otherwise the view of the running service.
	 */
	CallView callView() {
		return phone.service == null ? null : phone.service.get().mView;
	}

	@Test
	public void ringingShowsTheContactAndTheCallFollowsThePhone() throws Exception {
		phone.does("contact=张三/13800138000", "pref=callStyle/1", "ring=13800138000");
		CallView view = callView();
		assertTrue(view.viewCall instanceof ViewAndroid);
		List<String> texts = phone.texts();
		// The spaces around the name are part of the expected text, and the location comes from
		// the number's lookup.
		assertTrue(texts.toString(), texts.contains("  张三  ") && texts.contains("移动 北京.北京"));
		assertTrue(view.bgView.bgBitmap != null);
		// As these tests assert, callState is 2 while ringing and 0 after idle.
		assertEquals(2, CallService.callState);
		ViewAndroid android = (ViewAndroid) view.viewCall;
		assertEquals(View.VISIBLE, android.slideLayout.getVisibility());

		// Off-hook swaps the sliding controls for the talking ones.
		phone.does("offhook");
		assertEquals(View.VISIBLE, android.hidenoLayout.getVisibility());
		assertEquals(View.GONE, android.slideLayout.getVisibility());

		phone.does("idle");
		assertNull(phone.service);
		assertEquals(0, CallService.callState);
	}

	@Test
	public void unknownHiddenAndShortNumbers() throws Exception {
		phone.does("ring=02012345678");
		// A landline with an area code and no contact shows the stranger text together with its
		// place.
		assertTrue(phone.texts().containsAll(List.of("陌生号码", "固话 广东.广州")));
		phone.does("idle");
		phone.does("out=12");
		assertNull("a number under three digits shows nothing", phone.service);
		// A broadcast with no number must still show a screen, with the unknown-number and
		// unknown-place texts.
		phone.app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
		phone.settle();
		assertTrue(phone.texts().containsAll(List.of("未知号码", "未知归属地")));
	}

	@Test
	public void numbersAreCleanedUp() {
		OutCallReceiver receiver = new OutCallReceiver();
		// Separators are stripped. A leading 86 on 13 digits becomes +86; 11 digits stay as they
		// are; "86 1380 0138" gives 10 digits and keeps its 86 with no plus.
		assertEquals("+8613800138000", receiver.getRealCallNumber("86 138-0013-8000"));
		assertEquals("13800138000", receiver.getRealCallNumber("138 0013 8000"));
		assertEquals("8613800138", receiver.getRealCallNumber("86 1380 0138"));
	}

	@Test
	public void switchesAndAirplaneModeKeepTheScreenAway() throws Exception {
		// With incoming switched off, neither ringing nor picking up brings the screen.
		phone.does("pref=incomeOpen/false", "ring=13800138000", "offhook");
		assertNull("nor does picking up the call", phone.service);
		phone.does("idle", "pref=outgoOpen/false", "out=13800138000");
		assertNull(phone.service);
		// Airplane mode keeps the screen away even though outgoing is switched on.
		phone.does("pref=outgoOpen/true", "airplane=1", "out=13800138000");
		assertNull(phone.service);
		phone.does("airplane=0", "out=13800138000");
		// No callStyle is set in this test, so the default style must be ViewIphone for this cast
		// to hold.
		ViewIphone iphone = (ViewIphone) callView().viewCall;
		assertEquals("outgoing shows the talking buttons", View.VISIBLE, iphone.hidenoLayout.getVisibility());
		assertEquals(View.GONE, iphone.yesnoLayout.getVisibility());
		phone.does("offhook");
		// Off-hook only counts as a connection for incoming calls.
		assertFalse("off-hook of an outgoing call is no answer", CallService.onConnect);
	}

	@Test
	public void eachStyleDrawsAndTheLastPicksOne() throws Exception {
		Class<?>[] styles = { ViewIphone.class, ViewAndroid.class, ViewWin.class };
		// Style 3 is past the styles array, so it is only checked for the shared answer controls;
		// the idle at the end of each pass closes the screen before the next ring.
		for (int style = 0; style < 4; style++) {
			phone.does("pref=callStyle/" + style, "pref=slideYes/false", "ring=13800138000");
			ViewCall viewCall = callView().viewCall;
			if (style < 3)
				assertEquals(styles[style], viewCall.getClass());
			assertEquals(View.VISIBLE, phone.find("yes_no_layout").getVisibility());
			assertTrue(phone.texts().contains("接听"));
			phone.does("idle");
		}
	}

	@Test
	public void answerRejectHideAndHandsFree() throws Exception {
		AudioManager audio = (AudioManager) phone.app.getSystemService(Context.AUDIO_SERVICE);
		// slideYes false shows answer buttons instead of the slider.
		phone.does("pref=slideYes/false", "ring=13800138000", "click=yes_layout");
		assertEquals(View.VISIBLE, phone.find("hide_no_layout").getVisibility());
		// Answering is checked through a broadcast media-button intent.
		assertTrue("answers with the headset key", shadowOf(phone.app).getBroadcastIntents().stream()
				.anyMatch(intent -> Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())));
		// Each click on hf_layout toggles the speakerphone.
		phone.does("click=hf_layout");
		assertTrue(audio.isSpeakerphoneOn());
		phone.does("click=hf_layout");
		assertFalse(audio.isSpeakerphoneOn());
		phone.does("click=hide_layout");
		assertNull(phone.service);

		phone.does("ring=13800138000", "click=no_layout");
		assertNull("reject closes the call screen", phone.service);

		// With yesHide on, answering closes the screen instead of showing talking controls.
		phone.does("pref=yesHide/true", "ring=13800138000", "offhook");
		assertNull("with answer hides, off-hook closes the screen", phone.service);
	}

	@Test
	public void slidingAnswers() throws Exception {
		// A drag from x 60 to x 700 carries the handle far enough right to answer.
		phone.does("ring=13800138000", "touch=slide_yes_btn/down/60/0", "touch=slide_yes_btn/move/700/0");
		ViewIphone iphone = (ViewIphone) callView().viewCall;
		assertTrue(iphone.toRight);
		assertEquals(View.VISIBLE, iphone.hidenoLayout.getVisibility());
	}

	@Test
	public void theOtherReceiverDrivesTheServiceThroughItsMembers() throws Exception {
		TelephonyManager tm = (TelephonyManager) phone.app.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow's call state is set before onReceive, so the receiver must read the state
		// from TelephonyManager, while the number comes from the intent extra with its dashes
		// dropped.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		new CallReceiver().onReceive(phone.app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra("incoming_number", "138-0013-8000"));
		phone.settle();
		assertEquals("13800138000", CallService.number);
		assertEquals(2, CallService.callState);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		// Later intents carry no number; the state alone moves the service to connected and then
		// to closed.
		new CallReceiver().onReceive(phone.app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		phone.settle();
		assertTrue(CallService.onConnect);
		assertEquals(View.VISIBLE, phone.find("hide_no_layout").getVisibility());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		new CallReceiver().onReceive(phone.app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		phone.settle();
		assertNull(phone.service);
	}
}
