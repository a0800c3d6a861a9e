/*
 * A settings screen for the flashlight and lock tools, and the shared builder of their home-screen
 * shortcuts. onCreate reads the light color, the lock color and the light-mode flag from the
 * default shared preferences. It then binds six item rows to one ActivityPresenter click listener
 * and paints the current values. savePreferences writes the same three keys back, and
 * createShortcut and LockScreen.lockScreen read them. The admin checkbox is refreshed in onResume,
 * and the back key closes the popup panel before it finishes the activity.
 */
package com.ai.selfdomcall;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

public class MoreActivity extends BaseActivity {
	
    LinearLayout item1Layout;
    LinearLayout item2Layout;
    TextView lightColorView;
    LinearLayout item3Layout;
    TextView adminCheckView;
    LinearLayout item4Layout;
    LinearLayout item5Layout;
    TextView lockColorView;
    LinearLayout item6Layout;
    TextView lightModeCheckView;
    int lightColor;
    int lockColor;
    boolean lockLightMode;
    SharedPreferences prefs;
    boolean isAdmin;
    PopupPanel popupPanel = new PopupPanel();
    ActivityPresenter presenter = new ActivityPresenter(this);

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
        // The top bar is 52 dp plus the status bar height: at density 3.0 with a 72 px status bar,
        // that is 156 + 72 = 228 px.
        float dens=this.getResources().getDisplayMetrics().density;  
        statusBarHeight = AppUtils.getStatusBarHeight(getApplicationContext());
        topBarHeight = (int)(dens*52f)+statusBarHeight;  
        topLayout = (LinearLayout) this.findViewById(R.id.top_layout);  
        if(useTopBar&&topLayout!=null)  
        {  
            topBar=(ImageView)topLayout.findViewById(R.id.top_bar);  
            topBar.setPadding(0, statusBarHeight, 0, 0);    
        }  
        
        TextView text=(TextView)findViewById(R.id.top_text);     
        text.setText("实用小工具");
        ImageView btnBack = (ImageView)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new BackClickListener(this));
        
        prefs = PreferenceManager.getDefaultSharedPreferences(this); 
        // These keys and defaults must match createShortcut, which reads the same preferences to
        // color the icons.
        lightColor = prefs.getInt("lightColor", 0xff00BBFF);
        lockColor = prefs.getInt("lockColor", 0xffff3333);
        lockLightMode = prefs.getBoolean("lockLightMode", false);
        
        item1Layout = (LinearLayout) findViewById(R.id.set_item1);
        item2Layout = (LinearLayout) findViewById(R.id.set_item2);
        // Rows 2, 3, 5 and 6 each hold a set_content view that shows a color swatch or a checkbox
        // for one setting.
        lightColorView = (TextView) item2Layout.findViewById(R.id.set_content);
        item3Layout = (LinearLayout) findViewById(R.id.set_item3);
        adminCheckView = (TextView) item3Layout.findViewById(R.id.set_content);
        item4Layout = (LinearLayout) findViewById(R.id.set_item4);
        item5Layout = (LinearLayout) findViewById(R.id.set_item5);
        lockColorView = (TextView) item5Layout.findViewById(R.id.set_content);
        item6Layout = (LinearLayout) findViewById(R.id.set_item6);
        lightModeCheckView = (TextView) item6Layout.findViewById(R.id.set_content);
        
        item1Layout.setOnClickListener(presenter);
        item2Layout.setOnClickListener(presenter);
        item3Layout.setOnClickListener(presenter);
        item4Layout.setOnClickListener(presenter);
        item5Layout.setOnClickListener(presenter);
        item6Layout.setOnClickListener(presenter);
        
        updateLightColorView();
        // isAdmin is still false at this point, so the checkbox starts unchecked until onResume
        // reads the real state.
        updateAdminCheckView();
        updateLockColorView();
        updateLightModeCheckView();
        
        popupPanel.setup(this, new PanelCallback(this));
        
	}
	
    final void savePreferences()
    {
    	 SharedPreferences.Editor edit = prefs.edit();
    	 edit.putInt("lightColor", lightColor);
    	 edit.putInt("lockColor", lockColor);
    	 edit.putBoolean("lockLightMode", lockLightMode);
    	 // commit writes synchronously, so the values are stored before a later shortcut or lock
    	 // reads them.
    	 edit.commit();
    }
    
    final void updateLightColorView()
    {
        // The swatch background must be a GradientDrawable; its color is changed on the existing
        // drawable rather than by setting a new background.
        GradientDrawable color = (GradientDrawable) lightColorView.getBackground();  
        color.setColor(lightColor);
    }
    
    final void updateAdminCheckView()
    {
    	if (isAdmin) {
    		adminCheckView.setBackgroundResource(R.drawable.checkbox_checked);
    		adminCheckView.setText("√");
    	} else {
    		adminCheckView.setBackgroundResource(R.drawable.checkbox_uncheck);
    		adminCheckView.setText("");
    	}
    }
    
    final void updateLightModeCheckView()
    {
    	if (lockLightMode) {
    		lightModeCheckView.setBackgroundResource(R.drawable.checkbox_checked);
    		lightModeCheckView.setText("√");
    	} else {
    		lightModeCheckView.setBackgroundResource(R.drawable.checkbox_uncheck);
    		lightModeCheckView.setText("");
    	}
    }
    
    final void updateLockColorView()
    {
        GradientDrawable color = (GradientDrawable) lockColorView.getBackground();  
        color.setColor(lockColor);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Builds a rounded-square icon filled with the saved color, draws the bundled light or lock
     * image on it and asks the launcher to install a shortcut. shortcutType 1 selects the lock
     * tool, and any other value selects the flashlight. Any exception ends in a failure toast
     * instead of propagating.
     */
    @SuppressWarnings("deprecation")
    static void createShortcut(Activity activity, int shortcutType) {
   		try {
	   		int width=activity.getResources().getDisplayMetrics().widthPixels;
	   		int height=activity.getResources().getDisplayMetrics().heightPixels;
	   		// The icon side is the shorter screen side divided by 7.5, so 1080 x 1920 gives 1080 /
	   		// 7.5 = 144 px.
	   		int iconW = (int)(width / 7.5f);
	   		if (width > height) {
	   			iconW = (int)(height / 7.5f);
	   		}
	   		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity); 
	   		int lightColor = prefs.getInt("lightColor", 0xff00BBFF);
	   		int lockColor = prefs.getInt("lockColor", 0xffff3333);
	   		String iconType = "light_icon";
	   		int bgColor = lightColor;
	   		String title = "手电筒";
	   		@SuppressWarnings("rawtypes")
			Class intentClass = LightActivity.class;
	   		if (shortcutType == 1) {
	   			iconType = "lock_icon";
	   			intentClass = LockActivity.class;
	   			bgColor = lockColor;
	   			title = "锁屏";
	   		}
	   		
	   		//Create bitmap
	   		Paint paint = new Paint();
       		paint.setAntiAlias(true);
       		paint.setFilterBitmap(true);
       		paint.setDither(true);
       		paint.setColor(bgColor);
       		Bitmap bitmap = Bitmap.createBitmap(iconW, iconW, Bitmap.Config.ARGB_8888);
       		Canvas canvas = new Canvas(bitmap);
       		RectF rectf = new RectF(0, 0, iconW, iconW);
       		// The corner radius uses integer division, so 144 / 5 gives 28 px.
       		canvas.drawRoundRect(rectf, iconW/5, iconW/5, paint);
       		@SuppressWarnings("deprecation")
			Bitmap icon = AppUtils.decodeResource(activity.getClass(),
       				"/res/drawable-xxhdpi/"+iconType+".png", null);
       		// The image fills the centered 60 percent. For 144 px, size is 86.4 and the inset is
       		// 28.8, which gives a rect from 28.8 to 115.2 on both axes.
       		float size = iconW * 0.6f;
       		rectf.set((iconW-size)/2, 
       				(iconW - size)/2, 
       				iconW - (iconW - size)/2, 
       				iconW - (iconW - size)/2);
       		canvas.drawBitmap(icon, null, rectf, paint);
       		// The decoded image is recycled right after it is drawn onto the canvas and is not
       		// used again.
       		icon.recycle();
       		Intent intent = new Intent();
       		intent.setClass(activity, intentClass);
       		// Each shortcut's target intent carries a fresh random long under the key abc555.
       		intent.putExtra("abc555", new Random().nextLong());
       		// The install request goes out as a broadcast carrying duplicate set to false, the
       		// title, the drawn bitmap and the target intent. The success toast only confirms that
       		// the broadcast was sent.
       		Intent shortCutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");  
       		shortCutIntent.putExtra("duplicate", false);
       		shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);  
       		shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);  
       		shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);  
       		activity.sendBroadcast(shortCutIntent);
       		bitmap.recycle();
       		AppUtils.showToast(activity, "已发送");
   		} catch (Exception e) {
   			AppUtils.showToast(activity, "发送失败");
   		}
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Rechecked on every resume, so the checkbox reflects any change made on the system admin
		// screen while this activity was paused.
		isAdmin = LockScreen.isAdminActive(this.getApplicationContext());
		updateAdminCheckView();
	}
    
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {  
		// Only the key-down of BACK is consumed here; its key-up and every other key go to the
		// default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
	        switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
	            // A visible popup panel takes the first back press, and back only finishes the
	            // activity when the panel is hidden.
	            if (popupPanel.panelView.isShown())  
	            	popupPanel.dismiss();
	            else
	            	finish();
		        return true;  
	        default:
	            return super.dispatchKeyEvent(event);  
	        }
		}
		else
		    return super.dispatchKeyEvent(event);
	}
}
