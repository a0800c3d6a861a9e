package com.ai.selfdomcall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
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

	static final String appPathPrefix = AppUtils.storagePath + "com.ai.selfdomcall/";

	static int cacheSize = 10;
	/**
	 * Access-ordered LRU cache holding at most cacheSize/2 (5) bitmaps, shared by every instance;
	 * guard access with synchronized on this map.
	 */
	private static final HashMap strongBitmapCache = new LruBitmapMap(MyAppActivity.cacheSize/2);
	/**
	 * Soft-reference cache keyed by the same url/path strings, so the GC may reclaim these bitmaps
	 * under memory pressure.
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
	int state;
	Animation fadeIn;
	int reserved;
	int downloadProgress;
	List items = new ArrayList();
	int titleHeight = 52; // dip
	int horizontalMargin = 5; // dip
	int topPadding = 10; // dip
	int dividerHeight = 15; // dip
	/**
	 * One params object holds the size worked out by updateItemLayout; each item image gets its
	 * own copy of it.
	 */
	RelativeLayout.LayoutParams imageLayoutParams = (new RelativeLayout.LayoutParams(-1, -1));
	Handler handler = new UiHandler(this);
	List pendingTasks = new ArrayList();

	// Looks in the strong cache first, then falls back to the soft-reference cache.
	static Bitmap getCachedBitmap(String url) {
		Bitmap bitmap = null;
		// Removing and re-putting a hit moves it to the most-recent end, so frequently used
		// bitmaps survive eviction.
		synchronized(strongBitmapCache) {
			bitmap = (Bitmap)strongBitmapCache.get(url);
			if(bitmap != null){
				strongBitmapCache.remove(url);
				strongBitmapCache.put(url, bitmap);
			}
		}
		if(bitmap == null) {
			SoftReference reference = (SoftReference)softBitmapCache.get(url);
			if(reference != null) {
				bitmap = (Bitmap)reference.get();
				// A live soft entry is promoted back into the strong cache; a cleared one is
				// dropped so the map does not keep dead references.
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
	 * Decodes a file under appPathPrefix and stores it in the strong cache under the relative
	 * path, not the full path; returns false on a missing file, a failed decode or any exception.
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
			strongBitmapCache.put(path, bitmap);
			cached = true;
		}
		return cached;
	}

    /**
     * State 0 shows the confirm prompt with a fade-in; state 1 only rewrites the text with the
     * current downloadProgress, so call it again whenever progress changes.
     */
    final void setState(int newState) {
    	state = newState;
    	if (newState == 0) {
    		dialogLayout.setVisibility(0);
    		dialogMessage.setText("确认联网下载此应用？");
    		dialogButton.setText("确认");
    		dialogLayout.startAnimation(fadeIn);
		} else if (newState == 1) {
			dialogMessage.setText("安装包文件下载中，" + downloadProgress + "%");
			dialogButton.setText("取消");
		}
    }
    
    /**
     * Scales the image to fill the row width while keeping the aspect ratio; without a bitmap it
     * assumes 700x420. Example: screenWidth 1080, density 3 gives width 1050 and height
     * 1050*420/700 = 630.
     */
    final void updateItemLayout(Bitmap bitmap, AppItemViewHolder viewHolder) {
    	int i;
    	int j;
    	if (bitmap != null) {
    		i = bitmap.getWidth();
    		j = bitmap.getHeight();
    		int k = screenWidth - (int) (horizontalMargin * 2 * density);
    		imageLayoutParams.width = k;
    		// Computed in float so that j*k cannot overflow int before the division.
    		imageLayoutParams.height = (int) (j * k * 1.0F / i);
    		viewHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(imageLayoutParams));
		} else {
			i = 700;
			j = 420;
			int k = screenWidth - (int) (horizontalMargin * 2 * density);
			imageLayoutParams.width = k;
			imageLayoutParams.height = (int) (j * k * 1.0F / i);
			viewHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(imageLayoutParams));
		}    	
    }

    @Override
    public void onCreate(Bundle bundle) {
        int i;
        android.graphics.drawable.GradientDrawable.Orientation orientation;
        int ai[];
        super.onCreate(bundle);
        density = getResources().getDisplayMetrics().density;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // On API 19+ the window is set translucent under the status bar, so i holds the status bar
        // height and the title bar and list are pushed down by it.
        if (Build.VERSION.SDK_INT >= 19) {
            i = AppUtils.getStatusBarHeight(this);
            getWindow().addFlags(0x4000000);
        } else {
            i = 0;
        }
        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(0xff2c3e50);
        setContentView(rootLayout);
        emptyView = new TextView(this);
        emptyView.setTextColor(0xccffffff);
        emptyView.setTextSize(16F);
        emptyView.setText("\u5217\u8868\u52A0\u8F7D\u4E2D...");
        emptyView.setGravity(17);
        rootLayout.addView(emptyView, -1, -1);
        listView = new ListView(this);
        listView.setEmptyView(((android.view.View) (emptyView)));
        listView.setCacheColorHint(0);
        listView.setFadingEdgeLength(0);
        listView.setDivider(new ColorDrawable(0));
        listView.setDividerHeight((int) ((float) dividerHeight * density));
        listView.setSelector(new ColorDrawable(0));
        rootLayout.addView(listView, -1, -1);
        // Top padding clears the status bar, the overlaid title bar and a gap; with clipToPadding
        // false, rows scroll beneath the title bar.
        listView.setPadding((int) ((float) horizontalMargin * density), i + (int) ((float) (titleHeight + topPadding) * density), (int) ((float) horizontalMargin * density), (int) ((float) topPadding * density));
        listView.setClipToPadding(false);
        listView.setOverScrollMode(2);
        listView.setVerticalScrollBarEnabled(false);
        adapter = new AppListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AppItemClickListener(this));
        loader = new AppLoader(this);
        loader.start();
        int k = (int) ((float) titleHeight * density);
        android.widget.LinearLayout linearlayout = new LinearLayout(this);
        linearlayout.setBackgroundColor(0xff34495e);
        linearlayout.setGravity(16);
        int l = (int) (1.0F * density);
        int i1 = (int) (6F * density);
        linearlayout.setPadding(l, i, i1, 0);
        // Clicking this layout does nothing, but a click listener marks it clickable, so touches
        // on the title bar do not fall through to the list behind it.
        linearlayout.setOnClickListener(null);
        android.widget.FrameLayout.LayoutParams layoutparams = new android.widget.FrameLayout.LayoutParams(-1, i + k);
        rootLayout.addView(linearlayout, layoutparams);
        android.widget.TextView textview = new TextView(this);
        textview.setText("<");
        textview.setGravity(17);
        textview.setIncludeFontPadding(false);
        textview.setTextScaleX(0.6F);
        textview.setTextColor(0xffffffff);
        textview.setTextSize(0, 0.55F * (float) k);
        linearlayout.addView(textview, (int) (0.88F * (float) k), (int) (0.88F * (float) k));
        textview.setOnClickListener(new BackClickListener(this));
        android.graphics.drawable.GradientDrawable gradientdrawable = new GradientDrawable();
        gradientdrawable.setColor(0x33ffffff);
        gradientdrawable.setCornerRadius(k / 2);
        android.graphics.drawable.StateListDrawable statelistdrawable = new StateListDrawable();
        // The translucent rounded background is drawn only in the pressed state.
        statelistdrawable.addState(new int[] {
            0x10100a7
        }, gradientdrawable);
        textview.setBackgroundDrawable(statelistdrawable);
        TextView textview1 = new TextView(this);
        textview1.setText("\u5F00\u53D1\u8005\u7684\u5E94\u7528");
        textview1.setTextColor(0xffffffff);
        textview1.setTextSize(0, (float) k * 0.34F);
        textview1.setGravity(16);
        int j1 = (int) (1.0F * density);
        textview1.setPadding(j1, 0, 0, 0);
        linearlayout.addView(textview1, new android.widget.LinearLayout.LayoutParams(-1, -2, 1.0F));
        TextView textview2 = new TextView(this);
        textview2.setText("\u6E05\u7406");
        textview2.setGravity(17);
        textview2.setTextColor(0xffffffff);
        textview2.setTextSize(0, (float) k * 0.28F);
        linearlayout.addView(textview2, (int) (0.88F * (float) k), (int) (0.88F * (float) k));
        textview2.setOnClickListener(new CleanClickListener(this));
        android.graphics.drawable.StateListDrawable statelistdrawable1 = new StateListDrawable();
        statelistdrawable1.addState(new int[] {
            0x10100a7
        }, gradientdrawable);
        textview2.setBackgroundDrawable(statelistdrawable1);
        TextView textview3 = new TextView(this);
        int l2 = (int) (5F * density);
        android.widget.FrameLayout.LayoutParams layoutparams1 = new android.widget.FrameLayout.LayoutParams(-1, l2);
        // Places the 5dp shadow strip directly below the title bar.
        layoutparams1.topMargin = layoutparams.height;
        rootLayout.addView(textview3, layoutparams1);
        orientation = android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM;
        ai = new int[2];
        ai[0] = 0x22000000;
        ai[1] = 0;
        textview3.setBackgroundDrawable(new GradientDrawable(orientation, ai));
        dialogLayout = new LinearLayout(this);
        // Being clickable, the dimmed overlay swallows touches so the list under the dialog cannot
        // be used.
        dialogLayout.setOnClickListener(null);
        dialogLayout.setOrientation(1);
        dialogLayout.setGravity(80);
        dialogLayout.setBackgroundColor(0x88000000);
        dialogLayout.setVisibility(8);
        rootLayout.addView(dialogLayout, -1, -1);
        TextView textview4 = new TextView(this);
        textview4.setGravity(17);
        textview4.setTextColor(-16777216);
        textview4.setTextSize(16F);
        textview4.getPaint().setFakeBoldText(true);
        textview4.setBackgroundColor(0xfff8f8f8);
        textview4.setOnClickListener(null);
        textview4.setText("\u4E0B\u8F7D");
        dialogLayout.addView(textview4, -1, (int) (66F * density));
        TextView textview5 = new TextView(this);
        textview5.setBackgroundColor(0xffdddddd);
        dialogLayout.addView(textview5, -1, 1);
        LinearLayout linearlayout1 = new LinearLayout(this);
        linearlayout1.setOrientation(1);
        linearlayout1.setBackgroundColor(-1);
        linearlayout1.setPadding((int) (25F * density), (int) (20F * density), (int) (25F * density), (int) (20F * density));
        dialogLayout.addView(linearlayout1, -1, -2);
        dialogMessage = new TextView(this);
        dialogMessage.setTextSize(14F);
        dialogMessage.setTextColor(0xff555555);
        dialogMessage.setLineSpacing(0.0F, 1.5F);
        dialogMessage.setPadding((int) (density * 0.0F), (int) (5F * density), (int) (density * 0.0F), (int) (30F * density));
        linearlayout1.addView(dialogMessage, -1, -2);
        GradientDrawable gradientdrawable4 = new GradientDrawable();
        gradientdrawable4.setShape(0);
        gradientdrawable4.setColor(-1);
        gradientdrawable4.setCornerRadius(0 + (int) (23F * density));
        gradientdrawable4.setStroke(2, -3355444);
        GradientDrawable gradientdrawable5 = new GradientDrawable();
        gradientdrawable5.setShape(0);
        gradientdrawable5.setColor(0xffeeeeee);
        gradientdrawable5.setCornerRadius(0 + (int) (23F * density));
        gradientdrawable5.setStroke(2, -3355444);
        // Pressed and focused show the grey fill; the empty state set comes last as the fallback,
        // because StateListDrawable uses the first matching entry.
        android.graphics.drawable.StateListDrawable statelistdrawable2 = new StateListDrawable();
        int ai1[] = new int[1];
        ai1[0] = 0x10100a7;
        statelistdrawable2.addState(ai1, gradientdrawable5);
        int ai2[] = new int[1];
        ai2[0] = 0x101009c;
        statelistdrawable2.addState(ai2, gradientdrawable5);
        int ai3[] = new int[0];
        statelistdrawable2.addState(ai3, gradientdrawable4);
        dialogButton = new TextView(this);
        dialogButton.setOnClickListener(new ConfirmClickListener(this));
        dialogButton.setGravity(17);
        dialogButton.setTextColor(0xff333333);
        dialogButton.setTextSize(14F);
        dialogButton.setBackgroundDrawable(statelistdrawable2);
        linearlayout1.addView(dialogButton, -1, (int) (46F * density));
        fadeIn = new AlphaAnimation(0.0F, 1.0F);
        fadeIn.setDuration(150L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The background workers check these flags themselves; clearing pendingTasks drops queued
        // work that has not started yet.
        if (loader != null)
            loader.cancelled = true;
        if (downloadTask != null)
            downloadTask.cancelled = true;
        pendingTasks.clear();
        if (installTask != null)
            installTask.cancelled = true;
        // Bitmaps are recycled only here in onDestroy. The caches are static, so after this
        // another instance starts with them empty.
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
        // Drops queued messages so the handler does not touch views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyevent) {
        boolean flag = true;
        if (keyevent.getAction() == 0)
            switch (keyevent.getKeyCode()) {
            // The back key closes the dialog when it is shown, and finishes the activity
            // otherwise; the key is consumed either way.
            case 4:
                if (dialogLayout.isShown()) {
                    // While downloading, back does not close the dialog.
                    if (state == 0) {
                        dialogLayout.setVisibility(8);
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
     * Returns 0 when the package is not installed or the lookup fails.
     */
    final int getVersionCode(String s) {
        int i;
        try {
            i = getPackageManager().getPackageInfo(s, 0).versionCode;
        } catch (Exception _ex) {
            i = 0;
        }
        return i;
    }
}
