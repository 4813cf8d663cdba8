/*
 * Builds the row entirely in code as a horizontal LinearLayout: a head icon, a title that takes
 * the spare width, an info text and a right image that defaults to an arrow. Padding and title
 * size pass through ToastUtils.getFitPx, and the divider is drawn in onDraw only when it is turned
 * on.
 */
package com.quanorio.tougu.layout.self;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;

import unnamed.ToastUtils;

/**
 * One row of a settings page: an optional head icon, the title, an info text (e.g. the cache
 * size) and a right image (an arrow, or a check mark the screen sets), with an optional divider
 * under the row. Sizes given in px are those of the 720 px wide layout.
 */
public class BarItem extends LinearLayout {

    private final ImageView headImageView;
    private final TextView titleView;
    private final TextView infoView;
    private final ImageView rightImageView;
    private final Paint linePaint = new Paint();
    private boolean drawBottomLine;

    public BarItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // An opaque white background.
        setBackgroundColor(0xFFFFFFFF);
        // The same fitted padding left and right and none top or bottom, so the row's height comes
        // from its children or from the params the screen gives.
        int padding = ToastUtils.getFitPx(context, 40);
        setPadding(padding, 0, padding, 0);
        // LinearLayout skips onDraw by default; this turns it on so the bottom line can be drawn.
        setWillNotDraw(false);
        linePaint.setColor(getResources().getColor(R.color.divider_e9e9e9));

        headImageView = new ImageView(context);
        // GONE by default, so it takes no space until setHeadImageVisible(true).
        headImageView.setVisibility(GONE);
        addView(headImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        // Width 0 with weight 1: the title takes whatever width the others leave, which pushes the
        // info text and right image to the right end.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        infoView = new TextView(context);
        infoView.setSingleLine(true);
        addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightImageView = new ImageView(context);
        rightImageView.setImageResource(R.drawable.right_arrow1);
        addView(rightImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTitleFontSize(int px) {
        // The given px value is converted by getFitPx and then applied as raw pixels.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ToastUtils.getFitPx(getContext(), px));
    }

    public void setTitleFontColor(int color) {
        titleView.setTextColor(color);
    }

    public void setInfoText(String text) {
        infoView.setText(text);
    }

    public String getInfoText() {
        return infoView.getText().toString();
    }

    public void setHeadImageVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the title moves left into the freed space.
        headImageView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** visibility is View.VISIBLE, INVISIBLE or GONE. */
    public void setRightArrowVisible(int visibility) {
        rightImageView.setVisibility(visibility);
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    public void setDrawBottomLine(boolean drawBottomLine) {
        this.drawBottomLine = drawBottomLine;
        // Redraws at once so the line appears or disappears right away.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawBottomLine) {
            // One pixel above the bottom edge, from the left padding to the full width, so the
            // line is inset on the left only; the paint keeps its default hairline width.
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth(), getHeight() - 1, linePaint);
        }
    }
}
