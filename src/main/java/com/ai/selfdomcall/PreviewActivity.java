/*
 * Previews a call screen for one contact name and lets the user pick a background image that is
 * stored per name. onCreate reads preferences, builds one call view, loads the stored filename
 * through RecordHelper and hands the decoded image to CallBgView. A new image comes back from
 * BgManagerActivity through onActivityResult. A one-second Handler loop runs between onResume and
 * onPause. Back presses and call-view replies all leave through exitAndSave, which writes the
 * record only after the image changed.
 */
package com.ai.selfdomcall;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Random;

public class PreviewActivity extends Activity
{
	// View
	ViewCall viewCall;
	CallBgView bgView;
	Bitmap bgBitmap;
	LinearLayout changeBtn;
	
	// Setting
	boolean yesHide;
	
	SharedPreferences prefs;
	
	/**
	 * Set only when BgManagerActivity returns RESULT_OK; exitAndSave writes to the database only
	 * while it is true.
	 */
	boolean change;
	String name;
	String filename;
	
	private Handler mHandle = new Handler();

	/**
	 * Each tick flips the change button between visible and invisible, refreshes the clock and
	 * reposts itself, so it blinks until stopTimeHandle removes it.
	 */
	Runnable runable = new Runnable()
	{
		public void run()
		{
			if (changeBtn.getVisibility() == View.VISIBLE)
			{
				changeBtn.setVisibility(View.INVISIBLE);
			}
			else
			{
				changeBtn.setVisibility(View.VISIBLE);
			}
			
			viewCall.updateTimeView();

			startTimeHandle();
		}
	};
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		name = "";
		filename = "";
		
		setContentView(R.layout.preview);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		yesHide = prefs.getBoolean("yesHide", false);
		boolean slideYes = prefs.getBoolean("slideYes", true);
		int callStyle = prefs.getInt("callStyle", 0);
		
		changeBtn = (LinearLayout)findViewById(R.id.change_bg_btn);
		changeBtn.setVisibility(View.VISIBLE);
		changeBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), BgManagerActivity.class);
				intent.putExtra("chooseMode", true);
				startActivityForResult(intent, 0);
			}
		});

		Random random = new Random();
			
		// 最后一项为随机风格
		if (callStyle == MainActivity.styles.length - 1)
		{
			callStyle = random.nextInt(MainActivity.styles.length - 1);
		}
			
		switch (callStyle)
		{
		case 0:
			viewCall = new ViewIphone(this, true, slideYes);
			break;
			
		case 1:
			viewCall = new ViewAndroid(this, true, slideYes);
			break;
			
		case 2:
			viewCall = new ViewWin(this, true, slideYes);
			break;
		}
		
		addContentView(viewCall, new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.FILL_PARENT, 
			RelativeLayout.LayoutParams.FILL_PARENT));
		
		// When no row has this name, filename stays empty and updateHeadView shows the bundled
		// image.
		name = getIntent().getStringExtra("name");
		
		RecordItem item = RecordHelper.queryRecord(this, name);
		if (item != null) filename = item.filename;
		
		updateHeadView();
		viewCall.updateInfoView(name, "移动 广东.广州");
		viewCall.replyListen = new CallReplyListener();
	}
	
	// 回调。得到显示结果
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result other than RESULT_OK leaves the background and the change flag as they were.
		switch (resultCode)
		{
		case RESULT_OK:
			change = true;
			filename = data.getStringExtra("filename");
			updateHeadView();
	        break;
			
		case RESULT_CANCELED:
		default:
			break;
		}
	}

	// 监听返回按钮，退出前保存
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			exitAndSave();
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * finish runs whether or not a save happened; a failed save only shows a toast.
	 */
	void exitAndSave()
	{
		if (change)
		{
			boolean state = saveSetData();
			
			if (state)
			{
				showToast("已保存");
			}
			else
			{
				showToast("保存失败");
			}
		}
		
		finish();
	}
	
	/**
	 * updateRecord inserts a new row when none has this name.
	 */
	boolean saveSetData()
	{
		RecordItem item = new RecordItem();
		item.name = name;
		item.filename = filename;
		
		return RecordHelper.updateRecord(this, item);
	}
	
	// 显示Toast
	void showToast(String value)
	{
		Toast.makeText(this, value, Toast.LENGTH_LONG).show();
	}
	
	// 回调
	protected void onPause()
	{
		super.onPause();
		stopTimeHandle();
	}
	
	// 回调
	protected void onResume()
	{
		super.onResume();
		
		viewCall.updateTimeView();
		startTimeHandle();
	}
	
	void startTimeHandle()
	{
		mHandle.postDelayed(runable, 1000);
	}
	
	void stopTimeHandle()
	{
		mHandle.removeCallbacks(runable);
	}

	void updateHeadView()
	{
		// The old bitmap is recycled before the next is decoded, so only one is held.
		freeBitmap();

	    BitmapFactory.Options options = new BitmapFactory.Options();
	    
	    TypedValue value = new TypedValue();
	    options.inTargetDensity = value.density;

		// A null, empty or reserved filename, or a file under TUYA_PATH that fails to decode as
		// filename + ".jpg", falls back to bg1.jpg.
		if (filename != null && filename.length() != 0 
			&& !filename.equals("默认炫图"))
		{
		    String path = TuyaImageManager.TUYA_PATH + filename + ".jpg";
		    bgBitmap = BitmapFactory.decodeFile(path, null);
		    
		    if (bgBitmap == null)
		    {
		    	bgBitmap = AppUtils.decodeResource(getClass(), "/res/drawable/bg1.jpg", options);
		    }
		}
		else
		{
		    bgBitmap = AppUtils.decodeResource(getClass(), "/res/drawable/bg1.jpg", options);
		}
		
		bgView = (CallBgView)findViewById(R.id.call_bg_view);
		bgView.init();
		bgView.setBgBitmap(bgBitmap);
	}
	
	void freeBitmap()
	{
		if (bgBitmap != null)
		{
			bgBitmap.recycle();
			bgBitmap = null;
			// This keeps the view from drawing a recycled bitmap. bgView is only reached when a
			// bitmap exists, so updateHeadView has already looked it up.
			bgView.setBgBitmap(null);
		}
	}
	
	protected void onDestroy()
	{
		viewCall.replyListen = null;
		
		freeBitmap();
		
		super.onDestroy();
	}
	
	class CallReplyListener implements ICallReplyListener
	{
		/**
		 * With yesHide set, answering saves and exits; otherwise the view switches to its talking
		 * style and stays open.
		 */
		public void onYesReply()
		{
			if (yesHide)
			{
				exitAndSave();
			}
			else
			{
				viewCall.setTalkingBtnStyle();
			}
		}

		public void onHfReply(boolean msg)
		{
		}

		public void onNoReply()
		{
			exitAndSave();
		}

		public void onHideReply()
		{
			exitAndSave();
		}
	}
}
