/*
 * A Switch with one added method: setCheckedImmediately sets the state through setChecked, then
 * jumpDrawablesToCurrentState skips the thumb and track animation so the new state shows at once.
 */
package com.quanorio.stock.trade.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The on/off switch of the trade screens (a CompoundButton): setCheckedImmediately puts it in a
 * state at once, telling the OnCheckedChangeListener like setChecked does.
 */
public class JRJSwitchButton extends Switch {
    public JRJSwitchButton(Context context) {
        super(context);
    }

    public JRJSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
        jumpDrawablesToCurrentState();
    }
}
