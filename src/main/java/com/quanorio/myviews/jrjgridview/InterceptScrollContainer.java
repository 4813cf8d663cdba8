/*
 * A LinearLayout that claims every touch gesture for itself, so touch events are not passed down
 * to its children.
 */
package com.quanorio.myviews.jrjgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 拦截所有触摸事件的父容器
 */
public class InterceptScrollContainer extends LinearLayout {
	
	public InterceptScrollContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public InterceptScrollContainer(Context context) {
		super(context);
	}

	/** 
     * 拦截滑动事件，不让传递给子Ｖｉｅｗ 
     */  
    @Override  
    public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true, starting with ACTION_DOWN, sends the gesture to this container's own
		// onTouchEvent.
		return true;
	}
}
