/*
 * Adds one ImageView after whatever BarItem lays out. The flag and the image always change
 * together, because every change, including the initial on state, goes through setClose.
 */
package com.quanorio.tougu.layout.self;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quanorio.stock.level2.R;

/**
 * A settings row with an on/off switch in place of the arrow: setClose(true) shows it off. The
 * screen flips it on a tap (getClose, setClose) after telling the server.
 */
public class TurnOffItem extends BarItem {

    private final ImageView switchView;
    private boolean close;

    public TurnOffItem(Context context) {
        super(context);
        switchView = new ImageView(context);
        addView(switchView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setClose(false);
    }

    public boolean getClose() {
        return close;
    }

    public void setClose(boolean close) {
        this.close = close;
        // With close true it shows switchbutton_bg and clears the selected state; with close false
        // it shows switchbutton_thumb and sets the selected state.
        switchView.setImageResource(close ? R.drawable.switchbutton_bg : R.drawable.switchbutton_thumb);
        switchView.setSelected(!close);
    }
}
