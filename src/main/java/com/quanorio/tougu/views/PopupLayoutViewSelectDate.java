/*
 * Gives the same tap-to-open popup as PopupLayoutView and reads the same styleable attributes.
 * Here the label comes from the pop_select_date layout, whose text and separate arrow ImageView
 * are looked up by id. The click listener opens the popup just below this view and shows the up
 * arrow. The popup's dismiss listener restores the down arrow.
 */
package com.quanorio.tougu.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanorio.stock.level2.R;


public class PopupLayoutViewSelectDate extends LinearLayout{
	private String text;
	private TextView tvContent;
	private int popupLayoutResId;
	private View popChildView;
	private PopupWindow popupWindow;
	private int screenHeight;
	private LinearLayout ll_top;
	private ImageView iv_arraw;
	public PopupLayoutViewSelectDate(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PopupLayoutView); 
        text = array.getString(1);
        popupLayoutResId = array.getResourceId(0, 0);
        initView();  
        setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupWindow != null) {
					int [] location = new int[2];
					view.getLocationInWindow(location);//获取在当前窗口内的绝对坐标  
					// The gap is a fixed 2 px rather than a dimension: top 200 + height 88 + 2 =
					// 292, so the popup gets screenHeight minus 292.
					int y = location[1] + view.getHeight() + 2;
					popupWindow.setHeight(screenHeight-y);
					popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, y);
					iv_arraw.setImageResource(R.drawable.icon_fillarrow_up);
				}
			}
		});
        update();
        tvContent.setText(text);
        getScreenHeight();
    }         

	

	/**
	 * screenHeight stays 0 unless the context is an Activity.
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
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		// Inflated with no parent and then added with addView, so layout parameters on the
		// layout's root are not applied.
		View view = mInflater.inflate(R.layout.pop_select_date, null);
		tvContent = (TextView) view.findViewById(R.id.tvContent);
		ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
		iv_arraw = (ImageView) view.findViewById(R.id.iv_arraw);
        
        addView(view);
	}

	private void update(){
		if (popupLayoutResId != 0) {
			// The content has no parent; getPopChildView hands it to callers so they can wire its
			// children.
			popChildView = LayoutInflater.from(getContext()).inflate(popupLayoutResId, null);
			popupWindow = new PopupWindow(popChildView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
		        @Override
		        public void onDismiss() {
		        	iv_arraw.setImageResource(R.drawable.icon_fillarrow_down);
		        }
		    });
			// A transparent background lets the outside-touch and focus settings below close the
			// popup.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			// 需要设置一下此参数，点击外边可消失
			popupWindow.setOutsideTouchable(true);
			// 设置点击窗口外边窗口消失
			popupWindow.setFocusable(true);
		}
	}
	
	public View getPopChildView() {
		return popChildView;
	}
	
	/**
	 * Dismissing also runs the dismiss listener, resetting iv_arraw to the down arrow.
	 */
	public void hidePopupView(){
		if (popupWindow != null) {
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
	
	/**
	 * Replaces the popup and its content view; an id of 0 keeps the earlier popup.
	 */
	public void setPopupLayoutResId(int popupLayoutResId) {
		this.popupLayoutResId = popupLayoutResId;
		update();
	}

	
}
