/*
 * init builds, once, a dimmed full-size frame holding a white box of title, text and button, and
 * adds it hidden to the switcher's last child. show fills the three texts and reveals the frame;
 * dismiss hides it. init must run before show or dismiss, and the activity's panelSwitcher must
 * already have its children.
 */
package com.ai.selfdomcall;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A notice over the start screen's pages, in the switcher's last child: a title, a text and one
 * button that runs the callback.
 */
final class NoticeDialog {
	View rootView;
	TextView titleView, textView, buttonView;

	void init(StartActivity activity, final TaskCallback callback) {
		float density = activity.density;
		FrameLayout frame = new FrameLayout(activity);
		frame.setBackgroundColor(0x88000000);
		// The frame is clickable, so taps on the dimmed area are taken by it and don't reach the
		// page beneath.
		frame.setClickable(true);
		frame.setVisibility(View.GONE);
		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(0xffffffff);
		int pad = (int) (20 * density);
		box.setPadding(pad, pad, pad, pad);
		titleView = new TextView(activity);
		titleView.setTextSize(18);
		titleView.setTextColor(0xff000000);
		textView = new TextView(activity);
		textView.setTextSize(15);
		textView.setTextColor(0xff555555);
		textView.setPadding(0, pad / 2, 0, pad);
		buttonView = new TextView(activity);
		buttonView.setGravity(Gravity.CENTER);
		buttonView.setTextColor(0xffffffff);
		buttonView.setBackgroundColor(0xff1BA1E2);
		buttonView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The button only runs the callback and does not dismiss, so the callback has to
				// call dismiss for the notice to close.
				callback.run();
			}
		});
		box.addView(titleView);
		box.addView(textView);
		box.addView(buttonView, ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		// The box keeps a 20-unit margin on each side and is centred by the frame's gravity.
		lp.leftMargin = lp.rightMargin = pad;
		frame.addView(box, lp);
		PanelSwitcher switcher = activity.panelSwitcher;
		((ViewGroup) switcher.getChildAt(switcher.getChildCount() - 1)).addView(frame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootView = frame;
	}

	void show(String title, String text, String button) {
		titleView.setText(title);
		textView.setText(text);
		buttonView.setText(button);
		rootView.setVisibility(View.VISIBLE);
	}

	void dismiss() {
		rootView.setVisibility(View.GONE);
	}
}
