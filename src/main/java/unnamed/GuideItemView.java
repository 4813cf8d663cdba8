/*
 * Wraps a single inflated TextView and stores itself as that view's tag, so a click listener that
 * only receives the View can cast getTag back to this object. setGuideId/setIndicator and
 * getGuideId/getIndex are aliases for one field, and setTitleColor and setColor both set the text
 * color.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quanorio.stock.level2.R;

/**
 * One indicator tab of the K-line screens. It inflates guide_item and hangs itself on the view's
 * tag, where the click handler finds the indicator ordinal and whether it is a main-chart (mode 1)
 * or a sub-chart (mode 2, the default) indicator.
 */
public class GuideItemView {
    private final TextView view;
    private int guideId;
    private int mode = 2;

    public GuideItemView(Context context) {
        // With a null parent the layout root's own layout parameters are not applied; the view
        // gets its size from whichever parent it is later added to.
        view = (TextView) LayoutInflater.from(context).inflate(R.layout.guide_item, null);
        view.setTag(this);
    }

    public View getView() {
        return view;
    }

    public void setTitle(String title) {
        view.setText(title);
    }

    public void setTitleColor(int color) {
        view.setTextColor(color);
    }

    public void setColor(int color) {
        view.setTextColor(color);
    }

    public void setGuideId(int guideId) {
        this.guideId = guideId;
    }

    public void setIndicator(int guideId) {
        this.guideId = guideId;
    }

    public int getGuideId() {
        return guideId;
    }

    public int getIndex() {
        return guideId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Returns whatever setMode stored, or 2 if it was never called.
     */
    public int getType() {
        return mode;
    }
}
