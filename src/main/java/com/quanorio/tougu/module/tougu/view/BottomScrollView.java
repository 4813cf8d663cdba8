/*
 * A ScrollView that notifies a listener once each time scrolling brings the bottom of its first
 * child within 15dp. Scrolling back out of that zone re-arms the notification.
 */
package com.quanorio.tougu.module.tougu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.quanorio.tougu.utils.CommonUtils;

/**
 * 带滚动到底得触发监听器
 */
public class BottomScrollView extends ScrollView {
    
    private OnScrollBottomListener bottomListener;
    
    /**
     * The threshold distance, in pixels, from the bottom of the content. Each constructor converts
     * 15dp once.
     */
    private int paddingBottom;
    
    public BottomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paddingBottom = CommonUtils.dipToPixels(context, 15);
    }

    public BottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paddingBottom = CommonUtils.dipToPixels(context, 15);
    }

    public BottomScrollView(Context context) {
        super(context);
        paddingBottom = CommonUtils.dipToPixels(context, 15);
    }
    
    /**
     * 添加滚到底部得触发监听
     * @param bottomListener
     */
    public void setBottomListener(OnScrollBottomListener bottomListener) {
        this.bottomListener = bottomListener;
    }
    
    /**
     * 移除滚到底部得触发监听
     */
    public void removeBottomListener() {
        this.bottomListener = null;
    }
    
    //当前是第几次滑动到底端
    private int count = 0;
    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // Expects a child at index 0; the content height comes from that child.
        View view = getChildAt(0);
        int height = view.getHeight();
        int scrollViewHeight = getHeight();
        int yy = getScrollY() + scrollViewHeight;
        // Example: content 2000px, view 800px and a 45px threshold. Here yy = scrollY + 800, which
        // reaches 1955 once scrollY is 1155 or more.
        if (yy >= height - paddingBottom) { //滚动是多次调用，这里判断只触发一次
            // count tracks consecutive scroll callbacks inside the bottom zone. Only the first one
            // fires the listener, and leaving the zone resets count to 0.
            count++;
            if (count == 1) {
                if (bottomListener != null) {
                    bottomListener.srollToBottom();
                }
            }
        } else {
            count = 0;
        }
    }
    
    /**
     * 滚到底部得触发监听
     */
    public interface OnScrollBottomListener {
        void srollToBottom();
    }
}
