/*
 * Shows the right compound drawable only while the field holds text, through a TextWatcher and one
 * call at init. An ACTION_UP inside that drawable's band at the right edge empties the text.
 */
package com.quanorio.stock.trade.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows its right drawable (set in the layout) as a clear button while it holds
 * text; a tap on it empties the field.
 */
public class EditTextWithDel extends EditText {
    private Drawable delDrawable;

    public EditTextWithDel(Context context) {
        super(context);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Index 2 is the right drawable, read before showDel can remove it; if the layout sets
        // none it is null and clearing is disabled.
        delDrawable = getCompoundDrawables()[2];
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showDel(s.length() > 0);
            }
        });
        showDel(length() > 0);
    }

    private void showDel(boolean show) {
        Drawable[] d = getCompoundDrawables();
        // The left, top and bottom drawables are passed back unchanged.
        setCompoundDrawables(d[0], d[1], show ? delDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only x is tested: with width 400, right padding 10 and an icon 48 wide, any release with
        // x above 342 clears the field.
        if (delDrawable != null && event.getAction() == MotionEvent.ACTION_UP && length() > 0
                && event.getX() > getWidth() - getPaddingRight() - delDrawable.getIntrinsicWidth()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
