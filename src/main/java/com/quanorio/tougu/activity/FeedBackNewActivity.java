/*
 * Collects a feedback message and an optional contact, shows a live character count, and can open
 * the dialer on a hotline number. On submit, the trimmed fields and the user's id and name from
 * UserManager are posted to a suggestion endpoint. The submitting flag is set before the request
 * and cleared in onEnd, so repeated taps send only one request at a time. The reply's retCode
 * decides the outcome: 0 thanks the user and closes the screen, 1 shows a network message, and any
 * other value shows nothing.
 */
package com.quanorio.tougu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanorio.stock.level2.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.PostRequest;
import unnamed.RequestHandle;
import unnamed.ResponseCallback;
import unnamed.StringUtils;
import unnamed.UserManager;

/**
 * 意见反馈
 */

public class FeedBackNewActivity extends BaseActivity implements View.OnClickListener{
	private static final String tag = FeedBackNewActivity.class.getName();

	private EditText suggestionEdit;
	private EditText contactEdit;
	private TextView hotlineView;
	private boolean submitting;

	private TextView wordCountView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setTitleText("意见反馈");
		initViews();
	}


	protected void initViews() {
		suggestionEdit = (EditText) findViewById(R.id.et_suggestion);
		contactEdit = (EditText) findViewById(R.id.et_contact);
		TextView submitView = (TextView) findViewById(R.id.btn_submit);
		wordCountView = (TextView) findViewById(R.id.feedbackcontentnumsid);
		hotlineView = (TextView) findViewById(R.id.tv_call_telephone);

		hotlineView.setText(Html.fromHtml("24小时客服服务热线：<font color=#3b73af>400-555-0100</font>"));

		suggestionEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s!=null && s.toString()!=null) {
					int len = s.toString().length();
					// Counts the raw length, including spaces and line breaks. For example, 57
					// typed characters show "57/200".
					wordCountView.setText(len + "/200");
				}
			}

		});

		submitView.setOnClickListener(this);
		hotlineView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
			case R.id.btn_submit:
				if(validateInput()){
					// Both fields are trimmed before sending, so a blank contact goes out as an
					// empty string.
					submitFeedback(UserManager.getInstance().getUserId(), UserManager.getInstance().getUserName(), suggestionEdit.getText().toString().trim(), contactEdit.getText().toString().trim());
				}
				break;
			case R.id.tv_call_telephone:
				// ACTION_DIAL opens the dialer with the number filled in and needs no
				// phone-call permission.
				Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:400-555-0100"));
				startActivity(intent);
				break;
		}
	}

	/**
	 * Only the suggestion is required. On failure it shows a toast and moves the focus back to
	 * that field.
	 */
	public boolean validateInput() {
		boolean valid = true;

		if(StringUtils.isEmpty(suggestionEdit.getText().toString().trim())){
			showToast("请填写您的意见或建议");
			valid = false;
			suggestionEdit.requestFocus();
		}
		return valid;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void submitFeedback(String userId, String username, String words, String contact) {
		// Taps that come while a request is still running are ignored.
		if (!submitting) {
			submitting = true;

			Map<String, String> params = new HashMap<String, String>();

			params.put("userid", userId);
			params.put("username", username);
			params.put("words", words);
			params.put("contact", contact);

			sendRequest(new PostRequest(1, "http://api.example/json/suggest/insert", params, new ResponseCallback(getActivity()) {
				@Override
				public void onStart(RequestHandle requestHandle) {
					super.onStart(requestHandle);
					showLoading(requestHandle);
				}

				@Override
				public void onEnd(RequestHandle requestHandle) {
					super.onEnd(requestHandle);
					hideLoading(requestHandle);
					// The flag is reset here so the user can submit again whatever the outcome
					// was.
					submitting = false;
				}

				@Override
				public void onSuccess(String response, Object data) {
					// The payload is parsed as JSON only when it arrives as a String. Any other
					// payload is dropped.
					if (data != null && data instanceof String) {
						try {

							JSONObject jsonObject = new JSONObject((String) data);
							// If retCode is missing or not a number, getInt throws and the catch
							// below swallows it, so the screen just stays open.
							int retCode = jsonObject.getInt("retCode");
							if (0 == retCode) {
								showToast("感谢您的反馈！我们将尽快处理并回复！");
								finish();
							}else{
								if(1 == retCode){
									showToast("亲，网络不给力，请稍后重试！");
								}
							}


						} catch (Exception e) {
							// a malformed response is ignored
						}
					}
				}

				@Override
				public void onFailure(String response, int errorCode, String errorMsg, Object exception) {
					// Failures get only the base callback's handling; the flag itself is reset in
					// onEnd.
					super.onFailure(response, errorCode, errorMsg, exception);
				}
			}));
		}
	}
}
