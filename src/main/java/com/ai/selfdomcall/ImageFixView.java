/*
 * Shows a picked image behind a fixed crop frame whose aspect ratio matches the requested output
 * size, and renders the framed part at that size. Callers must call setSource first and then
 * setDesSize. setDesSize fits the frame into the screen area between top and bottom margins, sizes
 * the image to cover it and centres it. Drags pan the image and scaleReply zooms it between 1x and
 * 3x, with panX and panY kept so the image always fills the frame. showBlurResult renders the
 * framed region at output resolution and switches to a result mode where touches no longer pan and
 * a blurred copy is shown and saved.
 */
package com.ai.selfdomcall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ImageFixView extends View {
    float density;
    int screenWidth;
    int screenHeight;
    Bitmap sourceBitmap;
    Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Path cropPath = new Path();
    Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF cropRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
    RectF drawRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
    float outputWidth;
    float outputHeight;
    float areaWidth;
    float areaHeight;
    /**
     * Height kept free above and below the working area, in pixels.
     */
    float margin;
    /**
     * Size of the crop frame on screen, with the output's aspect ratio.
     */
    float displayWidth;
    float displayHeight;
    /**
     * Position of the frame inside the working area; the frame is centred, so the same offsets
     * apply on the opposite sides.
     */
    float offsetX;
    float offsetY;
    /**
     * Image size on screen at the current zoom.
     */
    float scaledWidth;
    float scaledHeight;
    float zoomScale;
    /**
     * Offset of the image's top-left corner from the frame's, kept between -(scaled - display) and
     * 0.
     */
    float panX;
    float panY;
    /**
     * Image size at zoom 1, the smallest size that still covers the frame.
     */
    float baseWidth;
    float baseHeight;
    Bitmap previewBitmap;
    Bitmap outputBitmap;
    /**
     * Blur strength; 0 means the unblurred output is used for drawing and saving.
     */
    int blurLevel;
    /**
     * True after showBlurResult; drawing then uses the rendered bitmaps and touches stop panning.
     */
    boolean resultMode;
    boolean highlight;
    float lastTouchX;
    Canvas previewCanvas;
    Canvas outputCanvas;
    float lastTouchY;

    public ImageFixView(Context context) {
        super(context);
    }

    public ImageFixView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Draws the visible part of the source image into a bitmap of the output size.
    private void renderOutput() {
        // Earlier preview and output bitmaps are released first, so a preview made before this
        // call is gone afterwards.
        recycleBitmaps();
        int width = (int) this.outputWidth;
        this.outputBitmap = Bitmap.createBitmap(width, (int) this.outputHeight, Bitmap.Config.ARGB_8888);
        this.outputCanvas = new Canvas(this.outputBitmap);
        // Maps frame pixels to output pixels. A 600-wide output and a 300-wide frame give 2, so
        // panX -50 starts the image 100 pixels left of the output edge.
        float scale = width / this.displayWidth;
        float left = this.panX * scale;
        float top = scale * this.panY;
        this.drawRect.set(left, top, this.scaledWidth * scale + left, this.scaledHeight * scale + top);
        // White shows wherever the image does not reach.
        this.outputCanvas.drawColor(Color.WHITE);
        this.outputCanvas.drawBitmap(this.sourceBitmap, null, this.drawRect, this.bitmapPaint);
    }

    final void recycleBitmaps() {
        if (this.previewBitmap != null) {
            this.previewBitmap.recycle();
            this.previewBitmap = null;
        }
        if (this.outputBitmap != null) {
            this.outputBitmap.recycle();
            this.outputBitmap = null;
        }
    }

    final void applyBlur(int level) {
        this.blurLevel = level;
        // Only levels 1 to 50 draw; other values just record the level. Each call blurs the
        // unblurred output rather than the preview and draws the result over the preview.
        if (this.blurLevel > 0 && this.blurLevel <= 50) {
            Bitmap bitmap = BlurUtil.blur(this.outputBitmap, this.blurLevel, false);
            this.previewCanvas.drawBitmap(bitmap, 0.0f, 0.0f, this.bitmapPaint);
            // The blurred bitmap is needed only until it has been drawn onto the preview.
            bitmap.recycle();
        }
    }

    final void setSource(Bitmap bitmap) {
        this.density = getResources().getDisplayMetrics().density;
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = getResources().getDisplayMetrics().heightPixels;
        this.sourceBitmap = bitmap;
        // The margin is whole dp pixels plus 1% of the screen height. Density 3 and height 1920
        // give 150 + 19 = 169, which leaves an area 1920 - 338 = 1582 pixels high.
        this.margin = (int) (this.density * 50.0f) + (int) (this.screenHeight * 0.01f);
        this.areaWidth = this.screenWidth;
        this.areaHeight = this.screenHeight - this.margin * 2.0f;
        // The frame is translucent white until setHighlight picks red or opaque white.
        this.borderPaint.setColor(0xaaffffff);
        this.borderPaint.setDither(true);
        this.borderPaint.setFilterBitmap(true);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeJoin(Paint.Join.ROUND);
        this.borderPaint.setStrokeCap(Paint.Cap.ROUND);
        this.borderPaint.setStrokeWidth(2.0f);
        this.bitmapPaint.setDither(true);
        this.bitmapPaint.setFilterBitmap(true);
        // A new source always starts in crop mode.
        this.resultMode = false;
    }

    final void setHighlight(boolean enabled) {
        this.highlight = enabled;
        if (enabled) {
            this.borderPaint.setColor(0xffff3300);
        } else {
            this.borderPaint.setColor(Color.WHITE);
        }
        postInvalidate();
    }

    final boolean saveTo(String path) {
        // With blur, the blurred preview is written as it is. Without blur, the output is rendered
        // again from the current pan and zoom before saving.
        if (this.blurLevel > 0) {
            return AppUtils.saveBitmap(this.previewBitmap, path);
        }
        renderOutput();
        return AppUtils.saveBitmap(this.outputBitmap, path);
    }

    final void showBlurResult() {
        this.resultMode = true;
        renderOutput();
        // A mutable copy is needed so the blur can be drawn onto it through previewCanvas; the
        // output stays unblurred as the input for the blur.
        this.previewBitmap = this.outputBitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.previewCanvas = new Canvas(this.previewBitmap);
        applyBlur(5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.sourceBitmap != null) {
            canvas.drawColor(0xff303944);
            // In result mode the chosen bitmap is stretched into the frame rectangle, whose aspect
            // ratio the rendered bitmaps already share.
            if (this.resultMode && this.previewBitmap != null && this.outputBitmap != null) {
                if (this.blurLevel > 0) {
                    canvas.drawBitmap(this.previewBitmap, null, this.cropRect, this.bitmapPaint);
                } else {
                    canvas.drawBitmap(this.outputBitmap, null, this.cropRect, this.bitmapPaint);
                }
            } else {
                // Otherwise the image is drawn at its pan offset inside the frame, shifted by the
                // frame's offsets and the top margin.
                float left = this.panX + this.offsetX;
                float top = this.panY + this.offsetY + this.margin;
                this.drawRect.set(left, top, this.scaledWidth + left, this.scaledHeight + top);
                // The source is drawn unless the view is in result mode with an output but no
                // preview.
                if (this.outputBitmap == null || !this.resultMode) {
                    canvas.drawBitmap(this.sourceBitmap, null, this.drawRect, this.bitmapPaint);
                } else {
                    canvas.drawBitmap(this.outputBitmap, null, this.drawRect, this.bitmapPaint);
                }
            }
            canvas.drawPath(this.cropPath, this.borderPaint);
            // Draws a horizontal line one frame-width below the frame's top edge, which meets the
            // bottom edge when the frame is square.
            canvas.drawLine(this.offsetX, this.displayWidth + (this.offsetY + this.margin), this.displayWidth + this.offsetX, this.displayWidth + (this.offsetY + this.margin), this.borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Panning works only in crop mode; true is still returned so the gesture keeps coming
        // here.
        if (!this.resultMode) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.lastTouchX = motionEvent.getX();
                    this.lastTouchY = motionEvent.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = motionEvent.getX() - this.lastTouchX;
                    float y = motionEvent.getY() - this.lastTouchY;
                    this.lastTouchX = motionEvent.getX();
                    this.lastTouchY = motionEvent.getY();
                    this.panX += x;
                    // Clamps the pan so the image always covers the frame. With scaledWidth 600
                    // and displayWidth 400, panX stays within -200 to 0.
                    if (this.panX < (-(this.scaledWidth - this.displayWidth))) {
                        this.panX = -(this.scaledWidth - this.displayWidth);
                    } else if (this.panX > 0.0f) {
                        this.panX = 0.0f;
                    }
                    this.panY += y;
                    if (this.panY < (-(this.scaledHeight - this.displayHeight))) {
                        this.panY = -(this.scaledHeight - this.displayHeight);
                    } else if (this.panY > 0.0f) {
                        this.panY = 0.0f;
                    }
                    postInvalidate();
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    public void scaleReply(float mode, float zoom) {
        // A mode of 1 or more sets the zoom outright, a smaller one adds to it; either way it is
        // clamped to 1..3.
        if (mode >= 1.0f) {
            this.zoomScale = zoom;
        } else {
            this.zoomScale += zoom;
        }
        if (this.zoomScale > 3.0f) {
            this.zoomScale = 3.0f;
        } else if (this.zoomScale < 1.0f) {
            this.zoomScale = 1.0f;
        }
        // The base size already covers the frame, so any zoom of 1 or more keeps the image at
        // least as large as the frame.
        this.scaledWidth = this.baseWidth * this.zoomScale;
        this.scaledHeight = this.baseHeight * this.zoomScale;
        // Lowering the zoom can leave the pan beyond the new limit, so it is pulled back.
        if ((-this.panX) > this.scaledWidth - this.displayWidth) {
            this.panX = -(this.scaledWidth - this.displayWidth);
        }
        if ((-this.panY) > this.scaledHeight - this.displayHeight) {
            this.panY = -(this.scaledHeight - this.displayHeight);
        }
        // A mode of exactly 1 centres the image inside the frame.
        if (mode == 1.0f) {
            this.panX = (-(this.scaledWidth - this.displayWidth)) / 2.0f;
            this.panY = (-(this.scaledHeight - this.displayHeight)) / 2.0f;
        }
        postInvalidate();
    }

    public void setDesSize(int desWidth, int desHeight) {
        this.outputWidth = desWidth;
        this.outputHeight = desHeight;
        // The larger ratio decides which side limits the frame. For example an area of 1080x1582
        // and an output of 600x600 give 0.556 and 0.379, so the frame is 90% of the width,
        // 972x972, centred with offsets 54 and 305.
        float widthRatio = this.outputWidth / this.areaWidth;
        float heightRatio = this.outputHeight / this.areaHeight;
        if (widthRatio > heightRatio) {
            this.displayWidth = this.areaWidth * 0.9f;
            this.displayHeight = (this.outputHeight / widthRatio) * 0.9f;
            this.offsetX = (this.areaWidth - this.displayWidth) / 2.0f;
            this.offsetY = (this.areaHeight - this.displayHeight) / 2.0f;
        } else {
            // A relatively taller output fills the whole area height with no 10% inset and is
            // centred horizontally.
            this.displayWidth = this.outputWidth / heightRatio;
            this.displayHeight = this.areaHeight;
            this.offsetX = (this.areaWidth - this.displayWidth) / 2.0f;
            this.offsetY = 0.0f;
        }
        // For example a 2000x1000 source in a 972x972 frame has ratios 2.06 and 1.03, so the base
        // size is 1944x972 and the extra width can be panned.
        float width = this.sourceBitmap.getWidth();
        float height = this.sourceBitmap.getHeight();
        float sourceWidthRatio = width / this.displayWidth;
        float sourceHeightRatio = height / this.displayHeight;
        // Base size covers the crop area while keeping the image's aspect ratio
        if (sourceWidthRatio < sourceHeightRatio) {
            this.baseWidth = this.displayWidth;
            this.baseHeight = height / sourceWidthRatio;
        } else {
            this.baseWidth = width / sourceHeightRatio;
            this.baseHeight = this.displayHeight;
        }
        // The outline runs clockwise from the top-left corner, and cropRect uses the same edges.
        this.cropPath.reset();
        this.cropPath.moveTo(this.offsetX, this.offsetY + this.margin);
        this.cropPath.lineTo(this.screenWidth - this.offsetX, this.offsetY + this.margin);
        this.cropPath.lineTo(this.screenWidth - this.offsetX, this.screenHeight - (this.offsetY + this.margin));
        this.cropPath.lineTo(this.offsetX, this.screenHeight - (this.offsetY + this.margin));
        this.cropPath.lineTo(this.offsetX, this.offsetY + this.margin);
        this.cropRect.set(this.offsetX, this.offsetY + this.margin, this.screenWidth - this.offsetX, this.screenHeight - (this.offsetY + this.margin));
        // Resets the zoom to 1 and centres the image in the new frame.
        scaleReply(1.0f, 1.0f);
    }
}
