/*
 * Renders a full-screen call panel: a background picture chosen by name, a title and a location
 * line near the top, and, in a bottom bar, one of three control sets (two draggable sliders over a
 * hint strip, two tap buttons, or a row of three action buttons). The constructor creates the
 * child views and gradient drawables, and initViews later sizes and places them in pixels from the
 * screen's longer side, reading preferences to pick the control set. setName loads the bitmap and
 * resets per-call flags. connectReply swaps to the action row. onSizeChanged records bounds and
 * builds the shadow shaders that onDraw uses to fade the bitmap in and paint the top and bottom
 * bands.
 */
package com.ai.selfdomcall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class CallAdView extends CallBaseView {
	/**
	 * Loaded in the constructor; connectReply starts barShowAnim and barShowAnim2.
	 */
	Animation slideShowAnim, slideHideAnim, barHideAnim, barShowAnim;
	Animation barShowAnim2, btnShowAnim, btnHideAnim, fadeAnim;
	TextView titleView, locationView, slideHintView;
	ImageView sliderLeft, sliderRight, choiceLeft, choiceRight;
	ImageView actionLeft, actionMid, actionRight;
	/**
	 * Set by initViews to 5% of the slider side, the amount the hint strip reaches past each
	 * slider.
	 */
	int gapOffset;
	GradientDrawable sliderBg, sliderBgAlt, hintBg;
	GradientDrawable choiceBgLeft, choiceBgRight;
	GradientDrawable actionBgLeft, actionBgMid, actionBgRight;
	
	/**
	 * Called at the end of initViews. setName clears visible, so after a new name the right action
	 * button shows the mid button's blue drawable until visible is set and this runs again.
	 */
	final void updateRightBackground() {
		if (visible) {
			actionRight.setBackgroundDrawable(actionBgRight);
		} else {
			actionRight.setBackgroundDrawable(actionBgMid);
		}
	}
	
	@SuppressWarnings("deprecation")
	public CallAdView(Context context, CallInfo inCallInfo) {
		// Java runs the field initializers below (clickListener, bitmapPaint, bounds, handler)
		// after super returns and before this body, so they can be used here.
		super(context, inCallInfo);
		if (slideShowAnim == null) {
			slideShowAnim = AnimationUtils.loadAnimation(ctx, R.anim.slide_show);
			slideHideAnim = AnimationUtils.loadAnimation(ctx, R.anim.slide_hide);
			barHideAnim = AnimationUtils.loadAnimation(ctx, R.anim.bar_hide);
			barShowAnim = AnimationUtils.loadAnimation(ctx, R.anim.bar_show);
			barShowAnim2 = AnimationUtils.loadAnimation(ctx, R.anim.bar_show_2);
			btnShowAnim = AnimationUtils.loadAnimation(ctx, R.anim.btn_show);
			btnHideAnim = AnimationUtils.loadAnimation(ctx, R.anim.btn_hide);
			
			// An alpha animation from opaque to transparent that lasts 500 ms and starts after a
			// 600 ms delay.
			fadeAnim = new AlphaAnimation(1, 0);
			fadeAnim.setStartOffset(600);
			fadeAnim.setDuration(500);
			
			bitmapPaint.setDither(true);
			bitmapPaint.setFilterBitmap(true);
			
			titleView = new TextView(ctx);
			locationView = new TextView(ctx);
			// Every clickable child shares the one clickListener, and these ids are what set the
			// children apart inside it.
			locationView.setId(1020);
			locationView.setOnClickListener(clickListener);
			titleView.setSingleLine();
			locationView.setSingleLine();
			titleView.setIncludeFontPadding(false);
			// Both text views are centred horizontally. Their vertical place comes only from the
			// topMargin that initViews sets.
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			addView(titleView, fl);
			
			fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			addView(locationView, fl);
			
			titleView.setTextColor(Color.WHITE);
			locationView.setTextColor(0xeeffffff);
			
			sliderLeft = new ImageView(ctx);
			sliderRight = new ImageView(ctx);
			sliderLeft.setImageBitmap(yesBitmap);
			sliderRight.setImageBitmap(noBitmap);
			// Each slider has its own touch listener, holding this view and index 0 or 1.
			sliderLeft.setOnTouchListener(new SliderTouchListener(this, 0));
			sliderRight.setOnTouchListener(new SliderTouchListener(this, 1));
			// All bottom controls use LEFT|TOP gravity, so initViews places them only through
			// leftMargin and topMargin in pixels.
			FrameLayout.LayoutParams lp1, lp2, lp3;
			lp1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp1.gravity = Gravity.LEFT | Gravity.TOP;
			lp2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp2.gravity = Gravity.LEFT | Gravity.TOP;
			lp3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp3.gravity = Gravity.LEFT | Gravity.TOP;

			// The hint view is added before the sliders, and FrameLayout draws later children on
			// top, so the sliders sit over the strip.
			slideHintView = new TextView(ctx);
			slideHintView.setGravity(Gravity.CENTER);
			lp1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp1.gravity = Gravity.LEFT | Gravity.TOP;
			addView(slideHintView, lp1);
			addView(sliderLeft, lp2);
			addView(sliderRight, lp3);
			
			choiceLeft = new ImageView(ctx);
			choiceRight = new ImageView(ctx);
			choiceLeft.setId(1001);
			choiceRight.setId(1002);
			choiceLeft.setOnClickListener(clickListener);
			choiceRight.setOnClickListener(clickListener);
			lp1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp1.gravity = Gravity.LEFT | Gravity.TOP;
			addView(choiceLeft, lp1);
			lp1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp1.gravity = Gravity.LEFT | Gravity.TOP;
			addView(choiceRight, lp1);
			choiceLeft.setImageBitmap(yesBitmap);
			choiceRight.setImageBitmap(noBitmap);
			
			actionLeft = new ImageView(ctx);
			actionMid = new ImageView(ctx);
			actionRight = new ImageView(ctx);
			actionLeft.setOnClickListener(clickListener);
			actionMid.setOnClickListener(clickListener);
			actionRight.setOnClickListener(clickListener);
			actionLeft.setId(1004);
			actionMid.setId(1005);
			actionRight.setId(1006);
			lp1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp1.gravity = Gravity.LEFT | Gravity.TOP;
			addView(actionLeft, lp1);
			lp1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp1.gravity = Gravity.LEFT | Gravity.TOP;
			addView(actionMid, lp1);
			lp1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp1.gravity = Gravity.LEFT | Gravity.TOP;
			addView(actionRight, lp1);
			actionLeft.setImageBitmap(noBitmap);
			actionMid.setImageBitmap(hideBitmap);
			actionRight.setImageBitmap(kuoBitmap);
		}
		// These are rebuilt on every construction, outside the guard above. Corner radii and
		// strokes are added in initViews once sizes are known.
		sliderBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
				new int[] {0xff66f566, 0xff00aa66});
		sliderBgAlt = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
				new int[] {0xffff7080, 0xffee1828});
		hintBg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
				new int[] {0xff000000, 0x99000000});
		hintBg.setStroke(1, 0xff555555);
		choiceBgLeft = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
				new int[] {0xff66f566, 0xff00aa66});
		choiceBgRight = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
				new int[] {0xffff7080, 0xffee1828});
		actionBgLeft = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
				new int[] {0xffff7080, 0xffee1828});
		actionBgMid = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
				new int[] {0xffbbeeff, 0xff4477aa});
		actionBgRight = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
				new int[] {0xffeeff77, 0xff669900});
	}
	
	@Override
	public void connectReply() {
		// ringing works as a latch, so a second call returns at once. The sliders and choices are
		// hidden even when hungUp (the "yesHide" preference) keeps the action row hidden too.
		if (ringing) {
			return;
		}
		ringing = true;
		sliderLeft.setVisibility(View.GONE);
		sliderRight.setVisibility(View.GONE);
		slideHintView.setVisibility(View.GONE);
		choiceLeft.setVisibility(View.GONE);
		choiceRight.setVisibility(View.GONE);
		if (hungUp) {
			return;
		}
		actionLeft.setVisibility(View.VISIBLE);
		actionMid.setVisibility(View.VISIBLE);
		actionRight.setVisibility(View.VISIBLE);

		actionLeft.startAnimation(barShowAnim);
		// The mid and right buttons share barShowAnim2, and the left button uses barShowAnim.
		actionMid.startAnimation(barShowAnim2);
		actionRight.startAnimation(barShowAnim2);
	}
	
	@Override
	public void freeBitmap() {
		if (bgBitmap != null) {
			// Recycling frees the pixels. Nulling the field makes onDraw paint the plain dark fill
			// until setName loads another bitmap.
			bgBitmap.recycle();
			bgBitmap = null;
		}
	}
	
	@Override
	public void initViews(boolean inRecording, boolean inSpeakerOn) {
		hungUp = prefs.getBoolean("yesHide", false);
		outgoing = prefs.getBoolean("noPosLeft", true);
		answered = prefs.getBoolean("grayHead", false);
		recording = inRecording;
		muted = inSpeakerOn;
		
		// Before the first layout, bounds is empty, so the full display size is used. maxSide is
		// the longer side, which keeps proportions the same in portrait and landscape.
		float width = bounds.width();
		float height = bounds.height();
		if (width == 0) {
			width = getResources().getDisplayMetrics().widthPixels;
			height = getResources().getDisplayMetrics().heightPixels;
		}
		maxSide = (int) height;
		if (width > height) {
			maxSide = (int) width;
		}

		int titlePadding = (int) (dpScale + (maxSide * 0.16f - dpScale) * 0.11f);
		int titlePadding2 = (int) (width * 0.1f);
		titleView.setPadding(titlePadding2, 0, titlePadding2, 0);
		setRealTextSize(titleView, (maxSide * 0.16f - dpScale) * 0.37f);
		FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) titleView.getLayoutParams();
		lp1.topMargin = titlePadding;
		titleView.setLayoutParams(lp1);
		
		titlePadding = (int) (dpScale + (maxSide * 0.16f - dpScale) * 0.69f);
		setRealTextSize(locationView, (maxSide * 0.16f - dpScale) * 0.176f);
		lp1 = (FrameLayout.LayoutParams) locationView.getLayoutParams();
		lp1.topMargin = titlePadding;
		locationView.setLayoutParams(lp1);

		// The bottom bar is 14.4% of maxSide tall, matching heightStart in onDraw. Sliders are 8%
		// of maxSide, centred in the bar and pushed down slightly by the 1.01 factor. For
		// 1080x1920: y1=276, side=153, y=1644+61.61=1705, left=95.
		int y1 = (int) (maxSide * 0.144f);
		int titleHeight = (int) (maxSide * 0.08f);
		int y = (int) (height - y1 + (y1 - titleHeight) / 2 * 1.01f);
		int left = (int) (width * 0.088f);
		int width2 = titleHeight;
		lp1 = (FrameLayout.LayoutParams) sliderLeft.getLayoutParams();
		lp1.width = width2;
		lp1.height = width2;
		lp1.topMargin = y;
		lp1.leftMargin = (int) (width - width2 - left);
		FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) sliderRight.getLayoutParams();
		lp2.width = width2;
		lp2.height = width2;
		lp2.topMargin = y;
		lp2.leftMargin = left;
		// lp1 holds the right-edge position (1080-153-95=832). With outgoing (the "noPosLeft"
		// preference, default true) sliderLeft sits on the right, otherwise the two sides swap.
		if (outgoing) {
			sliderRight.setLayoutParams(lp2);
			sliderLeft.setLayoutParams(lp1);
		} else {
			sliderRight.setLayoutParams(lp1);
			sliderLeft.setLayoutParams(lp2);
		}
		// The padding shrinks each icon inside its circle, and the right slider gets 2% less.
		int pad = (int) (width2 * 0.28f);
		int pad2 = (int) (pad * 0.98f);
		sliderLeft.setPadding(pad, pad, pad, pad);
		sliderRight.setPadding(pad2, pad2, pad2, pad2);
		
		// The hint strip spans between the sliders plus rightMargin on each side. In the example
		// rightMargin=7, so left=88 (kept as textInset), the strip is 904 wide and 167 tall, and
		// its top is 7 above the sliders.
		int rightMargin = (int) (width2 * 0.05f);
		gapOffset = rightMargin;
		left = left - rightMargin;
		textInset = left;
		width2 = (int) (width - left * 2);
		int hintHeight = titleHeight + rightMargin * 2;
		setRealTextSize(slideHintView, hintHeight * 0.28f);
		slideHintView.setText("移动滑块操作");
		slideHintView.setTextColor(0xaaaaaaaa);
		lp1 = (FrameLayout.LayoutParams) slideHintView.getLayoutParams();
		lp1.width = width2;
		lp1.height = hintHeight;
		lp1.topMargin = y - rightMargin;
		lp1.leftMargin = left;
		slideHintView.setLayoutParams(lp1);
		
		// Two buttons share the width less the outer margins and a centre gap of one margin. For
		// width 1080: left=90, each button 405 wide, and the right-hand one starts at 45+540=585
		// and ends at 990.
		int btnHeight = (int) (maxSide * 0.068f);
		left = (int) (width * 0.084f);
		rightMargin = (int) (left * 1);
		int width1 = (int) (width - left * 2 - rightMargin) / 2;
		y = (int) (height - y1 + (y1 - btnHeight) / 2 * 1.01f);
		lp1 = (FrameLayout.LayoutParams) choiceLeft.getLayoutParams();
		lp1.width = width1;
		lp1.height = btnHeight;
		lp1.topMargin = y;
		lp1.leftMargin = (int) (rightMargin / 2 + width / 2.0f);
		lp2 = (FrameLayout.LayoutParams) choiceRight.getLayoutParams();
		lp2.width = width1;
		lp2.height = btnHeight;
		lp2.topMargin = y;
		lp2.leftMargin = left;
		// The same side swap as the sliders, driven by outgoing.
		if (outgoing) {
			choiceLeft.setLayoutParams(lp1);
			choiceRight.setLayoutParams(lp2);
		} else {
			choiceRight.setLayoutParams(lp1);
			choiceLeft.setLayoutParams(lp2);
		}
		pad2 = (int) (btnHeight * 0.24f);
		choiceLeft.setPadding(pad2, pad2, pad2, pad2);
		pad2 = (int) (btnHeight * 0.23f);
		choiceRight.setPadding(pad2, pad2, pad2, pad2);

		// The action row is a wide pill centred between two circles at the edges. For 1080x1920:
		// height 130, margin 63, pill width 1080-180-126-260=514 at x=283, circles 117 at x=90 and
		// x=873.
		btnHeight = (int) (maxSide * 0.068f);
		y = (int) (height - y1 + (y1 - btnHeight) / 2 * 1.01f);
		left = (int) (width * 0.084f);
		rightMargin = (int) (left * 0.7f);
		int width3 = (int) (width - left * 2 - rightMargin * 2 - btnHeight * 2);
		lp1 = (FrameLayout.LayoutParams) actionLeft.getLayoutParams();
		lp1.width = width3;
		lp1.height = btnHeight;
		lp1.topMargin = y;
		lp1.leftMargin = (int) (width - width3) / 2;
		actionLeft.setLayoutParams(lp1);
		width2 = (int) (btnHeight * 0.9f);
		lp1 = (FrameLayout.LayoutParams) actionMid.getLayoutParams();
		lp1.width = width2;
		lp1.height = width2;
		lp1.topMargin = y + (btnHeight - width2) / 2;
		lp1.leftMargin = left;
		actionMid.setLayoutParams(lp1);
		lp1 = (FrameLayout.LayoutParams) actionRight.getLayoutParams();
		lp1.width = width2;
		lp1.height = width2;
		lp1.topMargin = y + (btnHeight - width2) / 2;
		lp1.leftMargin = (int) (width - width2 - left);
		actionRight.setLayoutParams(lp1);

		// y is reused as the padding value: 26 for the pill, 25 for the right circle, then 30 for
		// the mid circle.
		y = (int) (btnHeight * 0.2f);
		actionLeft.setPadding(y, y, y, y);
		y = (int) (y * 0.98f);
		actionRight.setPadding(y, y, y, y);
		y = (int) (y * 1.2f);
		actionMid.setPadding(y, y, y, y);

		slideHintView.setVisibility(View.GONE);
		// The action row shows when recording is false or ringing is set. Otherwise "yesMode"
		// chooses: 0 shows sliders and any other value shows the choice buttons, where 2 follows
		// muted. Example: mode 2 with muted false becomes 0, which shows the sliders.
		if (!recording || ringing) {
			actionLeft.setVisibility(View.VISIBLE);
			actionMid.setVisibility(View.VISIBLE);
			actionRight.setVisibility(View.VISIBLE);
			choiceLeft.setVisibility(View.GONE);
			choiceRight.setVisibility(View.GONE);
			sliderLeft.setVisibility(View.GONE);
			sliderRight.setVisibility(View.GONE);
		} else {
			int muteModel = prefs.getInt("yesMode", 0);
			if (muteModel == 2) {
				muteModel = muted ? 1 : 0;
			}
			actionLeft.setVisibility(View.GONE);
			actionMid.setVisibility(View.GONE);
			actionRight.setVisibility(View.GONE);
			if (muteModel == 0) {
				choiceLeft.setVisibility(View.GONE);
				choiceRight.setVisibility(View.GONE);
				sliderLeft.setVisibility(View.VISIBLE);
				sliderRight.setVisibility(View.VISIBLE);
				slideHintView.setVisibility(View.VISIBLE);
				
				// A corner radius of half the side turns each square slider into a circle and
				// rounds the ends of the hint strip.
				sliderBg.setCornerRadius(titleHeight / 2.0f);
				sliderLeft.setBackgroundDrawable(sliderBg);
				sliderBgAlt.setCornerRadius(titleHeight / 2.0f);
				sliderRight.setBackgroundDrawable(sliderBgAlt);
				hintBg.setCornerRadius(hintHeight / 2.0f);
				slideHintView.setBackgroundDrawable(hintBg);
			} else {
				choiceLeft.setVisibility(View.VISIBLE);
				choiceRight.setVisibility(View.VISIBLE);
				sliderLeft.setVisibility(View.GONE);
				sliderRight.setVisibility(View.GONE);

				// The stroke is 0.2% of maxSide, at least 2 px. For 1920 that gives 3.
				int stroke = (int) (maxSide * 0.002f);
				stroke = stroke >= 2 ? stroke : 2; 
				choiceBgLeft.setStroke(stroke, 0xff383838);
				choiceBgRight.setStroke(stroke, 0xff383838);
				choiceBgLeft.setCornerRadius(titleHeight / 2.0f);
				choiceLeft.setBackgroundDrawable(choiceBgLeft);
				choiceBgRight.setCornerRadius(titleHeight / 2.0f);
				choiceRight.setBackgroundDrawable(choiceBgRight);
			}
		}
		// The same stroke rule applies to the action row. actionRight gets its drawable from
		// updateRightBackground, not here.
		int stroke = (int) (maxSide * 0.002f);
		stroke = stroke >= 2 ? stroke : 2; 
		actionBgLeft.setStroke(stroke, 0xff383838);
		actionBgMid.setStroke(stroke, 0xff383838);
		actionBgRight.setStroke(stroke, 0xff383838);

		actionBgLeft.setCornerRadius(btnHeight / 2.0f);
		actionLeft.setBackgroundDrawable(actionBgLeft);
		// width2 still holds the circle size of the action row, so the mid and right backgrounds
		// become circles.
		actionBgMid.setCornerRadius(width2 / 2.0f);
		actionMid.setBackgroundDrawable(actionBgMid);
		actionBgRight.setCornerRadius(width2 / 2.0f);
		
		setVisibility(View.VISIBLE);
		updateRightBackground();
	}
	
	ViewClickListener clickListener = new ViewClickListener(this);
	RectF zeroRect = new RectF(0, 0, 0, 0);
	/**
	 * Set to the view size in onSizeChanged. onDraw stretches the bitmap into it, and initViews
	 * reads it for layout.
	 */
	RectF bounds = new RectF(0, 0, 0, 0);
	Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * bgColor comes from setName, from the bitmap's centre pixel. textInset is the hint strip's
	 * left inset from initViews.
	 */
	int bgColor, textInset;
	Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Bitmap bgBitmap;
	Paint topShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint bottomShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Handler refreshHandler = new RefreshHandler(this);
	/**
	 * Set by setName. It is the start of the 500 ms fade in onDraw.
	 */
	long startTime;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bgBitmap == null) {
			// With no bitmap only a fixed dark fill is drawn, and the bands are skipped.
			canvas.drawColor(0xff0c1320);
			return;
		}
		
		// fade the background bitmap in over 500 ms
		int alpha = (int) ((System.currentTimeMillis() - startTime) / 500f * 0xff);
		// Until 255 is reached, bgColor fills behind the partly transparent bitmap and invalidate
		// asks for another frame. Example: 250 ms after setName, alpha is 127. Later frames clamp
		// to 255 and stop invalidating.
		if (alpha < 0xff) {
			canvas.drawColor(bgColor);
			invalidate();
		} else if (alpha > 0xff) {
			alpha = 0xff;
		}
		float width = bounds.width();
		float height = bounds.height();
		// answered (the "grayHead" preference) swaps in the base class's grayPaint for the bitmap.
		Paint bgPaint = answered ? grayPaint : bitmapPaint;
		bgPaint.setAlpha(alpha);
		canvas.drawBitmap(bgBitmap, null, bounds, bgPaint);
		// The bottom bar uses the same 14.4% height as initViews. It gets a shadow over the bottom
		// 16%, a dark 1 px line, a light 2 px line, a grey upper half and a near-black lower half.
		float heightStart = height - maxSide * 0.144f;

		canvas.drawRect(0, height * 0.84f, width, height, bottomShadowPaint);
		linePaint.setColor(0x99111111);
		canvas.drawRect(0, heightStart - 2 - 1, width, heightStart - 2, linePaint);
		linePaint.setColor(0x99999999);
		canvas.drawRect(0, heightStart - 2, width, heightStart, linePaint);
		float barHeight = maxSide * 0.144f;
		linePaint.setColor(0x88666666);
		canvas.drawRect(0, heightStart, width, heightStart + barHeight / 2, linePaint);
		linePaint.setColor(0xcc080808);
		canvas.drawRect(0, heightStart + barHeight / 2, width, height, linePaint);
		
		// height now holds the title band height. Below a dpScale-tall dark strip come a 2 px
		// highlight, shadow and grey over 60% of the band, dark over the other 40%, then 2 px and
		// 1 px rules.
		height = maxSide * 0.16f - dpScale;
		linePaint.setColor(0x77000000);
		canvas.drawRect(0, 0, width, dpScale, linePaint);
		linePaint.setColor(0x88888888);
		canvas.drawRect(0, dpScale, width, 1 + 1 + dpScale, linePaint);
		canvas.drawRect(0, dpScale, width, dpScale + height * 0.6f,topShadowPaint);
		linePaint.setColor(0x88666666);
		canvas.drawRect(0, 1 + 1 + dpScale, width, dpScale + height * 0.6f, linePaint);
		linePaint.setColor(0x99080808);
		canvas.drawRect(0, dpScale + height * 0.6f, width, dpScale + height, linePaint);
		linePaint.setColor(0x88555555);
		canvas.drawRect(0, dpScale + height, width, 1 + 1 + (dpScale + height), linePaint);
		linePaint.setColor(0x88000000);
		canvas.drawRect(0, 1 + 1 + (dpScale + height), width, 1 + (dpScale + height + 1 + 1), linePaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Both branches set bounds to the new size, so afterwards bounds always equals w by h.
		if (bounds.width() <= 0 || bounds.height() <= 0) {
			bounds.set(0, 0, w, h);
		} else if (((int) bounds.width() != w) || ((int) bounds.height() != h)) {
			bounds.set(0, 0, w, h);
		}
		// The shadow gradient covers the top 60% of the title band, matching the band drawn in
		// onDraw from the longer side.
		float top = dpScale, bottom = dpScale + (Math.max(w, h) * 0.16f - dpScale) * 0.6f;
		LinearGradient lg = new LinearGradient(0, top,
					0, bottom, 0, 0x33000000, Shader.TileMode.MIRROR);
		topShadowPaint.setShader(lg);
		// The bottom shadow runs from transparent to semi-black across the lowest 16%, the rect
		// onDraw fills with it.
		lg = new LinearGradient(0, h * 0.84f,
					0, h, 0, 0x88000000, Shader.TileMode.MIRROR);
		bottomShadowPaint.setShader(lg);
		// Each size change posts a message to refreshHandler 10 ms later.
		refreshHandler.sendEmptyMessageDelayed(0, 10);
	}
	
	@Override
	public void setLocation(String location) {
		locationView.setText(location);
	}
	
	@Override
	public void setName(String name) {
		// hasContact is cleared and the previous bitmap recycled before anything new is loaded.
		hasContact = false;
		freeBitmap();
		// A null or empty name falls back to a fixed file name, which is also shown as the title.
		if (name == null || name.length() == 0) {
			name = "coanima";
		}
		try {
			// The lookup order is: a file named after the name (unless it is the escaped special
			// name), then the downloaded file when "wifiGetImage" is on, then "default_bg", then
			// the bundled bg.jpg.
			File file = new File(AppUtils.rootDir + name);
			if (file.exists() && !name.equals(" \u597d\u53cb ")) {
				bgBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), null);
			} else {
				if (prefs.getBoolean("wifiGetImage", false)) {
					file = new File(StorageDirs.externalDir + "com.ai.selfdomcall");
					if (file.exists()) {
						bgBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), null);
						// The downloaded file is used once: it is deleted after a good decode and
						// marks hasContact. A file that fails to decode is deleted only when no
						// download is running.
						if (bgBitmap != null) {
							file.delete();
							hasContact = true;
						} else {
							if (!CallService.isDownloading()) {
								file.delete();
							}
						}
					}
				}
				if (bgBitmap == null) {
					file = new File(AppUtils.rootDir + "default_bg");
					if (file.exists()) {
						bgBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), null);
					}
				}
			}
		} catch (Exception e) {}
		if (bgBitmap == null) {
			bgBitmap = AppUtils.decodeResource(getClass(), "/res/drawable-xxhdpi/bg.jpg", null);
		}
		// brighten a dark center color so the fade-in backdrop is not black
		int color = bgBitmap.getPixel(bgBitmap.getWidth() / 2, bgBitmap.getHeight() / 2);
		int r = (int) ((color & 0x00ff0000) >> 16);
		int g = (int) ((color & 0x0000ff00) >> 8);
		int b = (int) ((color & 0x000000ff));
		int offset = 0;
		// Dark centres are lifted evenly. Example: r=g=b=30 gives a sum of 90 and offset
		// (255-90)/3=55, so each channel becomes 85.
		if (r + g + b < 0xff) {
			offset = (0xff - (r + g + b)) / 3;
			r += offset;
			g += offset;
			b += offset;
			if (r > 0xff) r = 0xff;
			if (g > 0xff) g = 0xff;
			if (b > 0xff) b = 0xff;
			color = Color.argb(0xff, r , g, b);
		}
		// onDraw fills with this colour under the bitmap while it fades in.
		bgColor = color;
		// Restarting the clock starts a fresh 500 ms fade.
		startTime = System.currentTimeMillis();
		// trim drops leading and trailing spaces, such as those around the escaped special name.
		titleView.setText(name.trim());

		// Clearing ringing lets connectReply run again for this call. Clearing visible makes
		// updateRightBackground pick the mid drawable.
		ringing = false;		
		visible = false;
	}
}
