/*
 * Shows a list dialog anchored to the bottom of the screen, with a title, a list, optional close
 * buttons and a bottom spacer. The constructor inflates the layout and then applies bottom gravity
 * at full display width. Callers attach the adapter with setAdapter and handle item clicks with
 * setOnItemClickListener. setDataList replaces the entries of the internal dataList and notifies
 * the protected mAdapter only when that field is non-null. A touch outside the dialog closes it.
 */
package com.quanorio.stock.trade.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorio.stock.trade.utils.DeviceUtil;
import com.quanorio.stock.trade.utils.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

import unnamed.Resources2;

/**
 * 简单的底部弹出框
 */
public class SimpleListDialog<T> extends Dialog {
	protected BaseAdapter mAdapter;
	private Context context;
	private View rootView;
	private TextView dialogTitle;
	private ListView listView;
	private View bottomSpace;

	/**
	 * setDataList copies the caller's entries into this list, so later changes to the caller's
	 * list do not reach it.
	 */
	protected List<T> dataList = new ArrayList<>();

	ImageDownloader imageDownloader;

	private SimpleListDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initView();
	}

	public SimpleListDialog(Context context) {
		this(context, Resources2.StyleRes.BaseDialog);
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		imageDownloader = new ImageDownloader(context, null);
		rootView = inflater.inflate(Resources2.LayoutRes.simple_list_dialog_layout, null);
		dialogTitle = (TextView) rootView.findViewById(Resources2.IdRes.dialog_title);
		listView = (ListView) rootView.findViewById(Resources2.IdRes.listView);
		// A divider height of 0 removes the dividers between rows.
		listView.setDividerHeight(0);
		bottomSpace = rootView.findViewById(Resources2.IdRes.bottom_space);
		setContentView(rootView);

		// This must run after setContentView, because bottom gravity sets a background on
		// rootView.
		setDialogGravity(Gravity.BOTTOM);
	}

	public void setDialogTitle(String title) {
		dialogTitle.setText(title);
	}

	public void setAdapter(BaseAdapter mAdapter) {
		listView.setAdapter(mAdapter);
	}

	public void setDataList(List<T> dataList) {
		// The old entries are cleared before the new ones are added. A null argument throws at
		// addAll after the clear has already run.
		this.dataList.clear();
		this.dataList.addAll(dataList);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		listView.setOnItemClickListener(itemClickListener);
	}

	// 显示左关闭按钮
	public void showLeftCloseBtn() {
		// The left close button stays hidden until this is called, and then it dismisses the
		// dialog on click.
		rootView.findViewById(Resources2.IdRes.btn_left_close).setVisibility(View.VISIBLE);
		rootView.findViewById(Resources2.IdRes.btn_left_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	// 显示右关闭按钮
	public void showRightCloseBtn() {
		// The right close button behaves the same as the left one: it is hidden until this call,
		// then dismisses the dialog on click.
		rootView.findViewById(Resources2.IdRes.btn_right_close).setVisibility(View.VISIBLE);
		rootView.findViewById(Resources2.IdRes.btn_right_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void hideBottomSpace() {
		bottomSpace.setVisibility(View.GONE);
	}

	public void setDialogGravity(int gravity) {
		int winWidth = DeviceUtil.getWinWidth(context);
		int winHeight = DeviceUtil.getWinHeight(context);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Every gravity starts at full display width, and only CENTER narrows it below.
		lp.width = winWidth;
		if (Gravity.TOP == gravity) {
			// TOP and BOTTOM offset the window by the full display height in their direction. For
			// example, on a 1920-pixel-high display, BOTTOM sets y to 1920.
			lp.y = -winHeight;
		} else if (Gravity.BOTTOM == gravity) {
			rootView.setBackgroundResource(Resources2.DrawableRes.bg_white_round_solid_shape);
			lp.y = winHeight;
		} else if (Gravity.CENTER == gravity) {
				// CENTER narrows the window by 20 pixels and clears the offset. For example, 1080
				// becomes 1060. Gravity values not handled here keep full width and change only
				// the animation and the touch-outside setting.
				winWidth = winWidth - 20;
				lp.width = winWidth;
				lp.y = 0;
		}
		getWindow().setWindowAnimations(Resources2.StyleRes.Dialog_anim);
		getWindow().setAttributes(lp);
		// Each call also re-enables closing on an outside touch.
		setCanceledOnTouchOutside(true);
	}
}
