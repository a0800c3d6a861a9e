/*
 * Vertical index bar listing "#" and A to Z, drawn in equal cells below a 10-pixel top offset.
 * Touches map their y position to a cell and ask the listener whether to accept that letter, and
 * only an accepted letter becomes highlighted. Cell height, highlight size and text size are
 * derived in onSizeChanged from the view size. selectIndex lets outside code move the highlight,
 * but it is ignored while a finger is down, so the touch keeps control.
 */
package com.ai.selfdomcall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ContactLetterView extends View {
    static String[] letters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    LetterChangeListener listener;
    float viewWidth;
    float viewHeight;
    float cellHeight;
    float cellRadius;
    float textBaseline;
    /**
     * -1 means no letter is highlighted.
     */
    int selectedIndex = -1;
    /**
     * True from a down event until an up or cancel; while set, selectIndex does nothing.
     */
    boolean touching;
    Paint paint = new Paint();
    int selectedColor = getResources().getColor(R.color.main);

    public ContactLetterView(Context context) {
        super(context);
    }

    public ContactLetterView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ContactLetterView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * postInvalidate is used, so this may be called from a thread other than the UI thread.
     */
    final void selectIndex(int index) {
        if (!this.touching && this.selectedIndex != index) {
            this.selectedIndex = index;
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        float y = motionEvent.getY();
        // Maps touch y to a cell, e.g. height 280 and y 110 gives (100/270)*27 = 10, the letter
        // "J"; values outside 0..26 are ignored below.
        int index = (int) (((y - 10.0f) / (getHeight() - 10.0f)) * letters.length);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.touching = true;
                // The index is committed only when it changed, lies in range and the listener
                // returns true. For example y 290 on a 280-high view gives 28 and is skipped, as
                // is a y of 0, which gives -1.
                if (this.selectedIndex != index && this.listener != null && index >= 0 && index < letters.length && this.listener.onTouchingLetterChanged(letters[index])) {
                    this.selectedIndex = index;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger keeps the current highlight and only re-enables selectIndex.
                this.touching = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.selectedIndex != index && this.listener != null && index >= 0 && index < letters.length && this.listener.onTouchingLetterChanged(letters[index])) {
                    this.selectedIndex = index;
                    invalidate();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < letters.length; i++) {
            if (i == this.selectedIndex) {
                this.paint.setColor(this.selectedColor);
                // The circle is centred in cell i, and its radius is half the smaller of view
                // width and cell height, so it fits inside the cell.
                canvas.drawCircle(this.viewWidth / 2.0f, (this.cellHeight * i) + (this.cellHeight / 2.0f) + 10.0f, this.cellRadius / 2.0f, this.paint);
                // The selected letter is drawn in white over the coloured circle; other letters
                // are drawn in grey.
                this.paint.setColor(Color.WHITE);
            } else {
                this.paint.setColor(0xff7a7a7a);
            }
            float x = (this.viewWidth / 2.0f) - (this.paint.measureText(letters[i]) / 2.0f);
            // Centres a text block of height textBaseline in the cell. With cellHeight 20 and
            // textBaseline 12, the baseline lands (20-12)/2 + 12 = 16 pixels below the cell top,
            // plus the 10-pixel offset.
            float y = (this.cellHeight * i) + ((this.cellHeight - this.textBaseline) / 2.0f) + this.textBaseline + 10.0f;
            canvas.drawText(letters[i], x, y, this.paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.viewWidth = w;
        this.viewHeight = h;
        // The 10 pixels reserved at the top match the offset used in drawing and in touch mapping;
        // for example a height of 280 gives cells of 270/27 = 10 pixels.
        this.cellHeight = (this.viewHeight - 10.0f) / letters.length;
        this.cellRadius = this.viewWidth;
        if (this.cellRadius > this.cellHeight) {
            this.cellRadius = this.cellHeight;
        }
        this.paint.setAntiAlias(true);
        this.paint.setTextSize((this.cellHeight * 2.0f) / 3.0f);
        Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
        // ascent is negative, so this is descent plus the ascent's size divided by 1.8, rounded
        // up. It estimates the visible letter height used to centre the text.
        this.textBaseline = (float) Math.ceil(fontMetrics.descent - (fontMetrics.ascent / 1.8f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }

    public void setOnTouchingLetterChangedListener(LetterChangeListener letterChangeListener) {
        this.listener = letterChangeListener;
    }
}
