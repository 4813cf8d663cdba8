/*
 * Horizontal LinearLayout built in code from a hidden small spinner followed by a text label.
 * startLoading shows the spinner and makes the whole row unclickable, and stopLoading hides it and
 * restores clicks. showLoading and hideLoading are plain aliases for those two.
 */
package com.quanorio.myviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The sign-in and registration submit button: a text, and while the request runs a small spinner
 * beside it with the button not clickable (startLoading/showLoading until
 * stopLoading/hideLoading).
 */
public class NewButton extends LinearLayout {

    private final TextView textView;
    private final ProgressBar progressBar;

    public NewButton(Context context) {
        this(context, null);
    }

    public NewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Clickable from the start so that the layout itself receives taps and the pressed state.
        setClickable(true);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // GONE rather than INVISIBLE, so the idle label sits centred with no gap left for the
        // spinner.
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        // The label follows the layout's pressed and enabled state, so colour selectors on the
        // text react to presses anywhere on the button.
        textView.setDuplicateParentStateEnabled(true);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setButtonText(int resId) {
        textView.setText(resId);
    }

    public void startLoading() {
        progressBar.setVisibility(VISIBLE);
        setClickable(false);
    }

    public void stopLoading() {
        progressBar.setVisibility(GONE);
        setClickable(true);
    }

    public void showLoading() {
        startLoading();
    }

    public void hideLoading() {
        stopLoading();
    }
}
