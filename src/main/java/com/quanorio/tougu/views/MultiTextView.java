package com.quanorio.tougu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class MultiTextView extends TextView {

	/**
	 * When true, the next onDraw recomputes maxLines.
	 */
	boolean isResetLines = true;

	public MultiTextView(Context context) {
		super(context);
	}

	public MultiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MultiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isResetLines) {
			int lineHeight = getLineHeight();
			int viewHeight = getHeight();
			// Integer division counts whole lines only: a height of 100 with a line height of 32
			// gives 3.
			int numHeight = viewHeight / lineHeight;
			
			if (numHeight > 0) {
				setMaxLines(numHeight);
			} else if (numHeight == 0) {
				if (viewHeight < lineHeight) {
					setVisibility(View.GONE);
				}
			}
			isResetLines = false;
		}
		super.onDraw(canvas);
	}

	public void setText(CharSequence text, boolean isResetLines) {
		setText(text);
		// The flag is set after setText, so passing true makes the next draw recompute the line
		// limit.
		this.isResetLines = isResetLines;
	}

}
