// Stand-in for the GridPasswordView library's com.jungly.gridpasswordview.GridPasswordView (not
// served by any registry), in the form the app uses: a row of six cells showing the password
// masked, one character a cell. The app types into it through its own keypad (setPassword); a tap
// asks the app to show that keypad. Each change reports the password, and a full row reports the
// input finished.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.MaskTransformation;

public class GridPasswordView extends LinearLayout {
    /** Told when the grid is tapped, so the app shows its keypad. */
    public interface a {
        void showKeyBoard();
    }

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    private static final int LENGTH = 6;

    private final TextView[] cells = new TextView[LENGTH];
    private String password = "";
    private OnPasswordChangedListener listener;
    private a focusListener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // XML attributes go only to LinearLayout here, so the length, colours, text size and mask
        // character are fixed, whereas the library reads them from its own gpv attributes.
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (40 * density);
        MaskTransformation mask = new MaskTransformation("●");
        for (int i = 0; i < LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            cell.setTransformationMethod(mask);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(Math.max(1, (int) density), Color.LTGRAY);
            cell.setBackground(border);
            addView(cell, new LayoutParams(size, size));
            cells[i] = cell;
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (focusListener != null) {
                    focusListener.showKeyBoard();
                }
            }
        });
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public void setOnGridPasswordViewFocusListener(a listener) {
        this.focusListener = listener;
    }

    public String getPassWord() {
        return password;
    }

    /** Shows the first six characters of psw (null for none) and reports the change. */
    public void setPassword(String psw) {
        password = psw == null ? "" : psw.length() > LENGTH ? psw.substring(0, LENGTH) : psw;
        for (int i = 0; i < LENGTH; i++) {
            cells[i].setText(i < password.length() ? String.valueOf(password.charAt(i)) : "");
        }
        if (listener != null) {
            listener.onTextChanged(password);
            if (password.length() == LENGTH) {
                listener.onInputFinish(password);
            }
        }
    }
}
