package com.quanorio.tougu.views;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

/**
 * The user screens' clearable input: com.quanorio.android.library.views.ClearEditText (clear icon,
 * clear listener, shake), which also reports each finished text change to an
 * OnTextChangedListener (the screens enable their buttons by it).
 */
public class ClearEditText extends com.quanorio.android.library.views.ClearEditText {

    private OnTextChangedListener textChangedListener;

    public interface OnTextChangedListener {
        void afterTextChanged(Editable s);
    }

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.textChangedListener = listener;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Super runs first, so the library's handling is done before the listener sees the text.
        // With no listener set, only the library's handling runs.
        super.afterTextChanged(s);
        if (textChangedListener != null) {
            textChangedListener.afterTextChanged(s);
        }
    }
}
