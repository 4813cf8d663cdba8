/*
 * Offers four font sizes and reports the chosen one, 1 to 4, to an optional listener before
 * dismissing itself. The dialog acts as the click listener for the size views, so they must be
 * registered with it. Clicks from any other id are ignored and leave the dialog open. show and
 * dismiss only call through to the base class.
 */
package com.quanorio.tougu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.quanorio.stock.level2.R;

public class FontSizeDialog extends Dialog implements View.OnClickListener {

    private OnSizeSelectListener listener;

    public void setOnSizeSelectListener(OnSizeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Protected, so only subclasses or classes in this package can create it.
     */
    protected FontSizeDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rb_size_1) {
            if (listener != null) {
                listener.onSizeSelected(1);
            }
            dismiss();
        } else if (v.getId() == R.id.rb_size_2) {
            if (listener != null) {
                listener.onSizeSelected(2);
            }
            dismiss();
        } else if (v.getId() == R.id.rb_size_3) {
            if (listener != null) {
                listener.onSizeSelected(3);
            }
            dismiss();
        } else if (v.getId() == R.id.rb_size_4) {
            if (listener != null) {
                listener.onSizeSelected(4);
            }
            dismiss();
        }
    }

    public interface OnSizeSelectListener {
        void onSizeSelected(int size);
    }
}
