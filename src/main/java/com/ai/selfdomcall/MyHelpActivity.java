package com.ai.selfdomcall;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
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
	int bottomMargin = 28; // dip
	int dividerHeight = 1;
	Handler handler = new HelpHandler(this);

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyevent) {
		boolean flag = true;
		if (keyevent.getAction() == 0)
			switch (keyevent.getKeyCode()) {
			// Back on key-down finishes immediately; all other keys get default handling.
			case 4:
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
		int i;
		// On API 19+ content draws under a translucent status bar, so i is that bar's height and
		// is added above the title bar and list.
		if (Build.VERSION.SDK_INT >= 19) {
			i = AppUtils.getStatusBarHeight(this);
			getWindow().addFlags(0x4000000);
		} else {
			i = 0;
		}
		rootLayout = new FrameLayout(this);
		rootLayout.setBackgroundColor(0xffffffff);
		setContentView(rootLayout);
		emptyView = new TextView(this);
		emptyView.setTextColor(0xcc000000);
		emptyView.setTextSize(16F);
		emptyView.setText("\u5217\u8868\u52A0\u8F7D\u4E2D...");
		emptyView.setGravity(17);
		rootLayout.addView(emptyView, -1, -1);
		GradientDrawable gradientdrawable = new GradientDrawable();
		gradientdrawable.setColor(0x11000000);
		android.graphics.drawable.StateListDrawable statelistdrawable = new StateListDrawable();
		int ai[] = new int[1];
		ai[0] = 0x10100a7;
		statelistdrawable.addState(ai, gradientdrawable);
		listView = new ListView(this);
		listView.setEmptyView(emptyView);
		listView.setCacheColorHint(0);
		listView.setFadingEdgeLength(0);
		listView.setDivider(new ColorDrawable(0x22000000));
		listView.setDividerHeight(dividerHeight);
		listView.setSelector(statelistdrawable);
		rootLayout.addView(listView, -1, -1);
		// Top padding clears the status bar and the title bar; bottom padding keeps the last row
		// above the footer hint pinned at the bottom.
		listView.setPadding(0, i + (int) ((float) titleHeight * density),
				0, (int) ((float) bottomMargin * density));
		listView.setClipToPadding(false);
		listView.setVerticalScrollBarEnabled(false);
		adapter = new HelpListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new HelpItemClickListener(this));
		loader = new HelpLoader(this);
		loader.start();
		int k = (int) ((float) titleHeight * density);
		LinearLayout linearlayout = new LinearLayout(this);
		linearlayout.setBackgroundColor(0xff34495e);
		linearlayout.setGravity(16);
		linearlayout.setPadding((int) (1.0F * density), i, (int) (6F * density), 0);
		// This layout is clickable so that taps on the title bar do not reach the list scrolled
		// beneath it.
		linearlayout.setOnClickListener(null);
		FrameLayout.LayoutParams layoutparams = new android.widget.FrameLayout.LayoutParams(
				-1, i + k);
		rootLayout.addView(linearlayout, layoutparams);
		TextView textview = new TextView(this);
		textview.setText("<");
		textview.setGravity(17);
		textview.setIncludeFontPadding(false);
		textview.setTextScaleX(0.6F);
		textview.setTextColor(-1);
		float f = 0.55F * (float) k;
		textview.setTextSize(0, f);
		linearlayout.addView(textview, (int) (0.88F * (float) k), (int) (0.88F * (float) k));
		textview.setOnClickListener(new HelpBackClickListener(this));
		gradientdrawable = new GradientDrawable();
		gradientdrawable.setColor(0x33ffffff);
		gradientdrawable.setCornerRadius(k / 2);
		statelistdrawable = new StateListDrawable();
		statelistdrawable.addState(new int[] { 0x10100a7 }, gradientdrawable);
		textview.setBackgroundDrawable(statelistdrawable);
		TextView textview1 = new TextView(this);
		textview1.setText("\u4F7F\u7528\u5E2E\u52A9");
		textview1.setTextColor(-1);
		f = (float) k * 0.34F;
		textview1.setTextSize(0, f);
		textview1.setGravity(16);
		textview1.setPadding((int) (1.0F * density), 0, 0, 0);
		linearlayout.addView(textview1,
				new LinearLayout.LayoutParams(-1, -2, 1.0F));
		TextView textview2 = new TextView(this);
		FrameLayout.LayoutParams layoutparams1 = new FrameLayout.LayoutParams(-1, (int) (5F * density));
		// Places the shadow strip just below the title bar, including the status bar height.
		layoutparams1.topMargin = layoutparams.height;
		rootLayout.addView(textview2, layoutparams1);
		android.graphics.drawable.GradientDrawable.Orientation orientation = android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM;
		int ai1[] = new int[2];
		ai1[0] = 0x22000000;
		ai1[1] = 0;
		textview2.setBackgroundDrawable(new GradientDrawable(orientation, ai1));

		// From here k is reused as the footer height (bottomMargin in px), no longer the title
		// height.
		k = (int) ((float) bottomMargin * density);
		TextView textview3 = new TextView(this);
		textview3.setBackgroundColor(0xffeeeeee);
		textview3.setText("\u5982\u679C\u8F6F\u4EF6\u8FD0\u884C\u4E0D\u6B63\u5E38\uFF0C\u70B9\u51FB\u5BF9\u5E94\u673A\u578B\uFF0C\u67E5\u770B\u5E2E\u52A9\u6559\u7A0B");
		textview3.setTextColor(0xff888888);
		// Text size is 44% of the footer height, so it fits the bar at any density.
		f = 0.44F * (float) k;
		textview3.setTextSize(0, f);
		textview3.setGravity(17);
		layoutparams = new android.widget.FrameLayout.LayoutParams(-1, k);
		layoutparams.gravity = 80;
		rootLayout.addView(textview3, layoutparams);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loader != null)
			loader.cancelled = true;
		// Removes pending messages so the handler cannot update views after destruction.
		handler.removeCallbacksAndMessages(null);
	}
}
