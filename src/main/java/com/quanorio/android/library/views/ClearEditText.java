/*
 * Edit text field with a clear icon at its right edge that empties the text when tapped. The icon
 * is the field's own right compound drawable, or a library drawable if none is set. It is shown
 * only while the field has focus and holds text, and the class listens to its own focus and text
 * changes to keep it that way. A tap on the icon also notifies an optional OnTextClearListener,
 * and a static helper builds a horizontal shake animation.
 */
package com.quanorio.android.library.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import unnamed.R;

/**
 * 可以清除的EditText控件
 */
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

	// 删除按钮的引用

	private Drawable							mClearDrawable;
	private OnTextClearListener					clearListener;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片,获取图片的顺序是左上右下（0,1,2,3,）
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);
		}
		// Bounds are needed because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
		// draws a drawable with the bounds it already has.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		// 默认设置隐藏图标
		setClearIconVisible(false);
		// 设置焦点改变的监听
		setOnFocusChangeListener(this);
		// 设置输入框里面内容发生改变的监听
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 当我们按下的位置在  EditText的宽度 - （图标到控件右边的间距）- 图标的宽度的时候才显示删除事件

		if (getCompoundDrawables()[2] != null) {
			// Only a visible icon counts, and only on release. The x range is the icon's strip,
			// e.g. width 400, right padding 20 and icon 40 give 340 < x < 380.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				boolean isClear = (event.getX() > getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth())
						&& (event.getX() < getWidth() - getPaddingRight());
				if (isClear) {
					// Emptying the text fires onTextChanged, which hides the icon again.
					this.setText("");
					if (clearListener != null) {
						clearListener.onClear();
					}
				}
			}
		}
		// The event is still passed on, so normal cursor and focus handling happens even after a
		// clear.
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The icon shows only for a focused, non-empty field, and losing focus always hides it.
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	/**
	 * 设置清除图标的显示与隐藏
	 */
	public void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		// Left, top and bottom drawables are passed back unchanged, so only the right slot is
		// swapped.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	/**
	 * 文本变化的时候调用
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		setClearIconVisible(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 设置晃动动画
	 */
	public void setShakeAnimation() {
		this.setAnimation(shakeAnimation(5));
	}

	/**
	 * 晃动动画
	 */
	public static Animation shakeAnimation(int counts) {
		// Moves 10 px to the right and back, and CycleInterpolator repeats that sine swing counts
		// times within the 1000 ms duration.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

	public interface OnTextClearListener {
		void onClear();
	}

	public void setOnTextClearListener(OnTextClearListener clearListener) {
		this.clearListener = clearListener;
	}

}
