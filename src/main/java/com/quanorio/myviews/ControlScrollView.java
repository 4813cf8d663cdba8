/*
 * A RelativeLayout that switches a MyScrollView's canScroll flag so that a ListView inside it can
 * take vertical drags. Both views come from setBeControlView, and until that call the touch
 * handlers change nothing. onTouchEvent turns outer scrolling off on a press while the list is
 * visible and back on at release. handleTouchArea makes the same choice based on whether the press
 * lies within the list's on-screen bounds, and keeps its answer in isTouchingList between events.
 */
package com.quanorio.myviews;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quanorio.tougu.views.MyScrollView;

/**
 *  协调ScrollView与列表触摸事件的布局
 */

public class ControlScrollView extends RelativeLayout
{
    
    //可控ScrollView
    private MyScrollView scrollView;
    //可控View（列表）
    private ListView listView;
    
    private int[] location;
    
    private int offsetX, offsetY;
    
    private boolean isTouchingList = false;
    
    public ControlScrollView(Context context)
    {
        super(context);
    }
    
    public ControlScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public ControlScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    /**
     * 设置可控的ScrollView和列表
     * @param scrollView  
     * @param listview
     */
    public void setBeControlView(MyScrollView scrollView, ListView listview)
    {
        this.scrollView = scrollView;
        this.listView = listview;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        
        switch (event.getAction())
        {
        
            case MotionEvent.ACTION_DOWN:
                
                // While the list is visible, scrolling is disabled on any press within this
                // layout, wherever the press lands.
                if (scrollView != null && listView != null)
                {
                    if (listView.getVisibility() == View.VISIBLE)
                    {
                        isTouchingList = true;
                        scrollView.canScroll = false;
                    }
                }
                
                break;
            
            // Falls through into default, and every release re-enables scrolling.
            case MotionEvent.ACTION_UP:
                
                if (scrollView != null)
                {
                    scrollView.canScroll = true;
                }
            
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
    
    
    public boolean isOutsideList(MotionEvent event, int listX, int listY){
        
        // Returns handleTouchArea's result unchanged.
        if(!handleTouchArea(event,listX,listY))
            return false;
        else
            return true;
    }

    
    
    /**
     * 根据按下位置是否在列表内，设置ScrollView能否滚动
     *    
     * @return 按下位置是否在列表外
     */
    public boolean handleTouchArea(MotionEvent event, int listX, int listY)
    {
        
        switch (event.getAction())
        {
            // There is no break, so after the reset a release also runs through the bounds logic
            // below, which changes nothing for an event other than down.
            case MotionEvent.ACTION_UP:
                
                isTouchingList = false;
                
                if (scrollView != null)
                {
                    scrollView.canScroll = true;
                }
                
            default:
                break;
        }
        if (listView != null && listView.getVisibility() == View.VISIBLE)
        {
            location = new int[2];
            // The screen coordinates of the list's top-left corner. offsetX and offsetY store its
            // distance from the given listX and listY.
            listView.getLocationOnScreen(location);
            offsetX = location[0] - listX;
            offsetY = location[1] - listY;
            
            Rect ms = new Rect();
            getLocalVisibleRect(ms);
            
            // On a press inside the list, isTouchingList becomes false and outer scrolling stops.
            // Outside the list it becomes true and scrolling resumes.
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                // The bounds checks are strict, so a press exactly on an edge counts as outside,
                // and a list of zero width is always treated as outside.
                if (listView.getWidth() > 0
                    && (event.getX() > location[0] && event.getX() < location[0]
                        + listView.getWidth() && event.getY() > location[1]
                    && event.getY() < location[1] + listView.getHeight()))
                {
                    // 点击在listview上
                    isTouchingList = false;
                    if (scrollView != null)
                    {
                        scrollView.canScroll = false;
                    }
                }
                else
                {
                    // 点击在外面
                    isTouchingList = true;
                    if (scrollView != null)
                    {
                        scrollView.canScroll = true;
                    }
                    
                }
            }
        }
        
        // For move events, or when the list is missing or hidden, this returns whatever value was
        // stored last, including one set by onTouchEvent.
        return isTouchingList;
        
    }
    
}
