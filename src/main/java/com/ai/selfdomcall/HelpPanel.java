/*
 * Adds one full-size text view holding fixed usage notes to the given layout, hidden until show is
 * called; a tap on the view hides it again. AboutPanel adds it after its column, so it covers the
 * column while visible.
 */
package com.ai.selfdomcall;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The usage notes, over the about page until back or a tap hides them.
 */
final class HelpPanel {
	TextView rootView;

	HelpPanel(StartActivity activity, RelativeLayout layout) {
		int pad = (int) (16 * activity.density);
		rootView = new TextView(activity);
		rootView.setBackgroundColor(0xff1B2836);
		rootView.setTextColor(0xffffffff);
		rootView.setTextSize(15);
		rootView.setPadding(pad, pad, pad, pad);
		rootView.setText("使用帮助\n\n1、在“来电炫图”页裁剪一张新炫图。\n2、在“联系人”页点一个联系人，为他裁剪专属的来电炫图。\n"
				+ "3、在“归属地”页查询号码的归属地。\n4、来电和去电时显示界面需要悬浮窗权限，点右上角“须知”查看。");
		rootView.setVisibility(View.GONE);
		rootView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				hide();
			}
		});
		layout.addView(rootView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	}

	void show() {
		rootView.setVisibility(View.VISIBLE);
	}

	void hide() {
		rootView.setVisibility(View.GONE);
	}
}
