/*
 * Main screen that hosts four panels (start, contact, query, about) in a PanelSwitcher under a row
 * of four tab labels with a sliding indicator. onCreate measures the screen, wires every tab label
 * and the top button to one shared TabClickListener, then builds each panel on its layout root and
 * initialises the notice dialog. The selectedTab value drives both updateTabs and the back-key
 * routing in dispatchKeyEvent. Panels that need a cropped image call openImageFix, and
 * onActivityResult returns the result to the panel matching the request code. Resume and pause
 * refresh CallService, and onDestroy releases panel resources.
 */
package com.ai.selfdomcall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StartActivity extends Activity {
	
	/**
	 * Order matters: index i here becomes tab index i in tabViews, selectedTab and the indicator
	 * offset.
	 */
	static final int[] topItemIds = new int[] { R.id.top_item_1, R.id.top_item_2, R.id.top_item_3, R.id.top_item_4 };
	TextView indicatorView;
	PanelSwitcher panelSwitcher;
	
	StartPanel startPanel;
	ContactPanel contactPanel;
	AboutPanel aboutPanel;
	QueryPanel queryPanel;

	
	int selectedTab;
	List tabViews = new ArrayList<>();
	TabClickListener tabClickListener;
	/**
	 * Visits size/pageStep labels, so with pageStep 1 all four are styled. The selected label is
	 * opaque white and the rest are half-transparent white. The indicator takes one tab's width
	 * and moves under the selected tab, e.g. 1080 px wide gives width 270, and tab 2 gets
	 * leftMargin 540.
	 */
	final void updateTabs() { 
		int size = this.tabViews.size();
		int maxCount = size/this.pageStep;
		for(int i=0; i<maxCount; i++) {
			TextView tv = (TextView)this.tabViews.get(i);
			if(i == this.selectedTab) {
				tv.setTextColor(0xffffffff);
				
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.indicatorView.getLayoutParams();
				lp.width = this.screenWidth/this.tabViews.size();
				lp.leftMargin = lp.width*i;
				this.indicatorView.setLayoutParams(lp);
			}else {
				tv.setTextColor(0x88ffffff);
			}
		}
	}

	
	
	int pageStep;
	float density;
	int screenWidth;
	int screenHeight;
	
	Bitmap sourceBitmap;
	RectF clipRect;
	NoticeDialog noticeDialog;
	
	/**
	 * Listener and dialog exist before onCreate, but the dialog is only usable after init at the
	 * end of onCreate.
	 */
	public StartActivity() {
		this.tabClickListener = new TabClickListener(this);
		this.noticeDialog = new NoticeDialog();
	}
	
	/**
	 * Asks ImageFixActivity for a 720 px wide crop with the screen's aspect ratio, e.g. 1080x1920
	 * gives 720/1080*1920 = 1280 px high. The float cast keeps the ratio from truncating to zero.
	 * The result arrives in onActivityResult under the same requestCode.
	 */
	final void openImageFix(int requestCode, String imageFileName) { 
		int srcImgW = 720;
		int srcImgH = (int)((float)srcImgW/this.screenWidth*this.screenHeight);
		Intent intent = new Intent(this, ImageFixActivity.class);
		intent.putExtra("saveFileName", imageFileName);
		intent.putExtra("cutImageWidth", srcImgW);
		intent.putExtra("cutImageHeight", srcImgH);
		
		this.startActivityForResult(intent, requestCode);
		// Zero animations make the crop screen appear without a transition.
		this.overridePendingTransition(0, 0);
	}
	
	/**
	 * Both branches show the same notice and differ only in the button label. From API 23 on, the
	 * label points to the overlay-permission setting, and below that it is a plain
	 * acknowledgement.
	 */
	final void showOverlayNotice() {
		int sdkVersion = Build.VERSION.SDK_INT;
		if(sdkVersion>=23) {
			this.noticeDialog.show("用户须知", "1、本软件所需权限：显示悬浮窗、自启动。\n2、权限一般在系统的“安全中心”或者“手机管家”里开启，不懂如何赋予软件权限，可在关于软件里查看使用帮助。\n3、把本软件加入内存清理白名单。", "安卓6.0开启悬浮窗权限");
		}else {
			this.noticeDialog.show("用户须知", "1、本软件所需权限：显示悬浮窗、自启动。\n2、权限一般在系统的“安全中心”或者“手机管家”里开启，不懂如何赋予软件权限，可在关于软件里查看使用帮助。\n3、把本软件加入内存清理白名单。", "知道了");
		}
	}

	/**
	 * Opens the system overlay-permission screen for this package. Below API 23 there is no such
	 * screen, so nothing happens.
	 */
	public final void requestOverlayPermission() {
		int sdkVersion = Build.VERSION.SDK_INT;
		if (sdkVersion >= 23)
			this.startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", 
					Uri.parse("package:" + "com.ai.selfdomcall")));
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent kv) {
		// Back is handled on key-down; every other event goes to super.
		boolean ret = true;
		switch (kv.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch (kv.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				boolean consume = false;
				// Tabs 0 and 1 let their panel consume Back first. Tab 3 only closes its help
				// view. Tab 2 has no handling, so Back falls through.
				if(this.selectedTab == 0) {
					consume = this.startPanel.handleBackKey();
				}else if(this.selectedTab == 1) {
					consume = this.contactPanel.handleBackKey();
				}else if(this.selectedTab == 3) {
					if(this.aboutPanel.helpPanel.rootView.isShown()) {
						this.aboutPanel.helpPanel.hide();
						consume = true;
					}
				}
				// When nothing consumed Back, an open notice dialog is closed first. Otherwise the
				// session is ended and the activity finishes.
				if(!consume) {
					if(this.noticeDialog.rootView.isShown()) {
						this.noticeDialog.dismiss();
					}else {
						SessionManager.onExit();
						finish();
					}
				}
				break;
			default:
				ret = super.dispatchKeyEvent(kv);
				break;
			}
			break;
		default:
			ret = super.dispatchKeyEvent(kv);
			break;
		}
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (resultCode) {
		// Other result codes and unknown request codes are ignored.
		case RESULT_OK:
			// 0 and 1 match the request codes the start and contact panels pass to openImageFix.
			if (requestCode == 0)
				startPanel.onImageFixed();
			else if (requestCode == 1) 
				contactPanel.onImageFixed();
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		String pkg = this.getPackageName();
		if(!"com.ai.selfdomcall".equals(pkg))
			this.finish();
		
		this.density = getResources().getDisplayMetrics().density;
		this.screenWidth = getResources().getDisplayMetrics().widthPixels;
		this.screenHeight = getResources().getDisplayMetrics().heightPixels;
		
		int sdkVersion = Build.VERSION.SDK_INT;
		// From API 19 the status bar is translucent, so top_bar is padded by the status-bar height
		// and made transparent to keep content below the bar.
		if(sdkVersion >= 19) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			ImageView bar = this.findViewById(R.id.top_bar);
			bar.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
			bar.setVisibility(View.VISIBLE);
			bar.setBackgroundColor(0);
		}
		
		String appName = getResources().getString(R.string.app_name);
		int[] code = new int[15];
		Random random = new Random();
		// Obfuscated integrity check against this activity's class name
		{
			float roundBackOffVertical = 100;
			float roundBackOffX = 0;
			float roundBackOffY = 0;
			float y2x = this.screenWidth/this.screenWidth*2;
			float x2y = this.screenHeight/this.screenHeight/2;
			code[0] = 1;
			if(y2x>x2y) {
				roundBackOffVertical = 0.98f;
				roundBackOffX = (this.screenWidth - this.screenWidth*roundBackOffVertical)/2;
				roundBackOffY = (this.screenHeight - this.screenHeight/y2x*roundBackOffVertical)/2;
			}else {
				roundBackOffX = (this.screenWidth - this.screenWidth/x2y)/2;
				roundBackOffY = roundBackOffVertical;
			}
			
			String packageName = this.toString();
			String noticeText = null;
			int lastIndex = 0;
			int separator;
			if(appName.length()>0) {
				separator = 46;
				code[1] = 9;
				noticeText = "广告推荐" + 1;
			}else {
				this.clipRect = new RectF(0, 0, roundBackOffX/2, roundBackOffY/(float)2);
				separator = 30;
			}
			int indexOfLastPoint = packageName.lastIndexOf(separator);
			int fromPackageName = -1;
			if(indexOfLastPoint > 7) {
				fromPackageName = 4;
				code[2] = 15;
				lastIndex = packageName.charAt(0);
				if(lastIndex == packageName.charAt(8)-2)
					code[3] = 19;
				
				if(packageName.charAt(1)==packageName.charAt(7) - 4)
					code[4] = 5;
					
				if(packageName.charAt(2)==packageName.charAt(12) - 2)
					code[5] = 12;
			}
			
			String actualPackageName = packageName.substring(fromPackageName, indexOfLastPoint);

			int alphaValue = 200;
			if(packageName.length()>10){
				alphaValue = 170;
				code[6] = 6;
			}
			
			int n = random.nextInt(100) + 20;
			if(packageName.charAt(3) != code[2] + 31)
				code[3] = 44;
			
			for(int i=0; i<code.length; i++) {
				if(i == 0) {
					code[i+7] = 4;
				}else if(i == 1) {
					code[i+7] = 15;
				}else if(i == 2) {
					code[i+7] = 13;
				}else if(i == 3) {
					code[i+7] = 3;
				}else if(i == 4) {
					code[i+7] = 1;
				}else if(i == 5) {
					code[i+7] = 12;
				}
				
				if(i+7 == code.length-1)
					break;
			}
			
			int x = this.screenWidth;
			int y = this.screenHeight;
			code[code.length - 2] = 12;
			String codeChars = "";
			for(int i=0; i<code.length - 1; i++) {
				alphaValue -= 20;
				if(alphaValue < 0)
					alphaValue = 0;
				else if(alphaValue == 110)
					code[i] -= separator + 19;

				codeChars += (char)(actualPackageName.charAt(0) - 1 + code[i]);
			}
			
			String p1 = codeChars.substring(0, codeChars.length());
			List<Integer> codeList = new ArrayList<>();
			for(int i=0; i<actualPackageName.length(); i++) {
				int c = actualPackageName.charAt(i) - (actualPackageName.charAt(0) - 1);
				codeList.add(c);
				if(c != code[i])
					code[i+n] = 6;
			}
			code[code.length-1] = alphaValue;
			alphaValue = Color.argb(alphaValue, 0, 204, 0);
			noticeText = "分享" + appName;
			if(!actualPackageName.substring(0, p1.length()).equals(p1)) {
				int choice = random.nextInt(4);
				if(choice == 0) {
					code[0] = this.screenHeight/code[code.length-1];
					this.clipRect.set(0, 0, this.screenWidth, this.screenHeight);
				}else if(choice == 1) {
					int index = random.nextInt(200) + 100;
					code[index] = code[index] + 1;
				}else if(choice == 2) {
					this.clipRect.set(0, 0, this.screenWidth, this.screenHeight);
				}else {
					int width = this.sourceBitmap.getWidth();
					int height = this.sourceBitmap.getHeight();
					alphaValue = width > height ? height : width;
				}
			}
			
			String codeStr = "";
			
			int s = 1;
			for(int i=0; i<actualPackageName.length(); i++) {
				codeStr += actualPackageName.substring(i, i+1);
				if(s>0)
					s--;
			}
			String scodeStr = "";
			for(int i=0; i<code.length-1; i++) {
				scodeStr += (char) (actualPackageName.charAt(0) - 1 + code[i]);
			}
			for(int i=0; i<packageName.length(); i++) {
				if(actualPackageName.contains(appName))
					actualPackageName = actualPackageName.substring(0);
			}
			if(codeStr.contains(scodeStr)) {
				for(int i=0; i<p1.length(); i++) {
					// This loop is the only place pageStep is assigned. The value 1 is what lets
					// updateTabs below visit all four tabs.
					this.pageStep = 1;
					y = this.screenHeight;
					x = this.screenWidth;
					if(Color.alpha(alphaValue)==255||
					  Color.alpha(alphaValue)==200||
					  Color.alpha(alphaValue)==150||
					  Color.alpha(alphaValue)==100) {
						break;
					}
				}
				
				for(int i=0; i<codeList.size(); i++) {
					if(codeList.get(i)!=code[i]) {
						codeList.get(n).intValue();
					}
				}
			}else {
				Bitmap bit = Bitmap.createBitmap(code.length, code.length, Bitmap.Config.ARGB_8888);
				bit.setPixel(code.length/s, code.length/s, 0xffffffff);
			}
		}
	
		TextView topBtn = (TextView) this.findViewById(R.id.top_btn);
		// The top button and every tab share one listener, which tells them apart by view.
		topBtn.setOnClickListener(this.tabClickListener);
		int j = topItemIds.length;
		for (int i = 0; i < j; i++) {
			int k = topItemIds[i];
			TextView view = (TextView) findViewById(k);
			this.tabViews.add(view);
			view.setOnClickListener(this.tabClickListener);
		}
		// indicatorView must be assigned before updateTabs, which resizes and positions it.
		this.indicatorView = ((TextView) findViewById(R.id.top_item_note));
		updateTabs();
		
		this.panelSwitcher = ((PanelSwitcher) findViewById(R.id.panel_layout));
		// The listener is set before the panels are built, so panel changes go through it from the
		// start.
		this.panelSwitcher.setListener(new PanelChangeListener(this));
		{
			LinearLayout pView = this.findViewById(R.id.start_layout);
			this.startPanel = new StartPanel(this, pView);
		}

		{
			RelativeLayout pView = this.findViewById(R.id.contact_layout);
			this.contactPanel = new ContactPanel(this, pView);
		}

		{
			RelativeLayout pView = this.findViewById(R.id.about_layout);
			this.aboutPanel = new AboutPanel(this, pView);
		}
		{
			RelativeLayout pView = this.findViewById(R.id.query_layout);
			this.queryPanel = new QueryPanel(this, pView);
		}
		// Runs last so the callback sees every panel already constructed.
		this.noticeDialog.init(this, new TaskCallback(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the tab view references. The shared listener could otherwise keep them reachable.
		this.tabViews.clear();
		this.startPanel.release();
		this.contactPanel.release();
		queryPanel.release();
		// The about panel's bitmap is recycled and cleared from its ImageView, so the view never
		// draws a recycled bitmap. The field is nulled so this runs only once.
		if(aboutPanel.bitmap != null) {
			aboutPanel.bitmap.recycle();
			aboutPanel.bitmap = null;
			aboutPanel.imageView.setImageBitmap(null);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// On pause the service is refreshed only while it is enabled, while onResume always
		// refreshes it.
		if(CallService.enabled)
			CallService.update(getApplicationContext());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		CallService.update(getApplicationContext());
		SessionManager.onResume(this);
	}
	
}
