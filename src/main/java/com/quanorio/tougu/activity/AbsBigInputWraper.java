/*
 * Gives the big input bar the same picker flow as the base class. A media entry tap reaches
 * onMediaPicked together with this bar, so the picked result is inserted into it.
 */
package com.quanorio.tougu.activity;

import android.view.ViewGroup;
import android.widget.EditText;

import com.quanorio.tougu.views.MultiMediaBigInputLayout;

/**
 * An input screen whose bar is a MultiMediaBigInputLayout: a fake bar (the callback's view, or
 * the layout's own) that opens into the real input.
 */
public class AbsBigInputWraper extends AbsMyInputWraper {

    /** Adds a big input bar at the end of root; its media entries open their pickers. */
    public MultiMediaBigInputLayout addMyInput(ViewGroup root, MultiMediaBigInputLayout.FakeViewCallback callback) {
        final MultiMediaBigInputLayout input = new MultiMediaBigInputLayout(this);
        // The callback is handed straight to initViews, which decides whether the callback's view
        // or the layout's own is shown.
        input.initViews(this, callback);
        input.setOnItemClickListener(new MultiMediaBigInputLayout.OnItemClickListener() {
            @Override
            public void onClick(int resId, EditText editText) {
                onMediaPicked(input, resId);
            }
        });
        root.addView(input, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return input;
    }

    public void onSelectStock(MultiMediaBigInputLayout input) {
        // Records this bar as the pick target before opening the stock picker, so the chosen stock
        // is inserted here.
        selectStock(input);
    }
}
