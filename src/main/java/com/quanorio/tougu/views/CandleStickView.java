/*
 * Draws one candlestick glyph scaled to the view's size. A gradient-filled body sits in the left
 * third, between a quarter and three quarters of the height. Grey lines run from the body's centre
 * up and down to a twelfth of the height from each edge, then right to the horizontal midpoint.
 * The top and bottom value strings are printed there. The colour setters redraw at once; the text
 * setters only store the strings, which `onDraw` reads on its next pass.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class CandleStickView extends View {

    private static final float DEFAULT_WAVE_RATIO = 0.5f;
    public static final int START_GREEN_COLOR = Color.parseColor("#2fc341");
    public static final int START_RED_COLOR = Color.parseColor("#da2148");

    private Paint mViewPaint;
    private Paint mLinePaint;
    private Paint mTextPaint;

    private String mTopValue = "";
    private String mBottomValue = "";

    /**
     * The gradient runs from the start colour at the body's top to the end colour at its bottom,
     * by default green to red.
     */
    private int mEndColor = START_RED_COLOR;
    private int mStartColor = START_GREEN_COLOR;

    private float mDefaultWaveRatio = 0.5f;
    private float mWaveRatio;
    
    public CandleStickView(Context context) {
        super(context);
        init();
    }

    public CandleStickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CandleStickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
        mViewPaint = new Paint();
        mViewPaint.setAntiAlias(true);
        mViewPaint.setStyle(Paint.Style.FILL);
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        // The connector lines are 1dp wide whatever the screen density.
        mLinePaint.setStrokeWidth(dp2px(1));
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.parseColor("#999999"));
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(sp2px(12));
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.parseColor("#333333"));
    }

    public void setTopValue(String mTopValue) {
        if(!this.mTopValue.equals(mTopValue)){
            this.mTopValue = mTopValue;
        }
    }

    public String getBottomValue() {
        return mBottomValue;
    }

    public void setBottomValue(String mBottomValue) {
        if(!this.mBottomValue.equals(mBottomValue)){
            this.mBottomValue = mBottomValue;
        }
    }
    
    public String getTopValue() {
        return mTopValue;
    }

    public float getWaveRatio() {
        return mWaveRatio;
    }

    public void setWaveRatio(float mWaveRatio) {
        if (this.mWaveRatio != mWaveRatio) {
            this.mWaveRatio = mWaveRatio;
            invalidate();
        }
    }

    /**
     * The colour put on the paint here is overridden by the shader `onDraw` installs; only the
     * field feeding the gradient affects the body.
     */
    public void setEndColor(int mEndColor) {
        this.mEndColor = mEndColor;
        mViewPaint.setColor(mEndColor);
        invalidate();
    }
    
    public void setStartColor(int mStartColor) {
        this.mStartColor = mStartColor;
        mViewPaint.setColor(mStartColor);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        float width = getWidth();
        float height = getHeight();
        // With width 240 and height 120 px, the gradient runs along x=50 from y=30 to y=90. The
        // body spans x 20..80 and y 30..90, so x=50 is its centre. The lines go
        // (50,30)→(50,10)→(120,10) and (50,90)→(50,110)→(120,110). The gradient ends exactly at
        // the body's edges, so the mirror tile mode never repeats inside it.
        Shader mShader = new LinearGradient(5 * width / 24, height / 4,
                5 * width / 24, 3 * (height / 4), mStartColor, mEndColor, Shader.TileMode.MIRROR);
        mViewPaint.setShader(mShader);
        canvas.drawRect(width / 12, height / 4, getWidth() / 3.0f, 3 * (getHeight() / 4.0f), mViewPaint);
        canvas.drawLines(new float[] {5 * width / 24 , height / 4, 5 * width / 24, height/12,
                    5 * width / 24, height/12, width/2, height/12}, mLinePaint);
        canvas.drawLines(new float[] {5 * width / 24 , 3*(height/4), 5 * width / 24, 11*(height/12),
                    5 * width / 24, 11 * (height/12), width/2, 11 * (height/12)}, mLinePaint);
        // The text starts at the midpoint with the default left alignment. Its baseline sits half
        // of 10dp below the line end, so 12sp text lines up roughly level with the line.
        canvas.drawText(mTopValue, width / 2, (height/12) + dp2px(10) / 2.0f, mTextPaint);
        canvas.drawText(mBottomValue, width / 2, (11 * (height/12)) + dp2px(10) / 2.0f, mTextPaint);
    }

    private int sp2px(int spVal) {
        // Adding 0.5 before truncating rounds to the nearest pixel: with a scaled density of 2.75,
        // 1sp gives 3.25 and becomes 3.
        return (int) (getContext().getResources().getDisplayMetrics().scaledDensity * spVal + 0.5f);
    }

    private int dp2px(int dpVal) {
        return (int) (getContext().getResources().getDisplayMetrics().density * dpVal + 0.5f);
    }
}
