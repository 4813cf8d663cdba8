/*
 * Second registration step: shows the phone number passed in, sends an SMS verification code as
 * soon as views are ready, runs a 60 second resend countdown, and offers a voice-call code behind
 * a confirmation dialog. CheckCodePresenter does the sending and checking of codes. A successful
 * check opens the next step with the same phone, and a failed send re-enables both request buttons
 * and stops the countdown.
 */
package com.quanorio.tougu.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quanorio.stock.level2.R;
import com.quanorio.tougu.dialog.CustomDialog;
import com.quanorio.tougu.module.userinfo.jsonbean.VoiceCodeResult;
import com.quanorio.tougu.module.userinfo.presenter.CheckCodePresenter;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.HttpRequest;
import unnamed.Logger;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.StringUtils;

public class Regist2Activity extends BaseActivity {

	protected TextView voiceCodeButton;

	protected TextView getCodeButton;

	protected EditText codeInput;

	protected TextView phoneText;

	String phone;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Called from the subclass's onViewChanged after views are bound; a null phone logs a message
	 * and finishes the screen.
	 */
	protected void initViews() {
		setTitle(R.string.regist);
		if (phone != null) {
			phoneText.setText(phone);
		} else {
			Logger.debug("regist2Activity", "手机号不能为空");
			finish();
		}
		firstSend = true;
		// The title's back button goes through onClick, which closes the screen.
		titleLeft1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Regist2Activity.this.onClick(v);
			}
		});
		// Starting the countdown also sends the first SMS code request, so opening the screen
		// triggers a send.
		startCountdown();
	}

	void submitCode() {
		String verifyCode =codeInput.getText().toString();
		if (!StringUtils.isEmpty(verifyCode)) {

		}
		// The entered code is passed on for checking whether or not it is empty; the outcome
		// arrives in onVerifyCode.
		codeSender.verifyCode(true,
				phone,verifyCode,0);
	}

	void showVoiceCodeDialog() {
		if (StringUtils.isEmpty(phone)) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您将收到语音来电并获取验证码");
		builder.setPositiveButton("获取语音验证码",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						requestVoiceCode(phone);
						// The voice button stays disabled until the countdown reaches zero or a
						// code send fails.
						voiceCodeButton.setEnabled(false);
						if (dialogInterface != null) {
							dialogInterface.dismiss();
						}
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						if (dialogInterface != null) {
							dialogInterface.dismiss();
						}
					}
				});

		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private Timer countdownTimer = new Timer();

	private TimerTask countdownTask;

	private int countdownSeconds = 10;

	private boolean firstSend = true;

	/**
	 * onGetCodeFailure cancels countdownTask, which is set by the startCountdown call that
	 * initViews makes.
	 */
	CheckCodePresenter codeSender = new CheckCodePresenter(
			this) {

		@Override
		public void onVerifyCode(boolean result) {
			if (result) {
				Intent intent = new Intent(Regist2Activity.this,
						Regist3Activity_.class);
				intent.putExtra("phone", phone);
				startActivity(intent);
				// Finishing removes this step from the back stack once the code is accepted; a
				// false result leaves the screen as it is.
				finish();
			}
		}

		@Override
		public void onGetCodeFailure() {
			voiceCodeButton.setEnabled(true);
			getCodeButton.setEnabled(true);
			getCodeButton.setText("重新获取");
			countdownTask.cancel();
		}

	};

	void startCountdown() {
		// The first send and every resend ask for an SMS code to phone; firstSend is reset to
		// true by initViews.
		if (firstSend) {
			codeSender.getCheckCode(phone);
			firstSend=false;
		} else {
			codeSender.getCheckCode(phone);
		}
		getCodeButton.setEnabled(false);
		// Worked run: the first tick shows 60, each later tick shows one less; the tick that reads
		// 0 re-enables both buttons and cancels the task, about 60 seconds after the send.
		countdownSeconds = 60;
		countdownTask = new TimerTask() {
			public void run() {
				// TimerTask runs on the timer's own thread, so button updates are posted to the UI
				// thread.
				runOnUiThread(new Runnable() {
					public void run() {
						if (countdownSeconds <= 0) {
							voiceCodeButton.setEnabled(true);
							getCodeButton.setEnabled(true);
							getCodeButton.setText("重新获取");
							countdownTask.cancel();
						} else {
							getCodeButton.setText(countdownSeconds + "秒");
						}
						countdownSeconds--;
					}
				});
			};
		};
		// All countdown tasks share one Timer; getCodeButton is disabled above, so it cannot
		// schedule a second task while one is running.
		countdownTimer.schedule(countdownTask, 0, 1000);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Posts the phone number to the voice-code endpoint; the user sees a toast when the request
	 * starts and another if it fails.
	 */
	private void requestVoiceCode(String ph) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("mobile", ph);
		param.put("appParam", "YOUR_APP_PARAM");
		send(new HttpRequest(1,
				"https://login.example/sso/passport/sendVoiceCode.jsp",
				param, new ResponseCallback<VoiceCodeResult>(getContext()) {
					@Override
					public void onSuccess(String url, VoiceCodeResult response) {
						onVoiceCodeResult(url, response);
					}

					public void onVoiceCodeResult(String url,
							VoiceCodeResult voiceCodeResult) {
					}

					@Override
					public void onFailure(String url, int errorNo,
							String strMsg, Object tag) {
						super.onFailure(url, errorNo, strMsg, tag);
						Toast.makeText(Regist2Activity.this, "验证码请求获取失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onStart(RequestHandle requestHandle) {
						super.onStart(requestHandle);
						Toast.makeText(Regist2Activity.this, "验证码请求已发送",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onEnd(RequestHandle requestHandle) {
						super.onEnd(requestHandle);
					}
				}, VoiceCodeResult.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
