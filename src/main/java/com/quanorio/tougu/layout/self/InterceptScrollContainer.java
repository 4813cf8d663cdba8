/*
 * Returns true from onInterceptTouchEvent for every event and logs each call, so a touch stream
 * goes to this layout's own onTouchEvent rather than to any child.
 */
package com.quanorio.tougu.layout.self;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

// 拦截所有触摸事件，不向子视图分发
public class InterceptScrollContainer extends LinearLayout {
       public InterceptScrollContainer(Context context, AttributeSet attrs) {
               super(context, attrs);
       }

       public InterceptScrollContainer(Context context) {
               super(context);
       }

       @Override
       public boolean onInterceptTouchEvent(MotionEvent event) {
               Log.i("pdwy", "ScrollContainer onInterceptTouchEvent");
               return true;
       }
}
