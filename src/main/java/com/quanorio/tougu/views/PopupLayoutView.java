/*
 * A LinearLayout holding one centered TextView that, when tapped, opens a PopupWindow built from a
 * layout resource right under itself and reaching to the screen bottom. The label and layout id
 * come from the PopupLayoutView styleable. The constructor builds the label, then the popup, then
 * reads the screen height used to size it. The click and dismiss listeners share tvContent,
 * flipping its right arrow up while the popup shows and down again afterwards.
 */
package com.quanorio.tougu.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanorio.stock.level2.R;


public class PopupLayoutView extends LinearLayout{
	private String text;
	private TextView tvContent;
	private int popupLayoutResId;
	private View popChildView;
	private PopupWindow popupWindow;
	private int screenHeight;
	public PopupLayoutView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PopupLayoutView); 
        text = array.getString(1);
        // Index 0 is read as a layout resource id; zero means no popup, and then taps do nothing.
        popupLayoutResId = array.getResourceId(0, 0);
        initView();  
        setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupWindow != null) {
					int [] location = new int[2];
					view.getLocationInWindow(location);//获取在当前窗口内的绝对坐标  
					// y is this view's bottom edge in window coordinates plus one divider, e.g.
					// top 200 + height 88 + divider 2 = 290; with screenHeight 1920 the popup gets
					// 1630 px.
					int y = (int) (location[1] + view.getHeight() + getResources().getDimension(R.dimen.divider_1));// 加上分隔线的高度
					popupWindow.setHeight(screenHeight-y);
					popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, y);
					setRightDrawable(R.drawable.icon_fillarrow_up);
				}
			}
		});
        update();
        tvContent.setText(text);
        getScreenHeight();
    }         

	/**
	 * Stores the display height in pixels; screenHeight stays 0 when the context is not an
	 * Activity.
	 */
	private void getScreenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		if (getContext() instanceof Activity) {
			((Activity) getContext()).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			screenHeight = dm.heightPixels;

		}
	}

	private void initView() {
        tvContent = new TextView(getContext());
        tvContent.setGravity(Gravity.CENTER);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_15));
        tvContent.setTextColor(getResources().getColor(R.color.font_333333));
        // The down arrow marks the closed state; tvContent must already exist, since
        // setRightDrawable draws on it.
        setRightDrawable(R.drawable.icon_fillarrow_down);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(tvContent, layoutParams);
	}

	private void update(){
		if (popupLayoutResId != 0) {
			// Inflated without a parent, so the popup owns this view; callers reach it through
			// getPopChildView.
			popChildView = LayoutInflater.from(getContext()).inflate(popupLayoutResId, null);
			popupWindow = new PopupWindow(popChildView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					setRightDrawable(R.drawable.icon_fillarrow_down);
				}
			});
			// A transparent background with outside-touchable and focusable lets a touch outside
			// or the back key dismiss the popup, firing the listener above.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
		}
	}
	
	public View getPopChildView() {
		return popChildView;
	}
	
	public void hidePopupView(){
		if (popupWindow != null) {
			// Dismissing runs the dismiss listener, so the arrow turns back down.
			popupWindow.dismiss();
		}
	}
	
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		tvContent.setText(text);
	}
	public void setTextColor(int color) {
		tvContent.setTextColor(color);
	}
	
	/**
	 * Builds a new popup for the new id; passing 0 leaves any earlier popup in place.
	 */
	public void setPopupLayoutResId(int popupLayoutResId) {
		this.popupLayoutResId = popupLayoutResId;
		update();
	}
	public int getPopupLayoutResId() {
		return popupLayoutResId;
	}

	public void setRightDrawable(int drawableId){
		Drawable drawableRight = getResources().getDrawable(drawableId);
		// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
		// minimum size.
		drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
		tvContent.setCompoundDrawables(null, null, drawableRight, null);
		tvContent.setCompoundDrawablePadding((int)getResources().getDimension(R.dimen.space_2));
	}
}
