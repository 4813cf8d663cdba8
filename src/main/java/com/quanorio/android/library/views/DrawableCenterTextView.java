/*
 * TextView that centres its left drawable and its text as one group horizontally, by shifting the
 * canvas before the normal drawing.
 */
package com.quanorio.android.library.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView {

	public DrawableCenterTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawableCenterTextView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		// 获得这个TextView的对应的位置(0,1,2,3,)L T R B上的Drawable资源
		if (null != drawables) {
			Drawable drawable = drawables[0];
			if (null != drawable) {
				float bodyWidth = getPaint().measureText(
						getText().toString());
				int mDrawablePadding = getCompoundDrawablePadding();// 中间内容空格距离
				// The group's width is the text plus the icon plus the gap between them.
				float totalWidth = bodyWidth+drawable.getIntrinsicWidth()+mDrawablePadding;
				
				// Shifts right by half the spare width, e.g. width 300, text 100, icon 24 and
				// padding 8 give a group of 132 and a shift of 84.
				canvas.translate((getWidth() - totalWidth) / 2, 0);
			}
		}
		super.onDraw(canvas);
	}
}
