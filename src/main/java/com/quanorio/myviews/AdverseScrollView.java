/*
 * A ScrollView that decides, gesture by gesture, whether to take touch events or leave them to its
 * children, so nested content such as a vertical pager below it can still be dragged.
 * onScrollChanged keeps isAtBottom current and reports the bottom state and every scroll to an
 * optional listener, and onInterceptTouchEvent reads that flag. Until the bottom is reached, taps
 * and mostly horizontal moves are left to the children. Once at the bottom, the static canScroll
 * walks the child tree under the finger, and this view stays out of the way while some child other
 * than a VerticalViewPager can still scroll.
 */
package com.quanorio.myviews;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 自定义ScrollView处理和VerticalViewPager的滑动事件冲突
 *
 */
public class AdverseScrollView extends ScrollView
{

    private static final String TAG = AdverseScrollView.class.getName();

    /**
     * 上次触摸的纵坐标
     */
    private float lastMotionY;
    
    private float lastMotionX;

    /**
     * 判断ScrollView是否滑动到底部flag
     */
    private boolean isAtBottom = false;
    
    private boolean isAtTop = true;

    /** 滚动监听 */
    private OnScrollChangeListener scrollChangeListener;

    public AdverseScrollView(Context context)
    {
        super(context);
    }

    public AdverseScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AdverseScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        boolean intercept = false;

        final int action = ev.getAction();

        final float x = ev.getX();

        final float y = ev.getY();

        // Measured against the last stored Y before the switch can update it. On a down event it
        // is stale but unused.
        float yDiff = y - lastMotionY;


        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
            {
                lastMotionY = y;
                lastMotionX = x;
                Log.i(TAG, "------ACTION_DOWN----lastMotionY--" + lastMotionY+"---lastMotionX---"+lastMotionX);
                break;

            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                // While not at the bottom, a release within 5 px of the down point on both axes
                // counts as a tap. It returns false without asking super, so the child under the
                // finger receives the click.
                if(!isAtBottom && Math.abs(y - lastMotionY)< 5 && Math.abs(x - lastMotionX)< 5)
                    return intercept;
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                final float eventX = ev.getX();
                final float eventY = ev.getY();
                // lastMotionX is only set on down, so this compares total travel since the gesture
                // began. For example, moving 8 px down and 20 px sideways leaves the move to the
                // children.
                if(!isAtBottom )
                {
                    if (Math.abs(eventY - lastMotionY) < Math.abs(eventX - lastMotionX) )
                    {
                        Log.i(TAG, "------isAtBottom--" + isAtBottom + "---ACTION_MOVE-----if (Math.abs(y - lastMotionY) < Math.abs(x - lastMotionX) - 10) --");
                        return intercept;

                    }
                    else
                    {
                        break;
                    }

                }
                else
                {
                    float moveY = eventY;
                    boolean canScroll = false;

                    // checkV is false, so only the children are tested and not this view itself.
                    // yDiff is the movement since the last stored Y.
                    canScroll = canScroll(this, false, (int) yDiff, (int) eventX,
                        (int) moveY);
                    Log.i(TAG, "------canScroll-----" + canScroll);
                    if (canScroll)
                    {
                        // Storing this Y makes the next yDiff relative to this event rather than
                        // to the down point.
                        lastMotionY = moveY;
                        return intercept;
                    }
                    else
                    {
                        break;
                    }
                }

            }
            default:
            {
                break;
            }
        }
        // Every case that breaks out of the switch falls back to ScrollView's own decision.
        intercept = super.onInterceptTouchEvent(ev);
        return intercept;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // Bottom means the lower edge of the visible window has reached the scroll range. isAtTop
        // is only refreshed when the view is not at the bottom.
        if (getScrollY() + getHeight() >= computeVerticalScrollRange())
        {
            Log.i(TAG, "------滚动到最下方------");
            isAtBottom = true;

            if (scrollChangeListener != null)
            {
                scrollChangeListener.isScrollerBottom(true);
            }
        }
        else
        {
            Log.i(TAG, "没有到最下方");

            if(getScrollY() == 0)
            {
                isAtTop = true;
            }
            else
            {
                isAtTop = false;
            }

            isAtBottom = false;

            if (scrollChangeListener != null)
            {
                scrollChangeListener.isScrollerBottom(false);
            }
        }

        // Called on every scroll after isScrollerBottom, so listeners learn the bottom state
        // first.
        if (scrollChangeListener != null)
        {
            scrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }

    }

    /**
     * 是否可以滚动，当子View（VerticalViewPager除外）能上下滚动时返回true
     *
     * @param v
     *            需要判断的view
     * @param checkV
     *            是否检查v本身能否滚动
     * @param dy
     *            移动距离
     * @param x
     *            x坐标
     * @param y
     *            y坐标
     * @return 是否能滚动
     */
    public static boolean canScroll(View v, boolean checkV, int dy, int x, int y)
    {
        boolean r = true;
        if (v instanceof ViewGroup)
        {
            final ViewGroup vGroup = (ViewGroup) v;

            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            final int count = vGroup.getChildCount();

            // Children are walked from the last index down, topmost in drawing order first, so an
            // overlapping view on top is tested before whatever lies under it.
            for (int i = count - 1; i >= 0; i--)
            {
                final View child = vGroup.getChildAt(i);
                // The point is shifted by the parent's scroll offset and tested against the
                // child's bounds, with the right and bottom edges exclusive. On a hit it is
                // translated into the child's coordinates for the recursive call.
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
                    && y + scrollY >= child.getTop() && y + scrollY < child.getBottom())
                {

                    // A hit on a VerticalViewPager does not count even when it or its children can
                    // scroll, so it never stops the outer view from taking the gesture.
                    if (canScroll(child, true, dy, x + scrollX - child.getLeft(),
                        y + scrollY - child.getTop())
                        && !(child instanceof VerticalViewPager))
                    {
                        return r;
                    }

                }

            }
        }
        // Reached when no hit child can scroll. The sign is flipped, so a finger moving down by 12
        // px (dy = 12) asks whether v can scroll toward its top.
        r = (checkV && ViewCompat.canScrollVertically(v, -dy));
        return r;
    }

    /** 滚动监听 */
    public void setOnScrollChangeListener(OnScrollChangeListener scrollListener)
    {
        this.scrollChangeListener = scrollListener;
    }

    public interface OnScrollChangeListener
    {
        /**
         * @param scrollView ScrollView实例
         * @param x 滚动的横坐标
         * @param y 滚动到的纵坐标
         * @param oldx 上次滚动的横坐标
         * @param oldy 上次滚动的纵坐标
         */
        void onScrollChange(ScrollView scrollView, int x, int y, int oldx, int oldy);

        /**
         * true 滚动到底部
         * false 没有滚动到底部
         */
        void isScrollerBottom(boolean scrollState);

    }


}
