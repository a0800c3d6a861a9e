/*
 * Builds the call screen from a fixed layout whose slide buttons sit in a RelativeLayout and move
 * by changing a left or right margin. The constructor reads screen metrics, finds the views and
 * shows one control set: a slider or yes/no buttons for an incoming call, or hide, hang-up and
 * hands-free otherwise. Taps and completed slides go to the inherited replyListen when it is set.
 * Both slide listeners share inX and the toLeft/toRight latches, and initSlideLayout resets them.
 * While one button is dragged, the other button, its text and the shared slide text are hidden.
 * The clock is split across a minute view and a second view.
 */
package com.ai.selfdomcall;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

public class ViewIphone extends ViewCall {

	/**
	 * Button width and side margin in dp; both feed maxSpace and the drag formulas below.
	 */
	final static int btn_width = 70;
	final static int space = 20;

	boolean isHFed;
	
	LinearLayout yesnoLayout,hidenoLayout;
	LinearLayout yesBtn,noBtn,hideBtn,breakBtn,hfBtn;
	LinearLayout slideLayout;
	Button slideYesBtn,slideNoBtn;
	TextView nameView,locationView,timeMinuteView,timeSecondView;
	TextView yesNoteView, noNoteView, slideNoteView;
	
	gridViewOnClickListener clickListen = new gridViewOnClickListener();
	boolean showSecond = true;
	
	SharedPreferences prefs;
	
	boolean toLeft, toRight;
	/**
	 * Touch position inside the pressed button at ACTION_DOWN, written by both slide listeners.
	 */
	float inX;
	int maxSpace;
	float density;
	
	slideYesOnTouchListen slideYesListen = new slideYesOnTouchListen();
	slideNoOnTouchListen slideNoListen = new slideNoOnTouchListen();
	
	int screenWidth,screenHeight;
	
	public ViewIphone(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Screen metrics come first because initSlideLayout uses them for maxSpace. The control
	 * layouts must be found before their visibility is set.
	 */
	public ViewIphone(Context context,boolean isIncall,boolean usingSlide){
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_iphone, this); 
		
		getScreenInfo();
		initCallInfoView();
		initCallReplyView();
		if(isIncall){
			if(usingSlide){
				hidenoLayout.setVisibility(View.GONE);
				yesnoLayout.setVisibility(View.GONE);
				initSlideLayout();
			}else{
				hidenoLayout.setVisibility(View.GONE);
				slideLayout.setVisibility(View.GONE);
			}
		}else{
			slideLayout.setVisibility(View.GONE);
			yesnoLayout.setVisibility(View.GONE);
		}
	}
	
	// 基类抽象方法
	void setTalkingBtnStyle(){
		slideLayout.setVisibility(View.GONE);
		yesnoLayout.setVisibility(View.GONE);
		hidenoLayout.setVisibility(View.VISIBLE);
	}
	
	void initCallReplyView()
	{
		yesnoLayout = (LinearLayout)findViewById(R.id.yes_no_layout);
		hidenoLayout = (LinearLayout)findViewById(R.id.hide_no_layout);
		slideLayout = (LinearLayout)findViewById(R.id.slider_yes_no_layout);
		yesBtn = (LinearLayout)yesnoLayout.findViewById(R.id.yes_layout);
		noBtn = (LinearLayout)yesnoLayout.findViewById(R.id.no_layout);
		hideBtn = (LinearLayout)hidenoLayout.findViewById(R.id.hide_layout);
		breakBtn = (LinearLayout)hidenoLayout.findViewById(R.id.break_layout);
		hfBtn = (LinearLayout)hidenoLayout.findViewById(R.id.hf_layout);
		yesBtn.setOnClickListener(clickListen);
		noBtn.setOnClickListener(clickListen);
		hideBtn.setOnClickListener(clickListen);
		breakBtn.setOnClickListener(clickListen);
		hfBtn.setOnClickListener(clickListen);
	}
	
	void initCallInfoView(){
		nameView = (TextView)findViewById(R.id.call_contact_name);
		locationView = (TextView)findViewById(R.id.call_contact_location);
		timeMinuteView = (TextView)findViewById(R.id.call_time_minute);
		timeSecondView = (TextView)findViewById(R.id.call_time_second);
	}
	
	void getScreenInfo()
	{
		density = getResources().getDisplayMetrics().density;
		screenHeight = getResources().getDisplayMetrics().heightPixels - (int)(25 * density);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
	}
	
	class gridViewOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.yes_layout:
				if(replyListen!=null)
					replyListen.onYesReply();
				break;
			case R.id.no_layout:
				if(replyListen!=null)
					replyListen.onNoReply();
				break;
				
			case R.id.hide_layout:
				if(replyListen!=null)
					replyListen.onHideReply();
				break;
			case R.id.break_layout:
				if(replyListen!=null)
					replyListen.onNoReply();//挂断功能并入拒绝
				break;
			case R.id.hf_layout:
				// The state is flipped before the background swap and the callback, so the first
				// tap sends true.
				isHFed = !isHFed;
				if(isHFed){
					hfBtn.setBackgroundResource(R.drawable.yes_btn);
				}else{
					hfBtn.setBackgroundResource(R.drawable.hf_btn);
				}
				
				if(replyListen!=null){
					replyListen.onHfReply(isHFed);
				}
				break;
			default:
				break;
			}
		}
	}

	// 重写基类抽象方法
	@Override
	void updateInfoView(String name, String location) {
		nameView.setText(name);
		locationView.setText(location);
	}
	
	// 重写基类抽象方法
		@Override
		void updateTimeView() {
			Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			int second = c.get(Calendar.SECOND);
			
			// At 14:03:09 the minute view gets "14:03" and the second view ":09". The next call
			// writes the seconds without the colon, so the colon blinks if this runs once a
			// second.
			String time = hour+":";
			if(minute < 10)
				time+=0;
			time+=minute;
			timeMinuteView.setText(time);
			
			if(showSecond)
				time = ":";
			else
				time="";
			if(second < 10)
				time+=0;
			time+=second;
			timeSecondView.setText(time);
			
			showSecond = showSecond?false:true;
		}
	
	// 重写基类抽象方法
	@Override
	void initSlideLayout() {
		// The slideNoteView null check limits view lookup and listener wiring to the first call.
		// Every call clears both latches and puts both buttons back at rest.
		if(slideNoteView==null){
			slideNoteView = (TextView)slideLayout.findViewById(R.id.slide_text);
			yesNoteView = (TextView)slideLayout.findViewById(R.id.slide_yes_text);
			noNoteView = (TextView)slideLayout.findViewById(R.id.slide_no_text);
			slideYesBtn = (Button)slideLayout.findViewById(R.id.slide_yes_btn);
			slideNoBtn = (Button)slideLayout.findViewById(R.id.slide_no_btn);
			slideYesBtn.setOnTouchListener(slideYesListen);
			slideNoBtn.setOnTouchListener(slideNoListen);
		}
		// Drag range is the width minus two side margins, the button width and a further 45 dp. At
		// width 1080 and density 2 that is 1080 - 80 - 140 - 90 = 770 px.
		maxSpace = (int)(screenWidth - space * 2 * density - btn_width * density - 45 * density);
		toRight = false;
		toLeft = false;
		setSlideYesBtnParams(0);
		setSlideNoBtnParams(0);
	}
	
	void setSlideYesBtnParams(int X)
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)slideYesBtn.getLayoutParams();
		// Shifts the button right by X px from its layout position; X of 0 is the rest position.
		lp.leftMargin = X;
		slideYesBtn.setLayoutParams(lp);
		// At rest both buttons and the middle hint show, and this button's hint is hidden. While
		// dragging, only this button's hint stays, and the other button and its hint are hidden.
		if(X==0){
			slideNoBtn.setVisibility(View.VISIBLE);
			slideNoteView.setVisibility(View.VISIBLE);
			yesNoteView.setVisibility(View.GONE);
		}else{
			yesNoteView.setVisibility(View.VISIBLE);
			slideNoteView.setVisibility(View.GONE);
			slideNoBtn.setVisibility(View.GONE);
			noNoteView.setVisibility(View.GONE);
		}
	}
	
	void setSlideNoBtnParams(int X)
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)slideNoBtn.getLayoutParams();
		// Mirror of setSlideYesBtnParams: X pushes the No button left through rightMargin. A
		// nonzero X hides the Yes button, the shared slide text and the Yes text.
		lp.rightMargin = X;
		slideNoBtn.setLayoutParams(lp);
		if(X==0){
			slideYesBtn.setVisibility(View.VISIBLE);
			slideNoteView.setVisibility(View.VISIBLE);
			noNoteView.setVisibility(View.GONE);
		}else{
			noNoteView.setVisibility(View.VISIBLE);
			slideNoteView.setVisibility(View.GONE);
			slideYesBtn.setVisibility(View.GONE);
			yesNoteView.setVisibility(View.GONE);
		}
	}
	
	class slideYesOnTouchListen implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float x_move = event.getRawX();
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				// Local X of the finger on the button, so the margin below keeps the grab point
				// under the finger.
				inX = event.getX();
				setSlideYesBtnParams(1);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(!toRight)
					setSlideYesBtnParams(0);
				break;
			case MotionEvent.ACTION_MOVE:
				if(!toRight){
					// New leftMargin is the raw X less the side margin and the grab offset. At
					// density 2, grabbing 30 px into the button and moving to raw X 300 gives 300
					// - 40 - 30 = 230. Values at or below 0 become 1, so the No button stays
					// hidden.
					x_move = (int)(x_move-space*density-inX);
					
					// 使Yes滑动停在最左最右
					if(x_move<=0){
						x_move = 1;
					}else if(x_move>maxSpace){
						x_move = maxSpace;
					}
					
					setSlideYesBtnParams((int)x_move);
					// x_move is whole after the int cast, and clamping turns any overshoot into
					// exactly maxSpace, so this float comparison matches. The reply fires once,
					// and toRight then keeps the button at the end.
					if(x_move == maxSpace){
						toRight = true;
						if(replyListen!=null)
							replyListen.onYesReply();
						}
					}
				break;
			}
			// Returning true keeps the rest of the gesture coming to this listener after
			// ACTION_DOWN.
			return true;
		}
	}
	
	class slideNoOnTouchListen implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float x_move = event.getRawX();
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				inX = event.getX();
				setSlideNoBtnParams(1);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(!toLeft)
					setSlideNoBtnParams(0);
				break;
			case MotionEvent.ACTION_MOVE:
				// The new rightMargin is the distance from the right screen edge to the button's
				// right side. At width 1080 and density 2, grabbing 20 px in and moving to raw X
				// 700 gives 1080 - 700 - 40 - (140 - 20) = 220.
				if(!toLeft){
					// 得到的In实际是Right
					x_move = (int)(screenWidth - x_move - space*density - (btn_width*density - inX));
					// 使No滑动停在最左最右
					if(x_move<=0){
						x_move = 1;
					}else if(x_move>maxSpace){
						x_move = maxSpace;
					}
					setSlideNoBtnParams((int)x_move);
					
					// 滑块到达最大位置时，向控制器发出拒接来电的消息
					if(x_move == maxSpace){
						toLeft = true;
						if(replyListen!=null)
							replyListen.onNoReply();
					}	
				}
				break;
			}
			return true;
		}
		
	}
	
}
