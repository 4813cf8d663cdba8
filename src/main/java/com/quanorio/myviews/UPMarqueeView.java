/*
 * A ViewFlipper that cycles its child views every 2000 ms with in and out animations loaded from
 * resources, and reports clicks with each child's position. setViews replaces the children, wires
 * their clicks and starts flipping; the listener can be set before or after, because handlers read
 * it at click time.
 */
package com.quanorio.myviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.quanorio.stock.level2.R;

import java.util.List;

public class UPMarqueeView extends ViewFlipper {

    private Context context;
    //开启关闭
    private boolean isSetAnimDuration = false;
    /**
     * Flip period in milliseconds.
     */
    private int interval = 2000;
    private int animDuration = 500;
    //点击接口
    private OnItemClickListener2 onItemClickListener;

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        setFlipInterval(interval);
        Animation animIn = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_in);
        if (isSetAnimDuration) animIn.setDuration(animDuration);
        setInAnimation(animIn);
        Animation animOut = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_out);
        if (isSetAnimDuration) animOut.setDuration(animDuration);
        setOutAnimation(animOut);
    }

    /**
     * 添加显示的View
     * @param views
     */
    public void setViews(List<View> views) {
        // A null or empty list keeps the current children and flipping state.
        if (null == views || views.size() == 0) return;
        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            final int index = i;
            // Each handler captures its position and reads the listener field when clicked, so a
            // null listener just ignores the click.
            views.get(index).setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(index, views.get(index));
                    }
                }
            });
            addView(views.get(index));
        }
        // Flipping starts only after all children are added.
        startFlipping();
    }

    /**
     * 设置点击接口
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 点击接口
     */
    public interface OnItemClickListener2 {
        void onItemClick(int position, View view);
    }

}
