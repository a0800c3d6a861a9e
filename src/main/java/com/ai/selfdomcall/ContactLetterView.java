package com.ai.selfdomcall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A–Z index bar with "#" first; a 10-pixel top offset is used both in drawing and in
 * hit-testing.
 */
public class ContactLetterView extends View {
    static String[] letters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    LetterChangeListener listener;
    float viewWidth;
    float viewHeight;
    float cellHeight;
    float cellRadius;
    float textBaseline;
    int selectedIndex = -1;
    boolean touching;
    Paint paint = new Paint();
    int selectedColor = getResources().getColor(R.color.main);

    public ContactLetterView(Context context) {
        super(context);
    }

    public ContactLetterView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ContactLetterView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Selection from outside is ignored while the finger is down, so scrolling a list cannot fight
     * the user's touch.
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
        int i = this.selectedIndex;
        LetterChangeListener letterChangeListener = this.listener;
        // Maps touch y to a cell, e.g. height 280 and y 110 gives (100/270)*27 = 10, the letter
        // "J"; values outside 0..26 are ignored below.
        int height = (int) (((y - 10.0f) / (((float) getHeight()) - 10.0f)) * ((float) letters.length));
        switch (action) {
            case 0:
                this.touching = true;
                // The letter is selected only when the listener accepts it by returning true.
                if (i != height && letterChangeListener != null && height >= 0 && height < letters.length && letterChangeListener.onTouchingLetterChanged(letters[height])) {
                    this.selectedIndex = height;
                    invalidate();
                }
                break;
            case 1:
            case 3:
                this.touching = false;
                break;
            case 2:
                if (i != height && letterChangeListener != null && height >= 0 && height < letters.length && letterChangeListener.onTouchingLetterChanged(letters[height])) {
                    this.selectedIndex = height;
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
                canvas.drawCircle(this.viewWidth / 2.0f, (this.cellHeight * ((float) i)) + (this.cellHeight / 2.0f) + 10.0f, this.cellRadius / 2.0f, this.paint);
                this.paint.setColor(-1);
            } else {
                this.paint.setColor(-8750470);
            }
            float measureText = (this.viewWidth / 2.0f) - (this.paint.measureText(letters[i]) / 2.0f);
            float f = (this.cellHeight * ((float) i)) + ((this.cellHeight - this.textBaseline) / 2.0f) + this.textBaseline + 10.0f;
            canvas.drawText(letters[i], measureText, f, this.paint);
        }
    }

    @Override
    protected void onSizeChanged(int i, int i2, int i3, int i4) {
        this.viewWidth = (float) i;
        this.viewHeight = (float) i2;
        this.cellHeight = (this.viewHeight - 10.0f) / ((float) letters.length);
        // The highlight circle uses the smaller of view width and cell height, and onDraw halves
        // it.
        this.cellRadius = this.viewWidth;
        if (this.cellRadius > this.cellHeight) {
            this.cellRadius = this.cellHeight;
        }
        this.paint.setAntiAlias(true);
        this.paint.setTextSize((this.cellHeight * 2.0f) / 3.0f);
        Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
        // The baseline is derived from the font metrics so the letter sits roughly centred in its
        // cell.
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
