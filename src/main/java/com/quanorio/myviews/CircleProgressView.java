/*
 * Draws an animated circular counter: a grey outer circle, a track ring with a gradient progress
 * arc, a dashed inner circle, a label and the current number in the centre. startProgress starts a
 * handler loop that adds increment to startNum about every millisecond and requests a redraw at
 * each step until endNum is reached. onDraw derives progress from startNum and endNum and paints
 * the layers in a fixed order. All layers share one Paint, so each draw method resets the settings
 * it relies on. An optional ProgressListener is told when the loop starts, at each step and when
 * it ends.
 */
package com.quanorio.myviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.quanorio.tougu.utils.CommonUtils;

import unnamed.R;

/**
 * 自定义圆形进度条，可调色，可换中间的字体
 */
public class CircleProgressView extends View
{
    // 字
    private int textColor;
    private float textSize;
    private String textString;
    
    //字二
    private int numberColor;
    private float numberTextSize;

    
    // 圆环的半径
    private float innerRadius, outerRadius;
    
    // 圆环的颜色
    private int innerColor, outerColor;
    
    // 字表距离圆心的偏移量
    private float textOffset;
    
    // 画笔对象
    private Paint paint;
    
    // 渐变色环参数
    private final int[] gradientColors = new int[] {0xfff0f0f0, 0xffffaf47,
        0xfff3b15a, 0xffed7467, 0xffec5950, 0xffeb4e3b};
    
    private final float[] gradientPositions = new float[gradientColors.length];
    
    // 总进度
    private float progress ;

    
    private int paddingLeft, paddingTop;
    
    private ProgressListener progressListener ;
    
    private int startNum = 0;
    
    private int endNum = 100;
    
    private int increment = 1;
    
    /**
     * Each step reposts itself after 1 ms until startNum reaches endNum, at which point startNum
     * is clamped back to endNum and the loop stops.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if(msg.what == 1)
            {
                startNum =startNum + increment;
            } 
            postInvalidate();
            if(startNum >= endNum){
                startNum = endNum;
                if(progressListener!=null)
                {
                    progressListener.onEnd();
                }
                
            }else{
                if(progressListener != null)
                {
                    // progress is only recomputed in onDraw, so the value passed here comes from
                    // the latest draw and can lag the count that was just incremented.
                    progressListener.onProgress(progress);
                }
                
                handler.sendEmptyMessageDelayed(1, 1);
            }
            
        }
    };
    
    
    public CircleProgressView(Context context)
    {
        this(context, null);
    }
    
    public CircleProgressView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public CircleProgressView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }
    
    // 初始化属性
    private void initAttributes(Context context, AttributeSet attrs)
    {
        // 获取自定义属性和默认值
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.circle);
        
        // Attributes are read by index into R.styleable.circle, so these positions must match the
        // order of that declaration. The text sizes default to 31 and 72 px.
        textColor = mTypedArray.getColor(0, 0);
        textSize = mTypedArray.getDimension(1, 31);
        
        numberColor= mTypedArray.getColor(2, 0);
        numberTextSize= mTypedArray.getDimension(3, 72);
        textString = mTypedArray.getString(4);
        
        innerColor = mTypedArray.getColor(6, 0);
        outerColor = mTypedArray.getColor(8, 0);
        
        innerRadius = mTypedArray.getDimension(5, 0);
        outerRadius = mTypedArray.getDimension(7, 0);
        
        mTypedArray.recycle();
        
        textOffset = CommonUtils.dipToPixels(context, 5);
        
        paint = new Paint(); // 初始化画笔
        paint.setAntiAlias(true); // 抗锯齿
        paint.setStyle(Paint.Style.FILL);
        
        // The stops must rise from 0 to 1, with one entry per gradient colour.
        gradientPositions[0] = 0.0f;
        gradientPositions[1] = 0.1f;
        gradientPositions[2] = 0.25f;
        gradientPositions[3] = 0.35f;
        gradientPositions[4] = 0.5f;
        gradientPositions[5] = 1.0f;
    }
    
    public void startProgress()
    {
        if(handler.hasMessages(1))
        {
            // Clearing pending steps keeps a restart from running two loops at once. startNum is
            // not reset, so counting resumes from its current value. If it is already at endNum,
            // the first step clamps it back and onEnd fires at once.
            handler.removeMessages(1);
        }
        if(progressListener!=null)
        {
            progressListener.onStart();
        }
       
        
        handler.sendEmptyMessage(1);
        
    } 
    
    // 绘制进度圆弧
    private void drawProgressArc(float cx, float cy, Canvas canvas)
    {
        canvas.save();
        // Rotating by -90 degrees moves angle 0 from three o'clock to twelve o'clock, and the
        // gradient is drawn under the same rotation.
        canvas.rotate(-90, cx, cy); // 旋转坐标
        // 填充绘制圆环底
        float ringWidth = (outerRadius - innerRadius) / 2.0f;
        // For example, an outer radius of 100 and an inner radius of 60 give ringWidth 20. The
        // track is then drawn at radius 80 with a 10 px stroke, and rectF bounds the same
        // radius-80 circle for the arc.
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        int fillColorDef = 0xfff0f0f0;
        paint.setColor(fillColorDef);
        paint.setStrokeWidth(ringWidth / 2);
        paint.setShader(null);
        canvas.drawCircle(cx, cy, outerRadius - ringWidth, paint);
        
        RectF rectF = new RectF(cx - outerRadius + ringWidth, cy - outerRadius + ringWidth, outerRadius
            + cx - ringWidth, outerRadius + cy - ringWidth);
        
        // 使用渐变色环
        
        SweepGradient gradient = new SweepGradient(cx, cy, gradientColors, gradientPositions);
        paint.setShader(gradient);
                
        // 模糊
        BlurMaskFilter blur = ringWidth > 0 ? new BlurMaskFilter(ringWidth / 2, BlurMaskFilter.Blur.NORMAL) : null;
        // A blur is only created for a positive ring width; otherwise no mask filter is set.
        paint.setMaskFilter(blur);
        paint.setStrokeCap(Paint.Cap.ROUND); // 在进度的尽头添加一个圆形的笔头
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(ringWidth / 2);
        if (progress != 0)
        {
            // The sweep starts 4.9 degrees past the top and covers at most 353 degrees, which
            // leaves a gap at full progress. Half progress sweeps 176.5 degrees.
            canvas.drawArc(rectF, 4.9f, progress * 353, false, paint);
        }
        canvas.restore();
        // Cleared so later layers are not blurred. The shader is cleared later by
        // drawDashedCircle, and the round stroke cap stays set.
        paint.setMaskFilter(null);
    }
    
    // 绘制中间文本
    private void drawText(float cx, float cy, Canvas canvas)
    {
        paint.setTextSize(textSize);
        paint.setPathEffect(null);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        if (textString != null)
        {
            canvas.drawText(textString, cx, cy + textOffset, paint);
        }
    }

  //画中央的数字
    private void drawNumber(float cx, float cy, Canvas canvas)
    {
      paint.setTextSize(numberTextSize);
      paint.setPathEffect(null);
      paint.setColor(numberColor);
      paint.setTextAlign(Paint.Align.CENTER);
      paint.setStyle(Paint.Style.FILL);
      // The number sits 20 px above the centre, while the label sits textOffset below it.
      canvas.drawText(startNum+"", cx, cy - 20, paint);
    }

    
    // 绘制虚线圆
    private void drawDashedCircle(float cx, float cy, Canvas canvas)
    {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(innerColor);
        // Dashes of 4 px with 4 px gaps, at phase 1.
        PathEffect pathEffect = new DashPathEffect(new float[] {4, 4, 4, 4}, 1);
        paint.setPathEffect(pathEffect);
        paint.setStrokeWidth(2);
        paint.setShader(null);
        canvas.drawCircle(cx, cy, innerRadius, paint);
    }
    
    // 绘制外圈圆
    private void drawOuterCircle(float cx, float cy, Canvas canvas)
    {
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        int fillColorDef = 0xfff0f0f0;
        paint.setColor(fillColorDef);
        paint.setStrokeWidth(2);
        paint.setShader(null);
        canvas.drawCircle(cx, cy, outerRadius, paint);
        
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        // progress is a float ratio, so an endNum of 0 gives an infinite or NaN value instead of
        // an exception.
        super.onDraw(canvas);
        // 总进度
        progress = (float)startNum/(float)endNum;
        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        
        // getWidth() / 2 is integer division done before the conversion to float, so an odd width
        // of 101 puts the centre at 50.
        float cx = getWidth() / 2; // 获取圆心的x坐标
        float cy = getHeight() / 2; // 圆心的y坐标
        
        // The order matters for the shared Paint: drawDashedCircle must run after drawProgressArc
        // so that it clears the gradient shader before the text is drawn.
        drawOuterCircle(cx, cy, canvas);
        drawProgressArc(cx, cy, canvas); // 绘制进度圆弧
        drawDashedCircle(cx, cy, canvas);
        drawText(cx, cy, canvas);
        drawNumber(cx, cy, canvas);
        
    }
    
    public int getTextColor()
    {
        return textColor;
    }
    
    public void setTextColor(int textColor)
    {
        // The setters only store the value and do not invalidate, so a change shows on the next
        // redraw.
        this.textColor = textColor;
    }
    
    public float getTextSize()
    {
        return textSize;
    }
    
    public void setTextSize(float textSize)
    {
        this.textSize = textSize;
    }
    
    public String getTextString()
    {
        return textString;
    }
    
    public void setTextString(String textString)
    {
        this.textString = textString;
    }
    
    public float getInnerRadius()
    {
        return innerRadius;
    }
    
    public void setInnerRadius(int innerRadius)
    {
        this.innerRadius = innerRadius;
    }
    
    public float getOuterRadius()
    {
        return outerRadius;
    }
    
    public void setOuterRadius(int outerRadius)
    {
        this.outerRadius = outerRadius;
    }
    
    public int getInnerColor()
    {
        return innerColor;
    }
    
    public void setInnerColor(int innerColor)
    {
        this.innerColor = innerColor;
    }
    
    public int getOuterColor()
    {
        return outerColor;
    }
    
    public void setOuterColor(int outerColor)
    {
        this.outerColor = outerColor;
    }
    /**
     * 获取开始值
     *    
     * @return  startNum 
     */
    public int getStartNum()
    {
        return startNum;
    }
    /**
     * 设置开始值
     * @param startNum 
     */
    public void setStartNum(int startNum)
    {
        this.startNum = startNum;
    }

    /**
     * 获取结束值
     *    
     * @return  endNum 
     */
    public int getEndNum()
    {
        return endNum;
    }
    /**
     * 设置结束值
     * @param endNum 
     */
    public void setEndNum(int endNum)
    {
        this.endNum = endNum;
    }

    
    /**
     * 获取步长
     *    
     * @return  increment
     */
    public int getIncrement()
    {
        return increment;
    }
    /**
     * 设置步长
     * @param increment 
     */
    public void setIncrement(int increment)
    {
        this.increment = increment;
    }


    public void setProgressListener(ProgressListener progressListener){
        this.progressListener =progressListener;
    }
    
    public interface ProgressListener {
         void onEnd();

         void onProgress(float size);

         void onStart();
    }

}
