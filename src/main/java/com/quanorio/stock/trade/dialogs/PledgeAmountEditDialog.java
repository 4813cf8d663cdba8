/*
 * Lets the user edit how many shares of a pledgeable stock to pledge, kept between zero and the
 * stock's current amount. show(CanPledgeStock) seeds the count and the upper bound from the stock.
 * Plain show() leaves both at their default of 0. Typing goes through a text watcher that clamps
 * to the maximum, and the plus and minus buttons step by 100 and rewrite the field. On confirm the
 * count is written back into the same stock object, and the listener learns whether it changed.
 * The quantity field takes focus and opens the keyboard, and dismiss hides the keyboard again.
 */
package com.quanorio.stock.trade.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorio.stock.trade.module.quanerong.response.CanPledgeStock;
import com.quanorio.stock.trade.utils.StringUtils;
import com.quanorio.trade.base.AppInfo;

import unnamed.Resources2;

public class PledgeAmountEditDialog extends Dialog implements View.OnClickListener {
	/**
	 * This is the step that add and minus move the count by.
	 */
	public static final int STEP_AMOUNT = 100;/*** 股票加减的基数 */

	private TextView stock_count_minus;
	private EditText stock_count;
	private TextView stock_count_add;
	private Button cancel;
	private Button confirm;

	private OnConfirmListener listener;

	private Context context;

	/**
	 * The upper bound comes from getCurrentAmount in show(CanPledgeStock). count is the value
	 * currently being edited, and it is written back on confirm.
	 */
	private double maxamount;
	private double count;


	private CanPledgeStock canPledgeStock;

	public PledgeAmountEditDialog(Context context) {
		this(context, Resources2.StyleRes.Trade_trans_dialog);
	}

	private PledgeAmountEditDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(Resources2.LayoutRes.pledge_amount_edit, null);
		stock_count_minus = (TextView) rootView.findViewById(Resources2.IdRes.stock_count_minus);
		stock_count_minus.setOnClickListener(this);
		stock_count = (EditText) rootView.findViewById(Resources2.IdRes.stock_count);
		stock_count.setFocusable(true);
		stock_count.setFocusableInTouchMode(true);
		stock_count.requestFocus();
		// The keyboard request is posted so that it runs after the field is attached and laid out
		// in the dialog window.
		stock_count.post(new Runnable() {
			@Override
			public void run() {
				((InputMethodManager)context.getSystemService(context.INPUT_METHOD_SERVICE))
						.showSoftInput(stock_count, 0);
			}
		});
		stock_count.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the cursor at the end after every change, including text set by
				// updateCountText.
				stock_count.setSelection(s.length());
				// updateCount can call setText, which re-enters this watcher. The second pass
				// stops because the count then equals the maximum. For example, with a maximum of
				// 500, typing 800 sets the count to 500 and the field to 500, and the next pass
				// finds 500 is not above 500.
				updateCount();
			}
		});
		stock_count_add = (TextView) rootView.findViewById(Resources2.IdRes.stock_count_add);
		stock_count_add.setOnClickListener(this);
		cancel = (Button) rootView.findViewById(Resources2.IdRes.dialog_password_cancel);
		confirm = (Button) rootView.findViewById(Resources2.IdRes.dialog_password_comfirm);

		setContentView(rootView);
		
		int win_width = getWinWidth(context);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The width is seven eighths of the display width. For example, 1080 minus (1080 >> 3 =
		// 135) gives 945.
		params.width = win_width - (win_width >> 3);
		getWindow().setAttributes(params);
		setCanceledOnTouchOutside(false);

		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == Resources2.IdRes.dialog_password_cancel) {
			dismiss();
		} else if (i == Resources2.IdRes.stock_count_minus) {
			minus();
		} else if (i == Resources2.IdRes.stock_count_add) {
			add();
		} else if (i == Resources2.IdRes.dialog_password_comfirm) {
			if (listener != null) {
				// dirty compares the stock's old pledge amount with the edited count before the
				// count is written back. For example, an old amount of 200 and a new count of 300
				// gives true. With no stock, dirty is false and the listener receives null.
				// Confirm does not dismiss the dialog; the listener receives the dialog instead.
				boolean dirty = canPledgeStock != null && canPledgeStock.getPledgeAmount()!=count;
				if(canPledgeStock!=null){
					canPledgeStock.setPledgeAmount(count);
				}
				listener.onConfirm(this, canPledgeStock, dirty);
			}
		}
	}

	public void setOnConfirmListener(OnConfirmListener l) {
		listener = l;
	}

	public int getWinWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

	@Override
	public void show() {
		super.show();
	}

	public void show(CanPledgeStock cps) {
		if(cps!=null) {
			// A null stock leaves the dialog hidden and the earlier state unchanged.
			this.count = cps.getPledgeAmount();
			this.maxamount = cps.getCurrentAmount();
			canPledgeStock = cps;
			// The text is set before show, so the first value the user sees is the seeded count.
			updateCountText();
			show();
		}
	}

	private void updateCount() {
		// Blank text leaves count unchanged, so clearing the field keeps the previous value until
		// something new is typed.
		if(StringUtils.isBlank(stock_count.getText().toString()))
			return;
		count = Double.valueOf(stock_count.getText().toString());
		// Only the upper bound is enforced for typed input. For example, with a maximum of 500,
		// typing 800 makes the count 500 and rewrites the field.
		if (count > maxamount) {
			count = maxamount;
			updateCountText();
		}
	}

	private void add() {
		// The count is capped at the maximum instead of stepping past it. For example, with a
		// maximum of 250, a count of 200 becomes 250, not 300. A count that is not a multiple of
		// 100 keeps its offset, so 150 becomes 250 when the maximum allows it.
		if (count + STEP_AMOUNT > maxamount) {
			count = maxamount;
		} else {
			count = count + STEP_AMOUNT;
		}
		updateCountText();
	}

	private void minus() {
		// The count floors at zero. For example, a count of 50 becomes 0.
		if (count - STEP_AMOUNT < 0) {
			count = 0;
		} else {
			count = count - STEP_AMOUNT;
		}
		updateCountText();
	}
	
	private void updateCountText() {
		if (stock_count != null) {
			// Setting the text fires the text watcher, which then re-checks the bound.
			stock_count.setText("" + AppInfo.df0.format(count));
		}
	}

	@Override
	public void dismiss() {
		hideSoftInput();
		super.dismiss();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dismiss();
	}

	protected void hideSoftInput() {
		if (getWindow().getCurrentFocus() != null) {
			View view = getWindow().getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(view.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}
	
	/**
	 * This only acts when some view in the dialog window has focus.
	 */
	protected void showSoftInput() {
		if (getWindow().getCurrentFocus() != null) {
			View view = getWindow().getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(view, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * The callback receives the dialog, the edited stock (or null) and whether the pledge amount
	 * changed.
	 */
	public interface OnConfirmListener {
		public void onConfirm(Dialog dialog, CanPledgeStock cps,boolean countDirty);
	}
}
