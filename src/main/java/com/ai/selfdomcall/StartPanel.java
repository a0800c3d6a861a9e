/*
 * Lays out the page in the given vertical layout: a title, a preview half the screen wide with the
 * screen's aspect ratio, and a button. The button asks BgManagerActivity for the next free name,
 * keeps the full path in fileName and opens the crop screen on it. When the crop returns,
 * onImageFixed decodes that same path. show and release keep one bitmap at a time: the old one is
 * detached from the view and recycled before the new one is set.
 */
package com.ai.selfdomcall;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * First page of the start screen: the call background, and a button that crops a new picture into
 * the backgrounds folder and shows it.
 */
final class StartPanel {
	final StartActivity activity;
	ImageView imageView;
	Bitmap bitmap;
	/**
	 * Full path under TuyaImageManager.TUYA_PATH, set on each button tap and read back by
	 * onImageFixed.
	 */
	String fileName;

	StartPanel(StartActivity activity, LinearLayout layout) {
		this.activity = activity;
		float density = activity.density;
		TextView title = new TextView(activity);
		title.setText("来电时显示的炫图");
		title.setTextColor(0xffffffff);
		title.setTextSize(16);
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, (int) (16 * density), 0, (int) (8 * density));
		layout.addView(title);
		imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		int width = activity.screenWidth / 2;
		// Height keeps the screen's ratio: on a 720×1280 screen the width is 360 and the height
		// 360*1280/720 = 640; multiplying before the integer division keeps the precision.
		layout.addView(imageView, width, width * activity.screenHeight / activity.screenWidth);
		TextView button = new TextView(activity);
		button.setText("裁剪一张新炫图");
		button.setTextColor(0xffffffff);
		button.setTextSize(16);
		button.setGravity(Gravity.CENTER);
		button.setBackgroundColor(0xff1BA1E2);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, (int) (44 * density));
		lp.topMargin = (int) (16 * density);
		layout.addView(button, lp);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String name = BgManagerActivity.getNextFileName();
				// A null name means no file name could be made, so a toast is shown and the crop
				// screen is not opened.
				if (name == null) {
					AppUtils.showToast(StartPanel.this.activity, "sdcard错误，无法添加");
					return;
				}
				fileName = TuyaImageManager.TUYA_PATH + name;
				StartPanel.this.activity.openImageFix(0, fileName);
			}
		});
		// Starts with a picture loaded from the classpath, so the page has an image before any
		// crop.
		show(AppUtils.decodeResource(getClass(), "/res/drawable/bg1.jpg", null));
	}

	void show(Bitmap newBitmap) {
		release();
		bitmap = newBitmap;
		imageView.setImageBitmap(bitmap);
	}

	/** The crop came back: its picture is the one shown. */
	void onImageFixed() {
		Bitmap fixed = BitmapFactory.decodeFile(fileName);
		// If the decode fails, the current picture stays.
		if (fixed != null)
			show(fixed);
	}

	/** Nothing of this page closes with back. */
	boolean handleBackKey() {
		return false;
	}

	void release() {
		// Detaching comes before recycle so the view never holds a recycled bitmap.
		imageView.setImageBitmap(null);
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
