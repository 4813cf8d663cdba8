/*
 * Drives a custom on-screen keyboard for an EditText and mirrors each edit to a web page. The
 * KeyboardView shows the symbols keyboard from the constructor on. Key presses reach mKeyListener,
 * which edits text at the cursor, toggles letter case, or removes the keyboard layout from the
 * WindowManager. After text changes, updateInput sends the trimmed text with
 * SoftKeyBoardPluginImpl.selector to sWebview. Closing clears SoftKeyBoardPluginImpl.isViewAdded,
 * static state shared with that class.
 */
package com.jalvirex.mobile.account_pa.utils;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.jalvirex.mobile.account_pa.js.impl.SoftKeyBoardPluginImpl;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppResources;

public class KeyboardUtil {
	
	private KeyboardView mKeyboardView;
	public boolean isNumber = false;
	/**
	 * Tracks the case of the letter keys on mDigitalKeyboard; changeKey flips it.
	 */
	public boolean isUpper = false;
	private Keyboard mLetterKeyboard;
	private Keyboard mDigitalKeyboard;
	private EditText mEditText;
	private WindowManager mManager;
	private View mInputLayout;
	
	private KeyboardView.OnKeyboardActionListener mKeyListener = new KeyboardView.OnKeyboardActionListener(){
	
		@Override
		public void swipeRight() {
			
		}
	
		@Override
		public void swipeLeft() {
			
		}
	
		@Override
		public void swipeDown() {
			
		}
	
		@Override
		public void swipeUp() {
		}
	
		@Override
		public void onText(CharSequence text) {
			
		}
	
		@Override
		public void onRelease(int primaryCode) {
			
		}
	
		@Override
		public void onPress(int primaryCode) {
		}
		
		/*
		 * 主要的点击键盘键的监听方法
		 */
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			// Every edit happens at the cursor position.
			Editable editable = mEditText.getText();
			int start = mEditText.getSelectionStart();
			// Cancel removes the keyboard layout from the window and clears the shared flag before
			// the final text is sent.
			if( primaryCode == Keyboard.KEYCODE_CANCEL ){
				mManager.removeView(mInputLayout);
				SoftKeyBoardPluginImpl.isViewAdded = false;
				updateInput();
			}else if( primaryCode == Keyboard.KEYCODE_DELETE ){//回退
				// Deletes the character before the cursor; with the cursor at 0 nothing changes,
				// and empty text is set to empty again.
				if( editable!=null && editable.length() > 0 ){
					if( start > 0 ){
						editable.delete(start - 1, start);
					}
				}else{
					mEditText.setText("");
				}
				updateInput();
			}else if( primaryCode == Keyboard.KEYCODE_SHIFT ){
				changeKey();
				// changeKey edits the keys in place; the same keyboard is set again so the view
				// picks up the edited labels.
				mKeyboardView.setKeyboard(mDigitalKeyboard);
			}else if( primaryCode == Keyboard.KEYCODE_MODE_CHANGE ){
				
			}
			else {
				// These two codes only move the cursor one place left or right, bounded by 0 and
				// the text length, so no text changes and nothing is sent.
				if(primaryCode == 57419){
					/**
					 * 通过光标确定插入位置
					 */
					if( start > 0 ){
						mEditText.setSelection(start - 1);
					}
				}else if(primaryCode == 57421){
					/**
					 * 通过光标确定插入位置
					 */
					int le = mEditText.length();
					if( start < le ){
						mEditText.setSelection(start+1);
					}
				}else{
					// Any other code is inserted as one char at the cursor, e.g. 97 inserts a.
					editable.insert(start, Character.toString((char)primaryCode));
					updateInput();
				}
			}
		}
	};

	
	/** 
	 * 构造键盘
	 * @param context activity context
	 * @param manager
	 * @param layout 键盘容器
	 * @param keyboardView 显示键盘View
	 * @param editText 输入控件
	 */
	public KeyboardUtil(Context context, WindowManager manager , View layout, KeyboardView keyboardView, EditText editText) {
		this.mEditText = editText;
		mDigitalKeyboard = new Keyboard(context, AppResources.Keyboard2.symbols);
		mLetterKeyboard = new Keyboard(context, AppResources.Keyboard2.qwerty);
		mKeyboardView = keyboardView;
		mManager = manager;
		mInputLayout = layout;
		mKeyboardView.setKeyboard(mDigitalKeyboard);
		mKeyboardView.setEnabled(true);
		mKeyboardView.setPreviewEnabled(true);
		mKeyboardView.setOnKeyboardActionListener(mKeyListener);
	}
	
	private void updateInput(){
		if( SoftKeyBoardPluginImpl.sWebview != null ){
			String value = mEditText.getText().toString().trim();
			// Sends selector and value as JSON, quoted again as a JavaScript string literal so
			// getInput gets one string argument; e.g. text " 12 " is sent with value 12.
			JSONObject jsonObject2 = new JSONObject();
			try {
				jsonObject2.put("selector",SoftKeyBoardPluginImpl.selector);
				jsonObject2.put("value", value);
			
				SoftKeyBoardPluginImpl.sWebview.callJSDirectly("getInput(" + JSONObject.quote(jsonObject2.toString()) + ")");
			} catch ( JSONException e ) {
				e.printStackTrace();
			}
		}
	}
	
	/** 
	 * 切换键盘大小写
	 */
	private void changeKey(){
		List<Keyboard.Key> keylist = mDigitalKeyboard.getKeys();
		if( isUpper ){//大写切换小写
			isUpper = false;
			for( Keyboard.Key key : keylist){
				if( key.label != null){
					if(isword(key.label.toString())){
						key.label = key.label.toString().toLowerCase();
						// Lower-case ASCII letters sit 32 above upper case, e.g. A is 65 and a is
						// 97, so the code sent follows the label.
						key.codes[0] = key.codes[0]+32;
					}
				}
			}
		}else{
			isUpper = true;
			for( Keyboard.Key key : keylist){
				if( key.label!=null){
					if(isword(key.label.toString())){
						key.label = key.label.toString().toUpperCase();
						key.codes[0] = key.codes[0]-32;
					}
				}
			}
		}
	}
	
    /** 
     * 显示keyboardView visible
     */
  	public void showKeyboard(){
		int visibility = mKeyboardView.getVisibility();
		if	( visibility == View.GONE || visibility == View.INVISIBLE) {
			mKeyboardView.setVisibility(View.VISIBLE);
		}
	}

	/** 
	 * 隐藏
	 */
	public void hideKeyboard(){
		int visibility = mKeyboardView.getVisibility();
		if(visibility == View.VISIBLE ) {
			// INVISIBLE rather than GONE keeps the view's space in the layout.
			mKeyboardView.setVisibility(View.INVISIBLE);
		}
	}
	
	private boolean isword(String str){
		String wordstr = "abcdefghijklmnopqrstuvwxyz";
		// True when the lower-cased label occurs in the alphabet string, so single letters pass
		// and digits or symbols such as 1 do not.
		if (wordstr.indexOf(str.toLowerCase())>-1){
			return true;
		}
		return false;
	}
	
}
