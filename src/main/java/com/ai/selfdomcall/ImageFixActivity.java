package com.ai.selfdomcall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

/**
 * Picks an image, lets the user pan and zoom it inside a frame of the requested size and saves it
 * under saveFileName.
 */
public class ImageFixActivity extends Activity {
    TextView sureText;
    TextView topButtonText;
    TextView slideTitle;
    TextView slider;
    TextView infoText;
    ImageView backButton;
    ImageFixView imageView;
    RelativeLayout panel;
    LinearLayout sureButtonLayout;
    ImageTouchListener touchListener;
    float scale;
    float sliderRange;
    Bitmap bitmap;
    int mode;
    int screenWidth;
    int screenHeight;
    float density;
    String saveFileName;
    int cutWidth;
    int cutHeight;
    boolean finishing;
    SaveTask saveTask;
    boolean zoomMode;
    Handler handler;
    int imageOutWidth;
    int imageOutHeight;

    public ImageFixActivity() {
        this.zoomMode = true;
        this.scale = 0.0f;
        this.touchListener = new ImageTouchListener(this);
        this.handler = new ImageHandler(this);
    }

    // Returns 1 when loaded, -1 for an invalid image and 0 on failure.
    private int loadImage(Uri uri) {
        int i = 0;
        try {
            float f = 4.0f;
            InputStream openInputStream = ImageFixActivity.this.getContentResolver().openInputStream(uri);
            int i2 = ImageFixActivity.this.getResources().getDisplayMetrics().widthPixels;
            int i3 = ImageFixActivity.this.getResources().getDisplayMetrics().heightPixels;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(openInputStream, null, options);
            openInputStream.close();
            ImageFixActivity.this.imageOutWidth = options.outWidth;
            ImageFixActivity.this.imageOutHeight = options.outHeight;
            float f2 = (((float) options.outWidth) * 1.0f) / ((float) i2);
            float f3 = (((float) options.outHeight) * 1.0f) / ((float) i3);
            // A zero or negative ratio means the bounds decode found no image, so -1 is returned.
            if (!(f2 <= 0.0f) && !(f3 <= 0.0f)) {
                // Pick a sample size from how much larger than the screen the image is
                if (f3 > 1.5f && f2 > 1.5f) {
                    if (!(f3 > f2)) {
                        f3 = f2;
                    }
                    if (f3 > 6.0f) {
                        f = 8.0f;
                    } else if (!(f3 > 3.0f)) {
                        f = 2.0f;
                    }
                } else if (f3 > 1.7f) {
                    if (!(f2 > 1.3f)) {
                        if (f3 > 3.0f) {
                            f = 2.0f;
                        } else {
                            f = 1.0f;
                        }
                    } else if (!(f3 > 4.0f)) {
                        f = 2.0f;
                    }
                } else if (!(f2 > 1.7f)) {
                    f = 1.0f;
                } else if (!(f3 > 1.2f)) {
                    if (f2 > 3.0f) {
                        f = 2.0f;
                    } else {
                        f = 1.0f;
                    }
                } else if (!(f2 > 4.0f)) {
                    f = 2.0f;
                }
                // A factor of 1 leaves inSampleSize at its default, which decodes at full size.
                if (f >= 2.0f) {
                    options.inSampleSize = (int) f;
                }
                options.inJustDecodeBounds = false;
                options.inTargetDensity = new TypedValue().density;
                openInputStream = ImageFixActivity.this.getContentResolver().openInputStream(uri);
                ImageFixActivity.this.bitmap = BitmapFactory.decodeStream(openInputStream, null, options);
                openInputStream.close();
                if (ImageFixActivity.this.bitmap != null) {
                    i = 1;
                }
            } else {
                i = -1;
            }
        } catch (Exception e) {
        }
        return i;
    }

    final void updateSlider() {
        int i;
        if (this.zoomMode) {
            i = 100;
        } else {
            i = 50;
        }
        // The slider value is rounded to whole steps, 100 for zoom and 50 for blur; scale 0.237 in
        // zoom mode becomes 24 and is stored back as 0.24.
        int round = Math.round(((int) (this.scale * ((float) i) * 100.0f)) / 100.0f);
        this.scale = (((float) round) * 1.0f) / ((float) i);
        // Step 0 shows the mode name in place of a number.
        if (round == 0) {
            if (this.zoomMode) {
                this.slideTitle.setText("缩放");
            } else {
                this.slideTitle.setText("模糊");
            }
        } else {
            this.slideTitle.setText(new StringBuilder().append(round).toString());
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.slider.getLayoutParams();
        // The handle sits 66dp from the left plus its share of sliderRange.
        layoutParams.leftMargin = (int) ((66.0f * this.density) + (this.sliderRange * this.scale));
        this.slider.setLayoutParams(layoutParams);
        ((RelativeLayout) this.slider.getParent()).postInvalidate();
    }

    final void finishWithResult(int resultCode) {
        // The guard lets only the first call set a result and finish.
        if (!this.finishing) {
            this.finishing = true;
            setResult(resultCode, null);
            finish();
        }
    }

    final void updateTopText() {
        if (this.imageView.highlight) {
            this.topButtonText.setText("白框");
        } else {
            this.topButtonText.setText("红框");
        }
    }

    final void startSave(int type) {
        // A save already in progress blocks further saves.
        if (this.saveTask == null) {
            AppUtils.showToast(getApplicationContext(), "保存中");
            this.saveTask = new SaveTask(this, type);
            this.saveTask.start();
        }
    }

    final void invalidateImage() {
        this.imageView.invalidate();
    }

    final void save() {
        startSave(0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key press is handled; other key events are not dispatched
        if (event.getAction() != 0 || event.getKeyCode() != 4) {
            return false;
        }
        // Back is ignored while a save is running, so the task can finish.
        if (this.saveTask == null) {
            finishWithResult(0);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1) {
            int flags = 1024;
            // 1024 switches the window to full screen before the image is shown.
            getWindow().setFlags(1024, flags);
            int i = loadImage(data.getData());
            if (i > 0) {
                this.imageView.setSource(this.bitmap);
                this.imageView.setDesSize(this.cutWidth, this.cutHeight);
                this.panel.setVisibility(0);
                // mode is set to 0 just above, so only the crop branch runs here.
                this.mode = 0;
                if (this.mode == 0) {
                    this.infoText.setText("裁剪区域");
                    this.sureText.setText("裁剪");
                } else {
                    this.imageView.showBlurResult();
                    this.imageView.invalidate();
                    this.zoomMode = false;
                    this.scale = 0.1f;
                    updateSlider();
                    this.infoText.setText("模糊效果");
                    this.sureText.setText("保存");
                }
            } else {
                if (i == -1) {
                    AppUtils.showToast(getApplicationContext(), "请选择图片");
                } else if (i == 0) {
                    AppUtils.showToast(getApplicationContext(), "获取失败");
                }
                finishWithResult(0);
            }
        } else {
            finishWithResult(0);
        }
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.image_fix);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(67108864);
        }
        this.density = getResources().getDisplayMetrics().density;
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = getResources().getDisplayMetrics().heightPixels;
        this.imageView = (ImageFixView) findViewById(R.id.image_bg);
        this.panel = (RelativeLayout) findViewById(R.id.image_fix);
        this.panel.setVisibility(8);
        this.infoText = (TextView) findViewById(R.id.image_info);
        this.sureButtonLayout = (LinearLayout) findViewById(R.id.image_sure_btn);
        this.sureText = (TextView) findViewById(R.id.image_sure);
        this.backButton = (ImageView) findViewById(R.id.image_back);
        this.sureText.setOnClickListener(this.touchListener);
        this.backButton.setOnClickListener(this.touchListener);
        this.infoText.setOnClickListener(this.touchListener);
        this.topButtonText = (TextView) findViewById(R.id.image_top_btn);
        this.topButtonText.setOnClickListener(this.touchListener);
        this.topButtonText.setVisibility(0);
        updateTopText();
        // The track is the screen width minus 66dp left, 20dp right and 30dp for the handle.
        this.sliderRange = (((float) this.screenWidth) - (66.0f * this.density)) - (20.0f * this.density);
        this.sliderRange -= 30.0f * this.density;
        this.slideTitle = (TextView) findViewById(R.id.image_slide_title);
        this.slider = (TextView) findViewById(R.id.image_slide);
        this.slider.setOnTouchListener(new SliderTouchListener2(this));
        updateSlider();
        Intent intent = getIntent();
        if (intent != null) {
            this.saveFileName = intent.getStringExtra("saveFileName");
            boolean hasFileName = this.saveFileName != null && this.saveFileName.length() != 0;
            this.cutWidth = intent.getIntExtra("cutImageWidth", 0);
            this.cutHeight = intent.getIntExtra("cutImageHeight", 0);
            // Without a file name and positive crop sizes there is nothing to produce, so the
            // activity closes.
            if (!hasFileName || this.cutWidth <= 0 || this.cutHeight <= 0) {
                finish();
            } else {
                Intent pickIntent = new Intent();
                pickIntent.setType("image/*");
                pickIntent.setAction("android.intent.action.GET_CONTENT");
                startActivityForResult(pickIntent, 1);
                AppUtils.showToast((Context) this, "选择图片进行裁剪");
            }
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        this.imageView.recycleBitmaps();
    }
}
