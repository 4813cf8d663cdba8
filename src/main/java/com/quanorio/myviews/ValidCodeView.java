/*
 * Builds a compound view holding a code entry field and a code image from an inflated layout, and
 * stops the field from raising the system soft keyboard when it takes focus. The view is the
 * image's click listener and passes image taps on to an optional OnValidCodeClickListener. All
 * three constructors lead into the three-argument one, which runs initAttributes and then
 * initView.
 */
package com.quanorio.myviews;

import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.Resources2;

public class ValidCodeView extends LinearLayout implements View.OnClickListener {

	private Context context;
	private EditText codeInput;// 验证码编辑栏
	private ImageView codeImg;// 验证码图片

	/**
	 * Optional; while null, taps on the image do nothing.
	 */
	private OnValidCodeClickListener validCodeViewClickListener;

	public ValidCodeView(Context context) {
		this(context, null);
	}

	public ValidCodeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ValidCodeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initAttributes(context, attrs, defStyle);
		initView(context);
	}

	public void initAttributes(Context context, AttributeSet attrs, int defStyle) {

	}

	public void initView(Context context) {
		// Inflated with a null root, so the XML root's own layout params are dropped and the
		// explicit MATCH_PARENT params on the next line apply instead.
		View view = LayoutInflater.from(context).inflate(
				Resources2.LayoutRes.trade_valid_code, null);
		addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		codeInput = (EditText) view.findViewById(Resources2.IdRes.valid_code_input);
		codeInput.setFocusableInTouchMode(true);

		// 通过反射关闭获取焦点时弹出的系统软键盘
		String setShowSoftInputOnFocus = null;
		// The method name depends on API level: 16 and above use setShowSoftInputOnFocus, 14 and
		// 15 use setSoftInputShownOnFocus, and anything older leaves the name null and falls back
		// to TYPE_NULL input.
		if (Build.VERSION.SDK_INT >= 16) {
			setShowSoftInputOnFocus = "setShowSoftInputOnFocus";
		} else if (Build.VERSION.SDK_INT >= 14) {
			setShowSoftInputOnFocus = "setSoftInputShownOnFocus";
		}
		if (setShowSoftInputOnFocus == null) {
			codeInput.setInputType(InputType.TYPE_NULL);
		} else {
			try {
				// getMethod finds only public methods, inherited ones included. If the lookup
				// fails, the field gets TYPE_NULL input instead. Other reflection errors are only
				// logged and leave the keyboard behaviour as it was.
				Method method = EditText.class.getMethod(setShowSoftInputOnFocus, boolean.class);
				method.setAccessible(true);
				method.invoke(codeInput, false);
			} catch (NoSuchMethodException e) {
				codeInput.setInputType(InputType.TYPE_NULL);
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}

		codeImg = (ImageView) view.findViewById(Resources2.IdRes.valid_code_img);
		codeImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only a click whose view id matches the code image is passed on.
		if (Resources2.IdRes.valid_code_img == v.getId()) {

			if (getValidCodeViewClickListener() != null) {
				getValidCodeViewClickListener().onValidCodeClick();
			}
		}
	}

	public static interface OnValidCodeClickListener {
		public void onValidCodeClick();
	}

	public EditText getCodeInput() {
		return codeInput;
	}

	/**
	 * Each setter here replaces only the stored reference: the new view is not added to the
	 * layout, and a new image gets no click listener.
	 */
	public void setCodeInput(EditText codeInput) {
		this.codeInput = codeInput;
	}

	public ImageView getCodeImg() {
		return codeImg;
	}

	public void setCodeImg(ImageView codeImg) {
		this.codeImg = codeImg;
	}

	public OnValidCodeClickListener getValidCodeViewClickListener() {
		return validCodeViewClickListener;
	}

	public void setValidCodeViewClickListener(
			OnValidCodeClickListener validCodeViewClickListener) {
		this.validCodeViewClickListener = validCodeViewClickListener;
	}

}
