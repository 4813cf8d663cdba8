/*
 * Builds a vertical guide marker from XML attributes: a square view, a thin bar and a message box,
 * all painted with the same drawable and stacked in an order chosen by the style attribute. The
 * attribute constructors call readAttributes, which stores sizes, text and drawable in fields and
 * then calls layoutByStyle to create and add the children. The one-argument constructor skips
 * this, so that view stays empty. Children read the field values once, when they are built, so
 * later field changes do not restyle existing children.
 */
package com.quanorio.jrjcommonlib.widgets.userguide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ResourceIds3;

public class IndicatorView extends LinearLayout {
	public static final int defaultDrawableResId = ResourceIds3.DrawableIds.buttonshape_ff9c00_circle;
	private int defaultColor = Color.parseColor("#ff9c00");
	/**
	 * getCircle, getLine and getMsgView read this field when each child is created, so a new value
	 * only affects children built after it is assigned.
	 */
	public int drawableResId = defaultDrawableResId;
	private int indicatorStyle;
	private int circleWidth ;
	private int circleLeftMargin;
	private int lineWidth;
	private int lineHeight;
	private int lineLeftMargin;
	private String indicatorMsg;
	private int msgHeight; // 设置消息文本高度
	
	
	public IndicatorView(Context context) {
		super(context);
	}

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	/**
	 * Measuring and layout are left to LinearLayout; both overrides only log at error level, once
	 * per measure pass and once per layout pass.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Log.e("IndicatorView", "onMeasure");
		
	}

	// 读取自定义属性，并按indicatorStyle添加圆圈、连线和文本
	public void readAttributes(Context context, AttributeSet attrs) {

		// The dimension defaults below are raw pixels, not dp, because getDimensionPixelSize
		// returns the default unchanged; a missing pointCircleWidth gives a 10 px circle.
		TypedArray a = context.obtainStyledAttributes(attrs,
				ResourceIds3.IndicatorStyleable.IndicatorView);
		indicatorStyle = a
				.getInt(ResourceIds3.IndicatorStyleable.IndicatorView_indicatorViewStyle, 1);
		circleWidth = a.getDimensionPixelSize(ResourceIds3.IndicatorStyleable.IndicatorView_pointCircleWidth, 10);
		circleLeftMargin = a.getDimensionPixelSize(ResourceIds3.IndicatorStyleable.IndicatorView_pointCircleLeftMargin, 5);
		lineWidth = a.getDimensionPixelSize(ResourceIds3.IndicatorStyleable.IndicatorView_indicarotLineWidth, 1);
		lineHeight = a.getDimensionPixelSize(ResourceIds3.IndicatorStyleable.IndicatorView_indicarotLineHeight, 10);
		lineLeftMargin = a.getDimensionPixelSize(ResourceIds3.IndicatorStyleable.IndicatorView_LineLeftMargin, 10);
		indicatorMsg = a
				.getString(ResourceIds3.IndicatorStyleable.IndicatorView_indicatorMsg);
		msgHeight = a.getDimensionPixelSize(ResourceIds3.IndicatorStyleable.IndicatorView_indicatorMsgHeight, 22); // 消息文本高度
		drawableResId = a.getResourceId(ResourceIds3.IndicatorStyleable.IndicatorView_indicatorDrawable, defaultDrawableResId);
		// Every read happens before recycle, because the TypedArray must not be used after it is
		// returned.
		a.recycle();
		// Each call appends a new set of children and removes none, so calling readAttributes
		// twice stacks two indicators.
		layoutByStyle();

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Log.e("IndicatorView", "onLayout");
	}

	private void layoutByStyle() {
		setOrientation(VERTICAL);
		// Style 1 stacks circle, line, message from top to bottom, style 2 reverses that to
		// message, line, circle, and style 3 shows only the message; any other value adds nothing.
		switch (indicatorStyle) {
		case 1:
			layoutCircleLineMsg();
			break;

		case 2:
			layoutMsgLineCircle();
			break;

		case 3:
			layoutMsgOnly();
			break;
		default:
			break;
		}

	}

	private void layoutCircleLineMsg() {
		View circleView = getCircle();
		// The circle is square, circleWidth pixels on each side and shifted right by
		// circleLeftMargin; the line has its own width, height and margin.
		LayoutParams layParams = new LayoutParams(circleWidth, circleWidth);
		layParams.leftMargin = circleLeftMargin;
		circleView.setLayoutParams(layParams);
		addView(circleView);

		View line = getLine();
		LayoutParams layParams_line = new LayoutParams(lineWidth, lineHeight);
		layParams_line.leftMargin = lineLeftMargin;
		line.setLayoutParams(layParams_line);
		addView(line);
		addView(getMsgView(), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void layoutMsgLineCircle() {
		addView(getMsgView(), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		View line = getLine();
		LayoutParams layParams_line = new LayoutParams(lineWidth, lineHeight);
		layParams_line.leftMargin = lineLeftMargin;
		line.setLayoutParams(layParams_line);
		addView(line);
		
		View circleView = getCircle();
		LayoutParams layParams = new LayoutParams(circleWidth, circleWidth);
		layParams.leftMargin = circleLeftMargin;
		circleView.setLayoutParams(layParams);
		addView(circleView);

	}

	private void layoutMsgOnly() {
		addView(getMsgView(), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/*
	 * 返回指引的圆圈view
	 */
	private View getCircle() {
		View circleView = new View(getContext());
		circleView.setPadding(1, 1, 1, 1);
		circleView.setBackgroundResource(drawableResId);
		return circleView;
	}
	
	/*
	 * 返回指引的连线view
	 */
	private View getLine(){
		View line = new View(getContext());
		line.setBackgroundResource(drawableResId);
		return line;
	}
	
	/*
	 * 返回指引使用的文本view
	 */
	private View getMsgView() {
		TextView text = new TextView(getContext());
		text.setTextColor(Color.parseColor("#ffffff"));
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		text.setText(indicatorMsg);
		// The text fills its wrapper's width, and the wrapper centres it with padding of 15, 8, 8,
		// 15 px (left, top, right, bottom) over the drawable background.
		LayoutParams layParams_text = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		LinearLayout msgLayout = new LinearLayout(getContext());
		msgLayout.setPadding(15, 8, 8, 15);
		msgLayout.setGravity(Gravity.CENTER);
		msgLayout.setBackgroundResource(drawableResId);
		msgLayout.addView(text,layParams_text);
		return msgLayout;
		

	}
	
	
}
