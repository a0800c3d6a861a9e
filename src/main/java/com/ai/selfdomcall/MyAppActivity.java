/*
 * Shows a scrolling list of apps under a custom title bar, with a bottom download dialog layered
 * over it, all built in code. Item bitmaps go through two static caches shared by every instance:
 * a small strong map searched first, and a soft-reference map whose bitmaps the garbage collector
 * may clear under memory pressure. cacheBitmapFile fills the strong map from files under
 * appPathPrefix. The dialog is driven by setState, and the stored state also decides whether the
 * back key may close it. onCreate must run before setState or dispatchKeyEvent because the dialog
 * views are created there, and onDestroy cancels the loader and download tasks, recycles every
 * cached bitmap and drops pending handler messages.
 */
package com.ai.selfdomcall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MyAppActivity extends Activity {

	/**
	 * Root folder for item image files; cacheBitmapFile joins it with a relative path but stores
	 * the result under that relative path alone.
	 */
	static final String appPathPrefix = AppUtils.storagePath + "com.ai.selfdomcall/";

	static int cacheSize = 10;
	/**
	 * Holds bitmaps by strong reference and is sized to half of cacheSize, which is 5 as given.
	 * getCachedBitmap and cacheBitmapFile lock on the map itself for every read and write.
	 */
	private static final HashMap strongBitmapCache = new LruBitmapMap(MyAppActivity.cacheSize/2);
	/**
	 * Maps keys to SoftReference-wrapped bitmaps, and a reference found cleared is removed on
	 * lookup. As a ConcurrentHashMap it is read without the strong map's lock.
	 */
	static final ConcurrentHashMap softBitmapCache = new ConcurrentHashMap(MyAppActivity.cacheSize/2);

	float density;
	int screenWidth;
	int screenHeight;
	FrameLayout rootLayout;
	ListView listView;
	AppListAdapter adapter;
	TextView emptyView;
	AppLoader loader;
	DownloadTask downloadTask;
	DownloadTask installTask;
	LinearLayout dialogLayout;
	TextView dialogMessage;
	TextView dialogButton;
	/**
	 * 0 while the dialog asks for confirmation, 1 while a download runs; dispatchKeyEvent reads it
	 * to decide whether back may hide the dialog.
	 */
	int state;
	Animation fadeIn;
	int reserved;
	/**
	 * The percentage shown by setState(1). It is only read inside setState, so a new value appears
	 * only after the next setState(1) call.
	 */
	int downloadProgress;
	List items = new ArrayList();
	/**
	 * These sizes are in dip and are multiplied by density wherever they are used.
	 */
	int titleHeight = 52; // dip
	int horizontalMargin = 5; // dip
	int topPadding = 10; // dip
	int dividerHeight = 15; // dip
	/**
	 * One params object holds the size worked out by updateItemLayout; each item image gets its
	 * own copy of it.
	 */
	RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	/**
	 * Every message still pending here is removed in onDestroy.
	 */
	Handler handler = new UiHandler(this);
	/**
	 * Cleared in onDestroy, at the same point where the tasks are flagged as cancelled.
	 */
	List pendingTasks = new ArrayList();

	// Looks in the strong cache first, then falls back to the soft-reference cache.
	static Bitmap getCachedBitmap(String url) {
		Bitmap bitmap = null;
		// A hit is removed and put back so it becomes the latest insertion in the strong map,
		// which is the entry a least-recently-used map would drop last.
		synchronized(strongBitmapCache) {
			bitmap = (Bitmap)strongBitmapCache.get(url);
			if(bitmap != null){
				strongBitmapCache.remove(url);
				strongBitmapCache.put(url, bitmap);
			}
		}
		if(bitmap == null) {
			// Reached only on a strong-map miss. A live soft entry is promoted back into the
			// strong map under the lock, while a reference the garbage collector has cleared is
			// deleted so later lookups skip it. The method returns null when neither map holds a
			// bitmap for the key.
			SoftReference reference = (SoftReference)softBitmapCache.get(url);
			if(reference != null) {
				bitmap = (Bitmap)reference.get();
				if(bitmap != null)
					synchronized(strongBitmapCache) {
						strongBitmapCache.put(url, bitmap);
					}
				else
					softBitmapCache.remove(url);
			}
		}
		return bitmap;
	}
	
	/**
	 * Returns false when the file is missing, cannot be decoded, or any exception is thrown. Only
	 * a decoded bitmap is stored, and its key is the relative path, so getCachedBitmap must be
	 * given that same relative string.
	 */
	static boolean cacheBitmapFile(String path) {
		boolean cached = false;
		Bitmap bitmap = null;
		try {
			String fullPath = appPathPrefix + path;
			if((new File(fullPath)).exists())
				bitmap = BitmapFactory.decodeFile(fullPath);
			if(bitmap == null)
				return cached;
		} catch(Exception e) {
			return cached;
		}
		synchronized(strongBitmapCache) {
			// Replaces any bitmap already stored under the same path.
			strongBitmapCache.put(path, bitmap);
			cached = true;
		}
		return cached;
	}

    /**
     * Only states 0 and 1 change the views. State 0 makes the dialog visible with its first
     * message and button text and fades it in over 150 ms. State 1 rewrites the message with
     * downloadProgress followed by a percent sign and leaves visibility unchanged. Any other value
     * is stored but changes nothing on screen.
     */
    final void setState(int newState) {
    	state = newState;
    	if (newState == 0) {
    		dialogLayout.setVisibility(View.VISIBLE);
    		dialogMessage.setText("确认联网下载此应用？");
    		dialogButton.setText("确认");
    		dialogLayout.startAnimation(fadeIn);
		} else if (newState == 1) {
			dialogMessage.setText("安装包文件下载中，" + downloadProgress + "%");
			dialogButton.setText("取消");
		}
    }
    
    /**
     * Sizes an item image to the row width, which is the screen width minus both side margins, and
     * to a height that keeps the bitmap's aspect ratio. A null bitmap uses a 700 by 420 shape, so
     * rows have a fixed height before their image loads. For example, screenWidth 1080 at density
     * 3 gives 15 px margins and rowWidth 1050; a 700 by 420 shape then gives a height of 630.
     */
    final void updateItemLayout(Bitmap bitmap, AppItemViewHolder viewHolder) {
    	int bitmapWidth;
    	int bitmapHeight;
    	if (bitmap != null) {
    		bitmapWidth = bitmap.getWidth();
    		bitmapHeight = bitmap.getHeight();
    		int rowWidth = screenWidth - (int) (horizontalMargin * 2 * density);
    		imageLayoutParams.width = rowWidth;
    		// Computed in float so that bitmapHeight*rowWidth cannot overflow int before the division.
    		imageLayoutParams.height = (int) (bitmapHeight * rowWidth * 1.0F / bitmapWidth);
    		// Each view gets its own copy because imageLayoutParams is overwritten for the next
    		// item, and sharing it would resize images that are already laid out.
    		viewHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(imageLayoutParams));
		} else {
			bitmapWidth = 700;
			bitmapHeight = 420;
			int rowWidth = screenWidth - (int) (horizontalMargin * 2 * density);
			imageLayoutParams.width = rowWidth;
			imageLayoutParams.height = (int) (bitmapHeight * rowWidth * 1.0F / bitmapWidth);
			viewHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(imageLayoutParams));
		}    	
    }

    @Override
    public void onCreate(Bundle bundle) {
        int statusBarHeight;
        super.onCreate(bundle);
        density = getResources().getDisplayMetrics().density;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // On API 19+ the window is set translucent under the status bar, so statusBarHeight holds
        // its height and the title bar and list are pushed down by it.
        if (Build.VERSION.SDK_INT >= 19) {
            statusBarHeight = AppUtils.getStatusBarHeight(this);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            statusBarHeight = 0;
        }
        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(0xff2c3e50);
        setContentView(rootLayout);
        emptyView = new TextView(this);
        emptyView.setTextColor(0xccffffff);
        emptyView.setTextSize(16F);
        emptyView.setText("\u5217\u8868\u52A0\u8F7D\u4E2D...");
        emptyView.setGravity(Gravity.CENTER);
        // Children of rootLayout stack in the order added: placeholder, list, title bar, shadow,
        // then the dialog on top.
        rootLayout.addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listView = new ListView(this);
        // The list switches to emptyView while the adapter has no rows, so the loading text shows
        // until items arrive.
        listView.setEmptyView(emptyView);
        // A zero cache hint and a transparent divider and selector let the dark background show
        // through. The divider still spaces rows by dividerHeight dip.
        listView.setCacheColorHint(0);
        listView.setFadingEdgeLength(0);
        listView.setDivider(new ColorDrawable(0));
        listView.setDividerHeight((int) (dividerHeight * density));
        listView.setSelector(new ColorDrawable(0));
        rootLayout.addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The top padding clears the status bar, the title bar and a 10 dip gap. With
        // clipToPadding off, rows scroll up under the title bar instead of being cut off at the
        // padding edge. At density 3 with a 72 px status bar, the top padding is 72 + (52 + 10) *
        // 3 = 258 px.
        listView.setPadding((int) (horizontalMargin * density), statusBarHeight + (int) ((titleHeight + topPadding) * density), (int) (horizontalMargin * density), (int) (topPadding * density));
        listView.setClipToPadding(false);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setVerticalScrollBarEnabled(false);
        adapter = new AppListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AppItemClickListener(this));
        loader = new AppLoader(this);
        loader.start();
        int titleBarHeight = (int) (titleHeight * density);
        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setBackgroundColor(0xff34495e);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setPadding((int) (1.0F * density), statusBarHeight, (int) (6F * density), 0);
        // Setting a null listener still marks the bar clickable, so taps on it are consumed
        // instead of reaching list rows scrolled beneath it.
        titleBar.setOnClickListener(null);
        // The bar is made taller by statusBarHeight and padded down by the same amount, so its
        // content sits below the status bar.
        FrameLayout.LayoutParams titleBarParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, statusBarHeight + titleBarHeight);
        rootLayout.addView(titleBar, titleBarParams);
        TextView backButton = new TextView(this);
        backButton.setText("<");
        backButton.setGravity(Gravity.CENTER);
        backButton.setIncludeFontPadding(false);
        backButton.setTextScaleX(0.6F);
        backButton.setTextColor(0xffffffff);
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.55F * titleBarHeight);
        // The back and clean buttons are squares of 88% of the bar height; at density 3 the bar is
        // 156 px and each button is 137 px.
        titleBar.addView(backButton, (int) (0.88F * titleBarHeight), (int) (0.88F * titleBarHeight));
        backButton.setOnClickListener(new BackClickListener(this));
        GradientDrawable pressedBackground = new GradientDrawable();
        pressedBackground.setColor(0x33ffffff);
        // A radius of half the bar height makes the pressed highlight round. Only the pressed
        // state has a drawable, so the button is transparent at other times.
        pressedBackground.setCornerRadius(titleBarHeight / 2);
        StateListDrawable backBackground = new StateListDrawable();
        backBackground.addState(new int[] {
            android.R.attr.state_pressed
        }, pressedBackground);
        backButton.setBackgroundDrawable(backBackground);
        TextView titleText = new TextView(this);
        titleText.setText("\u5F00\u53D1\u8005\u7684\u5E94\u7528");
        titleText.setTextColor(0xffffffff);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleBarHeight * 0.34F);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setPadding((int) (1.0F * density), 0, 0, 0);
        // Weight 1 lets the title fill the space left between the back and clean buttons.
        titleBar.addView(titleText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0F));
        TextView cleanButton = new TextView(this);
        cleanButton.setText("\u6E05\u7406");
        cleanButton.setGravity(Gravity.CENTER);
        cleanButton.setTextColor(0xffffffff);
        cleanButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleBarHeight * 0.28F);
        titleBar.addView(cleanButton, (int) (0.88F * titleBarHeight), (int) (0.88F * titleBarHeight));
        cleanButton.setOnClickListener(new CleanClickListener(this));
        StateListDrawable cleanBackground = new StateListDrawable();
        cleanBackground.addState(new int[] {
            android.R.attr.state_pressed
        }, pressedBackground);
        cleanButton.setBackgroundDrawable(cleanBackground);
        TextView shadowView = new TextView(this);
        FrameLayout.LayoutParams shadowParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (5F * density));
        // Placed at the bottom edge of the title bar so the fading shadow falls onto the list.
        shadowParams.topMargin = titleBarParams.height;
        rootLayout.addView(shadowView, shadowParams);
        shadowView.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0x22000000, 0 }));
        dialogLayout = new LinearLayout(this);
        // A null listener makes the dim layer clickable, so taps outside the panel do not reach
        // the list below.
        dialogLayout.setOnClickListener(null);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        // Bottom gravity pins the title and panel to the foot of the screen over half-transparent
        // black. The layer stays GONE until setState(0).
        dialogLayout.setGravity(Gravity.BOTTOM);
        dialogLayout.setBackgroundColor(0x88000000);
        dialogLayout.setVisibility(View.GONE);
        rootLayout.addView(dialogLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        TextView dialogTitle = new TextView(this);
        dialogTitle.setGravity(Gravity.CENTER);
        dialogTitle.setTextColor(Color.BLACK);
        dialogTitle.setTextSize(16F);
        dialogTitle.getPaint().setFakeBoldText(true);
        dialogTitle.setBackgroundColor(0xfff8f8f8);
        dialogTitle.setOnClickListener(null);
        dialogTitle.setText("\u4E0B\u8F7D");
        dialogLayout.addView(dialogTitle, LayoutParams.MATCH_PARENT, (int) (66F * density));
        TextView dialogDivider = new TextView(this);
        dialogDivider.setBackgroundColor(0xffdddddd);
        // A one-pixel grey line whose thickness is not scaled by density.
        dialogLayout.addView(dialogDivider, LayoutParams.MATCH_PARENT, 1);
        LinearLayout dialogPanel = new LinearLayout(this);
        dialogPanel.setOrientation(LinearLayout.VERTICAL);
        dialogPanel.setBackgroundColor(Color.WHITE);
        dialogPanel.setPadding((int) (25F * density), (int) (20F * density), (int) (25F * density), (int) (20F * density));
        dialogLayout.addView(dialogPanel, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialogMessage = new TextView(this);
        dialogMessage.setTextSize(14F);
        dialogMessage.setTextColor(0xff555555);
        dialogMessage.setLineSpacing(0.0F, 1.5F);
        dialogMessage.setPadding(0, (int) (5F * density), 0, (int) (30F * density));
        dialogPanel.addView(dialogMessage, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        GradientDrawable buttonNormal = new GradientDrawable();
        buttonNormal.setShape(GradientDrawable.RECTANGLE);
        buttonNormal.setColor(Color.WHITE);
        buttonNormal.setCornerRadius((int) (23F * density));
        buttonNormal.setStroke(2, 0xffcccccc);
        GradientDrawable buttonPressed = new GradientDrawable();
        buttonPressed.setShape(GradientDrawable.RECTANGLE);
        buttonPressed.setColor(0xffeeeeee);
        buttonPressed.setCornerRadius((int) (23F * density));
        buttonPressed.setStroke(2, 0xffcccccc);
        StateListDrawable buttonBackground = new StateListDrawable();
        buttonBackground.addState(new int[] { android.R.attr.state_pressed }, buttonPressed);
        buttonBackground.addState(new int[] { android.R.attr.state_focused }, buttonPressed);
        // StateListDrawable uses the first state set that matches, and the empty set matches
        // everything, so it must be added last as the fallback.
        buttonBackground.addState(new int[0], buttonNormal);
        dialogButton = new TextView(this);
        dialogButton.setOnClickListener(new ConfirmClickListener(this));
        dialogButton.setGravity(Gravity.CENTER);
        dialogButton.setTextColor(0xff333333);
        dialogButton.setTextSize(14F);
        dialogButton.setBackgroundDrawable(buttonBackground);
        dialogPanel.addView(dialogButton, LayoutParams.MATCH_PARENT, (int) (46F * density));
        // Played by setState(0) each time the dialog is shown.
        fadeIn = new AlphaAnimation(0.0F, 1.0F);
        fadeIn.setDuration(150L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tasks are only flagged here through their cancelled fields.
        if (loader != null)
            loader.cancelled = true;
        if (downloadTask != null)
            downloadTask.cancelled = true;
        pendingTasks.clear();
        if (installTask != null)
            installTask.cancelled = true;
        // The caches are static, so recycling here affects every instance. After this, a new
        // instance starts with both maps empty and must reload its images.
        if(strongBitmapCache != null) {
        	Iterator i = strongBitmapCache.entrySet().iterator();
        	while(i.hasNext()) {
        		Map.Entry entry = (Map.Entry)i.next();
        		Bitmap bitmap = (Bitmap)entry.getValue();
        		if(bitmap != null)
        			bitmap.recycle();
        	}
        	strongBitmapCache.clear();
        }
        if(softBitmapCache != null) {
        	// Soft entries whose bitmap has already been collected are skipped; live ones are
        	// recycled before the map is cleared.
        	Iterator i = softBitmapCache.entrySet().iterator();
        	while(i.hasNext()) {
        		Map.Entry entry = (Map.Entry)i.next();
        		SoftReference reference = (SoftReference)entry.getValue();
        		if(reference != null) {
        			Bitmap bitmap = (Bitmap)reference.get();
        			if(bitmap != null)
        				bitmap.recycle();
        		}    		
        	}
        	softBitmapCache.clear();
        }
        // Passing null drops every pending message and callback, so nothing posted to the handler
        // runs against the destroyed views.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyevent) {
        // Back on key-down is always consumed. With the dialog open, it hides the dialog only in
        // state 0 and otherwise does nothing; with no dialog, it finishes the activity. Every
        // other key, and every action other than down, goes to the superclass.
        boolean flag = true;
        if (keyevent.getAction() == KeyEvent.ACTION_DOWN)
            switch (keyevent.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (dialogLayout.isShown()) {
                    // While downloading, back does not close the dialog.
                    if (state == 0) {
                        dialogLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                finish();
                break;
            default:
                flag = super.dispatchKeyEvent(keyevent);
                break;
            }
        else
            flag = super.dispatchKeyEvent(keyevent);
        return flag;
    }

    /**
     * Returns the installed version code of packageName, or 0 when the package is not installed or
     * the lookup throws, so callers see 0 in both cases.
     */
    final int getVersionCode(String packageName) {
        int versionCode;
        try {
            versionCode = getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            versionCode = 0;
        }
        return versionCode;
    }
}
