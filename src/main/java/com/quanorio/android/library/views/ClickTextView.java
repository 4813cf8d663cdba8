/*
 * TextView that draws itself at reduced opacity while pressed and becomes square when it has a
 * background but no text.
 */
package com.quanorio.android.library.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

public class ClickTextView extends TextView {

	public ClickTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int		mAlpha		= 255;
	private RectF	mSaveLayerRectF;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mSaveLayerRectF = new RectF(0, 0, w, h);
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		// Invalidating makes the alpha switch in draw show as soon as the pressed state changes.
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		// While pressed, the whole view, background included, is drawn through an offscreen layer
		// at alpha 50 of 255.
		mAlpha = (isPressed()) ? 50 : 255;
		canvas.saveLayerAlpha(mSaveLayerRectF, mAlpha, Canvas.ALL_SAVE_FLAG);
		super.draw(canvas);
		canvas.restore();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		String string = this.getText().toString();
		if ((string == null || string.length() == 0) && getBackground() != null) {
			// With no text, the view is measured again with both sides set exactly to the larger
			// measured side, e.g. 40 × 24 becomes 40 × 40.
			super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() > getMeasuredHeight() ? getMeasuredWidth() : getMeasuredHeight(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredWidth() > getMeasuredHeight() ? getMeasuredWidth() : getMeasuredHeight(), MeasureSpec.EXACTLY));
		}

	}

}
