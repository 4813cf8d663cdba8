package com.quanorio.tougu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanorio.stock.level2.R;

/**
 * A sheet at the bottom of the screen with two choices and a cancel line; a choice reports its
 * index (0 for the first line, 1 for the second) and closes the sheet, cancel only closes it.
 */
public class BottomDialog extends Dialog implements View.OnClickListener {

    private final TextView text1;
    private final TextView text2;
    private OnConfirmListener listener;

    public BottomDialog(Context context) {
        super(context, R.style.BaseDialog);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        text1 = addLine(root);
        text2 = addLine(root);
        addLine(root).setText(android.R.string.cancel);
        setContentView(root);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }

    private TextView addLine(LinearLayout root) {
        TextView line = new TextView(getContext());
        int pad = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        line.setPadding(pad, pad, pad, pad);
        line.setGravity(Gravity.CENTER);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        line.setOnClickListener(this);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return line;
    }

    public void setText1(int resId) {
        text1.setText(resId);
    }

    public void setText2(int resId) {
        text2.setText(resId);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        int index = v == text1 ? 0 : v == text2 ? 1 : -1;
        if (index >= 0 && listener != null) {
            listener.onConfirm(index);
        }
    }

    public interface OnConfirmListener {
        void onConfirm(int index);
    }
}
