package com.ai.selfdomcall;

import android.app.Activity;
import android.view.View;

/**
 * The buttons of the crop screen: save, leave, switch the frame colour, and back to the whole
 * picture at the smallest zoom.
 */
final class ImageTouchListener implements View.OnClickListener {
	final ImageFixActivity activity;

	ImageTouchListener(ImageFixActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.image_sure) {
			activity.save();
		} else if (id == R.id.image_back) {
			activity.finishWithResult(Activity.RESULT_CANCELED);
		} else if (id == R.id.image_top_btn) {
			activity.imageView.setHighlight(!activity.imageView.highlight);
			activity.updateTopText();
		} else if (id == R.id.image_info) {
			// Both the slider and the picture return to the smallest zoom.
			activity.scale = 0;
			activity.updateSlider();
			activity.imageView.scaleReply(1.0f, 1.0f);
		}
	}
}
