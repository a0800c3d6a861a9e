/*
 * Shows a help list on a white page, built in code, with a title bar at the top and a fixed hint
 * strip at the bottom. onCreate starts a HelpLoader, and the list shows its loading placeholder
 * until the adapter has rows; row taps go to HelpItemClickListener. The back key on key-down
 * finishes the activity. onDestroy flags the loader as cancelled and removes every message pending
 * on handler.
 */
package com.ai.selfdomcall;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MyHelpActivity extends Activity {

	float density;
	int screenWidth;
	int screenHeight;
	FrameLayout rootLayout;
	ListView listView;
	HelpListAdapter adapter;
	TextView emptyView;
	HelpLoader loader;
	List items = new ArrayList();
	int titleHeight = 52; // dip
	/**
	 * Used both as the list's bottom padding and as the footer height, so the last row can scroll
	 * clear of the footer.
	 */
	int bottomMargin = 28; // dip
	/**
	 * In pixels and not scaled by density, so the divider is one pixel thick on every screen.
	 */
	int dividerHeight = 1;
	/**
	 * Every message still pending here is removed in onDestroy.
	 */
	Handler handler = new HelpHandler(this);

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyevent) {
		// Back on key-down finishes the activity, and other keys on key-down reach the superclass.
		// Any event that is not ACTION_DOWN returns true without reaching the superclass, so
		// key-up events stop here.
		boolean flag = true;
		if (keyevent.getAction() == KeyEvent.ACTION_DOWN)
			switch (keyevent.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			default:
				flag = super.dispatchKeyEvent(keyevent);
				break;
			}
		return flag;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		density = getResources().getDisplayMetrics().density;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		int statusBarHeight;
		// On API 19+ content draws under a translucent status bar, so statusBarHeight is that bar's
		// height and is added above the title bar and list.
		if (Build.VERSION.SDK_INT >= 19) {
			statusBarHeight = AppUtils.getStatusBarHeight(this);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			statusBarHeight = 0;
		}
		rootLayout = new FrameLayout(this);
		rootLayout.setBackgroundColor(0xffffffff);
		setContentView(rootLayout);
		emptyView = new TextView(this);
		emptyView.setTextColor(0xcc000000);
		emptyView.setTextSize(16F);
		emptyView.setText("\u5217\u8868\u52A0\u8F7D\u4E2D...");
		emptyView.setGravity(Gravity.CENTER);
		rootLayout.addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		GradientDrawable pressedBackground = new GradientDrawable();
		pressedBackground.setColor(0x11000000);
		// Only the pressed state has a drawable, so a row shows a faint dark tint while touched
		// and nothing otherwise.
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_pressed }, pressedBackground);
		listView = new ListView(this);
		listView.setEmptyView(emptyView);
		listView.setCacheColorHint(0);
		listView.setFadingEdgeLength(0);
		listView.setDivider(new ColorDrawable(0x22000000));
		listView.setDividerHeight(dividerHeight);
		listView.setSelector(selector);
		rootLayout.addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The top padding clears the status bar and the title bar; at density 3 with a 72 px
		// status bar, that is 72 + 156 = 228 px.
		listView.setPadding(0, statusBarHeight + (int) (titleHeight * density),
				0, (int) (bottomMargin * density));
		listView.setClipToPadding(false);
		listView.setVerticalScrollBarEnabled(false);
		adapter = new HelpListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new HelpItemClickListener(this));
		loader = new HelpLoader(this);
		loader.start();
		int titleBarHeight = (int) (titleHeight * density);
		LinearLayout titleBar = new LinearLayout(this);
		titleBar.setBackgroundColor(0xff34495e);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setPadding((int) (1.0F * density), statusBarHeight, (int) (6F * density), 0);
		// A null listener still makes the bar clickable, so touches on it are not passed to list
		// rows scrolled beneath it.
		titleBar.setOnClickListener(null);
		FrameLayout.LayoutParams titleBarParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, statusBarHeight + titleBarHeight);
		rootLayout.addView(titleBar, titleBarParams);
		TextView backButton = new TextView(this);
		backButton.setText("<");
		backButton.setGravity(Gravity.CENTER);
		backButton.setIncludeFontPadding(false);
		backButton.setTextScaleX(0.6F);
		backButton.setTextColor(Color.WHITE);
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.55F * titleBarHeight);
		titleBar.addView(backButton, (int) (0.88F * titleBarHeight), (int) (0.88F * titleBarHeight));
		backButton.setOnClickListener(new HelpBackClickListener(this));
		GradientDrawable backPressed = new GradientDrawable();
		backPressed.setColor(0x33ffffff);
		backPressed.setCornerRadius(titleBarHeight / 2);
		StateListDrawable backBackground = new StateListDrawable();
		backBackground.addState(new int[] { android.R.attr.state_pressed }, backPressed);
		backButton.setBackgroundDrawable(backBackground);
		TextView titleText = new TextView(this);
		titleText.setText("\u4F7F\u7528\u5E2E\u52A9");
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleBarHeight * 0.34F);
		titleText.setGravity(Gravity.CENTER_VERTICAL);
		titleText.setPadding((int) (1.0F * density), 0, 0, 0);
		titleBar.addView(titleText,
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0F));
		TextView shadowView = new TextView(this);
		FrameLayout.LayoutParams shadowParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (5F * density));
		// Starts at the title bar's lower edge so the gradient reads as the bar's shadow.
		shadowParams.topMargin = titleBarParams.height;
		rootLayout.addView(shadowView, shadowParams);
		shadowView.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0x22000000, 0 }));

		int footerHeight = (int) (bottomMargin * density);
		TextView footerText = new TextView(this);
		footerText.setBackgroundColor(0xffeeeeee);
		footerText.setText("\u5982\u679C\u8F6F\u4EF6\u8FD0\u884C\u4E0D\u6B63\u5E38\uFF0C\u70B9\u51FB\u5BF9\u5E94\u673A\u578B\uFF0C\u67E5\u770B\u5E2E\u52A9\u6559\u7A0B");
		footerText.setTextColor(0xff888888);
		// The text size is 44% of the footer height; at density 3 the footer is 84 px and the text
		// about 37 px.
		footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.44F * footerHeight);
		footerText.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams footerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, footerHeight);
		// Bottom gravity pins the strip over the list's bottom padding, and it draws above the
		// list because it is added later.
		footerParams.gravity = Gravity.BOTTOM;
		rootLayout.addView(footerText, footerParams);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loader != null)
			loader.cancelled = true;
		// Clearing the queue after flagging the loader means no queued callback reaches the
		// destroyed views.
		handler.removeCallbacksAndMessages(null);
	}
}
