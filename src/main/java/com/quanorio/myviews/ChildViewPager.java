/*
 * A ViewPager that claims every touch event for itself and stops its parent from intercepting, so
 * it can sit inside another scrolling container. A release at exactly the pressed point is
 * reported to the listener as a single tap instead of being passed to the pager.
 */
package com.quanorio.myviews;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ChildViewPager extends ViewPager
{
    PointF downPoint = new PointF();
    
    PointF currentPoint = new PointF();
    
    // 单屏触摸事件接口
    OnSingleTouchListener singleTouchListener;
    
    public ChildViewPager(Context context)
    {
        super(context);
    }
    
    public ChildViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Returning true for every event means the pages never receive touches directly, and all
        // input reaches onTouchEvent here.
        return true;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean retValue = true;
        currentPoint.x = event.getX();
        currentPoint.y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            downPoint.x = event.getX();
            downPoint.y = event.getY();
            
            // Requested on both down and move so that an enclosing scroll view does not take over
            // the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            getParent().requestDisallowInterceptTouchEvent(true);
            
        }
        // 抬起位置与按下位置相同时视为单击
        if (event.getAction() == MotionEvent.ACTION_UP && downPoint.x == currentPoint.x
            && downPoint.y == currentPoint.y)
        {
            // A release at exactly the pressed coordinates counts as a tap. It is reported here
            // and super is skipped, so the pager never sees that up event.
            notifySingleTouch();
        }
        else
        {
            // Every other event, including a release that moved even 1 px, goes to the pager's own
            // handling.
            retValue = super.onTouchEvent(event);
        }
        
        return retValue;
    }
    
    public interface OnSingleTouchListener
    {
        public void onSingleTouch();
    }
    
    public void notifySingleTouch()
    {
        if (singleTouchListener != null)
        {
            singleTouchListener.onSingleTouch();
        }
        
    }
    
    public void setOnSingleTouchListener(OnSingleTouchListener singleTouchListener)
    {
        this.singleTouchListener = singleTouchListener;
    }
    
}
