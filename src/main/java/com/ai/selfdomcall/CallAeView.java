/*
 * Builds and draws an incoming-call screen: a blurred, darkened copy of a contact picture fills
 * the view, the sharp picture fades in inside a ring near the top, and a bar along the bottom
 * holds either a slider pair, a pair of answer buttons or three round icons. The constructor
 * creates every child view once; setName loads the picture and prepares the blurred copy, fade
 * color and start time; onSizeChanged records the view size; initViews sizes and places every
 * child from that size and the saved preferences; connectReply later swaps the bottom controls for
 * the icon row. onDraw paints the background, rings and fading picture from the bitmaps and
 * rectangles the other methods fill in.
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
import android.graphics.SweepGradient;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class CallAeView extends CallBaseView {
    /**
     * Time setName finished preparing the picture; onDraw measures the fade from it.
     */
    long startTime;
    /**
     * Center pixel of the scaled picture, lightened when very dark; shown behind the knob while
     * the picture fades in.
     */
    int averageColor;
    /**
     * Left margin of the slider hint, which is the slider margin minus innerPadding so the hint
     * surrounds both slider buttons by innerPadding on each side.
     */
    int sideMargin;
    int innerPadding;
    /**
     * Small blurred copy of the picture that onDraw stretches over the whole view; set together
     * with backgroundBitmap in setName, so onDraw treats both as present whenever backgroundBitmap
     * is non-null.
     */
    Bitmap blurredBitmap;
    Bitmap backgroundBitmap;
    ClickListener clickListener;
    /**
     * Square holding the round picture; layoutRings fills it from viewRect.
     */
    RectF knobRect;
    /**
     * Current view bounds, starting at the origin; stays empty until onSizeChanged runs.
     */
    RectF viewRect;
    Paint bitmapPaint;
    Paint barPaint;
    RectF spareRect;
    /**
     * Bottom control bar, recomputed on every draw as the lowest 15% of the larger screen side.
     */
    RectF bottomBarRect;
    /**
     * knobRect grown by 30% of its width and recentered on it; the ring is drawn inside it.
     */
    RectF ringRect;
    Paint strokePaint;
    Paint sweepPaint;
    /**
     * Receives the delayed message posted on each size change.
     */
    private Handler handler;
    Paint gradientPaint;
    Animation slideShowAnim;
    Animation slideHideAnim;
    Animation barHideAnim;
    Animation barShowAnim;
    Animation barShowAnim2;
    Animation btnShowAnim;
    Animation btnHideAnim;
    /**
     * Fade-out that waits 600 ms and then runs for 500 ms.
     */
    Animation fadeAnim;
    TextView titleText;
    TextView locationText;
    LinearLayout textLayout;
    ImageView leftButton;
    ImageView rightButton;
    TextView sliderHint;
    ImageView yesButton;
    ImageView noButton;
    ImageView leftIcon;
    ImageView centerIcon;
    ImageView rightIcon;
    
    /**
     * Creates the paints, rectangles, handler and every child view once; sizes and positions are
     * left to initViews, which needs a measured or display size.
     */
    public CallAeView(Context context, final CallInfo callInfo) {
        super(context, callInfo);
        this.clickListener = new ClickListener(this);
        this.knobRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        this.viewRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        this.bitmapPaint = new Paint(1);
        this.barPaint = new Paint(1);
        this.spareRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        this.bottomBarRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        this.ringRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        this.strokePaint = new Paint(1);
        this.sweepPaint = new Paint(1);
        this.handler = new RefreshHandler(this);
        this.gradientPaint = new Paint(1);
        // The whole setup block runs only while the animations are still unloaded, so the views
        // are created once per instance.
        if (this.slideShowAnim == null) {
            this.slideShowAnim = AnimationUtils.loadAnimation(this.mContext, R.anim.slide_show);
            this.slideHideAnim = AnimationUtils.loadAnimation(this.mContext, R.anim.slide_hide);
            this.barHideAnim = AnimationUtils.loadAnimation(this.mContext, R.anim.bar_hide);
            this.barShowAnim = AnimationUtils.loadAnimation(this.mContext, R.anim.bar_show);
            this.barShowAnim2 = AnimationUtils.loadAnimation(this.mContext, R.anim.bar_show_2);
            this.btnShowAnim = AnimationUtils.loadAnimation(this.mContext, R.anim.btn_show);
            this.btnHideAnim = AnimationUtils.loadAnimation(this.mContext, R.anim.btn_hide);
            (this.fadeAnim = new AlphaAnimation(1.0f, 0.0f)).setStartOffset(600L);
            this.fadeAnim.setDuration(500L);
            this.bitmapPaint.setDither(true);
            this.bitmapPaint.setFilterBitmap(true);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setStrokeWidth(2.0f);
            this.titleText = new TextView(this.mContext);
            this.locationText = new TextView(this.mContext);
            this.locationText.setId(1020);
            this.locationText.setOnClickListener(this.clickListener);
            this.titleText.setSingleLine();
            this.locationText.setSingleLine();
            this.titleText.setIncludeFontPadding(false);
            this.textLayout = new LinearLayout(this.mContext);
            // Gravity 17 is Gravity.CENTER, so the name and location lines stack centered.
            this.textLayout.setGravity(17);
            this.textLayout.setOrientation(1);
            this.textLayout.addView(this.titleText, -2, -2);
            this.textLayout.addView(this.locationText, -2, -2);
            final FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(-1, -2);
            // Gravity 49 is top and horizontally centered; initViews later pushes the text down
            // with topMargin.
            textLayoutParams.gravity = 49;
            addView(this.textLayout, textLayoutParams);
            this.titleText.setTextColor(-855638017);
            this.locationText.setTextColor(-1426063361);
            this.leftButton = new ImageView(this.mContext);
            this.rightButton = new ImageView(this.mContext);
            this.leftButton.setImageBitmap(yesBitmap);
            this.rightButton.setImageBitmap(noBitmap);
            // Each slider button gets its own touch listener, told apart by the index 0 or 1.
            this.leftButton.setOnTouchListener(new SwipeTouchListener(this, 0));
            this.rightButton.setOnTouchListener(new SwipeTouchListener(this, 1));
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
            // Gravity 51 is top-left, so initViews can place these views purely by leftMargin and
            // topMargin.
            layoutParams.gravity = 51;
            final FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-2, -2);
            layoutParams2.gravity = 51;
            final FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(-2, -2);
            layoutParams3.gravity = 51;
            final GradientDrawable backgroundDrawable = new GradientDrawable();
            // Shape 0 is a rectangle; initViews sets a corner radius of half the height, which
            // turns it into a pill or circle.
            backgroundDrawable.setShape(0);
            backgroundDrawable.setColor(-16720538);
            final GradientDrawable backgroundDrawable2 = new GradientDrawable();
            backgroundDrawable2.setShape(0);
            backgroundDrawable2.setColor(-48060);
            this.leftButton.setBackgroundDrawable(backgroundDrawable);
            this.rightButton.setBackgroundDrawable(backgroundDrawable2);
            this.sliderHint = new TextView(this.mContext);
            this.sliderHint.setGravity(17);
            // Vertical two-color gradient with a 1-pixel border behind the hint text; its corner
            // radius is also set in initViews.
            final GradientDrawable backgroundDrawable3 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -301989888, 570425344 });
            backgroundDrawable3.setStroke(1, 1152035498);
            this.sliderHint.setBackgroundDrawable(backgroundDrawable3);
            final FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(-2, -2);
            layoutParams4.gravity = 51;
            addView(this.sliderHint, layoutParams4);
            addView(this.leftButton, layoutParams);
            addView(this.rightButton, layoutParams2);
            this.yesButton = new ImageView(this.mContext);
            this.noButton = new ImageView(this.mContext);
            this.yesButton.setId(1001);
            this.noButton.setId(1002);
            this.yesButton.setOnClickListener(this.clickListener);
            this.noButton.setOnClickListener(this.clickListener);
            final FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(-2, -2);
            layoutParams5.gravity = 51;
            addView(this.yesButton, layoutParams5);
            final FrameLayout.LayoutParams layoutParams6 = new FrameLayout.LayoutParams(-2, -2);
            layoutParams6.gravity = 51;
            addView(this.noButton, layoutParams6);
            final GradientDrawable backgroundDrawable4 = new GradientDrawable();
            backgroundDrawable4.setShape(0);
            backgroundDrawable4.setColor(-16720538);
            final GradientDrawable backgroundDrawable5 = new GradientDrawable();
            backgroundDrawable5.setShape(0);
            backgroundDrawable5.setColor(-48060);
            this.yesButton.setBackgroundDrawable(backgroundDrawable4);
            this.noButton.setBackgroundDrawable(backgroundDrawable5);
            this.yesButton.setImageBitmap(yesBitmap);
            this.noButton.setImageBitmap(noBitmap);
            this.leftIcon = new ImageView(this.mContext);
            this.centerIcon = new ImageView(this.mContext);
            this.rightIcon = new ImageView(this.mContext);
            this.leftIcon.setOnClickListener(this.clickListener);
            this.centerIcon.setOnClickListener(this.clickListener);
            this.rightIcon.setOnClickListener(this.clickListener);
            this.leftIcon.setId(1004);
            this.centerIcon.setId(1005);
            this.rightIcon.setId(1006);
            final FrameLayout.LayoutParams layoutParams7 = new FrameLayout.LayoutParams(-2, -2);
            layoutParams7.gravity = 51;
            addView(this.leftIcon, layoutParams7);
            final FrameLayout.LayoutParams layoutParams8 = new FrameLayout.LayoutParams(-2, -2);
            layoutParams8.gravity = 51;
            addView(this.centerIcon, layoutParams8);
            final FrameLayout.LayoutParams layoutParams9 = new FrameLayout.LayoutParams(-2, -2);
            layoutParams9.gravity = 51;
            addView(this.rightIcon, layoutParams9);
            // The icon row reuses the same bitmaps as the buttons; the right icon's background
            // color is left for updateButtonColor.
            this.leftIcon.setImageBitmap(noBitmap);
            this.centerIcon.setImageBitmap(hideBitmap);
            this.rightIcon.setImageBitmap(kuoBitmap);
            final GradientDrawable backgroundDrawable6 = new GradientDrawable();
            backgroundDrawable6.setShape(0);
            backgroundDrawable6.setColor(-48060);
            final GradientDrawable backgroundDrawable7 = new GradientDrawable();
            backgroundDrawable7.setShape(0);
            backgroundDrawable7.setColor(-7816227);
            this.leftIcon.setBackgroundDrawable(backgroundDrawable6);
            this.centerIcon.setBackgroundDrawable(backgroundDrawable7);
            final GradientDrawable backgroundDrawable8 = new GradientDrawable();
            backgroundDrawable8.setShape(0);
            this.rightIcon.setBackgroundDrawable(backgroundDrawable8);
        }
    }
    
    /**
     * Chooses the right icon's fill from the visible flag; the cast holds because the constructor
     * gave it a GradientDrawable background.
     */
    final void updateButtonColor() {
        if (this.visible) {
            ((GradientDrawable)this.rightIcon.getBackground()).setColor(-6697984);
        }
        else {
            ((GradientDrawable)this.rightIcon.getBackground()).setColor(-7816227);
        }
    }
    
    /**
     * Sizes the picture circle from viewRect, then builds the ring around it and the ring's sweep
     * shader.
     */
    final void layoutRings() {
        final float width = this.viewRect.width();
        final float height = this.viewRect.height();
        // Landscape: circle diameter is 35% of the height, 7% from the top, centered horizontally.
        if (width > height) {
            final float size = height * 0.35f;
            final float top = height * 0.07f;
            final float left = (width - size) / 2.0f;
            this.knobRect.set(left, top, left + size, top + size);
        }
        else {
            // Portrait: diameter 56% of the width, 15.6% from the top. For a 1080x1920 view the
            // size is 604.8, top 299.52 and left 237.6.
            final float size = width * 0.56f;
            final float top = height * 0.156f;
            final float left = (width - size) / 2.0f;
            this.knobRect.set(left, top, left + size, size + top);
        }
        // The ring is 30% wider than the knob; with a 604.8 knob the extra is 181.44, so the ring
        // is 786.24 wide and shifted 90.72 up and left to stay concentric.
        final float ringExtra = this.knobRect.width() * 0.3f;
        this.ringRect.set(this.knobRect.left, this.knobRect.top, this.knobRect.right + ringExtra, this.knobRect.bottom + ringExtra);
        this.ringRect.offset(-ringExtra / 2.0f, -ringExtra / 2.0f);
        // The shader is centered on the ring and alternates two colors eight times around it; it
        // must be rebuilt here because its center depends on the layout.
        this.sweepPaint.setShader(new SweepGradient(this.ringRect.centerX(), this.ringRect.centerY(), new int[] { -16777216, -12303292, -16777216, -12303292, -16777216, -12303292, -16777216, -12303292, -16777216 }, null));
    }
    
    @Override
    public void connectReply() {
        // Guarded by the ringing flag so the switch runs once until setName clears the flag again.
        if (!this.ringing) {
            this.ringing = true;
            this.leftButton.setVisibility(8);
            this.rightButton.setVisibility(8);
            this.sliderHint.setVisibility(8);
            this.yesButton.setVisibility(8);
            this.noButton.setVisibility(8);
            // When the yesHide preference is set, the bottom controls stay hidden and no icons
            // appear.
            if (!this.hungUp) {
                this.leftIcon.setVisibility(0);
                this.centerIcon.setVisibility(0);
                this.rightIcon.setVisibility(0);
                this.leftIcon.startAnimation(this.barShowAnim);
                this.centerIcon.startAnimation(this.barShowAnim2);
                this.rightIcon.startAnimation(this.barShowAnim2);
            }
        }
    }
    
    @Override
    public void freeBitmap() {
        // Recycles and clears both bitmaps; setName calls this before loading a new picture, and
        // onDraw falls back to a plain color while backgroundBitmap is null.
        if (this.blurredBitmap != null) {
            this.blurredBitmap.recycle();
            this.blurredBitmap = null;
        }
        if (this.backgroundBitmap != null) {
            this.backgroundBitmap.recycle();
            this.backgroundBitmap = null;
        }
    }
    
    @Override
    public void initViews(final boolean recording, final boolean muted) {
        // The three flags come from saved preferences on every call, so a preference change takes
        // effect at the next initViews.
        this.hungUp = this.prefs.getBoolean("yesHide", false);
        this.outgoing = this.prefs.getBoolean("noPosLeft", true);
        this.answered = this.prefs.getBoolean("grayHead", false);
        this.recording = recording;
        this.muted = muted;
        // Before the first size change viewRect is empty, so the display size is used instead.
        float width = this.viewRect.width();
        float maxSide = this.viewRect.height();
        if (width == 0.0f) {
            width = (float)this.getResources().getDisplayMetrics().widthPixels;
            maxSide = (float)this.getResources().getDisplayMetrics().heightPixels;
        }
        // The field maxSide holds the larger of width and height and drives all sizes; the local
        // maxSide keeps the height and drives vertical positions.
        this.maxSide = (int)maxSide;
        if (width > maxSide) {
            this.maxSide = (int)width;
        }
        final int textPadding = (int)(width * 0.1f);
        setRealTextSize(this.titleText, this.maxSide * 0.05f);
        setRealTextSize(this.locationText, this.maxSide * 0.022f);
        this.locationText.setPadding(0, (int)(this.maxSide * 0.005f), 0, 0);
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.textLayout.getLayoutParams();
        // The text block starts at 52% of the height in landscape and 63.5% in portrait.
        if (width > maxSide) {
            layoutParams.topMargin = (int)(maxSide * 0.52f);
        }
        else {
            layoutParams.topMargin = (int)(maxSide * 0.635f);
        }
        layoutParams.height = -2;
        this.textLayout.setPadding(textPadding, 0, textPadding, 0);
        this.textLayout.setOrientation(1);
        this.textLayout.setGravity(17);
        this.textLayout.setLayoutParams(layoutParams);
        this.textLayout.setVisibility(0);
        // For 1080x1920, the bar is 288 high and the slider 153; sliderTop is 1632 plus 67
        // (integer half of 135) plus 2, which gives 1701.
        final int barHeight = (int)(this.maxSide * 0.15f);
        final int sliderSize = (int)(this.maxSide * 0.08f);
        final int sliderTop = (int)(maxSide - barHeight + (barHeight - sliderSize) / 2 + 2.0f);
        final int sliderMargin = (int)(0.088f * width);
        final FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams)this.leftButton.getLayoutParams();
        layoutParams2.width = sliderSize;
        layoutParams2.height = sliderSize;
        layoutParams2.topMargin = sliderTop;
        // With a margin of 95, this button sits at 1080 - 153 - 95 = 832 from the left, at the
        // right edge of the bar.
        layoutParams2.leftMargin = (int)(width - sliderSize - sliderMargin);
        final FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams)this.rightButton.getLayoutParams();
        layoutParams3.width = sliderSize;
        layoutParams3.height = sliderSize;
        layoutParams3.topMargin = sliderTop + (sliderSize - sliderSize) / 2;
        layoutParams3.leftMargin = sliderMargin;
        FrameLayout.LayoutParams layoutParams4;
        FrameLayout.LayoutParams layoutParams5;
        // The noPosLeft preference (outgoing) swaps which button sits on the left: when true the
        // right button takes the left position.
        if (this.outgoing) {
            layoutParams4 = layoutParams3;
            layoutParams5 = layoutParams2;
        }
        else {
            layoutParams4 = layoutParams2;
            layoutParams5 = layoutParams3;
        }
        this.rightButton.setLayoutParams(layoutParams4);
        this.leftButton.setLayoutParams(layoutParams5);
        // Both slider buttons use an inner padding of 28% of their size.
        final int leftPadding = (int)(sliderSize * 0.28f);
        final int rightPadding = (int)(leftPadding * 1.0f);
        this.leftButton.setPadding(leftPadding, leftPadding, leftPadding, leftPadding);
        this.rightButton.setPadding(rightPadding, rightPadding, rightPadding, rightPadding);
        // With sliderSize 153, innerPadding is 9 and sideMargin 86, so the hint is 1080 - 172 =
        // 908 wide and 153 + 18 = 171 high.
        this.innerPadding = (int)(sliderSize * 0.06f);
        this.sideMargin = sliderMargin - this.innerPadding;
        final int hintWidth = (int)(width - this.sideMargin * 2);
        final int hintHeight = sliderSize + this.innerPadding * 2;
        setRealTextSize(this.sliderHint, hintHeight * 0.28f);
        this.sliderHint.setText("移动滑块操作");
        this.sliderHint.setTextColor(1722460842);
        final FrameLayout.LayoutParams layoutParams6 = (FrameLayout.LayoutParams)this.sliderHint.getLayoutParams();
        layoutParams6.width = hintWidth;
        layoutParams6.height = hintHeight;
        // Placed innerPadding above the slider buttons, so the hint frames them.
        layoutParams6.topMargin = layoutParams5.topMargin - this.innerPadding;
        layoutParams6.leftMargin = this.sideMargin;
        this.sliderHint.setLayoutParams(layoutParams6);
        final int answerHeight = (int)(this.maxSide * 0.067f);
        final int answerMargin = (int)(0.088f * width);
        final int answerGap = (int)(answerMargin * 1.0f);
        // Two buttons share the width minus both margins and one gap; for 1080 wide that is (1080
        // - 190 - 95) / 2 = 397 each.
        final int answerWidth = (int)(width - answerMargin * 2 - answerGap) / 2;
        // Vertically centered in the bar the same way as the slider: 1632 + 80 + 2 = 1714 for a
        // 128-high button.
        final int answerTop = (int)(maxSide - barHeight + (barHeight - answerHeight) / 2 + 2.0f);
        final FrameLayout.LayoutParams layoutParams7 = (FrameLayout.LayoutParams)this.yesButton.getLayoutParams();
        layoutParams7.width = answerWidth;
        layoutParams7.height = answerHeight;
        layoutParams7.topMargin = answerTop;
        // Starts half a gap right of center, 47 + 540 = 587, the mirror of the left button at the
        // margin.
        layoutParams7.leftMargin = (int)(answerGap / 2 + width / 2.0f);
        final FrameLayout.LayoutParams layoutParams8 = (FrameLayout.LayoutParams)this.noButton.getLayoutParams();
        layoutParams8.width = answerWidth;
        layoutParams8.height = answerHeight;
        layoutParams8.topMargin = answerTop;
        layoutParams8.leftMargin = answerMargin;
        // Same swap as the slider: when outgoing is false the yes and no buttons trade sides.
        if (this.outgoing) {
            this.yesButton.setLayoutParams(layoutParams7);
            this.noButton.setLayoutParams(layoutParams8);
        }
        else {
            this.yesButton.setLayoutParams(layoutParams8);
            this.noButton.setLayoutParams(layoutParams7);
        }
        final int yesPadding = (int)(answerHeight * 0.23f);
        this.yesButton.setPadding(yesPadding, yesPadding, yesPadding, yesPadding);
        final int noPadding = (int)(answerHeight * 0.22f);
        this.noButton.setPadding(noPadding, noPadding, noPadding, noPadding);
        final int iconHeight = (int)(this.maxSide * 0.067f);
        final int iconTop = (int)(maxSide - barHeight + (barHeight - iconHeight) / 2 + 2.0f);
        final int iconMargin = (int)(0.088f * width);
        // The wide middle icon fills the width less both margins, two 70% gaps and two icon
        // heights; for 1080 wide that is 1080 - 190 - 132 - 256 = 502, centered at 289.
        final int leftIconWidth = (int)(width - iconMargin * 2 - (int)(iconMargin * 0.7f) * 2 - iconHeight * 2);
        final FrameLayout.LayoutParams layoutParams9 = (FrameLayout.LayoutParams)this.leftIcon.getLayoutParams();
        layoutParams9.width = leftIconWidth;
        layoutParams9.height = iconHeight;
        layoutParams9.topMargin = iconTop;
        layoutParams9.leftMargin = (int)(width - leftIconWidth) / 2;
        this.leftIcon.setLayoutParams(layoutParams9);
        // The two round icons are 90% of the bar icon height, centered on it vertically and placed
        // at each margin.
        final int iconSize = (int)(iconHeight * 0.9f);
        final FrameLayout.LayoutParams layoutParams10 = (FrameLayout.LayoutParams)this.centerIcon.getLayoutParams();
        layoutParams10.width = iconSize;
        layoutParams10.height = iconSize;
        layoutParams10.topMargin = (iconHeight - iconSize) / 2 + iconTop;
        layoutParams10.leftMargin = iconMargin;
        this.centerIcon.setLayoutParams(layoutParams10);
        final FrameLayout.LayoutParams layoutParams11 = (FrameLayout.LayoutParams)this.rightIcon.getLayoutParams();
        layoutParams11.width = iconSize;
        layoutParams11.height = iconSize;
        layoutParams11.topMargin = iconTop + (iconHeight - iconSize) / 2;
        layoutParams11.leftMargin = (int)(width - iconSize - iconMargin);
        this.rightIcon.setLayoutParams(layoutParams11);
        final int leftIconPadding = (int)(iconHeight * 0.2f);
        this.leftIcon.setPadding(leftIconPadding, leftIconPadding, leftIconPadding, leftIconPadding);
        final int rightIconPadding = (int)(leftIconPadding * 0.95f);
        this.rightIcon.setPadding(rightIconPadding, rightIconPadding, rightIconPadding, rightIconPadding);
        final int centerIconPadding = (int)(rightIconPadding * 1.2f);
        this.centerIcon.setPadding(centerIconPadding, centerIconPadding, centerIconPadding, centerIconPadding);
        // The hint is hidden first and shown again only in the slider branch below.
        this.sliderHint.setVisibility(8);
        // The icon row is shown when not recording or once connectReply has run; otherwise the
        // yesMode preference picks the controls.
        if (!this.recording || this.ringing) {
            this.leftIcon.setVisibility(0);
            this.centerIcon.setVisibility(0);
            this.rightIcon.setVisibility(0);
            this.yesButton.setVisibility(8);
            this.noButton.setVisibility(8);
            this.leftButton.setVisibility(8);
            this.rightButton.setVisibility(8);
        }
        else {
            // Mode 2 follows the muted argument: muted gives the button pair, not muted gives the
            // slider.
            int yesMode = this.prefs.getInt("yesMode", 0);
            if (yesMode == 2) {
                yesMode = (this.muted ? 1 : 0);
            }
            this.leftIcon.setVisibility(8);
            this.centerIcon.setVisibility(8);
            this.rightIcon.setVisibility(8);
            // Mode 0 shows the slider pair and hint; any other value shows the yes and no buttons.
            if (yesMode == 0) {
                this.yesButton.setVisibility(8);
                this.noButton.setVisibility(8);
                this.leftButton.setVisibility(0);
                this.rightButton.setVisibility(0);
                this.sliderHint.setVisibility(0);
                ((GradientDrawable)this.leftButton.getBackground()).setCornerRadius(sliderSize / 2.0f);
                ((GradientDrawable)this.rightButton.getBackground()).setCornerRadius(sliderSize / 2.0f);
                ((GradientDrawable)this.sliderHint.getBackground()).setCornerRadius(hintHeight / 2.0f);
            }
            else {
                this.yesButton.setVisibility(0);
                this.noButton.setVisibility(0);
                this.leftButton.setVisibility(8);
                this.rightButton.setVisibility(8);
                ((GradientDrawable)this.yesButton.getBackground()).setCornerRadius(iconHeight / 2.0f);
                ((GradientDrawable)this.noButton.getBackground()).setCornerRadius(iconHeight / 2.0f);
            }
        }
        ((GradientDrawable)this.leftIcon.getBackground()).setCornerRadius(iconHeight / 2.0f);
        ((GradientDrawable)this.centerIcon.getBackground()).setCornerRadius(iconSize / 2.0f);
        ((GradientDrawable)this.rightIcon.getBackground()).setCornerRadius(iconSize / 2.0f);
        // Corner radii are set on every call since sizes may change; the view becomes visible only
        // after all children are placed.
        this.setVisibility(0);
        this.updateButtonColor();
    }
    
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Without a picture only a solid color is drawn; after setName both bitmaps exist.
        if (this.backgroundBitmap == null) {
            canvas.drawColor(-15985888);
        }
        else {
            // Fade the picture in over 800 ms, redrawing until fully opaque
            int alpha = (int)((System.currentTimeMillis() - this.startTime) / 800.0f * 255.0f);
            // Alpha grows from 0 to 255 over 800 ms; at 400 ms it is 127. While below 255 the view
            // invalidates itself so the next frame continues the fade.
            if (alpha < 255) {
                canvas.drawColor(this.averageColor);
                this.invalidate();
            }
            else if (alpha > 255) {
                alpha = 255;
            }
            final float width = this.viewRect.width();
            final float height = this.viewRect.height();
            // When the grayHead preference (answered) is set, the base class's grayPaint is used
            // instead, and its alpha is changed here too.
            Paint paint = this.bitmapPaint;
            if (this.answered) {
                paint = grayPaint;
            }
            paint.setAlpha(255);
            // The blurred copy is drawn at full opacity before the paint's alpha is lowered for
            // the fading picture.
            canvas.drawBitmap(this.blurredBitmap, null, this.viewRect, paint);
            final float strokeWidth = 0.01f * height;
            this.strokePaint.setStrokeWidth(strokeWidth);
            this.strokePaint.setColor(587202559);
            // A thin ring stroke, then the ring filled with the sweep shader, then a thinner
            // stroke around the knob circle.
            canvas.drawCircle(this.ringRect.centerX(), this.ringRect.centerY(), this.ringRect.width() / 2.0f, this.strokePaint);
            canvas.drawCircle(this.ringRect.centerX(), this.ringRect.centerY(), this.ringRect.width() / 2.0f, this.sweepPaint);
            this.strokePaint.setStrokeWidth(strokeWidth * 0.5f);
            this.strokePaint.setColor(-15658735);
            canvas.drawCircle(this.knobRect.centerX(), this.knobRect.centerY(), this.knobRect.width() / 2.0f, this.strokePaint);
            // During the fade the knob is first filled with the average color, so the picture
            // fades in over that color instead of the sweep.
            if (alpha < 255) {
                this.barPaint.setColor(this.averageColor);
                canvas.drawRoundRect(this.knobRect, this.knobRect.width() / 2.0f, this.knobRect.width() / 2.0f, this.barPaint);
            }
            // The same paint now carries the fade alpha for the sharp picture.
            paint.setAlpha(alpha);
            canvas.drawBitmap(this.backgroundBitmap, null, this.knobRect, paint);
            // The bar height matches barHeight in initViews, 15% of maxSide, so it lines up with
            // the bottom controls.
            this.bottomBarRect.set(0.0f, height - this.maxSide * 0.15f, width, height);
            this.barPaint.setColor(301989887);
            canvas.drawRect(this.bottomBarRect, this.barPaint);
            this.barPaint.setColor(503316479);
            // A 1-pixel line along the top edge of the bar.
            canvas.drawRect(0.0f, this.bottomBarRect.top, width, this.bottomBarRect.top + 1.0f, this.barPaint);
        }
    }
    
    @Override
    protected void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight) {
        // viewRect is replaced only when it is empty or its integer size differs from the new one.
        if (this.viewRect.width() > 0.0f && this.viewRect.height() > 0.0f) {
            if ((int)this.viewRect.width() != width || (int)this.viewRect.height() != height) {
                this.viewRect.set(0.0f, 0.0f, (float)width, (float)height);
            }
        }
        else {
            this.viewRect.set(0.0f, 0.0f, (float)width, (float)height);
        }
        // Posts message 0 to the handler 10 ms after every size change.
        this.handler.sendEmptyMessageDelayed(0, 10L);
    }
    
    @Override
    public void setLocation(final String text) {
        this.locationText.setText(text);
    }
    
    @Override
    public void setName(final String name) {
        this.hasContact = false;
        this.freeBitmap();
        // An empty or null name is replaced by the fixed fallback name, which is also used to find
        // the picture file and as the title.
        final String displayName = (name == null || name.length() == 0) ? "coanima" : name;
        try {
            final File file = new File(AppUtils.imageDir + displayName);
            // A file named after the contact is used unless the name is the one fixed string
            // excluded here.
            if (file.exists() && !displayName.equals(" 好友 ")) {
                this.backgroundBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), null);
            }
            else {
                // With wifiGetImage set, a file at the shared root directory is tried next.
                if (this.prefs.getBoolean("wifiGetImage", false)) {
                    final File file2 = new File(StorageDirs.rootDir + "com.ai.selfdomcall");
                    if (file2.exists()) {
                        this.backgroundBitmap = BitmapFactory.decodeFile(file2.getAbsolutePath(), null);
                        if (this.backgroundBitmap != null) {
                            // The file is deleted once decoded, and hasContact marks that the
                            // picture came from it.
                            file2.delete();
                            this.hasContact = true;
                        }
                        else if (!CallService.isTransferring()) {
                            file2.delete();
                        }
                    }
                }
                // Next fallback is default_bg in the image directory; any exception during these
                // steps is ignored and the bundled image below is used.
                if (this.backgroundBitmap == null) {
                    final File file3 = new File(AppUtils.imageDir + "default_bg");
                    if (file3.exists()) {
                        this.backgroundBitmap = BitmapFactory.decodeFile(file3.getAbsolutePath(), null);
                    }
                }
            }
        }
        catch (Exception ex) {}
        if (this.backgroundBitmap == null) {
            this.backgroundBitmap = AppUtils.decodeResource(this.getClass(), "/res/drawable-xxhdpi/bg.jpg", null);
        }
        final Bitmap backgroundBitmap = this.backgroundBitmap;
        // Scales to 50 pixels wide, keeping the aspect; a 1000x1500 picture gives a 50x75
        // thumbnail.
        final int height = (int)(50.0f / backgroundBitmap.getWidth() * backgroundBitmap.getHeight());
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(backgroundBitmap, 50, height, false);
        final Canvas canvas = new Canvas(scaledBitmap);
        canvas.drawColor(1426063360);
        // The lower 40% of the thumbnail is shaded from fully transparent (0) to the second color
        // before blurring, after a translucent overlay over the whole thumbnail.
        final LinearGradient shader = new LinearGradient(0.0f, 0.6f * height, 0.0f, (float)height, 0, -16777216, Shader.TileMode.MIRROR);
        this.gradientPaint.setShader(shader);
        canvas.drawRect(0.0f, 0.6f * height, 50.0f, (float)height, this.gradientPaint);
        // The thumbnail is blurred with radius 20 and kept as the full-screen background.
        BlurUtil.blur(scaledBitmap, 20, true);
        this.blurredBitmap = scaledBitmap;
        // The sharp picture is replaced by AppUtils.scaleBitmap's result, and its center pixel is
        // sampled from that.
        this.backgroundBitmap = AppUtils.scaleBitmap(this.backgroundBitmap, true, 480);
        int pixel = this.backgroundBitmap.getPixel(this.backgroundBitmap.getWidth() / 2, this.backgroundBitmap.getHeight() / 2);
        final int red = (pixel & 0xFF0000) >> 16;
        final int green = (pixel & 0xFF00) >> 8;
        final int blue = pixel & 0xFF;
        // Lighten very dark center colors, clamping each channel to 255
        if (red + green + blue < 255) {
            // When the channel sum is under 255, a third of the shortfall is added to each
            // channel; 30, 40, 50 sum to 120, boost 45, giving 75, 85, 95.
            final int boost = (255 - (red + green + blue)) / 3;
            final int boostedRed = red + boost;
            final int boostedGreen = green + boost;
            final int boostedBlue = boost + blue;
            pixel = Color.argb(255, boostedRed > 255 ? 255 : boostedRed, boostedGreen > 255 ? 255 : boostedGreen, boostedBlue > 255 ? 255 : boostedBlue);
        }
        this.averageColor = pixel;
        // Resetting the start time restarts the fade on the next draw.
        this.startTime = System.currentTimeMillis();
        this.titleText.setText(displayName.trim());
        // Clears ringing so connectReply can run again for the new call, and visible so the right
        // icon takes its default color.
        this.ringing = false;
        this.visible = false;
    }
}
