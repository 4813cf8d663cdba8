/*
 * Collects a phone number and a verification code. The send button validates the number, disables
 * itself, starts a one-second countdown on the dialog's Timer and asks
 * CompleteSelfInfoDialogListener to send the code. Confirm validates both fields and reports them
 * through the same listener before dismissing, while cancel only dismisses.
 */
package com.quanorio.stock.trade.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.trade.logs.Logger;
import com.quanorio.stock.trade.presenter.TradePresenter;
import com.quanorio.stock.trade.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.R;

/**
 * 个人交易信息完善
 */
public class CompleteSelfInfoDialog extends Dialog implements View.OnClickListener {
	private static final String TAG = CompleteSelfInfoDialog.class.getName();

	
	
	Context mContext;
	private TradePresenter mTradePresenter;

	/**
	 * Phone and code fields are required on confirm; the send-code view is looked up and given a
	 * click listener here.
	 */
	public CompleteSelfInfoDialog(Context context, int resStyle) {
		super(context, resStyle);
		setContentView(R.layout.dialog_complete_selfinfo);
		mContext = context;

		// 手机号码
		phone_no = (EditText) findViewById(R.id.phone_no);
		clear_phone_no = (ImageView) findViewById(R.id.clear_phone_no);
		// 发送验证码
		send_phone_check_code = (TextView) findViewById(R.id.send_phone_check_code);
		send_phone_check_code.setOnClickListener(this);
		// 手机验证码
		phone_check_code = (EditText) findViewById(R.id.phone_check_code);
		clear_phone_check_code = (ImageView) findViewById(R.id.clear_phone_check_code);

		
		// 取消
		cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		
		// 确认
		confirm = (TextView) findViewById(R.id.confirm);
		confirm.setOnClickListener(this);
		
		setCancelable(false);
		

	}

	public CompleteSelfInfoDialog(Context context) {
		this(context, R.style.Trade_Dialog);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.cancel) {
			cancelPress();

		} else if (id == R.id.confirm) {
			confirmPress();

		} else if (id == R.id.send_phone_check_code) {
			getVCode();

		}
	}

	/**
	 * Skips the toast when no context was kept.
	 */
	private void makeToast(String message) {
		if (mContext != null)
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

	void getVCode() {
		String shouji = phone_no.getText().toString().trim();
		// Emptiness is checked first so a blank field gets the enter-number prompt rather than the
		// invalid-number one.
		if (StringUtils.isEmpty(shouji)) {
			makeToast("请输入手机号");
			return;
		} else if (!StringUtils.isPhoneNumLegal(shouji)) {
			makeToast("请输入合法手机号");
			return;
		} else {
			// Disabling the button keeps a second request and countdown from starting until the
			// current one ends.
			send_phone_check_code.setEnabled(false);
			
			// Resets the counter so each new send restarts at VCODE_TIME.
			time = VCODE_TIME;
			// 每秒刷新倒计时
			task = new TimerTask() {
				@Override
				public void run() {

					// Trace: the run at 0 s shows 60 and leaves 59; the run at 59 s shows 1 and
					// leaves 0; the run at 60 s re-enables the button, restores its label and
					// cancels the task.
					if (time <= 0) {
						send_phone_check_code.setEnabled(true);
						send_phone_check_code.setText("获取验证码");
						task.cancel();
					} else {
						send_phone_check_code.setText("" + time);
					}
					time--;
				}
			};
			
			// Delay 0 and period 1000 ms make the first tick run at once and then every second;
			// each send schedules a new task on the same Timer.
			timer.schedule(task, 0, 1000);

			// The listener is told only after the countdown has started, and receives the trimmed
			// number.
			if (getCompleteSelfInfoDialogListener() != null) {

				getCompleteSelfInfoDialogListener().onSendCheckCode(shouji);
			}

		}

	}

	public static final int VCODE_TIME = 60;
	private int time = 60;
	private TimerTask task;
	private Timer timer = new Timer();

	private void cancelPress() {
		dismiss();
	}

	private void confirmPress() {
		Logger.debug(TAG, "验证确认");

			String shouji = phone_no.getText().toString().trim();
			String verifyCode = phone_check_code.getText().toString().trim();
			// Only the phone number's format is checked; the code just has to be non-empty after
			// trimming.
			if (StringUtils.isEmpty(shouji)) {
				makeToast("请输入手机号");
				return;
			} else if (!StringUtils.isPhoneNumLegal(shouji)) {
				makeToast("请输入合法手机号");
				return;
			} else if (StringUtils.isEmpty(verifyCode)) {
				makeToast("请输入验证码");
				return;
			}
			
			// The listener is called before dismiss, and the dialog closes even when no listener
			// is set.
			if (getCompleteSelfInfoDialogListener() != null) {
				getCompleteSelfInfoDialogListener().onCompleteSelfInfoConfirm(shouji, verifyCode);
			}
			dismiss();

	}

	private ImageView clear_phone_no, clear_phone_check_code;

	public CompleteSelfInfoDialogListener getCompleteSelfInfoDialogListener() {
		return completeSelfInfoDialogListener;
	}

	public void setCompleteSelfInfoDialogListener(CompleteSelfInfoDialogListener completeSelfInfoDialogListener) {
		this.completeSelfInfoDialogListener = completeSelfInfoDialogListener;
	}

	CompleteSelfInfoDialogListener completeSelfInfoDialogListener;
	private EditText phone_no;
	private TextView send_phone_check_code;
	private EditText phone_check_code;

	private TextView cancel, confirm;

	public interface CompleteSelfInfoDialogListener {
		void onSendCheckCode(String phoneNo);

		void onCompleteSelfInfoConfirm(String phoneNo, String verifyCode);
	}

}
