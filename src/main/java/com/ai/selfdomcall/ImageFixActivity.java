/*
 * Lets the user pick an image and crop it to a fixed pixel size for saving. The launching intent
 * must carry a non-empty saveFileName and a positive cutImageWidth and cutImageHeight, or the
 * activity finishes at once; otherwise it opens the system image picker. A returned picture is
 * decoded at a reduced sample size and handed to ImageFixView with the target size, and then the
 * control panel is shown. Clicks go to an ImageTouchListener and slider touches to a
 * SliderTouchListener2, both built around this activity. scale and zoomMode hold the slider state,
 * and saveTask keeps a second save from starting.
 */
package com.ai.selfdomcall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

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
    /**
     * Slider position as a fraction of the track, snapped by updateSlider to steps of 1/100 in
     * zoom mode or 1/50 otherwise.
     */
    float scale;
    float sliderRange;
    Bitmap bitmap;
    int mode;
    int screenWidth;
    int screenHeight;
    float density;
    String saveFileName;
    /**
     * Target output size in pixels, read from the intent and passed to the view's setDesSize.
     */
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
        int result = 0;
        try {
            // 4 is kept whenever no branch below changes it.
            float sampleSize = 4.0f;
            InputStream input = getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The first pass reads only the dimensions. The stream is closed and reopened for the
            // real decode because this read has used it up.
            BitmapFactory.decodeStream(input, null, options);
            input.close();
            this.imageOutWidth = options.outWidth;
            this.imageOutHeight = options.outHeight;
            float widthRatio = (float) options.outWidth / this.screenWidth;
            float heightRatio = (float) options.outHeight / this.screenHeight;
            // Both ratios are positive only when the bounds pass found a width and a height;
            // BitmapFactory reports -1 for a stream it cannot decode.
            if (widthRatio > 0.0f && heightRatio > 0.0f) {
                // Pick a sample size from how much larger than the screen the image is
                if (heightRatio > 1.5f && widthRatio > 1.5f) {
                    // When both sides exceed 1.5 screens, the larger ratio decides: above 6 gives
                    // 8, up to 3 gives 2, and anything between keeps 4. For example 4000x3000 on a
                    // 1080x1920 screen has ratios 3.70 and 1.56, so 4 is used.
                    if (heightRatio <= widthRatio) {
                        heightRatio = widthRatio;
                    }
                    if (heightRatio > 6.0f) {
                        sampleSize = 8.0f;
                    } else if (heightRatio <= 3.0f) {
                        sampleSize = 2.0f;
                    }
                } else if (heightRatio > 1.7f) {
                    // Only the height is well over the screen here. A narrow image, with a width
                    // ratio up to 1.3, gets 1, or 2 if the height ratio is above 3. A wider one
                    // gets 2 up to a height ratio of 4, and 4 beyond that.
                    if (widthRatio <= 1.3f) {
                        if (heightRatio > 3.0f) {
                            sampleSize = 2.0f;
                        } else {
                            sampleSize = 1.0f;
                        }
                    } else if (heightRatio <= 4.0f) {
                        sampleSize = 2.0f;
                    }
                } else if (widthRatio <= 1.7f) {
                    // Neither ratio exceeds 1.7 at this point, so the image is decoded at full
                    // size; for example 1600x2400 on 1080x1920 gives 1.48 and 1.25.
                    sampleSize = 1.0f;
                } else if (heightRatio <= 1.2f) {
                    // Only the width is large here, which mirrors the tall case with 1.2 as the
                    // height limit: a width ratio above 3 gives 2, otherwise 1.
                    if (widthRatio > 3.0f) {
                        sampleSize = 2.0f;
                    } else {
                        sampleSize = 1.0f;
                    }
                } else if (widthRatio <= 4.0f) {
                    sampleSize = 2.0f;
                }
                // A size of 1 leaves inSampleSize unset, which decodes at full resolution.
                if (sampleSize >= 2.0f) {
                    options.inSampleSize = (int) sampleSize;
                }
                options.inJustDecodeBounds = false;
                options.inTargetDensity = new TypedValue().density;
                input = getContentResolver().openInputStream(uri);
                this.bitmap = BitmapFactory.decodeStream(input, null, options);
                input.close();
                // A null bitmap after a valid bounds pass leaves the result at 0, which is
                // reported as a failure.
                if (this.bitmap != null) {
                    result = 1;
                }
            } else {
                result = -1;
            }
        } catch (Exception e) {
        }
        return result;
    }

    final void updateSlider() {
        int steps;
        if (this.zoomMode) {
            steps = 100;
        } else {
            steps = 50;
        }
        // Truncates to two decimals and rounds to the nearest step. In zoom mode 0.237 gives 23.7,
        // rounded to 24, so scale becomes 0.24 and the title shows 24.
        int round = Math.round(((int) (this.scale * steps * 100.0f)) / 100.0f);
        this.scale = (float) round / steps;
        // At step 0 the title shows the mode's label instead of a number.
        if (round == 0) {
            if (this.zoomMode) {
                this.slideTitle.setText("缩放");
            } else {
                this.slideTitle.setText("模糊");
            }
        } else {
            this.slideTitle.setText(String.valueOf(round));
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.slider.getLayoutParams();
        // The left margin moves the slider along the track from 66dp. At density 2 with an
        // 848-pixel track, scale 0.5 puts it at 132 + 424 = 556 pixels.
        layoutParams.leftMargin = (int) ((66.0f * this.density) + (this.sliderRange * this.scale));
        this.slider.setLayoutParams(layoutParams);
        ((RelativeLayout) this.slider.getParent()).postInvalidate();
    }

    final void finishWithResult(int resultCode) {
        // Prevents a second setResult and finish, for example a back press after a failed load has
        // already finished the activity.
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

    /**
     * While saveTask is non-null, further calls do nothing.
     */
    final void startSave(int type) {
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
        if (event.getAction() != KeyEvent.ACTION_DOWN || event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // While a save is running, the back press is consumed without finishing.
        if (this.saveTask == null) {
            finishWithResult(0);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The window switches to full screen before the image is shown.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            int result = loadImage(data.getData());
            if (result > 0) {
                // setSource must come before setDesSize, because setDesSize reads the source
                // bitmap's size and the area that setSource computes.
                this.imageView.setSource(this.bitmap);
                this.imageView.setDesSize(this.cutWidth, this.cutHeight);
                this.panel.setVisibility(View.VISIBLE);
                // Mode 0 is the crop step: the info label names the crop area and the confirm
                // button reads "crop".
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
                // Each failure shows its own toast before finishing with result 0.
                if (result == -1) {
                    AppUtils.showToast(getApplicationContext(), "请选择图片");
                } else if (result == 0) {
                    AppUtils.showToast(getApplicationContext(), "获取失败");
                }
                finishWithResult(0);
            }
        } else {
            // A cancelled picker also finishes with result 0.
            finishWithResult(0);
        }
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.image_fix);
        // The translucent status bar flag exists from API 19; older versions skip it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        this.density = getResources().getDisplayMetrics().density;
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = getResources().getDisplayMetrics().heightPixels;
        this.imageView = (ImageFixView) findViewById(R.id.image_bg);
        this.panel = (RelativeLayout) findViewById(R.id.image_fix);
        // The control panel stays hidden until an image has loaded.
        this.panel.setVisibility(View.GONE);
        this.infoText = (TextView) findViewById(R.id.image_info);
        this.sureButtonLayout = (LinearLayout) findViewById(R.id.image_sure_btn);
        this.sureText = (TextView) findViewById(R.id.image_sure);
        this.backButton = (ImageView) findViewById(R.id.image_back);
        this.sureText.setOnClickListener(this.touchListener);
        this.backButton.setOnClickListener(this.touchListener);
        this.infoText.setOnClickListener(this.touchListener);
        this.topButtonText = (TextView) findViewById(R.id.image_top_btn);
        this.topButtonText.setOnClickListener(this.touchListener);
        this.topButtonText.setVisibility(View.VISIBLE);
        updateTopText();
        // The track is the screen width less 66dp on the left and 50dp in total on the right; for
        // example 1080 - 132 - 100 = 848 at density 2.
        this.sliderRange = this.screenWidth - 66.0f * this.density - 20.0f * this.density;
        this.sliderRange -= 30.0f * this.density;
        this.slideTitle = (TextView) findViewById(R.id.image_slide_title);
        this.slider = (TextView) findViewById(R.id.image_slide);
        this.slider.setOnTouchListener(new SliderTouchListener2(this));
        // With scale 0 this puts the slider at the start of the track and shows the zoom label.
        updateSlider();
        Intent intent = getIntent();
        if (intent != null) {
            this.saveFileName = intent.getStringExtra("saveFileName");
            boolean hasFileName = this.saveFileName != null && this.saveFileName.length() != 0;
            this.cutWidth = intent.getIntExtra("cutImageWidth", 0);
            this.cutHeight = intent.getIntExtra("cutImageHeight", 0);
            // A missing file name or a non-positive target size ends the activity before anything
            // is picked.
            if (!hasFileName || this.cutWidth <= 0 || this.cutHeight <= 0) {
                finish();
            } else {
                Intent pickIntent = new Intent();
                pickIntent.setType("image/*");
                pickIntent.setAction("android.intent.action.GET_CONTENT");
                // Request code 1; the picked image arrives in onActivityResult.
                startActivityForResult(pickIntent, 1);
                AppUtils.showToast(this, "选择图片进行裁剪");
            }
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view's source is this same bitmap, so it is recycled here, while the view releases
        // only its own preview and output bitmaps.
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        this.imageView.recycleBitmaps();
    }
}
