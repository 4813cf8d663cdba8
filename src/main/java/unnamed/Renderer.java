/*
 * Contract for label renderers: they receive data and a bounds rect, then draw onto the chart's
 * canvas.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.List;

public interface Renderer {

    /**
     * 画图
     */
    public void draw(Canvas canvas);

    /**
     * 设置显示区域
     */
    public void setBounds(Rect bounds);

    /**
     * 设置图表的数据
     */
    public void setData(List dataList);

}
