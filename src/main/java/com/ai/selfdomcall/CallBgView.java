package com.ai.selfdomcall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Background of the call screen: draws the given picture stretched over the whole view, and
 * nothing when it has none.
 */
public class CallBgView extends View {
	Bitmap bgBitmap;
	Paint paint;
	Rect viewRect = new Rect();

	public CallBgView(Context context) {
		super(context);
	}

	public CallBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Until this runs, paint is null and the picture is drawn with the default paint, without
	 * filtering.
	 */
	void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}

	void setBgBitmap(Bitmap bitmap) {
		bgBitmap = bitmap;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bgBitmap != null) {
			viewRect.set(0, 0, getWidth(), getHeight());
			// A null source rectangle means the whole picture, stretched to the view without
			// keeping its aspect.
			canvas.drawBitmap(bgBitmap, null, viewRect, paint);
		}
	}
}
