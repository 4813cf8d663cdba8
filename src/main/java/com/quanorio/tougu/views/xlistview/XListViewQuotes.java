/*
 * Keeps this list from intercepting a vertical drag while the view under the finger, or one of its
 * descendants, can still scroll in the drag's direction. onInterceptTouchEvent stores the Y of
 * each down or move event in lastY, turns the change into a scroll direction, and then asks
 * canChildScroll. canChildScroll walks the visible children that contain the raw touch point,
 * using isTouchPointInView to compare screen coordinates. lastY and isMoving carry over from one
 * event to the next within a gesture.
 */
package com.quanorio.tougu.views.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class XListViewQuotes extends XListView {
    private static final String TAG = XListViewQuotes.class.getName();
    private float lastY = 0;//记录上一个Y坐标
    private boolean isMoving = false;//标志是否在移动；

    public XListViewQuotes(Context context) {
        super(context);
    }

    public XListViewQuotes(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XListViewQuotes(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Down and all other non-move actions keep -1. The child check still runs for them, but
        // its result only counts once isMoving is true.
        int direction = -1;
        switch (action& MotionEvent.ACTION_MASK ) {
            case MotionEvent.ACTION_DOWN:
            {
                isMoving = false;
                //记录Y坐标
                lastY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                isMoving = true;
                //如果这次的位置大于上一次的，则是向下，否则则是向上
                float curY = ev.getY();
                // Dragging down means the content moves toward its top, so -1 asks
                // canScrollVertically whether the child can scroll up. For example, lastY 100 and
                // curY 120 give -1, while curY 80 gives 1.
                direction = curY > lastY ? -1 : 1;
                lastY = curY;
                break;
            }
            default:
                //其他
                break;
        }
        boolean canScroll = canChildScroll(this,direction,ev);
        //如果是在移动，并且子控件可以继续滚动，则返回false，让子控件全权处理
        return (isMoving && canScroll) ? false : super.onInterceptTouchEvent(ev);
    }

    /**
     * Depth-first search that stops at the first hit child which can scroll, either the child
     * itself or any descendant. It returns false for a null group or when nothing under the point
     * matches.
     */
    private boolean canChildScroll(ViewGroup vg,int direction,MotionEvent ev){
        if(vg==null){
            return false;
        }
        boolean can = false;
        int childCount = vg.getChildCount();
        for(int i = 0; i<childCount; i++){
            View child = vg.getChildAt(i);
            if(child.getVisibility()==View.GONE){//不见的不处理
                continue;
            }
            if(isTouchPointInView(child, ev.getRawX(), ev.getRawY())){
                // The child is checked before its descendants, so a scrollable container wins over
                // its inner views.
                can = child.canScrollVertically(direction);
                if(can){
                    break;
                }
                if(!(child instanceof ViewGroup)){
                    continue;
                }
                can = canChildScroll((ViewGroup) child, direction, ev);
                if(can){
                    break;
                }
            }
        }
        return can;
    }

    /**
     * Compares screen coordinates from getLocationOnScreen with MotionEvent.getRawX/getRawY, which
     * are also screen coordinates; edges are inclusive.
     */
    private boolean isTouchPointInView(View view, float x, float y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        // Uses the measured size, not the laid-out size, to form the right and bottom edges.
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        if (y >= top && y <= bottom && x >= left && x <= right) {
            return true;
        }
        return false;
    }
}
