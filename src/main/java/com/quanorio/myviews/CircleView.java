/*
 * A TextView that paints a filled circle behind its text, in the colour from the circleView
 * attribute or grey by default.
 */
package com.quanorio.myviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.R;

public class CircleView extends TextView
{
    
    //颜色
    private int circleColor = Color.GRAY;

    private Paint paint;
    
    private int width;
    
    
    public CircleView(Context context)
    {
        super(context);
        init();
    }
    
    /**
     * 设置颜色
     *    
     * @param circleColor 
     */
    public void setCircleColor(int circleColor){
        // Only stores the colour. onDraw re-applies it to the paint each time, so the change shows
        // on the next redraw.
        this.circleColor = circleColor;
    }

    
    public CircleView(Context context,AttributeSet attrs)
    {
        super(context,attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.circleView);
        this.circleColor = typedArray.getColor(0, Color.GRAY);
        init();
    }
    
  
    private void init()
    {
        initPaint();
    }

    

    /**
     * 初始化paint
     */
    private void initPaint()
    {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.FILL);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        width = getMeasuredWidth();
        paint.setColor(circleColor);
        // The diameter is the measured width and the circle is centred at (width/2, width/2), so
        // the height is ignored; in a 40 by 60 view the circle fills the top 40 px. It is drawn
        // before super.onDraw so the text lies on top.
        canvas.drawCircle(width / 2, width / 2, width / 2, paint);
        super.onDraw(canvas);
    }
    
}
