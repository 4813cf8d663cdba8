/*
 * Draws a progress ring: a full circle in backPercentColor serves as the track, and an arc in
 * percentColor from 12 o'clock sweeps percent of the circle. Both use one stroke paint whose width
 * comes from the space_1 dimension resource. onLayout sizes drawRect, and onDraw reads only its
 * width and height. setPercent stores a fraction and then invalidates.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quanorio.stock.level2.R;

public class PercentCircle extends View{
	
	private float percent;
	private int percentColor = 0xfff2473c;
	private int backColor = 0x00ffffff;
	private int backPercentColor = 0xfff5f5f5;
	private Paint paint;
	private RectF drawRect;
	private int lineWidth = 1;
	public PercentCircle(Context context,AttributeSet attrs) {
		super(context, attrs);
		lineWidth = (int) context.getResources().getDimension(R.dimen.space_1);
		setBackgroundColor(backColor);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(percentColor);
		paint.setStrokeWidth(lineWidth);
		paint.setStyle(Paint.Style.STROKE);
	}
	
	public PercentCircle(Context context) {
		this(context,null);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			// Only the width and height of this rectangle are used later, so its parent-relative
			// offsets have no effect. Each is the view size minus two stroke widths.
			drawRect = new RectF(left+lineWidth,top+lineWidth,right-lineWidth,bottom-lineWidth);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Insets the left and top edges by one stroke width so the stroke is not clipped.
		RectF rect = new RectF(0+lineWidth,0+lineWidth,drawRect.width(),drawRect.height());
		// The track colour is set on the same paint, which is then switched back before drawing
		// the arc.
		paint.setColor(backPercentColor);
		canvas.drawCircle((rect.left+rect.width())/2, (rect.top+rect.height())/2, rect.width()/2, paint);
		paint.setColor(percentColor);
        // Android angles grow clockwise, so -90 is 12 o'clock. The negative sweep runs
        // counterclockwise, so percent 0.25 sweeps -90 and ends at 9 o'clock.
        canvas.drawArc(rect, STARTA, -360 * percent, false, paint);
	}
	
	private final static float STARTA = -90;
	public void setPercent(float percent) {
		this.percent = percent;
		invalidate();
	}
	
}
