package com.quanorio.tougu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The lottery check form's input field (stock name, start number, count): an EditText.
 */
public class EditView extends EditText {

    public EditView(Context context) {
        super(context);
    }

    public EditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
