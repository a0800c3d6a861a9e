/*
 * Builds the home screen: a main panel with six entries that each open another activity, a clock,
 * a date and battery readout, and a settings panel that is exposed by sliding the main panel 200
 * dp to the left. Five settings are loaded from the default SharedPreferences in onCreate. The
 * shared click listener toggles or cycles them, saveSetData writes all five back, and the matching
 * updateSetLayout method redraws that row. onResume registers the battery receiver and schedules a
 * clock update aligned to the minute, and onPause undoes both. showSetView records which panel is
 * showing and decides both the slide direction and whether the floating image animates.
 */
package com.ai.selfdomcall;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class MainActivity extends Activity {
	
	/**
	 * One listener serves every clickable view and dispatches on the view id. Main-panel entries
	 * launch activities. Set items flip or cycle one setting, persist all settings, then redraw
	 * only their own row.
	 */
	class gridViewOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent mIntent;
			switch (v.getId()) {
			
			case R.id.set_btn:
			    // The floating image is stopped before the panel slides out, and
			    // rightMainLayoutAnim turns it back on when the panel returns.
			    floatImage.setAnimAble(false);
			    showSetView=true;
                showWhatView();
				break;
			case R.id.main_item1:
				mIntent=new Intent(getApplicationContext(), ContactActivity.class);
				startActivity(mIntent);
				break;
			case R.id.main_item2:
				mIntent=new Intent(getApplicationContext(), BgManagerActivity.class);
				startActivity(mIntent);
				break;
			case R.id.main_item3:
				mIntent=new Intent(getApplicationContext(), NumberActivity.class);
				startActivity(mIntent);
				break;
			case R.id.main_item4:
				mIntent=new Intent(getApplicationContext(), QueryActivity.class);
				startActivity(mIntent);
				break;
			case R.id.main_item5:
				mIntent=new Intent(getApplicationContext(), SelfActivity.class);
				startActivity(mIntent);
				break;
			case R.id.main_item6:
				mIntent=new Intent(getApplicationContext(), AboutActivity.class);
				startActivity(mIntent);
				break;
            // This view is made visible only after the panel has finished sliding left, so tapping
            // it is how the settings panel is closed.
            case R.id.main_touch_layout:
                mainTouchLayout.setVisibility(View.GONE);
                showSetView=false;
                showWhatView();
                break;
            case R.id.set_item1:
                // The ternary is a plain negation; the same pattern flips outgoOpen, slideYes and
                // yesHide below.
                incomeOpen=!incomeOpen?true:false;
                saveSetData();
                updateSetLayout1();
                break;
            case R.id.set_item2:
                outgoOpen=!outgoOpen?true:false;
                saveSetData();
                updateSetLayout2();
                break;
            case R.id.set_item4://电话风格
                // Cycles 0, 1, 2, 3 and then wraps to 0 when the value reaches styles.length (4),
                // so callStyle stays a valid index for updateSetLayout4.
                callStyle++;
                if(callStyle==styles.length)
                    callStyle=0;
                saveSetData();
                updateSetLayout4();
                break;
            case R.id.set_item5:
                slideYes=!slideYes?true:false;
                saveSetData();
                updateSetLayout5();
                break;
            case R.id.set_item6:
                yesHide=!yesHide?true:false;
                saveSetData();
                updateSetLayout6();
                break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Pixels per dp, used to turn the 200 dp slide distance into pixels, for example 400 px at
	 * density 2.0.
	 */
	float density;
	// 屏幕分辨率
	int screenWidth, screenHeight;
	SharedPreferences prefs;

	RelativeLayout mainLayout;
	TextView mainTouchLayout;
	LinearLayout setBtn,layout1, layout2, layout3, layout4, layout5, layout6;
	LinearLayout setItem1,setItem2,setItem4,setItem5,setItem6;
	ImageView content1,content2;
	TextView timeView, powerView, dateView,content4,content5;
	ImageView content6;
	
	gridViewOnClickListener clickListen;
    FloatImage floatImage;
    // 呼叫后提示选项choice
    static final String styles[]={"iPhone质感","安卓个性","Win8时尚","3种随机选取"};
    // 标记是否具有拨入电话监听功能
    boolean incomeOpen;
    // 标记是否具有拨出电话监听功能
    boolean outgoOpen;
    // 标记呼叫后提示风格
    int callStyle;
    /**
     * slideYes selects which label set item 5 shows, and yesHide drives the checkbox on set item
     * 6; both are persisted like the other settings.
     */
    boolean slideYes,yesHide;
    /**
     * True while the settings panel is exposed; onResume reads it so the floating image stays
     * still if the activity resumes with settings open.
     */
    boolean showSetView;
    
    /**
     * Created during field initialisation on the UI thread, so the clock runnable posted here runs
     * on that thread and may touch views.
     */
    private Handler mHandle = new Handler();

    /** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first);
		

		// Ends the process when the running package name differs from the fixed one, so nothing
		// below runs in that case.
		if(!"com.ai.selfdomcall".equals(getPackageName()))
	        android.os.Process.killProcess(android.os.Process.myPid());
		
		density=getResources().getDisplayMetrics().density;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		screenWidth = getResources().getDisplayMetrics().widthPixels;

		// The defaults apply when a key is absent: both listening flags on, style 0, slideYes on,
		// yesHide off. OutCallReceiver reads incomeOpen and outgoOpen with the same keys and
		// defaults.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		incomeOpen = prefs.getBoolean("incomeOpen", true);
		outgoOpen=prefs.getBoolean("outgoOpen", true);
		callStyle=prefs.getInt("callStyle", 0);
		slideYes=prefs.getBoolean("slideYes", true);
		yesHide=prefs.getBoolean("yesHide", false);
		
		mainLayout=(RelativeLayout) findViewById(R.id.main_layout);
		mainTouchLayout=(TextView)mainLayout.findViewById(R.id.main_touch_layout);
		setBtn=(LinearLayout)mainLayout.findViewById(R.id.set_btn);
		layout1 = (LinearLayout) mainLayout.findViewById(R.id.main_item1);
		layout2 = (LinearLayout) mainLayout.findViewById(R.id.main_item2);
		layout3 = (LinearLayout) mainLayout.findViewById(R.id.main_item3);
		layout4 = (LinearLayout) mainLayout.findViewById(R.id.main_item4);
		layout5 = (LinearLayout) mainLayout.findViewById(R.id.main_item5);
		layout6 = (LinearLayout) mainLayout.findViewById(R.id.main_item6);
		timeView = (TextView) mainLayout.findViewById(R.id.main_time);
		powerView = (TextView) mainLayout.findViewById(R.id.main_power);
		dateView=(TextView) mainLayout.findViewById(R.id.main_date);
		
		// The set items are looked up on the activity root, not under mainLayout. Each row has a
		// child with the same id, set_content, so every content view is found inside its own row,
		// and its type differs per row.
		setItem1=(LinearLayout)findViewById(R.id.set_item1);
		setItem2=(LinearLayout)findViewById(R.id.set_item2);
		setItem4=(LinearLayout)findViewById(R.id.set_item4);
		setItem5=(LinearLayout)findViewById(R.id.set_item5);
		setItem6=(LinearLayout)findViewById(R.id.set_item6);
		content1=(ImageView)setItem1.findViewById(R.id.set_content);
		content2=(ImageView)setItem2.findViewById(R.id.set_content);
		content4=(TextView)setItem4.findViewById(R.id.set_content);
		content5=(TextView)setItem5.findViewById(R.id.set_content);
		content6=(ImageView)setItem6.findViewById(R.id.set_content);

		clickListen=new gridViewOnClickListener();
		setBtn.setOnClickListener(clickListen);
		layout1.setOnClickListener(clickListen);
		layout2.setOnClickListener(clickListen);
		layout3.setOnClickListener(clickListen);
		layout4.setOnClickListener(clickListen);
		layout5.setOnClickListener(clickListen);
		layout6.setOnClickListener(clickListen);
		mainTouchLayout.setOnClickListener(clickListen);
		setItem1.setOnClickListener(clickListen);
		setItem2.setOnClickListener(clickListen);
		setItem4.setOnClickListener(clickListen);
		setItem5.setOnClickListener(clickListen);
		setItem6.setOnClickListener(clickListen);
		
		// Gives mainLayout a fixed width of screenWidth pixels with left margin 0, the resting
		// state the slide animations return to. The later casts to FrameLayout.LayoutParams rely
		// on these params.
		initMainLayoutParams();
        floatImage=(FloatImage)findViewById(R.id.main_top_image);
        floatImage.init();

        // Draws all five setting rows once from the values just loaded.
        updateSetLayout1();
        updateSetLayout2();
        updateSetLayout4();
        updateSetLayout5();
        updateSetLayout6();
	}

	void updateSetLayout1(){
        if(incomeOpen)
            content1.setBackgroundResource(R.drawable.checkbox_checked);
        else
            content1.setBackgroundResource(R.drawable.checkbox_uncheck);
	}
	
	void updateSetLayout2(){
	    if(outgoOpen)
	        content2.setBackgroundResource(R.drawable.checkbox_checked);
	    else
            content2.setBackgroundResource(R.drawable.checkbox_uncheck);
    }
	
	void updateSetLayout4(){
	    // Relies on callStyle being 0 to 3, which the click handler's wrap keeps for values it
	    // writes.
	    content4.setText(styles[callStyle]);
	}
	
	void updateSetLayout5(){
        if(slideYes)
            content5.setText("滑动接听");
        else
            content5.setText("按钮接听");
	}
    void updateSetLayout6(){
        if(yesHide)
            content6.setBackgroundResource(R.drawable.checkbox_checked);
        else
            content6.setBackgroundResource(R.drawable.checkbox_uncheck);
    }
    @Override
    protected void onPause() {
        // Undoes onResume: removes the pending clock runnable and unregisters the battery
        // receiver, which must have been registered.
        super.onPause();
        stopTimeHandle();
        unregisterReceiver(mBatInfoReceiver);
        floatImage.setAnimAble(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 对电池信息显示控制的设置
        registerReceiver(mBatInfoReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        // Fills the views at once, because the first scheduled update may be up to 60 seconds
        // away.
        updateTimeView();
        updateDateView();
        startTimeHandle();
        // Animates the floating image only when the main panel is the one showing.
        if(!showSetView)
            floatImage.setAnimAble(true);
    }
    
    /**
     * Aligns the first tick to the next minute boundary. At 14:05:42, seconds is 42 and the delay
     * is 18000 ms, so the first run fires at 14:06:00. At 0 seconds it waits a full 60 seconds.
     */
    void startTimeHandle() {
		Calendar c = Calendar.getInstance();
		int seconds = c.get(Calendar.SECOND);
		mHandle.postDelayed(runable, (60 - seconds) * 1000);
	}

	void stopTimeHandle() {
		mHandle.removeCallbacks(runable);
	}

	/**
	 * Reposts itself every 60000 ms after each run, so it keeps going until stopTimeHandle removes
	 * it.
	 */
	Runnable runable = new Runnable() {
		@Override
		public void run() {
			updateTimeView();
			updateDateView();
			mHandle.postDelayed(this, 60000);
		}
	};
	
	void updateTimeView() {
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		String today;
		// The hour is left unpadded and the minute is zero-padded, giving 9:05 or 14:30.
		today = hour + ":";
		if (minute < 10)
			today = today + "0";
		today = today + minute;
		timeView.setText(today);
	}
	
	void updateDateView(){
        Calendar c = Calendar.getInstance();
        int year=c.get(Calendar.YEAR);
        int month=c.get(Calendar.MONTH);
        int day=c.get(Calendar.DAY_OF_MONTH);
        String[] weekArray=new String[]{
                "星期日",
                "星期一",
                "星期二",
                "星期三",
                "星期四",
                "星期五",
                "星期六",
        };
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so week-1 indexes weekArray. MONTH is
        // zero-based, which is why month+1 is shown.
        int week=c.get(Calendar.DAY_OF_WEEK);
        dateView.setText(year+"年"+(month+1)+"月"+day+"日 "+weekArray[week-1]);
	}
	
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				// If an extra is missing, level defaults to 0, scale to 100 and plugged to 0; a
				// plugged value of 0 falls into the non-charging label.
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				int status = intent.getIntExtra("plugged", 0);
				onBatteryInfoReceiver(level, scale, status);
			}
		}
	};
	
	void onBatteryInfoReceiver(int level, int scale, int status) {
        // 换算成电池剩余比例值
        level = (level * 100) / scale;
        if (status == BatteryManager.BATTERY_PLUGGED_AC || status == BatteryManager.BATTERY_PLUGGED_USB)
            powerView.setText("充电:" + level + "%");
        else
            powerView.setText("电量:" + level + "%");
	}
	
	void saveSetData(){
        SharedPreferences.Editor editor=prefs.edit();
        editor.putBoolean("incomeOpen", incomeOpen);
        editor.putBoolean("outgoOpen", outgoOpen);
        editor.putInt("callStyle", callStyle);
        editor.putBoolean("slideYes", slideYes);
        editor.putBoolean("yesHide", yesHide);
        // commit writes synchronously and stores all five settings on every change, not just the
        // one that was toggled.
        editor.commit();
	}

	void showToast(String tips) {
		Toast.makeText(getApplicationContext(), tips, Toast.LENGTH_SHORT).show();
	}
	
	void initMainLayoutParams(){
	    mainTouchLayout.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.leftMargin = 0;
        mainLayout.setLayoutParams(lp);
	}
	
	void showWhatView(){
        if(showSetView)
            leftMainLayoutAnim();
        else
            rightMainLayoutAnim();
	}
	
	/**
	 * The TranslateAnimation only draws the panel shifted. At the end, the real leftMargin is set
	 * to -200 dp and the animation is cleared so the panel stays in place instead of snapping
	 * back. The touch strip becomes visible only at that point.
	 */
	void leftMainLayoutAnim(){
        TranslateAnimation trans1 = new TranslateAnimation(0, -200*density, 0, 0);
        trans1.setDuration(200);
        trans1.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation) {
                mainTouchLayout.setVisibility(View.VISIBLE);
                mainLayout.setAnimation(null);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
                lp.leftMargin = (int) (-200 * density);
                mainLayout.setLayoutParams(lp);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        mainLayout.startAnimation(trans1);
        
    }
    /**
     * Runs from the shifted margin and draws a +200 dp move. At the end, the margin is reset to 0
     * and the floating image is re-enabled, so it restarts only after the panel is home.
     */
    void rightMainLayoutAnim(){
        TranslateAnimation trans1 = new TranslateAnimation(0, 200*density, 0, 0);
        trans1.setDuration(200);
        trans1.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation) {
                mainLayout.setAnimation(null);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
                lp.leftMargin =0;
                mainLayout.setLayoutParams(lp);
                floatImage.setAnimAble(true);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        mainLayout.startAnimation(trans1);
        
    }
	
	@Override
	protected void onDestroy() {
        floatImage.freeBitmap();
        TuyaImageManager.clearCache();
        // OutCallReceiver makes the same AlarmReceiver.sendAdReceiver call when the phone state
        // becomes idle.
        AlarmReceiver.sendAdReceiver(getApplicationContext());
	    super.onDestroy();
	}
	
}
