/*
 * A HorizontalScrollView that scrolls by following the finger in its own onTouchEvent and passes
 * each scroll change to any number of registered listeners. Touch handling also sets a static
 * isDragged flag that tells whether the last gesture moved far enough to count as a drag.
 */
package com.quanorio.myviews.jrjgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的HorizontalScrollView,手动处理左右滑动并分发滚动变化
 */
public class MyHScrollView extends HorizontalScrollView {
	
	int lastX;
	int downX;
	/**
	 * Static, so every instance shares one flag. ACTION_DOWN resets it, and ACTION_UP sets it when
	 * the finger lifts more than 10 px from where it went down; for example, down at 100 and up at
	 * 115 gives 15, which sets it.
	 */
	public static boolean isDragged = false;	//是否发生了滑动
	ScrollListenerDispatcher dispatcher = new ScrollListenerDispatcher();
	
	public MyHScrollView(Context context) {
		super(context);
	}

	public MyHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = (int) event.getX();
			downX = lastX;
			isDragged = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int curX = (int) event.getX();
			// Scrolls against the finger's motion: a finger moving from x=200 to x=180 scrolls the
			// content by +20 px.
			smoothScrollBy(lastX-curX, 0);
			lastX = curX;
		} else if(event.getAction() == MotionEvent.ACTION_UP){
			int distance = Math.abs((int) event.getX()-downX);
			if(distance>10){
				isDragged = true;
			}
		}
		// Reports each event as not consumed and never calls the HorizontalScrollView's own touch
		// handling.
		return false;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if(dispatcher!=null){
			// Listeners hear of the change before the superclass handles it.
			dispatcher.dispatchScrollChanged(l, t, oldl, oldt);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	//=============================Interface=============================
	
	public static interface OnScrollChangedListener {
		public void onScrollChanged(int l, int t, int oldl, int oldt);
	}
	
	public void addOnScrollListener(OnScrollChangedListener listener){
		dispatcher.addListener(listener);
	}
	
	public static class ScrollListenerDispatcher{
		List<OnScrollChangedListener> listeners = new ArrayList<OnScrollChangedListener>();
		public void addListener(OnScrollChangedListener listener){
			listeners.add(listener);
		}
		
		/**
		 * Listeners run in the order they were added. Null entries are skipped, and a listener
		 * added twice is called twice.
		 */
		public void dispatchScrollChanged(int l, int t, int oldl, int oldt){
			if(null != listeners && listeners.size() != 0) {
				for(int i=0; i<listeners.size(); i++) {
					if(listeners.get(i) != null)
						listeners.get(i).onScrollChanged(l, t, oldl, oldt);
                }
            }
		}
	}

}
