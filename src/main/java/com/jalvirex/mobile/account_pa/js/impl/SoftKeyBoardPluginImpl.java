/*
 * Shows or hides a custom keyboard overlay, driven entirely by a JSON argument string passed to
 * the constructor. The inflated layout, window manager, layout params and the isViewAdded flag are
 * static, so they are created once and shared by every instance. A later instance with isShow
 * false can therefore remove the overlay an earlier one added. The text field, keyboard view and
 * KeyboardUtil belong to each instance and are looked up again from the shared layout each time.
 * Any exception, including invalid JSON, is swallowed.
 */
package com.jalvirex.mobile.account_pa.js.impl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.inputmethodservice.KeyboardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pingan.core.happy.webview.BaseWebView;
import com.jalvirex.mobile.account_pa.utils.CommonUtil;
import com.jalvirex.mobile.account_pa.utils.KeyboardUtil;
import com.jalvirex.mobile.account_pa.utils.StringHelper;

import org.json.JSONObject;

import unnamed.AppResources;

public class SoftKeyBoardPluginImpl {

	private static WindowManager.LayoutParams mParams = null;
	private static WindowManager mWinManager = null;
	private static LinearLayout mInputLayout = null;

	private EditText mText;
	private KeyboardView mKeyBoard;
	private KeyboardUtil mUtil;

	public static BaseWebView sWebview = null;

	/**
	 * Guards against adding the shared layout to the window twice or removing it when it is
	 * absent.
	 */
	public static boolean isViewAdded = false;

	public static String selector = null;
	
	public SoftKeyBoardPluginImpl(Context context, BaseWebView webview,String args) {
		sWebview = webview;
		try {
			JSONObject json = new JSONObject(args);

			// optString yields an empty string when the key is missing, so selector is never left
			// null after parsing.
			selector = json.optString("selector");

			String isShow = json.optString("isShow");
			String oldPwd = json.optString("oldPwd");
			if (!StringHelper.isEmpty(isShow)) {
				if(mInputLayout == null){
					mInputLayout = (LinearLayout) LayoutInflater
							.from(context).inflate(AppResources.Layout2.soft_keyboard, null);
				}
				if (mWinManager == null) {
					mWinManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				}
				if(mParams == null){
					mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.WRAP_CONTENT, 

							WindowManager.LayoutParams.TYPE_APPLICATION,
							520, 
							PixelFormat.TRANSPARENT);
					mParams.gravity = Gravity.BOTTOM;
				}

				
				if(mText == null){
					mText = (EditText) mInputLayout.findViewById(AppResources.Id.et_text);
				}
				if(mKeyBoard == null){
					mKeyBoard = (KeyboardView) mInputLayout
							.findViewById(AppResources.Id.kv_keyboard);
				}
				// Prefills the field with oldPwd, which is empty if absent, and puts the cursor at
				// the end.
				mText.setText(oldPwd);
				mText.setSelection(mText.length());
				
				if(mUtil == null){
					mUtil = new KeyboardUtil(context, mWinManager, mInputLayout, mKeyBoard,
							mText);
				}

				// Only the exact strings "true" and "false" act; a repeated "true" or any other
				// non-empty value such as "yes" changes nothing.
				if (isShow.equals("true") && !isViewAdded) {
					mUtil.showKeyboard();
					mWinManager.addView(mInputLayout, mParams);
					isViewAdded = true;
				} else if (isShow.equals("false") && isViewAdded && mInputLayout != null) {
					mWinManager.removeView(mInputLayout);
					isViewAdded = false;
				}
			} else {
				CommonUtil.toast(context, "参数[0]：是否显示键盘[isShow]不能为空");
			}
		} catch (Exception e) {
			
		}
	}
}
