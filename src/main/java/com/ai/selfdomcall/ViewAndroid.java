/*
 * Builds one call screen from an inflated layout and shows one of three control sets: a two-way
 * slider or yes/no buttons for an incoming call, or hide, hang-up and hands-free buttons
 * otherwise. Taps and completed slides go to the replyListen inherited from ViewCall, and are
 * dropped when it is null. The slider is laid out in pixels from the display width and density
 * that getScreenInfo reads. Both slide listeners share inX and the toLeft/toRight latches, and
 * initSlideLayout resets them. updateTimeView redraws a clock whose second colon alternates with a
 * space on each call.
 */
package com.ai.selfdomcall;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class ViewAndroid extends ViewCall {
	
	/**
	 * Slider sizes in dp, multiplied by density to get pixels. beside is how much of each
	 * full-width slider shows at rest, and height is the slider height.
	 */
	final static int beside = 90;
	final static int height = 80;
	final static int space = 30;
	
	boolean isHFed;
	float density;
	/**
	 * inX is the touch start stored on ACTION_DOWN by whichever slide listener last got one.
	 * maxSpace is the drag distance in pixels that completes a slide.
	 */
	int inX,maxSpace;
	/**
	 * Set once a slide reaches maxSpace, so the reply fires only once and the slider stays at the
	 * end. Only initSlideLayout clears them.
	 */
	boolean toLeft, toRight;

	SharedPreferences prefs;
	
	LinearLayout yesnoLayout,hidenoLayout;
	LinearLayout yesBtn,noBtn,hideBtn,breakBtn,hfBtn;
	FrameLayout slideLayout;
	LinearLayout slideYesBtn,slideNoBtn;
	TextView nameView,locationView,timeView;
	
	gridViewOnClickListener clickListen = new gridViewOnClickListener();
	boolean showSecond = true;
	slideYesOnTouchListen slideYesListen = new slideYesOnTouchListen();
	slideNoOnTouchListen slideNoListen = new slideNoOnTouchListen();
	
	int screenWidth,screenHeight;
	
	public ViewAndroid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ViewAndroid(Context context, boolean isIncall, boolean usingSlide){
		this(context, isIncall, usingSlide, R.layout.view_android);
	}
	
	/**
	 * The layout must contain every id looked up below. Screen metrics are read before
	 * initSlideLayout because maxSpace depends on them, and the control layouts are found before
	 * their visibility is set.
	 */
	ViewAndroid(Context context, boolean isIncall, boolean usingSlide, int layout){
		super(context);
		LayoutInflater.from(context).inflate(layout, this); 
		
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
	
	// 通话中状态
	void setTalkingBtnStyle(){
		slideLayout.setVisibility(View.GONE);
		yesnoLayout.setVisibility(View.GONE);
		hidenoLayout.setVisibility(View.VISIBLE);
	}
	
	void initCallReplyView()
	{
		yesnoLayout = (LinearLayout)findViewById(R.id.yes_no_layout);
		hidenoLayout = (LinearLayout)findViewById(R.id.hide_no_layout);
		slideLayout = (FrameLayout)findViewById(R.id.slider_yes_no_layout);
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
		timeView = (TextView)findViewById(R.id.call_time_view);
	}
	
	void getScreenInfo()
	{
		density = getResources().getDisplayMetrics().density;
		// heightPixels minus 25 dp in pixels; for example, 1920 px at density 2 gives 1870.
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
				// The state is flipped before repainting and notifying, so the first tap sends
				// true.
				isHFed = !isHFed;
				if(isHFed){
					hfBtn.setBackgroundResource(R.drawable.android_yes_btn_press);
				}else{
					hfBtn.setBackgroundResource(R.drawable.android_hf_btn);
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
		// name must be non-null. Names under four characters get two spaces on each side, so "Tom"
		// shows as "  Tom  ".
		if(name.length() < 4){
			name = "  "+name+"  ";
		}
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
		
		// At 9:05:07 with showSecond true this builds "9:05:07", and the next call puts a space in
		// place of the second colon. The hour is not padded; minutes and seconds are.
		String time = hour+":";
		if(minute < 10)
			time+=0;
		time+=minute;
		if(showSecond)
			time+=":";
		else
			time+=" ";
		if(second < 10)
			time+=0;
		time+=second;
		
		timeView.setText(time);
		showSecond = showSecond?false:true;
	}
	
	@Override
	void initSlideLayout() {
		// Views are looked up and listeners attached only on the first call. Every call re-arms
		// the slider by clearing both latches and returning both sliders to rest.
		if(slideYesBtn==null){
			slideYesBtn = (LinearLayout)slideLayout.findViewById(R.id.slide_yes_btn);
			slideNoBtn = (LinearLayout)slideLayout.findViewById(R.id.slide_no_btn);
			slideYesBtn.setOnTouchListener(slideYesListen);
			slideNoBtn.setOnTouchListener(slideNoListen);
		}
		// At width 1080 and density 2 this gives 1080 - 240 = 840 px of drag.
		maxSpace = (int)(screenWidth - 120 * density);
		toRight = false;
		toLeft = false;
		setSlideYesBtnParams(0);
		setSlideNoBtnParams(0);
	}
	
	void setSlideYesBtnParams(int x){
		// The Yes slider is as wide as the screen and shifted left so only its last beside dp
		// show; x slides it right. At width 1080 and density 2 the leftMargin is -900 at rest and
		// -60 at maxSpace 840. Any x other than 0 hides the No slider.
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(screenWidth, (int)(height * density));
		fp.leftMargin =  (int)(-screenWidth + beside * density) + x;
		fp.gravity = Gravity.TOP|Gravity.LEFT;
		slideYesBtn.setLayoutParams(fp);
		if (x == 0) {
			slideNoBtn.setVisibility(View.VISIBLE);
		} else {
			slideNoBtn.setVisibility(View.GONE);
		}
	}

	void setSlideNoBtnParams(int x) {
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
				screenWidth, (int) (height * density));
		// Mirror image: at rest only beside dp show at the right edge (leftMargin 900 in the
		// example above), and x moves the slider left.
		fp.leftMargin = screenWidth - (int) (beside * density) - x;
		fp.gravity = Gravity.TOP | Gravity.LEFT;
		slideNoBtn.setLayoutParams(fp);
		if (x == 0) {
			slideYesBtn.setVisibility(View.VISIBLE);
		} else {
			slideYesBtn.setVisibility(View.GONE);
		}
	}
	
	
	class slideYesOnTouchListen implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int x_move = (int)event.getRawX();
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				// Raw screen X, so the MOVE offset is simply how far the finger has moved right.
				// Passing 1 hides the No slider while this one is touched.
				inX = x_move;
				setSlideYesBtnParams(1);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(!toRight)
					setSlideYesBtnParams(0);
				break;
			case MotionEvent.ACTION_MOVE:
				if(!toRight){
					x_move = (x_move-inX);
					
					// 使Yes滑动停在最左最右
					if (x_move <= 0) {
						x_move = 1;
					} else if (x_move > maxSpace) {
						x_move = maxSpace;
					}				
					setSlideYesBtnParams(x_move);
					// Clamping turns any overshoot into exactly maxSpace, so this check catches
					// every completed drag.
					if(x_move == maxSpace){
						toRight = true;
						if(replyListen!=null)
							replyListen.onYesReply();
						}
					}
				break;
			}
			// Returning true keeps the gesture's MOVE and UP events coming to this listener after
			// ACTION_DOWN.
			return true;
		}
	}
	
	class slideNoOnTouchListen implements View.OnTouchListener{
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int x_move = (int)event.getRawX();
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				// Unlike the Yes listener, this stores the X of the touch inside the view.
				inX = (int)event.getX();
				setSlideNoBtnParams(1);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(!toLeft)
					setSlideNoBtnParams(0);
				break;
			case MotionEvent.ACTION_MOVE:
				// Converts the touch to a leftward drag distance. With width 1080 and density 2,
				// the slider's left edge is at 900. A touch at local X 50 is raw X 950, and
				// dragging to raw X 750 gives 1080 - 750 - (180 - 50) = 200.
				if(!toLeft){
					// 得到的In实际是Right
					x_move = screenWidth - x_move - (int)(beside*density - inX);
					// 使No滑动停在最左最右
					if(x_move<=0){
						x_move = 1;
					}else if(x_move>maxSpace){
						x_move = maxSpace;
					}
					setSlideNoBtnParams(x_move);
					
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
