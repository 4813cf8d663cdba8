/*
 * An overlay panel with history and share items. Taps on those items go to an OnMoreListener, and
 * any other tap that reaches this view hides it.
 */
package com.quanorio.tougu.module.tougu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;

/**
 * 直播间 更多 历史消息及直播分享
 */
public class TouguLiveMoreView extends LinearLayout implements View.OnClickListener {
    
    private OnMoreListener listener;
    
    public TouguLiveMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TouguLiveMoreView(Context context) {
        super(context,null);
        initView(context);
    }
    
    private void initView(Context context) {
        // The layout is inflated without a parent, so its root's layout attributes are ignored.
        // The root is added below with wrap-content sizes instead.
        View view = LayoutInflater.from(context).inflate(R.layout.tougu_live_more_view, null);
        
        TextView tvHistory = (TextView) view.findViewById(R.id.live_room_more_history);
        TextView tvShare = (TextView) view.findViewById(R.id.live_room_more_share);
        tvHistory.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        // Registering the container itself sends taps outside the two items to the default branch,
        // which hides the panel.
        this.setOnClickListener(this);
        
        this.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
    }
    
    /**
     * An overload taking OnMoreListener, separate from View's own setOnClickListener. Passing null
     * stops forwarding without stopping the hide behaviour.
     */
    public void setOnClickListener(OnMoreListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onClick(View v) {
        // The cases are chosen by view id. Each item is forwarded only if a listener is set, and a
        // missing listener makes item taps do nothing.
        switch (v.getId()) {
        case R.id.live_room_more_history:
            if (listener != null) {
                listener.onHistoryClick(v);
            }
            break;
        case R.id.live_room_more_share:
            if (listener != null) {
                listener.onShareClick(v);
            }
            break;
        // Reached for this view itself or any other view that hands it a click.
        default:
            //点击空白处隐藏
            setVisibility(View.GONE);
            break;
        }
    }
    
    public interface OnMoreListener {
        /**
         * 历史消息
         */
        void onHistoryClick(View v);
        /**
         * 直播分享
         */
        void onShareClick(View v);
    }
}
