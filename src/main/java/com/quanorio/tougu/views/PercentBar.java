/*
 * Draws a horizontal fill bar. The view background shows the track colour, and onDraw fills a
 * rectangle from the left edge across percent of the width. percent is a fraction, so a 300 px
 * wide bar with percent 0.25 fills 75 px. onLayout must have set drawRect before the first draw.
 * Each setter updates its colour or value and then invalidates to redraw.
 */
package com.quanorio.tougu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PercentBar extends View{
	
	private float percent;
	private int percentColor = 0xfff2473c;
	private int backColor = 0xffefeff4;
	private Paint paint;
	private Rect drawRect;
	public PercentBar(Context context,AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(backColor);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(percentColor);
		paint.setStyle(Paint.Style.FILL);
	}
	
	public PercentBar(Context context) {
		this(context,null);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			// drawRect uses local coordinates, so only the view size matters here. It is rebuilt
			// only when the layout bounds change.
			drawRect = new Rect(0,0,right-left,bottom-top);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A percent above 1 draws past the right edge. Zero or a negative value draws nothing
		// visible.
		canvas.drawRect(new RectF(drawRect.left,0,drawRect.width()*percent,drawRect.bottom), paint);
	}
	
	public void setPercent(float percent) {
		this.percent = percent;
		invalidate();
	}
	
	public void setPercentColor(int percentColor) {
		this.percentColor = percentColor;
		paint.setColor(percentColor);
		invalidate();
	}
	
	public void setBackColor(int backColor) {
		this.backColor = backColor;
		setBackgroundColor(backColor);
		invalidate();
	}
	
}
