package com.ai.selfdomcall;

import android.content.Context;

/**
 * Third call style: the behaviour of ViewAndroid over its own flat-coloured layout.
 */
public class ViewWin extends ViewAndroid {

	public ViewWin(Context context, boolean isIncall, boolean usingSlide) {
		// Only the layout differs from ViewAndroid.
		super(context, isIncall, usingSlide, R.layout.view_win);
	}
}
