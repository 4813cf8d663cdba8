/*
 * Builds a titled section by inflating a layout that holds a clickable title row (title text,
 * indicator image, divider below it) and an inner content container. That layout becomes this
 * LinearLayout's only child, and the XML attributes are then applied to its views. initViews must
 * run before any setter, because every setter writes straight to the child views it looked up.
 * Callers add or clear content through the inner container, never through this LinearLayout, and
 * receive title-row clicks through TitleClickListener.
 */
package com.custom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.R;

public class ContainerWithTitle extends LinearLayout {

    /**
     * 标题
     */
    private String title;

    /**
     * 标题颜色
     */
    private int titleColor;

    /**
     * 是否显示标题箭头图片
     */
    private boolean showIndicatorImg = true;

    /**
     * 是否显示标题下方分割线
     */
    private boolean showTitleDivider = true;

    private TextView titleView;
    private ImageView indicatorImage;
    private View titleDivider;
    /**
     * Read when the title row is clicked, not when the click handler is installed, so it can be
     * set or replaced at any time. While it is null, clicks are ignored.
     */
    private TitleClickListener titleClickListener;
    private LinearLayout containerLayout;
    private LinearLayout titleLayout;

    public interface TitleClickListener {
        public void titleClick(View view);
    }

    public ContainerWithTitle(Context context) {
        this(context, null);
    }

    public ContainerWithTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent, so the root's own layout params are dropped; the params on
        // the next line make it fill the width and wrap its height.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_containerwithtitle, null);
        addView(rootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initViews(rootView);
        // Without attrs nothing here runs, so the indicator and divider keep whatever visibility
        // the inflated layout gives them, even though both flags start true. The title color falls
        // back to black when the attribute is absent.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ContainerWithTitle, 0, 0);
            title = typedArray.getString(R.styleable.ContainerWithTitle_containerTitle);
            titleView.setText(title);
            int color = typedArray.getColor(R.styleable.ContainerWithTitle_titleColor, Color.BLACK);
            titleView.setTextColor(color);
            showIndicatorImg = typedArray.getBoolean(R.styleable.ContainerWithTitle_showIndicatorImg, true);
            setShowIndicatorImg(showIndicatorImg);
            showTitleDivider = typedArray.getBoolean(R.styleable.ContainerWithTitle_showTitleDivider, true);
            setShowTitleDivider(showTitleDivider);
        }

    }

    private void initViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        indicatorImage = (ImageView) rootView.findViewById(R.id.img_indicator);
        titleDivider = rootView.findViewById(R.id.divider_title);
        containerLayout = (LinearLayout) rootView.findViewById(R.id.layout_container);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.layout_title);

        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClickListener != null) {
                    titleClickListener.titleClick(v);
                }
            }
        });
    }

    public void setOnTitleClickListener(TitleClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    /**
     * Returns only the value last passed to setTitleColor. The XML color is applied to the text
     * but never stored in this field, so this reads 0 until the setter is called.
     */
    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        titleView.setTextColor(titleColor);
    }

    private void showIndicator() {
        if (indicatorImage != null) {
            indicatorImage.setVisibility(View.VISIBLE);
        }
    }

    private void hideIndicator() {
        if (indicatorImage != null) {
            indicatorImage.setVisibility(View.GONE);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    /**
     * false uses GONE so the title row closes the gap. If the layout has no indicator view, the
     * null checks in showIndicator and hideIndicator turn this into a no-op.
     */
    public void setShowIndicatorImg(boolean showIndicatorImg) {
        this.showIndicatorImg = showIndicatorImg;
        if (showIndicatorImg) {
            showIndicator();
        } else {
            hideIndicator();
        }
    }

    public void setShowTitleDivider(boolean showTitleDivider) {
        this.showTitleDivider = showTitleDivider;
        if (showTitleDivider) {
            titleDivider.setVisibility(VISIBLE);
        } else {
            titleDivider.setVisibility(GONE);
        }
    }

    public void clearContent(){
        containerLayout.removeAllViews();
    }
    public void addContentView(View contentView) {
        containerLayout.addView(contentView);
    }

    public void addContentViewWithParams(View contentView, LinearLayout.LayoutParams params) {
        containerLayout.addView(contentView, params);
    }
}
