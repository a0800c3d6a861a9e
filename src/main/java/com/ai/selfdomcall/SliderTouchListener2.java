package com.ai.selfdomcall;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dragging the slider handle: its place along sliderRange is the zoom, from 1 at the left end to
 * 3 at the right end.
 */
final class SliderTouchListener2 implements View.OnTouchListener {
	final ImageFixActivity activity;

	SliderTouchListener2(ImageFixActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
			// The handle's centre follows the finger; the track starts 66dp from the left.
			float x = event.getRawX() - 66.0f * activity.density - v.getWidth() / 2f;
			// The fraction along the track is clamped to 0..1. The zoom is 1 + 2 × fraction, so
			// halfway gives 2.
			activity.scale = Math.max(0f, Math.min(1f, x / activity.sliderRange));
			activity.updateSlider();
			activity.imageView.scaleReply(2.0f, 1.0f + activity.scale * 2.0f);
		}
		// Always consumes the touch, so the whole drag keeps coming to this view.
		return true;
	}
}
