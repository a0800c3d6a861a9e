/*
 * Builds the overlay once in setup as a full-screen frame over the activity's content, holding a
 * four-column grid with one swatch per entry of colors, hidden until show. show records the target
 * (PanelCallback.LIGHT or LOCK). A swatch tap passes that target and its own colour to the
 * callback, then hides the frame. Any tap that no swatch takes reaches the frame's listener and
 * hides it without a choice.
 */
package com.ai.selfdomcall;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

/**
 * A panel of colour choices over the screen; a tap on a colour hands it to the callback, a tap
 * beside the colours closes the panel.
 */
final class PopupPanel {
	/**
	 * Array order fixes grid position: with four columns, the eight entries fill two rows of four.
	 */
	static final int[] colors = { 0xff00BBFF, 0xffff3333, 0xff33CC66, 0xffFF9900, 0xff9966FF, 0xffFF66AA, 0xff333333, 0xff009688 };

	/**
	 * Set only by setup, so show and dismiss need setup to have run first.
	 */
	View panelView;
	PanelCallback callback;
	/**
	 * Read at tap time, not when the swatch is built, so the one grid serves both the light and
	 * the lock.
	 */
	int target;

	void setup(Activity activity, PanelCallback callback) {
		this.callback = callback;
		float density = activity.getResources().getDisplayMetrics().density;
		FrameLayout frame = new FrameLayout(activity);
		frame.setBackgroundColor(0x88000000);
		frame.setVisibility(View.GONE);
		frame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		GridLayout grid = new GridLayout(activity);
		grid.setColumnCount(4);
		grid.setBackgroundColor(0xffffffff);
		// dp turned into pixels: at density 2.0 a swatch is 112 px square with a 16 px margin on
		// each side.
		int size = (int) (56 * density), margin = (int) (8 * density);
		// The loop variable is final so each listener captures its own colour.
		for (final int color : colors) {
			TextView swatch = new TextView(activity);
			swatch.setBackgroundColor(color);
			swatch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					PopupPanel.this.callback.onColorChosen(target, color);
					dismiss();
				}
			});
			GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
			lp.width = size;
			lp.height = size;
			lp.setMargins(margin, margin, margin, margin);
			grid.addView(swatch, lp);
		}
		frame.addView(grid, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// addContentView stacks the frame above the layout already set, and MATCH_PARENT makes it
		// cover the whole window.
		activity.addContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		panelView = frame;
	}

	void show(int target) {
		this.target = target;
		panelView.setVisibility(View.VISIBLE);
	}

	void dismiss() {
		panelView.setVisibility(View.GONE);
	}
}
