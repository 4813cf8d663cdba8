/*
 * Draws an animated bar chart of fund inflows and outflows: a centered title, a legend row, a
 * horizontal axis, then one bar per item. Bars rise above the axis for positive values and hang
 * below it for zero or negative ones. setData scales every value against the largest absolute
 * value, picks the display unit, then starts or skips the animation. onSizeChanged runs
 * layoutChart to size the bar slots, and onDraw runs drawChart. A ValueAnimator moves animFraction
 * from 0 to 1 over 2000 ms, and drawChart keeps calling postInvalidate until it reaches 1, so bar
 * heights and value labels grow frame by frame.
 */
package com.quanorio.myviews;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.quanorio.tougu.utils.DensityUtil;

import java.util.List;

import unnamed.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Histogram extends View {

    //标题文字大小
    private int titleTextSize;
    //标注文字大小
    private int legendTextSize;
    //数值文字大小
    private int valueTextSize;
    //名称文字大小
    private int labelTextSize;
    //边距
    private int padding;
    //标题和图例的间距
    private final int topGap = DensityUtil.dp2px(getContext(), 10);
    //柱状图和文字的间距
    private final int labelGap = DensityUtil.dp2px(getContext(), 8);
    //文字和标注的间距
    private final int legendGap = DensityUtil.dp2px(getContext(), 6);

    //上涨色
    private final int upColor = 0xFFFB4F54;
    //下跌色
    private final int downColor = 0xFF2ECC70;
    //轴色
    private final int axisColor = 0xff878C92;
    //标题颜色
    private final int titleColor = 0xff333333;
    //文字颜色
    private final int textColor = 0xff878C92;
    //线条颜色
    private final int lineColor = 0xff878C92;
    //图的宽度
    private int viewWidth;
    //图的高度
    private int viewHeight;
    //柱状图的高度
    private int barMaxHeight = 0;
    //柱子的宽度
    private int barWidth = 0;
    //柱子的间距
    private int barSpacing = 0;

    /**
     * One Paint is shared by every drawing step, so each step sets its own color, alignment and
     * text size before drawing rather than relying on the previous step.
     */
    private Paint paint;
    /**
     * Held by reference; setData writes ratio and formattedValue into these same items, and
     * drawChart places them left to right, one layout slot each, with five slots across the width.
     */
    private List<BarItem2> dataList;

    //动画
    private ValueAnimator animator;
    /**
     * Runs from 0 to 1; drawChart multiplies both bar heights and the printed values by it, and
     * finishAnimation sets it straight to 1.
     */
    private float animFraction = 0.0f;

    //是否大单位
    public boolean isLargeUnit = false;

    public Histogram(Context context) {
        super(context);
        initFromAttrs(context, null);
    }

    public Histogram(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttrs(context, attrs);
    }

    public Histogram(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttrs(context, attrs);
    }

    /**
     * Text sizes and padding come from the styleable attributes when present, otherwise fixed
     * defaults; attribute values arrive in pixels, while the defaults are sp/dp converted through
     * DensityUtil.
     */
    private void initFromAttrs(Context context, AttributeSet attrs) {
        //获取配置参数
        if (null != attrs) {
            // Attributes are read by position in R.styleable.Histogram: indices 0, 1 and 2 give
            // title, legend and value sizes, index 4 the label size and index 3 the padding.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Histogram);
            titleTextSize = (int) ta.getDimension(0, DensityUtil.sp2px(getContext(), 14));
            legendTextSize = (int) ta.getDimension(1, DensityUtil.sp2px(getContext(), 12));
            valueTextSize = (int) ta.getDimension(2, DensityUtil.sp2px(getContext(), 14));
            labelTextSize = (int) ta.getDimension(4, DensityUtil.sp2px(getContext(), 14));
            padding = (int) ta.getDimension(3, DensityUtil.dp2px(getContext(), 10));
            ta.recycle();
        } else {
            titleTextSize = (int) DensityUtil.sp2px(getContext(), 14);
            legendTextSize = (int) DensityUtil.sp2px(getContext(), 12);
            valueTextSize = (int) DensityUtil.sp2px(getContext(), 14);
            labelTextSize = (int) DensityUtil.sp2px(getContext(), 14);
            padding = DensityUtil.dp2px(getContext(), 10);
        }
        // The listener only stores the fraction; frames are driven by the postInvalidate loop at
        // the end of drawChart, not by the animator itself.
        animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                animFraction = (float) valueAnimator.getAnimatedValue();
            }
        });
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        // Bar sizes stay zero until the first size change, so a chart drawn before layout shows
        // only text and the axis line.
        layoutChart();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawChart(canvas);
    }

    /**
     * 绘制柱状图
     *
     * @param canvas
     */
    private void drawChart(Canvas canvas) {
        // Rows are stacked from the top; with padding 30, title 42, topGap 30, legend 36, labelGap
        // 24 and barMaxHeight 300, legendTop is 72, valueTop 102, barTop 162 and barBottom, the
        // axis, 462.
        int top = padding;  //标题起点的Y坐标
        int legendTop = top + titleTextSize;  //标题底部的Y坐标
        int valueTop = legendTop + topGap; //图例的Y坐标
        int barTop = valueTop + legendTextSize + labelGap;    //柱状区域顶部的Y坐标，未加上柱子高度
        int barBottom = barTop + barMaxHeight;  //柱子的底部Y坐标
        //绘制标题
        paint.setColor(titleColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(titleTextSize);
        // Subtracting 3 from the bottom of the title row keeps descenders from touching the legend
        // row.
        canvas.drawText("最近5日主力增减仓", viewWidth / 2, padding + titleTextSize - 3, paint);
        //绘制图例
        String flag = "(单位：万元)";
        if (isLargeUnit) {
            flag = "(单位：亿元)";
        }
        paint.setTextSize(legendTextSize);
        paint.setTextAlign(Paint.Align.LEFT);
        float textZjlrWidth = paint.measureText("资金流入");
        float textFlagWidth = paint.measureText(flag);
        // Centers the legend row: width minus two label widths (the outflow label measured with
        // the inflow text), the unit text, the gap between entries, two marker squares of
        // legendTextSize and the two 5 px spacers, halved.
        int legendLeft = (int) (viewWidth - textZjlrWidth * 2 - textFlagWidth - legendGap - legendTextSize * 2 - 10.0f) / 2;
        //绘制资金流入图例
        paint.setColor(upColor);
        // The color marker is a legendTextSize square inset by 4 px on every side.
        canvas.drawRect(legendLeft + 4, valueTop + 4, legendLeft + legendTextSize - 4, valueTop + legendTextSize - 4, paint);
        //绘制资金流入标签
        legendLeft += legendTextSize + 5;
        paint.setColor(textColor);
        canvas.drawText("资金流入", legendLeft, valueTop + legendTextSize - 3, paint);
        //绘制资金流出图例
        legendLeft += (legendGap + textZjlrWidth);
        paint.setColor(downColor);
        canvas.drawRect(legendLeft + 4, valueTop + 4, legendLeft + legendTextSize - 4, valueTop + legendTextSize - 4, paint);
        //绘制资金流出标签
        legendLeft += legendTextSize + 5;
        paint.setColor(textColor);
        canvas.drawText("资金流出" + flag, legendLeft, valueTop + legendTextSize - 3, paint);
        //绘制下部的坐标轴
        int axisY = barBottom;
        paint.setColor(lineColor);
        canvas.drawLine(padding, axisY, viewWidth - padding, axisY, paint);
        // Scaling by 1.0 leaves the fraction unchanged; dy is just the current animation factor.
        float dy = 1.0f * animFraction;   //动画操作的当前值
        //绘制柱子
        if (dataList != null && dataList.size() > 0) {
            //文字大小
            paint.setTextSize(valueTextSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // The first bar starts half a spacing in, so the spacing is split evenly at both ends
            // of the row.
            int barLeft = padding + barSpacing / 2;
            for (BarItem2 item : dataList) {
                // Example: ratio 0.5 with barMaxHeight 300 gives 150 px, and at animFraction 0.4
                // the bar is drawn 60 px tall.
                float barHeight = barMaxHeight * item.ratio;
                // Non-zero values never shrink below one pixel before animation scaling, so tiny
                // amounts stay visible at full size.
                if (barHeight < 1.0f && item.value != 0) {
                    barHeight = 1.0f;   //最小高度为1像素
                }
                barHeight = barHeight * dy;    //根据变化因子计算出当前的高度
                String valueStr;
                if (isLargeUnit) {
                    // In large-unit mode the value is divided by 10000 and shown with two
                    // decimals, e.g. 25000 prints as 2.50; otherwise one decimal.
                    valueStr = String.format("%.2f", item.value * dy / 10000);
                } else {
                    valueStr = String.format("%.1f", item.value * dy);
                }
                // The value label goes on the opposite side of the axis from its bar: below the
                // axis for rising bars, above it for falling ones, zero included.
                if (item.value > 0) {
                    //上涨
                    paint.setColor(upColor);
                    // 绘制数额
                    canvas.drawText(valueStr, barLeft + barWidth / 2, axisY + labelGap + valueTextSize - 3, paint);
                    //绘制柱子
                    canvas.drawRect(barLeft, axisY - barHeight, barLeft + barWidth, axisY, paint);
                } else {
                    //下跌
                    paint.setColor(downColor);
                    // 绘制数额
                    canvas.drawText(valueStr, barLeft + barWidth / 2, axisY - labelGap - 3, paint);
                    //绘制柱子
                    canvas.drawRect(barLeft, axisY, barLeft + barWidth, axisY + barHeight, paint);
                }
                paint.setColor(textColor);
                // Names sit below the deepest point a downward bar can reach, so they never
                // overlap a bar.
                canvas.drawText(item.name, barLeft + barWidth / 2, axisY + labelGap + barMaxHeight + labelTextSize - 3, paint);
                barLeft += barWidth + barSpacing;
            }
        }
        // Each frame schedules the next while the fraction is below 1; once the animator or
        // finishAnimation sets 1, drawing stops after one last frame.
        if (animFraction < 1.0f) {
            postInvalidate();
        }
    }

    /**
     * 布局
     */
    private void layoutChart() {
        viewWidth = getWidth();
        viewHeight = getHeight();
        //柱状图的高度
        barMaxHeight = (viewHeight - 2 * padding - titleTextSize - legendTextSize - labelTextSize - topGap - labelGap * 2) / 2;
        //空间宽度由 5 根柱子等分
        int space = (viewWidth - 2 * padding) / 5;
        //柱子是空间的 60%
        barWidth = (int) (0.6f * space);
        //柱子间的距离是空间的 40%
        barSpacing = space - barWidth;
    }

    /**
     * 开始动画
     */
    private void startAnimation() {
        animator.start();
        // The invalidate starts the redraw loop that drawChart keeps alive while the animation
        // runs.
        postInvalidate();
    }

    /**
     * 直接完成
     */
    private void finishAnimation() {
        animFraction = 1.0f;
        postInvalidate();
    }

    /**
     * 设置数据
     *
     * @param dataList
     * @param animation 是否执行动画
     */
    public void setData(List<BarItem2> dataList, boolean animation) {
        // A null list is ignored, leaving the previous data and unit in place.
        if (dataList == null) {
            return;
        }
        this.dataList = dataList;
        //确定用什么单位
        float maxValue = 0;
        for (BarItem2 item : dataList) {
            float v = Math.abs(item.value);
            if (v > maxValue) {
                maxValue = v;
            }
        }
        // Once any absolute value reaches 10000, every value is shown divided by 10000 and the
        // legend switches to the larger unit.
        if (maxValue >= 10000) {
            isLargeUnit = true;
        } else {
            isLargeUnit = false;
        }
        for (BarItem2 item : dataList) {
            if (isLargeUnit) {
                item.formattedValue = String.format("%.2f", item.value / 10000);
            } else {
                item.formattedValue = String.format("%.1f", item.value);
            }
            // The largest absolute value maps to 1; with values 5000 and -2500 the ratios are 1
            // and 0.5.
            item.ratio = Math.abs(item.value) / maxValue;
        }
        if (animation)
            startAnimation();
        else
            finishAnimation();
    }

    /**
     * ratio and formattedValue are private and are filled only by setData.
     */
    public static class BarItem2 {
        public String name;
        public float value;
        private float ratio;
        private String formattedValue;

        public BarItem2(String name, float value) {
            this.name = name;
            this.value = value;
        }
    }
}
