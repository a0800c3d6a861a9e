/*
 * Base LinearLayout for the call screens. Subclasses notify the shared replyListen on taps and
 * slides, and they implement four hooks for caller info, clock, slider and in-call buttons.
 */
package com.ai.selfdomcall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class ViewCall extends LinearLayout {
	ICallReplyListener replyListen;
	
	abstract void updateInfoView(String name, String location);
	abstract void updateTimeView();
	abstract void initSlideLayout();
	abstract void setTalkingBtnStyle();
	
	public ViewCall(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewCall(Context context) {
		super(context);
	}
	
	
}
