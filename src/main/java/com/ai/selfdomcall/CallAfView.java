/*
 * Builds a full-screen call screen as a FrameLayout subclass: the constructor creates a name and
 * location header, a slider pair with a hint strip behind it, a two-button pair and a three-button
 * bar, all pinned top-left so that only their margins place them. initViews sizes and positions
 * every control from the view bounds (or the display size before the first layout) and
 * preferences, then shows exactly one control group. setName loads the contact picture, builds a
 * small blurred backdrop and picks a fade color, and onDraw paints the backdrop, rings, the
 * fading-in picture and a bottom strip. onSizeChanged records bounds and posts message 0 to the
 * handler. setName must run before the first picture draw, because onDraw draws blurredBitmap
 * whenever backgroundBitmap is set.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class CallAfView extends CallBaseView
{
	TextView titleView;
	TextView locationView;
	LinearLayout contentLayout;

	/**
	 * Created in the constructor as a RefreshHandler2 bound to this view, and only ever sent
	 * message 0, 10 ms after each size change.
	 */
	private Handler handler;

	/**
	 * Contact picture shown inside centerRect; while it is null, onDraw paints only a flat color,
	 * so freeBitmap and setName can clear it safely before a redraw.
	 */
	Bitmap backgroundBitmap;
	/**
	 * 50-pixel-wide darkened and blurred copy of the picture, stretched over the whole view as the
	 * backdrop; setName sets it together with backgroundBitmap.
	 */
	Bitmap blurredBitmap;
	RectF centerRect, unusedRect;
	RectF bottomBarRect;
	RectF outerRingRect;
	RectF innerRingRect;
	/**
	 * Current view size with its origin at 0,0; it stays zero-sized until the first onSizeChanged,
	 * and initViews and layoutRings derive all geometry from it.
	 */
	RectF bounds;
	Paint bitmapPaint;
	Paint circlePaint;
	Paint ringPaint;
	Paint gradientPaint;
	ImageView leftSwitch;
	ImageView rightSwitch;
	TextView slideHint;
	ImageView firstButton;
	ImageView secondButton;
	/**
	 * Left edge of the hint strip, equal to the switch margin minus hintInset, so the strip frames
	 * both switches.
	 */
	int sliderMargin;
	int hintInset;

	ImageView hangupButton;
	ImageView answerButton;
	ImageView rejectButton;

	ClickHandler clickListener;

	Animation slideShowAnim;
	Animation slideHideAnim;
	Animation barHideAnim;
	Animation barShowAnim;
	Animation barShowAnim2;
	Animation btnShowAnim;
	Animation btnHideAnim;
	Animation fadeOutAnim;

	public CallAfView(Context context, CallInfo info)
	{
		super(context, info);

		// Every control and paint is built inside this block, so later code assumes all of them
		// exist once the constructor returns.
		if (slideShowAnim == null)
		{
			slideShowAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_show);
			slideHideAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_hide);
			barHideAnim = AnimationUtils.loadAnimation(mContext, R.anim.bar_hide);
			barShowAnim = AnimationUtils.loadAnimation(mContext, R.anim.bar_show);
			barShowAnim2 = AnimationUtils.loadAnimation(mContext, R.anim.bar_show_2);
			btnShowAnim = AnimationUtils.loadAnimation(mContext, R.anim.btn_show);
			btnHideAnim = AnimationUtils.loadAnimation(mContext, R.anim.btn_hide);

			// Fades from opaque to transparent over 500 ms after a 600 ms delay.
			fadeOutAnim = new AlphaAnimation(1, 0);
			fadeOutAnim.setStartOffset(600);
			fadeOutAnim.setDuration(500);

			// The same listener instance serves the location text and all five buttons, each of
			// which gets its own id below.
			clickListener = new ClickHandler(this);
			handler = new RefreshHandler2(this);
			centerRect = new RectF(0, 0, 0, 0);
			unusedRect = new RectF(0, 0, 0, 0);
			bottomBarRect = new RectF(0, 0, 0, 0);
			outerRingRect = new RectF(0, 0, 0, 0);
			innerRingRect = new RectF(0, 0, 0, 0);
			bounds = new RectF(0, 0, 0, 0);
			bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			bitmapPaint.setDither(true);
			bitmapPaint.setFilterBitmap(true);
			ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			ringPaint.setStyle(Paint.Style.STROKE);
			ringPaint.setStrokeWidth(2.0f);

			titleView = new TextView(mContext);
			locationView = new TextView(mContext);
			locationView.setId(1020);
			locationView.setOnClickListener(clickListener);

			titleView.setSingleLine();
			locationView.setSingleLine();
			titleView.setIncludeFontPadding(false);
			contentLayout = new LinearLayout(mContext);
			contentLayout.setGravity(Gravity.CENTER);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.addView(titleView, -2, -2);
			contentLayout.addView(locationView, -2, -2);
			// Full width (MATCH_PARENT) and wrap-content height; initViews later sets only the top
			// margin and padding.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2);
			lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			addView(contentLayout, lp);

			titleView.setTextColor(0xcc_ff_ff_ff);
			locationView.setTextColor(0xaa_ff_ff_ff);

			// yes/no button
			{
				leftSwitch = new ImageView(mContext);
				rightSwitch = new ImageView(mContext);

				leftSwitch.setImageBitmap(yesBitmap);
				rightSwitch.setImageBitmap(noBitmap);
				leftSwitch.setOnTouchListener(new TouchListener(this, 0));
				rightSwitch.setOnTouchListener(new TouchListener(this, 1));

				FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(-2, -2);
				lp2.gravity = Gravity.LEFT | Gravity.TOP;

				FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(-2, -2);
				rp.gravity = Gravity.LEFT | Gravity.TOP;

				FrameLayout.LayoutParams rp2 = new FrameLayout.LayoutParams(-2, -2);
				rp2.gravity = Gravity.LEFT | Gravity.TOP;

				// Each background is a GradientDrawable because initViews and updateRejectColor
				// cast getBackground() to that type to set corner radii and colors.
				GradientDrawable drawable = new GradientDrawable();
				drawable.setShape(GradientDrawable.RECTANGLE);
				drawable.setColor(0xff_00dd66);
				GradientDrawable drawable2 = new GradientDrawable();
				drawable2.setShape(GradientDrawable.RECTANGLE);
				drawable2.setColor(0xff_ff4444);

				leftSwitch.setBackgroundDrawable(drawable);
				rightSwitch.setBackgroundDrawable(drawable2);

				slideHint = new TextView(mContext);
				slideHint.setGravity(Gravity.CENTER);
				GradientDrawable gdraw = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xee_00_00_00, 0x22_00_00_00 });
				gdraw.setStroke(1, 0x44_aa_aa_aa);
				slideHint.setBackgroundDrawable(gdraw);
				FrameLayout.LayoutParams hp = new FrameLayout.LayoutParams(-2, -2);
				hp.gravity = Gravity.LEFT | Gravity.TOP;
				// The hint is added before the switches, so the switches draw on top of it.
				addView(slideHint, hp);

				addView(leftSwitch, lp2);
				addView(rightSwitch, rp);
			}

			// yes/no second
			{
				firstButton = new ImageView(mContext);
				secondButton = new ImageView(mContext);

				firstButton.setId(1001);
				secondButton.setId(1002);

				firstButton.setOnClickListener(clickListener);
				secondButton.setOnClickListener(clickListener);

				FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(-2, -2);
				lp3.gravity = Gravity.LEFT | Gravity.TOP;
				addView(firstButton, lp3);

				FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(-2, -2);
				lp4.gravity = Gravity.LEFT | Gravity.TOP;
				addView(secondButton, lp4);

				GradientDrawable drawable = new GradientDrawable();
				drawable.setShape(GradientDrawable.RECTANGLE);
				drawable.setColor(0xff_00dd66);
				GradientDrawable drawable2 = new GradientDrawable();
				drawable2.setShape(GradientDrawable.RECTANGLE);
				drawable2.setColor(0xff_ff4444);

				firstButton.setBackgroundDrawable(drawable);
				secondButton.setBackgroundDrawable(drawable2);

				firstButton.setImageBitmap(yesBitmap);
				secondButton.setImageBitmap(noBitmap);
			}

			// button
			{
				hangupButton = new ImageView(mContext);
				answerButton = new ImageView(mContext);
				rejectButton = new ImageView(mContext);

				hangupButton.setOnClickListener(clickListener);
				answerButton.setOnClickListener(clickListener);
				rejectButton.setOnClickListener(clickListener);

				hangupButton.setId(1004);
				answerButton.setId(1005);
				rejectButton.setId(1006);

				FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(-2, -2);
				lp3.gravity = Gravity.LEFT | Gravity.TOP;
				addView(hangupButton, lp3);

				FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(-2, -2);
				lp4.gravity = Gravity.LEFT | Gravity.TOP;
				addView(answerButton, lp4);

				FrameLayout.LayoutParams lp5 = new FrameLayout.LayoutParams(-2, -2);
				lp5.gravity = Gravity.LEFT | Gravity.TOP;
				addView(rejectButton, lp5);

				hangupButton.setImageBitmap(noBitmap);
				answerButton.setImageBitmap(hideBitmap);
				rejectButton.setImageBitmap(kuoBitmap);

				GradientDrawable drawable = new GradientDrawable();
				drawable.setShape(GradientDrawable.RECTANGLE);
				drawable.setColor(0xff_ff4444);
				GradientDrawable drawable2 = new GradientDrawable();
				drawable2.setShape(GradientDrawable.RECTANGLE);
				drawable2.setColor(0xff_88bbdd);
				GradientDrawable drawable3 = new GradientDrawable();
				// No color is set here; updateRejectColor, called at the end of initViews, gives
				// this background its color.
				drawable3.setShape(GradientDrawable.RECTANGLE);

				hangupButton.setBackgroundDrawable(drawable);
				answerButton.setBackgroundDrawable(drawable2);
				rejectButton.setBackgroundDrawable(drawable3);
			}
		}
	}

	/**
	 * Chooses the reject button's background color from the inherited visible flag; setName clears
	 * that flag, so the next initViews shows the second color until visible is set again.
	 */
	final void updateRejectColor()
	{
		if (visible)
			((GradientDrawable)rejectButton.getBackground()).setColor(0xff_99cc00);
		else
			((GradientDrawable)rejectButton.getBackground()).setColor(0xff_88bbdd);
	}

	/**
	 * Places the picture square in the upper part of the view and two larger concentric squares
	 * around it for the rings. Portrait 1080x1920: size 0.57*1080 = 615.6 at top 299.52, left
	 * (1080-615.6)/2 = 232.2. Landscape 1920x1080: size 0.35*1080 = 378 at top 75.6, left 771.
	 */
	final void layoutRings()
	{
		float w = bounds.width();
		float h = bounds.height();

		if (w > h)
		{
			float size = h * 0.35f;
			float top = h * 0.07f;
			float left = (w - size) / 2;

			centerRect.set(left, top, left + size, top + size);
		}
		else
		{
			float size = w * 0.57f;
			float top = h * 0.156f;
			float left = (w - size) / 2;

			centerRect.set(left, top, left + size, top + size);
		}

		// Each ring square grows by a share of the picture's width and is then shifted back by
		// half that growth, so it stays centered: 615.6 * 0.30 = 184.68 gives an outer diameter of
		// 800.28, and 0.24 gives 763.344.
		float inc = centerRect.width() * 0.30f;
		outerRingRect.set(centerRect.left, centerRect.top,
						  centerRect.right + inc, centerRect.bottom + inc);
		outerRingRect.offset(-inc / 2, -inc / 2);

		inc = centerRect.width() * 0.24f;
		innerRingRect.set(centerRect.left, centerRect.top,
						  centerRect.right + inc, centerRect.bottom + inc);
		innerRingRect.offset(-inc / 2, -inc / 2);
	}

	@Override
	public void connectReply()
	{
		// Runs only once until setName resets ringing, so repeated calls do not restart the
		// animations; the slider and pair controls are hidden even when hungUp keeps the bar
		// hidden.
		if (!ringing)
		{
			ringing = true;
			leftSwitch.setVisibility(View.GONE);
			rightSwitch.setVisibility(View.GONE);
			slideHint.setVisibility(View.GONE);
			firstButton.setVisibility(View.GONE);
			secondButton.setVisibility(View.GONE);

			if (!hungUp)
			{
				hangupButton.setVisibility(View.VISIBLE);
				answerButton.setVisibility(View.VISIBLE);
				rejectButton.setVisibility(View.VISIBLE);

				hangupButton.startAnimation(barShowAnim);
				answerButton.startAnimation(barShowAnim2);
				rejectButton.startAnimation(barShowAnim2);
			}
		}
	}

	@Override
	public void freeBitmap()
	{
		// Both bitmaps are recycled and nulled, so a later onDraw falls back to the flat color
		// instead of touching recycled pixels.
		if (blurredBitmap != null)
		{
			blurredBitmap.recycle();
			blurredBitmap = null;
		}
		if (backgroundBitmap != null)
		{
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
	}

	long frameStartTime;
	int dominantColor;

	@Override
	public void initViews(boolean recording, boolean mute)
	{
		hungUp = prefs.getBoolean("yesHide", false);
		outgoing = prefs.getBoolean("noPosLeft", true);

		answered = prefs.getBoolean("grayHead", false);

		recording_ = recording;
		muted = mute;
		float w = bounds.width();
		float h = bounds.height();

		// Before the first onSizeChanged, bounds is empty, so the display size stands in for the
		// view size.
		if (w == 0)
		{
			w = getResources().getDisplayMetrics().widthPixels;
			h = getResources().getDisplayMetrics().heightPixels;
		}

		// maxSide is the longer side, so text and button sizes scale the same way in both
		// orientations.
		maxSide = (int)h;
		if (w > h)maxSide = (int)w;

		int leftMargin = (int)(w * 0.1f);

		setRealTextSize(titleView, maxSide * 0.05f);
		setRealTextSize(locationView, maxSide * 0.022f);
		locationView.setPadding(0, (int)(maxSide * 0.005f), 0, 0);

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)contentLayout.getLayoutParams();
		// The header sits just below the picture: at 1920 high in portrait its top margin is
		// (int)(0.635*1920) = 1219.
		if(w>h)
			lp.topMargin = (int)(h * 0.52f);
		else
			lp.topMargin = (int)(h * 0.635f);
		lp.height = -2;

		contentLayout.setPadding(leftMargin, 0, leftMargin, 0);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);
		contentLayout.setLayoutParams(lp);
		contentLayout.setVisibility(View.VISIBLE);

		int templeft = (int)(w * 0.088f);
		int size = (int)(maxSide * 0.08f);

		int btnLeftSize = (int)(maxSide * 0.15f);
		int btnTop = btnLeftSize;
		// Centers a control of height size inside the bottom strip of height 0.15*maxSide that
		// onDraw paints. For 1080x1920: size 153, strip 288, top = 1632 + 135/2 + 2 = 1701, using
		// integer division.
		int top = (int)(h - btnTop + (btnTop - size) / 2 + 2);
		FrameLayout.LayoutParams lp_1, lp2;
		int hinth;

		// yes/no button
		{
			lp_1 = (FrameLayout.LayoutParams)leftSwitch.getLayoutParams();
			lp_1.width = size;
			lp_1.height = size;
			lp_1.topMargin = top;
			// lp_1 is read from leftSwitch but placed on the right (1080-153-95 = 832), while lp2
			// is placed on the left at 95; the swap below decides which switch takes which side.
			lp_1.leftMargin = (int)(w - size - templeft);

			lp2 = (FrameLayout.LayoutParams)rightSwitch.getLayoutParams();
			lp2.width = size;
			lp2.height = size;
			lp2.topMargin = top + ((size - size) / 2);
			lp2.leftMargin = (int)templeft;

			// With outgoing set, rightSwitch ends up on the left and leftSwitch on the right;
			// otherwise the reverse.
			if (outgoing)
			{
				FrameLayout.LayoutParams temp;
				temp = lp2;
				lp2 = lp_1;
				lp_1 = temp;
			}

			rightSwitch.setLayoutParams(lp_1);
			leftSwitch.setLayoutParams(lp2);

			int pad3 = (int)(size * 0.28f);
			leftSwitch.setPadding(pad3, pad3, pad3, pad3);
			int pad2 = (int)(pad3 * 1.0f);
			rightSwitch.setPadding(pad2, pad2, pad2, pad2);

			// The hint strip is the switch height plus an inset on both sides: inset
			// (int)(153*0.06) = 9, so the strip is 171 high, starts at x 86 and is 1080-172 = 908
			// wide.
			hintInset = (int)(size * 0.06f);
			sliderMargin = (int)(templeft)- hintInset;

			int hintw = (int)(w - sliderMargin * 2);
			hinth = size + hintInset * 2;
			setRealTextSize(slideHint, hinth * 0.28f);
			slideHint.setText("移动滑块操作");
			slideHint.setTextColor(0x66_aa_aa_aa);

			FrameLayout.LayoutParams lp_2 = (FrameLayout.LayoutParams) slideHint.getLayoutParams();
			lp_2.width = hintw;
			lp_2.height = hinth;
			// Both switch params share the same top margin, so the swap above does not move the
			// hint vertically.
			lp_2.topMargin = lp2.topMargin - hintInset;
			lp_2.leftMargin = sliderMargin;
			slideHint.setLayoutParams(lp_2);
		}

		// yes/no second
		{
			int size2 = (int)(maxSide * 0.067f);
			int top2 = (int)(h - btnTop + (btnTop - size2) / 2 + 2);

			int margin = (int)(templeft) ;
			int offset = (int)(margin * 1.0f);

			FrameLayout.LayoutParams lp_1_copy;
			lp_1_copy = (FrameLayout.LayoutParams)firstButton.getLayoutParams();
			lp = (FrameLayout.LayoutParams)secondButton.getLayoutParams();

			// Two equal buttons with a gap of offset between them: (int)(1080-190-95)/2 = 397
			// wide, the first at 95 and the second at 47+540 = 587, leaving a 95-pixel gap.
			int sizew = (int)(w - margin * 2 - offset) / 2;

			lp.leftMargin = margin;
			lp.topMargin = top2;
			lp.width = sizew;
			lp.height = size2;

			lp_1_copy.topMargin = top2;
			lp_1_copy.width = sizew;
			lp_1_copy.height = size2;
			lp_1_copy.leftMargin = (int)(offset / 2 + w / 2.0f);

			// The pair's sides follow outgoing the same way as the switches: firstButton takes the
			// right slot when it is set, and the left slot otherwise.
			if (outgoing)
			{
				firstButton.setLayoutParams(lp_1_copy);
				secondButton.setLayoutParams(lp);
			}
			else
			{
				firstButton.setLayoutParams(lp);
				secondButton.setLayoutParams(lp_1_copy);
			}

			int pad = (int)(size2 * 0.23f);

			firstButton.setPadding(pad, pad, pad, pad);
			pad = (int)(size2 * 0.22f);
			secondButton.setPadding(pad, pad, pad, pad);
			
		}

		// Declared outside the block because the corner radii at the end of the method use these
		// sizes for every branch.
		int size2, size3;

		// button
		{
			size2 = (int)(maxSide * 0.067f);
			int top2 = (int)(h - btnTop + ((btnLeftSize - size2) / 2) + 2);

			int margin1 = (int)(w * 0.088f);
			int margin2 = (int)(margin1 * 0.7f);
			// The center button fills what is left after two outer margins, two gaps and two side
			// buttons: 1080-190-132-256 = 502 wide, centered at (1080-502)/2 = 289.
			int margin3 = (int)(w - (margin1 * 2) - (margin2 * 2) - (size2 * 2));

			FrameLayout.LayoutParams lp4 = (FrameLayout.LayoutParams)hangupButton.getLayoutParams();
			FrameLayout.LayoutParams lp5 = (FrameLayout.LayoutParams)answerButton.getLayoutParams();
			FrameLayout.LayoutParams lp6 = (FrameLayout.LayoutParams)rejectButton.getLayoutParams();

			lp4.width = margin3;
			lp4.height = size2;
			lp4.topMargin = top2;
			lp4.leftMargin = (int)(w - margin3) / 2;

			// The side buttons are 90% of the bar height (115 for 128) and are centered in it by
			// (128-115)/2 = 6 pixels.
			size3 = (int)(size2 * 0.9f);

			lp5.width = size3;
			lp5.height = size3;
			lp5.topMargin = top2 + ((size2 - size3) / 2);
			lp5.leftMargin = margin1;

			lp6.width = size3;
			lp6.height = size3;
			lp6.topMargin = top2 + ((size2 - size3) / 2);
			lp6.leftMargin = (int)(w - size3 - margin1);

			hangupButton.setLayoutParams(lp4);
			answerButton.setLayoutParams(lp5);
			rejectButton.setLayoutParams(lp6);

			int pad1 = (int)(size2 * 0.2f);
			hangupButton.setPadding(pad1, pad1, pad1, pad1);
			int pad2 = (int)(pad1 * 0.95f);
			rejectButton.setPadding(pad2, pad2, pad2, pad2);

			int pad3 = (int)(pad2 * 1.18f);
			answerButton.setPadding(pad3, pad3, pad3, pad3);
		}
		slideHint.setVisibility(View.GONE);
		// The three-button bar is shown when recording is off or after connectReply has set
		// ringing; otherwise a preference picks between the sliders and the button pair.
		if (!recording_ || ringing)
		{
			hangupButton.setVisibility(View.VISIBLE);
			answerButton.setVisibility(View.VISIBLE);
			rejectButton.setVisibility(View.VISIBLE);

			firstButton.setVisibility(View.GONE);
			secondButton.setVisibility(View.GONE);

			leftSwitch.setVisibility(View.GONE);
			rightSwitch.setVisibility(View.GONE);
		}
		else
		{
			// Mode 2 resolves at runtime: mute selects the button pair (1) and no mute selects the
			// sliders (0); any value other than 0 shows the pair.
			int mode = prefs.getInt("yesMode", 0);
			if (mode == 2)
			{
				if (mute) mode = 1;
				else mode = 0;
			}

			hangupButton.setVisibility(View.GONE);
			answerButton.setVisibility(View.GONE);
			rejectButton.setVisibility(View.GONE);

			if (mode == 0)
			{
				firstButton.setVisibility(View.GONE);
				secondButton.setVisibility(View.GONE);

				leftSwitch.setVisibility(View.VISIBLE);
				rightSwitch.setVisibility(View.VISIBLE);
				slideHint.setVisibility(View.VISIBLE);

				((GradientDrawable)leftSwitch.getBackground()).setCornerRadius(size / 2f);
				((GradientDrawable)rightSwitch.getBackground()).setCornerRadius(size / 2f);
				((GradientDrawable)slideHint.getBackground()).setCornerRadius(hinth / 2f);
			}
			else
			{
				firstButton.setVisibility(View.VISIBLE);
				secondButton.setVisibility(View.VISIBLE);

				leftSwitch.setVisibility(View.GONE);
				rightSwitch.setVisibility(View.GONE);

				((GradientDrawable)firstButton.getBackground()).setCornerRadius(size2 / 2f);
				((GradientDrawable)secondButton.getBackground()).setCornerRadius(size2 / 2f);
			}
		}

		((GradientDrawable)hangupButton.getBackground()).setCornerRadius(size2 / 2f);
		((GradientDrawable)answerButton.getBackground()).setCornerRadius(size3 / 2f);
		((GradientDrawable)rejectButton.getBackground()).setCornerRadius(size3 / 2f);

		setVisibility(View.VISIBLE);
		updateRejectColor();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (backgroundBitmap == null)
		{
			canvas.drawColor(0xff_0c_13_20);
		}
		else
		{
			// Fade progress since setName: 400 ms gives 400/800*255 = 127, and from 800 ms on the
			// value is clamped to 255.
			int alpha2 = (int)((System.currentTimeMillis() - frameStartTime) / 800.0f * 255);

			if (alpha2 < 255)
			{
				// While fading, the flat fill plus invalidate() keep requesting frames; once alpha
				// reaches 255, redraws stop being scheduled from here.
				canvas.drawColor(dominantColor);
				invalidate();
			}
			else if (alpha2 > 255)alpha2 = 255;

			float width = bounds.width();
			float height = bounds.height();

			Paint bPaint = bitmapPaint;
			if (answered)bPaint = grayPaint;
			// The paint is shared and left at the fade alpha by the previous frame, so it is reset
			// before the backdrop is drawn opaque.
			bPaint.setAlpha(255);
			canvas.drawBitmap(blurredBitmap, null, bounds, bPaint);

			// Ring stroke widths scale with height: at 1920 high the base is 2.304, giving 3.456
			// for the outer ring and about 3.23 for the picture ring.
			float strokeWidth = height * 0.0012f;
			ringPaint.setStrokeWidth(strokeWidth * 1.5f);
			ringPaint.setColor(0x22_ff_ff_ff);
			canvas.drawCircle(outerRingRect.centerX(), outerRingRect.centerY(), outerRingRect.width() / 2f, ringPaint);

			circlePaint.setColor(0x44_ff_ff_ff);
			// circlePaint keeps the default fill style, so the inner ring is a filled translucent
			// disk behind the picture.
			canvas.drawCircle(innerRingRect.centerX(), innerRingRect.centerY(), innerRingRect.width() / 2f, circlePaint);

			ringPaint.setStrokeWidth(strokeWidth * 1.4f);
			ringPaint.setColor(0x22_ff_ff_ff);
			canvas.drawCircle(centerRect.centerX(), centerRect.centerY(), centerRect.width() / 2f, ringPaint);

			// During the fade, a disk of the picked color sits under the picture so the picture
			// blends in from that color.
			if (alpha2 < 255)
			{
				circlePaint.setColor(dominantColor);
				canvas.drawRoundRect(centerRect, centerRect.width() / 2f, centerRect.width() / 2f, circlePaint);
			}

			bPaint.setAlpha(alpha2);
			canvas.drawBitmap(backgroundBitmap, null, centerRect, bPaint);

			// Same strip height (0.15*maxSide) that initViews uses to center the buttons, with a
			// one-pixel lighter line along its top edge.
			bottomBarRect.set(0, height - maxSide * 0.15f, width, height);
			circlePaint.setColor(0x11_ff_ff_ff);
			canvas.drawRect(bottomBarRect, circlePaint);
			circlePaint.setColor(0x1d_ff_ff_ff);
			canvas.drawRect(0, bottomBarRect.top, width, bottomBarRect.top + 1, circlePaint);
		}
	}



	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh)
	{
		// Either branch leaves bounds equal to the new size; the message posted after it is sent
		// on every size change.
		if (bounds.width() > 0 && bounds.height() > 0)
		{
			if ((int)bounds.width() != w ||(int)bounds.height() != h)
				bounds.set(0, 0, w, h);
		}
		else
			bounds.set(0, 0, w, h);

		handler.sendEmptyMessageDelayed(0, 10);
	}

	@Override
	public void setLocation(String num)
	{
		locationView.setText(num);
	}

	@Override
	public void setName(String name)
	{
		// Freeing first means no old bitmap survives if loading below fails part way.
		hasContact = false;
		freeBitmap();

		if (name == null || name.length() == 0)
			name = "coanima";

		try
		{
			File bgfile = new File(AppStorage.dir + name);
			// A stored file named after the contact wins, except for the exact literal name
			// checked here, which always goes to the fallback chain.
			if (bgfile.exists() && !name.equals(" 好友 "))
				backgroundBitmap = BitmapFactory.decodeFile(bgfile.getAbsolutePath(), null);
			else
			{
				if (prefs.getBoolean("wifiGetImage", false))
				{
					File tempfile = new File(ExternalStorage.dir + "com.ai.selfdomcall");

					// When decoding succeeds, the temporary file is deleted and hasContact is set;
					// when decoding fails, the file is deleted only while CallService is not
					// running.
					if (tempfile.exists())
					{
						backgroundBitmap = BitmapFactory.decodeFile(tempfile.getAbsolutePath(), null);
						if (backgroundBitmap != null)
						{
							tempfile.delete();
							hasContact = true;
						}
						else if (!CallService.isRunning())
							tempfile.delete();
					}
				}

				if (backgroundBitmap == null)
				{
					bgfile = new File(AppStorage.dir + "default_bg");
					if (bgfile.exists())
						backgroundBitmap = BitmapFactory.decodeFile(bgfile.getAbsolutePath(), null);
				}
			}
		}
		catch (Exception e)
		{}

		if (backgroundBitmap == null)
			backgroundBitmap = AppUtils.decodeResource(getClass(), "/res/drawable-xxhdpi/bg.jpg", null);

		int sw = 50;
		// Keeps the picture's aspect at 50 pixels wide: a 1080x1920 picture gives
		// (int)(50/1080*1920) = 88 rows.
		int sh = (int)(sw / (float)backgroundBitmap.getWidth() * backgroundBitmap.getHeight());
		Bitmap bitmap3 = Bitmap.createScaledBitmap(backgroundBitmap, sw, sh, false);

		Canvas canvas = new Canvas(bitmap3);
		// Darkens the whole copy, then adds a transparent-to-black gradient over its bottom 40%
		// before blurring it with radius 20.
		canvas.drawColor(0x55_00_00_00);

		Shader shader = new LinearGradient(0, sh * 0.6f, 0, sh, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.MIRROR);
		gradientPaint.setShader(shader);
		canvas.drawRect(0, sh * 0.6f, sw, sh, gradientPaint);

		BlurUtil.blur(bitmap3, 20, true);
		blurredBitmap = bitmap3;

		backgroundBitmap = AppStorage.scaleBitmap(backgroundBitmap, true, 480);

		// The fade color is the center pixel of the scaled picture, raised toward gray when its
		// channel sum is below 255: 30,40,50 sums to 120, so each channel gains 45, giving
		// 75,85,95 at full alpha; otherwise the pixel's own alpha is kept.
		int color2 = backgroundBitmap.getPixel(backgroundBitmap.getWidth() / 2, backgroundBitmap.getHeight() / 2);

		int r = (color2 & 0x00_ff_00_00) >> 16;
		int g = (color2 & 0x00_00_ff_00) >> 8;
		int b = (color2 & 0x00_00_00_ff);

		if (r + g + b < 255)
		{
			int inc = (255 - (r + g + b)) / 3;

			r += inc;
			g += inc;
			b += inc;

			if (r > 255)r = 255;
			if (g > 255)g = 255;
			if (b > 255)b = 255;

			color2 = Color.argb(255, r, g, b);
		}
		dominantColor = color2;
		// Restarts the fade in onDraw from alpha 0.
		frameStartTime = System.currentTimeMillis();

		titleView.setText(name.trim());

		// Reset so the next connectReply runs again and the next updateRejectColor shows the
		// second color.
		ringing = false;
		visible = false;
	}
}
