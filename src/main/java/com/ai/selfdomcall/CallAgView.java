/*
 * Draws and lays out a full-screen call view: a contact picture inside three rings over a vertical
 * gradient, the name and location text, and one of two control sets along the bottom. The
 * constructor builds every child view once; onSizeChanged stores the view size in viewRect and
 * posts to initHandler, and initViews sizes each child from that size (or from the display while
 * it is still zero) and picks which controls show from recording, ringing and preferences. setName
 * loads the picture and derives bgColor from its center pixel, which onDraw uses to fade the
 * picture in over 800 ms. connectReply swaps the pre-answer controls for the in-call bar once,
 * guarded by ringing, which setName clears again.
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class CallAgView extends CallBaseView {

	public CallAgView(Context context, CallInfo callInfo) {
		super(context, callInfo);

		// Instance field initializers run after super() returns, so these fields are still null
		// here and the whole block builds the children.
		if (slideShowAnim == null) {

			slideShowAnim = AnimationUtils.loadAnimation(ctx,
					R.anim.slide_show);
			slideHideAnim = AnimationUtils.loadAnimation(ctx,
					R.anim.slide_hide);
			noteShowAnim = AnimationUtils.loadAnimation(ctx,
					R.anim.note_show);
			noteHideAnim = AnimationUtils.loadAnimation(ctx,
					R.anim.note_hide);
			barShowSecondAnim = AnimationUtils.loadAnimation(ctx,
					R.anim.bar_show_2);
			barShowAnim = AnimationUtils.loadAnimation(ctx,
					R.anim.bar_show);
			barHideAnim = AnimationUtils.loadAnimation(ctx,
					R.anim.bar_hide);
			btnShowAnim = AnimationUtils.loadAnimation(ctx,
					R.anim.btn_show);
			btnHideAnim = AnimationUtils.loadAnimation(ctx,
					R.anim.btn_hide);

			// Passing true shares the DecelerateInterpolator with both children, so the fade and
			// the zoom ease together.
			pulseAnimation = new AnimationSet(true);
			pulseAnimation.setInterpolator(new DecelerateInterpolator());

			// Each cycle waits 300 ms and then runs 600 ms, repeating forever: the label fades
			// from opaque to clear while growing from nothing to 1.2 times its size about its
			// center, which reads as an outward pulse.
			Animation fade = new AlphaAnimation(1.0f, 0.0f);
			fade.setStartOffset(300);
			fade.setDuration(600);
			fade.setRepeatCount(-1);
			fade.setRepeatMode(Animation.RESTART);

			Animation zoom = new ScaleAnimation(0.0f, 1.2f, 0.0f, 1.2f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			zoom.setStartOffset(300);
			zoom.setDuration(600);
			zoom.setRepeatCount(-1);
			zoom.setRepeatMode(Animation.RESTART);

			pulseAnimation.addAnimation(fade);
			pulseAnimation.addAnimation(zoom);

			bitmapPaint.setDither(true);
			bitmapPaint.setFilterBitmap(true);

			ringPaint.setStyle(Paint.Style.STROKE);
			ringPaint.setStrokeWidth(2);

			nameView = new TextView(ctx);
			locationView = new TextView(ctx);
			locationView.setId(1020);
			locationView.setOnClickListener(clickListener);

			nameView.setSingleLine();
			locationView.setSingleLine();
			nameView.setIncludeFontPadding(false);

			textLayout = new LinearLayout(ctx);
			textLayout.setGravity(Gravity.CENTER);
			textLayout.setOrientation(LinearLayout.VERTICAL);
			// In these layout params -2 is WRAP_CONTENT and -1 is MATCH_PARENT, so the text block
			// spans the width and is centered horizontally.
			textLayout.addView(nameView, -2, -2);
			textLayout.addView(locationView, -2, -2);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2);
			lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

			addView(textLayout, lp);

			// The location line reuses the name color with its alpha replaced by 0xdd, so it is
			// slightly fainter.
			nameView.setTextColor(0xffa4eec2);
			locationView.setTextColor(AppUtils.withAlpha(0xffa4eec2, 0xdd));

			answerButton = new ImageView(ctx);
			answerButton.setImageBitmap(yesBitmap);

			answerButton.setOnTouchListener(new AnswerTouchListener(this));

			// Every bottom control uses TOP|LEFT gravity, so its position comes only from the
			// margins initViews writes; changing the gravity would shift all of that math.
			FrameLayout.LayoutParams ilp = new FrameLayout.LayoutParams(-2, -2);
			ilp.gravity = Gravity.TOP | Gravity.LEFT;

			answerBackground = new GradientDrawable();
			answerBackground.setShape(GradientDrawable.RECTANGLE);
			answerBackground.setColor(0xff00ccff);
			answerButton.setBackgroundDrawable(answerBackground);

			centerLabel = new TextView(ctx);
			centerLabel.getPaint().setFakeBoldText(true);
			centerLabel.setLineSpacing(0f, 1.08f);
			centerLabel.setGravity(Gravity.CENTER);

			centerBackground = new GradientDrawable();
			centerBackground.setShape(GradientDrawable.RECTANGLE);

			centerLabel.setBackgroundDrawable(centerBackground);

			leftBadge = new TextView(ctx);
			rightBadge = new TextView(ctx);

			GradientDrawable acceptBadge = new GradientDrawable();
			leftBadge.setBackgroundDrawable(acceptBadge);

			GradientDrawable rejectBadge = new GradientDrawable();
			rightBadge.setBackgroundDrawable(rejectBadge);

			// Children are drawn in the order added, so the pulsing centerLabel and the badges sit
			// under answerButton, which is added after them.
			FrameLayout.LayoutParams centerLP = new FrameLayout.LayoutParams(-2, -2);
			centerLP.gravity = Gravity.TOP | Gravity.LEFT;
			addView(centerLabel, centerLP);

			FrameLayout.LayoutParams acceptLP = new FrameLayout.LayoutParams(-2, -2);
			acceptLP.gravity = Gravity.TOP | Gravity.LEFT;
			addView(leftBadge, acceptLP);

			FrameLayout.LayoutParams rejectLP = new FrameLayout.LayoutParams(-2, -2);
			rejectLP.gravity = Gravity.TOP | Gravity.LEFT;
			addView(rightBadge, rejectLP);
			addView(answerButton, ilp);

			acceptButton = new ImageView(ctx);
			rejectButton = new ImageView(ctx);
			// Every clickable child gets the same clickListener and its own id (1001, 1002, 1004,
			// 1005, 1006, and 1020 on locationView).
			acceptButton.setId(1001);
			rejectButton.setId(1002);
			acceptButton.setOnClickListener(clickListener);
			rejectButton.setOnClickListener(clickListener);
			FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(-2, -2);
			lp2.gravity = Gravity.TOP | Gravity.LEFT;
			addView(acceptButton, lp2);
			FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(-2, -2);
			lp3.gravity = Gravity.TOP | Gravity.LEFT;
			addView(rejectButton, lp3);

			GradientDrawable acceptButtonBackground = new GradientDrawable();
			acceptButtonBackground.setShape(GradientDrawable.RECTANGLE);
			acceptButtonBackground.setColor(0xff00dd66);
			GradientDrawable rejectButtonBackground = new GradientDrawable();
			rejectButtonBackground.setShape(GradientDrawable.RECTANGLE);
			rejectButtonBackground.setColor(0xffff4444);
			acceptButton.setBackgroundDrawable(acceptButtonBackground);
			rejectButton.setBackgroundDrawable(rejectButtonBackground);
			acceptButton.setImageBitmap(yesBitmap);
			rejectButton.setImageBitmap(noBitmap);

			endButton = new ImageView(ctx);
			muteButton = new ImageView(ctx);
			speakerButton = new ImageView(ctx);
			endButton.setOnClickListener(clickListener);
			muteButton.setOnClickListener(clickListener);
			speakerButton.setOnClickListener(clickListener);
			endButton.setId(1004);
			muteButton.setId(1005);
			speakerButton.setId(1006);
			lp2 = new FrameLayout.LayoutParams(-2, -2);
			lp2.gravity = Gravity.TOP | Gravity.LEFT;
			addView(endButton, lp2);
			lp3 = new FrameLayout.LayoutParams(-2, -2);
			lp3.gravity = Gravity.TOP | Gravity.LEFT;
			addView(muteButton, lp3);
			FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(-2, -2);
			lp4.gravity = Gravity.TOP | Gravity.LEFT;
			addView(speakerButton, lp4);

			endButton.setImageBitmap(noBitmap);
			muteButton.setImageBitmap(hideBitmap);
			speakerButton.setImageBitmap(kuoBitmap);
			GradientDrawable endButtonBackground = new GradientDrawable();
			endButtonBackground.setShape(GradientDrawable.RECTANGLE);
			endButtonBackground.setColor(0xffff4444);
			GradientDrawable muteButtonBackground = new GradientDrawable();
			muteButtonBackground.setShape(GradientDrawable.RECTANGLE);
			muteButtonBackground.setColor(0xff88bbdd);
			endButton.setBackgroundDrawable(endButtonBackground);
			muteButton.setBackgroundDrawable(muteButtonBackground);
			GradientDrawable speakerButtonBackground = new GradientDrawable();
			speakerButtonBackground.setShape(GradientDrawable.RECTANGLE);
			// The speaker background gets no color here; updateSpeakerTint sets it from visible at
			// the end of initViews.
			speakerButton.setBackgroundDrawable(speakerButtonBackground);
		}

	}

	/**
	 * Ring stroke widths for centerLabel, set in initViews as one hundredth of its side and 1.2
	 * times that.
	 */
	int strokeWidth, highlightStrokeWidth, bgColor;
	/**
	 * Time setName finished loading; onDraw measures the fade from it.
	 */
	long startTime;
	/**
	 * Picture drawn inside mainRect; owned by this view and recycled in freeBitmap, so it is null
	 * between freeBitmap and the next successful setName.
	 */
	Bitmap bgBitmap;
	CallClickListener clickListener = new CallClickListener(this);
	/**
	 * Distance from answerButton's edge to centerLabel's edge, so the label stays centered on the
	 * button.
	 */
	float ringOffset;
	RectF mainRect = new RectF(0, 0, 0, 0);
	/**
	 * Current view size, zero until the first onSizeChanged; layoutRings, initViews and onDraw all
	 * read it.
	 */
	RectF viewRect = new RectF(0, 0, 0, 0);
	Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * outerRect and middleRect share mainRect's center and are larger by 36% and 17.8% of its
	 * width.
	 */
	RectF outerRect = new RectF(0, 0, 0, 0);
	RectF middleRect = new RectF(0, 0, 0, 0);
	Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Handler initHandler = new InitHandler(this);
	Animation slideShowAnim, slideHideAnim, noteShowAnim, noteHideAnim,
			barShowSecondAnim, barShowAnim, barHideAnim, btnShowAnim,
			btnHideAnim;
	TextView nameView, locationView, centerLabel, leftBadge, rightBadge;
	LinearLayout textLayout;
	ImageView answerButton, acceptButton, rejectButton, endButton, muteButton,
			speakerButton;
	AnimationSet pulseAnimation;
	GradientDrawable answerBackground, centerBackground;

	/**
	 * Green when visible is set, otherwise the same blue-gray as the mute button.
	 */
	final void updateSpeakerTint() {
		if (visible) {
			((GradientDrawable) speakerButton.getBackground()).setColor(0xff99cc00);
		} else {
			((GradientDrawable) speakerButton.getBackground())
					.setColor(0xff88bbdd);
		}
	}

	/**
	 * Places the picture square from viewRect: landscape uses 35% of the height at 7% from the
	 * top, portrait 56% of the width at 15.6% from the top, both centered horizontally. For
	 * 1080x1920 the side is 604.8 at top 299.52 and left 237.6.
	 */
	final void layoutRings() {
		final float w = viewRect.width();
		final float h = viewRect.height();

		float left, top, side;

		if (w > h) {

			side = h * 0.35f;
			top = h * 0.07f;
			left = (w - side) / 2.0f;
			mainRect.set(left, top, left + side, top + side);

		} else {

			side = w * 0.56f;
			top = h * 0.156f;
			left = (w - side) / 2.0f;
			mainRect.set(left, top, left + side, top + side);
		}

		// Growing the rect by off and shifting it back by off/2 enlarges it equally on all sides,
		// so for a 604.8 side the outer ring is about 822.5 wide with the same center.
		float off = mainRect.width() * 0.36f;
		outerRect.set(mainRect.left, mainRect.top, mainRect.right + off,
				mainRect.bottom + off);
		outerRect.offset(-off / 2.0f, -off / 2.0f);
		off = mainRect.width() * 0.178f;
		middleRect.set(mainRect.left, mainRect.top, mainRect.right + off,
				mainRect.bottom + off);
		middleRect.offset(-off / 2.0f, -off / 2.0f);

		// The gradient runs down the full view height; it is rebuilt here because it depends on h.
		Shader gradient1 = new LinearGradient(0, 0, 0, h, 0xff05af85,
				0xff008484, Shader.TileMode.MIRROR);
		bgPaint.setShader(gradient1);
	}

	@Override
	public void connectReply() {
		// Runs at most once per setName, since setName is what clears ringing.
		if (ringing)
			return;
		ringing = true;

		answerButton.setVisibility(GONE);
		centerLabel.setVisibility(GONE);
		leftBadge.setVisibility(GONE);
		rightBadge.setVisibility(GONE);
		acceptButton.setVisibility(GONE);
		rejectButton.setVisibility(GONE);

		// With hungUp set the pre-answer controls still go away but the in-call bar is not shown.
		if (!hungUp) {

			endButton.setVisibility(VISIBLE);
			muteButton.setVisibility(VISIBLE);
			speakerButton.setVisibility(VISIBLE);
			endButton.startAnimation(barShowAnim);
			muteButton.startAnimation(barShowSecondAnim);
			speakerButton.startAnimation(barShowSecondAnim);
		}
	}

	@Override
	public void freeBitmap() {
		// Stops the pulse before the picture is released; onDraw draws the flat fill while
		// bgBitmap is null.
		centerLabel.clearAnimation();

		if (bgBitmap != null) {
			bgBitmap.recycle();
			bgBitmap = null;
		}
	}

	@Override
	public void initViews(boolean recording, boolean muted) {
		// The preference values overwrite the inherited flags every time the views are laid out.
		hungUp = prefs.getBoolean("yesHide", false);
		outgoing = prefs.getBoolean("noPosLeft", true);
		answered = prefs.getBoolean("grayHead", false);
		this.recording = recording;
		this.muted = muted;

		float w = viewRect.width();
		float h = viewRect.height();

		// Before the first onSizeChanged viewRect is empty, so the display size stands in to keep
		// every derived size above zero.
		if (w == 0) {
			w = getResources().getDisplayMetrics().widthPixels;
			h = getResources().getDisplayMetrics().heightPixels;
		}

		// maxSide is the longer side; all heights and text sizes scale from it, so rotating keeps
		// them roughly the same.
		maxSide = (int) h;
		if (w > h)
			maxSide = (int) w;

		int padding = (int) (w * 0.1f);
		setRealTextSize(nameView, maxSide * 0.05f);
		setRealTextSize(locationView, maxSide * 0.022f);
		locationView.setPadding(0, (int) (maxSide * 0.005f), 0, 0);
		FrameLayout.LayoutParams textLP = (FrameLayout.LayoutParams) textLayout
				.getLayoutParams();
		textLP.topMargin = w > h ? (int) (h * 0.50f) : (int) (h * 0.64f);
		textLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		textLayout.setPadding(padding, 0, padding, 0);
		textLayout.setLayoutParams(textLP);

		// Worked for 1080x1920: maxSide 1920, btnHeight 172, blockHeight 288, margin 58, so
		// answerButton is a 172 square at top 1690 and left 454.
		final int btnHeight = (int) (maxSide * 0.09f);
		final int blockHeight = (int) (maxSide * 0.15f);
		final int margin = (blockHeight - btnHeight) / 2;
		int top = (int) (h - blockHeight + margin);
		int btnSize = btnHeight;
		FrameLayout.LayoutParams btnLP = (FrameLayout.LayoutParams) answerButton
				.getLayoutParams();
		btnLP.width = btnSize;
		btnLP.height = btnSize;
		btnLP.topMargin = top;
		btnLP.leftMargin = (int) (w - btnSize) / 2;
		answerButton.setLayoutParams(btnLP);
		int off = (int) (btnSize * 0.28f);
		answerButton.setPadding(off, off, off, off);

		// centerLabel is four buttons wide (688) and pulled up and left by ringOffset 258 (to
		// 1432, 196) so it is centered on answerButton.
		final int btnSize2 = (int) (btnSize * 4.0f);
		ringOffset = (btnSize2 - btnSize) / 2;
		final int redCircleSize = (int) (btnSize * 0.2f);
		final int redCircleOffset = (int) (redCircleSize * 2.4f);
		setRealTextSize(centerLabel, btnSize2 * 0.065f);
		FrameLayout.LayoutParams giftLP = (FrameLayout.LayoutParams) centerLabel
				.getLayoutParams();
		giftLP.width = btnSize2;
		giftLP.height = btnSize2;
		giftLP.topMargin = btnLP.topMargin - (int) ringOffset;
		giftLP.leftMargin = btnLP.leftMargin - (int) ringOffset;
		centerLabel.setLayoutParams(giftLP);
		FrameLayout.LayoutParams btnLP2 = (FrameLayout.LayoutParams) leftBadge
				.getLayoutParams();
		btnLP2.width = redCircleSize;
		btnLP2.height = redCircleSize;
		// Badges are 34 squares vertically centered on centerLabel (top 1759), one 81 px left of
		// it (left 81) and one 81 px right of it (left 965).
		btnLP2.topMargin = giftLP.topMargin + (btnSize2 - redCircleSize)
				/ 2;
		btnLP2.leftMargin = giftLP.leftMargin - redCircleSize
				- redCircleOffset;
		FrameLayout.LayoutParams btnLP3 = (FrameLayout.LayoutParams) rightBadge
				.getLayoutParams();
		btnLP3.width = redCircleSize;
		btnLP3.height = redCircleSize;
		btnLP3.topMargin = giftLP.topMargin + (btnSize2 - redCircleSize)
				/ 2;
		btnLP3.leftMargin = giftLP.leftMargin + btnSize2
				+ redCircleOffset;
		// With outgoing set the two badges trade positions, and the accept and reject buttons
		// below do the same.
		if (outgoing) {
			leftBadge.setLayoutParams(btnLP3);
			rightBadge.setLayoutParams(btnLP2);
		} else {
			leftBadge.setLayoutParams(btnLP2);
			rightBadge.setLayoutParams(btnLP3);
		}
		// Integer truncation: for a 688 label the stroke is 6 and the highlighted stroke 7.
		strokeWidth = (int) ((float) btnSize2 / 100.0f);
		highlightStrokeWidth = (int) (strokeWidth * 1.2f);
		centerBackground.setColor(0x00000000);
		centerBackground.setCornerRadius(btnSize2 / 2.0f);
		centerBackground.setStroke(strokeWidth, 0xff00ccff);

		// Accept and reject split the width into two halves: with w 1080, edgeMargin and spacing
		// are 95, each button is 397 wide at top 1720, one at left 95 and the other at 587
		// (spacing/2 is integer 47).
		final int btnHeight2 = (int) (maxSide * 0.067f);
		final int offsetTop = (blockHeight - btnHeight2) / 2;
		int edgeMargin = (int) (w * 0.088f);
		int spacing = (int) (edgeMargin * 1.0f);
		int buttonWidth = (int) (w - edgeMargin * 2 - spacing) / 2;
		top = (int) (h - blockHeight + offsetTop * 1.1f);

		btnLP2 = (FrameLayout.LayoutParams) acceptButton.getLayoutParams();
		btnLP2.width = buttonWidth;
		btnLP2.height = btnHeight2;
		btnLP2.topMargin = top;
		btnLP2.leftMargin = (int) (spacing / 2 + w / 2.0f);
		btnLP3 = (FrameLayout.LayoutParams) rejectButton.getLayoutParams();
		btnLP3.width = buttonWidth;
		btnLP3.height = btnHeight2;
		btnLP3.topMargin = top;
		btnLP3.leftMargin = edgeMargin;
		if (outgoing) {
			acceptButton.setLayoutParams(btnLP2);
			rejectButton.setLayoutParams(btnLP3);
		} else {
			acceptButton.setLayoutParams(btnLP3);
			rejectButton.setLayoutParams(btnLP2);
		}
		off = (int) (btnHeight2 * 0.23f);
		acceptButton.setPadding(off, off, off, off);
		off = (int) (btnHeight2 * 0.22f);
		rejectButton.setPadding(off, off, off, off);

		// btnHeight3 uses the same formula as btnHeight2, so the in-call bar sits on the same row
		// as accept and reject.
		final int btnHeight3 = (int) (maxSide * 0.067f);
		final int offsetTop2 = (blockHeight - btnHeight3) / 2;
		int buttonWidth2 = (int) (w * 0.088f);
		final int btnWidth = (int) (buttonWidth2 * 0.7f);
		final int btnHeight4 = btnHeight3;
		top = (int) (h - blockHeight + offsetTop2 * 1.1f);

		// The end button takes what is left after two edge margins, two 0.7-margin gaps and two
		// button heights: 1080 - 190 - 132 - 256 = 502, centered at left 289.
		final int left5 = (int) (w - buttonWidth2 * 2 - btnWidth * 2 - btnHeight4 * 2);
		btnLP = (FrameLayout.LayoutParams) endButton.getLayoutParams();
		btnLP.width = left5;
		btnLP.height = btnHeight4;
		btnLP.topMargin = top;
		btnLP.leftMargin = (int) (w - left5) / 2;
		endButton.setLayoutParams(btnLP);

		// Mute and speaker are 90% of the bar height (115), vertically centered by (128 - 115) / 2
		// = 6 and pinned 95 px from each edge.
		final int btnHeightMirror2 = (int) (btnHeight4 * 0.9f);
		btnLP2 = (FrameLayout.LayoutParams) muteButton.getLayoutParams();
		btnLP2.width = btnHeightMirror2;
		btnLP2.height = btnHeightMirror2;
		btnLP2.topMargin = top + (btnHeight4 - btnHeightMirror2) / 2;
		btnLP2.leftMargin = buttonWidth2;
		muteButton.setLayoutParams(btnLP2);
		btnLP3 = (FrameLayout.LayoutParams) speakerButton.getLayoutParams();
		btnLP3.width = btnHeightMirror2;
		btnLP3.height = btnHeightMirror2;
		btnLP3.topMargin = top + (btnHeight4 - btnHeightMirror2) / 2;
		btnLP3.leftMargin = (int) (w - btnHeightMirror2 - buttonWidth2);
		speakerButton.setLayoutParams(btnLP3);

		// Each padding is derived from the previous one: 25 for end, then 23 for speaker, then 27
		// for mute.
		off = (int) (btnHeight4 * 0.2f);
		endButton.setPadding(off, off, off, off);
		off = (int) (off * 0.95f);
		speakerButton.setPadding(off, off, off, off);
		off = (int) (off * 1.2f);
		muteButton.setPadding(off, off, off, off);

		// Any earlier pulse state is hidden first; only mode 0 below shows centerLabel again.
		centerLabel.setVisibility(GONE);
		leftBadge.setVisibility(GONE);
		rightBadge.setVisibility(GONE);

		// The in-call bar shows when not recording or once connectReply has run; otherwise the
		// pre-answer controls are chosen.
		if (!recording || ringing) {

			endButton.setVisibility(VISIBLE);
			muteButton.setVisibility(VISIBLE);
			speakerButton.setVisibility(VISIBLE);
			acceptButton.setVisibility(GONE);
			rejectButton.setVisibility(GONE);
			answerButton.setVisibility(GONE);

		} else {

			// Mode 2 resolves to 0 or 1 from muted; any value other than 0 after that gets the
			// accept/reject pair.
			int mode = prefs.getInt("yesMode", 0);
			if (mode == 2)
				if (!muted)
					mode = 0;
				else
					mode = 1;

			endButton.setVisibility(GONE);
			muteButton.setVisibility(GONE);
			speakerButton.setVisibility(GONE);

			if (mode == 0) {

				answerButton.setVisibility(VISIBLE);
				acceptButton.setVisibility(GONE);
				rejectButton.setVisibility(GONE);

				answerBackground.setColor(0xff00ccff);
				answerBackground.setCornerRadius(btnSize / 2.0f);
				// The badge drawables are colored and rounded here, but the badges themselves stay
				// GONE from the step above.
				GradientDrawable acceptDrawable = (GradientDrawable) leftBadge
						.getBackground();
				acceptDrawable.setColor(0xff00dd66);
				acceptDrawable.setCornerRadius(redCircleSize / 2);
				GradientDrawable rejectDrawable = (GradientDrawable) rightBadge
						.getBackground();
				rejectDrawable.setColor(0xffff4444);
				rejectDrawable.setCornerRadius(redCircleSize / 2);
				centerLabel.setVisibility(VISIBLE);
				centerLabel.startAnimation(pulseAnimation);
				// The highlighted stroke replaces the plain one set earlier, for as long as the
				// pulse runs.
				centerBackground.setStroke(highlightStrokeWidth, 0xff00ccff);
			} else {

				acceptButton.setVisibility(VISIBLE);
				rejectButton.setVisibility(VISIBLE);
				answerButton.setVisibility(GONE);
				GradientDrawable drawable1 = (GradientDrawable) acceptButton
						.getBackground();
				// A radius of half the height turns the rectangles into pills; the same applies to
				// the end button below.
				drawable1.setCornerRadius(btnHeight3 / 2.0f);
				GradientDrawable drawable2 = (GradientDrawable) rejectButton
						.getBackground();
				drawable2.setCornerRadius(btnHeight3 / 2.0f);
			}
		}

		GradientDrawable drawable1 = (GradientDrawable) endButton
				.getBackground();
		drawable1.setCornerRadius(btnHeight3 / 2.0f);
		drawable1 = (GradientDrawable) muteButton.getBackground();
		drawable1.setCornerRadius(btnHeightMirror2 / 2.0f);
		drawable1 = (GradientDrawable) speakerButton.getBackground();
		drawable1.setCornerRadius(btnHeightMirror2 / 2.0f);

		setVisibility(VISIBLE);
		// Applied last because the speaker background was left uncolored by the constructor.
		updateSpeakerTint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Without a picture only the dark fill is drawn, with no rings or gradient.
		if (bgBitmap == null) {

			canvas.drawColor(0xff0c1320);

		} else {

			long timeSpan = System.currentTimeMillis() - startTime;
			// fade the image in over 800 ms
			int alpha = (int) ((float) timeSpan / 800.0f * 255);

			// While alpha is below 255 the view keeps invalidating itself, so it redraws each
			// frame until the fade is done; e.g. 400 ms gives alpha 127.
			if (alpha < 0xff) {
				canvas.drawColor(bgColor);
				invalidate();
			} else if (alpha > 0xff)
				alpha = 0xff;

			float w = viewRect.width();
			float h = viewRect.height();
			// The gradient from layoutRings is drawn over the whole view before the rings.
			canvas.drawRect(0, 0, w, h, bgPaint);

			// Ring strokes scale with height: for h 1920 the base is about 2.69, with the middle
			// ring at 1.6 and the picture's ring at 2.6 times that.
			float off = h * 0.0014f;
			ringPaint.setStrokeWidth(off);
			ringPaint.setColor(0x22ffffff);
			canvas.drawCircle(outerRect.centerX(), outerRect.centerY(),
					outerRect.width() / 2, ringPaint);
			ringPaint.setStrokeWidth(1.6f * off);
			ringPaint.setColor(0xcc00ffb5);
			canvas.drawCircle(middleRect.centerX(), middleRect.centerY(),
					middleRect.width() / 2, ringPaint);
			ringPaint.setStrokeWidth(2.6f * off);
			ringPaint.setColor(0xccbefff4);
			canvas.drawCircle(mainRect.centerX(), mainRect.centerY(),
					mainRect.width() / 2, ringPaint);

			// During the fade the picture's circle is first filled with bgColor, so the picture
			// blends in from its own center color rather than from the gradient.
			if (alpha < 255) {
				fadePaint.setColor(bgColor);
				canvas.drawRoundRect(mainRect, mainRect.width() / 2,
						mainRect.width() / 2, fadePaint);
			}

			// The chosen paint's alpha is changed every frame, so it is shared fade state; with
			// answered set grayPaint is used instead.
			Paint p = bitmapPaint;
			if (answered)
				p = grayPaint;
			p.setAlpha(alpha);
			canvas.drawBitmap(bgBitmap, null, mainRect, p);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// viewRect always ends up equal to the new size, and the handler message is posted even
		// when the size did not change.
		if (viewRect.width() > 0 && viewRect.height() > 0) {
			if ((int) viewRect.width() != w || (int) viewRect.height() != h)
				viewRect.set(0, 0, w, h);
		} else
			viewRect.set(0, 0, w, h);
		initHandler.sendEmptyMessageDelayed(0, 10);
	}

	@Override
	public void setLocation(String location) {
		locationView.setText(location);
	}

	@Override
	public void setName(String name) {
		// hasContact becomes true only when the downloaded picture below decodes.
		hasContact = false;
		freeBitmap();
		// A null or empty name is replaced by that default name, which is also what nameView
		// shows.
		if (name == null || name.length() == 0)
			name = "coanima";

		try {
			File file = new File(AppUtils.imageDir + name);

			// The per-name file is skipped for the name equal to that literal, even when the file
			// exists.
			if (file.exists() && !name.equals(" 好友 "))
				bgBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),
						null);
			else {
				if (prefs.getBoolean("wifiGetImage", false)) {
					File f = new File(StorageDirs.rootDir + "com.ai.selfdomcall");

					if (f.exists()) {

						bgBitmap = BitmapFactory.decodeFile(f.getAbsolutePath(),
								null);

						// A decoded download is consumed by deleting it; a file that fails to
						// decode is kept while CallService reports a download in progress,
						// presumably because it may still be incomplete.
						if (bgBitmap != null) {
							f.delete();
							hasContact = true;
						} else if (!CallService.isDownloading())
							f.delete();
					}
				}

				// Lookup falls through from the per-name file, to the downloaded file, to a
				// default_bg file, and any exception ends it early.
				if (bgBitmap == null) {
					// default background image
					file = new File(AppUtils.imageDir + "default_bg");
					if (file.exists())
						bgBitmap = BitmapFactory.decodeFile(
								file.getAbsolutePath(), null);
				}
			}
		} catch (Exception e) {
		}

		// The bundled image is the last fallback, so bgBitmap is expected to be non-null past this
		// point.
		if (bgBitmap == null)
			bgBitmap = AppUtils.decodeResource(getClass(),
					"/res/drawable-xxhdpi/bg.jpg", null);

		// scaleBitmap's result replaces bgBitmap, so the center pixel below is read from the
		// scaled image.
		bgBitmap = AppUtils.scaleBitmap(bgBitmap, true, 480);

		int color = bgBitmap.getPixel(bgBitmap.getWidth() / 2,
				bgBitmap.getHeight() / 2);
		int colorInt = 0;
		int colorInt2 = 0;
		int colorInt3 = 0;
		colorInt = (0xff0000 & color) >> 16;
		colorInt2 = (0xff00 & color) >> 8;
		colorInt3 = 0xff & color;

		// brighten a dark center color
		if (colorInt + colorInt2 + colorInt3 < 255) {
			// Dark colors are lifted by a third of the shortfall: (30, 60, 90) sums to 180, adds
			// 25 each and becomes (55, 85, 115), forced opaque.
			int off = (255 - (colorInt + colorInt2 + colorInt3)) / 3;
			colorInt += off;
			colorInt2 += off;
			colorInt3 += off;
			if (colorInt > 255)
				colorInt = 255;
			if (colorInt2 > 255)
				colorInt2 = 255;
			if (colorInt3 > 255)
				colorInt3 = 255;
			color = Color.argb(255, colorInt, colorInt2, colorInt3);
		}

		bgColor = color;
		// Resetting startTime restarts onDraw's fade for the new picture.
		startTime = System.currentTimeMillis();

		nameView.setText(name.trim());
		// Clearing ringing lets connectReply run again for the next call, and visible resets the
		// speaker tint to blue-gray at the next initViews.
		ringing = false;
		visible = false;
	}
}
