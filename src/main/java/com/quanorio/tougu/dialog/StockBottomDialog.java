/*
 * Provides a bottom-anchored selection dialog with five option rows and a cancel button, laid out
 * from stock_dialog_bottom. Construction inflates the layout, pins a full-width window to the
 * bottom, and wires every row and the cancel view to this class's onClick. A row click reports a
 * fixed index to the registered OnConfirmListener, if there is one, and then dismisses. Cancel
 * dismisses without reporting. The getPart accessors expose rows, labels and icons by a 1-based
 * number.
 */
package com.quanorio.tougu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;

/**
 * 自选对话框
 * 
 */
public class StockBottomDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private View mBottomView;
	private OnConfirmListener listener;
	private LinearLayout mPart1;
	private LinearLayout mPart2;
	private LinearLayout mPart3;
	private LinearLayout mPart4;

	private TextView mPart1TextView;
	private TextView mPart2TextView;
	private TextView mPart3TextView;
	private TextView mPart4TextView;

	private ImageView mPart1Image;
	private ImageView mPart2Image;
	private ImageView mPart3Image;
	private ImageView mPart4Image;
	private LinearLayout mPart5;

	public StockBottomDialog(Context context) {
		this(context, R.style.BaseDialog);
	}

	private StockBottomDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initView();
	}

	private void initView() {
		// 获取Dialog布局
		View contentView = LayoutInflater.from(context).inflate(R.layout.stock_dialog_bottom, null);
		// cancel is looked up with an id from a different R class than the rest of the layout, and
		// onClick compares against that same id.
		TextView cancel = (TextView) contentView.findViewById(com.torvora.app.sjkh.R.id.cancel);
		// 设置Content前设定
		setContentView(contentView);
		// 获取窗口对象及参数对象
		int width = getWinWidth(context);
		int height = getWinHeight(context);
		// The attributes are edited here and only take effect when setAttributes is called below.
		WindowManager.LayoutParams dialogWindowAttributes = getWindow().getAttributes();
		// 设置窗口宽度为充满全屏
		dialogWindowAttributes.width = width;
		dialogWindowAttributes.y = height;
		// 设置窗口显示在底部
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// The attribute copy carries the same gravity, so the later setAttributes call does not
		// undo the setGravity call above.
		dialogWindowAttributes.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		getWindow().setWindowAnimations(R.anim.dialog_enter);
		// The bottom container gets the show animation here, and show() attaches a freshly loaded
		// one again before each display.
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.stockbottomwindow_show);
		mBottomView = contentView.findViewById(R.id.bottom);
		mBottomView.setAnimation(anim);
		// 将属性设置给窗体
		getWindow().setAttributes(dialogWindowAttributes);
		cancel.setOnClickListener(this);

		// These lookups run on the dialog itself, which works only because setContentView has
		// already run above.
		mPart1 = (LinearLayout) findViewById(R.id.select1);
		mPart2 = (LinearLayout) findViewById(R.id.select2);
		mPart3 = (LinearLayout) findViewById(R.id.select3);
		mPart4 = (LinearLayout) findViewById(R.id.select4);
		mPart5 = (LinearLayout) findViewById(R.id.select5);

		mPart1Image = (ImageView) findViewById(R.id.part1image);
		mPart2Image = (ImageView) findViewById(R.id.part2image);
		mPart3Image = (ImageView) findViewById(R.id.part3image);
		mPart4Image = (ImageView) findViewById(R.id.part4image);

		mPart1TextView = (TextView) findViewById(R.id.part1text);
		mPart2TextView = (TextView) findViewById(R.id.part2text);
		mPart3TextView = (TextView) findViewById(R.id.part3text);
		mPart4TextView = (TextView) findViewById(R.id.part4text);

		mPart1.setOnClickListener(this);
		mPart2.setOnClickListener(this);
		mPart3.setOnClickListener(this);
		mPart4.setOnClickListener(this);
		mPart5.setOnClickListener(this);

		setCanceledOnTouchOutside(false);
	}

	/**
	 * Uses 1-based numbers: 1, 2, 4 and 5 return their own rows, and any other value, including 3
	 * and 0, returns row 3.
	 */
	public LinearLayout getPart(int id) {
		if (id == 4)
			return mPart4;
		else if (id == 1)
			return mPart1;
		else if (id == 2)
			return mPart2;
		else if (id == 5)
			return mPart5;
		else
			return mPart3;
	}

	/**
	 * Only rows 1 to 4 have label and icon fields, so here 5 and any unknown number fall back to
	 * row 3; getPartImage uses the same mapping.
	 */
	public TextView getPartText(int id) {
		if (id == 4)
			return mPart4TextView;
		else if (id == 1)
			return mPart1TextView;
		else if (id == 2)
			return mPart2TextView;
		else
			return mPart3TextView;
	}

	public ImageView getPartImage(int id) {
		if (id == 4)
			return mPart4Image;
		else if (id == 1)
			return mPart1Image;
		else if (id == 2)
			return mPart2Image;
		else
			return mPart3Image;
	}

	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View v) {
		// Rows 1 to 4 report 0 to 3 and row 5 reports 5, so index 4 is never sent. Every matched
		// view dismisses the dialog even when no listener is set.
		int vId = v.getId();
		if (vId == R.id.select1) {
			if (listener != null) {
				listener.onConfirm(0);
			}
			dismiss();
		} else if (vId == R.id.select2) {
			if (listener != null) {
				listener.onConfirm(1);
			}
			dismiss();
		} else if (vId == R.id.select3) {
			if (listener != null) {
				listener.onConfirm(2);
			}
			dismiss();
		} else if (vId == com.torvora.app.sjkh.R.id.cancel) {

			dismiss();
		} else if (vId == R.id.select4) {
			if (listener != null) {
				listener.onConfirm(3);
			}
			dismiss();
		} else if (vId == R.id.select5) {
			if (listener != null) {
				listener.onConfirm(5);
			}
			dismiss();
		}
	}

	/**
	 * 设置确认监听者
	 * 
	 * @param listener
	 */
	public void setOnConfirmListener(OnConfirmListener listener) {
		// Replaces any earlier listener; with null, row clicks report nothing but still dismiss.
		this.listener = listener;
	}

	/**
	 * 获得屏幕宽度
	 * 
	 * @param context
	 * @return
	 */
	public int getWinWidth(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// Returns the default display width in pixels, which initView uses as the window width.
		int screenWidth = display.getWidth();
		return screenWidth;
	}

	/*==============获得屏幕高度==========================*/
	public int getWinHeight(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// Returns the display height in pixels, which initView writes into the window's y
		// attribute.
		int screenHeight = display.getHeight();
		return screenHeight;
	}

	@Override
	public void show() {
		// A new Animation is attached before super.show, so the bottom container animates again
		// each time the dialog appears.
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.stockbottomwindow_show);
		mBottomView.setAnimation(anim);
		super.show();
	}

	@Override
	public void dismiss() {

		super.dismiss();
	}

	/**
	 * 确认监听接口
	 * 
	 * 
	 */
	public interface OnConfirmListener {
		/**
		 * bt is 0 to 3 for the first four rows and 5 for the fifth row, as sent by onClick.
		 */
		void onConfirm(int bt);
	}

}
