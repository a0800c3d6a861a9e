/*
 * Draws a 200 dp high, screen-wide window onto the bundled bg1.jpg and slides that window up and
 * down the image one pixel per frame. init must run before drawing, to load the bitmap and size
 * the window. setAnimAble starts or stops a 20 ms invalidate loop, and freeBitmap recycles the
 * image, after which onDraw draws transparent.
 */
package com.ai.selfdomcall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class FloatImage extends  View  { 
	public FloatImage(Context context) { 
		super(context); 
	} 
	 
	public FloatImage(Context context, AttributeSet attrs) { 
		super(context, attrs); 
	} 
	
	private final Handler handler = new Handler();
	
	boolean isUp;
	PaintFlagsDrawFilter paintFLag=new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	Bitmap bgBitmap;	 
	int viewWidth, viewHeight;	//view的尺寸
	int bitWidth,bitHeight;	//图片尺寸
	Rect viewRect,bitRect;
	int top;
	int scaleHeight;
	float density;
	static final int HEIGHT=200;
	
	boolean animAble;
	
	private final Runnable drawThread = new Runnable() {
		public void run() {
			if(animAble)
			{
				invalidate();
				// Reposts itself only while animAble holds, so setAnimAble(false) ends the loop.
				handler.postDelayed(drawThread, 20);
			}
		}
	};
	
	void init()
	{
	    density = this.getResources().getDisplayMetrics().density;
	    viewWidth=this.getResources().getDisplayMetrics().widthPixels;
    	viewHeight=(int)((float)HEIGHT*density);
	    viewRect=new Rect(0,0,viewWidth,viewHeight);
	    BitmapFactory.Options opts=new BitmapFactory.Options();
	    opts.inTargetDensity = (new TypedValue()).density; 
	    bgBitmap=AppUtils.decodeResource(this.getClass(), "/res/drawable/bg1.jpg", opts);
        
        bitWidth=bgBitmap.getWidth();
        bitHeight=bgBitmap.getHeight();
        
        float factor=(float)bitWidth*1.0f/viewWidth;
        // Source height with the view's aspect ratio; e.g. a 720 px wide image on a 480 px screen
        // at density 1.5 gives viewHeight 300, factor 1.5 and scaleHeight 450.
        scaleHeight=(int)((float)viewHeight*factor);
        bitRect=new Rect(0,0,bitWidth,scaleHeight);
	}
	
	void setAnimAble(boolean able)
	{
		animAble=able;
		if(animAble)
			handler.postDelayed(drawThread, 20);
		else
			handler.removeCallbacks(drawThread);
	}
	
	void freeBitmap()
	{
		if(bgBitmap!=null)
		{
			bgBitmap.recycle();
			bgBitmap=null;
		}
	}
	
	 @Override 
	 protected void onDraw(Canvas canvas) { 
		 super.onDraw(canvas); 
		 
		 if(bgBitmap!=null)
		 {
			 if(isUp)
			 {
				 top++;
				 // The window is clamped at the image's bottom or top edge, and the direction
				 // reverses there.
				 if(top+scaleHeight>bitHeight)
				 {
					 top=bitHeight-scaleHeight;
					isUp=false;
				 }
			 }
			 else
			 {
				 top--;
				 if(top<0)
				 {
					 top=0;
					 isUp=true;
				 }
			 }
			 bitRect.set(0, top, bitWidth, top+scaleHeight);
	         canvas.setDrawFilter(paintFLag);
	         canvas.drawBitmap(bgBitmap, bitRect, viewRect, null); 
		 }
		 else
			 canvas.drawColor(Color.TRANSPARENT);
	 } 

}
