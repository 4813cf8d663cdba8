/*
 * Shows a row of child views as selectable amounts and keeps at most one highlighted. Each child
 * is cast to TextView, and its tag must parse as an int, because that tag becomes the selected
 * value. A click restyles every child as unselected, then highlights the clicked one, stores its
 * value and tells the listener. Through Checkable, checking with nothing chosen selects the first
 * child, and unchecking clears every highlight and sets the value to 0 without notifying.
 */
package com.quanorio.tougu.views.live;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;

public class LivePresentMoneyGroupView extends LinearLayout implements
		View.OnClickListener, Checkable {

	ViewGroup content;
	private int value = 0;
	/**
	 * True once any child has been selected; setChecked compares against it so that repeated calls
	 * with the same state change nothing.
	 */
	boolean ischecked = false;
	private OnMoneyChangeListener listener ;

	public LivePresentMoneyGroupView(Context context) {
		super(context, null);
		initView(context);
	}

	public LivePresentMoneyGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		content = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.live_present_money_groupview, null);
		for (int i = 0; i < content.getChildCount(); i++) {
			content.getChildAt(i).setOnClickListener(this);
		}
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(content, layoutParams);
	}

	public void setChecked(boolean checked) {
		if (ischecked != checked) {
			toggle();
		}
	}

	public boolean isChecked() {
		return ischecked;
	}

	/**
	 * Turning on goes through onClick with child 0, so the first amount becomes the value and the
	 * listener hears about it.
	 */
	public void toggle() {
		if (ischecked) {
			clearView();
		} else {
			ischecked = true;
			onClick(content.getChildAt(0));
		}
	}

	/**
	 * Resets every child's background and text colour first, so selecting a new amount removes the
	 * previous highlight.
	 */
	public void onClick(View v) {
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		value = 0;
		for (int i = 0; i < content.getChildCount(); i++) {
			content.getChildAt(i).setBackgroundResource(
					R.drawable.round_corner_rect_bg_present);
			TextView child = (TextView) content.getChildAt(i);
			child.setTextColor(content.getResources().getColor(
					R.color.color_333333));
		}
		ischecked = true;
		// The value comes from the clicked child's tag, so a child whose tag is a number string
		// such as "100" yields 100.
		value = Integer.parseInt(v.getTag().toString());
		if(listener!=null){
			Log.i("money:value=", value+"");
			listener.onMoneyChange(value);
		}
		v.setBackgroundResource(R.drawable.selector_button_send_live);
		TextView child = (TextView) v;
		child.setTextColor(content.getResources().getColor(
				R.color.white));
	}
	
	public int getValue(){
		return value ;
	}

	/**
	 * Clears selection state and styling but does not call the listener, so the listener may still
	 * hold the last amount.
	 */
	public void clearView() {
		ischecked = false;
		value = 0;
		for (int i = 0; i < content.getChildCount(); i++) {
			TextView childAt = (TextView) content.getChildAt(i);
			childAt.setBackgroundResource(
					R.drawable.round_corner_rect_bg_present);
			childAt.setTextColor(content.getResources().getColor(
					R.color.color_333333));
		}
	}
	/**
	 * 监听礼物金额变化
	 * @param listener
	 */
	public void setOnMoneyChangeListener(OnMoneyChangeListener listener){
		this.listener = listener ;
	}
	public interface OnMoneyChangeListener{
		public void onMoneyChange(int money);
	}
}
