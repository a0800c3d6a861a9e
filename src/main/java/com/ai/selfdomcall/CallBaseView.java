/*
 * Abstract base for a call overlay view: subclasses build the views, set name and location text,
 * wire the reply action and release their bitmaps, while this class holds what they share. The
 * constructor caches the screen size, its longer side and a dp scale. It also makes sure the
 * preferences and four icon bitmaps are loaded into static fields, so every instance reuses the
 * first ones loaded. A static paint removes colour saturation, and showSavedNotification posts a
 * notification that opens a URL through a VIEW intent.
 */
package com.ai.selfdomcall;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class CallBaseView extends FrameLayout {
    static SharedPreferences prefs;
    static Bitmap yesBitmap;
    static Bitmap noBitmap;
    static Bitmap hideBitmap;
    static Bitmap kuoBitmap;
    static Paint grayPaint;

    static {
        // Flag 1 is anti-aliasing. The zero-saturation colour matrix turns anything drawn with
        // this paint into greyscale, while dithering and bitmap filtering smooth scaled images.
        Paint paint = new Paint(1);
        grayPaint = paint;
        paint.setDither(true);
        grayPaint.setFilterBitmap(true);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0f);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
        grayPaint.setColorFilter(colorMatrixColorFilter);
    }

    Context context;
    int screenWidth;
    int screenHeight;
    int maxSide;

    /**
     * Starts at 30 and is post-incremented for each notification, so every saved-image notice gets
     * its own id and does not replace the one before it.
     */
    int notificationId = 30;
    int dpScale;
    CallInfo listener;
    boolean recording;
    boolean visible;
    boolean hasContact;
    boolean ringing;
    boolean answered;
    boolean muted;
    boolean outgoing;
    boolean hungUp;

    public abstract void connectReply();

    public abstract void initViews(boolean incoming, boolean hasContact);

    public abstract void setName(String name);

    public abstract void setLocation(String location);

    public abstract void freeBitmap();

    public CallBaseView(Context context, CallInfo callInfo) {
        super(context);
        setWillNotDraw(false);
        this.context = context;
        this.listener = callInfo;
        // Preferences are static and loaded by whichever instance is built first; later contexts
        // reuse that object.
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        }
        this.dpScale = AppUtils.getDpScale(this.context);
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = getResources().getDisplayMetrics().heightPixels;
        // maxSide is the longer screen edge, so it holds the same value in portrait and landscape.
        this.maxSide = this.screenHeight;
        if (this.screenWidth > this.screenHeight) {
            this.maxSide = this.screenWidth;
        }
        initIconBitmap(context);
    }

    public static void initIconBitmap(Context context) {
        // Only yesBitmap is checked, so all four icons are decoded together on the first call, and
        // if that one decode returns null the next call decodes all four again.
        if (yesBitmap == null) {
            // Icons are read as class-path resources of the app package rather than through
            // Resources, and decodeStream without options applies no density scaling.
            yesBitmap = BitmapFactory.decodeStream(context.getClass().getResourceAsStream("/res/drawable-hdpi/yes.png"), null, null);
            noBitmap = BitmapFactory.decodeStream(context.getClass().getResourceAsStream("/res/drawable-hdpi/no.png"), null, null);
            hideBitmap = BitmapFactory.decodeStream(context.getClass().getResourceAsStream("/res/drawable-hdpi/hide.png"), null, null);
            kuoBitmap = BitmapFactory.decodeStream(context.getClass().getResourceAsStream("/res/drawable-hdpi/kuo.png"), null, null);
        }
    }

    /**
     * The size is in raw pixels, so callers pass values they have already scaled.
     */
    public void setRealTextSize(TextView textView, float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    final void showSavedNotification(String toUrl, String toName) {
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService("notification");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(toUrl));
        // Request code 0 and no flags are used; the intent's data URL differs per image, so each
        // notification keeps its own target.
        PendingIntent activity = PendingIntent.getActivity(this.context, 0, intent, 0);
        Notification notification = new Notification();
        notification.icon = R.drawable.icon;
        notification.when = System.currentTimeMillis();
        notification.tickerText = "已收藏图片";
        // 16 is the auto-cancel flag, so tapping the notification dismisses it.
        notification.flags = 16;
        notification.setLatestEventInfo(this.context, "已收藏图片：" + toName, "点击可打开浏览器查看、下载", activity);
        notificationManager.notify(this.notificationId++, notification);
    }
}
