/*
 * Builds the full-screen call screen for one number: the constructor inflates the preview layout,
 * looks up the contact name, the saved background image and the number's location, and reads the
 * style, slide and hide preferences. It then adds one of three ViewCall styles and wires a
 * CallReplyListener to it. That listener routes answer, reject, hide and hands-free actions to
 * yesCall, endCall, stopping CallService, and the speaker methods. Answering and ending go through
 * the hidden ITelephony interface obtained by reflection, or through simulated headset-key
 * broadcasts on 2.3 and later. A Handler tick refreshes the call-time view every second until
 * freeBitmap stops it.
 */
package com.ai.selfdomcall;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;

class CallView extends FrameLayout {
	Context mContext;
	ViewCall viewCall;
	CallBgView bgView;
	Bitmap bgBitmap;
	/**
	 * Saved image record name for this caller; it stays empty when no record matches, which makes
	 * updateHeadView use the bundled bg1.jpg.
	 */
	String filename="";
	/**
	 * From the yesHide preference: when true, answering stops CallService instead of switching the
	 * screen to its talking buttons.
	 */
	boolean yesHide;
	
	/**
	 * Set on the first call to setTalkingBtnStyle, so later calls do nothing even if answering is
	 * triggered again.
	 */
	boolean hided;
	public void setTalkingBtnStyle() {
		if(!hided)
		{
			hided=true;
			if(yesHide)
				mContext.stopService(new Intent(mContext,CallService.class));
			else
				viewCall.setTalkingBtnStyle();
		}
	}
	
	/**
	 * Voice-call volume read by OpenSpeaker and written back by CloseSpeaker; it is re-read on
	 * every OpenSpeaker call, even when the speaker is already on.
	 */
	int currVolume;
	void OpenSpeaker(){
		AudioManager am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		currVolume = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		// Mode, speaker and maximum volume change only when the speaker is off, so a repeated
		// hands-free request leaves the audio state as it is.
		if(!am.isSpeakerphoneOn()){
			am.setMode(AudioManager.MODE_IN_CALL);
			am.setSpeakerphoneOn(true);
			int max = am.getStreamMaxVolume( AudioManager.STREAM_VOICE_CALL );
	    	am.setStreamVolume (AudioManager.STREAM_VOICE_CALL, max, 0);
		}
	}
	void CloseSpeaker(){
		AudioManager am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		boolean isCallSpeakerOn = am.isSpeakerphoneOn();
		// The saved volume is restored only if the speaker is still on at this point.
		if (isCallSpeakerOn){
			am.setSpeakerphoneOn(false);
			am.setStreamVolume (AudioManager.STREAM_VOICE_CALL, currVolume, 0);
	   }
	}
	
	void yesCall()
	{
		// Releases below 2.3 answer through ITelephony; 2.3 and later use the simulated headset key.
		// A failed answer leaves the ringing buttons in place.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)	//2.3以下
		{
			getTelephony();
			try { 
				ITelephony.class.getMethod("answerRingingCall").invoke(this.iTelephony);
			}
			catch( Exception ex ) { return; }
		}
		else
			answerIncome();
		// Reached only after a successful answer, because the pre-2.3 branch returns on any
		// exception.
		setTalkingBtnStyle();
	}
	void endCall()
	{
		// A failed hang-up is swallowed, including a null iTelephony whose invoke throws; the
		// service is stopped either way, so the screen still closes.
		getTelephony();
		try { 
		   ITelephony.class.getMethod("endCall").invoke(this.iTelephony);  
		}
		catch( Exception ex ) {} 
		mContext.stopService(new Intent(mContext,CallService.class));

	}
	public CallView(Context context,String number,boolean isIncome) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.preview, this);
		
		mContext=context;
		String name="未知号码";
		String location="未知归属地";
		// The masked number is treated as hidden: no contact, record or location lookup runs, and
		// the placeholder name and location are shown.
		if(number.equals("******")==false)
		{
			// getContactName never returns empty, so queryContactHead searches the records under
			// either the found name or the stranger placeholder.
			name=getContactName(number);
			queryContactHead(name);
			LocationTool lt=LocationTool.createQuery(mContext); 
			String loc=lt.getLocation(number, true, true);
			if(loc.length()>0)
				location=loc;
		}
		prefs=PreferenceManager.getDefaultSharedPreferences(mContext);
		boolean slideYes=prefs.getBoolean("slideYes", true);
		int callStyle=prefs.getInt("callStyle",0);
		yesHide=prefs.getBoolean("yesHide",false);
		
		// Runs before bgView is assigned; freeBitmap reaches bgView only when bgBitmap is set, and
		// bgBitmap is still null on this first pass.
		updateHeadView();
		// The last entry of MainActivity.styles means random: nextInt(length-1) picks one of the
		// earlier entries, e.g. four styles and a stored 3 give 0, 1 or 2.
		if(callStyle==MainActivity.styles.length-1)
		{
			Random r=new Random();
			callStyle=r.nextInt(MainActivity.styles.length-1);
		}
		switch(callStyle)
		{
		case 0:viewCall=new ViewIphone(mContext,isIncome,slideYes);break;
		case 1:viewCall=new ViewAndroid(mContext,isIncome,slideYes);break;
		case 2:viewCall=new ViewWin(mContext,isIncome,slideYes);break;
		default:break;
		}
		addView(viewCall,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		viewCall.updateInfoView(name, location);
		// The listener is attached before the first tick is scheduled, so the time view shows once
		// now and then every second.
		viewCall.replyListen=new CallReplyListener();
		viewCall.updateTimeView();
		startTimeHandle();
		
	}
	/**
	 * Leaves filename unchanged for an empty name, or when there is no record or the record has no
	 * filename.
	 */
	void queryContactHead(String name)
	{
		if(name.length()>0)
		{
			RecordItem record=RecordHelper.queryRecord(mContext, name);
			if(record!=null && record.filename!=null)
				filename=record.filename;
		}
	}
	SharedPreferences prefs;
	void updateHeadView()
	{
		freeBitmap();
		BitmapFactory.Options opts=new BitmapFactory.Options(); 
	    opts.inTargetDensity = (new TypedValue()).density; 
	    // The bundled image is used for an empty or default name, and also when decoding TUYA_PATH
	    // plus filename plus .jpg returns null, for example when the file is missing.
	    if(filename==null || filename.length()==0 || filename.equals("默认炫图")==true)
	    	bgBitmap = AppUtils.decodeResource(this.getClass(), "/res/drawable/bg1.jpg", opts); 
	    else
	    {
	    	bgBitmap=BitmapFactory.decodeFile(TuyaImageManager.TUYA_PATH+filename+".jpg",null);
	    	if(bgBitmap==null)
	    		bgBitmap = AppUtils.decodeResource(this.getClass(), "/res/drawable/bg1.jpg", opts); 
	    }
		bgView=(CallBgView)findViewById(R.id.call_bg_view);
		bgView.init();
		bgView.setBgBitmap(bgBitmap);
	}
	/**
	 * Also stops the timer; the background view is cleared after recycling so it no longer draws
	 * the recycled bitmap.
	 */
	void freeBitmap()
	{
		stopTimeHandle();
		if(bgBitmap!=null)
		{
			bgBitmap.recycle();
			bgBitmap=null;
			bgView.setBgBitmap(null);
		}
	}
	/**
	 * Set by getTelephony; if reflection fails it keeps its previous value, possibly null, and the
	 * invoke calls that use it then throw inside their catch blocks.
	 */
	private ITelephony iTelephony;
	/** 通过反射获取 ITelephony 接口 */  
	public void getTelephony()   
	{   
	   // 获取电话的服务  
	   TelephonyManager telMgr = (TelephonyManager)   
	        mContext.getSystemService(Context.TELEPHONY_SERVICE);   
	   Class<TelephonyManager> c = TelephonyManager.class;   
	   Method getITelephonyMethod = null;   
	   try   
	   {   
	      // getITelephony is a hidden TelephonyManager method, reached only through reflection. If
	      // it is not found, iTelephony is left as it was.
	      getITelephonyMethod = c.getDeclaredMethod("getITelephony", (Class[])null); // 私有化函数   
	      getITelephonyMethod.setAccessible(true);   
	   }   
	   catch (SecurityException e)  
	   {   
	      e.printStackTrace();
	      return;
	   }   
	   catch (NoSuchMethodException e)   
	   {   
	      e.printStackTrace();
	      return;
	   }   
	   try   
	   {   
	      iTelephony = (ITelephony) getITelephonyMethod.invoke(telMgr,  
	           (Object[])null);   
	   } catch (IllegalArgumentException e)   
	   {   
	      e.printStackTrace();
	   } catch (IllegalAccessException e)   
	   {   
	      e.printStackTrace();
	   } catch (InvocationTargetException e)   
	   {   
	      e.printStackTrace();
	   }   
	}
	/**
	 * 根据号码得到对应的姓名
	 * @param phoneNum
	 * @return
	 */
	public  String getContactName(String phoneNum)
	{
		// Tries an exact match on the stored number first, then the PhoneLookup filter URI, and
		// takes the first row's display name; when both queries return no rows, the stranger
		// placeholder is returned.
		String contactName="";
		
		ContentResolver resolver = mContext.getContentResolver();
		Uri uri = Phone.CONTENT_URI;
		String[] projection = { Phone.DISPLAY_NAME};
		String selection = Phone.NUMBER + " = ?";
		String[] selectionArgs = { phoneNum };
		String sortOrder = null;
		Cursor cur = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
		
		if(cur.getCount()<=0)
		{
			Uri newUri=Uri.withAppendedPath( PhoneLookup.CONTENT_FILTER_URI,phoneNum);  
			// The first cursor is closed before the variable is replaced by the fallback query.
			cur.close();
			cur = resolver.query(newUri, projection, null, null, null);

			if (cur.getCount() > 0) 
			{  
				cur.moveToPosition(0);  
				contactName = cur.getString(0); 
			}
		}
		else
		{
			cur.moveToPosition(0);  
			contactName=cur.getString(0); 
		}
		cur.close();
		if(contactName.length()==0)
			contactName="陌生号码"; 
		return contactName;

	}
	
	/** 模拟耳机按键接听通话 */  
	private void answerIncome()   
	{   
		AudioManager audioManager = (AudioManager) mContext
		.getSystemService(Context.AUDIO_SERVICE);

		// Without a wired headset, a plug broadcast with state 1 is sent first, then hook-key down
		// and up as ordered broadcasts, then state 0; with a headset, only the key down and up are
		// sent.
		boolean needInsert = !audioManager.isWiredHeadsetOn();   
		if (needInsert)   
		{   
			Intent headSetUnPluggedintent = new Intent(Intent.ACTION_HEADSET_PLUG);   
			headSetUnPluggedintent.putExtra("state", 1);   
			headSetUnPluggedintent.putExtra("microphone", 0);   
			headSetUnPluggedintent.putExtra("name", "");   
			mContext.sendBroadcast(headSetUnPluggedintent);   
			Intent meida_btn_down = new Intent(Intent.ACTION_MEDIA_BUTTON);   
			KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,   
					KeyEvent.KEYCODE_HEADSETHOOK);   
			meida_btn_down.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);   
			mContext.sendOrderedBroadcast(meida_btn_down, null);   
			Intent meida_btn_up = new Intent(Intent.ACTION_MEDIA_BUTTON);   
			keyEvent = new KeyEvent(KeyEvent.ACTION_UP,   
					KeyEvent.KEYCODE_HEADSETHOOK);   
			meida_btn_up.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);   
			mContext.sendOrderedBroadcast(meida_btn_up, null);   
			Intent headSetPluggedintent = new Intent(Intent.ACTION_HEADSET_PLUG);   
			headSetPluggedintent.putExtra("state", 0);   
			headSetPluggedintent.putExtra("microphone", 0);   
			headSetPluggedintent.putExtra("name", "");   
			mContext.sendBroadcast(headSetPluggedintent);   
		} else   
		{   
			Intent localIntent2 = new Intent(   
					Intent.ACTION_MEDIA_BUTTON);   
			KeyEvent localKeyEvent2 = new KeyEvent(KeyEvent.ACTION_DOWN,   
					KeyEvent.KEYCODE_HEADSETHOOK);   
			localIntent2.putExtra(Intent.EXTRA_KEY_EVENT, localKeyEvent2);   
			mContext.sendOrderedBroadcast(localIntent2, null);   
			Intent localIntent3 = new Intent(   
					Intent.ACTION_MEDIA_BUTTON);   
			localKeyEvent2 = new KeyEvent(KeyEvent.ACTION_UP,   
					KeyEvent.KEYCODE_HEADSETHOOK);   
			localIntent3.putExtra(Intent.EXTRA_KEY_EVENT, localKeyEvent2);   
			mContext.sendOrderedBroadcast(localIntent3, null);   

		}   
	}
	
	private Handler mHandle=new Handler();
	void startTimeHandle()
	{
		// Each run of runable updates the time and calls this again, so ticks repeat every 1000 ms
		// until stopTimeHandle removes the pending one.
		mHandle.postDelayed(runable, 1000);
	}
	void stopTimeHandle()
	{
		mHandle.removeCallbacks(runable);
	}
	Runnable runable=new Runnable() {
		
		public void run() {
			viewCall.updateTimeView();
			startTimeHandle();
		}
	};
	/**
	 * Maps the four reply callbacks of the selected ViewCall onto this view's call and audio
	 * methods.
	 */
	class CallReplyListener implements ICallReplyListener
	{
		public void onYesReply() {
			yesCall();
		}

		public void onNoReply() {
			endCall();
		}

		public void onHideReply() {
			// Hiding only stops CallService; the call itself is neither answered nor ended here.
			mContext.stopService(new Intent(mContext,CallService.class));
		}

		public void onHfReply(boolean isHf) {
			if(isHf)
				OpenSpeaker();
			else
				CloseSpeaker();
		}
		
	}
}
