package com.ai.selfdomcall;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Moves the switcher's pages a step of scrollSpeed toward targetOffset every 5 ms; on arrival the
 * target page becomes current and the listener is told.
 */
final class PanelScrollHandler extends Handler {
	final PanelSwitcher switcher;

	PanelScrollHandler(PanelSwitcher switcher) {
		super(Looper.getMainLooper());
		this.switcher = switcher;
	}

	@Override
	public void handleMessage(Message msg) {
		PanelSwitcher s = switcher;
		// A speed of zero or less would never close the gap, so each step moves at least 1.
		int speed = Math.max(1, s.scrollSpeed);
		// Within one step of the target: snap to the page, reset the offset and post no further
		// message.
		if (Math.abs(s.targetOffset - s.scrollOffset) <= speed) {
			s.currentIndex = s.targetIndex;
			s.scrollOffset = 0;
			s.layoutPages();
			if (s.listener != null)
				s.listener.onPanelChanged(s.currentIndex);
		} else {
			s.scrollOffset += s.targetOffset > s.scrollOffset ? speed : -speed;
			s.layoutPages();
			sendEmptyMessageDelayed(0, 5L);
		}
	}
}
