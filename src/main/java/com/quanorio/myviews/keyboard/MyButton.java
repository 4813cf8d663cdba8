/*
 * A centred TextView key that swaps between two background resources while pressed and can paint
 * an extra string at a fixed offset with its own Paint. ChangeCodeLayout reads that string back
 * through getMyText to decide what a key types.
 */
package com.quanorio.myviews.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

public class MyButton extends TextView {
	
	private int pressedBackground;
	private int normalBackground;

	private String myText;
	private int textX;	//文字相对于按钮起始位置的x轴的偏移量
	private int textY;	//文字相对于按钮起始位置的y轴的偏移量

	private Paint paint = null;

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setGravity(Gravity.CENTER);
	}

	public MyButton(Context context) {
		super(context);
		this.setGravity(Gravity.CENTER);
	}

	/**
	 * 绘制文字
	 * 
	 * @param my_text
	 * @param x
	 * @param y
	 * @param size
	 * @param color
	 */
	public void setDrawText(String my_text, int x, int y, int size, int color) {
		// Creating the paint is what turns on the extra drawing in onDraw; until this is called,
		// myText stays null.
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(size);
		paint.setColor(color);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		this.myText = my_text;
		this.textX = x;
		this.textY = y;
	}

	public String getMyText() {
		return myText;
	}
	
	public void setBackgroundResources(int pressedBackground, int normalBackground)
	{		
		// The first argument is shown while pressed; the second is shown at rest and is applied at
		// once.
		this.pressedBackground = pressedBackground;
		this.normalBackground = normalBackground;
		super.setBackgroundResource(normalBackground);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if (paint != null) {
			// Drawn before the TextView's own text, with the baseline 2 px below the stored y.
			canvas.drawText(myText, textX, textY + 2, paint);
		}
		super.onDraw(canvas);
	}

	//重写这个方法可以实现点击的时候不同的背景
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Only ACTION_DOWN and ACTION_UP change the background. Every event still goes on to
		// TextView handling, so click listeners fire.
		if(me.getAction() == MotionEvent.ACTION_DOWN)
		{
			super.setBackgroundResource(pressedBackground);
		}
		else if(me.getAction() == MotionEvent.ACTION_UP)
		{
			super.setBackgroundResource(normalBackground);
		}
		return super.onTouchEvent(me);		
	}
}
