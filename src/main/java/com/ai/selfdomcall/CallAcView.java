/*
 * Builds and draws a full-screen call view on top of CallBaseView, whose flags (ringing, hungUp,
 * outgoing, answered, visible), prefs and button bitmaps it reads and sets. The constructor
 * creates every child view once and gives each a GradientDrawable background with gravity
 * TOP|LEFT, so later code can round the corners and place each child purely by margins. setName
 * loads the background picture and derives from it a fill colour and a small blurred strip.
 * onSizeChanged records the size and builds the gradient shaders. initViews sizes everything in
 * proportion to that size and picks which control set is shown, and onDraw fades the picture in
 * over it.
 */
package com.ai.selfdomcall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class CallAcView extends CallBaseView {
    /**
     * Decoded picture for the current caller; null until setName runs and again after freeBitmap,
     * in which case onDraw only fills a dark colour.
     */
    Bitmap background;
    /**
     * 60-pixel-wide blurred copy of the lower 29% of background, stretched by onDraw over the same
     * band of the view.
     */
    Bitmap blurBitmap;
    /**
     * Opaque colour drawn under the picture while its alpha is still below 255.
     */
    int dominantColor;
    /**
     * Time in milliseconds at which setName finished loading; onDraw measures the fade-in from it.
     */
    long startTime;

    RectF clipRect = new RectF(0, 0, 0, 0);
    /**
     * View rectangle (0,0,w,h) set in onSizeChanged; a zero width tells initViews that no size has
     * arrived yet.
     */
    RectF bounds = new RectF(0, 0, 0, 0);
    Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Their shaders depend on the view height, so onSizeChanged creates them.
     */
    Paint topGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint bottomGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Loaded in the constructor; connectReply plays the bar ones on the bottom buttons.
     */
    Animation slideInAnim;
    Animation slideOutAnim;
    Animation barHideAnim;
    Animation barShowAnim;
    Animation barShowDelayAnim;
    Animation btnShowAnim;
    Animation btnHideAnim;
    Animation fadeAnim;

    TextView nameText, locationText;
    LinearLayout textContainer;
    /**
     * Swipe handles; each gets its own SwipeTouchListener, with index 0 or 1.
     */
    ImageView leftCircle;
    ImageView rightCircle;
    /**
     * Rounded strip drawn behind the two circles when the swipe layout is shown.
     */
    TextView slideHintText;

    /**
     * Both set in initViews: the gap between the strip and the circles, and the strip's distance
     * from the side edges.
     */
    int innerPadding;
    int sideMargin;

    ImageView topLeftButton, topRightButton;
    ImageView bottomLeftButton, bottomCenterButton, bottomRightButton;
    /**
     * One listener serves every clickable child; the view ids set below tell the views apart.
     */
    ClickListener clickListener = new ClickListener(this);

    /**
     * The cast holds because the constructor gives bottomRightButton a GradientDrawable. Green is
     * used when the base class's visible flag is set, light blue otherwise; initViews calls this
     * last, and setName clears the flag.
     */
    final void refreshBottomRightColor() {
        if (visible) {
            ((GradientDrawable) bottomRightButton.getBackground())
                    .setColor(0xff99cc00);
        } else
            ((GradientDrawable) bottomRightButton.getBackground())
                    .setColor(0xff88bbdd);
    }

    /**
     * super runs first, so mContext, prefs and the yes/no/hide bitmaps used below come from
     * CallBaseView.
     */
    public CallAcView(Context context, CallInfo info) {
        super(context, info);
        if (slideInAnim == null) {
            slideInAnim = AnimationUtils.loadAnimation(mContext,
                    R.anim.slide_show);
            slideOutAnim = AnimationUtils.loadAnimation(mContext,
                    R.anim.slide_hide);

            barHideAnim = AnimationUtils.loadAnimation(mContext,
                    R.anim.bar_hide);
            barShowAnim = AnimationUtils.loadAnimation(mContext,
                    R.anim.bar_show);
            barShowDelayAnim = AnimationUtils.loadAnimation(mContext,
                    R.anim.bar_show_2);
            btnShowAnim = AnimationUtils.loadAnimation(mContext,
                    R.anim.btn_show);
            btnHideAnim = AnimationUtils.loadAnimation(mContext,
                    R.anim.btn_hide);
            // Fades from fully opaque to transparent over 500 ms after a 600 ms delay.
            fadeAnim = new AlphaAnimation(1.0f, 0.0f);
            fadeAnim.setStartOffset(600);
            fadeAnim.setDuration(500);
            // Filtering and dithering smooth the picture when onDraw stretches it to the view
            // bounds.
            bitmapPaint.setDither(true);
            bitmapPaint.setFilterBitmap(true);

            nameText = new TextView(mContext);
            locationText = new TextView(mContext);
            locationText.setId(1020);
            locationText.setOnClickListener(clickListener);
            nameText.setSingleLine();
            locationText.setSingleLine();
            nameText.setIncludeFontPadding(false);
            textContainer = new LinearLayout(mContext);
            textContainer.setGravity(Gravity.CENTER);
            textContainer.setOrientation(LinearLayout.VERTICAL);
            // -2 is WRAP_CONTENT and -1 is MATCH_PARENT in Android layout params.
            textContainer.addView(nameText, -2, -2);
            textContainer.addView(locationText, -2, -2);

            FrameLayout.LayoutParams lp;
            // Full width and top-centred; initViews later sets the real top margin.
            lp = new FrameLayout.LayoutParams(-1, -2);
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            addView(textContainer, lp);

            nameText.setTextColor(0xddffffff);
            locationText.setTextColor(0xbbffffff);

            leftCircle = new ImageView(mContext);
            rightCircle = new ImageView(mContext);
            leftCircle.setImageBitmap(yesBitmap);
            rightCircle.setImageBitmap(noBitmap);
            leftCircle.setOnTouchListener(new SwipeTouchListener(this, 0));
            rightCircle.setOnTouchListener(new SwipeTouchListener(this, 1));
            // Every child uses TOP|LEFT gravity, so its final position is given only by the
            // leftMargin and topMargin that initViews computes.
            lp = new FrameLayout.LayoutParams(-2, -2);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(-2, -2);
            lp2.gravity = Gravity.TOP | Gravity.LEFT;
            lp = new FrameLayout.LayoutParams(-2, -2);
            lp.gravity = Gravity.TOP | Gravity.LEFT;

            // Backgrounds are GradientDrawables so that initViews can cast getBackground() and set
            // a corner radius.
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.RECTANGLE);
            d.setColor(0xff00dd66);
            GradientDrawable d2 = new GradientDrawable();
            d2.setShape(GradientDrawable.RECTANGLE);
            d2.setColor(0xffff4444);
            leftCircle.setBackgroundDrawable(d);
            rightCircle.setBackgroundDrawable(d2);

            slideHintText = new TextView(mContext);
            slideHintText.setGravity(Gravity.CENTER);
            slideHintText.setShadowLayer(2, 0, 0, 0x88ffffff);
            GradientDrawable d3 = new GradientDrawable();
            d3.setColor(0xccffffff);
            slideHintText.setBackgroundDrawable(d3);
            FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(-2, -2);
            lp3.gravity = Gravity.TOP | Gravity.LEFT;
            // FrameLayout draws children in the order they were added, so the strip goes in before
            // the circles and sits underneath them.
            addView(slideHintText, lp3);
            addView(leftCircle, lp);
            addView(rightCircle, lp2);

            topLeftButton = new ImageView(mContext);
            topRightButton = new ImageView(mContext);
            topLeftButton.setId(1001);
            topRightButton.setId(1002);
            topLeftButton.setOnClickListener(clickListener);
            topRightButton.setOnClickListener(clickListener);
            lp = new FrameLayout.LayoutParams(-2, -2);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            addView(topLeftButton, lp);
            lp = new FrameLayout.LayoutParams(-2, -2);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            addView(topRightButton, lp);

            // Same green and red as the two circles.
            GradientDrawable d4 = new GradientDrawable();
            d4.setShape(GradientDrawable.RECTANGLE);
            d4.setColor(0xff00dd66);
            d2 = new GradientDrawable();
            d2.setShape(GradientDrawable.RECTANGLE);
            d2.setColor(0xffff4444);
            topLeftButton.setBackgroundDrawable(d4);
            topRightButton.setBackgroundDrawable(d2);
            topLeftButton.setImageBitmap(yesBitmap);
            topRightButton.setImageBitmap(noBitmap);

            bottomLeftButton = new ImageView(mContext);
            bottomCenterButton = new ImageView(mContext);
            bottomRightButton = new ImageView(mContext);
            bottomLeftButton.setOnClickListener(clickListener);
            bottomCenterButton.setOnClickListener(clickListener);
            bottomRightButton.setOnClickListener(clickListener);
            bottomLeftButton.setId(1004);
            bottomCenterButton.setId(1005);
            bottomRightButton.setId(1006);
            lp = new FrameLayout.LayoutParams(-2, -2);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            addView(bottomLeftButton, lp);
            lp = new FrameLayout.LayoutParams(-2, -2);
            lp.gravity = Gravity.TOP | Gravity.LEFT;

            addView(bottomCenterButton, lp);
            lp = new FrameLayout.LayoutParams(-2, -2);
            lp.gravity = Gravity.TOP | Gravity.LEFT;

            addView(bottomRightButton, lp);
            bottomLeftButton.setImageBitmap(noBitmap);
            bottomCenterButton.setImageBitmap(hideBitmap);
            bottomRightButton.setImageBitmap(kuoBitmap);

            d4 = new GradientDrawable();
            d4.setShape(GradientDrawable.RECTANGLE);
            d4.setColor(0xffff4444);
            GradientDrawable d6 = new GradientDrawable();
            d6.setShape(GradientDrawable.RECTANGLE);
            d6.setColor(0xff88bbdd);
            bottomLeftButton.setBackgroundDrawable(d4);
            bottomCenterButton.setBackgroundDrawable(d6);

            // No colour here; refreshBottomRightColor fills this one in.
            d4 = new GradientDrawable();
            d4.setShape(GradientDrawable.RECTANGLE);
            bottomRightButton.setBackgroundDrawable(d4);
        }
    }

    /**
     * The ringing check makes a repeat call do nothing, and setName clears ringing again for the
     * next call. The swipe and top controls are hidden, and the bottom bar is shown only when
     * hungUp is false; the centre and right buttons share the delayed show animation.
     */
    @Override
    public void connectReply() {
        if (ringing)
            return;
        ringing = true;
        leftCircle.setVisibility(GONE);
        rightCircle.setVisibility(GONE);
        slideHintText.setVisibility(GONE);
        topLeftButton.setVisibility(GONE);
        topRightButton.setVisibility(GONE);
        if (!hungUp) {
            bottomLeftButton.setVisibility(VISIBLE);
            bottomCenterButton.setVisibility(VISIBLE);
            bottomRightButton.setVisibility(VISIBLE);
            bottomLeftButton.startAnimation(barShowAnim);
            bottomCenterButton.startAnimation(barShowDelayAnim);
            bottomRightButton.startAnimation(barShowDelayAnim);
        }
    }

    /**
     * Recycles each bitmap and then nulls it, so calling this twice is harmless and onDraw falls
     * back to a plain fill.
     */
    @Override
    public void freeBitmap() {
        if (blurBitmap != null) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
        if (background != null) {
            background.recycle();
            background = null;
        }
    }

    /**
     * The three flags come from prefs and the other two from the arguments, and each call sets
     * them again. Every size below is a fraction of the view size. The worked numbers in the
     * comments below assume a portrait view of 1080 x 1920.
     */
    @Override
    public void initViews(boolean hasVideo, boolean voiceMail) {
        hungUp = prefs.getBoolean("yesHide", false);
        outgoing = prefs.getBoolean("noPosLeft", true);
        answered = prefs.getBoolean("grayHead", false);
        recording = hasVideo;
        muted = voiceMail;
        // Before the first onSizeChanged the bounds are empty, so the screen size from the display
        // metrics is used instead.
        float w = bounds.width();
        float h = bounds.height();
        if (w == 0) {
            w = getResources().getDisplayMetrics().widthPixels;
            h = getResources().getDisplayMetrics().heightPixels;
        }

        // maxSide = 1920 and margin = 108, so the name text is 96 px and the location text is
        // about 42 px.
        maxSide = (int) h;
        if (w > h)
            maxSide = (int) w;
        int margin = (int) (w * .1f);
        setRealTextSize(nameText, maxSide * 0.05f);
        setRealTextSize(locationText, maxSide * .022f);
        locationText.setPadding(0, (int) (maxSide * 0.005f), 0, 0);
        FrameLayout.LayoutParams lp;
        lp = (FrameLayout.LayoutParams) textContainer.getLayoutParams();
        // Portrait places the text block at 74.2% of the height (1424); landscape places it at
        // 42%.
        lp.topMargin = w > h ? (int) (h * .42f) : (int) (h * 0.742f);
        lp.height = -2;
        textContainer.setPadding(margin, 0, margin, 0);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        textContainer.setGravity(Gravity.CENTER);
        textContainer.setLayoutParams(lp);
        textContainer.setVisibility(VISIBLE);
        int barHeight = (int) (maxSide * 0.15f);
        int touchIndicatorSize = (int) (maxSide * 0.08f);
        // barHeight = 288 and the circles are 153. The integer half-gap 135/2 = 67 is scaled by
        // 1.01, so y = (int)(1632 + 67.67) = 1699.
        int y = (int) (h - (barHeight) + (barHeight - touchIndicatorSize)
                / 2 * 1.01f);
        int highEdge = (int) (0.088f * w);
        lp = (FrameLayout.LayoutParams) leftCircle.getLayoutParams();
        lp.width = touchIndicatorSize;
        lp.height = touchIndicatorSize;
        lp.topMargin = y;
        // highEdge = 95, so this circle sits at x = 1080 - 153 - 95 = 832 and the other one at x =
        // 95.
        lp.leftMargin = (int) (w - touchIndicatorSize - highEdge);

        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) rightCircle.getLayoutParams();
        lp2.width = touchIndicatorSize;
        lp2.height = touchIndicatorSize;
        lp2.topMargin = y + (touchIndicatorSize - touchIndicatorSize) / 2;
        lp2.leftMargin = highEdge;
        // When outgoing is true, each circle keeps its own params, leaving leftCircle on the right
        // at 832 and rightCircle on the left at 95. Otherwise the two views swap param objects,
        // which mirrors the sides.
        if (outgoing) {
            FrameLayout.LayoutParams tmp = lp2;
            lp2 = lp;
            lp = tmp;
        }
        // crMar = 42 insets each icon inside its 153-px circle.
        rightCircle.setLayoutParams(lp);
        leftCircle.setLayoutParams(lp2);
        int crMar = (int) (touchIndicatorSize * 0.28f);
        int crMar2 = (int) (crMar * 1.0f);
        leftCircle.setPadding(crMar, crMar, crMar, crMar);
        rightCircle.setPadding(crMar2, crMar2, crMar2, crMar2);
        // innerPadding = 7 and sideMargin = 88, so the strip is 904 x 167 at x = 88. It surrounds
        // both circles (95..248 and 832..985) with 7 px to spare, and its text is 167 x 0.28 =
        // about 47 px.
        innerPadding = (int) (touchIndicatorSize * .05f);
        sideMargin = highEdge - innerPadding;
        int width = (int) (w - 2 * sideMargin);
        int sheight = (int) (touchIndicatorSize + 2 * innerPadding);
        setRealTextSize(slideHintText, sheight * .28f);
        slideHintText.setText("移动滑块操作");
        slideHintText.setTextColor(0xaa222222);
        FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) slideHintText.getLayoutParams();
        lp3.width = width;
        lp3.height = sheight;
        // Both circles have topMargin 1699, so the strip starts at 1692, 7 px above them.
        lp3.topMargin = lp2.topMargin - innerPadding;
        lp3.leftMargin = sideMargin;

        slideHintText.setLayoutParams(lp3);
        int buttonHeight = (int) (maxSide * 0.067f);
        highEdge = (int) (0.088f * w);
        int shh = (int) (highEdge * 1.00f);
        // buttonHeight = 128 and shh = 95, so each top button is (1080 - 190 - 95) / 2 = 397 wide.
        // With y = 1632 + 80 x 1.1 the buttons sit at 1720.
        width = (int) ((w - highEdge * 2 - shh) / 2);
        y = (int) (h - (barHeight) + (barHeight - buttonHeight) / 2
                * 1.1f);
        lp = (FrameLayout.LayoutParams) topLeftButton.getLayoutParams();
        lp.width = width;
        lp.height = buttonHeight;
        lp.topMargin = y;
        // Because shh/2 uses integer division, this button starts at 47 + 540 = 587. The other
        // starts at 95, which leaves a 95-px gap between 492 and 587.
        lp.leftMargin = (int) (shh / 2 + w / 2.0f);
        lp2 = (FrameLayout.LayoutParams) topRightButton.getLayoutParams();
        lp2.width = (int) (width);
        lp2.height = buttonHeight;
        lp2.topMargin = y;
        lp2.leftMargin = (int) (highEdge);
        // When outgoing is true, topLeftButton takes the right slot; otherwise the slots are
        // swapped.
        if (outgoing) {
            topLeftButton.setLayoutParams(lp);
            topRightButton.setLayoutParams(lp2);
        } else {
            topLeftButton.setLayoutParams(lp2);
            topRightButton.setLayoutParams(lp);
        }
        int bt = (int) (buttonHeight * 0.23f);
        topLeftButton.setPadding(bt, bt, bt, bt);
        bt = (int) (buttonHeight * 0.22f);
        topRightButton.setPadding(bt, bt, bt, bt);

        buttonHeight = (int) (maxSide * 0.067f);
        y = (int) (h - (barHeight) + (barHeight - buttonHeight) / 2
                * 1.1f);

        // The bar is 1080 - 190 - 132 - 256 = 502 wide.
        int barWidth = (int) (w - highEdge * 2 - (int) (highEdge * 0.7f) * 2 - buttonHeight * 2);
        lp = (FrameLayout.LayoutParams) bottomLeftButton.getLayoutParams();
        lp.width = barWidth;
        lp.height = buttonHeight;
        lp.topMargin = y;
        // The cast applies before the division: (int)(1080 - 502) / 2 = 289, which centres the
        // bar.
        lp.leftMargin = (int) (w - barWidth) / 2;
        bottomLeftButton.setLayoutParams(lp);
        int circleSize = (int) (buttonHeight * .9f);

        lp = (FrameLayout.LayoutParams) bottomCenterButton.getLayoutParams();
        lp.width = circleSize;
        lp.height = circleSize;
        // circleSize = 115, so the offset is (128 - 115) / 2 = 6 and this button sits at x = 95, y
        // = 1726. The right button sits at x = 1080 - 115 - 95 = 870.
        lp.topMargin = (buttonHeight - circleSize) / 2 + y;
        lp.leftMargin = highEdge;
        bottomCenterButton.setLayoutParams(lp);
        lp = (FrameLayout.LayoutParams) bottomRightButton.getLayoutParams();
        lp.width = circleSize;
        lp.height = circleSize;
        lp.topMargin = y + (buttonHeight - circleSize) / 2;
        lp.leftMargin = (int) (w - circleSize - highEdge);
        bottomRightButton.setLayoutParams(lp);
        // Each padding builds on the previous one: 25 for the left button, then (int)(25 x 0.95) =
        // 23 for the right, then (int)(23 x 1.2) = 27 for the centre.
        bt = (int) (buttonHeight * 0.2f);
        bottomLeftButton.setPadding(bt, bt, bt, bt);
        bt = (int) (bt * .95f);
        bottomRightButton.setPadding(bt, bt, bt, bt);
        bt = (int) (bt * 1.20f);
        bottomCenterButton.setPadding(bt, bt, bt, bt);

        // The hint strip is hidden by default; only the swipe case below shows it again.
        slideHintText.setVisibility(GONE);

        // With hasVideo set and ringing not yet set, the "yesMode" pref picks the controls and the
        // bottom bar is hidden. Any other case shows only the bottom bar.
        if ((hasVideo) && (!ringing)) {
            int type = prefs.getInt("yesMode", 0);
            // Mode 2 becomes 0 when voiceMail is false and 1 when it is true. Mode 0 shows the
            // swipe circles and strip; every other value shows the two top buttons.
            if (type == 2) {
                if (!voiceMail)
                    type = 0;
                else
                    type = 1;
            }
            bottomLeftButton.setVisibility(GONE);
            bottomCenterButton.setVisibility(GONE);
            bottomRightButton.setVisibility(GONE);
            switch (type) {
                case 0:
                    topLeftButton.setVisibility(GONE);
                    topRightButton.setVisibility(GONE);
                    leftCircle.setVisibility(VISIBLE);
                    rightCircle.setVisibility(VISIBLE);
                    slideHintText.setVisibility(VISIBLE);
                    ((GradientDrawable) leftCircle.getBackground())
                            .setCornerRadius(touchIndicatorSize / 2.0f);
                    ((GradientDrawable) rightCircle.getBackground())
                            .setCornerRadius(touchIndicatorSize / 2.0f);
                    ((GradientDrawable) slideHintText.getBackground())
                            .setCornerRadius(sheight / 2.0f);
                    break;
                default:
                    topLeftButton.setVisibility(VISIBLE);
                    topRightButton.setVisibility(VISIBLE);
                    leftCircle.setVisibility(GONE);
                    rightCircle.setVisibility(GONE);
                    ((GradientDrawable) topLeftButton.getBackground())
                            .setCornerRadius(buttonHeight / 2.0f);
                    ((GradientDrawable) topRightButton.getBackground())
                            .setCornerRadius(buttonHeight / 2.0f);
                    break;
            }
        } else {
            bottomLeftButton.setVisibility(VISIBLE);
            bottomCenterButton.setVisibility(VISIBLE);
            bottomRightButton.setVisibility(VISIBLE);
            topLeftButton.setVisibility(GONE);
            topRightButton.setVisibility(GONE);
            leftCircle.setVisibility(GONE);
            rightCircle.setVisibility(GONE);
        }
        ((GradientDrawable) bottomLeftButton.getBackground())
                .setCornerRadius(buttonHeight / 2.0f);
        ((GradientDrawable) bottomCenterButton.getBackground())
                .setCornerRadius(circleSize / 2.0f);
        ((GradientDrawable) bottomRightButton.getBackground())
                .setCornerRadius(circleSize / 2.0f);

        setVisibility(VISIBLE);
        // Runs last, so the bottom-right colour reflects the visible flag after layout.
        refreshBottomRightColor();
    }

    RectF blurRect = new RectF(0, 0, 0, 0);
    Paint overlayPaint = new Paint();

    /**
     * Needs setName to have run: background and blurBitmap are set together there and cleared
     * together in freeBitmap.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (background == null) {
            canvas.drawColor(0xff0c1320);
            return;
        }
        // Alpha grows linearly over 500 ms; for example, 250 ms after startTime, a = 127.
        int a = (int) ((System.currentTimeMillis() - startTime) / 500.0f * 255);
        // While the picture is still translucent, the solid dominantColor shows through and
        // invalidate schedules the next frame. Once a passes 255 it is clamped and redrawing
        // stops.
        if (a < 255) {
            canvas.drawColor(dominantColor);
            invalidate();
        } else if (a > 255)
            a = 255;
        float w = bounds.width();
        float h = bounds.height();
        Paint paint = bitmapPaint;
        // The base class's grayPaint replaces the normal paint when answered is set.
        if (answered)
            paint = grayPaint;
        paint.setAlpha(a);

        // A null source rectangle stretches the whole bitmap over the view.
        canvas.drawBitmap(background, null, bounds, paint);
        // These bands, 0-6% and 55-71% of the height, match the ranges of the shaders built in
        // onSizeChanged.
        canvas.drawRect(0, 0, w, h * .06f, topGradientPaint);
        canvas.drawRect(0, h * .55f, w, h * .71f, bottomGradientPaint);
        blurRect.set(0, .71f * h, w, h);
        // This alpha stays on the shared paint until the next frame sets it from a again.
        paint.setAlpha(250);
        canvas.drawBitmap(blurBitmap, null, blurRect, paint);
        // Faint white 1-px lines outline the blurred band: top edge, left and right columns, then
        // bottom edge.
        linePaint.setColor(0x15ffffff);
        canvas.drawRect(0, blurRect.top, w, blurRect.top + 1, linePaint);
        linePaint.setColor(0x1affffff);
        canvas.drawRect(0, blurRect.top + 1, 1, h - 1, linePaint);
        canvas.drawRect(w - 1, blurRect.top + 1, w, h - 1, linePaint);
        linePaint.setColor(0x1dffffff);
        canvas.drawRect(0, h - 1, w, h, linePaint);
    }

    /**
     * ViewUpdateHandler is bound to this view; onSizeChanged posts message 0 to it.
     */
    private Handler handler = new ViewUpdateHandler(this);
    /**
     * Scratch rectangle used by setName to select the lower part of the picture.
     */
    Rect srcRect = new Rect(0, 0, 0, 0);

    /**
     * Both branches leave bounds equal to (0,0,w,h); the shaders are rebuilt on every size change
     * because their stops are fractions of h.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if ((bounds.width() > 0) && (bounds.height() > 0)) {
            if (((int) bounds.width() != w) || ((int) bounds.height() != h)) {
                bounds.set(0, 0, w, h);
            }
        } else
            bounds.set(0, 0, w, h);
        // Top shader: faint black to transparent over the first 6% of the height. Bottom shader:
        // transparent to faint black from 55% to 71%. MIRROR tiling repeats each one outside its
        // range, but onDraw only fills the matching bands.
        LinearGradient shader = new LinearGradient(0, 0, 0, h * 0.06f, 0x1a000000, 0x00000000,
                Shader.TileMode.MIRROR);
        topGradientPaint.setShader(shader);
        LinearGradient shader2 = new LinearGradient(0, h * 0.55f, 0, h * 0.71f, 0x00000000, 0x22000000,
                Shader.TileMode.MIRROR);
        bottomGradientPaint.setShader(shader2);

        // Message 0 reaches the handler 10 ms after each size change.
        handler.sendEmptyMessageDelayed(0, 10);
    }

    @Override
    public void setLocation(String name) {
        locationText.setText(name);
    }

    /**
     * Resets hasContact and frees the previous bitmaps before loading new ones, so a failed load
     * never leaves an old picture in place.
     */
    @Override
    public void setName(String name) {
        hasContact = false;
        freeBitmap();
        if ((name == null) || (name.length() == 0))
            name = "coanima";
        try {
            // The first choice is a file in AppStorage named exactly after the caller.
            File file = new File(AppStorage.dirPath + name);
            // When that file is missing, or the name equals this one padded string, the code looks
            // for the other sources instead.
            if (!file.exists() || name.equals(" \u597d\u53cb ")) {
                // With the "wifiGetImage" pref on, a single shared file in ExternalStorage is
                // tried next.
                if (prefs.getBoolean("wifiGetImage", false)) {
                    file = new File(ExternalStorage.dirPath + "com.ai.selfdomcall");
                    if (file.exists()) {
                        background = BitmapFactory.decodeFile(
                                file.getAbsolutePath(), null);
                        // A decoded image is consumed: the file is deleted and hasContact is set.
                        // A file that fails to decode is deleted only while CallService reports
                        // that no image is being received.
                        if (background != null) {
                            file.delete();
                            hasContact = true;
                        } else {
                            if (!CallService.isReceivingImage())
                                file.delete();
                        }
                    }
                }
                // Falls back to a "default_bg" file in AppStorage.
                if (background == null) {
                    file = new File(AppStorage.dirPath + "default_bg");
                    if (file.exists()) {
                        background = BitmapFactory.decodeFile(
                                file.getAbsolutePath(), null);
                    }
                }
            } else {
                background = BitmapFactory.decodeFile(file.getAbsolutePath(),
                        null);
            }
        } catch (Exception e) {
        }
        // Any exception above is swallowed, and a null result ends in the image bundled with the
        // class, so background is non-null from here on.
        if (background == null)
            background = AppUtils.decodeResource(getClass(),
                    "/res/drawable-xxhdpi/bg.jpg", null);
        // the centre pixel, lightened when very dark, fills the view while the picture fades in
        int asInsets = background.getPixel(background.getWidth() / 2,
                background.getHeight() / 2);
        // For example, a centre pixel of (40,50,60) sums to 150, below 255, so each channel gains
        // (255 - 150) / 3 = 35, giving (75,85,95). Brighter pixels are used unchanged.
        int c = 255;
        int red = (asInsets & 0x00ff0000) >> 16;
        int green = (asInsets & 0x0000ff00) >> 8;
        int blue = (asInsets & 0x000000ff);
        if (red + green + blue < c) {
            int d = (c - (red + green + blue)) / 3;
            red += d;
            green += d;
            blue += d;
            if (red > 255) {
                red = 255;
            }

            if (green > 255) {
                green = 255;
            }

            if (blue > 255) {
                blue = 255;
            }
            asInsets = Color.argb(255, red, green, blue);
        }
        dominantColor = asInsets;
        // small blurred copy of the lower part of the picture, drawn behind the button bar
        int bw = 60;
        // A 1080 x 1920 picture gives bh = (int)106.67 = 106 before the next step.
        int bh = (int) (bw / (float) background.getWidth() * background
                .getHeight());
        // The compound assignment truncates: 106 x 0.29 gives 30, so the strip is 60 x 30. The
        // fraction 0.71 matches the band that onDraw covers.
        bh *= 1 - .71f;
        blurBitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas bc = new Canvas(blurBitmap);
        // Selects the picture from 71% of its height to the bottom, for example rows 1363-1920.
        srcRect.set(0, (int) (background.getHeight() * .71f),
                background.getWidth(), background.getHeight());
        blurRect.set(0, 0, bw, bh);
        bc.drawBitmap(background, srcRect, blurRect, null);
        // The strip is darkened from faint black at the top to almost opaque black at the bottom,
        // then given a very light white wash before BlurUtil.blur is applied.
        LinearGradient shader = new LinearGradient(0, 0, 0, bh, 0x22000000,
                0xee000000, Shader.TileMode.MIRROR);
        overlayPaint.setShader(shader);
        bc.drawRect(0, 0, bw, bh, overlayPaint);
        bc.drawColor(0x08ffffff);
        BlurUtil.blur(blurBitmap, 10, true);
        // Resetting startTime restarts the fade-in in onDraw for the new picture.
        startTime = System.currentTimeMillis();
        nameText.setText(name.trim());
        // Each new caller starts with ringing and visible cleared, so connectReply works again and
        // the bottom-right button goes back to light blue on the next initViews.
        ringing = false;
        visible = false;
    }

}
