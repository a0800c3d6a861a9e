/*
 * Builds a vertical column of the app icon, six string resources and a blue help button, and adds
 * it to the given layout. A HelpPanel is then added to the same layout, and the button reveals it.
 * Because the panel is added after the column, it draws on top of the column when shown.
 */
package com.ai.selfdomcall;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Last page of the start screen: the app's icon and about texts, and its usage notes.
 */
final class AboutPanel {
	final StartActivity activity;
	Bitmap bitmap;
	ImageView imageView;
	HelpPanel helpPanel;

	AboutPanel(StartActivity activity, RelativeLayout layout) {
		this.activity = activity;
		// Paddings are scaled by the activity's density, so 16 here is in density-independent
		// units.
		int pad = (int) (16 * activity.density);
		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setPadding(pad, pad, pad, pad);
		bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon);
		imageView = new ImageView(activity);
		imageView.setImageBitmap(bitmap);
		box.addView(imageView);
		for (int id : new int[] { R.string.app_name, R.string.about_ver, R.string.about_text1, R.string.about_text2,
				R.string.about_text3, R.string.about_text4 })
			box.addView(text(activity.getString(id), pad));
		TextView helpButton = text("使用帮助", pad);
		helpButton.setBackgroundColor(0xff1BA1E2);
		box.addView(helpButton);
		layout.addView(box, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The panel is created after the column is added, so its full-size view lies above the
		// column in drawing order.
		helpPanel = new HelpPanel(activity, layout);
		helpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				helpPanel.show();
			}
		});
	}

	/**
	 * Builds one white text row with half the padding above and below and none at the sides,
	 * because the column's own padding already gives the side margins.
	 */
	TextView text(String value, int pad) {
		TextView view = new TextView(activity);
		view.setText(value);
		view.setTextColor(0xffffffff);
		view.setTextSize(15);
		view.setPadding(0, pad / 2, 0, pad / 2);
		return view;
	}
}
