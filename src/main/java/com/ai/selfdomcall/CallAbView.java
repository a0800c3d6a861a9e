/*
 * Draws a full-screen call screen: a background image that fades in over a solid color, a block
 * with the name and location text, and bottom controls. The bottom controls are one of three sets:
 * two round slide icons over a hint bar, two half-width mode buttons, or three action buttons. The
 * constructor builds the child views and their fixed styles. initViews sizes and places them from
 * the view size and from preferences, and picks which set is visible. setName loads the background
 * and starts the fade that onDraw runs; connectReply later swaps the pre-answer controls for the
 * action buttons, and onSizeChanged keeps backgroundRect and the two edge gradients matched to the
 * view size.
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

public class CallAbView extends CallBaseView {
	/**
	 * Time at which setName last loaded a background; onDraw measures the fade-in from this
	 * moment.
	 */
	long lastFadeStartTime;
	/**
	 * Solid color painted under the background while it fades in; setName derives it from the
	 * bitmap's center pixel.
	 */
	int fadeColor;
	// left edge and inset of the slide hint bar behind the yes/no icons
	int hintLeft;
	int hintMargin;
	/**
	 * Bitmap stretched over backgroundRect by onDraw; setName loads it and freeBitmap releases it.
	 * While it is null, onDraw paints a plain dark color instead.
	 */
	Bitmap background;
	ButtonClickListener2 clickListener = new ButtonClickListener2(this);
	RectF spareRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
	/**
	 * Holds the view size last passed to onSizeChanged. initViews reads its size and falls back to
	 * the display metrics while it is still empty.
	 */
	RectF backgroundRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
	Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The shaders for this paint and the next are built in onSizeChanged, so both draw gradients
	 * only after the first size change.
	 */
	Paint bottomGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint topGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Receives the empty message that onSizeChanged posts 10 ms after each size change.
	 */
	private Handler handler = new CallAbHandler(this);
	/**
	 * Loaded in the constructor; connectReply starts barShowAnim and barShow2Anim on the action
	 * buttons.
	 */
	Animation slideShowAnim;
	Animation slideHideAnim;
	Animation barHideAnim;
	Animation barShowAnim;
	Animation barShow2Anim;
	Animation btnShowAnim;
	Animation btnHideAnim;
	Animation fadeAnim;
	TextView nameText;
	TextView locationText;
	LinearLayout textContainer;
	ImageView leftIcon;
	ImageView rightIcon;
	TextView slideHintText;
	ImageView modeButtonLeft;
	ImageView modeButtonRight;
	ImageView actionButtonLeft;
	ImageView actionButtonMiddle;
	ImageView actionButtonRight;

	/**
	 * Creates the child views with their colors, bitmaps and listeners. Sizes, positions and
	 * visibility are set later by initViews.
	 */
	public CallAbView(
    		Context context, 
    		CallInfo info
    		){
	       
	        super(context, info);
	        if (slideShowAnim == null) {
				slideShowAnim = AnimationUtils.loadAnimation(
						viewContext, R.anim.slide_show);
				slideHideAnim = AnimationUtils.loadAnimation(
						viewContext, R.anim.slide_hide);
				barHideAnim = AnimationUtils.loadAnimation(
						viewContext, R.anim.bar_hide);
				barShowAnim = AnimationUtils.loadAnimation(
						viewContext, R.anim.bar_show);
				barShow2Anim = AnimationUtils.loadAnimation(
						viewContext, R.anim.bar_show_2);
				btnShowAnim = AnimationUtils.loadAnimation(
						viewContext, R.anim.btn_show);
				btnHideAnim = AnimationUtils.loadAnimation(
						viewContext, R.anim.btn_hide);
				
				fadeAnim = new AlphaAnimation(1.0f, 0.0f);
				fadeAnim.setStartOffset(600);
				fadeAnim.setDuration(500);
			}

			// Dithering and bitmap filtering smooth the background, which onDraw scales to the
			// full view.
			bitmapPaint.setDither(true);
			bitmapPaint.setFilterBitmap(true);

			nameText = new TextView(viewContext);
			locationText = new TextView(viewContext);
			// The location text, the two mode buttons and the three action buttons share one
			// clickListener, and each gets a different id (1020, 1001, 1002, 1004, 1005, 1006).
			locationText.setId(1020);
			locationText.setOnClickListener(clickListener);
			nameText.setSingleLine();
			locationText.setSingleLine();
			nameText.setIncludeFontPadding(false);
			textContainer = new LinearLayout(viewContext);
			textContainer.setGravity(Gravity.CENTER);
			textContainer.setOrientation(LinearLayout.VERTICAL);
			textContainer.addView(nameText,
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			textContainer.addView(locationText,
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);

			FrameLayout.LayoutParams textContainerLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			// Only the gravity is fixed here; initViews sets the top margin that moves the text
			// block down the screen.
			textContainerLayoutParams.gravity = Gravity.TOP
					| Gravity.CENTER_HORIZONTAL;
			addView(textContainer, textContainerLayoutParams);

			nameText.setTextColor(0xEEFFFFFF);
			locationText.setTextColor(0xDDFFFFFF);
			nameText.setShadowLayer(3.0f, 0.0f, 0.0f, 0x22000000);
			locationText.setShadowLayer(3.0f, 0.0f, 0.0f, 0x22000000);
			
			leftIcon = new ImageView(viewContext);
			rightIcon = new ImageView(viewContext);
			leftIcon.setImageBitmap(yesBitmap);
			rightIcon.setImageBitmap(noBitmap);
			// The two icons get separate touch listeners, built with index 0 for leftIcon and 1
			// for rightIcon.
			leftIcon.setOnTouchListener(new IconTouchListener(this, 0));
			rightIcon.setOnTouchListener(new IconTouchListener(this, 1));
			FrameLayout.LayoutParams leftIconLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			// TOP|LEFT gravity makes the margins that initViews assigns act as absolute offsets
			// from the top-left corner; every placed control uses this.
			leftIconLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

			FrameLayout.LayoutParams rightIconLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			rightIconLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

			FrameLayout.LayoutParams iconBgLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			iconBgLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

			// Green for the yes icon and red for the no icon; initViews later sets corner radii
			// that turn the icons into circles.
			GradientDrawable bgDrawable = new GradientDrawable();
			bgDrawable.setShape(GradientDrawable.RECTANGLE);
			bgDrawable.setColor(0xff00dd66);
			GradientDrawable bgDrawable2 = new GradientDrawable();
			bgDrawable2.setShape(GradientDrawable.RECTANGLE);
			bgDrawable2.setColor(0xffff4444);

			leftIcon.setBackgroundDrawable(bgDrawable);
			rightIcon.setBackgroundDrawable(bgDrawable2);

			slideHintText = new TextView(viewContext);
			slideHintText.setGravity(Gravity.CENTER);
			slideHintText.setShadowLayer(2.0f, 0.0f, 0.0f, 0x88ffffff);
			GradientDrawable gd6 = new GradientDrawable();
			gd6.setColor(0xCCFFFFFF);

			slideHintText.setBackgroundDrawable(gd6);
			FrameLayout.LayoutParams slideHintTextLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			slideHintTextLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			// The hint bar is added before the icons, so the FrameLayout draws the icons on top of
			// it.
			addView(slideHintText, slideHintTextLayoutParams);

			addView(leftIcon, leftIconLayoutParams);
			addView(rightIcon, rightIconLayoutParams);

			modeButtonLeft = new ImageView(viewContext);
			modeButtonRight = new ImageView(viewContext);

			modeButtonLeft.setId(1001);
			modeButtonRight.setId(1002);

			modeButtonLeft.setOnClickListener(clickListener);
			modeButtonRight.setOnClickListener(clickListener);

			FrameLayout.LayoutParams modeLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			modeLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			addView(modeButtonLeft, modeLayoutParams);

			FrameLayout.LayoutParams modeLayoutParams2 = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			modeLayoutParams2.gravity = Gravity.TOP | Gravity.LEFT;
			addView(modeButtonRight, modeLayoutParams2);

			GradientDrawable bgDrawableMode = new GradientDrawable();
			bgDrawableMode.setShape(GradientDrawable.RECTANGLE);
			bgDrawableMode.setColor(0xff00dd66);

			GradientDrawable bgDrawableMode2 = new GradientDrawable();
			bgDrawableMode2.setShape(GradientDrawable.RECTANGLE);
			bgDrawableMode2.setColor(0xffff4444);

			modeButtonLeft.setBackgroundDrawable(bgDrawableMode);
			modeButtonRight.setBackgroundDrawable(bgDrawableMode2);

			// The mode buttons reuse the yes and no bitmaps of the slide icons.
			modeButtonLeft.setImageBitmap(yesBitmap);
			modeButtonRight.setImageBitmap(noBitmap);

			actionButtonLeft = new ImageView(viewContext);
			actionButtonMiddle = new ImageView(viewContext);
			actionButtonRight = new ImageView(viewContext);
			actionButtonLeft.setOnClickListener(clickListener);
			actionButtonMiddle.setOnClickListener(clickListener);
			actionButtonRight.setOnClickListener(clickListener);

			actionButtonLeft.setId(1004);
			actionButtonMiddle.setId(1005);
			actionButtonRight.setId(1006);

			FrameLayout.LayoutParams actionLeftLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			actionLeftLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			addView(actionButtonLeft, actionLeftLayoutParams);
			FrameLayout.LayoutParams actionMiddleLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			actionMiddleLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			addView(actionButtonMiddle, actionMiddleLayoutParams);

			FrameLayout.LayoutParams actionLeftLayoutParams2 = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			actionLeftLayoutParams2.gravity = Gravity.TOP | Gravity.LEFT;
			addView(actionButtonRight, actionLeftLayoutParams2);

			// After initViews runs, actionButtonLeft is the wide centered pill, while
			// actionButtonMiddle and actionButtonRight sit at the left and right edges.
			actionButtonLeft.setImageBitmap(noBitmap);
			actionButtonMiddle.setImageBitmap(hideBitmap);
			actionButtonRight.setImageBitmap(kuoBitmap);

			GradientDrawable bgDrawableAction = new GradientDrawable();
			bgDrawableAction.setShape(GradientDrawable.RECTANGLE);
			bgDrawableAction.setColor(0xffff4444);
			GradientDrawable gd3 = new GradientDrawable();
			gd3.setShape(GradientDrawable.RECTANGLE);
			gd3.setColor(0xff88bbdd);
			actionButtonLeft.setBackgroundDrawable(bgDrawableAction);
			actionButtonMiddle.setBackgroundDrawable(gd3);
			// gd2 gets no color here; updateYButtonTint colors it from the visible flag.
			GradientDrawable gd2 = new GradientDrawable();
			gd2.setShape(GradientDrawable.RECTANGLE);
			actionButtonRight.setBackgroundDrawable(gd2);
	    }
	
	/**
	 * Sets the color of the right-edge action button from visible. The cast relies on the
	 * GradientDrawable set as its background in the constructor.
	 */
	final void updateYButtonTint()
    {
        if(visible)
            ((GradientDrawable)actionButtonRight.getBackground()).setColor(0xff99cc00);
        else
            ((GradientDrawable)actionButtonRight.getBackground()).setColor(0xff88bbdd);
    }
	
	@Override
    public void connectReply()
    {
        // Only the first call after setName, which resets ringing to false, changes the controls;
        // later calls do nothing.
        if(!ringing)
        {
        	ringing = true;
        	leftIcon.setVisibility(View.GONE);
            rightIcon.setVisibility(View.GONE);
            slideHintText.setVisibility(View.GONE);
            modeButtonLeft.setVisibility(View.GONE);
            modeButtonRight.setVisibility(View.GONE);
        
        // hungUp holds the "yesHide" preference read in initViews; when it is true, the action
        // buttons keep whatever visibility they had.
        if(!hungUp)
        {
        	actionButtonLeft.setVisibility(View.VISIBLE);
            actionButtonMiddle.setVisibility(View.VISIBLE);
            actionButtonRight.setVisibility(View.VISIBLE);
        	actionButtonLeft.startAnimation(barShowAnim);
            actionButtonMiddle.startAnimation(barShow2Anim);
            // One barShow2Anim instance is started on both edge buttons, so the two buttons
            // animate together.
            actionButtonRight.startAnimation(barShow2Anim);
        }
        
        }
    }
	
	@Override
	public void freeBitmap() {
		   // Recycling frees the pixel memory, and nulling the field makes onDraw fall back to the
		   // plain color until setName decodes a new image.
		   if (background!=null) {
			   background.recycle();
			   background=null;
		   }
	   }
	   
	@Override
	public void initViews(boolean recording, boolean muted) {
     	   
     	   // The preferences "yesHide", "noPosLeft" and "grayHead" are stored in hungUp, outgoing
     	   // and answered; outgoing decides which side the yes controls go on.
     	   hungUp = prefs.getBoolean("yesHide", false);
     	   outgoing= prefs.getBoolean("noPosLeft", true);
     	   answered = prefs.getBoolean("grayHead", false);
     	   this.recording=recording;
     	   this.muted=muted;
     	   
            // Before the first layout the rect is empty, so the display size is used. The worked
            // numbers below assume a 1080 x 1920 portrait screen.
            float screenWidth = backgroundRect.width();
            float screenHeight = backgroundRect.height();
            if (screenWidth==0) {
            	screenWidth = getResources().getDisplayMetrics().widthPixels;
            	screenHeight = getResources().getDisplayMetrics().heightPixels;
            }
            // maxSide is the longer side, so sizes scale the same way in both orientations.
            // Example: maxSide 1920 gives a name size of 96, a location size of 42.24 and a
            // location top padding of 9.
            maxSide = (int) (screenHeight);
            if (screenWidth>screenHeight)
           	  maxSide = (int) (screenWidth);
            
           	int sidePadding=(int) (0.1F * screenWidth);
           	setRealTextSize(nameText, maxSide * 0.05F);
           	setRealTextSize(locationText, maxSide * 0.022F);
           	locationText.setPadding(0, (int) (maxSide * 0.005F), 0, 0);
           	
           	FrameLayout.LayoutParams textContainerLp = (FrameLayout.LayoutParams) textContainer
           			.getLayoutParams();
           	// The text block starts at 42% of the height in landscape and 72% in portrait; a
           	// height of 1920 gives 1382.
           	textContainerLp.topMargin = screenWidth > screenHeight ? (int) (0.42F * screenHeight) : (int) (0.72F * screenHeight);
   
           	textContainerLp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
           	
           	textContainer.setPadding(sidePadding, 0, sidePadding, 0);
           	textContainer.setOrientation(LinearLayout.VERTICAL);
           	textContainer.setGravity(Gravity.CENTER);
   
           	textContainer.setLayoutParams(textContainerLp);
           	textContainer.setVisibility(View.VISIBLE);
            
           // The controls sit in a bottom band of 15% of maxSide. Example: a band of 288 and an
           // icon of 153 give (int)(1632 + 67 * 1.01) = 1699, because the half gap uses integer
           // division (135 / 2 = 67).
           int marginBottom = (int) (maxSide * 0.15F);
            int iconSizeIn = (int) (maxSide * 0.08F);
            int yes_no_vPos = (int) (screenHeight - marginBottom + (marginBottom - iconSizeIn)/2*1.01f);
    
           int LEFT_MARGIN=(int) (0.088F * screenWidth);
   
           // Before any swap, leftIcon's params place it at the right (1080 - 153 - 95 = 832) and
           // rightIcon's params place it at the left margin of 95.
           FrameLayout.LayoutParams yesLp = (FrameLayout.LayoutParams) leftIcon
           			.getLayoutParams();
           	yesLp.width = iconSizeIn;
           	yesLp.height = iconSizeIn;
           	yesLp.topMargin = yes_no_vPos;
           	yesLp.leftMargin = (int) (screenWidth - iconSizeIn - LEFT_MARGIN);
           	FrameLayout.LayoutParams noLp = (FrameLayout.LayoutParams) rightIcon
           			.getLayoutParams();
           	noLp.width = iconSizeIn;
           	noLp.height = iconSizeIn;
           	noLp.topMargin = yes_no_vPos + ( iconSizeIn - iconSizeIn)/2;
           	noLp.leftMargin = LEFT_MARGIN;
           	// When outgoing is true, each icon keeps its own params, so leftIcon with the yes
           	// bitmap is at x = 832. Otherwise the two params objects trade views and leftIcon
           	// moves to x = 95.
           	if(outgoing)
           	{
           		FrameLayout.LayoutParams tmp;
           		tmp = noLp;
           		noLp = yesLp;
           		yesLp = tmp;
           	}
           	rightIcon.setLayoutParams(yesLp);
           	leftIcon.setLayoutParams(noLp);
   
           	float p=0.28F;
           	int padding = (int) (iconSizeIn * (p));
           	int padding2 = (int) (padding * 1.0F);
           	leftIcon.setPadding(padding, padding, padding, padding);
           	rightIcon.setPadding(padding2, padding2, padding2, padding2);
           	// The hint bar extends 5% of the icon size beyond the icons on every side. Example:
           	// inset 7, left 88, width 1080 - 176 = 904 and height 167, with its text at 28% of
           	// that height.
           	hintMargin = (int) (iconSizeIn * 0.05f);
           	hintLeft = LEFT_MARGIN - hintMargin;
           	int totalWidth = (int) (screenWidth - hintLeft * 2);
           	int totalHeight = iconSizeIn + hintMargin * 2;
           	setRealTextSize(slideHintText, totalHeight*0.28f);
           	slideHintText.setText("移动滑块操作");
           	slideHintText.setTextColor(0xcc444444);
           	FrameLayout.LayoutParams slideHintTextLp = (FrameLayout.LayoutParams) slideHintText
           			.getLayoutParams();
           	slideHintTextLp.width = totalWidth;
           	slideHintTextLp.height = totalHeight;
           	slideHintTextLp.topMargin = noLp.topMargin - hintMargin;
           	slideHintTextLp.leftMargin = hintLeft;
           	slideHintText.setLayoutParams(slideHintTextLp);
   
           	// Example: height 128 and margin 95 give a width of (1080 - 190 - 95) / 2 = 397 and a
           	// top of 1632 + 80 * 1.1 = 1720. The right-half button starts at 47 + 540 = 587.
           	int MODE_BUTTON_HEIGHT = (int) (maxSide * 0.067F);
           	int margin = (int) (0.088F * screenWidth);
           	int MODE_BUTTON_GAP = (int) (margin * 1.0F);
           	int MODE_BUTTON_WIDTH_EAR = (int) (screenWidth - margin * 2 - MODE_BUTTON_GAP) / 2;
           	int MODE_BUTTON_TOP_PORT = (int) (screenHeight - marginBottom + (marginBottom - MODE_BUTTON_HEIGHT)/2*1.1F);
   
           	FrameLayout.LayoutParams yesModeLp = (FrameLayout.LayoutParams) modeButtonLeft
           			.getLayoutParams();
           	yesModeLp.width = MODE_BUTTON_WIDTH_EAR;
           	yesModeLp.height = MODE_BUTTON_HEIGHT;
           	yesModeLp.topMargin = MODE_BUTTON_TOP_PORT;
           	yesModeLp.leftMargin = (int) (MODE_BUTTON_GAP / 2 + screenWidth / 2.0F);
   
           	FrameLayout.LayoutParams noModeLp = (FrameLayout.LayoutParams) modeButtonRight
           			.getLayoutParams();
           	noModeLp.width = MODE_BUTTON_WIDTH_EAR;
           	noModeLp.height = MODE_BUTTON_HEIGHT;
           	noModeLp.topMargin = MODE_BUTTON_TOP_PORT;
           	noModeLp.leftMargin = margin;
   
           	// When outgoing is true, modeButtonLeft with the yes bitmap takes the right half, the
           	// same side as the yes slide icon.
           	if (outgoing) {
           		modeButtonLeft.setLayoutParams(yesModeLp);
           		modeButtonRight.setLayoutParams(noModeLp);
           	} else {
           		modeButtonLeft.setLayoutParams(noModeLp);
           		modeButtonRight.setLayoutParams(yesModeLp);
           	}
   
           	int modePadding = (int) (MODE_BUTTON_HEIGHT * 0.23f);
           	modeButtonLeft.setPadding(modePadding, modePadding, modePadding,
           			modePadding);
           	int modePadding2 = (int) (MODE_BUTTON_HEIGHT * 0.22f);
           	modeButtonRight.setPadding(modePadding2, modePadding2, modePadding2,
           			modePadding2);
   
           	// Example: height 128 and interval 95 give a pill width of 1080 - 190 - 132 - 256 =
           	// 502, centered at x = 289. The 115-pixel edge buttons sit at x = 95 and x = 870,
           	// moved down 6 pixels to center them on the pill.
           	int actionButtonHeight = (int) (maxSide * 0.067F);
           	int ACTION_BUTTON_TOP_PORT = (int) (screenHeight - marginBottom + (marginBottom - actionButtonHeight)/2*1.1F);
           	int INTERVAL = (int) (0.088F * screenWidth);
           	int MIDDLE_BUTTON_WIDTH = (int) (screenWidth - INTERVAL * 2 - (int) (INTERVAL * 0.7f) * 2 - actionButtonHeight * 2);
           	
           	FrameLayout.LayoutParams actionLp = (FrameLayout.LayoutParams) actionButtonLeft
           			.getLayoutParams();
           	actionLp.width = MIDDLE_BUTTON_WIDTH;
           	actionLp.height = actionButtonHeight;
           	actionLp.topMargin = ACTION_BUTTON_TOP_PORT;
           	actionLp.leftMargin = (int) (screenWidth - MIDDLE_BUTTON_WIDTH) / 2;
           	actionButtonLeft.setLayoutParams(actionLp);
   
           	int actionLayoutWidth = (int) (actionButtonHeight*0.9F);
           	FrameLayout.LayoutParams muteLp = (FrameLayout.LayoutParams) actionButtonMiddle
           			.getLayoutParams();
           	muteLp.width = actionLayoutWidth;
           	muteLp.height = actionLayoutWidth;
           	muteLp.topMargin = (actionButtonHeight - actionLayoutWidth)/2
           			+ ACTION_BUTTON_TOP_PORT;
           	muteLp.leftMargin = INTERVAL;
           	actionButtonMiddle.setLayoutParams(muteLp);
   
           	FrameLayout.LayoutParams voiceLp = (FrameLayout.LayoutParams) actionButtonRight
           			.getLayoutParams();
           	voiceLp.width = actionLayoutWidth;
           	voiceLp.height = actionLayoutWidth;
           	voiceLp.topMargin = ACTION_BUTTON_TOP_PORT
           			+ (actionButtonHeight - actionLayoutWidth)/2;
           	voiceLp.leftMargin = (int) (screenWidth - actionLayoutWidth - INTERVAL);
   
           	actionButtonRight.setLayoutParams(voiceLp);
   
           	int actionPadding = (int) (actionButtonHeight * 0.2f);
           	actionButtonLeft.setPadding(actionPadding, actionPadding,
           			actionPadding, actionPadding);
           	int actionPadding2 = (int) (actionPadding * 0.95f);
           	actionButtonRight.setPadding(actionPadding2, actionPadding2,
           			actionPadding2, actionPadding2);
           	int actionPadding3 = (int) (actionPadding2 * 1.2f);
           	actionButtonMiddle.setPadding(actionPadding3, actionPadding3,
           			actionPadding3, actionPadding3);
   
           	// The hint bar is hidden first and shown again only in slider mode.
           	slideHintText.setVisibility(View.GONE);
           	// The pre-answer controls appear only while recording is true and ringing is false; in
           	// every other case the three action buttons show.
           	if (this.recording && ringing==false) {
           		int defaultAction = prefs.getInt(
           				"yesMode", 0);
           		// mode 2 picks the slider or the buttons depending on the muted flag
           		defaultAction = (defaultAction == 2 ? (this.muted ? 1 : 0) : defaultAction);

           		actionButtonLeft.setVisibility(View.GONE);
           		actionButtonMiddle.setVisibility(View.GONE);
           		actionButtonRight.setVisibility(View.GONE);
           		// Mode 0 shows the slide icons and the hint bar. Any other resolved value shows
           		// the two mode buttons and leaves the hint bar hidden.
           		if (defaultAction == 0) {
           			modeButtonLeft.setVisibility(View.GONE);
           			modeButtonRight.setVisibility(View.GONE);
           			leftIcon.setVisibility(View.VISIBLE);
           			rightIcon.setVisibility(View.VISIBLE);
           			// The radii below are half the height, which makes the icons circles and the
           			// hint bar a pill.
           			slideHintText.setVisibility(View.VISIBLE);

           			((GradientDrawable) leftIcon.getBackground())
           					.setCornerRadius(iconSizeIn / 2.0f);
           			((GradientDrawable) rightIcon.getBackground())
           					.setCornerRadius(iconSizeIn / 2.0f);
           			((GradientDrawable) slideHintText.getBackground())
           					.setCornerRadius(totalHeight / 2.0f);

           		} else {
           			modeButtonLeft.setVisibility(View.VISIBLE);
           			modeButtonRight.setVisibility(View.VISIBLE);
           			leftIcon.setVisibility(View.GONE);
           			rightIcon.setVisibility(View.GONE);
           			((GradientDrawable) modeButtonLeft.getBackground())
           					.setCornerRadius(actionButtonHeight / 2.0f);
           			((GradientDrawable) modeButtonRight
           					.getBackground())
           					.setCornerRadius(actionButtonHeight / 2.0f);

           		}
           	} else {
           		// This branch runs after connectReply has set ringing, or when recording is false.
           		actionButtonLeft.setVisibility(View.VISIBLE);
           		actionButtonMiddle.setVisibility(View.VISIBLE);
           		actionButtonRight.setVisibility(View.VISIBLE);
           		modeButtonLeft.setVisibility(View.GONE);
           		modeButtonRight.setVisibility(View.GONE);
           		leftIcon.setVisibility(View.GONE);
           		rightIcon.setVisibility(View.GONE);

           	}
    
           	((GradientDrawable) actionButtonLeft.getBackground())
           			.setCornerRadius(actionButtonHeight / 2.0f);

           	((GradientDrawable) actionButtonMiddle.getBackground())
           			.setCornerRadius(actionLayoutWidth / 2.0f);
           	((GradientDrawable) actionButtonRight.getBackground())
           			.setCornerRadius(actionLayoutWidth / 2.0f);
           	
            // The radii are set on all three action buttons whichever set is visible, so they are
            // already round if connectReply shows them later.
            setVisibility(VISIBLE);
           	updateYButtonTint();
    		}
   
	   @Override
	   protected void onDraw(Canvas canvas)
	    {
	        super.onDraw(canvas);
	        // Without a background, only the dark fill is drawn and the gradient overlays are
	        // skipped.
	        if(background == null)
	        {
	            canvas.drawColor(0xff0c1320);
	            return;
	        }
	        // fade the background in over 500 ms after a new name was set
	        int alpha = (int)(((float)(System.currentTimeMillis() - lastFadeStartTime) / 500F) * 255F);
	        // Example: 250 ms after setName, alpha = 0.5 * 255 = 127. invalidate keeps redrawing
	        // until alpha reaches 255, and the fade color under the partly transparent bitmap
	        // shows through. A very large elapsed time saturates the float-to-int cast and is then
	        // clamped to 255.
	        if(alpha < 255)
	        {
	            canvas.drawColor(fadeColor);
	            invalidate();
	        } else
	        if(alpha > 255)
	            alpha = 255;
	        float width = backgroundRect.width();
	        float height = backgroundRect.height();
	        Paint  paint = bitmapPaint;
	        // When answered, from the "grayHead" preference, is true, grayPaint is used; the fade
	        // alpha is set on whichever paint draws the bitmap.
	        if(answered )
	        	paint = grayPaint;
	        paint.setAlpha(alpha);

	        // A null source rect draws the whole bitmap stretched to the view, without keeping its
	        // aspect ratio.
	        canvas.drawBitmap(background, null, backgroundRect, paint);
	        // Gradient overlays cover the bottom 32% and the top 6% of the view, using the shaders
	        // built in onSizeChanged.
	        canvas.drawRect(0.0F, height * 0.68F, width, height, bottomGradientPaint);
	        canvas.drawRect(0.0F, 0.0F, width, height * 0.06F, topGradientPaint);
	    }

	    @Override
	    protected void onSizeChanged(int w, int h, int oldw, int oldh)
	    {
	        // Both branches end with the rect set to w x h; the first only skips the update when
	        // the size is unchanged.
	        if(backgroundRect.width() > 0.0F && backgroundRect.height() > 0.0F)
	        {
	            if((int)backgroundRect.width() != w || (int)backgroundRect.height() != h)
	                backgroundRect.set(0.0F, 0.0F, w, h);
	        } else
	        {
	            backgroundRect.set(0.0F, 0.0F, w, h);
	        }
	        // The bottom gradient goes from transparent at 68% of the height to 0xDD black at the
	        // bottom edge. The top gradient fades from 0x1A black to transparent at 6%.
	        LinearGradient linear = new LinearGradient(0.0F, (float)h * 0.68F, 0.0F, h, 0, 0xDD000000, Shader.TileMode.MIRROR);
	        bottomGradientPaint.setShader(linear);
	        linear = new LinearGradient(0.0F, 0.0F, 0.0F, (float)h * 0.06F, 0x1A000000, 0, Shader.TileMode.MIRROR);
	        topGradientPaint.setShader(linear);
	        handler.sendEmptyMessageDelayed(0, 10L);
	    }
	   
	   @Override
	   public void setLocation(String s){
			locationText.setText(s);
		}
	   
	   @Override
	    public void setName(String name)
	    {
	        // hasContact is set back to true only when the downloaded image below decodes.
	        hasContact = false;
	        freeBitmap();
	        // An empty or null name becomes "coanima", which is used both as the file name and as
	        // the displayed text.
	        if(name == null || name.length() == 0)
	            name = "coanima";
	        try
	        {
	            // The name is appended directly to imageDir to form the path of the per-name
	            // image.
	            File file1 = new File((new StringBuilder(String.valueOf(AppUtils.imageDir))).append(name).toString());
	            // A name equal to " 好友 " skips the per-name file even if one exists.
	            if(file1.exists() && (!name.equals(" 好友 ")  ))
	            {
	                background= BitmapFactory.decodeFile(file1.getAbsolutePath(), null);
	            } else
	            {
	            	// The shared downloaded image is checked only when the "wifiGetImage"
	            	// preference is true.
	            	if(prefs.getBoolean("wifiGetImage", false))
	                {
	    		        File imageFile = new File((new StringBuilder(String.valueOf(StorageDirs.baseDir))).append("com.ai.selfdomcall").toString());            
	    		        if (imageFile.exists())
	    		        {
	    		        	background= BitmapFactory.decodeFile(imageFile.getAbsolutePath(), null);
	    		            if(background!=null)
	    		            {
	    		            		// After a successful decode the file is deleted, so it is
	    		            		// shown at most once.
	    		            		imageFile.delete();
	    		            		hasContact = true;
	    	    		        }
	    		            else {
	    		            	// An image that fails to decode is deleted only when
	    		            	// CallService.isBusy() returns false.
	    		            	if(CallService.isBusy()==false)
	    		            		imageFile.delete();
	    		            	}
	    		        }
	                }
	                // default_bg in imageDir is the next fallback.
	                if(background==null){
	                	file1 = new File((new StringBuilder(String.valueOf(AppUtils.imageDir))).append("default_bg").toString());
	    		        if(file1.exists())
	    		            background= BitmapFactory.decodeFile(file1.getAbsolutePath(), null);
	                }
	            }
	        }
	        catch(Exception exception) { }
	        // Exceptions from the steps above are swallowed; the image bundled under
	        // /res/drawable-xxhdpi is the last fallback.
	        if(background == null)
	        {
	        	background= AppUtils.decodeResource(getClass(), "/res/drawable-xxhdpi/bg.jpg", null);
	        }
	       // brighten a too dark center pixel to use it as the fade color
	       int color=background.getPixel(background.getWidth()/2, background.getHeight()/2);
	       // The channels are taken from the packed ARGB int; the alpha byte is ignored.
	       int r0 = (color & 0x00FF0000) >> 16;
		   int g0 = (color & 0x0000FF00) >> 8;
		   int b0 = color & 0x000000FF;
		   // Example: a center pixel of (30, 40, 50) sums to 120, so (255 - 120) / 3 = 45 is added
		   // to each channel, giving (75, 85, 95).
		   if(r0+g0+b0<255)
		   {
			    int deta=(255-(r0+g0+b0))/3;
				  r0+=deta;g0+=deta;b0+=deta;
				  r0=r0>255?255:r0;
				  g0=g0>255?255:g0;
				  b0=b0>255?255:b0;
				  color= Color.argb(0xff, r0, g0, b0);
		   }
		   // A pixel whose channels sum to 255 or more is used unchanged, including its own alpha.
		   fadeColor=color;
			   // Restarting the clock makes onDraw fade the new background in from the fade color.
			   lastFadeStartTime = System.currentTimeMillis();
	        
	        // Only the displayed name is trimmed; the file lookup above uses the untrimmed name.
	        nameText.setText(name.trim());
	        // Clearing ringing lets connectReply act again and lets initViews show the pre-answer
	        // controls. Clearing visible makes updateYButtonTint pick 0xff88bbdd.
	        ringing = false;
	        visible = false;
	    }
}
