package com.ai.selfdomcall;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A screen with its own top bar; from API 19 the status bar is translucent and the top bar
 * (useTopBar) is padded below it by the subclass.
 */
public class BaseActivity extends Activity {
	int statusBarHeight;
	int topBarHeight;
	LinearLayout topLayout;
	ImageView topBar;
	boolean useTopBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_TRANSLUCENT_STATUS exists from API 19. The window then draws under the status bar,
		// so subclasses pad the top bar by statusBarHeight.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			useTopBar = true;
		}
	}
}
