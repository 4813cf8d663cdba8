/*
 * Holds state that chart views share: the data list, a visible window of startIndex and count,
 * zoom, selection, a touch point, and pixel sizes read from resources. layout records chartRect
 * and orientation. The base draw paints the border, derives drawEnabled from dataChanged and
 * clears selectedIndex on every frame. Bar width and the pixel-to-index mapping both come from
 * zoom, so onZoom changes how many bars fit. Data arrives through setDataList or updateData, and
 * reset empties that same list in place.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.HashMap;
import java.util.List;

public class  ChartBase {

    /**
     * -1 until setCount or reset, which sets it to 0.
     */
    protected int count = -1;
    /**
     * Cleared by setDataList and updateData; while it is true, draw turns drawEnabled off.
     */
    protected boolean dataChanged = false;
    protected boolean drawEnabled = true;
    protected int spacing = 2;
    /**
     * Replaced in the constructor by the dim_10 resource size.
     */
    protected float minColumnWidth = 20f;
    protected boolean isLandscape = false;
    protected boolean locked = false;
    protected int startIndex;
    protected ChartConfig style;
    protected ChartChangeListener changeListener;
    protected List dataList;
    protected HashMap<String, float[]> dataCache;
    protected Context context;
    /**
     * -1 means no selection; draw and setSelected both reset it to -1.
     */
    protected int selectedIndex;
    /**
     * Bar width is 8*zoom px. It starts at 1.6, and onZoom keeps it between minZoom and maxZoom.
     */
    protected float zoom;
    protected Renderer renderer;
    protected ChartListeners.PageListener selectListener;
    protected ChartListeners.EndIndexListener touchListener;
    protected Paint paint;
    protected float minZoom;
    protected float maxZoom;
    /**
     * Outer bounds from layout. contentRect is the plot area, which this class reads but never
     * sets.
     */
    protected Rect chartRect;
    protected Rect contentRect;
    protected int marginLeft;
    protected int marginTop;
    protected int marginRight;
    protected int marginBottom;
    protected int paddingLeft;
    protected int paddingTop;
    protected int paddingRight;
    protected int paddingBottom;
    protected int textHeight;
    protected int guideTitleHeight;
    protected int fontSize;
    protected int guideFontSize;
    protected int footerFontSize;
    protected int crossFontSize;
    protected int guideHeight;
    protected int footerHeight;
    protected int fiveOrderFontSize;
    protected int floatWindowWidth;
    /**
     * Starts at -1,-1; setTouchPoint clamps it into contentRect.
     */
    TouchPoint touchPoint;
    private String defaultEmptyText = "暂时无法获取数据";
    String emptyHint = "暂时无法获取数据";
    private boolean selected;

    public ChartBase(ChartConfig style, Context context) {
        this.style = style;
        this.context = context;
        selectedIndex = -1;
        zoom = 1.6f;
        paint = new Paint();
        minZoom = 0.6f;
        maxZoom = 5f;
        chartRect = new Rect();
        contentRect = new Rect();
        selected = false;
        touchPoint = new TouchPoint();
        touchPoint.setX(-1f);
        touchPoint.setY(-1f);
        minColumnWidth = this.context.getResources().getDimension(ResourceIds2.DimenIds.dim_10);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height from the default paint's ascent to its descent, rounded up, plus 2 px.
        textHeight = (int) (Math.ceil(fm.descent - fm.ascent) + 2);
        loadDimensions();
    }

    /**
     * Divides by the bar step, which is the bar width plus a fixed 2 px, and truncates. At zoom
     * 1.6 the step is 14, so x 70 maps to index 5.
     */
    protected int pixelToIndex(float x) {
        return (int) (x / ((int) (8 * zoom) + 2));
    }

    /**
     * Truncates, so zoom 1.6 gives 12 px, not 12.8.
     */
    public int getBarWidth() {
        return (int) (8 * zoom);
    }

    public int getMinVisibleCount() {
        return 2;
    }

    public void setChangeListener(ChartChangeListener listener) {
        changeListener = listener;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Each axis is clamped on its own to the contentRect edges: with left 10, x -5 becomes 10,
     * while a y inside the rect passes through.
     */
    public void setTouchPoint(float x, float y) {
        if (x < contentRect.left)
            touchPoint.setX(contentRect.left);
        else if (x > contentRect.right)
            touchPoint.setX(contentRect.right);
        else
            touchPoint.setX(x);
        if (y < contentRect.top)
            touchPoint.setY(contentRect.top);
        else if (y > contentRect.bottom)
            touchPoint.setY(contentRect.bottom);
        else
            touchPoint.setY(y);
    }

    /**
     * Read once, from the constructor, and truncated to whole pixels, so later resource changes
     * are not picked up.
     */
    private void loadDimensions() {
        marginTop = (int) context.getResources().getDimension(ResourceIds2.DimenIds.chart_margin_top);
        marginBottom = (int) context.getResources().getDimension(ResourceIds2.DimenIds.chart_margin_bottom);
        marginLeft = (int) context.getResources().getDimension(ResourceIds2.DimenIds.chart_margin_left);
        marginRight = (int) context.getResources().getDimension(ResourceIds2.DimenIds.chart_margin_right);
        paddingTop = (int) context.getResources().getDimension(ResourceIds2.DimenIds.chart_padding_top);
        paddingBottom = (int) context.getResources().getDimension(ResourceIds2.DimenIds.chart_padding_bottom);
        paddingLeft = (int) context.getResources().getDimension(ResourceIds2.DimenIds.chart_padding_left);
        paddingRight = (int) context.getResources().getDimension(ResourceIds2.DimenIds.chart_padding_right);
        guideTitleHeight = (int) context.getResources().getDimension(ResourceIds2.DimenIds.chart_guid_title_height);
        footerHeight = (int) context.getResources().getDimension(ResourceIds2.DimenIds.chart_footer_height);
        fontSize = (int) context.getResources().getDimension(ResourceIds2.DimenIds.chart_font_size);
        guideFontSize = (int) context.getResources().getDimension(ResourceIds2.DimenIds.chart_guide_font_size);
        footerFontSize = (int) context.getResources().getDimension(ResourceIds2.DimenIds.chart_footer_font_size);
        crossFontSize = (int) context.getResources().getDimension(ResourceIds2.DimenIds.chart_cross_font_size);
        guideHeight = (int) context.getResources().getDimension(ResourceIds2.DimenIds.chart_guide_height);
        floatWindowWidth = (int) context.getResources().getDimension(ResourceIds2.DimenIds.float_window_width);
        fiveOrderFontSize = (int) context.getResources().getDimension(ResourceIds2.DimenIds.five_order_font_size);
    }

    public int getFooterFontSize() {
        return footerFontSize;
    }

    /**
     * Centers emptyHint in chartRect and outlines a fixed 147 by 47 box in dim_1 units, starting
     * 33 units left of and 12 above the text's origin. The text is then drawn 4 units right of the
     * centered position.
     */
    protected void drawNoData(Canvas canvas) {

        float scaledDensity = context.getResources().getDimension(ResourceIds2.DimenIds.chart_no_data_fontsize);
        Paint paint = new Paint();
        paint.setStrokeWidth(context.getResources().getDimension(ResourceIds2.DimenIds.dim_1));
        paint.setTextSize(scaledDensity);
        paint.setAntiAlias(true);
        float txtWidth = paint.measureText(emptyHint);

        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height from the font's top line to its descent, used to center the text band vertically.
        float fontHeight = fm.descent - fm.top;

        float rectWidth = 147f * context.getResources().getDimension(ResourceIds2.DimenIds.dim_1);
        float rectHeight = 47f * context.getResources().getDimension(ResourceIds2.DimenIds.dim_1);

        Rect txtReference = new Rect();
        Rect fillRect = chartRect;

        // 竖直居中位置
        float top = fillRect.top + (fillRect.bottom - fillRect.top - fontHeight) / 2;
        float str_left = fillRect.left + (fillRect.right - fillRect.left - txtWidth) / 2;

        // draw empty string
        {
            int colorNoData = 0xffdbdbdb;
            paint.setColor(colorNoData);

            float rectStartX = str_left - 33f * context.getResources().getDimension(ResourceIds2.DimenIds.dim_1);
            float rectStartY = top - 12f * context.getResources().getDimension(ResourceIds2.DimenIds.dim_1);

            float left = rectStartX;
            float top2 = rectStartY;
            float left2 = rectStartX + rectWidth;
            float top3 = rectStartY + rectHeight;

            // draw rectangle
            {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(left, top2, left2, top3, paint);
            }

            paint.setColor(0xff888888);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(0);
            paint.setFakeBoldText(false);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);

            // draw string
            {
                float str_right = str_left + 4f * context.getResources().getDimension(ResourceIds2.DimenIds.dim_1);
                // The y argument is the baseline, so adding fontHeight to top places the text
                // inside the centered band.
                canvas.drawText(emptyHint, str_right,
                        top + fontHeight, paint);
            }
        }
    }

    public void draw(Canvas canvas) {

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(style.getBorderColor());
        canvas.drawRect(chartRect, paint);
        // Drawing is disabled only while dataChanged is true, and nothing in this class sets it
        // true.
        if (this.dataChanged) {
            drawEnabled = false;
        } else {
            drawEnabled = true;
        }
        // Cleared every frame, so getSelectedItem falls back to the first item unless the index is
        // set again after draw.
        selectedIndex = -1;

    }

    public void layout(int l, int t, int r, int b) {
        // Any orientation other than portrait counts as landscape.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            isLandscape = false;
        else
            isLandscape = true;
        chartRect.set(l, t, r, b);
    }

    public boolean onTouchMove(float x, float y) {
        return true;
    }

    public void onReset() {
    }

    public boolean onTap(int x, int y) {

        return true;
    }

    public boolean onZoom(int direction) {
        // Once the content is wider than 1550 px, the floor rises to 0.9 and stays there, because
        // nothing here lowers it again.
        if (getContentRect().width() > 1550) {
            minZoom = (float) 0.9;
        }
        // A positive direction zooms in by 0.1 and any other value zooms out; for example, 4.95
        // plus 0.1 clamps to 5.
        if (direction > 0) {
            zoom += 0.1f;
            if (zoom > maxZoom)
                zoom = maxZoom;

        } else {
            zoom -= 0.1f;
            if (zoom < minZoom)
                zoom = minZoom;

        }
        return true;
    }

    public void setDataList(List list) {
        // Stores the list itself, so later updateData and reset calls change the caller's list.
        this.dataList = list;
        this.dataChanged = false;
    }

    /**
     * An empty batch is ignored, and a batch is adopted outright when nothing is stored. Otherwise
     * the batch's first item takes the place of the stored last item, so a,b,c plus c2,d gives
     * a,b,c2,d. A stored, modifiable list is required.
     */
    public void updateData(List list) {
        if (list.size() == 0)
            return;
        if (dataList.size() == 0) {
            setDataList(list);
            return;
        }
        // skip last item
        dataList.remove(dataList.size() - 1);
        // merge latest data
        dataList.addAll(list);

        this.dataChanged = false;
    }

    public void reset() {
        // Empties the stored list in place; minZoom keeps any raised floor.
        dataList.clear();
        zoom = 1.6f;
        startIndex = 0;
        count = 0;
        setSelected(false);
    }

    public void setIndicatorType(ChartEnums.SubIndicator indicator) {

    }

    public void setIndicator(ChartEnums.MainIndicator indicator) {

    }

    public void setTag(Object tag) {

    }

    public void setExtras(HashMap<String, Object> dictionary) {

    }

    protected void resetStartIndex() {
        startIndex = 0;
    }

    /**
     * Returns null on an empty list. With no selection, or with selectedIndex -1, it returns the
     * first item.
     */
    public Object getSelectedItem() {
        if (dataList.size() == 0)
            return null;
        if (selectedIndex == -1 || !selected)
            return dataList.get(0);
        return dataList.get(selectedIndex);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setPageListener(ChartListeners.PageListener listener) {
        this.selectListener = listener;
    }

    public void setEndIndexListener(ChartListeners.EndIndexListener listener) {
        touchListener = listener;
    }

    public Rect getContentRect() {
        return contentRect;
    }

    public Rect getChartRect() {
        return chartRect;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        // Either way the index is cleared, so a new selection needs its index set again.
        this.selected = selected;
        this.selectedIndex = -1;
    }

    public ChartConfig getStyle() {
        return style;
    }

    public List getDataList() {
        return dataList;
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * Callback type stored by setChangeListener.
     */
    public interface ChartChangeListener {
        void onChartChanged(ChartBase chart);
    }

    class TouchPoint {
        private float x;
        private float y;

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

    }
}
