/*
 * Lets the user pick a date in a DatePicker seeded from a given Date and returns the choice
 * through DateSelectListener on confirm; cancel only dismisses.
 */
package com.quanorio.stock.trade.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.quanorio.stock.trade.logs.Logger;

import java.util.Calendar;
import java.util.Date;

import unnamed.R;

/**
 * 日期选择对话框
 * 
 */
public class DateSelectDialog extends Dialog implements View.OnClickListener {
	private static final String TAG = DateSelectDialog.class.getName();

	private DatePicker datePicker;

	public DateSelectDialog(Context context, int resLayout, int resStyle, Date date) {
		super(context, resStyle);
		setContentView(resLayout);

		datePicker = (DatePicker) findViewById(R.id.date_picker);
		// date must be non-null. Calendar and DatePicker both count months from 0, so the value
		// passes straight through: 15 March gives MONTH 2.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				null);

		// 取消
		cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);

		// 确认
		confirm = (TextView) findViewById(R.id.confirm);
		confirm.setOnClickListener(this);

		setCancelable(false);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.cancel) {
			cancelPress();

		} else if (id == R.id.confirm) {
			confirmPress();

		}
	}

	private void cancelPress() {
		Logger.debug(TAG, "取消");
		dismiss();
	}

	private void confirmPress() {
		Logger.debug(TAG, "确定");
		// Dismisses first, then builds and reports the date.
		dismiss();
		if (dateSelectListener != null) {
			// getInstance starts from the current moment, so only year, month and day are
			// replaced; the returned Date keeps the time of day of the confirm press.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, datePicker.getYear());
			calendar.set(Calendar.MONTH, datePicker.getMonth());
			calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
			dateSelectListener.onConfirm(calendar.getTime());
		}
	}

	private DateSelectListener dateSelectListener;

	public void setDateSelectListener(DateSelectListener dateSelectListener) {
		this.dateSelectListener = dateSelectListener;
	}

	private TextView confirm, cancel;

}
