/*
 * Draws a row of five star bitmaps and lets the user set a rating by tapping. Both constructors
 * scale the two star images to a square whose side is height pixels. onDraw places star i at
 * (height + middlePadding) * i and fills the first value stars. A tap finds the star under the
 * touch point, stores it, redraws and notifies the registered OnChangeValueListener.
 */
package com.quanorio.tougu.module.tougu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.utils.CommonUtils;

import unnamed.StyleResources;

/**
 * 自定义五星好评控件
 * */
public class TouguStarView extends View {

    private Bitmap bitmapSelected, bitmapNormal;

    private int height, middlePadding;
    /**
     * setValue does not clamp this. A value of 5 or more fills all stars, and 0 or less fills
     * none.
     */
    private int value; // 当前值 最多为5个星

    private Paint paint;
    private Context context;
    private boolean enableTouch = true;

    public TouguStarView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Reads star size, gap, starting value and both star drawables from the styled attributes by
     * index. The fallbacks are 21dp stars, 11dp gaps, value 0 and the red and gray star drawables.
     */
    public TouguStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleResources.Styleable.tougu_star_style);
        height = typedArray.getDimensionPixelSize(1, CommonUtils.dipToPixels(context, 21));
        middlePadding = typedArray.getDimensionPixelSize(6,
                                                   CommonUtils.dipToPixels(context, 11));
        value = typedArray.getInt(3, 0);
        bitmapSelected = zoomBitmap(BitmapFactory.decodeResource(getResources(),
                                                                 typedArray.getResourceId(4,
                                                                                          R.drawable.tougu_praise_star_red)),
                                    height, height);
        bitmapNormal = zoomBitmap(BitmapFactory.decodeResource(getResources(),
                                                               typedArray.getResourceId(5,
                                                                                        R.drawable.tougu_praise_star_gray)),
                                  height, height);
        setWillNotDraw(false);
        initPaint();
    }

    private void initView() {
        height = CommonUtils.dipToPixels(context, 21);
        middlePadding = CommonUtils.dipToPixels(context, 11);
        bitmapSelected = zoomBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tougu_praise_star_red),
                                    height, height);
        bitmapNormal = zoomBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.tougu_praise_star_gray),
                                  height, height);

        value = 0;

        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < 5; i++) {
            // For example, value 3 draws stars 0, 1 and 2 as selected and stars 3 and 4 as normal.
            if (value <= i) {
                canvas.drawBitmap(bitmapNormal, (height + middlePadding) * i, 0, paint);
            } else {
                canvas.drawBitmap(bitmapSelected, (height + middlePadding) * i, 0, paint);
            }
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true); //抗锯齿
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 图像缩放
     * **/
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        // Scales the image so its shorter side matches the target, trimming x or y pixels from the
        // leading edge of the longer side only. With width equal to height, a 40 by 30 source
        // gives x = (40 - 30) / 2 = 5. It keeps the 35 by 30 region starting at x 5 and scales it
        // by 21/30 for a 21-pixel target, to about 24.5 by 21.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float x = 0.0f;
        float y = 0.0f;
        Bitmap bitmap2 = null;
        Matrix matrix = new Matrix();
        if (w > h) {
            // Integer arithmetic: the division is done before the result is assigned to the float.
            x = (w - width * h / height) / 2;
            matrix.postScale((float) height / h, (float) height / h);
        } else if (w < h) {
            y = (h - height * w / width) / 2;
            matrix.postScale((float) width / w, (float) width / w);
        } else {
            matrix.postScale((float) width / w, (float) width / w);
        }
        try {
            // Returns null when createBitmap throws.
            bitmap2 = Bitmap.createBitmap(bitmap, (int) x, (int) y, (int) (w - x), (int) (h - y), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap2;
    }

    /**
     * Does not notify the change listener; only taps do.
     */
    public void setValue(int value) {
        this.value = value;
        invalidate();//刷新重绘
    }

    /**
     * Scaled to the current height, so call setHeight first when changing both. The new bitmap
     * appears at the next redraw, which this setter does not request.
     */
    public void setBitmapSelected(int drawable) {
        this.bitmapSelected = zoomBitmap(BitmapFactory.decodeResource(getResources(), drawable), height, height);
    }

    public void setBitmapNormal(int drawable) {
        this.bitmapNormal = zoomBitmap(BitmapFactory.decodeResource(getResources(), drawable), height, height);
    }

    /**
     * Only stored. It takes effect at the next redraw and does not rescale the existing bitmaps.
     */
    public void setMiddlePadding(int middlePadding) {
        this.middlePadding = middlePadding;
    }

    /**
     * Only stored. The existing bitmaps keep the size they were scaled to until a setBitmap call
     * rescales them.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public int getValue() {
        return value;
    }

    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN && enableTouch) {
            int num = (int) (event.getX() / (height + middlePadding) + 1);
            num = num > 5 ? 5 : num;
            if (value == num) {
                flag = true;
            } else {
                value = num;
                invalidate();//刷新重绘
                if (listener != null) {
                    listener.OnChange(value);
                }
                flag = true;
            }
        } else {
            flag = super.onTouchEvent(event);
        }
        return flag;
    }

    private OnChangeValueListener listener;

    public void setOnChangeValueListener(OnChangeValueListener listener) {
        this.listener = listener;
    }

    public interface OnChangeValueListener {
        void OnChange(int value);
    }

}
