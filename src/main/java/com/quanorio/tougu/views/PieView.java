/*
 * Draws a portfolio's industry proportions as a ring chart with a legend on its right.
 * setPortfolioDetailsResult sorts the industries by proportion from largest to smallest and moves
 * the entry whose name matches a fixed literal to the end, then invalidates. onDraw recomputes
 * every rectangle from the measured size. It draws the slices clockwise from 12 o'clock with one
 * legend row each, then a white inner circle that turns the pie into a ring, then the total return
 * and a label in the centre. Without data it draws a grey ring.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quanorio.tougu.net.result.zuhe.PortfolioDetailsResult;
import com.quanorio.tougu.utils.CommonUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Description:饼图
 */
public class PieView extends View {

    /**
     * All sizes below are in dp and are converted with CommonUtils.dipToPixels when used.
     */
    private static final int CENTER_FONT_SIZE = 15;//中间文字的字号
    private static final int NOTE_FONT_SIZE = 11;

    private static final int PADDING_TOP = 16;//区域上下的padding
    private static final int PADDING_BOTTOM = 16;
    private static final float START_ANGLE = 270.0f;//饼状图开始绘制的角度(12点钟方向)
    /**
     * This is only the width of the pie area. The actual radius is the smaller of half this width
     * and half the available height.
     */
    private static final int CUSTOM_RADIUS = 181;//绘制饼状图的区域直径
    private static final int PADDING_LEFT = 44;//区域左边到饼区的距离
    private static final int PIE_LEGEND_GAP = 26;//饼区和注释之间的间距
    private static final int LEGEND_SPACING = 18;//注释之间的间距（用于绘制注释圆点）
    private static final int LEGEND_CIRCLE_RADIUS = 5;//注释圆点的半径
    private static final int LEGEND_FONT_GAP = 6;//注释圆点和注释文字之间的距离

    /**
     * Item i takes colorList[i]. Items past the fourth reuse the last colour, so with six items,
     * items 4 and 5 share 0xff347fb7.
     */
    private int[] colorList = {0xfff85120, 0xfff8d220, 0xff4fbf28, 0xff347fb7};//绘制饼的颜色
    private int nullColor = 0xff94a4ae;//没有数据的时候的颜色
    private int xianjinColor = 0xff78bae5;//现金颜色
    private int fontColor = 0xff595959;//文字颜色（可以是注释文字颜色、中间文字颜色等）
    private int propotionFontColor = 0xffff4848;//占比颜色
    private int backgroundColor = Color.WHITE;//总区域背景颜色

    private Paint piePaint;//画饼的画笔
    private Paint linePaint;//画点和线的画笔
    private Paint centerNotePaint;//中间文字的画笔
    private Paint notePaint;//注释部分的画笔
    private Paint circlePaint;//画白色圆的画笔

    private RectF noteRect;//注释的区域
    private RectF pieRect;//饼的区域
    private RectF noteColorRect;//注释颜色块区域
    private PortfolioDetailsResult portfolioDetailsResult;

    private float centerFontHeight;//中间字的高度
    private float noteFontHeight;//注释部分字号高度
    /**
     * Kept as fields because onDraw computes legend baselines from fm.
     */
    private Paint.FontMetrics cfm;
    private Paint.FontMetrics fm;

    public PieView(Context context) {
        super(context);
        init(context);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        piePaint = new Paint();
        piePaint.setAntiAlias(true);
        piePaint.setStyle(Paint.Style.FILL);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        centerNotePaint = new Paint();
        centerNotePaint.setAntiAlias(true);
        centerNotePaint.setStyle(Paint.Style.FILL);
        centerNotePaint.setTextSize(CommonUtils.dipToPixels(context, CENTER_FONT_SIZE));
        centerNotePaint.setColor(fontColor);
        notePaint = new Paint();
        notePaint.setAntiAlias(true);
        notePaint.setStyle(Paint.Style.FILL);
        notePaint.setTextSize(CommonUtils.dipToPixels(context, NOTE_FONT_SIZE));
        notePaint.setColor(fontColor);
        cfm = centerNotePaint.getFontMetrics();
        centerFontHeight = (float) Math.ceil(cfm.descent - cfm.ascent);
        fm = notePaint.getFontMetrics();
        noteFontHeight = (float) Math.ceil(fm.descent - fm.ascent);
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.WHITE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);//绘制区域的背景色
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Rebuilt on every draw, so the geometry follows the current measured size.
        pieRect = new RectF();
        noteRect = new RectF();
        noteColorRect = new RectF();

        pieRect.left = CommonUtils.dipToPixels(getContext(), PADDING_LEFT);
        pieRect.top = CommonUtils.dipToPixels(getContext(), PADDING_TOP);
        pieRect.right = pieRect.left + CommonUtils.dipToPixels(getContext(), CUSTOM_RADIUS);
        // The bottom is set from the view height, so a short view shrinks the pie.
        pieRect.bottom = height - CommonUtils.dipToPixels(getContext(), PADDING_BOTTOM);

        float areaHeight = pieRect.bottom - pieRect.top;
        float areaWidth = pieRect.right - pieRect.left;

        float cx = pieRect.left + areaWidth / 2;//饼的圆心
        // The centre y is offset from the top by half the area width, just as x is. With a density
        // of 1, left 44, top 16 and a height of 200, this gives cx 134.5, cy 106.5 and a radius of
        // min(84, 90.5) = 84.
        float cy = pieRect.top + areaWidth / 2;

        float radius = Math.min(areaHeight / 2, areaWidth / 2);//饼的半径

        // Squares the pie bounds around the centre so the arcs are circular.
        pieRect.left = cx - radius;
        pieRect.top = cy - radius;
        pieRect.right = cx + radius;
        pieRect.bottom = cy + radius;

        // The legend starts PIE_LEGEND_GAP to the right of the pie. This top value is only a
        // default, replaced below when there is data.
        noteRect.left = pieRect.right + CommonUtils.dipToPixels(getContext(), PIE_LEGEND_GAP);
        noteRect.top = pieRect.top + CommonUtils.dipToPixels(getContext(), PIE_LEGEND_GAP);
        noteRect.right = width - CommonUtils.dipToPixels(getContext(), PIE_LEGEND_GAP);
        noteRect.bottom = pieRect.bottom;

        if (null != portfolioDetailsResult && portfolioDetailsResult.getData().getIndustries().size() > 0) {
            // 注释区域以饼的圆心为中心纵向排列
            float allNoteHeight = (noteFontHeight + CommonUtils.dipToPixels(getContext(), LEGEND_SPACING)) * portfolioDetailsResult.getData().getIndustries().size();
            // For example, 4 items with a font height of 15 and spacing of 18 give a block of 132,
            // so the legend spans cy-66 to cy+66.
            noteRect.top = cy - allNoteHeight / 2;
            noteRect.bottom = cy + allNoteHeight / 2;
        }

        float currentAngel = START_ANGLE;//当前角度，初始值为270度（12点钟方向）
        float noteY = noteRect.top;

        int size;//注释说明的分类数

        if (null != portfolioDetailsResult && portfolioDetailsResult.getData().getIndustries().size() > 0) {//绘制饼状图
            //饼状图分类数
            size = portfolioDetailsResult.getData().getIndustries().size();
            //中间文字颜色
            centerNotePaint.setColor(fontColor);
            for (int i = 0; i < size; i++) {
                int currentPieColor;//当前注释或者方块的颜色
                if (i < colorList.length) {
                    currentPieColor = colorList[i];
                } else {
                    currentPieColor = colorList[colorList.length - 1];
                }
                // The entry matched by this literal always gets xianjinColor, whatever its
                // position.
                if("\u73b0\u91d1".equals(portfolioDetailsResult.getData().getIndustries().get(i).getName())){
                    currentPieColor = xianjinColor;
                }
                piePaint.setColor(currentPieColor);
                linePaint.setColor(currentPieColor);

                float sweepAngel = 0;
                // Any exception while reading the proportion leaves the sweep at 0, so the item is
                // skipped.
                try {
                    sweepAngel = portfolioDetailsResult.getData().getIndustries().get(i).getProportion() / 100f;//当前圆弧占比（圆心角）
                } catch (Exception ignored) {
                }
                // Items with zero or negative proportions get neither a slice nor a legend row,
                // and noteY stays where it was.
                if (sweepAngel > 0) {
                    // A proportion of 25 becomes 0.25 and then 90 degrees. currentAngel
                    // accumulates, so each slice starts where the previous one ended.
                    float angle = 360 * sweepAngel;//角度
                    canvas.drawArc(pieRect, currentAngel, angle, true, piePaint);//画圆弧
                    currentAngel += angle;
                    float dotR = CommonUtils.dipToPixels(getContext(), LEGEND_CIRCLE_RADIUS);
                    noteColorRect.left = noteRect.left;
                    // Spacing is added for every index except 0. If item 0 was skipped, the first
                    // row drawn still gets the extra spacing.
                    if (i == 0) {
                        //第一个位置
                        noteColorRect.top = noteY;
                    } else {
                        noteColorRect.top = noteY + CommonUtils.dipToPixels(getContext(), LEGEND_SPACING);//加注释间距
                    }
                    noteColorRect.right = noteRect.left + dotR * 2;
                    noteColorRect.bottom = noteColorRect.top + dotR * 2;
                    float noteColorRectCenterX = noteColorRect.left + (noteColorRect.right - noteColorRect.left)/2;
                    float noteColorRectCenterY = noteColorRect.top + (noteColorRect.bottom - noteColorRect.top)/2;
                    //画点
                    notePaint.setColor(currentPieColor);
                    canvas.drawCircle(noteColorRectCenterX, noteColorRectCenterY, dotR, notePaint);

                    //注释文字
                    notePaint.setColor(fontColor);
                    float fontX = noteColorRect.right + CommonUtils.dipToPixels(getContext(), LEGEND_FONT_GAP);
                    // Places the baseline so the text box is centred on the dot. With fm.top -14
                    // and fm.bottom 4, fontY is the dot centre minus 9 plus 14, which is 5 below
                    // the centre.
                    float fontY = noteColorRectCenterY - (fm.bottom - fm.top) / 2 - fm.top;
                    canvas.drawText(portfolioDetailsResult.getData().getIndustries().get(i).getName()
                            , fontX, fontY, notePaint);
                    //注释文字的长度
                    float noteFontLength = notePaint.measureText(portfolioDetailsResult.getData().getIndustries().get(i).getName());
                    //占比文字起始位置
                    float proportionCenterX = fontX
                            + (noteFontLength + CommonUtils.dipToPixels(getContext(), 5));
                    //画占比文字
                    canvas.drawText(portfolioDetailsResult.getData().getIndustries().get(i).getProportion() + "%", proportionCenterX, fontY, notePaint);
                    //保存当前注释的Y坐标
                    noteY = noteColorRect.bottom;
                }
            }
            // The inner circle has half the pie radius, so the slices appear as a ring of that
            // thickness.
            canvas.drawCircle(cx,cy,radius/2,circlePaint);//画白色（背景色）内圆

            //中间总收益文字
            float totalLength = centerNotePaint.measureText("\u603b\u6536\u76ca");
            // This size equals the one set in init, so the width measured above still matches.
            centerNotePaint.setTextSize(CommonUtils.dipToPixels(getContext(), CENTER_FONT_SIZE));
            // The label sits below the centre, with its baseline one font height beneath cy.
            canvas.drawText("\u603b\u6536\u76ca", cx - totalLength / 2 , cy + centerFontHeight , centerNotePaint);

            //中间上方总收益率文字
            centerNotePaint.setColor(propotionFontColor);
            float cateLength = centerNotePaint.measureText(portfolioDetailsResult.getData().getPortfolioStatis().getTotalReturns());
            // The return value's baseline is at cy, so it sits directly above the label.
            canvas.drawText(portfolioDetailsResult.getData().getPortfolioStatis().getTotalReturns() + "%", cx - cateLength / 2
                    , cy, centerNotePaint);
        }else{//没有数据的时候绘制灰色饼状图
            piePaint.setColor(nullColor);
            // With no data, a single 360-degree grey slice fills the whole pie.
            canvas.drawArc(pieRect, 0, 360, true, piePaint);//画圆弧，画满整个圆的饼
            canvas.drawCircle(cx,cy,radius/2,circlePaint);//画白色（背景色）内圆
        }
    }

    /**
     * 设置数据，更新视图
     *
     * @param resultBean 饼状图数据
     */
    public void setPortfolioDetailsResult(PortfolioDetailsResult resultBean) {
        this.portfolioDetailsResult = resultBean;
        // resultBean and its data must be non-null. Sorting and removal act on the list returned
        // by getIndustries.
        final List<PortfolioDetailsResult.IndustryProportion> industries = resultBean.getData().getIndustries();
        //排序（大到小）
        Collections.sort(industries, new Comparator<PortfolioDetailsResult.IndustryProportion>() {
            @Override
            public int compare(PortfolioDetailsResult.IndustryProportion lhs, PortfolioDetailsResult.IndustryProportion rhs) {
                // Orders from largest to smallest. Collections.sort is stable, so equal
                // proportions keep their input order.
                if (lhs.getProportion() > rhs.getProportion()) {
                    return -1;
                } else if (lhs.getProportion() < rhs.getProportion()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        //现金项移到最后
        PortfolioDetailsResult.IndustryProportion xianjin = null;
        Iterator<PortfolioDetailsResult.IndustryProportion> iterator = industries.iterator();
        // Every entry with the matching name is removed, but only the last one found is held and
        // re-added.
        while (iterator.hasNext()){
            PortfolioDetailsResult.IndustryProportion temp = iterator.next();
            if("\u73b0\u91d1".equals(temp.getName())){
                xianjin = temp;
                iterator.remove();
            }
        }
        if(null != xianjin){
            // Appending it last makes it the final slice and the bottom legend row.
            industries.add(xianjin);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


}
