/*
 * Wraps an inflated layout of an integer input between two labels, keeps the typed number inside
 * an inclusive range and reports each accepted value to a listener. beforeTextChanged records the
 * previous number, and onTextChanged then clamps the new text, rewrites it if needed and notifies.
 * Touching the field or clicking this view moves the cursor to the end, or reports 0 when the
 * field is empty. The bounds default to 1..10000, and setTextRange must run before setText for the
 * new bounds to apply to it.
 */
package com.quanorio.tougu.views.live;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;

public class LivePresentEditTextView extends LinearLayout implements
		TextWatcher, View.OnClickListener {
	
	private TextView tvLeft, tvRight;
	private EditText etPrice;
	/**
	 * Inclusive bounds: index 0 is the minimum and index 1 is the maximum; setText and
	 * onTextChanged both read them.
	 */
	private int[] range = new int[]{1,10000};//范围
	private Context context;
	private OnEditTextChangeListener listener;
	
	public LivePresentEditTextView(Context context) {
		super(context, null);
		initView(context);
	}

	public LivePresentEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		this.context = context;
		ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.live_present_edittext, null);
		tvLeft = (TextView) viewGroup.findViewById(R.id.live_present_et_left);
		tvRight = (TextView) viewGroup.findViewById(R.id.live_present_et_right);
		etPrice = (EditText) viewGroup.findViewById(R.id.live_present_et_price);
		etPrice.addTextChangedListener(this);
		// Returns false so the field still handles the touch normally; this only adds the cursor
		// move or the 0 report on ACTION_DOWN.
		etPrice.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View view, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					if(etPrice.getText()!=null && !etPrice.getText().toString().equals("")){
						etPrice.setSelection(etPrice.getText().toString().length());
					}else{
						if(listener!=null){
							listener.onEditTextChanged(0);
						}
					}
					
				}
				return false;
			}
		});
		// The inflated layout is attached with no parent, so its width and height come from these
		// params instead of its own root attributes.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(viewGroup,layoutParams);
		setOnClickListener(this);
	}
	
	public void setOnEditTextChangeListener(OnEditTextChangeListener listener){
		this.listener = listener;
	}
	
	public void setTextEmpty() {
		etPrice.setText("");
	}

	/**
	 * Returns 0 for empty or blank text, and also when the trimmed text does not parse as an int.
	 */
	public int getValue(){
		int result = 0 ;
		if(etPrice.getText()!=null&&!etPrice.getText().toString().trim().equals("")){
			try{
				result = Integer.parseInt(etPrice.getText().toString().trim().toString());
			}catch(NumberFormatException e){
			}
		}
		return result;
	}
	public void setTextRange(int left,int right){
		range[0]= left ;
		range[1]= right ;
	}
	/**
	 * Clamps into the range before writing, so with bounds 1..10000, setText(20000) shows "10000".
	 * Writing the text fires onTextChanged, which notifies the listener.
	 */
	public void setText(int price){
		if(price>range[1]){
			etPrice.setText(String.valueOf(range[1]));
		}else if(price<range[0]){
			etPrice.setText(String.valueOf(range[0]));
		}else{
			etPrice.setText(String.valueOf(price));
		}
	}
	
	public void setDescribeText(String left,String price,String right) {
		tvLeft.setText(left);
		etPrice.setHint(price);
		tvRight.setText(right);
	}
	
	/**
	 * Holds the last number parsed before an edit. onTextChanged reverts to it when a new value
	 * goes over the maximum, and it is reset to 0 only when the text ends up empty.
	 */
	private int valueBefore = 0 ;
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// When the text is empty, valueBefore keeps its earlier value instead of becoming 0.
		if(s!=null&&!s.toString().equals("")){
			try{
				etPrice.setSelection(s.toString().length());
				valueBefore = Integer.parseInt(s.toString());
			}catch(NumberFormatException e){
				valueBefore = 0;
			}
		}
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(s!=null&&!s.toString().equals("")){
			int value = 0 ;
			try{
				etPrice.setSelection(s.toString().length());
				value = Integer.parseInt(s.toString());
			}catch(NumberFormatException e){
			}
			// Over the maximum, the field reverts to the previous value, or to the maximum when
			// there is none. With range 1..10000, typing a digit to turn "999" into "9999" is
			// kept, but "99999" reverts to "999". Rewriting the text re-enters this method with
			// the new text.
			if(value>range[1]){
				if(valueBefore!=0 && valueBefore<=range[1]){
					value = valueBefore ;
				}else{
					value = range[1];
				}
				etPrice.setText(String.valueOf(value));
			}else if(value<range[0]){
				etPrice.setText("");
				value = 0 ;
			}
			if(listener!=null){
				listener.onEditTextChanged(value);
			}
			
		}else if(s!=null&&s.toString().equals("")&&before==1){
			if(listener!=null){
				listener.onEditTextChanged(0);
			}
		}else{
			valueBefore = 0 ;
		}
	}

	public void afterTextChanged(Editable s) {
	}
	
	/**
	 * Makes the field focusable before requesting focus, so a tap anywhere on this view focuses
	 * the input and opens the keyboard.
	 */
	public void onClick(View view) {
		etPrice.setFocusable(true);
		etPrice.setFocusableInTouchMode(true);
		etPrice.requestFocus();  
		showSoftInput();
		if(etPrice.getText()!=null && !etPrice.getText().toString().equals("")){
			etPrice.setSelection(etPrice.getText().toString().length());
		}else{
			if(listener!=null){
				listener.onEditTextChanged(0);
			}
		}
	}
	private void showSoftInput() {
		InputMethodManager imm=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.showSoftInput(etPrice, InputMethodManager.SHOW_FORCED); 
	}
	
	public interface OnEditTextChangeListener{
		/**
		 * 监听editext的输入变化
		 * @param number
		 */
		public void onEditTextChanged(int number) ;
	}
}
